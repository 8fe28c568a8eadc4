/*
 * Lets the user browse device storage as a tree of Node objects, listing the folders and media
 * files of the current folder. Construction starts at a virtual root whose children are the
 * storage directories. populateNode reads folders through MMEngine's native calls, keeps
 * non-hidden folders and files that match the media pattern, and fills small subfolders ahead of
 * time. browse moves mCurrentNode and mCurrentDir together, while getView, getMediaLocation and
 * getAllMediaLocations read mCurrentNode's children with mCurrentDir as their base path.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.GlobalApplication;
import com.weltabex.common.KMPUtil;
import com.weltabex.utils.AndroidDevicesUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.beltalio.mmengine.MMEngine;
import org.beltalio.mmengine.Media;

public class DirectoryAdapter extends BaseAdapter {
	final static public String TAG = "KMP/DirectoryAdapter";

	private Node mRootNode, mCurrentNode;
	private LayoutInflater mInflater;
	private String mCurrentRoot,mCurrentDir;
	
	/**
	 * The case-insensitive media pattern is compiled on every call, and the whole path must match,
	 * not just part of it.
	 */
	public static boolean acceptedPath(String f) {
		return Pattern.compile(Media.EXTENSIONS_REGEX, Pattern.CASE_INSENSITIVE).matcher(f).matches();
	}
	
	private void populateNode(Node n, String path)
	{
		populateNode(n,path,0);
	}
	/**
	 * A null path adds the storage directories as children of n, each filled in turn, with no ".."
	 * entry. An existing directory gets its entries sorted, folders first, and then ".." inserted
	 * at index 0. Any other path leaves n untouched.
	 */
	private void populateNode(Node n, String path, int depth)
	{
		if (path == null)
		{
			String[] storages = AndroidDevicesUtil.getMediaDirectories();
			for(String storage : storages) {
				File f = new File(storage);
				Node child = new Node(f.getName(),getVisibleName(f));
				child.isFile = false;
				populateNode(child,storage,0);
				n.addChildNode(child);
			}
		
			return;
		}
		
		File file;
		file = new File(path);
		if (file.exists() && file.isDirectory())
		{
			ArrayList<String> files = new ArrayList<String>();
			MMEngine.nativeReadDirectory(path,files);
					
			StringBuilder sb = new StringBuilder(100);
			if (files != null && files.size() >= 1)
			{
				Node child;
				for(int i = 0; i < files.size(); i++) {
					String filename = files.get(i);
					if (filename.equals(".") || filename.equals(".."))
						continue;
					if (filename.startsWith("."))
						continue;
					
					child = new Node(filename);
					child.isFile = false;
					sb.append(path);
					sb.append("/");
					sb.append(filename);
					String newPath = sb.toString();
					sb.setLength(0);
					// A subfolder is filled ahead only while depth is under 10 and it holds fewer
					// than 8 entries. So a folder with 3 entries is expanded now, while one with
					// 20 stays empty until it is browsed into. An entry that fails the depth test
					// falls to the file branch.
					if (MMEngine.nativeIsPathDirectory(newPath) && depth < 10)
					{
						ArrayList<String> files_int = new ArrayList<String>();
						MMEngine.nativeReadDirectory(newPath,files_int);
						
						if(files_int.size()<8) {
							// mCurrentDir is set to the parent path for the nested call and then
							// restored, so the adapter's current directory is unchanged
							// afterwards.
							String mCurrentDir_old = mCurrentDir;
							mCurrentDir = path;
							populateNode(child,newPath,depth+1);
							mCurrentDir = mCurrentDir_old;
						}
					} else {
						// An entry that is not a folder is kept only if its full path matches the
						// media pattern.
						if (!acceptedPath(newPath))
							continue;
						child.setIsFile();
					}
					n.addChildNode(child);
				}
				// Sorting runs before ".." is inserted, so ".." stays first in the list.
				Collections.sort(n.children);
			}
			
			Node up = new Node("..");
			n.children.add(0, up);
		}
	}
	
	public DirectoryAdapter() {
		DirectoryAdapter_Core(null);
	}
	
	private void DirectoryAdapter_Core(String rootDir)
	{
		if (rootDir != null)
			rootDir = KMPUtil.stripTrailingSlash(rootDir);
		
		Log.v(TAG, "rootMRL is " + rootDir);
		mInflater = LayoutInflater.from(GlobalApplication.getInstance());
		mRootNode = new Node(rootDir);
		this.mCurrentDir = rootDir;
		populateNode(mRootNode,rootDir);
		
		mCurrentNode = mRootNode;
	}
	
	/**
	 * Ids are not stable because the list is rebuilt while browsing. getItem and getItemId return
	 * no real data, so callers work by position with the methods below.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public int getCount() {
		return mCurrentNode.children.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node selectedNode = mCurrentNode.children.get(position);
		
		View v = convertView;
		DirectoryViewHolder holder;
		Context context = GlobalApplication.getInstance();
		
		if (v == null) {
			v = mInflater.inflate(R.layout.directory_view_item, parent, false);
			holder = new DirectoryViewHolder();
			holder.layout = v.findViewById(R.id.layout_item);
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.text = (TextView) v.findViewById(R.id.text);
			holder.icon = (ImageView) v.findViewById(R.id.dvi_icon);
			v.setTag(holder);
		} else {
			holder = (DirectoryViewHolder) v.getTag();
		}

		String holderText = "";
		// A file takes its title and subtitle from a Media built on the entry's location; a folder
		// shows its visible name.
		if (selectedNode.isFile()) {
			Log.d(TAG, "Loading media " + selectedNode.name);
			Media m = new Media(MMEngine.getExistingInstance(), getMediaLocation(position));
			
			holder.title.setText(m.getTitle());
			holderText = m.getSubtitle();
		} else {
			holder.title.setText(selectedNode.getVisibleName());
		}
		// A folder row counts only the children already loaded, so a folder not yet filled shows
		// an empty summary. Otherwise the folder and media-file plurals are joined by ", " when
		// both counts are above zero.
		if (selectedNode.name.equals("..")) {
			holderText = context.getString(R.string.parent_folder);
		} else if(!selectedNode.isFile()) {
			int folderCount = 0;
			int mediaFileCount = 0;

			folderCount = selectedNode.subfolderCount();
			mediaFileCount = selectedNode.subfilesCount();

			holderText = "";
			if (folderCount > 0) {
				holderText +=
					context.getResources().getQuantityString(
						R.plurals.subfolders_quantity,
						folderCount,
						folderCount);
			}
			if (folderCount > 0 && mediaFileCount > 0)
				holderText += ", ";
			if (mediaFileCount > 0) {
				holderText +=
					context.getResources().getQuantityString(
						R.plurals.mediafiles_quantity,
						mediaFileCount,
						mediaFileCount);
			}
			
		}
		holder.text.setText(holderText);
		if (selectedNode.isFile()) {
			holder.icon.setImageResource(R.drawable.icon);
		} else {
			holder.icon.setImageResource(R.drawable.ic_folder);
		}
		
		return v;
	}
	
	/**
	 * A file can't be entered and returns false; a folder is entered by its name.
	 */
	public boolean browse(int position) {
		boolean folderStat = false;
		Node selectedNode = mCurrentNode.children.get(position);
		if (selectedNode.isFile()) {
			return false;
		}
		else
		   folderStat = browse(selectedNode.name);

		return folderStat;
	}
	
	/**
	 * At the root, the storage whose path ends with directoryName becomes both mCurrentRoot and
	 * mCurrentDir. Elsewhere the joined path is normalized: with a root of /storage/emulated/0,
	 * browsing ".." from it gives /storage/emulated, which equals the root's parent and sends the
	 * adapter back to the storage list.
	 */
	public boolean browse(String directoryName) {
		boolean folderStat = false;
		if (mCurrentDir == null) {
			String[] storages = AndroidDevicesUtil.getMediaDirectories();
			for (String storage : storages) {
				storage = KMPUtil.stripTrailingSlash(storage);
				if (storage.endsWith(directoryName)) {
					mCurrentRoot = storage;
					mCurrentDir = KMPUtil.stripTrailingSlash(storage);
					break;
				}
			}
		} else {
			try {
				mCurrentDir = new URI(MMEngine.PathToURI(mCurrentDir + "/" + directoryName)).normalize().getPath();
				mCurrentDir = KMPUtil.stripTrailingSlash(mCurrentDir);
				if (mCurrentDir.equals(getParentDir(mCurrentRoot))) {
					/* User reached the top of the root folder.*/
					/* Redirect to top folder */
					mCurrentDir = null;
					mCurrentRoot = null;
				}
			} catch (URISyntaxException e) {
				GlobalApplication.showLog(TAG, "URISyntaxException in browse()");
				return folderStat;
			} catch (NullPointerException e) {
				GlobalApplication.showLog(TAG, "NullPointerException in browse()");
				return folderStat;
			}
		}
		
		Log.d(TAG, "Browsing to " + mCurrentDir);
		if (directoryName.equals("..")) {
			mCurrentNode = mCurrentNode.parent;
		}
		else {
			// getChildNode creates an empty child when no name matches. A child without subfolders
			// is cleared and read from disk again, so a folder pre-filled with only files is
			// re-read too.
			mCurrentNode = mCurrentNode.getChildNode(directoryName);
			if (mCurrentNode.subfolderCount() < 1) {
				mCurrentNode.children.clear();
				populateNode(mCurrentNode,mCurrentDir);
			}
		}

		notifyDataSetChanged();
		
		// Returns true whenever no exception occurred, even when no storage matched at the root.
		return true;
	}

	public boolean isChildFile(int position) {
        Node selectedNode = mCurrentNode.children.get(position);
        return (selectedNode.isFile());
    }

	//position is of the adapter not of the ListView
	public String getMediaLocation(int position)
	{
		if (position >= mCurrentNode.children.size())
			return null;
		return MMEngine.PathToURI(mCurrentDir + "/" + mCurrentNode.children.get(position).name);
	}
	
	public boolean isRoot() {
		return (mCurrentDir == null);
	}
	
	public String getmCurrentDir() {
		return mCurrentDir;
	}
	
	public ArrayList<String> getAllMediaLocations() {
		ArrayList<String> locations = new ArrayList<String>();
		// Starts at 1 to skip the ".." entry that populateNode puts first in every listed
		// directory.
		for (int i = 1; i < mCurrentNode.children.size(); i++) {
			if (mCurrentNode.children.get(i).isFile)
				locations.add(getMediaLocation(i));
		}
		return locations;
	}
	
	/**
	 * The pre-filled grandchildren are dropped along with the children before mCurrentDir is read
	 * again.
	 */
	public void refresh() {
		for (Node n : mCurrentNode.children) {
			n.children.clear();
		}
        mCurrentNode.children.clear();
        populateNode(mCurrentNode, mCurrentDir);
        notifyDataSetChanged();
	}

	/**
	 * Appends ".." and normalizes, so /a/b becomes /a; on a URISyntaxException the input is
	 * returned with any trailing slash stripped.
	 */
	private String getParentDir(String path) {
		/* this is essentially cd .. */
		try {
			path = new URI(MMEngine.PathToURI(path + "/..")).normalize().getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return KMPUtil.stripTrailingSlash(path);
	}

	/**
	 * Tree node for a folder or file; name is the on-disk name used in paths, and visibleName only
	 * overrides what is displayed.
	 */
	public class Node implements Comparable<Node> {
		public ArrayList<Node> children;
		String name, visibleName;
		public Node parent;
		public Boolean isFile;

		public Node(String _name) {
			this(_name,null); // use _name for the visibleName as well
		}
		public Node(String _name,String _vis)
		{
			name = _name;
			visibleName = _vis;
			children = new ArrayList<Node>();
			isFile = false;
			parent = null;
		}
		public void addChildNode(Node n) {
			n.parent = this;
			children.add(n);
		}
		/**
		 * Creates and attaches a child when no name matches, so lookup by name never yields null.
		 */
		public Node getChildNode(String directoryName) {
			for (Node n : children) {
				if (n.name.equals(directoryName)) return n;
			}
			Node n = new Node(directoryName);
			addChildNode(n);
			return n;
		}
		public Boolean isFile() {
			return isFile;
		}
		public void setIsFile() {
			isFile = true;
		}
		public Boolean existsChild(String childName) {
			for (Node n : children) {
				if (KMPUtil.nullEquals(n.name, childName)) return true;
			}
			return false;
		}
		/**
		 * Works like getChildNode but compares with nullEquals, and adds a new child without
		 * setting its parent.
		 */
		public Node ensureExists(String childName) {
			Node n;
			for (Iterator<Node> citer = children.iterator(); citer.hasNext(); ) {
				n = citer.next();
				if (KMPUtil.nullEquals(n.name, childName)) return n;
			}
			Node child = new Node(childName);
			children.add(child);
			return child;
		}
		public int subfolderCount() {
			int c = 0;
			for(Node n : children)
				if (!n.isFile() && !n.name.equals("..")) c++;
			return c;
		}
		public int subfilesCount() {
			int c = 0;
			for(Node n : children)
				if (n.isFile()) c++;
			return c;
		}
		public String getVisibleName() {
			return (visibleName != null) ? visibleName : name;
		}
		@Override
		public int compareTo(Node another) {
			if (this.isFile && !another.isFile)
				return 1;
			if (!this.isFile && another.isFile)
				return -1;
			else {
				return String.CASE_INSENSITIVE_ORDER.compare(name, another.name);
			}
		}
	}

	static class DirectoryViewHolder {
		View layout;
		TextView title;
		TextView text;
		ImageView icon;
	}

	/**
	 * Get the visible name of a file
	 * @param file
	 * @return The visible file name as a string
	 */
	private String getVisibleName(File file) {
		// From API 17 on, the primary external storage directory is labelled with the
		// internal-memory string instead of its folder name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (file.getAbsolutePath().equals(Environment
					.getExternalStorageDirectory().getPath()))
				return GlobalApplication.getInstance().getString(
						R.string.internal_memory);
		}
		return file.getName();
	}
}
