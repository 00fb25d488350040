/*
 * A Dialog subclass that only passes its context up to Dialog.
 */
package com.example.langzhong.action.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog
{
	public BaseDialog(Context context)
	{
		super(context);
	}
}
