/*
 * Drives the SDK's login screens end to end under Robolectric against the test server, each test
 * starting the example game and then clicking, typing and waiting on the game's recorded events.
 * The helpers build on each other: open builds the login activity straight from an action intent,
 * smsLogin fills in a phone and the code the server issued, and loginEvent moves delayed
 * main-thread work along until a login answer arrives. The real-name tests first install
 * recordAuth's listener so that events carry the auth info, then call the page's script bridge
 * through the WebView shadow.
 */
package com.zenrotor.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.account.store.AccountStore;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.jsbridge.JsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Select screen and one-key login, quick-login and try-play screens, real-name page. */
public class SelectAndRealNameTest extends SdkTestBase {

    @Test
    public void backImageOpensSelectScreenAndAccountLoginReturns() throws Exception {
        AccountStore.getInstance(app).save("alice", "pw", "tok");
        startGame();
        MasterActivity m = openLogin();
        back(m);
        assertNotNull(find(root(m), "本机号码一键登录"));
        click(root(m), "账号登录");
        assertNull(find(root(m), "本机号码一键登录"));
        assertNotNull(find(root(m), "手机登录"));
    }

    @Test
    public void oneKeyLoginUsesThePhoneNumberFromTheServer() throws Exception {
        startGame();
        MasterActivity m = openLogin();
        // The line number is set after the screen opens and before the one-key click; the
        // assertions below expect the server account, the token sent on user/onekey and the stored
        // last user all to carry this number.
        shadowOf((TelephonyManager) m.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13912345678");
        back(m);
        click(root(m), "本机号码一键登录");
        Dialog page = null;
        // Keeps the last shown dialog that has a view labelled with the close text; if no dialog
        // has one, page stays null and the next line throws instead of failing an assertion.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            page = find(d.getWindow().getDecorView(), "关闭") != null ? d : page;
        }
        assertTrue(page.isShowing());
        String login = loginEvent();
        assertEquals("loginSuccess mem_id=" + server.getAccount("13912345678").memId + " auth=false", login);
        assertEquals("token-13912345678", server.getRequests("user/onekey").get(0).get("token"));
        assertEquals("13912345678", AccountStore.getInstance(app).getLastUser().username);
        // The login screen finishing should also take the one-key dialog down with it.
        finished(m);
        assertFalse(page.isShowing());
    }

    @Test
    public void oneKeyLoginWithoutSecretFallsBackToAccountLogin() throws Exception {
        // Removing this meta-data entry makes the one-key click fail before any request is sent,
        // so the test expects the fallback toast, the account page and an empty user/onekey list.
        setting("HS_AUTH_SECRET", null);
        startGame();
        MasterActivity m = openLogin();
        back(m);
        click(root(m), "本机号码一键登录");
        // Lets the SDK's postDelayed work run so that the toast exists before it is read.
        advance(100);
        assertEquals("一键登录失败切换到其他登录方式", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(root(m), "手机注册"));
        assertTrue(server.getRequests("user/onekey").isEmpty());
        // A second back press on the account page returns to the select screen.
        back(m);
        assertNotNull(find(root(m), "本机号码一键登录"));
    }

    @Test
    public void quickLoginScreenLogsInBySms() throws Exception {
        startGame();
        MasterActivity m = open("com.xdw.hs.quick.login");
        type(root(m), "请输入手机号", "13800002222");
        type(root(m), "请输入验证码", "wrong");
        click(root(m), "登录");
        assertEquals("loginError 400 验证码错误", loginEvent());
        // loginEvent returns as soon as any event starting with "login" exists, so the error must
        // be cleared or the next call would return it without waiting for the success.
        game.events.clear();
        m = smsLogin("13800002222");
        String login = loginEvent();
        assertEquals("loginSuccess mem_id=" + server.getAccount("13800002222").memId + " auth=false", login);
        finished(m);
        assertEquals("13800002222", AccountStore.getInstance(app).getLastUser().username);
    }

    @Test
    public void quickLoginLinksOpenAgreementAndLoginScreen() throws Exception {
        startGame();
        MasterActivity m = open("com.xdw.hs.quick.login");
        click(root(m), "用户协议");
        FloatMenuWebActivity web = launchNext(FloatMenuWebActivity.class);
        assertNotNull(find(root(web), "用户协议"));
        assertEquals(server.getBaseUrl() + "web/agreement", shadowOf(webView(web)).getLastLoadedUrl());
        // The quick-login screen is still alive under the web page; clicking the other-way link
        // finishes it and starts the login screen on its account page.
        click(root(m), "其他方式登录");
        assertTrue(m.isFinishing());
        assertNotNull(find(root(launchNext(MasterActivity.class)), "手机注册"));
    }

