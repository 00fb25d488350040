/*
 * Order screen built as a TabActivity. It sets the title bar text, hides the back image, and hosts
 * three activity tabs whose titles come from order_type. onCreate first fills the list with the
 * intents and titles, then adds one tab per list entry and sets the change listener. Finally it
 * selects tab 0 and highlights it. Tab ids are list positions as strings, which lets setTextColor
 * compare the selected id against each index.
 */
package com.example.langzhong.action.base;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.fragments.CancelActivity;
import com.example.langzhong.action.fragments.FinishActivity;
import com.example.langzhong.action.fragments.RunningActivity;
import com.example.langzhong.action.objects.TabItem;

import java.util.ArrayList;
import java.util.List;

public class IndexTab extends TabActivity {
    /**
     * List order sets each tab's position and id, so reordering it changes which activity gets tab
     * "0".
     */
    private List<TabItem> list=new ArrayList<>();
    private TextView textview_title;
    private ImageView imageView_back;
    private TabHost tabHost;
    private TabWidget tabWidget;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_top);
        textview_title=(TextView)findViewById(R.id.textview_constance_title);
        textview_title.setText(getString(R.string.order));
        imageView_back=(ImageView)findViewById(R.id.imaegview_constance_back);
        // INVISIBLE still keeps the image's space in the title bar, unlike GONE.
        imageView_back.setVisibility(View.INVISIBLE);
        tabHost=getTabHost();
        tabWidget=getTabWidget();
        initDate();
        initView();
        setTabHostListener();
        tabHost.setCurrentTab(0);
        // Tab 0 is already current after the first addTab, so the listener does not fire for this
        // selection and the colours are set directly with its id "0".
        setTextColor("0");

    }

    private void initDate(){
        // The array needs at least three entries, or menuarray[2] throws an
        // ArrayIndexOutOfBoundsException.
        String[] menuarray=getResources().getStringArray(R.array.order_type);
        TabItem tabItem_one=new TabItem(new Intent(IndexTab.this,RunningActivity.class),
                menuarray[0]);
        TabItem tabItem_two=new TabItem(new Intent(IndexTab.this,FinishActivity.class),
                menuarray[1]);
        TabItem tabItem_three=new TabItem(new Intent(IndexTab.this,CancelActivity.class),
                menuarray[2]);
        list.add(tabItem_one);
        list.add(tabItem_two);
        list.add(tabItem_three);
    }

    private void initView(){
        for(int i=0;i<list.size();i++){
            View view=getLayoutInflater().inflate(R.layout.tab_item,null);
            TextView textView=(TextView)view.findViewById(R.id.tab_textname);
            textView.setText(list.get(i).getTitle());
            // For example, the third tab gets id "2", which is what setTextColor compares against.
            String tabid=String.valueOf(i);
            TabHost.TabSpec tabSpec=tabHost.newTabSpec(tabid);
            // The tab's content is an intent, so each tab runs its own activity inside the host.
            tabSpec.setContent(list.get(i).getIntent());
            tabSpec.setIndicator(view);
            tabHost.addTab(tabSpec);
        }
    }


    private void setTabHostListener(){
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTextColor(tabId);
            }
        });
    }

    private void setTextColor(String tabId){
        for (int i=0;i<list.size();i++){
            if (String.valueOf(i).equals(tabId)){
                // Child i of the TabWidget is the indicator for tab i, because tabs were added in
                // list order.
                TextView textView=(TextView)tabWidget.getChildAt(i).findViewById(R.id.tab_textname);
                textView.setTextColor(getResources().getColor(R.color.green_text));
                ImageView imageView=(ImageView)tabWidget.getChildAt(i).findViewById(R.id.tab_image);
                imageView.setVisibility(View.VISIBLE);
            }else {
                TextView textView=(TextView)tabWidget.getChildAt(i).findViewById(R.id.tab_textname);
                textView.setTextColor(getResources().getColor(R.color.textcolor_drack));
                ImageView imageView=(ImageView)tabWidget.getChildAt(i).findViewById(R.id.tab_image);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
