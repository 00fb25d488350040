/*
 * Activity with a FragmentTabHost. It adds one tab per title in the order_type array, pairing each
 * title by index with a fragment class. Each tab's tag is its title string. The highlight routine
 * matches titles to tabs, colouring the selected tab's text green and showing its image, while the
 * other tabs get dark text and a hidden image. The highlight runs once for tab 0 after setup and
 * again on every tab change.
 */
package com.example.langzhong.action.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.fragments.FragmentCancel;
import com.example.langzhong.action.fragments.FragmentFinish;
import com.example.langzhong.action.fragments.Fragment_Running;

public class IndexFragTab extends BaseActivity {

    private FragmentTabHost tabHost;
    private LayoutInflater mLayoutInflater;
    /**
     * Each class pairs by index with order_type; if the array held more than three titles,
     * initView would throw an ArrayIndexOutOfBoundsException.
     */
    private Class[] fragmentArray={Fragment_Running.class,FragmentFinish.class,FragmentCancel.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_tab);
        initView();
        // The first addTab already makes tab 0 current, so selecting it again does not trigger the
        // change listener; the highlight is applied directly instead.
        tabHost.setCurrentTab(0);
        setTextColor(tabHost.getCurrentTabTag());
    }

    private void initView(){
        mLayoutInflater = LayoutInflater.from(IndexFragTab.this);
        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must come before addTab; realtabcontent is the container the selected fragment is
        // placed into.
        tabHost.setup(IndexFragTab.this, getSupportFragmentManager(), R.id.realtabcontent);
        String[] fragTitle=getResources().getStringArray(R.array.order_type);
        for (int i=0;i<fragTitle.length;i++){
            View view=getLayoutInflater().inflate(R.layout.tab_item,null);
            TextView textView=(TextView)view.findViewById(R.id.tab_textname);
            textView.setText(fragTitle[i]);
            // The title doubles as the tab id, so if two titles were equal, setTextColor would
            // highlight both tabs.
            TabHost.TabSpec tabSpec=tabHost.newTabSpec(fragTitle[i]).setIndicator(view);
            tabHost.addTab(tabSpec,fragmentArray[i],null);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTextColor(tabId);
            }
        });
    }

    private void setTextColor(String tabId){
        // Tabs were added in array order, so index i in the array matches child i of the
        // TabWidget.
        String[] fragmentTitle=getResources().getStringArray(R.array.order_type);
        for (int i=0;i<fragmentTitle.length;i++){
            if (fragmentTitle[i].equals(tabId)){
                TextView textView=(TextView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_textname);
                textView.setTextColor(getResources().getColor(R.color.green_text));
                ImageView imageView=(ImageView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_image);
                imageView.setVisibility(View.VISIBLE);
            }else {
                TextView textView=(TextView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_textname);
                textView.setTextColor(getResources().getColor(R.color.textcolor_drack));
                ImageView imageView=(ImageView)tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_image);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
