/*
 * Logs a user in with a user id and a verification code that the server sends. Asking for a code
 * starts a Timer that ticks once a second and posts each tick to handler. handler counts down on
 * the code button and re-enables it when the time runs out. The function field records which
 * request was sent last, so handler can read a SUCCESS reply either as a code reply or as a login
 * reply. A successful login stores the user id, token and thread id in MySharePrence and opens
 * MenuTabhost; onResume skips this screen when all three are already stored.
 */
package com.example.langzhong.action.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MenuTabhost;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.utils.EditTextUtis;
import com.example.langzhong.action.utils.Util_UncodeUtf8;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private Button button;
	private EditText editText_userid, editText_varf;
	private TextView textView_varf, textView_radion;
	private ImageView imageView;
	/**
	 * Values of function that tell handler which request a reply belongs to; function is 0 before
	 * any request.
	 */
	private static final int HTTP_CODE = 8224;
	private static final int HTTP_LOGIN = 8225;
	private int function = 0;
	/**
	 * Message codes for timer ticks, which share handler with the network replies.
	 */
	private static final int TIME_WORK = 257;
	private static final int TIME_STOP = 258;
	private Timer timer;
	/**
	 * Seconds left on the code button; the main thread shows it and changes it, while the timer
	 * thread only compares it with zero.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.layout_login);
		MyShoApplication.getInstance().addContexts(this);
		initView();
		
		
	}
	private void initView() {
		button = (Button) findViewById(R.id.button_login);
		button.setOnClickListener(this);
		textView_varf = (TextView) findViewById(R.id.textview_login_varf);
		textView_varf.setOnClickListener(this);
		textView_radion = (TextView) findViewById(R.id.textview_radion);
		textView_radion.setOnClickListener(this);
		editText_userid = (EditText) findViewById(R.id.edit_login_userid);
		editText_varf = (EditText) findViewById(R.id.edit_login_varf);
	}

	/** 
	 *TODO 进入功能首界面前先看看有没有登陆
	 */
	protected void onResume() {
		super.onResume();
		// If any of the three is missing (an empty token, an empty user id or a thread id of 0),
		// the user stays on the login screen.
		if(!(MySharePrence.getToken().isEmpty() || MySharePrence.getUserid().isEmpty() ||MySharePrence.getThreathId() ==0)){
			Intent intent = new Intent(LoginActivity.this, MenuTabhost.class);
					startActivity(intent);
					finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_login_varf:
			// With no user id no code is asked for, so no countdown starts either.
			if (EditTextUtis.isEmpty(editText_userid)) {
				getVafCode();
				break;
			}
			// Disabling the button keeps a second timer from starting while one is already
			// counting.
			textView_varf.setEnabled(false);
			// 定时器
			timer = new Timer();
			// The first tick fires at once and then one every 1000 ms; the task only posts
			// messages, so the view is always changed on the main thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (time >= 0) {
						Message message = handler.obtainMessage();
						message.what = TIME_WORK;
						message.obj = "";
						handler.sendMessage(message);
					} else {
						Message message = handler.obtainMessage();
						message.what = TIME_STOP;
						message.obj = "";
						handler.sendMessage(message);
					}

				}
			}, 0, 1000);

			getVafCode();
			break;
		case R.id.button_login:
			getLogin();
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = Util_UncodeUtf8.getUncodeValue(msg);
			// Timer ticks leave the loading dialog alone; a reply closes it.
			if (msg.what != TIME_WORK && msg.what != TIME_STOP) {
				disInitLoading();
			}
			switch (msg.what) {
			case MyContentValue.SUCCESS:
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("error_code");
					// A code reply only shows the message for its error code, whether it succeeded
					// or not.
					if (function == HTTP_CODE) {
						showToast(CodeMessage.getVefCodeResut(code, LoginActivity.this));
					} else if (function == HTTP_LOGIN) {
						if (code == MyContentValue.CODE_RESULT_SUCCESS) {
							showToast(CodeMessage.getLoginResult(code, LoginActivity.this));
							JSONObject data = json.getJSONObject("data");
							//把userid和签名存入sharepreence
							MySharePrence.adduserid(EditTextUtis.getText(editText_userid));
							MySharePrence.addToken(data.getString("token"));
							MySharePrence.addtheradId(data.getInt("tid"));
							Intent intent = new Intent(LoginActivity.this, MenuTabhost.class);
							startActivity(intent);
							finish();
						} else {
							showToast(CodeMessage.getLoginResult(code,LoginActivity.this));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TIME_WORK:
				// Trace: the first tick shows "60s" and leaves 59; the tick that finds time at 0
				// shows "0s" and leaves -1, and the tick after that sends TIME_STOP.
				textView_varf.setText(time + "s");
				textView_varf.setTextColor(getResources().getColor(
						R.color.textcolor_drack));
				time--;
				break;
			case TIME_STOP:
				// Resetting to 60 readies the next countdown before the timer is cancelled.
				time = 60;
				textView_varf.setEnabled(true);
				textView_varf.setTextColor(getResources().getColor(
						R.color.verfication));
				textView_varf.setText(getString(R.string.get_code));
				try {
					timer.cancel();
				} catch (Exception e) {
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
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would go on posting to this finished screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * @TODO 获取验证码
	 */
	private void getVafCode() {
		// function is set even when the id is empty and nothing is sent.
		function = HTTP_CODE;
		if (EditTextUtis.isEmpty(editText_userid)) {
			showToast(getString(R.string.null_userid));
		} else {
			showInitLoading(getString(R.string.load_network),this);
			
			PostRequest.getVarfCode(EditTextUtis.getText(editText_userid),handler);
		}
	}

	/**
	 * @TODO 获取登陆验证
	 */
	private void getLogin() {
		if (EditTextUtis.isEmpty(editText_userid)) {
			showToast(getString(R.string.null_userid));
		} else if (EditTextUtis.isEmpty(editText_varf)) {
			showToast(getString(R.string.null_varf));
		} else {
			// Set only when the request really goes out, just before it is sent.
			function = HTTP_LOGIN;
			showInitLoading(getString(R.string.load_network), LoginActivity.this);
			PostRequest.getLogin(EditTextUtis.getText(editText_userid),EditTextUtis.getText(editText_varf), handler);
		}
	}
}
