/*
 * Shows a paged, pull-to-refresh list of income records. onRefresh and onLoadMore set action and
 * page, getIncomeList sends the request with the stored id and token, and the Handler merges the
 * parsed reply into list according to action. The adapter holds the same list object as the
 * activity, so the Handler's changes appear after notifyDataSetChanged. onResume triggers a
 * refresh, so each return to the screen reloads page 1.
 */
package com.example.langzhong.action.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.IncomeInfo;
import com.example.langzhong.action.objects.ViewHolder;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;
import com.example.langzhong.action.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IncomeDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView textView_title;
	private ImageView imageView;
	private XListView listView;
	/**
	 * These tags tell the Handler whether a reply replaces the list (refresh) or is appended to it
	 * (load more).
	 */
	private final static int ACTION_REFISH = 0X1001;
	private final static int ACTION_LOADING = 0X1002;
	private int action = 0;
	/** True from sending a request until its reply is handled: action must not change before then. */
	private boolean isruning = false;
	/**
	 * The page number sent with the request counts from 1, and onLoadMore assumes 10 rows per page
	 * when deriving it.
	 */
	private int page = 1;
	private MyAdapter myAdapter;
	private List<IncomeInfo> list = new ArrayList<IncomeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_income_detail);
		MyShoApplication.getInstance().addContexts(this);
		initView();
	}

	private void initView() {
		textView_title = (TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.title_income));
		imageView = (ImageView) findViewById(R.id.imaegview_constance_back);
		imageView.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		myAdapter = new MyAdapter(list);
		listView.setAdapter(myAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	private void getIncomeList() {
		// Set before sending so that onLoadMore ignores swipes until the Handler clears it.
		isruning = true;
		PostRequest.getIncomeList(MySharePrence.getThreathId(),
				MySharePrence.getToken(), page, handler);
	}

	/**
	 * Stops both pull animations, since either a refresh or a load-more may have started them.
	 */
	private void stopAnimation() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		action = ACTION_REFISH;
		page = 1;
		getIncomeList();
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the next page only when the row count is a non-zero multiple of 10. A
		// count such as 23 means the last page was partial, so no more pages exist. No page is
		// asked for while a reply is pending.
		if (isruning) {
			listView.stopLoadMore();
		} else if (list.size() == 0) {
			showToast(getString(R.string.no_date));
			stopAnimation();
		} else if ((list.size() % 10) != 0) {
			showToast(getString(R.string.load_finsh));
			stopAnimation();
		} else {
			action = ACTION_LOADING;
			// For example, 20 rows loaded gives page 3, the next unseen page.
			page = (list.size() / 10) + 1;
			getIncomeList();
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Replaced in the constructor by the activity's list, so both refer to one object.
		 */
		private List<IncomeInfo> list = new ArrayList<IncomeInfo>();

		public MyAdapter(List<IncomeInfo> mlist) {
			list.clear();
			this.list = mlist;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_income, null);
				viewHolder = new ViewHolder();
				viewHolder.textView_name = (TextView) convertView
						.findViewById(R.id.text_income_title);
				viewHolder.textView_time = (TextView) convertView
						.findViewById(R.id.text_income_time);
				viewHolder.textView_status = (TextView) convertView
						.findViewById(R.id.text_income_money);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each row shows the remark, createTime formatted by getTimeByTenMillion, and the
			// amount as "+" followed by the yuan string. For example, amount 12.5 shows "+12.5"
			// and then that string.
			IncomeInfo incomeInfo = (IncomeInfo) getItem(position);
			viewHolder.textView_name.setText(incomeInfo.getRemark());
			viewHolder.textView_time.setText(Util_time
					.getTimeByTenMillion(incomeInfo.getCreateTime()));
			viewHolder.textView_status.setText("+"
					+ incomeInfo.getAmount() + getString(R.string.yuan));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		finish();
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
			Log.e("result", result);
			// Animations stop and isruning clears before the outcome switch, so a failed or
			// offline reply also unlocks onLoadMore.
			stopAnimation();
			isruning = false;
			switch (msg.what) {
			case MyContentValue.ERROR:
				error_request();
				break;
			case MyContentValue.SUCCESS:
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("error_code");
					if (code == MyContentValue.CODE_RESULT_SUCCESS) {
						Gson gson = new Gson();
						// Gson parses the data array into IncomeInfo objects, and TypeToken
						// supplies the generic list type that a plain class literal cannot carry.
						List<IncomeInfo> mlist = gson.fromJson(json
								.getJSONArray("data").toString(),
								new TypeToken<List<IncomeInfo>>() {
								}.getType());
						if (action == ACTION_REFISH) {
							// An empty refresh reply keeps the rows already shown and only shows
							// the no-data toast.
							if (mlist.size() == 0) {
								showToast(getString(R.string.no_date));
							} else {
								list.clear();
								list.addAll(mlist);
							}
						} else if (action == ACTION_LOADING) {
							// An empty load-more reply means the previous page held exactly the
							// last 10 rows.
							if (mlist.size() == 0) {
								showToast(getString(R.string.load_finsh));
							} else {
								list.addAll(mlist);
							}
						}
						// Runs for both actions so that the change to the shared list is drawn.
						myAdapter.notifyDataSetChanged();
					} else {
						showToast(CodeMessage.getIncomeResult(code,
								IncomeDetailActivity.this));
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

}
