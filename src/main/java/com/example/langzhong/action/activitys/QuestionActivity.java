/*
 * Hosts three question tabs, each backed by one fragment kept for the activity's lifetime. A tab
 * tap stores the choice in type and calls setChangeInfo. setChangeInfo recolors the tab labels,
 * shows the matching indicator image and replaces the fragment in the container. onResume replays
 * the stored type, so the first display and every return to this screen take the same path.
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
import com.example.langzhong.action.fragments.FragmentBest;
import com.example.langzhong.action.fragments.FragmentRepiad;
import com.example.langzhong.action.fragments.FragmentUnRepiad;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	// 参变量
	private static final int UNREPLIED = 0x1101;
	/**
	 * The three tab codes are private to this class and only need to differ, since they are
	 * compared solely in onClick and setChangeInfo.
	 */
	private static final int REPLIED = 0x1102;
	private static final int BEST = 0x1103;

	// 标题参数
	private ImageView imageView_back;
	private TextView textView_title;

	// 三个button
	private int[] butnId = new int[] { R.id.button_question_unaswer, R.id.button_question_aswered, R.id.button_question_project };
	/**
	 * initView fills btnArry and imageArry in the order of butnId and imageId, so index 0, 1 and 2
	 * name the same tab in all four arrays. setTextColor depends on that order.
	 */
	private TextView[] btnArry = new TextView[butnId.length];

	// 浮动imaegview
	private int[] imageId = new int[] { R.id.image_question_unaswer, R.id.image_question_aswered, R.id.image_question_project };
	private ImageView[] imageArry = new ImageView[imageId.length];

	/**
	 * Each fragment is created once in onCreate and reused on every switch, so a tab always shows
	 * the same fragment instance.
	 */
	private FragmentUnRepiad fragmentUnRepiad; // fragment三个
	private FragmentRepiad fragmentRepiad;
	private FragmentBest fragmentBest;

	/**
	 * Holds the selected tab and starts on UNREPLIED. onClick updates it before switching, so
	 * onResume restores the same tab.
	 */
	private int type = UNREPLIED;

	private long lastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_question);
		MyShoApplication.getInstance().addContexts(this);
		initView();
		// The fragments are built here, before the first onResume, so setChangeInfo never receives
		// a null fragment.
		fragmentUnRepiad = new FragmentUnRepiad();
		fragmentRepiad = new FragmentRepiad();
		fragmentBest = new FragmentBest();
	}

	// 初始化相关控件
	private void initView() {
		// 初始化三个button
		String[] arry = getResources().getStringArray(R.array.relied_list);
		// relied_list must hold at least three strings, one per button, or reading arry[i] throws.
		// The index tags are set here, but onClick dispatches on view ids instead.
		for (int i = 0; i < butnId.length; i++) {
			btnArry[i] = (TextView) findViewById(butnId[i]);
			btnArry[i].setText(arry[i]);
			btnArry[i].setTag(i);
			btnArry[i].setOnClickListener(this);
			imageArry[i] = (ImageView) findViewById(imageId[i]);
			imageArry[i].setTag(i);
		}
		textView_title = (TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.title_quesition));
		imageView_back = (ImageView) findViewById(R.id.imaegview_constance_back);
		// The back arrow is hidden on this screen, so back handling falls to onKeyDown.
		imageView_back.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 导入数据
		setChangeInfo(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_question_unaswer: // 待回复
			type = UNREPLIED;
			setChangeInfo(UNREPLIED);
			break;
		case R.id.button_question_aswered: // 已回复
			type = REPLIED;
			setChangeInfo(REPLIED);
			break;
		case R.id.button_question_project: // 抢答
			type = BEST;
			setChangeInfo(BEST);
			break;
		}
	}

	// 设置界面跳转
	private void setChangeInfo(int type) {
		// Maps a tab code to its position and fragment. For example, REPLIED highlights index 1
		// and shows fragmentRepiad. A code that matches no case leaves the screen unchanged.
		switch (type) {
		case UNREPLIED:
			setTextColor(0);
			exChangeFragment(fragmentUnRepiad);
			break;
		case REPLIED:
			setTextColor(1);
			exChangeFragment(fragmentRepiad);
			break;
		case BEST:
			setTextColor(2);
			exChangeFragment(fragmentBest);
			break;
		}

	}

	// 设置字体的颜色和下划线
	private void setTextColor(int position) {
		// Exactly one position gets the green text and the visible indicator, and every other
		// position is reset. Repeating a call with the same position gives the same result.
		for (int i = 0; i < imageId.length; i++) {
			if (i == position) {
				imageArry[i].setVisibility(View.VISIBLE);
				btnArry[i].setTextColor(getResources().getColor(R.color.green_text));
			} else {
				imageArry[i].setVisibility(View.INVISIBLE);
				btnArry[i].setTextColor(getResources().getColor(R.color.textcolor_drack));
			}
		}
	}

	// 碎片跳转
	private void exChangeFragment(Fragment f) {
		// replace removes whatever fragment is in the container before adding f.
		// commitAllowingStateLoss lets the switch run even after the activity state was saved, but
		// that switch is then not part of the saved state.
		getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_fragment_question, f).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms exit the whole process. The first press shows a hint and
		// records the time, and the second calls getOutApplication and then System.exit. lastBackTime
		// starts at 0, so the first press always shows the hint.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// back button is pressed.
			if (System.currentTimeMillis() - lastBackTime > 2000) {
				showToast(getString(R.string.out_app_info));
				lastBackTime = System.currentTimeMillis();
			} else {
				MyShoApplication.getInstance().getOutApplication();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
