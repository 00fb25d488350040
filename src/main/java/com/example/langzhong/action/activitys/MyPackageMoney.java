/*
 * Shows the user's income for the current month and the two months before it. Each time the screen
 * resumes it posts a request, and the handler parses the JSON reply into a MyPakageInfo stored in
 * the static MyPakageInfo.myPakageInfo. The handler then labels the three month buttons from the
 * reply's dates and fills the four summary texts with the current month. Tapping a month button
 * reads MyPakageInfo.getInstance() and refills the same texts. setTextColor then highlights that
 * button and no other.
 */
package com.example.langzhong.action.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.MyPakageInfo;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class MyPackageMoney extends BaseActivity implements View.OnClickListener{

	private ImageView imageView;
	private TextView textView_title,textView_detail,textView_order_count,textView_answer_count;
	private TextView textView_income,textView_month;
	private LinearLayout layout_package_compoy;
	/**
	 * Index order matters: 0 is two months back, 1 the month before and 2 the current month,
	 * matching the onClick cases and setTextColor(tag).
	 */
	private int[] btnid={R.id.button_package_befor_two,R.id.button_package_befor,R.id.button_package_now};
	/**
	 * Parallel to btnid, so its length is 3, and button[i] is always the view found with btnid[i].
	 */
	private Button[] button=new Button[btnid.length];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_package);
		MyShoApplication.getInstance().addContexts(this);
		initView();
	}

	private void initView() {
		
		imageView=(ImageView) findViewById(R.id.imaegview_constance_back);
		imageView.setOnClickListener(this);
		textView_title=(TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.my_package));
		
		for (int i = 0; i <btnid.length; i++) 
		{
			button[i]=(Button) findViewById(btnid[i]);
			button[i].setOnClickListener(this);
			button[i].setTag(i);
		}
		
		
		textView_order_count = (TextView) findViewById(R.id.text_package_finish);
		textView_answer_count = (TextView) findViewById(R.id.text_package_answer);
		
		textView_month = (TextView) findViewById(R.id.textview_packge_month);
		textView_income = (TextView) findViewById(R.id.textview_packge_income);
		textView_detail=(TextView) findViewById(R.id.textview_income_detail);
		textView_detail.setOnClickListener(this);
	
		layout_package_compoy=(LinearLayout) findViewById(R.id.layout_package_compoy);
		// touching the company area dials the service hotline
		layout_package_compoy.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				Uri uri = Uri.parse("tel:400-000-0000");   
				intent.setData(uri);    
				startActivity(intent); 
				// Returning false leaves the touch unconsumed, so the layout's own touch handling
				// still runs after the dial intent is started.
				return false;
			}
		});


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume instead of onCreate refreshes the figures each time the user comes
		// back, for example from IncomeDetailActivity.
		getMyPockage();
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_income_detail:
			Intent intent=new Intent(MyPackageMoney.this,IncomeDetailActivity.class);
			startActivity(intent);
			break;	
		case R.id.button_package_befor_two:
			// The month label reuses the button's text, which the reply handler sets from the
			// reply's date.
			textView_month.setText(button[0].getText()+getString(R.string.income));
			textView_income.setText(MyPakageInfo.getInstance().beforeTwoMonth.incomeInfo.getAmount()+getString(R.string.yuan));
			textView_order_count.setText(MyPakageInfo.getInstance().beforeTwoMonth.incomeInfo.getOrder_num()+getString(R.string.dan));
			textView_answer_count.setText(MyPakageInfo.getInstance().beforeTwoMonth.incomeInfo.getConsult_num()+getString(R.string.tiao));
			setTextColor(0);
			break;
		case R.id.button_package_befor:
			textView_month.setText(button[1].getText()+getString(R.string.income));
			textView_income.setText(MyPakageInfo.getInstance().beforeOneMonth.incomeInfo.getAmount()+getString(R.string.yuan));
			textView_order_count.setText(MyPakageInfo.getInstance().beforeOneMonth.incomeInfo.getOrder_num()+getString(R.string.dan));
			textView_answer_count.setText(MyPakageInfo.getInstance().beforeOneMonth.incomeInfo.getConsult_num()+getString(R.string.tiao));
			setTextColor(1);
			break;
		case R.id.button_package_now:
			textView_month.setText(button[2].getText()+getString(R.string.income));
			textView_income.setText(MyPakageInfo.getInstance().nowMonth.incomeInfo.getAmount()+getString(R.string.yuan));
			textView_order_count.setText(MyPakageInfo.getInstance().nowMonth.incomeInfo.getOrder_num()+getString(R.string.dan));
			textView_answer_count.setText(MyPakageInfo.getInstance().nowMonth.incomeInfo.getConsult_num()+getString(R.string.tiao));
			setTextColor(2);
			break;
		case R.id.imaegview_constance_back:
			finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so
	 * handleMessage runs where the views may be changed. msg.what selects success, no network or
	 * request error, and the loading dialog is dismissed for every kind of message.
	 */
	private Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=Util_UncodeUtf8.getUncodeValue(msg);
			Log.e("result", result);
			disInitLoading();
			switch (msg.what) 
			{
				case MyContentValue.SUCCESS:
					try 
					{
						JSONObject jsonObject=new JSONObject(result);
						// getInt throws when "error_code" is absent, which lands in the catch
						// below and leaves the screen unchanged.
						int error_code=jsonObject.getInt("error_code");
						if(error_code==MyContentValue.CODE_RESULT_SUCCESS)
						{
							Gson  gson=new Gson();
							MyPakageInfo myPakageInfo=gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<MyPakageInfo>() {}.getType());
							// Stored before the button labels are set, so a month button tapped
							// afterwards can read data from this reply.
							MyPakageInfo.myPakageInfo=myPakageInfo;
							button[0].setText(Util_time.getMonth(myPakageInfo.beforeTwoMonth.getDate(), MyPackageMoney.this));
							button[1].setText(Util_time.getMonth(myPakageInfo.beforeOneMonth.getDate(), MyPackageMoney.this));
							button[2].setText(Util_time.getMonth(myPakageInfo.nowMonth.getDate(), MyPackageMoney.this));
							
				             // The current month (index 2) is the default view after each load,
				             // whichever month was chosen before the refresh.
				             textView_month.setText(button[2].getText()+getString(R.string.income));
							 textView_income.setText(myPakageInfo.nowMonth.incomeInfo.getAmount()+getString(R.string.yuan));
				             textView_order_count.setText(myPakageInfo.nowMonth.incomeInfo.getOrder_num()+getString(R.string.dan));
				             textView_answer_count.setText(myPakageInfo.nowMonth.incomeInfo.getConsult_num()+getString(R.string.tiao));
				             setTextColor(2);
							
						}
						else
						{
							// Any code other than success shows the matching message from
							// CodeMessage and closes the screen.
							showToast(CodeMessage.getMyPackageResult(error_code, MyPackageMoney.this));
							finish();
						}
						// This break leaves the switch on the normal path; the one after the catch
						// is reached only after an exception.
						break;
					} catch (Exception e) 
					{
						// Parse failures are only printed; the loading dialog is already gone and
						// the views keep their previous text.
						e.printStackTrace();
					}
					break;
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


	private void getMyPockage()
	{
		// The dialog opened here is closed by disInitLoading in the handler, whichever reply
		// arrives.
		showInitLoading(getString(R.string.load_network), this);
		PostRequest.getMyPackage(MySharePrence.getThreathId(), MySharePrence.getToken(), handler);
		
	}
	
	
	/**
	 * tag is a button index from 0 to 2; for example setTextColor(1) turns button[1] green and
	 * buttons 0 and 2 dark.
	 */
	private void setTextColor(int tag)
	{
		for(int i=0;i<btnid.length;i++)
		{
			if(i==tag)
			{
				button[i].setTextColor(getResources().getColor(R.color.green_text));
			}
			else
			{

				button[i].setTextColor(getResources().getColor(R.color.textcolor_drack));
			}
		}
	}
}
