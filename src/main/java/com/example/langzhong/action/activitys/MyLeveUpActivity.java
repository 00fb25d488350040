/*
 * Shows the user's current and next level, with serve-count and star-level progress, and lets them
 * apply for an upgrade. Both requests share one `handler`. The `action` field, set just before
 * each request, tells the handler whether the reply is level data or an upgrade answer. Level data
 * is fetched again on every onResume, stored in the static LeveInfo.leveInfo and drawn by
 * initDate. An accepted upgrade closes the screen.
 */
package com.example.langzhong.action.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.LeveInfo;
import com.example.langzhong.action.utils.ImageVieIconUtils;
import com.example.langzhong.action.utils.LeveUpUtis;
import com.example.langzhong.action.utils.LeveUtis;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 我的等级提升
 */
public class MyLeveUpActivity extends BaseActivity implements View.OnClickListener {

	private static final int ACTION_LEVEINFO = 0x1010;
	private static final int ACTION_LEVE_UP = 0x1011;

	/**
	 * Must be assigned before each request is posted, because handleMessage reads it to interpret
	 * the reply.
	 */
	private int action = ACTION_LEVEINFO;

	private ImageView imageView;

	private TextView textView_title;

	private LinearLayout layout_status;
	private ImageView imageView_start_icon;
	private ImageView imageView_end_icon;

	private ImageView image_grade_icon_now, image_grade_icon_next;
	private TextView textView_grade_now, textView_grade_next;


	private TextView text_order_count, text_start_count;

	private ProgressBar progressBar_order, progressBar_start;

	private Button button;


	/**
	 * Closes the loading dialog on every message. On SUCCESS, a level-info reply with the success
	 * code is parsed by Gson from the "data" object, then cached and displayed; other codes get a
	 * CodeMessage toast. An upgrade reply either shows the success toast and finishes or shows the
	 * failure text. Parse errors are only printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = Util_UncodeUtf8.getUncodeValue(msg);
			Log.e("result", result);
			disInitLoading();
			switch (msg.what) {
				case MyContentValue.SUCCESS:
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("error_code");
						if (action == ACTION_LEVEINFO) {

							if (code == MyContentValue.CODE_RESULT_SUCCESS) {
								Gson gson = new Gson();
								LeveInfo leveInfo = gson.fromJson(json.getJSONObject("data").toString(),
										new TypeToken<LeveInfo>() {
										}.getType());
								LeveInfo.leveInfo = leveInfo;
								Log.e("result", leveInfo.toString());
								initDate(leveInfo);
							} else {
								showToast(CodeMessage.getLeveInfoResult(code, MyLeveUpActivity.this));
							}
						} else if (action == ACTION_LEVE_UP) {
							if (code == MyContentValue.CODE_RESULT_SUCCESS) {
								showToast(getString(R.string.success_apply));
								finish();
							} else {
								showToast(CodeMessage.getLeveUpResult(code, MyLeveUpActivity.this));
							}
						}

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

				default:
					break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_leveup);
		MyShoApplication.getInstance().addContexts(this);

		initView();


	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.imaegview_constance_back);
		imageView.setOnClickListener(this);
		textView_title = (TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.my_leve_pu));
		layout_status = (LinearLayout) findViewById(R.id.layout_leve_status);
		// The review notice stays hidden until level data says a review is pending.
		layout_status.setVisibility(View.INVISIBLE);


		imageView_start_icon = (ImageView) findViewById(R.id.imageview_leve_now);
		imageView_end_icon = (ImageView) findViewById(R.id.imageview_leve_next);

		image_grade_icon_now = (ImageView) findViewById(R.id.image_grade_icon_now);
		image_grade_icon_next = (ImageView) findViewById(R.id.image_grade_icon_next);
		textView_grade_now = (TextView) findViewById(R.id.text_now_grade);
		textView_grade_next = (TextView) findViewById(R.id.text_next_grade);


		text_order_count = (TextView) findViewById(R.id.text_order_count);
		text_start_count = (TextView) findViewById(R.id.text_start_count);

		progressBar_order = (ProgressBar) findViewById(R.id.progress_order_leve);
		progressBar_start = (ProgressBar) findViewById(R.id.progress_start_leve);

		button = (Button) findViewById(R.id.button_need_leve);
		button.setOnClickListener(this);

	}

	/**
	 * Redraws every level view from one LeveInfo. The upgrade button is enabled and styled as
	 * pressable only when isCanUpgrade is true. The same now and next icons are set on two pairs
	 * of image views.
	 */
	private void initDate(LeveInfo leveInfo) {

		if (leveInfo.isUnderReview()) {
			layout_status.setVisibility(View.VISIBLE);
		} else {
			layout_status.setVisibility(View.INVISIBLE);
		}
		if (leveInfo.isCanUpgrade()) {
			button.setBackgroundResource(R.drawable.button_pressed);
			button.setEnabled(true);
		} else {
			button.setBackgroundResource(R.drawable.shape_button_drak);
			button.setEnabled(false);
		}
		imageView_start_icon.setImageBitmap(ImageVieIconUtils.getLeveBitmap_now(leveInfo.getNow_grade(), this));
		imageView_end_icon.setImageBitmap(ImageVieIconUtils.getLeveBitmap_next(leveInfo.getNext_grade(), this));

		image_grade_icon_now.setImageBitmap(ImageVieIconUtils.getLeveBitmap_now(leveInfo.getNow_grade(), this));
		image_grade_icon_next.setImageBitmap(ImageVieIconUtils.getLeveBitmap_next(leveInfo.getNext_grade(), this));

		textView_grade_now.setText(Html.fromHtml(LeveUtis.getLeve(leveInfo.getNow_grade(), this)));
		textView_grade_next.setText(Html.fromHtml(LeveUtis.getLeve(leveInfo.getNext_grade(), this)));


		// The serve count is shown as now/next and drives the order bar directly. For example, 12
		// of 30 shows "12/30" with the bar filled 12 out of a maximum of 30.
		text_order_count.setText(leveInfo.getNow_serve_count() + "/" + leveInfo.getNext_serve_count());
		// The star text uses LeveUpUtis.getStartLeve, while the star bar below uses
		// LeveUpUtis.getLeve on the same levels.
		text_start_count.setText(LeveUpUtis.getStartLeve(leveInfo.getNow_star_level())
				+ "/" + LeveUpUtis.getStartLeve(leveInfo.getNext_star_level()));
		progressBar_order.setMax(leveInfo.getNext_serve_count());
		progressBar_order.setProgress(leveInfo.getNow_serve_count());
		Log.e("result", LeveUpUtis.getLeve(leveInfo.getNext_star_level()) + "," + LeveUpUtis.getLeve(leveInfo.getNow_star_level()));
		progressBar_start.setMax(LeveUpUtis.getLeve(leveInfo.getNext_star_level()));
		progressBar_start.setProgress(LeveUpUtis.getLeve(leveInfo.getNow_star_level()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imaegview_constance_back:
				finish();
				break;
			case R.id.button_need_leve:
				getLeveUp();
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		getLeveInfo();
	}

	private void getLeveInfo() {
		action = ACTION_LEVEINFO;
		showInitLoading(getString(R.string.load_network), this);
		PostRequest.getLevelInfo(MySharePrence.getThreathId(),
				MySharePrence.getToken(),
				handler);
	}

	private void getLeveUp() {
		action = ACTION_LEVE_UP;
		showInitLoading(getString(R.string.load_network), this);
		PostRequest.getLeveUpApply(MySharePrence.getThreathId(),
				MySharePrence.getToken(),
				handler);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
