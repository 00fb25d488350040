/*
 * User center screen. Each time it resumes, it asks the server for the user's profile using the
 * stored thread id and token. handler then fills in the mobile number, the grade text and the
 * avatar from the reply. Tapping one of the five rows opens the matching screen, and coming back
 * triggers a fresh fetch through onResume. The back key needs two presses within two seconds to
 * close the whole application.
 */
package com.example.langzhong.action.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.UserCenterObject;
import com.example.langzhong.action.utils.DisplayOptionUtils;
import com.example.langzhong.action.utils.LeveUtis;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * @param 用户中心的模块功能
 */
public class MineActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imageView;
	private ImageView imageView_head ;
	private ImageView imageView_icon;
	private TextView textView_title;
	private TextView textView_userid,textView_leve;
	private LinearLayout layout_userinfo;//用户信息模块
	private LinearLayout layout_my_package;//我的包裹模块
	private LinearLayout layout_my_up;//我的升级模块
	private LinearLayout layout_my_leave;
	private LinearLayout layout_setting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_usercenter);
		MyShoApplication.getInstance().addContexts(this);
		initView();
		
	}
	private void initView() {
		imageView = (ImageView) findViewById(R.id.imaegview_constance_back);
		// The shared title bar's back button is hidden on this screen.
		imageView.setVisibility(View.INVISIBLE);
		textView_title = (TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.mine));
		layout_userinfo = (LinearLayout) findViewById(R.id.layout_userinfo);
		layout_userinfo.setOnClickListener(this);
		layout_my_package = (LinearLayout) findViewById(R.id.layout_my_package);
		layout_my_package.setOnClickListener(this);
		layout_my_up = (LinearLayout) findViewById(R.id.layout_my_leve_up);
		layout_my_up.setOnClickListener(this);
		layout_my_leave = (LinearLayout) findViewById(R.id.layout_leave);
		layout_my_leave.setOnClickListener(this);
		layout_setting = (LinearLayout) findViewById(R.id.layout_setting);
		layout_setting.setOnClickListener(this);
		textView_userid = (TextView) findViewById(R.id.textview_usercenter_userid);
		textView_leve = (TextView) findViewById(R.id.textview_usercenter_leve);
		imageView_icon = (ImageView) findViewById(R.id.imageview_head);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume keeps the shown profile current after the user returns from the
		// screens opened below.
		getUserCenterinfo();
	}

	private  Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		String result = Util_UncodeUtf8.getUncodeValue(msg);
    		Log.e("result", result);
    		switch(msg.what){
    		case MyContentValue.SUCCESS:
    			try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("error_code");
					if(code == MyContentValue.CODE_RESULT_SUCCESS){
						Gson gson = new Gson();
						// The data object is turned back into a string and then read into a
						// UserCenterObject by Gson.
						UserCenterObject userCenterObject = gson.fromJson(object.getJSONObject("data").toString(),new TypeToken<UserCenterObject>(){}.getType());
						textView_userid.setText(userCenterObject.getMobile());
						// LeveUtis turns the grade into HTML text, and Html.fromHtml renders it
						// with its markup.
						textView_leve.setText(Html.fromHtml(LeveUtis.getLeve(userCenterObject.getGrade(),MineActivity.this)));
						// The avatar path from the reply is appended to a fixed host, and the
						// shared ImageLoader loads it asynchronously into imageView_icon.
						ImageLoader.getInstance().displayImage("http://m.app.example"
								+ userCenterObject.getIcon(),
								imageView_icon, DisplayOptionUtils.getImageOption(360));
					}else{
						// A non-success code keeps whatever was already shown and only shows the
						// matching message.
						showToast(CodeMessage.getuUserCenterResult(code, MineActivity.this));
					}
				} catch (Exception e) {
					// Parse failures are only logged, and the views keep their earlier values.
					e.printStackTrace();
				}
    			
    			break;
    		case MyContentValue.UNNETWORK:
    			error_UnNetWork();
    			break;
    		case MyContentValue.ERROR:
    			error_request();
    			break;
    		}
    		
    	}
    };
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_userinfo:
			Intent intent = new Intent(MineActivity.this, UsreInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_my_package:
			Intent intent_money = new Intent(MineActivity.this,MyPackageMoney.class);
			startActivity(intent_money);
			break;
		case R.id.layout_my_leve_up:
			Intent intent_up  = new Intent(MineActivity.this, MyLeveUpActivity.class);
			startActivity(intent_up);
			break;
		case R.id.layout_leave:
			Intent intent_leave= new Intent(MineActivity.this,MyLeaveActivity.class);
			startActivity(intent_leave);
			break;
		case R.id.layout_setting:
			Intent intent_setting = new Intent(MineActivity.this,ActivitySetting.class);
			startActivity(intent_setting);
			break;
		}	
	}
	  
	    /**
	     * @TODO 获取用户中心的详细信息
	     */
	    private void getUserCenterinfo(){
	    	// The reply is posted to handler on the main thread; nothing else on this screen waits
	    	// for it.
	    	PostRequest.getUserCenterInfo(MySharePrence.getThreathId(), MySharePrence.getToken(), handler);
	    }
		/**
		 * Time of the last back press that showed the exit warning; 0 means none yet, so the first
		 * press always warns.
		 */
		private long lastBackTime = 0;
		public boolean onKeyDown(int keyCode,KeyEvent event){
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				// Trace: a press at 0 ms warns and records the time; a press at 1500 ms exits; a
				// press at 2500 ms warns again instead and restarts the two-second window.
				if(System.currentTimeMillis() - lastBackTime > 2000 ){
					showToast(getString(R.string.out_app_info));
					lastBackTime = System.currentTimeMillis();
					return true;
				}else{
					// getOutApplication runs before the process is ended with System.exit(0).
					MyShoApplication.getInstance().getOutApplication();
					System.exit(0);
					return true;
				}
			}
			// Other keys, and back-key events other than key-down, get the default handling.
			return super.onKeyDown(keyCode, event);
		}
}
