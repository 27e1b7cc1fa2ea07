/*
 * Drives a standing character that animates its mouth at random intervals, turns toward a nearby
 * Jumper, and raises a story event when the player enters its trigger box on solid ground. Shared
 * images live in static arrays built once: right-facing collages are loaded and mirrored for the
 * left, then sprite frames and collision masks are derived from them, in that order. Each tick,
 * interact detects the player and sets mSpeechEventReady, and aftermath turns that flag into one
 * EventSpeakToPlayer.
 */
package Untitled.People;

import Untitled.Platformer.Jumper;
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

public class Mentor extends Bystander
{
	//------------ Constants ----------------------------------

	protected static final int kScreenLayer = 21;

	public static final int kWidth = 16, kHeight = 32;
	protected static final int kNumFrames = 2;
	/**
	 * In advance, frame 0 is held for a random span between the min and max, and frame 1 for the
	 * closed count.
	 */
	protected static final int kMinMouthOpenFrames = 15;
	protected static final int kMaxMouthOpenFrames = 90;
	protected static final int kMouthClosedFrames = 7;
	/**
	 * The outer box used in interact is the trigger box grown by this amount on every side.
	 */
	protected static final int kTriggerReset = 64;  // dist.around approximator to reset


	//--------- Perapernalia --------------------------------------

	public static class EventSpeakToPlayer extends StoryEvent
	{
		protected Mentor mSource = null;

		public EventSpeakToPlayer(Mentor source)
			{ mSource = source;}

		public Mentor source()
			{ return mSource; }
	}


	//------- Resources ---------------
		
	protected static Collage[] kLeftCollages = null;
	protected static Collage[] kRightCollages = null;
	protected static SpriteFrame[] kLeftFrames = null;
	protected static SpriteFrame[] kRightFrames = null;
	protected static AreaWithBounds[] kLeftMasks = null;
	protected static AreaWithBounds[] kRightMasks = null;


	//--------- State Variables ------------
	protected int mXPos, mYPos;
	protected int mDirection;
	protected int mDefaultDirection;
	protected int mCurrentFrame;
	protected int mFrameCounter;
	
	protected int mTriggerMinX, mTriggerMaxX;
	protected int mTriggerMinY, mTriggerMaxY;
	protected boolean mSpeechTriggered;
	protected boolean mSpeechEventReady;
	
	protected Collider mCollider = null;

