/*
 * Shows the alarm server's last state, as pushed over the WebSocket, and sends arm, GPS and SOS
 * requests. onViewCreated takes the process-wide AppClient, wires the three buttons to
 * DashboardClickListener with indexes 0 to 2, adds Runnables to the client's listener lists and
 * opens the socket; onDestroyView removes them and nulls binding. Network and socket callbacks
 * arrive off the UI thread, so each view change goes through post(kind), which hands a
 * DashboardRunnable to the activity's UI thread. refreshDashboard redraws everything from
 * client.getEstado(), so an arming reply and a state message end in the same redraw.
 */
package com.ralsalin.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsalin.app.databinding.FragmentDashboardBinding;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pestaña Dashboard: estado de la alarma, dispositivos vistos y registro, tal como los envía el
 * WebSocket del servidor; botones de armar, GPS y SOS.
 */
public final class DashboardFragment extends Fragment {

  /** DashboardRunnable's kind for a refresh from the last state. */
  static final int REFRESCAR = 6;

  // Null while the view does not exist; every update checks it.
  FragmentDashboardBinding binding;
  /**
   * Set in onViewCreated; the static click handlers reach the client through this field.
   */
  AppClient client;

  /**
   * Kept in fields so onDestroyView removes the very instances it added to the client's lists.
   */
  private Runnable onConectado;
  private Runnable onDesconectado;
  private final Runnable onEstado = () -> post(REFRESCAR);

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle s) {
    binding = FragmentDashboardBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  public void onViewCreated(View view, Bundle s) {
    client = AppClient.Companion.get(requireContext());
    binding.tvServidor.setText(client.getPrefs().getServerUrl());
    binding.btnArmar.setOnClickListener(new DashboardClickListener(this, 0));
    binding.btnGPS.setOnClickListener(new DashboardClickListener(this, 1));
    binding.btnSOS.setOnClickListener(new DashboardClickListener(this, 2));
    // Draws at once from any state the client already holds, without waiting for the next socket
    // message.
    _configurarWS();
    refreshDashboard(this);
  }

  public void onDestroyView() {
    // The client outlives this view, so without these removals it would keep calling into a
    // fragment whose binding is gone.
    client.getOnConectado().remove(onConectado);
    client.getOnDesconectado().remove(onDesconectado);
    client.getOnEstado().remove(onEstado);
    // A null binding tells refreshDashboard and SosCallback that the view is gone, so they skip
    // their updates.
    binding = null;
    super.onDestroyView();
  }

  private void _configurarWS() {
    onConectado    = new WsConnectedCallback(this);
    onDesconectado = new WsDisconnectedCallback(this);
    client.getOnConectado().add(onConectado);
    client.getOnDesconectado().add(onDesconectado);
    client.getOnEstado().add(onEstado);
    // conectarWS returns early when a socket is already open, so calling it here as well as from
    // MonitorService opens no second socket.
    client.conectarWS();
    // Already connected (by the service): the callback has fired before this screen existed.
    if (client.isWsConnected()) post(0);
  }

  private void _iniciarSOS() {
    // The button stays disabled until SosCallback shows the outcome and then resets it after
    // RESET_MS.
    binding.btnSOS.setEnabled(false);
    binding.btnSOS.setText("Enviando SOS...");
    client.enviarSOS(new SosCallback(this));
  }

  /** Runs a DashboardRunnable of this kind on the UI thread. */
  void post(int kind) {
    // While detached there is no activity, and the update is dropped.
    Activity a = getActivity();
    if (a != null) a.runOnUiThread(new DashboardRunnable(this, kind));
  }

  public static void onArmarClick(DashboardFragment f, View v) {
    JSONObject estado = f.client.getEstado();
    // With no state yet this counts as disarmed, so the first press asks the server to arm.
    boolean armada = estado != null && estado.optBoolean("armada");
    // refreshDashboard re-enables the button, and both branches of the callback end in that
    // refresh.
    v.setEnabled(false);
    f.client.armar(!armada, new AppClient.Callback() {
      public void onRespuesta(int status, JSONObject json) {
        // Only a 200 reply becomes the new state; on any other code the refresh keeps the old
        // state and just frees the button.
        if (status == 200) f.client.setEstado(json);
        f.post(REFRESCAR);
      }
      public void onError(IOException e) {
        f.post(REFRESCAR);
      }
    });
  }

  public static void onGpsClick(DashboardFragment f, View v) {
    AppClient c = f.client;
    // As in Ajustes, a latitude of 0.0 means no fix yet.
    if (c.getLastGpsLat() == 0.0) {
      f.binding.tvGpsCoords.setText("Sin señal GPS");
      return;
    }
    // Locale.ROOT keeps the decimal point; lat 40.4168, lng -3.7038 and accuracy 12.4 show as
    // "40.416800, -3.703800 (±12 m)".
    f.binding.tvGpsCoords.setText(String.format(Locale.ROOT, "%.6f, %.6f (±%.0f m)",
        c.getLastGpsLat(), c.getLastGpsLng(), c.getLastGpsAcc()));
    c.enviarGPS();
  }

  public static void onSosClick(DashboardFragment f, View v) {
    f._iniciarSOS();
  }

  public static void refreshDashboard(DashboardFragment f) {
    FragmentDashboardBinding b = f.binding;
    if (b == null) return;
    // Enabled before the null check, so a failed arm with no state yet still frees the button.
    b.btnArmar.setEnabled(true);
    JSONObject estado = f.client.getEstado();
    if (estado == null) return;

    boolean armada = estado.optBoolean("armada");
    b.tvAlarmStatus.setText(armada ? "ARMADA" : "DESARMADA");
    b.tvAlarmStatus.setTextColor(f.requireContext().getColor(
        armada ? android.R.color.holo_red_light : android.R.color.holo_green_light));
    b.btnArmar.setText(armada ? "Desarmar" : "Armar");

    // Only present devices are counted: for entries present+authorized, present only, and absent,
    // the counters end at 2, 1 and 0, while all three still get a row.
    int presentes = 0, autorizados = 0, desconocidos = 0;
    b.llDevices.removeAllViews();
    JSONArray dispositivos = estado.optJSONArray("dispositivos");
    for (int i = 0; dispositivos != null && i < dispositivos.length(); i++) {
      JSONObject d = dispositivos.optJSONObject(i);
      boolean presente = d.optBoolean("presente"), autorizado = d.optBoolean("autorizado");
      if (presente) {
        presentes++;
        if (autorizado) autorizados++; else desconocidos++;
      }
      String nombre = d.optString("nombre");
      _linea(b.llDevices, (presente ? "● " : "○ ") + (nombre.isEmpty() ? "?" : nombre) + "  "
          + d.optString("mac") + (autorizado ? "" : "  (desconocido)"));
    }
    b.tvPresentes.setText(String.valueOf(presentes));
    b.tvAutorizados.setText(String.valueOf(autorizados));
    b.tvDesconocidos.setText(String.valueOf(desconocidos));

    // The log is rebuilt from scratch; the scroll is posted so that it runs after the new rows are
    // laid out.
    b.llLog.removeAllViews();
    JSONArray log = estado.optJSONArray("log");
    for (int i = 0; log != null && i < log.length(); i++) _linea(b.llLog, log.optString(i));
    b.scrollLog.post(() -> b.scrollLog.fullScroll(View.FOCUS_DOWN));
  }

  /**
   * One plain row of light text for the device list or the log.
   */
  private static void _linea(ViewGroup parent, String texto) {
    TextView tv = new TextView(parent.getContext());
    tv.setText(texto);
    tv.setTextColor(0xFFE2E8F0);
    parent.addView(tv);
  }
}
