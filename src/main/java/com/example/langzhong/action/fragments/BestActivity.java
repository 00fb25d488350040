/*
 * Shows a paged list of questions from the server and reloads page 1 on every resume. onRefresh
 * and onLoadMore set action and page, getQuestionList sends the request with the stored id and
 * token, and the handler parses the JSON reply into list. The adapter holds that same list object,
 * so notifyDataSetChanged redraws it. isruning blocks load-more while a reply is pending, and
 * tapping a row opens the question detail screen with that item.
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

public class BestActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private MyAdapter adapter;
    /**
     * One-based page number: onRefresh resets it to 1, and onLoadMore derives it from the list
     * size.
     */
    private int page = 1;
    /**
     * The adapter keeps this same object, so changes here followed by notifyDataSetChanged show up
     * in the list view.
     */
    private List<QuestionInfo> list = new ArrayList<>();
    /** True from sending a request until its reply is handled: action must not change before then. */
    private boolean isruning = false;
    // 8225: 刷新, 8224: 加载更多
    private int action = 8225;
    /**
     * Every reply, whatever its msg.what, first stops both spinners and clears isruning, so a
     * failed request never leaves the list stuck loading.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = Util_UncodeUtf8.getUncodeValue(msg);
            Log.e("result",result);
            stopAmtion();
            isruning = false;
            switch (msg.what) {
                case MyContentValue.SUCCESS:
                    try {
                        JSONObject json=new JSONObject(result);
                        // Any error_code other than the success value is turned into toast text by
                        // CodeMessage, and the list is left as it was.
                        int code=json.getInt("error_code");
                        if(code==MyContentValue.CODE_RESULT_SUCCESS){
                            Gson gson=new Gson();
                            // A TypeToken is needed because List<QuestionInfo> loses its element
                            // type at runtime; without it Gson would not build QuestionInfo
                            // objects.
                            List<QuestionInfo> questions=gson.fromJson(json.getJSONArray("data").toString(),new TypeToken<List<QuestionInfo>>(){}.getType());
                           // A refresh replaces the rows, so an empty reply clears the list.
                           if(action==8225){
                               list.clear();
                               list.addAll(questions);
                           }else if(action==8224){
                               // Load-more appends the page to the rows already shown.
                               list.addAll(questions);
                           }
                            adapter.notifyDataSetChanged();
                        }else {
                            showToast(CodeMessage.getQuestionList(code,BestActivity.this));
                        }
                    } catch (Exception e) {
                        // A malformed reply is only printed; the list keeps its old rows, and the
                        // spinners were already stopped above.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_quesiton);
        initView();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listview_question);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new MyAdapter(list);
        listView.setAdapter(adapter);
        // Pauses image loading while the list scrolls or flings, and resumes it when scrolling
        // stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(BestActivity.this,QuestionDetailActivity.class);
                Bundle bundle=new Bundle();
                // The item is passed as a Serializable under "object", together with type 3, for
                // QuestionDetailActivity to read.
                bundle.putSerializable("object",adapter.getItemObject(position-1));
                bundle.putInt("type",3);
                intent.putExtras(bundle);
                startActivity(intent);
                }
        });
    }


    public void onDestroy() {
        super.onDestroy();
        // displayedImages is a static set kept by AnimateFirstDisplayListener; clearing it here
        // drops the record of images shown on this screen.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the detail screen therefore replaces the list with page 1 again.
        onRefresh();
    }

    private void stopAmtion() {

        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private void getQuestionList(){
    // Set before sending, so onLoadMore refuses to change action or page until the handler clears
    // the flag.
    isruning = true;
    // The reply comes back to handler; the constant 3 and page are sent with the stored id and
    // token.
    PostRequest.getQuestionList(MySharePrence.getThreathId(),MySharePrence.getToken(),3,page,handler);
    }

    @Override
    public void onRefresh() {
        // action must be set before sending, because the handler reads it when the reply arrives
        // to choose between replace and append.
        action=8225;
        page=1;
        getQuestionList();
    }

    @Override
    public void onLoadMore() {

        // An empty list has no page to continue from, so the spinner just stops. No page is asked
        // for while a reply is pending.
        if (isruning) {
            listView.stopLoadMore();
        } else if (list.size() == 0) {
            // With no rows there is no next page to compute, so the spinners just stop.
            stopAmtion();
        } else if (list.size() % 10 == 0) {
            page = list.size() / 10 + 1;
            action=8224;
            getQuestionList();
        } else {
            stopAmtion();
        }
    }

    private class MyAdapter extends BaseAdapter {

        /**
         * The constructor replaces this initial empty list with the activity's list, so both share
         * one object.
         */
        private List<QuestionInfo> list = new ArrayList<>();

        private LayoutInflater inflater;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyAdapter(List<QuestionInfo> mlist) {
            // This clears only the adapter's fresh empty list, never the list passed in, which is
            // then adopted by reference.
            this.list.clear();
            this.list = mlist;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int i) {

            return list.get(i);
        }

        public QuestionInfo getItemObject(int postion){
            return list.get(postion);
        }

        @Override
        public long getItemId(int i) {

            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates the row and looks up its child views only when no recycled view is given;
            // the ViewHolder stored as the tag is reused for later rows.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_fragment_questtion, null);
                viewHolder = new ViewHolder();
                viewHolder.textView_telphone = (TextView) view.findViewById(R.id.textview_question_telphone);
                viewHolder.textView_time = (TextView) view.findViewById(R.id.textview_question_time);
                viewHolder.textView_status = (TextView) view.findViewById(R.id.text_question_context);
                viewHolder.layout=(LinearLayout)view.findViewById(R.id.layout_question_image);
                viewHolder.imageView_one=(ImageView)view.findViewById(R.id.image_question_one);
                viewHolder.imageView_two=(ImageView)view.findViewById(R.id.image_question_two);
                viewHolder.imageView_three=(ImageView)view.findViewById(R.id.image_question_three);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            QuestionInfo info = (QuestionInfo) getItem(i);
            viewHolder.textView_telphone.setText(info.getUser_mobile());
            viewHolder.textView_time.setText(Util_time.getServiceTime(info.getCreateTime()));
            viewHolder.textView_status.setText(info.getContent());
            // The image strip is hidden only when all three paths are empty; each getter must
            // return a non-null string, because isEmpty is called on it.
            if(info.getImage1().isEmpty()&&info.getImage2().isEmpty()&&info.getImage3().isEmpty()){
                viewHolder.layout.setVisibility(View.GONE);
            }else {
                viewHolder.layout.setVisibility(View.VISIBLE);
            }


            if(!info.getImage1().isEmpty()){
                viewHolder.imageView_one.setVisibility(View.VISIBLE);
                viewHolder.imageView_one.setTag(info.getImage1());
                if(viewHolder.imageView_one.getTag().toString().equals(info.getImage1())) {
                    // The URL is a fixed host prefix followed by the stored path.
                    ImageLoader.getInstance().displayImage("http://m.images.example"+info.getImage1(), viewHolder.imageView_one,
                            animateFirstListener);
                }
            }else {
                // INVISIBLE keeps the slot's space, so the remaining images stay in their
                // positions within the strip.
                viewHolder.imageView_one.setVisibility(View.INVISIBLE);
            }

            if(!info.getImage2().isEmpty()){
                viewHolder.imageView_two.setVisibility(View.VISIBLE);
                viewHolder.imageView_two.setTag(info.getImage2());
                if(info.getImage2().equals(viewHolder.imageView_two.getTag().toString())) {
                    ImageLoader.getInstance().displayImage("http://m.images.example"+info.getImage2(), viewHolder.imageView_two,
                            animateFirstListener);
                }
            }else {
                viewHolder.imageView_two.setVisibility(View.INVISIBLE);
            }
            if(!info.getImage3().isEmpty()){
                viewHolder.imageView_three.setVisibility(View.VISIBLE);
                viewHolder.imageView_three.setTag(info.getImage3());
                if(info.getImage3().equals(viewHolder.imageView_three.getTag().toString())) {
                    ImageLoader.getInstance().displayImage("http://m.images.example"+info.getImage3(), viewHolder.imageView_three,
                            animateFirstListener);
                }
            }else {
                viewHolder.imageView_three.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

}
