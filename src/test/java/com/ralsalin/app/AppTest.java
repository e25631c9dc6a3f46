/*
 * Robolectric checks of the app's wiring: the two notification channels and their importances, the
 * Resources mirror matching the generated R ids, each binding inflating under the app theme, and
 * an unpaired launch sending the user to pairing.
 */
package com.ralsalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.ralsalin.app.databinding.ActivityMainBinding;
import com.ralsalin.app.databinding.ActivityPairBinding;
import com.ralsalin.app.databinding.FragmentAjustesBinding;
import com.ralsalin.app.databinding.FragmentDashboardBinding;
import com.ralsalin.app.databinding.FragmentWebviewBinding;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  @Test
  public void appCreatesBothChannels() {
    NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel(App.CH_MONITOR).getImportance());
    assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(App.CH_ALARM).getImportance());
  }

  @Test
  public void everyResourceIdEqualsR() throws Exception {
    // Each nested class of Resources is matched to R's nested class of the same simple name, and
    // each field compared by name; a field missing from R throws and fails the test.
    for (Class<?> tipo : Resources.class.getDeclaredClasses()) {
      Class<?> r = Class.forName("com.ralsalin.app.R$" + tipo.getSimpleName());
      for (Field f : tipo.getDeclaredFields()) {
        assertEquals(tipo.getSimpleName() + "." + f.getName(), r.getField(f.getName()).getInt(null), f.getInt(null));
      }
    }
  }

  @Test
  public void everyLayoutInflatesThroughItsBinding() {
    // Layouts are inflated under the app theme so that their theme attributes resolve.
    LayoutInflater inflater = LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_RalsaLin));
    assertNotNull(ActivityMainBinding.inflate(inflater).bottomNav);
    assertNotNull(ActivityPairBinding.inflate(inflater).btnPair);
    assertNotNull(FragmentAjustesBinding.inflate(inflater).btnDesconectar);
    assertNotNull(FragmentDashboardBinding.inflate(inflater).llLog);
    assertNotNull(FragmentWebviewBinding.inflate(inflater).webView);
  }

  @Test
  public void unpairedLaunchOpensPairing() {
    // setup drives the activity through create, start and resume; unpaired, MainActivity is
    // expected to start PairActivity and finish itself.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Intent abierta = shadowOf(main).getNextStartedActivity();
    assertEquals(PairActivity.class.getName(), abierta.getComponent().getClassName());
    assertTrue(main.isFinishing());
  }
}
