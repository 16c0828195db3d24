/*
 * Builds every navigation Intent in one place, so each screen and its callers agree on extra keys.
 * Plain screens go through start, and text pages go through startText with "title" and "content".
 * The payment screen goes through payment, to which the overloads add "limitDays" or "type".
 * MainActivity and LoginActivity are started with REUSE, so an instance already in the task is
 * brought back instead of stacked. On MainActivity the boolean extras "logout" and "gotoAuth"
 * choose what it does on arrival.
 */
package com.zaldavia.lequ.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavia.lequ.network.response.MyCurrentLoanResponse;
import com.zaldavia.lequ.ui.activity.AboutUsActivity;
import com.zaldavia.lequ.ui.activity.AgreementActivity;
import com.zaldavia.lequ.ui.activity.ApplySureActivity;
import com.zaldavia.lequ.ui.activity.BankAuthActivity;
import com.zaldavia.lequ.ui.activity.BasicAuthActivity;
import com.zaldavia.lequ.ui.activity.FeedbackActivity;
import com.zaldavia.lequ.ui.activity.ForgetPwdActivity;
import com.zaldavia.lequ.ui.activity.HelpCenterActivity;
import com.zaldavia.lequ.ui.activity.HelpDetailActivity;
import com.zaldavia.lequ.ui.activity.LoanApplyActivity;
import com.zaldavia.lequ.ui.activity.LoanRecordActivity;
import com.zaldavia.lequ.ui.activity.LoanRecordDetailActivity;
import com.zaldavia.lequ.ui.activity.LoginActivity;
import com.zaldavia.lequ.ui.activity.MainActivity;
import com.zaldavia.lequ.ui.activity.MessageActivity;
import com.zaldavia.lequ.ui.activity.OnlyTextActivity;
import com.zaldavia.lequ.ui.activity.PaymentActivity;
import com.zaldavia.lequ.ui.activity.PhoneAuthActivity;
import com.zaldavia.lequ.ui.activity.RegisterActivity;
import com.zaldavia.lequ.ui.activity.RenewalActivity;
import com.zaldavia.lequ.ui.activity.SettingActivity;
import com.zaldavia.lequ.ui.activity.SuccessActivity;

/**
 * Opens the app's screens with the extras each one reads.
 */
