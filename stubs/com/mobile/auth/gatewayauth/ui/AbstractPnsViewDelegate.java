// Stand-in for the one-key phone login SDK's hook into a custom part of its page (com.mobile.auth.gatewayauth):
// PhoneNumberAuthHelper hands it the inflated view, then calls onViewCreated.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View view;

    public abstract void onViewCreated(View view);

    public void setRootView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }
}
