/*
 * Click listener shared by two fragments: kind 0 runs the settings disconnect handler, and any
 * other kind runs the web view retry handler.
 */
package com.ralsalin.app;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        switch(this.kind) {
        case 0:
            // The cast means kind 0 must be paired with an AjustesFragment, or it throws
            // ClassCastException.
            AjustesFragment.onDisconnectClick((AjustesFragment)this.fragment, view);
            return;
        default:
            WebViewFragment.onRetryClick((WebViewFragment)this.fragment, view);
        }
    }
}
