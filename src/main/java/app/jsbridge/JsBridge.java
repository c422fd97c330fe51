/*
 * Exposes calls to JavaScript running in a WebView and turns them into Android actions: clipboard,
 * dialer, SMS, browser, app launch, preference storage, screen and title-bar changes, and device
 * queries. Most calls that take arguments expect a JSON object string and read named fields with
 * opt-style getters, so missing fields fall back to empty or zero. Calls that touch the UI or the
 * host's callbacks are mostly posted through one main-thread Handler, because JavaScript interface
 * methods run on a WebView background thread. Account and payment work goes to AccountCallback and
 * PayCallback, which must be attached through the setters, while the UiCallback comes from the
 * constructor.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zenrotor.sdkweb.view.TitleView;
import com.zenrotor.sdkweb.view.AccountCallback;
import com.zenrotor.sdkweb.view.UiCallback;
import com.zenrotor.sdkweb.view.PayCallback;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Reported to the page unchanged by getJsSdkVersion.
     */
    public static final String VERSION = "1.0";
    /**
     * Name of the private SharedPreferences file shared by saveContent, getContent and
     * cleanContent; changing it leaves values already stored under the old name unreachable.
     */
    public static final String SP_NAME = "jsdata";
    // 加密用 KEY
    public static final String AES_KEY = "YOUR_AES_KEY";
    // 加密用偏移量
    public static final String AES_IV = "1234567812345678";
    // 加密算法
    public static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Null until setAccountCallback is called; while it is unset, account methods either do
     * nothing or return the empty string.
     */
    private AccountCallback accountCallback;
    /**
     * Null until setPayCallback is called; pay methods silently drop their requests while it is
     * unset.
     */
    private PayCallback payCallback;
    private UiCallback uiCallback;

    /**
     * Bound to the main looper at construction, so every Runnable posted here runs on the UI
     * thread whichever thread the bridge method was called on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used as the Context for system services, preferences, intents and toasts, and finished by
     * closeUI and closeWeb.
     */
    private Activity activity;
    private String environment;

    /**
     * Only the UI callback is set here; the account and pay callbacks have their own setters, so
     * calls that need them are ignored until those are attached.
     */
    public JsBridge(Activity activity, UiCallback uiCallback, String environment) {
        this.activity = activity;
        this.uiCallback = uiCallback;
        this.environment = environment;
    }

    /**
     * Posts unconditionally and checks payCallback inside the Runnable, so a callback attached
     * after the call but before the main thread runs it still receives the params.
     */
    @JavascriptInterface
    public void callGood(String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    payCallback.callGood(params);
                }
            }
        });
    }

    /**
     * Unlike callGood, the null check happens on the calling thread, so the request is dropped if
     * no account callback is attached at call time.
     */
    @JavascriptInterface
    public void changeAccount() {
        if (accountCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    accountCallback.changeAccount();
                }
            });
        }
    }

    /**
     * Removes every key in the bridge's preference file, not only keys the page wrote; commit
     * writes synchronously on the calling thread.
     */
    @JavascriptInterface
    public void cleanContent() {
        try {
            activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onClose runs directly on the calling bridge thread before the finish is posted, so the host
     * hears of the close before the activity starts finishing.
     */
    @JavascriptInterface
    public void closeUI() {
        if (uiCallback != null) {
            uiCallback.onClose();
        }

        // finish is posted because Activity lifecycle calls belong on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Same sequence as closeUI: host notified first, then the activity finished on the main
     * thread.
     */
    @JavascriptInterface
    public void closeWeb() {
        if (uiCallback != null) {
            uiCallback.onClose();
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Expects {"content": "..."}; a missing field copies an empty string. The clipboard entry is
     * labelled "text", and parse or service errors are caught and only printed.
     */
    @JavascriptInterface
    public void copyString(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String content = jsonObject.optString("content");
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", content);
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getDeviceInfo() {
    }

    /**
     * This and the three getters after it return the empty string rather than calling through when
     * no account callback is attached.
     */
    @JavascriptInterface
    public String getAgent() {
        return accountCallback != null ? accountCallback.getAgent() : "";
    }

    @JavascriptInterface
    public String getAppId() {
        return accountCallback != null ? accountCallback.getAppId() : "";
    }

    @JavascriptInterface
    public String getClientId() {
        return accountCallback != null ? accountCallback.getClientId() : "";
    }

    @JavascriptInterface
    public String getClientKey() {
        return accountCallback != null ? accountCallback.getClientKey() : "";
    }

    /**
     * Reads the value stored by saveContent for {"key": "..."}; an unknown key or malformed JSON
     * yields the empty string.
     */
    @JavascriptInterface
    public String getContent(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String key = jsonObject.optString("key");
            return activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public String getDeviceId() {
        return app.device.DeviceIdUtils.getDeviceId();
    }

    @JavascriptInterface
    public String getDeviceName() {
        return DeviceUtils.getModel();
    }

    /**
     * Returns the value passed to the constructor as it is, which may be null.
     */
    @JavascriptInterface
    public String getEnvironment() {
        return environment;
    }

    @JavascriptInterface
    public String getJsSdkVersion() {
        return VERSION;
    }

    @JavascriptInterface
    public String getMac() {
        return DeviceUtils.getMacAddress();
    }

    /**
     * Any exception from the telephony service, such as a missing phone-state permission, is
     * caught and the empty string returned; a null from getLine1Number is passed back unchanged.
     */
    @JavascriptInterface
    public String getMobile() {
        String mobile = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            mobile = tMgr.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobile;
    }

    /**
     * Returns the name of the utility library's network type enum constant, not a numeric code.
     */
    @JavascriptInterface
    public String getNetworkType() {
        return NetworkUtils.getNetworkType().name();
    }

    @JavascriptInterface
    public String getPackname() {
        String packageName = "";
        try {
            packageName = activity.getApplication().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * There is no null check on the callback here; when it is unset the resulting exception is
     * caught and the empty string returned, the same result the other account getters give.
     */
    @JavascriptInterface
    public String getRoleInfo() {
        String roleInfo = "";
        try {
            roleInfo = accountCallback.getRoleInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return roleInfo;
    }

    @JavascriptInterface
    public String getRsaKey() {
        return accountCallback != null ? accountCallback.getRsaKey() : "";
    }

    /**
     * "1" only for portrait; landscape and undefined orientation both report "0", mirroring
     * setScreenOrientation's encoding.
     */
    @JavascriptInterface
    public String getScreenOrientation() {
        Configuration configuration = activity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = configuration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return "1";
        }
        return "0";
    }

    @JavascriptInterface
    public String getSysName() {
        return "android";
    }

    @JavascriptInterface
    public String getSysVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    @JavascriptInterface
    public String getToken() {
        return accountCallback != null ? accountCallback.getToken() : "";
    }

    @JavascriptInterface
    public String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    /**
     * Same pattern as callGood: posted unconditionally, with the callback checked on the main
     * thread.
     */
    @JavascriptInterface
    public void huoGood(String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    payCallback.huoGood(params);
                }
            }
        });
    }

    /**
     * The null check is made before posting, so a callback attached later does not receive this
     * request.
     */
    @JavascriptInterface
    public void huoPay(String params) {
        if (payCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    payCallback.huoPay(params);
                }
            });
        }
    }

    /**
     * Expects {"packageName": "..."} and returns checkAppInstalled's 1/0/-1 code; malformed JSON
     * also returns -1, so -1 alone cannot tell bad input from an unavailable package list.
     */
    @JavascriptInterface
    public int isInstallApplication(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);

            String packageName = jsonObject.optString("packageName");
            return checkAppInstalled(activity, packageName);
        } catch (Exception e) {
            Log.e("abner", "isInstallApplication:" + e.getMessage());
            e.printStackTrace();
        }

        return -1;
    }

    @JavascriptInterface
    public String isSupportMethod(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String methodName = jsonObject.optString("methodName");

            for (Method method : JsBridge.class.getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    return "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @JavascriptInterface
    public void logout() {
        if (accountCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    accountCallback.logout();
                }
            });
        }
    }

    /**
     * Takes a bare package name rather than JSON. The launch intent is null when the package
     * manager finds no launchable activity for it, and then nothing happens. Unlike the other
     * intent calls, startActivity runs on the calling thread instead of being posted.
     */
    @JavascriptInterface
    public void openApp(String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // Marks the launch with an integer extra "type" set to 1 for the receiving app to read.
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * Expects {"mobile": "..."}; ACTION_DIAL opens the dialer with the number filled in but does
     * not place the call.
     */
    @JavascriptInterface
    public void openPhone(String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String mobile = jsonObject.optString("mobile");
                    Intent intent = new
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    // Checking resolveActivity first avoids ActivityNotFoundException when no app
                    // handles the intent; the request is then silently dropped.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void openUrlByNewUI(String params) {
    }

    /**
     * Expects {"url": "..."} and hands it to whatever app handles ACTION_VIEW for that URI; when
     * nothing resolves, only a log line is written.
     */
    @JavascriptInterface
    public void outWeb(String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    Uri uri = Uri.parse(jsonObject.optString("url"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    } else {
                        Log.e("", "not exists");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the raw params string unparsed, unlike payResult, which splits it into fields
     * first.
     */
    @JavascriptInterface
    public void payNotify(String params) {
        if (payCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    payCallback.payNotify(params);
                }
            });
        }
    }

    /**
     * Expects an object with order_id, status, cp_status and msg; each absent field is passed as
     * an empty string, so {"order_id":"42","status":"1"} reaches payResult as ("42", "1", "", "").
     */
    @JavascriptInterface
    public void payResult(String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (payCallback != null) {
                    try {
                        JSONObject object = new JSONObject(params);
                        String order_id = object.has("order_id") ? object.getString("order_id") : "";
                        String status = object.has("status") ? object.getString("status") : "";
                        String cp_status = object.has("cp_status") ? object.getString("cp_status") : "";
                        String msg = object.has("msg") ? object.getString("msg") : "";

                        payCallback.payResult(order_id, status, cp_status, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void reset() {

    }

    public void release() {

    }

    @JavascriptInterface
    public void resetToken() {
        if (accountCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    accountCallback.resetToken();
                }
            });
        }
    }

    /**
     * Expects {"key": "...", "value": "..."}; missing fields become empty strings. commit blocks
     * the calling thread until the write finishes, and only JSONException is caught here.
     */
    @JavascriptInterface
    public void saveContent(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");

            activity.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void saveToAlbum() {
        if (uiCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * Takes two plain string arguments rather than a JSON object and forwards them unchanged on
     * the main thread.
     */
    @JavascriptInterface
    public void selectAccountLogin(String memId, String userToken) {
        if (accountCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    accountCallback.selectAccountLogin(memId, userToken);
                }
            });
        }
    }

    @JavascriptInterface
    public void sendSMS(String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String mobile = jsonObject.optString("mobile");
                    String content = jsonObject.optString("content");

                    Uri uri = Uri.parse("smsto:" + mobile);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", content);

                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be called after construction for any account-related bridge call to take effect;
     * replacing it applies to later calls.
     */
    public void setAccountCallback(AccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    /**
     * The raw params are logged at error level before forwarding, whether or not a callback is
     * attached.
     */
    @JavascriptInterface
    public void setIdentify(final String params) {
        LogUtils.e("Identify", params);

        if (accountCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    accountCallback.authIdentify(params);
                }
            });
        }
    }

    /**
     * Expects {"orientation": n}; only 1 selects portrait, and any other value, including a
     * missing field read as 0, selects landscape. The change is applied to the activity directly,
     * yet it is skipped entirely when the constructor got no UI callback.
     */
    @JavascriptInterface
    public void setScreenOrientation(String params) {
        if (uiCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        int orientation = jsonObject.optInt("orientation");


                        activity.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Expects {"type": n}; 1 shows the status bar and any other value, including a missing one,
     * hides it.
     */
    @JavascriptInterface
    public void setStatusVisibility(String params) {
        if (uiCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        int type = jsonObject.optInt("type");
                        BarUtils.setStatusBarVisibility(activity, type == 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The title view is fetched from the UI callback on the main thread each time, and a null view
     * skips the update.
     */
    @JavascriptInterface
    public void setTitle(String params) {
        if (uiCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String title = jsonObject.optString("title");
                        TitleView titleView = uiCallback.getTitleView();

                        if (titleView != null) {
                            titleView.setTitle(title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The color string is passed to the title view unparsed, so its accepted format is whatever
     * that view's setTitleColor handles.
     */
    @JavascriptInterface
    public void setTitleColor(String params) {
        if (uiCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String titleColor = jsonObject.optString("color");
                        TitleView titleView = uiCallback.getTitleView();

                        if (titleView != null) {
                            titleView.setTitleColor(titleColor);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * type 1 makes the title view VISIBLE; anything else makes it GONE, so it also gives up its
     * layout space.
     */
    @JavascriptInterface
    public void setTitleVisibility(String params) {
        if (uiCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        int type = jsonObject.optInt("type");
                        TitleView titleView = uiCallback.getTitleView();

                        if (titleView != null) {
                            titleView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling bridge thread instead of being posted, unlike the other account calls,
     * so the callback's setToken is reached off the UI thread.
     */
    @JavascriptInterface
    public void setToken(String token) {
        if (accountCallback != null) {
            accountCallback.setToken(token);
        }
    }

    /**
     * Until this is set, every pay-related bridge call is dropped.
     */
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Expects {"hint": "..."}; the Toast is created and shown inside the posted Runnable so it
     * runs on the main thread.
     */
    @JavascriptInterface
    public void showHint(String params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String hint = jsonObject.optString("hint");
                    Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the raw params string unchanged to loginRetUrl on the main thread.
     */
    @JavascriptInterface
    public void showLogin(final String params) {
        if (accountCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    accountCallback.loginRetUrl(params);
                }
            });
        }
    }

    /**
     * The int argument is passed through unchanged, with the null check made on the main thread as
     * in callGood.
     */
    @JavascriptInterface
    public void switchFloat(final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (accountCallback != null) {
                    accountCallback.switchFloat(type);
                }
            }
        });
    }

    // 1: installed, 0: not installed, -1: package list unavailable
    public static int checkAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for no extra package details, since only package names are compared.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // A null or empty list returns -1 instead of 0, so an empty result is not read as "not
        // installed".
        if (packageInfos != null && packageInfos.size() != 0) {
            //获取手机系统的所有应用包名，循环判断是否存在
            if (packageInfos != null) {
                // Linear scan with an exact, case-sensitive name match; the first match returns 1
                // and a full pass without one returns 0.
                for (int i = 0; i < packageInfos.size(); i++) {
                    String pn = packageInfos.get(i).packageName;
                    if (pn.equals(packageName)) {
                        return 1;
                    }
                }
            }
            return 0;
        }

        return -1;
    }
}
