/*
 * Loads a frame strip, resizes it once for the target screen, and draws one frame of it centred on
 * a position. Frame sizes use a 320x240 base and positions a 640x480 base; the static scaleX and
 * scaleY give the real target size and are read when building and when painting.
 */
package com.dalrelia.jetdash;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScaledSprite{
private Sprite sprite;
private int frame;
private int frameWidth;
private int frameHeight;
private int transform;
private int positionX;
private int positionY;
static int screenWidth=640;
static int screenHeight=480;
static int scaleX;
static int scaleY;
static int baseScale;
private int refX;
private int refY;


public ScaledSprite(String filename, int width, int height) throws IOException {
frameWidth = width << 1;
frameHeight = height << 1;
Image image = Image.createImage((new StringBuffer()).append("/").append(filename).toString());
int imgHeight= image.getHeight();
int imgWidth= image.getWidth();
// Integer division makes these frame counts: a 128x32 strip with width 32 has 4 frames across;
// with scaleX 640 each frame becomes 64 px and the strip 256 px.
double scaleW = imgWidth / width;
double scaleH = imgHeight / height;
double newWidth = Math.ceil(Math.ceil(imgWidth / scaleW) * ScaledSprite.scaleX / 320D);
double newHeight = Math.ceil(Math.ceil(imgHeight / scaleH) * ScaledSprite.scaleY / 240D);
sprite = new Sprite(scaleImage(image, (int)(newWidth * scaleW), (int)(newHeight * scaleH)), (int)newWidth, (int)newHeight);
frame = 0;
// A centred reference pixel makes paint place by centre and lets transforms flip in place.
this.refX = (int)newWidth / 2;
this.refY = (int)newHeight / 2;
}


private static Image scaleImage(Image srcImage, int width, int height) {
int srcRGB[] = new int[srcImage.getWidth() * srcImage.getHeight()];
srcImage.getRGB(srcRGB, 0, srcImage.getWidth(), 0, 0, srcImage.getWidth(), srcImage.getHeight());
int scaledRGB[] = new int[width * height];
// Each destination pixel steps iw source pixels, plus one when the width remainder overflows, so
// each destination row advances exactly one source row; eH then skips or rewinds rows. Doubling
// 128x64 gives eH -128, so each pixel and row is used twice.
int eH = (srcImage.getHeight() / height - 1) * srcImage.getWidth();
int errH = srcImage.getHeight() % height;
int iw = srcImage.getWidth() / width;
int ew = srcImage.getWidth() % width;
int ei = 0;
int si = 0;
for (int dy = height, errV = 0; dy > 0; ) {
   for (int dx = width, errW = 0; dx > 0; ) {
          scaledRGB[ei++] = srcRGB[si];
          si += iw;
          errW += ew;
          if(errW >= width) { errW -= width; si++; }
          dx--;
      }
      si += eH;
      errV += errH;
      if(errV >= height) { errV -= height; si += srcImage.getWidth(); }
      dy--;
  }
  Image scaledImage = Image.createRGBImage(scaledRGB, width, height, true);
    return scaledImage;
 }

public final void setTransform(int flip){
	this.transform = flip;     
 }

public final void setPosition(int x, int y){
	this.positionX = x;
	this.positionY = y;
	} 

public final void setPosition(float x, float y){
	setPosition((int)(x), (int)(y));
	}

public final void setFrame(int index){
	this.frame = index;
	}

public final void paint(Graphics g){
	int refVx= positionX;
	int refVy= positionY;
	sprite.setFrame(frame);
	int halfWidth = frameWidth / 2;
	int halfHeight = frameHeight / 2;
    this.sprite.defineReferencePixel(this.refX, this.refY);
    // halfWidth equals the base width, so width 32 at x 100 with scaleX 320 lands at 66.
    int scaledX = ((refVx + halfWidth) * ScaledSprite.scaleX) / ScaledSprite.screenWidth;
	int scaledY = ((refVy + halfHeight) * ScaledSprite.scaleY) / ScaledSprite.screenHeight;
    sprite.setTransform(transform);
    sprite.setRefPixelPosition(scaledX, scaledY);
    sprite.paint(g);
    }

	}
