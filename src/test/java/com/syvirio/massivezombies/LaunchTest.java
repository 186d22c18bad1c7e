package com.syvirio.massivezombies;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void launches() {
    ShadowLog.stream = System.out;
    ActivityController<MassiveZombiesMainActivity> c = Robolectric.buildActivity(MassiveZombiesMainActivity.class).setup();
    ViewGroup layout = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
    assertTrue(layout.getChildAt(0) instanceof GameView);
    assertNotNull(c.get().onRetainNonConfigurationInstance());
    assertNotNull(GameView.player_21);
    assertNotNull(GameView.fontCasper);
  }
}
