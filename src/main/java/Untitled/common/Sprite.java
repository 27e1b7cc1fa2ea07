package Untitled.common;

import java.awt.Graphics2D;
import java.util.LinkedList;

// Sprite: base class of everything the SpriteManager advances and draws. A game tick calls
// advance() on each sprite, then interact(), then aftermath(); sprites they add or kill are
// applied by the manager after all three.

public abstract class Sprite
{
   // Constructors.

   //    screenLayer: drawing layer; lower layers are drawn first, so they appear behind.

   protected Sprite(int screenLayer)
   {
      // The layer is read by SpriteManager.draw on each call, so a later newScreenLayer takes
      // effect at the next draw.
      mScreenLayer = screenLayer;
   }

   // Invokables.

   //    newSprite: a sprite that has just joined the manager, or one that was already there
   //               when this sprite joined.
   //
   //    Chance to start watching the new sprite (by adding it to mSpritesToWatch).

   public void observeArrival(Sprite newSprite)
   {
   }

   //    addTheseSprites:  empty list into which new sprites are put.
   //    killTheseSprites: empty list into which sprites to remove are put.
   //    newStoryEvents:   empty list into which story events are put.
   //
   //    Move on one game tick.

   public abstract void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                                LinkedList<StoryEvent> newStoryEvents);

   //    Examine the watched sprites after every sprite has advanced.

   public void interact()
   {
   }

   //    Last call of the tick, after every sprite has interacted. Lists as for advance().

   public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                         LinkedList<StoryEvent> newStoryEvents)
   {
   }

   //    g2: graphics to draw into, in world coordinates.

   public abstract void draw(Graphics2D g2);

   //    whoWantsToKnow: class of the asker (may be null).
   //
   //    Return the sprite's collider, or null for a sprite that takes no part in collisions.

   public Collider getCollider(Class whoWantsToKnow)
   {
      // This default keeps a sprite out of collisions.
      return null;
   }

   // Helpers.

   //    layer: new drawing layer, used from the manager's next draw on.

   protected void newScreenLayer(int layer)
   {
      mScreenLayer = layer;
   }

   // Public data.

   public boolean mAdvanceDisabled = false;   // advance() is not called while set
   /**
    * interact() and aftermath() are still called on a sprite whose advance is disabled.
    */
   public boolean mDrawDisabled    = false;   // draw() is not called by the manager while set

   // Protected data.

   protected int mScreenLayer;                                         // drawing layer
   /**
    * SpriteManager.removeSprite deletes a removed sprite from every list like this one, and clears
    * that sprite's own list.
    */
   protected LinkedList<Sprite> mSpritesToWatch = new LinkedList<Sprite>(); // sprites of interest

} // class Sprite
