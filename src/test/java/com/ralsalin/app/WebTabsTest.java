/*
 * Tests MainActivity's bottom-navigation tabs and the web pages inside them. Switching tabs leaves
 * only one fragment visible, and the map and cameras WebViews load the server URL and run their
 * tab-selecting JavaScript after a delay. JavaScript dialogs pass their answers back to the page,
 * and a main-frame load error swaps the WebView for a retry panel. Geolocation is granted only to
 * the server's own origin. The settings tab shows the connection state and unpairs the phone.
 * Fragments are found by tag and their views by id.
 */
package com.ralsalin.app;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebTabsTest extends PruebaApp {

  private ActivityController<MainActivity> pantalla;
  private MainActivity main;

  @Before
  public void abrir() throws Exception {
    vincular();
    pantalla = Robolectric.buildActivity(MainActivity.class).setup();
    main = pantalla.get();
  }

  private Fragment tab(String tag) {
    return main.getSupportFragmentManager().findFragmentByTag(tag);
  }

  private View vista(String tag, int id) {
    return tab(tag).requireView().findViewById(id);
  }

  private WebView mapa() {
    return (WebView) vista("mapa", R.id.webView);
  }

  @Test
  public void navigationShowsOneTabAtATime() {
    ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_mapa);
    // Running the looper applies the pending fragment transaction before the hidden flags are
    // read.
    avanzar(0);
    assertFalse(tab("mapa").isHidden());
    assertTrue(tab("dashboard").isHidden());
    // A long press on the title opens the settings tab.
    main.findViewById(R.id.tvTitulo).performLongClick();
    avanzar(0);
    assertFalse(tab("ajustes").isHidden());
    assertTrue(tab("mapa").isHidden());
    // After recreation the fragment manager must still hold exactly four fragments, so the tabs
    // are not added a second time.
    main = pantalla.recreate().get();
    assertEquals(4, main.getSupportFragmentManager().getFragments().size());
  }

  @Test
  public void tabsLoadServerThenRunTheirJs() {
    // Expected pieces of each tab's script: the map tab selects the second data-tab button, and
    // the cameras tab selects the button whose data-tab is cameras.
    Map<String, String> js = Map.of("mapa", "[data-tab]')[1]", "camaras", "[data-tab=\"cameras\"]");
    for (Map.Entry<String, String> e : js.entrySet()) {
      WebView w = (WebView) vista(e.getKey(), R.id.webView);
      assertEquals(url, shadowOf(w).getLastLoadedUrl());
      shadowOf(w).getWebViewClient().onPageFinished(w, url);
      // The script does not run when the page finishes, only after 900 ms of looper time.
      assertEquals(null, shadowOf(w).getLastEvaluatedJavascript());
      avanzar(900);
      assertTrue(shadowOf(w).getLastEvaluatedJavascript().contains(e.getValue()));
    }
  }

  /** Opens a JS dialog (0 alert, 1 confirm, 2 prompt) and answers it; 0 as button is Back. */
  private JsPromptResult responder(int dialogo, int boton) {
    WebView w = mapa();
    WebChromeClient chrome = shadowOf(w).getWebChromeClient();
    // A real result object with an empty receiver; its shadow records whether the dialog confirmed
    // or cancelled it.
    JsPromptResult r = new JsPromptResult(resultado -> {});
    // Alert, confirm and prompt each open an AlertDialog, which the helper then picks up as the
    // latest dialog.
    if (dialogo == 0) chrome.onJsAlert(w, url, "Aviso", r);
    else if (dialogo == 1) chrome.onJsConfirm(w, url, "¿Seguro?", r);
    else chrome.onJsPrompt(w, url, "Nombre", "Ana", r);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    // Robolectric keeps the cancel listener for itself, so Back calls it as the dialog would.
    if (boton == 0) shadowOf(d).getOnCancelListener().onCancel(d); else d.getButton(boton).performClick();
    avanzar(0);
    return r;
  }

  @Test
  public void jsDialogsAnswerThePage() {
    // The positive button confirms every kind of dialog and Back cancels every kind. The negative
    // button cancels confirm and prompt. A confirmed prompt returns its default value, Ana.
    assertTrue(responder(0, BUTTON_POSITIVE).getResult());
    assertTrue(shadowOf(responder(0, 0)).wasCancelled());
    assertTrue(responder(1, BUTTON_POSITIVE).getResult());
    assertTrue(shadowOf(responder(1, BUTTON_NEGATIVE)).wasCancelled());
    assertTrue(shadowOf(responder(1, 0)).wasCancelled());
    assertEquals("Ana", responder(2, BUTTON_POSITIVE).getStringResult());
    assertTrue(shadowOf(responder(2, BUTTON_NEGATIVE)).wasCancelled());
    assertTrue(shadowOf(responder(2, 0)).wasCancelled());
  }

  private static WebResourceRequest peticion(boolean principal) {
    // Every method of this proxy returns the given boolean, so isForMainFrame reports it. This is
    // how the tests tell a main-frame error from a sub-resource error.
    return (WebResourceRequest) Proxy.newProxyInstance(WebTabsTest.class.getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> principal);
  }

  @Test
  public void mainFrameErrorShowsPanelAndRetryLoads() {
    WebView w = mapa();
    View error = vista("mapa", R.id.llError);
    // An error on a sub-resource leaves the panel hidden.
    shadowOf(w).getWebViewClient().onReceivedError(w, peticion(false), null);
    assertEquals(View.GONE, error.getVisibility());
    shadowOf(w).getWebViewClient().onReceivedError(w, peticion(true), null);
    // The panel must stay visible after the onPageFinished call that follows the main-frame error.
    shadowOf(w).getWebViewClient().onPageFinished(w, url);
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals(View.GONE, w.getVisibility());
    // Retry hides the panel and shows the progress bar while the page loads again.
    vista("mapa", R.id.btnReintentar).performClick();
    assertEquals(View.GONE, error.getVisibility());
    assertEquals(View.VISIBLE, vista("mapa", R.id.progressBar).getVisibility());
  }

  @Test
  public void geolocationOnlyForServerOrigin() {
    shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
    Map<String, Boolean> respuestas = new HashMap<>();
    GeolocationPermissions.Callback cb = (origin, allow, retain) -> respuestas.put(origin, allow);
    WebChromeClient chrome = shadowOf(mapa()).getWebChromeClient();
    chrome.onGeolocationPermissionsShowPrompt(url + "/", cb);
    chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:1/", cb);
    chrome.onGeolocationPermissionsShowPrompt("https://" + url.substring(7) + "/", cb);
    assertEquals(Map.of(url + "/", true, "http://127.0.0.1:1/", false, "https://" + url.substring(7) + "/", false), respuestas);
  }

  @Test
  public void ajustesShowsStateAndDisconnects() throws Exception {
    esperar(cliente()::isWsConnected);
    // The settings text is read only once the WebSocket is up and 3 s of looper time have passed.
    avanzar(3000);
    assertEquals("● Conectado", ((TextView) vista("ajustes", R.id.tvAjWs)).getText().toString());
    assertEquals("Sin señal GPS", ((TextView) vista("ajustes", R.id.tvAjGps)).getText().toString());
    assertEquals(url, ((TextView) vista("ajustes", R.id.tvAjServidor)).getText().toString());
    // The alias is robolectric, the same one the server logs at pairing.
    assertEquals("robolectric", ((TextView) vista("ajustes", R.id.tvAjAlias)).getText().toString());
    assertEquals("RalsaLin 2.0.0", ((TextView) vista("ajustes", R.id.tvAjVersion)).getText().toString());
    // Disconnecting stops the service, closes the WebSocket, clears the pairing and opens
    // PairActivity, then finishes this activity.
    vista("ajustes", R.id.btnDesconectar).performClick();
    assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertFalse(cliente().isWsConnected());
    assertFalse(cliente().getPrefs().isConfigured());
    assertEquals(PairActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertTrue(main.isFinishing());
  }
}
