package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sweeper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

// ------------------------------------------------------------------------------------------------

public class PlatformBlock extends Block
{
	// constants
	protected static final Color kBlankColour = new Color(0,0,0,0);   // blank colour (translucent black)

	// members
	protected Collage         mCollage     = null;    // collage used to build the block's appearance and shape
	protected BufferedImage   mImage       = null;    // cached version of the block's image (16x16 pixels)
	protected AreaWithBounds  mColliderArea = null;   // area to use for collision detection
	protected Collider        mCollider    = null;    // collider, for collision detection

	// constructor
	public PlatformBlock(String collageName)
	{
		mCollage = Env.resources().getCollage(1, collageName);
		prepare();
	}

	public PlatformBlock(String collageName, int xOffset, int yOffset)
	{
		Collage col = Env.resources().getCollage(1, collageName);
		// Selects one 16x16 cell of the collage: offsets (2,1) clip x 32..48 and y 16..32, with a
		// half-pixel shift so edges line up with pixel centres.
		Rectangle2D clip = new Rectangle2D.Float(xOffset * kSize - 0.5f, yOffset * kSize - 0.5f, kSize, kSize);
		Collage col2 = col.makeClippedCollage(clip);
		// Moves the clipped cell back to the origin so the block draws at (0,0) whatever cell it
		// came from.
		AffineTransform at = AffineTransform.getTranslateInstance(-xOffset * kSize, -yOffset * kSize);
		mCollage = col2.makeTransformedCollage(at);
		prepare();
	}

	protected void prepare()
	// prepares the cached image and collider
	{
		// Constructors call this once; a second call keeps the existing image and collider.
		if (mImage != null)
			return;

		mImage = Env.createTranslucentImage(kSize, kSize);
		Graphics2D g2 = mImage.createGraphics();
		g2.setBackground(kBlankColour);
		g2.clearRect(0, 0, kSize, kSize);
		mCollage.draw(g2, 0, 0, true);
		g2.dispose();

		// Only the first mask is used for collision; a collage with no masks gives a block that
		// never hits anything.
		if (mCollage.masks().size() > 0)
			mColliderArea = mCollage.makeMaskArea(0);  // create mask area from the first mask
		else
			mColliderArea = null;
		// A single collider is reused and repositioned on each hits() call rather than allocated
		// per test.
		mCollider = new Collider();
	}

	public boolean hits(int xBlock, int yBlock, Collider collider)
	// returns true if the collider hits the block
	{
		// get data needed
		if (mColliderArea == null || collider == null)
			return false;

		// go ahead and check
		mCollider.set(mColliderArea, xBlock + 0.5f, yBlock + 0.5f);
		return collider.hits(mCollider);
	}

	public void sweep(int xBlock, int yBlock, Sweeper sweeper)
	// tests a sweep across the block (an assumption is being made that we have just a solid rectangular area)
	{
		// if we're not sweeping in direction 0, we're not interested
		if (sweeper.direction() != 0)
			return;

		// get data we need
		int amount = yBlock - sweeper.areaTop();
		// A negative amount means the block lies above the sweep area's top, so it cannot stop the
		// sweep.
		if (amount < 0)
			return;

		// this is easy
		sweeper.setAmountSwept(amount, this);
	}

	public void draw(Graphics2D g2, int x, int y)
	// draw the block at the given position
	{
		// With the camera active the collage is drawn directly, since the cached 16x16 image would
		// not follow the camera's transform.
		if (Env.camera().isActive())
		{
			mCollage.draw(g2, x, y, true);
		}
		else
		{
			g2.drawImage(mImage, x, y, null);
		}
	}
}

// ------------------------------------------------------------------------------------------------
