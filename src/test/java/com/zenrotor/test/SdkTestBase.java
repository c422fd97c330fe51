package com.zenrotor.test;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.game.sdk.SdkNativeConstant;
import com.kwai.monitor.log.TurboAgent;
import com.zenrotor.example.ExampleGameActivity;
import com.zenrotor.gamesdk.LoginFlags;
import com.zenrotor.gamesdk.SdkStatus;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import common.core.config.SdkConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free loopback port, points the HS_URL setting at it, and gives
 * every test a fresh SDK state and the example game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected StubServer server;
    protected Application app;
    protected ExampleGameActivity game;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        resetState();
        server = new StubServer("demo_client_key", "demo_app_key");
        server.start();
        setting("HS_URL", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Changes one of the manifest's HS_* settings (null removes it). */
    protected void setting(String key, String value) {
        android.os.Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            metaData.remove(key);
        } else {
            metaData.putString(key, value);
        }
    }

    /** The SDK keeps singletons and statics; a real process starts with them fresh. */
    private void resetState() throws Exception {
        InnerSdkManager sdk = InnerSdkManager.getInstance();
        Constructor<InnerSdkManager> constructor = InnerSdkManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        InnerSdkManager fresh = constructor.newInstance();
        for (Field f : InnerSdkManager.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (Modifier.isStatic(f.getModifiers())) {
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, f.getType() == boolean.class ? (Object) false
                            : f.getType() == int.class ? (Object) 0 : f.getType() == long.class ? (Object) 0L : null);
                }
            } else if (f.getType() != android.os.Handler.class) {
                f.set(sdk, f.get(fresh));
            }
        }
        sdk.handler.removeCallbacksAndMessages(null);
        SdkStatus.loginPending = false;
        SdkStatus.loggedIn = false;
        LoginFlags.loginShown = false;
        SdkConfig.userToken = null;
        SdkConfig.roleInfo = null;
        SdkNativeConstant.baseUrl = null;
        setStatic(Class.forName("app.storage.AppStorage$InstanceHolder"), "instance",
                newInstance(Class.forName("app.storage.AppStorage")));
        setStatic(Class.forName("app.model.EventTracker$InstanceHolder"), "instance",
                newInstance(Class.forName("app.model.EventTracker")));
        setStatic(com.game.sdk.account.store.AccountStore.class, "instance", null);
        setStatic(com.mobile.auth.gatewayauth.PhoneNumberAuthHelper.class, "instance", null);
        cn.net.shoot.sharetracesdk.ShareTrace.setParamsData(null);
        com.zenrotor.sdkpay.HuoPayApi.getInstance().setNextPaid(false);
        AppLog.pages.clear();
        GameReportHelper.events.clear();
        TurboAgent.events.clear();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** Runs the main looper (and waits for the server's answers) until the condition holds. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Lets delayed main-thread work (postDelayed) run. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the game's listeners have received an event starting with this text. */
    protected String waitForGameEvent(final String prefix) throws Exception {
        final String[] found = new String[1];
        waitUntil("game event " + prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String e : game.events) {
                    if (e.startsWith(prefix)) {
                        found[0] = e;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Starts the example game, which calls initSdk, and waits for the init answer. */
    protected ExampleGameActivity startGame() throws Exception {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitForGameEvent("init");
        return game;
    }

    /** The game's login() call and the login screen it starts. */
    protected MasterActivity openLogin() {
        game.login();
        return launchNext(MasterActivity.class);
    }

    /** A new player registers on the account page of the SDK's login screen and is logged in. */
    protected MasterActivity registerThroughLoginScreen(String name, String pwd) throws Exception {
        MasterActivity master = openLogin();
        View form = page(master, 1);
        type(form, "请输入账号", name);
        type(form, "请输入密码", pwd);
        click(form, "注册");
        waitForGameEvent("loginSuccess");
        return master;
    }

    /** The view of page i (its i-th fragment) of the login screen. */
    protected static View page(MasterActivity m, int i) {
        return m.getSupportFragmentManager().getFragments().get(i).getView();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The first view (depth first, root too) of this class, or whose text, hint or description is this text. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Object what) {
        TextView text = view instanceof TextView ? (TextView) view : null;
        boolean hit = what instanceof Class ? ((Class<?>) what).isInstance(view)
                : what.equals(String.valueOf(view.getContentDescription())) || text != null
                && (what.equals(text.getText().toString()) || what.equals(String.valueOf(text.getHint())));
        if (hit) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void click(View root, String label) {
        View v = find(root, label);
        assertNotNull("no view " + label, v);
        v.performClick();
    }

    protected static void type(View root, String label, String text) {
        EditText field = find(root, label);
        assertNotNull("no field " + label, field);
        field.setText(text);
    }

    protected static WebView webView(Activity page) {
        return find(root(page), WebView.class);
    }

    /** The float ball on the game's window, or null. */
    protected ToolBar toolBar() {
        return find(root(game), ToolBar.class);
    }

    /** Waits (letting delayed work run) until the activity is finishing. */
    protected void finished(final Activity a) throws Exception {
        waitUntil("screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(200);
                return a.isFinishing();
            }
        });
    }

    /** Waits until the server has had count requests on the path, and fails if it had more. */
    protected void sent(final String path, final int count) throws Exception {
        waitUntil(count + " x " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequests(path).size() >= count;
            }
        });
        assertEquals(path, count, server.getRequests(path).size());
    }

    /** Waits for the server's sms code to this phone. */
    protected String smsCode(final String phone) throws Exception {
        waitUntil("sms code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getSmsCode(phone) != null;
            }
        });
        return server.getSmsCode(phone);
    }

    /** Waits for the first request on the path and lets the SDK handle the answer. */
    protected void answered(String path) throws Exception {
        sent(path, 1);
        Thread.sleep(300);
        idle();
    }

    protected static RoleInfo role(int event, int level) {
        RoleInfo role = new RoleInfo();
        role.server_id = "s1";
        role.server_name = "一区";
        role.role_id = "r1";
        role.role_name = "勇者";
        role.event = event;
        role.role_level = level;
        return role;
    }

    /** Runs the main-thread work that is due. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the SDK started last (null when it started none). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launchNext(Class<T> type) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " was started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
