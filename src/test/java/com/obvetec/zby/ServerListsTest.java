package com.obvetec.zby;

import static org.junit.Assert.*;

import com.obvetec.zby.bean.*;
import com.obvetec.zby.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calls that need no login and that no screen test reaches (no screen of the build makes them), through AppContext and ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class ServerListsTest extends Screens {

	static final int XIAMEN = 2;
	AppContext ac = ac();

	@Test
	public void routesByTag() throws Exception {
		LineList all = ac.getLineList("0", 1, true, XIAMEN), hot = ac.getLineList("hot", 1, true, XIAMEN);
		assertTrue(hot.getPageSize() > 0 && hot.getPageSize() < all.getPageSize());
	}
}
