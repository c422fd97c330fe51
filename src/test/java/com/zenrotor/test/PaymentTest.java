/*
 * Runs the game's pay call through the SDK's checks and the pay screen (a MasterActivity), then
 * through each channel: web pay, native union pay, platform balance, coupons and the web page's JS
 * bridge. Most tests log in as "zhang", open the screen with payScreen, tap a pay type and read
 * the game's next payment answer through result, which advances delayed work and clears the event
 * list. The stub's orders, balances, coupons and markPaid decide what the later order query
 * reports. Each pay first sleeps 320 ms to stay clear of the 300 ms repeat guard.
 */
package com.zenrotor.test;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bytedance.applog.GameReportHelper;
import com.zenrotor.gamesdk.R;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.jsbridge.JsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment: InnerSdkManager.startPayment through the pay screen, the pay channels and the order query. */
public class PaymentTest extends SdkTestBase {

    @Test
    public void checksBeforeAnyRequest() throws Exception {
        // No login yet, so the pay call only toasts and answers paymentError -1.
        startGame();
        pay("cp1", 6f);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(result("payment").startsWith("paymentError -1 参数错误"));
        login();
        pay(null, 6f);
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());
        pay("cp1", 0f);
        assertEquals("商品价格不能为空！", ShadowToast.getTextOfLatestToast());
        pay("cp1", 6f);
        // Sent at once after the pay above, without the sleep, so the repeat guard refuses it.
        game.pay("cp2", 6f, "60 gems", role(0, 10));
        idle();
        assertEquals("操作太频繁，请稍后再试！", ShadowToast.getTextOfLatestToast());
        sent("pay/page", 1);
        // Only the first good call reached the server.
        assertEquals(1, server.getRequests("pay/preorder").size());
    }

    @Test
    public void goodParametersOpenThePayScreen() throws Exception {
        login();
        View root = payScreen(6f);
        Map<String, String> order = server.getRequests("pay/preorder").get(0);
        // The preorder carries the product, the price as "6.0", and the role's id and name.
        assertEquals("60 gems 6.0 r1 勇者", order.get("product_name") + " " + order.get("product_price") + " "
                + order.get("role_id") + " " + order.get("role_name"));
        // Balance 0 and no coupon; all five pay types are listed.
        for (String text : new String[]{"60 gems", "6.0元", "0个 (不可使用优惠券)", "支付宝", "微信支付", "银联支付", "平台币", "游戏币"}) {
            assertNotNull(text, find(root, text));
        }
        ViewGroup types = (ViewGroup) find(root, android.support.v7.widget.RecyclerView.class);
        // The first pay-type row is marked as chosen, the second is not.
        assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.huo_ll_choice).getVisibility());
        assertEquals(View.INVISIBLE, types.getChildAt(1).findViewById(R.id.huo_ll_choice).getVisibility());
    }

    @Test
    public void webPayQueriesTheOrderWhenTheGameComesBack() throws Exception {
        login();
        // A 500 on submit fails the payment; the amount is appended to the answer.
        server.failNext.put("pay/submit", 500);
        tap(find(payScreen(6f), "支付宝"));
        assertEquals("paymentError 500 服务器错误 6.0", result("payment"));

        tap(find(payScreen(6f), "支付宝"));
        // Web pay starts FloatMenuWebActivity with the otpay action and loads the order's pay URL.
        ActivityController<FloatMenuWebActivity> web = next("com.xdw.hs.otpay");
        assertEquals(server.getBaseUrl() + "web/pay?order_id=" + orderId(), shadowOf(webView(web.get())).getLastLoadedUrl());
        // Pausing and resuming stands in for the game coming back; the order is still unpaid, so
        // the answer is 支付失败.
        web.pause().resume();
        assertEquals("paymentError -1 支付失败 6.0", result("payment"));

        tap(find(payScreen(6f), "支付宝"));
        web = next("com.xdw.hs.otpay");
        // Marked as paid before the resume, so the query reports success.
        server.markPaid(orderId());
        web.pause().resume();
        assertEquals("paymentSuccess 支付成功 6.0", result("payment"));

        // No WeChat is installed, so a toast appears and the payment is reported as cancelled
        // (-2).
        tap(find(payScreen(6f), "微信支付"));
        next("com.xdw.hs.wxpay");
        assertEquals("您未安装微信，请先安装微信后使用微信支付", ShadowToast.getTextOfLatestToast());
        assertEquals("paymentError -2 用户取消支付 6.0", result("payment"));
    }

    @Test
    public void nativePayQueriesTheOrderAndReportsToAnalytics() throws Exception {
        login();
        GameReportHelper.events.clear();
        InnerSdkManager.getInstance().initAppLog(game, "1001", "test");
        tap(find(payScreen(6f), "银联支付"));
        // The unpaid order gives 支付未完成, and no purchase is reported to analytics.
        assertEquals("paymentError -1 支付未完成 6.0", result("payment"));
        assertTrue(GameReportHelper.events.isEmpty());

        tap(find(payScreen(6f), "银联支付"));
        // The second submit is sent before the order is marked paid.
        sent("pay/submit", 2);
        server.markPaid(orderId());
        assertEquals("paymentSuccess 支付成功 6.0", result("payment"));
        // Only the paid order adds a purchase event, with its product, channel and amount.
        assertEquals("[purchase gift 60 gems p1 1 unionpay ¥ true 6]", GameReportHelper.events.toString());
    }

    @Test
    public void balancePaySettlesOnTheServer() throws Exception {
        login();
        // A balance of 10 shows as "10.00个".
        server.creditBalance("zhang", 10, 0);
        View root = payScreen(6f);
        assertNotNull(find(root, "10.00个 (不可使用优惠券)"));
        tap(find(root, "平台币"));
        assertEquals("paymentSuccess 支付成功 6.0", result("payment"));
        // Balance pay settles on the server, and the order's status becomes "2".
        assertEquals("2", server.getOrder(orderId()).status);

        // Price 20 is more than the 4 left after paying 6 of 10.
        tap(find(payScreen(20f), "平台币"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With memRate 0.5, the 6.0 price is also refused with 余额不足.
        server.memRate = 0.5;
        tap(find(payScreen(6f), "平台币"));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        // Only the first balance pay sent pay/submit; the refused ones sent none.
        assertEquals(1, server.getRequests("pay/submit").size());
    }

    @Test
    public void couponsLowerThePrice() throws Exception {
        login();
        // Coupon one takes 1.333 off with a minimum of 5; coupon two takes 10 off with a minimum
        // of 100.
        server.addCoupon("zhang", "立减1.333元", 1.333f, 5);
        server.addCoupon("zhang", "满100减10元", 10, 100);
        View root = payScreen(6f);
        ShadowListView list = coupons(root);
        // 满100减10元 does not apply to 6.0, so the list stays open and the price stays unchanged.
        list.performItemClick(list.findIndexOfItemContainingText("满100减10元"));
        idle();
        assertEquals(View.VISIBLE, find(root, ListView.class).getVisibility());
        tap(find(root, "返回"));
        assertEquals(View.GONE, find(root, ListView.class).getVisibility());
        assertEquals(View.VISIBLE, find(root, "6.0元").getVisibility());

        list = coupons(root);
        // 6 - 1.333 = 4.667, shown as 4.67元, while the server keeps realAmount 4.667.
        list.performItemClick(list.findIndexOfItemContainingText("立减1.333元"));
        idle();
        assertNotNull(find(root, "4.67元"));
        tap(find(root, "支付宝"));
        assertEquals(4.67f, next("com.xdw.hs.otpay").get().getIntent().getFloatExtra("money", 0), 0.001f);
        // The submit carries the chosen coupon's id, "1".
        assertEquals("1", server.getRequests("pay/submit").get(0).get("cp_id"));
        assertEquals(4.667f, server.getOrder(orderId()).realAmount, 0.001f);
    }

    @Test
    public void payPageWithACouponShowsIt() throws Exception {
        login();
        // The pay page returns this coupon; 6 - 1.5 = 4.5.
        server.pageCoupon = server.addCoupon("zhang", "立减1.5元", 1.5f, 5);
        View root = payScreen(6f);
        assertNotNull(find(root, "立减1.5元"));
        assertNotNull(find(root, "4.5元"));
        // Coupon 99 does not exist, so the pay fails with 代金券不可用.
        server.pageCoupon = 99;
        pay("cp9", 6f);
        assertEquals("paymentError -1 代金券不可用 6.0", result("payment"));
    }

    @Test
    public void jsPayFromTheWebPage() throws Exception {
        login();
        tap(find(payScreen(6f), "支付宝"));
        // The bridge the web pay page registers under the name "huo".
        JsBridge js = (JsBridge) shadowOf(webView(next("com.xdw.hs.otpay").get())).getJavascriptInterface("huo");
        String order = "{\"real_amount\":6.0,\"order_id\":\"" + orderId() + "\"}";
        // huoPay before the order is paid reports 支付未完成.
        js.huoPay(order);
        assertEquals("paymentError -1 支付未完成 6.0", result("payment"));
        server.markPaid(orderId());
        js.huoGood(order);
        assertEquals("paymentSuccess 支付成功 6.0", result("payment"));
        // Each of these three calls reports success once more.
        js.payNotify(orderId());
        js.payResult(order);
        js.callGood(orderId());
        waitUntil("three more reports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.events.toString().equals("[paymentSuccess 支付成功 6.0, paymentSuccess 支付成功 6.0, "
                        + "paymentSuccess 支付成功 6.0]");
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in as "zhang" through the login box (a fresh device shows its register pages). */
    private void login() throws Exception {
        startGame();
        registerThroughLoginScreen("zhang", "pw123456");
    }

    /** The game's pay call, past the 300 ms guard of the previous one. */
    private void pay(String cpOrderId, float price) throws Exception {
        Thread.sleep(320);
        // Cleared so result only sees this call's answers.
        game.events.clear();
        game.pay(cpOrderId, price, "60 gems", role(0, 10));
        idle();
    }

    private View payScreen(float price) throws Exception {
        // A fresh cp order id from nanoTime for each screen.
        pay("cp" + System.nanoTime(), price);
        waitUntil("pay screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        View root = launchNext(MasterActivity.class).getWindow().getDecorView();
        // Measured and laid out so the RecyclerView rows and visibility checks work.
        layout(root);
        return root;
    }

    /** The web pay screen the pay screen started, with this action. */
    private ActivityController<FloatMenuWebActivity> next(String action) throws Exception {
        waitUntil(action, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // The next started intent must carry the expected action; the web screen is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return Robolectric.buildActivity(FloatMenuWebActivity.class, intent).setup();
    }

    /** Taps the voucher label and waits for the coupon list the server sent. */
    private ShadowListView coupons(View root) throws Exception {
        final ListView list = (ListView) find(root, ListView.class);
        // Kept so the wait can tell when the server's coupon list replaces the adapter.
        final ListAdapter before = list.getAdapter();
        tap(find(root, "1张可用"));
        waitUntil("coupon list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != before;
            }
        });
        // Laid out again so the list's item text can be found.
        layout(root);
        return shadowOf(list);
    }

    /** The game's next answer, letting the SDK's delayed work run. */
    private String result(final String prefix) throws Exception {
        waitUntil(prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Advancing inside each poll lets delayed posts from the SDK run between checks.
                advance(100);
                return !game.events.isEmpty() && game.events.get(game.events.size() - 1).startsWith(prefix);
            }
        });
        String last = game.events.get(game.events.size() - 1);
        game.events.clear();
        return last;
    }

    private String orderId() {
        // The most recent order on the stub.
        List<com.zenrotor.stub.server.StubServer.Order> orders = server.getOrders();
        return orders.get(orders.size() - 1).orderId;
    }

    private static void layout(View root) {
        // A fixed 1080x1920 exact size for measure and layout.
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Clicks the view, or the nearest parent that takes clicks (a pay type row). */
    private static void tap(View view) {
        // Climbs to the first ancestor with a click listener, such as the row that holds a
        // pay-type label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
