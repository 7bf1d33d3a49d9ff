/*
 * Toast with a custom view spread across the top of the screen, created only through makeText,
 * that can play a sound when shown. When sound is requested, a MediaPlayer is prepared in the
 * constructor, started from show and released as soon as playback completes.
 */
package com.obvetec.zby.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.zby.R;

/**
 * 新数据提示（顶部Toast，可带提示音）
 */
public class NewDataToast extends Toast {

	private MediaPlayer mPlayer;
	private boolean isSound;

	private NewDataToast(Context context, boolean isSound) {
		super(context);
		this.isSound = isSound;
		if (isSound) {
			mPlayer = MediaPlayer.create(context, R.raw.newdatatoast);
			// create returns null when the sound cannot be prepared; the toast then shows without
			// sound.
			if (mPlayer != null)
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// The player is released after one playback.
						mp.release();
					}
				});
		}
	}

	@Override
	public void show() {
		super.show();
		if (isSound && mPlayer != null)
			mPlayer.start();
	}

	public static NewDataToast makeText(Context context, CharSequence text, boolean isSound) {
		NewDataToast result = new NewDataToast(context, isSound);
		// Inflated without a parent; the toast window becomes its container.
		View v = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.new_data_toast_message);
		tv.setText(text);
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		// The vertical offset is 48 dp converted to pixels, so density 2.0 gives 96.
		result.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0,
				(int) (context.getResources().getDisplayMetrics().density * 48));
		return result;
	}
}
