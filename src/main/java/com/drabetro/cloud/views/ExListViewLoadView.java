/*
 * Extends an expandable list with four touch features: a pinned group header drawn over the top
 * rows, pull-down-to-refresh through an inflated header row, pull-up-to-load-more through a footer
 * row, and horizontal swipe-to-remove of a row. dispatchTouchEvent sees each event first; it
 * records the down point, the row under it and the velocity, and it turns swiping on once a move
 * is mostly horizontal. onTouchEvent then runs the pinned-header tap, refresh, load-more and swipe
 * branches on the same event, in that order. The pull states are kept as plain integers, and they
 * drive the padding that reveals the refresh and load-more rows. onScroll and onLayout pass the
 * first visible group and child to updateStickyHeader, which asks the adapter how to show the
 * pinned header. The adapter given to setAdapter(ExpandableListAdapter) is cast to
 * GroupHeaderAdapter, and a finished swipe needs a remove listener, or computeScroll throws.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import app.utils.LogUtil2;
import app.utils.ScreenUtils;
import com.drabetro.wnnews.R;

public class ExListViewLoadView extends ExpandableListView implements
        AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {

    // ListView头部布局的宽度和高度
    private int headerWidth;
    private int headerHeight;
    /**
     * The pinned group header set through setHeaderView. It is not a list child, so this class
     * measures, lays out and draws it by hand.
     */
    private View headerView;

    /**
     * Set by updateStickyHeader. It decides both whether the pinned header is drawn and whether
     * taps inside its bounds are handled.
     */
    private boolean headerVisible;
    // GestureDetector 用来判断是否为纵向滑动
    private GestureDetector gestureDetector;

    // 屏幕宽度
    private int screenWidth;

    // 用来记录按下位置
    private float downX;
    private float downY;

    /**
     * Flat list position of the row under ACTION_DOWN, taken from pointToPosition. The refresh row
     * counts as a position. INVALID_POSITION disables swiping for that gesture.
     */
    private int swipePosition;
    /**
     * Child view of that row. Its scrollX is moved by drag deltas and then animated by scroller
     * until the swipe completes.
     */
    private View swipeView;
    private OnRemoveListener removeListener;
    /**
     * Drives the swipe-completion animation; computeScroll reads its current X on each frame.
     */
    private Scroller scroller;
    /**
     * Obtained lazily in trackVelocity and released by recycleVelocityTracker; null between
     * gestures.
     */
    private VelocityTracker velocityTracker;
    /**
     * During a swipe, each move resets this to the latest X, so deltas are incremental. touchDownY
     * keeps the down position.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Platform's scaled touch slop in pixels. It is the minimum horizontal travel, and the
     * vertical limit, used to start a swipe.
     */
    private int touchSlop;
    /**
     * Chosen by completeSwipeLeft or completeSwipeRight and handed to the remove listener when the
     * animation ends.
     */
    private RemoveDirection removeDirection;
    /**
     * Turned on in dispatchTouchEvent for a horizontal drag, and turned off on ACTION_UP in the
     * swipe branch of onTouchEvent.
     */
    private boolean swiping = false;

    /**
     * Pull-to-refresh row added as a list header. Its top padding, between minus its height and
     * positive values, hides or reveals it.
     */
    private LinearLayout headerLayout;
    /**
     * Load-more row added as a list footer, revealed the same way through its bottom padding.
     */
    private LinearLayout footerView;

    private int firstVisible;// 当前首个可视的item的id
    private boolean lastItemVisible;// 最后一个item是否可见

    private LayoutInflater inflater;

    // 头部状态：0 松开刷新，1 下拉刷新，2 刷新中，3 完成
    private int headerState;
    // 尾部状态：7 松开加载，8 上拉加载，9 加载中，10 完成
    private int footerState;
    /**
     * Last pinned-header state seen by onLayout. It starts at -1, so the first real state from the
     * adapter triggers a header layout.
     */
    private int lastState = -1;
    /**
     * Whether the current gesture has recorded a start Y for the pull-down. footerTouchStarted
     * does the same for the pull-up; both write the shared touchStartY.
     */
    private boolean headerTouchStarted;
    private boolean footerTouchStarted;
    /**
     * Set when a pull enters its release state. In header state 1 it makes updateHeaderState play
     * the flip-down animation once. It is cleared on up and cancel.
     */
    private boolean flipPending;// 是否翻转
    private int headerContentHeight;// 刷新头的高度
    private int footerContentHeight;// 刷新尾的高度
    private int touchStartY;// 触摸起始位置
    private int totalItemCount = 0;// 总条数

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Both flags start false in setupViews and only become true when the matching listener setter
     * is called.
     */
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;

    /**
     * The same object as the list adapter, cast in setAdapter. Null until an expandable adapter is
     * set.
     */
    private GroupHeaderAdapter groupAdapter;

    public enum RemoveDirection {
        RIGHT, LEFT
    }

    ;

    /**
     * Both constructors run the same setup, so inflation from XML with or without a style gets the
     * header, footer and listeners.
     */
    public ExListViewLoadView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExListViewLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The list listens to its own scrolls and group clicks, so onScroll and onGroupClick below
        // receive those callbacks.
        setOnScrollListener(this);
        setOnGroupClickListener(this);
        screenWidth = ScreenUtils.getScreenWidth(context);
        scroller = new Scroller(context);
        // Converts the platform's slop to pixels for this display.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Its listener reports true for mostly vertical scrolls; onInterceptTouchEvent returns
        // that verdict.
        gestureDetector = new GestureDetector(new FlingGestureListener());
        // 不绘制边缘渐变效果
        setFadingEdgeLength(0);
        // Inflates and attaches the refresh and load-more rows and sets both pull states to done.
        setupViews(context);
    }

    /**
     * Maps footerState to footer text and progress visibility. Only state 10 hides the row again;
     * during a drag, onTouchEvent sets the padding for the other states.
     */
    private void updateFooterState() {
        switch (footerState) {
            case 7:
                footerProgress.setVisibility(View.INVISIBLE);
                footerText.setText("松开加载");
                LogUtil2.debug("listview", "当前状态，松开刷新");
                break;
            case 8:
                footerProgress.setVisibility(View.INVISIBLE);
                footerText.setText("上拉加载更多");
                break;
            case 9:
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText("正在加载，请稍候...");
                LogUtil2.debug("listview", "当前状态,松开加载...");
                break;
            case 10:
                footerProgress.setVisibility(View.INVISIBLE);
                footerText.setText("加载更多");
                // Negative bottom padding equal to the measured height pushes the footer content
                // out of view.
                footerView.setPadding(0, 0, 0, footerContentHeight * -1);
                break;
            default:
                break;
        }

    }

    /**
     * Maps headerState to the arrow, progress and tip text: 0 flips the arrow up, 1 flips it back
     * only when flipPending, 2 shows the whole row with progress, 3 hides the row.
     */
    private void updateHeaderState() {
        switch (headerState) {
            case 0:
                headerArrow.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.startAnimation(flipUpAnimation);
                headerTipsText.setText("松开刷新");
                LogUtil2.debug("listview", "当前状态，松开刷新");
                break;
            case 1:
                if (headerView != null) {
                    // Gives the pinned header zero bounds while the refresh row is being pulled,
                    // so it does not cover the row.
                    headerView.layout(0, 0, 0, 0);
                }
                headerProgress.setVisibility(View.GONE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.VISIBLE);
                if (flipPending) {
                    flipPending = false;
                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(flipDownAnimation);
                    headerTipsText.setText("下拉刷新");
                } else {
                    headerTipsText.setText("下拉刷新");
                }
                LogUtil2.debug("listview", "当前状态，下拉刷新");
                break;
            case 2:
                // Zero top padding keeps the whole refresh row visible while the refresh runs.
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.GONE);
                headerTipsText.setText("正在加载...");
                LogUtil2.debug("listview", "正在加载...");
                break;
            case 3:
                // Hides the row again, and layoutHeaderView restores the pinned-header bounds that
                // state 1 zeroed.
                headerLayout.setPadding(0, -1 * headerContentHeight, 0, 0);
                layoutHeaderView();
                headerProgress.setVisibility(View.GONE);
                headerArrow.clearAnimation();
                headerArrow.setImageResource(R.drawable.pull_refresh_pull_arrow_down);
                headerTipsText.setText("下拉刷新");
                LogUtil2.debug("listview", "当前状态，done");
                break;
            default:
                break;
        }
    }

    /**
     * Toggles a group using the adapter's stored state (0 collapsed, 1 expanded) rather than the
     * list's own record. Returning true consumes the click, so the default toggle does not also
     * run; any other state leaves the group unchanged.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupAdapter.getGroupState(groupPosition) == 0) {
            groupAdapter.setGroupState(groupPosition, 1);
            parent.expandGroup(groupPosition);
        } else if (groupAdapter.getGroupState(groupPosition) == 1) {
            groupAdapter.setGroupState(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    // 由手势检测器决定是否拦截纵向滑动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The super call keeps the list's own touch tracking current, but its result is dropped.
        // The detector alone decides, taking the gesture when the scroll is at least as vertical
        // as it is horizontal.
        super.onInterceptTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * After the normal layout, finds the group and child at the top of the list. It re-lays the
     * pinned header only when the adapter's state for them changed, then refreshes the header.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Flat positions include the refresh row. For that row the packed position yields group
        // -1, which updateStickyHeader treats as group 0.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);
        // With no adapter the state equals lastState, so the layout below is skipped.
        int state = groupAdapter != null ? groupAdapter.getHeaderState(groupPos, childPos) : lastState;
        if (headerView != null && groupAdapter != null && state != lastState) {
            lastState = state;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        LogUtil2.info("onLayout", "I am onLayout!");
        updateStickyHeader(groupPos, childPos);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pinned header is not a child, so nothing else measures it. It takes the list's own
        // specs, and the size it gets is used both to lay it out and to hit-test taps.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    /**
     * Refreshes the pinned header for the new top item and records the first visible position, the
     * item count and whether the last item shows, for the pull gestures.
     */
    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        long pos = getExpandableListPosition(firstVisibleItem);
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        int childPos = ExpandableListView.getPackedPositionChild(pos);

        updateStickyHeader(groupPos, childPos);
        firstVisible = firstVisibleItem;
        this.totalItemCount = totalItemCount;
        // For example, first 10, visible 5 and total 15 gives 10 + 5 == 15, so the last item
        // counts as visible. The counts include the refresh and footer rows.
        if ((firstVisible + visibleItemCount) == totalItemCount) {
            this.lastItemVisible = true;
        } else {
            this.lastItemVisible = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pinned-header taps come first. A DOWN inside its bounds is consumed here, so the
        // refresh, load-more and swipe branches below do not see that DOWN.
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录一下 DOWN 的位置，如果是 UP 的时候还在这里面，我们才处理
                    downX = ev.getX();
                    downY = ev.getY();

                    // 判断我们当前是否是点击了 ListView 的 HeadView
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = ev.getX();
                    float upY = ev.getY();

                    // 算一下 Y 方向和 X 方向的滑动距离
                    float offX = Math.abs(upX - downX);
                    float offY = Math.abs(upY - downY);
                    // The up point must fall inside the header, and the finger must travel no more
                    // than its size. For example, with a 1080x120 header, down at (500,60) and up
                    // at (520,100) moves 20 and 40, so the group toggles.
                    if (upX <= headerWidth && upY <= headerHeight && offX <= headerWidth
                            && offY <= headerHeight) {
                        // 当 HeaderView 不为空的时候切换当前组的展开状态
                        if (headerView != null) {
                            toggleGroup();
                        }
                        return true;
                    }
                    break;

                default:
                    break;
            }
        }
        // Pull-down states: 0 release to refresh, 1 pulling, 2 refreshing, 3 done.
        if (refreshEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Flat position 0 is the refresh row, so the pull starts only while the list
                    // is at its very top.
                    if (firstVisible == 0) {
                        if (!headerTouchStarted) {
                            headerTouchStarted = true;
                            touchStartY = (int) ev.getY();
                            LogUtil2.debug("listview", "在down时候记录当前位置‘");
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    // If the list reaches the top mid-gesture, the start Y is taken from this move
                    // instead of the DOWN.
                    if (!headerTouchStarted && firstVisible == 0) {
                        LogUtil2.debug("listview", "在move时候记录下位置");
                        headerTouchStarted = true;
                        touchStartY = tempY;
                        System.out.println("startY------->" + touchStartY);
                    }
                    // Drag tracking is skipped while headerState is 2 or 4.
                    if (headerState != 2 && headerTouchStarted && headerState != 4) {
                        if (headerState == 0) {
                            // Keeps the list pinned to its first row while the finger drags.
                            setSelection(0);
                            // The drag is divided by 3, so the row follows at a third of finger
                            // speed. With a 150 px row, a 300 px drag gives 100 < 150 and state 1;
                            // 450 px gives 150 and switches to release.
                            if ((tempY - touchStartY) / 3 < headerContentHeight
                                    && (tempY - touchStartY) > 0) {
                                headerState = 1;
                                updateHeaderState();
                                LogUtil2.debug("listview", "由松开刷新状态转变到下拉刷新状态");
                            } else if ((tempY - touchStartY) <= 0) {
                                headerState = 3;
                                updateHeaderState();
                                LogUtil2.debug("listview", "由松开刷新状态转变到done状态");
                            }
                        }
                        if (headerState == 1) {
                            setSelection(0);
                            if ((tempY - touchStartY) / 3 >= headerContentHeight) {
                                headerState = 0;
                                flipPending = true;
                                updateHeaderState();
                                LogUtil2.debug("listview", "由done或者下拉刷新状态转变到松开刷新");
                            } else if (tempY - touchStartY <= 0) {
                                headerState = 3;
                                updateHeaderState();
                                LogUtil2.debug("listview", "由DOne或者下拉刷新状态转变到done状态");
                            }

                        }
                        // From done, any downward drag restarts the pulling state.
                        if (headerState == 3 && tempY - touchStartY > 0) {
                            headerState = 1;
                            updateHeaderState();
                        }
                        if (headerState == 1) {
                            if (headerView != null) {
                                headerView.layout(0, 0, 0, 0);
                            }
                            // For a 150 px row and a 300 px drag, the top padding is -150 + 100 =
                            // -50, so 100 px of the row shows.
                            headerLayout.setPadding(
                                    0,
                                    -1 * headerContentHeight
                                            + (tempY - touchStartY)
                                            / 3, 0, 0);
                        }
                        if (headerState == 0) {
                            // In release, the padding can go positive: a 600 px drag gives 200 -
                            // 150 = 50 px of space above the row.
                            headerLayout.setPadding(0, (tempY - touchStartY)
                                    / 3 - headerContentHeight, 0, 0);
                        }
                    } else if (headerState == 2 && headerTouchStarted && tempY - touchStartY <= 0) {
                        headerState = 3;
                        updateHeaderState();
                    }
                    break;
                // A cancelled pull collapses to done; a refresh already running keeps state 2.
                case MotionEvent.ACTION_CANCEL:
                    if (headerState == 0 || headerState == 1) {
                        headerState = 3;
                        updateHeaderState();
                    }
                    headerTouchStarted = false;
                    flipPending = false;
                    break;
                // Letting go while pulling collapses the row; letting go in release starts the
                // refresh and calls the listener once.
                case MotionEvent.ACTION_UP:
                    if (headerState != 2 && headerState != 4) {
                        if (headerState == 1) {
                            headerState = 3;
                            updateHeaderState();
                            LogUtil2.debug("listview", "由下拉刷新状态，到done状态");
                        }
                        if (headerState == 0) {
                            headerState = 2;
                            updateHeaderState();
                            notifyRefresh();
                            LogUtil2.debug("listview", "由松开刷新状态，到done状态");
                        }
                    }

                    headerTouchStarted = false;
                    flipPending = false;
                    break;
            }
        }

        // Mirror of the refresh branch, using upward travel (start minus current Y). States: 7
        // release to load, 8 pulling, 9 loading, 10 done.
        if (loadMoreEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (lastItemVisible) {
                        if (!footerTouchStarted) {
                            footerTouchStarted = true;
                            touchStartY = (int) ev.getY();
                            LogUtil2.debug("listview", "在down时候记录当前位置‘");
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    if (!footerTouchStarted && lastItemVisible) {
                        LogUtil2.debug("listview", "在move时候记录下位置");
                        footerTouchStarted = true;
                        touchStartY = tempY;
                    }
                    if (footerState != 9 && footerTouchStarted && footerState != 11) {
                        if (footerState == 7) {
                            // Keeps the list at its end while the finger drags upward.
                            setSelection(totalItemCount);
                            if ((touchStartY - tempY) / 3 < footerContentHeight
                                    && (touchStartY - tempY) > 0) {
                                footerState = 8;
                                updateFooterState();
                                LogUtil2.debug("listview", "由松开刷新状态转变到下拉刷新状态");
                            } else if ((touchStartY - tempY) <= 0) {
                                footerState = 10;
                                updateFooterState();
                                LogUtil2.debug("listview", "由松开刷新状态转变到done状态");
                            }
                        }
                        if (footerState == 8) {
                            setSelection(totalItemCount);
                            // With a 120 px footer, a 360 px upward drag gives 120 >= 120, which
                            // switches to release and shows the full row.
                            if ((touchStartY - tempY) / 3 >= footerContentHeight) {
                                footerState = 7;
                                flipPending = true;
                                updateFooterState();
                                LogUtil2.debug("listview", "由done或者下拉刷新状态转变到松开刷新");
                            } else if ((touchStartY - tempY) <= 0) {
                                footerState = 10;
                                updateFooterState();
                                LogUtil2.debug("listview", "由DOne或者下拉刷新状态转变到done状态");
                            }

                        }
                        // Re-entering the pulling state from done also requires the last row to
                        // still be visible.
                        if (footerState == 10 && (touchStartY - tempY) > 0
                                && lastItemVisible) {
                            footerState = 8;
                            updateFooterState();
                        }
                        if (footerState == 8) {
                            // For a 120 px footer and a 180 px upward drag, the bottom padding is
                            // -120 + 60 = -60.
                            footerView.setPadding(0,
                                    0,
                                    0,
                                    -1
                                            * footerContentHeight
                                            + (touchStartY - tempY)
                                            / 3);
                        }
                        if (footerState == 7) {
                            footerView.setPadding(0, 0, 0, 0);
                        }
                    } else if (footerState == 9 && footerTouchStarted && touchStartY - tempY <= 0) {
                        footerState = 10;
                        updateFooterState();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (footerState == 7 || footerState == 8) {
                        footerState = 10;
                        updateFooterState();
                    }
                    footerTouchStarted = false;
                    flipPending = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Letting go in release starts loading and calls the load-more listener;
                    // letting go while pulling collapses the footer.
                    if (footerState != 9 && footerState != 11) {
                        if (footerState == 8) {
                            footerState = 10;
                            updateFooterState();
                            LogUtil2.debug("listview", "由下拉刷新状态，到done状态");
                        }
                        if (footerState == 7) {
                            footerState = 9;
                            updateFooterState();
                            notifyLoadMore();
                            LogUtil2.debug("listview", "由松开刷新状态，到done状态");
                        }
                    }

                    footerTouchStarted = false;
                    flipPending = false;
                    break;
            }

        }

        // Swipe handling runs only after dispatchTouchEvent has turned swiping on for a valid row.
        // Returning true below keeps the list from scrolling during the swipe.
        if (swiping && swipePosition != INVALID_POSITION) {
            trackVelocity(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) ev.getX();
                    // With down X 500 and a move to 470, deltaX is 30, and scrollBy(30) shifts the
                    // row content 30 px to the left.
                    int deltaX = touchDownX - moveX;
                    touchDownX = moveX;
                    swipeView.scrollBy(deltaX, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    int mVelocity = getScrollVelocity();
                    // computeCurrentVelocity(1000) gives pixels per second. Above +600 (finger
                    // moving right) the swipe completes rightward, below -600 it completes
                    // leftward, and otherwise the drag distance decides.
                    if (mVelocity > 600) {
                        completeSwipeRight();
                    } else if (mVelocity < -600) {
                        completeSwipeLeft();
                    } else {
                        settleSwipe();
                    }
                    recycleVelocityTracker();
                    swiping = false;
                    break;
            }
        } else {
            return super.onTouchEvent(ev);
        }

        return true;
    }

    /**
     * Layout params are set so measureChild can read them. requestLayout then makes onMeasure and
     * onLayout size and place the header.
     */
    public void setHeaderView(View header) {
        headerView = header;
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pinned header is drawn after the list children, so it covers the top rows.
        super.dispatchDraw(canvas);
        // 当需要时绘制 HEADVIEW
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }

    }

    /**
     * Runs before onTouchEvent on every event, and picks the swipe row and swipe start. It always
     * ends by passing the event on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trackVelocity(event);
                // While a swipe animation is still running, the new DOWN keeps the previous row
                // and start point.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(event);
                }
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                swipePosition = pointToPosition(touchDownX, touchDownY);
                if (swipePosition == INVALID_POSITION) {
                    return super.dispatchTouchEvent(event);
                }

                // Child indexes are relative to the first visible position, so the flat position
                // is shifted before lookup.
                swipeView = getChildAt(swipePosition - getFirstVisiblePosition());

                break;

            case MotionEvent.ACTION_MOVE:
                // A swipe starts when X speed is at most 600 px/s, X travel exceeds the slop and Y
                // travel stays under it. With a slop of 16, dx 30 and dy 5 swipes, but dy 20 does
                // not.
                if (Math.abs(getScrollVelocity()) <= 600
                        && Math.abs(event.getX() - touchDownX) > touchSlop) {
                    float dy = Math.abs((event.getY() - touchDownY));
                    int p = dy < touchSlop ? -1 : (dy == touchSlop ? 0 : 1);
                    if (p < 0) {
                        swiping = true;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Toggles the group under the pinned header, using the same adapter state as onGroupClick,
     * then scrolls that group to the top.
     */
    private void toggleGroup() {

        // 用到了 getFirstVisiblePosition()这个关键 API
        // 这个 API 会因为当前组是否展开而影响返回值，因为，firstVisibility 不是返回孩子，而是所有元素

        // 获取 HeadView 第一个可见的元素，
        int group = ExpandableListView
                .getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        // Group -1 means the refresh row is first visible, so the first group is used.
        if (group == -1) {
            // 将 group 放在第一位
            group += 1;
        }

        // 判断当前组状态
        if (groupAdapter.getGroupState(group) == 1) {
            // 需要收起的组
            collapseGroup(group);
            groupAdapter.setGroupState(group, 0);
        } else {
            // 需要展开的组
            expandGroup(group);
            groupAdapter.setGroupState(group, 1);
        }

        // 设置当前显示一 Group 在 Top 的位置
        setSelectedGroup(group);

    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Public, so it can fire the load-more listener directly; it does not change footerState.
     */
    public void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * X velocity in pixels per second; positive means the finger moves right. velocityTracker must
     * be non-null.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getXVelocity();
        return velocity;
    }

    /**
     * Snaps by distance using a third of the screen width. On a 1080 px screen, a scrollX of 360
     * or more completes left, -360 or less completes right, and anything else snaps back.
     */
    private void settleSwipe() {

        if (swipeView.getScrollX() >= screenWidth / 3) {
            completeSwipeLeft();
        } else if (swipeView.getScrollX() <= -screenWidth / 3) {
            completeSwipeRight();
        } else {
            swipeView.scrollTo(0, 0);
        }
    }

    /**
     * Animates scrollX to the screen width, moving the content fully off the left edge. Duration
     * in ms equals the pixels left: scrollX 400 on 1080 gives dx 680 over 680 ms.
     */
    private void completeSwipeLeft() {
        removeDirection = RemoveDirection.LEFT;
        int left = screenWidth - swipeView.getScrollX();
        scroller.startScroll(swipeView.getScrollX(), 0, left, 0, Math.abs(left));
        postInvalidate();
    }

    /**
     * Animates scrollX to minus the screen width. With scrollX -400 on 1080, right is 680, so dx
     * is -680 over 680 ms.
     */
    private void completeSwipeRight() {
        removeDirection = RemoveDirection.RIGHT;
        int right = screenWidth + swipeView.getScrollX();
        scroller.startScroll(swipeView.getScrollX(), 0, -right, 0, Math.abs(right));
        postInvalidate();
    }

    public void setViewPager(ViewPager viewPage) {

    }

    /**
     * Creates the tracker on first use, so each gesture after a recycle gets a fresh one.
     */
    private void trackVelocity(MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * On each frame, moves the swiped row to the scroller's position and asks for another frame.
     * When finished, it resets the row scroll so the view shows its content in place if it is
     * reused, then reports the direction and flat position.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            swipeView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // 如果滚动完毕，应该调用 remove()
            if (scroller.isFinished()) {
                if (removeListener == null) {
                    throw new NullPointerException(
                            "RemoveListener is null, we should called setRemoveListener()");
                }

                swipeView.scrollTo(0, 0);
                removeListener.onRemove(removeDirection, swipePosition);
            }
        }

    }

    /**
     * Adapter state 0 hides the pinned header, 1 pins it at the top at full opacity, and 2 pushes
     * it up and fades it as the next group arrives.
     */
    public void updateStickyHeader(int groupPosition, int childPosition) {
        if (headerView == null) {
            return;
        }
        // 判断是否注册了适配器，以及是否有分组
        if (groupAdapter == null || ((ExpandableListAdapter) groupAdapter).getGroupCount() == 0) {
            return;
        }

        // -1 comes from the refresh row being first visible and maps to the first group.
        if (groupPosition == -1) {
            groupPosition = groupPosition + 1;
        }
        // 根据分组和组内类数量判断是否应该显示悬浮View

        int state = groupAdapter.getHeaderState(groupPosition,
                childPosition);

        switch (state) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                // 绘制Header View，以便后面onDraw()调用
                groupAdapter.drawHeader(headerView, groupPosition,
                        childPosition, 0xFF);
                // 在父容器中重定位Header View的位置
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                if (headerView == null) {
                    return;
                }
                // The first visible child's bottom tells how far the next group has pushed up.
                int bottom = getChildAt(0).getBottom();
                int headerViewHeight = headerView.getHeight();
                int y;
                int alpha;
                // 特效：根据bottom的值改变透明度
                if (bottom < headerViewHeight) {
                    // With a 120 px header and a bottom at 90, y is -30 and alpha is 255 * 90 /
                    // 120 = 191, so the header shifts up 30 px and fades.
                    y = (bottom - headerViewHeight);
                    alpha = 255 * (headerViewHeight + y) / headerViewHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }

                // 绘制Header View，以便后面onDraw()调用
                groupAdapter.drawHeader(headerView, groupPosition,
                        childPosition, alpha);
                // 在父容器中重定位Header View的位置
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
        }
    }

    /**
     * The cast fails with ClassCastException if the adapter does not implement GroupHeaderAdapter.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        groupAdapter = (GroupHeaderAdapter) adapter;

    }

    /**
     * Receives the side the row left by and its flat list position, which counts the refresh row.
     */
    public interface OnRemoveListener {
        void onRemove(RemoveDirection diection, int position);
    }

    /**
     * getHeaderState returns 0, 1 or 2 as read by updateStickyHeader. getGroupState uses 0 for
     * collapsed and 1 for expanded. drawHeader binds the header with an alpha from 0 to 255.
     */
    public interface GroupHeaderAdapter {

        void drawHeader(View header, int groupPosition, int childPosition, int alpha);

        int getHeaderState(int groupPosition, int childPosition);

        int getGroupState(int groupPos);

        void setGroupState(int groupPos, int state);
    }

    /**
     * Only onScroll matters: it returns true when vertical distance is at least horizontal, so
     * ties count as vertical and make the list intercept.
     */
    class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }

    /**
     * The arrow rotates about its centre, from 0 to -180 degrees over 250 ms and back over 200 ms.
     * Each animation keeps its end angle afterwards.
     */
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    private TextView headerTipsText;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    private ImageView headerArrow;

    private TextView footerText;

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Restores the pinned header to its measured bounds at the top.
     */
    private void layoutHeaderView() {
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    // 私有函数，根据View计算View的宽度和高度
    private void measureView(View child) {
        // Measures a view before it is attached, so its height is known for hiding it. A positive
        // layout height is used exactly, and otherwise the height is unspecified so the view takes
        // its natural size.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void setupViews(Context context) {

        setCacheColorHint(context.getResources().getColor(R.color.color_transparent));
        inflater = LayoutInflater.from(context);

        // 初始化header
        headerLayout = (LinearLayout) inflater.inflate(R.layout.view_exlistviewhead, null);
        // The arrow's minimum size keeps it at least 70x50 px.
        headerArrow = (ImageView) headerLayout.findViewById(R.id.head_arrowImageView);
        headerArrow.setMinimumWidth(70);
        headerArrow.setMinimumHeight(50);
        headerProgress = (ProgressBar) headerLayout.findViewById(R.id.head_progressBar);
        headerTipsText = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);
        measureView(headerLayout);
        // The measured height becomes the unit for the pull distance and the padding.
        headerContentHeight = headerLayout.getMeasuredHeight();
        // A top padding of minus its height hides the refresh row until it is pulled.
        headerLayout.setPadding(0, -1 * headerContentHeight, 0, 0);
        headerLayout.invalidate();

        // 初始化footer
        footerView = (LinearLayout) inflater.inflate(R.layout.view_exlv_loadmore_footer, this, false);
        footerText = (TextView) footerView.findViewById(R.id.loadmore_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.loadmore_progress);
        measureView(footerView);
        footerContentHeight = footerView.getMeasuredHeight();
        // A bottom padding of minus its height hides the load-more row the same way.
        footerView.setPadding(0, 0, 0, -1 * footerContentHeight);
        footerView.invalidate();

        // Rows added as non-selectable. The refresh row becomes flat position 0, which is why
        // firstVisible == 0 means the list is at its top.
        addHeaderView(headerLayout, null, false);
        addFooterView(footerView, null, false);

        setOnScrollListener(this);

        // Animation rotate upward
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        // Animation rotate downward
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        // Both rows start in their done states, with both pull features off until listeners are
        // set.
        headerState = 3;
        footerState = 10;
        refreshEnabled = false;
        loadMoreEnabled = false;
    }

    /**
     * Setting any listener, even null, turns pull-to-refresh on; notifyRefresh skips a null
     * listener.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        refreshEnabled = true;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Setting any listener, even null, turns pull-up loading on; notifyLoadMore skips a null
     * listener.
     */
    public void setonLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        loadMoreEnabled = true;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

}
