package com.weltabex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weltabex.R;

/** 
 * MezzoEndingDialog
 * 
 */
public class MezzoEndingDialog extends Dialog {
	
	//ad AD_TYPE
	private String adType = "mezzo";
	
	//ad AD_STATUS
	public static final int AD_REQUEST_SUCCEEDED = 101;
	public static final int AD_REQUEST_FAILED = 102;
	public static final int ON_DISMISS_MODAL_AD = 104;
	public static final int ON_LEAVE_APP = 105;
	public static final int ON_CLICK = 106;
	public static final int ON_SHOW_MODAL_AD = 103;
	
	
	private String mTitle;
	private TextView mTitleView;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	private Button mLeftButton;
	private Button mRightButton;
	
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case AD_REQUEST_FAILED:
				Log.d("start INMOBI", "failed");
				break;
			case ON_CLICK:
				Log.d("start INMOBI", "click");
				break;

			}
			super.handleMessage(msg);

		}

		
	};
	
	/**
	 * 생성자
	 * 
	 */
	public MezzoEndingDialog(Context context) {
        // Dialog태마를 사용할시 가장 먼저 호출해 주는 것을 권장.
        // Dialog태마중에 백그라운드를 투명하게 해주는 속성을 사용합니다.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
    /**
     * 생성자
     * @param context Context
     * @param title Title
     * @param singleListener 버튼이 한개 일경우 실행할 리스너 
     */
    public MezzoEndingDialog(Context context, String title, View.OnClickListener singleListener){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = singleListener;
    }
    
    /**
     * 2개의 버튼을 갖는 커스텀 다이얼로그를 생성한다.<br>
     * 생성후 show() 함수를 호출하면 다이얼로그가 화면에 나타난다.<br><br>
     * 
     * @param context Context
     * @param title Title
     * @param leftListener 왼쪽 버튼 리스너
     * @param rightListener 오른쪽 버튼 리스너
     */
    public MezzoEndingDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
    }
    
    /**
     * 2개의 버튼을 갖는 커스텀 다이얼로그를 생성한다. 인모비 가능<br>
     * 생성후 show() 함수를 호출하면 다이얼로그가 화면에 나타난다.<br><br>
     * 
     * @param context Context
     * @param title Title
     * @param leftListener 왼쪽 버튼 리스너
     * @param rightListener 오른쪽 버튼 리스너
     * @param AD_TYPE 사용되지 않음 (어드타입은 항상 inmobi로 설정됨)
     */
    public MezzoEndingDialog(Context context, String title, View.OnClickListener leftListener, View.OnClickListener rightListener, String AD_TYPE){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        adType = "inmobi";
        mTitle = title;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
    }
    

 // Dialog를 생성하는 function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
 
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.mezzo_ending_dialog);
        
        

        //Layout 정의
        setLayout();
        
        // setTitle 함수를 이용하여 타이틀을 셋팅
        setTitle(mTitle);
 
        // setClickListener 함수를 이용하여 버튼 이벤트 셋팅
        setClickListener(mLeftClickListener, mRightClickListener);
    }
    
    
    @Override
    public void onBackPressed() {
        Log.d("this", "이거눌림");
    }
 
    /**
     * 버튼 이벤트 설정.
     * @param leftListener 왼쪽 버튼 클릭 이벤트 리스너
     * @param rightListener 오른쪽 버튼 클릭 이벤트 리스너
     */
    private void setClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener){
    	if(leftListener!=null && rightListener!=null){
    		mLeftButton.setOnClickListener(leftListener);
    		mRightButton.setOnClickListener(rightListener);
	} else if (leftListener!=null && rightListener==null)
	{
		mLeftButton.setOnClickListener(leftListener);
	} 
        
    }
    
    /**
     * Title 설정
     * @param title
     */
    private void setTitle(String title) {
        mTitleView.setText(title);
    }
    
    private void setLayout()
    {
    	
    	Log.d("this", "adType : "+adType);
    	
    	mTitleView = (TextView) findViewById(R.id.tv_title);

		mLeftButton = (Button) findViewById(R.id.bt_left);
		mRightButton = (Button) findViewById(R.id.bt_right);
		
		if (adType.equals("mezzo"))
		{
			
		} else if(adType.equals("inmobi")){
			
		}
    }
    
    public void click(String val) {
    	if ("left".equals(val)) {
			mLeftButton.setBackgroundColor(getContext().getResources().getColor(R.color.left_click_btn));
    	}else if ("right".equals(val)) {
    		mRightButton.setBackgroundColor(getContext().getResources().getColor(R.color.right_click_btn));
		}
    }
    
    private void startInmobi() {
    }
	
}
