/*
 * Models a standing non-player character with a two-frame animation that raises an
 * EventSpeakToPlayer story event when the player's Ship or Jumper enters a rectangular trigger
 * area around it. Images, sprite frames and collision masks are static and built once, then shared
 * by every instance; the constructor calls initialize so they exist before use. Each tick, advance
 * picks the frame and refits the collider, and interact checks watched sprites against the trigger
 * area. Aftermath turns the ready flag into one event, while mSpeechTriggered latches until the
 * player has left.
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

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

public class PowerGuy extends Bystander
{
	protected static final int kScreenLayer = 5;

	public static final int kWidth  = 16;
	public static final int kHeight = 32;
	protected static final int kNumFrames = 2;
	
	public static class EventSpeakToPlayer extends StoryEvent
	{
		protected PowerGuy mSource = null;
		public EventSpeakToPlayer( PowerGuy source )
		{
			mSource = source;
		}
		public PowerGuy source()
		{
			return mSource;
		}
	}

	protected static Collage[] kLeftCollages  = null;
	protected static Collage[] kRightCollages = null;
	protected static Collage   kStandCollage  = null;
	
	protected static SpriteFrame[]     kLeftFrames  = null;
	protected static SpriteFrame[]     kRightFrames = null;
	protected static SpriteFrame       kStandFrame  = null;
	
	protected static AreaWithBounds[] kLeftMasks  = null;
	protected static AreaWithBounds[] kRightMasks = null;
	
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}
	
	/**
	 * Only the frames and masks are cleared and the collages stay loaded, so a later initialize
	 * skips loadResources and predrawFrames rebuilds from the kept collages.
	 */
	public static void dispose()
	{
		kRightFrames = null;
		kLeftFrames  = null;
		
		kRightMasks = null;
		kLeftMasks  = null;
	}
	
	protected static void loadResources()
	{
		if( kLeftCollages != null )
			return;
	
		kLeftCollages  = new Collage[ kNumFrames ];
		kRightCollages = new Collage[ kNumFrames ];
	
		kRightCollages[ 0 ] = Env.resources().getCollage( 2, "power guy 1" );
		kRightCollages[ 1 ] = Env.resources().getCollage( 2, "power guy 2" );
		
		kStandCollage = Env.resources().getCollage( 2, "power guy stand" );

		// mirror the right-facing images to get the left-facing ones
		AffineTransform at = AffineTransform.getScaleInstance( -1, 1 );
		// Translating before the scale gives x' = kWidth - 1 - x, so with kWidth 16 pixel column 0
		// lands on 15 and 15 on 0, keeping the mirror inside the same box.
		at.translate( 1 - kWidth, 0 );
		for( int k=0; k<kNumFrames; k++ )
			kLeftCollages[ k ] = kRightCollages[ k ].makeTransformedCollage( at );
	}
	
	protected static void predrawFrames()
	{
		if( kLeftFrames != null )
			return;
	
		kLeftFrames  = new SpriteFrame[ kNumFrames ];
		kRightFrames = new SpriteFrame[ kNumFrames ];
		
		kLeftMasks  = new AreaWithBounds[ kNumFrames ];
		kRightMasks = new AreaWithBounds[ kNumFrames ];
	
		for( int k=0; k<kNumFrames; k++ )
		{
			kLeftFrames [ k ] = kLeftCollages [ k ].makeSpriteFrame( true );
			kRightFrames[ k ] = kRightCollages[ k ].makeSpriteFrame( true );
			
			kLeftMasks [ k ] = kLeftCollages [ k ].makeMaskArea( 0 );
			kRightMasks[ k ] = kRightCollages[ k ].makeMaskArea( 0 );
		}
		
		kStandFrame = kStandCollage.makeSpriteFrame( true );
	}
	
	/**
	 * Timer lengths are counted in advance ticks. Mode 2 waits a random 30 to 200 between
	 * hand-outs and mode 3 waits a fixed 14. The hand-out frame shows while the timer is below 10
	 * or below 7 respectively.
	 */
	protected static final int kMinTypingTime  = 30;
	protected static final int kMaxTypingTime  = 200;
	protected static final int kHandOutTime    = 10;
	protected static final int kFastTypingTime = 14;
	protected static final int kFastHandOutTime = 7;
	
	protected int mXPos;
	protected int mYPos;
	protected int mDirection;
	protected int mMode;
	protected int mCurrentFrame;
	protected int mFrameTimer;
	
	public static final int kTriggerResetRange = 32;
	protected int     mTriggerMinX;
	protected int     mTriggerMaxX;
	protected int     mTriggerMinY;
	protected int     mTriggerMaxY;
	protected boolean mSpeechTriggered;
	protected boolean mSpeechEventReady;
	
	protected Collider mCollider = null;

	public PowerGuy( int xPos, int yPos, int mode, int rangeLeft, int rangeRight, int rangeAbove, int rangeBelow )
	{
		super( kScreenLayer );
		
		initialize();

		mXPos = xPos;
		mYPos = yPos;
		setMode( mode );

		// Trigger bounds are inclusive. With xPos 100 and rangeLeft and rangeRight of 8, x runs
		// from 92 to 124, and interact passes a width of 1 + 124 - 92 = 33.
		mTriggerMinX = mXPos - rangeLeft;
		mTriggerMaxX = mXPos + kWidth + rangeRight;
		mTriggerMinY = mYPos - rangeAbove;
		mTriggerMaxY = mYPos + kHeight + rangeBelow;
		
		mSpeechTriggered  = false;
		mSpeechEventReady = false;

		mCollider = new Collider();
		prepareCollider();
	}

	// sign of the mode gives the facing direction, magnitude gives the animation style
	public void setMode( int mode )
	{
		// Only modes ±1, ±2 and ±3 are accepted. Magnitude 1 holds still, 2 uses random typing
		// intervals and 3 uses the fixed fast interval.
		assert( mode == -1 || mode == -2 || mode == -3 ||
				 mode == 1 || mode == 2 || mode == 3 );
	
		mDirection = mode < 0? -1 : 1;
		mMode = Math.abs( mode );
		if( mMode == 1 )
			mFrameTimer = 0;
		else if( mMode == 3 )
			mFrameTimer = kFastTypingTime;
		else
			mFrameTimer = Env.randomInt( kMinTypingTime, kMaxTypingTime );
		mCurrentFrame = 0;
	}
	
	protected void prepareCollider()
	{
		// Takes the mask for the current frame and facing, so this must run after either changes
		// for collisions to match what is drawn.
		AreaWithBounds area = mDirection > 0? 
				kRightMasks[ mCurrentFrame ] : kLeftMasks[ mCurrentFrame ];
		mCollider.set( area, mXPos + 0.5f, mYPos + 0.5f, false );
	}
	
	@Override
	public Collider getCollider( Class whoWantsToKnow )
	{
		return mCollider;
	}

	@Override
	public void advance( LinkedList<Sprite> addTheseSprites,
						 LinkedList<Sprite> killTheseSprites,
						 LinkedList<StoryEvent> newStoryEvents )
	{
		if( mMode == 1 )
		{
			mFrameTimer = 0;
			mCurrentFrame = 0;
		}
		else
		{
			// Mode 3 trace: the timer reloads to 14 on reaching 0. It shows frame 0 from 14 down
			// to 7, then frame 1 from 6 down to 1, so the hand is out six ticks in fourteen.
			if( --mFrameTimer <= 0 )
			{
				if( mMode == 3 )
					mFrameTimer = kFastTypingTime;
				else
					mFrameTimer = Env.randomInt( kMinTypingTime, kMaxTypingTime );
			}
			
			final int handOutTime =
					mMode == 2? kHandOutTime : kFastHandOutTime;
			mCurrentFrame = mFrameTimer < handOutTime? 1 : 0;
		}

		prepareCollider();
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
					// With the 92 to 124 example, the reset test covers x from 60 with width 97.
					// Meanwhile the character turns toward the ship, and advance never restores
					// facing, so it keeps the last side.
					if( mSpeechTriggered )
					{
						// the trigger only resets once the ship is well clear of the area
						if( tCol.hits(
								mTriggerMinX - kTriggerResetRange, mTriggerMinY - kTriggerResetRange,
								1 + mTriggerMaxX - mTriggerMinX + kTriggerResetRange*2, 
								1 + mTriggerMaxY - mTriggerMinY + kTriggerResetRange*2 ) == false )
							mSpeechTriggered = false;
						else
							mDirection = tCol.getMidX() < mXPos + kWidth/2? -1 : 1;
					}
					else if( tCol.hits( 
							 mTriggerMinX, mTriggerMinY, 
							 1 + mTriggerMaxX - mTriggerMinX, 1 + mTriggerMaxY - mTriggerMinY ) &&
							 target.onAutoPilot() == false )
					{
						// Reached only when the Ship overlaps the plain area and is not on
						// autopilot. One flag latches the trigger and the other is consumed by
						// aftermath.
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
					// Unlike a Ship, a Jumper releases the latch as soon as it leaves the plain
					// area. It triggers only when standing on ground with control.
					if( tCol.hits( 
							mTriggerMinX, mTriggerMinY, 
							1 + mTriggerMaxX - mTriggerMinX, 1 + mTriggerMaxY - mTriggerMinY ) )
					{
						if( target.isInMidAir() == false && 
							target.noControl() == false &&
							mSpeechTriggered == false )
						{
							mSpeechTriggered  = true;
							mSpeechEventReady = true;
						}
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
		// The ready flag is cleared once the event is queued, so each trigger yields exactly one
		// event even while the latch stays set.
		if( mSpeechEventReady )
		{
			newStoryEvents.add( new EventSpeakToPlayer( this ));
			mSpeechEventReady = false;
		}
	}

	@Override
	public void draw( Graphics2D g2 )
	{
		// Both branches draw the stand image first and the animated figure over it. They differ
		// only in using collages directly or predrawn frames.
		if( Env.camera().isActive() )
		{
			kStandCollage.draw( g2, mXPos, mYPos, true );
			Collage col = mDirection > 0? 
					kRightCollages[ mCurrentFrame ] : kLeftCollages[ mCurrentFrame ];
			col.draw( g2, mXPos, mYPos, true );
		}
		else
		{
			kStandFrame.display( g2, mXPos, mYPos );
			SpriteFrame sf = mDirection > 0? 
					kRightFrames[ mCurrentFrame ] : kLeftFrames[ mCurrentFrame ];
			sf.display( g2, mXPos, mYPos );
		}
	}

}
