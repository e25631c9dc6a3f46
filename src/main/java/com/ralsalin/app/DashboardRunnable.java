/*
 * Applies one dashboard UI update to the given fragment, with the kind fixed at construction
 * choosing which one: 0 and 1 show the connection state, and 2 to 5 drive the SOS button and its
 * outcome.
 */
package com.ralsalin.app;

public final class DashboardRunnable implements Runnable {
    public final int kind;
    public final DashboardFragment fragment;

    public DashboardRunnable(DashboardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public final void run() {
        switch(this.kind) {
        case 0:
            WsConnectedCallback.showConnected(this.fragment);
            return;
        case 1:
            WsDisconnectedCallback.showDisconnected(this.fragment);
            return;
        case 2:
            SosCallback.showSosSent(this.fragment);
            return;
        case 3:
            SosCallback.showSosFailed(this.fragment);
            return;
        case 4:
            SosCallback.showSosError(this.fragment);
            return;
        case 5:
            SosCallback.resetSosButton(this.fragment);
            return;
        // Any kind above 5 or below 0 refreshes the whole dashboard.
        default:
            DashboardFragment.refreshDashboard(this.fragment);
        }
    }
}
