/*
 * Exercises the 认证 tab and its screens against the backend. It sets each user's auth states
 * directly on Backend.User fields, then checks what the rows, toasts, dialogs and the backend
 * record show. The screens' platform inputs are supplied in the test: Contacts answers the contact
 * queries, and Places shadows Geocoder. Permissions and the GPS fix are set through Robolectric
 * shadows. Screens that poll the server are driven with waitFor. The tests named WaitEnds or Left
 * finish a screen mid-process, advance the clock, and check that the backend state stayed 0.
 */
package com.zaldavia.lequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zaldavia.baselibrary.util.SPHelper;
import com.zaldavia.lequ.ui.activity.BankAuthActivity;
import com.zaldavia.lequ.ui.activity.BasicAuthActivity;
import com.zaldavia.lequ.ui.activity.MainActivity;
import com.zaldavia.lequ.ui.activity.PhoneAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Backend;

public class AuthTest extends AppTest {
    /** The address book: contact n is "联系人n" with the phone number 1590000000n, except 3, who shares 1's. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A contact URI gives one row whose id and name come from its last segment: contacts/2
            // gives id 2 and name 联系人2.
            if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
                MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                contact.addRow(new Object[]{uri.getLastPathSegment(), "联系人" + uri.getLastPathSegment()});
                return contact;
            }
            // Any other URI is taken as the phone lookup. Every non-digit is stripped from the
            // selection to get the contact id, so the id must be written in the selection and not
            // passed in args, or id would be empty.
            String id = selection.replaceAll("\\D", "");
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The number has dashes, for example 159-0000-0002 for id 2, and id 3 returns 1's
            // number. The tests expect the screen to show it without dashes.
            phones.addRow(new Object[]{"159-0000-000" + ("3".equals(id) ? "1" : id)});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            // The picker flow needs only onCreate and query; these remaining overrides return null
            // or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The geocoder's answer for any place: the address of the test. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so a test sets it before the shadow runs. getFromLocation returns it whatever
         * the coordinates and count, and it keeps its value between tests.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    private Activity authTab(Backend.User u) {
        // Every user in this class is created with the password secret, which this login assumes.
        loginAs(u.phone, "secret");
        return click(R.id.nv_auth);
    }

    private void pickContact(int row, int contact) {
        click(row);
        // answerOutside hands back the Intent the app sent outside it and answers with RESULT_OK
        // and this contact URI, as a pick would.
        Intent pick = host.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact)));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }

    private void choose(int row, int item) {
        click(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a null view the list's item listener still runs for that position; item is passed
        // as both position and id.
        dialog.getListView().performItemClick(null, item, item);
        host.settle();
    }

    private void assertToastAfterSubmit(String expected) {
        click(R.id.btn_base_info_commite);
        assertEquals(expected, toast());
    }

    /** Rows show the server's states; a later step names the one before it; a refusal shows its remark; a pull reloads. */
    @Test
    public void authTabShowsStates() {
        Backend.User u = user("13600000001", "secret");
        u.basicAuth = 1;
        // State codes used below: 1 approved, 2 refused, 3 under review; remark is the refusal
        // text the dialog must show.
        u.identityAuth = 2;
        u.remark = "身份证照片不清晰";
        authTab(u);
        assertEquals("已认证", text(R.id.tv_basic_auth_state));
        assertEquals("被驳回", text(R.id.tv_identity_auth_state));
        assertEquals("未认证", text(R.id.tv_phone_auth_state));
        click(R.id.cl_phone_auth);
        // The rows enforce step order. The phone row names the identity step, which is refused,
        // and the bank row names the phone step, although phone was never tried.
        assertEquals("请先完成实名认证", toast());
        click(R.id.cl_bank_auth);
        assertEquals("请先完成手机认证", toast());

        assertTrue(view(R.id.img_identity_tishi).isShown());
        click(R.id.img_identity_tishi);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("身份证照片不清晰", ((TextView) refusal.findViewById(R.id.tv_content)).getText());
        refusal.findViewById(R.id.tv_confirm).performClick();

        u.identityAuth = 3;
        // The state is changed only on the backend, so 审核中 after the pull shows the tab re-reads
        // the server.
        pull(R.id.refresh_layout);
        assertEquals("审核中", text(R.id.tv_identity_auth_state));
    }

