/*
 * Animates the drawable between a thumbnail rectangle and a centred fit inside the view, fading in
 * a black background in step. setOriginalInfo stores the rectangle. transformIn or transformOut
 * sets mState and posts a 300 ms animator, and each frame stores mFraction and redraws; onDraw
 * interpolates the bounds by it. mState stays set after the animation, so later draws keep the end
 * frame rather than the plain ImageView drawing.
 */
package com.obvetec.zby.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 从缩略图位置平滑放大到全屏（transformIn）并缩回（transformOut）的ImageView
 */
public class SmoothImageView extends ImageView {

	private static final int STATE_TRANSFORM_IN = 1;
	private static final int STATE_TRANSFORM_OUT = 2;

	public interface TransformListener {
		void onTransformComplete(int mode);
	}

	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;
	private int mState;
	/**
	 * 0 puts the drawable at the thumbnail rectangle over a clear background; 1 puts it at the
	 * centred fit over black.
	 */
	private float mFraction = 1;
	private TransformListener mTransformListener;

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 缩略图的大小与屏幕位置；content（内容区）由调用者自己显示和隐藏
	 */
	public void setOriginalInfo(int width, int height, int locationX, int locationY, View content) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void transformIn() {
		transform(STATE_TRANSFORM_IN);
	}

	public void transformOut() {
		transform(STATE_TRANSFORM_OUT);
	}

	// 不等第一次绘制：视图附加到窗口后即开始（transformIn在布局之前调用），结束时总会回调
	private void transform(final int state) {
		mState = state;
		post(new Runnable() {
			public void run() {
				startTransform(state);
			}
		});
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || mState == 0) {
			super.onDraw(canvas);
			return;
		}
		// 背景由透明渐变为黑色
		canvas.drawColor(Color.argb((int) (255 * mFraction), 0, 0, 0));
		RectF from = new RectF(mOriginalLocationX, mOriginalLocationY,
				mOriginalLocationX + mOriginalWidth, mOriginalLocationY + mOriginalHeight);
		// Takes the largest scale that fits both sides. A 500x400 drawable in a 1080x1920 view
		// gives min(2.16, 4.8) = 2.16, so 1080x864, centred from 0,528 to 1080,1392.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		float w = d.getIntrinsicWidth() * scale, h = d.getIntrinsicHeight() * scale;
		RectF to = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		// Each edge moves linearly. From a thumbnail at 100,200,300,360 towards the rectangle
		// above, fraction 0.5 gives 50,364,690,876.
		d.setBounds((int) (from.left + (to.left - from.left) * mFraction),
				(int) (from.top + (to.top - from.top) * mFraction),
				(int) (from.right + (to.right - from.right) * mFraction),
				(int) (from.bottom + (to.bottom - from.bottom) * mFraction));
		d.draw(canvas);
	}

	private void startTransform(final int state) {
		// In runs from 0 to 1 and out from 1 to 0. The listener receives 1 or 2 to match.
		ValueAnimator animator = state == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mTransformListener != null)
					mTransformListener.onTransformComplete(state);
			}
		});
		animator.start();
	}
}
