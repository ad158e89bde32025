/*
 * Checks GameWorld's rules one step at a time, on a world of its own rather than the host's, after
 * the host has started so record stores exist. Each test fixes trap speed, next milestone and
 * upgrade cost, then starts a level. Tests then set fields by hand, call spawnSection, update or
 * buyUpgrade, and read the results back. Random generation is covered by reseeding world.random
 * over many seeds.
 */
package com.dalrelia.jetdash;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

import unnamed.Entity;

/** The rules of a run, on a GameWorld of its own. */
public class GameWorldTest {
	private GameWorld world;

	@Before
	public void setUp() throws Exception {
		Host.start(); // record stores
		world = new GameWorld();
		world.trapSpeed = 1000;
		world.nextMilestone = 500;
		world.upgradeCost = 500;
		world.startLevel();
	}

	private void at(int distance) {
		// Position and distance are kept in step at 48 units a step from 192, so at(200) puts the
		// player at x 9792.
		world.player.x = 192 + 48.0 * distance;
		world.distance = distance;
	}

	@Test
	public void mapIsChunksOfZeroOnesTwoWithVentsOnOddChunksOverThree() {
		for (int seed = 0; seed < 40; seed++) {
			world.random = new Random(seed);
			world.startLevel();
			// start is the first tile of the current chunk, and each 2 closes one.
			int start = 0;
			for (int i = 0; i < world.tileMap.length; i++) {
				if (world.tileMap[i] != 2)
					continue;
				// The size includes the closing 2: a chunk from 0 whose 2 is at 4 has size 5, and
				// its vent must be at 0 + 5 / 2 = 2.
				int size = i - start + 1;
				assertTrue(size >= 3 && size <= 6);
				assertEquals(0, world.tileMap[start]);
				for (int k = start; k <= i; k++) {
					if (k > start && k < i)
						assertEquals(1, world.tileMap[k]);
					// A marker is expected exactly at the middle tile of odd chunks longer than 3,
					// and false on every other tile, ends included.
					assertEquals(size > 3 && size % 2 == 1 && k == start + size / 2, world.markers[k]);
				}
				start = i + 1;
			}
			// The map must end on a 2, with no unfinished chunk left over.
			assertEquals(world.tileMap.length, start);
		}
	}

	@Test
	public void trapsComeOnlyPastDistance100WithoutVehicleOrShield() {
		at(200);
		boolean trap = false;
		for (int seed = 0; seed < 30; seed++) {
			world.random = new Random(seed);
			world.spawnSection();
			// At least one of the 30 seeds must set a trap, and every trap starts its timer at
			// 6000.
			trap |= world.trapActive;
			if (world.trapActive)
				assertEquals(6000, world.trapTimer, 0);
		}
		assertTrue(trap);
		for (int kind = 0; kind < 3; kind++) {
			// Kind 0 stands at distance exactly 100, so the trap rule needs more than 100; kinds 1
			// and 2 are at 200 but in vehicle 3 or with a shield.
			at(kind == 0 ? 100 : 200);
			world.player.id = kind == 1 ? 3 : 0;
			world.player.hasShield = kind == 2;
			for (int seed = 0; seed < 30; seed++) {
				world.random = new Random(seed);
				world.spawnSection();
				assertFalse(world.trapActive);
			}
		}
	}

	@Test
	public void obstaclesGrowWithXMissilesOnlyPast6400AndCoinsFollow() {
		world.player.hasShield = true; // no traps
		for (int seed = 0; seed < 30; seed++) {
			world.random = new Random(seed);
			// Missiles are cleared first, so the null check shows that a spawn at x 6400 adds
			// none.
			world.missiles = null;
			world.player.x = 6400;
			world.spawnSection();
			assertNull(world.missiles);
			assertTrue(world.obstacles.length >= 4 && world.obstacles.length <= 7);
			Entity last = world.obstacles[world.obstacles.length - 1];
			// The first coin must lie at least 432 past the last obstacle.
			assertTrue(world.coinPickups[0].x >= last.x + 432);

			world.player.x = 12800;
			world.spawnSection();
			int missiles = world.missiles == null ? 0 : world.missiles.length;
			// At 12800 up to 3 missiles come, still with at least one obstacle, and the total of 5
			// to 8 is one above the 4 to 7 seen at 6400.
			assertTrue(missiles <= 3 && world.obstacles.length >= 1);
			int total = world.obstacles.length + missiles;
			assertTrue(total >= 5 && total <= 8);
		}
	}