    @Test
    public void tryPlayShowsFreshAccountAndRegistersIt() throws Exception {
        startGame();
        MasterActivity m = open("com.xdw.hs.quick.login");
        click(root(m), "试玩");
        // Two quick clicks send two user/regone requests, but the second only produces the
        // too-frequent toast; exactly one try-play screen starts, as shown by the empty queue that
        // follows.
        click(root(m), "试玩");
        waitUntil("too often toast", new Callable<Boolean>() {
            public Boolean call() {
                return "操作太频繁，请稍后再试！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2, server.getRequests("user/regone").size());
        MasterActivity tryPlay = launchNext(MasterActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The credentials are name and password joined by a comma, so split gives [name,
        // password]; the server has no such account until the enter-game click registers it with
        // that password.
        String[] shown = InnerSdkManager.getInstance().getAccountCredentials().split(",");
        assertNotNull(find(root(tryPlay), "账号：" + shown[0]));
        assertNotNull(find(root(tryPlay), "密码：" + shown[1]));
        assertNull(server.getAccount(shown[0]));
        click(root(tryPlay), "进入游戏");
        assertTrue(loginEvent().startsWith("loginSuccess"));
        assertEquals(shown[1], server.getAccount(shown[0]).password);
        finished(tryPlay);
    }

    @Test
    public void realNamePageCompletesLoginWithIdentity() throws Exception {
        FloatMenuWebActivity page = realNamePage();
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().startsWith(server.getBaseUrl() + "web/realname?token="));
        // Back press is ignored here, so the page stays open until an identity arrives.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // The JSON goes straight to the bridge's setIdentify, as the page's script would send it;
        // status 2 should give an authenticated login with the name, id and birthday passed
        // through.
        identify(page, "{\"status\":2,\"real_name\":\"张三\",\"id_card\":\"110101199003071234\",\"birthday\":\"1990-03-07\"}");
        assertEquals("loginSuccess true 张三 110101199003071234 1990-03-07", loginEvent());
        finished(page);
    }

    @Test
    public void unreadableIdentityCompletesLoginWithoutAuthInfo() throws Exception {
        FloatMenuWebActivity page = realNamePage();
        // Text that isn't JSON still completes the login, with authentication false, null fields
        // and a failure toast.
        identify(page, "not json");
        assertEquals("loginSuccess false null null null", loginEvent());
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        finished(page);
    }

    @Test
    public void verifiedUserGetsNoRealNamePage() throws Exception {
        // The account is already verified on the server, so even with real name required the login
        // completes at once and no real-name page is started.
        StubServer.Account a = server.addAccount("13800004444", "pw");
        a.authStatus = 2;
        a.realName = "李四";
        server.realNameRequired = true;
        startGame();
        recordAuth();
        smsLogin("13800004444");
        assertTrue(loginEvent().startsWith("loginSuccess true 李四"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private FloatMenuWebActivity realNamePage() throws Exception {
        server.realNameRequired = true;
        startGame();
        recordAuth();
        finished(smsLogin("13800003333"));
        // Only the init event is present, because the login answer is held back until the
        // real-name page returns an identity.
        assertEquals("[initSuccess 200 初始化成功！]", game.events.toString());
        return launchNext(FloatMenuWebActivity.class);
    }

    private void identify(FloatMenuWebActivity page, String json) {
        ((JsBridge) shadowOf(webView(page)).getJavascriptInterface("huo")).setIdentify(json);
    }

    /** The game's login listener, also keeping the auth info it is handed. */
    private void recordAuth() {
        // Installed after startGame, and writes into the same game.events list, adding the four
        // auth info fields to each success.
        InnerSdkManager.getInstance().setLoginListener(new OnLoginListener() {
            public void loginSuccess(LogincallBack b) {
                game.events.add("loginSuccess " + b.authInfo.isAuthentication + " " + b.authInfo.realname
                        + " " + b.authInfo.idNumber + " " + b.authInfo.birthday);
            }

            public void loginError(LoginErrorMsg msg) {
                game.events.add("loginError " + msg.code + " " + msg.msg);
            }
        });
    }

    /**
     * Returns right after submitting, without waiting for the login answer; smsCode blocks until
     * the server has recorded a code for the phone.
     */
    private MasterActivity smsLogin(String phone) throws Exception {
        MasterActivity m = open("com.xdw.hs.quick.login");
        type(root(m), "请输入手机号", phone);
        click(root(m), "获取验证码");
        type(root(m), "请输入验证码", smsCode(phone));
        click(root(m), "登录");
        return m;
    }

    /** Waits for the game's login answer, letting the SDK's delayed steps run. */
    private String loginEvent() throws Exception {
        // Each poll advances the main looper by 200 ms and keeps the last matching event, so when
        // both an error and a success are present the later one is returned.
        final String[] found = new String[1];
        waitUntil("login answer", new Callable<Boolean>() {
            public Boolean call() {
                advance(200);
                for (String e : game.events) {
                    found[0] = e.startsWith("login") ? e : found[0];
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private MasterActivity open(String action) {
        // The action picks which screen the login activity shows; building it directly leaves
        // nothing in the started-activity queue.
        Intent intent = new Intent(app, MasterActivity.class).setAction(action);
        return Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
    }

    /** The login view's back image: the image in it that answers clicks. */
    private static void back(Activity a) {
        View image = null;
        // Keeps the last clickable ImageView among the touchables; if there is none, image stays
        // null and the click throws.
        for (View v : root(a).getTouchables()) {
            image = v instanceof ImageView && v.hasOnClickListeners() ? v : image;
        }
        image.performClick();
    }
}
