/*
 * Lets the user pick one of three periods of the day (the morning, afternoon and night strings)
 * and returns the choice to the caller. OK puts the chosen string under the key "text" and
 * finishes with RESULT_OK. Cancel finishes without setting a result.
 */
package com.example.langzhong.action.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;

public class DialogActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup group;
	private String text = "";
	private Button button_ok, button_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_itme_rage);
		// Starts as the morning string so that OK returns a value even if no radio button was
		// changed.
		text = getResources().getString(R.string.moring);
		group = (RadioGroup) findViewById(R.id.grop_leave);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_select_moring:
					text = getString(R.string.moring);
					break;
				case R.id.radio_select_after:
					text = getString(R.string.afteroom);
					break;
				case R.id.radio_select_night:
					text = getString(R.string.night);
					break;
				default:
					break;
				}
			}
		});
		button_ok = (Button) findViewById(R.id.button_time_ok);
		button_ok.setOnClickListener(this);
		button_cancel = (Button) findViewById(R.id.button_time_cancel);
		button_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_time_ok:
			Bundle bundle = new Bundle();
			bundle.putString("text", text);
			// The launching intent is reused as the result data, so the caller also gets back any
			// extras it sent.
			setResult(RESULT_OK, getIntent().putExtras(bundle));
			finish();
			break;
		case R.id.button_time_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Swallows the back key so that the picker can only be left through OK or Cancel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
