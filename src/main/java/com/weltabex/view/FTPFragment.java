/*
 * Browses folders on a fixed FTP server. setViews builds two pull-to-refresh lists: a server list
 * that setFTPData fills with one entry, and a content list of FTPFile items. Tapping the server
 * entry runs ServerXmlTask, which opens a new FTPClient, logs in, resets the path and lists the
 * root. Tapping a directory appends its name to arr_path and runs ContentXmlTask, which lists the
 * joined path on the client that ServerXmlTask connected. Both tasks list files in the background
 * and fill cAdapter in onPostExecute, which swaps the server panel for the content panel.
 */
package com.weltabex.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltabex.R;
import com.weltabex.adapter.FTPContentListAdapter;
import com.weltabex.adapter.FTPServerListAdapter;
import com.weltabex.common.CustomProgressbar;
import com.weltabex.GlobalApplication;
import com.weltabex.common.ui.ListViewSwipeGesture;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.model.FTPServerEntry;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPFragment extends Fragment {

	private static final String TAG = FTPFragment.class.getName();
	private GlobalApplication mApp;
	public CustomProgressbar mProgress;

	//Dialog
	private CommonDialog mCommonDialog;

	private String				mCallFrom;
	
	private String				mUrl;
	private Handler				mHandler;

	private PullToRefreshListView mPTRListViewServer, mPTRListViewContent;

	private LinearLayout ll_server;
	private LinearLayout ll_folder_empty;
	private FrameLayout ll_content;

	private FTPServerListAdapter sAdapter;
	private FTPContentListAdapter cAdapter;

	/**
	 * The client is replaced on every server tap, reused for each folder listing, and disconnected
	 * in onDestroy.
	 */
	FTPClient client = null;

	/** The FTP server the screen lists (a test points it at a stand-in server). */
	static String ftpServerIp = "203.0.113.10";
	static String ftpServerPort = "7777";
	
	/**
	 * Folder names below the root, in order. For example, [a, b] makes ContentXmlTask list
	 * "/a/b/".
	 */
	public ArrayList<String> arr_path = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mApp = (GlobalApplication) getActivity().getApplication();
		mProgress = new CustomProgressbar(getActivity());
		mProgress.setCanceledOnTouchOutside(false);
		super.onCreateView(inflater, container, savedInstanceState);
		View view  = inflater.inflate(R.layout.layout_ftp, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();

		setViews();
	}

	private void setViews() {

		//Dialog
		mCommonDialog = new CommonDialog(getActivity());
		mCommonDialog.setInvertColor(false);
		mCommonDialog.setTitle(null);
		mCommonDialog.setProgress(true);
		mCommonDialog.setCanceledOnTouchOutside(false);

		ll_server = (LinearLayout) getView().findViewById(R.id.ll_server);
		ll_content = (FrameLayout) getView().findViewById(R.id.ll_content);

		sAdapter = new FTPServerListAdapter(getActivity());

		mPTRListViewServer = (PullToRefreshListView) getView().findViewById(R.id.list_ftp_server);
		
		
		final ListView actListViewServer = mPTRListViewServer.getRefreshableView();
		
		// Both refresh listeners only end the pull animation after 500 ms; they reload nothing.
		mPTRListViewServer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()  
		   {  
		     @Override  
		     public void onRefresh(final PullToRefreshBase refreshView)  
		     {  
		       mHandler.postDelayed(new Runnable()  
		       {  
		         @Override  
		         public void run()  
		         {  
		           refreshView.onRefreshComplete();  
		         }  
		       }, 500);  
		     }  
		   });

		 
		// The adapter is attached in a post, so it is set on a later pass of the UI thread instead
		// of inside setViews.
		actListViewServer.post(new Runnable() {			
			@Override
			public void run() {
				actListViewServer.setAdapter(sAdapter);
			}
		});

		// Taps on the server list reach OnClickListView through this gesture listener, not through
		// an item click listener.
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(actListViewServer, swipeListener, getActivity());
		touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
		actListViewServer.setOnTouchListener(touchListener);
		
		cAdapter = new FTPContentListAdapter(getActivity());

		mPTRListViewContent = (PullToRefreshListView) getView().findViewById(R.id.list_ftp_content);
		
		final ListView actListViewContent = mPTRListViewContent.getRefreshableView();
		actListViewContent.post(new Runnable() {			
			@Override
			public void run() {
				actListViewContent.setAdapter(cAdapter);
			}
		});
		
		mPTRListViewContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()  
		   {  
		     @Override  
		     public void onRefresh(final PullToRefreshBase refreshView)  
		     {  
		       mHandler.postDelayed(new Runnable()  
		       {  
		         @Override  
		         public void run()  
		         {  
		           refreshView.onRefreshComplete();  
		         }  
		       }, 500);  
		     }  
		   });
		
		actListViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Subtracting one turns the list position into the adapter index, so position 1 is
				// the first file.
				FTPFile f = cAdapter.arSrc.get(position-1);
				
				// Only directories react to a tap. The name is added before the task runs, and the
				// task removes it if listing fails.
				if(f.getType() == FTPFile.DIRECTORY_TYPE){

					ContentXmlTask task = new ContentXmlTask();
					arr_path.add(f.getName());
					task.execute();
				}
			}
		});
		
		setFTPData();
		
	}
	
	/**
	 * Shows the server panel and adds one entry built from the static address and port; each call
	 * adds another entry.
	 */
	private void setFTPData(){
		ll_server.setVisibility(LinearLayout.VISIBLE);
					
		FTPServerEntry fEntry = new FTPServerEntry();
		fEntry.setServer_ip(ftpServerIp);
		fEntry.setServer_port(ftpServerPort);
		fEntry.setServer_id("FTP_USER_ID");
		fEntry.setServer_pw("FTP_PASSWORD");
		fEntry.setServer_incoding("");
		
		sAdapter.arSrc.add(fEntry);
		sAdapter.refresh();
	}

	/**
	 * Swaps the visible panel from servers to folder contents and redraws the list from
	 * cAdapter.arSrc.
	 */
	private void DataSetView() {
		ll_server.setVisibility(LinearLayout.GONE);
		ll_content.setVisibility(LinearLayout.VISIBLE);
		cAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the control connection if one is still open when the fragment is destroyed.
		if (client != null && client.isConnected()) {
			try {
				client.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showDialog() {
		mCommonDialog.show();
	}

	private void hideDialog() {
		if (mCommonDialog != null && mCommonDialog.isShowing()) {
			mCommonDialog.dismiss();
		}
	}

	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void FullSwipeListView(int position) {
		}

		@Override
		public void HalfSwipeListView(int position) {
		}

		@Override
		public void LoadDataForScroll(int count) {
		}

		@Override
		public void onDismiss(ListView view, int[] reverseSortedPositions) {
		}

		@Override
		public void OnClickListView(int position) {

			ServerXmlTask task = new ServerXmlTask();
			// The same one-row offset as in the content list applies here.
			task.fEntry = sAdapter.arSrc.get(position-1);
			task.execute();
		}

		@Override
		public void OnLongClickListView(int position) {
		}
	};

	class ServerXmlTask extends AsyncTask<String, String, String> {
		
		String path = "";
			
		FTPServerEntry fEntry = null;
		
		FTPFile[] files = null;
		
		@Override
		protected String doInBackground(String... unused) {

			// The returned string is always empty; the listing reaches onPostExecute through the
			// files field.
			String result = "";
			
			try {
				// Any earlier session is dropped first, so each server tap starts a new login.
				if (client != null && client.isConnected()) {
					try {
						client.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				client = new FTPClient();
				// Connects with a 3000 ms timeout, and the control channel uses EUC-KR for file
				// names.
				client.setConnectTimeout(3000);				
				client.setControlEncoding("euc-kr");
				
				client.connect(fEntry.getServer_ip(), Integer.parseInt(fEntry.getServer_port()));
				// A refused login becomes an IOException, so it ends in the same catch and leaves
				// files null.
				if (!client.login(fEntry.getServer_id(), fEntry.getServer_pw())) {
					throw new IOException("FTP login failed");
				}
				
				// Passive mode is set after login and before listFiles, so the device opens the
				// data connections.
				client.enterLocalPassiveMode();
				client.changeWorkingDirectory("/");
				client.setFileType(FTP.BINARY_FILE_TYPE);
				// The session starts at the root, so the stored path is reset to empty.
				arr_path.clear();
				
				client.getReplyCode();
				files = client.listFiles();
				
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onProgressUpdate(String... item) {}

		@Override
		protected void onPreExecute() {}
		
		@Override
		protected void onPostExecute(String unused) {
			
			// files stays null after any IOException, so a failed connect, login or listing only
			// shows a toast and leaves the screen unchanged.
			if (files == null) {
				Toast.makeText(mApp, "Could not load the FTP list.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			int nCnt = files.length;
			
			cAdapter.arSrc.clear();
			
			for(int i = 0 ; i < nCnt ; i++){
				cAdapter.arSrc.add(files[i]);
			}
			
			DataSetView();
		}
		
		
	}
	
	class ContentXmlTask extends AsyncTask<String, String, String> {
		
		FTPFile[] files = null;
		
		String path = "";
			
		@Override
		protected String doInBackground(String... unused) {

			String result = "";
			
			try {
				client.setControlEncoding("euc-kr");
				// The path is built from the root. With arr_path empty it stays "/"; each name
				// adds "name/".
				String mPath = "/";
				int nPath = arr_path.size();
				
				for(int i = 0 ; i < nPath ; i++){					
					mPath += arr_path.get(i) + "/";
				}
				
				// A failed directory change throws, so files stays null and onPostExecute rolls
				// the path back.
				if (!client.changeWorkingDirectory(mPath)) {
					throw new IOException("FTP directory change failed");
				}
				files = client.listFiles();
				
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onProgressUpdate(String... item) {}

		@Override
		protected void onPreExecute() {}
		
		@Override
		protected void onPostExecute(String unused) {
			
			if (files == null) {
				// Drops the name the tap handler added, so arr_path again matches the folder still
				// shown.
				arr_path.remove(arr_path.size() - 1);
				Toast.makeText(mApp, "Could not open the folder.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			int nCnt = files.length;
			
			// Replaces the list instead of appending, so only the opened folder's entries are
			// shown.
			cAdapter.arSrc.clear();
			
			for(int i = 0 ; i < nCnt ; i++){
				cAdapter.arSrc.add(files[i]);
			}
			
			DataSetView();
		}
		
		
	}

}
