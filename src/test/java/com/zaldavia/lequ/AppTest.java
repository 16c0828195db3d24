/*
 * Base of the app's Robolectric tests. Each test gets a new Backend, whose printed output is
 * collected in memory, and a Host that launches, settles and advances the app. Helpers act like a
 * user on the top activity (type, click, pull), or seed the backend directly (user, authenticated,
 * order). Asserts read the top screen, the latest toast, dialogs and the SMS lines in the log.
 * click and pull end with host.settle, so the next step sees the screen the action led to.
 */
package com.zaldavia.lequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.zaldavia.lequ.ui.view.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import host.Host;

/** Runs the app from its launcher against the backend stand-in, through its own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Everything the backend prints goes here; sms scans it for codes.
     */
    protected final ByteArrayOutputStream log = new ByteArrayOutputStream();
    protected Backend backend;
    /**
     * Tests that start the app cold assign a new Host here, so helpers read this field on each
     * call.
     */
    protected Host host = new Host();

    @Before
    public void startBackend() throws Exception {
        // UTF-8 on both sides: sms decodes log with the same charset, so the Chinese SMS text
        // matches its pattern.
        backend = Host.startBackend(new PrintStream(log, true, StandardCharsets.UTF_8));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The app from its icon to the screen after the splash. */
    protected Activity start() {
        host.launch();
        // Two simulated seconds carry the app past the splash. The return value is whatever
        // activity is on top then.
        return host.advance(Duration.ofSeconds(2));
    }

    /** The app from its icon, logged in through the login screen. */
    protected Activity loginAs(String phone, String password) {
        start();
        type(R.id.edt_phone, phone);
        type(R.id.edt_psw, password);
        // The activity on top after the login click settles: MainActivity on success, still
        // LoginActivity on refusal.
        return click(R.id.btn_login);
    }

    protected Backend.User user(String phone, String password) {
        return backend.newUser(phone, password);
    }

    /** A user who has passed all five steps and bound a card, as the back office records it. */
    protected Backend.User authenticated(String phone, String password) {
        Backend.User u = user(phone, password);
        // The tests read 1 as 已认证 on every row; 2 shows 被驳回, 3 shows 审核中, and 0 shows 未认证.
        u.basicAuth = u.identityAuth = u.phoneAuth = u.bankAuth = u.taobaoAuth = 1;
        u.realName = "张三";
        u.idNumber = "110101199001011234";
        u.bankNum = "6222020000001234";
        u.bankName = "中国工商银行";
        // The card's reserved phone is the account phone unless a test types another one on the
        // bank screen.
        u.bankPhone = phone;
        return u;
    }

    /** An order the user applied for through the backend, then put in the given status by the back office. */
    protected Backend.Order order(Backend.User u, int money, int days, int status) throws Exception {
        // Logs in on the backend directly, without the UI, and uses the token for the two form
        // posts.
        String token = backend.login(u);
        JsonObject apply = post(token, "order/apply", "borrowMoney=" + money + "&limitDays=" + days);
        int id = apply.getAsJsonObject("data").get("id").getAsInt();
        post(token, "order/confirm", "orderId=" + id + "&platform=test");
        Backend.Order order = backend.orders.get(id);
        // The status is set on the backend's own Order after confirm, so the app sees it on its
        // next request.
        order.status = status;
        return order;
    }

    private JsonObject post(String token, String path, String form) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(backend.baseUrl() + path)).header("token", token)
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build();
        // The reply is parsed as a plain JsonObject, so callers pick fields by name, as with
        // data.id above.
        return new Gson().fromJson(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body(), JsonObject.class);
    }

    /** A row of a list, laid out as on a screen. */
    protected View row(int recyclerId, int position) {
        RecyclerView list = view(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // RecyclerView makes view holders only when laid out, so measuring and laying it out at
        // 1080 by 1920 first lets this lookup find rows in that area. A position outside it has no
        // holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // Searches only the current top activity, so an id from a screen underneath fails the
        // assert below, which names the top screen.
        T view = (T) host.top().findViewById(id);
        assertTrue("no view " + id + " on " + host.top(), view != null);
        return view;
    }

    protected String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    protected void type(int id, String text) {
        // Sets the text directly, without key events; text watchers on the view still fire.
        this.<TextView>view(id).setText(text);
    }

    protected Activity click(int id) {
        return click(view(id));
    }

    protected Activity click(View view) {
        // performClick returns false when no OnClickListener ran, so a view without one fails here
        // instead of doing nothing unnoticed.
        assertTrue("not clickable: " + view, view.performClick());
        return host.settle();
    }

    protected void assertScreen(Class<? extends Activity> screen) {
        assertEquals(screen, host.top().getClass());
    }

    /** Lets the app's clock run, a second at a time, until the condition holds, as the app's polls take their time. */
    protected void waitFor(BooleanSupplier done) {
        // The condition is tested before each step, so one already true costs no time. After 60
        // simulated seconds the assert below fails and names the top screen.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) host.advance(Duration.ofSeconds(1));
        assertTrue("still waiting on " + host.top(), done.getAsBoolean());
    }

    /** A finger pulling the view down. */
    protected void pull(int id) {
        View view = view(id);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y value: down at 5, moves to 30 and then 900, up at 900.
        // All are at x 100 with the same time t, one downward drag of 895 pixels.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}})
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        host.settle();
    }

    /** A code of the same length that is not this one. */
    protected static String not(String code) {
        // 0 becomes 1 and every other digit becomes 0. The x placeholder keeps the new 1s from
        // being turned into 0, so 4039 gives 0100.
        return code.replace('0', 'x').replaceAll("[1-9]", "0").replace('x', '1');
    }

    /** Whether one of the app's wait dialogs still covers the screen. */
    protected static boolean waiting() {
        // Dismissed dialogs stay in ShadowDialog's list, so isShowing filters them out; only
        // WaitDialog instances count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitDialog && d.isShowing());
    }

    protected String toast() {
        // The latest toast of the whole test, so an earlier toast is returned again if the step
        // under test showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last code the SMS log shows for the phone. */
    protected String sms(String phone) {
        // Scans every SMS line for this phone in the log; the loop keeps the last match, so after
        // a resend the newest code wins.
        Matcher m = Pattern.compile("\\[SMS to " + phone + "] 您的验证码是 (\\d+)").matcher(log.toString(StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) code = m.group(1);
        assertTrue("no SMS to " + phone, code != null);
        return code;
    }
}
