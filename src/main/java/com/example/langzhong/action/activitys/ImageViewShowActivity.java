/*
 * Shows the image at the "url" extra full screen through Universal Image Loader, and closes on the
 * back image or the back key.
 */
package com.example.langzhong.action.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.base.BaseActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewShowActivity extends BaseActivity {

	private ImageView imageView;
	private ImageView imageView_back;
	/**
	 * Stays empty when the intent has no extras. If extras exist without a url key, getString
	 * returns null.
	 */
	private String url="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_show);
		MyShoApplication.getInstance().addContexts(this);
		Intent intent=getIntent();
		if(intent!=null)
		{
			Bundle bundle=intent.getExtras();
			if(bundle!=null&&!bundle.isEmpty())
			{
				url=bundle.getString("url");
			}
		}
		
		imageView=(ImageView) findViewById(R.id.imageview_show);
		imageView_back=(ImageView) findViewById(R.id.img_show_back);
		imageView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// displayImage loads asynchronously, so the view may stay blank until the download or
		// cache lookup finishes.
		ImageLoader.getInstance().displayImage(url, imageView);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(imageView!=null)
		{
			imageView.destroyDrawingCache();
		}
		finish();
	}

}
