/*
 * Main menu TabActivity with three activity tabs: IndexActivity, QuestionActivity and
 * MineActivity. Each tab has an icon, a title from the tab_button array and a starting text
 * colour. onCreate stores the instance in a static field, builds the list and then the tabs, and
 * sets the listener. It then selects tab 0 and colours its title. Tab ids are positions as
 * strings, and setColorTitle gives the selected title the pressed colour and the others a dark
 * colour.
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
import com.example.langzhong.action.activitys.IndexActivity;
import com.example.langzhong.action.activitys.MineActivity;
import com.example.langzhong.action.activitys.QuestionActivity;
import com.example.langzhong.action.objects.TabInfo;
import com.example.langzhong.action.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class MenuTabhost extends TabActivity{

    private List<TabInfo> list=new ArrayList<>();
    protected TabHost mTabHost;
    private TabWidget tabWidget;
    /**
     * Set in onCreate and returned by getTabhostActivity; it is null before any instance is
     * created, and each new instance replaces the previous one.
     */
    public static MenuTabhost activity;
    private BadgeView badgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_index);
        mTabHost=this.getTabHost();
        tabWidget=getTabWidget();
        // Removes the divider drawn between tab indicators.
        tabWidget.setDividerDrawable(null);
        activity=this;
        initDate();
        initTab();
        setTabListener();
        mTabHost.setCurrentTab(0);
        setColorTitle("0");
    }

    private void initTab(){
        for (int i=0;i<list.size();i++){
            View view=getLayoutInflater().inflate(R.layout.view_tab_menu,null);
            ImageView imageView=(ImageView)view.findViewById(R.id.imageview_tab_item);
            TextView textView=(TextView)view.findViewById(R.id.textview_tab_item);
            textView.setText(list.get(i).getName());
            textView.setTextColor(list.get(i).getTextcolor());
            // The icon is set as the view's background, so it stretches to the ImageView's size.
            imageView.setBackgroundResource(list.get(i).getResoid());
            String tabid=String.valueOf(i);
            TabHost.TabSpec tabSpec=mTabHost.newTabSpec(tabid);
            // Each tab runs the activity from its intent inside the host.
            tabSpec.setContent(list.get(i).getIntent());
            tabSpec.setIndicator(view);
            mTabHost.addTab(tabSpec);
        }
    }

    private void initDate(){
        // Clearing first means the list holds just these three entries, even if this method runs
        // again.
        list.clear();
        // The strings come from the application's resources; the array needs at least three
        // entries.
        String[] arry=MyShoApplication.getInstance().getResources().getStringArray(R.array.tab_button);
        TabInfo tabInfo_one=new TabInfo(new Intent(this, IndexActivity.class),arry[0],
                R.drawable.tab_one,R.drawable.select_textcolor);
        TabInfo tabInfo_two=new TabInfo(new Intent(this,QuestionActivity.class), arry[1],
                R.drawable.tab_two,R.drawable.select_textcolor);
        TabInfo tabInfo_three=new TabInfo(new Intent(this,MineActivity.class),arry[2],
                R.drawable.tab_three,R.drawable.select_textcolor);
        list.add(tabInfo_one);
        list.add(tabInfo_two);
        list.add(tabInfo_three);
    }

    public synchronized static MenuTabhost getTabhostActivity(){
        return activity;
    }

    private void setTabListener() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                setColorTitle(tabId);
            }
        });
    }

    private void setColorTitle(String itemid){
        // Loops over the real indicator children rather than the list, and compares each index as
        // a string with the tab id.
        for(int i=0;i<tabWidget.getChildCount();i++){
            if(itemid.equals(String.valueOf(i))){
                TextView textView=(TextView)tabWidget.getChildAt(i).findViewById(R.id.textview_tab_item);
                // Overrides the starting colour set in initTab, so the selected title uses the
                // pressed colour.
                textView.setTextColor(getResources().getColor(R.color.pressed));
            }else {
                TextView textView=(TextView)tabWidget.getChildAt(i).findViewById(R.id.textview_tab_item);
                textView.setTextColor(getResources().getColor(R.color.textcolor_drack));
            }
        }
    }
}
