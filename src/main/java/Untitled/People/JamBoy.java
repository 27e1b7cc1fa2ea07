/*
 * Places a bystander at a fixed spot who can duck into a hiding pose and ask the story to start a
 * conversation. advance restores the default facing, counts the hide timer down and rebuilds the
 * collider. interact scans the watched Jumper, GuardianBug and Ship sprites: it sets the hide
 * timer when a bug comes near, and sets mSpeechEventReady when a grounded, controllable Jumper
 * stands in the trigger rectangle or a ship countdown completes. aftermath turns that flag into
 * one EventSpeakToPlayer. Art and collision masks are static arrays shared by all instances, using
 * index 1 while hiding and 0 otherwise.
 */
package Untitled.People;

import Untitled.Platformer.GuardianBug;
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

public class JamBoy extends Bystander
{
	protected static final int kScreenLayer = 5;

	public static final int kWidth = 16;
	public static final int kHeight = 32;
	
	protected static final int kHiddenTime = 20;
	protected static final int kBugDuckRange = 75;

	public static class EventSpeakToPlayer extends StoryEvent
	{
		protected JamBoy mSource = null;

		public EventSpeakToPlayer(JamBoy source) { mSource = source; }
		public JamBoy source() { return mSource; }
	}

	protected static SpriteFrame[] kLeftFrames = null;
	protected static SpriteFrame[] kRightFrames = null;
	protected static Collage[] kLeftCollages = null;
	protected static Collage[] kRightCollages = null;
	protected static AreaWithBounds[] kLeftMasks = null;
	protected static AreaWithBounds[] kRightMasks = null;

