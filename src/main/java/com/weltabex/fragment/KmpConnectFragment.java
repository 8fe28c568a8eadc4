/*
 * Pairs this device with a remote media server and lets the user browse that server's folders and
 * play its videos. When the view is created, a stored device sequence leads to listing the servers
 * registered for it; with none stored, the device is registered first. The register button checks
 * a 9-character number and a 4-character password, then attaches that server to the device,
 * registering the device first if needed. Loading a server sets the selected entry in
 * KmpConnectControler, runs a GUID auth task and then fetches the top-level contents into
 * mListItems, which both adapters share. Folder taps push onto mCategoryStack and back pops it;
 * video taps check the item, may download a subtitle and then start the player. Each network step
 * is an AsyncTask whose listener starts the next step, and onDestroy cancels the tasks still
 * running.
 */
package com.weltabex.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.CloudPagerActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.cloud.adapter.KmpConnectListAdapter;
import com.weltabex.cloud.adapter.KmpConnectStaggeredAdapter;
import com.weltabex.cloud.controler.KmpConnectControler;
import com.weltabex.command.Command;
import com.weltabex.command.CommandHandler;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.CategoryConnectStack;
import com.weltabex.common.Constants;
import com.weltabex.common.EventWatcher;
import com.weltabex.common.FragmentChangeNotifier;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.dialog.CustomDialog;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.meterial.SpacesItemDecoration;
import com.weltabex.meterial.SpacesStaggredItemDecoration;
import com.weltabex.model.ConnectInfoEntry;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.model.ConnectServerResponseEntry;
import com.weltabex.model.KmpConnecterContentEntry;
import com.weltabex.model.ListConnectContentEntry;
import com.weltabex.model.ListConnectServerEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.DownloadThread;
import com.weltabex.network.request.ConnectCheckGUIDAuth;
import com.weltabex.network.request.ConnectContentsXmlAsyncTask;
import com.weltabex.network.request.ConnectListServerTask;
import com.weltabex.network.request.ConnectVideoCheckAsyncTask;
import com.weltabex.network.request.DeleteConnectServerAsyncTask;
import com.weltabex.network.request.InsertDeviceAsyncTask;
import com.weltabex.network.request.InsertServerInDeviceAsyncTask;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.NetworkStateUtil;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.Util;
import com.weltabex.view.CustomProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers with EventWatcher and FragmentChangeNotifier in onCreate and removes itself in
 * onDestroy, so the two calls must stay paired or the singletons keep a reference to a dead
 * fragment.
 */
public class KmpConnectFragment extends MediaBrowserFragment implements FragmentChangeNotifier.onFragmentLifecycle, EventWatcher.CloudOptionMenuItemClickListener {
    private final String TAG = KmpConnectFragment.class.getSimpleName();
    private final int SERVER_LIST_CHECK = 123;
    /**
     * Matched against ConnectServerEntry.getStatus() with StringUtils.equals. Only this exact
     * string lets the load paths run GUID auth and listing; null, blank or any other value takes
     * the unavailable branch.
     */
    private final String SERVER_STATUS_AVAIL = "1";
    private final String SERVER_STATUS_NOT_AVAIL = "0";
    /**
     * Stores the pager type under "main_pager_type", which onCreate reads back through
     * getArguments(). onCreate reads the arguments directly, so the fragment must be built here or
     * otherwise given an arguments bundle.
     */
    public static KmpConnectFragment newInstance( int pageType) {
        KmpConnectFragment containerFrfagment = new KmpConnectFragment();
        Bundle args = new Bundle();
        args.putInt("main_pager_type", pageType);
        containerFrfagment.setArguments(args);

        return containerFrfagment;
    }
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManagerVertical;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManagerVertical;
    /**
     * Chooses between the linear list adapter and the staggered grid adapter in onCreateView and
     * onConfigurationChanged. The adapter field for the other type stays null, which is why every
     * listing callback null-checks both adapters before notifying.
     */
    private int mPagerViewType = Constants.MAIN_PAGER_TYPE_LIST_MEDIA;
    /**
     * Span count for the staggered grid. onCreate takes it from Util.getListRowCount, and
     * onConfigurationChanged recomputes it for the new orientation before rebuilding the layout
     * managers.
     */
    private int mItemRows = 0;
    /**
     * Holds the title of the item tapped last; mItemClickListener overwrites it on each tap.
     */
    private String title;
    /**
     * mViewKmpConnectContents holds the browser and mContainerListServer the selected-server bar.
     * The session methods show the browser and hide the auth scroll view, or the reverse.
     */
    private RelativeLayout mViewKmpConnectContents, mContainerListServer;
    private RelativeLayout mCustomProgressContainer;
    private CustomProgressView mCustomProgressView;
    private ScrollView mScroillViewKmpConnectAuthView;
    /**
     * Each task is kept in a field so onCancelTask can reach it. A new call overwrites the field,
     * so only the latest task of each kind can be cancelled.
     */
    private InsertDeviceAsyncTask mKmpInsertDeviceAsyncTask;
    private InsertServerInDeviceAsyncTask mInsertServerInDeviceAsyncTask;
    private DeleteConnectServerAsyncTask mDeleteConnectServerAsyncTask;
    private ConnectContentsXmlAsyncTask mConnectContentsXmlAsyncTask;
    private ConnectListServerTask mConnectListServerTask;
    private ConnectCheckGUIDAuth mConnectCheckGUIDAuth;
    private ConnectVideoCheckAsyncTask mConnectVideoCheckAsyncTask;

    private EditText mEditPinNumber;
    private EditText mEditPinPassword;

    private LinearLayout mContainerServerInfo;
    private TextView mTextServerName;
    private ImageView mImageAddServer;

    /**
     * Cached copy of the device sequence kept in PreferenceUtil. A blank value means the device is
     * not registered, and the code reads preferences again before each branch that depends on it.
     */
    private String mStrConnectDeviceSeq;
    /**
     * True while the browser is shown and false while the PIN form is shown. Only
     * onCreateViewSessionAlive and onCreateViewSessionExpired set it.
     */
    private boolean sessionAlive;
    /**
     * Both adapters are handed this same list object. The listing callbacks clear and refill it in
     * place, then notify whichever adapter exists.
     */
    private List<MediaEntry> mListItems = new ArrayList<>();
    /**
     * Server used by getListContents, connectVideoCheck and the extract* URL builders. A finished
     * listing copies it from KmpConnectControler, and so do getListServer and deleteServer. The
     * builders read it without a check, so it must be set before a folder or video is opened.
     */
    private ConnectServerEntry mConnectServerEntry = null;
    /**
     * Folders the user has opened, most recent on top. Its size decides availablConditionExit, and
     * its top entry gives the page title in onCreateViewSessionAlive.
     */
    private CategoryConnectStack mCategoryStack = null;

    private SpacesStaggredItemDecoration mSpacesStaggredItemDecoration=null;
    private KmpConnectStaggeredAdapter mKmpConnectStaggeredAdapter = null;
    private KmpConnectListAdapter mKmpConnectListAdapter = null;

