package com.ralsalin.app;

/**
 * Kinds 0 and 1 show the connection state, and kinds 2 to 5 handle the SOS outcome and button
 * reset. Any other value refreshes the dashboard.
 */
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
            DashboardFragment$_configurarWS$1.showConnected(this.fragment);
            return;
        case 1:
            DashboardFragment$_configurarWS$2.showDisconnected(this.fragment);
            return;
        case 2:
            DashboardFragment$_iniciarSOS$1.showSosSent(this.fragment);
            return;
        case 3:
            DashboardFragment$_iniciarSOS$1.showSosFailed(this.fragment);
            return;
        case 4:
            DashboardFragment$_iniciarSOS$1.showSosError(this.fragment);
            return;
        case 5:
            DashboardFragment$_iniciarSOS$1.resetSosButton(this.fragment);
            return;
        default:
            DashboardFragment.refreshDashboard(this.fragment);
        }
    }
}
