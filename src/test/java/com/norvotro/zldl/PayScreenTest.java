/*
 * Robolectric tests of the payment screen that MainActivity opens. They cover the package list,
 * the order form reached by tapping a package, the quantity and coupon rules, the choice between
 * Alipay and WeChat, and back navigation. setUp starts a ServiceStandIn and signs in Alice. Each
 * test then opens the activity and waits for the toast that follows the list load before acting.
 * Screen state is read from views by id: list rows are the TextView children of pay_rv_list, and
 * coupons are the CheckBoxes of the dialog that tv_type_coupon opens. The SDK classes record their
 * last request in static fields, which setUp clears.
 */
package com.norvotro.zldl;

import static com.norvotro.zldl.Harness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvotro.vpn.common.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {

    private ServiceStandIn service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws IOException {
        service = Harness.startService();
        Harness.signIn(Harness.ALICE);
        // These fields are static. A value left by an earlier test would satisfy the waits in the
        // pay tests at once.
        PayTask.lastOrderInfo = null;
        IWXAPI.lastRequest = null;
    }

    @After
    public void tearDown() {
        service.stop();
        // Logger.listener is static too. A leftover listener would keep adding messages to a
        // finished test's list.
        Logger.listener = null;
    }

    @Test
    public void startShowsThePackageScreenWithEveryPackageButThe180DayOnes() {
        open();
        assertEquals("套餐", text(R.id.tv_generic_title));
        assertEquals(View.VISIBLE, view(R.id.rl_pay_list).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_pay_type).getVisibility());
        assertEquals(Arrays.asList("日卡", "周卡", "月卡", "季卡", "年卡"), packageNames());
        assertEquals("获取套餐列表完毕！", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading one shown during the request. The list load must have
        // closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyListSaysSoAndHidesTheLoading() throws IOException {
        // The service from setUp is replaced by one whose data has no packages. User 1001 keeps
        // Alice's session, so only the empty list differs.
        service.stop();
        Path data = Files.createTempFile("service", ".json");
        Files.write(data, ("{\"packages\": {}, \"users\": {\"1001\": {\"sessionId\": \"s-7f3a9c\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        service = new ServiceStandIn(data.toString());
        // initClient must run again because the client set in setUp points at the stopped service.
        OkHttpUtils.initClient(service.client());
        open();
        assertEquals("获取套餐列表完毕！无可用记录", ShadowToast.getTextOfLatestToast());
        assertTrue(packageNames().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listErrorsShowTheirToasts() {
        // A session id the service does not hold for user 1001 gives the expired-login toast.
        Harness.signIn("1001", "stale", "alice");
        open();
        assertEquals("获取套餐列表完毕！登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Harness.signIn(Harness.ALICE);
        // Each open() builds a new activity, so one test can walk every failure in turn:
        // goods_list failing, init failing, and a 200 answer whose body is just {}.
        OkHttpUtils.initClient(failing("goods_list"));
        open();
        assertEquals("获取套餐列表失败！请重新尝试", ShadowToast.getTextOfLatestToast());
        OkHttpUtils.initClient(failing("init"));
        open();
        assertEquals("获取套餐请求失败！请重试", ShadowToast.getTextOfLatestToast());
        OkHttpUtils.initClient(Harness.answering("{}"));
        open();
        assertEquals("获取套餐请求失败！返回数据类型异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        Harness.signIn("1001", "stale", "alice");
        open();
        // The first load fails on the stale session, so any rows found later can only come from
        // the reload.
        assertTrue(packageNames().isEmpty());
        Harness.signIn(Harness.ALICE);
        View list = view(R.id.pay_rv_list);
        // The drag goes from y 10 to y 400, which is 390 pixels down. That is more than
        // LRecyclerView's pull distance of 100, so the release starts a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        // Two toasts are expected: the failed first load and the reload.
        waitForToasts(2);
        assertEquals(5, packageNames().size());
    }

    @Test
    public void pickingAPackageOpensTheOrderForm() {
        open();
        // 月卡 costs 30.0 per unit. The form opens at quantity 1 with Alipay ticked.
        pick("月卡");
        assertEquals("alice", text(R.id.tv_type_account));
        assertEquals("按月购买", text(R.id.tv_type_name));
        assertEquals("1", text(R.id.tv_type_num));
        assertEquals("30.0", text(R.id.tv_type_money));
        assertEquals(View.VISIBLE, view(R.id.iv_type_alipay).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_type_wx).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_generic_back).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_pay_type).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_pay_list).getVisibility());
    }

    @Test
    public void theQuantityChangesTheTotal() {
        open();
        pick("月卡");
        click(view(R.id.tv_type_num_add));
        assertEquals("2", text(R.id.tv_type_num));
        assertEquals("60.0", text(R.id.tv_type_money));
        ((EditText) view(R.id.tv_type_num)).setText("3");
        // Typing into the field updates the total with no click: 3 × 30.0 = 90.0.
        assertEquals("90.0", text(R.id.tv_type_money));
        // The dialog that a tap on the quantity opens sets the quantity too: 4 × 30.0 = 120.0.
        enterInQuantityDialog("4", R.id.dialog_btn_submit);
        assertEquals("4", text(R.id.tv_type_num));
        assertEquals("120.0", text(R.id.tv_type_money));
    }

    @Test
    public void theQuantityNeverGoesBelowOne() {
        open();
        pick("月卡");
        // Minus at quantity 1 stays at 1.
        click(view(R.id.tv_type_num_remove));
        assertEquals("1", text(R.id.tv_type_num));
        EditText num = view(R.id.tv_type_num);
        num.setText("");
        // An empty field goes back to 1 at once.
        assertEquals("1", text(R.id.tv_type_num));
        num.setText("0");
        // The change from 0 back to 1 comes through posted work, so the test waits for it instead
        // of asserting right away.
        Harness.waitFor(() -> text(R.id.tv_type_num).equals("1"));
        assertEquals("30.0", text(R.id.tv_type_money));
        // Submitting 0 in the dialog and cancelling it with 5 both leave the quantity at 1.
        enterInQuantityDialog("0", R.id.dialog_btn_submit);
        enterInQuantityDialog("5", R.id.dialog_btn_canle);
        assertEquals("1", text(R.id.tv_type_num));
    }

    @Test
    public void aCouponComesOffTheTotalAndStaysMarked() {
        open();
        pick("月卡");
        List<CheckBox> coupons = openCoupons();
        // Alice has two coupons, 5.0 and 25.0, in that order.
        assertEquals("优惠劵 ￥5.0", coupons.get(0).getText().toString());
        assertEquals("优惠劵 ￥25.0", coupons.get(1).getText().toString());
        assertFalse(coupons.get(0).isChecked());
        click(coupons.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 30.0 less the 5.0 coupon gives 25.0.
        assertEquals("25.0", text(R.id.tv_type_money));
        // Reopening the dialog still shows the chosen coupon checked.
        assertTrue(openCoupons().get(0).isChecked());
    }

    @Test
    public void aUserWithoutCouponsIsTold() {
        Harness.signIn(Harness.BOB);
        open();
        pick("月卡");
        click(view(R.id.tv_type_coupon));
        // Two toasts are expected: the list load and then the coupon load.
        waitForToasts(2);
        assertEquals("获取优惠劵列表完毕！无可用优惠劵", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponLargerThanTheTotalIsRefusedThenDroppedOnPay() {
        open();
        pick("周卡");
        click(openCoupons().get(0));
        click(openCoupons().get(1));
        // 周卡 costs 10.0. The 5.0 coupon gives 5.0. The 25.0 coupon is over the total, so it is
        // refused and 5.0 stands.
        assertEquals("5.0", text(R.id.tv_type_money));
        ((EditText) view(R.id.tv_type_num)).setText("3");
        // At quantity 3 the total is 30.0, so the 25.0 coupon now fits: 30.0 − 25.0 = 5.0.
        click(openCoupons().get(1));
        assertEquals("5.0", text(R.id.tv_type_money));
        click(view(R.id.tv_type_num_remove));
        click(view(R.id.tv_type_num_remove));
        // Back at quantity 1 the 25.0 coupon is over the 10.0 total. Pay refuses it, unchecks it
        // and shows the full 10.0 again.
        click(view(R.id.tv_pay_submit));
        assertEquals("支付失败！已超最大优惠额度，请重新选择优惠劵", ShadowToast.getTextOfLatestToast());
        assertEquals("10.0", text(R.id.tv_type_money));
        assertFalse(openCoupons().get(1).isChecked());
    }

    @Test
    public void thePaymentMethodIsTicked() {
        open();
        pick("月卡");
        click(view(R.id.rl_type_wx));
        assertEquals(View.VISIBLE, view(R.id.iv_type_wx).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_type_alipay).getVisibility());
        click(view(R.id.rl_type_alipay));
        assertEquals(View.GONE, view(R.id.iv_type_wx).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_type_alipay).getVisibility());
    }

    @Test
    public void payingWithoutAMethodAsksForOne() {
        open();
        pick("月卡");
        // With the Alipay tick hidden no method is ticked, because WeChat's tick starts hidden.
        view(R.id.iv_type_alipay).setVisibility(View.GONE);
        click(view(R.id.tv_pay_submit));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingByAlipayHandsTheOrderToTheSdk() {
        open();
        pick("月卡");
        click(view(R.id.tv_type_num_add));
        click(openCoupons().get(0));
        click(view(R.id.tv_pay_submit));
        // The order string exists only after the order request returns, so the test waits for it.
        Harness.waitFor(() -> PayTask.lastOrderInfo != null);
        // Quantity 2 with the 5.0 coupon gives 2 × 30.0 − 5.0 = 55.00. The trade number is ZL
        // followed by digits.
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.matches(
                "out_trade_no=ZL\\d+&goods_id=3&subject=月卡&quantity=2&total_amount=55.00"));
    }

    @Test
    public void aServerErrorCodeOnPayIsShown() {
        open();
        pick("月卡");
        // Changing the session after the form is open makes only the pay request fail.
        Harness.signIn("1001", "stale", "alice");
        click(view(R.id.tv_pay_submit));
        waitForToasts(2);
        assertEquals("支付宝支付失败！登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The failed request never reaches the SDK.
        assertNull(PayTask.lastOrderInfo);
    }

    @Test
    public void payingByWechatHandsTheOrderToTheSdkAndItsAnswerBack() {
        List<String> log = new ArrayList<>();
        // The WeChat result shows only in the app's log, so a listener collects the messages.
        Logger.listener = (tag, message) -> log.add(message);
        open();
        pick("年卡");
        click(view(R.id.rl_type_wx));
        click(view(R.id.tv_pay_submit));
        // -2 is the answer IWXAPI.sendReq always gives its handler here.
        Harness.waitFor(() -> log.contains("微信支付结果：-2"));
        PayReq request = IWXAPI.lastRequest;
        assertEquals("wx0standin", request.appId);
        assertEquals("1900000109", request.partnerId);
        // prepayId starts with ZL, like the Alipay trade number.
        assertTrue(request.prepayId.startsWith("ZL"));
        assertTrue(request.timeStamp.matches("\\d+"));
        assertTrue(request.sign.matches("[0-9A-F]{32}"));
    }

    @Test
    public void backLeavesTheOrderFormThenTheScreen() {
        open();
        pick("月卡");
        click(view(R.id.rl_generic_back));
        // Each way back from the form returns to the list and reloads it, adding one toast. The
        // header back, the form's own back and the system back give 2, 3 and 4 toasts.
        waitForToasts(2);
        assertEquals(View.VISIBLE, view(R.id.rl_pay_list).getVisibility());
        assertEquals(5, packageNames().size());
        pick("月卡");
        click(view(R.id.tv_type_back));
        waitForToasts(3);
        pick("月卡");
        activity.onBackPressed();
        waitForToasts(4);
        assertEquals(View.VISIBLE, view(R.id.rl_pay_list).getVisibility());
        assertFalse(activity.isFinishing());
        // From the list, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageAnalyticsFollowResumeAndPause() {
        open();
        // pause() ends the page that setup() started when it resumed the activity. The log must
        // hold exactly those two entries.
        controller.pause();
        List<String> pages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            pages.add(item.msg);
        }
        assertEquals(Arrays.asList("page start PayFragment", "page end PayFragment"), pages);
    }

    private void open() {
        // Counting first means the wait for one more toast ignores toasts from an earlier open()
        // in the same test.
        int toasts = ShadowToast.shownToastCount();
        // setup() runs create, start and resume, which starts the list load.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForToasts(toasts + 1);
    }

    private void waitForToasts(int count) {
        Harness.waitFor(() -> ShadowToast.shownToastCount() >= count);
    }

    /**
     * Keeps the service's client but fails any request whose path ends with the given text. It
     * throws before the request is sent, so the app sees a network error.
     */
    private OkHttpClient failing(String path) {
        return service.client().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(path)) {
                throw new IOException("offline");
            }
            // Any other request goes through unchanged.
            return chain.proceed(chain.request());
        }).build();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<TextView> rows(ViewGroup list) {
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only TextView children count, which skips LRecyclerView's refresh arrow, an
            // ImageView.
            if (list.getChildAt(i) instanceof TextView) {
                rows.add((TextView) list.getChildAt(i));
            }
        }
        return rows;
    }

    private List<String> packageNames() {
        List<String> names = new ArrayList<>();
        for (TextView row : rows(view(R.id.pay_rv_list))) {
            // The package name is the row text before the first space.
            names.add(row.getText().toString().split(" ")[0]);
        }
        return names;
    }

    private void pick(String goodsName) {
        for (TextView row : rows(view(R.id.pay_rv_list))) {
            // Matching the name plus a space stops a longer name that starts with it from
            // matching.
            if (row.getText().toString().startsWith(goodsName + " ")) {
                click(row);
                return;
            }
        }
        // The test fails if no row has that name.
        throw new AssertionError("no package " + goodsName);
    }

    private List<CheckBox> openCoupons() {
        // The current dialog is remembered so the wait can tell when a new one has appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        click(view(R.id.tv_type_coupon));
        // The click first shows a loading ProgressDialog. The wait passes only when the coupon
        // dialog itself is the latest.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        List<CheckBox> coupons = new ArrayList<>();
        for (TextView row : rows(ShadowDialog.getLatestDialog().findViewById(R.id.pay_type_coupons_lr))) {
            if (row instanceof CheckBox) {
                coupons.add((CheckBox) row);
            }
        }
        return coupons;
    }

    private void enterInQuantityDialog(String number, int button) {
        click(view(R.id.tv_type_num));
        // The tap is expected to have opened an AlertDialog, now the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et_num)).setText(number);
        click(dialog.findViewById(button));
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }
}
