/*
 * Lets an admin browse media entries for one language and one day from Firebase. onCreate wires
 * the date and language labels, the swipe refresh and the list, then calls loadMedia. loadMedia
 * reads the day's node once, MediaLoadTask parses it off the main thread, and refreshUi appends
 * the results to entries, sorts them and redraws MediaAdapter. The shared entries list is changed
 * in Firebase callbacks and in onPostExecute, both on the main thread. loadGeneration lets each
 * step drop results from a load that a newer one has replaced; the separately read language list
 * only feeds the picker.
 */
package com.weltabex.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.settings.DateFormatUtil;
import com.weltabex.settings.TextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Admin list of media entries read from weltabex/media/<lang>/<date>, shown with every stored
 * field and sorted by count, highest first.
 */
public class AdminActivity extends AppCompatActivity{
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private SwipeRefreshLayout swipeRefresh;
	private MediaAdapter adapter;
	/**
	 * Backs MediaAdapter directly; the adapter is notified after each change to it.
	 */
	private ArrayList<MediaEntry2> entries = new ArrayList<MediaEntry2>();
	/**
	 * True from loadMedia until the load finishes or fails; while set, a swipe refresh is turned
	 * away instead of starting a second load.
	 */
	private boolean loading = false;
	/**
	 * Bumped by every loadMedia call. Each callback and task keeps the value it started with and
	 * does nothing if it no longer matches; e.g. with loads 3 and 4 in flight, load 3's reply is
	 * ignored and only load 4 touches entries.
	 */
	private int loadGeneration = 0;
	private long selectedDate;
	private String selectedLang;
	private TextView dateView;
	private TextView langView;
	private ArrayList<String> languages = new ArrayList<>();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.weltabex.R.layout.activity_admin);

		// Starts on today; DateFormatUtil.format turns this millis value into both the label and
		// the date segment of the media path.
		selectedDate = System.currentTimeMillis();
		dateView = (TextView) findViewById(com.weltabex.R.id.tv_date);
		dateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		dateView.setText(DateFormatUtil.format(selectedDate));
		langView =(TextView) findViewById(com.weltabex.R.id.tv_lang);
		selectedLang = "ko";
		langView.setText(selectedLang);
		// Read once per screen. Until it arrives, or if weltabex/lang is empty or the read is
		// cancelled, the language picker does nothing. Key order follows map iteration, not any
		// stored order.
		FirebaseDatabase.getInstance().getReference().child("weltabex").child("lang").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot data) {
				if(data == null || data.getValue() == null){
					return;
				}
				// Cleared only once data exists, so an empty node keeps any list read earlier.
				languages.clear();
				HashMap<String, Object> map = (HashMap<String, Object>) data.getValue(true);
				if(map != null){
					Iterator<String> iter = map.keySet().iterator();
					while (iter.hasNext()){
						String lang = iter.next();
						languages.add(lang);
					}
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
		langView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLanguagePicker();
			}
		});

		swipeRefresh = (SwipeRefreshLayout) findViewById(com.weltabex.R.id.swipelayout);
		swipeRefresh.setColorSchemeColors(getResources().getColor(com.weltabex.R.color.colorPrimaryDark));
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only one load runs at a time; otherwise the gesture's spinner is just stopped.
				if(!loading){
					loadMedia(true);
				}else{
					swipeRefresh.setRefreshing(false);
				}
			}
		});

		layoutManager = new LinearLayoutManager(this);
		recyclerView = (RecyclerView) findViewById(com.weltabex.R.id.list);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.getItemAnimator().setAddDuration(300);
		recyclerView.getItemAnimator().setRemoveDuration(100);
		adapter = new MediaAdapter();
		recyclerView.setAdapter(adapter);
		// Initial load for today and the default language.
		loadMedia(true);
	}

	/**
	 * Reads weltabex/media/<lang>/<date> once for the current selectedLang and selectedDate. With
	 * clearFirst the list is emptied when the reply arrives, not when the call is made, so old
	 * rows stay visible until then; without it the parsed entries are appended to what is there.
	 */
	public void loadMedia(final boolean clearFirst){
		loading = true;
		final int generation = ++loadGeneration;
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(true);
		}
		// orderByChild only orders the snapshot; parseEntries reads it into a HashMap, which drops
		// that order, so refreshUi sorts again.
		FirebaseDatabase.getInstance().getReference().child("weltabex").child("media").child(selectedLang).child(DateFormatUtil.format(selectedDate)).orderByChild("count").addListenerForSingleValueEvent(new ValueEventListener() {
		    @Override
		    public void onDataChange(DataSnapshot data) {
				if(generation != loadGeneration){
					return;
				}
				if(clearFirst) {
					entries.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// Parsing runs on an AsyncTask; loading stays true until its refreshUi runs.
				MediaLoadTask task = new MediaLoadTask();
				task.setClearFirst(clearFirst);
				task.generation = generation;
				task.execute(new DataSnapshot[]{data});
		    }
		    @Override
		    public void onCancelled(DatabaseError error) {
				if(generation != loadGeneration){
					return;
				}
				// A failed read of the current load clears loading so swipe refresh works again;
				// entries keep whatever they held.
				loading = false;
				swipeRefresh.setRefreshing(false);
		        // Failed to read value
				if(error != null){
					AppLogger.INSTANCE.log("firebase", "type1 : " + error.getCode() + " , " + error.getMessage());
				}
		    }
		});
	}

	/**
	 * Sorts by count, largest first: counts 5, 12, 7 come out 12, 7, 5. Equal counts return 0 and
	 * Collections.sort is stable, so ties keep their order.
	 */
	private static Comparator countDescending = new Comparator<Object>(){
        public int compare(Object o1, Object o2) {
            long count1 = ((MediaEntry2)o1).getCount();
            long count2 = ((MediaEntry2)o2).getCount();
            return (count1 < count2 ? 1 : (count1 > count2 ? -1 : 0));
        }
    };

    /**
     * Parses the snapshot off the main thread. refreshUi then runs on the main thread to add the
     * entries, clear loading and redraw.
     */
    public class MediaLoadTask extends AsyncTask {
		public boolean clearFirst = false;
		public int generation;
		/**
		 * Written in doInBackground and read in onPostExecute; stays null if the snapshot was
		 * empty or parsing threw.
		 */
		private ArrayList<MediaEntry2> parsedEntries;
		@Override
		protected Object doInBackground(Object[] params) {
			return parseAll((DataSnapshot[]) params);
		}

		@Override
		protected void onPostExecute(Object aVoid) {
			refreshUi((Void) aVoid);
		}

		public void setClearFirst(boolean clearFirst){
			this.clearFirst = clearFirst;
		}

		/**
		 * Always returns null; the result travels through parsedEntries. Any exception, such as a
		 * count that is not a whole number, drops the whole batch rather than one entry.
		 */
		protected Void parseAll(DataSnapshot... data){
			DataSnapshot snapshot = null;
			try{
				snapshot = data[0];
			}catch (Exception e){

			}
			if(snapshot != null){
				try {
					ArrayList<MediaEntry2> parsed = parseEntries(snapshot);
					parsedEntries = parsed;
				}catch (Exception e){

				}
			}
			return null;
		}

		protected void refreshUi(Void result){
			if(generation != loadGeneration){
				return;
			}
			// Appends and then re-sorts the whole list, so with clearFirst false old and new
			// entries are merged by count.
			if(parsedEntries != null){
				entries.addAll(parsedEntries);
				Collections.sort(entries, countDescending);
			}
			loading = false;
			if (swipeRefresh != null) {
				swipeRefresh.setRefreshing(false);
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Turns each child of the date node into a MediaEntry2; returns null for a missing or
		 * empty node and skips children whose value is null.
		 */
		public ArrayList<MediaEntry2> parseEntries(DataSnapshot data){
			if(data == null || data.getValue() == null){
				return null;
			}
			ArrayList<MediaEntry2> retValue = new ArrayList<>();
			HashMap<String, Object> map = (HashMap<String, Object>) data.getValue(true);
			if(map != null){
				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()){
					String mediaContent = iter.next();
					HashMap<String, Object> content = (HashMap<String, Object>) map.get(mediaContent);
					if(content != null) {
						MediaEntry2 entry = new MediaEntry2();
						if(content.get("count") != null){
							// The count may come back as any number type, so it goes through its
							// string form; e.g. Long 42 becomes "42" and then 42. Without a count
							// field it stays 0 and sorts after every positive count.
							entry.setCount(Long.parseLong(""+content.get("count")));
						}
						// The child key is written into the field map itself, so each row shows it
						// as a "key" line; a stored field named key is overwritten.
						content.put("key", mediaContent);
						entry.setData(content);
						retValue.add(entry);
					}
				}
			}
			return retValue;
		}
	}

	public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(com.weltabex.R.layout.row_item_admin, parent, false);
			return new RowViewHolder(v, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Skips positions past the end of entries.
			if(entries == null || entries.size() <= position){
				return;
			}
			if(holder instanceof RowViewHolder){
				bindEntry((RowViewHolder) holder, position);
			}
		}


		/**
		 * Builds one text block: the count line, then one "name : value" line per stored field in
		 * map iteration order. Only title goes through TextUtil.clean; if that throws, the raw
		 * title is trimmed and shown instead.
		 */
		private void bindEntry(RowViewHolder row, int position){
			String bind = "";
			MediaEntry2 item = entries.get(position);
			HashMap<String, Object> content = item.getData();
			Iterator<String> contentIter = content.keySet().iterator();
			while (contentIter.hasNext()){
				String key = contentIter.next();
				if(key.equals("title")){
					try{
						bind += "" + key + " : " + TextUtil.clean(""+content.get(key)).trim() + "\n";
					}catch (Exception e){
						bind += "" + key + " : " + (""+content.get(key)).trim() + "\n";
					}
				}else {
					bind += "" + key + " : " + content.get(key) + "\n";
				}
			}
			row.textView.setText("Count : "+ item.getCount() +"\n"+bind);
		}

		@Override
		public int getItemCount() {
			return entries.size();
		}

		class RowViewHolder extends RecyclerView.ViewHolder {

			TextView textView;

			public RowViewHolder(View v, int viewType) {
				super(v);
				textView = (TextView) v.findViewById(com.weltabex.R.id.tv_text);
			}


		}
	}

	/**
	 * One parsed child: its count for sorting and its full field map for display.
	 */
	class MediaEntry2 {
		long count;
		public long getCount() {
			return count;
		}
		public void setCount(long count) {
			this.count = count;
		}
		public HashMap getData() {
			return data;
		}
		public void setData(HashMap data) {
			this.data = data;
		}
		HashMap data;
	}

	/**
	 * Each day change in the picker reloads at once with clearFirst. The dialog has no buttons, so
	 * it stays open until dismissed and every further change reloads again.
	 */
	private void showDatePicker(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(selectedDate);
		DatePicker datePicker = new DatePicker(this);
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				// set keeps the current time of day, so only the date differs from now; the
				// formatted date is what the path uses.
				cal.set(year, monthOfYear, dayOfMonth);
				selectedDate = cal.getTimeInMillis();
				dateView.setText(DateFormatUtil.format(selectedDate));
				loadMedia(true);
			}
		});
		new AlertDialog.Builder(this).setView(datePicker).show();
	}

	private void showLanguagePicker() {

		// Nothing to pick until weltabex/lang has loaded.
		if(languages == null || languages.size() <= 0){
			return;
		}

		ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this, com.weltabex.R.layout.popupwindow_menu, languages);
		final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
		listPopupWindow.setAnchorView(langView);
		listPopupWindow.setAdapter(listAdapter);
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions outside the list.
				if(position >= languages.size() || position < 0){
					return;
				}
				// Only selectedLang and the label change here; the list shows the new language
				// after the next loadMedia, such as a swipe refresh or a date change.
				selectedLang = languages.get(position);
				langView.setText(selectedLang);
				listPopupWindow.dismiss();
			}
		});
		listPopupWindow.show();
	}
}
