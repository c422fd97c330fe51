/*
 * Static initialization entry point that takes an Android Context; the method body is empty.
 */
package app.init;

import android.content.Context;

public class SdkInit {

    public static void init(Context ctx ){}
}
