// Stand-in for the ShareTrace install-trace SDK (the parameters of the link the game was installed from).
// No link is known here, so the trace carries no parameters unless a test set them with setParamsData
// (e.g. "uid=..." or "ddm=..."). Answers come on the main thread.
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class ShareTrace {
    private static Application app;
    private static String paramsData;

    public static void init(Application application) {
        app = application;
    }

    /** Test hook: the install link's parameters; null for none. */
    public static void setParamsData(String params) {
        paramsData = params;
    }

    public static void getInstallTrace(final ShareTraceInstallListener listener) {
        final AppData data = new AppData(paramsData);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (app == null) {
                    listener.onError(-1, "ShareTrace not initialized");
                } else {
                    listener.onInstall(data);
                }
            }
        });
    }
}
