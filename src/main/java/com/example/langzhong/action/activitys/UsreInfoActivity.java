/*
 * Shows user details fetched from the server: name, sex, jiguan, shop and age. onCreate sets the
 * layout, registers the activity in MyShoApplication's list and looks up the views. Each onResume
 * shows a loading dialog and sends PostRequest.getUserDetail with the id and token read from
 * MySharePrence, passing this activity's handler. The handler hides the dialog and parses the
 * reply. It fills the views when error_code is the success constant, and shows a toast for other
 * codes and for network or request failures.
 */
package com.example.langzhong.action.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.utils.AgeUtils;
import com.example.langzhong.action.utils.Util_UncodeUtf8;

import org.json.JSONObject;

public class UsreInfoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView imageView;
    private TextView textView_title;
    private TextView textView_name;
    private TextView textView_sex;
    private TextView textView_age;
    private TextView textView_jiguan;
    private TextView textView_shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userinfo);
        // Adds this screen to the application's shared list, so getOutApplication can finish it
        // later.
        MyShoApplication.getInstance().addContexts(this);
        initView();
    }

    private void initView(){
        // This back image is the only view given this listener here, so onClick finishes the
        // activity without checking which view was clicked.
        imageView=(ImageView)findViewById(R.id.imaegview_constance_back);
        imageView.setOnClickListener(this);

        textView_title=(TextView)findViewById(R.id.textview_constance_title);
        textView_title.setText(getString(R.string.title_userinfo));

        textView_name=(TextView)findViewById(R.id.text_userinfo_name);
        textView_sex=(TextView)findViewById(R.id.text_userinfo_sex);
        textView_age=(TextView)findViewById(R.id.text_userinfo_age);
        textView_jiguan=(TextView)findViewById(R.id.text_userinfo_jiguan);
        textView_shop=(TextView)findViewById(R.id.text_userinfo_shop);


    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not just after creation, so returning to this screen
        // reloads the data and shows the loading dialog again.
        getUserInfo();
    }

    private void getUserInfo(){
        // showInitLoading dismisses any loading dialog already on screen before it shows one, so
        // repeated resumes reuse a single dialog instead of stacking them.
        showInitLoading(getString(R.string.load_network), this);
        PostRequest.getUserDetail(MySharePrence.getThreathId(),
                MySharePrence.getToken(), handler);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * dispatchMessage runs where the views may be updated.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The reply is decoded and logged before msg.what is checked, so failure messages are
            // logged too.
            String result= Util_UncodeUtf8.getUncodeValue(msg);
            Log.e("result",result);
            // Dismissing before the switch closes the loading dialog whatever the outcome,
            // including message kinds that match no case.
            disInitLoading();
            switch (msg.what){
                case MyContentValue.SUCCESS:
                    try{
                        JSONObject json=new JSONObject(result);
                        // A missing error_code or data key throws a JSONException that the catch
                        // below swallows, leaving the views unchanged.
                        int code=json.getInt("error_code");
                        switch (code){
                            case MyContentValue.CODE_RESULT_SUCCESS:
                                JSONObject data=json.getJSONObject("data");
                                textView_name.setText(data.getString("name"));
                                textView_sex.setText(data.getString("sex"));
                                textView_jiguan.setText(data.getString("addr"));
                                textView_shop.setText(data.getString("store_name"));
                                // birthday is read as a long and passed to AgeUtils.getAge, and
                                // the returned number is shown as text.
                                textView_age.setText(String.valueOf(AgeUtils.getAge(data.getLong("birthday"))));
                                break;
                            default:
                                // Any code other than success is turned into readable text by
                                // CodeMessage, using this activity as context.
                                showToast(CodeMessage.getUserInfoResult(code,UsreInfoActivity.this));
                                break;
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
