/*
 * Turns a ListView into a pull-to-refresh, load-more list. Touch moves at the top resize the
 * header text, and a release past the refresh height calls onRefresh on the IXListViewListener. An
 * upward drag at the end of the list, or a tap on the footer text, calls onLoadMore. Each start
 * sets a busy flag that blocks repeats until the owner calls stopRefresh or stopLoadMore, so the
 * owner must call them once its work is done. Load more stays off until setPullLoadEnable(true).
 */
package com.example.langzhong.action.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView.
 * The header is the list's first row, so the position an item click reports is one past the
 * adapter index. Header and footer rows are not selectable, so tapping them never reaches the
 * item click listener. Both are built in code, so no layout resource is needed.
 */
public class XListView extends ListView {

    /** The header grows by the finger's travel divided by this, so pulling feels heavy. */
    private static final float OFFSET_RADIO = 1.8f;
    /** Header height in dp past which a release refreshes. */
    private static final int REFRESH_HEIGHT = 60;
    /** Upward drag in dp at the end of the list that loads more on release. */
    private static final int LOAD_MORE_DELTA = 50;

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_MORE = "查看更多";
    private static final String TEXT_LOADING = "正在加载...";

    /** -1 until a touch has been seen; a drag can start without ACTION_DOWN reaching the list. */
    private float mLastY = -1;
    private float mFooterDrag = 0;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private TextView mHeaderTextView;
    private int mRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部
    private LinearLayout mFooterView;
    private TextView mFooterTextView;
    private int mLoadMoreDelta;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Distances are kept in pixels: on a screen of density 2 the refresh height is 120 px, the
        // load-more drag is 100 px and the footer padding is 24 px.
        mRefreshHeight = (int) (REFRESH_HEIGHT * density);
        mLoadMoreDelta = (int) (LOAD_MORE_DELTA * density);
        int padding = (int) (12 * density);

        // The header text's height is what the drag changes; it starts at 0, so nothing shows.
        mHeaderView = new LinearLayout(context);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setGravity(Gravity.CENTER);
        mHeaderTextView.setText(TEXT_PULL);
        mHeaderView.addView(mHeaderTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        // A ListView row keeps its space when set GONE, so the text inside the footer is hidden
        // instead of the row itself.
        mFooterView = new LinearLayout(context);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mFooterTextView = new TextView(context);
        mFooterTextView.setGravity(Gravity.CENTER);
        mFooterTextView.setPadding(padding, padding, padding, padding);
        mFooterTextView.setText(TEXT_MORE);
        mFooterTextView.setVisibility(View.GONE);
        mFooterTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.addView(mFooterTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(mFooterView, null, false);
    }

    /** 是否可以下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            setVisibleHeaderHeight(0);
        }
    }

    /** 是否可以加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterTextView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            // Disabling also ends a load in progress and resets the footer text, so a later enable
            // starts from the plain "more" text.
            mPullLoading = false;
            mFooterTextView.setText(TEXT_MORE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /** 停止刷新 */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared first: setVisibleHeaderHeight only changes the text when no
            // refresh is running, so this order puts the pull text back for the next drag.
            mPullRefreshing = false;
            setVisibleHeaderHeight(0);
        }
    }

    /** 停止加载 */
    public void stopLoadMore() {
        // When no load is running this changes nothing, so it may be called after any request.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterTextView.setText(TEXT_MORE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the anchor and the footer drag, so distance left over from
                // an earlier gesture never counts.
                mLastY = ev.getRawY();
                mFooterDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is the move since the last event, in screen pixels; a positive value
                // means the finger went down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the header shows, upward moves shrink it too. While a refresh runs this
                // branch is skipped, so the header stays at the refresh height. Each move adds
                // deltaY / 1.8 cut to an int: a 90 px pull adds 50 px, while a 1 px move adds
                // nothing.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    // At the top: the drag opens or closes the header.
                    setVisibleHeaderHeight(getVisibleHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the header row at the top of the list while it grows, so the list does
                    // not scroll away under the finger.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && deltaY < 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    // At the end: count how far the finger pushes up.
                    mFooterDrag -= deltaY;
                }
                break;
            default:
                // ACTION_UP or ACTION_CANCEL
                mLastY = -1;
                // A release with the header open either starts a refresh or folds the header away.
                // At density 2, for example, a 130 px header refreshes and a 110 px header
                // collapses to 0.
                if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeaderHeight() > 0) {
                    if (getVisibleHeaderHeight() > mRefreshHeight) {
                        startRefresh();
                    } else {
                        setVisibleHeaderHeight(0);
                    }
                }
                // The drag must be strictly more than the threshold: at density 2, two upward
                // moves of 60 px give 120 px and load more, while exactly 100 px does not.
                // startLoadMore checks the enable and busy flags again.
                if (mFooterDrag > mLoadMoreDelta) {
                    startLoadMore();
                }
                mFooterDrag = 0;
                break;
        }
        // The list still gets every event, so normal scrolling and item clicks keep working
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    private int getVisibleHeaderHeight() {
        // The header's visible size is just the text's layout height, which starts at 0 from the
        // constructor.
        return mHeaderTextView.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        // An upward drag can close the header but cannot push it below closed.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderTextView.getLayoutParams();
        lp.height = height;
        mHeaderTextView.setLayoutParams(lp);
        // While a refresh runs, the text stays as startRefresh set it. Otherwise it switches to
        // the release text once the height passes the refresh height.
        if (!mPullRefreshing) {
            mHeaderTextView.setText(height > mRefreshHeight ? TEXT_RELEASE : TEXT_PULL);
        }
    }

    // The state is set before the listener runs, because it may call stopRefresh or
    // stopLoadMore straight away.
    private void startRefresh() {
        mPullRefreshing = true;
        setVisibleHeaderHeight(mRefreshHeight);
        mHeaderTextView.setText(TEXT_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the drag and the footer tap, so a second request never starts while one is
        // loading or while load more is off.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterTextView.setText(TEXT_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
