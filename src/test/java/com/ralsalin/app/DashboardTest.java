/*
 * Drives the dashboard fragment of MainActivity against the server started in PruebaApp. Each test
 * pairs the client, builds the activity and reads the fragment's binding. It then either pushes
 * data through the client or clicks buttons, and waits on the main looper until the views or the
 * server state change. The setup waits for the first server state, so every test starts with
 * WebSocket data already on screen.
 */
package com.ralsalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralsalin.app.databinding.FragmentDashboardBinding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends PruebaApp {

  private MainActivity main;
  private FragmentDashboardBinding b;

  @Before
  public void abrir() throws Exception {
    vincular();
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The fragment is looked up by its tag and its binding field is read directly, so the test
    // sees the same views the fragment updates.
    b = ((DashboardFragment) main.getSupportFragmentManager().findFragmentByTag("dashboard")).binding;
    // Waiting for the first state means the counters and the log already show the pairing entry
    // before any test asserts on them.
    esperar(() -> cliente().getEstado() != null);
  }

  private static String texto(TextView tv) {
    return tv.getText().toString();
  }

  @Test
  public void showsServerState() throws Exception {
    // One authorised MAC and one unknown MAC: the server marks both as present, so the expected
    // values are 2 present, 1 authorised, 1 unknown and one row per device.
    cliente().enviarBLE(new JSONArray()
        .put(new JSONObject().put("mac", AUTORIZADA).put("nombre", "Móvil de Ana"))
        .put(new JSONObject().put("mac", "BB:BB:BB:BB:BB:02").put("nombre", "Extraño")));
    esperar(() -> texto(b.tvPresentes).equals("2"));
    assertEquals("1", texto(b.tvAutorizados));
    assertEquals("1", texto(b.tvDesconocidos));
    assertEquals(2, b.llDevices.getChildCount());
    assertEquals(url, texto(b.tvServidor));
    assertEquals("DESARMADA", texto(b.tvAlarmStatus));
    // The alarm is disarmed, so the BLE report adds no log line. The only entry is the pairing
    // line that the server wrote during vincular, with the alias robolectric and this client's
    // node id.
    assertTrue(texto((TextView) b.llLog.getChildAt(0)).endsWith("Vinculado robolectric (" + cliente().getPrefs().getNodoId() + ")"));
  }

  @Test
  public void armAndDisarmThroughServer() throws Exception {
    // The button toggles. It arms while the alarm is disarmed, and its label becomes Desarmar once
    // the server's new state comes back.
    b.btnArmar.performClick();
    esperar(() -> texto(b.tvAlarmStatus).equals("ARMADA"));
    assertTrue(servidor.estado().getBoolean("armada"));
    assertEquals("Desarmar", texto(b.btnArmar));
    b.btnArmar.performClick();
    esperar(() -> texto(b.btnArmar).equals("Armar"));
    assertTrue(!servidor.estado().getBoolean("armada"));
  }

  @Test
  public void gpsSendsAndShowsLastFix() throws Exception {
    b.btnGPS.performClick();
    // Before any fix the client holds no coordinates, so the text reports no signal. The test then
    // injects a fix through the client's setters.
    assertEquals("Sin señal GPS", texto(b.tvGpsCoords));
    cliente().setLastGpsLat(40.416775);
    cliente().setLastGpsLng(-3.70379);
    cliente().setLastGpsAcc(12.4);
    b.btnGPS.performClick();
    // Coordinates are shown with six decimals and the accuracy is rounded: -3.70379 becomes
    // -3.703790 and 12.4 becomes ±12 m.
    assertEquals("40.416775, -3.703790 (±12 m)", texto(b.tvGpsCoords));
    String nodo = cliente().getPrefs().getNodoId();
    // The second click also posts the fix to the server, which keeps it under this client's node
    // id.
    esperar(() -> servidor.posiciones().containsKey(nodo));
    assertEquals(-3.70379, servidor.posiciones().get(nodo).getDouble("lng"), 1e-9);
  }

  @Test
  public void sosSentThenButtonResets() throws Exception {
    b.btnSOS.performClick();
    esperar(() -> texto(b.btnSOS).equals("SOS ENVIADO"));
    assertTrue(servidor.estado().getJSONArray("log").toString().contains("SOS de robolectric"));
    // Advancing the looper by RESET_MS runs the delayed reset, which restores the label and
    // re-enables the button.
    avanzar(SosCallback.RESET_MS);
    assertEquals("SOS", texto(b.btnSOS));
    assertTrue(b.btnSOS.isEnabled());
  }

  @Test
  public void sosRefusedByServerShowsFailed() throws Exception {
    // The server does not know this token, so it answers /api/sos with 401, and the button shows
    // that as a refusal.
    cliente().getPrefs().setDeviceToken("caducado");
    b.btnSOS.performClick();
    esperar(() -> texto(b.btnSOS).equals("SOS RECHAZADO"));
  }

  @Test
  public void sosWithoutServerShowsErrorAndResets() throws Exception {
    // With the server stopped, the request fails on connection and takes the error path rather
    // than the refusal path. The button is disabled at once while the request is pending.
    servidor.detener();
    b.btnSOS.performClick();
    assertTrue(!b.btnSOS.isEnabled());
    esperar(() -> texto(b.btnSOS).equals("ERROR: SOS NO ENVIADO"));
    avanzar(SosCallback.RESET_MS);
    assertTrue(b.btnSOS.isEnabled());
  }

  @Test
  public void titleShowsWebSocketState() throws Exception {
    TextView estado = main.findViewById(R.id.tvWsStatus);
    // The title's status text follows the WebSocket: a filled dot while connected, and a hollow
    // dot with Reconectando after the server stops.
    esperar(() -> texto(estado).equals("● Conectado"));
    servidor.detener();
    esperar(() -> texto(estado).equals("○ Reconectando..."));
  }
}
