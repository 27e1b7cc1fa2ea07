/*
 * A stationary bystander sprite that idles between two poses, ducks into a hiding pose for a while
 * after a collision, turns toward a nearby player, and asks to speak when a player enters its
 * trigger rectangle. All instances share static images and collision masks, which initialize
 * builds once. Each tick, interact may set mSpeechEventReady and aftermath turns that flag into
 * one EventSpeakToPlayer. mSpeechTriggered latches after speech so it won't repeat until the
 * player leaves: a Ship must leave the zone widened by kTriggerResetRange on every side, and a
 * Jumper need only leave the zone itself.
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
import java.util.Iterator;
import java.util.LinkedList;

public class GunGirl extends Bystander
{
   // ********************************** subclass: EventSpeakToPlayer ************************************

   public static class EventSpeakToPlayer extends StoryEvent
   {
      protected GunGirl mSource = null;

      public EventSpeakToPlayer(GunGirl source)
      {
         mSource = source;
      }

      public GunGirl source() { return mSource; }

   } // end class EventSpeakToPlayer

   // ********************************* class statics *************************************

   protected static Collage [] kLeftCollages = null;
   /**
    * In each of these arrays, index 0 and 1 are the idle poses and index 2 is the hiding pose. The
    * right-facing entries are mirrored copies of the left-facing ones.
    */
   protected static Collage [] kRightCollages = null;
   protected static SpriteFrame [] kLeftFrames = null;
   protected static SpriteFrame [] kRightFrames = null;

   protected static AreaWithBounds [] kLeftMasks = null;
   protected static AreaWithBounds [] kRightMasks = null;

   /**
    * Every constructor calls this, and each step returns early once built, so repeated calls are
    * cheap. The order matters because predrawFrames reads the collages that loadResources fills.
    */
   public static void initialize()
   {
      loadResources();
      predrawFrames();
   }

   /**
    * The collages are kept, so a later initialize skips loadResources and rebuilds only the frames
    * and masks, since predrawFrames checks kLeftFrames.
    */
   public static void dispose()
   {
      kRightFrames = null;
      kLeftFrames = null;

      kRightMasks = null;
      kLeftMasks = null;
   }

   protected final static int kScreenLayer = 5;

   protected static void loadResources()
   {
      if (kLeftCollages != null)
         return;

      kLeftCollages = new Collage[3];
      kRightCollages = new Collage[3];

      kLeftCollages[0] = Env.resources().getCollage( 2, "gun girl 1" );
      kLeftCollages[1] = Env.resources().getCollage( 2, "gun girl 2" );
      kLeftCollages[2] = Env.resources().getCollage( 2, "gun girl hiding" );

      // mirror the left-facing images to get the right-facing ones
      AffineTransform at = AffineTransform.getScaleInstance(-1, 1);
      // The translate is applied before the scale, so x maps to kWidth - 1 - x: column 0 lands on
      // 15 and column 15 on 0, keeping the image within the same 16-pixel box.
      at.translate(-kWidth + 1, 0);

      for (int k = 0; k < 3; ++k)
         kRightCollages[k] = kLeftCollages[k].makeTransformedCollage(at);
   }

   protected static void predrawFrames()
   {
      if (kLeftFrames != null)
         return;

      kLeftFrames = new SpriteFrame[3];
      kRightFrames = new SpriteFrame[3];

      kLeftMasks = new AreaWithBounds[3];
      kRightMasks = new AreaWithBounds[3];

      for (int k = 0; k < 3; ++k)
      {
         kLeftFrames[k] = kLeftCollages[k].makeSpriteFrame(true);
         kRightFrames[k] = kRightCollages[k].makeSpriteFrame(true);

         // These masks are what prepareCollider hands to mCollider for hit tests.
         kLeftMasks[k] = kLeftCollages[k].makeMaskArea(0);
         kRightMasks[k] = kRightCollages[k].makeMaskArea(0);
      }
   }

   public final static int kWidth = 16;
   public final static int kHeight = 32;

   public final static int kTriggerResetRange = 32;  // how far Ship needs to travel out to reset

   // ********************************* instance data *************************************

   protected int mXPos;
   protected int mYPos;
   protected int mDirection;
   protected int mCurrentFrame;
   protected int mFrameTimer;
   /**
    * This is the number of ticks left in the hiding pose; while it is nonzero, idle animation
    * stops and speech cannot trigger.
    */
   protected int mHiding;
   protected int mTriggerMinX, mTriggerMaxX, mTriggerMinY, mTriggerMaxY;
   /**
    * mSpeechTriggered latches once speech fires (or, from setTriggerZone, until the player leaves
    * first). mSpeechEventReady means an event is waiting for aftermath.
    */
   protected boolean mSpeechTriggered, mSpeechEventReady;

   protected final static int kHiddenTime = 20;

   protected final static int kFrameTimeMin = 20;
   protected final static int kFrameTimeMax = 60;
   protected final static int kNumFrames = 2;

   protected Collider mCollider = null;

   public GunGirl(int xPos, int yPos, int direction, int rangeAbove, int rangeBelow, int rangeLeft,
                   int rangeRight)
   {
      super(kScreenLayer);
      initialize();

      mXPos = xPos;
      mYPos = yPos;
      mDirection = direction;

      mCurrentFrame = 0;
      mFrameTimer = kFrameTimeMax;
      mHiding = 0;

      // Bounds are inclusive. For example, xPos 100, rangeLeft 10 and rangeRight 20 give x from 90
      // to 136, and hit tests pass a width of max - min + 1 = 47.
      mTriggerMinX = mXPos - rangeLeft;
      mTriggerMaxX = mXPos + kWidth + rangeRight;
      mTriggerMinY = mYPos - rangeAbove;
      mTriggerMaxY = mYPos + kHeight + rangeBelow;

      mSpeechTriggered = false;
      mSpeechEventReady = false;

      mCollider = new Collider();
      prepareCollider();
   }

   public void setTriggerZone(int rangeAbove, int rangeBelow, int rangeLeft, int rangeRight,
                              boolean immediate)
   {
      mTriggerMinX = mXPos - rangeLeft;
      mTriggerMaxX = mXPos + kWidth + rangeRight;
      mTriggerMinY = mYPos - rangeAbove;
      mTriggerMaxY = mYPos + kHeight + rangeBelow;

      if (immediate)
         mSpeechTriggered = false;  // immediate; no reset required (yet)
      else
         mSpeechTriggered = true;  // non-immediate; reset first

      mSpeechEventReady = false;
   }

   public void resetTriggerZone()
   {
      // This collapses the zone to the single pixel at (0,0), because every hit test passes max -
      // min + 1 = 1 as the width and height.
      mTriggerMaxX = mTriggerMinX = mTriggerMaxY = mTriggerMinY = 0;
      mSpeechTriggered = false;
      mSpeechEventReady = false;
   }

   protected void prepareCollider()
   {
      // The hiding pose overrides the idle frame, matching what draw shows.
      int frame = (mHiding > 0 ? 2 : mCurrentFrame);

      AreaWithBounds area = (mDirection > 0 ? kRightMasks[frame] : kLeftMasks[frame]);

      mCollider.set(area, mXPos + 0.5f, mYPos + 0.5f, false);
   }

   @Override
   public Collider getCollider(@SuppressWarnings("rawtypes") Class whoWantsToKnow)
   {
      return mCollider;
   }

   public void setDirection(int direction)
   {
      assert(direction == 1 || direction == -1);
      mDirection = direction;
      // Turning also ends any hiding, so the idle pose returns at once.
      mHiding = 0;
   }

   @Override
   public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                       LinkedList<StoryEvent> newStoryEvents)
   {
      // While hiding, the idle frame timer is frozen. Otherwise, each time the timer runs out it
      // is reset to a random value between kFrameTimeMin and kFrameTimeMax ticks, and the frame
      // toggles between 0 and 1.
      if (mHiding > 0)
         --mHiding;
      else if (--mFrameTimer <= 0)
      {
         mFrameTimer = Env.randomInt(kFrameTimeMin, kFrameTimeMax);

         if (++mCurrentFrame >= kNumFrames)
            mCurrentFrame = 0;
      }

      // The collider is rebuilt every tick because the frame or direction may have changed.
      prepareCollider();
   }

   @Override
   public void registerCollision()
   {
      // This starts 20 ticks of hiding, and during that time advance counts down and no player can
      // trigger speech.
      mHiding = kHiddenTime;
   }

   @Override
   public void interact()
   {
      boolean noPlayer = true;

      for (Iterator iterator = mSpritesToWatch.iterator(); iterator.hasNext(); )
      {
         Sprite sp = (Sprite)iterator.next();

         if (sp instanceof Ship)
         {
            Ship target = (Ship)sp;
            Collider tCol = target.getCollider(this.getClass());

            if (mSpeechTriggered)
            {
               // The reset region is the zone grown by 32 on each side. With x from 90 to 136, it
               // starts at 58 with width 47 + 64 = 111. The latch clears only once the Ship's
               // collider misses it.
               if (!tCol.hits(mTriggerMinX - kTriggerResetRange, mTriggerMinY - kTriggerResetRange,
                         mTriggerMaxX - mTriggerMinX + 1 + kTriggerResetRange * 2,
                         mTriggerMaxY - mTriggerMinY + 1 + kTriggerResetRange * 2))
                  mSpeechTriggered = false;
            }
            else if (tCol.hits(mTriggerMinX, mTriggerMinY, mTriggerMaxX - mTriggerMinX + 1,
                               mTriggerMaxY - mTriggerMinY + 1))
            {
               // Because the latch is not set here, a Ship that stays in the zone can still
               // trigger speech once hiding ends or autopilot is off.
               if (mHiding != 0 || target.onAutoPilot())
               {
                  // ignore
               }
               else
               {
                  mSpeechTriggered = true;
                  mSpeechEventReady = true;
               }
            }

            // A Ship on the left turns her left; a Ship on the right leaves the direction as it
            // was.
            if (tCol.getMidX() < mXPos)
               mDirection = -1;

            noPlayer = false;
         }

         if (sp instanceof Jumper)
         {
            Jumper target = (Jumper)sp;
            Collider tCol = target.getCollider(this.getClass());

            // Unlike the Ship case, a Jumper clears the latch as soon as it is outside the zone,
            // with no extra margin.
            if (tCol.hits(mTriggerMinX, mTriggerMinY, mTriggerMaxX - mTriggerMinX + 1,
                               mTriggerMaxY - mTriggerMinY + 1))
            {
               if (target.isInMidAir() || target.noControl())
               {
                  // ignore; can't speak in mid air or without control
               }
               else if (!mSpeechTriggered && mHiding == 0)
               {
                  mSpeechTriggered = true;
                  mSpeechEventReady = true;
               }
            }
            else
               mSpeechTriggered = false;

            // Adding 8, half of kWidth, compares against her centre. At xPos 100, a Jumper with
            // midX 109 makes her face right, and one with midX 108 makes her face left.
            mDirection = (tCol.getMidX() > mXPos + 8 ? 1 : -1);

            noPlayer = false;
         }
      }

      // When no Ship or Jumper is watched, she faces left by default.
      if (noPlayer)
         mDirection = -1;
   }

   @Override
   public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                         LinkedList<StoryEvent> newStoryEvents)
   {
      // The flag is cleared once the event is queued, so each trigger yields exactly one event.
      if (mSpeechEventReady)
      {
         newStoryEvents.add(new EventSpeakToPlayer(this));
         mSpeechEventReady = false;
      }
   }

   @Override
   public void draw(Graphics2D g2)
   {
      int frame = (mHiding > 0 ? 2 : mCurrentFrame);

      // With an active camera she is drawn from the collage; otherwise she is drawn from the
      // pre-rendered sprite frame at the same position.
      if (Env.camera().isActive())
      {
         Collage col = (mDirection > 0 ? kRightCollages[frame] : kLeftCollages[frame]);

         col.draw(g2, mXPos, mYPos, true);
      }
      else
      {
         SpriteFrame sf = (mDirection > 0 ? kRightFrames[frame] : kLeftFrames[frame]);

         sf.display(g2, mXPos, mYPos);
      }
   }

} // end class GunGirl
