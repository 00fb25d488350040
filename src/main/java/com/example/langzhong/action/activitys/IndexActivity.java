/*
 * Shows the order screen with three tabs (running, finished and cancelled), each backed by one
 * fragment. A tap records the tab index in tag and the matching constant in action. setTextColor
 * then highlights that tab, and setChangeInfo swaps its fragment into framelayout_fragment.
 * onResume replays both steps, so the screen follows tag and action, and leaving the app needs a
 * double back press.
 */
package com.example.langzhong.action.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.fragments.FragmentCancel;
import com.example.langzhong.action.fragments.FragmentFinish;
import com.example.langzhong.action.fragments.Fragment_Running;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

	private TextView textview_title;
	private ImageView imageView_back;
	/**
	 * imageid and textid are parallel arrays: index i names the indicator image and the label of
	 * the same tab.
	 */
	private int[] imageid = new int[] { R.id.imageview_index_running,
			R.id.imageview_index_finish, R.id.imageview_index_cancel };
	private ImageView[] imageViews = new ImageView[imageid.length];
	private int[] textid = new int[] { R.id.textview_index_running,
			R.id.textview_index_finish, R.id.textview_index_cancel };
	private TextView[] textViews = new TextView[textid.length];
	private String tag = "";
	private int action = 0;
	private final static int RUNNING = 0X1101;
	private final static int FINISH = 0X1102;
	private final static int CANCEL = 0X1103;
	private FragmentFinish fragmentFinish;
	private FragmentCancel fragmentCancel;
	private Fragment_Running fragment_running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index);
		MyShoApplication.getInstance().addContexts(this);
		initView();
		fragment_running = new Fragment_Running();
		fragmentFinish = new FragmentFinish();
		// The fragments are created here once, and each tab switch re-adds the same instance.
		fragmentCancel = new FragmentCancel();
	}

	private void initView() {
		textview_title = (TextView) findViewById(R.id.textview_constance_title);
		textview_title.setText(getString(R.string.order));
		// order_type must hold at least three entries, and label i takes entry i.
		String[] arry = getResources().getStringArray(R.array.order_type);
		for (int i = 0; i < textid.length; i++) {
			textViews[i] = (TextView) findViewById(textid[i]);
			textViews[i].setOnClickListener(this);
			textViews[i].setText(arry[i]);
			// Each label's tag is its index, so tag holds "0", "1" or "2", and setTextColor
			// matches it by string.
			textViews[i].setTag(i);
		}
		for (int i = 0; i < imageid.length; i++) {
			imageViews[i] = (ImageView) findViewById(imageid[i]);
		}
		imageView_back = (ImageView) findViewById(R.id.imaegview_constance_back);
		// Hides the back image of the shared title bar on this top-level screen.
		imageView_back.setVisibility(View.INVISIBLE);

		tag = textViews[0].getTag().toString();
		// With these defaults, onResume shows the running tab on first start.
		action = RUNNING;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTextColor(tag);
		setChangeInfo(action);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_index_running:
			tag = textViews[0].getTag().toString();
			action = RUNNING;
			setTextColor(tag);
			setChangeInfo(action);
			break;
		case R.id.textview_index_finish:
			tag = textViews[1].getTag().toString();
			action = FINISH;
			setTextColor(tag);
			setChangeInfo(action);
			break;
		case R.id.textview_index_cancel:
			tag = textViews[2].getTag().toString();
			action = CANCEL;
			setTextColor(tag);
			setChangeInfo(action);
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one tab is highlighted. The label whose tag equals the argument turns green and
	 * shows its indicator, and the others turn dark and hide theirs.
	 */
	private void setTextColor(String tag) {
		for (int i = 0; i < textid.length; i++) {
			if (textViews[i].getTag().toString().equals(tag)) {
				textViews[i].setTextColor(getResources().getColor(
						R.color.green_text));
				imageViews[i].setVisibility(View.VISIBLE);
			} else {
				textViews[i].setTextColor(getResources().getColor(
						R.color.textcolor_drack));
				imageViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setChangeInfo(int type) {
		switch (type) {
		case RUNNING:
			exChangeFragment(fragment_running);
			break;
		case FINISH:
			exChangeFragment(fragmentFinish);
			break;
		case CANCEL:
			exChangeFragment(fragmentCancel);
			break;
		default:
			break;
		}
	}

	private void exChangeFragment(Fragment fragment) {
		// replace first removes whatever fragment is in the container. commitAllowingStateLoss
		// lets the swap happen even after state was saved, at the cost of that swap not being
		// restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.framelayout_fragment, fragment)
				.commitAllowingStateLoss();
	}
	
	private long lastBackTime=0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Exiting needs two back presses within 2000 ms. For example, a press at 0 ms shows
			// the toast, a press at 1500 ms exits, and a press at 2500 ms shows the toast again.
			// Because lastBackTime starts at 0, the first press always shows the toast.
			if ((System.currentTimeMillis() - lastBackTime) > 2000) {
				showToast(getString(R.string.out_app_info));
				lastBackTime = System.currentTimeMillis();
			} else {
				MyShoApplication.getInstance().getOutApplication();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
