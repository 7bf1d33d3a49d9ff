/*
 * Shows its children as pages laid side by side, each as large as this view, and moves between
 * them with the Scroller, either through snapToScreen or by a horizontal drag. onMeasure sizes
 * every child to this view and onLayout places them left to right, so page i starts at i times the
 * width. A drag scrolls the content directly. On release, the fling speed or the nearest page
 * picks the target, and computeScroll steps the animation frame by frame. mCurScreen holds the
 * target page, which onLayout scrolls to again after each layout.
 */
package com.obvetec.zby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页控件：每个子视图占满一屏；snapToScreen切换页面并回调OnViewChange
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Fling speed in pixels per second, since the tracker is asked for velocity per 1000 ms. A
	 * faster release turns one page even when less than half of it has been dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	private boolean isScroll = true;
	private OnViewChangeListener mOnViewChangeListener;

	public interface OnViewChangeListener {
		void OnViewChange(int viewIndex);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 是否允许手指滑动切换；false时只能通过snapToScreen切换
	 */
	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// 布局前要求的页面在此到位
		if (mScroller.isFinished())
			scrollTo(mCurScreen * getWidth(), 0);
	}

	public void snapToScreen(int whichScreen) {
		// An out-of-range index is clamped, e.g. 5 with three children becomes 2. While the width
		// is still 0, only mCurScreen changes and onLayout scrolls there later. Otherwise the
		// animation lasts as many milliseconds as there are pixels to travel: width 720 at scrollX
		// 900 going to page 1 gives a delta of -180 and 180 ms. The listener is told even when the
		// page does not change.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		if (getWidth() > 0) {
			int delta = whichScreen * getWidth() - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		}
		if (mOnViewChangeListener != null)
			mOnViewChangeListener.OnViewChange(mCurScreen);
	}

	private void snapToDestination() {
		int screenWidth = getWidth();
		// Rounds to the nearest page: with width 720 and scrollX 900, (900 + 360) / 720 = 1.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	@Override
	public void computeScroll() {
		// Moves to the Scroller's current position and asks for another frame until the Scroller
		// reports it has finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isScroll)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a settle animation runs is taken at once instead of going
			// to a child.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the touch slop, returning true gives the children a cancel
			// and sends the rest of the gesture to onTouchEvent.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop)
				mIsBeingDragged = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isScroll)
			return false;
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta and scrolls towards the next page. The
			// clamp keeps the scroll between the first page and the last, e.g. 0 to 1440 for three
			// pages 720 wide.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int max = (getChildCount() - 1) * getWidth();
			int to = Math.max(0, Math.min(max, getScrollX() + deltaX));
			scrollTo(to, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, so it goes back one page. At
			// either end the page check fails and the nearest page is used instead.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0)
				snapToScreen(mCurScreen - 1);
			else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1)
				snapToScreen(mCurScreen + 1);
			else
				snapToDestination();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}
}
