/*
 * Drives the SDK login screen, MasterActivity, that the game opens, and the fast-login view shown
 * for a saved account. Tests fill its pages (0 phone, 1 account, 2 quick registration) with type
 * and click, then check the game's login events, the requests that reached the stub server, what
 * AccountStore kept, and whether the screen finished. The helpers at the end set up saved
 * accounts, run the quick-link login and check the opened web pages and the reopened login screen.
 */
package com.zenrotor.test;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.account.LoginState;
import com.game.sdk.account.store.AccountStore;
import com.zenrotor.gamesdk.LoginFlags;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.newloginview.LoginView;
import com.zenrotor.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import cn.net.shoot.sharetracesdk.ShareTrace;
import common.core.config.SdkConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login screen and fast login, from the game's login() through MasterActivity's views. */
public class LoginTest extends SdkTestBase {

    @Test
    public void phoneTabLogsInWithServerCode() throws Exception {
        startGame();
        final MasterActivity m = openLogin();
        // With no saved account, the phone-registration tabs are shown.
        assertNotNull(find(root(m), "手机注册"));
        View phone = page(m, 0);
        // With nothing saved, 快捷登录 only shows the expired toast.
        click(phone, "快捷登录");
        assertEquals("快捷登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        type(phone, "请输入手机号", "13800001111");
        click(phone, "获取验证码");
        String code = smsCode("13800001111");
        // A leading "9" makes the code wrong; the error keeps the screen open.
        type(phone, "请输入验证码", "9" + code);
        click(phone, "注册");
        assertEquals("loginError 400 验证码错误", waitForGameEvent("loginError"));
        assertFalse(m.isFinishing());
        type(phone, "请输入验证码", code);
        click(phone, "注册");
        waitForGameEvent("loginSuccess mem_id=");
        // Index 2 is the third event: init first, then the loginError, then this success.
        assertEquals("loginSuccess mem_id=" + server.getAccount("13800001111").memId + " auth=false", game.events.get(2));
        finished(m);
        assertTrue(loginEventSent());
        // Phone registration logs in without a user/login or user/quicklogin request.
        assertTrue(server.getRequests("user/login").isEmpty() && server.getRequests("user/quicklogin").isEmpty());
        assertEquals("13800001111", AccountStore.getInstance(app).getLastUser().username);
        assertTrue(LoginState.isLoggedIn());
        // The session token maps to the phone account on the stub.
        assertEquals("13800001111", server.getSessionAccount(SdkConfig.userToken).username);
        advance(500);
        // The tool bar is checked only after the 500 ms advance.
        assertNotNull(toolBar());
    }

    @Test
    public void accountTabRegistersNewName() throws Exception {
        startGame();
        MasterActivity m = openLogin();
        View account = page(m, 1);
        type(account, "请输入账号", "newplayer");
        type(account, "请输入密码", "pw123456");
        click(account, "注册");
        waitForGameEvent("loginSuccess");
        // Index 1: the init event comes first.
        assertEquals("loginSuccess mem_id=" + server.getAccount("newplayer").memId + " auth=false", game.events.get(1));
        assertEquals("pw123456", server.getRequests("user/reg").get(0).get("password"));
        finished(m);
    }

    @Test
    public void accountTabLogsInSavedAccountAndRejectsWrongPassword() throws Exception {
        StubServer.Account alice = server.addAccount("alice", "newpw");
        // Saved with an old password, while the server expects "newpw".
        AccountStore.getInstance(app).save("alice", "oldpw", alice.fastToken);
        startGame();
        MasterActivity m = openLogin();
        assertNotNull(find(root(m), "账号登录"));
        View account = page(m, 1);
        // The account field is filled in from the saved name.
        assertEquals("alice", ((EditText) find(account, "请输入账号")).getText().toString());
        type(account, "请输入密码", "wrong");
        click(account, "登录");
        assertEquals("loginError 400 用户名或密码错误", waitForGameEvent("loginError"));
        assertFalse(m.isFinishing());
        type(account, "请输入密码", "newpw");
        click(account, "登录");
        waitForGameEvent("loginSuccess mem_id=" + alice.memId);
        finished(m);
        // Both attempts, the wrong password and the right one, sent user/login.
        assertEquals(2, server.getRequests("user/login").size());
        // The store is updated to the password that worked.
        assertEquals("newpw", AccountStore.getInstance(app).getLastUser().password);
    }

    @Test
    public void quickTabRegistersTheServersAccount() throws Exception {
        startGame();
        MasterActivity m = openLogin();
        final View quick = page(m, 2);
        // The quick page fills its fields from the server; the test waits until the account field
        // has text.
        waitUntil("regOne account", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) find(quick, "请输入账号")).getText().length() > 0;
            }
        });
        String name = ((TextView) find(quick, "请输入账号")).getText().toString();
        String pwd = ((TextView) find(quick, "请输入密码")).getText().toString();
        // The stub's generated names start with "zr" and its passwords are 8 characters.
        assertTrue(name.startsWith("zr") && pwd.length() == 8);
        click(quick, "进入游戏");
        waitForGameEvent("loginSuccess");
        // Entering the game creates the server account with the shown password.
        assertEquals(pwd, server.getAccount(name).password);
        assertEquals(name, AccountStore.getInstance(app).getLastUser().username);
        finished(m);
    }

    @Test
    public void quickLinkLogsInMobileUserWithSavedToken() throws Exception {
        // A phone-number name logs in through user/quicklogin with the saved fast token, and
        // user/login is not used.
        Map<String, String> sent = quickLinkLogsIn("13900002222", "user/quicklogin", "user/login");
        assertEquals(server.getAccount("13900002222").fastToken, sent.get("token"));
    }

    @Test
    public void quickLinkLogsInOtherUserWithPassword() throws Exception {
        // Any other name logs in through user/login with the saved password, and user/quicklogin
        // is not used.
        Map<String, String> sent = quickLinkLogsIn("lisi", "user/login", "user/quicklogin");
        assertEquals("pw", sent.get("password"));
    }

    @Test
    public void agreementAndForgotPasswordOpenServerPages() throws Exception {
        startGame();
        MasterActivity m = openLogin();
        click(page(m, 0), "用户协议");
        webPage("用户协议", "web/agreement");
        click(page(m, 1), "忘记密码");
        webPage("忘记密码", "web/forgetpwd");
    }

    @Test
    public void backKeyDoesNothingOnLoginView() throws Exception {
        startGame();
        MasterActivity m = openLogin();
        // The flag is set while the login view shows, and back is ignored.
        assertTrue(LoginFlags.loginShown);
        m.onBackPressed();
        assertFalse(m.isFinishing());
    }

    @Test
    public void fastViewLogsInWithSavedTokenTwoSecondsLater() throws Exception {
        // savedAndShown sets loginShown, so opening login goes to the fast view for the saved
        // account.
        final StubServer.Account a = savedAndShown("wangwu");
        startGame();
        MasterActivity m = openLogin();
        assertNotNull(find(root(m), "欢迎您，wangwu"));
        // The quick login is answered, but the game hears nothing until 2000 ms have passed.
        answered("user/quicklogin");
        assertEquals(a.fastToken, server.getRequests("user/quicklogin").get(0).get("token"));
        assertFalse(game.events.toString().contains("login"));
        advance(2000);
        waitForGameEvent("loginSuccess mem_id=" + a.memId);
        finished(m);
    }

    @Test
    public void staleTokenClearsTokenAndReopensLogin() throws Exception {
        // The server's token no longer matches the saved one, so the fast login fails as expired.
        savedAndShown("zhaoliu").fastToken = "renewed";
        LoginState.saveToken("old-session");
        startGame();
        MasterActivity m = openLogin();
        assertEquals("loginError 400 登录已失效，请重新登录", waitForGameEvent("loginError"));
        // The failure also drops the saved session token "old-session".
        assertFalse(LoginState.isLoggedIn());
        finished(m);
        reopenedOnLoginView();
    }

    @Test
    public void changeAccountDropsPendingLoginAndLogsOut() throws Exception {
        savedAndShown("sunqi");
        startGame();
        MasterActivity m = openLogin();
        answered("user/quicklogin");
        // Switching account during the 2 s wait sends one logout, and the pending login never
        // reaches the game.
        click(root(m), "切换账号");
        waitForGameEvent("logoutSuccess");
        advance(3000);
        assertFalse(game.events.toString().contains("loginSuccess"));
        assertEquals(1, server.getRequests("user/logout").size());
        finished(m);
        reopenedOnLoginView();
    }

    /** The login screen opens again on the full login view: no second fast login. */
    private void reopenedOnLoginView() {
        // Only the first quick login is counted, so the reopened screen shows LoginView instead of
        // another fast login.
        MasterActivity again = launchNext(MasterActivity.class);
        advance(3000);
        assertNotNull(find(root(again), LoginView.class));
        assertEquals(1, server.getRequests("user/quicklogin").size());
    }

    @Test
    public void installTraceUidLogsInThroughFastView() throws Exception {
        final StubServer.Account a = server.addAccount("traced", "tpw");
        // The trace uid makes the SDK look up the account by user/query and save it locally before
        // login opens.
        ShareTrace.setParamsData("uid=" + a.memId);
        startGame();
        waitUntil("traced account saved", new Callable<Boolean>() {
            public Boolean call() {
                return AccountStore.getInstance(app).contains("traced");
            }
        });
        assertEquals(a.memId, server.getRequests("user/query").get(0).get("uid"));
        MasterActivity m = openLogin();
        assertNotNull(find(root(m), "欢迎您，traced"));
        answered("user/login");
        Map<String, String> sent = server.getRequests("user/login").get(0);
        // The saved traced account logs in through user/login with the mem_id as username and an
        // empty password.
        assertEquals(a.memId + ",", sent.get("username") + "," + sent.get("password"));
        advance(1000);
        waitForGameEvent("loginSuccess mem_id=" + a.memId);
        finished(m);
    }

    /**
     * Returns the one request sent on path, after checking that otherPath got none.
     */
    private Map<String, String> quickLinkLogsIn(String name, String path, String otherPath) throws Exception {
        StubServer.Account a = server.addAccount(name, "pw");
        AccountStore.getInstance(app).save(name, "pw", a.fastToken);
        startGame();
        MasterActivity m = openLogin();
        click(page(m, 1), "快捷登录");
        answered(path);
        advance(1000);
        waitForGameEvent("loginSuccess mem_id=" + a.memId);
        finished(m);
        assertTrue(server.getRequests(otherPath).isEmpty());
        return server.getRequests(path).get(0);
    }

    private StubServer.Account savedAndShown(String name) {
        StubServer.Account a = server.addAccount(name, "pw");
        AccountStore.getInstance(app).save(name, "pw", a.fastToken);
        // Setting loginShown makes the next login screen use the fast view.
        LoginFlags.loginShown = true;
        return a;
    }

    private boolean loginEventSent() {
        // True if any event has type login and status 2, whatever its place in the list.
        for (Map<String, String> e : server.getEvents()) {
            if ("login".equals(e.get("type")) && "2".equals(e.get("status"))) {
                return true;
            }
        }
        return false;
    }

    private void webPage(String title, String path) {
        FloatMenuWebActivity web = launchNext(FloatMenuWebActivity.class);
        assertNotNull(find(root(web), title));
        // The web screen loads the server base URL plus the given path.
        assertEquals(server.getBaseUrl() + path, shadowOf(webView(web)).getLastLoadedUrl());
    }
}