    /** Location, pickers and two contacts; every missing field is named; the submit closes the screen and the row passes. */
    @Test
    @Config(shadows = Places.class)
    public void basicInfo() throws Exception {
        // Permissions are granted up front so the screen neither asks nor stops. The location is
        // the GPS provider's last known fix, and Places turns it into the address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setThoroughfare("南京东路");
        Places.address = address;
        // Registers Contacts under the contacts authority, so the URIs the pick returns resolve to
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        Backend.User u = user("13600000002", "secret");
        authTab(u);
        click(R.id.cl_basic_auth);
        assertScreen(BasicAuthActivity.class);
        // Real time passes here, not simulated time, so work running on other threads can finish;
        // settle then runs what it posted. The loop is capped at about one second.
        for (int i = 0; i < 100 && text(R.id.txt_location).isEmpty(); i++) {
            Thread.sleep(10);
            host.settle();
        }
        // Admin area, locality, sub-locality and thoroughfare, joined by spaces in that order.
        assertEquals("上海市 上海市 黄浦区 南京东路", text(R.id.txt_location));

        // Each submit names the first missing field, so the toasts trace the check order: name,
        // marriage, education, address, contacts and relations.
        assertToastAfterSubmit("请填写真实姓名");
        type(R.id.edt_real_name, "张三");
        assertToastAfterSubmit("请填写婚姻状况");
        choose(R.id.rl_marry, 1);
        // Item 1 of the marriage list is 已婚.
        assertEquals("已婚", text(R.id.txt_marry));
        assertToastAfterSubmit("请选择学历");
        choose(R.id.rl_study, 3);
        assertToastAfterSubmit("请填写详细地址");
        type(R.id.ed_detail_address, "南京东路1号");
        assertToastAfterSubmit("请选择紧急联系人");
        pickContact(R.id.tongxun1, 1);
        assertEquals("15900000001", text(R.id.ed_lianxiway1));
        assertEquals("联系人1", text(R.id.ed_lianxiren1));
        pickContact(R.id.tongxun2, 3);
        // Contact 3 has a different id and name but 1's number, so this refusal shows that
        // contacts are compared by number.
        assertEquals("请勿选择相同联系人", toast());
        // The refused pick leaves the second slot empty, so submit still asks for contacts.
        assertToastAfterSubmit("请选择紧急联系人");
        pickContact(R.id.tongxun2, 2);
        assertToastAfterSubmit("请选择紧急联系人关系");
        choose(R.id.rl_relation1, 0);
        // With only the first relation chosen the same toast repeats: both relations are required.
        assertToastAfterSubmit("请选择紧急联系人关系");
        choose(R.id.rl_relation2, 4);

        click(R.id.btn_base_info_commite);
        assertEquals("提交成功", toast());
        assertScreen(MainActivity.class);
        assertEquals("已认证", text(R.id.tv_basic_auth_state));
        // The backend keeps the submitted form. The second contact's number arrives without
        // dashes, and item 4 of the relation list arrives as 朋友.
        assertEquals("15900000002", u.basicInfo.get("contactPhone2"));
        assertEquals("朋友", u.basicInfo.get("relation2"));
    }

    /** The identity stand-in's result reaches the server; the row shows what the server set. */
    @Test
    public void identity() {
        Backend.User u = user("13600000003", "secret");
        u.basicAuth = 1;
        authTab(u);
        click(R.id.cl_identity_auth);
        // identityAuth is already 1 right after the click settles, so the whole identity flow and
        // its upload finish inside click.
        assertEquals(1, u.identityAuth);
        assertEquals("已认证", text(R.id.tv_identity_auth_state));
    }

