/*
 * Shows one order's details and lets the user start or finish its service. The launching Intent
 * supplies a "type" extra and a serialized OrderDetailItem whose id keys every request. On each
 * resume getCheckSubmit sets type to ACTION_GET and posts the detail request. One shared handler
 * tells the replies apart by the current value of type. After filling the views, a status of 3 or
 * 9 switches type to ACTION_SERVICE_START or ACTION_SERVICE_END, so the button then posts the
 * matching request. A successful start or finish reply shows a toast and closes the screen.
 */
package com.example.langzhong.action.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.CodeMessage;
import com.example.langzhong.action.constances.MyContentValue;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.OrderDetailItem;
import com.example.langzhong.action.objects.OrderInfo;
import com.example.langzhong.action.utils.OrderUtils;
import com.example.langzhong.action.utils.TextViewUtis;
import com.example.langzhong.action.utils.Util_UncodeUtf8;
import com.example.langzhong.action.utils.Util_time;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_reason,layout_detail,layout_income,layout_evalute,layout_info;
	private TextView textView_title,textView_status,textview_detail_cancel_reason;
	private ImageView imageView_back;
	private TextView textView_project,textVie_count,textView_time,textVie_address,textView_number;
	private TextView textViewusername,textView_telphone,textView_message;
	private TextView textView_money,textView_income,textview_rating,textView_rating_time,textView_evalute;
	private RatingBar ratingBar;
	private Button button;
	/**
	 * Comes from the "item" extra; every request reads detailItem.getId(), so the launching Intent
	 * must carry it.
	 */
	private OrderDetailItem detailItem;
	/**
	 * These three codes are written into type to mark which reply is pending; they differ from the
	 * extra's values 1 and 3 tested in this class.
	 */
	private static final int ACTION_SERVICE_START=257;
	private static final int ACTION_SERVICE_END=258;
	private static final int ACTION_GET=259;
	/**
	 * The "type" extra sets the first visibility of the reason section, and its 1 (a running order)
	 * lets a tap on the customer's number dial it.
	 * getCheckSubmit() then overwrites it with ACTION_GET, and the reply can change it to
	 * ACTION_SERVICE_START or ACTION_SERVICE_END.
	 */
	private int status=0;
	private int type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_detail);
		MyShoApplication.getInstance().addContexts(this);
		Intent intent=getIntent();
		if(intent!=null)
		{
			Bundle extras=intent.getExtras();
			if(extras!=null)
			{
				// Bundle.getInt gives 0 when "type" is absent, which shows the reason section as
				// hidden and disables dialing.
				type=extras.getInt("type");
				detailItem=(OrderDetailItem) extras.getSerializable("item");
			}
		}
		initView();
		
	}
	private void initView() {
		layout_reason=(LinearLayout) findViewById(R.id.layout_detail_cancel_reason);
		layout_detail=(LinearLayout) findViewById(R.id.layout_detail_detail);
		layout_income=(LinearLayout) findViewById(R.id.layout_detail_income);
		layout_evalute=(LinearLayout) findViewById(R.id.layout_detail_evalute);
		layout_info=(LinearLayout) findViewById(R.id.layout_detail_info);
		
		// Only the initial state; the detail reply later shows or hides the reason section by
		// order status.
		if(type==3)
		{
			layout_reason.setVisibility(View.VISIBLE);
		}
		else
		{
			layout_reason.setVisibility(View.GONE);
		}
		
		imageView_back=(ImageView) findViewById(R.id.imaegview_constance_back);
		imageView_back.setOnClickListener(this);
		textView_title=(TextView) findViewById(R.id.textview_constance_title);
		textView_title.setText(getString(R.string.title_order_detail));
		
		textView_status=(TextView) findViewById(R.id.textview_detail_status);
		textview_detail_cancel_reason=(TextView) findViewById(R.id.textview_detail_cancel_reason);
		textView_project=(TextView) findViewById(R.id.textview_detail_project);
		
		textView_time=(TextView) findViewById(R.id.textview_detail_time);
		textVie_count=(TextView) findViewById(R.id.textview_detail_count);
		textVie_address=(TextView) findViewById(R.id.textview_detail_address);
		
		textView_number=(TextView) findViewById(R.id.textview_detail_order);
		textViewusername=(TextView) findViewById(R.id.textview_detail_username);
		textView_telphone=(TextView) findViewById(R.id.textview_detail_telphone);
		textView_telphone.setOnClickListener(this);
		textView_message=(TextView) findViewById(R.id.textview_detail_message);
		
		textView_money=(TextView) findViewById(R.id.textview_detail_money);
		textView_income=(TextView) findViewById(R.id.textview_detail_income);
		
		textview_rating=(TextView) findViewById(R.id.textview_detail_rating);
		textView_rating_time=(TextView) findViewById(R.id.textview_detail_rating_time);
		textView_evalute=(TextView) findViewById(R.id.textview_detail_evalute);
		ratingBar=(RatingBar) findViewById(R.id.rating_detail_evalute);
		
		button=(Button) findViewById(R.id.button_detail);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imaegview_constance_back:
			finish();
			break;
		case R.id.button_detail:
			// type reaches these values only through the detail reply for status 3 or 9. For other
			// statuses it stays ACTION_GET, so a tap does nothing.
			if(type==ACTION_SERVICE_START)
			{
				getStartService();
			}
			else if(type==ACTION_SERVICE_END)
			{
				getFinishService();
			}
			break;
		case R.id.textview_detail_telphone:
			// Reads the extra again rather than the field, because getCheckSubmit has already
			// overwritten type with ACTION_GET.
			if(getIntent().getIntExtra("type",0)==1)
			{
				// An empty number would build a bare "tel:" URI, so nothing is dialed until the
				// detail reply fills the text.
				if(!TextViewUtis.isEmpty(textView_telphone))
				{
					Intent intent=new Intent("android.intent.action.VIEW");
				     Uri uri = Uri.parse("tel:"+ TextViewUtis.getText(textView_telphone));  
				     intent.setData(uri);  
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so type is reset to ACTION_GET and the button state is rebuilt
		// from fresh data.
		getCheckSubmit();
	}

	private Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=Util_UncodeUtf8.getUncodeValue(msg.obj.toString());
			Log.e("result", result);
			disInitLoading();
			switch (msg.what) 
			{
				case MyContentValue.SUCCESS:
					try 
					{
						JSONObject jsonObject=new JSONObject(result);
						int error_code=jsonObject.getInt("error_code");
						// The reply carries no marker of its kind, so the value type held when it
						// arrives decides how it is read.
						if(type==ACTION_GET)
						{
							if(error_code==MyContentValue.CODE_RESULT_SUCCESS)
							{
								Gson  gson=new Gson();
								OrderInfo orderInfo=gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<OrderInfo>() {}.getType());
								OrderInfo.myOrders=orderInfo;
								Log.e("result", OrderInfo.getInstance().orderinfo.toString());
								textView_status.setText(OrderUtils.getOrderDetailStatus(orderInfo.orderinfo.getStatus(), OrderDetailActivity.this));
								textview_detail_cancel_reason.setText(orderInfo.orderinfo.getCancel_reason());
								Log.e("result", textview_detail_cancel_reason.getText().toString());
								textView_project.setText(orderInfo.orderinfo.getService_item_name());
								// Shows the quantity with a leading X, for example 2 becomes "X2".
								textVie_count.setText("X"+orderInfo.orderinfo.getService_item_number());
								textView_time.setText(Util_time.getServiceTime(orderInfo.orderinfo.getServeTime()));
								textVie_address.setText(orderInfo.orderinfo.getUser_address());
								textView_number.setText(getString(R.string.service_number_)+orderInfo.orderinfo.getOrder_no());
								textViewusername.setText(orderInfo.orderinfo.getUser_name());
								textView_telphone.setText(orderInfo.orderinfo.getUser_mobile());
								// An empty remark shows the no_msg placeholder instead of a blank
								// line.
								if(orderInfo.orderinfo.getUser_remark().isEmpty())
								{
									textView_message.setText(getString(R.string.no_msg));
								}
								else
								{
									textView_message.setText(orderInfo.orderinfo.getUser_remark());
								}
								textView_money.setText(orderInfo.orderinfo.getTotal_amount()+getString(R.string.yuan));
								textView_income.setText(orderInfo.orderinfo.getTherapist_get_amount()+getString(R.string.yuan));
								// The star level is cast to float for the RatingBar and also shown
								// as text beside it.
								ratingBar.setRating((float) orderInfo.comment.getStar_level());
								textview_rating.setText(String.valueOf(orderInfo.comment.getStar_level()));
								textView_rating_time.setText(Util_time.getServiceTime(orderInfo.comment.getCreatTime()));
								textView_evalute.setText(orderInfo.comment.getContent());
								
								
								// Status 3 turns the button into start-service, hides evaluation,
								// income and reason, and arms type so the next tap calls
								// getStartService.
								if(orderInfo.orderinfo.getStatus()==3)
								{
									button.setBackgroundResource(R.drawable.button_service);
									button.setText(getString(R.string.start_service));
									layout_evalute.setVisibility(View.GONE);
									layout_income.setVisibility(View.GONE);
									layout_reason.setVisibility(View.GONE);
									type=ACTION_SERVICE_START;
								}
								else if(orderInfo.orderinfo.getStatus()==7)
								{
									layout_evalute.setVisibility(View.GONE);
									button.setVisibility(View.GONE);
									layout_income.setVisibility(View.GONE);
									layout_evalute.setVisibility(View.GONE);
									layout_reason.setVisibility(View.VISIBLE);
								}
								else if(orderInfo.orderinfo.getStatus()==4)
								{
									button.setVisibility(View.GONE);
									layout_reason.setVisibility(View.GONE);
								}
								else if(orderInfo.orderinfo.getStatus()==10)
								{
									button.setVisibility(View.GONE);
									layout_evalute.setVisibility(View.GONE);
									layout_reason.setVisibility(View.GONE);
									layout_income.setVisibility(View.GONE);
								}
								else if(orderInfo.orderinfo.getStatus()==9)
								{
									type=ACTION_SERVICE_END;
									button.setBackgroundResource(R.drawable.button_pressed);
									button.setText(getString(R.string.finish_service));
									layout_evalute.setVisibility(View.GONE);
									layout_income.setVisibility(View.GONE);
									layout_reason.setVisibility(View.GONE);
								}
								
								Log.e("result", layout_reason.getVisibility()+"");
							}
							else
							{
								// A failed detail fetch shows the mapped message and closes the
								// screen.
								showToast(CodeMessage.getOrderDetailResult(error_code, OrderDetailActivity.this));
								finish();
							}
						}
						else if(type==ACTION_SERVICE_START)
						{
							if(error_code==MyContentValue.CODE_RESULT_SUCCESS)
							{
								// After a successful start the screen closes; on failure it stays
								// open with type still ACTION_SERVICE_START, so another tap
								// retries.
								showToast(CodeMessage.getStartServiceResult(error_code, OrderDetailActivity.this));
								finish();
							}
							else	
							{
								showToast(CodeMessage.getStartServiceResult(error_code, OrderDetailActivity.this));
							}
						}
						else if(type==ACTION_SERVICE_END)
						{
							if(error_code==MyContentValue.CODE_RESULT_SUCCESS)
							{
								// Same pattern as start: success closes, and failure keeps type at
								// ACTION_SERVICE_END for a retry.
								showToast(CodeMessage.getFinishServiceResult(error_code, OrderDetailActivity.this));
								finish();
							}
							else
							{

								showToast(CodeMessage.getFinishServiceResult(error_code, OrderDetailActivity.this));
							}
							
						}
						break;
					} catch (Exception e) 
					{
						// Parse failures are only printed; the dialog is already closed and the
						// views keep their previous content.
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
	
	
	private void getCheckSubmit()
	{
		// type must be set before the request is posted, because the handler reads it to decide
		// how to parse the reply.
		type=ACTION_GET;
		showInitLoading(getString(R.string.load_network), this);
		PostRequest.getOrderDetailInfo(MySharePrence.getThreathId(), MySharePrence.getToken(),detailItem.getId(), handler);	
	}

	/**
	 * Leaves type unchanged; the handler reads this reply as a start result only because type
	 * already holds ACTION_SERVICE_START.
	 */
	private void getStartService()
	{
		showInitLoading(getString(R.string.load_network), this);
		PostRequest.getStartService(MySharePrence.getThreathId(), MySharePrence.getToken(),detailItem.getId(), handler);	
		
	}
	
	private void getFinishService()
	{
		showInitLoading(getString(R.string.load_network), this);
		// Like getStartService, relies on type already being ACTION_SERVICE_END when the reply
		// arrives.
		PostRequest.getFinshService(MySharePrence.getThreathId(), MySharePrence.getToken(),detailItem.getId(), handler);	
	}
}
