/*
 * Shows one question with its pictures and up to two answers, loaded from the server once when the
 * screen opens. onCreate reads type and the QuestionInfo from the extras, initView binds the
 * views, and getQuestionDetail starts the request with handler as the receiver. handleMessage
 * parses the reply, fills the header through showData, and appends one inflated row per present
 * answer through getItemView. The answer button opens SolveQuestionActivity for a result, and a
 * RESULT_OK reply closes this screen too.
 */
package com.example.langzhong.action.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.example.langzhong.action.objects.MyConsult;
import com.example.langzhong.action.objects.QuestionInfo;
import com.example.langzhong.action.objects.ResponseInfo;
import com.example.langzhong.action.utils.AnimateFirstDisplayListener;
import com.example.langzhong.action.utils.LeveUtis;
import com.example.langzhong.action.utils.QuestionStatus;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;
import com.example.langzhong.action.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler field, which as an inner class keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {

	// 返回码
	private static final int ACTION_BACK = 0x1010;

	/**
	 * The caller sets this through the "type" extra, and it is 0 if the extra is absent. Value 1
	 * shows the answer button. Values 1 and 3 label answer rows with a fixed status of 2, while 2
	 * uses the question's own status and shows the status line.
	 */
	private int type = 0; // 问题类型

	// 标题参数
	private ImageView imageView_back;
	private TextView textView_title;

	private TextView textView_telphone; // 手机号
	private TextView textView_time; // 时间
	private TextView textView_context; // 文本内容
	private TextView textView_status; // 问题状态
	private TextView textView_answer; // 回答

	private ImageView imageView_one;
	private ImageView imageView_two;
	private ImageView imageView__three;

	// 回答列表和图片布局
	private LinearLayout layout_view;
	private LinearLayout layout_image;

	/**
	 * This comes from the "object" extra. Its id feeds both the detail request and the answer
	 * screen, so the extra must be present for the screen to open.
	 */
	private QuestionInfo info;

	// 动画
	private ImageLoadingListener animateFirstListener;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_question_detail);
		MyShoApplication.getInstance().addContexts(this);
		Intent intent = getIntent();
		animateFirstListener = new AnimateFirstDisplayListener();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				type = bundle.getInt("type");
				info = (QuestionInfo) bundle.getSerializable("object");
			}
		}
		// initView must run after type is read, because the answer button's visibility depends on
		// it. It must also run before getQuestionDetail, because the reply fills the views it
		// binds.
		initView();
		getQuestionDetail();
	}

	// 初始化相关控件
	private void initView() {
		// 相关数据
		layout_view = (LinearLayout) findViewById(R.id.layout_question_info);
		layout_image = (LinearLayout) findViewById(R.id.layout_question_image);
		textView_title = (TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.title_detail));

		textView_telphone = (TextView) findViewById(R.id.textview_question_telphone);
		textView_time = (TextView) findViewById(R.id.textview_question_time);
		textView_context = (TextView) findViewById(R.id.text_question_context);
		textView_answer = (TextView) findViewById(R.id.textview_anwser);
		textView_answer.setOnClickListener(this);
		textView_status = (TextView) findViewById(R.id.text_question_status);

		imageView_back = (ImageView) findViewById(R.id.imaegview_constance_back);
		imageView_back.setOnClickListener(this);
		imageView_one = (ImageView) findViewById(R.id.image_question_one);
		imageView_one.setOnClickListener(this);
		// An empty tag means no picture. showData replaces it with the full image address only for
		// slots that have one.
		imageView_one.setTag("");
		imageView_two = (ImageView) findViewById(R.id.image_question_two);
		imageView_two.setOnClickListener(this);
		imageView_two.setTag("");
		imageView__three = (ImageView) findViewById(R.id.image_question_three);
		imageView__three.setOnClickListener(this);
		imageView__three.setTag("");


		// 判断是否显示回答按钮
		if (type == 1) {
			textView_answer.setVisibility(View.VISIBLE);
		} else {
			textView_answer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.image_question_one:
			// A tap on an empty slot, or a tap before the detail has loaded, does nothing because
			// the tag is still empty.
			if (!imageView_one.getTag().toString().isEmpty()) {
				intent = new Intent(QuestionDetailActivity.this, ImageViewShowActivity.class);
				bundle = new Bundle();
				bundle.putString("url", imageView_one.getTag().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.image_question_two:
			if (!imageView_two.getTag().toString().isEmpty()) {
				intent = new Intent(QuestionDetailActivity.this, ImageViewShowActivity.class);
				bundle = new Bundle();
				bundle.putString("url", imageView_two.getTag().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.image_question_three:
			if (!imageView__three.getTag().toString().isEmpty()) {
				intent = new Intent(QuestionDetailActivity.this, ImageViewShowActivity.class);
				bundle = new Bundle();
				bundle.putString("url", imageView__three.getTag().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.textview_anwser: // 回答
			// Only the question id is passed on. The answer screen returns RESULT_OK after a
			// successful submit, and onActivityResult turns that into closing this screen.
			intent = new Intent(QuestionDetailActivity.this, SolveQuestionActivity.class);
			bundle = new Bundle();
			bundle.putInt("id", info.getId());
			intent.putExtras(bundle);
			startActivityForResult(intent, ACTION_BACK);
			break;
		case R.id.imaegview_constance_back: // 返回
			finish();
			break;
		}
	}

	// 获取问题详情
	private void getQuestionDetail() {
		// handleMessage dismisses this dialog at its top, so every reply outcome closes it.
		showInitLoading(getString(R.string.load_finsh), this);
		// info must be non-null here. Its id, together with the stored thread id, the token and
		// type, forms the request.
		PostRequest.getQuestionDetail(MySharePrence.getThreathId(), MySharePrence.getToken(), type, info.getId(), handler);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The shared displayedImages collection is cleared only on this back-key path, while the
		// title back arrow calls finish directly.
		AnimateFirstDisplayListener.displayedImages.clear();
		finish();
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The body is decoded before branching on msg.what, so the same result string is
			// logged for success and failure messages alike.
			String result = Util_UncodeUtf8.getUncodeValue(msg);
			disInitLoading();
			Log.e("result", result);
			switch (msg.what) {
			case MyContentValue.SUCCESS:
				try {
					JSONObject json = new JSONObject(result);
					// Any parsing failure in this block is caught below and leaves the screen as
					// far as it was filled. That includes a missing key, or a null image or icon
					// path read by showData or getItemView.
					int code = json.getInt("error_code");
					// 判断code是否存在
					if (code == MyContentValue.CODE_RESULT_SUCCESS) {
						Gson gson = new Gson();
						// 判断type状态，如果是待回复和抢答
						if (type == 1 || type == 3) {
							// MyConsult.consult and ResponseInfo.responseInfo are static, so the
							// last parsed question and answer stay reachable after this screen
							// closes. When both answers exist, responseInfo ends up holding
							// reponse2.
							MyConsult myConsult = gson.fromJson(json.getJSONObject("data").getJSONObject("consult").toString(), new TypeToken<MyConsult>() {
							}.getType());
							// 保存
							MyConsult.consult = myConsult;
							showData(myConsult);// 显示问题
							Log.e("json", myConsult.toString());
							// 回答是否存在
							if (result.contains("reponse1")) {
								// The raw-text contains check guards get, which throws when the
								// key is absent. A present key can still hold JSON null, whose
								// toString is "null", so that case is filtered out before Gson
								// parses it.
								Object data = json.getJSONObject("data").get("reponse1");
								if (data != null && !data.toString().equals("null") && !data.toString().isEmpty()) {
									ResponseInfo info = gson.fromJson(data.toString(), new TypeToken<ResponseInfo>() {
									}.getType());
									// 保存
									ResponseInfo.responseInfo = info;
									Log.e("json", info.toString());
									// The last argument is the answer's position, 1 or 2, which
									// QuestionStatus.ViewText uses to build the row label.
									layout_view.addView(getItemView(info, 2, 1));
								}
							}
							// 回答是否存在
							if (result.contains("reponse2")) {
								Object data = json.getJSONObject("data").get("reponse2");
								if (data != null && !data.toString().equals("null") && !data.toString().isEmpty()) {
									ResponseInfo info = gson.fromJson(data.toString(), new TypeToken<ResponseInfo>() {
									}.getType());
									// 保存
									ResponseInfo.responseInfo = info;
									Log.e("json", info.toString());
									layout_view.addView(getItemView(info, 2, 2));
								}
							}
						} else if (type == 2) {// 已咨询
							MyConsult myConsult = gson.fromJson(json.getJSONObject("data").getJSONObject("consult").toString(), new TypeToken<MyConsult>() {
							}.getType());
							// 保存
							MyConsult.consult = myConsult;
							showData(myConsult);// 显示问题
							// 回答是否存在
							if (result.contains("reponse1")) {
								Object data = json.getJSONObject("data").get("reponse1");
								if (data != null && !data.toString().equals("null") && !data.toString().isEmpty()) {
									ResponseInfo info = gson.fromJson(data.toString(), new TypeToken<ResponseInfo>() {
									}.getType());
									// 保存
									ResponseInfo.responseInfo = info;
									// For type 2 the row label is built from the question's status
									// instead of the fixed 2.
									layout_view.addView(getItemView(info, myConsult.getStatus(), 1));
								}
							}

							// 回答是否存在
							if (result.contains("reponse2")) {
								Object data = json.getJSONObject("data").get("reponse2");
								if (data != null && !data.toString().equals("null") && !data.toString().isEmpty()) {
									ResponseInfo info = gson.fromJson(data.toString(), new TypeToken<ResponseInfo>() {
									}.getType());
									// 保存
									ResponseInfo.responseInfo = info;
									layout_view.addView(getItemView(info, myConsult.getStatus(), 2));
								}
							}
							// When only one answer row exists, its label is rebuilt as position 2
							// from the status saved in its tag. For example, if only reponse1
							// arrived, its row was first labelled as position 1 and is relabelled
							// here as position 2.
							Log.e("result", "layout_view" + layout_view.getChildCount());
							// 判断layout_view是否只可以包涵一个
							if (layout_view.getChildCount() == 1) {
								Log.e("result", "layout_view" + layout_view.getChildCount());
								// getTag returns the Integer that getItemView set, and toString
								// with parseInt turns it back into the int status.
								TextView textView = (TextView) layout_view.getChildAt(0).findViewById(R.id.text_item_type);
								textView.setText(QuestionStatus.ViewText(type, QuestionDetailActivity.this, Integer.parseInt(textView.getTag().toString()), 2));
								layout_view.invalidate();
							}
						}
					} else {
						// 显示Toast
						showToast(CodeMessage.getQuestionDetailResult(code, QuestionDetailActivity.this));
						// A non-success code closes the screen after the toast, with no rows
						// added.
						finish();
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


	// 动态获取itemview
	private View getItemView(ResponseInfo info, int status, int action) {
		// Each call inflates a fresh row with no parent, and the caller attaches it to
		// layout_view.
		View view = getLayoutInflater().inflate(R.layout.view_question, null);
		TextView textView_type = (TextView) view.findViewById(R.id.text_item_type);
		TextView textView_time = (TextView) view.findViewById(R.id.text_item_time);
		RoundImageView roundImageView = (RoundImageView) view.findViewById(R.id.image_item_icon);
		TextView textView_name = (TextView) view.findViewById(R.id.text_doctor_name);
		TextView textView_leve = (TextView) view.findViewById(R.id.text_doctor_leve);
		TextView textView_adopt = (TextView) view.findViewById(R.id.text_adopt);
		TextView textView_msg = (TextView) view.findViewById(R.id.textview_question_context);
		textView_type.setText(QuestionStatus.ViewText(type, QuestionDetailActivity.this, status, action));
		// The status is kept on the label so the handler can relabel a lone row later without its
		// ResponseInfo.
		textView_type.setTag(status);
		textView_time.setText(Util_time.getServiceTime(info.getCreateTime()));
		// 判断头像是否存在
		if (!info.getIcon().isEmpty()) {
			// The icon path is relative and gets prefixed with the server address. An empty path
			// leaves the view's default image.
			ImageLoader.getInstance().displayImage("http://m.consult-app.example" + info.getIcon(), roundImageView);
		}
		textView_name.setText(info.getName());
		textView_leve.setText(LeveUtis.getGrad(info.getGrade(), QuestionDetailActivity.this));
		// String.valueOf is needed because setText with a plain int would be read as a string
		// resource id.
		textView_adopt.setText(String.valueOf(info.getAccepted_count()));
		textView_msg.setText(info.getContent());
		return view;
	}

	// 显示自己的信息
	private void showData(MyConsult myConsult) {
		textView_telphone.setText(myConsult.getUser_mobile());
		textView_time.setText(Util_time.getServiceTime(myConsult.getCreateTime()));
		// The status text is set for every type but is visible only for type 2.
		if (type == 2) {
			textView_status.setVisibility(View.VISIBLE);
		} else {
			textView_status.setVisibility(View.GONE);
		}
		textView_status.setText(QuestionStatus.getQuestionStatus(myConsult.getStatus(), QuestionDetailActivity.this));
		// All three image paths must be non-null, since isEmpty is called on each. The picture row
		// is hidden only when all three are empty.
		textView_context.setText(myConsult.getContent());
		// 判断图片是否存在
		if (myConsult.getImage1().isEmpty() && myConsult.getImage2().isEmpty() && myConsult.getImage3().isEmpty()) {
			layout_image.setVisibility(View.GONE);
		} else {
			layout_image.setVisibility(View.VISIBLE);
		}

		// Each non-empty path both loads the picture and stores the full address in the tag that
		// onClick reads.
		if (!myConsult.getImage1().isEmpty()) {
			ImageLoader.getInstance().displayImage("http://m.consult-app.example" + myConsult.getImage1(), imageView_one);
			imageView_one.setTag("http://m.consult-app.example" + myConsult.getImage1());
		}
		if (!myConsult.getImage2().isEmpty()) {
			ImageLoader.getInstance().displayImage("http://m.consult-app.example" + myConsult.getImage2(), imageView_two);
			imageView_two.setTag("http://m.consult-app.example" + myConsult.getImage2());
		}
		if (!myConsult.getImage3().isEmpty()) {
			ImageLoader.getInstance().displayImage("http://m.consult-app.example" + myConsult.getImage3(), imageView__three);
			imageView__three.setTag("http://m.consult-app.example" + myConsult.getImage3());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful answer closes this screen. A cancelled answer screen returns
		// RESULT_CANCELED and leaves this one open.
		super.onActivityResult(requestCode, resultCode, data);
		// 回答成功
		if (requestCode == ACTION_BACK && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

}
