/*
 * Sends form POST requests through the application's shared AsyncHttpClient and turns each outcome
 * into a Message for the caller's Handler: what is a status code from MyContentValue, obj is the
 * response text or an empty string. It also queues cached, size-limited image requests on the
 * application's Volley queue. Both paths read MyShoApplication's network flag first and send
 * nothing when it is false.
 */
package com.example.langzhong.action.httprequest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.example.langzhong.action.R;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.constances.MyContentValue;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class HttsClientRequest {
    // 200 = success, 500 = request failed, 300 = no network
    public static void getClientRequest(String url, RequestParams params, final Handler handler) {
        // When offline, the UNNETWORK message is queued at once and no request is made; the
        // handler still processes it later through its own message queue, never inside this call.
        if (MyShoApplication.getInstance().getNetWork()) {
            MyShoApplication.getAsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body bytes become text with the platform default charset, which is UTF-8
                    // on Android.
                    getResultMethod(MyContentValue.SUCCESS, new String(responseBody), handler);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any failure, whatever its HTTP status or exception, becomes the same ERROR
                    // code with an empty body, so callers cannot see the cause.
                    getResultMethod(MyContentValue.ERROR, "", handler);
                }
            });
        } else {
            getResultMethod(MyContentValue.UNNETWORK, "", handler);
        }
    }


    /**
     * obtainMessage binds the message to this handler, so sendMessage delivers what and obj on the
     * thread that owns the handler's looper.
     */
    protected static void getResultMethod(int type, String result, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.obj = result;
        handler.sendMessage(msg);

    }

    public static Bitmap getVolleyImage(String image_url) {//图片缓存

        // The bitmap returned to the caller is always this icon_stub resource, decoded here before
        // the request is built.
        Bitmap bitmap = BitmapFactory.decodeResource(MyShoApplication.getInstance().getResources(), R.mipmap.icon_stub);

        // The request decodes the image no larger than 280 by 210 in RGB_565, two bytes per pixel
        // with no alpha, so at most 280 × 210 × 2 = 117600 bytes.
        ImageRequest volleyRequest = new ImageRequest(
                image_url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {

                    }
                },
                280,
                210,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        );

        volleyRequest.setShouldCache(true);

        // The timeout is 2500 ms with one retry; Volley adds the timeout times the multiplier on
        // each retry, so the retry waits 2500 + 2500 × 1.0 = 5000 ms.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));

        if (MyShoApplication.getInstance().getNetWork()) {
            MyShoApplication.getInstance().getVolleyUtisl().add(volleyRequest);
        }
        return bitmap;
    }

}
