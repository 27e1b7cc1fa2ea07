package Untitled.People;

import Untitled.Platformer.BlockArray;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.Walker5Frame;
import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

// Buddy: Keira, the player's companion. A walking character drawn with the jumper's collages in a
// colour of her own. She fires an EventSpeakToPlayer story event once a Jumper that is on the
// ground and under control stands inside her trigger zone.

public class Buddy extends Walker5Frame
{
   protected static final int kScreenLayer = 30;

   // The jumper's collages are recoloured from their original colour to hers.
   protected static final Color kOriginalColour = new Color(255,106,217);   // magenta
   protected static final Color kNewColour = new Color(250,200,40);         // yellow

   public static class EventSpeakToPlayer extends StoryEvent
   {
      protected Buddy mSource = null;

      public EventSpeakToPlayer(Buddy source)
      {
         mSource = source;
      }

      public Buddy source()
      {
         return mSource;
      }
   }

   // Shared by all instances and built once; the right-facing collages are recoloured from the
   // jumper's and the left ones are mirrored from them.
   protected static Collage[] kLeftCollages = null;
   protected static Collage[] kRightCollages = null;
   protected static SpriteFrame[] kLeftFrames = null;
   protected static SpriteFrame[] kRightFrames = null;
   protected static AreaWithBounds[] kLeftMasks = null;
   protected static AreaWithBounds[] kRightMasks = null;

   // Called from the constructor, since nothing else sets Buddy up; both steps return at once
   // when their arrays exist.
   protected static void initialize()
   {
      loadResources();
      predrawFrames();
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
         // Collage names count from 1, so frame i = 0 uses "jumper 1".
         Collage collage = Env.resources().getCollage(2, "jumper " + (i + 1));
         kRightCollages[i] = collage.makeRecolouredCollage(kOriginalColour, kNewColour);
         // Mirror horizontally, then shift back by width minus one so the flipped image starts
         // at x = 0 again.
         transform.setToScale(-1.0, 1.0);
         // Together these map x to (w - 1) - x. For a width of 16, x = 0 goes to 15 and x = 15
         // goes to 0.
         transform.translate(-(kWidths[i] - 1.0), 0.0);
         kLeftCollages[i] = kRightCollages[i].makeTransformedCollage(transform);
      }
   }

   // Depends on loadResources() having run first.
   protected static void predrawFrames()
   {
      if (kLeftFrames != null)
         return;

      kLeftFrames = new SpriteFrame[kNumFrames];
      kRightFrames = new SpriteFrame[kNumFrames];
      kLeftMasks = new AreaWithBounds[kNumFrames];
      kRightMasks = new AreaWithBounds[kNumFrames];
      for (int i = 0; i < kNumFrames; i++)
      {
         kLeftFrames[i] = kLeftCollages[i].makeSpriteFrame(true);
         kRightFrames[i] = kRightCollages[i].makeSpriteFrame(true);
         // Mask number 1 of each collage is used, so every jumper collage needs at least two
         // masks. Otherwise makeMaskArea throws a RuntimeException naming the collage.
         kLeftMasks[i] = kLeftCollages[i].makeMaskArea(1);
         kRightMasks[i] = kRightCollages[i].makeMaskArea(1);
      }
   }

   // Trigger zone and event control; a negative mTriggerMinX means there is no zone.
   protected int mTriggerMinX, mTriggerMaxX, mTriggerMinY, mTriggerMaxY;
   /**
    * mTriggered stays true while a Jumper remains in the zone, so the event fires once per entry.
    * mEventReady carries the firing from interact() to aftermath().
    */
   protected boolean mTriggered;
   protected boolean mEventReady;

   //    xPos, yPos: top-left position.
   //    walkStep:   starting walk step, -8..-1 or 1..8; its sign is the facing.

   public Buddy(int xPos, int yPos, int walkStep)
   {
      super(xPos, yPos, walkStep, kScreenLayer);

      initialize();
      super.completePreparations(kLeftFrames, kRightFrames,
         kLeftCollages, kRightCollages,
         kLeftMasks, kRightMasks);
      dispelTriggerZone();
      mTriggered = false;
      mEventReady = false;
   }

   //    minX, maxX, minY, maxY: inclusive bounds of the zone, clipped to the screen.

   public void setTriggerZone(int minX, int maxX, int minY, int maxY)
   {
      // Because min X is clipped at 0, a zone that has been set never reads as the no-zone value.
      mTriggerMinX = Math.max(minX, 0);
      mTriggerMaxX = Math.min(Env.screenWidth() - 1, maxX);
      mTriggerMinY = Math.max(minY, 0);
      mTriggerMaxY = Math.min(Env.screenHeight() - 1, maxY);
   }

   // After this the event never fires again.
   public void dispelTriggerZone()
   {
      // Only mTriggerMinX is tested, but all four are reset together.
      mTriggerMaxY = -1;
      mTriggerMinY = -1;
      mTriggerMaxX = -1;
      mTriggerMinX = -1;
   }

   public void observeArrival(Sprite newSprite)
   {
      // BlockArrays are walked on; only Jumpers are tested against the trigger zone.
      if ((newSprite instanceof Jumper) || (newSprite instanceof BlockArray))
         mSpritesToWatch.add(newSprite);
   }

   public void registerCollision()
   {
   }

   public void interact()
   {
      super.interact();

      for (Sprite sp : mSpritesToWatch)
      {
         if (sp instanceof Jumper)
         {
            Jumper target = (Jumper)sp;
            Collider tCol = target.getCollider(this.getClass());
            if (mTriggerMinX >= 0)
            {
               // The bounds are inclusive, hence the +1: a zone from 88 to 223 is 136 pixels wide.
               if (tCol.hits(mTriggerMinX, mTriggerMinY,
                  mTriggerMaxX - mTriggerMinX + 1, mTriggerMaxY - mTriggerMinY + 1))
               {
                  // not while a scene is moving her about
                  if ((hasTemporaryBrain()) || (hadTemporaryBrain()))
                     continue;

                  // Jumpers in mid air or with no control don't count
                  if (target.isInMidAir() || target.noControl())
                     continue;

                  // fire once for each time the Jumper enters the zone
                  if (!mTriggered)
                  {
                     mTriggered = true;
                     mEventReady = true;
                     // Returns without looking at any other Jumper this frame.
                     return;
                  }
                  continue;
               }
            }
            // Reached when there is no zone or the Jumper is outside it. This re-arms the trigger,
            // so the next entry fires again.
            mTriggered = false;
         }
      }
   }

   public void aftermath(LinkedList<Sprite> addTheseSprites,
      LinkedList<Sprite> killTheseSprites,
      LinkedList<StoryEvent> newStoryEvents)
   {
      // A scene ends with her self-destructing when she walks off.
      if (mMortalWound)
      {
         // A pending event is dropped when she is removed.
         killTheseSprites.add(this);
         return;
      }

      if (mEventReady)
      {
         newStoryEvents.add(new EventSpeakToPlayer(this));
         mEventReady = false;
      }
   }
}
