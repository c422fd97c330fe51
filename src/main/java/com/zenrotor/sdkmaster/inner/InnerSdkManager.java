/*
 * Coordinates a game SDK from one singleton: initialization, optional self-update, login and
 * real-name checks, payment, role reporting, logout and the floating toolbar. initSdk stores the
 * launcher activity and init listener, then starts native init; its callback calls handleStartUp,
 * which either posts an update dialog to the handler or reports init success. Login responses go
 * through onUserLogin or selectAccountLogin, then checkAuthAndLogin, then completeLogin, which
 * notifies the game and shows the toolbar. Payment runs startPayFlow, then preorder, then
 * requestPayPage, then an optional coupon lookup, then MasterActivity, and later checkPayResult.
 * Fields such as activity, user, sdkReady, initDone and the listeners are shared across these
 * paths, and game callbacks are posted to the main looper. initSdk must run first, because
 * checkInitialized throws while activity is null.
 */
package com.zenrotor.sdkmaster.inner;

import common.core.config.SdkConfig;
import app.model.EmptyEvents;
import app.model.EventTracker;
import common.core.util.helper.SdkHelper;
import app.storage.AppStorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.game.sdk.SdkNativeApi;
import com.game.sdk.account.LoginState;
import com.game.sdk.account.store.AccountStore;
import com.game.sdk.so.NativeInitCallback;
import com.game.sdk.so.SdkNative;
import com.google.gson.JsonSyntaxException;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.SdkBootstrap;
import com.zenrotor.gamesdk.SdkStatus;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.google.gson.Gson;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.FloatInfo;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.UpInfo;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.CsjRewardVideoActivity;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.ToolBar;
import com.zenrotor.sdkmaster.utils.DialogSDKUpdateUtil;
import com.zenrotor.sdkmaster.utils.Logger;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton reached through getInstance; it implements the toolbar listener so the
 * floating toolbar's user-center button calls onUserCenter.
 */
public class InnerSdkManager implements ToolBar.OnToolBarUserCenterListener {

    /**
     * The six what-codes for handler run consecutively from 1001 to 1006; each case in
     * handleMessage relies on these exact values.
     */
    public static final int MSG_SHOW_UPDATE = 1001;
    public static final int MSG_UPDATE_PROGRESS = MSG_SHOW_UPDATE + 1;
    public static final int MSG_UPDATE_SUCCESS = MSG_SHOW_UPDATE + 2;
    public static final int MSG_UPDATE_FAIL = MSG_SHOW_UPDATE + 3;
    public static final int MSG_UPDATE_SIZE = MSG_SHOW_UPDATE + 4;
    public static final int MSG_UPDATE_TEXT = MSG_SHOW_UPDATE + 5;
    /**
     * When false, native init success reports success without the startup request, and
     * openMasterActivity does nothing.
     */
    boolean masterEnabled = true;

    private int sdkMode;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    /**
     * 登录的用户信息
     */
    private User user;

