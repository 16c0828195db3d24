/*
 * Robolectric tests that drive the app's content screens, dialogs and payment helpers against the
 * in-process Backend fake, asserting on toasts, visible text and the backend's stored records.
 * Each test first creates its own user and logs in through the inherited AppTest helpers, except
 * the two that start on the login screen. The test then clicks through the UI and calls
 * host.settle() so that queued work finishes before it asserts. Where a presenter or dialog has no
 * entry point worth clicking through, the test builds it by hand and attaches it to the activity
 * that is already on top. Payment tests flip flags on backend records to decide the gateway's
 * answer.
 */
package com.zaldavia.lequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.RequestOptions;
import com.zaldavia.baselibrary.util.GlideOptions;
import com.zaldavia.baselibrary.util.GlideRequest;
import com.zaldavia.baselibrary.util.GlideRequests;
import com.zaldavia.lequ.module.MessageBean;
import com.zaldavia.lequ.ui.activity.AboutUsActivity;
import com.zaldavia.lequ.ui.activity.AgreementActivity;
import com.zaldavia.lequ.ui.activity.ForgetPwdActivity;
import com.zaldavia.lequ.ui.activity.HelpCenterActivity;
import com.zaldavia.lequ.ui.activity.HelpDetailActivity;
import com.zaldavia.lequ.ui.activity.MessageActivity;
import com.zaldavia.lequ.ui.activity.PaymentActivity;
import com.zaldavia.lequ.ui.activity.SettingActivity;
import com.zaldavia.lequ.ui.activity.SuccessActivity;
import com.zaldavia.lequ.ui.activity.presenter.PaymentPresenter;
import com.zaldavia.lequ.ui.activity.presenter.RegisterPresenter;
import com.zaldavia.lequ.ui.activity.RegisterActivity;
import com.zaldavia.lequ.ui.adapter.MessageAdapter;
import com.zaldavia.lequ.ui.dialog.MessageDialog;
import com.zaldavia.lequ.ui.dialog.PhoneCodeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import backend.Backend;

/**
 * Every test uses its own phone number, so users and orders created in one test cannot satisfy
 * another test's assertions.
 */
public class ContentTest extends AppTest {
    /**
     * Reads the adapter count of the screen's recycler_view. This is the number of loaded rows,
     * not the number on screen.
     */
    private int rows() {
        return this.<RecyclerView>view(R.id.recycler_view).getAdapter().getItemCount();
    }

