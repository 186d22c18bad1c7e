/*
 * Runs the game as a frame-driven state machine. onDraw renders the current screen (title, stage
 * select, stage intro, play with result banners, game over) and makes the transitions that depend
 * on frame counts or taps. onUpdate moves sprites, scrolls the stage list and applies the gameplay
 * rules. initGame parses a 64x64 byte map into tiles, targets, player and zombies, and registers
 * each one through addObject into a draw list, an update list and a 32-pixel spatial grid that
 * getNearbyObjects queries. The lists and grid exist only after initGame, onUpdate does nothing
 * until openingInit has set opened, and each drawn frame ends by posting a banner task to the UI
 * thread.
 */
package com.syvirio.massivezombies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameManager {
	private GameView gameView;
			
	/**
	 * Shared timing: onUpdate and onDraw both stamp frameStartTime, and updateDuration and
	 * drawDuration hold how many milliseconds each took in its last completed run.
	 */
	public static long frameStartTime = 0;
	public static long updateDuration = 0;
	public static long drawDuration = 0;	

	/**
	 * Targets found while parsing the map are held here and added only after every tile, so they
	 * sit later in the draw list and are drawn over the tiles.
	 */
	private ArrayList spawnList; 
	private int spawnX, spawnY;
	private int goalX, goalY;
	/**
	 * World coordinates of the view's top-left corner; objects are drawn shifted by it. During
	 * play it centres the player, and on stage select it is the list's scroll position.
	 */
	private float cameraOffsetX, cameraOffsetY;
	Paint textPaint, layerPaint;
	/**
	 * A 352x352 square centred on the screen, used as the bounds of every saveLayer.
	 */
	RectF screenRect;
	
    private FpsCounter fpsCounter;
	private HudStatus hudStatus;	
	private DebugOverlay debugOverlay;
	private Radar radar;
	private Hero player;
	private Enemy endingZombie;
	
	/**
	 * Set by openingInit; onUpdate skips all work while this is false.
	 */
	private boolean opened = false;
	private LinkedList drawables = null;
	private LinkedList updatables = null;
	private LinkedList openingSprites = null;
	private LinkedList stageButtons = null;
	/**
	 * Spatial grid: the key "<cellX>x<cellY>" (32-pixel cells) maps to a list of the objects whose
	 * position falls in that cell.
	 */
	private Map gridCells = null;
	private List nearbyBuffer = null;
	private Random random = new Random();	

	/**
	 * Stage-list scroll speed in pixels per update; a drag sets it, and onUpdate decays it toward
	 * zero.
	 */
	private float scrollVelocity = 0.0f;
	private static float maxScrollY = 928.0f;
    /**
     * Starts at 20, which plays the title music on the first drawn frame and moves straight to 30.
     */
    private int state = 20;
	private int menuTimer= 10;
	/**
	 * Frame counter for the timed screens (stage intro, miss banner, clear banner), reset to 0 at
	 * each of their transitions.
	 */
	private int stateTimer= 0;
	private boolean stageReady = false;
	/**
	 * -1 means no stage is chosen; a tap in stage select sets it, and onDraw then builds that
	 * stage.
	 */
	private int selectedStage = -1;
	/**
	 * Entering stage select scrolls the list to (maxStageReached - 1) * 64.
	 */
	private int maxStageReached = 1;
	private int savedStageClear = -1;
	/**
	 * Holds the clear value read at the previous selectInit; selectInit compares it with the fresh
	 * value to choose the label flags.
	 */
	private int lastStage = 1;
	private int pendingCount = 0;
	private int gridWidth = 0, gridHeight = 0;
	/**
	 * Lives left: decremented on a miss, and reset to 3 after a stage clear and after game over.
	 */
	private int lives = 3;
	private int extraLives = 0;
	/**
	 * Targets parsed from the map and targets collected; when the two are equal, onUpdate shows
	 * the completion message.
	 */
	private int totalTargets = 0;
	private int clearedTargets = 0;
	
	private float volume = 1.0f;
	private Bitmap soundIcon = GameView.speaker1;
	private Handler handler = new Handler();

	public GameManager(GameView gameView) {
		this.gameView = gameView;
    }
	
	/**
	 * Draws the message for state 70 or 90 and counts frames until the next state; any other state
	 * draws nothing. onDraw calls it after the play field, so the text lies on top.
	 */
	private void drawResultBanner(Canvas canvas) {
		switch (state) {
		case 70: // player missed
		{
			textPaint.setTextSize(40);
			textPaint.setTypeface(GameView.fontAlexandria);
			Rect txtSize = new Rect();  
			textPaint.getTextBounds(GameView.failText, 0, GameView.failText.length(), txtSize); 		
			textPaint.setColor(Color.MAGENTA);
			// drawText takes a baseline, so adding half the text height and subtracting half its
			// width centres the text on the screen.
			canvas.drawText(GameView.failText, GameView.screenWidth / 2.0f - txtSize.width() / 2, 
				GameView.screenHeight / 2.0f + txtSize.height() / 2, textPaint);
			stateTimer++;
		
			// The message holds for 101 frames. onUpdate has already decremented lives, so a miss
			// with 1 life left respawns the player, while a miss at 0 ends the game.
			if (stateTimer > 100) {
				stateTimer = 0;
				if (lives >= 1) {
					resetPlayer();
					state = 50; // player mis -> respawn
				} else {
					state = 80; // game over
		}}}
		break;
		
		case 90: // Stage Clear
		{
			textPaint.setTextSize(40);
			textPaint.setTypeface(GameView.fontAlexandria);
			Rect txtSize = new Rect();  
			textPaint.getTextBounds(GameView.stageClearText, 0, GameView.stageClearText.length(), txtSize); 		
			textPaint.setColor(Color.CYAN);
			canvas.drawText(GameView.stageClearText, GameView.screenWidth / 2.0f - txtSize.width() / 2, 
				GameView.screenHeight / 2.0f + txtSize.height() / 2, textPaint);
			stateTimer++;
			
			// After 151 frames the cleared stage is saved and play returns to stage select with 3
			// lives. maxStageReached was set to the tapped stage, so the increment makes the list
			// open one row further down.
			if (stateTimer > 150) {
				GameView.setStageClearData(selectedStage);
				state = 40; // back to stage select
				stateTimer = 0;
				selectedStage = -1;
				lives = 3;
				maxStageReached++;
		}}
		break;

		default:
		break;
	}}

	/**
	 * Centres the view on the player: a player at (1000, 600) on an 800x480 screen gives an offset
	 * of (600, 360).
	 */
	private void updateCameraOffset() {
		cameraOffsetX = player.posX - GameView.screenWidth / 2.0f;
		cameraOffsetY = player.posY - GameView.screenHeight / 2.0f;

	}
	
	/**
	 * Loads the saved volume, applies it to sound effects and music, and picks the speaker icon.
	 * Only exactly 0.0 or 1.0 change the icon; any other value keeps the previous one.
	 */
	private void refreshSoundIcon() {
		volume = GameView.getVolumeData();
		Float v = new Float(volume);
		
		if (v.equals(new Float(0.0f))) {
			soundIcon = GameView.speaker2;		
		}			
		else if (v.equals(new Float(1.0f))) {
			soundIcon = GameView.speaker1;		
		}
		
		GameView.setSfxVolume(volume);
		GameView.setMusicVolume(volume);
	}

	/**
	 * Flips the volume between 1.0 and 0.0, then saves and applies it. A volume other than these
	 * two values is saved and reapplied unchanged.
	 */
	private void toggleSound() {
		Float v = new Float(volume);
		if (v.equals(new Float(0.0f))) {
			volume = 1.0f;
			soundIcon = GameView.speaker1;		
		}
		else if (v.equals(new Float(1.0f))) {
			volume = 0.0f;
			soundIcon = GameView.speaker2;		
		}
		
		GameView.setVolumeData(volume);
		GameView.setSfxVolume(volume);
		GameView.setMusicVolume(volume);
	}
	
    // game_init
    public void initGame() {
    	// Builds a fresh stage for selectedStage. Any exception, such as map data shorter than
    	// 64*64 bytes, is logged and leaves the stage partly built.
    	try {
    		// reset input
        	TouchController.getInstance().clear();
        	
        	// reset list
        	drawables = new LinkedList();
        	updatables = new LinkedList();
        	spawnList = new ArrayList();
        	gridCells = new HashMap();
        	// The target counters restart, so the completion check in onUpdate counts only this
        	// stage's targets.
        	totalTargets = 0;
        	clearedTargets = 0;
    
        	// set map size
        	gridWidth = 64;
         	gridHeight = 64;
        	
        	// parse map data
        	byte[] mapData = gameView.loadMapData(selectedStage);
 			// prevTile remembers the last wall code read. Spawn and target cells get the ground
 			// tile paired with that code (0x21 gives GROUND_001 through 0x24 gives GROUND_004), or
 			// no tile if no wall has been read yet.
 			byte prevTile = 0;
        	int i = 0;
        	
        	// Reads 4096 bytes in order. Byte i lands at (i / 64 * 32, i % 64 * 32), because the
        	// outer counter y becomes the first coordinate. Byte codes not listed create nothing.
        	for (int y = 0; y < gridWidth; y++) {
            	for (int x = 0; x < gridHeight; x++) {
            		switch (mapData[i++]) {
            		case 0x01: // player spawn point
            			switch (prevTile) {
            			case 0x21: addObject(new Tile(TileType.GROUND_001, y * 32.0f, x * 32.0f)); break;
            			case 0x22: addObject(new Tile(TileType.GROUND_002, y * 32.0f, x * 32.0f)); break;
            			case 0x23: addObject(new Tile(TileType.GROUND_003, y * 32.0f, x * 32.0f)); break;
            			case 0x24: addObject(new Tile(TileType.GROUND_004, y * 32.0f, x * 32.0f)); break;
            			}
            			// If the map holds several spawn bytes, the last one read wins; the goal
            			// works the same way.
            			spawnX = y * 32; spawnY = x * 32;
            			break;
            			
            		case 0x02: // goal point
            			addObject(new Tile(TileType.GOAL_001, y * 32.0f, x * 32.0f));
            			goalX = y * 32; goalY = x * 32;
            			break;

            		case 0x03: // targets
        				switch (prevTile) {
        				case 0x21: addObject(new Tile(TileType.GROUND_001, y * 32.0f, x * 32.0f)); break;
        				case 0x22: addObject(new Tile(TileType.GROUND_002, y * 32.0f, x * 32.0f)); break;
        				case 0x23: addObject(new Tile(TileType.GROUND_003, y * 32.0f, x * 32.0f)); break;
        				case 0x24: addObject(new Tile(TileType.GROUND_004, y * 32.0f, x * 32.0f)); break;
        				}
        				
            			// The pickup is only queued here; the loop after parsing adds it.
            			totalTargets++;
    	    			Pickup pickUp = new Pickup(y * 32.0f, x * 32.0f);
            			spawnList.add(pickUp);
            			break;
            			
            		case 0x11: addObject(new Tile(TileType.GROUND_001, y * 32.0f, x * 32.0f)); break;
            		case 0x12: addObject(new Tile(TileType.GROUND_002, y * 32.0f, x * 32.0f)); break;
            		case 0x13: addObject(new Tile(TileType.GROUND_003, y * 32.0f, x * 32.0f)); break;
            		case 0x14: addObject(new Tile(TileType.GROUND_004, y * 32.0f, x * 32.0f)); break;            			
            		// mapData[i-1] is the byte just switched on, so prevTile becomes this wall's
            		// code.
            		case 0x21: prevTile = mapData[i-1]; addObject(new Tile(TileType.WALL_001, y * 32.0f, x * 32.0f)); break;
            		case 0x22: prevTile = mapData[i-1]; addObject(new Tile(TileType.WALL_002, y * 32.0f, x * 32.0f)); break;
            		case 0x23: prevTile = mapData[i-1]; addObject(new Tile(TileType.WALL_003, y * 32.0f, x * 32.0f)); break;
        			case 0x24: prevTile = mapData[i-1]; addObject(new Tile(TileType.WALL_004, y * 32.0f, x * 32.0f)); break;
}}}
        	
        	// generate targets
	        for (Iterator it = spawnList.iterator(); it.hasNext(); ) {
	            addObject((GameObject) it.next());
	        }
	        
        	// set player
	        player = new Hero(spawnX, spawnY, this); 
        	addObject(player);
        
        	// set enemies
	        for (int e = 0; e < 30 * (((selectedStage - 1) / 10) + 1); e++) {
	        	// Zombie count uses integer division: 30 for stages 1-10 and 60 for stages 11-20
	        	// (stage 15: (14 / 10 + 1) * 30 = 60).
	        	addObject(new Zombie(this));
	        }
	        
        	// set UI
        	hudStatus = new HudStatus();
        	addObject(hudStatus);	
        	radar = new Radar(this);
        	addObject(radar);	
        	fpsCounter = new FpsCounter();
        	addObject(fpsCounter);
        	debugOverlay = new DebugOverlay();
        	addObject(debugOverlay);
    
        	// The camera must follow the new player before the stage's first frame is drawn.
        	updateCameraOffset();
        	layerPaint = new Paint();
        	// On an 800x480 screen the square spans (224, 64) to (576, 416).
        	screenRect = new RectF((GameView.screenWidth / 2.0f) - 176.0f,
        			               (GameView.screenHeight / 2.0f) - 176.0f,
        			               (GameView.screenWidth / 2.0f) - 176.0f + 352.0f,
        			               (GameView.screenHeight / 2.0f) - 176.0f + 352.0f);
        	refreshSoundIcon();
    		
    	} catch (Exception e) {
    		Log.d("sample", "GameManager.game_init() ERROR:", e);
    }}      
   
    /**
     * Draws one frame for the current state and makes the state changes that depend on drawn
     * frames or taps read here. An exception is logged and also skips that frame's banner post.
     */
    public void onDraw(Canvas canvas) {
    	try {
    		// The Paint is created on the first frame and reused; each screen sets size, colour
    		// and font again before it draws.
    		if (textPaint == null) {
    			textPaint = new Paint();
    		}

    		frameStartTime = System.currentTimeMillis();
    		
    		switch (state) {
    		case 20:
    			GameView.playMusic(1);
    			state = 30;
    			break;
    			    		
    		case 30:
    			// draw background
    			canvas.saveLayer(screenRect, layerPaint, Canvas.ALL_SAVE_FLAG);
    			canvas.drawColor(Color.BLACK);
    			textPaint.setFilterBitmap(true);    			
    			
    			// Title zombies exist only after openingInit and are drawn with no camera offset.
    			if (openingSprites != null) {
        			for (GameObject o : (LinkedList<GameObject>) openingSprites) {
        				o.draw(canvas, 0.0f,  0.0f);
        		}}

    			// draw title
    			textPaint.setTextSize(35);
    			textPaint.setColor(Color.RED);
    			textPaint.setTypeface(GameView.fontCasper);
    			Rect txtSize = new Rect();  
    			textPaint.getTextBounds(GameView.titleText, 0, GameView.titleText.length(), txtSize); 		
    			canvas.drawText(GameView.titleText, GameView.screenWidth / 2.0f - txtSize.width() / 2, 100 + (GameView.screenHeight - 240.0f) / 2.0f, textPaint);

    			// draw letters
    			textPaint.setTextSize(20);
    			textPaint.setColor(Color.WHITE);
    			textPaint.setTypeface(GameView.fontAlexandria);
    			Rect txtSize2 = new Rect();  
    			textPaint.getTextBounds(GameView.openingText, 0, GameView.openingText.length(), txtSize2); 		
    			canvas.drawText(GameView.openingText, GameView.screenWidth / 2.0f - txtSize2.width() / 2, 220 + (GameView.screenHeight - 240.0f) / 2.0f, textPaint);

    			// draw sound icon		
    			float offX = -(GameView.speaker1.getWidth() / 2) + 100 + 50;
    			float offY = -(GameView.speaker1.getHeight() / 2) + 100 + 50;
    			canvas.drawBitmap(soundIcon, 
    					(GameView.screenWidth / 2.0f) + offX, 
    			        (GameView.screenHeight / 2.0f) + offY, textPaint);
        		canvas.restore();
    			    			
				// title screen input
				if (TouchController.getInstance().hasPress()) {
	    	    	Vec2 touchPos = TouchController.getInstance().takePress();
	    	    	
	    	    	// volume control
	    	    	if ((touchPos.pointX >= offX) && (touchPos.pointX <= (offX + GameView.speaker1.getWidth())) &&
	    	    	    (touchPos.pointY >= offY) && (touchPos.pointY <= (offY + GameView.speaker1.getHeight()))) {
	    	    		toggleSound();
	    	    	} else {
	    	    		state = 40;
	    				GameView.pauseMusic(1);
						}}
					break;
					
    		case 40: // select stage	    			
    			// The labels are built on the first frame here, with none drawn in that frame, and
    			// are drawn shifted by the scroll offset after that.
    			canvas.drawColor(Color.BLACK);
    			canvas.saveLayer(screenRect, layerPaint, Canvas.ALL_SAVE_FLAG);
    			canvas.drawColor(Color.BLACK);
    			textPaint.setFilterBitmap(true);
    			textPaint.setTypeface(GameView.fontAlexandria);
    			textPaint.setTextSize(30);
    			textPaint.setColor(Color.WHITE);

    			Rect selTxt = new Rect();
    			textPaint.getTextBounds("SELECT STAGE", 0, "SELECT STAGE".length(), selTxt); 
    			canvas.drawText("SELECT STAGE", (GameView.screenWidth / 2.0f) - (selTxt.width() / 2) + 80, 
    					(GameView.screenHeight / 2.0f) + (selTxt.height() / 2) - 32, textPaint);
    			
    			if (stageButtons == null) {
    				selectInit();
    			} else {        			
        			for (GameObject o : (LinkedList<GameObject>) stageButtons) {
        				o.draw(canvas, cameraOffsetX,  cameraOffsetY);
        		}}
    			canvas.restore();
    			
    			// onUpdate sets selectedStage from a tap. Dropping stageButtons makes the next
    			// visit to state 40 rebuild the labels with fresh clear data.
    			if (selectedStage != -1) {
    				stageButtons = null;
    				initGame();
    				state = 50;
    			}
    			break;
    			
    		case 50:
    			// Stage intro: shows the stage number and lives for 101 frames and throws away all
    			// touch input, then play starts.
    			canvas.drawColor(Color.BLACK);
    			textPaint.setFilterBitmap(true);
    			textPaint.setTypeface(GameView.fontAlexandria);
    			Rect playerTxt = new Rect();
    			textPaint.setTextSize(40);
    			textPaint.setColor(Color.WHITE);
    			
    			// Stage x
    			Rect stageTxt = new Rect();
    			String stageString = "STAGE " + selectedStage;
    			textPaint.getTextBounds(stageString, 0, stageString.length(), stageTxt); 		
    			canvas.drawText(stageString, GameView.screenWidth / 2.0f - stageTxt.width() / 2, (GameView.screenHeight / 2.0f) + (stageTxt.height() / 2) - 32, textPaint);    			
    			canvas.drawBitmap(GameView.player_61, (GameView.screenWidth - GameView.player_61.getWidth()) / 2.0f - 24,  32 + (GameView.screenHeight - GameView.player_61.getHeight()) / 2.0f, textPaint); 
    			
    			// lives
    			String lifeString = "= " + lives;
				textPaint.getTextBounds(lifeString, 0, lifeString.length(), playerTxt);
				canvas.drawText(lifeString, 24 + (GameView.screenWidth - playerTxt.width()) / 2.0f, 32 + (playerTxt.height() + GameView.screenHeight) / 2.0f, textPaint);
		
    			TouchController.getInstance().clear();
    			stateTimer++;
    			
    			if (stateTimer > 100){
    				stateTimer = 0;
    				state = 60;
    			}
    			break;
    			
    		case 60: // game start
    		case 70: // mission failure
    		case 90: // mission complete
                // set darkness mask
    			canvas.saveLayer(screenRect, layerPaint, Canvas.ALL_SAVE_FLAG);
    			canvas.drawColor(Color.BLACK);

    			// draw sprites
    			for (GameObject o : (LinkedList<GameObject>) drawables) {
    				o.draw(canvas, cameraOffsetX, cameraOffsetY);
    			}

        		// remove darkness
        		canvas.restore();
        		
        		// draw HUD
                if (hudStatus != null) {
                	// HUD objects take the square's top-left as their offset, so they stay fixed
                	// while the world scrolls.
                	hudStatus.draw(canvas, (GameView.screenWidth - 352.0f) / 2.0f, (GameView.screenHeight - 352.0f) / 2.0f);
        		}
                if (debugOverlay != null) {
                	debugOverlay.draw(canvas, (GameView.screenWidth - 352.0f) / 2.0f, (GameView.screenHeight - 352.0f) / 2.0f);
        		}
        		if (fpsCounter != null) {
            		fpsCounter.draw(canvas, (GameView.screenWidth - 352.0f) / 2.0f, (GameView.screenHeight - 352.0f) / 2.0f);
        		}        		
    			if (radar != null) {
    				radar.draw(canvas, (GameView.screenWidth - 352.0f) / 2.0f, (GameView.screenHeight - 352.0f) / 2.0f);
        		}        		
    			
    			drawResultBanner(canvas);
    			break;
    			
    		case 80: // Game Over		
    			// Game over: a zombie is created once at the right edge and walks toward x = -100
    			// at speed 5. Once it reaches x <= -80 it stops and is no longer drawn, and a tap
    			// then returns to the title.
    			canvas.drawColor(Color.BLACK);
    			textPaint.setFilterBitmap(true);
    			textPaint.setTextSize(40);
    			textPaint.setColor(Color.WHITE);
    			textPaint.setTypeface(GameView.fontAlexandria);
    			Rect gameOverTxt = new Rect();  
    			textPaint.getTextBounds(GameView.gameOverText, 0, GameView.gameOverText.length(), gameOverTxt); 
    			canvas.drawText(GameView.gameOverText, GameView.screenWidth / 2.0f - gameOverTxt.width() / 2,
    							(GameView.screenHeight / 2.0f) + (gameOverTxt.height() / 2) - 64, textPaint);

    			if (endingZombie == null) {
	    			endingZombie = new Zombie(GameView.screenWidth, (GameView.screenHeight / 2.0f), this, (byte) 0x04);
	    			endingZombie.targetPos = new Vec2(-100, (GameView.screenHeight / 2.0f));
	    			endingZombie.speed = 5.0f;
					GameView.playMusic(2);
    			}
    			else if (endingZombie.posX <= -80) {
    				endingZombie.speed = 0;
    			}
    			
    			if (endingZombie.speed != 0) {
    				endingZombie.draw(canvas, 0, 0);		
    			}
    			
    			if (endingZombie.speed == 0) {
					// screen touched
    				if (TouchController.getInstance().hasPress()) {
    					// Clearing the input keeps this tap from also being read by the title
    					// screen.
    					TouchController.getInstance().clear();
    					endingZombie = null;
    					GameView.pauseMusic(2);
    					
    					// initialize
    					state = 20;
    					stateTimer = 0;
    					selectedStage = -1;
    					lives = 3;
    				}
    			} else {
    				// ignore input while the zombie is still walking
    				TouchController.getInstance().clear();
    			}
    			break;
    		}    		
    			
    		// The banner task is posted after every state's drawing, so the banner follows the
    		// state frame by frame.
    		postScreenTask();
    		drawDuration = System.currentTimeMillis() - frameStartTime;
    	}
    	catch (Exception e) {
    		Log.d("sample", "ERR:GameManager.onDraw()", e);
    }}
    
    /**
     * Registers an object by its type code. Codes 10, 20 and 40 go to both lists and the grid; 30
     * goes to the draw list and the grid; 50, 60, 62, 65 and 90 go to the update list only; 70
     * goes to both lists but not the grid. Unknown codes are ignored. initGame must have created
     * the lists first, and draw-list order is drawing order.
     */
    public void addObject(GameObject o) {    	
    	switch (o.type) {
    	case 10:
         	drawables.add(o);
         	updatables.add(o);
         	addToGrid(o);
         	break;

    	case 20:
         	drawables.add(o);
 			updatables.add(o);
         	addToGrid(o);
         	break;

    	case 30:
         	drawables.add(o);         	
         	addToGrid(o);
         	break;

    	case 40: // target sprite
         	drawables.add(o);
          	updatables.add(o); 
         	addToGrid(o);
         	break;

    	case 50: // HUD sprite         	
    	case 60:
    	case 62:
    	case 65:
    	case 90:
    		updatables.add(o);
         	break;
         	
    	case 70: // Fader sprite
         	drawables.add(o);
         	updatables.add(o);
         	break;
    }}

	/**
	 * Recomputes the 352-pixel centre square from the current screen size with the same formula
	 * that initGame, openingInit and selectInit use.
	 */
	public void resetScreenRect() {
		try {
			screenRect = new RectF(GameView.screenWidth / 2.0f - 176.0f, 
					               GameView.screenHeight / 2.0f - 176.0f, 
					               GameView.screenWidth / 2.0f - 176.0f + 352.0f, 
					               GameView.screenHeight / 2.0f - 176.0f + 352.0f);
		}
		catch (Exception e) {
	    	Log.d("sample", "GameManager.default_init() ERROR:", e);

	}}

	/**
	 * Mirrors addObject by type code. Grid removal uses the object's current position, so it finds
	 * the object only if that position still maps to the cell it was filed under.
	 */
	public void removeObject(GameObject o) {
    	switch (o.type) {
    	case 10:
    		drawables.remove(o);
         	updatables.remove(o);
         	removeFromGrid(o);
         	break;

    	case 20:
        	drawables.remove(o);
 			updatables.remove(o);
         	removeFromGrid(o);
         	break;

    	case 30:
        	drawables.remove(o);
        	removeFromGrid(o);
         	break;

    	case 40: // target sprite
	    	drawables.remove(o);
	         updatables.remove(o);
	     	removeFromGrid(o);
	     	break;
	     	
		case 50: // HUD sprite
		case 60:
		case 62:
		case 65:
		case 90:
    		updatables.remove(o);
         	break;
	     	
		case 70: // Fader sprite
         	drawables.remove(o);
         	updatables.remove(o);
         	break;
    }}
	    
   // opening_init             
    public void openingInit() { 
    	// Sets up the title screen: ten zombies placed at random within 176 pixels of the screen
    	// centre on each axis, the view square and the sound icon. It then sets opened so that
    	// onUpdate starts running.
    	try {
    		openingSprites = new LinkedList();
    		float spawnX, spawnY;
        	for (int y = 0; y < 10; y++) {
            		spawnX = 176.0f - (random.nextFloat() * 352.0f);
            		spawnY = 176.0f - (random.nextFloat() * 352.0f);
            		spawnX += (GameView.screenWidth / 2.0f);
            		spawnY += (GameView.screenHeight / 2.0f);
            		openingSprites.add(new Zombie(spawnX, spawnY, this));
        	}
        	
        	screenRect = new RectF((GameView.screenWidth / 2.0f) - 176.0f,
			 	   	   (GameView.screenHeight / 2.0f) - 176.0f,
			 	   	   (GameView.screenWidth / 2.0f) - 176.0f + 352.0f,
			 	   	   (GameView.screenHeight / 2.0f) - 176.0f + 352.0f);

        	refreshSoundIcon();
        	opened = true;
    	}
    	catch (Exception e) {
    		Log.d("sample", "GameManager.opening_init() ERROR:", e);
    }}      
									 	   
    /**
     * Files o under its cell key. The (int) cast truncates toward zero, so (70, 40) gives "2x1"
     * and every coordinate from -31 to 31 falls in cell 0. It does nothing until initGame creates
     * the grid.
     */
    public void addToGrid(GameObject o) {
        if (o == null || gridCells == null) return;
        
        int gridX = (int) (o.posX / 32.0f);
        int gridY = (int) (o.posY / 32.0f);
        String key = gridX + "x" + gridY;
        
        List cell = (List) gridCells.get(key);
        if (cell == null) {
        	cell = new LinkedList();
            gridCells.put(key, cell);
        }
        cell.add(o);
    }
    
	public void selectInit() {
		// Builds 20 stage labels 64 pixels apart. A stage above savedStageClear + 1 gets flag 0;
		// the rest get 1 if the saved value exceeds lastStage, else 2. Example: saved 3 and
		// lastStage 1 give stages 1-4 flag 1 and stages 5-20 flag 0; on the next call, with 3
		// still saved, those four get flag 2.
		try {
			// set label
			stageButtons = new LinkedList();
			savedStageClear = GameView.getStageClearData();
			int stageFlag = 0, stageNum = 0;
    		
			for (int f = 0; f < 20; f++) {
				stageNum = f + 1;
				
				if (f > savedStageClear) {
					stageFlag = 0;
    		}
				else {
					if (savedStageClear > lastStage) {
    				stageFlag = 1;
    			} else {
    				stageFlag = 2;
	    		}
	    	}

				StageLabel label = new StageLabel(stageNum, stageFlag, (GameView.screenWidth / 2.0f) - 176.0f, (GameView.screenHeight / 2.0f) - 176.0f + f * 64.0f);
				stageButtons.add(label);
			}
			
			// Storing the value here lets the next call tell whether the saved clear has grown.
			lastStage = savedStageClear;
			cameraOffsetX = 0;
			// Label spacing times (maxStageReached - 1): stage 5 opens scrolled 256 pixels.
			// onUpdate then keeps the offset within 0..928.
			cameraOffsetY = (maxStageReached - 1) * 64;
			screenRect = new RectF((GameView.screenWidth / 2.0f) - 176.0f,
								   (GameView.screenHeight / 2.0f) - 176.0f,
								   (GameView.screenWidth / 2.0f) - 176.0f + 352.0f,
								   (GameView.screenHeight / 2.0f) - 176.0f + 352.0f);

		}
		catch (Exception e) {
    		Log.d("sample", "select_init() ERROR:", e);
	}}

    public void removeFromGrid(GameObject o) {
        if (o == null || gridCells == null) return;
        
        int gridX = (int) (o.posX / 32.0f);
        int gridY = (int) (o.posY / 32.0f);
        String key = gridX + "x" + gridY;
        
        List cell = (List) gridCells.get(key);
        if (cell != null) {
            cell.remove(o);
        }
    }
	
    /**
     * Collects the objects in the 3x3 block of cells around o, o itself included if it is in the
     * grid. The returned list is the shared buffer, so a caller must finish with it before the
     * next call. Returns null before the grid exists.
     */
    public List getNearbyObjects(GameObject o) {
        if (o == null || gridCells == null) return null;
        
        // 再利用するバッファの初期化
        if (nearbyBuffer == null) {
        	nearbyBuffer = new ArrayList(20); // 初期容量を設定
        }
        nearbyBuffer.clear();
        
        int gridX = (int) (o.posX / 32.0f);
        int gridY = (int) (o.posY / 32.0f);
        
        for (int x = gridX - 1; x <= gridX + 1; x++) {
            for (int y = gridY - 1; y <= gridY + 1; y++) {
                String key = x + "x" + y;
                List cell = (List) gridCells.get(key);
                if (cell != null) {
                	nearbyBuffer.addAll(cell);
                }
            }
        }
        
        return nearbyBuffer;
    }
              
 	// Reset player position
    public void resetPlayer() {
    	// Puts the player back at the last spawn point parsed from the current map.
    	player.respawnAt(spawnX, spawnY);
    }
    
    // Update function
    public boolean onUpdate() {
    	// Advances one tick and returns true on every path; exceptions are logged.
    	try { 
        	if (opened) {
        	frameStartTime = System.currentTimeMillis();

            // Title zombies wander inside the 352-pixel centre square.
            if (openingSprites != null && state == 30) {
               	for (int  l = 0; l < openingSprites.size(); l++) {
               		((GameObject) openingSprites.get(l)).updateDemo((GameView.screenWidth / 2.0f) - 176.0f,
               											          (GameView.screenHeight / 2.0f) - 176.0f,
               											          352.0f,
               											          352.0f);
            }}

            if (state == 40) {
            	if (TouchController.getInstance().hasDrag()) {
            		// A drag replaces any leftover speed with its pointY value.
            		scrollVelocity = TouchController.getInstance().takeDrag().pointY;
            	}
            	
            	// Inertia: the speed is added, then moved 0.2 toward zero, and dropped to zero
            	// once below 1. Starting from 1.5 the list moves 1.5, 1.3 and 1.1 and then stops.
            	if (scrollVelocity != 0) {
            		cameraOffsetY += scrollVelocity;
            		
            		if (scrollVelocity > 0) {
            			scrollVelocity -= 0.2f;
            		}
            		if (scrollVelocity < 0) {
            			scrollVelocity += 0.2f;
            		}
            		
            		if (Math.abs(scrollVelocity) < 1) {
            			scrollVelocity = 0;
            }}
            	
            	// Stops the speed at either end of the 0..928 range so the list doesn't keep
            	// pushing against the limit.
            	if (cameraOffsetY < 0) {
            		cameraOffsetY = 0;
            		scrollVelocity = 0.0f;
            	}
            	else if (cameraOffsetY > maxScrollY) {
            		cameraOffsetY = maxScrollY;
            		scrollVelocity = 0.0f;
            	}
            	
				if (TouchController.getInstance().hasPress()) {
	    	    	Vec2 touchPos = TouchController.getInstance().takePress();
            		// Adding the scroll offset turns the tap into list coordinates. Every label is
            		// tested, so if several match, the last one wins.
            		float touchPointX = touchPos.pointX + cameraOffsetX;
            		float touchPointY = touchPos.pointY + cameraOffsetY;

            		if (stageButtons != null) {
	                    for (GameObject o : (LinkedList<GameObject>) stageButtons) {
	                        StageLabel button = (StageLabel) o;
	                        if (button.isSelectable(touchPointX, touchPointY)) {
	    	    	    		selectedStage = button.getStage();
	    	    	    		maxStageReached = selectedStage;
	            }}}}}

            if (endingZombie != null && state == 80) {
            	endingZombie.updateDemo(0, 0, 0, 0);
            }
            
	        if (state == 60) {
	        	for (Iterator it = updatables.iterator(); it.hasNext(); ) {
	        		GameObject obj = (GameObject) it.next();
	        		
	        		// Objects failing update against the camera offset are dropped from
	        		// every list for good.
	        		if (!obj.update(cameraOffsetX, cameraOffsetY)) {
	        			// The iterator removes the object first, so the later updatables.remove in
	        			// removeObject finds nothing and leaves the iterator valid, while still
	        			// clearing the draw list and grid.
	        			it.remove();  // リストから削除
	        			removeObject(obj);
	        		} else {
		        		// A collected pickup leaves the update list in the same tick, so each one
		        		// is counted once.
		        		if (obj.type == 40) {  // targets
			    	    	if (((Pickup) obj).isCollected()) {
		                		clearedTargets++;
		                		radar.removeItem(obj);      // レーダーから手動で削除
			    	    		it.remove();
			                	removeObject(obj);
			    	    	}}
			        		
			        	// The HUD gets the current stage, lives and target counts on every tick.
			        	if (obj.type == 50) {  // hud status
			        		((HudStatus) obj).setStage(selectedStage);
			        		((HudStatus) obj).setLives(lives);
			        		((HudStatus) obj).setGoal(totalTargets);
			        		((HudStatus) obj).setRescued(clearedTargets);
			        	}
		        		
		        		if (obj.type == 70) {  // FadeMessage
		        			if (((FadeMessage) obj).isFinished()) {  
		        				it.remove();
		        				removeObject(obj);
	        	}}}}
	        	

	        	// target 100%
	        	if (clearedTargets == totalTargets) {
		    		// With no targets in the map this condition already holds on the first tick;
		    		// player.isMoving() gates how often the message is added.
		    		if (!player.isMoving()) {
		    			player.setMoving(true);
		    			addObject(new FadeMessage(GameView.completeText));
	        	}}
	        	
	    		// Both outcomes are checked every tick. If both hold, the miss is applied last:
	    		// lives drop and the state ends at 70.
	    		if (player.hasAttacked()) {
			    	state = 90;   			    	  // stage clear
	    		}
	    		
	    		if (player.isDashed()) {
			    	lives--;          	  		  
			    	state = 70;       			  // player missed
	    		}
	    		
				// The camera follows the player after every move of this tick.
				updateCameraOffset();
				updateDuration = System.currentTimeMillis() - frameStartTime;
	    }}}
    	catch (Exception e) {
    		Log.d("sample", "ERR:GameManager.onUpdate()", e);
    	}
    	
		return true;
    }

    // Get states
    public int getState() {
    	return state;
    }
    
    // Handle screen changes
    public void postScreenTask() {
    	// Posts a banner task to the UI thread, showing the banner for game over and hiding it for
    	// any other state, unless the activity reports this state as repeated. Any exception here
    	// is ignored.
    	try {
            if (MassiveZombiesMainActivity.isRepeat(state)) {
            	return;
            } else {
            	switch (state) {
	            case 80:
			    	handler.post(new EndingScreenTask(this));
			    	break;
	            	
	        	default:
			    	handler.post(new DefaultScreenTask(this));
			    	break;
        }}}
    	catch (Exception e) {
    		
        }

        return;
    }
    
    public int getGridPixelWidth() {
    	// 64 cells of 32 pixels give 2048 after initGame; before that, both sizes are 0.
    	return gridWidth * 32;
    }

    public int getGridPixelHeight() {
    	return gridHeight * 32;
    }
    
    public LinkedList getDrawables() {
    	// Returns the live field itself, so changes to it change what is drawn and updated.
    	return drawables;
    }
    
    public LinkedList getUpdatables() {
    	return updatables;
    }
}
