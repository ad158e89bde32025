package com.dalrelia.jetdash;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Text on the 640x480 layout: rows, alignment and colour codes. */
public class TextRendererTest {
	private final TextRenderer text = new TextRenderer();
	private Font font;
	private int charWidth; // the font is monospaced
	private int scaleX, scaleY;

	@Before
	public void setUp() throws Exception {
		Host.start(); // fonts
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		charWidth = font.stringWidth("a");
		// The scale is static and shared with the running MIDlet, so it is saved here and restored
		// in tearDown.
		scaleX = ScaledSprite.scaleX;
		scaleY = ScaledSprite.scaleY;
		ScaledSprite.scaleX = 640; // a 640x480 screen: one layout unit a pixel
		ScaledSprite.scaleY = 480;
	}

	@After
	public void tearDown() {
		ScaledSprite.scaleX = scaleX;
		ScaledSprite.scaleY = scaleY;
	}

	/**
	 * Draws on a blank screen; returns the first and last columns that changed, in pixels, and the
	 * count of pixels in the given colour.
	 */
	private int[] draw(String s, int x, int size, int halign, int col, int rgb) {
		Image image = Image.createImage(ScaledSprite.scaleX, ScaledSprite.scaleY);
		text.drawWrapped(image.getGraphics(), font, s, x, 0, size, (byte) halign, col);
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// Starts at MAX_VALUE and -1, so a blank image returns them unchanged.
		int[] span = { Integer.MAX_VALUE, -1, 0 };
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i] & 0xFFFFFF;
			if (p != 0xFFFFFF) {
				span[0] = Math.min(span[0], i % image.getWidth());
				span[1] = Math.max(span[1], i % image.getWidth());
			}
			// The sum of the three channel differences; anything under 16 counts as the colour.
			if (Math.abs((p >> 16) - (rgb >> 16)) + Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs((p & 255) - (rgb & 255)) < 16)
				span[2]++; // near the colour: the screen may have fewer colours
		}
		return span;
	}

	@Test
	public void wordsThatOverflowStartTheNextRow() {
		// drawWrapped returns the height used, one pitch per row.
		int pitch = font.getHeight() + 2 * font.getBaselinePosition();
		// Only the returned height is checked, so a 10x10 image is enough.
		Image image = Image.createImage(10, 10);
		int size = 6 * charWidth; // "aa bb" fits, "aa bb cc" does not
		assertEquals(2 * pitch, text.drawWrapped(image.getGraphics(), font, "aa bb cc", 0, 0, size, (byte) 0, 1));
		assertEquals(3 * pitch, text.drawWrapped(image.getGraphics(), font, "aa bb cc dd ee", 0, 0, size, (byte) 0, 1));
		assertEquals(pitch, text.drawWrapped(image.getGraphics(), font, "aa bb", 0, 0, size, (byte) 0, 1));
		// "aa bb" fills a row exactly and "cc" starts the next
		assertEquals(2 * pitch, text.drawWrapped(image.getGraphics(), font, "aa bb cc", 0, 0, 5 * charWidth, (byte) 0, 1));
	}

	@Test
	public void aWordWiderThanTheRowBreaksIntoPiecesThatFit() {
		int pitch = font.getHeight() + 2 * font.getBaselinePosition();
		Image image = Image.createImage(10, 10);
		// ten characters in rows of four: 4, 4 and 2, each drawn once
		assertEquals(3 * pitch, text.drawWrapped(image.getGraphics(), font, "aaaaaaaaaa", 0, 0, 4 * charWidth, (byte) 0, 1));
	}

	@Test
	public void rowsAlignLeftCentreOrRightWithAFiveUnitMargin() {
		// With size 400, a left row starts 5 in, a centred row starts (400 - width) / 2 in, and a
		// right row ends 5 short of the edge.
		int size = 400, width = 2 * charWidth;
		int left = draw("WW", 100, size, 0, 1, 0)[0];
		int centre = draw("WW", 100, size, 1, 1, 0)[0];
		int right = draw("WW", 100, size, 2, 1, 0)[0];
		assertEquals((size - width) / 2 - 5, centre - left);
		assertEquals(size - width - 10, right - left);
	}

	@Test
	public void colourCodesPickTheTextColour() {
		assertTrue(draw("WW", 0, 640, 0, 1, 0xFFFF00)[2] > 0); // yellow
		assertTrue(draw("WW", 0, 640, 0, 3, 0xFF0000)[2] > 0); // red
		assertTrue(draw("WW", 0, 640, 0, 7, 0x0064FF)[2] > 0); // anything else blue
	}
}
