/*
 * Covers app start and SDK init as the example game runs them: crash capture and OAID at app
 * level, the signed startup request, init without an app key, the server's re-init toggle, the
 * update dialog and its refused downloads, handing a downloaded APK to the installer, and the
 * daily error-log upload. Each test first sets up the stub server or stored prefs, starts the
 * game, and then checks game.events, the recorded requests, toasts or started intents.
 */
package com.zenrotor.test;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import app.storage.AppStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start and SDK init, through the example game's initSdk call. */
public class InitTest extends SdkTestBase {

    @Test
    public void appStartKeepsCrashesAndHandsOnTheOaid() {
        // The test application is the SDK's HuoApplication, so its start-up work has already run.
        assertTrue(app instanceof HuoApplication);
        assertNotNull(HuoApplication.getOaid());
        // Calls the default handler directly with a fake crash; its message must appear in the
        // AppStorage log.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom in game"));
        assertTrue(AppStorage.getInstance().readLog().contains("boom in game"));
    }

    @Test
    public void initWithGoodSettingsSendsSignedStartUp() throws Exception {
        startGame();
        assertEquals("initSuccess 200 初始化成功！", game.events.get(0));
        Map<String, String> startUp = server.getRequests("system/startup").get(0);
        assertEquals("1001", startUp.get("app_id"));
        // One startup request is sent, and its sign is 32 characters long.
        assertTrue(server.getRequests("system/startup").size() == 1 && startUp.get("sign").length() == 32);
    }

    @Test
    public void initWithoutAppKeyFailsWithoutRequest() throws Exception {
        setting("HS_APPKEY", null);
        startGame();
        // Init fails before any network call, so the stub records no startup request.
        assertTrue(game.events.get(0).startsWith("initError"));
        assertTrue(server.getRequests("system/startup").isEmpty());
    }

    @Test
    public void toggleTwoReinitialisesOnce() throws Exception {
        // Toggle 2 makes the stub ask for a second init, and the test waits for the second startup
        // request.
        server.toggle = 2;
        startGame();
        waitUntil("second startUp", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequests("system/startup").size() == 2;
            }
        });
        // The sleep and the advance give a third request or a second init event time to show up;
        // neither must appear.
        Thread.sleep(500);
        advance(1000);
        assertEquals("[initSuccess 200 初始化成功！]", game.events.toString());
        assertEquals(2, server.getRequests("system/startup").size());
    }

    @Test
    public void updateDialogShowsContentAndDownloads() throws Exception {
        server.updateUrl = server.getBaseUrl() + "download/game.apk";
        server.updateContent = "新版本修复了登录问题";
        // Built directly, and the test waits for the dialog, because init only answers after the
        // dialog is handled (see downloadFails).
        game = org.robolectric.Robolectric.buildActivity(com.zenrotor.example.ExampleGameActivity.class).setup().get();
        waitUntil("update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        assertTrue(find(root, "新版本修复了登录问题") != null);
        downloadFails(root);
        // The download is requested once; after it fails, no installer is started.
        assertEquals(1, server.getRequests("download/game.apk").size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateWithoutUrlOrRefusedDownloadStillInits() throws Exception {
        // An empty update URL shows no dialog, and init succeeds straight away.
        server.updateUrl = "";
        startGame();
        assertEquals("[initSuccess 200 初始化成功！]", game.events.toString());
        // Cleared so the wait below sees only the second start's dialog.
        ShadowDialog.reset();
        // This path does not exist on the stub, so the download fails.
        server.updateUrl = server.getBaseUrl() + "web/missing.apk";
        game = org.robolectric.Robolectric.buildActivity(com.zenrotor.example.ExampleGameActivity.class).setup().get();
        waitUntil("update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        downloadFails((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
    }

    @Test
    public void downloadedUpdateGoesToTheInstallerThroughTheFileProvider() throws Exception {
        // Creates the file where installApk looks for it: updateAPK/app_sdjtest.apk under the
        // cache dir.
        File apk = new File(app.getCacheDir(), "updateAPK/app_sdjtest.apk");
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        InnerSdkManager.installApk(app);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The file goes out as a content URI under the provider's "update" path, with read
        // permission granted.
        assertEquals("content://com.zenrotor.gamesdk.fileprovider/update/app_sdjtest.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Taps 立即更新; the download is refused, and init goes on. */
    private void downloadFails(ViewGroup dialog) throws Exception {
        click(dialog, "立即更新");
        waitUntil("download failure toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the failure toast; after it, init goes on and answers initSuccess.
                return "更新失败，下次更新".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("initSuccess 200 初始化成功！", waitForGameEvent("init"));
    }

    @Test
    public void firstInitOfTheDayUploadsAndClearsTheErrorLog() throws Exception {
        AppStorage.getInstance().writeLog("java.lang.RuntimeException: old crash");
        // Marks the last init as 2*24*3600*1000 = 172800000 ms ago, so this start is the first
        // init of the day.
        app.getSharedPreferences("com.zenrotor.huounion.sdk.pref", 0).edit()
                .putLong("pref_last_init_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        startGame();
        waitUntil("log cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TextUtils.isEmpty(AppStorage.getInstance().readLog());
            }
        });
        // The old log line reaches the server's error logs, and the local log is left empty.
        assertEquals("java.lang.RuntimeException: old crash", server.getErrorLogs().get(0));
    }
}
