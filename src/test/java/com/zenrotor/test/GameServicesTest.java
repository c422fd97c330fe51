/*
 * Exercises the SDK's services after login against the server stub: role submission, logout from
 * the game and from the SDK side, login and logout event reports, the analytics and ad-tracking
 * hooks, the reward-video screen, the SDK's confirm dialog and launcher re-entry. Most tests start
 * the example game and log in with the private helpers at the end. They then drive the game or
 * InnerSdkManager and read back what the game's event list and the stub server recorded. answer()
 * clears game.events after each read, so the next answer call has to wait for a fresh event and
 * cannot match an old one.
 */
package com.zenrotor.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.game.sdk.account.LoginState;
import com.game.sdk.account.store.AccountStore;
import com.kwai.monitor.log.TurboAgent;
import com.zenrotor.example.ExampleGameActivity;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.CsjRewardVideoActivity;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.storage.AppStorage;
import cn.net.shoot.sharetracesdk.ShareTrace;
import common.core.config.SdkConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Role submit, logout, event tracking, analytics hooks, reward video, SDK dialog. */
public class GameServicesTest extends SdkTestBase {

    /**
     * The instance from InnerSdkManager.getInstance(); tests call its entry points directly
     * instead of going through the game.
     */
    private final InnerSdkManager sdk = InnerSdkManager.getInstance();

    @Test
    public void roleReachesServerWithOnlineTimeAndDdmAndTracking() throws Exception {
        // Set before start so the ddm value "chan42" is attached to the uploaded roles, as the
        // first stored role shows below.
        ShareTrace.setParamsData("ddm=chan42");
        server.addAccount("player1", "pw123456");
        startGame();
        // TurboAgent is set up before login, so its event list also holds the register from the
        // login, as the final assertion expects.
        sdk.initTurboAgent(game, "k1", "Demo", "kch");
        logIn("player1", "pw123456");
        // role(2, 1) is stored with event "2" (checked below), and TurboAgent records it as
        // createRole; role(3, 5) becomes upgradeRole 5.
        game.submitRole(role(2, 1));
        assertEquals("submitSuccess", answer("submit"));
        game.submitRole(role(3, 5));
        assertEquals("submitSuccess", answer("submit"));
        // The stub answers the next role/up with 500, so the game gets submitFail with the server
        // error text and the role is not stored.
        server.failNext.put("role/up", 500);
        game.submitRole(role(3, 6));
        assertEquals("submitFail 服务器错误", answer("submit"));
        // A null role fails at once with a parameter error; together with the 500 above, this
        // leaves exactly two stored roles.
        game.submitRole(null);
        assertEquals("submitFail 参数错误：null", answer("submit"));
        Map<String, String> first = server.getRoles().get(0);
        assertEquals("chan42 勇者 2", first.get("ddm") + " " + first.get("role_name") + " " + first.get("event"));
        // online_time must already be above zero at the first submit.
        assertTrue(Long.parseLong(first.get("online_time")) > 0);
        assertEquals(2, server.getRoles().size());
        // Neither the failed submit nor the null submit adds a TurboAgent event.
        assertEquals("[register, createRole 勇者, upgradeRole 5]", TurboAgent.events.toString());
    }

    @Test
    public void roleBeforeInitSucceededOnlyToasts() throws Exception {
        // With no app key, init fails (see InitTest), so submitRole only shows the init-failed
        // toast.
        setting("HS_APPKEY", null);
        startGame();
        game.submitRole(role(2, 1));
        advance(0);
        assertEquals("初始化失败，请重新打开应用", ShadowToast.getTextOfLatestToast());
        // The one game event is the init answer; no role/up request is made.
        assertTrue(server.getRequests("role/up").isEmpty() && game.events.size() == 1);
    }

    @Test
    public void logoutClearsBallAndTokenOrReportsTheServerError() throws Exception {
        server.addAccount("player1", "pw123456");
        startGame();
        logIn("player1", "pw123456");
        // The float tool bar exists only while logged in; it is gone after the logout below.
        assertNotNull(toolBar());
        assertTrue(LoginState.isLoggedIn());
        game.logout();
        // The game's logout reports type 1, followed by code and message.
        assertEquals("logoutSuccess 1 200 退出成功", answer("logout"));
        assertNull(toolBar());
        assertFalse(LoginState.isLoggedIn());
        assertEquals(1, server.getRequests("user/logout").size());
        // A 500 on user/logout still reaches the game, as logoutError with the server error text,
        // and the type stays 1.
        server.failNext.put("user/logout", 500);
        game.logout();
        assertEquals("logoutError 1 200 服务器错误", answer("logout"));
    }

