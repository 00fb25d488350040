/*
 * Shows the signed-in user's past leave requests in a pull-to-refresh list that is loaded from the
 * server one page at a time. Both refresh and load-more go through getHistoryLeave, and the
 * server's reply comes back to handler on the main thread. handler then either replaces the rows
 * in the shared list or appends to them, depending on action, and redraws through the adapter. The
 * activity and MyAdapte hold the same list object, so rows are only changed in place and then
 * announced with notifyDataSetChanged. A page is taken to hold ten rows, which onLoadMore uses
 * both to work out the next page number and to detect the end.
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
import com.example.langzhong.action.objects.LeaveHistory;
import com.example.langzhong.action.objects.ViewHolder;
import com.example.langzhong.action.utils.ItemTextUtils;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;
import com.example.langzhong.action.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @TODO 显示历史请假记录
 */

public class LeaveHistoryActivity extends BaseActivity implements
		XListView.IXListViewListener,View.OnClickListener {
	
	private TextView textview_title;
	private XListView xListView;
	private MyAdapte myAdapte;
	private ImageView imageView_back;
	/**
	 * These two tags are only compared with each other through action; neither value is sent with
	 * a request.
	 */
	private static final int ACTION_LOADING = 8224;
	private static final int ACTION_REFUSH = 8225;
	/**
	 * Records which request is in flight, so the handler knows whether to replace the rows or
	 * append to them. No next page is asked for while a reply is pending; a refresh still is, and a
	 * reply that arrives after it is handled as the refresh.
	 */
	private int action = ACTION_REFUSH;
	/** True from sending a request until its reply is handled: action must not change before then. */
	private boolean isruning = false;
	/**
	 * The one row store: MyAdapte is built on this same object, so it must only be cleared and
	 * refilled, never replaced.
	 */
	private List<LeaveHistory> list = new ArrayList<LeaveHistory>();
	/**
	 * Page number sent with the next request, starting at 1; onRefresh resets it and onLoadMore
	 * derives it from the row count.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_leave_history);
		MyShoApplication.getInstance().addContexts(this);
		initView();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, the list reloads from page 1 each time the screen
		// comes back into view, not only on creation.
		onRefresh();
	}
	private void initView() {
		textview_title = (TextView) findViewById(R.id.textview_constance_title);
		textview_title.setText(getString(R.string.leave_history));
		xListView = (XListView) findViewById(R.id.listview);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		myAdapte = new MyAdapte(list);
		xListView.setAdapter(myAdapte);
		imageView_back = (ImageView) findViewById(R.id.imaegview_constance_back);
		imageView_back.setOnClickListener(this);
	}
	
	 private Handler handler = new Handler() {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		String result = Util_UncodeUtf8.getUncodeValue(msg);
	    		Log.e("result", result);
	    		// Both the pull-down and pull-up indicators are stopped whatever the reply was,
	    		// since either kind of request may be the one finishing.
	    		stopAnimation();
	    		// Cleared before parsing, so a failed or malformed reply still lets the next
	    		// load-more go out.
	    		isruning = false;
	    		switch(msg.what){
	    		case MyContentValue.SUCCESS:
	    			try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("error_code");
						if(code == MyContentValue.CODE_RESULT_SUCCESS){
							Gson gson = new Gson();
							// The data array is turned back into a string so Gson can read it as a
							// typed list of LeaveHistory.
							List<LeaveHistory> leaveHistories = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<LeaveHistory>>(){}.getType());
							if(action ==ACTION_REFUSH){
								// An empty first page keeps the rows already shown and only warns
								// that there is no data.
								if(leaveHistories.size() ==0){
									showToast(getString(R.string.no_date));
								}else{
									list.clear();
									list.addAll(leaveHistories);
								}
						
								
							}else if(action == ACTION_LOADING){
								// Appending keeps the earlier pages; an empty next page adds
								// nothing.
								list.addAll(leaveHistories);
							}
							myAdapte.notifyDataSetChanged();
						}else{
							showToast(CodeMessage.getLeaveHistoryResult(code, LeaveHistoryActivity.this));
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
	    		}
	    		
	    	}
	    };
	    /**
	     * @param  获取请假申请历史记录
	     */
	    private void getHistoryLeave(){
	    	isruning = true;
	    	// The reply, whether it succeeded or failed, arrives as a Message on handler.
	    	PostRequest.getLeaveHistory(MySharePrence.getThreathId(),MySharePrence.getToken(), page, handler);
	    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imaegview_constance_back:
			finish();
			break;
		}
		
	}
	private  class MyAdapte extends BaseAdapter{
		private  List<LeaveHistory> list = new ArrayList<LeaveHistory>();
		private LayoutInflater inflater;
		public MyAdapte(List<LeaveHistory> mlist){
			// The clear acts on this field's own fresh empty list, before it is swapped for the
			// caller's list, so the caller's rows are untouched.
			list.clear();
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
		public LeaveHistory getItemObject(int position){
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids carry no meaning here.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				ViewHolder viewHolder = null;
				// A new row view and its holder are made only when there is none to recycle; a
				// recycled view brings its holder back through its tag.
				if(view == null){
					view = inflater.inflate(R.layout.item_leave_history, null);
					viewHolder = new ViewHolder();
					viewHolder.textView_name = (TextView) view.findViewById(R.id.textview_item_info);
					viewHolder.textView_status = (TextView) view.findViewById(R.id.textview_item_status);
					viewHolder.textView_project = (TextView) view.findViewById(R.id.textview_item_reason);
					viewHolder.textView_time = (TextView) view.findViewById(R.id.textview_item_time);
					view.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) view.getTag();
				}
				LeaveHistory leaveHistory= getItemObject(position);
				// ItemTextUtils works out the title and status text from the record; the reason
				// and the creation time are set directly.
				HashMap<String,String>  map= ItemTextUtils.getItemInfo(leaveHistory,LeaveHistoryActivity.this);
				viewHolder.textView_name.setText(map.get("title"));
				viewHolder.textView_status.setText(map.get("status"));
				viewHolder.textView_project.setText(leaveHistory.getReason());
				viewHolder.textView_time.setText(Util_time.getTimeByTenMillion(leaveHistory.getCreateTime()));
			return view;
		}	
	}
	private void stopAnimation(){
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		action = ACTION_REFUSH;
		getHistoryLeave();
	}
	@Override
	public void onLoadMore() {
		// A reply is still pending, so only the load-more indicator is stopped and no second
		// request is sent.
		if(isruning){
			xListView.stopLoadMore();
		}else if(list.size() == 0){
			stopAnimation();
			showToast(R.string.no_date);
		}else if(list.size() % 10 != 0){
			stopAnimation();
			showToast(R.string.load_finsh);
		}else{
			// With 20 rows, two full pages are loaded, so page becomes 20 / 10 + 1 = 3.
			page = list.size()/10+1;
			action = ACTION_LOADING;
			getHistoryLeave();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
