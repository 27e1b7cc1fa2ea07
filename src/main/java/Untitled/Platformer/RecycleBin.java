package Untitled.Platformer;

import Untitled.Backgrounds.FractalTile;
import Untitled.Backgrounds.Tile;
import Untitled.Rocks.Ship;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Shiftable;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

// ------------------------------------------------------------------------------------------------

public class RecycleBin extends Sprite implements Shiftable
// a recycle bin that swallows ships
{
	// messages
	public static class EventPlayerEntersBin extends StoryEvent { }

	// constants
	protected static final int kScreenLayer  = 31;     // screen layer that recycle bins are drawn on
	public static final  int   kWidth        = 96;     // the recycle bin's width
	public static final  int   kHeight       = 96;     // the recycle bin's height
	protected static final  int   kBorderWidth = 16;   // recycle bin's border width

	// data shared by all recycle bins
	protected static Collage     kCollageMain    = null;  // the recycle bin's decoration
	protected static Collage     kCollageLogo    = null;  // the recycle bin's logo
	protected static SpriteFrame kPredrawnMain1  = null;  // cached image for the left side of bin
	protected static SpriteFrame kPredrawnMain2  = null;  // cached image for the bottom of the bin
	protected static SpriteFrame kPredrawnMain3  = null;  // cached image for the right side of the bin
	protected static SpriteFrame kPredrawnLogo   = null;  // cached image for the logo

	// members
	protected int            mXPos;                     // world coordinates
	protected int            mYPos;                     // world coordinates
	protected FractalTile    mTile            = null;    // tile that is used to create the empty background
	protected Collider       mDefaultCollider = null;    // default collider, ignoring ships
	protected Collider       mShipCollider    = null;    // when within range of catching a ship, but not ready to swallow it
	protected Collider       mShipInBinCollider = null;  // when ready to swallow ships
	protected boolean        mShipEnteringBin;           // true if a ship is entering the bin
	protected Ship           mShipSwallowed;             // ship swallowed recently (and about to be deleted)

	// initialization
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}

	/**
	 * Only the predrawn frames are cleared; the collages stay loaded, and predrawFrames() rebuilds
	 * the frames on its next call.
	 */
	public static void dispose()
	{
		// empty out the cache
		kPredrawnMain3 = null;
		kPredrawnMain2 = null;
		kPredrawnMain1 = null;
		kPredrawnLogo = null;
	}

	protected static void loadResources()
	{
		if (kCollageMain != null)
			return;

		kCollageMain = Env.resources().getCollage(2, "recycle bin");
		kCollageLogo = Env.resources().getCollage(2, "recycle bin logo");
	}

	protected static void predrawFrames()
	{
		if (kPredrawnLogo != null)
			return;

		// draw the logo
		kPredrawnLogo = kCollageLogo.makeSpriteFrame(true);

		// create the left/bottom/right frames from the full image
		SpriteFrame fullImage = kCollageMain.makeSpriteFrame(true);
		// The three subsets split the 96-pixel width as 20 + 56 + 20: the left wall, the bottom
		// strip at y 78..96, and the right wall from x 76.
		kPredrawnMain1 = fullImage.makeSubset(0, 0, 20, kHeight);
		kPredrawnMain2 = fullImage.makeSubset(20, 78, 56, 18);
		kPredrawnMain3 = fullImage.makeSubset(76, 0, 20, kHeight);
	}

	// constructor
	public RecycleBin(int xPos, int yPos)
	{
		// call preloading functions if we haven't already done this
		super(kScreenLayer);
		// Safe to call per instance: loading and predrawing return early once the shared data
		// exists.
		initialize();

		// remember data
		mXPos = xPos;
		mYPos = yPos;

		// create the bin's tile
		mTile = new FractalTile(1);
		mTile.generateImage();

		// other initialisation
		mShipInBinCollider = null;
		mShipCollider = null;
		mDefaultCollider = null;
		mShipEnteringBin = false;
		mShipSwallowed = null;
	}

	public void shiftPosition(int dx, int dy)
	// translate the shiftable
	{
		mXPos += dx;
		mYPos += dy;
		// mShipInBinCollider is not cleared here, but makeColliders() rebuilds all three whenever
		// mDefaultCollider is null.
		mShipCollider = null;    // force colliders to be re-created at the new position
		mDefaultCollider = null;
	}

	public boolean onScreen()
	// returns true if this sprite is currently on screen
	{
		if (mXPos > Env.playAreaRight() || mXPos + kWidth < Env.playAreaLeft() || mYPos > Env.playAreaBottom() || mYPos + kHeight < Env.playAreaTop())
			return false;
		else
			return true;
	}

	public Tile getBackgroundTile()
	// returns a tile that should be drawn in the background
	{
		return mTile;
	}

	// interface
	protected void makeColliders()
	// make colliders on demand
	{
		if (mDefaultCollider != null)
			return;

		// Mask 1 is the default shape, mask 0 the catch range for ships, and mask 2 the shape used
		// once a ship is entering; all are offset by half a pixel like the world coordinates.
		mDefaultCollider = new Collider(kCollageMain.makeMaskArea(1), mXPos + 0.5f, mYPos + 0.5f);
		mShipCollider = new Collider(kCollageMain.makeMaskArea(0), mXPos + 0.5f, mYPos + 0.5f);
		mShipInBinCollider = new Collider(kCollageMain.makeMaskArea(2), mXPos + 0.5f, mYPos + 0.5f);
	}

	public Collider getCollider(Class whoWantsToKnow)
	{
		makeColliders();
		// Ships see a different shape from other sprites, which switches once a ship starts
		// entering the bin.
		if (whoWantsToKnow != null && whoWantsToKnow == Ship.class)
		{
			if (mShipEnteringBin)
				return mShipInBinCollider;
			else
				return mShipCollider;
		}
		else
			return mDefaultCollider;
	}

	public void observeArrival(Sprite newSprite)
	// called whenever a new  sprite is created
	{
		// trap ships, but ignore everything else
		if (newSprite instanceof Ship)
			mSpritesToWatch.add(newSprite);
	}

	public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
	{
		// let the tile advance
		mTile.advance();
	}

	public void interact()
	// implements interaction between this sprite and any other sprites it has been notified of
	{
		for (int i = 0; i < mSpritesToWatch.size(); i++)
		{
			// get sprite to interact with
			Sprite sp = mSpritesToWatch.get(i);
			Class cl = sp.getClass();
			if (cl == Ship.class)
			{
				Ship ship = (Ship)sp;

				// check if the ship is in range
				float x = ship.getX();
				float y = ship.getY();
				// In range means inside the 16-pixel side borders and above the bottom border: for
				// a bin at x=0, x from 16 to 80 and y from 0 to 80.
				if (x >= mXPos + kBorderWidth && x < mXPos + kWidth - kBorderWidth && y >= mYPos && y < mYPos + kHeight - kBorderWidth)
				{
					// if the ship isn't already on its way into the bin, push it there
					if (!mShipEnteringBin)
					{
						mShipEnteringBin = true;
						ship.setAutoPilot(new AutoPilotInBin(mXPos + kWidth/2.0f, mYPos + kHeight/2.0f));
					}

					// check if it's safe to delete the ship
					Collider shipShape = ship.getCollider(getClass());
					// The ship is only swallowed once its whole outline sits inside, 8 pixels from
					// each side and below the top border, so it is removed where it can no longer
					// be seen poking out.
					if (shipShape.getMinX() > mXPos + kBorderWidth / 2 && shipShape.getMaxX() < mXPos + kWidth - kBorderWidth / 2    &&    shipShape.getMinY() > mYPos + kBorderWidth && shipShape.getMaxY() < mYPos + kHeight)
						mShipSwallowed = ship;
				}
				else
				{
					// ships outside the range are safe again
					mShipEnteringBin = false;
				}
			}
		}
	}

	public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
	// follows the interaction step to allow any consequences to be handled after all interactions
	{
		// Deletion is deferred to aftermath so that it happens after all sprites have interacted
		// this frame.
		if (mShipSwallowed == null)
			return;

		// delete the swallowed ship
		killTheseSprites.add(mShipSwallowed);

		// send a message that a ship fell into this recycle bin
		newStoryEvents.add(new EventPlayerEntersBin());

		// so that we don't try and keep deleting the swallowed ship, forget about it now
		mShipSwallowed = null;
	}

	public void draw(Graphics2D g2)
	// draw the sprite
	{
		// The tile fills the interior inside the 16-pixel border and is drawn first so the sides
		// and logo cover its edges.
		g2.drawImage(mTile.getImage(), mXPos + kBorderWidth, mYPos + kBorderWidth, null);

		if (Env.camera().isActive())
		{
			kCollageMain.draw(g2, mXPos, mYPos, true);
			// The logo is offset 48 pixels, the centre of the 96-pixel bin.
			kCollageLogo.draw(g2, mXPos + 48, mYPos + 48, true);
		}
		else
		{
			// draw the sides and bottom at the desired position
			kPredrawnMain1.display(g2, mXPos, mYPos);
			kPredrawnMain2.display(g2, mXPos, mYPos);
			kPredrawnMain3.display(g2, mXPos, mYPos);

			// draw the logo
			kPredrawnLogo.display(g2, mXPos + 48, mYPos + 48);
		}
	}
}

// ------------------------------------------------------------------------------------------------
