/*
 * Carries the socket-thread connected event to the dashboard: run only posts kind 0, and
 * showConnected sets MainActivity's status to connected when the fragment sits there.
 */
package com.ralsalin.app;

/** The WebSocket's connected callback that DashboardFragment._configurarWS registers. */
final class WsConnectedCallback implements Runnable {
  private final DashboardFragment fragment;

  WsConnectedCallback(DashboardFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    fragment.post(0);
  }

  static void showConnected(DashboardFragment f) {
    if (f.getActivity() instanceof MainActivity) ((MainActivity) f.getActivity()).setWsStatus(true);
  }
}
