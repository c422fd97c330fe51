package app;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The SDK's folder in the app's storage.
 */
public class AppDirectory {
    public static String getDir() {
        return Utils.getApp().getFilesDir() + File.separator + "zenrotor";
    }
}