    /**
     * Builds the game's login callback from the current user, reports success and the finished
     * login event, then shows the toolbar; user must already be set by onUserLogin or
     * selectAccountLogin.
     */
    private void completeLogin(BaseServerCallback callback) {

        LogincallBack logincallBack = new LogincallBack(user.mem_id, user.uid, user.cp_user_token);
        // getInstance returns this same object, so this reads the ddm set from install tracing.
        logincallBack.ddm = InnerSdkManager.getInstance().getDdm();
        memId = user.mem_id;
        InnerAuthInfo authInfo = user.auth_info;
        // Without auth_info the callback keeps the default authInfo values of LogincallBack.
        if (authInfo != null) {
            // Status 2 means verified; checkAuthAndLogin uses the same value to decide whether to
            // open the verification page.
            logincallBack.authInfo.isAuthentication = authInfo.getStatus() == 2;
            logincallBack.authInfo.realname = user.auth_info.getRealName();
            logincallBack.authInfo.idNumber = user.auth_info.getId_card();
            logincallBack.authInfo.birthday = user.auth_info.getBirthday();
        }
        notifyLoginSuccess(logincallBack);
        // Closes the login event opened by loginWithSms or loginWithMem, with the mem id and user
        // token as a JSON payload, and hands the caller's callback on.
        EventTracker.getInstance().finishEvent(EventTracker.eventLogin, true, new Gson().toJson(new Mem(user.mem_id, user.user_token)), callback);

        // 启动Float
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("float", "show");
                InnerSdkManager.this.showToolBar();
            }
        }, 500);
    }

    /**
     * handler runs on the main looper, so posting always defers the runnable to a later pass of
     * the loop, even when called from the main thread.
     */
    public void runMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * 更新的内容
     */
    String updateContent;
    /**
     * Holds "username,password" as joined by setAccountCredentials; getAccountCredentials
     * substitutes a fixed default when empty.
     */
    String accountCredentials;
    /**
     * 主线程Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Main-thread handler for the self-update flow: the startup request posts MSG_SHOW_UPDATE, and
     * the download thread posts progress, success and failure here so dialog and toast work
     * happens on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_UPDATE:
                    // msg.obj carries the download URL put there by handleStartUp.
                    final String url = (String) msg.obj;
                    // updateContent comes from the startup response; when empty a fixed
                    // maintenance message is shown instead.
                    if (TextUtils.isEmpty(updateContent)) {
                        updateMessage = "修复重要更新，维护游戏稳定！";
                    } else {
                        updateMessage = updateContent;
                    }
                    DialogSDKUpdateUtil.showDialog(activity, updateMessage, new DialogSDKUpdateUtil.OnDownListener() {
                        @Override
                        public void down() {
                            // The confirm button starts the download thread; no init result is
                            // reported until that thread posts success or failure.
                            downloadApk(url);
                        }
                    });
                    break;
                //进度更新
                case MSG_UPDATE_PROGRESS:
                    // downloadProgress is written by the download thread just before it sends this
                    // message, as a percentage from 0 to 100.
                    DialogSDKUpdateUtil.setProgress(downloadProgress);
                    break;
                //更新成功
                case MSG_UPDATE_SUCCESS:
                    Logger.e("down", "success");
                    DialogSDKUpdateUtil.dismissDialog();
                    // On success the new APK is handed to the system installer, and init success
                    // is not reported on this path.
                    installApk(activity);
                    break;
                //更新失败
                case MSG_UPDATE_FAIL:
                    Logger.e("down", "fail");
                    DialogSDKUpdateUtil.dismissDialog();
                    Toast.makeText(activity, "更新失败，下次更新", Toast.LENGTH_SHORT).show();
                    // A failed update does not block the game: the SDK is marked ready and init
                    // success is reported as if no update were needed.
                    sdkReady = true;
                    notifyInitSuccess("200", "初始化成功！");
                    break;
                case MSG_UPDATE_SIZE:
                    // arg1 carries the total byte count; it is stored and logged only.
                    totalSize = msg.arg1;
                    Logger.e("down", "all size:" + totalSize);
                    break;
                case MSG_UPDATE_TEXT:
                    updateMessage = (String) msg.obj;
                    break;
            }
        }
    };
    /**
     * Percentage of the update APK downloaded so far; written on the download thread and read on
     * the main thread.
     */
    private int downloadProgress = 0;
    /**
     * Set by notifyInitSuccess and cleared by notifyInitError; openMasterActivity refuses to open
     * the login screen while it is false.
     */
    private boolean initDone = false;//SDK初始化是否完成

    /**
     * Set when startup finishes without an update or when an update fails; cleared on native init
     * error. checkInitialized(true) rejects calls while it is false, and the masterEnabled-false
     * path reports success without setting it.
     */
    boolean sdkReady = false;
    public boolean debugMode = false;
    private int totalSize = 0;//总大小
    private String updateMessage;
    /**
     * Launcher activity set by initSdk or initAppLog; it is the context for every toast, dialog,
     * intent and toolbar in this class.
     */
    private Activity activity;
    private static boolean staticFlag;
    String username;
    private OnInitSdkListener initListener;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnPaymentListener paymentListener;
    private Notice notice;
    private FloatInfo floatInfo;
    /**
     * Heartbeat interval copied from the startup response's hb_time.
     */
    public static int heartbeatInterval;
    /**
     * Set when init success is delivered; upRoleInfo subtracts it from the current time to get the
     * online time.
     */
    private long loginTime = 0;
    /**
     * 300ms不允许重复点击
     */
    private static long lastMasterClickTime;
    /**
     * Timestamp for the same 300 ms debounce in startPayFlow.
     */
    private static long lastPayTime;
    private static boolean payInProgress;
    /**
     * Listener from the latest submitRoleInfo call; role results go nowhere while it is null.
     */
    private SubmitRoleInfoCallBack roleCallback;
    /**
     * At most one toolbar exists: showToolBar recycles any previous one before creating another,
     * and recycleToolBar nulls it.
     */
    private ToolBar toolBar;
    private String sdkVersion = "1.0.7";
    private String ddm;
    /**
     * Set by initAppLog; every AppLog and GameReportHelper call except the one in
     * notifyLogoutSuccess is guarded by it.
     */
    private boolean analyticsEnabled;
    /**
     * Set by initTurboAgent; guards every TurboAgent call.
     */
    private boolean turboEnabled;
    /**
     * Uid from install tracing, recorded once queryUser returns a non-empty username; emptied on
     * successful logout or on an empty trace.
     */
    private String traceUid;
    private String memId;
    /**
     * Cleared by onLoginCancelled and notifyLoginSuccess.
     */
    private boolean loggingIn = false;
    /**
     * Guards initSdk against a second concurrent call; notifyInitSuccess and notifyInitError clear
     * it so init can be retried.
     */
    private boolean initializing = false;
    //应用自己的缓存目录下
    private final static String UPDATE_DIR = "updateAPK/";
    private final static String UPDATE_APK_PATH = UPDATE_DIR + "app_sdjtest.apk";

    public void setTraceUid(String traceUid) {
        this.traceUid = traceUid;
    }

    public String getTraceUid() {
        return traceUid;
    }

    public void setMasterEnabled(boolean masterEnabled) {
        this.masterEnabled = masterEnabled;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Needs activity to be set by initSdk or initAppLog first.
     */
    public Context getAppContext() {
        return this.activity.getApplicationContext();
    }

    public OnInitSdkListener getInitListener() {
        return initListener;
    }

    private int retryCount = 0;

    /**
     * 上传角色信息
     *
     * @param roleInfo
     */
    public void upRoleInfo(final String roleInfo) {
        // Toasts and stops before init is ready; throws if initSdk has never stored an activity.
        if (!checkInitialized(true)) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Gson gson = new Gson();
        RoleInfo role = null;
        // Malformed JSON leaves role null, which validateRoleInfo then rejects with a toast and a
        // submit failure.
        try {
            role = gson.fromJson(roleInfo, RoleInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (!validateRoleInfo(role)) {
            notifyRoleSubmitFail("参数错误：" + roleInfo);
            return;
        }

        // Online time is milliseconds since init success, for example init at 10:00:00 and a
        // report at 10:05:00 gives 300000.
        role.setOnlineTime(System.currentTimeMillis() - loginTime);
        // The serialized role is cached globally before the server responds, so a failed upload
        // still updates it.
        SdkConfig.roleInfo = gson.toJson(role);
        // Final copy so the anonymous callback can read the submitted event and role fields.
        final RoleInfo submitted = role;
        NetworkApi.getInstance().upRole(role).enqueue(new BaseServerCallback() {
            @Override
            public void onError(int code, String msg) {
                InnerSdkManager.this.notifyRoleSubmitFail(msg);
            }


            @Override
            public void onSuccess(Object data, String msg) {
                InnerSdkManager.this.notifyRoleSubmitSuccess();
                if (turboEnabled) {
                    // Event 2 is reported as role creation and event 3 as a level-up; other events
                    // get no extra report.
                    if (submitted.getEvent() == 2) {
                        TurboAgent.onGameCreateRole(submitted.getRole_name());
                    } else if (submitted.getEvent() == 3) {
                        TurboAgent.onGameUpgradeRole(submitted.getRole_level());
                    }
                }
            }
        });
    }

    public String getDdm() {
        return ddm;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setDdm(String ddm) {
        this.ddm = ddm;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public FloatInfo getFloatInfo() {
        return floatInfo;
    }

    public void setFloatInfo(FloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public int getSdkMode() {
        return sdkMode;
    }

    public void setSdkMode(int sdkMode) {
        this.sdkMode = sdkMode;
    }

    /**
     * Joins with a comma; a username that itself contains a comma makes the split ambiguous.
     */
    public void setAccountCredentials(String username, String pwd) {
        this.accountCredentials = username + "," + pwd;
    }

    public String getAccountCredentials() {
        // Returns the fixed placeholder "user,pwd" when nothing has been set.
        return TextUtils.isEmpty(accountCredentials) ? "user,pwd" : accountCredentials;
    }

    /**
     * 单例模式
     */
    private InnerSdkManager() {
    }

    /**
     * The holder class is loaded on first call, and JVM class initialization creates the single
     * instance exactly once, even across threads.
     */
    public static InnerSdkManager getInstance() {
        return InnerSdkManager.InstanceHolder.instance;
    }

    /**
     * 从服务器获取SDK启动信息
     */
    private void handleStartUp(final boolean mIgnoreToggle) {
                                                                // The app id comes from the native layer and must be
                                                                // readable from the stored activity.
                                                                int appId = SdkNative.getAppId(activity);
                                NetworkApi.getInstance().startUp(appId).enqueue(new BaseServerCallback<ZenroTorStartUp>() {
                                    @Override
                                    public void onSuccess(ZenroTorStartUp startUp, String msg) {
                                        if (startUp != null) {
                                            // save the heartbeat interval
                                            heartbeatInterval = startUp.getHb_time();

                                            SdkConfig.userToken = startUp.getUser_token();
                                            SdkConfig.oauthList = startUp.getOauth_list();
                                            UpInfo up_info = startUp.getUp_info();
                                            // Toggle 2 clears native settings and reruns native
                                            // init with the toggle ignored; its callback calls
                                            // back here with mIgnoreToggle true, which skips this
                                            // branch and prevents a loop.
                                            if (2 == startUp.getToggle() && !mIgnoreToggle) {
                                                SdkNative.clearSettings(activity);
                                                InnerSdkManager.this.initNativeSdk(true);
                                                return;
                                            }
                                            // An update is offered only when up_status is 1 and a
                                            // URL is present; init success is then deferred to the
                                            // handler's update failure path.
                                            if (up_info != null && 1 == up_info.getUp_status() && !TextUtils.isEmpty(up_info.getUrl())) {
                                                String content = up_info.getContent();
                                                setUpdateContent(content);
                                                Message message = handler.obtainMessage();
                                                message.what = InnerSdkManager.MSG_SHOW_UPDATE;
                                                message.obj = up_info.getUrl();
                                                handler.sendMessage(message);
                                            } else {
                                                // Reads the day check before updateLastInitTime
                                                // overwrites the stamp; reversing the two calls
                                                // would make the check always false, so the log
                                                // would never upload.
                                                boolean initBeforeToday = AppStorage.getInstance().isInitBeforeToday();
                                                AppStorage.getInstance().updateLastInitTime();
                                                if (initBeforeToday) {
                                                    sendLocalErrorLog();
                                                }
                                                // sdkReady must be true before the success callback
                                                // runs, so the game can make calls straight away.
                                                sdkReady = true;
                                                InnerSdkManager.this.notifyInitSuccess("200", "初始化成功！");
                                            }
                                        } else { // 请求成功，但是返回为空
                                            // A successful response with no body still counts as
                                            // an init failure.
                                            InnerSdkManager.this.notifyInitError("-1", "初始化失败");
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        InnerSdkManager.this.notifyInitError(code + "", msg);
                                    }
                                });
}

    /**
     * 发送本地错误日志
     */
    private static void sendLocalErrorLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String log = AppStorage.getInstance().readLog();
                if (TextUtils.isEmpty(log)) {
                    return;
                }
                NetworkApi.getInstance().uploadErrorLog(log).enqueue(new LogServerCallback() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        AppStorage.getInstance().clearLog();
                    }
                });
            }
        }).start();
    }

    /*************************************************************************************************************************************************************

     user part
     *************************************************************************************************************************************************************/
    public void onUserLogin(String username, String pwd, String token, User user, BaseServerCallback callback) {
        this.user = user;
        LoginState.saveToken(user.user_token);
        SdkConfig.userToken = user.user_token;
        if (!TextUtils.isEmpty(username)) {
            // Both branches leave exactly one stored entry for the username; an existing one is
            // deleted first and then saved again with the new password and token.
            if (!AccountStore.getInstance(Utils.getApp()).contains(username)) { // 如果不存在，则进行一次插入更新
                AccountStore.getInstance(Utils.getApp()).save(username, pwd, token);
            } else {
                AccountStore.getInstance(Utils.getApp()).delete(username);
                AccountStore.getInstance(Utils.getApp()).save(username, pwd, token);
            }
        }

        // 记住用户名

        setUsername(username);

        // Float menu and notice data from the login response are kept for later getters.
        this.setFloatInfo(user.float_point);
        this.setNotice(user.notice);

        // check auth info
        checkAuthAndLogin(callback);
    }

    /**
     * Switches the logged-in user to another sub-account by overwriting mem_id and user_token on
     * the existing user object, so onUserLogin must have set user first.
     */
    public void selectAccountLogin(String mem_id, String user_token, BaseServerCallback callback) {
        LogUtils.d("selectAccountLogin_before_mem_id", user.mem_id);
        LogUtils.d("selectAccountLogin_before_user_token", user.user_token);

        this.user.mem_id = mem_id;
        this.user.user_token = user_token;

        LogUtils.d("selectAccountLogin_after_mem_id", mem_id);
        LogUtils.d("selectAccountLogin_after_user_token", user.user_token);

        LoginState.saveToken(user.user_token);
        SdkConfig.userToken = user.user_token;
        // check auth info
        checkAuthAndLogin(callback);

    }

    // redirect user to auth web page.
    private void checkAuthAndLogin(BaseServerCallback callback) {
        // Verification is required only when auth info exists, a page URL is given and the status
        // is not the verified value 2; missing auth info skips the check entirely.
        if (user.auth_info != null && !TextUtils.isEmpty(user.url) && (user.auth_info.getStatus() != 2)) {
            Intent intent = new Intent(activity, FloatMenuWebActivity.class);
            intent.putExtra("url", user.url);

            // The page cannot be closed with the back button, so the user has to finish
            // verification.
            intent.putExtra(FloatMenuWebActivity.FORBID_BACK_CLOSE, true);
            activity.startActivity(intent);
            // Login is not finished here: the caller gets a null success, and completeLogin waits
            // for submitAuthInfo.
            callback.onSuccess(null, null);
        } else {
            completeLogin(callback);
        }
    }


    /**
     * Called once verification completes: replaces the auth info so completeLogin reports the
     * verified details to the game.
     */
    public void submitAuthInfo(InnerAuthInfo authInfo, BaseServerCallback callback) {
        user.auth_info = authInfo;
        completeLogin(callback);
    }


    /**
     * 下载apk
     *
     * @param down_url
     */
    public void downloadApk(final String down_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(down_url);
                    connection = (HttpURLConnection) url.openConnection();
                    // Connect and read timeouts of 5 s each; a timeout throws into the catch below
                    // and reports failure.
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength returns -1 when the server sends no length, which turns
                        // off progress reporting below.
                        int length = connection.getContentLength();
                        is = connection.getInputStream();
                        // mkdir creates one level only, which is enough because the cache
                        // directory already exists.
                        File file = new File(activity.getCacheDir(), UPDATE_DIR);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        File ApkFile = new File(activity.getCacheDir(), UPDATE_APK_PATH);
                        fos = new FileOutputStream(ApkFile);
                        int count = 0;
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int len = is.read(buffer);
                            // read returns -1 at end of stream; zero is also treated as the end.
                            if (len <= 0) {
                                break;
                            }
                            count += len;
                            //长度未知时不计算进度
                            if (length > 0) {
                                //计算进度条位置
                                downloadProgress = (int) (((float) count / length) * 100);
                                //更新进度
                                handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                            }
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                        is.close();
                        //下载成功，包名和签名与本应用一致才安装
                        handler.sendEmptyMessage(isSignedLikeApp(activity, ApkFile) ? MSG_UPDATE_SUCCESS : MSG_UPDATE_FAIL);
                    } else {
                        handler.sendEmptyMessage(MSG_UPDATE_FAIL);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_UPDATE_FAIL);
                    e.printStackTrace();
                } finally {
                    // Also runs after the explicit closes above; closing streams that are already
                    // closed has no effect, and this catches the paths that threw before them.
                    CloseUtils.closeIOQuietly(is, fos);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 安装Apk
     *
     * @param context
     */
    public static void installApk(Context context) {
        try {
            File file = new File(context.getCacheDir(), UPDATE_APK_PATH);
            Uri uri = Uri.fromFile(file);
            //Android 7.0起经FileProvider授权安装器读取，之前安装器直接读文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider the app registers with this
                // package-name-based name, or getUriForFile throws into the catch.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                // Before Android 7.0 the installer reads the raw file path, so the directory is
                // made world-executable and the file world-readable.
                file.getParentFile().setExecutable(true, false);
                file.setReadable(true, false);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(uri);
            // setData clears any type and setType clears any data, so only this combined call
            // leaves both in place.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK allows a non-activity context; the read grant lets the installer open the
            // content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载的apk包名与本应用相同且签名一致
     */
    private static boolean isSignedLikeApp(Context context, File apk) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return archive != null && own.packageName.equals(archive.packageName)
                && Arrays.equals(archive.signatures, own.signatures);
    }


    /**
     * 设置登录回调
     *
     * @param loginListener listener
     */
    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 设置登出回调
     *
     * @param logoutListener listener
     */
    public void setLogoutListener(OnLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * 用户登出
     */
    public void handleLogout() {
        if (!checkInitialized(true)) {
            return;
        }
        EventTracker.getInstance().startEvent(EventTracker.eventLogout, null);
        SdkStatus.loginPending = false;
        logout(1);
    }

    /**
     * Type 3 clears local login state and reports success without a server call; other types call
     * the server first, and type 2 also reopens the login screen once logout succeeds.
     */
    public void logout(int type) {
        // Resets loggingIn before either path.
        onLoginCancelled();
        if (type == 3) {
            LoginState.clear();
            notifyLogoutSuccess(type, "200", "退出成功");
            return;
        }
        NetworkApi.getInstance().logout().enqueue(new BaseServerCallback<Notice>() {
            @Override
            public void onSuccess(Notice data, String msg) {
                LoginState.clear();
                recycleToolBar();
                // Traced uid is forgotten only after the server confirms logout.
                InnerSdkManager.getInstance().setTraceUid("");
                notifyLogoutSuccess(type, "200", "退出成功");
                EventTracker.getInstance().finishEvent(EventTracker.eventLogout, true, null);
            }

            @Override
            public void onError(int code, String msg) {

                InnerSdkManager.this.notifyLogoutError(type, "200", msg);
                EventTracker.getInstance().finishEvent(EventTracker.eventLogout, false, "code=" + code + "_msg=" + msg);
            }
        });
    }

    /**
     * Clears loggingIn; logout also calls it so a later login starts clean.
     */
    public void onLoginCancelled() {
        System.out.println("ddm_huosu_sdk 用户取消登录");
        loggingIn = false;
    }

    /**
     * Runs the full logout on the main thread, removes the toolbar and posts an EmptyEvents to
     * EventBus subscribers.
     */
    public void onSdkLogoutComplete() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                handleLogout();
                recycleToolBar();
                EventBus.getDefault().post(new EmptyEvents());
            }
        });

    }

    /**
     * 重新请求初始化
     */
    public void reinitialize() {
        SdkBootstrap.getInstance().prepare();
        initNativeSdk(false);
    }

    /**
     * 回收
     */
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        recycleToolBar();
        SdkHelper.release();
        System.exit(0);
    }

    /**
     * Forwards the pause lifecycle to whichever analytics SDKs were enabled.
     */
    public void onPause() {
        if (analyticsEnabled) {
            AppLog.onPause(activity);
        }
        if (turboEnabled) {
            TurboAgent.onPagePause(activity);
        }
    }

    /**
     * Collapses an expanded toolbar on resume, then forwards the resume lifecycle.
     */
    public void onResume() {
        if (toolBar != null) {
            toolBar.collapse();
        }
        if (analyticsEnabled) {
            AppLog.onResume(activity);
        }
        if (turboEnabled) {
            TurboAgent.onPageResume(activity);
        }
    }


    /**
     * 发送短信
     */
    public void sendSms(Sms sms, BaseServerCallback callback) {
        NetworkApi.getInstance().send(sms).enqueue(callback);
    }

    /**
     * 使用短信登录
     */
    public void loginWithSms(Sms sms, BaseServerCallback callback) {
        // The login event opened here is closed by completeLogin on success or notifyLoginError on
        // failure.
        EventTracker.getInstance().startEvent(EventTracker.eventLogin, null);
        NetworkApi.getInstance().loginm(sms).enqueue(callback);
    }


    /**
     * 使用密码登录
     */
    public void loginWithMem(Mem mem, BaseServerCallback callback) {
        EventTracker.getInstance().startEvent(EventTracker.eventLogin, null);
        NetworkApi.getInstance().login(mem).enqueue(callback);
    }

    /**
     * 恢复账号
     */
    public void recoverAccount(BaseServerCallback<User> callback) {
        NetworkApi.getInstance().regOne().enqueue(callback);

    }


    /**
     * 开始支付流程
     *
     * @param payInfo
     */
    public void startPayment(CustomPayParam payInfo, OnPaymentListener listener) {
        this.paymentListener = listener;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                startPayFlow(activity, gson.toJson(payInfo));
            }
        });


    }


    /**
     * 进行支付
     *
     * @param payInfo
     */
    public void startPayFlow(Activity activity, String payInfo) {

        // Rejected taps also restart the window: taps at 0, 200 and 450 ms leave only the first
        // accepted, because each gap is 300 ms or less from the previous tap.
        if (System.currentTimeMillis() - lastPayTime <= 300) {
            lastPayTime = System.currentTimeMillis();
            Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
            return;
        }
        lastPayTime = System.currentTimeMillis();

        payInProgress = true;

        Gson gson = new Gson();
        CustomPayParam payParams = null;
        try {
            // Malformed JSON leaves payParams null, and the validation step then reports a
            // parameter error.
            payParams = gson.fromJson(payInfo, CustomPayParam.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (!validatePayParams(payParams)) {
            notifyPaymentError(-1, "参数错误：" + payInfo, 0);
            return;

        }
        // Runs after validation, so init is checked only for requests that already passed the
        // parameter checks.
        if (!checkInitialized(true)) {
            notifyPaymentError(-1, "支付调用失败", payParams.getProduct_price());
            return;
        }
        // The order is built from params after validation has truncated the price and filled
        // default currency, description and ext.
        final Order order = new Order();
        order.setCp_order_id(payParams.getCp_order_id());
        order.setCurrency(payParams.getCurrency());
        order.setProduct_price(payParams.getProduct_price());
        order.setProduct_id(payParams.getProduct_id());
        order.setProduct_name(payParams.getProduct_name());
        order.setProduct_desc(payParams.getProduct_desc());
        order.setExt(payParams.getExt());

        // The raw request JSON is recorded as the pay event's payload.
        EventTracker.getInstance().startEvent(EventTracker.eventPay, payInfo);
        NetworkApi.getInstance().preorder(order, payParams.getRole()).enqueue(new BaseServerCallback<OrderInfo>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.e("preorder fail" + " code=" + code + " msg=" + msg);
                InnerSdkManager.this.notifyPaymentError(code, msg, order.getProduct_price());

            }

            @Override
            public void onSuccess(OrderInfo orderInfo, String msg) {
                // Server order id and pay token are needed to fetch the pay page; the product
                // price is carried along for error reports.
                InnerSdkManager.this.requestPayPage(orderInfo.getOrder_id(), orderInfo.getPay_token(), order.getProduct_price());
            }
        });

    }

    /**
     * 查询支付结果并通知游戏客户端
     */
    public void checkPayResult(final Context context, final String orderId, final float price, final String failMsg) {
        InnerSdkManager.getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder order, String msg) {
                Log.d("zenrotor2", "===============查询支付结果===data=" + order + "==msg==" + msg);
                if (order != null) {
                    if ("2".equals(order.getStatus())) {
                        if ("2".equals(order.getCpStatus())) {
                            InnerSdkManager.getInstance().notifyPaymentSuccess("支付成功", price, order, orderId);
                        } else {
                            InnerSdkManager.getInstance().notifyPaymentSuccess("支付成功，等待处理", price, order, orderId);
                        }
                    } else {
                        InnerSdkManager.getInstance().notifyPaymentError(-1, failMsg, price);
                    }
                } else {
                    InnerSdkManager.getInstance().notifyPaymentError(-1, failMsg, price);
                }
                ((Activity) context).finish();
            }

            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyPaymentError(-1, msg, price);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 查询代金券详情后打开支付页面
     *
     * @param cp_id
     * @param result
     */
    private void applyCouponAndPay(final int cp_id, final PayPageResultBean result) {
        NetworkApi.getInstance().queryJuanDetails().enqueue(new BaseServerCallback<JuanList>() {

            @Override
            public void onSuccess(JuanList juanList, String msg) {
                List<JuanDetails> juanDetailsList = juanList.getList();
                for (JuanDetails juanDetails : juanDetailsList) {
                    if (cp_id == juanDetails.getId()) {
                        String title = juanDetails.getTitle();
                        float price = juanDetails.getPrice();
                        openPayActivity(activity, result.getProduct_name(), result, title, price, cp_id);
                        return;
                    }
                }
                notifyPaymentError(-1, "代金券不可用", result.getReal_amount());
            }

            @Override
            protected void onError(int code, String msg) {
                notifyPaymentError(code, msg, result.getReal_amount());
            }
        });
    }

    public void queryOrder(String order_id, BaseServerCallback<QueryOrder> callback) {

        NetworkApi.getInstance().queryOrder(order_id).enqueue(callback);

    }

    /**
     * 从服务器获取支付页面信息
     *
     * @param orderId
     * @param payToken
     * @param product_price
     */
    private void requestPayPage(String orderId, String payToken, final float product_price) {
        NetworkApi.getInstance().payPage(orderId, payToken).enqueue(new BaseServerCallback<PayPageResultBean>() {
            @Override
            protected void onError(int code, String msg) {
                LogUtils.e("preorder fail" + " code=" + code + " msg=" + msg);
                InnerSdkManager.this.notifyPaymentError(code, msg, product_price);
            }

            @Override
            public void onSuccess(final PayPageResultBean bean, String msg) {
                final int cp_id = bean.getCp_id();
                if (cp_id != 0) {
                    applyCouponAndPay(cp_id, bean);
                } else {
                    openPayActivity(activity, bean.getProduct_name(), bean, "sdk", 0, 0);
                }
            }
        });
    }

    /**
     * 打开MasterActivity进行支付
     *
     * @param activity
     * @param product_name
     * @param result
     */
    private void openPayActivity(Context activity, String product_name, PayPageResultBean result, String title, float price, int cp_id) {
        Intent intent = new Intent(activity, MasterActivity.class);
        intent.putExtra("data", result);
        intent.putExtra("product_name", product_name);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        intent.putExtra("cp_id", cp_id);
        intent.setAction("com.xdw.hs.pay");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.activity.getIntent() != null) {
            if ("com.xdw.hs.pay".equals(this.activity.getIntent().getAction())) {
                return;
            }
        }
        activity.startActivity(intent);
    }

    /**
     * 检查支付参数
     */
    private boolean validatePayParams(CustomPayParam payParams) {
        //检测网络
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(activity, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!LoginState.isLoggedIn()) {
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (payParams == null) {
            Toast.makeText(activity, "参数错误！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (payParams.getCp_order_id() == null) {
            Toast.makeText(activity, "订单号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (payParams.getProduct_price() == 0) {
            Toast.makeText(activity, "商品价格不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Example: 12.345 becomes 1234.5 when scaled, the fraction 0.5 is above zero, and
            // BigDecimal("12.345") rounded down to 2 places gives 12.34.
            float original = payParams.getProduct_price();
            float scaled = original * 100;
            float float_end = scaled - (int) (scaled);
            if (float_end > 0) {
                LogUtils.d("checkPayParams", "价格不合理，多于两位小数,已经去掉");
                payParams.setProduct_price(new BigDecimal(String.valueOf(original)).setScale(2, RoundingMode.DOWN).floatValue());
            }


            if (payParams.getProduct_id() == null) {
                Toast.makeText(activity, "商品id不能为空！", Toast.LENGTH_SHORT).show();
                return false;
            } else if (payParams.getProduct_name() == null) {
                Toast.makeText(activity, "商品名称不能为空！", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Defaults: currency CNY, description equal to the product name, ext a single
                // space.
                if (TextUtils.isEmpty(payParams.getCurrency())) {
                    payParams.setCurrency("CNY");
                }
                if (TextUtils.isEmpty(payParams.getProduct_desc())) {
                    payParams.setProduct_desc(payParams.getProduct_name());
                }
                if (payParams.getExt() == null) {
                    payParams.setExt(" ");
                }
                return true;
            }
        }
    }

    /**
     * 验证角色信息
     *
     * @param roleInfo
     * @return
     */
    private boolean validateRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            Toast.makeText(activity, "角色信息不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (roleInfo.getServer_id() == null) {
            Toast.makeText(activity, "游戏服务器id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (roleInfo.getServer_name() == null) {
            Toast.makeText(activity, "游戏服务器名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (roleInfo.getRole_id() == null) {
            Toast.makeText(activity, "玩家角色id不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (roleInfo.getRole_name() == null) {
            Toast.makeText(activity, "玩家角色名称不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        } else if (roleInfo.getRole_level() < 0) {
            Toast.makeText(activity, "玩家角色等级不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 上传角色信息
     *
     * @param roleInfo
     * @param callBack
     */
    public void submitRoleInfo(final RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
        this.roleCallback = callBack;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (getDdm() != null && roleInfo != null) {
                    roleInfo.setDdm(getDdm());
                    upRoleInfo(gson.toJson(roleInfo));
                } else {
                    // A null roleInfo serializes to the JSON text null and fails validation in
                    // upRoleInfo.
                    upRoleInfo(gson.toJson(roleInfo));
                }
            }
        });
    }


    /**
     * 通知游戏SDK初始化已完成
     *
     * @param code 状态码
     * @param msg  信息
     */
    public void notifyInitSuccess(final String code, final String msg) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                loginTime = System.currentTimeMillis();
                initializing = false;
                initDone = true;
                initListener.initSuccess(code, msg);
            }
        });

    }


    /**
     * 通知SDK初始化失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void notifyInitError(final String code, final String msg) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                initializing = false;
                initDone = false;
                initListener.initError(code, msg);
            }
        });
    }


    /**
     * 通知游戏SDK登录已完成
     */
    public void notifyLoginSuccess(final LogincallBack back) {
        loggingIn = false;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                if (analyticsEnabled) {
                    AppLog.setUserUniqueID(back.mem_id);
                    GameReportHelper.onEventRegister("andsdk", true);
                }
                if (turboEnabled) {
                    TurboAgent.onRegister();
                }
                SdkStatus.loggedIn = true;
                loginListener.loginSuccess(back);
            }
        });

    }


    /**
     * 通知游戏SDK登录失败
     */
    public void notifyLoginError(final boolean gotoMaster, final int code, final String msg) {
        SdkStatus.loginPending = false;
        EventTracker.getInstance().finishEvent(EventTracker.eventLogin, false, new StringBuffer("code=").append(code).append("msg=").append(msg).toString());

        runMainThread(new Runnable() {
            @Override
            public void run() {
                InnerSdkManager.this.loginListener.loginError(new LoginErrorMsg(code, msg));
                if (gotoMaster) {
                    Intent intent = new Intent(InnerSdkManager.this.activity, MasterActivity.class);
                    intent.setAction("com.xdw.hs.login");
                    intent.putExtra("com.xdw.hs.logout", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    InnerSdkManager.this.activity.startActivity(intent);
                    recycleToolBar();
                }
            }
        });
    }

    /**
     * 通知游戏SDK有登出
     */
    public void notifyLogoutSuccess(final int type, final String code, final String msg) {
        if (logoutListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    recycleToolBar();
                    ddm = null;
                    AppLog.setUserUniqueID(null);
                    logoutListener.logoutSuccess(type, code, msg);
                    // Type 2 reopens the login screen after the game has been told about the
                    // logout.
                    if (type == 2) {
                        Intent intent = new Intent(activity, MasterActivity.class);
                        intent.setAction("com.xdw.hs.login");
                        intent.putExtra("com.xdw.hs.logout", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        recycleToolBar();
                    }
                }
            });
        }
    }


    /**
     * 通知游戏SDK有登出错误
     */
    public void notifyLogoutError(final int type, final String code, final String msg) {
        if (logoutListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    recycleToolBar();
                    logoutListener.logoutError(type, code, msg);
                }
            });
        }
    }

    /**
     * 初始化原生SDK
     */
    private void initNativeSdk(final boolean ignoreToggle) {
        EventTracker.getInstance().startEvent(EventTracker.eventInit, null);
        SdkNativeApi.init(activity.getApplicationContext(), 2, ignoreToggle, new SdkNativeCallback(InnerSdkManager.this, ignoreToggle));
    }


    /**
     * 用户中心按钮监听
     */
    @Override
    public void onUserCenter() {
        Log.e("ZZZ", "inner-----点击用户中心！！！");
        String url = NetworkApi.getInstance().getFloatApi();
        Intent intent = new Intent(activity, FloatMenuWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra(FloatMenuWebActivity.FORBID_BACK_CLOSE, true);
        activity.startActivity(intent);
    }

    /**
     * 回收toolbar
     */
    public void recycleToolBar() {
        if (activity != null && toolBar != null) {
            toolBar.recycle();
            toolBar = null;
        }

    }

    /**
     * 展示toolbar
     */
    public void showToolBar() {
        if (activity != null) {
            if (toolBar != null) {
                toolBar.recycle();
                toolBar = null;
            }
            toolBar = new ToolBar(activity, 1);
            toolBar.setOnToolBarUserCenterListener(this);
            toolBar.show();
            refreshUnreadTips();
        }
    }

    /**
     * Chains two requests for user.uuid: the unread count, then the coupon count only after the
     * first succeeds. Each response message is parsed as a count, and a value above zero lights
     * its badge.
     */
    public void refreshUnreadTips() {
        final String uuid = user.uuid;
        InnerSdkManager.getInstance().getUnreadCount(uuid, new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                // The toolbar may have been recycled while the request was in flight, so badges
                // are set only if it still exists.
                if (toolBar != null) {
                    if (Integer.parseInt(msg) > 0) {
                        toolBar.setWSIMTips(true);
                    } else {
                        toolBar.setWSIMTips(false);
                    }
                }
                InnerSdkManager.getInstance().getUncouponList(uuid, new BaseServerCallback() {
                    @Override
                    protected void onError(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        if (toolBar != null) {
                            if (Integer.parseInt(msg) > 0) {
                                toolBar.setCpTips(true);
                            } else {
                                toolBar.setCpTips(false);
                            }
                        }

                    }
                });
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }

    private void getUnreadCount(String uuid, BaseServerCallback callback) {
        NetworkApi.getInstance().get_unread(uuid).enqueue(callback);
    }

    private void getUncouponList(String uuid, BaseServerCallback callback) {
        NetworkApi.getInstance().get_uncoupon(uuid).enqueue(callback);
    }

    /**
     * Opens the login screen in non-logout mode after init; before init a toast is shown instead.
     */
    public void openMasterActivity() {
        if (!masterEnabled) {
            return;
        }
        if (initDone) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    // Same 300 ms debounce as payment: a rejected tap also restarts the window.
                    if (System.currentTimeMillis() - lastMasterClickTime <= 300) {
                        lastMasterClickTime = System.currentTimeMillis();
                        Toast.makeText(activity, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    lastMasterClickTime = System.currentTimeMillis();

                    Intent intent = new Intent(activity, MasterActivity.class);
                    intent.setAction("com.xdw.hs.login");
                    intent.putExtra("com.xdw.hs.logout", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // No new screen is started when the stored activity was itself launched with
                    // the login action.
                    if (activity.getIntent() != null) {
                        if ("com.xdw.hs.login".equals(activity.getIntent().getAction())) {
                            return;
                        }
                    }
                    activity.startActivity(intent);

                }
            });
        } else {
            Toast.makeText(this.getAppContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 通知游戏客户端，支付成功
     */
    public void notifyPaymentSuccess(final String success, final float price, final QueryOrder order, final String orderId) {
        if (analyticsEnabled) {

            runMainThread(new Runnable() {
                @Override
                public void run() {
                    String name = order.getProductName();
                    String id = order.getProductId();
                    String payType = order.getPayway();
                    // This local shadows the price parameter only inside this runnable.
                    float price = order.getRealAmount();
                    String uid = user.mem_id;
                    int cashAmount = (int) price;
                    Log.d("paymentSuccess", "paymentSuccess=" + uid + "+" + orderId + "=" + name + "-" + payType + "-" + id + "-" + payType + "-" + cashAmount);

                    GameReportHelper.onEventPurchase("gift", name, id, 1, payType, "¥", true, cashAmount);
                }
            });

        }
        if (turboEnabled) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    TurboAgent.onPay((int) price);
                }
            });
        }
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentSuccess(new PaymentCallbackInfo(success, price));
                }
            });
        }
    }

    /**
     * 上报事件
     */
    public void reportTtEvent(String eventName, String appOpenId, String orderId, float orderAmount) {
        NetworkApi.getInstance().ttReport(eventName, appOpenId, orderId, orderAmount).enqueue(new BaseServerCallback() {
            @Override
            protected void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(Object data, String msg) {

            }
        });
    }


    /**
     * 通知游戏客户端角色上传成功
     */
    public void notifyRoleSubmitSuccess() {
        if (roleCallback != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    roleCallback.submitSuccess();
                }
            });
        }
    }

    public void notifyPaymentError(final int code, final String msg, final float price) {

        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentError(new PaymentErrorMsg(code, msg, price));
                }
            });
        }
    }

    public void notifyRoleSubmitFail(final String msg) {
        if (roleCallback != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {

                    roleCallback.submitFail(msg);
                }
            });
        }
    }

    /**
     * 在主线程Handler上执行
     */
    public void postToMainHandler(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postEmptyTask() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void onEmptyTask() {

    }

    public void onEmptyEvent(String from) {
    }

    /**
     * Throws when initSdk never stored an activity; with withToast true it also rejects calls
     * until sdkReady, with a toast.
     */
    private boolean checkInitialized(boolean withToast) {
        if (activity == null) {
            throw new RuntimeException("请在调用initSdk方法后调用此方法！");
        }
        if (withToast && !sdkReady) {
            Toast.makeText(activity, "初始化失败，请重新打开应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Its instance is created when getInstance first loads this class.
     */
    public static class InstanceHolder {


        public static final InnerSdkManager instance = new InnerSdkManager();

    }

    /**
     * Sets the stored activity and starts AppLog on the main thread; analyticsEnabled turns true
     * only once the posted runnable runs.
     */
    public void initAppLog(final Activity launcherActivity, final String appId, final String channel) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                activity = launcherActivity;
                InitConfig config = new InitConfig(appId, channel);
                config.setUriConfig(0);
                config.setEnablePlay(true);
                config.setAbEnable(true);
                config.setAutoStart(true);
                AppLog.init(activity, config);
                analyticsEnabled = true;

            }
        });

    }

    /**
     * Opens the reward-video screen on the main thread with the video's extra value.
     */
    public void openRewardVideo(final PangolinSDKVideo video) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, CsjRewardVideoActivity.class);
                intent.putExtra("extra", video.getExtra());
                activity.startActivity(intent);
            }
        });

    }


    /**
     * Starts TurboAgent on the main thread; the OAID is fetched from HuoApplication each time the
     * agent asks for it.
     */
    public void initTurboAgent(final Activity launcherActivity, final String appId, final String appName, final String channel) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                TurboConfig config = TurboConfig.TurboConfigBuilder.create(launcherActivity)
                        .setAppId(appId)
                        .setAppName(appName)
                        .setAppChannel(channel)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                return HuoApplication.getOaid();
                            }
                        })
                        .setEnableDebug(true)
                        .build();

                TurboAgent.init(config);
                turboEnabled = true;
            }
        });


    }

    /**
     * Forwards custom header fields to AppLog only when it is enabled.
     */
    public void setHeaderInfo(HashMap<String, Object> params) {
        if (analyticsEnabled) {
            AppLog.setHeaderInfo(params);
        }
    }

    /**
     * 初始化sdk
     *
     * @param initSdkListener 初始化回调
     */
    public void initSdk(final Activity launcherActivity, final OnInitSdkListener initSdkListener) {
        Log.i("print", "InnerSdkManager initsdk");
        if (this.initializing) {
            System.out.println("ddm_huosu_sdk 已在初始化防止重复调用");
            return;
        }
        this.initializing = true;

        this.activity = launcherActivity;
        this.initListener = initSdkListener;

        if (turboEnabled) {

            runMainThread(new Runnable() {
                @Override
                public void run() {
                    TurboAgent.onAppActive();
                }
            });
        }
        // Install-trace parameters arrive as one key=value pair; key ddm sets the ddm, and key uid
        // looks up a user whose account is then stored locally.
        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                if (appData != null) {
                    Log.d("ZenroTor_Trace", "=======paramsData=======" + appData.toString());
                    String paramsData = appData.getParamsData();
                    if (!TextUtils.isEmpty(paramsData)) {
                        // For "ddm=abc", split gives ["ddm", "abc"]; with "a=b=c" only "b" is used
                        // as the value.
                        String[] split = paramsData.split("=");
                        if (split.length > 1) {
                            if (split[0].equals("ddm")) {
                                String ddm = split[1];
                                InnerSdkManager.getInstance().setDdm(ddm);
                            } else if (split[0].equals("uid")) {
                                final String uid = split[1];
                                Log.d("ZenroTor_Trace", "=======paramsData=======uid" + uid);
                                NetworkApi.getInstance().queryUser(uid).enqueue(new BaseServerCallback<User>() {
                                    @Override
                                    public void onSuccess(User data, String msg) {
                                        // The uid is recorded and the account saved only when the
                                        // looked-up user has a non-empty username.
                                        if (!TextUtils.isEmpty(data.username)) {
                                            InnerSdkManager.getInstance().setTraceUid(uid);
                                            if (!AccountStore.getInstance(Utils.getApp()).contains(data.username)) { // 如果不存在，则进行一次插入更新
                                                AccountStore.getInstance(Utils.getApp()).save(data.username, data.password, data.fast_login_token);
                                            } else {
                                                AccountStore.getInstance(Utils.getApp()).delete(data.username);
                                                AccountStore.getInstance(Utils.getApp()).save(data.username, data.password, data.fast_login_token);
                                            }
                                        }

                                    }
                                });
                            }
                        }
                    }else{
                        InnerSdkManager.getInstance().setDdm("");
                        InnerSdkManager.getInstance().setTraceUid("");
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                Log.d("zenrotor", "Get install trace info error. code=" + code + ",msg=" + msg);
            }
        });
        PhoneInfoMap.getInstance().getPhoneInfo();

        this.reinitialize();

    }


    /**
     * Native init callback; it keeps the outer manager and the skip-toggle flag and moves both
     * outcomes onto the main thread.
     */
    static class SdkNativeCallback implements NativeInitCallback {
        final InnerSdkManager outer;
        // toggle or not
        final boolean skipToggle;

        SdkNativeCallback(InnerSdkManager outer, boolean skipToggle) {
            this.outer = outer;
            this.skipToggle = skipToggle;
        }

        @Override
        public void onInitSuccess() {
            // handleStartUp and the listener calls then run on the main thread, whatever thread
            // the native layer uses.
            outer.postToMainHandler(new InitSuccessRunnable(this));

        }

        @Override
        public void onInitError(int code, String msg) {
            // sdkReady is cleared on the callback thread before the error reaches the main thread.
            outer.sdkReady = false;
            outer.postToMainHandler(new InitErrorRunnable(this, code, msg));

        }


        static class InitSuccessRunnable implements Runnable {
            final SdkNativeCallback callback;

            InitSuccessRunnable(SdkNativeCallback callBack) {
                this.callback = callBack;
            }

            @Override
            public void run() {
                // With masterEnabled true the startup request decides the outcome; otherwise
                // success is reported straight away.
                if (callback.outer.masterEnabled) {
                    callback.outer.handleStartUp(callback.skipToggle);
                } else {
                    callback.outer.notifyInitSuccess("200", "初始化成功！");
                }
            }
        }

        static class InitErrorRunnable implements Runnable {
            final SdkNativeCallback callback;
            final int code;
            final String msg;

            InitErrorRunnable(SdkNativeCallback callBack, int code, String msg) {
                this.callback = callBack;
                this.code = code;
                this.msg = msg;
            }

            @Override
            public void run() {
                callback.outer.notifyInitError(String.valueOf(code), msg);
            }
        }


    }

    /**
     * Delegates to SdkHelper with the given activity, not the stored one.
     */
    public void showDialog(Activity activity, String msg, OnDialogListener listener) {
        SdkHelper.showDialog(activity, msg, listener);

    }


    private int statusCode;
    private int subStatusCode;

    public void setStatusCodes(int statusCode, int subStatusCode) {
        this.statusCode = statusCode;
        this.subStatusCode = subStatusCode;
    }
}
