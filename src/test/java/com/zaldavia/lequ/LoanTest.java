/*
 * Robolectric tests for the loan flow, run against the in-process Backend fake. They cover
 * applying from Home, the Home views for each order state, the record list and detail, renewal,
 * card repayment, the member fee and the Alipay button. Each test seeds a user and usually an
 * order with authenticated and order, logs in, and drives the screens. Backend objects are edited
 * directly to decide what the server reports next, and a tab switch or a new screen makes the app
 * fetch again. Card payments are settled through pending(), which finds the payment id the gateway
 * logged and marks that payment paid or declined. waitFor lets background polling reach its result
 * screen.
 */
package com.zaldavia.lequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldavia.lequ.ui.activity.ApplySureActivity;
import com.zaldavia.lequ.ui.activity.LoanApplyActivity;
import com.zaldavia.lequ.ui.activity.LoanRecordActivity;
import com.zaldavia.lequ.ui.activity.LoanRecordDetailActivity;
import com.zaldavia.lequ.ui.activity.MainActivity;
import com.zaldavia.lequ.ui.activity.OnlyTextActivity;
import com.zaldavia.lequ.ui.activity.PaymentActivity;
import com.zaldavia.lequ.ui.activity.RenewalActivity;
import com.zaldavia.lequ.ui.activity.SuccessActivity;
import com.zaldavia.lequ.ui.fragment.HomeFragment;
import com.zaldavia.lequ.ui.view.OrderItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import backend.Backend;

public class LoanTest extends AppTest {
    /**
     * Returns the value text of an OrderItemView row, which sits in its tv_item_content child.
     */
    private String item(int id) {
        return ((TextView) this.<OrderItemView>view(id).findViewById(R.id.tv_item_content)).getText().toString();
    }

    /** Home's amount bar and term lead to the order preview, the fee breakdown and the order under review. */
    @Test
    public void applyForALoan() {
        authenticated("13700000001", "secret1");
        loginAs("13700000001", "secret1");
        SeekBar bar = view(R.id.seek_bar);
        // Home starts with the bar at 0 showing 500. Progress 1234 shows 1700, so the shown amount
        // is not just 500 plus the progress.
        assertEquals(2500, bar.getMax());
        assertEquals("500", text(R.id.tv_select_price));
        bar.setProgress(1234);
        assertEquals("1700", text(R.id.tv_select_price));
        click(R.id.rb_days_14);
        assertEquals("14天", text(R.id.tv_loan_time));

        click(R.id.tv_to_loan);
        assertScreen(LoanApplyActivity.class);
        assertEquals("1700元", item(R.id.item_loan_price));
        assertEquals("14", item(R.id.item_loan_time));
        assertEquals("中国工商银行(****1234)", item(R.id.item_bankcard));
        // For 1700 over 14 days, the preview shows 11.9 interest, a 187.0 fee total and 1711.90 to
        // repay, which is 1700 plus the 11.9.
        assertEquals("11.9元", item(R.id.item_pay_interest));
        assertEquals("187.0元", text(R.id.txt_zongfeitong));
        assertEquals("1711.90元", text(R.id.tv_total_rent_money));

        click(R.id.img_loan_detail_tishi);
        Dialog fees = ShadowDialog.getLatestDialog();
        RecyclerView rows = fees.findViewById(R.id.recycler_view);
        // The fee dialog lists exactly 4 rows.
        assertEquals(4, rows.getAdapter().getItemCount());
        fees.dismiss();

        click(R.id.btn_apply_loan);
        assertScreen(MainActivity.class);
        // After applying, Home shows the new order under review with its 1700 amount, hides the
        // loan button, and the stored order has status 0.
        assertEquals("审核中", text(R.id.tv_wait_repay_txt));
        assertEquals("1700", text(R.id.tv_wait_repay));
        assertFalse(view(R.id.tv_to_loan).isShown());
        assertEquals(0, backend.orders.values().iterator().next().status);
    }

    /** Each state the server reports shows its own views on Home. */
    @Test
    public void homeFollowsTheOrder() throws Exception {
        Backend.User u = authenticated("13700000002", "secret2");
        Backend.Order order = order(u, 1000, 7, 2);
        loginAs("13700000002", "secret2");
        // An order seeded with last argument 2 shows 待打款 and the 110-yuan member fee button.
        assertEquals("待打款", text(R.id.tv_wait_repay_txt));
        assertEquals("去支付会员费：(110元)", text(R.id.tv_apply));

        // Switching to 我的 and back to Home makes Home fetch the order again and pick up the
        // changed memberStatus.
        order.memberStatus = 1;
        click(R.id.nv_mine);
        click(R.id.nv_home);
        assertEquals("合同签署", text(R.id.tv_apply));
        click(R.id.tv_apply);
        assertScreen(ApplySureActivity.class);
        // The contract screen loads the backend's contract page for this order id into its
        // WebView.
        String url = shadowOf(this.<WebView>view(R.id.wv)).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "contract/page?orderId=" + order.id, url);
        // Fetches the same URL over HTTP to check that the page states this order's amount and
        // term.
        String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(page, page.contains("借款金额：1000元，期限：7天"));

