/*
 * Loads question records from the server in pages and shows them in a pull-to-refresh list,
 * opening a detail screen when a row is tapped. onRefresh and onLoadMore set action and page,
 * getQuestionList sends the request with this fragment's handler as the callback, and
 * handleMessage parses the reply and either replaces or extends the list. The fragment and its
 * adapter share one list object, so every change is made to that list and then announced with
 * notifyDataSetChanged. The isruning flag is set when a request goes out and cleared when any
 * reply reaches the handler, whether it succeeded or failed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.activitys.QuestionDetailActivity;
import com.example.langzhong.action.base.BaseFragment;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已回复
 */
public class FragmentRepiad extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Pull-to-refresh and load-more are both switched on for this list in onCreateView, with this
     * fragment registered as its listener.
     */
    private XListView listView;
    private MyAdapter myAdapter;

    /**
     * Request mode read by the handler. 0x2021 is set by onRefresh and makes the reply replace the
     * list; 0x2020 is set by onLoadMore and makes the reply be appended.
     */
    private int action = 0x2021;
    /**
     * 1-based page number sent with the next request. It is reset to 1 on refresh and derived from
     * the list size on load more.
     */
    private int page = 1;

    /**
     * Rows on screen. The same object is handed to MyAdapter, so it must be changed in place and
     * never reassigned.
     */
    private List<QuestionInfo> list = new ArrayList<>();

    /** True from sending a request until its reply is handled: action must not change before then. */
    private boolean isruning = false;



    @Override
    protected void init() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected View initViews() {

        // Returns null because the view is built in onCreateView instead.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_fragment_quesiton, null);
        listView = (XListView) view.findViewById(R.id.listview_question);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // The adapter receives the fragment's own list, so later changes made by the handler show
        // up after notifyDataSetChanged.
        myAdapter = new MyAdapter(list);
        listView.setAdapter(myAdapter);
        // With these arguments, Universal Image Loader keeps loading during a touch scroll and
        // pauses only while the list is flinging.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),QuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                // One is subtracted from the row position before the shared list is read, so the
                // row reported at position 1 opens item 0. The record is passed whole as a
                // Serializable extra under "object", with "type" set to 2.
                bundle.putSerializable("object",myAdapter.getItemObject(position-1));
                bundle.putInt("type",2);
                intent.putExtras(bundle);
                Log.e("result",myAdapter.getItemObject(position-1).toString());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the detail screen, so the list always
        // restarts from page 1.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the displayedImages collection, which is held on the AnimateFirstDisplayListener
        // class rather than on any one listener, then empties this fragment's rows.
        AnimateFirstDisplayListener.displayedImages.clear();
        list.clear();
    }

    /**
     * Ends both the footer and header progress states. It is called on every reply and whenever
     * load more has nothing to fetch.
     */
    private void stopAmtion() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the fragment.
     * PostRequest reports replies to it through msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The body is decoded and logged before msg.what is checked, so failure messages are
            // logged too.
            String result = Util_UncodeUtf8.getUncodeValue(msg);
            Log.e("result", result);
            stopAmtion();
            // Cleared before the switch so that any reply, including an error or an unparseable
            // body, lets onLoadMore ask again.
            isruning = false;
            switch (msg.what) {
                case MyContentValue.SUCCESS:
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing error_code or data field throws a JSONException. It is caught
                        // below and leaves the list as it was.
                        int code = json.getInt("error_code");
                        if (code == MyContentValue.CODE_RESULT_SUCCESS) {
                            Gson gson = new Gson();
                            List<QuestionInfo> infoList = gson.fromJson(json.getJSONArray("data").toString(),
                                    new TypeToken<List<QuestionInfo>>() {
                                    }.getType());
                            // Example: a refresh that returns 10 items replaces whatever was shown
                            // with those 10, and an empty refresh leaves an empty list.
                            if (action == 0x2021) {
                                if (infoList.size() == 0) {
                                    list.clear();
                                } else {
                                    list.clear();
                                    list.addAll(infoList);
                                }
                            } else if (action == 0x2020) {
                                // Example: with 20 rows shown, if page 3 returns 7 items the list
                                // grows to 27. The next load more then stops, because 27 % 10 is
                                // 7.
                                list.addAll(infoList);
                            }
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // A non-success code is turned into message text by CodeMessage and
                            // shown, and the current rows are kept.
                            showCustomToast(CodeMessage.getQuestionList(code, getActivity()));
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed, and the adapter is not notified.
                        e.printStackTrace();
                    }

                    break;
                // Network-unavailable and request-error replies go to the base fragment's
                // handlers, after the progress indicators have already been stopped.
                case MyContentValue.UNNETWORK:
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
     * Raises the busy flag, then posts with the stored thread id and token. It passes 2 as the
     * third argument (FragmentUnRepiad passes 1), then the current page and the handler that will
     * receive the reply.
     */
    private void getQuestionList() {
        isruning = true;
        PostRequest.getQuestionList(MySharePrence.getThreathId(), MySharePrence.getToken(), 2,
                page, handler);
    }

    @Override
    public void onRefresh() {
        // Refresh always starts over at page 1 and does not check isruning before sending.
        action = 0x2021;
        page = 1;
        getQuestionList();
    }

    @Override
    public void onLoadMore() {
        // Pages are taken to hold 10 items. An empty list, or a count that is not a multiple of
        // 10, means the last page came back short. In that case no request is made and the footer
        // just stops. No page is asked for while a reply is pending.
        if (isruning) {
            // While a reply is pending, only the footer is stopped. The header and the request
            // state are left to the handler.
            listView.stopLoadMore();
        } else if (list.size() == 0) {
            stopAmtion();
        } else if (list.size() % 10 != 0) {
            stopAmtion();
        } else {
            // Example: 20 rows gives 20 % 10 == 0, so page 20 / 10 + 1 = 3 is requested.
            page = list.size() / 10 + 1;
            action=0x2020;
            getQuestionList();
        }
    }


    /**
     * Renders QuestionInfo rows and recycles row views through a ViewHolder kept in each view's
     * tag.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Reassigned in the constructor to the fragment's list, so both refer to the same object.
         */
        private List<QuestionInfo> list = new ArrayList<>();
        /**
         * A single listener instance is shared by every image load in this adapter.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private LayoutInflater inflater;

        /**
         * Takes the inflater from the hosting activity, so the adapter has to be built while the
         * fragment is attached.
         */
        public MyAdapter(List<QuestionInfo> mlist) {
            inflater = getActivity().getLayoutInflater();
            list.clear();
            list = mlist;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        public QuestionInfo getItemObject(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Clicks use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view when one is given. Otherwise it inflates a new row and caches
            // its child views in a ViewHolder tag.
            View view = convertView;
            ViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_fragment_questtion, null);
                viewHolder = new ViewHolder();
                viewHolder.textView_telphone = (TextView) view.findViewById(R.id.textview_question_telphone);
                viewHolder.textView_time = (TextView) view.findViewById(R.id.textview_question_time);
                viewHolder.textView_status = (TextView) view.findViewById(R.id.text_question_context);
                viewHolder.layout = (LinearLayout) view.findViewById(R.id.layout_question_image);
                viewHolder.imageView_one = (ImageView) view.findViewById(R.id.image_question_one);
                viewHolder.imageView_two = (ImageView) view.findViewById(R.id.image_question_two);
                viewHolder.imageView_three = (ImageView) view.findViewById(R.id.image_question_three);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            QuestionInfo questionInfo = getItemObject(position);
            viewHolder.textView_telphone.setText(questionInfo.getUser_mobile());
            // The raw createTime value is formatted by Util_time.getServiceTime before display.
            viewHolder.textView_time.setText(Util_time.getServiceTime(questionInfo.getCreateTime()));
            viewHolder.textView_status.setText(questionInfo.getContent());
            // The three image getters must not return null, since isEmpty is called on each. If
            // all three are empty, the image strip is GONE; otherwise each slot is filled or
            // hidden on its own.
            if (questionInfo.getImage1().isEmpty() && questionInfo.getImage2().isEmpty()
                    && questionInfo.getImage3().isEmpty()) {
                viewHolder.layout.setVisibility(View.GONE);
            } else {
                viewHolder.layout.setVisibility(View.VISIBLE);
                if (!questionInfo.getImage1().isEmpty()) {
                    // The slot's tag is set to the image path before loading. The URL is the fixed
                    // host prefix followed by that path.
                    viewHolder.imageView_one.setTag(questionInfo.getImage1());
                    viewHolder.imageView_one.setVisibility(View.VISIBLE);
                    if (viewHolder.imageView_one.getTag().toString().equals(questionInfo.getImage1())) {
                        ImageLoader.getInstance().displayImage("http://m.health-service.example" + questionInfo.getImage1(),
                                viewHolder.imageView_one, animateFirstListener);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the other images
                    // stay in place.
                    viewHolder.imageView_one.setVisibility(View.INVISIBLE);
                }
                // The second and third slots follow the same rule as the first.
                if (!questionInfo.getImage2().isEmpty()) {
                    viewHolder.imageView_two.setTag(questionInfo.getImage2());
                    viewHolder.imageView_two.setVisibility(View.VISIBLE);
                    if (questionInfo.getImage2().equals(viewHolder.imageView_two.getTag().toString())) {
                        ImageLoader.getInstance().displayImage("http://m.health-service.example" + questionInfo.getImage2(),
                                viewHolder.imageView_two, animateFirstListener);
                    }
                } else {
                    viewHolder.imageView_two.setVisibility(View.INVISIBLE);
                }
                if (!questionInfo.getImage3().isEmpty()) {
                    viewHolder.imageView_three.setTag(questionInfo.getImage3());
                    viewHolder.imageView_three.setVisibility(View.VISIBLE);
                    if (questionInfo.getImage3().equals(viewHolder.imageView_three.getTag().toString())) {
                        ImageLoader.getInstance().displayImage("http://m.health-service.example" + questionInfo.getImage3(),
                                viewHolder.imageView_three, animateFirstListener);
                    }
                } else {
                    viewHolder.imageView_three.setVisibility(View.INVISIBLE);
                }
            }
            // The returned view carries its ViewHolder tag, so it can be reused on the next call.
            return view;

        }
    }


}
