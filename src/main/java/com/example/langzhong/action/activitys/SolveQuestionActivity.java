/*
 * Lets the user write an answer to the question whose id arrives in the "id" extra, with a live
 * character count. submitContext leads to getSubmitResult, which checks the text, shows a loading
 * dialog and sends the answer with the stored thread id and token. handler receives the reply. A
 * success code sets RESULT_OK and closes the screen, which QuestionDetailActivity reads to close
 * itself too.
 */
package com.example.langzhong.action.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.utils.EditTextUtis;
import com.example.langzhong.action.utils.Util_UncodeUtf8;

import org.json.JSONObject;

public class SolveQuestionActivity extends BaseActivity implements View.OnClickListener {

	// 数据
	private EditText editText;
	/**
	 * This is 0 when the extra is missing, since Bundle.getInt returns 0 for an absent key.
	 */
	private int id; // 问题id

	private ImageView imageView;
	private TextView textView_title;
	private TextView textView_count; // 记录已经输入字数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_answer_question);
		MyShoApplication.getInstance().addContexts(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				id = bundle.getInt("id");
			}
		}
		initView();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.imaegview_constance_back);
		imageView.setOnClickListener(this);
		textView_title = (TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.title_answer));

		textView_count = (TextView) findViewById(R.id.text_answer_count);
		editText = (EditText) findViewById(R.id.edit_question_context);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This reads the field's length after each change. For example, 37 characters
				// shows "37/200".
				textView_count.setText(editText.getText().length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, so any click here closes the
		// screen without setting a result.
		finish();
	}

	// 提交问题
	public void submitContext(View view) {
		// Takes a View so it can serve as a click handler, and only delegates to getSubmitResult.
		getSubmitResult();
	}

	// 获取提交结果
	private void getSubmitResult() {
		// Empty input stops here with a reminder, and no request is sent.
		if (EditTextUtis.isEmpty(editText)) { // 提醒回答
			showToast(R.string.empty_answer);
		} else {
			showInitLoading(getString(R.string.load_network), this);
			PostRequest.getSolveQuestion(MySharePrence.getThreathId(), MySharePrence.getToken(), id, EditTextUtis.getText(editText), handler);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = Util_UncodeUtf8.getUncodeValue(msg);
			// The dialog is dismissed before the branch, so it closes on every outcome, including
			// network errors.
			disInitLoading();
			Log.e("result", result);
			switch (msg.what) {
			case MyContentValue.SUCCESS:
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("error_code");
					// 判断code是否存在
					if (code == MyContentValue.CODE_RESULT_SUCCESS) {
						// The success toast comes from the same code lookup as failures. RESULT_OK
						// then tells QuestionDetailActivity to close too. Any other code only
						// shows a toast and keeps the typed answer for another try.
						showToast(CodeMessage.getSolveQuestionResult(code, SolveQuestionActivity.this));
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						// 显示Toast
						showToast(CodeMessage.getSolveQuestionResult(code, SolveQuestionActivity.this));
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
}