	/**
	 * Each step returns early once its arrays exist, so every constructor can call this while
	 * loading happens only once.
	 */
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}

	/**
	 * Clears frames and masks but keeps the collages, so a later initialize skips loading and only
	 * rebuilds frames and masks from the cached collages.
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
		if (kLeftCollages != null) { return; }

		kLeftCollages = new Collage[2];
		kRightCollages = new Collage[2];

		kLeftCollages[0] = Env.resources().getCollage(2, "jam boy");
		kLeftCollages[1] = Env.resources().getCollage(2, "jam boy hiding");

		// Mirrors for the right-facing art: x maps to (kWidth - 1) - x, so column 0 lands on 15
		// and column 15 on 0.
		AffineTransform at = AffineTransform.getScaleInstance(-1.0d, 1.0d);
		at.translate(-(kWidth - 1), 0.0d);
		for(int k = 0; k < kLeftCollages.length; k++)
		{
			kRightCollages[k] = kLeftCollages[k].makeTransformedCollage(at);
		}
	}

	protected static void predrawFrames()
	{
		if (kLeftFrames != null) { return; }

		kLeftFrames = new SpriteFrame[2];
		kRightFrames = new SpriteFrame[2];

		kLeftMasks = new AreaWithBounds[2];
		kRightMasks = new AreaWithBounds[2];

		for (int k = 0; k < kLeftCollages.length; k++)
		{
			kLeftFrames[k] = kLeftCollages[k].makeSpriteFrame(true);
			kRightFrames[k] = kRightCollages[k].makeSpriteFrame(true);

			kLeftMasks[k] = kLeftCollages[k].makeMaskArea(0);
			kRightMasks[k] = kRightCollages[k].makeMaskArea(0);
		}
	}

	protected int mXPos;
	protected int mYPos;
	protected int mDefaultDirection;
	protected int mDirection;
	protected int mHiding;

	protected int mTriggerMinX;
	protected int mTriggerMaxX;
	protected int mTriggerMinY;
	protected int mTriggerMaxY;

	protected boolean mSpeechTriggered;
	protected boolean mSpeechEventReady;

	protected int mTalkToShip;

	protected Collider mCollider = null;

	public JamBoy(int xPos, int yPos, int direction, int rangeAbove, int rangeBelow, int rangeLeft, int rangeRight)
	{
		super(kScreenLayer);
		initialize();

		mXPos = xPos;
		mYPos = yPos;

		mDirection = direction;
		mDefaultDirection = direction;
		mHiding = 0;

		// Inclusive trigger bounds: with xPos 100, rangeLeft 20 and rangeRight 30, x runs from 88
		// to 135, measured from xPos + kWidth/2 with three fewer pixels on the right; y runs from
		// yPos - rangeAbove to yPos + rangeBelow.
		mTriggerMinX = mXPos + (kWidth / 2) - rangeLeft;
		mTriggerMaxX = mXPos + (kWidth / 2) - 3 + rangeRight;

		mTriggerMinY = mYPos - rangeAbove;
		mTriggerMaxY = mYPos + rangeBelow;

		mSpeechTriggered = false;
		mSpeechEventReady = false;

		mTalkToShip = 0;

		mCollider = new Collider();
		prepareCollider();
	}

	/**
	 * Lasts only until the next advance, which resets mDirection to mDefaultDirection.
	 */
	public void setDirection(int direc) { mDirection = direc; }

	public void setTriggerZone(int rangeAbove, int rangeBelow, int rangeLeft, int rangeRight)
	{
		mTriggerMinX = mXPos + (kWidth / 2) - rangeLeft;
		mTriggerMaxX = mXPos + (kWidth / 2) - 3 + rangeRight;

		mTriggerMinY = mYPos - rangeAbove;
		mTriggerMaxY = mYPos + rangeBelow;
	}

	/**
	 * Sets a countdown that interact works down while a Ship is watched; 0 disables it.
	 */
	public void talkToShip(int delay) { mTalkToShip = delay; }
	public void dontTalkToShip() { mTalkToShip = 0; }

	public void observeArrival(Sprite newSprite)
	{
		if (	(newSprite instanceof Jumper)		||
				(newSprite instanceof GuardianBug)	||
				(newSprite instanceof Ship)			)
		{
			mSpritesToWatch.add(newSprite);
		}
	}

	protected void prepareCollider()
	{
		int frame = ((mHiding > 0) ? 1 : 0);
		AreaWithBounds area = (mDirection > 0) ? kRightMasks[frame] : kLeftMasks[frame];
		mCollider.set(area, mXPos + 0.5f, mYPos + 0.5f, false);
	}

	public Collider getCollider(Class whoWantsToKnow) { return mCollider; }

	public void advance(
		LinkedList<Sprite> addTheseSprites,
		LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents		)
	{
		mDirection = mDefaultDirection;

		if (mHiding > 0) { mHiding--; }

		prepareCollider();
	}

	/**
	 * Hides for kHiddenTime calls of advance, and no speech event can fire while the timer is
	 * running.
	 */
	public void registerCollision() { mHiding = kHiddenTime; }

	public void interact()
	{
		Jumper target;
		GuardianBug bug;
		Ship ship;
		Collider tCol;
		float dist;

		for (Sprite sp : mSpritesToWatch)
		{
			if (sp instanceof Ship)
			{
				ship = (Ship)sp;
				// With delay 3 the count drops to 2, then to 1 on the next pass, and fires on that
				// pass; once at 1 it holds until the boy is not hiding and the ship is off
				// autopilot.
				if (mTalkToShip > 0)
				{
					if (mTalkToShip > 1) { mTalkToShip--; }
					if ((mTalkToShip == 1) && (mHiding == 0) && (ship.onAutoPilot() == false))
					{
						mTalkToShip = 0;
						mSpeechEventReady = true;
					}
				}
			}

			if (sp instanceof Jumper)
			{
				target = (Jumper)sp;
				tCol = target.getCollider(this.getClass());
				// Width and height add 1 because the trigger bounds are inclusive.
				if (	tCol.hits(mTriggerMinX, mTriggerMinY, mTriggerMaxX - mTriggerMinX + 1, mTriggerMaxY - mTriggerMinY + 1)	)
				{
					if ( (target.isInMidAir() == false) && (target.noControl() == false) )
					{
						// The latch allows one event per visit, so the player must leave the
						// rectangle before another can fire; staying inside while airborne neither
						// fires nor clears it.
						if ((mSpeechTriggered == false) && (mHiding == 0))
						{
							mSpeechTriggered = true;
							mSpeechEventReady = true;
						}
					}
				}
				else
				{
					mSpeechTriggered = false;
				}
			}

			if (sp instanceof GuardianBug)
			{
				bug = (GuardianBug)sp;
				tCol = bug.getCollider(this.getClass());
				if (tCol != null)
				{
					// Chebyshev distance from the bug's centre to (mXPos + kWidth/2, mYPos); e.g.
					// dx 60 and dy 80 give 80, which is not below kBugDuckRange, so the boy does
					// not hide.
					dist = Math.max(Math.abs(tCol.getMidX() - (mXPos + kWidth/2)), Math.abs(tCol.getMidY() - mYPos));
					if (dist < kBugDuckRange) { mHiding = kHiddenTime; }
				}
			}
		}
	}

	public void aftermath(
		LinkedList<Sprite> addTheseSprites,
		LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents		)
	{
		if (mSpeechEventReady)
		{
			newStoryEvents.add(new EventSpeakToPlayer(this));
			mSpeechEventReady = false;
		}
	}

	public void draw(Graphics2D g2)
	{
		int frame = ((mHiding > 0) ? 1 : 0);

		// With the camera active the collage is drawn directly; otherwise the predrawn frame for
		// the same facing and pose is shown.
		if (Env.camera().isActive())
		{
			Collage col = (mDirection > 0) ? kRightCollages[frame] : kLeftCollages[frame];
			col.draw(g2, mXPos, mYPos, true);
		}
		else
		{
			SpriteFrame sf = (mDirection > 0) ? kRightFrames[frame] : kLeftFrames[frame];
			sf.display(g2, mXPos, mYPos);
		}

	}
}
