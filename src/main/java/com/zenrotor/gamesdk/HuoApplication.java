/*
 * Sets up the process-wide application state. attachBaseContext runs JLibrary.InitEntry before
 * onCreate, and onCreate then starts the install fix, the Logger and ShareTrace and asks
 * MiitHelper for device ids. The id arrives later through idsUpdater, which stores it in the
 * static oaid field, so getOaid returns null until that callback or setOaid assigns it. The debug
 * flag and the code are also static, and other code reads them through the getters.
 */
package com.zenrotor.gamesdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.bun.miitmdid.core.JLibrary;
import com.zenrotor.sdkmaster.utils.InstallOpenBugFix;
import com.zenrotor.sdkmaster.utils.Logger;
import com.zenrotor.sdkmaster.utils.MiitHelper;

public class HuoApplication extends Application {
    /**
     * Starts as true, so isDebug reports true until setDebug or setDebugAndCode changes it.
     */
    private static boolean debug = true;

    private static int code;

    private static String oaid;

    public static void setOaid(String oaid) {
        HuoApplication.oaid = oaid;
    }

    public static String getOaid() {
        return oaid;
    }

    private MiitHelper.AppIdsUpdater idsUpdater = new MiitHelper.AppIdsUpdater() {

        @Override
        public void OnIdsAvalid(String ids) {
            Log.e("++++++ids: ", ids);
            oaid = ids;
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Any exception from InitEntry is printed and swallowed, so startup carries on to
            // onCreate even if this step fails.
            JLibrary.InitEntry(base);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InstallOpenBugFix.bugFix(this);
        Logger.init(this);
        ShareTrace.init(this);

        //获取oaid
        MiitHelper miitHelper = new MiitHelper(idsUpdater);
        miitHelper.getDeviceIds(getApplicationContext());
    }

    public static String getCode() {
        // code keeps its default of 0 until setDebugAndCode runs, so this returns "0" before then.
        return String.valueOf(code);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean state) {
        debug = state;
    }

    public static void setDebugAndCode(boolean debug, int code) {
        HuoApplication.debug = debug;
        HuoApplication.code = code;
    }


}
