/*
 * Checks Entity collision: overlap counts within 80 percent of the size of the entity further left
 * or up, so a long bar reaches far, and a removed entity never collides, whichever side calls.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EntityTest {

	@Test
	public void collidesWithinEightyPercentOfTheSizeOfTheSpriteFurtherLeftOrUp() {
		Entity player = new Entity(100, 100, 72, 72);
		// 57 apart is under 0.8 * 72 = 57.6, so it hits; 58 is not.
		assertTrue(new Entity(157, 157, 72, 72).collidesWith(player));
		assertFalse(new Entity(158, 100, 72, 72).collidesWith(player));
		assertFalse(new Entity(100, 158, 72, 72).collidesWith(player));
		// a long bar to the left reaches 400 past its x; the player on its left only 57
		assertTrue(new Entity(-300, 100, 500, 72).collidesWith(player));
		assertFalse(new Entity(400, 100, 500, 72).collidesWith(player));
	}

	@Test
	public void removedSpritesNeverCollide() {
		Entity player = new Entity(100, 100, 72, 72);
		Entity coin = new Entity(100, 100, 48, 48);
		coin.state = -1;
		assertFalse(coin.collidesWith(player));
		assertFalse(player.collidesWith(coin));
	}
}