        host.top().finish();
        host.settle();
        // With status 3, Home shows 待还款 and the amount due, which for 1000 over 7 days is 1003.50.
        order.status = 3;
        click(R.id.nv_mine);
        click(R.id.nv_home);
        assertEquals("待还款", text(R.id.tv_wait_repay_txt));
        assertEquals("1003.50", text(R.id.tv_wait_repay));
        assertTrue(view(R.id.ll_to_repay).isShown());
    }

    /** 借款记录 lists the orders; a finished one shows no overdue row; one two days late is overdue and opens its detail with the fee dialog, the agreement and its renewal. */
    @Test
    public void recordsDetailAndRenewal() throws Exception {
        Backend.User u = authenticated("13700000003", "secret3");
        // The first order is created with status 6. The later one is pushed two days and one hour
        // past its due time, so it counts as two days late.
        order(u, 500, 7, 6);
        Backend.Order due = order(u, 1000, 7, 3);
        due.limitPayTime = java.time.LocalDateTime.now().minusDays(2).minusHours(1);
        loginAs("13700000003", "secret3");
        click(R.id.nv_mine);
        click(R.id.tv_loan_record);
        assertScreen(LoanRecordActivity.class);
        assertEquals(2, this.<RecyclerView>view(R.id.recycler_view).getAdapter().getItemCount());
        // The later-created order is listed at row 0, so row 1 is the 已完结 order and its detail
        // shows no overdue row.
        assertEquals("已完结", ((TextView) row(R.id.recycler_view, 1).findViewById(R.id.order_state)).getText());
        click(row(R.id.recycler_view, 1));
        assertFalse(view(R.id.item_pay_overdue).isShown());
        host.top().finish();
        host.settle();
        View first = row(R.id.recycler_view, 0);
        assertEquals("已逾期", ((TextView) first.findViewById(R.id.order_state)).getText());

        click(first);
        assertScreen(LoanRecordDetailActivity.class);
        assertEquals("借款编号：" + due.orderNo, text(R.id.tv_order_num));
        // The total is the 1003.50 due plus the 20.00 overdue fee, which gives 1023.50.
        assertEquals("1023.50元", text(R.id.tv_total_rent_money));
        assertTrue(view(R.id.item_pay_overdue).isShown());
        assertEquals("20.00元", item(R.id.item_pay_overdue));
        assertTrue(view(R.id.ll_to_repay).isShown());
        click(R.id.img_loan_detail_tishi);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.txt_loanagreement1);
        assertScreen(OnlyTextActivity.class);
        assertTrue(text(R.id.txt_detail).contains("借款人应按约定的还款日足额还款"));
        host.top().finish();
        host.settle();

        click(R.id.btn_to_renewal);
        assertScreen(RenewalActivity.class);
        // The 7-day renewal costs 44.50, which is 20.00 overdue plus 24.50. The 14-day choice
        // raises it to 65.50.
        assertEquals("1023.50元", text(R.id.tv_repay_money));
        assertEquals("44.50元", text(R.id.tv_total_price));
        view(R.id.rb_days_14).performClick();
        // Confirm stays disabled from the term click until the new price has loaded, so a stale
        // price cannot be paid.
        assertFalse(view(R.id.btn_confirm).isEnabled());
        host.settle();
        assertEquals("65.50元", text(R.id.tv_total_price));
        click(R.id.btn_confirm);
        assertScreen(PaymentActivity.class);
        // The payment screen receives the renewal price and term as string extras.
        assertEquals("65.50", host.top().getIntent().getStringExtra("price"));
        assertEquals("14", host.top().getIntent().getStringExtra("limitDays"));
        java.time.LocalDateTime before = due.limitPayTime;
        payByCard("13700000003");
        pending().paid = true;
        waitFor(() -> host.top() instanceof SuccessActivity);
        // A paid renewal extends the due time by 14 days from the old due time, not from now, and
        // clears the overdue money.
        assertEquals(before.plusDays(14), due.limitPayTime);
        assertEquals(0, due.overdueMoney.signum());
    }

    /**
     * Opens the card payment prompt, types the code the backend sent to this phone, and confirms.
     * The gateway then starts waiting on the new payment.
     */
    private void payByCard(String phone) {
        click(R.id.tv_bankcard_pay);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.et_code)).setText(sms(phone));
        click(prompt.findViewById(R.id.tv_confirm));
    }

    /** The payment the gateway last waited for. */
    private Backend.Payment pending() {
        // Keeps the last id logged, so after several attempts the newest payment is returned.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[gateway] payment (\\S+)").matcher(log.toString());
        String id = null;
        while (m.find()) id = m.group(1);
        return backend.payments.get(id);
    }

    /** An unpaid repayment is given up after its retries; a retry on the same screen gets its own, a declined one ends, a left one is no longer queried; a paid one ends the order. */
    @Test
    public void repaymentByCard() throws Exception {
        Backend.User u = authenticated("13700000004", "secret4");
        Backend.Order order = order(u, 1000, 7, 3);
        loginAs("13700000004", "secret4");
        click(R.id.btn_to_repay);
        assertScreen(PaymentActivity.class);
        assertEquals("1003.50元", text(R.id.tv_repay_price));
        payByCard("13700000004");
        // The first payment is never marked paid. Polling stops after its retries with a 支付失败
        // screen, the order keeps status 3, and nothing is left waiting.
        waitFor(() -> host.top() instanceof SuccessActivity);
        assertEquals("支付失败", text(R.id.tv_success_title));
        assertEquals(3, order.status);
        assertFalse(waiting());

        host.top().finish();
        host.settle();
        payByCard("13700000004");
        assertScreen(PaymentActivity.class);
        // A declined payment ends polling at once with the bank toast instead of the failure
        // screen.
        pending().declined = true;
        waitFor(() -> "银行卡扣款失败".equals(toast()));
        assertFalse(waiting());

        payByCard("13700000004");
        // Clears started activities, then leaves the screen while this payment is pending. Thirty
        // simulated seconds must start nothing, so polling stops when the screen is gone.
        shadowOf(host.top()).clearNextStartedActivities();
        host.top().finish();
        host.settle();
        for (int second = 0; second < 30; second++) host.advance(Duration.ofSeconds(1));
        assertNull(shadowOf(host.top()).getNextStartedActivity());

        click(R.id.btn_to_repay);
        payByCard("13700000004");
        pending().paid = true;
        waitFor(() -> host.top() instanceof SuccessActivity);
        assertEquals("支付成功", text(R.id.tv_success_title));
        // A paid repayment moves the order to status 6. Back on Home, the loan button is offered
        // again.
        assertEquals(6, order.status);
        click(R.id.btn_back_index);
        assertScreen(MainActivity.class);
        assertTrue(view(R.id.tv_to_loan).isShown());
    }

    /** A paid member fee comes back to MainActivity as result 2, also when the system ended it meanwhile, and Home offers the contract. */
    @Test
    public void memberFee() throws Exception {
        Backend.User u = authenticated("13700000005", "secret5");
        Backend.Order order = order(u, 1000, 7, 2);
        Activity main = loginAs("13700000005", "secret5");
        click(R.id.tv_apply);
        assertScreen(PaymentActivity.class);
        // The member fee opens the payment screen with type 3.
        assertEquals(3, host.top().getIntent().getIntExtra("type", 0));
        // Ends MainActivity while the payment screen is on top. The result must still reach a
        // recreated MainActivity.
        host.endInBackground(main);
        payByCard("13700000005");
        pending().paid = true;
        waitFor(() -> host.top() instanceof MainActivity);
        assertEquals(1, order.memberStatus);
        // The recreated MainActivity must hold exactly one HomeFragment, not a restored one plus a
        // new one.
        assertEquals(1, ((MainActivity) host.top()).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        assertEquals("合同签署", text(R.id.tv_apply));

        click(R.id.tv_apply);
        assertScreen(ApplySureActivity.class);
    }

    /** The Alipay button closes the payment screen with result 2, as written. */
    @Test
    public void alipayButtonReturnsResult() throws Exception {
        Backend.User u = authenticated("13700000006", "secret6");
        order(u, 1000, 7, 2);
        loginAs("13700000006", "secret6");
        click(R.id.tv_apply);
        PaymentActivity payment = (PaymentActivity) host.top();
        click(R.id.tv_ali_pay);
        // Tapping Alipay finishes the payment screen at once with result code 2, and Home then
        // shows the contract step.
        assertEquals(2, shadowOf(payment).getResultCode());
        assertScreen(MainActivity.class);
        assertEquals("合同签署", text(R.id.tv_apply));
    }
}
