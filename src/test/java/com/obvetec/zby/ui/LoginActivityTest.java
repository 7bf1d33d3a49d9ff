/*
 * Drives the login screen under Robolectric. open goes through UIHelper's login redirect and then
 * starts the activity, and type fills both fields and presses the login button. signIn taps a
 * third-party icon and confirms the account dialog that it raises. logIn is shared with other
 * screen tests and returns the User that User.parse2 reads back once the screen has finished. The
 * tests check a kept login, the server's error text, the refusal of empty fields, and the platform
 * that each third-party route records.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the app opens it: email and password, QQ and Weibo through the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends Screens {

	static LoginActivity open() {
		UIHelper.showLoginRedirect(app());
		return started(LoginActivity.class);
	}

	static void type(LoginActivity a, String email, String pwd) {
		((EditText) a.findViewById(R.id.et_email)).setText(email);
		((EditText) a.findViewById(R.id.et_password)).setText(pwd);
		// The click comes after both fields are set, so the screen checks exactly these values. An
		// empty field is refused with a toast.
		a.findViewById(R.id.btn_login).performClick();
	}

	/** Logs the seed's test user in through the screen; other screen tests start from here. */
	static User logIn() throws Exception {
		final LoginActivity a = open();
		type(a, "test@example.com", "123456");
		// The screen finishes itself on success, so waiting on isFinishing tells the test that the
		// stored user is ready to be read.
		until(a::isFinishing);
		return User.parse2(app());
	}

	@Test
	public void emailLoginIsKeptAndCloses() throws Exception {
		User u = logIn();
		assertEquals(0, u.getError());
		assertEquals(1, u.getUid());
		assertEquals("旅行者", u.getNickname());
		// What reached the server under login is checked as text, and it must not contain the word
		// password.
		assertFalse(asked("login").toString().contains("password"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		final LoginActivity a = open();
		type(a, "test@example.com", "wrong");
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// After the refused login the activity stays open, and the stored user carries error 1.
		assertEquals(1, User.parse2(a).getError());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() {
		LoginActivity a = open();
		type(a, "test@example.com", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, "", "123456");
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		// A null latest dialog shows that neither attempt raised a progress dialog or any other
		// dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
	}

	static User signIn(int button, String account) throws Exception {
		final LoginActivity a = open();
		a.findViewById(button).performClick();
		// The icon raises an AlertDialog whose field has the platform id android.R.id.edit. The
		// account typed there becomes the user's nickname, as weiboLogin checks.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(android.R.id.edit)).setText(account);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(a::isFinishing);
		// Unlike logIn, parse2 gets the activity as its context here.
		return User.parse2(a);
	}

	@Test
	public void qqLogin() throws Exception {
		User u = signIn(R.id.iv_login_qq, "qqfriend");
		assertEquals(0, u.getError());
		assertEquals("qq", u.getPlatform());
	}

	@Test
	public void weiboLogin() throws Exception {
		User u = signIn(R.id.iv_login_weibo, "微博朋友");
		assertEquals(0, u.getError());
		assertEquals("weibo", u.getPlatform());
		assertEquals("微博朋友", u.getNickname());
	}
}
