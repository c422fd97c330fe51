package com.zenrotor.test;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.example.ExampleGameActivity;
import com.zenrotor.gamesdk.LoginFlags;
import com.zenrotor.gamesdk.SdkStatus;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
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
import java.util.ArrayList;
import java.util.concurrent.Callable;

import common.core.config.SdkConfig;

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
            shadowOf(Looper.getMainLooper()).idle();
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

    /** A new player registers on the account page of the SDK's login screen and is logged in. */
    protected MasterActivity registerThroughLoginScreen(String name, String pwd) throws Exception {
        game.login();
        MasterActivity master = launchNext(MasterActivity.class);
        View page = master.getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) byDescription(page, "请输入账号")).setText(name);
        ((EditText) byDescription(page, "请输入密码")).setText(pwd);
        byDescription(page, "注册").performClick();
        waitForGameEvent("loginSuccess");
        return master;
    }

    /** The first view under root whose content description is this text. */
    protected static View byDescription(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no view described as " + description, !found.isEmpty());
        return found.get(0);
    }

    /** The first TextView under root that shows exactly this text, or null. */
    protected static TextView byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the activity the SDK started last (null when it started none). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launchNext(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " was started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