	@Test
	public void trapHurtsOnlyBetween1000And3000ThenMovesToItsSecondWave() throws Exception {
		world.trapActive = true;
		world.trapSpots = new boolean[] { true, true, false, false, true, true };
		world.trapLanes = new boolean[6];
		// A timer of 3500 is outside the 1000 to 3000 window, so the player is not hurt.
		world.trapTimer = 3500;
		world.update(0);
		assertEquals(0, world.screen);
		// With vehicle 4, update returns true and the player drops back to idle instead of dying.
		world.player.id = 4; // in a vehicle the hit is absorbed
		world.trapTimer = 2000;
		assertTrue(world.update(0));
		assertTrue(world.player.isIdle());
		// The same hit without a vehicle goes to screen 205.
		world.trapTimer = 2000;
		world.update(0);
		assertEquals(205, world.screen);

		// trapWaves is private, so it is set through reflection.
		java.lang.reflect.Field multiplier = GameWorld.class.getDeclaredField("trapWaves");
		multiplier.setAccessible(true);
		multiplier.setFloat(world, 2);
		world.trapSpots = new boolean[] { true, true, false, false, false, false };
		// Starting just above the window's low end, one step of 0.02 ends the wave: the timer
		// resets to 5000 and the spots move to the second wave's pair.
		world.trapTimer = 1010;
		world.update(0.02);
		assertEquals(5000, world.trapTimer, 0);
		assertArrayEquals(new boolean[] { false, false, false, false, true, true }, world.trapSpots);
	}

	@Test
	public void everyMilestoneSpeedsUpAndTheShieldEndsAt500() {
		world.player.hasShield = true;
		// No obstacles, so the step only moves the player.
		world.obstacles = null;
		double x = world.player.x;
		world.update(0.1);
		assertEquals(x + 350, world.player.x, 0.01); // ten times the speed of 350
		// Distance 501 passes the milestone 500: shield off, a new section, max speed 350 to 380,
		// next milestone 1000, trap speed 1000 to 1070.
		at(501);
		world.update(0);
		assertFalse(world.player.hasShield);
		assertTrue(world.obstacles != null || world.trapActive); // a new section
		assertEquals(380, world.player.maxSpeed, 0);
		assertEquals(1000, world.nextMilestone);
		assertEquals(1070, world.trapSpeed, 0);
	}

	@Test
	public void continueCostRisesBy250() {
		world.coins = 800;
		// 800 coins less the cost of 500 leaves 300, and the cost rises to 750.
		world.buyUpgrade();
		assertEquals(300, world.coins);
		assertEquals(750, world.upgradeCost);
	}

	@Test
	public void vehiclesMoveTheirOwnWay() {
		world.obstacles = null;
		world.player.id = 2; // gravity suit: falls or rises with its gravity
		world.player.y = 200;
		world.update(0.1);
		// One 0.1 step moves 35 down from 200; with movingUp it moves 35 back up.
		assertEquals(235, world.player.y, 0.01);
		world.player.movingUp = true;
		world.update(0.1);
		assertEquals(200, world.player.y, 0.01);

		world.player.id = 5; // teleporter: its target bounces between 48 and 372, the cooldown runs out
		world.player.movingUp = false;
		// Starting at 360, the target overshoots 372, stops there and turns upward, while a 0.1
		// step takes 100 off the cooldown.
		world.player.hoverY = 360;
		world.player.effectTimer = 500;
		world.update(0.1);
		assertEquals(372, world.player.hoverY, 0);
		assertTrue(world.player.movingUp);
		assertEquals(400, world.player.effectTimer, 0.01);

		world.player.id = 0; // jetpack: falls back to the floor and lands
		world.player.y = 300;
		world.player.airborne = 1;
		// At most 50 steps of 0.05; the floor is y 384, where airborne drops to 0.
		for (int i = 0; i < 50 && world.player.airborne == 1; i++)
			world.update(0.05);
		assertEquals(384, world.player.y, 0);
		assertEquals(0, world.player.airborne);
	}
}
