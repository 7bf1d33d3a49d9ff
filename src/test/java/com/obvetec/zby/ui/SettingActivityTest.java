package com.obvetec.zby.ui;

import static com.obvetec.zby.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.UIHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideServer;

/** Settings and the screens it opens: logout, update check, feedback, QR code, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		GuideServer.start();
	}

	static SettingActivity open() {
		UIHelper.showSettingRedirect(app());
		return started(SettingActivity.class);
	}

	@Test
	public void logoutForgetsTheLogin() throws Exception {
		assertEquals(0, LoginActivityTest.logIn().getError());
		SettingActivity a = open();
		View logout = a.findViewById(R.id.btn_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(1, User.parse2(a).getError());
		assertEquals(View.GONE, open().findViewById(R.id.btn_logout).getVisibility());
	}

	@Test
	public void updateCheckSaysNoUpdate() {
		open().findViewById(R.id.btn_checkupdate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("恭喜你,已经拥有最新版本了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeAndAboutScreens() {
		SettingActivity a = open();
		a.findViewById(R.id.btn_code).performClick();
		CodeActivity code = started(CodeActivity.class);
		assertEquals("二维码分享", ((TextView) code.findViewById(R.id.detail_header_title)).getText().toString());
		a.findViewById(R.id.btn_aboutus).performClick();
		AboutusActivity about = started(AboutusActivity.class);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	static SuggestActivity feedback(String text) {
		open().findViewById(R.id.btn_suggest).performClick();
		SuggestActivity s = started(SuggestActivity.class);
		((EditText) s.findViewById(R.id.et_content)).setText(text);
		s.findViewById(R.id.btn_header_send).performClick();
		return s;
	}

	@Test
	public void feedbackIsSent() throws Exception {
		final SuggestActivity s = feedback("希望多些夜景景点");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("反馈成功", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefused() {
		SuggestActivity s = feedback("");
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(s.isFinishing());
	}
}
