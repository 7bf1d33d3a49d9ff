/*
 * ListView with a pull-down header driven by a four-state machine. DONE hides the header,
 * PULL_To_REFRESH shows it following the finger, RELEASE_To_REFRESH is reached once the pull
 * equals the header's height, and REFRESHING shows it fully while the listener works. onTouchEvent
 * moves between states by finger distance, and changeHeaderViewByState sets the header's padding,
 * arrow, spinner and text for each state. onRefreshComplete returns the list to DONE. A pull can
 * start only while the header row is the first visible item, which onScroll records.
 */
package com.obvetec.zby.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetec.zby.R;

/**
 * 下拉刷新控件：自带的刷新头部在位置0；列表的tag留给调用者
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private final static int PULL_To_REFRESH = 0;
	private final static int RELEASE_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Measured once in init; the hidden position is a top padding of minus this value.
	 */
	private int headContentHeight;
	private int firstItemIndex;
	/**
	 * True once startY has been captured for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecorded;
	private int startY;
	/**
	 * Holds one of the four constants above and starts hidden.
	 */
	private int state = DONE;
	/**
	 * Set on entering RELEASE_To_REFRESH, so that dropping back to PULL_To_REFRESH plays the
	 * reverse arrow turn once.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured without constraints before layout, so its natural height is known for hiding
		// it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as non-selectable with no data at position 0, which is why firstItemIndex 0 means
		// the header is at the top.
		addHeaderView(headView, null, false);
		// Listens to its own scrolling to track firstItemIndex; an OnScrollListener set later by a
		// caller replaces this one and stops that tracking.
		setOnScrollListener(this);

		// Both animations turn the arrow half a turn about its centre in 250 ms and keep the final
		// angle.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startY is taken only while the header row is first visible; otherwise a MOVE records
			// it later, once the list reaches the top.
			if (firstItemIndex == 0 && !isRecorded) {
				startY = (int) event.getY();
				isRecorded = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing in PULL_To_REFRESH hides the header without refreshing, and releasing in
			// RELEASE_To_REFRESH starts a refresh; during REFRESHING a release leaves the state
			// alone.
			if (state != REFRESHING) {
				if (state == PULL_To_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
			}
			isRecorded = false;
			isBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecorded && firstItemIndex == 0) {
				isRecorded = true;
				startY = tempY;
			}
			if (state != REFRESHING && isRecorded) {
				// Finger travel is divided by RATIO. A 240 px drag gives pulled 80; with
				// headContentHeight 80 that moves PULL_To_REFRESH to RELEASE_To_REFRESH and the
				// padding becomes 0.
				int pulled = (tempY - startY) / RATIO;
				if (state == RELEASE_To_REFRESH) {
					// Keeps the header row at the top while the finger moves.
					setSelection(0);
					if (pulled < headContentHeight && pulled > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == PULL_To_REFRESH) {
					setSelection(0);
					if (pulled >= headContentHeight) {
						state = RELEASE_To_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				} else if (state == DONE) {
					// From DONE any downward pull enters PULL_To_REFRESH, and the padding update
					// below applies in the same move.
					if (pulled > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}
				if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
					// A top padding of pulled minus height reveals exactly pulled pixels of
					// header: pulled 30 with height 80 gives -50.
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
					// 下拉时列表不滚动
					return true;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			// A negative padding equal to the header height hides it again.
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Must be called when loading ends; until then the state stays REFRESHING and pulls are
	 * ignored. update becomes the last-updated text.
	 */
	public void onRefreshComplete(String update) {
		lastUpdatedTextView.setText(update);
		state = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		// Without a listener the spinner still shows until onRefreshComplete is called.
		if (refreshListener != null)
			refreshListener.onRefresh();
	}
}
