package com.zaldavia.lequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import host.Host;

/** Runs the app from its launcher against the backend stand-in, through its own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final ByteArrayOutputStream log = new ByteArrayOutputStream();
    protected Backend backend;
    protected Host host = new Host();

    @Before
    public void startBackend() throws Exception {
        backend = Host.startBackend(new PrintStream(log, true, StandardCharsets.UTF_8));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The app from its icon to the screen after the splash. */
    protected Activity start() {
        host.launch();
        return host.advance(Duration.ofSeconds(2));
    }

    /** The app from its icon, logged in through the login screen. */
    protected Activity loginAs(String phone, String password) {
        start();
        type(R.id.edt_phone, phone);
        type(R.id.edt_psw, password);
        return click(R.id.btn_login);
    }

    protected Backend.User user(String phone, String password) {
        return backend.newUser(phone, password);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        T view = (T) host.top().findViewById(id);
        assertTrue("no view " + id + " on " + host.top(), view != null);
        return view;
    }

    protected String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    protected void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    protected Activity click(int id) {
        return click(view(id));
    }

    protected Activity click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        return host.settle();
    }

    protected void assertScreen(Class<? extends Activity> screen) {
        assertEquals(screen, host.top().getClass());
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last code the SMS log shows for the phone. */
    protected String sms(String phone) {
        Matcher m = Pattern.compile("\\[SMS to " + phone + "] 您的验证码是 (\\d+)").matcher(log.toString(StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) code = m.group(1);
        assertTrue("no SMS to " + phone, code != null);
        return code;
    }
}
