/*
 * Shows a three-tab screen with TabActivity, each tab hosting its own activity under a shared
 * title bar. onCreate fills a list of TabItem entries, turns each into a TabSpec with an inflated
 * indicator, then attaches a change listener. setTextColor recolours the indicators from TabHost's
 * current tab. The list and the TabWidget children must keep the same order and count, since both
 * are indexed by the same i.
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
import com.example.langzhong.action.fragments.BestActivity;
import com.example.langzhong.action.fragments.RepiadActivity;
import com.example.langzhong.action.fragments.UnRepiadActivity;
import com.example.langzhong.action.objects.TabItem;

import java.util.ArrayList;
import java.util.List;

public class QuestionTab extends TabActivity{
    private List<TabItem> list = new ArrayList<TabItem>();
    private TabHost tabHost;
    private TabWidget tabWidget;
    private TextView textview_title;
    private ImageView imageView_back;
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_top);
        textview_title = (TextView)findViewById(R.id.textview_constance_title);
        textview_title.setText(getString(R.string.title_quesition));
        imageView_back = (ImageView)findViewById(R.id.imaegview_constance_back);
        imageView_back.setVisibility(View.INVISIBLE);
        tabHost = getTabHost();
        tabWidget = getTabWidget();
        // Order matters here: initView needs the filled list, and setTextColor needs the tabs
        // already added, or getChildAt returns null.
        initDate();
        initView();
        setTabHostListener();
        // Adding the first tab already selected index 0, so this call changes nothing and fires no
        // listener; the initial highlight is therefore applied directly on the next line.
        tabHost.setCurrentTab(0);
        setTextColor(0);
    }

private void   initDate(){
    // The array needs at least three entries; tab 0 shows entry 1, tab 1 shows entry 0 and tab 2
    // shows entry 2.
    String[] title = getResources().getStringArray(R.array.relied_list);
    TabItem tabItem_one = new TabItem(new Intent(QuestionTab.this, RepiadActivity.class), title[1]);
    TabItem tabItem_two = new TabItem(new Intent(QuestionTab.this, UnRepiadActivity.class), title[0]);
    TabItem tabItem_three = new TabItem(new Intent(QuestionTab.this, BestActivity.class), title[2]);
    list.add(tabItem_one);
    list.add(tabItem_two);
    list.add(tabItem_three);
}
private void initView(){
    for (int i = 0;i<list.size();i++){
        // A separate indicator view is inflated per tab so each tab's text and image can be styled
        // on its own.
        View view = getLayoutInflater().inflate(R.layout.tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_textname);
        textView.setText(list.get(i).getTitle());
        String tabid = String.valueOf(i);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabid);
        // An Intent as content makes TabActivity run that activity inside the tab rather than show
        // a view.
        tabSpec.setContent(list.get(i).getIntent());
        tabSpec.setIndicator(view);
        tabHost.addTab(tabSpec);
    }
}
    private void setTabHostListener() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tab) {
                setTextColor(0);
            }
        });
    }
    // Highlights the currently selected tab; the argument is not used.
    private void setTextColor(int tab){
        for (int i = 0;i<list.size();i++){
            // Only the current index gets the green text and a visible tab_image; every other tab
            // is reset to dark text with the image invisible, so after tapping tab 2, tabs 0 and 1
            // lose their highlight.
            if (i == tabHost.getCurrentTab()){
                TextView text_item = (TextView)tabWidget.getChildAt(i).findViewById(R.id.tab_textname);
                text_item.setTextColor(getResources().getColor(R.color.green_text));
                ImageView imageView = (ImageView)tabWidget.getChildAt(i).findViewById(R.id.tab_image);
                imageView.setVisibility(View.VISIBLE);
            }else {
                TextView text_item = (TextView)tabWidget.getChildAt(i).findViewById(R.id.tab_textname);
                text_item.setTextColor(getResources().getColor(R.color.textcolor_drack));
                ImageView imageView = (ImageView)tabWidget.getChildAt(i).findViewById(R.id.tab_image);
                imageView.setVisibility(View.INVISIBLE);
            }
        }

    }


}
