/*
 * A ListView with pull-to-refresh at the top and pull-to-load-more at the bottom. Both are drawn
 * by two ProgressBars, added as header and footer and hidden by a negative top padding equal to
 * their measured height. onTouchEvent turns finger movement into that padding and moves
 * currentState from PULL_DOWN (idle) to PULL_RELEASE (pulled far enough) to REFRESHING, and then
 * calls the matching listener. The owner must call completeRefreshing when its work ends, because
 * drags are only tracked while the state is PULL_DOWN.
 */
package com.telsavo.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

public class ListViewWithRefresh extends ListView {

    public final int REFRESHING = 2;
    public final int PULL_RELEASE = 3;
    private final int PULL_DOWN = 1;
    /**
     * It is public so callers can read it. Only PULL_DOWN lets a move start dragging a bar.
     */
    public int currentState = PULL_DOWN;

    private Handler handler = new Handler();
    private ProgressBar headBar;
    private ProgressBar footBar;
    /**
     * 头部进度条的高度
     */
    private int headBarHeight;

    /**
     * 尾部进度条的高度
     */
    private int footBarHeight;

    private int paddingLeft;

    private float downY;
    private float moveY;
    private float disY;
    /**
     * This is the header top padding the current move would give: -headBarHeight + disY. With a
     * 48px bar and a 60px downward drag it is 12, which is >= 0, so the header is fully shown.
     */
    private float padding;
    private int firstVisiblePosition;

    /**
     * Both flags gate only the drag branches of ACTION_MOVE. Setting one to false stops its bar
     * from appearing.
     */
    public boolean shouldPullUp = true;

    public boolean shouldPullDown = true;

    public ListViewWithRefresh(Context context) {
        this(context, null);
    }

