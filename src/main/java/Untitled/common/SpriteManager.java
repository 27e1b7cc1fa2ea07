package Untitled.common;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;

// SpriteManager: holds every sprite of the game. Each game tick advances, then interacts, then
// aftermaths the sprites; the sprites they add and kill are applied only after all three. Adds and
// removals from outside a tick take effect at once.

public class SpriteManager
{
   // Constructors.

   public SpriteManager()
   {
   }

   // Invokables.

   //    storyEvents: list to which the tick's story events are appended (never cleared here).
   //
   //    Run one game tick.

   public void advance(LinkedList<StoryEvent> storyEvents)
   {
      // A snapshot, since sprites may change their layer while the tick runs.
      ArrayList<Sprite> sprites = new ArrayList<Sprite>(mSprites);
      // Sprites added during the tick join only after the three passes, so they first advance on
      // the next tick.
      LinkedList<Sprite> addTheseSprites = new LinkedList<Sprite>();
      LinkedList<Sprite> killTheseSprites = new LinkedList<Sprite>();
      LinkedList<StoryEvent> newStoryEvents = new LinkedList<StoryEvent>();

      for (Sprite s : sprites)
      {
         if ( !s.mAdvanceDisabled )
         {
            s.advance(addTheseSprites, killTheseSprites, newStoryEvents);
         }
      }
      // Every sprite interacts and takes its aftermath, even one whose advance is disabled.
      for (Sprite s : sprites)
      {
         s.interact();
      }
      for (Sprite s : sprites)
      {
         s.aftermath(addTheseSprites, killTheseSprites, newStoryEvents);
      }

      // Kills are applied before adds, so a sprite in both lists ends up managed, placed at the
      // end of the order.
      removeSprites(killTheseSprites);
      addSprites(addTheseSprites);
      storyEvents.addAll(newStoryEvents);
   }

   //    g2: graphics to draw into, with the camera already applied by the caller.
   //
   //    Draw the sprites, lower layers first and equal layers in the order they were added.

   public void draw(Graphics2D g2)
   {
      ArrayList<Sprite> sprites = new ArrayList<Sprite>(mSprites);
      // List.sort is stable, so sprites on equal layers keep the order in which they were added.
      sprites.sort(Comparator.comparingInt(s -> s.mScreenLayer));
      for (Sprite s : sprites)
      {
         // The flag is read as each sprite is reached: a sprite drawn earlier may set it.
         if ( !s.mDrawDisabled )
         {
            s.draw(g2);
         }
      }
   }

   //    newSprite: sprite to add (null and sprites already managed are ignored).
   //
   //    Add the sprite and introduce it to every other sprite, both ways.

   public void addSprite(Sprite newSprite)
   {
      // contains uses equals, so a sprite equal to a managed one is ignored.
      if ( newSprite == null || mSprites.contains(newSprite) )
      {
         return;
      }
      // The loop runs over a copy, so observeArrival may add or remove sprites without breaking
      // it. Each old sprite is told first, then the new one.
      for (Sprite s : new ArrayList<Sprite>(mSprites))
      {
         s.observeArrival(newSprite);
         newSprite.observeArrival(s);
      }
      mSprites.add(newSprite);
   }

   //    sprites: sprites to add one by one, so that they are introduced to each other as well.

   public void addSprites(LinkedList<Sprite> sprites)
   {
      for (Sprite s : sprites)
      {
         addSprite(s);
      }
   }

   //    deadSprite: sprite to remove (null and sprites not managed are ignored).
   //
   //    Remove the sprite and every mention of it from the other sprites' watch lists.

   public void removeSprite(Sprite deadSprite)
   {
      if ( deadSprite == null || !mSprites.remove(deadSprite) )
      {
         return;
      }
      for (Sprite s : mSprites)
      {
         // This match is by identity, while mSprites.remove above matches by equals.
         s.mSpritesToWatch.removeIf(w -> w == deadSprite);
      }
      deadSprite.mSpritesToWatch.clear();
   }

   //    sprites: sprites to remove.

   public void removeSprites(LinkedList<Sprite> sprites)
   {
      for (Sprite s : new ArrayList<Sprite>(sprites))
      {
         removeSprite(s);
      }
   }

   public void removeAllSprites()
   {
      removeSprites(new LinkedList<Sprite>(mSprites));
   }

   //    Return the live list of managed sprites, in the order they were added (read only).

   public LinkedList<Sprite> list()
   {
      // Changing the manager while iterating this list throws ConcurrentModificationException.
      return mSprites;
   }

   //    c: class sought.
   //
   //    Return the first managed sprite of exactly that class, or null.

   public Sprite findSpriteOfType(Class c)
   {
      for (Sprite s : mSprites)
      {
         // Exact class only: a subclass of c does not match.
         if ( s.getClass() == c )
         {
            return s;
         }
      }
      return null;
   }

   public void enableAdvanceForAll()
   {
      for (Sprite s : mSprites)
      {
         s.mAdvanceDisabled = false;
      }
   }

   public void disableAdvanceForAll()
   {
      for (Sprite s : mSprites)
      {
         s.mAdvanceDisabled = true;
      }
   }

   public void enableDrawForAll()
   {
      for (Sprite s : mSprites)
      {
         s.mDrawDisabled = false;
      }
   }

   public void disableDrawForAll()
   {
      for (Sprite s : mSprites)
      {
         s.mDrawDisabled = true;
      }
   }

   // Protected data.

   protected LinkedList<Sprite> mSprites = new LinkedList<Sprite>();   // managed sprites, oldest first

} // class SpriteManager
