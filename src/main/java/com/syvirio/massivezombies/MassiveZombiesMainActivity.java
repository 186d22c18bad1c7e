/*
 * Hosts the game: onCreate builds a vertical layout holding the game view, with a banner ad that
 * static helpers add and remove at the top, loads an interstitial shown on Back, and restores or
 * creates the GameManager. Static fields hold these views so game code can reach them without the
 * activity. Native methods from the library loaded in the static block supply the distance,
 * direction and collision math that MoveHelper uses. Lifecycle callbacks pause and resume the
 * banner, report screen views to analytics and reset the repeat check.
 */
package com.syvirio.massivezombies;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;

public class MassiveZombiesMainActivity extends Activity {

  private static Activity instance = null;
  private static ViewGroup rootGroup = null;
  private static LinearLayout layout = null;
  private static GameView gameView = null;
  private static AdView bannerAd = null;
  private static int lastValue = 0;
  private static InterstitialAd interstitialAd = null;
  private GameManager gameManager = null;

  /**
   * Inserts at index 0 so the banner sits above the game view, and only if absent so repeated
   * calls add it once. Exceptions, such as before onCreate has set layout, are swallowed.
   */
  public static void showBanner() {
    try {
      if (layout.indexOfChild(bannerAd) == -1) {
        layout.addView(bannerAd, 0);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Reports whether hash equals the value from the previous call, storing it otherwise: 5 then 5
   * gives false then true, then 7 gives false. lastValue resets to 0 on pause, resume and destroy,
   * so 0 counts as a repeat right after.
   */
  public static boolean isRepeat(int hash) {
    if (lastValue == hash) {
      return true;
    } else {
      lastValue = hash;
      return false;
    }
  }

  public static void hideBanner() {
    try {
      layout.removeView(bannerAd);
    } catch (Exception e) {
    }
  }

  public static void showInterstitial() {
    try {
      interstitialAd.show();
    } catch (Exception e) {
    }
  }

  public static native void set001(float x, float y, float c_x, float c_y, float distance);

  public static native int cal001d();

  public static native float get001d();

  public static native float get001nx();

  public static native float get001ny();

  public static native boolean cal001h(float x, float y, float c_x, float c_y, float width, float height, float c_width, float c_height);

  static { System.loadLibrary("syvirio_massivezombies"); }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      instance = this;
      
      // requestWindowFeature must run before setContentView or Android throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルをなし
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // スリープしない
      
      Math.random();
      
      layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);

      bannerAd = new AdView(this);
      bannerAd.setAdSize(AdSize.BANNER);
      bannerAd.setAdUnitId(getString(R.string.unit_id_bn1));

      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.unit_id_is1));

      // One builder serves both ads; the emulator is registered as a test device.
      AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
      adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
      gameView = new GameView(this);

      bannerAd.loadAd(adRequestBuilder.build());
      interstitialAd.loadAd(adRequestBuilder.build());
      layout.addView(gameView);
      setContentView(layout);

      // 前回保存時のGameManagerがあれば復元
      gameManager = (GameManager) getLastNonConfigurationInstance();
      if (gameManager == null)
        gameManager = new GameManager(gameView);
      gameView.setGameManager(gameManager);
    } catch (Exception e) {
      Log.d("sample", "ERR:onCreate", e);
    }
  }

  /**
   * Activityが終了される時に呼び出されます.
   */
  @Override
  public void onDestroy() {
    GameView.releaseMusic();
    bannerAd.destroy();
    lastValue = 0;
    super.onDestroy();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    try {
      // Any failure, including a null tracker from getTracker, is swallowed so analytics cannot
      // interrupt the lifecycle.
      com.google.android.gms.analytics.Tracker t = ((AnalyticsApplication) getApplication()).getTracker(Tracker.APP_TRACKER);
      t.setScreenName(this.getClass().getSimpleName());
      t.send(new HitBuilders.ScreenViewBuilder().build());
    } catch (Exception e) {
    }
  }

  /**
   * Activityが再開される時に呼び出されます.
   */
  @Override
  public void onResume() {
    super.onResume();
    bannerAd.resume();
    lastValue = 0;
  }

  /**
   * Activityが開始される時に呼び出されます.
   */
  @Override
  public void onStart() {
    super.onStart();
    try {
      com.google.android.gms.analytics.Tracker t = ((AnalyticsApplication) getApplication()).getTracker(Tracker.APP_TRACKER);
      t.setScreenName(this.getClass().getSimpleName());
      t.send(new HitBuilders.ScreenViewBuilder().build());
    } catch (Exception e) {
    }
  }
  
  @Override
  public void onPause() {
    bannerAd.pause();
    lastValue = 0;
    super.onPause();
    GameView.pauseMusic(1);
    GameView.pauseMusic(2);
  }

  /**
   * Activityが停止された時に呼び出されます.
   */
  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Shows the interstitial, then falls through to the default Back handling.
        showInterstitial();
        break;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    return gameManager;
  }
  
  public native void decodeBitmap(byte[] data);
  public native boolean execute(); 
}
