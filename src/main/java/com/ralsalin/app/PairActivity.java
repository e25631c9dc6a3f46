package com.ralsalin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsalin.app.databinding.ActivityPairBinding;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Vinculación: el usuario da la URL del servidor y el código que este muestra. Con el token que
 * devuelve el servidor la app queda configurada y pasa a MainActivity.
 */
public final class PairActivity extends AppCompatActivity {

  private ActivityPairBinding binding;
  private AppClient client;

  public void onCreate(Bundle s) {
    super.onCreate(s);
    binding = ActivityPairBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    client = AppClient.Companion.get(this);
    binding.etServerUrl.setText(client.getPrefs().getServerUrl());
    binding.btnPair.setOnClickListener(v -> _vincular());
  }

  private void _vincular() {
    String url  = binding.etServerUrl.getText().toString().trim();
    String code = binding.etCode.getText().toString().trim();
    // Nothing is sent while a field is empty.
    if (url.isEmpty())  { _mostrarError("Introduce la URL del servidor"); return; }
    if (code.isEmpty()) { _mostrarError("Introduce el código de vinculación"); return; }

    binding.tvError.setVisibility(View.GONE);
    binding.progress.setVisibility(View.VISIBLE);
    binding.btnPair.setEnabled(false);
    client.emparejar(url, code, new AppClient.Callback() {
      public void onRespuesta(int status, JSONObject json) {
        runOnUiThread(() -> _respuesta(url, status, json));
      }
      public void onError(IOException e) {
        runOnUiThread(() -> _mostrarError("No se puede conectar con el servidor"));
      }
    });
  }

  private void _respuesta(String url, int status, JSONObject json) {
    String token = json.optString("token");
    if (status != 200 || token.isEmpty()) {
      _mostrarError(json.optString("error", "Error del servidor (" + status + ")"));
      return;
    }
    client.getPrefs().setServerUrl(url);
    client.getPrefs().setDeviceToken(token);
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  /** Shows the message and gives the button back. */
  private void _mostrarError(String msg) {
    binding.progress.setVisibility(View.GONE);
    binding.btnPair.setEnabled(true);
    binding.tvError.setText(msg);
    binding.tvError.setVisibility(View.VISIBLE);
  }
}