    @Override
    protected void display() {

    }
    /**
     * Asks for confirmation before deleteServer runs; Cancel only closes the dialog. Any exception
     * while building the dialog is logged, and the long press is still reported as handled.
     */
    private View.OnLongClickListener mOnSelectedServerLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            try {
                CommonDialog  commonDialog = new CommonDialog(getActivity());
                commonDialog.setTitle(getActivity().getString(R.string.connect_delete_pop_title));
                View view_server_del = getActivity().getLayoutInflater().inflate(R.layout.dialog_connect_list_del, null, false);

                commonDialog.setView(view_server_del);
                commonDialog.setCancelable(true);
                commonDialog.setInvertColor(true);
                commonDialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, View view) {
                        try {
                            // deleteServer runs before dismiss. Without a selected server that has
                            // an sd_sq, deleteServer returns at once, so OK then only closes the
                            // dialog.
                            deleteServer();
                            dialog.dismiss();
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                });
                commonDialog.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, View view) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                });
                commonDialog.show();
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
            // Returning true consumes the long press, so the container's click listener does not
            // run on release.
            return true;
        }
    };
    /**
     * A tap on the server bar reloads the selected server from the beginning.
     * LoadListContentsOnSelectedServer empties the folder stack, runs GUID auth again and lists
     * the top level, without fetching the server list again.
     */
    private View.OnClickListener mOnSelectedServerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                new LoadListContentsOnSelectedServer(new BaseMessageListener() {
                    @Override
                    public void onResult(ResponseEntry resultEntry) {
                        try {
                            LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsOnSelectedServer > resultEntry.getResultCode : " + resultEntry.getResultCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).executeLoadContentsOnSelectedServer();
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    };
    /**
     * Opens the add-server dialog; errors from building it are logged so the tap cannot crash the
     * screen.
     */
    private View.OnClickListener mAddServerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showDialogInsertServerInDevice();
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    };

    @Override
    public void clear() {

    }

    /**
     * Reports whether back may leave this screen: true only when no folder is open. It pairs with
     * onBackPressed, which pops one level and so needs a non-empty stack.
     */
    public boolean availablConditionExit() {
        int stackSize =  mCategoryStack.size();
        LogUtil.INSTANCE.info( "devtagnavi" , "availablConditionExit > "+ "stackSize : " + stackSize);
        if(stackSize > 0) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * The popped entry is the folder being left, and it is sent with reqUp "1". Opening a folder
     * sends its own fid with "0", so going up is expressed as the child's fid plus the flag, not
     * the parent's fid. Callers check availablConditionExit first, because this pops without
     * checking the stack size.
     */
    public void onBackPressed() {
        KmpConnecterContentEntry category = mCategoryStack.pop();
        LogUtil.INSTANCE.info( "devtagkmpconnect" , "pop > category : " + category);
                    getListContents(category.getFid(), "1");
    }
    /**
     * Reads the tapped view's tag as an Integer index into mListItems. That entry's content type
     * chooses between going up, opening a folder or checking a video. The cast to
     * KmpConnecterContentEntry holds because every listing path fills mListItems only with that
     * type.
     */
    public MediaItemClickListener mItemClickListener = new MediaItemClickListener() {
        @Override
        public void onItemClick(View view) {
            try {
                int position = (Integer)view.getTag();
                LogUtil.INSTANCE.info( "devtagkmpconnect" , "MediaItemClickListener > position : " + position);
                KmpConnecterContentEntry detailInfo = (KmpConnecterContentEntry)mListItems.get(position);
                String contentType = detailInfo.getContentType();
                String subname = detailInfo.getSubname();
                String fid = detailInfo.getFid();
                String rid = detailInfo.getRid();
                title = detailInfo.getTitle();
                String hash = detailInfo.getHash();
                LogUtil.INSTANCE.info( "devtagkmpconnect" , "MediaItemClickListener > subname : " + subname + ", fid : " + fid + ", rid : " + rid  + " , contentType : " + contentType + ", title : " + title + ", hash : " + hash);


                // A BACK entry does the same as onBackPressed: pop the current folder and reload
                // it with reqUp "1".
                if(StringUtils.equals(contentType, KmpConnecterContentEntry.ContentType.BACK.getType())) {
                    KmpConnecterContentEntry category = mCategoryStack.pop();
                    LogUtil.INSTANCE.info( "devtagkmpconnect" , "pop > category : " + category);
                    getListContents(category.getFid(), "1");
                } else if(StringUtils.equals(contentType, KmpConnecterContentEntry.ContentType.DIRECTORY.getType())) {
                    // The push happens before the request. When the listing returns and
                    // checkSessionVaild sets the title from the stack's top, that top is already
                    // the folder being opened.
                    mCategoryStack.push(detailInfo);
                    LogUtil.INSTANCE.info("devtagkmpconnect", "push > category : " + fid);
                    getListContents(fid, "0");
                }
                else {
                    connectVideoCheck(detailInfo);
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
    };



    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.INSTANCE.info("lifecycle", "KmpConnectFragment > onCreate");
        EventWatcher.INSTANCE.addCloudOptionMenuItemClickListener(this);
        FragmentChangeNotifier.INSTANCE.addOnFragmentLifecycleListener(this);
        mPagerViewType = getArguments().getInt("main_pager_type");
        // The argument just read is overwritten here, so the list layout is used whatever type was
        // passed to newInstance.
        mPagerViewType=Constants.MAIN_PAGER_TYPE_LIST_MEDIA;
        mItemRows=getResources().getInteger(R.integer.media_row_count_portrait);
        // This replaces the portrait resource value read on the line above, so
        // Util.getListRowCount decides the span count.
        mItemRows=Util.getListRowCount(getResources());


         LogUtil.INSTANCE.info("devtaglifecycle", "GoogleDriveFragment > rowCount : " + mItemRows);

        // Both layout managers are built in advance. onCreateView attaches only the one that
        // matches mPagerViewType.
        mStaggeredGridLayoutManagerVertical = new StaggeredGridLayoutManager(mItemRows, StaggeredGridLayoutManager.VERTICAL);
        mLinearLayoutManagerVertical = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // A new stack for each fragment instance; nothing restores it from savedInstanceState, so
        // a recreated fragment starts at the top level.
        mCategoryStack = new CategoryConnectStack();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.INSTANCE.info("lifecycle", "KmpConnectFragment > onCreateView");

        View view = inflater.inflate(R.layout.fragment_kmp_connect, container, false);

        mViewKmpConnectContents = (RelativeLayout)view.findViewById(R.id.view_kmp_connect_content);
        mScroillViewKmpConnectAuthView = (ScrollView)view.findViewById(R.id.scrollview_kmp_connect_auth);
        mContainerListServer = (RelativeLayout)view.findViewById(R.id.container_list_server);

        mCustomProgressContainer = (RelativeLayout)view.findViewById(R.id.custom_progress_container);
        mCustomProgressView = (CustomProgressView)view.findViewById(R.id.custom_progress_view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.primary));
        // Pulling to refresh only clears the spinner; no reload is started.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });
        mEditPinNumber = (EditText)view.findViewById(R.id.edit_pin_no);
        mEditPinPassword = (EditText)view.findViewById(R.id.edit_pin_pwd);
        mContainerServerInfo = (LinearLayout) view.findViewById(R.id.container_server_info);
        // A short tap reloads the selected server, and a long press offers to delete it.
        mContainerServerInfo.setOnClickListener(mOnSelectedServerListener);

        mContainerServerInfo.setOnLongClickListener(mOnSelectedServerLongClickListener);
        mTextServerName = (TextView) view.findViewById(R.id.txt_server_name);
        mImageAddServer =(ImageView)view.findViewById(R.id.img_add_server);
        mImageAddServer.setOnClickListener(mAddServerListener);
        try {
            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:



                    mRecyclerView.setLayoutManager(mLinearLayoutManagerVertical);



                    // Decorations are added only in onCreateView. onConfigurationChanged reuses
                    // them, updating the staggered span, so spacing does not pile up on rotation.
                    mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), true));
                    mKmpConnectListAdapter = new KmpConnectListAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mKmpConnectListAdapter);

                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManagerVertical);
                    // Kept in a field because onConfigurationChanged must change its span count
                    // when the row count changes.
                    mSpacesStaggredItemDecoration=new SpacesStaggredItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding),  mItemRows, false);
                    mRecyclerView.addItemDecoration(mSpacesStaggredItemDecoration);
                    mKmpConnectStaggeredAdapter = new KmpConnectStaggeredAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mKmpConnectStaggeredAdapter);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }


        mEditPinNumber = (EditText)view.findViewById(R.id.edit_pin_no);
        mEditPinPassword = (EditText)view.findViewById(R.id.edit_pin_pwd);
        Button btn_register = (Button) view.findViewById(R.id.btn_register);

        // Hides the keyboard for both fields, checks the PIN, then takes one of two paths
        // depending on whether the device is already registered.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditPinNumber.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(mEditPinPassword.getWindowToken(), 0);
                    String pinNumber = mEditPinNumber.getText().toString();
                    String pinPassword = mEditPinPassword.getText().toString();
                    LogUtil.INSTANCE.info(TAG, "pinNumber : " + pinNumber);


                    // The number must be exactly 9 characters and not blank. For example
                    // "123456789" passes, while "12345678" or nine spaces show the number hint
                    // toast. The password is checked the same way for exactly 4 characters.
                    if(!StringUtils.isBlank(pinNumber) && StringUtils.length(pinNumber) == 9) {
                        if(!StringUtils.isBlank(pinPassword) && StringUtils.length(pinPassword) == 4) {
                            // Read again from preferences, because insertDevice, started when the
                            // view was created, may have stored a sequence since then.
                            mStrConnectDeviceSeq = PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq();
                            if(StringUtils.isNotBlank(mStrConnectDeviceSeq)) {
                                insertServerInDevice(mStrConnectDeviceSeq, pinNumber, pinPassword);
                            } else {
                                // No device sequence yet: this registers the device first, and its
                                // callback then attaches the server with the same PIN.
                                registerKmpConnectWithInsertDevice(pinNumber, pinPassword);
                            }
                        } else {
                            CustomDialog.showToast(getActivity(), getString(R.string.connect_pin_pwd_hint), Toast.LENGTH_SHORT);
                        }
                    } else {
                        CustomDialog.showToast(getActivity(), getString(R.string.connect_pin_num_hint), Toast.LENGTH_SHORT);
                    }

                    LogUtil.INSTANCE.info("devtagkmpconnect", "pinNumber : " + pinNumber + " , mStrConnectDeviceSeq : " + mStrConnectDeviceSeq);

                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });
        view.findViewById(R.id.txt_detail_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.media-vendor.example/connect")));
            }
        });

        // A stored device sequence means this device registered before, so its servers are listed
        // at once. Otherwise the device is only registered here, with no server attached until the
        // user submits the form.
        try {
            mStrConnectDeviceSeq = PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq();
            if(StringUtils.isNotBlank(mStrConnectDeviceSeq)) {
                loadListContentsFromServerList();
            } else {
                insertDevice();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.INSTANCE.info("devtaglifecycle", "GoogleDriveFragment > onConfigurationChanged > newConfig.orientation : " + newConfig.orientation);
        try {
            int orientation = newConfig.orientation;
            mItemRows = Util.getListRowCount(orientation,getResources());
            LogUtil.INSTANCE.info("devtaglifecycle", "GoogleDriveFragment > rowCount : " + mItemRows + " , mPagerViewType : " + mPagerViewType);
            mStaggeredGridLayoutManagerVertical = new StaggeredGridLayoutManager(mItemRows, StaggeredGridLayoutManager.VERTICAL);
            mLinearLayoutManagerVertical = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    mRecyclerView.setLayoutManager(mLinearLayoutManagerVertical);
                    mKmpConnectListAdapter = new KmpConnectListAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mKmpConnectListAdapter);
                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManagerVertical);
                    // mSpacesStaggredItemDecoration is set only in onCreateView's staggered
                    // branch, so this branch needs that branch to have run.
                    mSpacesStaggredItemDecoration.setSpanCount(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), mItemRows);
                    mKmpConnectStaggeredAdapter = new KmpConnectStaggeredAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mKmpConnectStaggeredAdapter);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Applies the same PIN rules as the register button, but passes the stored device sequence as
     * it is, without falling back to registration. The dialog closes after the check either way,
     * so a bad PIN shows the hint toast and also closes the form.
     */
    public void showDialogInsertServerInDevice() throws Exception {
        LogUtil.INSTANCE.info( "devtagkmpconnect" , "showDialogInsertServerInDevice");
        final CommonDialog confirm = new CommonDialog(getActivity());
        confirm.setTitle(getString(R.string.connect_server_add_pop_title));
        final View view_server_add = getActivity().getLayoutInflater().inflate(R.layout.connect_server_add, null, false);

        confirm.setPureView(view_server_add);
        confirm.setInvertColor(true);
        confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, View view) {
                try {
                    EditText edit_no = (EditText)view_server_add.findViewById(R.id.pop_edit_pin_no);
                    EditText edit_pwd = (EditText)view_server_add.findViewById(R.id.pop_edit_pin_pwd);

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_no.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);
                    String number = edit_no.getText().toString();
                    String password = edit_pwd.getText().toString();
                    LogUtil.INSTANCE.info(TAG, "number : " + number);

                    if(!StringUtils.isBlank(number) && StringUtils.length(number) == 9) {
                        if(!StringUtils.isBlank(password) && StringUtils.length(password) == 4) {
                            String deviceSeq = PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq();
                            insertServerInDevice(deviceSeq, number, password);
                        } else {
                            CustomDialog.showToast(getActivity(), getString(R.string.connect_pin_pwd_hint), Toast.LENGTH_SHORT);
                        }
                    } else {
                        CustomDialog.showToast(getActivity(), getString(R.string.connect_pin_num_hint), Toast.LENGTH_SHORT);
                    }
                    confirm.dismiss();
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });
        confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, View view) {
                confirm.dismiss();
            }
        });
        confirm.show();
    }


    /**
     * Shows the browser only when a device sequence is stored and KmpConnectControler has a
     * selected server. For example, a stored sequence with no selected server shows the PIN form.
     * Exceptions, including a host activity of another type, are logged.
     */
    public void checkSessionVaild(boolean avail) {
        try {
            mStrConnectDeviceSeq = PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq();
            if(StringUtils.isBlank(mStrConnectDeviceSeq)) {
                onCreateViewSessionExpired();
            } else {
                ConnectServerEntry connectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
                if(connectServerEntry != null) {
                    LogUtil.INSTANCE.info("devtagkmpconnect", "KmpConnectFragment > checkSessionVaild > connectServerEntry.getServer_name() : " + connectServerEntry.getServer_name());
                } else {
                    LogUtil.INSTANCE.info("devtagkmpconnect", "KmpConnectFragment > checkSessionVaild > null == connectServerEntry");
                }

                if(connectServerEntry == null) {
                    onCreateViewSessionExpired();
                } else {
                    onCreateViewSessionAlive();
                }
            }

        } catch (Exception e) {

            LogUtil.INSTANCE.error(TAG, e);
        }
    }
    /**
     * The title is the innermost open folder's subname, or the tab's default string at the top
     * level. The host activity is cast to CloudPagerActivity, so this fragment must be hosted by
     * one.
     */
    private void onCreateViewSessionAlive() throws Exception {
        mScroillViewKmpConnectAuthView.setVisibility(View.GONE);
        mViewKmpConnectContents.setVisibility(View.VISIBLE);
        CloudPagerActivity activity = (CloudPagerActivity) getActivity();
        int categoryStackSize =  mCategoryStack.size();
        if(categoryStackSize >= 1) {
            ((CloudPagerActivity)getActivity()).setPageTitle(mCategoryStack.get().getSubname(), Constants.CLOUD_TAB_CONNECT);
        } else {
            ((CloudPagerActivity)getActivity()).setPageTitle(getString(R.string.network_connect), Constants.CLOUD_TAB_CONNECT);
        }

        activity.setVisibleCloudActionBar( Constants.CLOUD_TAB_CONNECT, true);
        sessionAlive = true;
    }

    /**
     * Shows the PIN form, hides the browser and turns off this tab's cloud action bar.
     */
    private void onCreateViewSessionExpired() throws Exception  {
        mScroillViewKmpConnectAuthView.setVisibility(View.VISIBLE);
        mViewKmpConnectContents.setVisibility(View.GONE);
        ((CloudPagerActivity)getActivity()).setVisibleCloudActionBar( Constants.CLOUD_TAB_CONNECT, false);
        sessionAlive = false;
    }
    public boolean isSessionAlive() {
        return sessionAlive;
    }

    /**
     * Registers the device with no PIN. On 200 the returned sequence is cached and saved. Any
     * other code saves an empty string, which later reads treat as unregistered. A null result
     * leaves preferences unchanged.
     */
    private void insertDevice() {
        mKmpInsertDeviceAsyncTask = new InsertDeviceAsyncTask(getActivity(), new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry result) {
                if(result != null) {
                    try {

                        int resultCode = result.getResultCode();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "mKmpInsertDeviceAsyncTask response resultCode : " + resultCode);
                        if(resultCode == 200) {
                            ConnectInfoEntry connectInfoEntry = (ConnectInfoEntry)result.getResultBaseMessage();
                            String deviceSeq = connectInfoEntry.getDeviceSeq();
                            LogUtil.INSTANCE.info("devtagkmpconnect", "mKmpInsertDeviceAsyncTask response deviceSeq : " + deviceSeq);
                            mStrConnectDeviceSeq = deviceSeq;
                            PreferenceUtil.INSTANCE.setKmpConnectDeviceSeq(deviceSeq);
                        } else {
                            PreferenceUtil.INSTANCE.setKmpConnectDeviceSeq("");
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            }
        }, false);

        // From Honeycomb on, AsyncTask.execute runs tasks one at a time. The thread pool executor
        // lets this task run beside the others; older versions fall back to execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mKmpInsertDeviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mKmpInsertDeviceAsyncTask.execute();
        }
    }

    /**
     * Attaches the server named by the PIN to deviceSeq. A non-200 code shows the response
     * contents as a toast. On 200 the message decides the outcome: SUCCESS reloads the server
     * list, which runs auth and the top-level listing again. USING_SERVER and EMPTY_SERVER each
     * show their own string, and EMPTY_SERVER also sends a log event.
     */
    public void insertServerInDevice(String deviceSeq, String pinNumber, String password) {
        mInsertServerInDeviceAsyncTask = new InsertServerInDeviceAsyncTask(getActivity(), new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry responseEntry) {
                if(responseEntry != null) {
                    try {
                        int resultCode = responseEntry.getResultCode();
                        if(200 != resultCode) {
                            CustomDialog.showToast(getActivity(), responseEntry.getResultContents(), Toast.LENGTH_SHORT);
                        } else {
                            ConnectServerResponseEntry connectServerResponseEntry = (ConnectServerResponseEntry)responseEntry.getResultBaseMessage();
                            if(connectServerResponseEntry != null) {
                                String serverSq = connectServerResponseEntry.getServerSq();
                                String message = connectServerResponseEntry.getMessage();
                                LogUtil.INSTANCE.info("devtagkmpconnect", "insertServerInDevice > mInsertServerInDeviceAsyncTask > response serverSq : " + serverSq + " , message : " + message);
                                // Stays empty for any message other than the two handled below,
                                // and is still passed to showToast.
                                String toast_msg = "";
                                if (StringUtils.equals("SUCCESS", message)) {
                                    loadListContentsFromServerList();
                                } else {
                                    if(StringUtils.equals("USING_SERVER", message)) {
                                        toast_msg = getString(R.string.connect_server_add_inready);
                                    } else if(StringUtils.equals("EMPTY_SERVER", message)) {
                                        toast_msg = getString(R.string.connect_server_add_error);
                                        GlobalApplication.sendBigLogConnect("4",getActivity());
                                    }



                                    CustomDialog.showToast(getActivity(), toast_msg, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                    }
                }
            }
        }, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mInsertServerInDeviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceSeq, pinNumber, password);
        } else {
            mInsertServerInDeviceAsyncTask.execute(deviceSeq, pinNumber, password);
        }
    }

    /**
     * Registers the device like insertDevice, but on success goes straight on to
     * insertServerInDevice with the PIN held in the final parameters. If registration fails, the
     * stored sequence is cleared and the PIN is dropped, so the user must submit again.
     */
    private void registerKmpConnectWithInsertDevice(final String pinNumber, final String password) {
        mKmpInsertDeviceAsyncTask = new InsertDeviceAsyncTask(getActivity(), new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry result) {
                if(result != null) {
                    try {
                        int resultCode = result.getResultCode();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "mKmpInsertDeviceAsyncTask response resultCode : " + resultCode);
                        if(resultCode == 200) {
                            ConnectInfoEntry connectInfoEntry = (ConnectInfoEntry)result.getResultBaseMessage();
                            String deviceSeq = connectInfoEntry.getDeviceSeq();
                            LogUtil.INSTANCE.info("devtagkmpconnect", "mKmpInsertDeviceAsyncTask response deviceSeq : " + deviceSeq);
                            mStrConnectDeviceSeq = deviceSeq;
                            PreferenceUtil.INSTANCE.setKmpConnectDeviceSeq(deviceSeq);
                            // The button has already checked both values; this check keeps the
                            // server step from running with blank ones.
                            if(StringUtils.isNotBlank(pinNumber) && StringUtils.isNotBlank(password)) {
                                insertServerInDevice(deviceSeq, pinNumber, password);
                            }
                        } else {
                            PreferenceUtil.INSTANCE.setKmpConnectDeviceSeq("");
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            }
        }, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mKmpInsertDeviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mKmpInsertDeviceAsyncTask.execute();
        }
    }

    /**
     * A three-step chain for the stored device: list its servers, run GUID auth against the
     * selected one, then list that server's top level. connectServerEntry is set in the first step
     * and read in the next two, so executeConnectListServer must run before the other two methods.
     */
    public class LoadListContentsFromServerList {
        private BaseMessageListener listener = null;
        private ConnectServerEntry connectServerEntry = null;
        private String deviceSeq = "";

        public LoadListContentsFromServerList(BaseMessageListener listener) {
            // The device sequence is read when the object is built, so a new instance is needed
            // after registration changes it.
            deviceSeq = PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq();
            this.listener = listener;
            LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsFromServerList > deviceSeq : " + deviceSeq);
        }

        public void executeConnectListServer() {
            mConnectListServerTask = new ConnectListServerTask(getActivity(), new BaseMessageListener() {
                @Override
                public void onResult(ResponseEntry result) {
                    if(result != null) {
                        try {
                            int resultCode = result.getResultCode();
                            if (200 == resultCode) {
                                ListConnectServerEntry listConnectServerEntry = (ListConnectServerEntry) result.getResultBaseMessage();
                                if(listConnectServerEntry != null) {
                                    List<ConnectServerEntry> listServer=listConnectServerEntry.getConnectServerEntries();
                                    int serverCount = listServer.size();
                                    LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsFromServerList  listServer.size() : " + serverCount);
                                    // The whole list goes to KmpConnectControler, which then
                                    // supplies the selected entry. This object keeps its own
                                    // reference to that entry for the auth and listing steps.
                                    KmpConnectControler.INSTANCE.setConnectServerList(listServer);
                                    connectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
                                    // Stays "" when no server is selected, which sends the flow to
                                    // the unavailable branch and, through
                                    // fillContentsDisplayServerInfo, back to the PIN form.
                                    String status = "";
                                    if (connectServerEntry != null) {
                                        status = connectServerEntry.getStatus();
                                    }
                                    LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsFromServerList > executeConnectListServer > status : " + status);
                                    if(StringUtils.equals(status, SERVER_STATUS_AVAIL)) {
                                        String ipAddrAuth = connectServerEntry.getIp_addr_auth();
                                        LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsOnSelectedServer > executeGuidAuth > process > ipAddrAuth : " + ipAddrAuth);
                                        // The auth and listing requests and the URL builders use
                                        // the available IP, so it is copied from the auth address
                                        // before any request goes to that server.
                                        connectServerEntry.setAvailableIP(ipAddrAuth);
                                        // The PC server lists only for a device whose guid it
                                        // has: the guid auth goes first and then lists the top level.
                                        executeGuidAuth();
                                        // Runs as soon as the auth task is started, not when it
                                        // finishes, so the bar and browser appear while auth and
                                        // listing are still running.
                                        fillContentsDisplayServerInfo(true);
                                    } else {

                                        // A selected server that is not available still gets its
                                        // name in the bar and a visible browser. Only a missing
                                        // server brings the PIN form back.
                                        fillContentsDisplayServerInfo(false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                }
            }, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mConnectListServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceSeq);
            } else {
                mConnectListServerTask.execute(deviceSeq);
            }
        }

        /**
         * Any non-null response continues whatever its result code: the available IP is set again
         * and the top level is requested with folder "" and reqUp "0". A null response ends the
         * chain there.
         */
        public void executeGuidAuth() throws Exception {
            mConnectCheckGUIDAuth = new ConnectCheckGUIDAuth(getActivity(), connectServerEntry, new BaseMessageListener() {
                @Override
                public void onResult(ResponseEntry responseEntry) {
                    if(responseEntry != null) {
                        try {
                            int resultCode = responseEntry.getResultCode();
                            LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsFromServerList > executeGuidAuth  resultCode : " + resultCode);
                                String ipAddrAuth = connectServerEntry.getIp_addr_auth();
                                LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsFromServerList > executeGuidAuth > process > ipAddrAuth : " + ipAddrAuth);
                                connectServerEntry.setAvailableIP(ipAddrAuth);
                                executeListContents("", "0");
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mConnectCheckGUIDAuth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mConnectCheckGUIDAuth.execute();
            }
        }

        /**
         * Replaces mListItems with the server's entries and types each by its fid: a non-blank fid
         * makes a DIRECTORY and a blank one a VIDEO. Unlike getListContents, it keeps entries that
         * carry an rid. At the end it copies the selected server into mConnectServerEntry for
         * later folder and video requests.
         */
        public void executeListContents(String folderId, String reqUp) throws Exception {
            mConnectContentsXmlAsyncTask = new ConnectContentsXmlAsyncTask(getActivity(), connectServerEntry, new BaseMessageListener() {
                @Override
                public void onResult(ResponseEntry responseEntry) {
                    try {
                        // Cleared before parsing, so a response that cannot be read leaves the
                        // list empty and the final notify shows an empty screen.
                        mListItems.clear();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "postContentsHandler > responseEntry.getResultCode() : " + responseEntry.getResultCode());
                        ListConnectContentEntry listConnectContentEntry = (ListConnectContentEntry)responseEntry.getResultBaseMessage();
                        List<KmpConnecterContentEntry> connectContentEntries = listConnectContentEntry.getConnectContentEntries();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "connectContentEntries size : " + connectContentEntries.size());
                        for(KmpConnecterContentEntry entry : connectContentEntries) {
                            LogUtil.INSTANCE.info("devtagkmpconnect", "entry title : " + entry.toString());
                            String fid = entry.getFid();
                            if (StringUtils.isNotBlank(fid)) {
                                entry.setContentType(KmpConnecterContentEntry.ContentType.DIRECTORY.getType());
                            } else {
                                entry.setContentType(KmpConnecterContentEntry.ContentType.VIDEO.getType());
                            }
                            mListItems.add(entry);
                            if(mKmpConnectListAdapter != null) {
                                mKmpConnectListAdapter.notifyDataSetChanged();
                            }
                            if(mKmpConnectStaggeredAdapter != null) {
                                mKmpConnectStaggeredAdapter.notifyDataSetChanged();
                            }
                        }

                        LogUtil.INSTANCE.info("devtagkmpconnect", "getListContents mListItems size : " + mListItems.size());
                        // Reached only after a full parse; folder taps and video checks read
                        // mConnectServerEntry, so they depend on this copy.
                        mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                    }
                    // Runs after an exception as well, so the adapter always matches the list,
                    // even when the list was cleared.
                    if(mKmpConnectListAdapter != null) {
                        mKmpConnectListAdapter.notifyDataSetChanged();
                    }
                    if(mKmpConnectStaggeredAdapter != null) {
                        mKmpConnectStaggeredAdapter.notifyDataSetChanged();
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mConnectContentsXmlAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderId, reqUp);
            } else {
                mConnectContentsXmlAsyncTask.execute(folderId, reqUp);
            }
        }

        /**
         * The display depends only on whether connectServerEntry is null. A present server shows
         * its name, fades the bar in and switches to the browser; a missing one fades the bar out
         * and shows the PIN form.
         */
        public void fillContentsDisplayServerInfo(boolean available) {
            try {
                LogUtil.INSTANCE.info("devtagkmpconnect", "fillContentsDisplayServerInfo > available : " + available);
                if(connectServerEntry != null) {
                    mTextServerName.setText(connectServerEntry.getServer_name());
                    AnimUtils.fadeIn(mContainerListServer);
                    onCreateViewSessionAlive();
                } else {
                    AnimUtils.fadeOut(mContainerListServer);
                    onCreateViewSessionExpired();
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }
    /**
     * Starts the server-list chain; the listener given here only logs the current item count.
     */
    public void loadListContentsFromServerList() {
        LoadListContentsFromServerList loadListContentsFromServerList = new LoadListContentsFromServerList(new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry resultEntry) {
                try {
                    LogUtil.INSTANCE.info("KmpConnectFragment", "getListContents mListItems size : " + mListItems.size());
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                }
            }
        });

        loadListContentsFromServerList.executeConnectListServer();
    }
    /**
     * Reloads the server already selected in KmpConnectControler, without fetching the server
     * list: auth, then the top-level listing. The selection is read once, when the object is
     * built.
     */
    public class LoadListContentsOnSelectedServer {
        private String deviceSeq = "";
        private BaseMessageListener listener = null;
        private ConnectServerEntry connectServerEntry = null;
        public LoadListContentsOnSelectedServer(BaseMessageListener listener) {
            deviceSeq = PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq();
            this.listener = listener;
            connectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
            LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsOnSelectedServer > deviceSeq : " + deviceSeq);
        }

        public void executeLoadContentsOnSelectedServer() {
            try {
                // With no selected server nothing happens: no request, no toast and no change to
                // the view.
                if(connectServerEntry != null) {
                    String status = connectServerEntry.getStatus();
                    LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsOnSelectedServer > executeLoadContentsOnSelectedServer > status : " + status);
                    if(StringUtils.equals(status, SERVER_STATUS_AVAIL)) {
                        String ipAddrAuth = connectServerEntry.getIp_addr_auth();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsFromServerList > executeGuidAuth > process > ipAddrAuth : " + ipAddrAuth);
                        connectServerEntry.setAvailableIP(ipAddrAuth);
                        // Empties the folder stack so the title and back handling start again at
                        // the top level, matching the top-level listing about to load.
                        while (mCategoryStack.size() > 0) {
                            mCategoryStack.pop();
                        }
                        executeGuidAuth();
                        fillContentsDisplayServerInfo(true);
                    } else {
                        fillContentsDisplayServerInfo(false);
                        // Shows the bar and browser for the unavailable server, then a toast
                        // saying the server is off; no request is made.
                        CustomDialog.showToast(getActivity(), getString(R.string.connect_server_off), Toast.LENGTH_SHORT);
                    }
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        /**
         * Works like the server-list chain's auth step, but runs against this object's
         * connectServerEntry, fixed when the object was built.
         */
        public void executeGuidAuth() throws Exception {
            mConnectCheckGUIDAuth = new ConnectCheckGUIDAuth(getActivity(), connectServerEntry, new BaseMessageListener() {
                @Override
                public void onResult(ResponseEntry responseEntry) {
                    if(responseEntry != null) {
                        try {
                            int resultCode = responseEntry.getResultCode();
                            LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsOnSelectedServer > executeGuidAuth  resultCode : " + resultCode);
                            String ipAddrAuth = connectServerEntry.getIp_addr_auth();
                            LogUtil.INSTANCE.info("devtagkmpconnect", "LoadListContentsOnSelectedServer > executeGuidAuth > process > ipAddrAuth : " + ipAddrAuth);
                            connectServerEntry.setAvailableIP(ipAddrAuth);
                            executeListContents("", "0");
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mConnectCheckGUIDAuth.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mConnectCheckGUIDAuth.execute();
            }
        }

        /**
         * Fills mListItems the same way as the server-list chain's listing and finishes by copying
         * the selected server into mConnectServerEntry.
         */
        public void executeListContents(String folderId, String reqUp) {
            mConnectContentsXmlAsyncTask = new ConnectContentsXmlAsyncTask(getActivity(), connectServerEntry, new BaseMessageListener() {
                @Override
                public void onResult(ResponseEntry responseEntry) {
                    try {
                        mListItems.clear();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "postContentsHandler");
                        ListConnectContentEntry listConnectContentEntry = (ListConnectContentEntry)responseEntry.getResultBaseMessage();
                        List<KmpConnecterContentEntry> connectContentEntries = listConnectContentEntry.getConnectContentEntries();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "connectContentEntries size : " + connectContentEntries.size());
                        for(KmpConnecterContentEntry entry : connectContentEntries) {
                            LogUtil.INSTANCE.info("devtagkmpconnect", "entry title : " + entry.toString());
                            String fid = entry.getFid();
                            if (StringUtils.isNotBlank(fid)) {
                                entry.setContentType(KmpConnecterContentEntry.ContentType.DIRECTORY.getType());
                            } else {
                                entry.setContentType(KmpConnecterContentEntry.ContentType.VIDEO.getType());
                            }
                            mListItems.add(entry);
                            if(mKmpConnectListAdapter != null) {
                                mKmpConnectListAdapter.notifyDataSetChanged();
                            }
                            if(mKmpConnectStaggeredAdapter != null) {
                                mKmpConnectStaggeredAdapter.notifyDataSetChanged();
                            }
                        }

                        LogUtil.INSTANCE.info("devtagkmpconnect", "getListContents mListItems size : " + mListItems.size());
                        mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                    }
                    if(mKmpConnectListAdapter != null) {
                        mKmpConnectListAdapter.notifyDataSetChanged();
                    }
                    if(mKmpConnectStaggeredAdapter != null) {
                        mKmpConnectStaggeredAdapter.notifyDataSetChanged();
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mConnectContentsXmlAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderId, reqUp);
            } else {
                mConnectContentsXmlAsyncTask.execute(folderId, reqUp);
            }
        }

        /**
         * Shows or hides the server bar and switches the view, using the connectServerEntry read
         * at construction.
         */
        public void fillContentsDisplayServerInfo(boolean available) {
            try {
                LogUtil.INSTANCE.info("devtagkmpconnect", "fillContentsDisplayServerInfo > available : " + available);
                if(connectServerEntry != null) {
                    mTextServerName.setText(connectServerEntry.getServer_name());
                    AnimUtils.fadeIn(mContainerListServer);
                    onCreateViewSessionAlive();
                } else {
                    AnimUtils.fadeOut(mContainerListServer);
                    onCreateViewSessionExpired();
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }
    /**
     * Refreshes the server list and the bar's server name without listing any contents. An empty
     * list or a non-200 code checks the session again, which shows the PIN form when the
     * controller has no selected server. The server-error dialog's OK button calls this.
     */
    public void getListServer() {
        String deviceSeq =PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq();
        mConnectListServerTask = new ConnectListServerTask(getActivity(), new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry result) {
                if(result != null) {
                    try {
                        int resultCode = result.getResultCode();
                        if (200 == resultCode) {
                            ListConnectServerEntry listConnectServerEntry = (ListConnectServerEntry) result.getResultBaseMessage();
                            if(listConnectServerEntry != null) {
                                List<ConnectServerEntry> listServer=listConnectServerEntry.getConnectServerEntries();
                                int serverCount = listServer.size();
                                LogUtil.INSTANCE.info("devtagkmpconnect", "getListServer  listServer.size() : " + serverCount);
                                KmpConnectControler.INSTANCE.setConnectServerList(listServer);
                                mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
                                if(mConnectServerEntry != null) {
                                    mTextServerName.setText(mConnectServerEntry.getServer_name());
                                }

                                // With at least one server the names are only logged, and the
                                // current view stays as it is.
                                if(serverCount  > 0) {
                                    for(ConnectServerEntry serverEntry : listServer) {
                                        LogUtil.INSTANCE.info("devtagkmpconnect", "listServer  serverEntry.getServer_name() : " + serverEntry.getServer_name());
                                    }
                                } else {
                                    checkSessionVaild(true);
                                }
                            }
                        } else {
                            checkSessionVaild(true);
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            }
        }, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mConnectListServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceSeq);
        } else {
            mConnectListServerTask.execute(deviceSeq);
        }
    }

    /**
     * Lists one folder of mConnectServerEntry. The click listener and onBackPressed call it with a
     * folder's fid and reqUp "0" to open that folder or "1" to leave it. Only a 200 response fills
     * the list; other codes leave it cleared and shown empty, and a null response changes nothing.
     */
    public void getListContents(String folderId, String reqUp) {
        mConnectContentsXmlAsyncTask = new ConnectContentsXmlAsyncTask(getActivity(), mConnectServerEntry, new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry responseEntry) {
                if(responseEntry != null) {
                    List<MediaEntry> directorys = new ArrayList<>();
                    List<MediaEntry> videoFiles = new ArrayList<>();
                    mListItems.clear();
                    try {
                        int resultCode = responseEntry.getResultCode();
                        LogUtil.INSTANCE.info("KmpConnectFragment", "getListContents response resultCode : " + resultCode);
                        if(resultCode == 200) {

                            ListConnectContentEntry listConnectContentEntry = (ListConnectContentEntry)responseEntry.getResultBaseMessage();
                            List<KmpConnecterContentEntry> connectContentEntries = listConnectContentEntry.getConnectContentEntries();
                            LogUtil.INSTANCE.info("KmpConnectFragment", "connectContentEntries size : " + connectContentEntries.size());
                            for(KmpConnecterContentEntry entry : connectContentEntries) {
                                LogUtil.INSTANCE.info("devtagkmpconnect", "getListContents > entry title : " + entry.toString());
                                String fid = entry.getFid();
                                String rid = entry.getRid();
                                // entries carrying an rid are not listed
                                if(StringUtils.isNotBlank(rid)) {
                                   continue;
                                }
                                // A non-blank fid marks a folder and a blank one a video;
                                // mItemClickListener later branches on this type.
                                if (StringUtils.isNotBlank(fid)) {
                                    entry.setContentType(KmpConnecterContentEntry.ContentType.DIRECTORY.getType());
                                    directorys.add(entry);
                                } else {
                                    entry.setContentType(KmpConnecterContentEntry.ContentType.VIDEO.getType());
                                    videoFiles.add(entry);
                                }
                                mListItems.add(entry);
                            }
                            if(mKmpConnectListAdapter != null) {
                                mKmpConnectListAdapter.notifyDataSetChanged();
                            }
                            if(mKmpConnectStaggeredAdapter != null) {
                                mKmpConnectStaggeredAdapter.notifyDataSetChanged();
                            }
                            LogUtil.INSTANCE.info("KmpConnectFragment", "getListContents mListItems size : " + mListItems.size());
                            // Runs after the list is filled, so the title shows the folder now on
                            // top of the stack and the browser becomes visible.
                            checkSessionVaild(true);
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                    }
                    if(mKmpConnectListAdapter != null) {
                        mKmpConnectListAdapter.notifyDataSetChanged();
                    }
                    if(mKmpConnectStaggeredAdapter != null) {
                        mKmpConnectStaggeredAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mConnectContentsXmlAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderId, reqUp);
        } else {
            mConnectContentsXmlAsyncTask.execute(folderId, reqUp);
        }


    }

    /**
     * Asks the server about the tapped video, sending its fid (blank for videos) and "0". On 200
     * it either downloads the subtitle first or plays at once. The download needs a non-blank
     * subtitle URL and the subtitle setting on. For example, with a URL present but the setting
     * off, playback starts with the remote URL as the subtitle argument.
     */
    private void connectVideoCheck(KmpConnecterContentEntry connectContentEntry) {
        String folderId = connectContentEntry.getFid();
        mConnectVideoCheckAsyncTask = new ConnectVideoCheckAsyncTask(getActivity(), mConnectServerEntry, connectContentEntry, new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry responseEntry) {
                if(responseEntry != null) {
                    try {
                        int resultCode = responseEntry.getResultCode();
                        LogUtil.INSTANCE.info("devtagkmpconnect", "connectVideoCheck response resultCode : " + resultCode);
                        if(resultCode == 200) {
                            KmpConnecterContentEntry resultConnectContentEntry = (KmpConnecterContentEntry)responseEntry.getResultBaseMessage();
                            if (resultConnectContentEntry != null) {
                                String curname = resultConnectContentEntry.getCurname();
                                String playUrl = resultConnectContentEntry.getPlayUrl();
                                String subtitlePath = resultConnectContentEntry.getSubtitleUrl();
                                String hash = resultConnectContentEntry.getHash();
                                String title = resultConnectContentEntry.getTitle();

                                // Each URL joins the server's available IP and port, the server
                                // hash as iHash, the item hash and this device's unique ID as
                                // guid. extractVideoUrl, extractThumbnail and extractVideoLiveUrl
                                // build the same strings.
                                String videoUrl = "http://" + mConnectServerEntry.getAvailableIP() + ":" + mConnectServerEntry.getPort() + "/GetDown?iHash=" + mConnectServerEntry.getHash() + "&hash=" + hash + "&guid=" + AndroidDevicesUtil.getUniqueID();
                                String thumbnail = "http://" + mConnectServerEntry.getAvailableIP() + ":" + mConnectServerEntry.getPort() + "/IMAGE?hash=" + hash;
                                String videoLiveUrl = "http://" + mConnectServerEntry.getAvailableIP() + ":" + mConnectServerEntry.getPort() + "/BAND.M3U8?iHash=" + mConnectServerEntry.getHash() + "&hash=" + hash + "&guid=" + AndroidDevicesUtil.getUniqueID();

                                LogUtil.INSTANCE.info("devtagkmpconnect", "curname : " + curname);
                                LogUtil.INSTANCE.info("devtagkmpconnect", "playUrl : " + playUrl);
                                LogUtil.INSTANCE.info("devtagkmpconnect", "subtitlePath : " + subtitlePath);
                                LogUtil.INSTANCE.info("devtagkmpconnect", "hash : " + hash);
                                LogUtil.INSTANCE.info("devtagkmpconnect", "title : " + title);
                                LogUtil.INSTANCE.info("devtagkmpconnect", "videoUrl : " + videoUrl);
                                LogUtil.INSTANCE.info("devtagkmpconnect", "thumbnail : " + thumbnail);
                                LogUtil.INSTANCE.info("devtagkmpconnect", "videoLiveUrl : " + videoLiveUrl);
                                if(StringUtils.isNotBlank(subtitlePath) && PreferenceUtil.INSTANCE.getSaveSettingSubtitle()) {
                                    downloadSubtitle(resultConnectContentEntry);
                                } else {
                                    playVideo(subtitlePath, resultConnectContentEntry);
                                }
                            }
                        } else {
                            // A non-200 response goes through CommandHandler to
                            // DisplayServerErrorDialog, whose OK button refreshes the server list.
                            CommandHandler serverErrorHandler = new CommandHandler();
                            serverErrorHandler.send(new DisplayServerErrorDialog());
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                    }
                }
            }
        }, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mConnectVideoCheckAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderId,"0");
        } else {
            mConnectVideoCheckAsyncTask.execute(folderId,"0");
        }
    }

    /**
     * Given to DownloadThread as its command. execute and cancel both call playVideo with the
     * local subtitle path set in downloadSubtitle, so whichever one is called, playback starts.
     */
    public class PostExecuteHandler implements Command {
        private KmpConnecterContentEntry entry = null;
        private String videoUrl = "";
        private String subtitlePath = "";
        private String thumbnail = "";
        private String videoLiveUrl = "";

        /**
         * Reads entry.getSubtitlePath() at construction, so downloadSubtitle must set the local
         * path before creating this handler.
         */
        public PostExecuteHandler(KmpConnecterContentEntry entry) {
           this.entry = entry;
            subtitlePath = entry.getSubtitlePath();
            videoUrl = KmpConnectControler.INSTANCE.loadVideoUrl();
            thumbnail = KmpConnectControler.INSTANCE.loadVideoThumbnail();
            videoLiveUrl = KmpConnectControler.INSTANCE.loadVideoLiveUrl();
        }
        @Override
        public void execute() {
            try {
                LogUtil.INSTANCE.info("devtagkmpconnect", "execute > PostExecuteHandler . videoUrl : " +  videoUrl + " , subtitlePath : " + subtitlePath + " , thumbnail : " + thumbnail + " , videoLiveUrl : " + videoLiveUrl);
                playVideo(subtitlePath, entry);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {
            LogUtil.INSTANCE.info("devtagkmpconnect", "cancel > PostExecuteHandler . videoUrl : " +  videoUrl + " , subtitlePath : " + subtitlePath + " , thumbnail : " + thumbnail + " , videoLiveUrl : " + videoLiveUrl);
            playVideo(subtitlePath, entry);
        }
    }

    /**
     * Wraps the player start in an ExecutePlayVideoCommander and hands it to a new CommandHandler,
     * the same way the error dialog is dispatched.
     */
    private void playVideo(String subtitle, KmpConnecterContentEntry entry) {
        LogUtil.INSTANCE.info("devtagkmpconnect", "playVideo > subtitle : " +  subtitle);

        CommandHandler executePlayerHandler = new CommandHandler();
        executePlayerHandler.send(new ExecutePlayVideoCommander(subtitle, entry));
    }
    /**
     * On Wi-Fi the player starts at once; otherwise a dialog warns about data use first. Either
     * way nothing starts when mService is null. Otherwise clearMedia is called and the player gets
     * the GetDown URL, the entry title, true, 0 and the subtitle.
     */
    public class ExecutePlayVideoCommander implements Command {
        private String subtitle;
        private KmpConnecterContentEntry entry = null;
        public ExecutePlayVideoCommander(String subtitle, KmpConnecterContentEntry entry) {
            this.subtitle = subtitle;
            this.entry = entry;
        }
        @Override
        public void execute() {
            try {
                if (NetworkStateUtil.INSTANCE.isWifiConnection()) {
                    if(mService != null) {
                        mService.clearMedia();
                        VideoPlayerActivity.startKmpConnect(getActivity(), Uri.parse(extractVideoUrl(entry)), entry.getTitle(), true, 0, subtitle);
                    }
                } else {
                    // The dialog's OK button runs the same start sequence as the Wi-Fi branch;
                    // Cancel only closes it.
                    final CommonDialog confirm = new CommonDialog(getActivity());
                    confirm.setTitle(getString(R.string.app_name));
                    confirm.setContent(getString(R.string.connect_video_data_alert));
                    confirm.setInvertColor(true);
                    confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, View view) {
                            try {
                                if(mService != null) {
                                    mService.clearMedia();
                                    VideoPlayerActivity.startKmpConnect(getActivity(), Uri.parse(extractVideoUrl(entry)), entry.getTitle(), true, 0, subtitle);
                                }
                                confirm.dismiss();
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error(TAG, e);
                            }
                        }
                    });
                    confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, View view) {
                            try {
                                confirm.dismiss();
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error(TAG, e);
                            }
                        }
                    });
                    confirm.show();
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    public String extractVideoUrl(KmpConnecterContentEntry connectContentEntry) {
        String videoUrl = "http://" + mConnectServerEntry.getAvailableIP() + ":" + mConnectServerEntry.getPort() + "/GetDown?iHash=" + mConnectServerEntry.getHash() + "&hash=" + connectContentEntry.getHash() + "&guid=" + AndroidDevicesUtil.getUniqueID();
        LogUtil.INSTANCE.info("KmpConnectFragment", "extractVideoUrl > videoUrl : " + videoUrl);
        return videoUrl;
    }

    /**
     * The IMAGE endpoint is keyed only by the item hash; unlike the two video URLs, it carries no
     * iHash or guid.
     */
    public String extractThumbnail(KmpConnecterContentEntry connectContentEntry) {
        String thumbnail = "http://" + mConnectServerEntry.getAvailableIP() + ":" + mConnectServerEntry.getPort() + "/IMAGE?hash=" + connectContentEntry.getHash();
        LogUtil.INSTANCE.info("KmpConnectFragment", "extractThumbnail > thumbnail : " + thumbnail);
        return thumbnail;
    }

    /**
     * Has the same query as extractVideoUrl, sent to the BAND.M3U8 path instead of GetDown.
     */
    public String extractVideoLiveUrl(KmpConnecterContentEntry connectContentEntry) {
        String videoLiveUrl = "http://" + mConnectServerEntry.getAvailableIP() + ":" + mConnectServerEntry.getPort() + "/BAND.M3U8?iHash=" + mConnectServerEntry.getHash() + "&hash=" + connectContentEntry.getHash() + "&guid=" + AndroidDevicesUtil.getUniqueID();
        LogUtil.INSTANCE.info("KmpConnectFragment", "extractVideoLiveUrl > videoLiveUrl : " + videoLiveUrl);
        return videoLiveUrl;
    }

    /**
     * Acts only when the progress view exists and is not visible, so repeated calls do not restart
     * the fade, scale and loading animation.
     */
    public void startRefresh() {
        if(mCustomProgressView != null && mCustomProgressView.getVisibility() != View.VISIBLE){
            AnimUtils.fadeIn(mCustomProgressContainer, 300);
            AnimUtils.scaleIn(mCustomProgressView);
            mCustomProgressView.startLoading();
        }
    }

    /**
     * The counterpart of startRefresh; it acts only when the progress view is not already GONE, so
     * repeated calls are ignored.
     */
    public void stopRefresh() {
        if(mCustomProgressView != null && mCustomProgressView.getVisibility() != View.GONE){
            AnimUtils.fadeOut(mCustomProgressContainer, 300);
            AnimUtils.scaleOut(mCustomProgressView);
            mCustomProgressView.stopLoading();
        }
    }

    @Override
    public void onPauseFragment(String currentWidgetTag) {
        // The notifier calls every registered listener, so the tag is compared with this class's
        // simple name to pick out calls meant for this fragment.
        if(StringUtils.equals(currentWidgetTag, getClass().getSimpleName())) {
            LogUtil.INSTANCE.info("devtagkmpconnect", "kmpconnect > onPauseFragment > currentWidgetTag : " + currentWidgetTag);
        }
    }

    /**
     * Each time this tab comes back, the title is reset to the tab default and the session is
     * checked again. A folder name replaces that title only if the check shows the browser and the
     * stack is not empty.
     */
    @Override
    public void onResumeFragment(String currentWidgetTag) {
        if(StringUtils.equals(currentWidgetTag, getClass().getSimpleName())) {
            LogUtil.INSTANCE.info("devtagkmpconnect", "kmpconnect > onResumeFragment > currentWidgetTag : " + currentWidgetTag);
            try {
                CloudPagerActivity cloudPagerActivity = (CloudPagerActivity)getActivity();
                if(cloudPagerActivity != null) {
                    cloudPagerActivity.setPageTitle(getString(R.string.network_connect), Constants.CLOUD_TAB_CONNECT);
                }
                checkSessionVaild(false);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }
    /**
     * Saves the subtitle as <title>.smi in the subtitle directory and plays from
     * PostExecuteHandler once the download thread calls it. The title comes from the server
     * response, so the path is checked to stay inside the directory before anything is written. A
     * failed check throws an IOException that is logged here, so nothing plays.
     */
    private void downloadSubtitle(KmpConnecterContentEntry entry) {
        if (entry != null) {
            LogUtil.INSTANCE.info("devtagkmpconnect", "downloadSubtitle");
            try {
                String subtitlePath = entry.getSubtitleUrl();
                String subtitleDirectory = FileUtil.INSTANCE.makeSubtitleDirectory();
                String subtitleFilePath = subtitleDirectory +"/"+ entry.getTitle() + ".smi";
                if (!isInsideDirectory(subtitleDirectory, subtitleFilePath)) {
                    throw new IOException("Invalid subtitle file name : " + entry.getTitle());
                }
                // Must come before the handler is built, since PostExecuteHandler copies the
                // subtitle path in its constructor.
                entry.setSubtitlePath(subtitleFilePath);
                PostExecuteHandler handler = new PostExecuteHandler(entry);
                DownloadThread thread = new DownloadThread(handler, subtitlePath, subtitleFilePath);
                thread.start();

            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, and the separator added to the base
     * keeps a sibling such as /a/subs-x from matching /a/subs. For example, base /a/subs and
     * target /a/subs/../x.smi resolve to /a/x.smi, which lacks the prefix /a/subs/, so the result
     * is false.
     */
    private boolean isInsideDirectory(String directory, String filePath) throws IOException {
        String base = new File(directory + "/").getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * A one-button dialog saying the server is disconnected; its OK button calls getListServer and
     * then closes the dialog.
     */
    public class DisplayServerErrorDialog implements Command {
        @Override
        public void execute() {
            try {
                final CommonDialog confirm = new CommonDialog(getActivity());
                confirm.setTitle(getString(R.string.app_name));
                confirm.setContent(getString(R.string.connect_server_disconnect));
                confirm.setInvertColor(true);
                confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, View view) {
                        getListServer();
                        confirm.dismiss();
                    }
                });
                confirm.show();
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Needs a selected server with a non-blank sd_sq; otherwise it returns without a request. A
     * non-200 code or a message other than SUCCESS is shown as a toast. On SUCCESS it clears
     * KmpConnectControler, checks the session against the cleared controller and reloads the
     * server list.
     */
    public void deleteServer() {
        mConnectServerEntry = KmpConnectControler.INSTANCE.getSelectedConnectServerEntry();
        if(mConnectServerEntry == null || StringUtils.isBlank(mConnectServerEntry.getSd_sq())) {
            LogUtil.INSTANCE.info("devtagkmpconnect", "deleteServer > null == mConnectServerEntry || StringUtils.isBlank(mConnectServerEntry.getSd_sq())");
            return;
        }

        String serverSeqNumber = mConnectServerEntry.getSd_sq();
        LogUtil.INSTANCE.info("devtagkmpconnect", "deleteServer > serverSeqNumber : " + serverSeqNumber);
        mDeleteConnectServerAsyncTask = new DeleteConnectServerAsyncTask(getActivity(), new BaseMessageListener() {
            @Override
            public void onResult(ResponseEntry responseEntry) {
                if(responseEntry != null) {
                    try {
                        int resultCode = responseEntry.getResultCode();
                        if( 200 != resultCode) {
                            CustomDialog.showToast(getActivity(), responseEntry.getResultContents(), Toast.LENGTH_SHORT);
                        } else {
                            ConnectServerResponseEntry connectServerResponseEntry = (ConnectServerResponseEntry)responseEntry.getResultBaseMessage();
                            if(connectServerResponseEntry != null) {
                                String message = connectServerResponseEntry.getMessage();
                                LogUtil.INSTANCE.info("devtagkmpconnect", "deleteServer > DeleteConnectServerAsyncTask > response > message : " + message);
                                if (StringUtils.equals("SUCCESS", message)) {
                                    KmpConnectControler.INSTANCE.clear();
                                    checkSessionVaild(true);
                                    loadListContentsFromServerList();
                                } else {
                                    CustomDialog.showToast(getActivity(), message, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
                    }
                }
            }
        }, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDeleteConnectServerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverSeqNumber);
        } else {
            mDeleteConnectServerAsyncTask.execute(serverSeqNumber);
        }
    }

    /**
     * Removes this fragment from both singletons so they stop calling into it, then cancels the
     * tasks still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.INSTANCE.info("lifecycle", "KmpConnectFragment > onDestroy");
        EventWatcher.INSTANCE.removeCloudOptionMenuItemClickListener(this);
        FragmentChangeNotifier.INSTANCE.removeOnFragmentLifecycleListener(this);
        onCancelTask();
    }

    @Override
    public void onCloudOptionMenuItemClick(int cloudType, int action) {

    }

    /**
     * Cancels only tasks whose status is RUNNING and clears those fields; pending or finished
     * tasks and their fields are left alone. cancel(true) also allows the background thread to be
     * interrupted.
     */
    public void onCancelTask() {
        if (mConnectContentsXmlAsyncTask != null && mConnectContentsXmlAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mConnectContentsXmlAsyncTask.cancel(true);
            mConnectContentsXmlAsyncTask = null;
        }

        if (mKmpInsertDeviceAsyncTask != null && mKmpInsertDeviceAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mKmpInsertDeviceAsyncTask.cancel(true);
            mKmpInsertDeviceAsyncTask = null;
        }

        if (mInsertServerInDeviceAsyncTask != null && mInsertServerInDeviceAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mInsertServerInDeviceAsyncTask.cancel(true);
            mInsertServerInDeviceAsyncTask = null;
        }

        if (mDeleteConnectServerAsyncTask != null && mDeleteConnectServerAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDeleteConnectServerAsyncTask.cancel(true);
            mDeleteConnectServerAsyncTask = null;
        }

        if (mConnectListServerTask != null && mConnectListServerTask.getStatus() == AsyncTask.Status.RUNNING) {
            mConnectListServerTask.cancel(true);
            mConnectListServerTask = null;
        }

        if (mConnectCheckGUIDAuth != null && mConnectCheckGUIDAuth.getStatus() == AsyncTask.Status.RUNNING) {
            mConnectCheckGUIDAuth.cancel(true);
            mConnectCheckGUIDAuth = null;
        }

        if (mConnectVideoCheckAsyncTask != null && mConnectVideoCheckAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mConnectVideoCheckAsyncTask.cancel(true);
            mConnectVideoCheckAsyncTask = null;
        }
    }
}
