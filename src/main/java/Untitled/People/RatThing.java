/*
 * Models a small non-player creature in one of four colours that steps between two frames, hides
 * for a while after being hit, and raises an EventSpeakToPlayer story event when a Ship or Jumper
 * enters its trigger area. The images for the other colours are recoloured from the cyan set, and
 * sprite frames and masks are built from them once and shared by all instances. Each tick, advance
 * runs the hide countdown or the animation and restores the default facing. Interact may trigger
 * speech and turn the creature toward a Jumper, and aftermath emits the queued event.
 */
package Untitled.People;

import Untitled.Platformer.Jumper;
import Untitled.Rocks.Ship;
import Untitled.common.AreaWithBounds;
import Untitled.common.Bystander;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

public class RatThing extends Bystander
{
	protected static final int kScreenLayer = 10;

	public static final int kWidth  = 16;
	public static final int kHeight = 20;
	public static final int kCyanRat  = 0;
	public static final int kPinkRat  = 1;
	public static final int kRedRat   = 2;
	public static final int kBlueRat  = 3;
	public static final int kNumRats  = 4;
	protected static final int kNumFrames = 2;

	public static class EventSpeakToPlayer extends StoryEvent
	{
		protected RatThing mSource = null;
		public EventSpeakToPlayer( RatThing source )
		{
			mSource = source;
		}
		public RatThing source()
		{
			return mSource;
		}
	}

	/**
	 * Ticks per animation frame, indexed by colour, so cyan switches frames every 13 ticks and
	 * pink every 9.
	 */
	protected static final int[] kCountTillNextFrame = { 13, 9, 11, 10 };
	protected static final int kHiddenTime           = 20;

	public static final int kTriggerResetRange = 32;

	/**
	 * Index 0 is the colour found in the source images; every other rat replaces it with its own
	 * entry.
	 */
	protected static final Color[] kColours = new Color[]{
		new Color(   0, 0xd9, 0xdb ),
		new Color( 240,   43,  255 ),
		new Color( 250,   53,  110 ),
		new Color( 100,   70,  255 )
	};
	
	protected static Collage[][] kCollages = null;
	protected static Collage[][] kHidingCollages = null;
	
	protected static SpriteFrame[][]     kPredrawnFrames = null;
	protected static SpriteFrame[][]     kHidingFrames   = null;
	
