/*
 * Drives a ViewPager of media categories: position 0 is always one overview fragment, and each
 * higher position is a list fragment built on demand from the category entry at the same index.
 * List fragments are kept in a cache keyed by the position as a decimal string. Refresh, sort,
 * edit-mode and notice calls from the activity pass through this adapter to the overview and to
 * cached list fragments only. When a fragment reports removed media, the shared listener drops
 * categories left empty, tears down every cached page and sets a flag that makes the pager treat
 * all pages as gone before the activity reloads. saveState and restoreState persist the overview
 * and cached fragments by page position so the cache is refilled after recreation.
 */
package com.weltabex.meterial;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.weltabex.R;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.cache.MediaConentFragmentCache;
import com.weltabex.fragment.MediaContentListFragment;
import com.weltabex.fragment.MediaContentOverViewFragment;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.view.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerSlidingAdapter extends FragmentStatePagerAdapter {

    private final String TAG = "MediaPagerSlidingAdapter";
    /**
     * Keys of the Bundle built by saveState: STATE_PAGES holds the number of saved slots,
     * STATE_SUPER_STATE holds the base adapter's state, and the two prefixes are completed by
     * createCacheIndex and createCacheKey.
     */
    private static final String STATE_PAGES = "pages";
    private static final String STATE_SUPER_STATE = "superState";
    private static final String STATE_PAGE_KEY_PREFIX = "page:";
    private static final String STATE_PAGE_INDEX_PREFIX = "pageIndex:";
    private Context mContext;
    private FragmentManager mFm;
    private List<MediaCategoryEntry> mediaCategoryEntries;
    /**
     * Holds list fragments keyed by String.valueOf(position); only positions 1 and above are
     * stored here, because the overview lives in its own field.
     */
    private MediaConentFragmentCache mediaContentFragments = new MediaConentFragmentCache(500);
    private MediaContentOverViewFragment mMediaContentOverViewFragment;
    /**
     * Overview title read from resources; a list fragment whose category name equals it is never
     * counted as removable.
     */
    private String mOverViewDirectory;
    private int type = 0;
    private TabLayout tabLayout;
    /**
     * Result of the last updateFragmentEditMode call; the all-check and remove-confirm calls do
     * nothing while it is false.
     */
    private boolean mEditMode;
    /**
     * Set once a removal has torn down the cached pages; while true, getItemPosition reports every
     * page as gone, and it is reset only at the start of the next removal callback.
     */
    private boolean mRemoved;
    /**
     * One instance shared with the overview and every list fragment through getItem and
     * getMediaContentListFragment.
     */
    private MediaItemRemoveListener mediaItemRemoveListener = new MediaItemRemoveListener() {
        @Override
        public void onMediaItemRemoved(Fragment fragment, List<MediaEntry> removedMediaItemList) {
            try {
                ArrayList<MediaContentListFragment> removedFragmentList = new ArrayList<>();
                if (fragment instanceof MediaContentOverViewFragment) {
                    for (MediaCategoryEntry mediaCategoryEntry : mediaCategoryEntries) {
                        // A category qualifies when its media list is null or empty, and it is
                        // matched by reference to the entry held by a cached fragment, so
                        // categories without a cached fragment are not removed here.
                        if (mediaCategoryEntry.getMediaList() == null || mediaCategoryEntry.getMediaList().size() <= 0) {
                            for (MediaContentListFragment mediaContentListFragment : mediaContentFragments.convertToList()) {
                                if (!TextUtils.isEmpty(mediaContentListFragment.getCategoryName()) && !mediaContentListFragment.getCategoryName().equals(mOverViewDirectory)) {
                                    if (mediaContentListFragment.getMediaCategoryEntry() == mediaCategoryEntry) {
                                        removedFragmentList.add(mediaContentListFragment);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A removal made on a category page is first passed to the overview so its
                    // combined list drops the same items.
                    mMediaContentOverViewFragment.updateRemoveMediaItemList(removedMediaItemList);
                    for (MediaCategoryEntry mediaCategoryEntry : mediaCategoryEntries) {
                        if (mediaCategoryEntry.getMediaList() == null || mediaCategoryEntry.getMediaList().size() <= 0) {
                            for (MediaContentListFragment mediaContentListFragment : mediaContentFragments.convertToList()) {
                                if (!TextUtils.isEmpty(mediaContentListFragment.getCategoryName()) && !mediaContentListFragment.getCategoryName().equals(mOverViewDirectory)) {
                                    if (mediaContentListFragment.getMediaCategoryEntry() == mediaCategoryEntry) {
                                        removedFragmentList.add(mediaContentListFragment);
                                    }
                                }
                            }
                        }
                    }

                }
                mRemoved = false;
                if (!removedFragmentList.isEmpty()) {
                    for (MediaContentListFragment removedFragment : removedFragmentList) {
                        MediaCategoryEntry mediaCategoryEntry = removedFragment.getMediaCategoryEntry();
                        mediaCategoryEntries.remove(mediaCategoryEntry);
                    }

                    // Removing entries shifts later positions, so fragments cached under the old
                    // positions no longer match; every cached page is destroyed through the base
                    // adapter with a null container, each key parsed back to its position.
                    for (String key : mediaContentFragments.keys()) {
                        Fragment item = mediaContentFragments.get(key);
                        MediaPagerSlidingAdapter.super.destroyItem(null, Integer.parseInt(key), item);
                    }
                    // Clearing the cache makes getMediaContentListFragment build fresh fragments
                    // for the new positions.
                    mediaContentFragments.clear();
                    mRemoved = true;
                } else if (tabLayout != null)
                    tabLayout.setupTitles(MediaPagerSlidingAdapter.this);

                // Passes mRemoved so the activity learns whether pages were torn down.
                if (mContext instanceof MainPagerActivity) {
                    ((MainPagerActivity) mContext).reloadList(mRemoved);
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed, and in that case the activity is not
                // asked to reload.
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    };

    /**
     * mediaSize becomes the overview's params_category_size argument, and the title stored in
     * these arguments is read back by getPageTitle for position 0.
     */
    public MediaPagerSlidingAdapter(Context context, FragmentManager fm, int type, List<MediaCategoryEntry> mediaCategoryEntries, int mediaSize, TabLayout tabLayout) {
        super(fm);
        this.mFm = fm;
        this.mContext = context;
        this.type = type;
        this.tabLayout = tabLayout;
        if (mMediaContentOverViewFragment == null) {
            mMediaContentOverViewFragment = MediaContentOverViewFragment.newInstance(type);
            mOverViewDirectory = context.getResources().getString(R.string.category_overview);
            Bundle bundle = new Bundle();
            bundle.putInt("main_pager_type", type);
            bundle.putString("params_category_title", mOverViewDirectory);
            bundle.putInt("params_category_size", mediaSize);
            mMediaContentOverViewFragment.setArguments(bundle);
        }
        // The caller's list is stored, not a copy, so entries removed by the listener also
        // disappear from it.
        this.mediaCategoryEntries = mediaCategoryEntries;
        LogUtil.INSTANCE.info("devfragmentlifecycle", "createFragment > mediaCategoryEntries size : " + mediaCategoryEntries.size());
    }


    @Override
    public int getCount() {
        // Each list index maps to one page, and index 0 is shown by the overview fragment rather
        // than a list fragment.
        return mediaCategoryEntries == null ? 0 : mediaCategoryEntries.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on the next
        // notifyDataSetChanged; otherwise the base behaviour keeps pages in place.
        return mRemoved ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list yields an empty title.
        String title = "";
        if (mediaCategoryEntries != null && mediaCategoryEntries.size() > 0) {
            StringBuilder sb = new StringBuilder();
            try {
                if (position == 0) {
                    if (mMediaContentOverViewFragment == null) {
                        return title;
                    }
                    // The overview count sums the media lists of every entry, index 0 included;
                    // for example, entries of sizes 3, 4 and 2 give the overview title followed by
                    // "(9)".
                    int categorySize = 0;
                    for (MediaCategoryEntry mediaCategoryEntry : mediaCategoryEntries) {
                        categorySize = categorySize + mediaCategoryEntry.getMediaList().size();
                    }
                    title = mMediaContentOverViewFragment.getArguments().getString("params_category_title");
                    sb.append(title);
                    sb.append("(" + categorySize + ")");
                } else {
                    // Other pages use the entry's directory and its own media count, so directory
                    // "A" with 4 items yields "A(4)".
                    MediaCategoryEntry mediaCategoryEntry = mediaCategoryEntries.get(position);
                    if (mediaCategoryEntry == null) {
                        return title;
                    }
                    title = mediaCategoryEntry.getDirectory();
                    sb.append(title);
                    sb.append("(" + mediaCategoryEntry.getMediaList().size() + ")");
                }

                LogUtil.INSTANCE.info(TAG, "MainPagerSlidingAdapter > getPageTitle > title : " + title + ", position : " + position);
            } catch (Exception e) {
                // On an exception the error is logged and the title falls back to whatever was
                // appended before it.
                LogUtil.INSTANCE.error(TAG, e);
            }
            title = sb.toString();
        }
        return title;
    }

    /**
     * Checks the cache first and builds a list fragment only on a miss, passing the type, the
     * entry's directory and its media count as arguments; the new fragment is then cached under
     * its position.
     */
    public MediaContentListFragment getMediaContentListFragment(int position) {
        LogUtil.INSTANCE.info("devfragmentlifecycle", "createFragment > mediaCategoryEntries size : " + mediaCategoryEntries.size());
        MediaContentListFragment mediaContentListFragment = mediaContentFragments.get(String.valueOf(position));
        if (mediaContentListFragment == null) {
            MediaCategoryEntry mediaCategoryEntry = mediaCategoryEntries.get(position);
            String directory = mediaCategoryEntry.getDirectory();
            LogUtil.INSTANCE.info("devcontents", "createFragment > directory : " + directory);
            mediaContentListFragment = new MediaContentListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("main_pager_type", type);
            bundle.putString("params_category_title", directory);
            bundle.putInt("params_category_size", mediaCategoryEntry.getMediaList().size());
            mediaContentListFragment.setArguments(bundle);
            mediaContentFragments.put(String.valueOf(position), mediaContentListFragment);
        }
        // The listener is set on every call, so fragments placed in the cache by restoreState also
        // receive it.
        mediaContentListFragment.setMediaItemRemoveListener(mediaItemRemoveListener);
        return mediaContentListFragment;
    }

    /**
     * Refreshes the overview, then each cached position from 1 to size minus 1; uncached positions
     * are skipped rather than created.
     */
    public void refleshContentsOnFragment() throws Exception {
        LogUtil.INSTANCE.info("devsort", "refleshContentsOnFragment > mediaCategoryEntries size : " + mediaCategoryEntries.size());
        mMediaContentOverViewFragment.refleshContents(true);
        for (int index = 1; index < mediaCategoryEntries.size(); index++) {
            MediaContentListFragment mediaContentListFragment = mediaContentFragments.get(String.valueOf(index));
            if (mediaContentListFragment == null) {
                continue;
            }
            mediaContentListFragment.refleshContents(true);
        }
    }

    /**
     * Same traversal as refleshContentsOnFragment, except that list fragments are re-sorted while
     * the overview is refreshed.
     */
    public void updateFragmentForOrder() throws Exception {
        LogUtil.INSTANCE.info("devsort", "updateFragmentForOrder > mediaCategoryEntries size : " + mediaCategoryEntries.size());
        mMediaContentOverViewFragment.refleshContents(true);
        for (int index = 1; index < mediaCategoryEntries.size(); index++) {
            MediaContentListFragment mediaContentListFragment = mediaContentFragments.get(String.valueOf(index));
            if (mediaContentListFragment == null) {
                continue;
            }
            mediaContentListFragment.sortMedias();
        }
    }

    /**
     * getItem may create and cache a list fragment for a position that has none; any position
     * other than 0 is cast to a list fragment, and the edit state it returns is kept in mEditMode
     * for the two calls below.
     */
    public boolean updateFragmentEditMode(int position, boolean isEditModeCalled) throws Exception {
        LogUtil.INSTANCE.info("devsort", "updateFragmentEditMode > edit : " + isEditModeCalled);
        Fragment fragment = getItem(position);
        if (fragment instanceof MediaContentOverViewFragment) {
            mEditMode = ((MediaContentOverViewFragment) fragment).setEditMode(isEditModeCalled);
        } else
            mEditMode = ((MediaContentListFragment) fragment).setEditMode(isEditModeCalled);
        return mEditMode;
    }

    /**
     * Acts only while the last updateFragmentEditMode left edit mode on, and passes the check-all
     * flag to the fragment at that position.
     */
    public void updateFragmentEditModeAllCheck(int position, boolean isEditModeCalled) throws Exception {
        LogUtil.INSTANCE.info("devsort", "updateFragmentEditModeAllCheck > page: " + position + " ,mEditMode: " + mEditMode);
        if (mEditMode) {
            Fragment fragment = getItem(position);
            if (fragment instanceof MediaContentOverViewFragment) {
                ((MediaContentOverViewFragment) fragment).setEditModeAllChecked(isEditModeCalled);
            } else
                ((MediaContentListFragment) fragment).setEditModeAllChecked(isEditModeCalled);
        }
    }

    /**
     * Also gated by mEditMode; calls removeMedia on the fragment at the given position.
     */
    public void updateFragmentEditModeRemoveConfirm(int position) throws Exception {
        LogUtil.INSTANCE.info("devsort", "updateFragmentEditModeAllCheck > page: " + position + " ,mEditMode: " + mEditMode);
        if (mEditMode) {
            Fragment fragment = getItem(position);
            if (fragment instanceof MediaContentOverViewFragment) {
                ((MediaContentOverViewFragment) fragment).removeMedia();
            } else
                ((MediaContentListFragment) fragment).removeMedia();
        }
    }

    /**
     * Position 0 returns the single overview fragment with the listener reattached, and other
     * positions go through the cache in getMediaContentListFragment; the base adapter calls this
     * when it holds no live fragment for the position.
     */
    @Override
    public Fragment getItem(int position) {
        LogUtil.INSTANCE.info(TAG, "MainPagerSlidingAdapter > getItem position: " + position);
        Fragment fragment;
        switch (position) {
            case 0:
                mMediaContentOverViewFragment.setMediaItemRemoveListener(mediaItemRemoveListener);
                fragment = mMediaContentOverViewFragment;
                break;
            default:
                fragment = getMediaContentListFragment(position);
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Sends each cached list fragment the selected position minus one, plus its category title
     * only if it is cached at that position; with keys 1 and 2 and position 2 selected, key 1 gets
     * (1, "") and key 2 gets (1, its title).
     */
    public void onTabSelected(int position) {
        try {
            for (String key : mediaContentFragments.keys()) {
                MediaContentListFragment mediaContentListFragment = mediaContentFragments.get(key);
                String directory = "";
                if (Integer.parseInt(key) == position) {
                    directory = mediaContentListFragment.getArguments().getString("params_category_title");
                }
                mediaContentListFragment.onTabSelected(position - 1, directory); //OverView 는 mediaCategoryEntries 에 포함되어 있어서 -1 , 탭을 클롤링 했을때 포지션은 OverView 를 포함한 수.
            }
            LogUtil.INSTANCE.info(TAG, "MainPagerSlidingAdapter > onTabSelected > MediaContentListFragment > position: " + (position - 1));
            // The overview receives the unadjusted position, and edit mode in the activity is then
            // switched off.
            mMediaContentOverViewFragment.onTabSelected(position);
            if (mContext instanceof MainPagerActivity)
                ((MainPagerActivity) mContext).setEditMode(false);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Unlike getItem, this never creates a fragment and returns null for an uncached position.
     */
    public Fragment getItemAt(int position) {
        return position == 0 ? mMediaContentOverViewFragment : mediaContentFragments.get(String.valueOf(position));
    }

    @Override
    public Parcelable saveState() {
        Parcelable p = super.saveState();
        Bundle bundle = new Bundle();
        try {
            bundle.putParcelable(STATE_SUPER_STATE, p);
            // Each saved slot records its page position, so cached keys need not be contiguous.
            // Only fragments still added to the manager are saved.
            bundle.putInt(STATE_PAGES, mediaContentFragments.size() + 1); // OverView 포함, +1
            LogUtil.INSTANCE.debug(TAG, "saveState: STATE_PAGES: " + (mediaContentFragments.size() + 1));
            // For example, cache keys "2" and "5" with page 2 not added give pageIndex:0=0 and
            // pageIndex:1=5, fragments under page:0 and page:5, and a final STATE_PAGES of 2.
            if (mediaContentFragments.size() > 0) {
                List<Integer> cachedPages = new ArrayList<>();
                cachedPages.add(0);
                for (String key : mediaContentFragments.keys()) {
                    cachedPages.add(Integer.parseInt(key));
                }
                int slot = 0;
                for (int page : cachedPages) {
                    Fragment f = getItemAt(page);
                    if (f == null || !f.isAdded()) {
                        continue;
                    }
                    bundle.putInt(createCacheIndex(slot), page);
                    slot++;
                    mFm.putFragment(bundle, createCacheKey(page), f);
                }
                // The slot count replaces the earlier estimate, because skipped pages take no
                // slot.
                bundle.putInt(STATE_PAGES, slot);
            }
        } catch (Exception e) {
            // On failure the partly filled bundle is still returned.
            LogUtil.INSTANCE.error(TAG, e);
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Parcelable p = null;
        try {
            Bundle bundle = (Bundle) state;
            int pages = bundle.getInt(STATE_PAGES);
            LogUtil.INSTANCE.debug(TAG, "restoreState: pages: " + pages);
            if (pages > 0) {
                for (int i = 0; i < pages; i++) {
                    // saveState stores the page position for slot i in cacheIndex.
                    int cacheIndex = bundle.getInt(createCacheIndex(i));
                    Fragment f = mFm.getFragment(bundle, createCacheKey(cacheIndex));
                    // Page 0 replaces the overview field, and every other page is cached under its
                    // page position.
                    if (cacheIndex == 0) {
                        mMediaContentOverViewFragment = (MediaContentOverViewFragment) f;
                    } else {
                        mediaContentFragments.put(String.valueOf(cacheIndex), (MediaContentListFragment) f);
                    }
                }
            }
            // If anything above throws, p stays null and the base adapter restores from null.
            p = bundle.getParcelable(STATE_SUPER_STATE);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        super.restoreState(p, loader);
    }

    /**
     * Slot key, for example "pageIndex:1" for slot 1; its int value is a page position.
     */
    protected String createCacheIndex(int position) {
        return STATE_PAGE_INDEX_PREFIX + position;
    }

    /**
     * Fragment key by page position, for example "page:5".
     */
    protected String createCacheKey(int position) {
        return STATE_PAGE_KEY_PREFIX + position;
    }

    public void notifyNoticeItem(ContentEntry data) {
        // Passes the notice update to the overview and to each cached list fragment, and does
        // nothing if the overview field is null.
        if (mediaContentFragments != null && mMediaContentOverViewFragment != null) {
            mMediaContentOverViewFragment.notifyNoticeItem();
            for (String key : mediaContentFragments.keys()) {
                MediaContentListFragment mediaContentListFragment = mediaContentFragments.get(key);
                mediaContentListFragment.notifyNoticeItem();
            }
        }
    }

    /**
     * Callback installed on the adapter's fragments; the fragment argument decides whether the
     * removal is also passed to the overview.
     */
    public interface MediaItemRemoveListener {
        void onMediaItemRemoved(Fragment fragment, List<MediaEntry> removedMediaItemList);
    }
}
