package Untitled.Backgrounds;

import Untitled.common.Env;
import Untitled.common.Shiftable;
import Untitled.common.Sprite;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.LinkedList;

/**
 * Sprite drawn on screen layer 1 that tiles one 64x64 Tile image across the whole screen, offset
 * by a pixel position that can be shifted.
 */
public class Background
    extends Sprite
    implements Shiftable
{
    static private final int kScreenLayer = 1;

    // pixel offset of the top-left tile
    private int mXPos;
    private int mYPos;

    // tile used by the background (e.g. bricks) and the image of that tile
    private Tile mTile = null;
    private BufferedImage mImage = null;
    private VolatileImage mVolatileImage = null;

	public Background(Tile tile)
	{
		super(kScreenLayer);
        mTile = tile;

        // generate initial image
        mTile.generateImage();
        mImage = null;
        mVolatileImage = null;
        refreshLocalImage();

        // initialise coordinates
        mYPos = 0;
        mXPos = 0;
	}

    public Tile getTile()
    {
        return mTile;
    }
    
    public int getX()
    {
        return mXPos;
    }

    public int getY()
    {
        return mYPos;
    }

    public void setPosition(int x, int y)
    {
        mXPos = x;
        mYPos = y;
    }

    public void shiftPosition(int dx, int dy)
    {
        mXPos += dx;
        mYPos += dy;
    }

    public boolean onScreen()
    {
        // Visible while the offset is within one screen width and height of the origin in each
        // direction; the bounds are strict, so an offset of exactly plus or minus the screen size
        // counts as off-screen.
        if ((mXPos < Env.screenWidth())  &&  (mXPos > -Env.screenWidth())  &&
            (mYPos < Env.screenHeight())  &&  (mYPos > -Env.screenHeight())) {
            return true;
        }
        else {
            return false;
        }
    }

    public void advance(LinkedList addTheseSprites,
                        LinkedList killTheseSprites,
                        LinkedList newStoryEvents)
    {
        // update the tile, and if it changed generate a new image for it
        boolean changed = mTile.advance();
        // Only a Tile that reports a change costs a re-copy of its image, so static tiles such as
        // bricks are copied once in the constructor.
        if (changed) {
            refreshLocalImage();
        }
    }

    // Creates or refreshes the local background image from the parent Tile.
    //
    // If the display supports volatile images, we create a VolatileImage.
    // Otherwise it's just a regular BufferedImage.
    //
    private void refreshLocalImage()
    {
        // The copy is always 64x64, matching the fixed tile size the draw loop steps by.
        if (Env.trustVolatileImages()) {
            // create a volatile image, if we don't already have one
            if (mVolatileImage == null) {
                // Created once and reused; a later refresh only repaints the existing image.
                mVolatileImage = Env.createOpaqueVolatile(64,
                                                          64);
            }

            // paste the image of the tile into the volatile image
            Graphics2D g2 = mVolatileImage.createGraphics();
            // Any image larger than 64x64 is clipped to the top-left corner here.
            g2.drawImage(mTile.getImage(), 0, 0, null);
            g2.dispose();
        }
        else {
            // create a buffered image, if we don't already have one
            if (mImage == null) {
                mImage = Env.createOpaqueImage(64,
                                               64);
            }

            // paste the image of the tile into the buffered image
            Graphics2D g2 = mImage.createGraphics();
            g2.drawImage(mTile.getImage(), 0, 0, null);
            g2.dispose();
        }
    }

    public void draw(Graphics2D g2)
    {
        // work out: a) the indices of the grid of tiles that's currently
        // on-screen, and b) the pixel coordinates of the top-left tile
        int iStart = Math.max(0,
            (int) (Math.floor(-mXPos/64)));
        // A positive offset removes columns from the right end. For example, with a 640-wide
        // screen and mXPos = 130, iEnd = 9 - 2 = 7.
        int iEnd = Env.screenWidth()/64 - 1 -
            Math.max(0, (int) (Math.floor(mXPos/64)));

        int jStart = Math.max(0,
            (int) (Math.floor(-mYPos/64)));
        int jEnd = Env.screenHeight()/64 - 1 -
            Math.max(0, (int) (Math.floor(mYPos/64)));

        // paste in all of the on-screen tiles
        for (int j = jStart; j<=jEnd; j++) {
            for (int i = iStart; i<=iEnd; i++) {
                // The volatile copy takes precedence whenever one exists, even after a refresh has
                // used the buffered path.
                if (mVolatileImage != null) {
                    // use the volatile image
                    do {
                        // check for lost contents
                        if (mVolatileImage.validate(null) != VolatileImage.IMAGE_OK) {
                            // Lost contents are re-copied from the Tile before drawing, and the
                            // draw is repeated until the contents survive.
                            refreshLocalImage();
                        }

                        // paste in a volatile image
                        g2.drawImage(mVolatileImage,
                            mXPos + i*64,
                            mYPos + j*64,
                            null);
                    } while (mVolatileImage.contentsLost());
                }
                else {
                    if (mImage != null) {
                        // use a buffered image
                        g2.drawImage(mImage,
                            mXPos + i*64,
                            mYPos + j*64,
                            null);
                    }
                    else {
                        // fall back to the unscaled tile image
                        g2.drawImage(mTile.getImage(),
                            mXPos + i*64,
                            mYPos + j*64,
                            null);
                    }
                }
            }
        }
    }
}
