/*
 * Shows a pageable, pull-to-refresh list of QuestionInfo entries, each with the user's mobile
 * number, creation time, text and up to three images, fetched through PostRequest.getQuestionList,
 * and opens QuestionDetailActivity for a tapped row. onResume and pull-to-refresh call onRefresh,
 * which restarts at page 1; onLoadMore computes the next page from the list size. The action field
 * tells the handler whether a reply replaces or extends the list, and isruning blocks load-more
 * until that reply arrives. The adapter shares the fragment's list object, so changes show after
 * notifyDataSetChanged.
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

public class FragmentBest extends BaseFragment implements XListView.IXListViewListener {

    private XListView listView;
    private MyAdapter myAdapter;
    /**
     * 8225 marks a refresh and 8224 a load-more; handleMessage reads it to choose between
     * replacing and appending.
     */
    private int action = 8225;
    private int page = 1;
    /**
     * Shared with MyAdapter by reference; replacing this field would detach it from the adapter.
     */
    private List<QuestionInfo> list = new ArrayList<QuestionInfo>();
    /** True from sending a request until its reply is handled: action must not change before then. */
    private boolean isruning =false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view setup happens here, so the initViews, initEvents and init hooks below do no
        // work.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_fragment_quesiton, null);
        listView = (XListView) view.findViewById(R.id.listview_question);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        myAdapter = new MyAdapter(list);
        listView.setAdapter(myAdapter);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                // The item index is one less than the clicked row position, so row 1 opens list
                // item 0.
                bundle.putSerializable("object",myAdapter.getItemObject(position-1));
                bundle.putInt("type",3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected View initViews() {
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static displayedImages collection shared by every
        // AnimateFirstDisplayListener.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, page 1 is fetched again and replaces the list.
        onRefresh();
    }

    private class MyAdapter extends BaseAdapter {

        private List<QuestionInfo> list = new ArrayList<QuestionInfo>();
        private LayoutInflater inflater;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyAdapter(List<QuestionInfo> mlist) {
            list.clear();
            // The adapter now holds the same list the fragment and handler change; the clear above
            // only empties the discarded initial list.
            list = mlist;
            inflater = getActivity().getLayoutInflater();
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // New rows inflate the layout and keep their views in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_fragment_questtion, null);
                vh = new ViewHolder();
                vh.textView_telphone = (TextView) convertView.findViewById(R.id.textview_question_telphone);
                vh.textView_time = (TextView) convertView.findViewById(R.id.textview_question_time);
                vh.textView_status = (TextView) convertView.findViewById(R.id.text_question_context);
                vh.layout = (LinearLayout) convertView.findViewById(R.id.layout_question_image);
                vh.imageView_one = (ImageView) convertView.findViewById(R.id.image_question_one);
                vh.imageView_two = (ImageView) convertView.findViewById(R.id.image_question_two);
                vh.imageView_three = (ImageView) convertView.findViewById(R.id.image_question_three);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            QuestionInfo questionInfo = getItemObject(position);
            vh.textView_telphone.setText(questionInfo.getUser_mobile());
            vh.textView_time.setText(Util_time.getServiceTime(questionInfo.getCreateTime()));
            vh.textView_status.setText(questionInfo.getContent());
            // The whole image strip is hidden only when all three image paths are empty.
            if (questionInfo.getImage1().isEmpty() && questionInfo.getImage2().isEmpty() && questionInfo.getImage3().isEmpty()) {
                vh.layout.setVisibility(View.GONE);
            } else {
                vh.layout.setVisibility(View.VISIBLE);
                if (!questionInfo.getImage1().isEmpty()) {
                    // The path is stored as the view's tag just before loading, so the tag names
                    // the image this row last asked for.
                    vh.imageView_one.setTag(questionInfo.getImage1());
                    vh.imageView_one.setVisibility(View.VISIBLE);
                    if(vh.imageView_one.getTag().toString().equals(questionInfo.getImage1())){
                        ImageLoader.getInstance().displayImage("http://m.clinic-app.example" + questionInfo.getImage1(), vh.imageView_one, animateFirstListener);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the space, so the other images stay in
                    // their slots; with only image2 set it shows in the middle.
                    vh.imageView_one.setVisibility(View.INVISIBLE);
                }
                if (!questionInfo.getImage2().isEmpty()) {
                    vh.imageView_two.setTag(questionInfo.getImage2());
                    vh.imageView_two.setVisibility(View.VISIBLE);
                    if(questionInfo.getImage2().equals(vh.imageView_two.getTag().toString())){
                        ImageLoader.getInstance().displayImage("http://m.clinic-app.example" + questionInfo.getImage2(), vh.imageView_two, animateFirstListener);
                    }
                } else {
                    vh.imageView_two.setVisibility(View.INVISIBLE);
                }
                if (!questionInfo.getImage3().isEmpty()) {
                    vh.imageView_three.setTag(questionInfo.getImage3());
                    vh.imageView_three.setVisibility(View.VISIBLE);
                    if(questionInfo.getImage3().equals(vh.imageView_three.getTag().toString())){
                        ImageLoader.getInstance().displayImage("http://m.clinic-app.example" + questionInfo.getImage3(), vh.imageView_three, animateFirstListener);
                    }
                } else {
                    vh.imageView_three.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

    // 回调效果；
    private void stopAmtion() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    // 查询问答列表
    private void getQuestionList() {
        isruning = true;
        // Sets isruning first so onLoadMore declines requests until the handler sees this reply.
        PostRequest.getQuestionList(MySharePrence.getThreathId(), MySharePrence.getToken(), 3, page, handler);
    }

    // 刷新;
    @Override
    public void onRefresh() {
        action = 8225;
        page = 1;
        getQuestionList();
    }

    // 加载;
    @Override
    public void onLoadMore() {
        // Paging stops on an empty list or a short last page: 30 items request page 4, while 25
        // items send nothing. No page is asked for while a reply is pending.
        if (isruning) {
            listView.stopLoadMore();
        } else if (list.size() == 0) {
            stopAmtion();
        } else if (list.size() % 10 != 0) {
            stopAmtion();
        } else {
            // The page number follows from the full 10-item pages already held.
            page = (list.size() / 10) + 1;
            // action changes only when a request is really sent, so a declined load-more leaves
            // the previous value in place.
            action = 8224;
            getQuestionList();
        }
    }

    /**
     * Request results arrive here as messages; msg.what selects success, no-network or error
     * handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = Util_UncodeUtf8.getUncodeValue(msg);
            Log.e("result", result);
            // Both spinners stop and isruning is cleared before the outcome is checked, so failed
            // replies also re-enable loading.
            stopAmtion();
            isruning = false;
            switch (msg.what) {
                case MyContentValue.SUCCESS:
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("error_code");
                        if (code == MyContentValue.CODE_RESULT_SUCCESS) {
                            Gson gson = new Gson();
                            // Gson maps the "data" array to QuestionInfo objects; bad JSON or a
                            // missing key throws into the catch below, leaving the list as it was.
                            List<QuestionInfo> mlist = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<QuestionInfo>>() {
                            }.getType());
                            if (action == 8225) {
                                // An empty refresh result empties the list, so no stale questions
                                // remain.
                                if (mlist.size() == 0) {
                                    list.clear();
                                } else {
                                    list.clear();
                                    list.addAll(mlist);
                                }
                            } else if (action == 8224) {
                                // Load-more replies are appended after what is already shown.
                                list.addAll(mlist);
                            }
                            // One notify covers both the replace branch and the append branch.
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // A non-success error_code is mapped to text by CodeMessage and shown
                            // with showCustomToast.
                            showCustomToast(CodeMessage.getQuestionList(code, getActivity()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MyContentValue.UNNETWORK:
                    // error_UnNetWork and error_request are inherited from BaseFragment; the list
                    // and page stay unchanged in these branches.
                    error_UnNetWork();
                    break;
                case MyContentValue.ERROR:
                    error_request();
                    break;
            }
        }
    };
}
