package com.ralsalin.app;

import java.io.IOException;

import org.json.JSONObject;

/** The SOS call's callback: shows the outcome on btnSOS, then resets it after a short delay. */
final class SosCallback implements AppClient.Callback {
  static final long RESET_MS = 3000;

  private final DashboardFragment fragment;

  SosCallback(DashboardFragment fragment) {
    this.fragment = fragment;
  }

  public void onRespuesta(int status, JSONObject json) {
    fragment.post(status == 200 ? 2 : 3);
  }

  public void onError(IOException e) {
    fragment.post(4);
  }

  static void showSosSent(DashboardFragment f) {
    _mostrar(f, "SOS ENVIADO");
  }

  /** The server answered with an error. */
  static void showSosFailed(DashboardFragment f) {
    _mostrar(f, "SOS RECHAZADO");
  }

  /** No answer from the server. */
  static void showSosError(DashboardFragment f) {
    _mostrar(f, "ERROR: SOS NO ENVIADO");
  }

  static void resetSosButton(DashboardFragment f) {
    if (f.binding == null) return;
    f.binding.btnSOS.setText("SOS");
    f.binding.btnSOS.setEnabled(true);
  }

  private static void _mostrar(DashboardFragment f, String texto) {
    if (f.binding == null) return;
    f.binding.btnSOS.setText(texto);
    f.binding.btnSOS.postDelayed(new DashboardRunnable(f, 5), RESET_MS);
  }
}
