/*
 * Drives the platformer through GameManager one tick at a time, with synthetic key events. It
 * checks where a new game and a restart code begin, the trip into the starbugs game and back, the
 * saved-game prompt, the test scene, and a shape block's sweep. One canvas in a packed frame is
 * handed to Env once for all tests, and every fake key goes to Env.keys(). Restart codes are
 * "restart" followed by the hex of RestartStory.encodeRestartData's bytes. The save file and the
 * key state are cleared before each test, so no test sees another's leftovers.
 */
package Untitled.Platformer;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.People.Buddy;
import Untitled.People.SaveAgent;
import Untitled.StarBugs.StarBugsStory;
import Untitled.common.Agency;
import Untitled.common.Env;
import Untitled.common.GameManager;
import Untitled.common.SpriteManager;
import Untitled.common.Storage;
import Untitled.common.Story;
import Untitled.common.Sweeper;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlatformerStoryTest
{
   /**
    * Shared by all tests: it sets the screen size Env is initialised with, and it is the source of
    * every synthetic KeyEvent.
    */
   static Canvas canvas = new Canvas();

   // The game as MainWindow joins it, with a handle on its sprites and story.
   static class Game extends GameManager
   {
      /**
       * A TestStory gets no Agency; any other first story gets a fresh one.
       */
      Game(Story first) { super(first instanceof TestStory ? null : new Agency(), first); }
      SpriteManager sprites() { return mSpriteManager; }
      Story story() { return mStory; }    // the story, or an interlude of it
      Jumper jumper() { return (Jumper)mSpriteManager.findSpriteOfType(Jumper.class); }
      /**
       * Each tick advances the game and then counts one tick in Env, which Env.getGameTicks() then
       * reports.
       */
      void ticks(int n) { for (int k = 0; k < n; k++) { advance(); Env.countGameTick(); } }
   }

   static void key(boolean down, int code)
   {
      KeyEvent e = new KeyEvent(canvas, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, code,
                                KeyEvent.CHAR_UNDEFINED);
      // The event's id decides whether Env.keys() sees a press or a release.
      if (down) Env.keys().keyPressed(e); else Env.keys().keyReleased(e);
   }

   static String code(byte[] data)
   {
      String hex = "restart";
      // Masking to 0..255 first makes a byte of -1 format as "ff" rather than a sign-extended
      // value.
      for (byte b : data) hex += String.format("%02x", b & 0xff);
      return hex;
   }

   // The saved restart data's screen, or -1 when nothing is saved.
   static int savedScreen()
   {
      byte[] data = Storage.load(SaveAgent.kSaveFileName);
      // Byte 3 of the saved data is the screen; the mask keeps screens above 127 positive.
      return data == null ? -1 : data[3] & 0xff;
   }

   @BeforeAll
   static void window()
   {
      Frame frame = new Frame();
      canvas.setSize(Env.screenWidth(), Env.screenHeight());
      frame.add(canvas);
      frame.pack();
      Env.initialize(canvas);
   }

   @BeforeEach
   void noSavedGame()
   {
      Storage.delete(SaveAgent.kSaveFileName);
      // Releasing all keys stops a key left down by one test from driving the next.
      Env.keys().reset();
   }

   @Test
   void theGameBeginsOnScreen0WithAJumperThatWalksAndLeavesRightForScreen10()
   {
      Game game = new Game(new RestartStory(null, true));
      // One tick builds screen 0 with its jumper at (64, 320).
      game.ticks(1);
      Jumper jumper = game.jumper();
      assertEquals(64, jumper.mXPos);
      assertEquals(320, jumper.mYPos);

      for (int k = 0; k < 400; k++)          // through the opening scene, a key press a line
      {
         // Z goes down on every sixth tick and up on the others, so each press is a fresh one.
         key(k % 6 == 0, KeyEvent.VK_Z);
         game.ticks(1);
      }
      key(true, KeyEvent.VK_RIGHT);
      game.ticks(10);
      assertTrue(jumper.mXPos > 64, "x " + jumper.mXPos);

      // Set directly to (480, 208) rather than walked there.
      jumper.mXPos = 30 * 16;                // on the walkway by the exit
      jumper.mYPos = 13 * 16;
      // Stops as soon as the move to screen 10 has been saved, or after 90 ticks.
      for (int k = 0; k < 90 && savedScreen() != 10; k++) game.ticks(1);
      key(false, KeyEvent.VK_RIGHT);
      assertEquals(10, savedScreen());
      game.ticks(60);
      // The new screen has its own jumper, which enters at the left edge.
      assertNotSame(jumper, game.jumper());
      assertTrue(game.jumper().mXPos < 64, "x " + game.jumper().mXPos);
   }

   @Test
   void aRestartCodeStartsAtItsScreenAndEntryWithItsState()
   {
      // Version 1, state 0x2006, screen 12, entry 0, character 1. The tick count of 901 after one
      // tick shows that the 900 is restored as the game's tick count.
      byte[] data = RestartStory.encodeRestartData(1, 0x2000 + 6, 12, 0, 1, 900, 2);
      Game game = new Game(new RestartStory(code(data), true));
      game.ticks(1);

      assertEquals(4 * 16, game.jumper().mXPos);
      assertEquals(11 * 16, game.jumper().mYPos);
      assertNotNull(game.sprites().findSpriteOfType(Buddy.class));    // the chase is over: she waits here
      assertEquals(900 + 1, Env.getGameTicks());
   }

   @Test
   void theShipRisesThroughTheJamTubeIntoStarbugsAndComesBackAfterwards()
   {
      // ticket machine 3 begun, in the ship at rest below the tube on screen 20
      Game game = new Game(new RestartStory(code(RestartStory.encodeRestartData(1, 13 + 0x80, 20, 1, 2, 0, 0)), true));
      // UP is held until the story becomes a StarBugsStory, or for at most 600 ticks.
      key(true, KeyEvent.VK_UP);
      for (int k = 0; k < 600 && !(game.story() instanceof StarBugsStory); k++) game.ticks(1);
      key(false, KeyEvent.VK_UP);
      assertTrue(game.story() instanceof StarBugsStory);

      // fire for a while, which sets the bugs on; then let the game end
      for (int k = 0; k < 30000 && game.jumper() == null; k++)
      {
         // For the first 300 ticks SPACE is pressed every fourth tick while the ship swings left
         // for 60 ticks and right for 60. After that all keys are up, and the loop waits up to
         // 30000 ticks for a jumper to reappear.
         boolean firing = k < 300;
         key(k % 4 == 0 && firing, KeyEvent.VK_SPACE);
         key(k % 120 < 60 && firing, KeyEvent.VK_LEFT);
         key(k % 120 >= 60 && firing, KeyEvent.VK_RIGHT);
         game.ticks(1);
      }
      // back on screen 20, out of the ship parked at the tube's foot
      assertNotNull(game.jumper());
      assertNotNull(game.sprites().findSpriteOfType(JamTube.class));
      assertNotNull(game.sprites().findSpriteOfType(ParkedShip.class));
   }

   @Test
   void aBadRestartCodeStartsAtTheBeginningOrStopsWithAnError()
   {
      // A code too short to decode falls back to a new game at the start position.
      Game game = new Game(new RestartStory("restart12345", true));
      game.ticks(1);
      assertEquals(64, game.jumper().mXPos);
      assertEquals(320, game.jumper().mYPos);

      Game wrongVersion = new Game(new RestartStory("restart020000000a", true));
      // A code with version byte 02 is accepted by the constructor but throws on the first tick.
      RuntimeException e = assertThrows(RuntimeException.class, () -> wrongVersion.ticks(1));
      assertTrue(e.getMessage().contains("wrong version"));
   }

   @Test
   void aSavedGameMakesTheStartAskAndNoDeletesIt()
   {
      // The saved game at screen 12 makes the start ask a question before playing.
      Storage.save(SaveAgent.kSaveFileName, RestartStory.encodeRestartData(1, 0x2000 + 6, 12, 0, 1, 900, 2));
      Game game = new Game(new RestartStory(null, true));
      game.ticks(5);
      assertTrue(game.story() instanceof RestartStory);

      // DOWN moves to the second answer and ENTER confirms it, each pressed and released around
      // one tick; that answer deletes the save.
      key(true, KeyEvent.VK_DOWN);
      game.ticks(1);
      key(false, KeyEvent.VK_DOWN);
      key(true, KeyEvent.VK_ENTER);
      game.ticks(1);
      key(false, KeyEvent.VK_ENTER);
      game.ticks(30);

      // The file is gone and the jumper stands at the new-game height of 320.
      assertEquals(-1, savedScreen());
      assertEquals(320, game.jumper().mYPos);
   }

   @Test
   void theTestSceneShowsRoom28WithItsCharactersMoving()
   {
      Game game = new Game(new TestStory());
      game.ticks(1);
      RobotBird bird = (RobotBird)game.sprites().findSpriteOfType(RobotBird.class);
      assertNotNull(game.sprites().findSpriteOfType(BlockArray.class));
      assertNotNull(game.sprites().findSpriteOfType(Turret.class));
      // The collider's left edge must differ after 30 ticks, which shows the bird moves.
      float x = bird.getCollider(null).getMinX();
      game.ticks(30);
      assertNotEquals(x, bird.getCollider(null).getMinX());
   }

   @Test
   void aShapeBlockStopsASweepFromEachSideAtItsEdge()
   {
      // The stone block's mask fills the cell at (16,16); a 40x40 area at (0,0) meets it with
      // 16 rows or columns free before it and 8 after it.
      Block block = new ShapeBlock("small stone block");
      int[] free = { 16, 8, 16, 8 };
      for (int direction = 0; direction < 4; direction++)
      {
         // A fresh Sweeper for each direction, so each measured amount starts from nothing.
         Sweeper sweeper = new Sweeper(new Rectangle(0, 0, 40, 40), direction);
         block.sweep(16, 16, sweeper);
         assertEquals(free[direction], sweeper.getAmountSwept(), "direction " + direction);
      }
   }
}