    /** The carrier's SMS code, processing polled until done; a wrong code brings the code row back empty. */
    @Test
    public void phone() {
        Backend.User u = user("13600000004", "secret");
        u.basicAuth = u.identityAuth = 1;
        authTab(u);
        click(R.id.cl_phone_auth);
        assertScreen(PhoneAuthActivity.class);
        click(R.id.btn_auth_phone);
        // The empty phone is named first; the password is checked only after a phone is typed.
        assertEquals("手机号码不能为空！", toast());
        type(R.id.ed_phone, "13600000004");
        click(R.id.btn_auth_phone);
        assertEquals("密码不能为空！", toast());
        type(R.id.ed_fuwupwd, "123456");
        click(R.id.btn_auth_phone);
        // Valid input brings up the code row and makes the backend log an SMS code for this phone.
        assertTrue(view(R.id.rl_code).isShown());
        String code = sms("13600000004");

        type(R.id.ed_authen_code, not(code));
        click(R.id.btn_auth_phone);
        assertTrue(view(R.id.rl_code).isShown());
        // A wrong code keeps the code row and clears its field for another try.
        assertEquals("", text(R.id.ed_authen_code));

        type(R.id.ed_authen_code, code);
        click(R.id.btn_auth_phone);
        // Processing is polled, so the clock runs until the completion toast appears.
        waitFor(() -> "认证完成".equals(toast()));
        assertScreen(MainActivity.class);
        assertEquals("已认证", text(R.id.tv_phone_auth_state));
    }

    private void phoneCodeTyped(String phone) {
        click(R.id.cl_phone_auth);
        type(R.id.ed_phone, phone);
        type(R.id.ed_fuwupwd, "123456");
        click(R.id.btn_auth_phone);
        type(R.id.ed_authen_code, sms(phone));
    }

    /** An expired carrier task ends the wait with its message; leaving while the carrier processes ends the polling. */
    @Test
    public void phoneWaitEnds() {
        Backend.User u = user("13600000009", "secret");
        u.basicAuth = u.identityAuth = 1;
        authTab(u);
        phoneCodeTyped("13600000009");
        // With the backend's tasks cleared, the submit refers to a task the server no longer has.
        // Its message must end the wait dialog.
        backend.tasks.clear();
        click(R.id.btn_auth_phone);
        assertEquals("任务不存在", toast());
        assertFalse(waiting());
        host.top().finish();
        // Closes the phone screen so the second run starts again from the tab.
        host.settle();

        phoneCodeTyped("13600000009");
        click(R.id.btn_auth_phone);
        host.top().finish();
        host.settle();
        host.advance(Duration.ofSeconds(8));
        // If polling had gone on after finish, a poll within these 8 seconds could have recorded
        // the result; phoneAuth still 0 shows none did.
        assertEquals(0, u.phoneAuth);
    }

    private Backend.User bankScreen(String phone) {
        Backend.User u = authenticated(phone, "secret");
        // The earlier steps stay passed from authenticated while the bank and taobaoAuth steps are
        // reset, so the bank row opens.
        u.bankAuth = 0;
        u.taobaoAuth = 0;
        authTab(u);
        click(R.id.cl_bank_auth);
        return u;
    }

    /** Prefilled from the record; each field named; SMS code to the card's phone; the binding polled until final. */
    @Test
    public void bankCard() {
        Backend.User u = bankScreen("13600000005");
        assertScreen(BankAuthActivity.class);
        // The form is prefilled from bankNum and realName, which authenticated set.
        assertEquals("6222020000001234", text(R.id.ed_card));
        assertEquals("张三", text(R.id.ed_name));

        // Each field is emptied in turn to get its own toast, in the order name, ID, card and
        // phone.
        type(R.id.ed_name, "");
        click(R.id.btn_bankcard_auth);
        assertEquals("请输入姓名", toast());
        type(R.id.ed_name, "李四");
        type(R.id.ed_ID, "");
        click(R.id.btn_bankcard_auth);
        assertEquals("请输入身份证号码", toast());
        type(R.id.ed_ID, "110101199202021235");
        type(R.id.ed_card, "");
        click(R.id.btn_bankcard_auth);
        assertEquals("请输入银行卡号", toast());
        type(R.id.ed_card, "6228480000005678");
        type(R.id.ed_phone, "");
        click(R.id.btn_bankcard_auth);
        assertEquals("请输入预留手机号码", toast());
        type(R.id.ed_phone, "13600000055");
        click(R.id.btn_bankcard_auth);
        assertTrue(view(R.id.rl_code).isShown());
        // The code is sent to the reserved phone typed in the form, not to the account phone.
        String code = sms("13600000055");

        type(R.id.ed_code, not(code));
        click(R.id.btn_bankcard_auth);
        assertEquals("验证码错误", toast());
        type(R.id.ed_code, code);
        click(R.id.btn_bankcard_auth);
        waitFor(() -> "认证成功".equals(toast()));
        assertScreen(MainActivity.class);
        assertEquals("已认证", text(R.id.tv_bank_auth_state));
        assertEquals("6228480000005678", u.bankNum);
        // The bank name is recorded although no bank was typed.
        assertEquals("中国农业银行", u.bankName);
    }