    public ListViewWithRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewWithRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化的代码
        init();
    }

    /**
     * dp转像素
     */
    public static int dp2px(Context context, float dpVal) {
        // Scales by display density and truncates, e.g. 40dp at density 2.0 gives 80px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    private void init() {
            // 初始化头部
            paddingLeft = dp2px(getContext(), 40);
            headBar = new ProgressBar(getContext());
            footBar = new ProgressBar(getContext());
            // measure(0, 0) passes UNSPECIFIED specs, so each bar reports its natural size before
            // any layout. That height then becomes the negative padding that hides the bar.
            headBar.measure(0, 0);
            footBar.measure(0, 0);
            headBarHeight = headBar.getMeasuredHeight();
            footBarHeight = footBar.getMeasuredHeight();
            headBar.setPadding(paddingLeft, -headBarHeight, 0, 0);
            footBar.setPadding(paddingLeft, -footBarHeight, 0, 0);
            addHeaderView(headBar);
            addFooterView(footBar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // An exact height from the layout params overrides the height ListView measured. Exact
        // means >= 0, so MATCH_PARENT and WRAP_CONTENT, which are negative, do not count.
        setMeasuredDimension(getMeasuredWidth(),
                params != null && params.height >= 0 ? params.height : getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isHandled = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A full pull at the top becomes a refresh only if a listener is set. The bar then
                // stays pinned at padding 0 until completeRefreshing is called.
                if (padding >= 0 && firstVisiblePosition == 0
                        && currentState == PULL_RELEASE && pullDownRefresh != null) { // 正在刷新
                    headBar.setPadding(paddingLeft, 0, 0, 0);
                    currentState = REFRESHING;
                    if (pullDownRefresh != null) {
                        pullDownRefresh.downrefresh();
                    }

                }
                // 还原状态，显示刷新时 进度条高度为0，未刷新时刷新进度条为-headerBarHeight
                else if (padding < 0 && padding > -headBarHeight && firstVisiblePosition == 0
                        && currentState != REFRESHING) {
                    headBar.setPadding(paddingLeft, -headBarHeight, 0, 0);
                    currentState = PULL_DOWN;
                }

                // This is checked after the header case, not as its alternative. If the header
                // case has just set REFRESHING, neither footer case matches. Using |disY| means
                // the direction of the pull is not checked here.
                if (Math.abs(disY) - footBarHeight >= 0
                        && getLastVisiblePosition() == (getCount() - 1)
                        && currentState == PULL_RELEASE && upRefresh != null) {
                    footBar.setPadding(paddingLeft, 0, 0, 0);
                    currentState = REFRESHING;
                    if (upRefresh != null) {
                        upRefresh.loadingMore();
                    }
                } else if (Math.abs(disY) - footBarHeight < 0
                        && getLastVisiblePosition() == (getCount() - 1) && currentState != REFRESHING) {

                    completeRefreshing();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 若滑动的是下拉刷新
                moveY = ev.getY();
                firstVisiblePosition = getFirstVisiblePosition();
                disY = moveY - downY;
                padding = -headBarHeight + disY;

                if (firstVisiblePosition == 0
                        && padding > -headBarHeight
                        && currentState == PULL_DOWN
                        && shouldPullDown) {
                    if (padding >= 0) {
                        currentState = PULL_RELEASE;
                    }
                    if (padding < 0) {
                        currentState = PULL_DOWN;
                    }
                    // The header's top padding follows the finger, and returning true keeps the
                    // list from scrolling under it.
                    headBar.setPadding(paddingLeft, (int) padding, 0, 0);
                    return isHandled;
                }
                // 若滑动到底部
                if (getLastVisiblePosition() == getCount() - 1
                        && Math.abs(disY) - footBarHeight > -footBarHeight
                        && currentState == PULL_DOWN
                        && shouldPullUp) {
                    // The entry test |disY| - footBarHeight > -footBarHeight holds for any nonzero
                    // drag. PULL_RELEASE needs |disY| >= footBarHeight.
                    if (Math.abs(disY) - footBarHeight >= 0) {
                        currentState = PULL_RELEASE;
                    }
                    if (Math.abs(disY) - footBarHeight < 0) {
                        currentState = PULL_DOWN;
                    }
                    // The footer padding is |disY| - footBarHeight, so a 48px bar dragged 20px
                    // sits at -28 and is still partly hidden.
                    footBar.setPadding(paddingLeft, (int) (Math.abs(disY) - footBarHeight), 0, 0);
                    return isHandled;
                }
            // A move that entered neither drag branch falls through to here and reaches
            // super.onTouchEvent, so the list scrolls normally.
            default:
                break;
        }
        isHandled = super.onTouchEvent(ev);
        return isHandled;
    }

    // ///////////////////////下拉刷新//////////////////////////////
    private PullDownRefresh pullDownRefresh;

    /**
     * This replaces any earlier listener. While none is set, the header case on release never
     * enters REFRESHING.
     */
    public void setPullDownRefreshListener(
            PullDownRefresh pullDownRefreshListener) {
        // 把下拉刷新监听的对象传递过来
        this.pullDownRefresh = pullDownRefreshListener;
    }

    // ///////////////////////上拉加载更多///////////////////////////
    private PullUpRefresh upRefresh;
    public void setPullUpRefreshListener(
            PullUpRefresh pullUpRefreshListener) {
        // 把加载更多的监听对象传递过来
        this.upRefresh = pullUpRefreshListener;
    }

    /**
     * 下拉刷新回调接口
     */
    public interface PullDownRefresh {
        /**
         * Runs inside onTouchEvent on the UI thread, once per qualifying release. The view stays
         * REFRESHING until completeRefreshing is called.
         */
        void downrefresh();
    }

    /**
     * 上拉加载更多的回调接口
     */
    public interface PullUpRefresh {
        void loadingMore();
    }

    // ////////////////////完成刷新///////////////////////
    public void completeRefreshing() {
        // Resets both bars, whichever one triggered. It also runs on a short pull at the end of
        // the list.
        headBar.setPadding(paddingLeft, -headBarHeight, 0, 0);
        footBar.setPadding(paddingLeft, -footBarHeight, 0, 0);
        currentState = PULL_DOWN;
    }
}
