/*
 * Runs the settings screen, which offers about, an update check, a service phone number and
 * logout. The update check has two steps: getUpdateSoft shows a loading indicator and hands the
 * Handler to PostRequest, then the Handler receives the reply, closes the indicator, and either
 * reports the outcome or opens the dialog from getUpdateView. Logout clears stored data, calls
 * getOutApplication on the application object and starts LoginActivity before finishing this
 * screen.
 */
package com.example.langzhong.action.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.utils.Util_UncodeUtf8;

import org.json.JSONObject;

public class ActivitySetting extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private ImageView imageView;
	private TextView textView_about, textview_call, textview_title;
	private Button button_out_login;
	private TextView textview_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyShoApplication.getInstance().addContexts(this);
		setContentView(R.layout.layout_setting);
		initView();
	}

	private void initView() {
		textview_title = (TextView) findViewById(R.id.textview_constance_title);
		textview_title.setText(getString(R.string.setting));
		imageView = (ImageView) findViewById(R.id.imaegview_constance_back);
		imageView.setOnClickListener(this);
		textView_about = (TextView) findViewById(R.id.textview_about);
		textView_about.setOnClickListener(this);
		textview_call = (TextView) findViewById(R.id.textview_compy);
		textview_call.setOnTouchListener(this);
		button_out_login = (Button) findViewById(R.id.button_out_login);
		button_out_login.setOnClickListener(this);
		textview_update=(TextView) findViewById(R.id.textview_update);
		textview_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_about:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.textview_update:
			getUpdateSoft();
			break;
		case R.id.button_out_login:
			// Order matters: stored data is cleared before LoginActivity is started, and this
			// screen finishes last so it is not left on the back stack.
			MySharePrence.getCleanData();
			MyShoApplication.getInstance().getOutApplication();
			Intent intent1 = new Intent(ActivitySetting.this,
					LoginActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.imaegview_constance_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getUpdateSoft() {
		showInitLoading(getString(R.string.load_network), this);
		PostRequest.getUpdateVersion(handler);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.textview_compy:
			Intent intent = new Intent();
			// Opens the dialer with a fixed number rather than the compay_telphone string resource
			// that the about screen uses.
			Uri uri = Uri.parse("tel:400-555-0100");
			intent.setData(uri);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Created on the main thread, so replies are handled there. msg.what carries the outcome
	 * (ERROR, SUCCESS or UNNETWORK), and on success the string from getUncodeValue is parsed as
	 * JSON.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = Util_UncodeUtf8.getUncodeValue(msg);
			Log.e("result", result);
			// The loading indicator from getUpdateSoft is closed before the switch, so it goes
			// away for every outcome.
			disInitLoading();
			switch (msg.what) {
			case MyContentValue.ERROR:
				error_request();
				break;
			case MyContentValue.SUCCESS:
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("error_code");
					if (code == MyContentValue.CODE_RESULT_SUCCESS) {
						int version = json.getJSONObject("data").getInt(
								"version");
						String url = json.getJSONObject("data").getString("url");
						// Compares the server's integer version with the installed versionCode.
						// Server 5 against installed 4 shows the update dialog, while a server
						// value of 4 or lower shows the up-to-date toast.
						if ((version) > MyShoApplication.getInstance()
								.getAppPackageInfo().versionCode) {
							getUpdateView(url);
						} else {
							showToast(getString(R.string.version_new));
						}
					} else {
						showToast(CodeMessage.getUpdateVersion(code, ActivitySetting.this));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MyContentValue.UNNETWORK:
				error_UnNetWork();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds a two-button dialog from view_dialog: OK closes it and opens the download url, and
	 * Cancel only closes it.
	 */
	private void getUpdateView(final String url) {
		View view = getLayoutInflater().inflate(R.layout.view_dialog, null);
		TextView text_title = (TextView) view
				.findViewById(R.id.text_view_title);
		text_title.setText(getString(R.string.update));
		TextView text_context = (TextView) view
				.findViewById(R.id.text_view_context);
		text_context.setText(getString(R.string.update_to_new));
		Button button_ok = (Button) view.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissDialog();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				// Without the stock browser, any browser opens the link.
				if (getPackageManager().resolveActivity(intent, 0) == null) {
					intent.setComponent(null);
				}
				startActivity(intent);
			}
		});
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissDialog();
			}
		});
		showDialog(view, false, getViewWidth(view), getViewHeight(view));
	}

}