    /** Leaving while the binding is processed ends the polling and the countdown. */
    @Test
    public void bankCardLeft() {
        Backend.User u = bankScreen("13600000010");
        click(R.id.btn_bankcard_auth);
        type(R.id.ed_code, sms("13600000010"));
        // Kept before leaving, since view searches only the top screen and this one is about to
        // finish.
        TextView resend = view(R.id.text_authen_code);
        click(R.id.btn_bankcard_auth);
        host.top().finish();
        host.settle();
        host.advance(Duration.ofSeconds(61));
        assertEquals(0, u.bankAuth);
        // 61 seconds outlasts a 60-second countdown like the one in registration. A resend label
        // still disabled means the timer stopped with the screen instead of re-enabling it.
        assertFalse(resend.isEnabled());
    }

    /** The Octopus task id is uploaded and polled until final; the row reads taobaoAuth. */
    @Test
    public void alipay() {
        Backend.User u = authenticated("13600000006", "secret");
        u.taobaoAuth = 0;
        authTab(u);
        // The row needs no input: the click starts the authorization, and the clock runs until
        // success.
        click(R.id.cl_alipay_auth);
        waitFor(() -> "支付宝认证成功！".equals(toast()));
        assertEquals(1, u.taobaoAuth);
        assertEquals("已认证", text(R.id.tv_alipay_auth_state));
    }

    /** A refused upload ends the wait with its message; leaving while the authorization is processed ends the polling. */
    @Test
    public void alipayWaitEnds() {
        Backend.User u = authenticated("13600000011", "secret");
        u.taobaoAuth = 0;
        authTab(u);
        // With the backend's tokens cleared, the app's stored token is unknown to the server, so
        // the upload is refused with 请先登录.
        backend.tokens.clear();
        click(R.id.cl_alipay_auth);
        assertEquals("请先登录", toast());
        assertFalse(waiting());

        SPHelper.saveString("token", null);
        // Clearing the stored token and starting a new Host forces a fresh login, since the old
        // token is no longer accepted.
        host = new host.Host();
        authTab(u);
        click(R.id.cl_alipay_auth);
        host.top().finish();
        host.settle();
        host.advance(Duration.ofSeconds(8));
        assertEquals(0, u.taobaoAuth);
    }

    /** 我的 shows the state; the card row opens the bank screen, or says why not. */
    @Test
    public void mine() throws Exception {
        Backend.User u = authenticated("13600000007", "secret");
        loginAs(u.phone, "secret");
        click(R.id.nv_mine);
        assertEquals("已认证", text(R.id.tv_auth_state));
        assertEquals("13600000007", text(R.id.tv_username));
        click(R.id.tv_card);
        assertScreen(BankAuthActivity.class);
        host.top().finish();
        host.settle();

        // Any order, here with status 0, is enough to lock the card row.
        order(u, 1000, 7, 0);
        click(R.id.tv_card);
        assertEquals("已有订单暂不能修改银行卡", toast());

        Backend.User other = user("13600000008", "secret");
        SPHelper.saveString("token", null);
        // The same reset as in alipayWaitEnds, so the second user logs in on a cold start.
        host = new host.Host();
        loginAs(other.phone, "secret");
        click(R.id.nv_mine);
        assertEquals("未认证", text(R.id.tv_auth_state));
        click(R.id.tv_card);
        // A user with no steps passed gets this toast instead of the bank screen.
        assertEquals("请先认证", toast());
    }
}
