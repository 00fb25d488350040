/*
 * Shows a paged list of orders with their cancel reasons and reloads page 1 on every resume.
 * onRefresh and onLoadMore set work_type and page, getOrderList sends the request with the stored
 * id and token, and the handler parses the JSON reply into list. The adapter holds that same list
 * object. isruning blocks load-more while a reply is pending, and tapping a row opens the order
 * detail screen with that item.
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

public class CancelActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xListView;
    private MyAdapter adapter;
    private int page = 1;
    /**
     * The adapter keeps this same object, so the handler's changes appear after
     * notifyDataSetChanged.
     */
    private List<OrderDetailItem> list = new ArrayList<>();
    private ImageView imageView;
    private boolean isScroll = false;
    /** True from sending a request until its reply is handled: work_type must not change before then. */
    private boolean isruning = false;
    // 8225: 刷新, 8224: 加载更多
    private int work_type = 0;

    /**
     * Every reply, whatever its msg.what, stops both spinners and clears isruning before its
     * result is examined.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj.toString() is called for every message type, so error and no-network
            // messages must also carry a non-null obj.
            String result = Util_UncodeUtf8.getUncodeValue(msg.obj.toString());
            Log.e("result1",result);
            stopAnimation();
            isruning = false;
            switch (msg.what) {
                case MyContentValue.SUCCESS:
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("error_code");
                        if (code == MyContentValue.CODE_RESULT_SUCCESS) {

                            Gson gson = new Gson();
                            // The TypeToken keeps the element type so that Gson builds
                            // OrderDetailItem objects rather than generic maps.
                            List<OrderDetailItem> orders = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<OrderDetailItem>>() {
                            }.getType());
                            if (work_type == 8225) {

                                // A refresh that returns no rows empties the list too.
                                list.clear();
                                if (orders.size() != 0) {
                                    list.addAll(orders);
                                }
                            } else if (work_type == 8224) {

                                // Load-more appends the new page after the rows already shown.
                                list.addAll(orders);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            // A non-success error_code is turned into toast text by CodeMessage,
                            // and the list is left unchanged.
                            showToast(CodeMessage.getOrderListResult(code,CancelActivity.this));
                        }
                    } catch (Exception e) {
                        // A malformed reply is only printed; the list keeps its old rows.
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

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(CancelActivity.this,OrderDetailActivity.class);
                Bundle bundle=new Bundle();
                // The order is passed as a Serializable under "item", with type 3, and is also
                // logged.
                bundle.putSerializable("item",adapter.getItemObject(position-1));
                bundle.putInt("type",3);
                intent.putExtras(bundle);
                Log.e("result",adapter.getItemObject(position-1).toString());
                startActivity(intent);
            }
        });

        // Pauses image loading while the list scrolls or flings.
        xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    public void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1 and replaces the list.
        onRefresh();
    }

    public void onDestroy() {
        super.onDestroy();
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    private void getOrderList() {
        // Set before sending, so onLoadMore refuses to act until the handler clears the flag.
        isruning = true;
        // Here page comes before the constant 3, the reverse of the argument order in the
        // question-list request.
        PostRequest.getOderList(MySharePrence.getThreathId(), MySharePrence.getToken(), page, 3, handler);
    }

    private void stopAnimation() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }


    @Override
    public void onRefresh() {
        // Set before sending, because the handler reads it on reply to decide between replace and
        // append.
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
        // Set even when no request follows; a later refresh sets 8225 again before any new
        // request, so the stale value is never read.
        work_type = 8224;
        if (list.size() == 0) {
            stopAnimation();
        } else if (list.size() % 10 == 0) {
            page = list.size() / 10 + 1;
            getOrderList();
        } else {
            stopAnimation();
        }
    }


    private class MyAdapter extends BaseAdapter {

        /**
         * The constructor replaces this empty list with the activity's list, so the two share one
         * object.
         */
        private List<OrderDetailItem> list = new ArrayList<>();
        private LayoutInflater inflater;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyAdapter(List<OrderDetailItem> mlist) {
            // This clears only the adapter's own new empty list; the list passed in is adopted
            // untouched.
            this.list.clear();
            this.list = mlist;
            inflater = getLayoutInflater();
        }

        public int getCount() {

            return list.size();
        }

        public OrderDetailItem getItemObject(int position){
            return list.get(position);
        }

        public Object getItem(int i) {

            return list.get(i);
        }

        public long getItemId(int i) {

            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates the row and finds its views only for a new row; recycled rows get their
            // cached ViewHolder back from the tag.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_cancel, null);
                viewHolder = new ViewHolder();
                viewHolder.textView_project = (TextView) view.findViewById(R.id.cancel_textview_project_name);
                viewHolder.textView_name = (TextView) view.findViewById(R.id.cancel_textview_custom_name);
                viewHolder.textView_time = (TextView) view.findViewById(R.id.cancel_textview_service_time);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.cancel_imageview_icon);
                viewHolder.textView_status = (TextView) view.findViewById(R.id.cancel_textview_reason);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            OrderDetailItem item = (OrderDetailItem) getItem(i);
            viewHolder.textView_project.setText(item.getService_item_name());
            viewHolder.textView_name.setText(item.getUser_name());
            viewHolder.textView_time.setText(Util_time.getServiceTime(item.getServeTime()));
            viewHolder.textView_status.setText(item.getCancel_reason());
            // Unlike the question rows, the picture path is used without an empty check; the URL
            // is the fixed host prefix plus that path.
            ImageLoader.getInstance().displayImage("http://m.images.example" + item.getService_item_image(), viewHolder.imageView,
                    DisplayOptionUtils.getImageOption(20), animateFirstListener);
            return view;
        }
    }
}
