/*
 * Button that, when it has a left compound drawable, shifts all of its drawing so that icon, gap
 * and text are centred together horizontally.
 */
package com.obvetec.zby.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 左侧图标与文字一起水平居中的Button
 */
public class DrawableCenterButton extends Button {

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the left drawable is considered; buttons without one draw normally.
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = textWidth + getCompoundDrawablePadding() + left.getBounds().width();
			canvas.save();
			// super draws the icon starting at paddingLeft, so subtracting that puts the group's
			// left edge at the centred position. Example: width 200, paddingLeft 10, text 60, gap
			// 8 and icon 32 give a body of 100 and a shift of 40.
			canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
			super.onDraw(canvas);
			// Restoring undoes the shift so nothing drawn later is offset.
			canvas.restore();
			return;
		}
		super.onDraw(canvas);
	}
}
