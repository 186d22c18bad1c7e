/*
 * Hosts the game on a SurfaceView. Construction loads bitmaps, per-stage radar images, fonts,
 * strings, sounds and saved preferences into static fields that other game objects read.
 * surfaceCreated starts a thread that calls GameManager.onUpdate and then draws a frame, pacing
 * each pass to about 40 ms, until surfaceDestroyed clears the thread. Each frame's canvas is
 * translated and scaled from values that surfaceChanged derives, so game code draws in a 352-unit
 * square. Static helpers play sound effects and music and read or write the saved stage and
 * volume.
 */
package com.syvirio.massivezombies;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	/**
	 * volatile so the loop thread sees the UI thread's change to this field on its next check.
	 */
	private volatile Thread gameThread;
	/**
	 * This flag is per instance while the assets it guards are static, so each new GameView
	 * reloads them and replaces them.
	 */
	private boolean resourcesLoaded = false;
	private GameManager gameManager = null;
	public MassiveZombiesMainActivity activity = null;

	/**
	 * Set by surfaceChanged. scale is the uniform factor from the 352-unit game square to pixels,
	 * and offsetX/offsetY are the translation applied before it.
	 */
	public static float screenWidth;
	public static float screenHeight;
	public static float scaleWidth;
	public static float scaleHeight;
	public static float scale;
	public static float offsetX, offsetY;
	
	/**
	 * Other objects read these in their constructors when they set their Paint typeface, so an
	 * object built before loading gets a null typeface.
	 */
	public static Typeface fontAlexandria;
	public static Typeface fontCasper;
	
	//Bitmap関連
	public static Bitmap titleBack;
	/**
	 * One radar image per stage, built from map001 through map020 by buildRadarBitmap.
	 */
	public static Bitmap[] stageTiles;
	public static Bitmap icon1;
	public static Bitmap icon2;
	public static Bitmap speaker1;
	public static Bitmap speaker2;
	public static Bitmap lock;
	public static Bitmap radar;
	public static Bitmap ground1;
	public static Bitmap ground2;
	public static Bitmap ground3;
	public static Bitmap wall1;
	public static Bitmap wall2;
	public static Bitmap wall3;
	public static Bitmap wall4;
	public static Bitmap player_21;
	public static Bitmap player_22;
	public static Bitmap player_41;
	public static Bitmap player_42;
	public static Bitmap player_61;
	public static Bitmap player_62;
	public static Bitmap player_81;
	public static Bitmap player_82;
	public static Bitmap ground4;
	public static Bitmap goal;
	public static Bitmap zombie1_21;
	public static Bitmap zombie1_22;
	public static Bitmap zombie1_41;
	public static Bitmap zombie1_42;
	public static Bitmap zombie1_61;
	public static Bitmap zombie1_62;
	public static Bitmap zombie1_81;
	public static Bitmap zombie1_82;
	public static Bitmap zombie2_21;
	public static Bitmap zombie2_22;
	public static Bitmap zombie2_41;
	public static Bitmap zombie2_42;
	public static Bitmap zombie2_61;
	public static Bitmap zombie2_62;
	public static Bitmap zombie2_81;
	public static Bitmap zombie2_82;
	public static Bitmap zombie3_21;
	public static Bitmap zombie3_22;
	public static Bitmap zombie3_41;
	public static Bitmap zombie3_42;
	public static Bitmap zombie3_61;
	public static Bitmap zombie3_62;
	public static Bitmap zombie3_81;
	public static Bitmap zombie3_82;
	public static Bitmap zombie4_21;
	public static Bitmap zombie4_22;
	public static Bitmap zombie4_41;
	public static Bitmap zombie4_42;
	public static Bitmap zombie4_61;
	public static Bitmap zombie4_62;
	public static Bitmap zombie4_81;
	public static Bitmap zombie4_82;
	public static Bitmap treasure;
	
	private static Resources resources = null;
	/**
	 * Reused by each loader method for every asset it opens.
	 */
	public static InputStream assetStream;

	public static String titleText;
	public static String openingText;
	public static String failText;
	public static String gameOverText;
	public static String stageClearText;
	public static String oneUpText;
	public static String completeText;
	public static String analyticsId;

	private static SoundPool soundPool;
	public  static int seSelectId;
	public  static int sePuu06Id;
	public  static int sePower08Id;
	public  static MediaPlayer openingMusic;
	public  static MediaPlayer endingMusic;
	/**
	 * 1.0 is full volume. sfxVolume is read at each playSe call, while musicVolume reaches the
	 * players only through setMusicVolume.
	 */
	public  static float sfxVolume = 1.0f;
	public  static float musicVolume = 1.0f;

	private static SharedPreferences prefs = null;
	/**
	 * Name of the private preferences file that holds the cleared stage and the volume.
	 */
	private static String prefsName = "savedata";
	
	public GameView(Context context) {
		super(context);
		// The context must be a MassiveZombiesMainActivity or this cast throws. activity is set
		// before loadResources because loadBitmap passes .dat data through it.
		activity = (MassiveZombiesMainActivity)context;
		activity.execute();
		// Registers this view so that surfaceCreated, surfaceChanged and surfaceDestroyed drive
		// the game thread and the scaling.
		getHolder().addCallback(this);
		TouchController.attach(this);
		loadResources(context);
	}
	
	//リソースをロードする
	private void loadResources(Context context){
		// Any exception stops loading at the step where it occurred and is only logged. Later
		// fields stay unset and resourcesLoaded stays false.
		try {
			if(!resourcesLoaded){
				//bitmapロード
				resources = context.getResources();
				titleBack  = loadBitmap("title_back_001.dat");
				icon1 = loadBitmap("icon_001.dat");
				icon2 = loadBitmap("icon_002.dat");
				speaker1 = loadBitmap("speaker_001.dat");
				speaker2 = loadBitmap("speaker_002.dat");
				lock = loadBitmap("lock_001.dat");
				radar = loadBitmap("radar.dat");
				ground1 = loadBitmap("ground_001.dat");
				ground2 = loadBitmap("ground_002.dat");
				ground3 = loadBitmap("ground_003.dat");
				ground4 = loadBitmap("ground_004.dat");
				wall1 = loadBitmap("wall_001.dat");
				wall2 = loadBitmap("wall_002.dat");
				wall3 = loadBitmap("wall_003.dat");
				wall4 = loadBitmap("wall_004.dat");
				goal = loadBitmap("goal_001.dat");
				player_21 = loadBitmap("player_21.dat");
				player_22 = loadBitmap("player_22.dat");
				player_41 = loadBitmap("player_41.dat");
				player_42 = loadBitmap("player_42.dat");
				player_61 = loadBitmap("player_61.dat");
				player_62 = loadBitmap("player_62.dat");
				player_81 = loadBitmap("player_81.dat");
				player_82 = loadBitmap("player_82.dat");
				zombie1_21 = loadBitmap("zombie1_21.dat");
				zombie1_22 = loadBitmap("zombie1_22.dat");
				zombie1_41 = loadBitmap("zombie1_41.dat");
				zombie1_42 = loadBitmap("zombie1_42.dat");
				zombie1_61 = loadBitmap("zombie1_61.dat");
				zombie1_62 = loadBitmap("zombie1_62.dat");
				zombie1_81 = loadBitmap("zombie1_81.dat");
				zombie1_82 = loadBitmap("zombie1_82.dat");
				zombie2_21 = loadBitmap("zombie2_21.dat");
				zombie2_22 = loadBitmap("zombie2_22.dat");
				zombie2_41 = loadBitmap("zombie2_41.dat");
				zombie2_42 = loadBitmap("zombie2_42.dat");
				zombie2_61 = loadBitmap("zombie2_61.dat");
				zombie2_62 = loadBitmap("zombie2_62.dat");
				zombie2_81 = loadBitmap("zombie2_81.dat");
				zombie2_82 = loadBitmap("zombie2_82.dat");
				zombie3_21 = loadBitmap("zombie3_21.dat");
				zombie3_22 = loadBitmap("zombie3_22.dat");
				zombie3_41 = loadBitmap("zombie3_41.dat");
				zombie3_42 = loadBitmap("zombie3_42.dat");
				zombie3_61 = loadBitmap("zombie3_61.dat");
				zombie3_62 = loadBitmap("zombie3_62.dat");
				zombie3_81 = loadBitmap("zombie3_81.dat");
				zombie3_82 = loadBitmap("zombie3_82.dat");
				zombie4_21 = loadBitmap("zombie4_21.dat");
				zombie4_22 = loadBitmap("zombie4_22.dat");
				zombie4_41 = loadBitmap("zombie4_41.dat");
				zombie4_42 = loadBitmap("zombie4_42.dat");
				zombie4_61 = loadBitmap("zombie4_61.dat");
				zombie4_62 = loadBitmap("zombie4_62.dat");
				zombie4_81 = loadBitmap("zombie4_81.dat");
				zombie4_82 = loadBitmap("zombie4_82.dat");
				treasure = loadBitmap("treasure_001.dat");
				// radar must already be loaded here, since each stage image starts as a copy of
				// it. Stage n+1 goes to index n.
				stageTiles = new Bitmap[20];
				for(int n=0;n<20;n++){
					stageTiles[n] = buildRadarBitmap(loadMapData(n + 1));
				}
				
				//フォントロード
				fontAlexandria = Typeface.createFromAsset(resources.getAssets(), "alexandria.ttf");
				fontCasper = Typeface.createFromAsset(resources.getAssets(), "Casper.ttf");
				
				//文字列ロード
				titleText = resources.getString(R.string.msg_title);
				openingText = resources.getString(R.string.msg_opening);
				failText = resources.getString(R.string.msg_fail);
				gameOverText = resources.getString(R.string.msg_gameover);
				stageClearText = resources.getString(R.string.msg_stageclear);
				oneUpText = resources.getString(R.string.msg_oneup);
				completeText = resources.getString(R.string.msg_complete);
				analyticsId = resources.getString(R.string.analytics_property_id);
				
				// soundPool is static and may remain from an earlier GameView, so it is released
				// before it is replaced.
				if(soundPool != null){
					soundPool.release();
				}
				// Up to 15 effects may play at once on the music stream. load returns the ids that
				// are later passed to playSe.
				soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
				seSelectId = soundPool.load(context, R.raw.pi53, 1);
				sePuu06Id = soundPool.load(context, R.raw.puu06, 1);
				sePower08Id = soundPool.load(context, R.raw.power08, 1);
				
				// MediaPlayer.create returns null when it cannot prepare the resource, hence the
				// null checks. Both tracks play once rather than loop.
				openingMusic = MediaPlayer.create(context.getApplicationContext(), R.raw.opening001);
				if(openingMusic != null){
					openingMusic.setLooping(false);
					openingMusic.setVolume(1.0f, 1.0f);
				}
				endingMusic = MediaPlayer.create(context.getApplicationContext(), R.raw.ending001);
				if(endingMusic != null){
					endingMusic.setLooping(false);
					endingMusic.setVolume(1.0f, 1.0f);
				}
				
				//SharePreferenceロード
				prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				
				// Set only after every step above has completed.
				resourcesLoaded = true;
			}
		} catch (Exception e) {
			Log.d("sample", "ERR:roadResources()", e);
		}
	}
	
	//ビットマップのロード
	private Bitmap loadBitmap(String filename){
		Bitmap b = null;
		
		try{
			// The extension after the last dot picks the decoder. A name without a dot or with any
			// other extension yields null, as does any exception.
			int point = filename.lastIndexOf(".");
			if (point != -1) {
				String ext = filename.substring(point + 1);
				if(ext.equals("png")){
					//pngファイルの場合
					assetStream = getResources().getAssets().open(filename);
					b = BitmapFactory.decodeStream(assetStream);
					assetStream.close();
				}else if(ext.equals("dat")){
					assetStream = getResources().getAssets().open(filename);
					int size = assetStream.available();
					byte[] array = new byte[size];
					assetStream.read(array);
					assetStream.close();
					// BitmapFactory decodes this same array after the call, so whatever
					// decodeBitmap does must act on the array itself. Any value it returns is not
					// used.
					activity.decodeBitmap(array);
					b = BitmapFactory.decodeByteArray(array, 0, size);
				}
			}
		}catch(Exception e){
		}
		return b;
	}

	//レーダーの生成
	public Bitmap buildRadarBitmap(byte[] array){
		// Copies radar as a mutable bitmap and colors one pixel per map byte. The i loop is outer,
		// so byte k becomes pixel (k / 64, k % 64): byte 64 lands at x 1, y 0. 64 x 64 bytes
		// matches the 4096 that loadMapData reads.
		Bitmap re = null;
		int cnt = 0;
		try{
			re = radar.copy(radar.getConfig(), true);
			for(int i=0;i < 64;i++){
				for(int j=0;j < 64;j++){
					// Each listed code sets a fixed opaque color. Any other byte leaves the copied
					// radar pixel as it was.
					switch(array[cnt]){
					case 0x11:
						re.setPixel(i, j, 0xFF00FF00);
						break;
					case 0x12:
						re.setPixel(i, j, 0xFF8000FF);
						break;
					case 0x13:
						re.setPixel(i, j,  0xFFFF8000);
						break;
					case 0x14:
						re.setPixel(i, j,  0xFFC0C0C0);
						break;
					case 0x21:
						re.setPixel(i, j,  0xFF008000);
						break;
					case 0x22:
						re.setPixel(i, j,  0xFF400080);
						break;
					case 0x23:
						re.setPixel(i, j,  0xFF804000);
						break;
					case 0x24:
						re.setPixel(i, j,  0xFF808080);
						break;
					case 0x01:
						re.setPixel(i, j,  0xFFFF00FF);
						break;
					case 0x02:
						re.setPixel(i, j,  0xFFFF0000);
						break;
					case 0x03:
						re.setPixel(i, j,  0xFFFFFF00);
						break;
					}
					cnt++;
				}
			}
		}
		catch(Exception e){
			// A null or short array, or a failed copy, is logged with how many bytes were
			// consumed. The bitmap is returned as far as it was painted, or null if the copy
			// itself failed.
			Log.d("sample", "ERR: cnt=" + cnt, e);
		}
		return re;
	}
	
	//マップをロード
	public byte[] loadMapData(int number){
		byte[] array = null;
		try{
			// Zero-pads the stage number to three digits, so 7 gives map007.dat.
			String file_name = "map" + String.format("%1$03d", number) +  ".dat";
			assetStream = getResources().getAssets().open(file_name);
			// Bytes past the end of a shorter file stay 0. If the asset cannot be opened, the
			// result is null.
			array = new byte[4096];
			assetStream.read(array);
			assetStream.close();
		}catch(Exception e){
		}
		return array;
	}
	
	public byte[] getTitleArray(){
		byte[] re = null;
		try{
			assetStream = getResources().getAssets().open("title_tile_001.dat");
			// Fixed 100-byte buffer. The result is null if the asset cannot be opened.
			re = new byte[100];
			assetStream.read(re);
			assetStream.close();
		}catch(Exception e){
		}
		return re;
	}
	
	private void drawFrame(SurfaceHolder holder){
		// lockCanvas returns null when the surface is not ready, and then the frame is skipped.
		// Unlocking happens only for a canvas that was locked.
		Canvas canvas = holder.lockCanvas();
		if(canvas != null){
			// Translation comes before scaling, so a game point p lands at offset + p * scale
			// pixels. Swapping the two calls would scale the offset as well.
			canvas.translate(offsetX, offsetY);
			canvas.scale(scale, scale);
			if(gameManager != null){
				gameManager.onDraw(canvas);
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Only stored here. It takes effect on the next playSe call.
	 */
	public static void setSfxVolume(float vol){
		sfxVolume = vol;
	}

	public static void setMusicVolume(float vol){
		musicVolume = vol;
		if(openingMusic != null){
			openingMusic.setVolume(musicVolume, musicVolume);
		}
		if(endingMusic != null){
			endingMusic.setVolume(musicVolume, musicVolume);
		}
	}
	
	public static void releaseMusic(){
		if(openingMusic != null){
			openingMusic.release();
		}
		if(endingMusic != null){
			endingMusic.release();
		}
	}

	public static void playSe(int id){
		if(soundPool != null){
			// Plays once (loop 0) at normal rate and priority 1, at the current effect volume on
			// both channels.
			soundPool.play(id, sfxVolume, sfxVolume, 1, 0, 1);
		}
	}

	//音楽再生
	public static void playMusic(int id){
		// Id 1 is the opening track and id 2 the ending track; other ids do nothing. A track that
		// is already playing is left alone, and otherwise the track starts from the beginning. So
		// after pauseMusic this restarts the track rather than resuming it.
		switch(id){
		case 1:
			if(openingMusic != null && !openingMusic.isPlaying()){
				openingMusic.seekTo(0);
				openingMusic.start();
			}
			break;
		case 2:
			if(endingMusic != null && !endingMusic.isPlaying()){
				endingMusic.seekTo(0);
				endingMusic.start();
			}
			break;
		}
	}

	//音楽一時停止
	public static void pauseMusic(int id){
		// Uses the same ids as playMusic, and pauses a track only if it is playing.
		switch(id){
		case 1:
			if(openingMusic != null && openingMusic.isPlaying()){
				openingMusic.pause();
			}
			break;
		case 2:
			if(endingMusic != null && endingMusic.isPlaying()){
				endingMusic.pause();
			}
			break;
		}
	}
	
	public static int getStageClearData(){
		// prefs is null until loadResources has reached its last step. Defaults are stage 0 and
		// volume 1.0.
		return prefs.getInt("clearstage", 0);
	}

	public static float getVolumeData(){
		return prefs.getFloat("volume", 1.0f);
	}

	public static void setStageClearData(int stage){
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("clearstage", stage);
		// commit writes to storage synchronously before returning.
		e.commit();
	}

	public static void setVolumeData(float vol){
		SharedPreferences.Editor e = prefs.edit();
		e.putFloat("volume", vol);
		e.commit();
	}

	@Override
	public void run() {
		try{
			// surfaceDestroyed nulls gameThread, and surfaceCreated replaces it, to end this loop.
			// An interrupt or any other exception also ends it silently.
			while(gameThread == Thread.currentThread()){
				// Work time is measured in wall-clock milliseconds. For example, 15 ms of update
				// and draw leaves a 25 ms sleep, and 40 ms or more skips the sleep, so the loop
				// runs at most about 25 passes a second.
				long m1 = System.currentTimeMillis();
				if(gameManager != null){
					gameManager.onUpdate();
				}
				drawFrame(this.getHolder());
				long m2 = System.currentTimeMillis() - m1;
				if(40 - m2 >= 0){
					Thread.sleep(40 - m2);
				}
			}
		}catch(Exception e){
		}
	}
	
	public void setGameManager(GameManager gameManager){
		this.gameManager = gameManager;
	}
	
	/**
	 * サーフェスが変更されたときに呼び出される
	 * 画面サイズを元にオフセットやスケールなどを再計算する
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Example: 1080 x 1920 gives scaleWidth about 3.07 and scaleHeight about 5.45. The
		// smaller, 3.07, is floored to a multiple of 0.25, giving 3.0, so the 352-unit square fits
		// the shorter side. A shorter side under 88 px gives scale 0. The statics are all assigned
		// before the state reset below runs.
		screenWidth = width;
		screenHeight = height;
		scaleWidth = screenWidth / 352.0f;
		scaleHeight = screenHeight / 352.0f;
		scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
		scale = ((int)(scale/0.25f) * 0.25f);
		offsetX = screenWidth * (1.0f - scale) / 2.0f;
		offsetY = screenHeight * (1.0f - scale) / 2.0f;
		//現在の状態に応じて画面を初期化し直す
		switch(gameManager.getState()){
		case 20:
		case 30:
			gameManager.openingInit();
			break;
		case 40:
			gameManager.selectInit();
			break;
		default:
			gameManager.resetScreenRect();
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread replaces any earlier one. The old loop sees it is no longer gameThread and
		// ends after its current pass.
		gameThread = new Thread(this);
		gameThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the field lets the running loop end after its current pass.
		gameThread = null;
	}
}
