/*
 * Shows a paged list of questions fetched from the server and opens QuestionDetailActivity for a
 * tapped row. Each row shows a phone number, a time, the question text and up to three images.
 * onResume runs onRefresh, which asks for page 1, and onLoadMore asks for the next page only when
 * the held items fill whole pages of 10. Both go through getQuestionList, which marks a request as
 * pending; the handler then ends the spinners, clears that flag and replaces or extends the list
 * according to action. The adapter holds the same list object, so notifyDataSetChanged shows the
 * result.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnRepiadActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private MyAdapter myAdapter;
    /**
     * Replace (8225) or append (8224) mode for the pending reply, set only just before a request
     * is sent.
     */
    private int action = 8225;
    /**
     * Page asked for next: 1 on refresh, otherwise derived from the list size.
     */
    private int page = 1;
    /**
     * Shared with the adapter; the handler is the only code that changes it.
     */
    private List<QuestionInfo> list = new ArrayList<QuestionInfo>();
    /** True from sending a request until its reply is handled: action must not change before then. */
    private boolean isruning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_quesiton);
        initView();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listview_question);

        // Both gestures call back into onRefresh and onLoadMore of this class.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        myAdapter = new MyAdapter(list);
        listView.setAdapter(myAdapter);
        // Universal Image Loader pauses loads while the list scrolls and flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(UnRepiadActivity.this,
                        QuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                // position includes the list header
                bundle.putSerializable("object",
                        myAdapter.getItemObject(position - 1));
                // QuestionDetailActivity receives the tapped QuestionInfo as a Serializable under
                // "object", together with type 1.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                UnRepiadActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, replacing whatever was shown.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties AnimateFirstDisplayListener's static set, which all its instances share.
        AnimateFirstDisplayListener.displayedImages.clear();

    }

    /**
     * Stops both spinners together; no loading dialog is used on this screen.
     */
    private void stopAmtion() {
        listView.stopLoadMore();
        listView.stopRefresh();

    }

    private void getQuestionList() {
        // Marks the request as pending before sending it; the handler clears the flag when any
        // reply arrives.
        isruning = true;
        // The arguments are 1 and then page. The order list passes page and then 1, so the page
        // sits in a different position for this request.
        PostRequest.getQuestionList(MySharePrence.getThreathId(),
                MySharePrence.getToken(), 1, page, handler);
    }

    @Override
    public void onRefresh() {
        // Does not look at isruning, so a refresh is sent even while a load-more reply is pending.
        action = 8225;
        page = 1;
        getQuestionList();
    }

    @Override
    public void onLoadMore() {
        // Nothing loaded yet, so load-more only stops the spinner. No page is asked for while a
        // reply is pending.
        if (isruning) {
            // Only the pull-up spinner is stopped here; the pending request stops both spinners
            // when its reply lands.
            listView.stopLoadMore();
        } else if (list.size() == 0) {
            stopAmtion();
        } else if (list.size() % 10 != 0) {
            // Full pages hold 10 questions, so a size such as 17 means the last page was short and
            // there is nothing more to fetch.
            stopAmtion();
        } else {
            // Next page after those held: 30 questions gives 30 / 10 + 1 = 4.
            page = list.size() / 10 + 1;
            // action is set only when a request really goes out, so it never changes while a reply
            // is pending.
            action = 8224;
            getQuestionList();
        }
    }

    /**
     * Created with the activity on the UI thread, so each reply of getQuestionList is handled
     * there; msg.what gives the outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Takes the whole Message, whereas the order list's handler passes the text of
            // msg.obj.
            String result = Util_UncodeUtf8.getUncodeValue(msg);
            Log.e("result", result);
            // Stopped and cleared before the switch, so error and parse-failure replies also free
            // the next load-more.
            stopAmtion();
            isruning = false;
            switch (msg.what) {

                case MyContentValue.SUCCESS:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("error_code");
                        // Any other error_code becomes a toast through CodeMessage, and the list
                        // is left as it was.
                        if (code == MyContentValue.CODE_RESULT_SUCCESS) {
                            Gson gson = new Gson();
                            // The TypeToken tells Gson the list's element type, which erasure
                            // would otherwise hide.
                            List<QuestionInfo> list_q = gson
                                    .fromJson(jsonObject.getJSONArray("data")
                                                    .toString(),
                                            new TypeToken<List<QuestionInfo>>() {
                                            }.getType());
                            if (action == 8225) {
                                // A refresh replaces the list, so one that returns no questions
                                // clears it.
                                list.clear();
                                list.addAll(list_q);
                            } else if (action == 8224) {
                                // A load-more reply goes after the items already held.
                                list.addAll(list_q);
                            }
                            myAdapter.notifyDataSetChanged();
                        } else {
                            showToast(CodeMessage.getQuestionList(code,
                                    UnRepiadActivity.this));
                        }

                    } catch (Exception e) {
                        // Malformed JSON or a missing error_code or data key throws before the
                        // list is touched, so only the stack trace shows.
                        e.printStackTrace();
                    }
                    break;
                case MyContentValue.UNNETWORK:
                    // Lost network and failed requests are handed to BaseActivity's handlers.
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
     * Adapter for the question rows. It reads the activity's own list and recycles rows through
     * ViewHolder.
     */
    private class MyAdapter extends BaseAdapter {

        private List<QuestionInfo> list = new ArrayList<QuestionInfo>();
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private LayoutInflater inflater;

        public MyAdapter(List<QuestionInfo> mlist) {
            list.clear();
            // Its own new list is cleared and then dropped for the caller's list, so the adapter
            // and the activity share one object.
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

        public QuestionInfo getItemObject(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; the click listener goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows inflate and look up their views once and keep them in the tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_fragment_questtion, null);
                holder = new ViewHolder();
                holder.textView_telphone = (TextView) convertView
                        .findViewById(R.id.textview_question_telphone);
                holder.textView_time = (TextView) convertView
                        .findViewById(R.id.textview_question_time);
                // In this layout textView_status holds the question text.
                holder.textView_status = (TextView) convertView
                        .findViewById(R.id.text_question_context);

                holder.layout = (LinearLayout) convertView
                        .findViewById(R.id.layout_question_image);
                holder.imageView_one = (ImageView) convertView
                        .findViewById(R.id.image_question_one);
                holder.imageView_two = (ImageView) convertView
                        .findViewById(R.id.image_question_two);
                holder.imageView_three = (ImageView) convertView
                        .findViewById(R.id.image_question_three);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final QuestionInfo questionInfo = getItemObject(position);
            holder.textView_telphone.setText(questionInfo.getUser_mobile());
            holder.textView_time.setText(Util_time.getServiceTime(questionInfo
                    .getCreateTime()));
            holder.textView_status.setText(questionInfo.getContent());
            // The image strip is hidden only when all three paths are empty. Both branches set
            // visibility because a recycled row may have hidden or shown the strip before.
            if (questionInfo.getImage1().isEmpty()
                    && questionInfo.getImage2().isEmpty()
                    && questionInfo.getImage3().isEmpty()) {
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
            }

            // A slot with a path is shown and loaded. An empty slot is made INVISIBLE rather than
            // GONE, so it keeps its space and the other images stay in place.
            if (!questionInfo.getImage1().isEmpty()) {
                holder.imageView_one.setVisibility(View.VISIBLE);
                // The tag holds only the server path, while the load uses the path joined to the
                // fixed host.
                holder.imageView_one.setTag(questionInfo.getImage1());
                if (holder.imageView_one.getTag().toString()
                        .equals(questionInfo.getImage1())) {
                    // No DisplayImageOptions are passed, so the loader's default options apply.
                    ImageLoader.getInstance().displayImage(
                            "http://m.shop.example" + questionInfo.getImage1(),
                            holder.imageView_one, animateFirstListener);
                }
            } else {
                holder.imageView_one.setVisibility(View.INVISIBLE);
            }

            // Same rule for the second slot. Both visibility branches are needed because a
            // recycled row may have shown or hidden it before.
            if (!questionInfo.getImage2().isEmpty()) {
                holder.imageView_two.setVisibility(View.VISIBLE);
                holder.imageView_two.setTag(questionInfo.getImage2());
                if (questionInfo.getImage2().equals(
                        holder.imageView_two.getTag().toString())) {
                    ImageLoader.getInstance().displayImage(
                            "http://m.shop.example" + questionInfo.getImage2(),
                            holder.imageView_two, animateFirstListener);
                }
            } else {
                holder.imageView_two.setVisibility(View.INVISIBLE);
            }
            // Third slot, handled by the same rule as the first two.
            if (!questionInfo.getImage3().isEmpty()) {
                holder.imageView_three.setVisibility(View.VISIBLE);
                holder.imageView_three.setTag(questionInfo.getImage3());
                if (questionInfo.getImage3().equals(
                        holder.imageView_three.getTag().toString())) {
                    ImageLoader.getInstance().displayImage(
                            "http://m.shop.example" + questionInfo.getImage3(),
                            holder.imageView_three, animateFirstListener);
                }
            } else {
                holder.imageView_three.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

}
