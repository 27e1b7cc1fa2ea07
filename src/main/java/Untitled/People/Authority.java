/*
 * Authority is a walking character that watches for the player's Jumper entering a rectangular
 * screen zone and raises an EventSpeakToPlayer story event once per entry. Flipped sprite art is
 * built once into static arrays shared by every instance: loadResources loads right-facing
 * collages and mirrors them, then predrawFrames turns both sets into frames and masks. Each tick,
 * interact sets mEventReady when a grounded, controllable Jumper first touches the zone, and
 * aftermath turns that flag into the event.
 */
package Untitled.People;

import Untitled.Platformer.BlockArray;
import Untitled.Platformer.FrozenBrain;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.Walker5Frame;
import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.geom.AffineTransform;
import java.util.LinkedList;

public class Authority extends Walker5Frame
{
	protected static final int kScreenLayer = 30;

	/**
	 * Story event that carries the Authority that raised it, so a handler can reach the speaker.
	 */
	public static class EventSpeakToPlayer extends StoryEvent
	{
		protected Authority mSource = null;

		public EventSpeakToPlayer(Authority source)
		{
			mSource = source;
		}

		public Authority source()
		{
			return mSource;
		}
	}

	protected static Collage[] kLeftCollages = null;
	protected static Collage[] kRightCollages = null;
	protected static SpriteFrame[] kLeftFrames = null;
	protected static SpriteFrame[] kRightFrames = null;
	protected static AreaWithBounds[] kLeftMasks = null;
	protected static AreaWithBounds[] kRightMasks = null;

