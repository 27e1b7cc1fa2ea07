package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;
import Untitled.common.Sweeper;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

/**
 * Barrier weed.
 */
public class BarrierWeed
	extends Sprite
{
	/**
	 * Screen layer.
	 */
	private static final int kScreenLayer = 23;

	/**
	 * Number of frames.
	 */
	private static final int kNumFrames = 4;


	/**
	 * Event: the weed has just been destroyed.
	 */
	public static class EventBarrierWeedDestroyed
		extends StoryEvent
	{
	}


	/**
	 * Collages for the weed, as loaded.
	 */
	private static Collage[] kLeftCollages = null;

	/**
	 * Collages for the weed, mirrored horizontally.
	 */
	private static Collage[] kRightCollages = null;

	/**
	 * The pre-drawn sprite frames.
	 */
	private static SpriteFrame[] kLeftFrames = null;

	/**
	 * The pre-drawn sprite frames, mirrored.
	 */
	private static SpriteFrame[] kRightFrames = null;

	/**
	 * The collider masks.
	 */
	private static AreaWithBounds[] kLeftMasks = null;

	/**
	 * The collider masks.
	 */
	private static AreaWithBounds[] kRightMasks = null;


	/**
	 * The growth delay.
	 */
	private static final int kGrowthDelay = 2;

	/**
	 * The stunned delay when the weed is hit.
	 */
	private static final int kStunnedDelay = 25;

	/**
	 * The shrinking delay when the weed is being knocked.
	 */
	private static final int kShrinkDelay = 3;

	/**
	 * The number of growth steps to shrink by when the weed is hit.
	 */
	private static final int kShrinkWhenHit = 3;


	/**
	 * X position of the weed on the map.
	 */
	private int mXPos;

	/**
	 * Y position of the weed on the map.
	 */
	private int mYPos;

	/**
	 * The maximum growth.
	 */
	private int mMaxGrowth;

	/**
	 * The current growth.
	 */
	private int mCurrentGrowth;

	/**
	 * True when the mirrored animation frames are being used.
	 */
	private boolean mReverse;

	/**
	 * True while the weed is growing.
	 */
	private boolean mGrowing;

	/**
	 * Number of growth steps to shrink. Weed shrinks at a fixed rate until this
	 * is reduced to zero.
	 */
	private int mNumToShrink;

	/**
	 * A counter used for stunning / shrinking / growing.
	 */
	private int mCounter;

	/**
	 * True once the weed has shrunk down to nothing; it then self-destructs.
	 */
	private boolean mMortalWound;

	/**
	 * The collider.
	 */
	private Collider mCollider = null;



	/**
	 * Initialise the class before use.
	 */
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}


	/**
	 * Dispose of the resources.
	 */
	public static void dispose()
	{
		// Only the predrawn frames and masks are cleared; the collages stay loaded, so a later
		// initialize() rebuilds frames from them without reloading.
		kRightFrames = null;
		kLeftFrames = null;
		kRightMasks = null;
		kLeftMasks = null;
	}


	/**
	 * Load the resources for the class.
	 */
	protected static void loadResources()
	{
		// Only do it once.
		if ( kLeftCollages != null )
		{
			// Finished.
			return;
		}

		// Horizontal mirror transform.
		AffineTransform at = new AffineTransform();
		// Mirror about x=0, then shift; the translate is applied in the mirrored space, so x maps
		// to 15 - x and a 16-pixel-wide collage stays in 0..15.
		at.setToScale( -1.0, 1.0 );
		at.translate( -15.0, 0.0 );

		// The animation frames.
		kLeftCollages = new Collage[ kNumFrames ];
		kRightCollages = new Collage[ kNumFrames ];
		for ( int i = 0 ; i < kNumFrames ; i++ )
		{
			// Collages as loaded.
			kLeftCollages[ i ] = Env.resources().getCollage(
					2,
					"barrier weed " + i );

			// Mirrored collages.
			kRightCollages[ i ] = kLeftCollages[ i ].makeTransformedCollage( at );
		}
	}


	/**
	 * Pre-draw the sprite frames and make the collider masks.
	 */
	protected static void predrawFrames()
	{
		// Only do it once.
		if ( kLeftFrames != null )
		{
			return;
		}

		kLeftFrames = new SpriteFrame[ kNumFrames ];
		kRightFrames = new SpriteFrame[ kNumFrames ];
		kLeftMasks = new AreaWithBounds[ kNumFrames ];
		kRightMasks = new AreaWithBounds[ kNumFrames ];

		for ( int i = 0 ; i < kNumFrames ; i++ )
		{
			kLeftFrames[ i ] = kLeftCollages[ i ].makeSpriteFrame( true );
			kRightFrames[ i ] = kRightCollages[ i ].makeSpriteFrame( true );

			kLeftMasks[ i ] = kLeftCollages[ i ].makeMaskArea( 1 );
			kRightMasks[ i ] = kRightCollages[ i ].makeMaskArea( 1 );
		}
	}


	/**
	 * Constructor.
	 *
	 * @param xPos X position in the viewport.
	 * @param yPos Y position in the viewport.
	 * @param height The weed height in segments.
	 */
	public BarrierWeed(
		int xPos,
		int yPos,
		int height )
	{
		super( kScreenLayer );

		// Safe to call on every construction because both loading steps return at once when
		// already done.
		initialize();

		mXPos = xPos;
		mYPos = yPos;
		// Each segment has three growth steps, so a height of 2 gives a maximum growth of 6.
		mMaxGrowth = 3 * height;
		mCurrentGrowth = 0;
		mReverse = false;
		mGrowing = true;
		mNumToShrink = 0;
		// Starts at the growth delay so the first growth step comes after kGrowthDelay frames.
		mCounter = kGrowthDelay;
		mMortalWound = false;

		mCollider = new Collider();
	}


	/**
	 * Advance the weed to the next frame of animation.
	 *
	 * @param addTheseSprites Empty list into which new sprites may be added.
	 * @param killTheseSprites Empty list into which old sprites may be added, to
	 * be removed from the game.
	 * @param newStoryEvents Empty list into which new story events may be added.
	 */
	public void advance(
		LinkedList<Sprite> addTheseSprites,
		LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents )
	{
		// Shrinking?
		if ( mNumToShrink > 0 )
		{
			// Flip back and forth!
			mReverse = ! mReverse;

			// Adjust the growth outside of the normal behaviour.
			if ( --mCounter <= 0 )
			{
				// Clamped at zero, so repeated hits cannot push the growth negative.
				mCurrentGrowth = Math.max( mCurrentGrowth - 1, 0 );

				// If now shrunk away completely, then prepare to die!
				if ( mCurrentGrowth == 0 )
				{
					mMortalWound = true;
				}

				// Either keep contracting, or stop.
				if ( --mNumToShrink > 0 )
				{
					mCounter = kShrinkDelay;
				}
				else
				{
					mReverse = false;
					mGrowing = false;
					// After shrinking the weed is stunned for kStunnedDelay frames, then resumes
					// growing.
					mCounter = kStunnedDelay;
				}
			}
		}

		// Growing?
		else if ( mGrowing )
		{
			// Adjust the growth.
			if ( --mCounter <= 0 )
			{
				// Growth stops at mMaxGrowth, but mGrowing stays true, so the counter keeps
				// cycling.
				mCurrentGrowth = Math.min( mCurrentGrowth + 1, mMaxGrowth );
				mCounter = kGrowthDelay;
			}
		}

		// Otherwise, stunned after having been hit.
		else
		{
			// Finish off being stunned.
			if ( --mCounter <= 0 )
			{
				mGrowing = true;
				mCounter = kGrowthDelay;
			}
		}
	}


	/**
	 * Offer a "sweeper" to the sprite; it can compare itself with the area and
	 * direction of motion of the sweeper, possibly adjusting the amount of
	 * sweep if it "gives ground" before the sweep.
	 *
	 * @param sweeper The sweeper that is passing by.
	 */
	public void sweep(
		Sweeper sweeper )
	{
		// Check if the weed's current extent overlaps the sweeper area.
		int xLeft = mXPos;
		int xRight = mXPos + Block.kSize - 1;
		// The visible top moves down as growth falls; each growth step is a third of a block, so
		// at growth 4 of 6 the top is 16*2/3 = 10 pixels down (integer division).
		int yTop = mYPos + Block.kSize * ( mMaxGrowth - mCurrentGrowth ) / 3;
		// The bottom is fixed at the full height of mMaxGrowth/3 segments; at zero growth yTop
		// passes yBottom and nothing is swept.
		int yBottom = mYPos + Block.kSize * ( mMaxGrowth / 3 ) - 1;
		if ( yTop > yBottom )
		{
			return;
		}

		if (
			xLeft <= sweeper.areaRight()
			&& xRight >= sweeper.areaLeft()
			&& yTop <= sweeper.areaBottom()
			&& yBottom >= sweeper.areaTop() )
		{
			// There is overlap; find how far the sweeper can go.
			int amount = 0;
			switch ( sweeper.direction() )
			{
				// Directions 0 to 3 match the block-order handling in BlockArray.sweep(); each
				// amount is the distance from the sweeper's leading edge to the weed's near edge.
				case 0:
				{
					amount = yTop - sweeper.areaTop();
					break;
				}

				case 1:
				{
					amount = sweeper.areaBottom() - yBottom;
					break;
				}

				case 2:
				{
					amount = xLeft - sweeper.areaLeft();
					break;
				}

				case 3:
				{
					amount = sweeper.areaRight() - xRight;
					break;
				}
			}

			// Set a valid amount swept.
			if ( amount >= 0 )
			{
				sweeper.setAmountSwept( amount, this );
			}
		}
	}


	/**
	 * Test for a collision of another collider with this sprite.
	 *
	 * @param collider The collider to be tested.
	 *
	 * @return True if this sprite hits the other collider, false otherwise.
	 */
	public boolean hits(
		Collider collider )
	{
		if ( collider == null )
		{
			return false;
		}

		int x = mXPos;
		int y = mYPos;
		boolean reverse = mReverse;
		// Walks the segments from the top: g is the highest growth value in each segment, and each
		// one lies a block below the last, with alternating mirroring.
		for ( int g = mMaxGrowth - 1 ; g >= 0 ; g -= 3 )
		{
			// Pick the animation frame for this segment, if it has grown at all.
			int frame = -1;
			// Fully grown segments show frame 0; a segment whose top step g is reached shows frame
			// 3, and the two lower steps show 2 and 1; below that the segment is absent.
			if ( mCurrentGrowth > g )
			{
				frame = 0;
			}
			else if ( mCurrentGrowth == g )
			{
				frame = 3;
			}
			else if ( mCurrentGrowth == g - 1 )
			{
				frame = 2;
			}
			else if ( mCurrentGrowth == g - 2 )
			{
				frame = 1;
			}

			if ( frame >= 0 )
			{
				// Check for collision with this frame.
				AreaWithBounds mask =
						( reverse ? kRightMasks[ frame ] : kLeftMasks[ frame ] );
				mCollider.set( mask, x + 0.5f, y + 0.5f );
				if ( collider.hits( mCollider ) )
				{
					return true;
				}
			}

			// On to the next segment, whether that is checked or not.
			y += Block.kSize;
			reverse = ! reverse;
		}

		return false;
	}


	/**
	 * Client can tell the sprite that it has suffered damage from something.
	 */
	public void takeDamage()
	{
		// Hits accumulate: a second hit mid-shrink adds three more steps and restarts the shrink
		// timer.
		mNumToShrink += kShrinkWhenHit;
		mCounter = kShrinkDelay;
	}


	/**
	 * Declare the aftermath of the interactions of collisions with sprites, and
	 * of the firing of guns. This is the point at which the sprite may choose
	 * to self-destruct.
	 *
	 * @param addTheseSprites Empty list into which new sprites may be added.
	 * @param killTheseSprites Empty list into which old sprites may be added, to
	 * be removed from the game.
	 * @param newStoryEvents Empty list into which new story events may be added.
	 */
	public void aftermath(
		LinkedList<Sprite> addTheseSprites,
		LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents )
	{
		if ( mMortalWound )
		{
			// A weed that has shrunk to nothing is removed and a destroyed event is sent; this
			// happens in the same frame in which growth reaches zero.
			killTheseSprites.add( this );
			newStoryEvents.add( new EventBarrierWeedDestroyed() );
		}
	}


	/**
	 * Draw the sprite to the screen.
	 *
	 * @param g2 The graphics context to draw into.
	 */
	public void draw(
		Graphics2D g2 )
	{
		// A copy of the members is used for drawing.
		int x = mXPos;
		int y = mYPos;
		boolean reverse = mReverse;

		// Draw each segment in turn, from the top.
		for ( int g = mMaxGrowth - 1 ; g >= 0 ; g -= 3 )
		{
			// Pick the animation frame for this segment, if it has grown at all.
			int frame = -1;
			if ( mCurrentGrowth > g )
			{
				frame = 0;
			}
			else if ( mCurrentGrowth == g )
			{
				frame = 3;
			}
			else if ( mCurrentGrowth == g - 1 )
			{
				frame = 2;
			}
			else if ( mCurrentGrowth == g - 2 )
			{
				frame = 1;
			}

			if ( frame >= 0 )
			{
				if ( ! Env.camera().isActive() )
				{
					// Camera inactive: show a pre-drawn sprite frame.
					SpriteFrame sf =
							( reverse ? kRightFrames[ frame ] : kLeftFrames[ frame ] );
					sf.display( g2, x, y );
				}
				else
				{
					// Camera active: draw the collage itself.
					Collage col =
							reverse ? kRightCollages[ frame ] : kLeftCollages[ frame ];
					col.draw( g2, x, y, true );
				}
			}

			// On to the next segment, whether that is drawn or not.
			y += Block.kSize;
			reverse = ! reverse;
		}
	}
}

// end of file
