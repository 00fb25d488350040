/*
 * Base activity for screens. It stores the screen size and density in onCreate and offers centred
 * toasts, natural-size view measuring and error toasts. It keeps three dialogs, each in its own
 * field: a full-screen loading dialog, a dialog holding a caller's view, and a ProgressDialog.
 * Every show method first calls its dismiss partner. It then builds its dialog lazily, the first
 * time it is needed, and reuses that same instance on later calls.
 */
package com.example.langzhong.action.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.langzhong.action.R;

public class BaseActivity extends FragmentActivity {

    protected static final int XLISTVIEW_LOADING = 0x2020;
    protected static final int XLISTVIEW_REFHIS = 0x2021;

    /**
     * These fields are static, so all subclasses share one value that the most recent onCreate
     * overwrites; they read -1 until the first BaseActivity is created.
     */
    protected static int mScreenWidth = -1;
    protected static int mScreenHeight = -1;
    /**
     * Per-instance density, 0.0 until this activity's onCreate has run.
     */
    protected float mDensity = 0.0f;

    protected Dialog loading;
    protected Dialog dialog;
    protected PopupWindow popupWindow;
    protected ProgressLoadingDialog mLoadingDialog;
    protected ProgressDialog progressDialog;

    /**
     * Subclasses must call super.onCreate before using getDisplayWidth, getDisplayHeight or
     * getDensity, or they read the default values.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mLoadingDialog = new ProgressLoadingDialog(this,getResources().getString(R.string.loading));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;
    }

    protected int getDisplayWidth()
    {
        return mScreenWidth;
    }

    protected int getDisplayHeight(){
        return mScreenHeight;
    }

    protected float getDensity(){
        return mDensity;
    }

    /** 弹出一个Toast */
    protected void showToast(String string){
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);

        // Centres the toast with zero x and y offsets instead of using the default bottom
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(int resId){
        Toast toast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 获取物理高度
     * @param view
     * @return
     */
    protected int getViewHeight(View view){
        // An UNSPECIFIED spec with size 0 puts no limit on the view, so it reports the height its
        // content wants rather than the height it was laid out with.
        int widthMeasureSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec,heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * 获取物理宽度
     * @param view
     * @return
     */
    protected int getViewWidth(View view){
        // Measures the same way as getViewHeight, so a wrap-content label reports the width of its
        // full text even if it is clipped on screen.
        int widthMeasureSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec,heightMeasureSpec);
        return view.getMeasuredWidth();
    }

    /**
     * 数据读取过程中显示正在加载
     */
    protected void showInitLoading(String text, Context context) {
        // Dismissing first means a second call never leaves an older loading dialog visible
        // underneath.
        disInitLoading();
        if (loading == null) {
            // Created only on the first call, so the context passed on later calls is not used to
            // build the dialog.
            loading = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
        }
        LayoutInflater inflater = getLayoutInflater();
        // A fresh layout is inflated each call and replaces the dialog's content, which lets the
        // text change between calls.
        View view = inflater.inflate(R.layout.progress_loading_diloag, null);
        TextView txtView = (TextView) view.findViewById(R.id.dialogtext);
        txtView.setText(text);
        loading.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loading.getWindow().setGravity(Gravity.CENTER);
        loading.show();

    }

    /**
     * 除去过度加载过程
     */
    protected void disInitLoading(){
        // The null check lets this run before any showInitLoading call, for example from a
        // response handler.
        if (loading != null){
            loading.dismiss();
        }
    }

    /**
     * 弹出一个Dialog
     * @param view
     * @param istouch 是否可点击外面消失
     * @param height 布局的高度
     */
    protected void showDialog(View view,boolean istouch,int diaog_with,int height){
        dissDialog();
        if (dialog == null){
            // Built once from this activity and then reused by later showDialog calls.
            dialog = new Dialog(this);

        }
        // The content is as wide as the dialog window, and the caller's height parameter sets its
        // height.
        LayoutParams layoutParams=new LayoutParams(LayoutParams
                .MATCH_PARENT, height);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        dialog.getWindow().setBackgroundDrawableResource(R.color.null_null);
        // The width is divided before it is multiplied, so it truncates: 1080 px gives 270*3 =
        // 810, while 1079 px gives 269*3 = 807.
        p.width = d.getWidth()/4*3;    //宽度设置为屏幕的0.75
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.addContentView(view,layoutParams);
        // When istouch is true, a tap outside the dialog dismisses it; when false, it does not.
        dialog.setCanceledOnTouchOutside(istouch);
        dialog.show();

    }

    /**
     * 除去dialog
     */
    protected void dissDialog(){
        // Only dismisses a dialog that exists and is showing; otherwise the call does nothing.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 弹出dialga
     */
    protected void showProgreessDialog(String msg,String title){
        dissProgressDialog();
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this,android.R.style.Theme_Dialog);
        }

        // Cancelable, so the back key closes the progress dialog.
        progressDialog.setCancelable(true);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setIcon(android.R.drawable.ic_dialog_alert);

        progressDialog.show();
    }

    /**
     * 除去dialga
     */
    protected void dissProgressDialog(){
        // The null check makes this safe to call before showProgreessDialog has ever created the
        // dialog.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * 弹出网络异常提示信息
     */
    protected void error_UnNetWork(){
        showToast(getString(R.string.error_network));
    }

    /**
     * 请求失败
     */
    protected void error_request(){
        showToast(getString(R.string.error));
    }
}
