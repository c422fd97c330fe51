/*
 * Loads bitmap drawables from the app's assets folder.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {

    /**
     * A drawable from assets/name, or null when the file can't be read.
     */
    public static BitmapDrawable getBitmapDrawableFromAssets(Context context, String name) {
        // Declared outside the try so the finally block can close it.
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success and on failure alike; a failing close is ignored,
            // since by then the bitmap is decoded or the load has already failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
