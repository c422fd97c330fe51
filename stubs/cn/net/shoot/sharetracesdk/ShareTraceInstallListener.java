// Stand-in for the ShareTrace install-trace SDK's listener, see ShareTrace.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceInstallListener {
    void onInstall(AppData appData);

    void onError(int code, String msg);
}
