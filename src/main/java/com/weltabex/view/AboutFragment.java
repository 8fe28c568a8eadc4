/*
 * Shows a screen of four buttons that open outside destinations: three web pages through
 * ACTION_VIEW intents and an email draft through ACTION_SENDTO. onCreateView inflates the layout,
 * then onActivityCreated calls init. init hides the host activity's ad area and attaches one
 * shared click listener to all four buttons. The listener chooses the intent action and URI by
 * button id.
 */
package com.weltabex.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.utils.AnimUtils;

/**
 * @brief 고객센터 fragment
 */
public class AboutFragment extends Fragment{
	
	public static final String TAG = "KMP/AboutLicenceFragment";
	private View view;
	/**
	 * urlType and url are set by the click listener just before the activity starts, and they keep
	 * the last clicked button's values.
	 */
	String urlType;
	String url;
	Uri uri;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.layout_about, container, false);
		
		return view;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		init();
	}



	/**
	 * Needs the view from onCreateView and a host that is a MainActivity; any other host makes the
	 * cast throw.
	 */
	private void init(){
		
		
		((MainActivity)getActivity()).hideAdBox();
		
		//버튼 4개
		Button home_btn = (Button)view.findViewById(R.id.home);
		Button notic_btn = (Button)view.findViewById(R.id.notic);
		Button qna_btn = (Button)view.findViewById(R.id.qna);
		Button email_btn = (Button)view.findViewById(R.id.email);
		

		//버튼들셋리스너
		home_btn.setOnClickListener(clickListener);
		notic_btn.setOnClickListener(clickListener);
		qna_btn.setOnClickListener(clickListener);
		email_btn.setOnClickListener(clickListener);
		
		
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Hides the clicked button, then fades it in through AnimUtils as press feedback.
			v.setVisibility(View.GONE);
			AnimUtils.fadeIn(v);
			
			// Only the four ids wired in init reach this listener, so every click sets both fields
			// before the intent is built.
			switch(v.getId()){
				case R.id.home:
					urlType = Intent.ACTION_VIEW;
					url = "http://www.mediaplayer.example";
					break;
					
				case R.id.notic:
					urlType = Intent.ACTION_VIEW;
					url = "http://m.forums.mediaplayer.example/notics_list/";
					break;
					
				case R.id.qna:
					urlType = Intent.ACTION_VIEW;
					url = "http://m.forums.mediaplayer.example/qna_list/";
					break;
					
				case R.id.email:
					urlType = Intent.ACTION_SENDTO;
					url = "mailto:support@mediaplayer.example";
					break;
			}
			
			// When no app can handle the intent, the exception is caught and the click has no
			// further effect.
			try {
				startActivity(new Intent(urlType, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// 처리할 앱이 없음
			}
			
		}
	};
}