    @Test
    public void localLogoutSdkSideLogoutAndReopenedLogin() throws Exception {
        server.addAccount("player1", "pw123456");
        startGame();
        logIn("player1", "pw123456");
        toolBar().performClick();
        FloatMenuWebActivity web = launchNext(FloatMenuWebActivity.class);
        // Type 3 clears the login state locally: no user/logout request is sent, and the open web
        // page stays.
        sdk.logout(3);
        assertEquals("logoutSuccess 3 200 退出成功", answer("logout"));
        assertFalse(LoginState.isLoggedIn());
        assertTrue(server.getRequests("user/logout").isEmpty() && !web.isFinishing());
        // onSdkLogoutComplete reports a type 1 logout and finishes the float-menu web page.
        sdk.onSdkLogoutComplete();
        assertEquals("logoutSuccess 1 200 退出成功", answer("logout"));
        assertTrue(web.isFinishing());
        sdk.logout(2);
        assertEquals("logoutSuccess 2 200 退出成功", answer("logout"));
        // By now two user/logout requests are counted, and none came from the type 3 logout.
        assertEquals(2, server.getRequests("user/logout").size());
        // The type 2 logout also starts the SDK login screen by its action, with the logout extra
        // set to true.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.xdw.hs.login", login.getAction());
        assertTrue(login.getBooleanExtra("com.xdw.hs.logout", false));
    }

    @Test
    public void loginAndLogoutEventsReachTheServer() throws Exception {
        String memId = server.addAccount("player1", "pw123456").memId;
        startGame();
        // A saved earlier account makes the page open on its 登录 tabs, where signIn finds the
        // account page.
        MasterActivity page = loginPage();
        signIn(page, "player1", "wrong");
        answer("loginError");
        // A failed login is reported as type login, status 1, with the server's code and message
        // in the context.
        assertEvent(event(0), "login", "1", "code=400msg=用户名或密码错误");
        signIn(page, "player1", "pw123456");
        answer("loginSuccess");
        // On success, the context is JSON that carries the mem_id as username and the session
        // token SdkConfig.userToken as password.
        String member = "{\"username\":\"" + memId + "\",\"password\":\"" + SdkConfig.userToken + "\"}";
        assertEvent(event(1), "login", "2", member);
        sdk.logout(1);
        answer("logoutSuccess");
        // An SDK-side logout gives a null type and status 2; the empty prefix lets any context
        // pass.
        assertEvent(event(2), null, "2", "");
        server.failNext.put("user/logout", 500);
        game.logout();
        answer("logoutError");
        // A failed game logout is reported as type logout, status 1, with code and message joined
        // by "_msg=".
        assertEvent(event(3), "logout", "1", "code=500_msg=服务器错误");
        sdk.logout(1);
        answer("logoutSuccess");
        assertEvent(event(4), null, "2", "");
        String id = AppStorage.getInstance().getDeviceId();
        // The device id is 32 characters; the startup request and the events carry the same value.
        assertEquals(32, id.length());
        assertEquals(id, server.getRequests("system/startup").get(0).get("device_id"));
        assertEquals(id, event(4).get("device_id"));
    }

    @Test
    public void analyticsAndAdTrackingHearConfigPagesLoginAndLogout() throws Exception {
        String memId = server.addAccount("player1", "pw123456").memId;
        // Built by hand rather than through startGame, so the controller is kept for the pause and
        // resume below.
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        waitForGameEvent("init");
        sdk.initAppLog(game, "aid1", "huawei");
        sdk.initTurboAgent(game, "kid1", "Demo", "kch");
        advance(0);
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("server", "s1");
        sdk.setHeaderInfo(headers);
        // This one pause and resume yields the page events that AppLog and TurboAgent list further
        // down.
        controller.pause().resume();
        logIn("player1", "pw123456");
        // Login sets AppLog's user id to the mem_id; the logout below sets it back to null.
        assertEquals(memId, AppLog.userUniqueId);
        game.logout();
        answer("logoutSuccess");
        assertNull(AppLog.userUniqueId);
        // Identity checks: AppLog holds the game activity itself and the same header map that was
        // passed in.
        assertTrue(AppLog.context == game && AppLog.headerInfo == headers);
        assertEquals("aid1 huawei 0 true true true", AppLog.config.appId + " " + AppLog.config.channel + " "
                + AppLog.config.uriConfig + " " + AppLog.config.enablePlay + " " + AppLog.config.abEnable + " " + AppLog.config.autoStart);
        assertEquals("kid1 Demo kch true", TurboAgent.config.appId + " " + TurboAgent.config.appName + " "
                + TurboAgent.config.appChannel + " " + TurboAgent.config.enableDebug);
        // TurboAgent's OAID proxy gives the same OAID that the application exposes.
        assertEquals(HuoApplication.getOaid(), TurboAgent.config.oaidProxy.getOAID());
        assertEquals("[onPause ExampleGameActivity, onResume ExampleGameActivity]", AppLog.pages.toString());
        assertEquals("[register andsdk true]", GameReportHelper.events.toString());
        assertEquals("[pagePause ExampleGameActivity, pageResume ExampleGameActivity, register]", TurboAgent.events.toString());
        // Sent as a system/ttreport request; the float amount 6f arrives as the text "6.0".
        sdk.reportTtEvent("active_pay", "open1", "ord1", 6f);
        sent("system/ttreport", 1);
        Map<String, String> tt = server.getRequests("system/ttreport").get(0);
        assertEquals("active_pay open1 ord1 6.0", tt.get("event_name") + " " + tt.get("app_open_id") + " "
                + tt.get("order_id") + " " + tt.get("order_amount"));
    }

