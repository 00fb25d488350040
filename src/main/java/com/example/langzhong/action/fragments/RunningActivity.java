/*
 * Shows a paged list of orders fetched from the server, with pull-to-refresh and load-more on an
 * XListView, and opens an order's detail screen when a row is tapped. Each visit to the screen
 * runs onRefresh, which resets to page 1, while onLoadMore works out the next page from how many
 * items are held. Both go through getOrderList, which marks a request as pending. The shared
 * handler receives the reply, ends every loading indicator, clears the pending flag and either
 * replaces or extends the list according to work_type. The adapter reads the same list object the
 * handler edits, so notifyDataSetChanged is enough to show new data.
 */
package com.example.langzhong.action.fragments;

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
import com.example.langzhong.action.base.BaseActivity;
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

/**
 * 运行中订单列表
 */
public class RunningActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Page number sent with the next request: 1 on refresh, otherwise derived from the list size
     * in onLoadMore.
     */
    private int page = 1;
    private MyAdapter adapter;
    /**
     * Backing list shared with the adapter; only the handler adds to it or clears it.
     */
    private List<OrderDetailItem> list = new ArrayList<OrderDetailItem>();
    private XListView xListView;
    /**
     * Only the handler reads this, when the reply arrives, so the value held at that moment
     * decides replace versus append.
     */
    private int work_type = 0; //0：第一次进入；8225下拉；8224 加载更多
    /** True from sending a request until its reply is handled: work_type must not change before then. */
    private boolean isruning = false;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_list);
        initView();

    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageview_value_null);
        xListView = (XListView) findViewById(R.id.xListView);
        // Both gestures call back into onRefresh and onLoadMore of this class.
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        // The adapter is given this list object itself, not a copy (see MyAdapter's constructor).
        adapter = new MyAdapter(list);

        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(RunningActivity.this,
                        OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // position includes the list header
                bundle.putSerializable("item", adapter.getItemObject(position - 1));
                // The detail screen receives the tapped order as a Serializable under "item",
                // together with type 1.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                Log.e("result", adapter.getItemObject(position - 1).toString());
                RunningActivity.this.startActivity(intent);
            }
        });
        // Universal Image Loader pauses loading while the list scrolls or flings, so fast
        // scrolling does not start a load for every row that passes by.
        xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A full refresh runs on every return to the screen, including the first one after
        // onCreate. Because requests come only from onRefresh and onLoadMore, the handler always
        // sees work_type as 8225 or 8224, never the initial 0.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the static set kept by AnimateFirstDisplayListener, which all its instances
        // share.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    /**
     * Shows the loading dialog over the parent activity, marks a request as pending and posts the
     * order-list request for the current page. The reply arrives later in handler.
     */
    private void getOrderList() {
        showInitLoading(getString(R.string.load_network), getParent());
        isruning = true;
        PostRequest.getOderList(MySharePrence.getThreathId(),
                MySharePrence.getToken(), page, 1, handler);
    }

    /**
     * Stops both spinners and the dialog at once, because callers do not track which of them was
     * started.
     */
    private void stopAnimation() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        disInitLoading();
    }

    @Override
    public void onRefresh() {
        // Always sends a request for page 1, whatever isruning holds.
        work_type = 8225;
        page = 1;
        getOrderList();
    }

    @Override
    public void onLoadMore() {
        // No page is asked for while a reply is pending: work_type must not change before then.
        if (isruning) {
            xListView.stopLoadMore();
            return;
        }

        // The mode is set before the checks, so it changes even when no request follows. With
        // isruning false, no pending reply exists that could read it.
        work_type = 8224;
        // An empty list has nothing to continue from, so the spinner is stopped without a request.
        if (list.size() == 0) {
            stopAnimation();
        } else if (list.size() % 10 != 0) {
            stopAnimation();
        } else {
            // Next page after the full ones held: 20 items gives 20 / 10 + 1 = 3.
            page = list.size() / 10 + 1;
            getOrderList();
        }
    }

    /**
     * Created with the activity on the UI thread, so each reply of getOrderList is handled there.
     * msg.what gives the outcome and msg.obj holds the text that is decoded and parsed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = Util_UncodeUtf8.getUncodeValue(msg.obj.toString());
            Log.e("result", result);
            // Indicators stop and the pending flag clears before the switch. This way every
            // outcome, including errors and parse failures, lets the next load-more go ahead.
            stopAnimation();
            isruning = false;
            switch (msg.what) {

                case MyContentValue.SUCCESS:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // error_code decides success. Any other value is turned into a toast
                        // message by CodeMessage, and the list is left as it was.
                        int code = jsonObject.getInt("error_code");
                        if (code == MyContentValue.CODE_RESULT_SUCCESS) {
                            Gson gson = new Gson();
                            // Gson needs the TypeToken to know the list's element type, which
                            // erasure would otherwise hide.
                            List<OrderDetailItem> orderItems = gson.fromJson(
                                    jsonObject.getJSONArray("data").toString(),
                                    new TypeToken<List<OrderDetailItem>>() {
                                    }.getType());
                            if (work_type == 8225) {
                                // A refresh replaces the list, so an empty result clears it.
                                list.clear();
                                list.addAll(orderItems);
                            } else if (work_type == 8224) {
                                // A load-more reply is appended after the items already held,
                                // growing the list by one page.
                                list.addAll(orderItems);
                            }
                            // The adapter shares this list, so notifying it is all it takes to
                            // redraw.
                            adapter.notifyDataSetChanged();
                            showToast("handler" + adapter.getCount());
                        } else {
                            showToast(CodeMessage.getOrderListResult(code,
                                    RunningActivity.this));
                        }

                    } catch (Exception e) {
                        // Malformed JSON or a missing error_code or data key throws before the
                        // list is touched, so only the stack trace shows.
                        e.printStackTrace();
                    }
                    break;
                case MyContentValue.UNNETWORK:
                    // Network and request failures are handed to BaseActivity's handlers.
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

    /**
     * Adapter for the order rows. It reads straight from the activity's list and recycles row
     * views through ViewHolder.
     */
    private class MyAdapter extends BaseAdapter {

        private List<OrderDetailItem> list = new ArrayList<OrderDetailItem>();
        private LayoutInflater inflater;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyAdapter(List<OrderDetailItem> mlist) {
            list.clear();
            // The fresh ArrayList is cleared and then replaced by the caller's list. The adapter
            // therefore holds that same object and sees every change the activity makes to it.
            list = mlist;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Typed form of getItem, used by the click listener and by getView.
         */
        public OrderDetailItem getItemObject(int position) {
            return list.get(position);
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated and looked up only for a new row; a recycled row brings its
            // ViewHolder in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_running, null);
                holder = new ViewHolder();
                holder.textView_status = (TextView) convertView
                        .findViewById(R.id.running_textview_status);
                holder.textView_project = (TextView) convertView
                        .findViewById(R.id.running_textview_project_name);
                holder.textView_name = (TextView) convertView
                        .findViewById(R.id.running_textview_custom_name);
                holder.textView_time = (TextView) convertView
                        .findViewById(R.id.running_textview_service_time);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.running_imageview_icon);
                holder.imageView_telphone = (ImageView) convertView
                        .findViewById(R.id.running_imageview_call);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OrderDetailItem item = getItemObject(position);
            holder.textView_status.setText(OrderUtils.getStatus(item.getStatus(),
                    RunningActivity.this));
            // Status 9 is drawn in red and every other status in the normal text colour. Both
            // branches set a colour because a recycled row still carries its previous one.
            if (item.getStatus() == 9) {
                holder.textView_status.setTextColor(getResources().getColor(
                        R.color.red_one));
            } else {
                holder.textView_status.setTextColor(getResources().getColor(
                        R.color.textcolor_drack));
            }
            holder.textView_project.setText(item.getService_item_name());
            holder.textView_name.setText(item.getUser_name());
            holder.textView_time.setText(Util_time.getServiceTime(item
                    .getServeTime()));

            // A new listener is set on each bind, so a recycled row calls the number of the order
            // it now shows. ACTION_VIEW with a tel: URI opens the dialler with the number filled
            // in rather than placing the call.
            holder.imageView_telphone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse("tel:" + item.getUser_mobile());
                    intent.setData(data);
                    startActivity(intent);
                }
            });

            // The image path from the server is joined to a fixed host to form the full address,
            // which is also stored as the view's tag.
            holder.imageView
                    .setTag("http://m.shop.example" + item.getService_item_image());
            if (("http://m.shop.example" + item.getService_item_image())
                    .equals(holder.imageView.getTag().toString())) {
                // Loads through Universal Image Loader, using the display options from
                // DisplayOptionUtils and the shared first-display listener.
                ImageLoader.getInstance().displayImage(
                        "http://m.shop.example" + item.getService_item_image(),
                        holder.imageView, DisplayOptionUtils.getImageOption(20),
                        animateFirstListener);
            }
            return convertView;
        }

    }

}
