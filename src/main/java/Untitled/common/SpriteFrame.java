package Untitled.common;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A class for storing sprites together with the information necessary to display the sprite at the correct
 * location on screen.
 */
public class SpriteFrame
{
    /**
     * The image of the sprite is stored in an image strip.
     */
    public BufferedImage mImage;

    /**
     * Starting X location of the sprite in the image strip.
     */
    public int mXStart;

    /**
     * Starting Y location of the sprite in the image strip.
     */
    public int mYStart;

    /**
     * Length/size of the sprite along the X axis.
     */
    public int mXSize;

    /**
     * Length/size of the sprite along the Y axis.
     */
    public int mYSize;

    /**
     * These members store the coordinates considered to essentially be the sprite's origin.
     */
    public int mXRef;
    public int mYRef;

    /**
     * A constructor for an entire sprite image. The X and Y coordinates are the values in the image to be
     * considered to be the origin of the sprite.
     * @param spriteImage An image of the sprite.
     * @param xRef The x coordinate within the image to be considered the origin.
     * @param yRef The y coordinate within the image to be considered the origin.
     */
    public SpriteFrame(BufferedImage spriteImage, int xRef, int yRef)
    {
        mImage = spriteImage;
        mXRef = xRef;
        mYRef = yRef;
        mXStart = 0;
        mYStart = 0;
        mXSize = mImage.getWidth();
        mYSize = mImage.getHeight();
    }

    /**
     * A constructor for when only part of an image is to be used as a sprite.
     * @param imageContainingSprite An image.
     * @param xRef The x coordinate within the image to be considered the origin.
     * @param yRef The y coordinate within the image to be considered the origin.
     * @param xStart Starting X location of the sprite in the image strip.
     * @param yStart Starting Y location of the sprite in the image strip.
     * @param xSize Length/size of the sprite along the X axis.
     * @param ySize Length/size of the sprite along the Y axis.
     */
    public SpriteFrame(BufferedImage imageContainingSprite, int xRef, int yRef,
                       int xStart, int yStart, int xSize, int ySize)
    {
        mImage = imageContainingSprite;
        mXRef = xRef;
        mYRef = yRef;
        mXStart = xStart;
        mYStart = yStart;
        mXSize = xSize;
        mYSize = ySize;
    }

    /**
     * Make a sub-image of this sprite. Does a bit of clipping. This method allows code that already works with
     * sprites to use parts of sprites.
     * @param x X coordinate of the top left corner of the sub-image, relative to the origin of the sprite.
     * @param y Y coordinate of the top left corner of the sub-image, relative to the origin of the sprite.
     * @param width The width of the sub-image.
     * @param height The height of the sub-image.
     */
    public SpriteFrame makeSubset(int x, int y, int width, int height)
    {
        // Coordinates of top left and bottom right corners in the actual image.
        int x0 = x + mXRef;
        int y0 = y + mYRef;
        // Inclusive corners, hence the -1: x0=6 and width 4 give x1=9.
        int x1 = x0 + width - 1;
        int y1 = y0 + height - 1;

        // Clip the requested rectangle to this sprite's own area within the strip, so no pixels of
        // neighbouring sprites are taken.
        x0 = Math.max(x0, mXStart);
        y0 = Math.max(y0, mYStart);
        x1 = Math.min(x1, mXStart + mXSize - 1);
        y1 = Math.min(y1, mYStart + mYSize - 1);

        // These checks run only with assertions enabled; otherwise an empty or one-pixel-wide
        // request gives a zero or negative size and getSubimage throws.
        assert(x0 < x1);
        assert(y0 < y1);

        BufferedImage image = mImage.getSubimage(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
        // The new sprite's image starts at x0,y0, so the origin shifts by the same amount.
        // Example: ref 10, subset at x=-4 gives x0=6 and a new ref of 4. This holds only when
        // mXStart and mYStart are 0; for a sprite cut from a strip the new ref is off by the strip
        // offset.
        return new SpriteFrame(image, mXRef - x0, mYRef - y0);
    }

    /**
     * Display at given screen position.
     * @param g2 The graphics context to draw in.
     * @param x X position.
     * @param y Y position.
     */
    public void display(Graphics2D g2, int x, int y)
    {
        // Top left screen corner: the frame's offset from the origin. Example: xStart 32, ref 40,
        // x 100 gives 92.
        int dx0 = x + (mXStart - mXRef);
        int dy0 = y + (mYStart - mYRef);

        // The source and destination rectangles have the same size, so the frame is drawn
        // unscaled. The second corner is exclusive here.
        g2.drawImage(mImage, dx0, dy0, dx0 + mXSize, dy0 + mYSize,
                mXStart, mYStart, mXStart + mXSize, mYStart + mYSize, null);
    }

    /**
     * displays the object at the given location with wrap-around.
     * @param g2 The graphics context to draw in.
     * @param x X position.
     * @param y Y position.
     * @param wrapXMin Left edge of the wrap-around area.
     * @param wrapYMin Top edge of the wrap-around area.
     * @param wrapXMax Right edge of the wrap-around area.
     * @param wrapYMax Bottom edge of the wrap-around area.
     */
    public void displayWithWrapAround(Graphics2D g2, int x, int y,
                                   int wrapXMin, int wrapYMin, int wrapXMax, int wrapYMax)
    {
        final int xMin = x + (mXStart - mXRef);
        final int yMin = y + (mYStart - mYRef);
        final int xMax = xMin + mXSize;
        final int yMax = yMin + mYSize;

        // The max edges are exclusive, so the size is max minus min.
        final int wrapXSize = wrapXMax - wrapXMin;
        final int wrapYSize = wrapYMax - wrapYMin;

        // Up to eight extra copies are drawn, shifted by the wrap size, for each edge the frame
        // crosses. The two checks in each axis are independent; a frame larger than the area draws
        // on both sides.
        display(g2, x, y); // default location.

        if (yMin < wrapYMin) display(g2, x, y + wrapYSize);
        if (yMax > wrapYMax) display(g2, x, y - wrapYSize);

        // The corner copies are drawn only when both axes overflow, so a sprite in a corner
        // appears in all four corners.
        if (xMin < wrapXMin) {
            display(g2, x + wrapXSize, y);
            if (yMin < wrapYMin) display(g2, x + wrapXSize, y + wrapYSize);
            if (yMax > wrapYMax) display(g2, x + wrapXSize, y - wrapYSize);
        }
        if (xMax > wrapXMax) {
            display(g2, x - wrapXSize, y);
            if (yMin < wrapYMin) display(g2, x - wrapXSize, y + wrapYSize);
            if (yMax > wrapYMax) display(g2, x - wrapXSize, y - wrapYSize);
        }
    }
}
