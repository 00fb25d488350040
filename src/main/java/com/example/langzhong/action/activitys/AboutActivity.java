/*
 * Shows the about screen: a title, the installed version name prefixed with "V", and body text
 * read from a raw resource and rendered as HTML. A tap on the web row opens the configured site
 * URL in a browser. A tap on the service row opens the dialer with the company number, and the
 * back image closes the screen.
 */
package com.example.langzhong.action.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.utils.ResouceMananger;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView textView_title;
	private ImageView imageView;
	private LinearLayout layout_web;
	private LinearLayout layout_telphone;
	private TextView textview_version;
	private TextView text_about;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		MyShoApplication.getInstance().addContexts(this);
		textView_title=(TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.about));
		imageView=(ImageView) findViewById(R.id.imaegview_constance_back);
		imageView.setOnClickListener(this);
		layout_web=(LinearLayout) findViewById(R.id.layout_web_url);
		layout_web.setOnClickListener(this);
		layout_telphone=(LinearLayout) findViewById(R.id.layout_call_service);
		layout_telphone.setOnClickListener(this);
		textview_version=(TextView) findViewById(R.id.text_version_code);
		// The label uses versionName, the human-readable string, so version name 1.2 shows as
		// V1.2. The update check in ActivitySetting compares versionCode instead.
		textview_version.setText("V"+MyShoApplication.getInstance().getAppPackageInfo().versionName);
		text_about=(TextView) findViewById(R.id.text_about);
		// readFile returns the raw about resource as a string, and Html.fromHtml turns it into
		// styled text, so the file may hold simple HTML tags.
		text_about.setText(Html.fromHtml(ResouceMananger.readFile(R.raw.about, this)));
	}
	
	class WebViewInface{
		public void getBackView()
		{
			webView.goBack();
			showToast("getBackView");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.layout_web_url:
			//打开网址
			Intent intent=new Intent(Intent.ACTION_VIEW);
			Uri uri=Uri.parse(getString(R.string.web_url));
			intent.setData(uri);
			// Names the stock browser activity directly; without it, the system chooses a handler
			// for the link.
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			// resolveActivity returns null when the named browser is not installed. Clearing the
			// component then lets any app that handles the link open it, instead of startActivity
			// failing.
			if (getPackageManager().resolveActivity(intent, 0) == null) {
				intent.setComponent(null);
			}
			startActivity(intent);
			break;
			
		case R.id.layout_call_service:
			//拨打电话
			Intent intent1=new Intent(Intent.ACTION_VIEW);
			// ACTION_VIEW on a tel: URI opens the dialer with the number filled in, and the user
			// still has to press call.
			Uri uri1=Uri.parse("tel:"+getString(R.string.compay_telphone));
			intent1.setData(uri1);
			startActivity(intent1);
			break;
			
		case R.id.imaegview_constance_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
