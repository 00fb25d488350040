/*
 * Shows the user's questions in a one-column pull-to-refresh grid, loading them page by page and
 * reloading page 1 on every resume. Pull gestures wait three seconds, then call onRefresh or
 * onLoadMore, which set page and action and send the request with handler as the reply target.
 * handler parses the JSON reply and either replaces or extends list according to action, then
 * redraws MyAdapter, which shares that list object. An XListView also has this activity as its
 * listener and a scroll listener, but no adapter is set on it here. Tapping a grid cell opens
 * QuestionDetailActivity with that question.
 */
package com.example.langzhong.action.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.activitys.QuestionDetailActivity;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.QuestionInfo;
import com.example.langzhong.action.objects.ViewHolder;
import com.example.langzhong.action.utils.AnimateFirstDisplayListener;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;
import com.example.langzhong.action.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RepiadActivity extends BaseActivity
		implements XListView.IXListViewListener {

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	
	private ImageLoader imageLoader;
	private XListView listView;
	// adapter
	private MyAdapter myAdapter;
	// 动态设置加载显示
	private ProgressBar progressBar;
	// 加载文字
	private TextView textMore;
	// 设置footerview
	private View footerLayout;
	/**
	 * Read by handler: 8225, set by onRefresh, replaces the list; 8224, set by onLoadMore, appends
	 * to it.
	 */
	private int action = 8225;
	// 页数
	private int page = 1;
	// 设置数据集合
	private List<QuestionInfo> list = new ArrayList<QuestionInfo>();
	/** True from sending a request until its reply is handled: action must not change before then. */
	private boolean isruning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_fragment_quesiton);
		imageLoader = ImageLoader.getInstance();
		initView();
		setOnViewListener();
	}

	@SuppressLint("InflateParams") private void initView(){
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		// BOTH turns on pull-down and pull-up, which call the two listener methods below.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The refresh is sent only after a 3000 ms delay on a new Handler, so the pull
				// spinner stays visible for at least that long.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						onRefresh();
					}
				}, 3000);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Same three-second delay before asking onLoadMore for the next page.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						onLoadMore();
					}
				}, 3000);
			}
		});
		// One column makes the grid lay out its cells like a list.
		gridView.setNumColumns(1);
	
		// This list gets refresh and load-more callbacks but no adapter, so it shows no rows of
		// its own.
		listView = (XListView) findViewById(R.id.listview_question);
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		// The adapter keeps the activity's list object, so handler's edits reach the grid after
		// notifyDataSetChanged.
		myAdapter = new MyAdapter(list);
		
		gridView.setAdapter(myAdapter);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Empty View, Pull Down/Up to Add Items");
		// Shown in place of the grid whenever the adapter has no items.
		mPullRefreshGridView.setEmptyView(tv);
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true));
		
	}
	// 设置监听事件
	private void setOnViewListener(){
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RepiadActivity.this, QuestionDetailActivity.class);
				Bundle bundle = new Bundle();
				// The grid has no header row, so the click position indexes the list directly.
				QuestionInfo questionInfo = myAdapter.getItemObject(position);
				bundle.putSerializable("object", questionInfo);
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				Log.e("result", questionInfo.toString());
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true, new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// On idle the loader resumes and the adapter redraws so rows bound during
						// the scroll load their images; any other scroll state pauses the loader.
						if (scrollState == SCROLL_STATE_IDLE) {
							ImageLoader.getInstance().resume();
							myAdapter.notifyDataSetChanged();
						}else {
							ImageLoader.getInstance().pause();
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						Log.e("json", firstVisibleItem+","+visibleItemCount+","+totalItemCount);
						if (firstVisibleItem == 0) {
							Log.e("json", "滑到顶部");
						}
						
						// Reaching the bottom is only logged: with first 5, visible 5 and total
						// 10, 5 + 5 == 10 counts as the bottom.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							Log.e("json", "滑到底部");
						}
						
					}
				}));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen reloads page 1 and replaces the shown questions.
		onRefresh();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops every spinner so none keeps running while the screen is hidden.
		stopAmtion();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// displayedImages is static on AnimateFirstDisplayListener, so this clears it for every
		// screen that uses it.
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	private void stopAmtion(){
		// 取消加载动画
		mPullRefreshGridView.onRefreshComplete();
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unlike the order list, this passes the whole Message to getUncodeValue rather than
			// msg.obj as text.
			String result = Util_UncodeUtf8.getUncodeValue(msg);
			Log.e("result", result);
			// Spinners stop and isruning is cleared before the msg.what switch, so a failed or
			// unreadable reply still allows the next load-more.
			stopAmtion();
			isruning = false;
			switch (msg.what) {
			case MyContentValue.SUCCESS:
				try {
					JSONObject json = new JSONObject(result);
					int error = json.getInt("error_code");
					if (error == MyContentValue.CODE_RESULT_SUCCESS) {
						Gson gson = new Gson();
						List<QuestionInfo> mlist = gson.fromJson(json.getJSONArray("data").toString(),
								new TypeToken<List<QuestionInfo>>(){}.getType());
						// 判断数据请求
						if (action == 8225) {
							// A refresh with an empty reply clears the list, so the grid switches
							// to its empty view.
							if (mlist.size() != 0) {
								list.clear();
								list.addAll(mlist);
							}else {
								list.clear();
							}
						}else if (action == 8224) {
							// Load-more adds the new page after the questions already shown.
							list.addAll(mlist);
						}
						myAdapter.notifyDataSetChanged();
					}else {
						// A non-success error_code keeps the current list and shows the text
						// CodeMessage maps the code to.
						showToast(CodeMessage.getQuestionList(error, RepiadActivity.this));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MyContentValue.UNNETWORK:
				// 没有网络
				error_UnNetWork();
				break;
			case MyContentValue.ERROR:
				error_request();
				break;
			default:
				break;
			}
		};
		
	};
	
	private void getQuestionList(){
		// Set before sending so onLoadMore sends nothing until handler has processed this reply.
		isruning = true;
		// The literal 2 and the current page are passed through to the request unchanged.
		PostRequest.getQuestionList(MySharePrence.getThreathId(),
				MySharePrence.getToken(), 2, page, handler);
	}
	
	@Override
	public void onRefresh() {
		// No isruning check here, so a refresh is sent even while another request is pending.
		action = 8225;
		page = 1;
		getQuestionList();
	}
	@Override
	public void onLoadMore() {
		// Pages hold 10 items. With an empty list or a short last page, only the spinner stops and
		// action keeps its old value. No page is asked for while a reply is pending.
		if (isruning || list.size() == 0) {
			stopAmtion();
		}else if (list.size() % 10 != 0) {
				stopAmtion();
		}else if (list.size() % 10 == 0 ){
			// With 30 questions shown, page = 30 / 10 + 1 = 4.
			page = list.size() / 10 + 1;
			action = 8224;
			getQuestionList();
		}
	}

	
	private class MyAdapter extends BaseAdapter{
		
		private List<QuestionInfo> list = new ArrayList<QuestionInfo>();
		private LayoutInflater inflater;
		
		public MyAdapter(List<QuestionInfo> mlist){
			// The adapter keeps the caller's list object, so it always shows what handler last put
			// there.
			list = mlist;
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
		
		public QuestionInfo getItemObject(int position){
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused here: the ViewHolder stored in the tag saves repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_fragment_questtion, null);
				viewHolder = new ViewHolder();
				viewHolder.textView_telphone = (TextView) convertView.findViewById(R.id.textview_question_telphone);
				viewHolder.textView_time = (TextView) convertView.findViewById(R.id.textview_question_time);
				viewHolder.textView_status = (TextView) convertView.findViewById(R.id.text_question_context);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_question_image);
				viewHolder.imageView_one = (ImageView) convertView.findViewById(R.id.image_question_one);
				viewHolder.imageView_two = (ImageView) convertView.findViewById(R.id.image_question_two);
				viewHolder.imageView_three= (ImageView) convertView.findViewById(R.id.image_question_three);
			
				convertView.setTag(viewHolder);
				
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			QuestionInfo questionInfo = getItemObject(position);
			viewHolder.textView_telphone.setText(questionInfo.getUser_mobile());
			viewHolder.textView_time.setText(Util_time.getServiceTime(questionInfo.getCreateTime()));
			viewHolder.textView_status.setText(questionInfo.getContent());
			// Each image URL is the fixed host prefix plus the relative path from the question.
			String down_one = "http://m.service.example"+questionInfo.getImage1();
			String down_two = "http://m.service.example"+questionInfo.getImage2();
			String down_three = "http://m.service.example"+questionInfo.getImage3();
			// With no image paths at all, the whole image row is hidden and takes no space.
			if (questionInfo.getImage1().isEmpty() && questionInfo.getImage2().isEmpty()
					&& questionInfo.getImage3().isEmpty()) {
				Log.e("adapter", "hidden"+position);
				viewHolder.layout.setVisibility(View.GONE);
			}else {
				viewHolder.layout.setVisibility(View.VISIBLE);
				Log.e("adapter", "show"+position);
				if (!questionInfo.getImage1().isEmpty()) {
					viewHolder.imageView_one.setVisibility(View.VISIBLE);
					// The tag is set to the URL the next line compares, so the check passes and
					// the image is always requested.
					viewHolder.imageView_one.setTag(down_one);
					if (viewHolder.imageView_one.getTag().toString().equals(down_one)) {
						imageLoader.displayImage("http://m.service.example"+questionInfo.getImage1(), 
								viewHolder.imageView_one);
					}
				} else {
					// INVISIBLE keeps the empty slot's space, so the other images stay where they
					// would be.
					viewHolder.imageView_one.setVisibility(View.INVISIBLE);
				}
				if (!questionInfo.getImage2().isEmpty()) {
					viewHolder.imageView_two.setVisibility(View.VISIBLE);
					viewHolder.imageView_two.setTag(down_two);
					if (down_two.equals(viewHolder.imageView_two.getTag().toString())) {
						imageLoader.displayImage("http://m.service.example"+questionInfo.getImage2(),
								viewHolder.imageView_two);
					}
				} else {
					viewHolder.imageView_two.setVisibility(View.INVISIBLE);
				}
				if (!questionInfo.getImage3().isEmpty()) {
					viewHolder.imageView_three.setVisibility(View.VISIBLE);
					viewHolder.imageView_three.setTag(down_three);
					if (down_three.equals(viewHolder.imageView_three.getTag().toString())) {
						imageLoader.displayImage("http://m.service.example"+questionInfo.getImage3(),
								viewHolder.imageView_three);
					}
				} else {
					viewHolder.imageView_three.setVisibility(View.INVISIBLE);
				}
				
			}
			return convertView;
		}
		
	}
	

}
