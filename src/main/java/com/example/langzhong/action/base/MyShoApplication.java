/*
 * Application subclass. In onCreate it saves itself in a static field for getInstance, creates one
 * shared AsyncHttpClient and one Volley request queue, and configures ImageLoader. Activities
 * registered with addContexts are kept in a static list, and getOutApplication finishes them all
 * and empties that list. It also reports whether an active network is available and looks up this
 * app's package info.
 */
package com.example.langzhong.action.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.langzhong.action.R;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class MyShoApplication extends Application {

    /**
     * Activities stay in this list until getOutApplication clears it; addContexts does not check
     * for duplicates.
     */
    public static List<Activity> allActivity=new ArrayList<>();
    private static MyShoApplication application;
    private static AsyncHttpClient asyncHttpClient;
    private RequestQueue requestQueue;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getInstance returns this object for the rest of startup.
        application=this;
        asyncHttpClient=new AsyncHttpClient();
        requestQueue= Volley.newRequestQueue(getApplicationContext());
        configImageLoader();
    }

    public synchronized static MyShoApplication getInstance(){
        return application;
    }

    public synchronized static AsyncHttpClient getAsyncHttpClient(){
        return asyncHttpClient;
    }

    public void addContexts(Activity activity){
        allActivity.add(activity);
    }

    public RequestQueue getVolleyUtisl(){
        return requestQueue;
    }

    private void configImageLoader(){
        // A stub image shows while loading and for empty URIs, and an error image on failure;
        // loaded images are cached in memory and on disc.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_stub)
                .showImageForEmptyUri(R.mipmap.icon_stub)
                .showImageOnFail(R.mipmap.icon_error)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Decoding threads run at maximum priority, disc cache files are named by hash code, and
        // tasks are served in arrival order.
        ImageLoaderConfiguration configuration=new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.MAX_PRIORITY)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        // This must run before any code uses ImageLoader, which is why it happens in onCreate.
        ImageLoader.getInstance().init(configuration);
    }

    public void getOutApplication(){
        if (allActivity.size() !=0){
            for (Activity activity:allActivity){
                // Skips null entries and activities already finishing; the list is cleared once
                // the loop ends.
                if (activity !=null && !activity.isFinishing()){
                    activity.finish();
                }
            }
            allActivity.clear();
        }
    }

    public boolean getNetWork(){
        ConnectivityManager manager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=manager.getActiveNetworkInfo();
        // Returns false when there is no active network, or when the active one reports it is not
        // available.
        return (info !=null && info.isAvailable());
    }


    public PackageInfo getAppPackageInfo(){
        PackageInfo packageInfo=null;
        try{
            // Flag 0 requests the basic package info; if the lookup throws, null is returned.
            packageInfo=getPackageManager().getPackageInfo(getInstance().getPackageName(),0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return packageInfo;
    }
}
