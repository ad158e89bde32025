/*
 * Runs the game on its own thread. Each pass of run reads one pending key and turns it into a
 * highlight move or a select action. It then advances the current screen's timers and the game
 * world by the time since the last pass, paints everything into a back buffer and flushes it. All
 * drawing uses a 640x480 layout that ScaledSprite and fillScaledRect scale to the real screen, and
 * on a tall screen the buffer is drawn rotated 90 degrees so the layout stays landscape.
 * world.screen picks what is updated and drawn, world.menuOpen overlays the pause menu, and
 * world.bonusCount is the highlighted option that key moves, touches, select and paint all share.
 * select, startRun, loadAssets and showGameOver carry out the screen changes.
 */
package com.dalrelia.jetdash;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.ScoreStore;

public final class GameCanvas2 extends GameCanvas implements Runnable, PlayerListener {
	private JetDashMIDlet midlet;
	/**
	 * Passed to VolumeControl.setLevel in playMusic; MMAPI levels run from 0 to 100, so 100 is
	 * full volume.
	 */
	private int volume = 100; //Default
	/**
	 * True after the last input was a pointer event and false after a key. When true, closing the
	 * menu and loading assets leave the highlight alone instead of resetting it to the first
	 * option, and drawScore shows the pause marker.
	 */
	private boolean touched;
	private GameWorld world;
	/**
	 * Back buffer in landscape layout orientation, created on the first paint; bufferSprite wraps
	 * it so it can be drawn with a rotation, and bufferGraphics draws into it.
	 */
	private Image buffer;
	private Sprite bufferSprite;
	private Graphics bufferGraphics;
	private TextRenderer textRenderer;
	/**
	 * TRANS_NONE on a wide screen; paint switches it to TRANS_ROT90 when the screen is not wider
	 * than it is tall.
	 */
	private int bufferTransform = Sprite.TRANS_NONE;
	private Font bigFont;

	/**
	 * Time of the previous frame in milliseconds; 0 means no frame yet, so the first frame
	 * measures a delta of zero.
	 */
	private long lastTime;
	/**
	 * Seconds since the previous frame; run uses it for timers and the world update, and drawWorld
	 * uses it to steer missiles.
	 */
	private double deltaSeconds;

	/**
	 * These sprites are replaced at several points: the first paint loads splash and flag images
	 * into background and floors, loadAssets reloads them with game art, loadPlayerSprite swaps
	 * playerSprite and showGameOver swaps title.
	 */
	private ScaledSprite background;
	private ScaledSprite floors;
	private ScaledSprite playerSprite;
	private ScaledSprite coinSprite;
	private ScaledSprite ventSprite;
	private ScaledSprite vertical;
	private ScaledSprite horizontal;
	private ScaledSprite switches;
	private ScaledSprite missileSprite;
	private ScaledSprite powerSprite;
	private ScaledSprite booster;
	private ScaledSprite numbers;
	private ScaledSprite blackFilm;
	private ScaledSprite title;
	private ScaledSprite icons;
	private ScaledSprite buttons;
	private ScaledSprite loadSprite;
	private Font font;
	/**
	 * Set once by the first paint; it swaps the meaning of the left and right keys and changes how
	 * touch points map into the layout.
	 */
	private boolean portrait;
	/**
	 * While true, paint draws only the loading image and text.
	 */
	private boolean loading;
	/**
	 * Last key code stored by the key callbacks, read and cleared to -10000 by run once per frame,
	 * so a key pressed twice within one frame is handled once.
	 */
	private int pendingKey;

	/**
	 * Static and read through synchronized getters, because run executes on its own thread while
	 * setPaused is called from outside.
	 */
	private static boolean running = true;
	private static boolean paused = false;

	/**
	 * super(false) keeps key events flowing to keyPressed and the other callbacks. The game starts
	 * on the splash screen with world.running true, which means no run has been started yet.
	 */
	public GameCanvas2(JetDashMIDlet midlet) {
		super(false);
		setFullScreenMode(true);
		running = true;
		this.midlet = midlet;
		world = new GameWorld();

		world.screen = 0;
		world.running = true;

		ScoreStore store = new ScoreStore();
		int soundOn = 0;
		// A stored 0 means sound on; select saves 0 when sound is switched on and 1 when it is
		// switched off.
		if((soundOn = store.loadScore("sound"))==0){
			world.soundOn = true;
			playMusic("gamesound.mid");
		}else{
			world.soundOn = false;
		}
	}