	protected static AreaWithBounds[] kPredrawnMasks = null;
	protected static AreaWithBounds[] kHidingMasks   = null;
	
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}
	
	/**
	 * Only the sprite frames are cleared. The next initialize rebuilds both frames and masks
	 * through predrawFrames, because that method tests kPredrawnFrames.
	 */
	public static void dispose()
	{
		kPredrawnFrames = null;
		kHidingFrames = null;
	}
	
	protected static void loadResources()
	{
		if( kCollages != null )
			return;
	
		// Second index holds kNumFrames right frames then their mirrors.
		kCollages       = new Collage[ kNumRats ][ 2*kNumFrames ];
		kHidingCollages = new Collage[ kNumRats ][ 2 ];
	
		// right-facing frames first, then their mirrored left-facing copies
		AffineTransform at = AffineTransform.getScaleInstance( -1, 1 );
		// Translating before scaling maps x to kWidth - 1 - x, so columns 0 and 15 swap and the
		// mirror stays in the same box.
		at.translate( 1 - kWidth, 0 );
		for( int i=0; i<kNumFrames; i++ )
		{
			kCollages[ 0 ][ i ] = Env.resources().getCollage( 2, "rat thing " + (i+1) );
			kCollages[ 0 ][ i + kNumFrames ] = kCollages[ 0 ][ i ].makeTransformedCollage( at );
		}
		
		kHidingCollages[ 0 ][ 0 ] = Env.resources().getCollage( 2, "rat thing hiding" );
		kHidingCollages[ 0 ][ 1 ] = kHidingCollages[ 0 ][ 0 ].makeTransformedCollage( at );

		// Colours 1 to 3 are recoloured copies of every cyan image, mirrored ones included, so
		// they need no mirroring of their own.
		for( int k=1; k<kNumRats; k++ )
		{
			for( int i=0; i<2*kNumFrames; i++ )
				kCollages[ k ][ i ] = 
						kCollages[ 0 ][ i ].makeRecolouredCollage( kColours[ 0 ], kColours[ k ] );
			for( int i=0; i<2; i++ )
				kHidingCollages[ k ][ i ] = 
						kHidingCollages[ 0 ][ i ].makeRecolouredCollage( kColours[ 0 ], kColours[ k ] );
		}
	}
	
	protected static void predrawFrames()
	{
		if( kPredrawnFrames != null )
			return;
	
		kPredrawnFrames = new SpriteFrame[ kNumRats ][ 2*kNumFrames ];
		kHidingFrames   = new SpriteFrame[ kNumRats ][ 2 ];

		for( int j=0; j<kNumRats; j++ )
		{
			for( int i=0; i<2*kNumFrames; i++ )
				kPredrawnFrames[ j ][ i ] = kCollages[ j ][ i ].makeSpriteFrame( true );
			for( int i=0; i<2; i++ )
				kHidingFrames[ j ][ i ] = kHidingCollages[ j ][ i ].makeSpriteFrame( true );
		}
		
		// Masks are built only from the cyan collages and shared by every colour. They are indexed
		// like the frames, and the hiding ones are 0 for right and 1 for left.
		kPredrawnMasks = new AreaWithBounds[ 2*kNumFrames ];
		kHidingMasks   = new AreaWithBounds[ 2 ];
		
		for( int i=0; i<2*kNumFrames; i++ )
			kPredrawnMasks[ i ] = kCollages[ 0 ][ i ].makeMaskArea( 1 );
		for( int i=0; i<2; i++ )
			kHidingMasks[ i ] = kHidingCollages[ 0 ][ i ].makeMaskArea( 1 );
	}
	
	protected int mXPos;
	protected int mYPos;
	protected int mDirection;
	protected int mDefaultDirection;
	protected int mRatColour;
	protected int mCurrentFrame;
	protected int mFrameCounter;
	protected int mHiding;
	
	protected int     mTriggerMinX;
	protected int     mTriggerMaxX;
	protected int     mTriggerMinY;
	protected int     mTriggerMaxY;
	protected boolean mSpeechTriggered;
	protected boolean mSpeechEventReady;
	
	protected Collider mCollider = null;

	/**
	 * The range order here is above, below, left, right. ratColour must be 0 to 3, since it
	 * indexes kCountTillNextFrame and the image tables.
	 */
	public RatThing( int xPos, int yPos, int direction, int ratColour,
			int rangeAbove, int rangeBelow, int rangeLeft, int rangeRight )
	{
		super( kScreenLayer );
		
		initialize();

		mXPos = xPos;
		mYPos = yPos;
		mDefaultDirection = direction;
		mDirection = direction;
		
		mRatColour    = ratColour;
		mCurrentFrame = Env.randomInt( kNumFrames );
		mFrameCounter = kCountTillNextFrame[ mRatColour ];

		mHiding = 0;
		
		// The area is centred horizontally on the sprite: at xPos 200 with rangeLeft and
		// rangeRight of 24 it spans 184 to 232. Vertical ranges below zero count as zero.
		mTriggerMinX = mXPos + kWidth/2 - rangeLeft;
		mTriggerMaxX = mXPos + kWidth/2 + rangeRight;
		mTriggerMinY = mYPos - Math.max( 0, rangeAbove );
		mTriggerMaxY = mYPos + kHeight  + Math.max( 0, rangeBelow );
		mSpeechTriggered  = false;
		mSpeechEventReady = false;

		mCollider = new Collider();
		prepareCollider();
	}

	public int getColour()
	{
		return mRatColour;
	}
	
	/**
	 * Faces right when the other collider's centre lies right of this sprite's centre, and left
	 * otherwise. A null sprite or collider leaves facing alone, and the next advance restores
	 * mDefaultDirection anyway.
	 */
	public void turnTowards( Sprite other )
	{
		if( other == null )
			return;
		Collider col = other.getCollider( getClass() );
		if( col == null )
			return;
		if( col.getMidX() > mXPos + kWidth/2 )
			mDirection = 1;
		else
			mDirection = -1;
	}

	@Override
	public Collider getCollider( Class whoWantsToKnow )
	{
		return mCollider;
	}
	
	protected void prepareCollider()
	{
		AreaWithBounds area = null;
		if( mHiding > 0 )
			area = kHidingMasks[ mDirection > 0? 0 : 1 ];
		else
		{
			// Facing selects half of the table: left-facing frame 1 is index 1 + 2 = 3.
			final int frame = mCurrentFrame + 
					kNumFrames * (mDirection > 0? 0 : 1);
			area = kPredrawnMasks[ frame ];
		}
		mCollider.set( area, mXPos + 0.5f, mYPos + 0.5f, false );
	}

	@Override
	public void advance( LinkedList<Sprite> addTheseSprites,
						 LinkedList<Sprite> killTheseSprites,
						 LinkedList<StoryEvent> newStoryEvents )
	{
		if( mHiding > 0 )
			mHiding--;
		else
		{
			// The counter runs down from the colour's value and the frame steps on reaching zero.
			// It is frozen while hiding, so the animation resumes where it stopped.
			if( --mFrameCounter == 0 )
			{
				mCurrentFrame = (mCurrentFrame + 1) % kNumFrames;
				mFrameCounter = kCountTillNextFrame[ mRatColour ];
			}
		}
		
		// Any turn made by interact or turnTowards lasts only until the next advance.
		mDirection = mDefaultDirection;

		prepareCollider();
	}

	@Override
	public void registerCollision()
	{
		// Starts or restarts the 20-tick hide. While it runs, the hiding image and mask are used
		// and speech cannot trigger.
		mHiding = kHiddenTime;
	}

	@Override
	public void interact()
	{
		for( Sprite sp : mSpritesToWatch )
		{
			{
				if( sp instanceof Ship )
				{
					Ship target = (Ship) sp;
					Collider tCol = target.getCollider( getClass() );
					// With the 184 to 232 example, the reset test covers x from 152 with width
					// 113. A Ship never turns the rat.
					if( mSpeechTriggered )
					{
						// the trigger only resets once the ship is well clear of the area
						if( tCol.hits(
								mTriggerMinX - kTriggerResetRange, mTriggerMinY - kTriggerResetRange,
								1 + mTriggerMaxX - mTriggerMinX + kTriggerResetRange*2, 
								1 + mTriggerMaxY - mTriggerMinY + kTriggerResetRange*2 ) == false )
							mSpeechTriggered = false;
					}
					else if( tCol.hits( 
									mTriggerMinX, mTriggerMinY, 
									1 + mTriggerMaxX - mTriggerMinX, 1 + mTriggerMaxY - mTriggerMinY ) &&
									mHiding == 0 )
					{
						mSpeechTriggered  = true;
						mSpeechEventReady = true;
					}
				}
			}
			{
				if( sp instanceof Jumper )
				{
					Jumper target = (Jumper) sp;
					Collider tCol = target.getCollider( getClass() );
					// A Jumper releases the latch as soon as it leaves the plain area. It triggers
					// only when standing with control while the rat is not hiding.
					if( tCol.hits( 
							mTriggerMinX, mTriggerMinY, 
							1 + mTriggerMaxX - mTriggerMinX, 1 + mTriggerMaxY - mTriggerMinY ) )
					{
						if( target.isInMidAir() == false && 
							target.noControl() == false &&
							mSpeechTriggered == false && mHiding == 0 )
						{
							mSpeechTriggered  = true;
							mSpeechEventReady = true;
						}
						// The turn happens every tick the Jumper is inside, even when no speech
						// triggers.
						mDirection = tCol.getMidX() > mXPos + kWidth/2? 1 : -1;
					}
					else
						mSpeechTriggered = false;
				}
			}
		}
	}

	@Override
	public void aftermath( LinkedList<Sprite> addTheseSprites,
						   LinkedList<Sprite> killTheseSprites,
						   LinkedList<StoryEvent> newStoryEvents )
	{
		if( mSpeechEventReady )
		{
			newStoryEvents.add( new EventSpeakToPlayer( this ));
			mSpeechEventReady = false;
		}
	}

	@Override
	public void draw( Graphics2D g2 )
	{
		// direcFrame picks the hiding image directly and offsets into the animation table by
		// kNumFrames when facing left.
		final int direcFrame = mDirection > 0? 0 : 1;
		final int frame = mCurrentFrame + direcFrame*kNumFrames;
		
		if( Env.camera().isActive() )
		{
			if( mHiding > 0 )
				kHidingCollages[ mRatColour ][ direcFrame ].draw( g2, mXPos, mYPos, true );
			else
				kCollages[ mRatColour ][ frame ].draw( g2, mXPos, mYPos, true );
		}
		else
		{
			if( mHiding > 0 )
				kHidingFrames[ mRatColour ][ direcFrame ].display( g2, mXPos, mYPos );
			else
				kPredrawnFrames[ mRatColour ][ frame ].display( g2, mXPos, mYPos );
		}
	}

}
