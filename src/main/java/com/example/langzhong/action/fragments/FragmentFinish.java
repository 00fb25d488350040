/*
 * Lists orders fetched with PostRequest.getOderList using list type 2, with pull-to-refresh and
 * paged load-more, and opens OrderDetailActivity with type 2 when a row is tapped. Control follows
 * the same cycle as the cancelled list: onRefresh or onLoadMore chooses page and work_type,
 * getOrderList sends the request and sets isruning, and the handler clears isruning and merges the
 * reply into list. The rows differ from that list: each shows a rating bar with the numeric star
 * level beside it, and an amount followed by the yuan string.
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

public class FragmentFinish extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Page number for the next request: reset to 1 by onRefresh and computed from the row count by
     * onLoadMore.
     */
    private int page = 1;
    private XListView xListView;
    private MyAdapter adapter;
    private ImageView imageView;
    /**
     * The same object is given to MyAdapter, so it is only ever cleared or appended to, never
     * replaced.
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
                // The tapped position is lowered by one before indexing, so position 1 maps to
                // list index 0. The extras carry the order and type 2 to the detail screen.
                bundle.putSerializable("item",adapter.getItemObject(position-1));
                bundle.putInt("type",2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Both true flags make image loading pause during scrolls and flings.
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
        // Each resume reloads from page 1 and replaces whatever rows were shown.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the class-wide displayedImages set, which the cancelled list's adapter also uses.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    private void getOrderList() {
        // Raised before sending. handleMessage lowers it for every reply outcome, which lets
        // onLoadMore send again.
        isruning = true;
        PostRequest.getOderList(MySharePrence.getThreathId(),MySharePrence.getToken(),page,2,handler);
    }


    /**
     * Uses the Looper of the thread that creates the fragment. msg.obj is turned into text before
     * msg.what is checked, for all three outcomes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = Util_UncodeUtf8.getUncodeValue(msg.obj.toString());
            // Placed ahead of the switch so the indicators stop and isruning clears even for
            // network failures, request errors or a parse exception.
            stopAnimation();
            isruning = false;
            Log.e("result2",result);
            switch (msg.what) {
                case MyContentValue.SUCCESS:
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("error_code");
                        // Any other error_code produces a toast from CodeMessage, and the rows
                        // shown are kept.
                        if(code==MyContentValue.CODE_RESULT_SUCCESS) {
                            Gson gson = new Gson();
                            List<OrderDetailItem> detailItems = gson.fromJson(json.getJSONArray("data").toString()
                                    ,new TypeToken<List<OrderDetailItem>>(){}.getType());
                            // 8225 is set by onRefresh and 8224 by onLoadMore. The flag is read
                            // when the response arrives; no page is asked for while one is pending.
                            if(work_type == 8225) {
                                // As in the cancelled list, an empty refresh clears the rows.
                                list.clear();
                                if(detailItems.size()!=0) {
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
                        // Bad JSON or a missing field is only printed; list and adapter are left
                        // unchanged.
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

    private void stopAnimation() {
        // Stops the load-more and refresh indicators together, since either may be running.
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Marks the coming reply as a replacement of the whole list, starting at page 1.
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
        // No rows, or a count that is not a multiple of 10, ends paging without a request. For
        // example, 30 rows asks for page 30/10+1 = 4, while 27 rows stops here.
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
     * Holds the fragment's own list after construction, so rows added there appear once
     * notifyDataSetChanged is called.
     */
    private class MyAdapter extends BaseAdapter {
        private List<OrderDetailItem> list = new ArrayList<>();
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private LayoutInflater inflater;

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
         * Typed access used by the click listener to put the order into the intent.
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
            // A new row is inflated and its views looked up once; afterwards the ViewHolder kept
            // in the tag is reused.
            if(view==null) {
                view = inflater.inflate(R.layout.item_finish,null);
                viewHolder = new ViewHolder();
                viewHolder.textView_status = (TextView)view.findViewById(R.id.finish_textview_rating_title);
                viewHolder.textView_project = (TextView)view.findViewById(R.id.finish_textview_project_name);
                viewHolder.textView_name = (TextView)view.findViewById(R.id.finish_textview_custom_name);
                viewHolder.textView_time = (TextView)view.findViewById(R.id.finish_textview_service_time);
                viewHolder.imageView = (ImageView)view.findViewById(R.id.finish_imageview_icon);
                viewHolder.textView_price = (TextView)view.findViewById(R.id.finish_textview_money);
                viewHolder.ratingBar = (RatingBar)view.findViewById(R.id.finish_ratingbar);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }
            OrderDetailItem item = getItemObject(position);
            Log.e("result",item.toString());
            // The star level feeds both the rating bar, as a float, and the text next to it, as
            // its string form.
            viewHolder.ratingBar.setRating((float) item.getStar_level());
            viewHolder.textView_status.setText(String.valueOf(item.getStar_level()));
            viewHolder.textView_project.setText(item.getService_item_name());
            viewHolder.textView_name.setText(item.getUser_name());
            viewHolder.textView_time.setText(Util_time.getServiceTime(item.getServeTime()));
            // The item's image path is joined to a fixed prefix and loaded with options from
            // DisplayOptionUtils with argument 20.
            ImageLoader.getInstance().displayImage("http://m.orders.example" + item.getService_item_image()
                    ,viewHolder.imageView, DisplayOptionUtils.getImageOption(20),animateFirstListener);
            // The therapist amount is shown with the R.string.yuan text appended. Every view is
            // set on each call, so a recycled row never keeps old values.
            viewHolder.textView_price.setText(item.getTherapist_get_amount() + getString(R.string.yuan));
            return view;
        }
    }
}
