/*
 * Registers the app's two notification channels as soon as the process starts. One is a
 * low-importance, badge-free channel for the background monitor, and the other is a
 * high-importance channel for intrusion alerts.
 */
package com.ralsalin.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class App extends Application {

  public static final String CH_MONITOR = "rc_monitor";  // servicio en segundo plano
  public static final String CH_ALARM   = "rc_alarm";    // alertas de intrusión

  /**
   * Application.onCreate runs before any activity, service or receiver of the process, so both
   * channels exist before anything posts to them.
   */
  public void onCreate() {
    super.onCreate();
    _createNotificationChannels();
  }

  private void _createNotificationChannels() {
    NotificationManager nm = getSystemService(NotificationManager.class);
    // If no manager is available, no channels are created.
    if (nm == null) return;

    // Canal silencioso para el servicio en segundo plano
    NotificationChannel monitorChannel = new NotificationChannel(CH_MONITOR, "RalsaLin Monitor",
        NotificationManager.IMPORTANCE_LOW);
    monitorChannel.setDescription("Monitorización GPS y BLE en segundo plano");
    monitorChannel.setShowBadge(false);
    nm.createNotificationChannel(monitorChannel);

    // Canal de alertas — importancia alta
    NotificationChannel alarmChannel = new NotificationChannel(CH_ALARM, "Alertas de Alarma",
        NotificationManager.IMPORTANCE_HIGH);
    alarmChannel.setDescription("Notificaciones de intrusión y eventos críticos");
    nm.createNotificationChannel(alarmChannel);
  }
}
