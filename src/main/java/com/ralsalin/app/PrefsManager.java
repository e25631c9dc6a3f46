/*
 * Keeps the server URL, device token, alias and node id in one private SharedPreferences file.
 * isConfigured treats the app as paired once the URL and token are both non-blank. The setters and
 * clear write with apply.
 */
package com.ralsalin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

import kotlin.text.StringsKt;

/** Preferencias persistentes de la app (SharedPreferences). */
public final class PrefsManager {

  private final SharedPreferences prefs;

  public PrefsManager(Context context) {
    prefs = context.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE);
  }

  private static final String K_URL    = "server_url";
  private static final String K_TOKEN  = "device_token";
  private static final String K_ALIAS  = "device_alias";
  private static final String K_NODO   = "nodo_id";

  /** Devuelve el nodo_id generado para este móvil o lo crea si no existe. */
  public final String getNodoId() {
    // On the first call, or after clear, this builds "movil_" followed by the first 10 hex digits
    // of a dash-free random UUID, giving a 16-character id. It stores the id so later calls return
    // the same value.
    String id = prefs.getString(K_NODO, "");
    if (id == null) {
      id = "";
    }
    if (StringsKt.isBlank(id)) {
      id = "movil_" + StringsKt.take(
        UUID.randomUUID().toString().replace("-", ""), 10);
      prefs.edit().putString(K_NODO, id).apply();
    }
    return id;
  }

  public final String getServerUrl() {
    String url = prefs.getString(K_URL, "");
    return url == null ? "" : url;
  }

  public void setServerUrl(String v) {
    prefs.edit().putString(K_URL, v).apply();
  }

  public final String getDeviceToken() {
    String token = prefs.getString(K_TOKEN, "");
    return token == null ? "" : token;
  }

  public void setDeviceToken(String v) {
    prefs.edit().putString(K_TOKEN, v).apply();
  }

  public final String getDeviceAlias() {
    String model = Build.MODEL;
    // If no alias has been set, it falls back to the device model name.
    String alias = prefs.getString(K_ALIAS, model);
    return alias == null ? model : alias;
  }

  public void setDeviceAlias(String v) {
    prefs.edit().putString(K_ALIAS, v).apply();
  }

  public boolean isConfigured() {
    return !StringsKt.isBlank(getServerUrl()) && !StringsKt.isBlank(getDeviceToken());
  }

  /**
   * This also drops the node id, so the next getNodoId call generates a new one.
   */
  public void clear() {
    prefs.edit().clear().apply();
  }
}
