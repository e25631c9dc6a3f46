/*
 * Follows the monitoring foreground service through its life. The tests cover its start from
 * MainActivity's permission result and at boot, and its stop. They also check that a simulated GPS
 * fix and a simulated BLE scan reach the client, its notification and the server, and that an
 * intrusion message from an armed server becomes an alarm notification. Starting a service under
 * Robolectric only records the intent, so the tests build each service by hand. The boot test
 * pairs only halfway through, to show that the receiver depends on pairing.
 */
package com.ralsalin.app;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class MonitorServiceTest extends PruebaApp {

  private static final String DESCONOCIDA = "BB:BB:BB:BB:BB:02";

  private void assertServicio(Intent intent) {
    assertEquals(MonitorService.class.getName(), intent.getComponent().getClassName());
  }

  private Location fijo(double lat) {
    Location loc = new Location(LocationManager.GPS_PROVIDER);
    loc.setLatitude(lat);
    loc.setLongitude(-3.70379);
    loc.setAccuracy(12.4f);
    loc.setTime(System.currentTimeMillis());
    return loc;
  }

  @Test
  public void permissionResultStartsForegroundServiceAndStopEndsIt() throws Exception {
    vincular();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertNull(shadowOf(app).getNextStartedService());
    // Request code 100 with a denied result (-1) still leads to the service being started, as the
    // next recorded service intent shows.
    main.onRequestPermissionsResult(100, new String[] {ACCESS_FINE_LOCATION}, new int[] {-1});
    Intent intent = shadowOf(app).getNextStartedService();
    assertServicio(intent);
    // The service is created from the recorded intent so that its foreground notification can be
    // checked.
    MonitorService servicio = Robolectric.buildService(MonitorService.class, intent).create().get();
    Notification n = shadowOf(servicio).getLastForegroundNotification();
    assertEquals(App.CH_MONITOR, n.getChannelId());
    // Creating the service brings up the client's WebSocket.
    esperar(cliente()::isWsConnected);
    MonitorService.Companion.stop(app);
    assertServicio(shadowOf(app).getNextStoppedService());
  }

  @Test
  public void locationReachesClientNotificationAndServer() throws Exception {
    vincular();
    shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
    ServiceController<MonitorService> servicio = Robolectric.buildService(MonitorService.class).create();
    LocationManager lm = app.getSystemService(LocationManager.class);
    // The fix goes through the shadowed LocationManager. The client keeps the raw latitude, while
    // the notification rounds to five decimals: 40.416775 shows as 40.41678, and 12.4 m shows as
    // ±12 m.
    shadowOf(lm).simulateLocation(fijo(40.416775));
    esperar(() -> cliente().getLastGpsLat() == 40.416775);
    // Notification id 1 is the monitor's own notification, and the alarm test below uses id 2.
    Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    assertEquals("GPS: 40.41678, -3.70379 ±12 m", n.extras.getString(Notification.EXTRA_TEXT));
    String nodo = cliente().getPrefs().getNodoId();
    esperar(() -> servidor.posiciones().containsKey(nodo));
    // After destroy, a new fix at 41.0 must not reach the client, so the latitude stays at the
    // first value.
    servicio.destroy();
    shadowOf(lm).simulateLocation(fijo(41.0));
    avanzar(100);
    assertEquals(40.416775, cliente().getLastGpsLat(), 0);
  }

  @Test
  public void bleScanResultReachesServer() throws Exception {
    vincular();
    shadowOf(app).grantPermissions(BLUETOOTH_SCAN);
    BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
    // The adapter must be enabled and one scan result queued before the shadow scanner can report
    // the unknown MAC.
    shadowOf(adapter).setEnabled(true);
    shadowOf(adapter.getBluetoothLeScanner())
        .addScanResult(new ScanResult(adapter.getRemoteDevice(DESCONOCIDA), null, -60, 0));
    Robolectric.buildService(MonitorService.class).create();
    // Fifteen seconds of looper time let the service's scheduled scan run. The test then waits
    // until the MAC shows up in the server's state.
    avanzar(15_000);
    esperar(() -> servidor.estado().toString().contains("\"mac\":\"" + DESCONOCIDA + "\""));
  }

  @Test
  public void intrusionPostsAlarmNotification() throws Exception {
    vincular();
    Robolectric.buildService(MonitorService.class).create();
    esperar(cliente()::isWsConnected);
    // The callback is empty because the test waits on the server's state instead of the answer.
    cliente().armar(true, new AppClient.Callback() {
      public void onRespuesta(int code, JSONObject json) {}
      public void onError(IOException e) {}
    });
    esperar(() -> servidor.estado().optBoolean("armada"));
    // The report holds an unknown MAC while the alarm is armed, so the server broadcasts an alarm.
    // The device has no name, so the text ends with the MAC, a space and an empty name.
    cliente().enviarBLE(new JSONArray().put(new JSONObject().put("mac", DESCONOCIDA)));
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    esperar(() -> shadowOf(nm).getNotification(2) != null);
    Notification alarma = shadowOf(nm).getNotification(2);
    // Alarms use their own channel and notification id 2.
    assertEquals(App.CH_ALARM, alarma.getChannelId());
    assertEquals("Intrusión: dispositivo desconocido " + DESCONOCIDA + " ",
        alarma.extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void bootStartsServiceOnlyWhenPaired() throws Exception {
    // Before pairing, a boot broadcast starts nothing. After pairing, an unrelated broadcast
    // starts nothing either, and only the boot broadcast starts the service.
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    avanzar(0);
    assertNull(shadowOf(app).getNextStartedService());
    vincular();
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
    avanzar(0);
    assertNull(shadowOf(app).getNextStartedService());
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    avanzar(0);
    assertServicio(shadowOf(app).getNextStartedService());
  }
}
