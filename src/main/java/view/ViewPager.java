/*
 * Shows one child per screen width by scrolling the group itself: child i sits at i times the
 * width, so page n is on screen when scrollX is n times the width. Touch drags scrollX, release
 * picks a target page, and snapToPage starts a Scroller that the settle runnable steps each frame.
 * currentItem is the committed page.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each. A horizontal swipe drags them, and on release
 * they settle on the nearest page, or the next one in the direction of a fling.
 */
public class ViewPager extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int duration = 250;
	private int currentItem = 0;
	private int touchSlop;
	private int minFlingVelocity;
	private float lastX;
	private float downX;
	/**
	 * True while the current gesture moves the pages; shared by the intercept and touch handlers
	 * and cleared on release.
	 */
	private boolean dragging;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		// Children are rebuilt from the adapter only here, so later changes to the adapter's data
		// show up only after setAdapter is called again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i), new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		currentItem = 0;
		scrollTo(0, 0);
	}

	/** Time in ms that a page takes to settle. */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// After a size change, e.g. from 1080 to 1920 wide on page 2, scrollX moves from 2160 to
		// 3840 so the same page stays shown; this is skipped mid-settle.
		if (changed && scroller.isFinished()) {
			scrollTo(currentItem * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch that lands while a page is still settling is taken by the pager at once, so
			// the user can catch the moving page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here declines the whole gesture, so no move or up events follow until
		// the next down.
		if (adapter == null || getWidth() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			if (dragging) {
				int max = (getChildCount() - 1) * getWidth();
				// Moving the finger 30 px left raises scrollX by 30; the result is clamped between
				// the first and the last page.
				int x = (int) (getScrollX() + lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(max, x)), 0);
				dispatchScrolled();
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Rounds to the nearest page: with width 1080, scrollX 600 gives (600 + 540) / 1080 =
			// 1.
			int page = (getScrollX() + getWidth() / 2) / getWidth();
			// A fast enough fling moves one page only if the drag alone did not already leave the
			// current page; negative velocity means a leftward swipe, so it goes to the next page.
			if (velocity < -minFlingVelocity && page == currentItem) {
				page++;
			} else if (velocity > minFlingVelocity && page == currentItem) {
				page--;
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			snapToPage(page);
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		// Clamping keeps a fling past either end on the first or last page, e.g. page -1 becomes
		// 0.
		page = Math.max(0, Math.min(getChildCount() - 1, page));
		if (page != currentItem) {
			currentItem = page;
			if (listener != null) {
				listener.onPageSelected(page);
			}
		}
		int dx = page * getWidth() - getScrollX();
		setScrollState(SCROLL_STATE_SETTLING);
		scroller.startScroll(getScrollX(), 0, dx, 0, duration);
		post(settle);
	}

	// Moves one step of the settle animation per frame until the scroller is done
	private final Runnable settle = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				dispatchScrolled();
				postOnAnimation(this);
			} else {
				scrollTo(currentItem * getWidth(), 0);
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	};

	private void dispatchScrolled() {
		if (listener != null && getWidth() > 0) {
			// With width 1080 and scrollX 1620, position is 1, the offset is 540 px and the
			// fraction 0.5.
			int position = getScrollX() / getWidth();
			int offset = getScrollX() - position * getWidth();
			listener.onPageScrolled(position, (float) offset / getWidth(), offset);
		}
	}

	private void setScrollState(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