    /** A list of templates from 我的, its detail with the HTML rendered, and a pull that reloads it. */
    private void templates(int entry, Class<? extends Activity> screen, int count, String title, String body) {
        click(R.id.nv_mine);
        click(entry);
        assertScreen(screen);
        // The same count before and after the pull shows that a refresh replaces the rows instead
        // of appending a second copy.
        assertEquals(count, rows());
        pull(R.id.refresh_layout);
        assertEquals(count, rows());
        View first = row(R.id.recycler_view, 0);
        assertEquals(title, ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
        click(first);
        assertScreen(HelpDetailActivity.class);
        assertEquals(title, host.top().getTitle().toString());
        // The first argument is the failure message, so a failed match prints the whole detail
        // text.
        assertTrue(text(R.id.txt_detail), text(R.id.txt_detail).contains(body));
        // A detail with no '<' shows that the HTML template was rendered to text and not displayed
        // raw.
        assertFalse(text(R.id.txt_detail).contains("<"));
    }

    @Test
    public void helpCenter() {
        user("13500000001", "secret");
        loginAs("13500000001", "secret");
        // The help list is expected to hold exactly 2 templates, and the first one carries this
        // title and body.
        templates(R.id.tv_help_center, HelpCenterActivity.class, 2, "如何申请借款？", "完成五项认证后");
    }

    @Test
    public void aboutUs() {
        user("13500000002", "secret");
        loginAs("13500000002", "secret");
        templates(R.id.tv_about_us, AboutUsActivity.class, 1, "关于乐趣", "小额借款服务");
    }

    @Test
    public void messageCenter() {
        user("13500000003", "secret");
        loginAs("13500000003", "secret");
        templates(R.id.tv_message, MessageActivity.class, 2, "系统升级通知", "暂停服务");
    }

    /** 设置: feedback is sent and stored, empty content is refused; 修改密码 opens the reset screen. */
    @Test
    public void settings() {
        user("13500000004", "secret");
        loginAs("13500000004", "secret");
        click(R.id.nv_mine);
        click(R.id.tv_setting);
        click(R.id.tv_change_pwd);
        assertScreen(ForgetPwdActivity.class);
        // Finishing the reset screen and settling brings the settings screen back, so the feedback
        // entry can be clicked next.
        host.top().finish();
        host.settle();

        click(R.id.tv_feed_back);
        // Submitting with nothing typed must be refused with a toast and must store no feedback.
        click(R.id.btn_feedback_commit);
        assertEquals("请填写反馈内容", toast());
        type(R.id.ed_content, "还款日能否提醒？");
        type(R.id.ed_feedback_phone, "13500000004");
        click(R.id.btn_feedback_commit);
        assertEquals("提交成功", toast());
        assertScreen(SettingActivity.class);
        // The backend keeps feedback as maps, and index 0 is this test's only submission, stored
        // under the keys "text" and "userPhone".
        assertEquals("还款日能否提醒？", backend.feedback.get(0).get("text"));
        assertEquals("13500000004", backend.feedback.get(0).get("userPhone"));
    }

    @Test
    public void registerAgreement() {
        start();
        Activity register = click(R.id.tv_register);
        // The presenter is built and attached by hand so getRegisterAgreement can be called
        // directly. Its result must still open AgreementActivity on top of the register screen.
        RegisterPresenter presenter = new RegisterPresenter();
        presenter.attach((RegisterActivity) register, register);
        presenter.getRegisterAgreement();
        host.settle();
        assertScreen(AgreementActivity.class);
        assertEquals("注册协议", host.top().getTitle().toString());
        assertTrue(text(R.id.txt_register_agreement).contains("欢迎注册"));
    }

    /** The code is asked for at once; an unpaid payment is refused with its message; a paid one reaches the listener. */
    @Test
    public void phoneCodeDialog() throws Exception {
        Backend.User u = authenticated("13500000005", "secret");
        Backend.Order order = order(u, 1000, 7, 3);
        FragmentActivity main = (FragmentActivity) loginAs(u.phone, "secret");
        String[] answer = new String[2];
        PhoneCodeDialog dialog = new PhoneCodeDialog();
        // The arguments are a tag, a type, the order id and the amount, followed by a listener.
        // The listener copies the two ids it receives into answer.
        dialog.show((com.zaldavia.baselibrary.base.BaseActivity<?>) main, main.getSupportFragmentManager(), "code", "1", "" + order.id, "1003.50",
                (requestno, yborderid) -> {
                    answer[0] = requestno;
                    answer[1] = yborderid;
                });
        host.settle();
        View view = dialog.getView();
        TextView getCode = view.findViewById(R.id.btn_getcode);
        // Showing the dialog requests a code at once. The countdown may already have ticked by the
        // time settle returns, so either 60 or 59 is accepted.
        assertTrue(getCode.getText().toString().matches("(60|59)秒后重新获取"));
        assertFalse(getCode.isEnabled());
        click(view.findViewById(R.id.tv_confirm));
        assertEquals("请填写验证码", toast());

        ((EditText) view.findViewById(R.id.ed_register_code)).setText(sms(u.phone));
        click(view.findViewById(R.id.tv_confirm));
        // While the backend payment is unpaid, confirming only shows this message and never calls
        // the listener.
        assertEquals("支付未完成，请稍后再试", toast());
        assertEquals(null, answer[0]);
        // Finds the payment the dialog created by its "YB" key prefix. Only that key is then
        // marked paid.
        String requestno = backend.payments.keySet().stream().filter(k -> k.startsWith("YB")).findFirst().get();
        backend.payments.get(requestno).paid = true;
        click(view.findViewById(R.id.tv_confirm));
        // After payment, a second confirm hands the same request number and a gateway id starting
        // with "YBO" to the listener, and the order reaches status 6.
        assertEquals(requestno, answer[0]);
        assertTrue(answer[1].startsWith("YBO"));
        assertEquals(6, order.status);

        PhoneCodeDialog closed = new PhoneCodeDialog();
        closed.show((com.zaldavia.baselibrary.base.BaseActivity<?>) main, main.getSupportFragmentManager(), "code", "1", "" + order.id, "1003.50", (r, y) -> {
        });
        host.settle();
        TextView button = closed.getView().findViewById(R.id.btn_getcode);
        // The second dialog is cancelled while its countdown runs.
        closed.getDialog().cancel();
        // Advancing 61 seconds would run a 60-second countdown to its end. The button staying
        // disabled shows the timer does not keep updating a cancelled dialog's view.
        host.advance(Duration.ofSeconds(61));
        assertFalse(button.isEnabled());
    }

    /** A refused send gives the button back; a code can't be submitted before a send succeeded. */
    @Test
    public void phoneCodeDialogWithoutASend() {
        FragmentActivity login = (FragmentActivity) start();
        PhoneCodeDialog dialog = new PhoneCodeDialog();
        dialog.show((com.zaldavia.baselibrary.base.BaseActivity<?>) login, login.getSupportFragmentManager(), "code", "1", "1", "100.00", (r, y) -> {
        });
        host.settle();
        // On the login screen no user is signed in, so the automatic code request is refused with
        // this toast.
        assertEquals("请先登录", toast());
        TextView getCode = dialog.getView().findViewById(R.id.btn_getcode);
        // After the refused send, the button is enabled again and shows its initial label.
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.ed_register_code)).setText("123456");
        click(dialog.getView().findViewById(R.id.tv_confirm));
        // Even a six-digit code is refused because no send has succeeded yet.
        assertEquals("请先获取验证码", toast());
    }

    /** The Alipay order string goes to PayTask: unpaid gives 支付失败, paid the 支付成功 screen. */
    @Test
    public void alipay() throws Exception {
        Backend.User u = authenticated("13500000006", "secret");
        Backend.Order order = order(u, 1000, 7, 3);
        loginAs(u.phone, "secret");
        PaymentActivity payment = (PaymentActivity) click(R.id.btn_to_repay);
        PaymentPresenter presenter = new PaymentPresenter();
        presenter.attach(payment, payment);
        presenter.getAlipayDataWithRepay("" + order.id);
        // The Alipay call finishes off the main thread. The loop settles every 10 ms, for at most
        // 100 rounds, until the failure toast appears.
        for (int i = 0; i < 100 && !"支付失败".equals(toast()); i++) {
            Thread.sleep(10);
            host.settle();
        }
        assertEquals("支付失败", toast());

        // Switches PayTask to answer "paid" for the renewal call. The finally block switches it
        // back so later tests see unpaid answers again.
        PayTask.answerPaid(true);
        try {
            // The renewal passes the order id, the price "24.50" and the term "7"; a paid answer
            // must open SuccessActivity.
            presenter.getAlipayDataWithRenewal("" + order.id, "24.50", "7");
            for (int i = 0; i < 100 && !(host.top() instanceof SuccessActivity); i++) {
                Thread.sleep(10);
                host.settle();
            }
        } finally {
            PayTask.answerPaid(false);
        }
        assertScreen(SuccessActivity.class);
        assertEquals("支付成功", text(R.id.tv_success_title));
    }

    @Test
    public void messageDialogCloses() {
        user("13500000007", "secret");
        FragmentActivity main = (FragmentActivity) loginAs("13500000007", "secret");
        // Builds a list by hand with one empty MessageBean, so the adapter's click handler can be
        // tested outside the message screen.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(new MessageAdapter(main, Collections.singletonList(new MessageBean())));
        ((FrameLayout) main.findViewById(R.id.fl_content)).addView(list);
        // Measuring and laying out at 1080x1920 creates the view holder for position 0. Without
        // it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // Looks up the dialog by the tag that the adapter's click handler uses to show it.
        MessageDialog dialog = (MessageDialog) main.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog.isAdded());
        // The close icon must remove the fragment, and isAdded then turns false.
        click(dialog.getView().findViewById(R.id.iv_close));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void glideRequests() throws Exception {
        // This lifecycle starts each listener as soon as it is added and never removes one, so
        // requests run without an activity.
        Lifecycle lifecycle = new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
                listener.onStart();
            }

            @Override
            public void removeListener(LifecycleListener listener) {
            }
        };
        // Builds the generated request manager directly on the Glide singleton, with an empty set
        // of descendant request managers.
        GlideRequests requests = new GlideRequests(Glide.get(RuntimeEnvironment.getApplication()), lifecycle, Collections::emptySet, RuntimeEnvironment.getApplication());
        assertTrue(requests.load("http://localhost/a.png") instanceof GlideRequest);
        assertTrue(requests.asBitmap() instanceof GlideRequest);
        assertTrue(requests.asGif() instanceof GlideRequest);
        // setDefaultRequestOptions must return the same manager so calls can be chained.
        assertTrue(requests.setDefaultRequestOptions(new RequestOptions().circleCrop()) == requests);
        // Reads RequestManager's private requestOptions field by reflection. A rename of that
        // field breaks this test, not the app.
        Field options = RequestManager.class.getDeclaredField("requestOptions");
        options.setAccessible(true);
        // The stored options must be a GlideOptions, and the circleCrop applied above must leave
        // transformations on them.
        assertTrue(options.get(requests) instanceof GlideOptions);
        assertNotNull(((RequestOptions) options.get(requests)).getTransformations());
    }
}
