/*
 * Shows a folder-by-folder browser of a Google Drive account inside a cloud pager and starts
 * playback of video files together with any matching subtitle. Session state comes from a stored
 * account name and access token. When both are present, the fragment builds a Drive client,
 * fetches a token on a background task, then lists the folder on top of a navigation stack that
 * starts at the root entry. Listings become directory and video entries, are cached in
 * GoogleDriveControler, and are copied into the single list the adapter reads. Tapping a directory
 * pushes it and reloads; tapping a video fetches a same-named .smi or .srt file and starts the
 * player. Logout wipes credentials, stack, subtitles and cache, then shows the login view.
 */
package com.weltabex.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.CloudPagerActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.asynctask.GoogleDriveContentsAsyncTask;
import com.weltabex.asynctask.GoogleDriveTokenAsyncTask;
import com.weltabex.cloud.adapter.GoogleDriveListAdapter;
import com.weltabex.cloud.adapter.GoogleDriveStaggeredAdapter;
import com.weltabex.cloud.controler.GoogleDriveControler;
import com.weltabex.common.BaseMessageListener;
import com.weltabex.common.CategoryGDriveStack;
import com.weltabex.common.Constants;
import com.weltabex.common.EventWatcher;
import com.weltabex.common.FragmentChangeNotifier;
import com.weltabex.common.ResponseCode;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.meterial.SpacesItemDecoration;
import com.weltabex.meterial.SpacesStaggredItemDecoration;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.GoogleDriveContentEntry;
import com.weltabex.model.GoogleDriveFileListEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.DownloadGoogleThread;
import com.weltabex.utils.AnimUtils;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.NetworkStateUtil;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.Util;
import com.weltabex.view.CustomProgressView;

import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.util.Extensions;

/**
 * The hosting activity must be a CloudPagerActivity, because titles and action-bar visibility are
 * set through casts to it. The fragment listens to two singletons, EventWatcher for the logout
 * menu item and FragmentChangeNotifier for pager resume/pause. It registers with both in onCreate
 * and unregisters in onDestroy.
 */
public class GoogleDriveFragment extends MediaBrowserFragment implements FragmentChangeNotifier.onFragmentLifecycle, EventWatcher.CloudOptionMenuItemClickListener{

    private final String TAG = "GoogleDriveFragment";

    /**
     * OAuth2 scope handed to GoogleAccountCredential.usingOAuth2, so the token the token task
     * returns is requested for full Drive access.
     */
    public static final String DRIVE = "https://www.googleapis.com/auth/drive";

    /**
     * Request code used by checkGoogleAccount and by the REQUEST_AUTHORIZATION retry; its result
     * carries the chosen account name back into onActivityResult.
     */
    private final int REQUEST_ACCOUNT_PICKER = 1;
    /**
     * When a result with this code comes back without RESULT_OK, onActivityResult falls back to
     * the account chooser.
     */
    private final int REQUEST_AUTHORIZATION = 2;
    private final int RESULT_STORE_FILE = 3;
    /**
     * Result with this code and a non-OK status reopens the account chooser under the same code,
     * so the chooser keeps reappearing until it returns OK.
     */
    private final int RESULT_LOGOUT = 4;
    private final int RESULT_CANCEL = 0;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RelativeLayout mViewGoogleContents = null;
    private LinearLayout mViewGoogleLoginView = null;
    private RecyclerView mRecyclerView;
    private LinearLayout mListEmptyView;

    /**
     * Only one of the two adapters is ever created, picked by mPagerViewType in onCreateView, so
     * every use of either one is null-checked.
     */
    private GoogleDriveStaggeredAdapter mGoogleDriveStaggeredAdapter = null;
    private GoogleDriveListAdapter mGoogleDriveListAdapter = null;

    /**
     * Both tasks are kept in fields only so onCancelTask can cancel them when the fragment is
     * destroyed.
     */
    private GoogleDriveTokenAsyncTask mGoogleDriveTokenAsyncTask = null;
    private GoogleDriveContentsAsyncTask mGoogleDriveContentsAsyncTask = null;

    /**
     * Navigation stack of folder entries. onCreate and logout both seed it with one entry whose id
     * is ROOT, so a size of 1 means the root listing is shown. Its top entry supplies the folder
     * id to load and the page title when the size is 2 or more.
     */
    private CategoryGDriveStack mCategoryStack = null;
    /**
     * Shared by reference with whichever adapter is active, so it is cleared and refilled in place
     * and never reassigned; replacing the object would leave the adapter showing stale rows.
     */
    private List<ContentEntry> mListItems = new ArrayList<ContentEntry>();
    /**
     * Subtitle entries (.smi/.srt) gathered by convertGDriveFilesToContents or copied back from
     * the controller on a cache hit; downloadSubTitle searches it by title when a video is tapped.
     */
    private List<GoogleDriveContentEntry> mSmiList = new ArrayList<GoogleDriveContentEntry>();

    /**
     * Id of the bottom stack entry; it is passed as the folder id for the first listing after
     * login.
     */
    private final String ROOT = "root";

    /**
     * Static so the client built in loadGoogleDrive is visible to every instance;
     * loadGoogleDriveContents hands it to the contents task, so it must be built before the first
     * uncached listing.
     */
    public static Drive mDrive = null;
    /** The Drive API root URL the fragment's client calls (Drive's own unless a run points it elsewhere). */
    public static String driveRootUrl = Drive.DEFAULT_ROOT_URL;
    /**
     * Loaded from preferences in onCreateView, replaced by each token-task result, and appended as
     * an access_token query parameter to play and subtitle download URLs.
     */
    public String mStrGoogleDriveAccessToken = "";
    /**
     * Drive's folder MIME type; entries whose type equals it are classified as directories.
     */
    private static final String FOLDER = "application/vnd.google-apps.folder";