	/**
	 * Can run on every construction, because each step returns early once its arrays exist.
	 */
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}

	/**
	 * Clears frames and masks but keeps the collages, so a later initialize skips loading and
	 * rebuilds the frames from the kept collages.
	 */
	public static void dispose()
	{
		kRightFrames = null;
		kLeftFrames = null;
		kRightMasks = null;
		kLeftMasks = null;
	}

	protected static void loadResources()
	{
		if (kLeftCollages != null)
			return;
		
		kLeftCollages = new Collage[kNumFrames];
		kRightCollages = new Collage[kNumFrames];

		AffineTransform transform = new AffineTransform();
		for (int i = 0; i < kNumFrames; i++)
		{
			kRightCollages[i] = Env.resources().getCollage(2, "dceleb " + (i + 1));
			// setToScale resets the transform on each pass, so translations do not pile up; a
			// pixel at x maps to (width-1)-x, so for a width of 20, pixel 0 goes to 19 and pixel
			// 19 goes to 0.
			transform.setToScale(-1.0, 1.0);
			transform.translate(-(kWidths[i] - 1.0), 0.0);
			kLeftCollages[i] = kRightCollages[i].makeTransformedCollage(transform);
		}
	}

	protected static void predrawFrames()
	{
		if (kLeftFrames != null)
			return;

		kLeftFrames = new SpriteFrame[kNumFrames];
		kRightFrames = new SpriteFrame[kNumFrames];
		kLeftMasks = new AreaWithBounds[kNumFrames];
		kRightMasks = new AreaWithBounds[kNumFrames];
		for (int i = 0 ; i < kNumFrames ; i++)
		{
			kLeftFrames[i] = kLeftCollages[i].makeSpriteFrame(true);
			kRightFrames[i] = kRightCollages[i].makeSpriteFrame(true);
			kLeftMasks[i] = kLeftCollages[i].makeMaskArea(1);
			kRightMasks[i] = kRightCollages[i].makeMaskArea(1);
		}
	}

	// trigger zone and event control
	protected int mTriggerMinX, mTriggerMaxX, mTriggerMinY, mTriggerMaxY;
	protected boolean mTriggered;
	protected boolean mEventReady;

	public Authority(int xPos, int yPos, int walkStep)
	{
		super(xPos, yPos, walkStep, kScreenLayer);

		initialize();
		super.completePreparations(kLeftFrames, kRightFrames,
			kLeftCollages, kRightCollages,
			kLeftMasks, kRightMasks);
		// A value of -1 in the trigger bounds means there is no zone; interact tests mTriggerMinX
		// >= 0.
		mTriggerMaxY = -1;
		mTriggerMinY = -1;
		mTriggerMaxX = -1;
		mTriggerMinX = -1;
		mTriggered = false;
		mEventReady = false;
	}
	
	// set up a region to check for suitable Jumpers which cause the event
	// to be ready to be fired
	public void setTriggerZone(int minX, int maxX, int minY, int maxY)
	{
		// Bounds are inclusive and clamped to the screen, so a minX of -5 becomes 0 and a maxX
		// past the edge becomes screenWidth-1.
		mTriggerMinX = Math.max(minX, 0);
		mTriggerMaxX = Math.min(Env.screenWidth() - 1, maxX);
		mTriggerMinY = Math.max(minY, 0);
		mTriggerMaxY = Math.min(Env.screenHeight() - 1, maxY);
	}
	
	// if you don't want the event to fire any more
	public void dispelTriggerZone()
	{
		mTriggerMaxY = -1;
		mTriggerMinY = -1;
		mTriggerMaxX = -1;
		mTriggerMinX = -1;
	}
	
	public void observeArrival(Sprite newSprite)
	{
		// BlockArrays are watched too, but interact acts only on Jumpers.
		if ((newSprite instanceof Jumper) || (newSprite instanceof BlockArray))
			mSpritesToWatch.add(newSprite);
	}
	
	public void registerCollision()
	{
	}

	public void advance(LinkedList<Sprite> addTheseSprites,
		LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents)
	{
		super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
	}

	protected void faceCorrectDirection(int direction)
	{
		// Does nothing while a temporary brain is in place; otherwise it pushes a FrozenBrain only
		// when the sign of mWalkStep disagrees with the requested direction.
		if (hasTemporaryBrain())
			return;
		
		if ((mWalkStep > 0) && (direction < 0))
			addToBrainStack(new FrozenBrain(1, true, false, false));
		else if ((mWalkStep < 0) && (direction > 0))
			addToBrainStack(new FrozenBrain(1, false, true, false));
	}

	public void interact()
	{
		super.interact();
		
		// check whether the Jumper is within the trigger zone
		for (Sprite sp : mSpritesToWatch)
		{
			if (sp instanceof Jumper)
			{
				Jumper target = (Jumper)sp;
				Collider tCol = target.getCollider(this.getClass());
				// The inclusive bounds become a width and height for hits, so minX 336 and maxX
				// 399 give a width of 64.
				if (mTriggerMinX >= 0)
				{
					if (tCol.hits(mTriggerMinX, mTriggerMinY,
						mTriggerMaxX - mTriggerMinX + 1, mTriggerMaxY - mTriggerMinY + 1))
					{
						// don't interact if the Authority changed brains (e.g. by zombification)
						// just this frame
						if ((hasTemporaryBrain()) || (hadTemporaryBrain()))
							continue;

						// Jumpers in mid air or with no control left don't cause interaction
						if (target.isInMidAir() || target.noControl())
							continue;

						// trigger the scene
						if (!mTriggered)
						{
							mTriggered = true;
							mEventReady = true;
							return;
						}
						// While the Jumper is still in the zone after triggering, the loop skips
						// the reset, so the event cannot fire again until the Jumper leaves.
						continue;
					}
				}
				// Reached when no zone is set or the Jumper is outside it, which re-arms the
				// trigger for the next entry.
				mTriggered = false;
			}
		}
	}

	public void aftermath(LinkedList<Sprite> addTheseSprites,
		LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents)
	{
		// A mortally wounded Authority removes itself and raises no event, even if one was
		// pending.
		if (mMortalWound)
		{
			killTheseSprites.add(this);
			return;
		}
		
		// generate an event if required
		if (mEventReady)
		{
			newStoryEvents.add(new EventSpeakToPlayer(this));
			// Clearing the flag keeps it to one event per trigger.
			mEventReady = false;
		}
	}

}
