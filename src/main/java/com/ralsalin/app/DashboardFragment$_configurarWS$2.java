package com.ralsalin.app;

/** The WebSocket's disconnected callback that DashboardFragment._configurarWS registers. */
final class DashboardFragment$_configurarWS$2 implements Runnable {
  private final DashboardFragment fragment;

  DashboardFragment$_configurarWS$2(DashboardFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    fragment.post(1);
  }

  static void showDisconnected(DashboardFragment f) {
    if (f.getActivity() instanceof MainActivity) ((MainActivity) f.getActivity()).setWsStatus(false);
  }
}
