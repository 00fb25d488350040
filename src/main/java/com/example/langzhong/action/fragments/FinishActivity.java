/*
 * Shows a list of OrderDetailItem records, each with star rating, service name, customer, time,
 * image and amount, loaded page by page through PostRequest.getOderList, and opens
 * OrderDetailActivity for a tapped row. onResume and pull-to-refresh call onRefresh, which
 * restarts at page 1, while onLoadMore asks for the next page only when the list holds whole
 * 10-item pages. Each request marks its kind in work_type and sets isruning; the handler reads
 * work_type to replace or extend the list, then clears isruning and stops both XListView
 * animations. The adapter holds the same list object as the activity, so notifyDataSetChanged is
 * enough to show new rows.
 */
package com.example.langzhong.action.fragments;

import android.content.Intent;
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
import android.widget.RatingBar;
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
 * 已完成;
 */

public class FinishActivity extends BaseActivity implements XListView.IXListViewListener {
    private ImageView imageView;
    private XListView xListView;
    /**
     * 1-based page sent with each request; onRefresh resets it to 1 and onLoadMore derives it from
     * the list size.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter; the handler changes this same object, so reassigning the field
     * would leave the adapter holding the old list.
     */
    private List<OrderDetailItem> list = new ArrayList<OrderDetailItem>();
    private MyAdapter adapter;
    private boolean isScroll = false;
    /** True from sending a request until its reply is handled: work_type must not change before then. */
    private boolean isruning = false;
    /**
     * Set to 8225 by onRefresh and 8224 by onLoadMore; handleMessage compares it with these two
     * values to decide between replacing and appending.
     */
    private int work_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_list);
        initView();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageview_value_null);
        xListView = (XListView) findViewById(R.id.xListView);
        adapter = new MyAdapter(list);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FinishActivity.this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The item index is one less than the clicked row position, so row position 1
                // sends list item 0 to OrderDetailActivity.
                bundle.putSerializable("item", adapter.getItemObject(position - 1));
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Lets ImageLoader pause image loading while the list scrolls and while it flings, as the
        // two true flags request.
        xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
    }

    private class MyAdapter extends BaseAdapter {
        private List<OrderDetailItem> list = new ArrayList<OrderDetailItem>();
        private LayoutInflater inflater;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyAdapter(List<OrderDetailItem> mlist) {
            list.clear();
            // From here on the adapter and the activity share one list; the clear above only
            // empties the adapter's initial list, which is then dropped.
            list = mlist;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public OrderDetailItem getItemObject(int position) {
            return list.get(position);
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
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder as tag, so inflation and the
            // findViewById lookups run only for new rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_finish, null);
                viewHolder = new ViewHolder();
                viewHolder.textView_status = (TextView) convertView.findViewById(R.id.finish_textview_rating_title);
                viewHolder.textView_project = (TextView) convertView.findViewById(R.id.finish_textview_project_name);
                viewHolder.textView_name = (TextView) convertView.findViewById(R.id.finish_textview_custom_name);
                viewHolder.textView_time = (TextView) convertView.findViewById(R.id.finish_textview_service_time);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.finish_imageview_icon);
                viewHolder.textView_price = (TextView) convertView.findViewById(R.id.finish_textview_money);
                viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.finish_ratingbar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OrderDetailItem item = getItemObject(position);
            Log.e("result", item.toString());
            // The star level drives both the RatingBar and the text beside it, e.g. 4 shows four
            // stars and the text "4".
            viewHolder.ratingBar.setRating((float) item.getStar_level());
            viewHolder.textView_status.setText(String.valueOf(item.getStar_level()));
            viewHolder.textView_project.setText(item.getService_item_name());
            viewHolder.textView_name.setText(item.getUser_name());
            viewHolder.textView_time.setText(Util_time.getServiceTime(item.getServeTime()));
            // The item's image path is appended to a fixed prefix to form the full image address.
            ImageLoader.getInstance().displayImage("http://m.clinic-app.example" + item.getService_item_image(), viewHolder.imageView, DisplayOptionUtils.getImageOption(20), animateFirstListener);
            // The amount is followed by the localized currency string from resources.
            viewHolder.textView_price.setText(item.getTherapist_get_amount() + getString(R.string.yuan));
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, so the list shows the current server state.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the static displayedImages collection shared by all AnimateFirstDisplayListener
        // instances.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    // 查询列表;
    private void getOrderList() {
        // Set before sending so onLoadMore refuses another page until handleMessage clears it.
        isruning = true;
        PostRequest.getOderList(MySharePrence.getThreathId(), MySharePrence.getToken(), page, 2, handler);
    }

    private void stopAnimation() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Marks the coming reply as a refresh, so handleMessage replaces the list instead of
        // appending.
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
        work_type = 8224;
        // An empty list or a partial last page means there is nothing more to fetch, so only the
        // spinners stop: 20 items request page 3, while 15 items send nothing.
        if (list.size() == 0) {
            stopAnimation();
        } else if (list.size() % 10 != 0) {
            stopAnimation();
        } else {
            page = (list.size() / 10) + 1;
            getOrderList();
        }
    }

    /**
     * Request results arrive here as messages; msg.what selects success, no-network or error
     * handling.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = Util_UncodeUtf8.getUncodeValue(msg.obj.toString());
            // Runs before the switch, so every reply, whatever its outcome, ends both animations
            // and lets onLoadMore send again.
            stopAnimation();
            isruning = false;
            Log.e("result2",result);
            switch (msg.what){
                case MyContentValue.SUCCESS:
                    try{
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("error_code");
                        if(code == MyContentValue.CODE_RESULT_SUCCESS){
                            Gson gson = new Gson();
                            // Gson parses the "data" array into OrderDetailItem objects; bad JSON
                            // or a missing key throws into the catch below, leaving the list as it
                            // was.
                            List<OrderDetailItem>  mlist = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<OrderDetailItem>>(){}.getType());
                            if (work_type == 8225) {
                                // An empty refresh result empties the list too.
                                list.clear();
                                if(mlist.size()!=0){
                                    list.addAll(mlist);
                                }
                            } else if (work_type == 8224) {
                                // A load-more reply is appended after the rows already shown,
                                // continuing the page order.
                                list.addAll(mlist);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // A non-success error_code is turned into text by CodeMessage and
                            // shown as a toast, with the list untouched.
                            showToast(CodeMessage.getOrderListResult(code,FinishActivity.this));
                        }
                    }catch (Exception e){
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
}