    @Test
    public void rewardVideoShowsItsExtraAndClosesOnTap() throws Exception {
        startGame();
        PangolinSDKVideo video = new PangolinSDKVideo();
        video.extra = "reward:gold*100";
        sdk.openRewardVideo(video);
        advance(0);
        CsjRewardVideoActivity screen = launchNext(CsjRewardVideoActivity.class);
        // The reward screen's content has a TextView as its first child, and that view shows the
        // video's extra text.
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("reward:gold*100", shown.getText().toString());
        // Tapping the text finishes the screen.
        shown.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sdkDialogShowsMessageAndHandsOnTheAnswer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> answers = new ArrayList<>();
        OnDialogListener listener = new OnDialogListener() {
            @Override
            public void onDialogResult(boolean ok) {
                answers.add(ok);
            }
        };
        sdk.showDialog(host, "确定退出游戏吗？", listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // Positive adds true; the second dialog's negative button adds false, so the list keeps
        // the order of the taps.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        sdk.showDialog(host, "再看一次？", listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(0);
        assertEquals("[true, false]", answers.toString());
        // The first dialog is closed by its button.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void launcherStartedAgainOnTopOfItsTaskFinishesAtOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity that is its task's root stays open.
        assertFalse(Robolectric.buildActivity(Activity.class, launcher).create().get().isFinishing());
        ActivityController<Activity> again = Robolectric.buildActivity(Activity.class, launcher);
        // When it is not the task root, the same launcher intent makes the activity finish during
        // create.
        shadowOf(again.get()).setIsTaskRoot(false);
        assertTrue(again.create().get().isFinishing());
        // A non-launcher intent is left alone even when it is not the task root.
        ActivityController<Activity> sdkPage = Robolectric.buildActivity(Activity.class, new Intent("com.xdw.hs.login"));
        shadowOf(sdkPage.get()).setIsTaskRoot(false);
        assertFalse(sdkPage.create().get().isFinishing());
    }

    /** The game's next answer with this prefix; the list is emptied so the next call waits for a new one. */
    private String answer(String prefix) throws Exception {
        String found = waitForGameEvent(prefix);
        // Every other queued event is dropped too, for example an earlier init or loginError
        // event.
        game.events.clear();
        return found;
    }

    /** The game's login page on its 登录 tabs (they show once a player has logged in on this device). */
    private MasterActivity loginPage() {
        AccountStore.getInstance(app).save("earlier", "pw", "token");
        return openLogin();
    }

    /** Logs in on the account page of the login screen. */
    private void signIn(MasterActivity screen, String name, String pwd) {
        // Page index 1 is the account page, with the account and password fields.
        View form = page(screen, 1);
        type(form, "请输入账号", name);
        type(form, "请输入密码", pwd);
        click(form, "登录");
    }

    private void logIn(String name, String pwd) throws Exception {
        signIn(loginPage(), name, pwd);
        answer("loginSuccess");
        // The tool bar checks come after this wait, as in the logout test.
        advance(500);
    }

    private Map<String, String> event(final int index) throws Exception {
        // Waits until the server holds more than index events, so index 0 waits for the first
        // event.
        waitUntil("event " + index, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getEvents().size() > index;
            }
        });
        return server.getEvents().get(index);
    }

    /** Type and status, and the context (a null finish context is sent as it comes, so only its start is checked). */
    private void assertEvent(Map<String, String> event, String type, String status, String context) {
        // Type and status are compared as one string, so a null type shows as "null".
        assertEquals(type + " " + status, event.get("type") + " " + event.get("status"));
        // The context is also the failure message; an empty prefix matches any context.
        assertTrue(event.get("context"), event.get("context").startsWith(context));
    }
}