public class UIHelper {
    /** Brings an open screen to the top and hands it the intent instead of opening another. */
    private static final int REUSE = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    /**
     * No extras and no flags: each call stacks a new instance of the screen above the caller.
     */
    private static void start(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    /**
     * Shared by the three text screens, which all receive the same two keys, so any of them can
     * show any title and body pair.
     */
    private static void startText(Context context, Class<?> activity, String title, String content) {
        context.startActivity(new Intent(context, activity).putExtra("title", title).putExtra("content", content));
    }

    public static void gotoAboutUsActivity(Context context) {
        start(context, AboutUsActivity.class);
    }

    public static void gotoBankAuthActivity(Context context) {
        start(context, BankAuthActivity.class);
    }

    public static void gotoBasicAuthActivity(Context context) {
        start(context, BasicAuthActivity.class);
    }

    public static void gotoFeedbackActivity(Context context) {
        start(context, FeedbackActivity.class);
    }

    public static void gotoForgetPwdActivity(Context context) {
        start(context, ForgetPwdActivity.class);
    }

    public static void gotoHelpCenterActivity(Context context) {
        start(context, HelpCenterActivity.class);
    }

    public static void gotoLoanRecordActivity(Context context) {
        start(context, LoanRecordActivity.class);
    }

    public static void gotoMessageActivity(Context context) {
        start(context, MessageActivity.class);
    }

    public static void gotoPhoneAuthActivity(Context context) {
        start(context, PhoneAuthActivity.class);
    }

    public static void gotoRegisterActivity(Context context) {
        start(context, RegisterActivity.class);
    }

    public static void gotoSettingActivity(Context context) {
        start(context, SettingActivity.class);
    }

    public static void gotoLoginActivity(Context context) {
        // With REUSE, an existing LoginActivity is kept and every activity above it is finished;
        // if none is in the task, a new one is created on top.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(REUSE));
    }

    /** MainActivity clears the token, opens the login screen and closes. */
    public static void gotoLoginActivityWithLogOut(Context context) {
        // When MainActivity is already running, SINGLE_TOP delivers this intent through
        // onNewIntent instead of recreating it, so the "logout" extra arrives there rather than in
        // onCreate.
        context.startActivity(new Intent(context, MainActivity.class).addFlags(REUSE).putExtra("logout", true));
    }

    public static void gotoMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class).addFlags(REUSE));
    }

    /** MainActivity switches to its 认证 tab. */
    public static void gotoMainActivityWithAuth(Context context) {
        // Delivered the same way as "logout": a running MainActivity receives "gotoAuth" through
        // onNewIntent.
        context.startActivity(new Intent(context, MainActivity.class).addFlags(REUSE).putExtra("gotoAuth", true));
    }

    public static void gotoAgreementActivity(Context context, String title, String content) {
        startText(context, AgreementActivity.class, title, content);
    }

    public static void gotoHelpDetailActivity(Context context, String title, String content) {
        startText(context, HelpDetailActivity.class, title, content);
    }

    public static void gotoOnlyTextActivity(Context context, String title, String content) {
        startText(context, OnlyTextActivity.class, title, content);
    }

    public static void gotoLoanApplyActivity(Context context, String borrowMoney, String limitDays) {
        // Money and days travel as Strings, so the receiver must use getStringExtra; getIntExtra
        // would find no int under these keys and return its default.
        context.startActivity(new Intent(context, LoanApplyActivity.class)
                .putExtra("borrowMoney", borrowMoney).putExtra("limitDays", limitDays));
    }

    public static void gotoRenewalActivity(Context context, String orderId) {
        // orderId is a String here, as in the payment intents, but an int in gotoContractActivity;
        // each receiver needs the getter matching its caller.
        context.startActivity(new Intent(context, RenewalActivity.class).putExtra("orderId", orderId));
    }

    public static void gotoSuccessActivity(Context context, String title, String text, String subText) {
        // Three separate String extras, so a null for any one of them is passed through as a null
        // extra.
        context.startActivity(new Intent(context, SuccessActivity.class)
                .putExtra("title", title).putExtra("text", text).putExtra("subText", subText));
    }

    /** The contract of an order, signed in ApplySureActivity, which asks the server for its page. */
    public static void gotoContractActivity(Context context, String url, int orderId) {
        // Only orderId is put, as an int, under the same key the renewal and payment screens
        // receive as a String.
        context.startActivity(new Intent(context, ApplySureActivity.class).putExtra("orderId", orderId));
    }

    public static void gotoLoanRecordDetailActivity(Context context, MyCurrentLoanResponse.RecordsBean record) {
        // The whole record goes under "data", so RecordsBean must be a type putExtra accepts,
        // Serializable or Parcelable, for this call to compile.
        context.startActivity(new Intent(context, LoanRecordDetailActivity.class).putExtra("data", record));
    }

    /** Repayment (type 1). */
    public static void gotoPaymentActivity(Context context, String orderId, String price) {
        // No "type" extra is put here, so PaymentActivity sees only the default of whatever lookup
        // it makes for it.
        context.startActivity(payment(context, orderId, price));
    }

    /** Renewal (type 2) for the given days. */
    public static void gotoPaymentActivity(Context context, String orderId, String price, String limitDays) {
        // Adds "limitDays" to the base intent, still with no "type", so this case differs from
        // repayment only by that extra.
        context.startActivity(payment(context, orderId, price).putExtra("limitDays", limitDays));
    }

    /** Another type (3: the member fee); the result comes back to the activity as request 1. */
    public static void gotoPaymentActivity(Activity activity, String orderId, String price, int type) {
        // Only this overload puts "type" and uses startActivityForResult, so it needs an Activity
        // rather than a Context. The caller's onActivityResult then sees requestCode 1.
        activity.startActivityForResult(payment(activity, orderId, price).putExtra("type", type), 1);
    }

    /**
     * Common base of the three payment overloads: orderId and price as Strings. The overloads add
     * their extras to the returned Intent before starting it.
     */
    private static Intent payment(Context context, String orderId, String price) {
        return new Intent(context, PaymentActivity.class).putExtra("orderId", orderId).putExtra("price", price);
    }
}
