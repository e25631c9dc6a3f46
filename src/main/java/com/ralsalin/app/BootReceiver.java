package com.ralsalin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Arranca MonitorService automáticamente al reiniciar el dispositivo. */
public final class BootReceiver extends BroadcastReceiver {
  /**
   * isConfigured needs both the server URL and the token to be non-blank.
   */
  public void onReceive(Context context, Intent intent) {
    // Any other broadcast is ignored.
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      // Solo arrancar si ya hay configuración guardada
      if (new PrefsManager(context).isConfigured()) {
        MonitorService.Companion.start(context);
      }
    }
  }
}
