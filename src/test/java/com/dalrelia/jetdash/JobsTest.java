/*
 * Drives the MIDlet running in the shared Host through keys, touches and host calls, one test per
 * job. Tests run in name order and share one world and canvas. So each test first reaches a known
 * screen with start, menu or play, then clears or sets world fields so that only the checked
 * behaviour happens. Helpers put an obstacle or a seeded power-up on the player so the next frame
 * reacts to it.
 */
package com.dalrelia.jetdash;

import static com.dalrelia.jetdash.Host.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ScoreStore;
import unnamed.Entity;

/** One test for each job in shared/JOBS.md, on the MIDlet running in its host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	static void hitObstacle() {
		// Replaces every obstacle with one 72 by 72 entity at the player's own position, so the
		// next collision check hits.
		world.obstacles = new Entity[] { new Entity(0, world.player.x, world.player.y, 72, 72) };
	}

	/** Places a power-up on the player, with the roll seeded to give this vehicle. */
	static void powerUp(int vehicle) {
		// Tries seeds from 0 upward until a fresh Random's first nextInt(5) equals vehicle minus
		// one; vehicle 5 needs a first roll of 4.
		int seed = 0;
		while (new Random(seed).nextInt(5) != vehicle - 1)
			seed++;
		world.random = new Random(seed);
		// A 96 by 96 pickup at the player's position is touched on the next frame.
		world.powerUp = new Entity(world.player.x, world.player.y, 96, 96);
	}

	@Test
	public void job01StartShowsSplashThenLanguage() throws Exception {
		start();
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
		assertEquals(0, firstScreen);
		// splashMillis runs from host start until the language screen 3 appears.
		assertTrue("splash for 2 s, was " + splashMillis, splashMillis >= 2000);
	}

	@Test
	public void job02LanguagePickedOnTheLanguageScreenIsUsed() throws Exception {
		start();
		// The language screen comes only once a JVM, so if it has passed, the test sets screen 3
		// with selection 0 by hand.
		if (world.screen != 3) {
			world.screen = 3;
			world.bonusCount = 0;
		}
		// DOWN moves the selection to 1 and FIRE picks it, giving language 1 and its labels.
		action(Canvas.DOWN);
		await(() -> world.bonusCount == 1);
		action(Canvas.FIRE);
		await(() -> world.screen == 1);
		assertEquals(1, GameWorld.language);
		play();
		assertEquals("MONEDAS", GameWorld.label);
		assertEquals("CONTINUAR?", GameWorld.hints[5]);
	}

	@Test
	public void job03SoundOptionTogglesMusicAndIsKept() throws Exception {
		menu();
		// Option 1 of the menu is sound: DOWN selects it and FIRE toggles it.
		boolean on = world.soundOn;
		action(Canvas.DOWN);
		await(() -> world.bonusCount == 1);
		action(Canvas.FIRE);
		assertNotEquals(on, world.soundOn);
		// The store holds 1 for sound off and 0 for on; a new canvas reads the toggled value back.
		assertEquals(on ? 1 : 0, ScoreStore.loadScore("sound"));
		assertEquals(!on, ((GameWorld) get(new GameCanvas2(midlet), "world")).soundOn);
		// If sound was on, it is switched back on so the music exists for the loop check.
		if (on) {
			action(Canvas.FIRE);
			assertTrue(world.soundOn);
			assertEquals(0, ScoreStore.loadScore("sound"));
		}
		// the track loops: at its end the player tells the canvas, which starts it again
		Player music = JetDashMIDlet.player;
		assertNotNull(music);
		// After one loop, the MIDI end-of-track meta event 0x2F makes the canvas start a new
		// Player.
		music.setLoopCount(1);
		((MetaEventListener) music).meta(new MetaMessage(0x2F, new byte[0], 0));
		assertNotSame(music, JetDashMIDlet.player);
	}

	@Test
	public void job04RunThrustsScrollsAndCollectsCoins() throws Exception {
		menu();
		world.running = true; // no run played yet: the first one shows the hint
		world.coins = 0;
		action(Canvas.FIRE);
		await(() -> world.screen == 100 && world.showingHint);
		// While the hint shows, x does not move for 100 ms.
		double x = world.player.x;
		Thread.sleep(100);
		assertEquals(x, world.player.x, 0);
		action(Canvas.FIRE);
		await(() -> !world.showingHint);
		world.obstacles = null;
		world.powerUp = null;
		// Holding FIRE lifts the player above y 300; releasing it lets the player fall back to the
		// floor at 384.
		action(Canvas.FIRE);
		await(() -> world.player.y < 300 && world.player.thrusting);
		canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
		await(() -> world.player.y == 384 && world.player.airborne == 0);
		assertTrue(world.player.x > x + 96 && world.distance > 2);
		// A coin 60 ahead at the player's height is collected: runCoins becomes 1 and the coin is
		// removed.
		world.coinPickups = new Entity[] { new Entity(world.player.x + 60, world.player.y, 48, 48) };
		await(() -> world.runCoins == 1 && world.coinPickups[0].isRemoved());
	}

	@Test
	public void job05VehicleFromPowerUpIsLostOnAHit() throws Exception {
		play();
		powerUp(5);
		await(() -> world.player.id == 5 && world.showingHint);
		assertEquals(72, world.player.width); // the teleporter's own hitbox
		assertEquals(96, world.player.height);
		action(Canvas.FIRE);
		await(() -> !world.showingHint);
		// A hit in a vehicle only removes the vehicle and clears obstacles; the run stays on
		// screen 100.
		hitObstacle();
		await(() -> world.player.isIdle() && world.obstacles == null);
		assertEquals(100, world.screen);
		assertEquals(72, world.player.height); // back to the jetpack's size
	}

	@Test
	public void vehicleFireFlipsGravityOrTeleports() throws Exception {
		play();
		powerUp(2);
		await(() -> world.player.id == 2 && world.showingHint);
		action(Canvas.FIRE);
		await(() -> !world.showingHint);
		// The first FIRE flips movingUp; a second press while the key is still held must not flip
		// it back.
		boolean gravity = world.player.movingUp;
		action(Canvas.FIRE);
		await(() -> world.player.movingUp != gravity);
		action(Canvas.FIRE); // still held: no second flip
		Thread.sleep(20);
		assertNotEquals(gravity, world.player.movingUp);
		canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));

		// The teleporter is set by id, aimed at y 200; FIRE jumps at least 96 forward near that
		// height and starts the cooldown.
		world.player.id = 5;
		world.player.hoverY = 200;
		double x = world.player.x;
		action(Canvas.FIRE);
		await(() -> world.player.effectTimer > 0);
		assertTrue(world.player.x >= x + 96 && Math.abs(world.player.y - 200) < 20);
		canvas.keyReleased(canvas.getKeyCode(Canvas.FIRE));
	}

	@Test
	public void job06DeathOffersContinueThenHintThenGameOver() throws Exception {
		play();
		// 600 coins cover the 500 continue, so death goes through 205 to the offer 204; paying
		// leaves 100, saved under Coins, and the cost becomes 750.
		world.coins = 600;
		world.coinHintShown = false;
		hitObstacle();
		await(() -> world.screen == 205);
		assertTrue(world.player.y <= 384);
		await(() -> world.screen == 204);
		action(Canvas.DOWN);
		await(() -> world.bonusCount == 0);
		action(Canvas.FIRE);
		await(() -> world.screen == 100);
		assertEquals(100, world.coins);
		assertEquals(100, ScoreStore.loadScore("Coins"));
		assertEquals(750, world.upgradeCost);

		// With 100 coins, below 750, the coin hint 202 shows, then game over 220 saves the high
		// score.
		hitObstacle();
		await(() -> world.screen == 202); // too few coins: the coin hint, once
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		await(() -> world.screen == 220);
		assertEquals(world.highScore, ScoreStore.loadScore("HighestScore"));
		assertTrue(world.highScore >= world.distance);

		action(Canvas.FIRE); // replay
		await(() -> world.screen == 100);
		world.obstacles = null;
		// A third death goes straight to 220, as the coin hint has been shown; DOWN and FIRE quit
		// to the menu.
		hitObstacle();
		await(() -> world.screen != 100 && world.screen != 205);
		assertEquals(220, world.screen);
		action(Canvas.DOWN);
		action(Canvas.FIRE); // quit
		await(() -> world.screen == 1);
	}

	@Test
	public void job07BoostBuysAShieldRunTo500() throws Exception {
		menu();
		world.running = false;
		// 400 coins on a later run bring the boost offer 203, which costs 300 and gives a shield.
		world.coins = 400;
		action(Canvas.FIRE);
		await(() -> world.screen == 203);
		action(Canvas.FIRE);
		await(() -> world.screen == 100 && world.player.hasShield);
		assertEquals(100, world.coins);
		// Distance 490, so the shield ends soon after 500.
		world.player.x = 192 + 48 * 490;
		await(() -> !world.player.hasShield);
		assertTrue(world.distance >= 500);
	}

	@Test
	public void job08SoftKeyPausesTheRun() throws Exception {
		play();
		// Key -6 pauses and x stays frozen; FIRE resumes, and option 2 of the pause menu quits.
		press(-6);
		await(() -> world.menuOpen);
		double x = world.player.x;
		Thread.sleep(100);
		assertEquals(x, world.player.x, 0);
		action(Canvas.FIRE); // resume
		await(() -> !world.menuOpen && world.player.x > x);
		press(-6);
		await(() -> world.menuOpen);
		action(Canvas.DOWN);
		action(Canvas.DOWN);
		await(() -> world.bonusCount == 2);
		action(Canvas.FIRE); // quit to the menu
		await(() -> world.screen == 1 && !world.menuOpen);
	}

	@Test
	public void job09BestDistanceAndCoinsSurviveARestart() throws Exception {
		play();
		// highScore is reset so the saved value comes from this run; the 7 run coins are added to
		// the total on death.
		world.highScore = 0;
		world.runCoins = 7;
		int coins = world.coins;
		world.player.x = 192 + 48 * 20;
		Thread.sleep(20);
		hitObstacle();
		await(() -> world.screen == 205);
		// settle lets the frame that saves finish; a new GameWorld then loads coins and best
		// distance from the stores.
		settle();
		GameWorld restarted = new GameWorld();
		assertEquals(coins + 7, restarted.coins);
		assertTrue(world.highScore >= 20);
		assertEquals(world.highScore, restarted.highScore);
	}

	@Test
	public void job10HostLifecyclePausesResumesAndDestroys() throws Exception {
		menu();
		midlet.pauseApp();
		Thread.sleep(50);
		// Ticks stay still over 100 ms while paused and change again after startApp.
		float ticks = world.ticks;
		Thread.sleep(100);
		assertEquals(ticks, world.ticks, 0);
		midlet.startApp();
		await(() -> world.ticks != ticks);

		final int[] exit = { -1 };
		// The manager lets every permission through but records the exit status and stops the
		// exit, so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			midlet.destroyApp(true);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		assertNull(JetDashMIDlet.player);
	}

	@Test
	public void job11TouchHighlightsOnPressAndSelectsOnRelease() throws Exception {
		menu();
		Field portrait = GameCanvas2.class.getDeclaredField("portrait");
		portrait.setAccessible(true);
		// Without rotation, layout 320, 400 maps straight onto the buffer; a press only highlights
		// option 1, and the finally restores portrait.
		portrait.setBoolean(canvas, false); // a landscape screen the buffer's size: no rotation
		try {
			canvas.pointerPressed(320 * ScaledSprite.scaleX / 640, 400 * ScaledSprite.scaleY / 480);
			assertEquals(1, world.bonusCount); // the sound option
		} finally {
			portrait.setBoolean(canvas, true);
		}
		boolean on = world.soundOn;
		// Press and release toggle sound and clear the highlight to -1.
		touch(320, 400);
		await(() -> world.soundOn != on && world.bonusCount == -1);
		play();
		touch(320, 50); // top centre pauses
		assertTrue(world.menuOpen);
		// Pressing quit only highlights option 2; the release selects it.
		int[] quit = touchDown(320, 400);
		assertEquals(2, world.bonusCount);
		canvas.pointerReleased(quit[0], quit[1]);
		await(() -> world.screen == 1 && !world.menuOpen);
	}

	@Test
	public void job12PortraitScreenRotatesAndScales() throws Exception {
		play();
		// The portrait buffer is drawn turned by TRANS_ROT90, so LEFT moves the selection down.
		assertTrue((Boolean) get(canvas, "portrait"));
		assertEquals(Sprite.TRANS_ROT90, ((Integer) get(canvas, "bufferTransform")).intValue());
		press(-6);
		await(() -> world.menuOpen && world.bonusCount == 0);
		action(Canvas.LEFT); // the rotated screen's left is down
		await(() -> world.bonusCount == 1);
		action(Canvas.RIGHT);
		await(() -> world.bonusCount == 0);

		// a 36x36 frame at the layout's centre lands scaled on the 220x176 buffer
		ScaledSprite sprite = new ScaledSprite("barry.png", 36, 36);
		// Row 100 is scanned for non-white pixels; layout x 320 on the 220 wide buffer is 320 *
		// 220 / 640 = 110, the frame's left edge.
		Image image = Image.createImage(ScaledSprite.scaleX, ScaledSprite.scaleY);
		sprite.setPosition(320, 240);
		sprite.paint(image.getGraphics());
		int[] row = new int[ScaledSprite.scaleX];
		image.getRGB(row, 0, row.length, 0, 100, row.length, 1);
		int left = -1, right = -1;
		for (int i = 0; i < row.length; i++)
			if ((row[i] & 0xFFFFFF) != 0xFFFFFF) {
				if (left < 0)
					left = i;
				right = i;
			}
		assertEquals(110, left);
		assertEquals(134, right);
	}
}