	// ----------------------------------------------
	// -------- Member Functions --------------------

	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}
	
	/**
	 * Clears only the sprite frames. Collages and masks stay, so a later initialize rebuilds the
	 * frames from the kept collages.
	 */
	public static void dispose()
	{
		kRightFrames = null;
		kLeftFrames = null;
	}
	
	protected static void loadResources()
	{
		if(kLeftCollages != null)
			return;
		
		// Two mouth frames plus one frame with the hand stuck out
		kLeftCollages = new Collage[3];
		kRightCollages = new Collage[3];
		
		// Mirrors about the sprite's width. Scaling by -1 and then translating by -(kWidth-1) maps
		// x to 15 - x, so column 0 lands on 15 and column 15 on 0.
		AffineTransform at = new AffineTransform();
		at.setToScale(-1,1);
		at.translate(-kWidth + 1, 0);
		
		for(int j = 0; j < 3; j++)
		{
			kRightCollages[j] = Env.resources().getCollage(2, "jawbot " + (j+1));
			kLeftCollages[j] = kRightCollages[j].makeTransformedCollage(at);
		}
	}

	/**
	 * Must run after loadResources, because it reads both collage arrays.
	 */
	protected static void predrawFrames()
	{
		if(kLeftFrames != null)
			return;
		
		kLeftFrames = new SpriteFrame[3];
		kRightFrames = new SpriteFrame[3];
		kLeftMasks = new AreaWithBounds[3];
		kRightMasks = new AreaWithBounds[3];
		
		for(int j = 0; j < 3; j++)
		{
			// Create some SpriteFrames
			kLeftFrames[j] = kLeftCollages[j].makeSpriteFrame(true);
			kRightFrames[j] = kRightCollages[j].makeSpriteFrame(true);
			
			// Create some masks
			kLeftMasks[j] = kLeftCollages[j].makeMaskArea(1);
			kRightMasks[j] = kRightCollages[j].makeMaskArea(1);
		}
	}
	
	// -------------------------------------------------
	// ----- Constructors/Destructor -------------------
	
	public Mentor(int xPos, int yPos, int direction, int defaultDirection,
		int rangeAbove, int rangeBelow, int rangeLeft, int rangeRight)
	{
		super(kScreenLayer);
		initialize();

		mXPos = xPos;
		mYPos = yPos;
		mDirection = direction;
		mDefaultDirection = defaultDirection;

		mCurrentFrame = 0;
		mFrameCounter = kMaxMouthOpenFrames;
		mSpeechTriggered = false;
		mSpeechEventReady = false;
		
		setTriggerBox(rangeAbove, rangeBelow, rangeLeft, rangeRight);
		
		mCollider = new Collider();
		prepareCollider();
	}
	
	/**
	 * The box is centred horizontally on the sprite and spans its full height plus margins, with
	 * inclusive max edges. For xPos 100 and 40 on either side, x runs from 68 to 147; for yPos
	 * 200, 10 above and 0 below, y runs from 190 to 231.
	 */
	public void setTriggerBox(int rangeAbove, int rangeBelow, int rangeLeft, int rangeRight)
	{
		mTriggerMinX = mXPos + (kWidth / 2) - rangeLeft;
		mTriggerMaxX = mXPos + (kWidth / 2) + rangeRight - 1;
		mTriggerMinY = mYPos - rangeAbove;
		mTriggerMaxY = mYPos + kHeight + rangeBelow - 1;
	}

	// ----------------------------------------------------------

	protected void prepareCollider()
	{
		// The mask follows the direction and the frame current at this call. It is rebuilt only
		// from the constructor and from changeDirection.
		AreaWithBounds area = (mDirection > 0) ? kRightMasks[mCurrentFrame] : kLeftMasks[mCurrentFrame];
		mCollider.set(area, mXPos + 0.5f, mYPos + 0.5f, false);
	}
	
	public Collider getCollider(Class whoWantsToKnow)
	{
		return mCollider;
	}
	
	// ----------------------------------------------
	
	public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents)
	{
		// A non-zero default direction is reapplied every tick, and interact then never turns
		// toward the player.
		if(mDefaultDirection != 0)
			changeDirection(mDefaultDirection);
		
		// Frame 2, the outstretched hand, is outside the mouth cycle, so the next advance after
		// stickOutHand resets it to frame 0.
		if(mCurrentFrame >= kNumFrames)
			mCurrentFrame = 0;
		
		--mFrameCounter;
		if(mFrameCounter <= 0)
		{
			if(mCurrentFrame == 0)
			{
				mCurrentFrame = 1;
				mFrameCounter = kMouthClosedFrames;
			}
			else
			{
				mCurrentFrame = 0;
				mFrameCounter = Env.randomInt(kMinMouthOpenFrames, kMaxMouthOpenFrames);
			}
		}
	}

	// ----------------------------------------------
	
	public void changeDirection(int newDirection)
	{
		if(mDirection == newDirection)
			return;
	
		mDirection = newDirection;
		prepareCollider();
	}
	
	public void stickOutHand()
	{
		mCurrentFrame = 2;
	}
	
	public void putDownHand()
	{
		mCurrentFrame = 0;
	}
	
	// ----------------------------------------------
	
	public void interact()
	{
		for(Sprite sp : mSpritesToWatch)
		{
			if(sp instanceof Jumper)
			{
				final Jumper target = (Jumper) sp;
				Collider tCol = target.getCollider(getClass());
				
				// Quick test to see if target is within LARGER area before
				// doing the actual, time-intensive collision check. This
				// is needed to allow for mSpeechTriggered to be set correctly
				if(!tCol.hits(mTriggerMinX - kTriggerReset, mTriggerMinY - kTriggerReset,
					mTriggerMaxX - mTriggerMinX + 1 + kTriggerReset*2,
					mTriggerMaxY - mTriggerMinY + 1 + kTriggerReset*2))
				{
					// Leaving the larger box re-arms the trigger. Between the two boxes the flag
					// keeps its value, so the player must move well clear before the speech can
					// fire again.
					mSpeechTriggered = false;
					continue;
				}
		
				if(tCol.hits(mTriggerMinX, mTriggerMinY, mTriggerMaxX - mTriggerMinX + 1, mTriggerMaxY - mTriggerMinY + 1))
				{
					// Faces left when the target's midpoint is left of the sprite's centre column,
					// mXPos + 8.
					int newDirection = (tCol.getMidX() < mXPos + (kWidth / 2)) ? -1 : 1;
					if(mDefaultDirection == 0)
						changeDirection(newDirection);
						
					// Speech starts only once per visit, and never while the target is airborne or
					// without control. mSpeechEventReady hands the request on to aftermath.
					if(!target.isInMidAir() && !target.noControl() && !mSpeechTriggered)
					{
						mSpeechTriggered = true;
						mSpeechEventReady = true;
					}
				}
			}
		}
	}
	
	public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents)
	{
		if(mSpeechEventReady)
		{
			// Clearing the flag right after emitting yields one event per trigger.
			newStoryEvents.add(new EventSpeakToPlayer(this));
			mSpeechEventReady = false;
		}
	}
	
	// ----------------------------------------------
	
	public void draw(Graphics2D g2)
	{
		// With the camera active, the collage is drawn directly. Otherwise the predrawn
		// SpriteFrame for the same direction and frame is shown.
		if(Env.camera().isActive())
		{
			if(mDirection < 0)
				kLeftCollages[mCurrentFrame].draw(g2, mXPos, mYPos, true);
			else
				kRightCollages[mCurrentFrame].draw(g2, mXPos, mYPos, true);
		}
		else
		{
			if(mDirection < 0)
				kLeftFrames[mCurrentFrame].display(g2, mXPos, mYPos);
			else
				kRightFrames[mCurrentFrame].display(g2, mXPos, mYPos);
		}
	}
}
