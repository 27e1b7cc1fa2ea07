/*
 * Checks SpriteManager's tick, introduction, removal and drawing rules using Probe sprites that
 * record each call in a shared log. A tick runs advance, then interact, then aftermath over the
 * sprites in list order. The kills and adds gathered during advance are applied only after that.
 * New sprites are told of each other through observeArrival, and removing a sprite purges it from
 * every watch list. JUnit makes a new instance for each test, so every test starts with a fresh
 * manager and log.
 */
package Untitled.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class SpriteManagerTest
{
   // A sprite that logs what the manager asks of it, and runs a hook in its advance().
   static class Probe extends Sprite
   {
      Probe(String name, int layer, List<String> log) { super(layer); mName = name; mLog = log; }
      /**
       * Records each arrival, so the tests can read the watch list directly.
       */
      public void observeArrival(Sprite s) { mSpritesToWatch.add(s); }
      public void advance(LinkedList<Sprite> add, LinkedList<Sprite> kill, LinkedList<StoryEvent> events)
      {
         mLog.add(mName + ".advance");
         // The hook receives the three lists as one array, so it can add, kill or queue events
         // from inside advance.
         if (mHook != null) mHook.accept(new Object[] { add, kill, events });
      }
      public void interact() { mLog.add(mName + ".interact"); }
      public void aftermath(LinkedList<Sprite> add, LinkedList<Sprite> kill, LinkedList<StoryEvent> events)
      {
         mLog.add(mName + ".aftermath");
      }
      /**
       * mOnDraw lets one sprite change another's flags in the middle of a draw pass.
       */
      public void draw(Graphics2D g2) { mLog.add(mName + ".draw"); if (mOnDraw != null) mOnDraw.run(); }
      String mName; List<String> mLog; Consumer<Object[]> mHook; Runnable mOnDraw;
   }

   List<String> log = new ArrayList<String>();
   SpriteManager manager = new SpriteManager();

   @SuppressWarnings("unchecked")
   @Test
   void tickRunsThePhasesInOrderAndAppliesKillsAndAddsAfterThem()
   {
      Probe a = new Probe("a", 1, log), b = new Probe("b", 1, log), c = new Probe("c", 1, log);
      Probe stranger = new Probe("x", 1, log);
      // a kills itself twice, kills a sprite that was never added, adds c, queues an event and
      // changes its own layer, all in the middle of the pass.
      a.mHook = lists -> {
         ((LinkedList<Sprite>)lists[0]).add(c);
         LinkedList<Sprite> kill = (LinkedList<Sprite>)lists[1];
         kill.add(a); kill.add(a); kill.add(stranger);
         ((LinkedList<StoryEvent>)lists[2]).add(new StoryEvent() { });
         a.newScreenLayer(7);
      };
      manager.addSprite(a);
      manager.addSprite(b);
      LinkedList<StoryEvent> events = new LinkedList<StoryEvent>();
      StoryEvent waiting = new StoryEvent() { };
      events.add(waiting);

      manager.advance(events);

      // Every advance comes before any interact, and every interact before any aftermath; c, added
      // mid-tick, takes no part in this tick.
      assertEquals(List.of("a.advance", "b.advance", "a.interact", "b.interact", "a.aftermath", "b.aftermath"), log);
      // a is removed once despite the double kill, the stranger's kill is ignored, and c is
      // appended after b.
      assertEquals(List.of(b, c), manager.list());
      assertEquals(2, events.size());
      // The new event is appended after the one already waiting.
      assertSame(waiting, events.getFirst());
      assertNull(manager.findSpriteOfType(String.class));
      // With a gone, b is the first Probe found.
      assertSame(b, manager.findSpriteOfType(Probe.class));
   }

   @Test
   void newSpritesAreIntroducedBothWaysIncludingWithinABatch()
   {
      Probe e = new Probe("e", 1, log), n1 = new Probe("n1", 1, log), n2 = new Probe("n2", 1, log);
      manager.addSprite(e);
      // n1 and n2 arrive as one batch; adding n1 again, and adding null, change nothing.
      manager.addSprites(new LinkedList<Sprite>(List.of(n1, n2)));
      manager.addSprite(n1);
      manager.addSprite(null);

      // Each sprite hears of every other exactly once: e hears of the whole batch, and each batch
      // member hears of e and of its partner.
      assertEquals(List.of(n1, n2), e.mSpritesToWatch);
      assertEquals(List.of(e, n2), n1.mSpritesToWatch);
      assertEquals(List.of(e, n1), n2.mSpritesToWatch);
      assertEquals(3, manager.list().size());
   }

   @Test
   void removalPurgesEveryCopyFromWatchListsAndIgnoresRepeats()
   {
      Probe w = new Probe("w", 1, log), x = new Probe("x", 1, log);
      manager.addSprite(w);
      manager.addSprite(x);
      // A second copy of x in w's watch list.
      w.mSpritesToWatch.add(x);

      manager.removeSprite(x);
      manager.removeSprite(x);
      manager.removeSprite(null);
      // Every copy goes on the first removal; a repeat removal and a null are ignored.
      assertEquals(List.of(), w.mSpritesToWatch);

      manager.addSprite(x);
      manager.removeAllSprites();
      manager.addSprite(w);
      // After removeAllSprites the manager is empty and can take sprites again.
      assertEquals(List.of(w), manager.list());
   }

   @Test
   void drawGoesByLayerAndReadsEachFlagWhenReached()
   {
      Probe top = new Probe("top", 9, log), back = new Probe("back", 1, log);
      Probe mid1 = new Probe("mid1", 5, log), mid2 = new Probe("mid2", 5, log);
      // Added out of layer order.
      for (Probe p : List.of(top, mid1, back, mid2)) manager.addSprite(p);
      mid1.mOnDraw = () -> top.mDrawDisabled = true;

      manager.draw(null);
      // Drawing runs from the lowest layer to the highest, with equal layers in the order added.
      // top's flag, set during mid1's draw, is read when top's turn comes, so top is skipped.
      assertEquals(List.of("back.draw", "mid1.draw", "mid2.draw"), log);

      manager.disableAdvanceForAll();
      // The bulk calls set every sprite's flag; mid2's advance is switched back on by hand, and a
      // disable after an enable leaves drawing off.
      mid2.mAdvanceDisabled = false;
      manager.enableDrawForAll();
      manager.disableDrawForAll();
      log.clear();
      manager.advance(new LinkedList<StoryEvent>());
      manager.draw(null);
      // mid2's advance is the first call logged, and top neither advances nor draws.
      assertEquals(List.of("mid2.advance"), log.subList(0, 1));
      assertFalse(log.contains("top.advance") || log.contains("top.draw"));
   }
}
