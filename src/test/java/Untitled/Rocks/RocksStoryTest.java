/*
 * Plays a whole Squaroids game with synthetic keys until the rocks have taken every ship. It then
 * checks the high-score table saved to storage and read back by a new RocksStory. Every 100th tick
 * is drawn to an off-screen image, so the drawing code runs too. The score file is deleted first,
 * so the only entry in the table is this game's score.
 */
package Untitled.Rocks;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.StarBugs.HiScores;
import Untitled.common.Env;
import Untitled.common.GameManager;
import Untitled.common.Storage;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RocksStoryTest
{
   @Test
   void aGamePlayedUntilTheRocksWinEndsOverAndItsScoreIsKeptForTheNextStart()
   {
      Frame frame = new Frame();
      Canvas canvas = new Canvas();
      frame.add(canvas);
      Env.initialize(canvas);
      // The sounds are set up before the story is built.
      Env.sounds().initializeForSquaroids();
      Storage.delete("Squaroids_scores");
      RocksStory story = new RocksStory();
      GameManager game = new GameManager(null, story);
      // Off-screen target for draw(), sized to the game screen.
      Graphics2D g2 = new BufferedImage(Env.screenWidth(), Env.screenHeight(), BufferedImage.TYPE_INT_RGB).createGraphics();

      // Any key ends the title; then the ship turns where it is, firing until it has scored, until
      // the rocks have taken every ship.
      int tick = 0;
      for (; tick < 100; tick++)
         game.advance();
      key(canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
      key(canvas, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
      // The 30000-tick cap makes a game that never ends fail the assertion below instead of
      // hanging.
      for (; story.mGameOver == null && tick < 30000; tick++)
      {
         boolean scored = story.mScore != null && story.mScore.getValue() > 0;
         key(canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
         // RIGHT is held throughout; SPACE fires on every fourth tick until any score is made,
         // then stays up so the rocks can win.
         key(canvas, tick % 4 == 0 && !scored ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
         game.advance();
         if (tick % 100 == 0)
            game.draw(g2);
      }
      assertNotNull(story.mGameOver, "no game over after " + tick + " ticks");
      assertTrue(story.mLifeCounter.noneLeft());
      int score = story.mScore.getValue();
      assertTrue(score > 0);

      // The table is shown, and saved, after the game over has had its time.
      for (int n = 0; n < 200 && Storage.load("Squaroids_scores") == null; n++)
         game.advance();
      game.draw(g2);
      HiScores expected = new HiScores();
      // The expected table is an empty HiScores updated with this one score.
      expected.update(score);
      assertArrayEquals(expected.serialize(), Storage.load("Squaroids_scores"));
      // A new story must load the same table at construction.
      assertArrayEquals(expected.serialize(), new RocksStory().mHiScores.serialize());
      frame.dispose();
   }

   void key(Canvas canvas, int id, int code)
   {
      KeyEvent e = new KeyEvent(canvas, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
      // A press goes to keyPressed; any other id counts as a release.
      if (id == KeyEvent.KEY_PRESSED)
         Env.keys().keyPressed(e);
      else
         Env.keys().keyReleased(e);
   }
}
