/*
 * Flattens an ordered set of sidebar sections into one list adapter, where each section adds a
 * header row followed by its own adapter's rows. Every position lookup walks the sections in
 * insertion order, subtracting each section's size until the position falls inside one. Header
 * rows are drawn by the shared SideSectionAdapter and reported as disabled. Item view types are
 * offset so that each section's types stay distinct. The class also maps sidebar entry ids to
 * fragments: each is created on first fetch and cached for later ones, and the video-folder ids
 * update VideoAllFragment's static section settings.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.weltabex.R;
import com.weltabex.GlobalApplication;
import com.weltabex.common.KMPUtil;
import org.apache.commons.lang3.StringUtils;
import com.weltabex.fileexplorer.adapters.SideSectionAdapter;
import com.weltabex.fileexplorer.util.FileUtil;
import com.weltabex.model.ConnectServerEntry;
import com.weltabex.view.AboutFragment;
import com.weltabex.view.AudioBrowserFragment;
import com.weltabex.view.ConnectFragment;
import com.weltabex.view.FTPFragment;
import com.weltabex.view.FileListFragment;
import com.weltabex.view.HelpCenterFragment;
import com.weltabex.view.NetworkGoogleDriveFragment;
import com.weltabex.view.SettingNormalFragment;
import com.weltabex.view.VideoAllFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.beltalio.mmengine.SideSection;

public class SidebarAdapter extends BaseAdapter {

	public static final String TAG = "KMP/SidebarAdapter";

	/**
	 * getView draws the header for the nth section with index n of this adapter, so it must hold
	 * the sections in the same order as the map; addSection and removeSection update both
	 * together.
	 */
	public final SideSectionAdapter headers;
	/**
	 * Insertion order of this map is the order of sections in the flattened list.
	 */
	public final Map<SideSection, Adapter> sections = new LinkedHashMap<SideSection, Adapter>();
	
	/**
	 * Only headers use type 0; section item types are shifted to start at 1.
	 */
	public final static int TYPE_SECTION_HEADER = 0;
	
	public static final String DIR_ALL = "video", NETWORK_DROPBOX = "dropbox", NETWORK_GOOGLE = "google", DIR_KMP = "kmp", DIR_EXT_SDCARD_INDEX = "extSdCard",
			DIR_CAMERA = "camera", DIR_DOWNLOAD = "download", DIR_FAVORITE = "favorite", DIR_SDCARD = "directories", DIR_EXT_SDCARD = "directoriesExt",
			NETWORK = "network", NETWORK_CONNECT = "connect", NETWORK_FTP = "ftp", SETTING_NORMAL = "setting_normal", SETTING_HELP = "setting_help" , ABOUT = "about"  , HELP_CENTER = "history";
	/**
	 * Cache from entry id to fragment, filled by fetchFragment and restoreFragment.
	 */
	private HashMap<String, Fragment> mFragments;

	private Context mContext;
	public SidebarAdapter(Context context) {
		mContext = context;
		headers = new SideSectionAdapter(context);
		mFragments = new HashMap<String, Fragment>(3);
	}
	
	/**
	 * Looks up the cache only and never creates a fragment, so it returns null for an id that was
	 * never fetched or restored.
	 */
	public Fragment getFragment(String id){
		if(mFragments.containsKey(id)) {
			return mFragments.get(id);
		} else {
			return null;
		}
	}
	
	public void addSection(SideSection section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
	}
	public void removeSection(SideSection section) {
		headers.remove(section);
		sections.remove(section);
	}
	
	/**
	 * Each section spans its item count plus one header. Example with section A of 2 items and B
	 * of 3: position 0 is header A, 1 and 2 are A's items 0 and 1, and 3 becomes 0 after
	 * subtracting 3, giving header B. Positions 4 to 6 are B's items, and anything past 6 returns
	 * null.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	/**
	 * With sections of 2 and 3 items this gives (2+1)+(3+1) = 7.
	 */
	public int getCount() {
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}
	
	/**
	 * Id most recently passed to fetchFragment; null before the first fetch.
	 */
	private String selectId;
	
	public String getId() {
		return selectId;
	}
	
	@Override
	public int getViewTypeCount() {
		// One header type plus every section's type count, which covers the range of values
		// getItemViewType can produce.
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// type holds the offset of the current section's first item type. Example: A has 1 type
		// and B has 2, so A's items report 1 and B's report 2 or 3, all below the total of 4. A
		// position past the end yields -1.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked; a position past the end (type -1) counts as enabled.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Counts the sections already passed and serves as the header index into headers.
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getView(sectionnum, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the flat position, so it changes for every row after a section is added
		// or removed.
		return position;
	}
	
	/**
	 * Records id as the selection. A cached non-null fragment is returned as is, except that the
	 * five video ids first reset VideoAllFragment's static folder title, location and "more" flag.
	 * Otherwise a fragment is chosen by id, marked retained and cached. Example: the first fetch
	 * of "kmp" sets the location to KMPUtil.getKmpPath() with the flag true, then creates and
	 * caches a VideoAllFragment.
	 */
	public Fragment fetchFragment(String id) {
    	this.selectId = id;
  		Fragment f;
  		
  		if(mFragments.containsKey(id) && mFragments.get(id) != null) {
  			// Cached fragment: only refresh the last video section
  			if(id.equals(DIR_ALL)){
  				GlobalApplication.showLog(TAG, "fetchFragment DIR_ALL");
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.all_video));
   				VideoAllFragment.setSectionString("section_last_location", "*");
   				VideoAllFragment.setSectionBoolean("section_last_location_more", false);
   			} else if(id.equals(DIR_KMP)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_kmp));
   				VideoAllFragment.setSectionString("section_last_location", KMPUtil.getKmpPath());
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			} else if(id.equals(DIR_CAMERA)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_camera));
   				VideoAllFragment.setSectionString("section_last_location", KMPUtil.getCameraPath());
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			} else if(id.equals(DIR_DOWNLOAD)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_download));
   				VideoAllFragment.setSectionString("section_last_location", KMPUtil.getDownloadPath());
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			} else if(id.equals(DIR_FAVORITE)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_favorite));
   				VideoAllFragment.setSectionString("section_last_location", "favorite");
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			}
  			f = mFragments.get(id);
      } else {
    	// Matched by a literal because no constant is declared for this id.
    	if(id.equals("audio")) {
   			f = new AudioBrowserFragment();
   		} else if(id.equals(NETWORK_CONNECT)) {
    			Bundle bd = new Bundle();
    			bd.putString("ViewType", NETWORK_CONNECT);
    			f = new ConnectFragment();
    			f.setArguments(bd);
    	} else if(id.equals(NETWORK_FTP)) {
    			Bundle bd = new Bundle();
    			f = new FTPFragment();
    			f.setArguments(bd);
    		} else if(id.equals(NETWORK_GOOGLE)){
   			Bundle bd = new Bundle();
   			bd.putString("ViewType", NETWORK_GOOGLE);
			f = new NetworkGoogleDriveFragment();
			f.setArguments(bd);
		} else if(id.endsWith(DIR_SDCARD)) {
			Bundle bd = new Bundle();
			bd.putString("current-dir" ,  Environment.getExternalStorageDirectory().getPath());
			f = new FileListFragment();
			f.setArguments(bd);
		} else if(id.endsWith(DIR_EXT_SDCARD)) {
			String extSdcard = FileUtil.getExtSdcardPath();
			Bundle bd = new Bundle();
			// Without a removable card path, the list opens on primary external storage instead.
			if(StringUtils.isEmpty(extSdcard)) {
				extSdcard = Environment.getExternalStorageDirectory().getPath();
			}
			bd.putString("current-dir" , extSdcard);
			f = new FileListFragment();
			f.setArguments(bd);
		} else if(id.endsWith(SETTING_NORMAL)) {
			f = new SettingNormalFragment();
		} else if(id.equals(SETTING_HELP)) {
			f = new HelpCenterFragment();
		} else if(id.equals(ABOUT)) {
			Bundle bd = new Bundle();
			bd.putString("ViewType", NETWORK_GOOGLE);
			f = new AboutFragment();
			f.setArguments(bd);
		} else if(id.equals(DIR_ALL) || id.equals(DIR_KMP) || id.equals(DIR_CAMERA)
				|| id.equals(DIR_DOWNLOAD) || id.equals(DIR_FAVORITE)) {
			if(id.equals(DIR_ALL)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.all_video));
   				VideoAllFragment.setSectionString("section_last_location", "*");
   				VideoAllFragment.setSectionBoolean("section_last_location_more", false);
   			} else if(id.equals(DIR_KMP)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_kmp));
   				VideoAllFragment.setSectionString("section_last_location", KMPUtil.getKmpPath());
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			} else if(id.equals(DIR_CAMERA)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_camera));
   				VideoAllFragment.setSectionString("section_last_location", KMPUtil.getCameraPath());
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			} else if(id.equals(DIR_DOWNLOAD)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_download));
   				VideoAllFragment.setSectionString("section_last_location", KMPUtil.getDownloadPath());
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			} else if(id.equals(DIR_FAVORITE)){
   				VideoAllFragment.setSectionString("section_last_folder",GlobalApplication.getInstance().getString(R.string.dir_favorite));
   				VideoAllFragment.setSectionString("section_last_location", "favorite");
   				VideoAllFragment.setSectionBoolean("section_last_location_more", true);
   			} 
   		    f = new VideoAllFragment();
    	} else {
			f = new AboutFragment();
		}
    	// Retained fragments survive configuration changes of their host activity.
    	f.setRetainInstance(true);
    	mFragments.put(id, f);
    }
  		
    return f;
  }
	/**
	 * Places a fragment obtained elsewhere into the cache so later fetchFragment and getFragment
	 * calls return it. A null fragment is logged and ignored, leaving any existing entry in place.
	 */
	public void restoreFragment(String id, Fragment f) {
	    	if(f == null) {
	    		GlobalApplication.showLog(TAG, "Can't set null fragment for " + id + "!");
	    		return;
	    	}
	    	
	    	mFragments.put(id, f);
	 }

    /**
     * Data for one sidebar row: an id, display text, icon resource and an optional server entry.
     */
    public static class SidebarEntry {
        public String id;         // Id text of this entry.
        public String name;     // Name text of this entry.
        public int drawableID;  // Id of drawable resource.
        /**
         * Null unless the four-argument constructor supplies it.
         */
        public ConnectServerEntry cEntry;
        
        
        public SidebarEntry(String _id, int _name, int _drawableID) {
        	cEntry = null;
        	id = _id;
        	// The string resource is resolved through the application instance at construction, so
        	// name holds the text in the language active at that moment.
        	name = GlobalApplication.getInstance().getString(_name);
        	drawableID = _drawableID;
        }
        public SidebarEntry(String _id, String _name, int _drawableID) {
        	cEntry = null;
        	id = _id;
        	name = _name;
        	drawableID = _drawableID;
        }
        public SidebarEntry(String _id, String _name, int _drawableID, ConnectServerEntry item) {
        	id = _id;
        	name = _name;
        	drawableID = _drawableID;
        	cEntry = item;
        }
    }
}