	/**
	 * Each pass sleeps 1 ms and then, unless paused, handles at most one key, advances time-based
	 * state and repaints, so the frame rate depends on how long update and paint take. When
	 * isRunning turns false the loop stops the music and tells the MIDlet to stop.
	 */
	public final void run()
	{
		while (isRunning()) {
			try{
				try {
					//Get some CPU time
					Thread.sleep(1);

					//Don't take input when paused
					if (!isPaused())
					{
						//First check for key events
						int newKey = getKey();
						// Clearing the buffer makes each key act once; holding a key repeats only
						// through keyRepeated.
						setKey(-10000); //Empty key buffer

						// getGameAction can throw IllegalArgumentException for a code the device
						// does not recognise, such as the empty-buffer marker; the catch swallows
						// it so the frame still updates and paints.
						try{
							if(newKey == -7){ //Soft key, ignored
							}else if(newKey == -8 || newKey == -6){ //Soft keys open the menu
								toggleMenu();
							}else if(getGameAction(newKey) == Canvas.GAME_B
									|| getGameAction(newKey) == Canvas.GAME_A){ //Ignored
							}else if(newKey == Canvas.LEFT || Canvas.LEFT == getGameAction(newKey)){
								// In portrait the layout is turned 90 degrees, so left moves the
								// highlight down and right moves it up; in landscape left moves up
								// and right moves down.
								if(portrait)
									moveDown();
								else
									moveUp();
							}else if(newKey == Canvas.RIGHT || Canvas.RIGHT == getGameAction(newKey)){
								if(portrait)
									moveUp();
								else
									moveDown();
							}else if(newKey == Canvas.UP || Canvas.UP == getGameAction(newKey)){
								// Up and down keep the same meaning in both orientations.
								if(portrait)
									moveUp();
								else
									moveUp();
							}else if(newKey == Canvas.DOWN || Canvas.DOWN == getGameAction(newKey)){
								if(portrait)
									moveDown();
								else
									moveDown();
							}else if(newKey == Canvas.FIRE || Canvas.FIRE == getGameAction(newKey)){ //OK/Jump
								// Fire confirms the highlighted option, or acts in play through
								// select.
								select();
							}

						}catch(Exception err){}

						long currentTime = System.currentTimeMillis();
						// If the clock goes backwards this frame skips the update and keeps the
						// old lastTime. Otherwise the gap is converted to seconds: for example,
						// lastTime 1000 and currentTime 1033 give deltaSeconds 0.033.
						if(lastTime > currentTime){
						}else{
							if (lastTime == 0) {
								lastTime = currentTime;
							}
							long milliseconds = currentTime - lastTime;
							deltaSeconds = milliseconds / 1000.0;
							lastTime = currentTime;
							try
							{
								// While the pause menu is open nothing advances, including ticks,
								// so the pulsing highlight and coin animation freeze too.
								if (!world.menuOpen)
								{
									// world.screen says which screen is shown. 0 is
									// the splash, 3 is language, 1 is the main menu, 100 is
									// playing, 202 to 205 are the death panels, and 220 is game
									// over.
									if(world.screen == 0){ //Splash screen
										world.ticks += deltaSeconds * 1000;
										// The splash stays for 2000 ms of ticks, then the language
										// screen is shown.
										if(world.ticks >= 2000){
											world.screen = 3;
										}
									}else if(world.screen == 3){ //Language Screen
										world.ticks += deltaSeconds * 1000;
										// Resets ticks only to keep the value bounded; drawPulse
										// reads ticks modulo 4000 anyway.
										if(world.ticks >= 400000){//Never Ending!
											world.ticks = 0;
										}
									}else{
										if(world.screen == 220){ //Game over panel slides in
											// The game over panel slides down at 500 layout units
											// a second and stops at 10; paint places the title,
											// labels and numbers relative to screenOffset. A 33 ms
											// frame adds 16.5.
											if(world.screenOffset < 10){
												world.screenOffset += (500 * (float) deltaSeconds);
												if(world.screenOffset >= 10){
													world.screenOffset = 10;
												}
											}
										}else if(world.screen == 205){ //Death Freeze
											// The dead player falls at 200 units a second and
											// stops at y 384.
											world.player.y += (200 * deltaSeconds);
											if(world.player.y > 384){
												world.player.y = 384;
											}
											int[] deathFrames = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };
											// ticks modulo 400, divided by 100, picks one of four
											// rotations, so the sprite turns a quarter turn every
											// 100 ms; for example, ticks 330 gives index 3,
											// TRANS_ROT270.
											int frame = ((int)world.ticks)%400;
											playerSprite.setTransform(deathFrames[frame/100]);
											world.player.maxSpeed -= (100 * deltaSeconds);
											if(world.player.maxSpeed < 0){
												world.player.maxSpeed = 0;
											}

											// After 1200 ms the freeze ends. With enough coins the
											// continue offer (204) is shown; otherwise the coin
											// hint (202) is shown once per game world, and after
											// that the game over panel. bonusCount -1 means no
											// option is highlighted.
											if(world.ticks >= 1200){
												playerSprite.setTransform(Sprite.TRANS_NONE);
												if(world.coins >= world.upgradeCost){
													world.bonusCount = -1;
													world.screen = 204;
												}else if(world.coinHintShown == false){
													world.bonusCount = -1;
													world.screen = 202;
													world.coinHintShown = true;
												}else{
													showGameOver();
												}
											}
										}else if(world.screen == 100 && !world.running && !world.menuOpen
												&& !world.showingHint && world.update(deltaSeconds)){
											loadPlayerSprite();
										}

										// ticks advances on every screen except the splash and
										// language screens, including the death freeze, whose 1200
										// ms timeout reads it.
										world.ticks += deltaSeconds * 1000;
										// Ticks wrap every 4000 ms. drawCoin and drawPulse take
										// their animation phase from this value.
										if(world.ticks >= 4000){
											world.ticks = 0;
										}
									}
								}
							}
							catch (Exception exp)
							{
								// An error in the update is printed and the frame still paints.
								exp.printStackTrace();
							}
						}

						//Draw sprites
						paint(getGraphics());
						// paint drew into the GameCanvas off-screen graphics; flushGraphics copies
						// that to the display.
						flushGraphics();
					}
				}
				catch (Exception ex)
				{
					// Any other error ends only this frame; the loop keeps going.
					System.out.println("Error: " + ex.getMessage());
				}
			}
			finally
			{
			}
		}
		//Thread death, so try and clean up
		stopMusic();
		// Reached only after the loop ends.
		midlet.stopWhotMIDlet();
	}

	/**
	 * Paints one frame right away so the loading image appears before the slow image loading that
	 * follows on the same thread; callers clear loading when they are done.
	 */
	private void showLoading(){
		loading = true;
		paint(getGraphics());
		flushGraphics();
	}

	/**
	 * Loads and plays a sound using MMAPI.
	 * @param fileName resource path to the file
	 */
	private void playMusic(String fileName)
	{
		try {
			// Releases any previous player before creating a new one, so at most one player is
			// kept in the static field.
			if(JetDashMIDlet.player!=null){
				JetDashMIDlet.player.deallocate();
				JetDashMIDlet.player.close();
				JetDashMIDlet.player = null;
			}

			//open the sound file as a resource
			InputStream is = this.getClass().getResourceAsStream( "/" + fileName );
			// The MIME type comes from the file extension: midi by default, wav or mp3 when the
			// name ends that way.
			String mime = "audio/midi";
			if (fileName.endsWith( ".wav" )) { mime = "audio/x-wav"; }
			else if (fileName.endsWith( ".mp3" )) { mime = "audio/mpeg"; }

			//create a player for the sound and start the sound
			JetDashMIDlet.player = Manager.createPlayer( is, mime );
			// The listener lets playerUpdate see END_OF_MEDIA.
			JetDashMIDlet.player.addPlayerListener(this);
			JetDashMIDlet.player.realize();
			JetDashMIDlet.player.prefetch();
			// A loop count of -1 makes MMAPI repeat the sound without end.
			JetDashMIDlet.player.setLoopCount( -1 );
			JetDashMIDlet.player.start();
			JetDashMIDlet.volumeControl = (VolumeControl) JetDashMIDlet.player.getControl("VolumeControl");
			JetDashMIDlet.volumeControl.setLevel(volume);
		}
		catch (Exception ex)
		{
			// Any failure while opening, preparing or starting the sound is printed and the game
			// carries on.
			System.out.println("Error Playing Music"); }
	}

	/**
	 * On END_OF_MEDIA the track is restarted by building a fresh player for the same file through
	 * playMusic.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals(PlayerListener.END_OF_MEDIA))
		{
			playMusic("gamesound.mid");
		}
	}

	/**
	 * Stops the music playing in the MIDlet
	 */
	private static void stopMusic(){
		try{
			JetDashMIDlet.player.stop();
		}catch(Exception ex){
		}
	}

	/**
	 * Press and drag only update the highlight through handlePointer (on the play screen they act
	 * at once); the release confirms it.
	 */
	protected final void pointerDragged(int x, int y) {
		handlePointer(x, y);
	}

	protected final void pointerPressed(int x, int y) {
		handlePointer(x, y);
	}

	/**
	 * Acts on the option that handlePointer highlighted, because select reads bonusCount. The
	 * button bands are in layout units: y 150 to 250, 250 to 350 and 350 to 450, between x 160 and
	 * 480.
	 */
	protected final void pointerReleased(int x, int y){
		touched = true;
		//Map the rotated screen point onto the 640x480 layout
		int xx = ((portrait ? y : x)*ScaledSprite.screenWidth)/ScaledSprite.scaleX;
		// On a portrait screen touch coordinates are rotated into the 640x480 layout: screen y
		// becomes layout x, and the distance from the far screen edge becomes layout y. For
		// example, with scaleX 320 and scaleY 240, a touch at (60, 160) maps to xx 320 and yy 360.
		int yy = ((portrait ? ScaledSprite.scaleY - x : y)*ScaledSprite.screenHeight)/ScaledSprite.scaleY;
		// The resume band calls toggleMenu directly. The other two bands call select, which reads
		// bonusCount 1 or 2 set during the press.
		if(world.menuOpen){
			if(xx > 160 && xx < 480){
				if(yy > 150 & yy < 250){ //resume
					toggleMenu();
				}else if(yy > 250 & yy < 350){ //new game
					select();
				}else if(yy > 350 & yy < 450){//quit game
					select();
				}
			}
		}else if(world.screen == 220){
			if(xx > 160 && xx < 480){
				if(yy > 250 & yy < 350){
					select();
				}else if(yy > 350 & yy < 450){
					select();	
				}
			}
		}else if(world.screen == 1){
			if(xx > 160 && xx < 480){
				if(yy > 250 & yy < 350){
					select();
				}else if(yy > 350 & yy < 450){
					select();	
				}
			}
		}else if(world.screen == 3){
			// select takes the language row from bonusCount, which handlePointer computed from the
			// touch height.
			if(yy > 20 & yy < 420){//language
				select();
			}
		}else if(world.screen == 204 || world.screen == 203 || world.screen == 202){
			// The bottom strip below y 400 holds the yes/no or OK buttons of the offer and hint
			// panels.
			if(yy > 400){
				select();
			}
		}else if(world.running){
			select();
		}else if(world.screen == 100){
			// The pause area at the top centre is where drawScore draws the pause marker at (300,
			// 10).
			if(yy < 100 && xx > 270 && xx < 370){
				toggleMenu();
			}else{
				if(world.showingHint){
					select();
				}
				// Lifting the finger ends the held jump.
				world.jumpPressed = false;
			}
		}
		// Clears the highlight after every release, once select has already read it, so the next
		// touch starts fresh.
		world.bonusCount = -1;
	}

	/**
	 * Loads the game art, replacing the splash-time images in background and floors, calls
	 * startLevel and moves to the main menu (1). It runs on the game thread, so frames stop until
	 * it returns; showLoading paints the loading image first. It is called each time the main menu
	 * is entered, so the images are reloaded each time. Keyboard users get the first option
	 * highlighted; after a touch the highlight is left as the touch set it.
	 */
	private void loadAssets(){
		if(!touched)
			world.bonusCount = 0;

		showLoading();

		try
		{
			background = new ScaledSprite("background.png", 60,192);
			floors = new ScaledSprite("floors.png", 48,24);
			playerSprite = new ScaledSprite("barry.png", 36,36);
			coinSprite = new ScaledSprite("coins.png", 24,24);
			ventSprite = new ScaledSprite("vent.png", 48,42);
			vertical = new ScaledSprite("vertical.png", 36,36);
			horizontal = new ScaledSprite("horizontal.png", 36,36);
			switches = new ScaledSprite("switches.png", 36,36);
			missileSprite = new ScaledSprite("missile.png", 48,36);
			powerSprite = new ScaledSprite("powerup.png", 48,48);
			booster = new ScaledSprite("booster.png", 36,36);
			world.menuOpen = false;
			System.out.println("Loaded more");
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		// A separate try lets the menu images load and the screen change even if the first group
		// fails.
		try
		{
			title = new ScaledSprite("title.png", 250, 92);
			icons = new ScaledSprite("icons.png", 40, 40);
			buttons = new ScaledSprite("buttons.png", 160, 50);
			world.menuOpen = false;
			world.startLevel();
			System.out.println("Loaded loadMainOptions");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		world.screen = 1;
		loading = false;
	}

	/**
	 * An idle player uses barry.png with 36x36 frames. Otherwise powerup<id>.png is loaded with
	 * frame height heights[id-1]; for example, id 3 gives powerup3.png with 48x36 frames. Setting
	 * showingHint shows that vehicle's hint panel and holds the world update until select
	 * dismisses it.
	 */
	private void loadPlayerSprite(){
		try{
			if(world.player.isIdle()){
				playerSprite = new ScaledSprite("barry.png", 36,36);
				System.out.println("Is Barry");
			}else{
				int[] heights = { 48,48,36,36,48 };
				playerSprite = new ScaledSprite("powerup"+world.player.id+".png", 48,heights[world.player.id-1]);
				world.showingHint = true;
			}
			System.out.println("Loaded Player");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void startRun(){
		// newGame is true when world.running is already false, meaning a run has been started
		// before.
		boolean newGame = !world.running;
		world.runCoins = 0;
		world.upgradeCost = 500;
		world.distance = 0;
		world.sectionCount = 1;
		world.nextMilestone = 500;
		world.powerUp = null;
		// nextInt(3) gives 0 to 2, so the first power-up section is 2, 3 or 4.
		world.powerUpSection = 2 + world.random.nextInt(3);
		world.trapSpeed = 1000;
		world.showingHint = false;
		world.startLevel();
		// A repeat start with at least 300 coins shows the boost offer (203) first. Otherwise play
		// begins on screen 100, and on the very first start world.running is cleared and the hint
		// panel is shown.
		if(newGame && world.coins >= 300){
			world.bonusCount = -1;
			world.screen = 203;
		}else{
			world.screen = 100;
			if(world.running){
				world.running = false;
				world.showingHint = true;
			}	
		}
		world.jumpPressed =  false;
		// Shows the loading image while the hints and player image are set up.
		showLoading();
		try
		{
			world.menuOpen = false;
			System.out.println("Loaded loadGameOptions");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Highlights the first option, for example YES on the boost offer.
		world.bonusCount = 0;
		// language holds the chosen language index: 0 is English and 1 to 4 are the others. The
		// order of the hint entries must be the same in every language, because paint looks them
		// up by position.
		switch(GameWorld.language){
			case 1:{
				GameWorld.label = "MONEDAS";
				// By index, paint uses 0 as the coin hint text, 1 as the OK label, 2 as the boost
				// question, 3 and 4 as yes and no, 5 as the continue question, and 6 onward as one
				// hint per vehicle, read as hints[6 + player id].
				GameWorld.hints = new String[]{ "Recoger las monedas para comprar vidas extra y se inicia la cabeza", "BUENO","IMPULSO A 500M?","SI", "NO", "CONTINUAR?","Toque de pantalla / Hold o incendio utilizar chorro de refuerzo.","Toque en la pantalla o despedir a volar","Toque en la pantalla o disparar para cambiar la gravedad","Toque la pantalla para saltar o disparar","Tocar la pantalla o el fuego para saltar. Retener para frenar el descenso","tocar la pantalla o el fuego para teletransportarse a un lugar determinado.", };
				break;
			}
			case 2:{
				GameWorld.label = "PIÈCES DE MONNAIE";
				GameWorld.hints = new String[]{ "Accumulez des pièces pour acheter des vies supplémentaires et la tête commence", "D'ACCORD","BOOST 500M?","OUI", "NON", "CONTINUER?","Touchez l'écran / Hold ou d'incendie à utiliser booster jet.","Appuyez sur l'écran ou le feu pour voler","Appuyez sur l'écran ou le feu pour changer la gravité","Appuyez sur l'écran ou le feu pour sauter","Appuyez sur l'écran ou d'incendie pour sauter. Tenir pour ralentir la descente","Appuyez sur l'écran ou le feu de se téléporter vers la cible.", };
				break;
			}
			case 3:{
				GameWorld.label = "MONETE";
				GameWorld.hints = new String[]{ "Raccogli le monete per acquistare vite extra e inizia testa", "VA BENE","IMPULSO ALLA 500M?","SÌ", "NO", "PROSEGUIRE?","Tocca schermo / Hold o incendio usare getto di richiamo.","Toccare schermo o sparare a volare","Toccare schermo o sparare per passare la gravità","Toccare schermo o sparare per saltare","Toccare schermo o incendi per saltare. Tenere a rallentare la discesa","Toccare schermo o incendio di teletrasportarsi a bersaglio posizione.", };
				break;
			}
			case 4:{
				GameWorld.label = "COINS";
				GameWorld.hints = new String[]{ "Sammeln Sie Münzen Extraleben zu kaufen und Kopf beginnt", "OK","BOOST 500M?","JA", "NEIN", "FORTSETZEN?","Tippen Sie auf / Hold-Bildschirm oder Feuerstrahl Booster verwenden.","Tippen Sie auf Bildschirm oder Feuer zu fliegen","Tippen Sie auf Bildschirm oder Feuer Schwerkraft zu wechseln","Tippen Sie auf Bildschirm oder Feuer zu springen","Tippen Sie auf Bildschirm oder Feuer zu springen. Halten Sie Abstieg zu verlangsamen","Tippen Sie auf Bildschirm oder einen Brand zu teleportieren Standort zum Ziel.", };
				break;
			}
			default:{
				GameWorld.label = "COINS";
				GameWorld.hints = new String[]{ "Collect coins to buy extra lives and head starts", "OK","BOOST TO 500M?","YES", "NO", "CONTINUE?","Tap/Hold screen or fire to use jet booster.","Tap screen or fire to fly","Tap screen or fire to switch gravity","Tap screen or fire to jump","Tap screen or fire to jump. Hold to slow decent","Tap screen or fire to teleport to target location.", };
				break;
			}
		}
		// Loads the image for the current vehicle before loading is cleared.
		loadPlayerSprite();
		loading = false;
	}

	//Death Screen
	private void showGameOver(){
		// Replaces the title image with the game over art and switches to screen 220, where run
		// slides the panel in through screenOffset.
		try
		{
			// GameWorld.messages is reused: at startup it holds the language names for screen 3,
			// and here it is replaced by game over labels, of which paint reads index 2 (score)
			// and index 3 (best).
			switch(GameWorld.language){
				case 1:{
					GameWorld.messages = new String[]{ "REPETICIÓN", "DEJAR","PUNTOS","MEJOR"};
					break;
				}
				case 2:{
					GameWorld.messages = new String[]{ "REJOUER", "QUITTER","POINTS","MEILLEUR"};
					break;
				}
				case 3:{
					GameWorld.messages = new String[]{ "REPLAY", "SMETTERE","PUNTI","MIGLIORE",};
					break;
				}
				case 4:{
					GameWorld.messages = new String[]{ "WIEDERHOLUNG", "VERLASSEN","PUNKTE","BESTE",};
					break;
				}
				default:{
					GameWorld.messages = new String[]{ "REPLAY", "QUIT","SCORE","BEST" };
					break;
				}
			}

			title = new ScaledSprite("gameover.png", 140,110);
			world.screen = 220;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the key for run and marks the input as keyboard, so key handling happens on the
	 * game thread.
	 */
	public final void keyPressed(int newKey) {
		touched = false;
		setKey(newKey);
		setKeyDown(true);
	}

	/**
	 * Repeats count as fresh presses, so holding an arrow keeps moving the highlight.
	 */
	public final void keyRepeated(int newKey) {
		touched = false;
		keyPressed(newKey);
	}

	public final void keyReleased(int newKey) {
		touched = false;

		//Clear key state
		setKeyDown(false);

		// Releasing any key ends the held jump, letting the next press act again.
		world.jumpPressed = false;
	}

	private synchronized void setKeyDown(boolean isKeyDown) {
	}

	/**
	 * Synchronized because the key callbacks run on the event thread while run reads and clears
	 * the key on the game thread.
	 */
	private synchronized void setKey(int key) {
		pendingKey = key;
	}

	private synchronized int getKey() {
		return pendingKey;
	}

	/**
	 * Maps the touch into the layout the same way as pointerReleased and sets bonusCount to the
	 * option under the finger, or -1 outside the options, so paint highlights it and the release
	 * confirms it.
	 */
	private void handlePointer(int x, int y) {
		touched = true;
		//Map the rotated screen point onto the 640x480 layout
		int xx = ((portrait ? y : x)*ScaledSprite.screenWidth)/ScaledSprite.scaleX;
		int yy = ((portrait ? ScaledSprite.scaleY - x : y)*ScaledSprite.screenHeight)/ScaledSprite.scaleY;
		if(world.menuOpen){
			world.bonusCount = -1;
			if(xx > 160 && xx < 480){
				if(yy > 150 & yy < 250){
					world.bonusCount = 0;
					return;
				}else if(yy > 250 & yy < 350){
					world.bonusCount = 1;
					return;
				}else if(yy > 350 & yy < 450){
					world.bonusCount = 2;
					return;
				}
			}
		}else if(world.screen == 220){
			world.bonusCount = -1;
			if(xx > 160 && xx < 480){
				if(yy > 250 & yy < 350){
					world.bonusCount = 0;
					return;
				}else if(yy > 350 & yy < 450){
					world.bonusCount = 1;
					return;
				}
			}
		}else if(world.screen == 1){
			world.bonusCount = -1;
			if(xx > 160 && xx < 480){
				if(yy > 250 & yy < 350){
					world.bonusCount = 0;
					return;
				}else if(yy > 350 & yy < 450){
					world.bonusCount = 1;
					return;
				}
			}
		}else if(world.screen == 3){
			world.bonusCount = -1;
			if(yy > 20 & yy < 420){//language only
				// Language rows are 80 units tall starting at y 20, matching drawLanguageMenu; for
				// example, yy 185 gives (165)/80 = 2, and the largest yy, 419, gives 4.
				world.bonusCount = ((yy - 20)/80);
			}
		}else if(world.screen == 204 || world.screen == 203){
			// The left half of the bottom strip is yes (0) and the right half is no (1), matching
			// where paint draws the pulse for each.
			if(yy > 400){
				if(xx < 320){
					world.bonusCount = 0;
				}else{
					world.bonusCount = 1;
				}
			}
		}else if(world.screen == 202){
			if(yy > 400){
				world.bonusCount = 0;
			}
		}else if(world.screen == 100){
			// On the play screen a press acts at once: the pause area toggles the menu, and
			// anywhere else select jumps or uses the vehicle.
			if(yy < 100 && xx > 270 && xx < 370){
				toggleMenu();
			}else{
				select();
			}
		}
	}

	/**
	 * Closing the menu resets the highlight to Resume for keyboard users. Opening it before any
	 * run has started acts as select instead, and otherwise the menu opens only on screens 100 to
	 * 205.
	 */
	private void toggleMenu(){
		if(world.menuOpen){
			world.menuOpen = false;
			if(!touched)
				world.bonusCount = 0;
		}else{
			if(world.running)
				select();
			else if(world.screen >= 100 && world.screen <= 205){
				world.menuOpen = true;
			}
		}
	}

	/**
	 * The highlight wraps: two options on the menu, game over and offer screens, five on the
	 * language screen and three in the pause menu. From -1 (nothing highlighted) up goes to the
	 * last option, since -2 is below zero and is set to 1 (or 4, or 2). The screen checks come
	 * before menuOpen, so the three-way wrap applies only on other screens.
	 */
	private void moveUp(){
		if(world.screen == 202){
			world.bonusCount = 0;
		}else if(world.screen == 1 || world.screen == 220 || world.screen == 204 || world.screen == 203){
			world.bonusCount--;
			if(world.bonusCount < 0)
				world.bonusCount = 1;
		}else if(world.screen == 3){
			world.bonusCount--;
			if(world.bonusCount < 0)
				world.bonusCount = 4;
		}else if(world.menuOpen){
			world.bonusCount--;
			if(world.bonusCount < 0)
				world.bonusCount = 2;
		}else{
			if(world.screen == 100 && world.running){
			}
		}
	}
	/**
	 * Wraps with modulo; for example, on the language screen 4 goes to 5 % 5 = 0. From -1 it goes
	 * to 0, the first option.
	 */
	private void moveDown(){
		if(world.screen == 202){
			world.bonusCount = 0;
		}else if(world.screen == 1 || world.screen == 220 || world.screen == 204 || world.screen == 203){
			world.bonusCount++;
			world.bonusCount %= 2;
		}else if(world.screen == 3){
			world.bonusCount++;
			world.bonusCount %= 5;
		}else if(world.menuOpen){
			world.bonusCount++;
			world.bonusCount %= 3;
		}else{
			if(world.screen == 100 && world.running){
			}
		}
	}

	/**
	 * A visible hint panel takes the first select, which only dismisses it. In the pause menu, 0
	 * resumes, 1 restarts the run, and any other value, including -1, returns to the main menu
	 * through loadAssets.
	 */
	private void select(){
		if(world.showingHint){
			world.showingHint = false;
			return;
		}
		if(world.menuOpen){
			if(world.bonusCount == 0){ //Resume
				toggleMenu();
			}else if(world.bonusCount == 1){
				startRun();
			}else{
				world.runCoins = 0;
				loadAssets();
				world.screen = 1;
				world.bonusCount = 0;
			}
			world.menuOpen =  false;
			return;
		}
		if(world.screen == 220){
			if(world.bonusCount == 0){ //New Game
				startRun();
			}else{
				loadAssets();
				world.screen = 1;
				world.bonusCount = 0;
			}
		}else if(world.screen == 1){
			// Option 1 on the main menu toggles sound and saves the choice, which the constructor
			// reads at the next launch.
			if(world.bonusCount == 0){ //New Game
				startRun();
			}else if(!world.soundOn){
				world.soundOn = true;
				playMusic("gamesound.mid");
				ScoreStore store = new ScoreStore();
				store.saveScore("sound",0);
			}else{
				world.soundOn = false;
				stopMusic();
				ScoreStore store = new ScoreStore();
				store.saveScore("sound",1);
			}
		}else if(world.screen == 3){
			// The highlighted row becomes the language; -1 from a touch outside the rows falls to
			// the default English branches of the switches.
			GameWorld.language = world.bonusCount;
			loadAssets();
			world.screen = 1;
			world.bonusCount = 0;
		}else if(world.screen == 100){
			// Vehicle 2 flips its direction once per press; jumpPressed stays true until a key or
			// pointer release clears it, so holding does not flip it again.
			if(world.player.id == 2){
				if(!world.jumpPressed){
					world.player.movingUp = !world.player.movingUp;
				}
			}else if(world.player.id == 5){
				// Vehicle 5 teleports only when its effect timer has run out.
				if(!world.jumpPressed && world.player.effectTimer <= 0){
					world.player.y = world.player.hoverY;
					// The teleport moves the player to the target height stored in hoverY and
					// jumps forward 96, one tile. effectTimer at 500 sets the cooldown and drives the
					// effect frames.
					world.player.x += 96;
					world.player.effectTimer = 500;
				}
			}
			world.jumpPressed = true;
		}else if(world.screen == 204){
			// Continuing revives the player, lowers maxSpeed by 60 but not below 350, and calls
			// buyUpgrade; for example, 400 becomes 340 and is raised to 350.
			if(world.bonusCount == 0){ //Continue
				world.player.state = 0;
				world.player.maxSpeed -= 60;
				if(world.player.maxSpeed < 350){
					world.player.maxSpeed = 350;
				}
				world.buyUpgrade();
				world.screen = 100;
			}else if(world.bonusCount == 1){
				showGameOver();
			}
		}else if(world.screen == 203){
			// YES spends 300 coins for a shield; either answer starts play.
			if(world.bonusCount == 0){ //Buy the boost
				world.addCoins(-300);
				world.player.hasShield = true;
			}
			world.screen = 100;
		}else if(world.screen == 202){
			if(world.bonusCount == 0){
				showGameOver();
			}
		}
	}
	private static synchronized boolean isRunning() {
		return running;
	}
	/**
	 * Public so code outside can pause the game; while paused, run skips input, update and
	 * painting.
	 */
	public static synchronized void setPaused(boolean isPaused) {
		paused = isPaused;
	}
	private static synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * The first call sizes the back buffer from the canvas and loads the splash and language
	 * images. Every call clears the buffer and draws the loading view, splash, language menu, or
	 * world with the current screen's overlays, then copies the buffer to g, rotated in portrait.
	 */
	public final void paint(Graphics g){
		try {
			if (bufferSprite == null)//Load Assets once sure we have dimensions
			{
				ScaledSprite.baseScale = 0;
				ScaledSprite.scaleY = getHeight();
				ScaledSprite.scaleX = getWidth();
				if(getWidth() > getHeight()){
					ScaledSprite.scaleY = getHeight();
					ScaledSprite.scaleX = getWidth();
					buffer = Image.createImage(ScaledSprite.scaleX, ScaledSprite.scaleY);
					bufferSprite = new Sprite(buffer);
				}else{
					portrait = true;
					bufferTransform = Sprite.TRANS_ROT90;
					// Width and height are swapped so the buffer stays landscape: a 240x320 screen
					// gets a 320x240 buffer with scaleX 320 and scaleY 240.
					ScaledSprite.scaleY = getWidth();
					ScaledSprite.scaleX = getHeight();
					buffer = Image.createImage(ScaledSprite.scaleX, ScaledSprite.scaleY);
					bufferSprite = new Sprite(buffer);
				}
				bufferGraphics = buffer.getGraphics();

				//Now that the screen dimensions are set, create the images
				try
				{
					textRenderer = new TextRenderer();
					// Language names for screen 3; drawLanguageMenu draws one row per entry.
					GameWorld.messages = new String[]{ "ENGLISH","SPANISH","FRENCH","ITALIAN", "GERMAN"};
					// background and floors first hold the splash and flag images; loadAssets
					// later replaces them with game art.
					background = new ScaledSprite("developer.png", 240,80);
					blackFilm = new ScaledSprite("blackfilm.png", 40,40);
					floors = new ScaledSprite("flags.png", 45,30);
					loadSprite = new ScaledSprite("load.png", 96,96);
					buttons = new ScaledSprite("buttons.png", 160, 50);
					numbers = new ScaledSprite("numbers.png", 20, 24);
					font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
					bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
				}catch (Exception e)
				{
					System.out.println("Load Content:"+ e.getMessage());
				}
			}

			bufferGraphics = buffer.getGraphics();
			// Clears the whole buffer to light grey each frame before anything is drawn.
			bufferGraphics.setColor(225, 225, 225);
			bufferGraphics.fillRect(0,0,buffer.getWidth(),buffer.getHeight());

			if(loading){
				loadSprite.setPosition(224, 150);
				loadSprite.paint(bufferGraphics);
				textRenderer.drawWrapped(bufferGraphics, font, GameWorld.language==1?"CARGANDO":(GameWorld.language==2?"CHARGEMENT":(GameWorld.language==3?"CARICAMENTO":(GameWorld.language==4?"BELADUNG":"LOADING"))), 0, 370, 640, (byte) 1, 3);
			}else if(world.screen == 0){
				fillScaledRect(bufferGraphics, 255, 255, 255, 0, 0, 640, 480);
				background.setPosition(80,250);
				background.paint(bufferGraphics);
			}else if(world.screen == 3){
				drawLanguageMenu(bufferGraphics);
			}else{
				drawWorld(bufferGraphics);
				// On the main menu, buttons frame 0 marks the highlighted option and frame 1 the
				// others; the sound icon frame follows soundOn.
				if(world.screen == 1){
					drawScore(bufferGraphics, world.highScore);
					title.setPosition(50, 70);
					tileBlackFilm(bufferGraphics, 0, 130, 640, 80);
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.language==1?"PANDA DE VUELO":(GameWorld.language==2?"PANDA VOLANT":(GameWorld.language==3?"VOLO PANDA":(GameWorld.language==4?"FLIEGEN PANDA":"FLYING PANDA"))), 10, 145, 620, (byte) 1, 0);

					//Buttons
					if(world.bonusCount == 0){ //New Game
						buttons.setFrame(0);
					}else{
						buttons.setFrame(1);
					}
					buttons.setPosition(160,250);
					buttons.paint(bufferGraphics);

					icons.setFrame(0);
					icons.setPosition(280,260);
					icons.paint(bufferGraphics);

					if(world.bonusCount == 1){ //Sound
						buttons.setFrame(0);
					}else{
						buttons.setFrame(1);
					}
					buttons.setPosition(160,350);
					buttons.paint(bufferGraphics);

					icons.setFrame(world.soundOn ? 2: 1);
					icons.setPosition(280,360);
					icons.paint(bufferGraphics);

				}else if(world.screen == 220){
					// The title and score lines move with screenOffset while the panel slides in.
					title.setPosition(180,world.screenOffset);
					title.paint(bufferGraphics);

					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.messages[2], 10, world.screenOffset+30, 620, (byte) 1, 0);
					drawNumber(world.distance, bufferGraphics, 0, world.screenOffset+60, 640, 1);
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.messages[3], 10, world.screenOffset+100, 620, (byte) 1, 0);
					drawNumber(world.highScore, bufferGraphics, 0, world.screenOffset+130, 640, 1);

					if(world.screen == 220){
						//Buttons
						if(world.bonusCount == 0){ //New Game
							buttons.setFrame(0);
						}else{
							buttons.setFrame(1);
						}
						buttons.setPosition(160,250);
						buttons.paint(bufferGraphics);

						icons.setFrame(0);
						icons.setPosition(280,260);
						icons.paint(bufferGraphics);

						if(world.bonusCount == 1){
							buttons.setFrame(0);
						}else{
							buttons.setFrame(1);
						}
						buttons.setPosition(160,350);
						buttons.paint(bufferGraphics);

						icons.setFrame(5);
						icons.setPosition(280,360);
						icons.paint(bufferGraphics);
					}

					drawHud(bufferGraphics);
				}else if(world.menuOpen){
					tileBlackFilm(bufferGraphics, 0, 0, 640, 480);

					//Buttons
					if(world.bonusCount == 0){ //Resume
						buttons.setFrame(0);
					}else{
						buttons.setFrame(1);
					}
					buttons.setPosition(160,150);
					buttons.paint(bufferGraphics);

					icons.setFrame(0);
					icons.setPosition(280,160);
					icons.paint(bufferGraphics);

					if(world.bonusCount == 1){ //New Game
						buttons.setFrame(0);
					}else{
						buttons.setFrame(1);
					}
					buttons.setPosition(160,250);
					buttons.paint(bufferGraphics);

					icons.setFrame(3);
					icons.setPosition(280,260);
					icons.paint(bufferGraphics);

					if(world.bonusCount == 2){ //Quit
						buttons.setFrame(0);
					}else{
						buttons.setFrame(1);
					}
					buttons.setPosition(160,350);
					buttons.paint(bufferGraphics);

					icons.setFrame(4);
					icons.setPosition(280,360);
					icons.paint(bufferGraphics);

					drawScore(bufferGraphics, world.distance);
				}else{
					drawScore(bufferGraphics, world.distance);
				}

				// The continue offer centres the price and coin together: each digit is 40 wide
				// and the coin 48. For upgradeCost 500, length is 120, xOff is (640 − 168)/2 = 236
				// and the coin sits at 356.
				if(world.screen == 204){
					tileBlackFilm(bufferGraphics, 0, 0, 640, 480);
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.hints[5], 80, 120, 480, (byte) 1, 1);
					powerSprite.setFrame(2);
					powerSprite.setPosition(274,170);
					powerSprite.paint(bufferGraphics);

					int length = String.valueOf(world.upgradeCost).length()*40;
					int xOff = (640-(length+48))/2;
					drawNumber(world.upgradeCost, bufferGraphics, xOff, 280, length, 3);
					drawCoin(bufferGraphics, xOff+length, 280);

					if(world.bonusCount == 0){
						drawPulse(bufferGraphics, 0, 400, 320, 80);
					}else if(world.bonusCount == 1){
						drawPulse(bufferGraphics, 320, 400, 320, 80);
					}
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.hints[3], 0, 420, 320, (byte) 1, 0);
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.hints[4], 320, 420, 320, (byte) 1, 0);
				}else if(world.screen == 203){
					tileBlackFilm(bufferGraphics, 0, 0, 640, 480);
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.hints[2], 80, 120, 480, (byte) 1, 1);
					powerSprite.setFrame(4);
					powerSprite.setPosition(274,170);
					powerSprite.paint(bufferGraphics);

					// The boost offer centres its price the same way; with upgradeCost 500 the
					// width covers three digits, like the 300 drawn.
					int length = String.valueOf(world.upgradeCost).length()*40;
					int xOff = (640-(length+48))/2;
					drawNumber(300, bufferGraphics, xOff, 280, length, 3);
					drawCoin(bufferGraphics, xOff+length, 280);

					if(world.bonusCount == 0){
						drawPulse(bufferGraphics, 0, 400, 320, 80);
					}else if(world.bonusCount == 1){
						drawPulse(bufferGraphics, 320, 400, 320, 80);
					}
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.hints[3], 0, 420, 320, (byte) 1, 0);
					textRenderer.drawWrapped(bufferGraphics, font, GameWorld.hints[4], 320, 420, 320, (byte) 1, 0);
				}else if(world.screen == 202){
					drawMainMenu(bufferGraphics);
				}else if(world.showingHint){
					tileBlackFilm(bufferGraphics, 0, 60, 640, 320);
					playerSprite.setFrame(0);
					playerSprite.setPosition(100,70);
					playerSprite.paint(bufferGraphics);
					String[] type = new String[]{"PANDA","PROFIT BIRD","GRAVITY SUIT","BAD ASS HOG","STOMPER","TELEPORTER"};
					textRenderer.drawWrapped(bufferGraphics, font, type[world.player.id], 260, 90, 360, (byte) 0, 1);
					textRenderer.drawWrapped(bufferGraphics, bigFont, GameWorld.hints[6+world.player.id], 10, 170, 620, (byte) 1, 0);
				}
			}
			//Draw the back buffer to the screen, rotated in portrait mode
			bufferSprite.setImage(buffer, ScaledSprite.scaleX, ScaledSprite.scaleY);
			bufferSprite.setTransform(bufferTransform);
			// After a 90-degree rotation the buffer's top-left corner ends up at the top right of
			// the rotated image, so placing that reference pixel at x = buffer height, which is
			// the screen width, puts the image flush with the screen's left edge.
			bufferSprite.setRefPixelPosition(bufferTransform == Sprite.TRANS_ROT90 ? buffer.getHeight() : 0, 0);
			bufferSprite.paint(g);
		}catch(Exception ex){
			System.out.println("Paint Error"+ex.getMessage()+" Status: "+world.screen);
			ex.printStackTrace();
		}
	}

	//alignLR: 1 centers, 2 aligns right, anything else aligns left
	private void drawNumber(int score, Graphics g, int x1, int y1, int w, int alignLR){
		String str = ""+score;
		int len = str.length()*40;
		int x = x1;
		if(alignLR == 1){
			x = x1 + (w - len)/2;
		}else if(alignLR == 2){
			x = x1 + (w - len);
		}
		for(char c: str.toCharArray()){
			numbers.setFrame(Integer.parseInt(""+c));
			numbers.setPosition(x,y1);
			numbers.paint(g);
			x += 40;
		}

	}

	/**
	 * The red level rises from 100 to 255 over the first 2000 ms of each 4000 ms tick cycle, then
	 * falls back; ticks 1000 gives 177 and ticks 3000 gives 178. The rectangle is always 80 units
	 * tall.
	 */
	private void drawPulse(Graphics g, int x, int y, int w, int h){
		int point = ((int)world.ticks%4000);
		int col;
		if(point < 2000){
			col = 100 + ((point) * 155)/2000;
		}else{
			col = 255 - (155*(point - 2000)/2000);
		}

		fillScaledRect(g, col, 0, 0, x, y, w, 80);
	}

	/**
	 * Converts layout coordinates to screen pixels; x2 and y2 are a width and height, not a
	 * corner. With scaleX 320 and screenWidth 640, a width of 640 becomes 320.
	 */
	private static void fillScaledRect(Graphics g, int r, int green, int blue, int x1, int y1, int x2, int y2){
		g.setColor(r, green, blue);
		g.fillRect((x1 * ScaledSprite.scaleX/ScaledSprite.screenWidth),
				(y1 * ScaledSprite.scaleY/ScaledSprite.screenHeight),
				(x2 * ScaledSprite.scaleX/ScaledSprite.screenWidth),
				(y2 * ScaledSprite.scaleY/ScaledSprite.screenHeight));

	}

	/**
	 * Draws y2/80 rows of eight tiles spaced 80 apart from x 0, starting at y1; for example, a
	 * height of 320 gives four rows.
	 */
	private void tileBlackFilm(Graphics g, int x1, int y1, int x2, int y2){
		int lines = ((y2)/80);
		for(int y = 0; y < lines; y++){
			for(int x = 0; x < 8 ; x++){
				blackFilm.setPosition(0 + x*80, y1);
				blackFilm.paint(g);
			}
			y1 += 80;
		}
	}

	/**
	 * The coin hint panel (202) shows four coins at x 220, 270, 320 and 370, and highlights OK
	 * when bonusCount is 0.
	 */
	private void drawMainMenu(Graphics g){
		tileBlackFilm(g, 0, 0, 640, 480);
		textRenderer.drawWrapped(g, font, GameWorld.label, 80, 20, 480, (byte) 1, 1);
		int y = 220;
		for(int x = 0; x < 4; x++){
			drawCoin(g, y, 100);
			y+=50;
		}
		textRenderer.drawWrapped(g, bigFont, GameWorld.hints[0], 85, 210, 470, (byte) 1, 0);
		if(world.bonusCount == 0){
			drawPulse(g, 0, 400, 640, 80);
		}
		textRenderer.drawWrapped(g, font, GameWorld.hints[1], 200, 420, 240, (byte) 1, 0);
	}

	/**
	 * For the first 1000 ms of each 2000 ms, frame 0 is shown; after that the frame advances every
	 * 250 ms, so ticks 1600 gives (600)/250 = 2.
	 */
	private void drawCoin(Graphics g, int x, int y){
		int frame = 0;
		if(world.ticks % 2000 > 1000)
			frame = (int) ((world.ticks % 2000 - 1000)/250);
		coinSprite.setFrame(frame);
		coinSprite.setPosition(x,y);
		coinSprite.paint(g);
	}

	/**
	 * The world scrolls past a player fixed at screen x 80, so a world x shows at 80 + (x −
	 * player.x). Background columns are 96 wide and the tile map wraps around.
	 */
	private void drawWorld(Graphics g)
	{
		// For example, player.x 1000 gives tempX −40 and starts at tile 10 modulo the map length;
		// columns are drawn until tempX reaches 640.
		int tempX = 0 - (int)(world.player.x % 96.0);
		int i = (int)((world.player.x / 96.0) %  world.tileMap.length);
		do{
			//Draw Background
			background.setFrame(world.tileMap[i]);
			background.setPosition(tempX, 48);
			background.paint(g);

			if(world.markers[i]){
				ventSprite.setPosition(tempX + 24,144);
				ventSprite.paint(g);
			}

			floors.setFrame(1);
			floors.setPosition(tempX, 0);
			floors.paint(g);

			floors.setFrame(0);
			floors.setPosition(tempX, 432);
			floors.paint(g);

			tempX += 96;
			i++;
			i %= world.tileMap.length;
		}while(tempX < 640);

		// The main menu, game over panel and a game not yet started show only the scrolling
		// background.
		if(world.screen == 1 || world.screen == 220 || world.running){

		}else{
			if(world.trapActive){
				int offset = 10;
				// Trap switches slide in from the left while trapTimer is above 5000 (at 6000 the
				// offset is −630) and slide out to the right in the last 1000 ms (at 500 it is
				// 330). Lanes are 72 apart starting at y 48.
				if(world.trapTimer > 5000){
					offset = (int) (offset - ((world.trapTimer - 5000) * 640/1000));
				}else if(world.trapTimer <= 1000){
					offset = (int) (offset + ((1000 - world.trapTimer) * 640/1000));
				}
				int y = 48;
				for(int i1 = 0;i1 < world.trapLanes.length; i1++){
					if(world.trapLanes[i1] == true){
						int frame = 0;
						if(world.trapSpots[i1]){
							// A lane marked in trapSpots blinks every 250 ms while trapTimer is at
							// least 1000, and shows its bar and active frame between 1000 and
							// 3000.
							if(world.trapTimer%500 < 250 && world.trapTimer >= 1000){
								frame = 2;
							}
							if(world.trapTimer <= 3500 && world.trapTimer >= 3000){
								frame = 2;
							}
							if(world.trapTimer <= 3000 && world.trapTimer >= 1000){
								drawHorizontalBar(g, offset+32, y, 8);
								frame = 2;
							}
						}
						switches.setFrame(frame);
						switches.setPosition(offset,y);
						switches.paint(g);
						switches.setFrame(frame+1);
						switches.setPosition(offset+548,y);
						switches.paint(g);
					}
					y += 72;
				}
			}else{
				if(world.obstacles != null){
					double minX = (world.player.x - 150);
					double maxX = (world.player.x + 640);
					for (int i1 = 0; i1 < world.obstacles.length; i1++)
					{

						// Skips obstacles wholly behind the view and stops at the first one beyond
						// the right edge, so the array must be sorted by x.
						if(world.obstacles[i1] == null || world.obstacles[i1].x < minX - world.obstacles[i1].width)
							continue;
						else if(world.obstacles[i1].x >= maxX)
							break;
						if(world.obstacles[i1].id == 0){
							int offset = (int)(80+(world.obstacles[i1].x - world.player.x));
							int y = (int)world.obstacles[i1].y;
							// A vertical beam is a top cap, height/72 − 2 middle tiles and a
							// bottom cap, each 72 tall; height 288 gives a cap, two middles and a
							// cap. The animation phase adds 4 for middle frames and 8 for the
							// bottom.
							int tiles = world.obstacles[i1].height/72;

							int frame = (int) ((world.ticks%1000)/250);
							vertical.setFrame(frame);
							vertical.setPosition(offset,y);
							vertical.paint(g);

							y += 72;
							for(int x = 0; x < tiles - 2; x++){
								vertical.setFrame(frame+4);
								vertical.setPosition(offset,y);
								vertical.paint(g);
								y += 72;
							}

							vertical.setFrame(frame+8);
							vertical.setPosition(offset,y);
							vertical.paint(g);


						}else{
							drawHorizontalBar(g,(int)(80+(world.obstacles[i1].x - world.player.x)),
									(int)world.obstacles[i1].y, world.obstacles[i1].width/72);
						}
					}
				}

				if(world.missiles != null){
					double minX = (world.player.x - 320);
					double maxX = (world.player.x + 640);
					for (int i1 = 0; i1 < world.missiles.length; i1++)
					{
						// A missile up to 2000 units past the right edge is drawn as a warning at
						// x 550. More than 640 past the edge it follows the player's height at 100
						// units a second; for example, 1500 ahead of the player is 860 past the
						// edge and still tracking. Closer than that it stops moving and shows the
						// locked frame.
						if(world.missiles[i1].x > maxX && world.missiles[i1].x < maxX + 2000){
							double arrivingX = world.missiles[i1].x - maxX;
							if(arrivingX > 640){
								missileSprite.setFrame(0);

								//Home in on the player's height
								if(world.missiles[i1].y > world.player.y){
									world.missiles[i1].y -= deltaSeconds * 100;
								}else if(world.missiles[i1].y < world.player.y){
									world.missiles[i1].y += deltaSeconds * 100;
								}
							}else{
								missileSprite.setFrame(1);
							}
							missileSprite.setPosition(550,(int)world.missiles[i1].y);
							missileSprite.paint(g);
						}else if(world.missiles[i1].x > minX && world.missiles[i1].x < maxX){
							int offset = (int)(80+(world.missiles[i1].x - world.player.x));
							int y = (int)world.missiles[i1].y;

							int frame = (int) ((world.ticks%1000)/250);
							missileSprite.setFrame(frame+2);
							missileSprite.setPosition(offset,y);
							missileSprite.paint(g);
						}
					}
				}
			}

			//Player
			int frame = (int) ((world.player.x % 200)/50);
			// The shield is drawn behind the player, cycling frames 3 to 5 every 100 units.
			if(world.player.hasShield){
				int temp = (int) ((world.player.x % 300)/100);
				powerSprite.setFrame(temp+3);
				powerSprite.setPosition(80-24,(int)world.player.y);
				powerSprite.paint(g);
			}

			if(world.player.id == 3){
				// Vehicle 3 is held at y 372 or above, and its frame grows by one for every 50
				// units above that, up to 3; y 272 gives frame 2.
				if(world.player.y > 372){
					world.player.y = 372;
				}
				frame = (int)(372 - world.player.y)/50;
				if(frame > 3)
					frame = 3;
			}else if(world.player.id == 2 && world.player.movingUp){
				// Vehicle 2 uses frames 4 to 7 while moving up.
				frame += 4;
			}else if(world.player.id == 5){
				// Vehicle 5 draws its target marker at x 272 and height hoverY, using frame 1.
				frame = 0;
				playerSprite.setFrame(1);
				playerSprite.setPosition(256 +16,(int)world.player.hoverY);
				playerSprite.paint(g);
			}

			if(world.player.id == 5 && world.player.effectTimer > 0){
				// The teleport effect uses frames 2 and 3 while effectTimer counts down from 500. For
				// example, 400/251 gives 1, which makes frame 3.
				frame = 2 + (int) (world.player.effectTimer/251);
			}

			playerSprite.setFrame(frame);
			playerSprite.setPosition(80,(int)world.player.y);
			playerSprite.paint(g);

			if(world.player.thrusting){
				// The booster flame shares the player's frame, so both animate together.
				booster.setFrame(frame);
				booster.setPosition(80-20,(int)world.player.y + 24);
				booster.paint(g);
			}

			if(world.trapActive){

			}else if(world.coinPickups != null){
				double minX = (world.player.x - 320);
				double maxX = (world.player.x + 640);
				// Coins are collected here in the draw pass: a coin touching the player is marked
				// with state −1 and counted in runCoins. When the last coin has scrolled behind
				// the view, spawnSection is called.
				for (int i1 = 0; i1 < world.coinPickups.length; i1++)
				{
					//Check if it has scrolled off screen
					if(world.coinPickups[i1].x < minX){
						//See if time for new one
						if(i1 == world.coinPickups.length - 1){
							world.spawnSection();
						}
						continue;
					}else if(world.coinPickups[i1].isRemoved()){
						continue;
					}else if(world.coinPickups[i1].x >= maxX){
						break;
					}else if(world.coinPickups[i1].collidesWith(world.player)){
						world.coinPickups[i1].state = -1;
						world.runCoins++;
					}else{
						drawCoin(g, (int)(80+(world.coinPickups[i1].x - world.player.x)),
								(int)world.coinPickups[i1].y);
					}
				}
			}
			// The power-up alternates between frames 0 and 1 every 150 ms.
			frame = (int) ((world.ticks%300)/150);

			if(world.powerUp != null){
				if(world.powerUp.isRemoved()){

				}else{
					double minX = (world.player.x - 320);
					double maxX = (world.player.x + 640);
					//Draw PowerUp
					powerSprite.setFrame(frame);
					powerSprite.setPosition((int)(80+(world.powerUp.x - world.player.x)),
							world.powerUp.y);

					// The power-up is drawn only when it lies within 320 units behind to 640 ahead
					// of the player.
					if(world.powerUp.x > minX && world.powerUp.x < maxX){
						powerSprite.paint(g);
					}
				}
			}
		}
	}

	private void drawHorizontalBar(Graphics g, int offset, int y, int tiles){
		// Frames come in groups of three (left cap, middle, right cap), and the 250 ms phase picks
		// the group; ticks 600 gives phase 2 and frames 6, 7 and 8. tiles counts both caps, so 2
		// draws no middle.
		int frame = (int) (((world.ticks%1000)/250)) * 3;
		horizontal.setFrame(frame);
		horizontal.setPosition(offset,y);
		horizontal.paint(g);
		offset += 72;
		for(int x = 0 ; x < tiles - 2; x++){
			horizontal.setFrame(frame+1);
			horizontal.setPosition(offset,y);
			horizontal.paint(g);
			offset += 72;
		}
		horizontal.setFrame(frame+2);
		horizontal.setPosition(offset,y);
		horizontal.paint(g);
	}

	/**
	 * Draws the splash image under the dark film, then one 80-unit row per language from y 20 with
	 * its flag and name, pulsing the highlighted row.
	 */
	private void drawLanguageMenu(Graphics g){
		fillScaledRect(g, 255, 255, 255, 0, 0, 640, 480);
		background.setPosition(80,250);
		background.paint(g);
		tileBlackFilm(g, 0, 0, 640, 480);
		int y = 20;
		for(int i = 0; i < GameWorld.messages.length; i++){
			if(world.bonusCount == i)
				drawPulse(g, 0, y, 640, 80);
			floors.setFrame(i);
			floors.setPosition(140,y+10);
			floors.paint(g);
			textRenderer.drawWrapped(g, font, GameWorld.messages[i], 300, y+15, 280, (byte) 0, 0);
			y+=80;
		}
	}

	private void drawScore(Graphics g, int score){
		// The pause marker appears only on the play screen after touch input, marking the area
		// that opens the menu.
		if(touched && world.screen == 100){
			numbers.setFrame(10);
			numbers.setPosition(300,10);
			numbers.paint(g);
		}
		drawNumber(score, g, 10, 10, 300, 0);
		drawHud(g);
	}

	private void drawHud(Graphics g){
		// Shows saved coins plus this run's coins, right-aligned to end at x 570, with the coin
		// icon at x 580.
		drawNumber(world.coins+world.runCoins, g, 330, 10, 240, 2);
		drawCoin(g, 580, 10);
	}
}
