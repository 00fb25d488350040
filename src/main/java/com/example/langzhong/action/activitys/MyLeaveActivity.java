/*
 * Lets the user file a leave request: pick a date and a status for the morning and the afternoon,
 * type a reason, and post it to the server. Date rows open a DatePickerDialog, and status rows
 * open DialogActivity for a result. The shared `type` field tells the date listener which time
 * view to fill. Submitting shows a loading dialog and hands `handler` to PostRequest; the handler
 * reads the reply and closes the screen when the leave is accepted.
 */
package com.example.langzhong.action.activitys;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.example.langzhong.action.utils.EditTextUtis;
import com.example.langzhong.action.utils.RangeNumberUti;
import com.example.langzhong.action.utils.TextViewUtis;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 我的请假
 */
public class MyLeaveActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Request codes for DialogActivity. onActivityResult uses them to decide which status view
	 * gets the returned text.
	 */
	private static final int MORING_INTENT = 101;
	private static final int AFTER_INTENT = 102;
	/**
	 * Values stored in `type` so that the shared OnDateSetListener knows whether to write the
	 * morning or the afternoon date.
	 */
	private static final int MORING = 0x10010;
	private static final int AFTER = 0x10012;

	/**
	 * Starts at 0, which matches neither MORING nor AFTER, so onDateSet writes nothing until a
	 * positive button click sets it.
	 */
	private int type = 0;
	private Dialog dialog;

	private ImageView imageView_back;
	private TextView textView_title;


	private TextView textView_history;
	private TextView text_leve_count;

	private LinearLayout layout_moring_date, layout_moring_area;
	private LinearLayout layout_after_date, layout_after_area;

	private TextView textView_moring_time, textView_moring_status;
	private TextView textView_after_time, textView_after_status;

	private EditText editText_msg;
	private Button button_submit;


	/**
	 * Receives the outcome of the leave post. Every message first closes the loading dialog. On
	 * SUCCESS the reply's error_code picks a toast text through CodeMessage, and only the success
	 * code also finishes the activity. If the JSON fails to parse, the stack trace is printed and
	 * the screen stays open with no toast.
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
						if (code == MyContentValue.CODE_RESULT_SUCCESS) {
							showToast(CodeMessage.getLeaveResult(code, MyLeaveActivity.this));
							finish();

						} else {
							showToast(CodeMessage.getLeaveResult(code, MyLeaveActivity.this));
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
		setContentView(R.layout.layout_leave);
		MyShoApplication.getInstance().addContexts(this);
		initView();

	}

	/**
	 * Looks up all views and wires the listeners. Both time views start with
	 * Util_time.getWorkTime(), so a request sent without opening a picker still carries that
	 * value.
	 */
	private void initView() {
		textView_title = (TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.title_my_leave));

		imageView_back = (ImageView) findViewById(R.id.imaegview_constance_back);
		imageView_back.setOnClickListener(this);

		textView_history = (TextView) findViewById(R.id.textview_leave_history);
		textView_history.setOnTouchListener(this);

		text_leve_count = (TextView) findViewById(R.id.text_leve_count);
		layout_moring_date = (LinearLayout) findViewById(R.id.layout_moring_date);

		layout_moring_date.setOnTouchListener(this);
		layout_moring_area = (LinearLayout) findViewById(R.id.layout_moring_area);
		layout_moring_area.setOnClickListener(this);
		layout_after_date = (LinearLayout) findViewById(R.id.layout_after_date);
		layout_after_date.setOnTouchListener(this);
		layout_after_area = (LinearLayout) findViewById(R.id.layout_after_area);
		layout_after_area.setOnClickListener(this);

		editText_msg = (EditText) findViewById(R.id.edit_leave_msg);
		editText_msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Shows a running character count against 200. For example, 37 typed characters
				// show "37/200". This only displays the count; it does not limit the input.
				text_leve_count.setText(editText_msg.getText().length() + "/200");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		button_submit = (Button) findViewById(R.id.button_leave_ok);
		button_submit.setOnClickListener(this);

		textView_moring_time = (TextView) findViewById(R.id.textview_moring_time);
		textView_moring_time.setText(Util_time.getWorkTime());
		textView_moring_status = (TextView) findViewById(R.id.textview_moring_status);

		textView_after_time = (TextView) findViewById(R.id.textview_after_time);
		textView_after_time.setText(Util_time.getWorkTime());
		textView_after_status = (TextView) findViewById(R.id.textview_after_status);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imaegview_constance_back:
				finish();

				break;
			case R.id.layout_moring_area:
				Intent moring = new Intent(MyLeaveActivity.this, DialogActivity.class);
				startActivityForResult(moring, MORING_INTENT);
				break;
			case R.id.layout_after_area:

				Intent after = new Intent(MyLeaveActivity.this, DialogActivity.class);
				startActivityForResult(after, AFTER_INTENT);

				break;
			case R.id.button_leave_ok:
				submitLeaveReason();
				break;
		}
	}

	/**
	 * Only the reason text is checked for emptiness. The times and statuses are sent as the views
	 * hold them, and each status goes through RangeNumberUti.getNumber before sending. The reply
	 * comes back through `handler`.
	 */
	private void submitLeaveReason() {

		if (EditTextUtis.isEmpty(editText_msg)) {
			showToast(getString(R.string.null_leave_reason));
		} else {
			showInitLoading(getString(R.string.load_network),this);
			PostRequest.getLeaveReason(
					MySharePrence.getThreathId(),
					MySharePrence.getToken(),
					TextViewUtis.getText(textView_moring_time),
					RangeNumberUti.getNumber(textView_moring_status, this),
					TextViewUtis.getText(textView_after_time),
					RangeNumberUti.getNumber(textView_after_status, this),
					EditTextUtis.getText(editText_msg),
					handler);

		}


	}

	/**
	 * Returns false, so the touch is not consumed and other handling of the event continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.textview_leave_history:
				Intent intent = new Intent(MyLeaveActivity.this, LeaveHistoryActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_moring_date:
				showDateView(MORING);
				break;
			case R.id.layout_after_date:
				showDateView(AFTER);
				break;

		}
		return false;
	}

	private DatePickerDialog datePickerDialog;

	/**
	 * Dismisses any dialog already showing before building a new one, so only one picker is open
	 * at a time. The picker starts at today's date from a Calendar. Its positive button records
	 * `action` in `type` before forwarding the picked values to the shared listener.
	 */
	private void showDateView(final int action) {
		dissDateView();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		datePickerDialog = new DatePickerDialog(MyLeaveActivity.this,
				DatePickerDialog.THEME_HOLO_LIGHT,
				datePickerDialogsenter, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = datePickerDialog.getDatePicker();
				type = action;
				// Reads the values straight from the DatePicker and calls the listener by hand, so
				// the chosen date is applied only when this button is pressed.
				datePickerDialogsenter.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());


			}
		});

		datePickerDialog.setButton(
				DatePickerDialog.BUTTON_NEGATIVE,
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses a plain dismiss, which does not fire the cancel listener below, so
						// empty time fields are not refilled on this path.
						dissDateView();

					}
				});

		datePickerDialog.setTitle(getString(R.string.select_time));
		datePickerDialog.setMessage(getString(R.string.select_time));
		datePickerDialog.setCanceledOnTouchOutside(false);
		// Runs when the dialog is cancelled rather than dismissed, for example with the back key.
		// It restores the default work time in any time view left empty.
		datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (TextViewUtis.isEmpty(textView_moring_time)) {
					textView_moring_time.setText(Util_time.getWorkTime());
				}
				if (TextViewUtis.isEmpty(textView_after_time)) {
					textView_after_time.setText(Util_time.getWorkTime());
				}
			}
		});
		datePickerDialog.show();

	}

	/**
	 * Formats the date as year-month-day, adding 1 to the zero-based month and using no zero
	 * padding. For example, monthOfYear 2 and dayOfMonth 7 end in "-3-7".
	 */
	private DatePickerDialog.OnDateSetListener datePickerDialogsenter = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (type == MORING) {
				textView_moring_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

			} else if (type == AFTER)
				textView_after_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			dissDateView();
		}
	};

	/**
	 * Null check covers calls made before any picker has been created.
	 */
	private void dissDateView() {
		if (datePickerDialog != null && datePickerDialog.isShowing())
			datePickerDialog.dismiss();


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Copies the "text" extra from DialogActivity into the matching status view. This happens only
	 * on RESULT_OK, so a cancelled choice leaves the previous status unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MORING_INTENT:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					textView_moring_status.setText(bundle.getString("text"));

				}
				break;
			case AFTER_INTENT:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					textView_after_status.setText(bundle.getString("text"));

				}

				break;


		}
	}
}
