package com.ralsalin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

import text.StringChecks;
import text.StringSlices;

/** Preferencias persistentes de la app (SharedPreferences). */
public final class PrefsManager {

  private final SharedPreferences prefs;

  public PrefsManager(Context context) {
    // A single private file holds every setting.
    prefs = context.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE);
  }

  /**
   * The getters use these same strings as literals, so renaming a key means changing both places.
   */
  private static final String K_URL    = "server_url";
  private static final String K_TOKEN  = "device_token";
  private static final String K_ALIAS  = "device_alias";
  private static final String K_NODO   = "nodo_id";
  public static final Companion Companion = new Companion();

  /** Devuelve el nodo_id generado para este móvil o lo crea si no existe. */
  public final String getNodoId() {
    String id = prefs.getString(K_NODO, "");
    if (id == null) {
      id = "";
    }
    // Created once and kept until clear(): "movil_" plus the first 10 hex digits of a dash-free
    // random UUID, e.g. "movil_3f2a9c1b0d".
    if (StringChecks.isBlank(id)) {
      id = "movil_" + StringSlices.take(
        UUID.randomUUID().toString().replace("-", ""), 10);
      SharedPreferences p = prefs;
      SharedPreferences.Editor editor = p.edit();
      editor.putString(K_NODO, id);
      editor.apply();
    }
    return id;
  }

  public final String getServerUrl() {
        String url = this.prefs.getString("server_url", "");
        return url == null?"":url;
     }
  
  public void setServerUrl(String v) {
    SharedPreferences p = prefs;
    SharedPreferences.Editor editor = p.edit();
    editor.putString(K_URL, v);
    editor.apply();
  }

  public final String getDeviceToken() {
        String token = this.prefs.getString("device_token", "");
        return token == null?"":token;
     }
  
  public void setDeviceToken(String v) {
    SharedPreferences p = prefs;
    SharedPreferences.Editor editor = p.edit();
    editor.putString(K_TOKEN, v);
    editor.apply();
  }

  /**
   * Falls back to Build.MODEL while no alias is stored.
   */
  public final String getDeviceAlias() {
        SharedPreferences p = this.prefs;
        String model = Build.MODEL;
        String alias = p.getString("device_alias", model);
        return alias == null?model:alias;
     }
  
  public void setDeviceAlias(String v) {
    SharedPreferences p = prefs;
    SharedPreferences.Editor editor = p.edit();
    editor.putString(K_ALIAS, v);
    editor.apply();
  }

  /**
   * Both the URL and the token must be non-blank; whitespace alone counts as blank.
   */
  public boolean isConfigured() {
    return !StringChecks.isBlank(getServerUrl()) && !StringChecks.isBlank(getDeviceToken());
  }

  /**
   * This also removes nodo_id, so the next getNodoId call generates a new one.
   */
  public void clear() {
    SharedPreferences p = prefs;
    SharedPreferences.Editor editor = p.edit();
    editor.clear();
    editor.apply();
  }

  public static final class Companion {
    private Companion() {}
  }
}
