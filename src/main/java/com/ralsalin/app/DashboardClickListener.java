/*
 * Routes a dashboard button click to one of three static handlers on DashboardFragment, chosen by
 * the kind fixed at construction.
 */
package com.ralsalin.app;

import android.view.View;

public final class DashboardClickListener implements View.OnClickListener {
    public final int kind;
    public final DashboardFragment fragment;

    public DashboardClickListener(DashboardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        switch(this.kind) {
        case 0:
            DashboardFragment.onArmarClick(this.fragment, view);
            return;
        case 1:
            DashboardFragment.onGpsClick(this.fragment, view);
            return;
        // Any kind other than 0 or 1 goes to the SOS handler.
        default:
            DashboardFragment.onSosClick(this.fragment, view);
        }
    }
}
