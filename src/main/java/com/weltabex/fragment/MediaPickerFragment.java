/*
 * Shows the media library's video items in a grid and lets the user toggle them in and out of a
 * separate, ordered selection list. onCreate creates both lists. onCreateView binds the adapter to
 * the full list and, if that list is empty, sends a PickerMediaCommander to fill it and refresh
 * the adapter. A tap on an unselected entry goes through addImage/addSelectedImage, which enforce
 * the GIF and five-item limits. A tap on a selected entry goes through removeImage, which
 * renumbers the rest. Each change is broadcast with 1 for an add or 0 for a remove, plus the
 * entry's location.
 */
package com.weltabex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.adapter.MediaPickerAdapter;
import com.weltabex.command.Command;
import com.weltabex.command.CommandHandler;
import com.weltabex.common.SendBroadcast;
import com.weltabex.core.MediaLibrary;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.meterial.SpacesItemDecoration;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.PickerMediaEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MediaPickerFragment extends Fragment {

    /** CONSTANS */
    private static final String TAG = MediaPickerFragment.class.getSimpleName();

    /**
     * the fragment initialization parameters
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView mConfirmText;

    /** LIST */
    private List<PickerMediaEntry> mPickerMedialist = null;
    /**
     * Entries the user has selected, in selection order; addSelectedImage and removePickerImage
     * keep each entry's selectedOrderingNumber equal to its index here.
     */
    private List<PickerMediaEntry> mSelectedPickerMedialist = null;

    /** VIEWS */
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;

    /** ADAPTERS */
    private MediaPickerAdapter mMediaPickerAdapter;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MediaPickerFragment.
     */
    public static MediaPickerFragment newInstance(String param1, String param2) {
        MediaPickerFragment fragment = new MediaPickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MediaPickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Both lists are created here, before onCreateView, because the adapter, the listeners and
        // the commander all read them.
        mPickerMedialist = new ArrayList<>();
        mSelectedPickerMedialist = new ArrayList<>();

        mGridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.picker_media_row_count_portrait));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_picker, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        // The column count comes from the integer resource picker_media_row_count_portrait, and
        // the manager built here is the one attached to the RecyclerView.
        mGridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.picker_media_row_count_portrait));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), false));
        mRecyclerView.setHasFixedSize(true);

        mMediaPickerAdapter = new MediaPickerAdapter(getActivity(), mPickerMedialist, mMediaItemClickListener, mMediaItemLongClickListener);
        mRecyclerView.setAdapter(mMediaPickerAdapter);
        CommandHandler commandHandler = new CommandHandler();
        // onCreateView can run again on the same instance while onCreate does not, so loading only
        // into an empty list keeps a re-created view from appending the library a second time.
        if (mPickerMedialist.isEmpty()) {
            commandHandler.send(new PickerMediaCommander());
        }

        return view;
    }

    /**
     * MEDIA ITEM CLICK LISENER
     */
    public MediaItemClickListener mMediaItemClickListener = new MediaItemClickListener() {
        @Override
        public void onItemClick(View v) {
            try {
                // The adapter puts the item's position in the view tag; a tag that is not an
                // Integer throws here and ends in the catch below.
                int currentPosition = (int) v.getTag();
                PickerMediaEntry selectedItem = mPickerMedialist.get(currentPosition);
                // Membership uses List.contains, so it rests on the entry's equals method.
                boolean isContainPickerMedia = containsPickerMedia(selectedItem);
                LogUtil.INSTANCE.info("devuserpickermedia", "isContainPickerMedia : " + isContainPickerMedia);

                if (!isContainPickerMedia) {
                    boolean isAdded = addImage(selectedItem);
                    if (isAdded) {
                        SendBroadcast.broadcastSendSelectedPickerMedia(1, selectedItem.getLocation());
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.media_picker);
                        v.startAnimation(animation);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.media_picker);
                        v.startAnimation(animation);
                    }
                } else {
                    removeImage(selectedItem);
                    SendBroadcast.broadcastSendSelectedPickerMedia(0, selectedItem.getLocation());
                }
                // A full refresh is needed because a removal renumbers every later selected entry,
                // not just the tapped cell.
                mMediaPickerAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), ex);
            }
        }
    };

    /**
     * MEDIA ITEM LONG CLICK LISTENER
     */
    public MediaItemLongClickListener mMediaItemLongClickListener = new MediaItemLongClickListener() {

        @Override
        public void onItemLongClick(View view) {
            try {
                int mainFolderId = (int) view.getTag();
            } catch (Exception ex) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), ex);
            }
        }

    };

    /**
     * Re-creates the selection list if it is null, so a later add cannot fail on a missing list.
     */
    public boolean addImage(final PickerMediaEntry image) {
        if (null == mSelectedPickerMedialist) {
            mSelectedPickerMedialist = new ArrayList<>();
        }
        return addSelectedImage(image);
    }

    /**
     * 1. 전체 선택 기능 -> 최대 5 개까지. // 2. GIF는 개별로 선택. // 3. GIF가 없다면 최대 5개까지 선택가능. // 4.
     * GIF가 하나라도 선택되었다면 1개만 선택 가능.
     */
    public boolean addSelectedImage(final PickerMediaEntry image) {
        // Example: with four non-GIF entries selected, size is 4, the new entry gets ordering
        // number 4 and the list grows to 5; a sixth attempt sees size 5 and returns false. A null
        // mimetype never matches "gif", because StringUtils.containsIgnoreCase returns false for
        // null.
        boolean isAdded = false;
        int size = mSelectedPickerMedialist.size();
        // A GIF is accepted only when nothing is selected yet.
        if (StringUtils.containsIgnoreCase(image.getMimetype(), "gif") && size >= 1) {
            return false;
        }

        // A selected GIF can only sit alone at index 0, so it blocks any further entry.
        if ((size == 1)
                && (StringUtils.containsIgnoreCase(mSelectedPickerMedialist.get(0).getMimetype(), "gif"))) {
            return false;
        }

        if (size < 5) {
            image.setSelected(1);
            // Ordering numbers are zero-based, so the first selection gets 0.
            image.setSelectedOrderingNumber(size);

            isAdded = mSelectedPickerMedialist.add(image);

            setvisibleConfirmBtn(mSelectedPickerMedialist.size());
        }
        return isAdded;
    }

    /**
     * Clear the selected media entries
     */
    public void clear() {
        // Only empties the list; the entries keep the selected flag and ordering number they were
        // given.
        mSelectedPickerMedialist.clear();
    }

    // Helper function to check the selection
    public boolean contains(final PickerMediaEntry image) {
        // Same check as containsPickerMedia.
        return mSelectedPickerMedialist.contains(image);
    }

    public boolean containsPickerMedia(PickerMediaEntry image) {
        return mSelectedPickerMedialist.contains(image);
    }

    /**
     * Get the selected picker media entries
     *
     * @return selected entries
     */
    public List<PickerMediaEntry> getPickerImages() {
        return mSelectedPickerMedialist;
    }

    public int getSelectedPickerMediaSize() {
        // Both size getters report 0 for a null list instead of throwing.
        return mSelectedPickerMedialist == null ? 0 : mSelectedPickerMedialist.size();
    }

    public int getSize() {
        return mSelectedPickerMedialist == null ? 0 : mSelectedPickerMedialist.size();
    }

    public boolean isEmpty() {
        // Unlike the size getters, this expects onCreate to have created the list.
        return mSelectedPickerMedialist.size() <= 0;
    }

    public void setvisibleConfirmBtn(int size) {

    }

    public boolean removeImage(PickerMediaEntry image) {
        return removePickerImage(image);
    }

    /**
     * Example: with A(0), B(1), C(2) selected, removing B renumbers the rest to A(0), C(1). The
     * selected flag is cleared even if the entry was not in the list, in which case no renumbering
     * happens.
     */
    public boolean removePickerImage(final PickerMediaEntry toBeDeleted) {

        toBeDeleted.setSelected(0);

        boolean isDeleted = mSelectedPickerMedialist.remove(toBeDeleted);
        // Size is read after the removal, so the loop covers only the remaining entries.
        final int size = mSelectedPickerMedialist.size();
        if (isDeleted) {
            for (int i = 0; i < size; i++) {
                mSelectedPickerMedialist.get(i).setSelectedOrderingNumber(i);
            }
        }

        setvisibleConfirmBtn(mSelectedPickerMedialist.size());
        return isDeleted;
    }

    /**
     * GET PICKER MEDIA COMMANDER
     */
    public class PickerMediaCommander implements Command {

        /**
         * Wraps each video entry from MediaLibrary in a PickerMediaEntry, appends it to the list
         * the adapter was given, then refreshes the adapter. An exception is logged, and entries
         * added before it stay in the list.
         */
        @Override
        public void execute() {
            try {
                List<MediaEntry> allVideoItems = MediaLibrary.getInstance().getVideoItems();
                for (MediaEntry entry : allVideoItems) {
                    PickerMediaEntry pickerEntry = new PickerMediaEntry(entry);
                    mPickerMedialist.add(pickerEntry);
                }
                mMediaPickerAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                LogUtil.INSTANCE.error(TAG, ex);
            }
        }

        @Override
        public void cancel() {

        }

    }


}
