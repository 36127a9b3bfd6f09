/*
 * Drives the pull gesture through this layout's scrollY: negative values reveal the header and
 * positive values the footer. onInterceptTouchEvent takes over a vertical move when the content is
 * at its top or end. onTouchEvent then turns finger travel into scrolling through pullHeaderLayout
 * or pullFooterLayout, and a release either starts a refresh or load or scrolls back. The header
 * and footer states record what is in progress: REFRESHING on either blocks a second start until
 * the matching complete call resets it.
 */
package com.cytero.librarys.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container: header, the refreshable view and footer stacked vertically. Header and
 * footer sit outside the view (negative paddings) and are shown by scrolling this layout. Pulling
 * the header past its height and releasing refreshes; pulling the footer (pull load) or scrolling to
 * the end of the content (scroll load) loads more. The caller ends each with onPullDownRefreshComplete
 * / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {

    /**
     * onPullDownToRefresh is called from startRefreshing; onPullUpToRefresh is called from
     * startLoading, and only when the footer is not out of data.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    private static final int SCROLL_DURATION = 150;
    /** Finger travel per pixel of pull. */
    private static final float OFFSET_RADIO = 2.5f;

    private OnRefreshListener<T> refreshListener;
    private final LoadingLayout headerLayout;
    private final SimpleLoadingLayout footerLayout;
    /**
     * headerHeight and footerHeight stay 0 until the first layout pass fills them in.
     */
    private int headerHeight;
    private int footerHeight;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private final int touchSlop;
    private float lastMotionY;
    /**
     * True while the current gesture moves the header or footer rather than the content.
     */
    private boolean handledTouch;
    private final T refreshableView;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBases(Context context) {
        this(context, null);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // createLoadingLayout and createRefreshableView run inside this constructor, before a
        // subclass's own fields are initialised, so they must not depend on those fields.
        headerLayout = createLoadingLayout(context, attrs);
        footerLayout = new SimpleLoadingLayout(context, false);
        // Layouts start in NONE, so moving them to RESET makes each run its reset display once.
        headerLayout.setState(State.RESET);
        footerLayout.setState(State.RESET);
        refreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the wrapped view all the height that the header and footer
        // leave.
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs on every layout pass and is never removed, so the sizes follow the header and
        // footer. The negative paddings push both outside the visible area: a 60 px header gives a
        // top padding of -60, so scrollY -60 shows all of it.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerLayout.getContentSize();
                footerHeight = footerLayout.getContentSize();
                setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is at its top, so a pull down shows the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content is at its end, so a pull up shows the footer. */
    protected abstract boolean isReadyForPullUp();

    /**
     * The header; subclasses may give their own.
     */
    protected LoadingLayout createLoadingLayout(Context context, AttributeSet attrs) {
        return new SimpleLoadingLayout(context, true);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /**
     * With false, loading more stops and the footer says there is no more data.
     */
    public void setHasMoreData(boolean hasMoreData) {
        // true only lifts NO_MORE_DATA; a footer that is loading stays loading.
        if (!hasMoreData) {
            footerLayout.setState(State.NO_MORE_DATA);
        } else if (footerLayout.getState() == State.NO_MORE_DATA) {
            footerLayout.setState(State.RESET);
        }
    }

    /**
     * As setHasMoreData(boolean), with the footer's text for no more data.
     */
    public void setHasMoreData(boolean hasMoreData, String noMoreDataText) {
        footerLayout.setNoMoreDataText(noMoreDataText);
        setHasMoreData(hasMoreData);
    }

    /**
     * Shows the header and refreshes after delayMillis, as if pulled.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // headerHeight is read when this runs, so before the first layout it is 0 and
                // nothing shows; with smoothScroll false the duration is 0 and the scroll jumps.
                smoothScrollTo(-headerHeight, smoothScroll ? SCROLL_DURATION : 0);
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        // The state goes to RESET first so that resetHeaderLayout scrolls to 0 and not back to the
        // header's height; when no refresh is running, nothing happens.
        if (isPullRefreshing()) {
            headerLayout.setState(State.RESET);
            resetHeaderLayout();
        }
    }

    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            footerLayout.setState(State.RESET);
        }
        // The footer is hidden even when it was not loading, for example while it shows the
        // no-more text.
        hideFooter();
    }

    protected boolean isPullRefreshing() {
        return headerLayout.getState() == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return footerLayout.getState() == State.REFRESHING;
    }

    private void startRefreshing() {
        // A second trigger during a refresh is ignored, so the listener is called once per
        // refresh.
        if (isPullRefreshing()) {
            return;
        }
        headerLayout.setState(State.REFRESHING);
        // a refresh starts the list over: more data may be loaded again
        setHasMoreData(true);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * Shows the footer: loading, with the listener asked for more, or out of data its no-more text.
     */
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        // The footer scrolls in even when out of data, so its no-more text shows, but the listener
        // is then not asked for more.
        smoothScrollTo(footerHeight, SCROLL_DURATION);
        if (footerLayout.getState() != State.NO_MORE_DATA) {
            footerLayout.setState(State.REFRESHING);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Hides the footer unless it is loading.
     */
    protected void hideFooter() {
        // A scrollY above 0 means the footer is at least partly shown.
        if (getScrollY() > 0 && !isPullLoading()) {
            smoothScrollTo(0, SCROLL_DURATION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls off, every touch goes to the child.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handledTouch = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastMotionY = ev.getY();
            handledTouch = false;
        } else if (action == MotionEvent.ACTION_MOVE && !handledTouch) {
            float deltaY = ev.getY() - lastMotionY;
            // While a refresh or load runs, the slop check is skipped so that even a small move
            // can grab the shown header or footer; until a move is taken, each new move is checked
            // again.
            if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
                lastMotionY = ev.getY();
                // Pull down is tried first, so when the content is at both its top and its end, as
                // with a short or empty list, a pull up is handled only if pull refresh is off.
                if (pullRefreshEnabled && isReadyForPullDown()) {
                    // At scrollY 0 only a downward move is taken, so a 10 px upward move stays
                    // with the list; once this layout is scrolled either way, any move is taken.
                    handledTouch = getScrollY() != 0 || deltaY > 0.5f;
                } else if (pullLoadEnabled && isReadyForPullUp()) {
                    handledTouch = getScrollY() != 0 || deltaY < -0.5f;
                }
            }
        }
        return handledTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                handledTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastMotionY;
                lastMotionY = ev.getY();
                if (pullRefreshEnabled && isReadyForPullDown()) {
                    // With OFFSET_RADIO at 2.5, 100 px of finger travel scrolls the layout 40 px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handledTouch = true;
                } else if (pullLoadEnabled && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handledTouch = true;
                } else {
                    // With neither edge ready, handledTouch is cleared and this move returns
                    // false.
                    handledTouch = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handledTouch) {
                    handledTouch = false;
                    if (getScrollY() < 0) {
                        if (headerLayout.getState() == State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                        }
                        // The header snaps to its height if refreshing and otherwise scrolls away;
                        // a release before passing the height only hides it.
                        resetHeaderLayout();
                    } else if (getScrollY() > 0) {
                        if (footerLayout.getState() == State.RELEASE_TO_REFRESH) {
                            startLoading();
                        }
                        resetFooterLayout();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return handledTouch;
    }

    private void pullHeaderLayout(float delta) {
        // A push back up that would pass 0 stops at 0, so the footer side is never reached:
        // scrollY -20 with delta -30 would give 10, so it becomes 0.
        if (delta < 0 && getScrollY() - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // A positive delta (finger moving down) makes scrollY more negative and reveals more of
        // the header.
        scrollBy(0, -(int) delta);
        int scroll = Math.abs(getScrollY());
        if (headerHeight > 0) {
            headerLayout.onPull(scroll / (float) headerHeight);
        }
        if (!isPullRefreshing()) {
            // While not refreshing, passing the header's height arms the release: with a 60 px
            // header, a scroll of 75 px gives RELEASE_TO_REFRESH and 50 px gives PULL_TO_REFRESH.
            headerLayout.setState(scroll > headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    private void pullFooterLayout(float delta) {
        // Mirrors pullHeaderLayout: a move back down that would pass 0 stops at 0.
        if (delta > 0 && getScrollY() - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        State state = footerLayout.getState();
        // REFRESHING and NO_MORE_DATA are kept, so a loading footer or one that is out of data is
        // never armed.
        if (state != State.REFRESHING && state != State.NO_MORE_DATA) {
            footerLayout.setState(getScrollY() > footerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    /**
     * Back to the header's height while refreshing, else hidden.
     */
    private void resetHeaderLayout() {
        if (isPullRefreshing()) {
            smoothScrollTo(-headerHeight, SCROLL_DURATION);
        } else {
            headerLayout.setState(State.RESET);
            smoothScrollTo(0, SCROLL_DURATION);
        }
    }

    private void resetFooterLayout() {
        if (isPullLoading()) {
            smoothScrollTo(footerHeight, SCROLL_DURATION);
        } else {
            // NO_MORE_DATA survives the reset, so the no-more text stays for the next reveal.
            if (footerLayout.getState() != State.NO_MORE_DATA) {
                footerLayout.setState(State.RESET);
            }
            smoothScrollTo(0, SCROLL_DURATION);
        }
    }

    private void smoothScrollTo(int y, long duration) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // A zero duration, or a scroll already at y, jumps at once; any earlier animation has been
        // cancelled just above, so two never fight.
        if (duration <= 0 || getScrollY() == y) {
            scrollTo(0, y);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
