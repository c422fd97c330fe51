/*
 * Robolectric tests that drive the SDK's float ball (ToolBar) and its FloatMenuWebActivity web
 * page by calling the page's JsBridge, found under the name "huo", directly in Java. Results are
 * checked against the StubServer's records, the game's event log, the activity's window and the
 * shadows of the app. Most tests first log in through the login screen with login(), which stores
 * the resulting MasterActivity in master. agreementPage() reuses that activity, so it must come
 * after login() in a test that needs both. Bridge calls that post work to the main thread are
 * followed by advance(0) before their effects are asserted.
 */
package com.zenrotor.test;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenrotor.gamesdk.SdkStatus;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.sdkweb.view.TitleView;
import com.zenrotor.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import app.jsbridge.JsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float ball, the user center page and its JS bridge "huo", file upload. */
public class UserCenterTest extends SdkTestBase {

    /**
     * JUnit makes a new instance for each test, so this starts null in every test; login() or
     * agreementPage() sets it, and agreementPage only starts the game while it is still null.
     */
    private MasterActivity master;

    @Test
    public void floatBallShowsDotsCollapsesOpensPageAndGoesOnLogout() throws Exception {
        StubServer.Account a = login("ball01");
        ToolBar bar = toolBar();
        answered("coupon/unused");
        // No unread messages or coupons exist yet, so neither badge child of the ball is visible.
        assertEquals(0, dots(bar));
        server.setUnread(a.username, 2);
        server.addCoupon(a.username, "满10减2", 2, 10);
        // The ball is shown again after the server data changed, and the bar is looked up again;
        // the callable reads that new reference, which must be final to be used inside the
        // anonymous class.
        InnerSdkManager.getInstance().showToolBar();
        final ToolBar shown = toolBar();
        waitUntil("red dots", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // dots() counts visible badge views, not messages, so 2 means both badges are on
                // (two unread messages plus one coupon still give 2).
                return dots(shown) == 2;
            }
        });
        InnerSdkManager.getInstance().onResume();
        // After onResume the ball is shifted left with a negative translationX, which is the
        // collapsed state the test name refers to.
        assertTrue(shown.getTranslationX() < 0);
        shown.performClick();
        FloatMenuWebActivity page = launchNext(FloatMenuWebActivity.class);
        assertEquals(server.getBaseUrl() + "web/float", shadowOf(webView(page)).getLastLoadedUrl());
        // A logout from the page must reach the game as logoutSuccess, finish the page and remove
        // the ball.
        bridge(page).logout();
        waitForGameEvent("logoutSuccess");
        assertTrue(page.isFinishing());
        assertNull(toolBar());
    }

    @Test
    public void pageAccountCallsChangeTokenFloatAndAccount() throws Exception {
        login("acct01");
        StubServer.Account other = server.addAccount("acct02", "pw5678");
        FloatMenuWebActivity page = openUserCenter();
        JsBridge huo = bridge(page);
        String token = huo.getToken();
        assertEquals("acct01", server.getSessionAccount(token).username);
        // With an unknown token the server rejects the role submit with its login prompt;
        // restoring the real token makes the same submit succeed.
        huo.setToken("no-such-token");
        game.submitRole(role(0, 10));
        assertEquals("submitFail 请先登录", waitForGameEvent("submit"));
        huo.setToken(token);
        // Clearing the log keeps the earlier submitFail line from answering the next wait for a
        // "submit" event.
        game.events.clear();
        game.submitRole(role(0, 10));
        assertEquals("submitSuccess", waitForGameEvent("submit"));
        // resetToken's effect is only visible after advance(0) has run the posted work; the token
        // then reads as "".
        huo.resetToken();
        advance(0);
        assertEquals("", huo.getToken());
        // switchFloat(0) removes the ball and switchFloat(1) brings it back; both need advance(0)
        // before the check.
        huo.switchFloat(0);
        advance(0);
        assertNull(toolBar());
        huo.switchFloat(1);
        advance(0);
        assertNotNull(toolBar());
        // Switching to the second account reports loginSuccess with that account's mem_id, yet
        // getToken still returns the token passed in.
        huo.selectAccountLogin(other.memId, token);
        game.events.clear();
        waitForGameEvent("loginSuccess mem_id=" + other.memId);
        assertEquals(token, huo.getToken());
        finished(page);
        page = openUserCenter();
        // changeAccount behaves like logout: logoutSuccess, the page finishes and SdkStatus is no
        // longer logged in.
        bridge(page).changeAccount();
        waitForGameEvent("logoutSuccess");
        assertTrue(page.isFinishing());
        assertFalse(SdkStatus.loggedIn);
    }

    @Test
    public void pageDataCallsAnswer() throws Exception {
        login("data01");
        // A role is submitted first so that getRoleInfo has a role to report.
        game.submitRole(role(0, 10));
        waitForGameEvent("submitSuccess");
        JsBridge huo = bridge(openUserCenter());
        huo.saveContent("{\"key\":\"k\",\"value\":\"v1\"}");
        assertEquals("v1", huo.getContent("{\"key\":\"k\"}"));
        huo.cleanContent();
        assertEquals("", huo.getContent("{\"key\":\"k\"}"));
        assertEquals("1001|1|demo_client_key|demo_app_key", huo.getAppId() + "|" + huo.getClientId() + "|"
                + huo.getClientKey() + "|" + huo.getRsaKey());
        assertTrue(huo.getRoleInfo().contains("\"role_name\":\"勇者\""));
        Map<String, String> sent = server.getRequests("user/reg").get(0);
        String id = huo.getDeviceId();
        // app_version "1.0.7" is appended to both sides, so one assertion checks the device id and
        // the version that registration sent.
        assertEquals(sent.get("device_id") + sent.get("app_version"), id + "1.0.7");
        // A fresh AppStorage is built through its private constructor and put into the holder's
        // static field, which acts like an app restart; the device id must survive it, so it
        // cannot live only in memory.
        java.lang.reflect.Constructor<?> restarted = Class.forName("app.storage.AppStorage").getDeclaredConstructor();
        restarted.setAccessible(true);
        setStatic(Class.forName("app.storage.AppStorage$InstanceHolder"), "instance", restarted.newInstance());
        assertEquals(id, huo.getDeviceId());
        // Screen orientation reads "1" and the network type must equal the net_type that
        // registration sent.
        assertEquals(app.getPackageName() + "|android|1|" + sent.get("net_type") + "|1.0.7",
                huo.getPackname() + "|" + huo.getSysName() + "|" + huo.getScreenOrientation() + "|"
                        + huo.getNetworkType() + "|" + huo.getVersionName());
    }

    @Test
    public void pageUiCallsChangeTitleWindowAndStartIntents() throws Exception {
        // This test needs no login: agreementPage opens the login screen and then the agreement
        // page.
        FloatMenuWebActivity page = agreementPage();
        JsBridge huo = bridge(page);
        huo.setTitle("{\"title\":\"新标题\"}");
        huo.setTitleColor("{\"color\":\"#ff0000\"}");
        // type 0 hides the TitleView (GONE), setStatusVisibility type 0 sets FLAG_FULLSCREEN, and
        // orientation 1 gives SCREEN_ORIENTATION_PORTRAIT, as asserted below.
        huo.setTitleVisibility("{\"type\":0}");
        huo.setScreenOrientation("{\"orientation\":1}");
        huo.setStatusVisibility("{\"type\":0}");
        huo.showHint("{\"hint\":\"保存成功\"}");
        huo.copyString("{\"content\":\"ZR-2024\"}");
        advance(0);
        TextView title = find(root(page), "新标题");
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertTrue(title.getParent() instanceof TitleView && ((View) title.getParent()).getVisibility() == View.GONE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZR-2024", cm.getPrimaryClip().getItemAt(0).getText().toString());
        huo.openPhone("{\"mobile\":\"13800000000\"}");
        huo.sendSMS("{\"mobile\":\"13800000000\",\"content\":\"hi\"}");
        huo.outWeb("{\"url\":\"https://example.com/\"}");
        advance(0);
        // No app resolves the dial, SMS or browser intents yet, so the page starts nothing for
        // them.
        assertNull(shadowOf(app).getNextStartedActivity());
        resolves(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000000")));
        resolves(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800000000")));
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")));
        // The same three calls succeed once resolves() has registered a handler for each intent.
        huo.openPhone("{\"mobile\":\"13800000000\"}");
        huo.sendSMS("{\"mobile\":\"13800000000\",\"content\":\"hi\"}");
        huo.outWeb("{\"url\":\"https://example.com/\"}");
        advance(0);
        // getNextStartedActivity hands back the latest start first, so the intents come out in
        // reverse call order: web, then SMS, then dial.
        assertEquals("https://example.com/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("hi", shadowOf(app).getNextStartedActivity().getStringExtra("sms_body"));
        assertEquals("tel:13800000000", shadowOf(app).getNextStartedActivity().getDataString());
        huo.closeUI();
        advance(0);
        assertTrue(page.isFinishing());
        // After closeUI the agreement page is opened again from the login screen to check that
        // closeWeb also finishes it.
        click(root(master), "用户协议");
        page = launchNext(FloatMenuWebActivity.class);
        bridge(page).closeWeb();
        advance(0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageAsksForMethodsAndInstalledApps() throws Exception {
        FloatMenuWebActivity page = agreementPage();
        JsBridge huo = bridge(page);
        // isSupportMethod answers with the strings "1" and "0", while isInstallApplication below
        // answers with ints.
        assertEquals("1", huo.isSupportMethod("{\"methodName\":\"getContent\"}"));
        assertEquals("1", huo.isSupportMethod("{\"methodName\":\"logout\"}"));
        assertEquals("0", huo.isSupportMethod("{\"methodName\":\"noSuchMethod\"}"));
        // Opening an app that is not installed has no assertion; it only has to return without
        // throwing, as does a bridge built with null and another name.
        huo.openApp("com.not.installed");
        new JsBridge(page, null, "andsdk").setToken("t");
        assertEquals(1, huo.isInstallApplication("{\"packageName\":\"" + app.getPackageName() + "\"}"));
        assertEquals(0, huo.isInstallApplication("{\"packageName\":\"com.not.installed\"}"));
    }

    @Test
    public void backKeyKeepsForbiddenPageGoesBackThenCloses() throws Exception {
        login("back01");
        FloatMenuWebActivity center = openUserCenter();
        // The user center page ignores the back key and stays open.
        back(center);
        assertFalse(center.isFinishing());
        FloatMenuWebActivity page = agreementPage();
        // Two history entries let the first back key go back once inside the WebView; with no
        // earlier entry left, the second back key finishes the page.
        shadowOf(webView(page)).pushEntryToHistory(server.getBaseUrl() + "web/agreement");
        shadowOf(webView(page)).pushEntryToHistory(server.getBaseUrl() + "web/forgetpwd");
        back(page);
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileRequestPicksCancelsAndAsksPermission() throws Exception {
        login("file01");
        FloatMenuWebActivity page = openUserCenter();
        WebView web = webView(page);
        // "none" marks that the callback was never called, so it can be told apart from a null
        // answer.
        final Object[] answer = new Object[]{"none"};
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answer[0] = value;
            }
        };
        // onShowFileChooser returns true, which means the page handles the request itself by
        // showing a dialog with "相册" and "拍照".
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相册,拍照", shadowOf(dialog).getItems()[0] + "," + shadowOf(dialog).getItems()[1]);
        // The read permission is granted first, so choosing the album goes straight to the picker
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(dialog).clickOnItem(0);
        File image = new File(app.getCacheDir(), "photo.jpg");
        assertTrue(image.createNewFile());
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        assertEquals(Uri.fromFile(image), ((Uri[]) answer[0])[0]);
        // A later cancelled result with request code 7 does not call the callback again, so the
        // earlier answer is kept.
        page.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertEquals(Uri.fromFile(image), ((Uri[]) answer[0])[0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picked file does not exist in the cache dir, so the callback gets null instead of a
        // Uri array.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        assertNull(answer[0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // Cancelling the chooser dialog also answers the callback with null.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        advance(0);
        assertNull(answer[0]);

        // The answer is reset so that the null asserted after the denied request proves the
        // callback was called again.
        answer[0] = "none";
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With the permission denied, choosing the album shows a toast, answers null and requests
        // the permission with code 101.
        assertEquals("请去\"设置\"中开启本应用的图片媒体访问权限", ShadowToast.getTextOfLatestToast());
        assertNull(answer[0]);
        assertEquals(101, shadowOf(page).getLastRequestedPermission().requestCode);
    }

    @Test
    public void sdkLogoutClosesOpenUserCenter() throws Exception {
        login("evt01");
        FloatMenuWebActivity page = openUserCenter();
        // An SDK-side logout, not one from the page, must still close an open user center and
        // remove the ball.
        InnerSdkManager.getInstance().onSdkLogoutComplete();
        waitForGameEvent("logoutSuccess");
        assertTrue(page.isFinishing());
        assertNull(toolBar());
    }

    /** Registers a new account on the SDK's account page (the first login screen) and waits for the float ball. */
    private StubServer.Account login(String name) throws Exception {
        startGame();
        master = registerThroughLoginScreen(name, "pw1234");
        advance(500);
        assertNotNull(toolBar());
        // Returns the server's record of the new account, so a test can use its username and
        // memId.
        return server.getAccount(name);
    }

    private FloatMenuWebActivity openUserCenter() {
        advance(500);
        toolBar().performClick();
        return launchNext(FloatMenuWebActivity.class);
    }

    private FloatMenuWebActivity agreementPage() throws Exception {
        if (master == null) {
            startGame();
            master = openLogin();
        }
        // The agreement link is clicked on the master activity's page 1.
        click(page(master, 1), "用户协议");
        return launchNext(FloatMenuWebActivity.class);
    }

    private static JsBridge bridge(Activity page) {
        // The page registers its bridge on the WebView under the JavaScript name "huo"; the shadow
        // hands back that object so tests can call it directly.
        return (JsBridge) shadowOf(webView(page)).getJavascriptInterface("huo");
    }

    private static int dots(ToolBar bar) {
        // Children 1 and 2 of the ToolBar are the two badges, so the result is 0, 1 or 2.
        return (bar.getChildAt(1).getVisibility() == View.VISIBLE ? 1 : 0)
                + (bar.getChildAt(2).getVisibility() == View.VISIBLE ? 1 : 0);
    }

    private static void back(Activity page) {
        // A full press is sent because Activity's default back handling runs on the key-up that
        // follows a tracked key-down.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void resolves(Intent intent) {
        // Registers a made-up resolving activity in another package, after which the page is
        // willing to start this intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.other";
        info.activityInfo.name = "com.other.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
