/*
 * Backs a pager holding at most one page, a directory content list fragment created in the
 * constructor. That fragment starts in the current directory only when the name matches a listed
 * category's directory, and is otherwise given null. Every getItem call returns the same fragment,
 * and the title is either a resource string for the root directory or the directory name itself.
 * Edit-mode, select-all, removal, reorder and back-press calls are forwarded to the fragment. The
 * edit flag is cached from the fragment's own answer, so select-all and removal run only while
 * that flag is true.
 */
package com.weltabex.meterial;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltabex.R;
import com.weltabex.fragment.MediaContentListDirectoryFragment;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.MediaCategoryEntry;

import java.util.List;

public class MediaGroupPagerSlidingAdapter extends FragmentStatePagerAdapter {
	private final String TAG = "MediaGroupPagerSlidingAdapter";
	
	private Context context = null;
	
	private List<MediaCategoryEntry> mediaCategoryEntries = null;
	private MediaContentListDirectoryFragment mMediaContentListDirectoryFragment = null;
	/**
	 * Holds the result of the last setEditMode call; false until updateFragmentEditMode runs.
	 */
	private boolean mEditMode;
	
	public MediaGroupPagerSlidingAdapter(Context context, FragmentManager fm, final List<MediaCategoryEntry> listData, int position, String currentDirectoryName) {
		super(fm);
		
		this.context = context;
		this.mediaCategoryEntries = listData;
		
		// listData must be non-null, because this size() call sits outside the try and a null list
		// throws from the constructor.
		LogUtil.INSTANCE.info(TAG, "createFragment > mediaCategoryEntries size : " + mediaCategoryEntries.size());
		
		// If building the fragment throws, the error is logged, the field stays null and getCount
		// reports zero pages.
		try {
			// The field is still null at this point in the constructor, so this block runs once
			// per adapter.
			if (mMediaContentListDirectoryFragment == null) {
				// Keep the current directory only if it is still one of the listed categories.
				String targetDirectoryStr = null;
				if (currentDirectoryName != null) {
					for (MediaCategoryEntry mediaCategoryEntry : listData) {
						// A category whose getDirectory returns null throws here; the catch logs
						// it and no fragment is created.
						if (mediaCategoryEntry.getDirectory().equals(currentDirectoryName)) {
							targetDirectoryStr = currentDirectoryName;
							break;
						}
					}
				}
				mMediaContentListDirectoryFragment = MediaContentListDirectoryFragment.newInstance(targetDirectoryStr); 
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}
	
	public void refleshContentsOnFragment() throws Exception {
		LogUtil.INSTANCE.info(TAG, "refleshContentsOnFragment > mediaCategoryEntries size : " + mediaCategoryEntries.size());
	}
	
	public void updateFragmentForOrder() throws Exception {
		LogUtil.INSTANCE.info(TAG, "updateFragmentForOrder > mediaCategoryEntries size : " + mediaCategoryEntries.size());
		
		// Requires the fragment built in the constructor, and passes true to its content refresh.
		mMediaContentListDirectoryFragment.refleshContents(true);
	}
	
	public boolean availablConditionExit() {	
		return mMediaContentListDirectoryFragment.availablConditionExit();
	}
	
	public void onBackPressed() {
		mMediaContentListDirectoryFragment.onBackPressed();
	}
	
	public boolean updateFragmentEditMode(boolean isEditMode) throws Exception {
		LogUtil.INSTANCE.info("editlogsort", "updateFragmentForOrder > mediaCategoryEntries size : " + mediaCategoryEntries.size());
		// The stored flag is whatever the fragment returns, which may differ from the requested
		// value, and it gates the select-all and removal calls below.
		mEditMode = mMediaContentListDirectoryFragment.setEditMode(isEditMode);
		return mEditMode;
	}
	
	public void updateFragmentEditModeAllCheck(int position, boolean isAllCheck) throws Exception {
		LogUtil.INSTANCE.info("editlogsort", "updateFragmentEditModeAllCheck > page: " + position + " ,mEditMode: " + mEditMode);
		// Outside edit mode the select-all request is ignored without error.
		if (mEditMode) {
			mMediaContentListDirectoryFragment.setEditModeAllChecked(isAllCheck);
		}
	}
	
	public void updateFragmentEditModeRemoveConfirm() throws Exception {
		LogUtil.INSTANCE.info("editlogsort", "updateFragmentEditModeAllCheck > mEditMode: " + mEditMode);
		// Removal proceeds only while the cached edit flag is true.
		if (mEditMode) {
			mMediaContentListDirectoryFragment.removeMedia();
		}
	}
	
	public boolean isEditMode() {
		return mEditMode;
	}

	@Override
	public Fragment getItem(int position) {
		LogUtil.INSTANCE.info(TAG, "MainPagerSlidingAdapter > getItem position: " + position);
		
		// The position is ignored; since getCount is at most 1, the pager only requests position
		// 0.
		return mMediaContentListDirectoryFragment;
	}

	@Override
	public int getCount() {		
		// Zero pages when fragment creation failed in the constructor, otherwise exactly one.
		return mMediaContentListDirectoryFragment == null ? 0 : 1;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		
		try {
			if (mMediaContentListDirectoryFragment != null) {
				// The literal "root" directory gets the folder label from resources instead of its
				// raw name; with no fragment the title stays empty.
				if ("root".equals(mMediaContentListDirectoryFragment.getDirectoryName())) {
					title = context.getResources().getString(R.string.display_folder);
				} else {
					title = mMediaContentListDirectoryFragment.getDirectoryName();
				}
			}
			
			LogUtil.INSTANCE.info(TAG, "MainPagerSlidingAdapter > getPageTitle > title : " + title + ", position : " + position);
		} catch(Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		
		return title;
	}
	
	/**
	 * The entry argument is not passed on: only the fragment's no-argument notifyNoticeItem is
	 * called, and nothing happens without a fragment.
	 */
	public void notifyNoticeItem(ContentEntry contentEntry) {
		if (mMediaContentListDirectoryFragment != null) {
			mMediaContentListDirectoryFragment.notifyNoticeItem();
		}
	}
}
