package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class Sprite2Test {

	@Test
	public void collidesWithinEightyPercentOfTheSizeOfTheSpriteFurtherLeftOrUp() {
		Sprite2 player = new Sprite2(100, 100, 72, 72);
		assertTrue(new Sprite2(157, 157, 72, 72).collidesWith(player));
		assertFalse(new Sprite2(158, 100, 72, 72).collidesWith(player));
		assertFalse(new Sprite2(100, 158, 72, 72).collidesWith(player));
		// a long bar to the left reaches 400 past its x; the player on its left only 57
		assertTrue(new Sprite2(-300, 100, 500, 72).collidesWith(player));
		assertFalse(new Sprite2(400, 100, 500, 72).collidesWith(player));
	}

	@Test
	public void removedSpritesNeverCollide() {
		Sprite2 player = new Sprite2(100, 100, 72, 72);
		Sprite2 coin = new Sprite2(100, 100, 48, 48);
		coin.state = -1;
		assertFalse(coin.collidesWith(player));
		assertFalse(player.collidesWith(coin));
	}
}
