/*
 * Shows orders fetched with PostRequest.getOderList using list type 3 as a pull-to-refresh list
 * that also loads more pages, and opens OrderDetailActivity for a tapped row. onRefresh or
 * onLoadMore sets page and work_type, then getOrderList sends the request and sets isruning. The
 * handler later decodes the reply, clears isruning, and either replaces or extends list according
 * to work_type. The fragment and MyAdapter hold the same list object, so notifyDataSetChanged
 * after changing it is enough to redraw. Each onResume triggers a refresh, so the rows are
 * reloaded from page 1 whenever the fragment comes back.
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
import com.example.langzhong.action.base.BaseFragment;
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
 * 类描述:  已取消
 */
public class FragmentCancel extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Page number sent with the next request: 1 after a refresh, otherwise derived from the row
     * count in onLoadMore.
     */
    private int page = 1;
    private XListView xListView;
    private ImageView imageView;
    private MyAdapter adapter;
    /**
     * Backing rows, handed to MyAdapter as the same object. It must be changed in place with clear
     * and addAll, never reassigned, or the adapter would keep showing the old list.
     */
    private List<OrderDetailItem> list = new ArrayList<>();
    private boolean isScroll = false;
    /** True from sending a request until its reply is handled: work_type must not change before then. */
    private boolean isruning = false;

    @Override
    protected View initViews() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_fragment_list,null);
        imageView = (ImageView)view.findViewById(R.id.imageview_value_null);
        xListView = (XListView)view.findViewById(R.id.xListView);
        adapter = new MyAdapter(list);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position is lowered by one before indexing the list, so position 1
                // opens list index 0. The order travels as a Serializable extra together with type
                // 3.
                bundle.putSerializable("item",adapter.getItemObject(position-1));
                bundle.putInt("type",3);
                intent.putExtras(bundle);
                Log.e("result",adapter.getItemObject(position-1).toString());
                startActivity(intent);
            }
        });
        // With both flags true, image loading is paused while the list is scrolled and while it is
        // flung.
        xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        return view;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means every return to the fragment resets page to 1 and replaces the
        // rows.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // displayedImages is reached through the class, so it is shared by every
        // AnimateFirstDisplayListener, including the one in FragmentFinish's adapter; clearing it
        // affects them all.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    private void getOrderList() {
        // Set before sending so onLoadMore ignores further pulls until handleMessage clears it.
        isruning = true;
        PostRequest.getOderList(MySharePrence.getThreathId(),MySharePrence.getToken(),page,3,handler);
    }


    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment. msg.what
     * selects the outcome, and msg.obj is decoded to text for every outcome before the switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = Util_UncodeUtf8.getUncodeValue(msg.obj.toString());
            Log.e("result1",result);
            // Done before the switch so the pull indicators stop and isruning is cleared for
            // success, no-network and error replies alike, and also when parsing below throws.
            stopAnimation();
            isruning = false;
            switch (msg.what) {
                case MyContentValue.SUCCESS:
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("error_code");
                        // Rows are used only when error_code equals CODE_RESULT_SUCCESS. Any other
                        // code becomes a toast text from CodeMessage and leaves list unchanged.
                        if(code==MyContentValue.CODE_RESULT_SUCCESS) {
                            Gson gson = new Gson();
                            List<OrderDetailItem> detailItems = gson.fromJson(json.getJSONArray("data").toString()
                                    ,new TypeToken<List<OrderDetailItem>>(){}.getType());
                            // After a refresh the reply replaces the rows, and an empty data array
                            // empties the list. After a load more the reply is appended: 10 rows
                            // shown plus 4 returned gives 14.
                            if(work_type == 8225) {
                                if(detailItems.size()==0) {
                                    list.clear();
                                } else {
                                    list.clear();
                                    list.addAll(detailItems);
                                }
                            } else if(work_type == 8224) {
                                list.addAll(detailItems);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showCustomToast(CodeMessage.getOrderListResult(code,getActivity()));
                        }
                    } catch (Exception e){
                        // A malformed reply or a missing error_code or data field lands here and
                        // is only printed, so list and adapter stay as they were.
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
     * Ends both the load-more and the refresh indicator, whichever one is showing.
     */
    private void stopAnimation() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Override
    public void onRefresh() {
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
        work_type = 8224;
        // An empty list, or a count not divisible by 10, is treated as the end, so no request is
        // sent. For example, 20 rows gives page 20/10+1 = 3, while 25 rows stops here.
        if(list.size()==0) {
            stopAnimation();
        } else {
            if(list.size()%10!=0) {
                stopAnimation();
            } else {
                page = (list.size()/10)+1;
                getOrderList();
            }
        }
    }


    /**
     * The constructor swaps its own empty ArrayList for the passed list, so rows added to the
     * fragment's list show up here after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private List<OrderDetailItem> list = new ArrayList<>();
        private LayoutInflater inflater;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        public MyAdapter(List<OrderDetailItem> mlist) {
            list.clear();
            list = mlist;
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Typed form of getItem, used by the click listener to put the order into the intent.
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder = null;
            // A recycled view carries its ViewHolder as tag, so findViewById runs only when a row
            // is inflated for the first time.
            if(view==null) {
                view = inflater.inflate(R.layout.item_cancel,null);
                viewHolder = new ViewHolder();
                viewHolder.textView_project = (TextView)view.findViewById(R.id.cancel_textview_project_name);
                viewHolder.textView_name = (TextView)view.findViewById(R.id.cancel_textview_custom_name);
                viewHolder.textView_time = (TextView)view.findViewById(R.id.cancel_textview_service_time);
                viewHolder.imageView = (ImageView)view.findViewById(R.id.cancel_imageview_icon);
                viewHolder.textView_status = (TextView)view.findViewById(R.id.cancel_textview_reason);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }
            // Every field is set again on each call, because a recycled row still shows the
            // previous order's text and image.
            OrderDetailItem item = getItemObject(position);
            viewHolder.textView_project.setText(item.getService_item_name());
            viewHolder.textView_name.setText(item.getUser_name());
            viewHolder.textView_time.setText(Util_time.getServiceTime(item.getServeTime()));
            viewHolder.textView_status.setText(item.getCancel_reason());
            // The item's image path is appended to a fixed prefix. Options come from
            // DisplayOptionUtils with argument 20, and animateFirstListener handles each image's
            // first display.
            ImageLoader.getInstance().displayImage("http://m.orders.example" + item.getService_item_image()
                    ,viewHolder.imageView, DisplayOptionUtils.getImageOption(20),animateFirstListener);
            return view;
        }
    }
}
