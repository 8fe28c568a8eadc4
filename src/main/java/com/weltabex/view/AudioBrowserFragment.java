/*
 * Each time the view is created, the library's audio entries are copied into a field and a title
 * is worked out for each one. The titles feed a plain text list. Because the titles are in the
 * same order as the entries, a tapped row's position picks the entry whose location is parsed and
 * handed to VideoPlayerActivity.
 */
package com.weltabex.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.core.MediaLibrary;
import com.weltabex.model.MediaEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding menu's "audio" page: the library's audio files by title; a tap plays one.
 */
public class AudioBrowserFragment extends Fragment {

	/**
	 * Holds the entries in the same order as the adapter's titles, so a list position indexes
	 * straight into it.
	 */
	private final List<MediaEntry> audio = new ArrayList<MediaEntry>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		// Cleared first so that re-creating the view does not append the library's list a second
		// time.
		audio.clear();
		audio.addAll(MediaLibrary.getInstance().getAudioList());
		List<String> titles = new ArrayList<String>();
		for (MediaEntry entry : audio) {
			String title = entry.getTitle();
			if (title == null) {
				// With no title, the location's last path segment is used: a location ending in
				// "/music/a.mp3" shows "a.mp3".
				title = Uri.parse(entry.getLocation()).getLastPathSegment();
			}
			// If the location has no path segment either, the raw location string is shown.
			titles.add(title != null ? title : entry.getLocation());
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoPlayerActivity.start(getActivity(), Uri.parse(audio.get(position).getLocation()));
			}
		});
		return list;
	}
}
