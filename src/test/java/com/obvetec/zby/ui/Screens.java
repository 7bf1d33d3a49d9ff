package com.obvetec.zby.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests share: the screen a UIHelper call starts, and waiting for its background load. */
class Screens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity the last UIHelper call (or click) started, built with that intent. */
	static <T extends Activity> T started(Class<T> screen) {
		Intent it = shadowOf(app()).getNextStartedActivity();
		assertTrue("started " + it, it != null && it.getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	/** Idles the main looper (where the screens' worker threads post) until the condition holds, up to 10 s. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Scrolls the list to its footer and ends the scroll there, as a fling to the end does. */
	static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 0);
	}
}
