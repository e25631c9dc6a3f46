/*
 * Exercises PairActivity against the server. Each test fills in the server URL and the code, taps
 * the pair button, and then checks either the stored settings and the launch of MainActivity, or
 * the error text shown. The helper builds a fresh activity on every call.
 */
package com.ralsalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalin.app.databinding.ActivityPairBinding;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PairTest extends PruebaApp {

  private PairActivity pair;
  private ActivityPairBinding b;

  private void pulsar(String servidor, String codigo) {
    pair = Robolectric.buildActivity(PairActivity.class).setup().get();
    // The binding is rebuilt from the first child of the content view, which is the inflated
    // layout.
    b = ActivityPairBinding.bind(((ViewGroup) pair.findViewById(android.R.id.content)).getChildAt(0));
    b.etServerUrl.setText(servidor);
    b.etCode.setText(codigo);
    b.btnPair.performClick();
  }

  @Test
  public void rightCodePairsAndOpensMain() throws Exception {
    pulsar(url, CODIGO);
    // The spinner shows at once, before the server answers.
    assertEquals(View.VISIBLE, b.progress.getVisibility());
    esperar(pair::isFinishing);
    Intent main = shadowOf(pair).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertEquals(url, cliente().getPrefs().getServerUrl());
    assertTrue(cliente().getPrefs().isConfigured());
  }

  @Test
  public void wrongCodeShowsServerError() throws Exception {
    // The server rejects any code other than CODIGO with 403 and the message Código incorrecto,
    // which is shown as the error. The button is enabled again for another try, and nothing is
    // stored.
    pulsar(url, "0000");
    esperar(() -> b.tvError.getVisibility() == View.VISIBLE);
    assertEquals("Código incorrecto", b.tvError.getText().toString());
    assertTrue(b.btnPair.isEnabled());
    assertTrue(!cliente().getPrefs().isConfigured());
  }

  @Test
  public void emptyFieldSendsNothing() {
    // An empty code is checked before any request: the message appears without waiting and the
    // spinner stays hidden.
    pulsar(url, "");
    assertEquals("Introduce el código de vinculación", b.tvError.getText().toString());
    assertEquals(View.GONE, b.progress.getVisibility());
  }

  @Test
  public void stoppedServerShowsConnectionError() throws Exception {
    servidor.detener();
    pulsar(url, CODIGO);
    esperar(() -> b.tvError.getVisibility() == View.VISIBLE);
    assertEquals("No se puede conectar con el servidor", b.tvError.getText().toString());
    // A failed connection must not launch MainActivity.
    assertNull(shadowOf(pair).getNextStartedActivity());
  }
}
