package com.dalrelia.jetdash;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet once per test JVM in MicroEmulator's headless host (default 176x220
 * portrait device, record stores in memory) and drives its canvas through its own handlers.
 */
public final class Host {
	/**
	 * One MIDlet for the whole JVM; every test shares its canvas and world.
	 */
	static JetDashMIDlet midlet;
	static GameCanvas2 canvas;
	static GameWorld world;
	/** The screen right after the host created the MIDlet, and how long the splash stayed. */
	static int firstScreen;
	static long splashMillis;

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static synchronized void start() throws Exception {
		// Later calls return at once, so any test may call start.
		if (midlet != null)
			return;
		long started = System.currentTimeMillis();
		// Loaded by the system class loader, so the casts below match the test's own classes.
		Headless.main(new String[] { "--usesystemclassloader", JetDashMIDlet.class.getName() });
		midlet = (JetDashMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = (GameCanvas2) get(midlet, "gameCanvas");
		world = (GameWorld) get(canvas, "world");
		// Read before waiting, because the splash moves the screen on.
		firstScreen = world.screen;
		// splashMillis runs until the language screen, 3, appears.
		await(() -> world.screen == 3);
		splashMillis = System.currentTimeMillis() - started;
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Polls for a condition, failing after five seconds. */
	public static void await(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!c.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	/** Presses a key and waits until the game loop has taken it from its key buffer and acted. */
	static void press(int keyCode) throws Exception {
		canvas.keyPressed(keyCode);
		// -10000 marks the key buffer as empty.
		await(() -> (Integer) get(canvas, "pendingKey") == -10000);
		settle();
	}

	/** Waits for the game loop to finish the frame it is in. */
	static void settle() throws Exception {
		long frame = (Long) get(canvas, "lastTime");
		// lastTime changes once per frame.
		await(() -> (Long) get(canvas, "lastTime") != frame);
	}

	static void action(int gameAction) throws Exception {
		press(canvas.getKeyCode(gameAction));
	}

	/** Presses a point of the 640x480 layout, mapped back onto the rotated portrait screen. */
	static int[] touchDown(int layoutX, int layoutY) {
		// Layout y runs backwards along screen x, and layout x runs down screen y. For example, on
		// 220x176, layout (320, 400) maps to (176 - 146, 110 + 1) = (30, 111).
		int[] point = { ScaledSprite.scaleY - layoutY * ScaledSprite.scaleY / 480, layoutX * ScaledSprite.scaleX / 640 + 1 };
		canvas.pointerPressed(point[0], point[1]);
		return point;
	}

	static void touch(int layoutX, int layoutY) {
		int[] point = touchDown(layoutX, layoutY);
		canvas.pointerReleased(point[0], point[1]);
	}

	/** Brings the game to the main menu, through the language screen or the pause menu's quit. */
	static void menu() throws Exception {
		start();
		// Screen 205 moves on by itself, so wait it out first.
		await(() -> world.screen != 205);
		if (world.screen != 1) {
			world.showingHint = false;
			// Off the language screen, open the pause menu and pick entry 2, quit; on the language
			// screen, pick entry 0.
			world.menuOpen = world.screen != 3;
			world.bonusCount = world.menuOpen ? 2 : 0;
			action(Canvas.FIRE);
		}
		await(() -> world.screen == 1 && !world.menuOpen);
		world.bonusCount = 0;
	}

	static void play() throws Exception {
		menu();
		world.running = false; // not the first run, so no hint
		world.coins = 0; // and no boost offer
		action(Canvas.FIRE);
		await(() -> world.screen == 100);
		// Clears what the new run spawned, so each test places its own.
		world.obstacles = null;
		world.missiles = null;
		world.powerUp = null;
	}
}