    /**
     * Read from preferences at view creation and set by the account chooser; blank means logged
     * out for checkSessionVaild, loadGoogleDrive and fillContentGoogleDriveList.
     */
    public String mStrGoogleAccountName = "";

    /**
     * Chooses the list or staggered layout; onCreate pins it to the list type, so the list
     * branches are the ones taken.
     */
    private int mPagerViewType = Constants.MAIN_PAGER_TYPE_LIST_MEDIA;
    private int mNumCategoryDepth = 0;
    /**
     * Span count for the staggered grid, recomputed from the orientation in
     * onConfigurationChanged.
     */
    private int mItemRows = 0;

    private ImageView mImgGoogleLogo;
    private Button mBtnLogin = null;

    private RelativeLayout mCustomProgressContainer = null;
    private CustomProgressView mCustomProgressView = null;

    /**
     * True after onCreateViewSessionAlive and false after onCreateViewSessionExpired; exposed only
     * through isSessionAlive.
     */
    private boolean sessionAlive;

    /**
     * Created lazily by getGoogleAccountCredential and set back to null on logout, so the next
     * login starts from a fresh credential.
     */
    private GoogleAccountCredential mGoogleAccountCredential = null;
    /**
     * Held so onConfigurationChanged can update its span count instead of adding a second
     * decoration; it exists only when the staggered branch ran in onCreateView.
     */
    private SpacesStaggredItemDecoration mSpacesStaggredItemDecoration = null;

    private LinearLayoutManager mLinearLayoutManagerVertical;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManagerVertical;

