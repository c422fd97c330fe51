/*
 * Gives a view a background that follows its state: disabled, pressed or normal.
 */
package com.zenrotor.sdkmaster.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class Decorator {

    public static void setStateImage(View view, Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable states = new StateListDrawable();
        // States match in insertion order, so disabled wins over pressed, and the empty set, which
        // matches anything, has to come last.
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        view.setBackground(states);
    }
}
