package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * An animated block in a grid.
 */
public class AnimatedBlock
	extends Block
{
	/**
	 * Colour used for blank pixels.
	 */
	protected static final Color kBlankColour = new Color( 0, 0, 0, 0 );


	/**
	 * The collages that we can use, having been loaded.
	 */
	protected Collage[] mCollages = null;

	/**
	 * The prepared images.
	 */
	protected BufferedImage[] mImages = null;

	/**
	 * The collider areas.
	 */
	protected AreaWithBounds[] mColliderAreas = null;

	/**
	 * The collider that we use to test for collisions.
	 */
	protected Collider mCollider = null;


	/**
	 * The number of frames.
	 */
	protected int mNumFrames;

	/**
	 * The current frame.
	 */
	protected int mCurrentFrame;

	/**
	 * The frame delay.
	 */
	protected int mFrameDelay;

	/**
	 * The frame counter.
	 */
	protected int mFrameCounter;



	/**
	 * Constructor.
	 * @param collageName The name of the collage.
	 * @param numFrames The number of animation frames.
	 * @param frameDelay the number of frames that each animation frame is shown
	 * for.
	 */
	public AnimatedBlock( String collageName, int numFrames, int frameDelay )
	{
		// Each frame is held for mFrameDelay calls to advance(); with 4 frames and a delay of 3,
		// one full cycle takes 12 game frames.
		mNumFrames = numFrames;
		mCurrentFrame = 0;
		mFrameDelay = frameDelay;
		mFrameCounter = 0;

		// Load the collages.
		mCollages = new Collage[ mNumFrames ];
		for ( int i = 0 ; i < mNumFrames ; i++ )
		{
			// Collage names are numbered from 1, so frame i loads "<name> i+1"; with 3 frames the
			// names are "<name> 1" to "<name> 3".
			mCollages[ i ] = Env.resources().getCollage(
					1,
					collageName + " " + (i+1) );
		}

		// Images and collider areas are built once here; duplicates from newBlock() share these
		// arrays rather than rebuilding them.
		prepare();
	}


	/**
	 * Constructor used by newBlock().
	 */
	private AnimatedBlock()
	{
		// Copies need their own collider because hits() moves it to the block's position on each
		// call, so a shared one would be overwritten.
		mCollider = new Collider();
	}


	/**
	 * Prepare the images and the collider areas.
	 */
	protected void prepare()
	{
		// Only do it if it hasn't been done already.
		if ( mImages != null )
		{
			return;
		}

		mImages = new BufferedImage[ mNumFrames ];
		mColliderAreas = new AreaWithBounds[ mNumFrames ];
		for ( int i = 0 ; i < mNumFrames ; i++ )
		{
			// Prepare the image.
			mImages[ i ] = Env.createTranslucentImage( kSize, kSize );
			// The image is cleared to fully transparent first, so pixels the collage does not
			// cover stay see-through.
			Graphics2D g2 = mImages[ i ].createGraphics();
			g2.setBackground( kBlankColour );
			g2.clearRect( 0, 0, kSize, kSize );
			mCollages[ i ].draw( g2, 0, 0, true );
			g2.dispose();

			// Prepare the collider area, if there is one.
			if ( mCollages[ i ].masks().size() > 0 )
			{
				mColliderAreas[ i ] = mCollages[ i ].makeMaskArea( 0 );
			}
			else
			{
				// A frame with no masks gets a null area, and hits() then passes that null to the
				// collider for that frame.
				mColliderAreas[ i ] = null;
			}
		}

		mCollider = new Collider();
	}



	/**
	 * Make a duplicate block.
	 *
	 * @return A new block sharing this block's images, starting at a random
	 * point in the animation.
	 */
	public Block newBlock()
	{
		AnimatedBlock other = new AnimatedBlock();
		other.mNumFrames = mNumFrames;
		// Random start frame and counter desynchronise copies of the same block; randomInt is
		// given mNumFrames and mFrameDelay, so both must be positive.
		other.mCurrentFrame = Env.randomInt( mNumFrames );
		other.mFrameDelay = mFrameDelay;
		other.mFrameCounter = Env.randomInt( mFrameDelay );
		other.mCollages = mCollages;
		other.mImages = mImages;
		other.mColliderAreas = mColliderAreas;

		return other;
	}


	/**
	 * Advance to the next game frame.
	 */
	public void advance()
	{
		// The pre-increment with an equality test means mFrameDelay must be at least 1; a zero or
		// negative delay never matches, so the animation never advances.
		if ( ++mFrameCounter == mFrameDelay )
		{
			mFrameCounter = 0;

			if ( ++mCurrentFrame == mNumFrames )
			{
				mCurrentFrame = 0;
			}
		}
	}


	/**
	 * Test for a collision of another collider with this block.
	 *
	 * @param xBlock X position of the block in the viewport (top-left of the
	 * square containing the block).
	 * @param yBlock Y position of the block in the viewport (top-left of the
	 * square containing the block).
	 * @param collider The collider to be tested.
	 *
	 * @return True if the block hits the other collider, false otherwise.
	 */
	public boolean hits(
		int xBlock,
		int yBlock,
		Collider collider )
	{
		if ( mCollider != null && collider != null )
		{
			// The half-pixel offset places the mask on pixel centres rather than pixel corners.
			mCollider.set(
					mColliderAreas[ mCurrentFrame ],
					xBlock + 0.5f,
					yBlock + 0.5f );

			return collider.hits( mCollider );
		}

		else
		{
			return false;
		}
	}


	/**
	 * Draw the block.
	 *
	 * @param g2 The graphics context.
	 * @param x The x position in the context.
	 * @param y The y position in the context.
	 */
	public void draw(
		Graphics2D g2,
		int x,
		int y )
	{
		// With the camera active the collage is drawn directly so it is rendered under the camera
		// transform, not scaled from a 16x16 bitmap.
		if ( Env.camera().isActive() )
		{
			mCollages[ mCurrentFrame ].draw( g2, x, y, true );
		}

		else
		{
			g2.drawImage( mImages[ mCurrentFrame ], x, y, null );
		}
	}
}

// end of file
