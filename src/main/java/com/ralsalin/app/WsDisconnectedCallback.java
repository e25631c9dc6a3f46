/*
 * Carries the socket-thread disconnected event to the dashboard: run only posts kind 1, and
 * showDisconnected sets MainActivity's status to disconnected when the fragment sits there.
 */
package com.ralsalin.app;

/** The WebSocket's disconnected callback that DashboardFragment._configurarWS registers. */
final class WsDisconnectedCallback implements Runnable {
  private final DashboardFragment fragment;

  WsDisconnectedCallback(DashboardFragment fragment) {
    this.fragment = fragment;
  }

  public void run() {
    fragment.post(1);
  }

  static void showDisconnected(DashboardFragment f) {
    if (f.getActivity() instanceof MainActivity) ((MainActivity) f.getActivity()).setWsStatus(false);
  }
}
