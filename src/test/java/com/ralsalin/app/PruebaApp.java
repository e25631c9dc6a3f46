/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh server on a free
 * loopback port, with CODIGO as the pairing code and AUTORIZADA as the only authorised MAC. After
 * each test it closes the client's WebSocket and stops the server. The helpers pair the client,
 * reach the shared AppClient, and drive the main looper either until a condition holds or for a
 * fixed time.
 */
package com.ralsalin.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorAlarma;

/** The app under Robolectric against the home server's stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {
  static final String CODIGO = "4321";
  static final String AUTORIZADA = "AA:AA:AA:AA:AA:01";

  Application app;
  ServidorAlarma servidor;
  String url;

  @Before
  public void arrancarServidor() throws IOException {
    app = RuntimeEnvironment.getApplication();
    servidor = new ServidorAlarma(CODIGO, AUTORIZADA);
    // Port 0 picks a free port, so url changes from test to test.
    url = servidor.start(0);
  }

  @After
  public void pararServidor() throws IOException {
    cliente().desconectarWS();
    servidor.detener();
  }

  AppClient cliente() {
    return AppClient.Companion.get(app);
  }

  /** Pairs through AppClient and stores URL and token, as PairActivity does. */
  void vincular() throws InterruptedException {
    AtomicReference<String> token = new AtomicReference<>();
    cliente().emparejar(url, CODIGO, new AppClient.Callback() {
      // A network error, or an answer without a token, gives an empty token. This ensures the wait
      // below always ends.
      public void onRespuesta(int code, JSONObject json) { token.set(json.optString("token")); }
      public void onError(IOException e) { token.set(""); }
    });
    esperar(() -> token.get() != null);
    cliente().getPrefs().setServerUrl(url);
    cliente().getPrefs().setDeviceToken(token.get());
  }

  /** Runs the main looper until the condition holds, for at most 10 s. */
  static void esperar(BooleanSupplier condicion) throws InterruptedException {
    long fin = System.currentTimeMillis() + 10_000;
    while (!condicion.getAsBoolean()) {
      // Fails the test once 10 s have passed. Between checks it sleeps 20 ms so that background
      // network threads can answer, and then runs the main looper's pending tasks.
      assertTrue("timed out", System.currentTimeMillis() < fin);
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static void avanzar(long ms) {
    // Moves the paused main looper's clock forward by ms and runs everything due by then. A value
    // of 0 runs only the tasks that are already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }
}
