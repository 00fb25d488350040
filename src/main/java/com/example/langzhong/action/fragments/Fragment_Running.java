/*
 * Shows the signed-in user's orders as a paged list that reloads from page 1 on every resume and
 * can append more pages on pull-up. onRefresh and onLoadMore set page and work_type, then
 * getOrderList sends the request with handler as the reply target. handler parses the JSON reply
 * and either replaces or extends list according to work_type, then tells the adapter to redraw.
 * MyAdapter holds the same list object as the fragment, so it sees every change. Tapping a row
 * opens OrderDetailActivity with that order.
 */
package com.example.langzhong.action.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.activitys.OrderDetailActivity;
import com.example.langzhong.action.base.BaseFragment;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.OrderDetailItem;
import com.example.langzhong.action.objects.ViewHolder;
import com.example.langzhong.action.utils.AnimateFirstDisplayListener;
import com.example.langzhong.action.utils.DisplayOptionUtils;
import com.example.langzhong.action.utils.OrderUtils;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;
import com.example.langzhong.action.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Fragment_Running extends BaseFragment implements
		XListView.IXListViewListener {
	
	private XListView xListView;
	// 适配器
	private MyAdapter adapter;
	private ImageView imageView;
	// 页数
	private int page = 1;
	/**
	 * Shared by reference with MyAdapter, whose constructor stores this same object, so handler's
	 * edits show on the next notifyDataSetChanged.
	 */
	private List<OrderDetailItem> list = new ArrayList<OrderDetailItem>();
	private boolean isScroll = false;
	/** True from sending a request until its reply is handled: work_type must not change before then. */
	private boolean isruning = false;
	@Override
	protected View initViews() {
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_fragment_list, null);
		imageView = (ImageView) view.findViewById(R.id.imageview_value_null);
		// 获得listView控件，设置相关属性
		xListView = (XListView) view.findViewById(R.id.xListView);
		adapter = new MyAdapter(list);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// 添加监听
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// The click position is shifted down by one before indexing, so row position 1
				// maps to list index 0.
				bundle.putSerializable("item", adapter.getItemObject(position - 1));
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				Log.e("result", adapter.getItemObject(position - 1).toString());
				startActivity(intent);
			}
		});
		
		// Both flags make the image loader pause while the list is scrolled by touch and while it
		// flings.
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		return view ;
	}

	@Override
	protected void initEvents() {
	}
	
	@Override
	protected void init() {
	}
	
	public void onDestroy() {
		super.onDestroy();
		list.clear();
		// displayedImages is a static field on AnimateFirstDisplayListener, so clearing it here
		// affects every screen that uses that listener.
		AnimateFirstDisplayListener.displayedImages.clear();
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads page 1 and replaces the shown orders.
		onRefresh();
	}
	
	// 获取订单数据
	private void getOrderList() {
		// Set before sending so onLoadMore ignores pull-ups until handler has processed this
		// reply.
		isruning = true;
		// page picks which page of results comes back; the literal 1 is passed through unchanged.
		PostRequest.getOderList(MySharePrence.getThreathId(), MySharePrence.getToken(),
				page, 1, handler);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = Util_UncodeUtf8.getUncodeValue(msg.obj.toString());
			Log.e("result", result);
			// Spinners stop and isruning is cleared before the msg.what switch, so a network
			// failure or bad reply also unblocks later load-more requests.
			stopAnimation();
			isruning = false;
			switch (msg.what) {
			case MyContentValue.SUCCESS:
				try {
					JSONObject json = new JSONObject(result);
					int code  = json.getInt("error_code");
					if (code == MyContentValue.CODE_RESULT_SUCCESS) {
						Gson gson = new Gson();
						List<OrderDetailItem> mList = gson.fromJson(json.getJSONArray("data").toString(),
								new TypeToken<List<OrderDetailItem>>(){}.getType());
						// 8225 is set by onRefresh: the reply replaces the list, and an empty
						// reply leaves it empty.
						if (work_type == 8225) {
							if (mList.size() == 0) {
								list.clear();
							}else {
								list.clear();
								list.addAll(mList);
							}
						}else if (work_type == 8224) {
							list.addAll(mList);
						}
						adapter.notifyDataSetChanged();
						
					}else {
						// A non-success error_code leaves the list as it was and shows the message
						// that CodeMessage maps the code to.
						showCustomToast(CodeMessage.getOrderListResult(code, getActivity()));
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
			
		};
	};
	
	// 停止刷新
	private void stopAnimation() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		// 设置刷新
		page = 1;
		work_type = 8225;
		getOrderList();
	}
	
	@Override
	public void onLoadMore() {
		// No page is asked for while a reply is pending: work_type must not change before then.
		if (isruning) {
			xListView.stopLoadMore();
			return;
		}
		// 设置加载
		work_type = 8224;
		
		if (list.size() == 0) {
			stopAnimation();
		}else if (list.size() % 10 != 0) {
				stopAnimation();
		}else if (list.size() % 10 == 0 ){
			// Pages hold ten orders, so a list of 20 gives page = 20 / 10 + 1 = 3; 15 or 0 items
			// means no further page and only the spinners stop.
			page = list.size() / 10 + 1;
			getOrderList();
		}
	}
	
	
	private class MyAdapter extends BaseAdapter{
		
		
		private List<OrderDetailItem> list = new ArrayList<OrderDetailItem>();
		
		private LayoutInflater inflater;
		// -图片加载显示初始化
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		/**
		 * clear() empties the adapter's own new list before the field is pointed at mlist, so the
		 * caller's list is not cleared.
		 */
		public MyAdapter(List<OrderDetailItem> mlist){
			list.clear();
			list = mlist;
			inflater = getActivity().getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		public OrderDetailItem getItemObject(int position){
			return list.get(position);
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 不复用convertView，每次重新创建条目视图
			View view = null;
			ViewHolder viewHolder = null;
			// view is always null at this point, so item_running is inflated for every row and the
			// tag branch below is not reached.
			if (view == null) {
				view = inflater.inflate(R.layout.item_running, null);
				viewHolder = new ViewHolder();
				viewHolder.textView_status = (TextView) view.findViewById(R.id.running_textview_status);
				viewHolder.textView_project = (TextView) view.findViewById(R.id.running_textview_project_name);
				viewHolder.textView_name = (TextView) view.findViewById(R.id.running_textview_custom_name);
				viewHolder.textView_time = (TextView) view.findViewById(R.id.running_textview_service_time);
				viewHolder.imageView = (ImageView) view.findViewById(R.id.running_imageview_icon);
				viewHolder.imageView_telphone = (ImageView) view.findViewById(R.id.running_imageview_call);
				view.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			final OrderDetailItem item = getItemObject(position);
			// 设置状态，状态为9时显示红色
			viewHolder.textView_status.setText(OrderUtils.getStatus(item.getStatus(), getActivity()));
			if (item.getStatus() == 9) {
				viewHolder.textView_status.setTextColor(getResources().getColor(R.color.red_one));
			}else {
				viewHolder.textView_status.setTextColor(getResources().getColor(R.color.textcolor_drack));
			}
			viewHolder.textView_project.setText(item.getService_item_name());
			viewHolder.textView_name.setText(item.getUser_name());
			// 设置初始化时间
			viewHolder.textView_time.setText(Util_time.getServiceTime(item.getServeTime()));
			// 触发点击拨号
			viewHolder.imageView_telphone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("tel:" + item.getUser_mobile());
					intent.setData(uri);
					startActivity(intent);
				}
			});
			// The tag is set to the same URL the next line compares, so displayImage runs for
			// every row.
			viewHolder.imageView.setTag("http://m.service.example"+item.getService_item_image());
			if (("http://m.service.example"+item.getService_item_image()).equals(viewHolder.imageView.getTag().toString())) {
				ImageLoader.getInstance().displayImage("http://m.service.example"+item.getService_item_image(), 
						viewHolder.imageView, DisplayOptionUtils.getImageOption(20));
			}
			
			return view;
		}
		
	}


}
