/*
 * Loading dialog that puts the given text into the progress_loading_diloag layout, in a fixed 150
 * by 150 area. setText updates the label, and dismiss does nothing when the dialog is not showing.
 */
package com.example.langzhong.action.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.langzhong.action.R;

public class ProgressLoadingDialog extends BaseDialog
{
	private String mText;

	public ProgressLoadingDialog(Context context, String text)
	{
		super(context);

		mText = text;

		init();
	}

	private void init()
	{
		View view = getLayoutInflater().inflate(R.layout.progress_loading_diloag, null);
		((TextView) view.findViewById(R.id.dialogtext)).setText(mText);

		// ViewGroup.LayoutParams takes raw pixels, so the area is 150 px on each side, whatever
		// the screen density.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(150,150);

		addContentView(view, params);
	}

	public void setText(String text)
	{
		mText = text;
		((TextView) findViewById(R.id.dialogtext)).setText(mText);
	}

	@Override
	public void dismiss()
	{
		// The isShowing guard makes calling dismiss on a hidden dialog do nothing.
		if (isShowing())
			super.dismiss();
	}
}
