/*
 * Drives the account screens end to end through AppTest's helpers: login, registration, password
 * reset, logout and the main tabs. Each test seeds users on the backend, types into fields by view
 * id and clicks. It then checks the top activity, the latest toast or SPHelper's stored values.
 * Captcha text and SMS codes are read from the backend and its log rather than from the screen.
 * The resend countdown is checked by moving the Host clock one second.
 */
package com.zaldavia.lequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.baselibrary.util.SPHelper;
import com.zaldavia.lequ.ui.activity.ForgetPwdActivity;
import com.zaldavia.lequ.ui.activity.LoginActivity;
import com.zaldavia.lequ.ui.activity.MainActivity;
import com.zaldavia.lequ.ui.activity.OnlyTextActivity;
import com.zaldavia.lequ.ui.activity.RegisterActivity;

import org.junit.Test;

import java.time.Duration;

import host.Host;

public class AccountTest extends AppTest {
    @Test
    public void loginSavesTheAccountAndOpensHome() {
        // The account exists on the backend first; loginAs then goes through the splash and the
        // login form.
        user("13800000002", "secret2");
        loginAs("13800000002", "secret2");
        assertScreen(MainActivity.class);
        assertTrue(this.<TextView>view(R.id.nv_home).isSelected());
        assertEquals("13800000002", SPHelper.getString("phone", ""));
        // The expected name is 用户 followed by the phone's last four digits: 0002 for 13800000002.
        assertEquals("用户0002", SPHelper.getString("userName", ""));
        // Only non-emptiness is checked, since the token's value is whatever the backend issued.
        assertFalse(SPHelper.getString("token", "").isEmpty());
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnEmptyPhone() {
        user("13800000003", "secret3");
        loginAs("13800000003", "wrong!");
        // A wrong password leaves LoginActivity on top, with the refusal as the latest toast.
        assertScreen(LoginActivity.class);
        assertEquals("手机号或密码错误", toast());
        // Clearing the phone on the same screen checks the empty-input case with its own toast.
        type(R.id.edt_phone, "");
        click(R.id.btn_login);
        assertEquals("请输入手机号码", toast());
    }

    /** Captcha, SMS code with its countdown, then the new account logs in. */
    @Test
    public void registerThenLogin() {
        start();
        click(R.id.tv_register);
        assertScreen(RegisterActivity.class);
        Drawable first = this.<ImageView>view(R.id.iv_verification_code).getDrawable();
        assertNotNull(first);
        click(R.id.iv_verification_code);
        // assertNotSame compares object identity, so the click must have put a new Drawable into
        // the image, not only redrawn the old one.
        assertNotSame(first, this.<ImageView>view(R.id.iv_verification_code).getDrawable());

        type(R.id.ed_register_phone, "13900000001");
        // lastCaptchaText is the captcha generated most recently, which is the one the click above
        // loaded; an earlier captcha's text would not match.
        type(R.id.ed_verification_code, backend.lastCaptchaText());
        click(R.id.btn_getcode);
        assertEquals("验证码已发送，请注意查收", toast());
        assertFalse(view(R.id.btn_getcode).isEnabled());
        // The label reads N followed by 秒后重新获取; removing the suffix leaves N. It may already be 59
        // if a tick passed before the read.
        int left = Integer.parseInt(text(R.id.btn_getcode).replace("秒后重新获取", ""));
        assertTrue(left == 60 || left == 59);
        host.advance(Duration.ofSeconds(1));
        // One simulated second later the label must show N minus 1, for example 59 after 60, so
        // the countdown follows host.advance.
        assertEquals((left - 1) + "秒后重新获取", text(R.id.btn_getcode));

        // sms takes the code logged for this phone, which is the one the btn_getcode click
        // requested.
        type(R.id.ed_register_code, sms("13900000001"));
        type(R.id.ed_register_pwd, "abc123");
        type(R.id.ed_register_pwd_ok, "abc123");
        // The agreement box is ticked before submitting; the unticked case is checked in
        // registerChecksItsFormAndShowsTheAgreement.
        click(R.id.ch_xieyi);
        click(R.id.btn_register);
        assertEquals("注册成功", toast());
        assertScreen(LoginActivity.class);
        // LoginActivity must be the only activity left, so RegisterActivity has finished instead
        // of staying beneath it.
        assertEquals(1, host.activities().size());

        type(R.id.edt_phone, "13900000001");
        type(R.id.edt_psw, "abc123");
        click(R.id.btn_login);
        assertScreen(MainActivity.class);
    }

    @Test
    public void registerChecksItsFormAndShowsTheAgreement() {
        start();
        click(R.id.tv_register);
        click(R.id.iv_verification_code);
        type(R.id.ed_register_phone, "13900000002");
        // not gives a code of the same length with every digit changed, so only the value is
        // wrong.
        type(R.id.ed_verification_code, not(backend.lastCaptchaText()));
        click(R.id.btn_getcode);
        assertEquals("图形验证码错误", toast());

        // The arbitrary code 123456 only fills the field. The toasts asserted below come from the
        // unticked box and then from the passwords abc123 and abc124 not matching.
        type(R.id.ed_register_code, "123456");
        type(R.id.ed_register_pwd, "abc123");
        type(R.id.ed_register_pwd_ok, "abc124");
        click(R.id.btn_register);
        assertEquals("未同意协议", toast());
        click(R.id.ch_xieyi);
        click(R.id.btn_register);
        assertEquals("前后两次密码不一致！", toast());

        click(R.id.txt_agreement);
        assertScreen(OnlyTextActivity.class);
        // The agreement opens in OnlyTextActivity, and its window title is checked rather than a
        // view.
        assertEquals("注册协议", host.top().getTitle().toString());
        assertTrue(text(R.id.txt_detail).contains("服务条款"));
    }

    @Test
    public void forgottenPasswordIsReset() {
        user("13800000004", "oldpass");
        start();
        click(R.id.tv_login_forget);
        assertScreen(ForgetPwdActivity.class);
        assertNotNull(this.<ImageView>view(R.id.iv_verification_code).getDrawable());
        type(R.id.ed_forget_phone, "13800000004");
        type(R.id.ed_verification_code, backend.lastCaptchaText());
        // No toast is asserted here; the next step needs only the SMS line this click puts in the
        // log.
        click(R.id.btn_forget_code);
        type(R.id.ed_forget_code, sms("13800000004"));
        type(R.id.ed_forget_new_pwd, "newpass");
        type(R.id.ed_forget_ok_pwd, "newpass");
        click(R.id.btn_find_pwd);
        assertEquals("修改成功", toast());
        assertScreen(LoginActivity.class);

        type(R.id.edt_phone, "13800000004");
        type(R.id.edt_psw, "oldpass");
        click(R.id.btn_login);
        // The old password must now fail and the new one succeed, so the reset changed the backend
        // record, not just closed the screen.
        assertEquals("手机号或密码错误", toast());
        type(R.id.edt_psw, "newpass");
        click(R.id.btn_login);
        assertScreen(MainActivity.class);
    }

    @Test
    public void logoutForgetsTheToken() {
        user("13800000005", "secret5");
        loginAs("13800000005", "secret5");
        click(R.id.nv_mine);
        click(R.id.tv_setting);
        click(R.id.tv_log_out);
        assertScreen(LoginActivity.class);
        // Logout must leave LoginActivity alone in the task and an empty stored token.
        assertEquals(1, host.activities().size());
        assertEquals("", SPHelper.getString("token", ""));

        // A new Host starts the app cold; with the token cleared, the launch must end on
        // LoginActivity after the splash.
        host = new Host();
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void tabsShowTheirFragments() {
        user("13800000006", "secret6");
        loginAs("13800000006", "secret6");
        click(R.id.nv_auth);
        assertTrue(this.<TextView>view(R.id.nv_auth).isSelected());
        assertFalse(this.<TextView>view(R.id.nv_home).isSelected());
        // isShown is false inside a hidden fragment, so each check also proves that the other
        // tabs' content is out of view.
        assertTrue(view(R.id.tv_basic_auth_state).isShown());
        assertFalse(view(R.id.tv_to_loan).isShown());
        click(R.id.nv_mine);
        assertTrue(view(R.id.tv_setting).isShown());
        assertFalse(view(R.id.tv_basic_auth_state).isShown());
        click(R.id.nv_home);
        assertTrue(view(R.id.tv_to_loan).isShown());

        // not authenticated: 立即借款 sends MainActivity to its 认证 tab
        click(R.id.tv_to_loan);
        // With no auth states set, the loan button refuses with this toast and hands over to the
        // 认证 tab, without opening a new screen.
        assertEquals("请先完成认证", toast());
        assertScreen(MainActivity.class);
        assertTrue(this.<TextView>view(R.id.nv_auth).isSelected());
        assertTrue(view(R.id.tv_basic_auth_state).isShown());
    }
}
