// Stand-in for the pull-to-refresh container me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout: a
// small working layout (the library is not served here).
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stacks header, content and footer. A downward drag while the content can't scroll up starts a
 * refresh, an upward drag while it can't scroll down starts a load-more; the header or footer then
 * shows until refreshComplete. The content is the first child that is neither header nor footer.
 */
public class SmoothRefreshLayout extends ViewGroup {

    /** Refresh and load-more both on; the only mode the app sets. */
    private static final int MODE_BOTH = 4;
    private int mode;
    private View header;
    private View footer;
    private RefreshingListenerAdapter listener;
    private final int touchSlop;
    private float downY;
    /** 1 while a downward pull is being dragged, -1 for an upward one, 0 otherwise. */
    private int drag;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Only the both-directions mode enables pulling here, so any other value turns off refresh and
     * load-more alike, unlike the library, where a single-direction mode keeps that one pull
     * working.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHeaderView(View header) {
        this.header = replace(this.header, header);
    }

    public void setFooterView(View footer) {
        this.footer = replace(this.footer, footer);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setOnRefreshListener(RefreshingListenerAdapter listener) {
        this.listener = listener;
    }

    /** Ends a refresh or load-more: header and footer are hidden again. */
    public void refreshComplete() {
        boolean running = isShown(header) || isShown(footer);
        hide(header);
        hide(footer);
        if (running) {
            listener.onRefreshComplete(true);
        }
    }

    private static boolean isShown(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && child.getVisibility() != GONE) {
                return child;
            }
        }
        return null;
    }

    /** Direction of a pull the content can't take itself, or 0. */
    private int pull(float dy) {
        View content = content();
        if (mode != MODE_BOTH || content == null || isShown(header) || isShown(footer)
                || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag == 0) {
            drag = pull(ev.getY() - downY);
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) {
                    drag = pull(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The header or footer only appears when the finger lifts, with no offset while
                // dragging, whereas the library moves it along with the finger during the pull.
                if (drag != 0) {
                    boolean isRefresh = drag > 0;
                    drag = 0;
                    (isRefresh ? header : footer).setVisibility(VISIBLE);
                    listener.onRefreshBegin(isRefresh);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drag = 0;
                break;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int edges = 0;
        for (View view : new View[]{header, footer}) {
            if (isShown(view)) {
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                edges += view.getMeasuredHeight();
            }
        }
        View content = content();
        int height = edges;
        int width = 0;
        if (content != null) {
            int heightSpec = heightMeasureSpec;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                heightSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - edges), MeasureSpec.getMode(heightMeasureSpec));
            }
            measureChild(content, widthMeasureSpec, heightSpec);
            height += content.getMeasuredHeight();
            width = content.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (View view : new View[]{header, content(), footer}) {
            if (view != null && view.getVisibility() != GONE) {
                view.layout(getPaddingLeft(), top, getPaddingLeft() + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                top += view.getMeasuredHeight();
            }
        }
    }
}