    /**
     * Puts the pager type into the arguments under "main_pager_type", the key onCreate reads back.
     */
    public static GoogleDriveFragment newInstance(int mainPagerType) {
        GoogleDriveFragment fragment = new GoogleDriveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("main_pager_type", mainPagerType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Because onCreate and logout seed the stack with the root entry, a size of 1 means the root
     * folder is showing; an empty stack also returns true.
     */
    public boolean availablConditionExit(){
        int stackSize = mCategoryStack.size();
        LogUtil.INSTANCE.info("tracernavi", "availablConditionExit > stackSize : " + stackSize);
        // main 디렉터리인 경우에만 true를 반환한다.
        return stackSize <= 1;
    }

    /**
     * Loads the folder entry returned by mCategoryStack.previous() through
     * loadGoogleDriveContents, so a folder already in the controller cache is redrawn without a
     * network call.
     */
    public void onBackPressed(){
        GoogleDriveContentEntry category = mCategoryStack.previous();
        LogUtil.INSTANCE.info("tracernavi", "pop > category : " + category);
        loadGoogleDriveContents(category.getId(), mStrGoogleDriveAccessToken);
    }

    /**
     * Runs before onCreateView, which depends on it: the layout managers must exist before they
     * are attached, and the stack must hold the root entry before onResumeFragment reads its size.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventWatcher.INSTANCE.addCloudOptionMenuItemClickListener(this);
        FragmentChangeNotifier.INSTANCE.addOnFragmentLifecycleListener(GoogleDriveFragment.this);
        mPagerViewType = getArguments().getInt("main_pager_type");

        // 전달받은 값과 관계없이 리스트 타입(0)으로 고정 시킨다.
        mPagerViewType = Constants.MAIN_PAGER_TYPE_LIST_MEDIA;
        LogUtil.INSTANCE.info("lifecycle", "GoogleDriveFragment > onCreate > mPagerViewType : " + mPagerViewType);

        mItemRows = getResources().getInteger(R.integer.media_row_count_portrait);
        mItemRows = Util.getListRowCount(getResources());
        LogUtil.INSTANCE.info("tracerlifecycle", "GoogleDriveFragment > rowCount : " + mItemRows);
        // The grid gets mItemRows columns; onConfigurationChanged builds a new manager instead of
        // changing this one when the row count changes.
        mStaggeredGridLayoutManagerVertical =
                new StaggeredGridLayoutManager(mItemRows, StaggeredGridLayoutManager.VERTICAL);

        mLinearLayoutManagerVertical =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The root entry has only an id and no title, which is why the page title falls back to a
        // string resource until the stack holds two entries.
        mCategoryStack = new CategoryGDriveStack();
        GoogleDriveContentEntry driveInfo = new GoogleDriveContentEntry();
        driveInfo.setId(ROOT);
        mCategoryStack.push(driveInfo);
    }

    /**
     * Only logs; nothing in this class depends on it.
     */
    @Override
    public void display() {
        LogUtil.INSTANCE.info("tracersort","display");
    }

    /**
     * Returns null because the page title is set directly on CloudPagerActivity in
     * onResumeFragment and fillContentGoogleDriveList.
     */
    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void clear() {

    }

    /**
     * Wires the views, reads the saved account and token, attaches the adapter, then calls
     * onResumeFragment with its own class name. That runs the resume path immediately, so a stored
     * session leads straight into loadGoogleDrive without waiting for a pager event.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_drive, container, false);

        //googledrive
        mViewGoogleContents = (RelativeLayout)view.findViewById(R.id.view_google_content);
        mViewGoogleLoginView = (LinearLayout)view.findViewById(R.id.view_google_login);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_list);

        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.primary));
        // Pull-to-refresh only hides the indicator again; it does not reload the folder.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try{
                    mSwipeRefreshLayout.setRefreshing(false);
                }catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        mImgGoogleLogo = (ImageView)view.findViewById(R.id.img_google_logo);

        mBtnLogin = (Button)view.findViewById(R.id.btn_login);
        // The login button starts the account chooser; loading continues in onActivityResult once
        // an account is picked.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    checkGoogleAccount();
                }catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        mListEmptyView = (LinearLayout)view.findViewById(R.id.list_empty_view);

        mCustomProgressContainer = (RelativeLayout)view.findViewById(R.id.custom_progress_container);
        mCustomProgressView = (CustomProgressView)view.findViewById(R.id.custom_progress_view);

        // 초기에 생성할때 preference의 값을 읽어 온다.
        mStrGoogleAccountName = PreferenceUtil.INSTANCE.getGoogleAccount();
        mStrGoogleDriveAccessToken = PreferenceUtil.INSTANCE.getGoogleAccessToken();
        LogUtil.INSTANCE.info("tracergoogledrive","mStrGoogleAccountName : " + mStrGoogleAccountName);

        try{
            // The adapter is given mListItems by reference and mItemClickListener for taps, so
            // later refills of the list only need notifyDataSetChanged.
            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    mRecyclerView.setLayoutManager(mLinearLayoutManagerVertical);
                    mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), true));
                    mRecyclerView.setHasFixedSize(true);

                    mGoogleDriveListAdapter = new GoogleDriveListAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mGoogleDriveListAdapter);
                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManagerVertical);
                    mSpacesStaggredItemDecoration = new SpacesStaggredItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), mItemRows, false);
                    mRecyclerView.addItemDecoration(mSpacesStaggredItemDecoration);
                    mRecyclerView.setHasFixedSize(true);

                    mGoogleDriveStaggeredAdapter = new GoogleDriveStaggeredAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mGoogleDriveStaggeredAdapter);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            LogUtil.INSTANCE.error(TAG,e);
        }

        try{
            // Passing its own simple class name satisfies the tag check in onResumeFragment, so
            // the title update and session check run here too.
            onResumeFragment(getClass().getSimpleName());

            // The controller's cached entries are only logged here; the cache is read for real in
            // loadGoogleDriveContents.
            ArrayList<GoogleDriveContentEntry> googleDriveContentEntries = GoogleDriveControler.INSTANCE.getListContents();
            if (googleDriveContentEntries != null){
                int size = googleDriveContentEntries.size();
                LogUtil.INSTANCE.info("tracergoogledrive","googleDriveContentEntries > size : " + size);

                for (GoogleDriveContentEntry googleDriveEntry : googleDriveContentEntries) {
                    LogUtil.INSTANCE.info("tracergdrivecache", "googleDriveContentEntries > entry title : " + googleDriveEntry.getTitle() + " , entry id : " + googleDriveEntry.getId() + " , entry type : " + googleDriveEntry.getContentType()  + " , folder id : " + googleDriveEntry.getFolderId());
                }
            }

        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }

        AnimUtils.fadeIn(mImgGoogleLogo);
        AnimUtils.fadeIn(mBtnLogin);

        return view;
    }

    /**
     * Rebuilds the layout managers and a fresh adapter over the same mListItems, so the loaded
     * rows survive the orientation change. The list branch reuses the decoration added in
     * onCreateView, which stays attached to the RecyclerView. The staggered branch updates the
     * stored decoration's span count to match the new column count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.INSTANCE.info("tracerlifecycle", "GoogleDriveFragment > onConfigurationChanged > newConfig.orientation : " + newConfig.orientation);
        try{
            int orientation = newConfig.orientation;

            mItemRows = getResources().getInteger(R.integer.media_row_count_portrait);
            // Row count now comes from the new orientation rather than the current resources. For
            // example, if Util returns 3 in landscape, the grid is rebuilt with 3 spans.
            mItemRows = Util.getListRowCount(orientation, getResources());
            LogUtil.INSTANCE.info("tracerlifecycle", "GoogleDriveFragment > rowCount : " + mItemRows + " , mPagerViewType : " + mPagerViewType);

            mStaggeredGridLayoutManagerVertical =
                    new StaggeredGridLayoutManager(mItemRows, StaggeredGridLayoutManager.VERTICAL);

            mLinearLayoutManagerVertical =
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    mRecyclerView.setLayoutManager(mLinearLayoutManagerVertical);
                    mRecyclerView.setHasFixedSize(true);

                    mGoogleDriveListAdapter = new GoogleDriveListAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mGoogleDriveListAdapter);
                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManagerVertical);
                    mRecyclerView.setHasFixedSize(true);

                    // Spacing 을 위해서이다.
                    mSpacesStaggredItemDecoration.setSpanCount(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding),mItemRows);
                    mGoogleDriveStaggeredAdapter = new GoogleDriveStaggeredAdapter(getActivity(), mListItems, mItemClickListener);
                    mRecyclerView.setAdapter(mGoogleDriveStaggeredAdapter);
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Clears the in-memory and stored account and token first, so the closing checkSessionVaild
     * sees blank values and switches to the login view. Clearing GoogleDriveControler makes the
     * next login fetch every folder again rather than showing cached listings. Exceptions here are
     * only printed.
     */
    public void logout() {
        try{
            mStrGoogleAccountName = "";
            mStrGoogleDriveAccessToken = "";
            PreferenceUtil.INSTANCE.setGoogleAccount("");
            PreferenceUtil.INSTANCE.setGoogleAccessToken("");
            mListItems.clear();

            if(mGoogleDriveListAdapter != null)
                mGoogleDriveListAdapter.notifyDataSetChanged();

            if(mGoogleDriveStaggeredAdapter != null)
                mGoogleDriveStaggeredAdapter.notifyDataSetChanged();

            // 스택 초기화 및 1차원 배열 초기화 작업 실시
            mCategoryStack = new CategoryGDriveStack();
            GoogleDriveContentEntry categoryInfo = new GoogleDriveContentEntry();
            categoryInfo.setId(ROOT);
            mCategoryStack.push(categoryInfo);
            mSmiList.clear();
            mGoogleAccountCredential = null;

            GoogleDriveControler.INSTANCE.clear();

            checkSessionVaild();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the view and activity calls propagate, so each caller wraps this in
     * try/catch.
     */
    public void checkSessionVaild() throws Exception {
        LogUtil.INSTANCE.info("tracergoogledrive", "checkSessionVaild > mStrGoogleAccountName : " + mStrGoogleAccountName +
                " , hasAccessToken : " + StringUtils.isNotBlank(mStrGoogleDriveAccessToken));

        // 계정명 또는 토큰 중 하나라도 없으면 세션 만료로 처리한다.
        if((StringUtils.isBlank(mStrGoogleAccountName) || StringUtils.isBlank(mStrGoogleDriveAccessToken))){
            onCreateViewSessionExpired();
        }else{ // 두조건 모두 세션이 유지되는 경우에 아래 로직이 실행된다.
            onCreateViewSessionAlive();
        }
    }

    /**
     * The chooser result comes back through onActivityResult with REQUEST_ACCOUNT_PICKER.
     */
    public void checkGoogleAccount(){
        try{
            startActivityForResult(getGoogleAccountCredential().newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    public boolean isSessionAlive() {
        return sessionAlive;
    }

    /**
     * Uses the application context, so the cached credential does not hold on to the activity; the
     * scope list has the single DRIVE entry.
     */
    public GoogleAccountCredential getGoogleAccountCredential() {
        if (mGoogleAccountCredential == null) {
            mGoogleAccountCredential = GoogleAccountCredential.usingOAuth2(GlobalApplication.getAppContext(), Arrays.asList(DRIVE));
        }

        return mGoogleAccountCredential;
    }

    /**
     * The client uses Android's compatible HTTP transport, the logging Gson factory below and the
     * given credential, whose selected account must already be set. Its root URL is read from
     * driveRootUrl at build time, so that field has to be assigned before loadGoogleDrive runs.
     */
    private Drive getDriveService(GoogleAccountCredential credential) {
        // Gson is used for JSON processing.
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new CustomGsonFactory(), credential).setRootUrl(driveRootUrl).build();
    }

    /**
     * Logs each raw JSON string passed to createJsonParser(String) before delegating to
     * GsonFactory; parsers created from streams or readers go through the parent unchanged.
     */
    class CustomGsonFactory extends GsonFactory {

        @Override
        public JsonParser createJsonParser(String value) {
            LogUtil.INSTANCE.info("tracergsomfactory", "createJsonParser > value : " + value);
            return super.createJsonParser(value);
        }
    }

    /**
     * The visibility check keeps the fade and scale animations from restarting when loads overlap,
     * for example the token step followed immediately by loadGoogleDriveContents.
     */
    public void startRefresh() {
        if (mCustomProgressView != null && mCustomProgressView.getVisibility() != View.VISIBLE) {
            AnimUtils.fadeIn(mCustomProgressContainer, 300);
            AnimUtils.scaleIn(mCustomProgressView);
            mCustomProgressView.startLoading();
        }
    }

    /**
     * Mirrors startRefresh; it does nothing when the progress view is already GONE, so calling it
     * twice in a row is harmless.
     */
    public void stopRefresh() {
        if (mCustomProgressView != null && mCustomProgressView.getVisibility() != View.GONE){
            AnimUtils.fadeOut(mCustomProgressContainer, 300);
            AnimUtils.scaleOut(mCustomProgressView);
            mCustomProgressView.stopLoading();
        }
    }

    /**
     * Acts only when the tag equals this class's simple name; otherwise it ignores the call.
     */
    @Override
    public void onPauseFragment(String currentWidgetTag) {
        if(StringUtils.equals(currentWidgetTag, getClass().getSimpleName())){
            LogUtil.INSTANCE.info("lifecycle" , " googledrive > onPauseFragment > currentWidgetTag : " + currentWidgetTag);
        }
    }

    /**
     * Runs only for its own tag. It sets the page title, then rechecks the session. A live session
     * reaches loadGoogleDrive, which returns early when mListItems already has rows, so repeated
     * resumes do not fetch again.
     */
    @Override
    public void onResumeFragment(String currentWidgetTag) {
        if(StringUtils.equals(currentWidgetTag, getClass().getSimpleName())){
            LogUtil.INSTANCE.info("lifecycle" , " googledrive > onResumeFragment > currentWidgetTag : " + currentWidgetTag);

            try{
                CloudPagerActivity cloudPagerActivity = (CloudPagerActivity)getActivity();
                if(cloudPagerActivity != null){
                    // A stack of 2 or more means a subfolder is open, so its title is shown; at
                    // the root, the fixed string resource is shown.
                    if(mCategoryStack.size() >= 2){
                        ((CloudPagerActivity)getActivity()).setPageTitle(mCategoryStack.get().getTitle(), Constants.CLOUD_TAB_GOOGLE_DRIVE);
                    }else{
                        ((CloudPagerActivity)getActivity()).setPageTitle(getString(R.string.network_google), Constants.CLOUD_TAB_GOOGLE_DRIVE);
                    }
                }
                checkSessionVaild();
            }catch (Exception e){
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    /**
     * Shows the content view and the cloud action bar, sets the flag, then starts loading. It
     * requires the host to be a CloudPagerActivity, otherwise the cast throws to the caller.
     */
    private void onCreateViewSessionAlive() throws Exception{
        mViewGoogleContents.setVisibility(View.VISIBLE);
        mViewGoogleLoginView.setVisibility(View.GONE);

        CloudPagerActivity activity = (CloudPagerActivity)getActivity();
        activity.setVisibleCloudActionBar(Constants.CLOUD_TAB_GOOGLE_DRIVE, true);

        sessionAlive = true;
        loadGoogleDrive();
    }

    /**
     * Shows the login view and hides the cloud action bar; it leaves mListItems and the stack
     * untouched.
     */
    private void onCreateViewSessionExpired() throws Exception {
        mViewGoogleLoginView.setVisibility(View.VISIBLE);
        mViewGoogleContents.setVisibility(View.GONE);

        CloudPagerActivity activity = (CloudPagerActivity)getActivity();
        activity.setVisibleCloudActionBar(Constants.CLOUD_TAB_GOOGLE_DRIVE, false);

        sessionAlive = false;
    }

    /**
     * Proceeds only when an account name is known and nothing is listed yet. The account is set on
     * the credential and mDrive is rebuilt before the token task starts, because the contents task
     * later uses mDrive. The callback stores the new token in the field and in preferences, then
     * lists the folder on top of the stack, which is the root right after login.
     */
    public void loadGoogleDrive(){
        if ((!(StringUtils.isBlank(mStrGoogleAccountName))) && (mListItems.size() <= 0)) {
            startRefresh();
            try {
                getGoogleAccountCredential().setSelectedAccountName(mStrGoogleAccountName);
                mDrive = getDriveService(getGoogleAccountCredential());
                if (null != mGoogleAccountCredential) {
                    LogUtil.INSTANCE.info("tracergoogledrive", "loadGoogleDrive > null != mGoogleAccountCredential > mStrGoogleAccountName : " + mStrGoogleAccountName);
                } else {
                    LogUtil.INSTANCE.info("tracergoogledrive", "loadGoogleDrive > null == mGoogleAccountCredential");
                }

                mGoogleDriveTokenAsyncTask = new GoogleDriveTokenAsyncTask(getActivity(), this, getGoogleAccountCredential(), new BaseMessageListener() {
                    @Override
                    public void onResult(ResponseEntry resultEntry) {
                        if (null != resultEntry) {
                            try {
                                // 토큰 정보를 얻는다.
                                mStrGoogleDriveAccessToken = resultEntry.getResultContents();
                                GoogleDriveContentEntry driveInfo = mCategoryStack.get();

                                PreferenceUtil.INSTANCE.setGoogleAccessToken(mStrGoogleDriveAccessToken);
                                LogUtil.INSTANCE.info("tracergoogledrive", "loadGoogleDriveToken > hasToken : " + StringUtils.isNotBlank(mStrGoogleDriveAccessToken) + ", categoryId : " + driveInfo + " , mCategoryStack size : " + mCategoryStack.size());

                                // A blank token makes checkSessionVaild choose the expired view,
                                // since the token is one of its two conditions; the spinner is
                                // stopped here because no listing follows.
                                if (StringUtils.isNotBlank(mStrGoogleDriveAccessToken)) {
                                    // 구글 드라이브 컨텐츠를 조회하는 부분
                                    loadGoogleDriveContents(driveInfo.getId(), mStrGoogleDriveAccessToken);
                                } else {
                                    checkSessionVaild();
                                    stopRefresh();
                                }
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error(TAG, e);
                                stopRefresh();
                            }
                        }
                    }
                });

                // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
                // executor, so the thread pool is requested to keep this task from queueing behind
                // unrelated ones.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    mGoogleDriveTokenAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    mGoogleDriveTokenAsyncTask.execute();

            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    /**
     * Starts the spinner, then serves the folder from GoogleDriveControler when it has at least
     * one cached entry; a folder cached as empty is fetched again. On a hit, mSmiList is replaced
     * with the controller's subtitle list. On a miss, the contents task lists folderId with
     * mDrive, and the callback converts, caches and shows the result. The token only goes into
     * each entry's play URL.
     */
    public void loadGoogleDriveContents(final String folderId, final String token){
        startRefresh();

        List<GoogleDriveContentEntry> cachedGoogleDriveEntries = GoogleDriveControler.INSTANCE.getListContentByFolderId(folderId);
        if(cachedGoogleDriveEntries != null && cachedGoogleDriveEntries.size() > 0 ){
            fillContentGoogleDriveList(cachedGoogleDriveEntries);
            mSmiList.clear();
            mSmiList.addAll(GoogleDriveControler.INSTANCE.getListSubtitle());
        }else{
            mGoogleDriveContentsAsyncTask = new GoogleDriveContentsAsyncTask(getActivity(), mDrive, new BaseMessageListener() {
                @Override
                public void onResult(ResponseEntry resultEntry) {
                    try {
                        // Any other result code stops the spinner and leaves the previous listing
                        // on screen.
                        if (null != resultEntry && resultEntry.getResultCode() == ResponseCode.SUCCESS_CODE) {
                            GoogleDriveFileListEntry googleDriveFileListEntry = (GoogleDriveFileListEntry) resultEntry.getResultBaseMessage();
                            List<GoogleDriveContentEntry> listContents = convertGDriveFilesToContents(folderId, googleDriveFileListEntry, token);

                            // 값을 모두 설정한 다음에 Controler에 값을 넣어준다.
                            GoogleDriveControler.INSTANCE.generateListContents(listContents);

                            // 자막 리스트도 Controler에 넣어준다.
                            GoogleDriveControler.INSTANCE.generateListSubtitle(mSmiList);

                            // viewholder 바인드
                            fillContentGoogleDriveList(listContents);
                        } else {
                            stopRefresh();
                        }
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
            });

            // folderId is the task's single parameter; it uses the same executor choice as the
            // token task.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                mGoogleDriveContentsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderId);
            else
                mGoogleDriveContentsAsyncTask.execute(folderId);
        }
    }

    /**
     * Builds one entry per Drive file, then returns directories followed by videos, each kept in
     * API order. Every other file, subtitles included, is dropped from the result; subtitles are
     * kept only in mSmiList. For example, files [clip.mp4, Sub (folder), clip.smi, notes.txt] give
     * [Sub, clip.mp4] when ".mp4" is in Extensions.VIDEO, and clip.smi is added to mSmiList. If
     * anything throws, the empty list is returned, since the lists are merged only after the loop.
     */
    private List<GoogleDriveContentEntry> convertGDriveFilesToContents(String folderId, GoogleDriveFileListEntry googleDriveFileListEntry, String token) {
        List<GoogleDriveContentEntry> contents = new ArrayList<>();
        List<GoogleDriveContentEntry> videoFiles = new ArrayList<>();
        List<GoogleDriveContentEntry> directorys = new ArrayList<>();

        try{
            List<File> files = googleDriveFileListEntry.getGoogleDriveFileList();
            LogUtil.INSTANCE.info("tracergoogledrive", "extractDirectOnGoogleDrive > file size : " + files.size());

            for (File file: files) {
                GoogleDriveContentEntry contentEntry = new GoogleDriveContentEntry();

                String title = file.getTitle();
                String type = file.getMimeType();
                String id = file.getId();
                String downUrl = file.getDownloadUrl();
                String iconLink = file.getIconLink();
                String thumbnailLink = file.getThumbnailLink();

                LogUtil.INSTANCE.info("tracergoogledrive", "extractDirectOnGoogleDrive > title : " + title +
                        ", type : " + type +
                        ", id : " + id +
                        ", downUrl : " + downUrl +
                        ", iconLink : " + iconLink +
                        ", thumbnailLink : " + thumbnailLink);

                // set meta datas
                contentEntry.setTitle(title);
                contentEntry.setType(type);
                contentEntry.setId(id);
                contentEntry.setFolderId(folderId);
                contentEntry.setDownUrl(downUrl);
                // The token is joined with "&", so this relies on the download URL already
                // carrying a query string.
                contentEntry.setPlayUrl(downUrl + "&access_token=" + token);
                contentEntry.setSize(file.getFileSize());

                // Falls back to the file-type icon when Drive gives no thumbnail.
                if(StringUtils.isBlank(thumbnailLink)){
                    contentEntry.setThumbUrl(iconLink);
                }else{
                    contentEntry.setThumbUrl(thumbnailLink);
                }

                // check if it is a media file or not
                String fileExt = "."+file.getFileExtension();
                boolean mediaValue = Extensions.VIDEO.contains(fileExt);
                boolean smiValue = Extensions.SUBTITLES.contains(fileExt);

                LogUtil.INSTANCE.info("GoogleDriveFragment","extractDirectOnGoogleDrive > mediaValue : " + mediaValue + ", smiValue : " + smiValue + ", fileExt : " + fileExt);
                // smi list collect all
                if(fileExt.toLowerCase().equals(".smi") || fileExt.toLowerCase().equals(".srt")){
                    LogUtil.INSTANCE.info("tracergooglesubtitle", "contentEntry > getDownUrl : " + contentEntry.getDownUrl());
                    mSmiList.add(contentEntry);
                }

                // Marks the subtitle entry itself; only mSmiList is searched by title when a video
                // is played.
                if(StringUtils.equals(fileExt.toLowerCase(), ".smi") || StringUtils.equals(fileExt.toLowerCase(), ".srt")) {
                    contentEntry.setHasSmi(true);
                }

                // set type
                if(StringUtils.equals(type, FOLDER)) {
                    LogUtil.INSTANCE.info("tracergoogledrive", "directory > contentEntry title : " + contentEntry.getTitle() + " , type : " + type + ", GoogleDriveContentEntry.ContentType.DIRECTORY.getType() : " + GoogleDriveContentEntry.ContentType.DIRECTORY.getType());
                    contentEntry.setContentType(GoogleDriveContentEntry.ContentType.DIRECTORY.getType());
                    directorys.add(contentEntry);
                } else if(mediaValue) {
                    // video type관련
                    LogUtil.INSTANCE.info("tracergoogledrive", "file > contentEntry title : " + contentEntry.getTitle() + " , type : " + type + ", mediaValue : " + mediaValue + " , GoogleDriveContentEntry.ContentType.VIDEO.getType()) : " +  GoogleDriveContentEntry.ContentType.VIDEO.getType());
                    contentEntry.setContentType(GoogleDriveContentEntry.ContentType.VIDEO.getType());
                    videoFiles.add(contentEntry);
                }

            }

            // directory and files
            contents.addAll(directorys);
            contents.addAll(videoFiles);

        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }

        return contents;
    }

    /**
     * Replaces the shared list's contents in place, refreshes the title from the stack and
     * notifies the active adapter. It also re-derives which view and action bar to show from the
     * account name. The finally block hides the spinner even when a cast or view call throws.
     */
    void fillContentGoogleDriveList(List<GoogleDriveContentEntry> listContents) {
        if(mListItems != null){
            mListItems.clear();
        }

        try {
            if(mCategoryStack.size() >= 2){
                ((CloudPagerActivity)getActivity()).setPageTitle(mCategoryStack.get().getTitle(), Constants.CLOUD_TAB_GOOGLE_DRIVE);
            }else{
                ((CloudPagerActivity)getActivity()).setPageTitle(getString(R.string.network_google), Constants.CLOUD_TAB_GOOGLE_DRIVE);
            }

            mListItems.addAll(listContents);

            if(null != mGoogleDriveListAdapter)
                mGoogleDriveListAdapter.notifyDataSetChanged();

            if(null != mGoogleDriveStaggeredAdapter)
                mGoogleDriveStaggeredAdapter.notifyDataSetChanged();

            // The cloud action bar is shown only when an account name is present.
            boolean logoutVisible = false;
            if(StringUtils.isBlank(mStrGoogleAccountName)){
                mViewGoogleLoginView.setVisibility(View.VISIBLE);
                mViewGoogleContents.setVisibility(View.GONE);
            }else{
                mViewGoogleContents.setVisibility(View.VISIBLE);
                mViewGoogleLoginView.setVisibility(View.GONE);
                logoutVisible = true;
            }

            ((CloudPagerActivity)getActivity()).setVisibleCloudActionBar(Constants.CLOUD_TAB_GOOGLE_DRIVE, logoutVisible);
            LogUtil.INSTANCE.info("tracergoogledrive", "loadGoogleDriveContents > mListItems size : " + mListItems.size() + " , mCategoryStack size : " + mCategoryStack.size());

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG,e);
        }finally {
            stopRefresh();
        }
    }

    /**
     * Maps the tapped view to its adapter position and reads the entry at that index in
     * mListItems. A view no longer bound gives position -1, and the resulting exception is caught
     * and logged.
     */
    public MediaItemClickListener mItemClickListener = new MediaItemClickListener() {
        @Override
        public void onItemClick(final View view) {
            try{
                int position = mRecyclerView.getChildAdapterPosition(view);
                LogUtil.INSTANCE.info(TAG, "MediaItemClickListener > position : " + position);


                final GoogleDriveContentEntry detailInfo = (GoogleDriveContentEntry)mListItems.get(position);

                String id = detailInfo.getId();
                String path = detailInfo.getDownUrl();
                String title = detailInfo.getTitle();
                String contentType = detailInfo.getContentType();

                LogUtil.INSTANCE.info("tracergoogledrive","MediaItemClickListener > path : " + path + ", title : " + title + ", id : " + id);
                LogUtil.INSTANCE.info("tracergoogledrive","MediaItemClickListener > contentType : " + contentType);

                // A BACK entry behaves like onBackPressed, loading whatever entry previous()
                // returns.
                if(StringUtils.equals(contentType, GoogleDriveContentEntry.ContentType.BACK.getType())){
                    GoogleDriveContentEntry category = mCategoryStack.previous();
                    LogUtil.INSTANCE.info("tracergoogledrive", "pop > category : " + category);
                    loadGoogleDriveContents(category.getId(), mStrGoogleDriveAccessToken);
                }else if(StringUtils.equals(contentType, GoogleDriveContentEntry.ContentType.DIRECTORY.getType())){
                    // The push must come before the load, because fillContentGoogleDriveList takes
                    // the page title from the stack's top entry.
                    mCategoryStack.push(detailInfo);
                    loadGoogleDriveContents(id , mStrGoogleDriveAccessToken);
                }else{
                    // 파일 타입처리를 해준다.
                    downloadSubTitle(detailInfo);
                }

                LogUtil.INSTANCE.info("tracergoogledrive", "MediaItemClickListener >  mCategoryStack size : " + mCategoryStack.size());
            }catch (Exception e){
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
    };

    /**
     * Derives the video's base name and compares it with each subtitle title, both NFC-normalized
     * so composed and decomposed forms of the same name compare equal. For example, "Movie.mp4"
     * gives "Movie", and the loop looks for "Movie.smi" or "Movie.srt". Every match starts a
     * background download, and the last match decides the subtitle path passed to the player.
     * Playback starts without waiting for those downloads to finish.
     */
    private void downloadSubTitle(GoogleDriveContentEntry contentEntry) {
        try {
            String folderId = contentEntry.getId();
            String directory = contentEntry.getDirectory();
            String path = contentEntry.getDownUrl();
            String streamUrl = path + "&access_token=" + mStrGoogleDriveAccessToken;
            String title = contentEntry.getTitle();

            String videoTitle = StringUtils.substring(title, 0, StringUtils.lastIndexOf(title, "."));
            String _smiSubTitle =  Normalizer.normalize(videoTitle + "." + "smi", Normalizer.Form.NFC);
            String _srtSubTitle =  Normalizer.normalize(videoTitle + "." + "srt", Normalizer.Form.NFC);
            String subtitle = "";
            // Subtitle files are written into the directory path that
            // FileUtil.makeSubtitleDirectory returns.
            String subtitleDirectoryPath = FileUtil.INSTANCE.makeSubtitleDirectory();

            LogUtil.INSTANCE.info("tracergoogledrive", "previousPlayVideoHandler > subtitleDirectoryPath : " + subtitleDirectoryPath +
                    " ,_smiSubTitle: " + _smiSubTitle +
                    " ,videoTitle: " + videoTitle +
                    " ,mSmiList.size(): " + mSmiList.size());

            // smi, srt download
            for(int i = 0; i < mSmiList.size(); i++) {
                String exSub = Normalizer.normalize(mSmiList.get(i).getTitle(),Normalizer.Form.NFC);
                String smilistDownUrl = mSmiList.get(i).getDownUrl();

                LogUtil.INSTANCE.info("tracergoogledrive", "smilistDownUrl : " + smilistDownUrl + " ,exSub: " + exSub + " ,_smiSubTitle: " + _smiSubTitle);

                if(StringUtils.equals(exSub, _smiSubTitle)){ // Equal smi
                    LogUtil.INSTANCE.info("GoogleDriveFragment", _smiSubTitle + " " + "자막있음" + " " + exSub);
                    subtitle = subtitleDirectoryPath + "/" + toLocalFileName(_smiSubTitle);
                    downloadSubtitle(smilistDownUrl, subtitle);
                }else if(StringUtils.equals(exSub, _srtSubTitle)){ // Equal srt
                    LogUtil.INSTANCE.info("GoogleDriveFragment", _srtSubTitle + " " + "자막있음" + " " + exSub);
                    // An .srt match is saved under a .smi name. For example, "Movie.srt" is
                    // written to <dir>/Movie.smi, so one local name serves both formats.
                    subtitle = subtitleDirectoryPath + "/" + toLocalFileName(_srtSubTitle);
                    subtitle = subtitle.substring(0, subtitle.lastIndexOf(".")) + ".smi";
                    downloadSubtitle(smilistDownUrl, subtitle);
                }

                LogUtil.INSTANCE.info("tracergoogledrive", "downUrl : " + smilistDownUrl);
                LogUtil.INSTANCE.info("tracergoogledrive", "subtitle : " + subtitle);
            }

            ArrayList<String> folderIdList= null;

            // When isNetworkAvailable returns true, playback starts at once; otherwise a confirm
            // dialog is shown first, and its OK button starts the same stream.
            if( NetworkStateUtil.INSTANCE.isNetworkAvailable() ){
                LogUtil.INSTANCE.info("tracergoogledrive", "path : " + path +
                        " , videoTitle : " + videoTitle +
                        " , subtitle : " + subtitle +
                        " , depthNum : " + 0 +
                        " , folderId : " + folderId +
                        " , folderIdList : " + folderIdList);

                // Playback starts only when the inherited mService is non-null; its media queue is
                // cleared first. The subtitle argument is an empty string when no match was found.
                if(mService != null){
                    mService.clearMedia();
                    VideoPlayerActivity.startGoogleDrive(getActivity(), Uri.parse(streamUrl), videoTitle, true, 0, subtitle);
                }
            }else{
                // The anonymous listener can capture only effectively final locals, and subtitle
                // is reassigned in the loop, so a final copy is made.
                final String resultSubtitle = subtitle;
                final CommonDialog confirm = new CommonDialog(getActivity());
                confirm.setTitle(getString(R.string.app_name));
                confirm.setContent(getString(R.string.connect_video_data_alert));
                confirm.setInvertColor(true);
                confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                        if(mService != null){
                            mService.clearMedia();
                            VideoPlayerActivity.startGoogleDrive(getActivity(), Uri.parse(streamUrl), videoTitle, true, 0, resultSubtitle);
                        }
                        confirm.dismiss();
                    }
                });
                confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                        confirm.dismiss();
                    }
                });

                confirm.show();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }

    /**
     * Replaces each '/' and '\' with '_' so a Drive title cannot add path segments. For example,
     * "A/B.smi" becomes "A_B.smi".
     */
    private static String toLocalFileName(String name) {
        return StringUtils.replaceChars(name, "/\\", "__");
    }

    /**
     * Returns early on a blank URL or a null target path. Otherwise it appends the current token,
     * encodes only spaces as %20, and starts a DownloadGoogleThread without waiting for it. For
     * example, "...?id=a b" becomes "...?id=a%20b&access_token=<token>".
     */
    private void downloadSubtitle(String downUrl, String subtitleFilePath) {
        if(StringUtils.isBlank(downUrl)) return;
        DownloadGoogleThread dt;
        try{
            if(subtitleFilePath == null) return;
            String downloadUrl = StringUtils.replace(downUrl + "&access_token=" + mStrGoogleDriveAccessToken, " ", "%20");
            LogUtil.INSTANCE.info("tracergoogledrive", "downloadSubtitle > subtitleFilePath : " + subtitleFilePath);
            dt = new DownloadGoogleThread(downloadUrl, subtitleFilePath);
            dt.start();
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * The account picker with OK, and request code 1001 with OK, both store the account and call
     * loadGoogleDrive, which builds the client and fetches a token. REQUEST_AUTHORIZATION and
     * RESULT_LOGOUT without OK send the user back to the account chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.INSTANCE.info("tracergoogledrive", "onActivityResult > requestCode : " + requestCode + ", resultCode : " + resultCode);

        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                try {
                    // A result that is cancelled or has no extras leaves the stored account as it
                    // was.
                    if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                        mStrGoogleAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        LogUtil.INSTANCE.info(TAG, "onActivityResult > mStrGoogleAccountName : " + mStrGoogleAccountName);

                        if (StringUtils.isNotBlank(mStrGoogleAccountName)) {
                            PreferenceUtil.INSTANCE.setGoogleAccount(mStrGoogleAccountName);
                            loadGoogleDrive();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode != Activity.RESULT_OK) {
                    try {
                        startActivityForResult(getGoogleAccountCredential().newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
                    } catch (Exception e) {
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                }
                break;
            case 1001:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (StringUtils.isNotBlank(mStrGoogleAccountName)) {
                            PreferenceUtil.INSTANCE.setGoogleAccount(mStrGoogleAccountName);
                            loadGoogleDrive();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
                break;
            case RESULT_LOGOUT:
                try{
                    if (resultCode != Activity.RESULT_OK) {
                        startActivityForResult(getGoogleAccountCredential().newChooseAccountIntent(), RESULT_LOGOUT);
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type 0 with position 0 is acted on, and it triggers logout; every other combination is
     * ignored.
     */
    @Override
    public void onCloudOptionMenuItemClick(int type, int position) {
        if(type == 0){
            LogUtil.INSTANCE.info(TAG, "onCloudOptionMenuItemClick > type : " + type + " , position : " + position);
            switch (position) {
                case 0:
                    try{
                        logout();
                    }catch(Exception e){
                        LogUtil.INSTANCE.error(TAG, e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unregistering from the two singletons stops them from calling back into a destroyed
     * fragment, and onCancelTask stops any listing still in flight.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventWatcher.INSTANCE.removeCloudOptionMenuItemClickListener(this);
        FragmentChangeNotifier.INSTANCE.removeOnFragmentLifecycleListener(GoogleDriveFragment.this);

        onCancelTask();
    }

    /**
     * Only tasks in the RUNNING state are cancelled, with thread interruption allowed. Pending or
     * finished tasks are left as they are, and a cancelled task's field is cleared.
     */
    public void onCancelTask(){
        if(mGoogleDriveTokenAsyncTask != null && mGoogleDriveTokenAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            mGoogleDriveTokenAsyncTask.cancel(true);
            mGoogleDriveTokenAsyncTask = null;
        }

        if(mGoogleDriveContentsAsyncTask != null && mGoogleDriveContentsAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            mGoogleDriveContentsAsyncTask.cancel(true);
            mGoogleDriveContentsAsyncTask = null;
        }
    }
}
