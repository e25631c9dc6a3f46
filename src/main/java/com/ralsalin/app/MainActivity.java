/*
 * Hosts the main screen, where a bottom navigation bar switches between four fragments kept alive
 * in one container and a status line shows the connection state. onCreate first sends an
 * unconfigured install to PairActivity. Otherwise it binds the views, adds the fragments and wires
 * the navigation. It then either starts MonitorService or asks for the missing permissions, in
 * which case the service is started from onRequestPermissionsResult. Fragment switching goes from
 * NavItemListener into onNavItemSelected and _mostrarFragment, which share activeFragment as the
 * record of what is visible.
 */
package com.ralsalin.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Actividad principal. Contiene el BottomNavigationView y el panel de estado.
 * Los fragmentos ocupan el contenedor central.
 */
public final class MainActivity extends AppCompatActivity {

  /**
   * Set in onCreate; only its prefs are read in this class.
   */
  private AppClient client;
  private BottomNavigationView bottomNav;
  private TextView tvWsStatus;

  // Fragmentos — se instancian una sola vez y se hide/show para no recrearlos
  private final DashboardFragment dashboardFragment = new DashboardFragment();
  /**
   * Each web view fragment gets its own JavaScript snippet through newInstance; this one clicks
   * the second element carrying a data-tab attribute, if there is one.
   */
  private final WebViewFragment   mapaFragment       = WebViewFragment.Companion.newInstance("document.querySelectorAll('[data-tab]')[1]?.click()");
  private final WebViewFragment   camarasFragment    = WebViewFragment.Companion.newInstance("document.querySelector('[data-tab=\"cameras\"], [data-tab=\"camaras\"], #tab-cameras')?.click()");
  private final AjustesFragment   ajustesFragment    = new AjustesFragment();

  /**
   * Starts as the dashboard because _inicializarFragments leaves only that fragment shown, and it
   * must always name the fragment currently visible.
   */
  private Fragment activeFragment = dashboardFragment;

  /** Permisos base que la app necesita. */
  private static final String[] PERMISOS_BASE = {
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
  };

  /**
   * Runs after _inicializarFragments, so any selection handled here finds all four fragments
   * already added.
   */
  private void _configurarNav() {
    bottomNav.setOnItemSelectedListener(new NavItemListener(this));
    bottomNav.setSelectedItemId(Resources.id.nav_dashboard);
  }

  /**
   * Returning true keeps the item marked as selected; an unknown id returns false and leaves the
   * visible fragment as it was.
   */
  public static boolean onNavItemSelected(MainActivity activity, MenuItem item) {
    int id = item.getItemId();
    if (id == Resources.id.nav_dashboard)  activity._mostrarFragment(activity.dashboardFragment);
    else if (id == Resources.id.nav_mapa)  activity._mostrarFragment(activity.mapaFragment);
    else if (id == Resources.id.nav_camaras) activity._mostrarFragment(activity.camarasFragment);
    else if (id == Resources.id.nav_ajustes) activity._mostrarFragment(activity.ajustesFragment);
    else return false;
    return true;
  }

  private void _inicializarFragments() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction tx = fm.beginTransaction();
    // After a recreation the manager has restored the old fragments; only the four below stay.
    for (Fragment f : fm.getFragments()) tx.remove(f);
    tx.add(Resources.id.fragmentContainer, dashboardFragment, "dashboard");
    tx.add(Resources.id.fragmentContainer, mapaFragment,       "mapa"); tx.hide(mapaFragment);
    tx.add(Resources.id.fragmentContainer, camarasFragment,    "camaras"); tx.hide(camarasFragment);
    tx.add(Resources.id.fragmentContainer, ajustesFragment,    "ajustes"); tx.hide(ajustesFragment);
    tx.commit();
  }

  /**
   * Does nothing when target is already visible. Otherwise it hides the current fragment and shows
   * target in one transaction, then updates activeFragment at once even though the commit is
   * applied later.
   */
  private void _mostrarFragment(Fragment target) {
    if (target == activeFragment) return;
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction tx = fm.beginTransaction();
    tx.hide(activeFragment);
    tx.show(target);
    tx.commit();
    activeFragment = target;
  }

  private void _pedirPermisos() {
    List<String> toRequest = _permisosRequeridos();
    String[] pendientes = toRequest.stream()
      .filter(p -> ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED)
      .toArray(String[]::new);
    // Request code 100 must match the check in onRequestPermissionsResult.
    if (pendientes.length > 0)
      ActivityCompat.requestPermissions(this, pendientes, 100);
  }

  /**
   * The list depends on the API level. Below 31 it holds the two location permissions, on 31 and
   * 32 it holds four with the Bluetooth pair, and from 33 it holds five with notifications.
   */
  private List<String> _permisosRequeridos() {

    List<String> lista = new ArrayList<>(Arrays.asList(PERMISOS_BASE));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      lista.add(Manifest.permission.BLUETOOTH_SCAN);
      lista.add(Manifest.permission.BLUETOOTH_CONNECT);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      lista.add(Manifest.permission.POST_NOTIFICATIONS);
    }
    return lista;
  }

  private boolean _todosLosPermisosOk() {
    return _permisosRequeridos().stream()
      .allMatch(p -> ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * On the pairing path, returning before the findViewById calls leaves tvWsStatus and bottomNav
   * null.
   */
  public void onCreate(Bundle s) {
    super.onCreate(s);
    setContentView(Resources.layout.activity_main);

    client = AppClient.Companion.get(this);
    if (!client.getPrefs().isConfigured()) {
      startActivity(new Intent(this, PairActivity.class));
      finish(); return;
    }

    tvWsStatus = findViewById(Resources.id.tvWsStatus);
    bottomNav  = findViewById(Resources.id.bottomNav);

    // Título también abre ajustes (long press)
    ((TextView) findViewById(Resources.id.tvTitulo)).setOnLongClickListener(v -> {
      bottomNav.setSelectedItemId(Resources.id.nav_ajustes);
      return true;
    });

    _inicializarFragments();
    _configurarNav();

    if (_todosLosPermisosOk()) {
      MonitorService.Companion.start(this);
    } else {
      _pedirPermisos();
    }
  }

  public void onRequestPermissionsResult(
    int code, String[] perms, int[] results
  ) {
    super.onRequestPermissionsResult(code, perms, results);
    // The service starts whatever the user answered, because the results are not inspected.
    if (code == 100) MonitorService.Companion.start(this);
  }

  /**
   * Only works after the configured path of onCreate, which is where tvWsStatus is assigned.
   */
  public void setWsStatus(boolean connected) {
    tvWsStatus.setText(connected ? "● Conectado" : "○ Reconectando...");
    tvWsStatus.setTextColor(getColor(
      connected ? android.R.color.holo_green_light : android.R.color.holo_red_light
    ));
  }
}
