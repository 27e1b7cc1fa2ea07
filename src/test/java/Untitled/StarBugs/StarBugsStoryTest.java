/*
 * Plays a whole StarBugs game with synthetic keys until the bugs have taken every ship. It then
 * checks the high-score table saved to storage and read back by a new StarBugsStory. Every 100th
 * tick is drawn to an off-screen image. A second test sets a SwoopBrain's fields by hand to put it
 * mid-dive and checks that it reverses. The score file is deleted first, so the saved table holds
 * only this game's score.
 */
package Untitled.StarBugs;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.common.Env;
import Untitled.common.GameManager;
import Untitled.common.Storage;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class StarBugsStoryTest
{
   @Test
   void aGamePlayedUntilTheBugsWinEndsOverAndItsScoreIsKeptForTheNextStart()
   {
      Frame frame = new Frame();
      Canvas canvas = new Canvas();
      frame.add(canvas);
      Env.initialize(canvas);
      // The sounds are set up before the story is built.
      Env.sounds().initializeForStarBugs();
      Storage.delete("StarBugs_scores");
      StarBugsStory story = new StarBugsStory();
      GameManager game = new GameManager(null, story);
      // Off-screen target for draw(), sized to the game screen.
      Graphics2D g2 = new BufferedImage(Env.screenWidth(), Env.screenHeight(), BufferedImage.TYPE_INT_RGB).createGraphics();

      // Any key ends the title; then the ship sweeps and fires until it has shot a bug, which
      // starts the attacks, and waits for the bugs to take every ship.
      int tick = 0;
      // 100 ticks of title before the key press that ends it.
      for (; tick < 100; tick++)
         game.advance();
      key(canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
      key(canvas, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
      // The 30000-tick cap makes a game that never ends fail the assertion below instead of
      // hanging.
      for (; story.mGameOver == null && tick < 30000; tick++)
      {
         boolean scored = story.mScore != null && story.mScore.getValue() > 0;
         // Until the first score, SPACE fires every fourth tick while the ship sweeps left for 60
         // ticks and right for 60. Afterwards all three keys stay up, so the bugs can win.
         key(canvas, tick % 4 == 0 && !scored ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
         key(canvas, tick % 120 < 60 && !scored ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT);
         key(canvas, tick % 120 >= 60 && !scored ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
         game.advance();
         if (tick % 100 == 0)
            game.draw(g2);
      }
      assertNotNull(story.mGameOver, "no game over after " + tick + " ticks");
      assertTrue(story.mLifeCounter.noneLeft());
      int score = story.mScore.getValue();
      assertTrue(score > 0);

      // The table is shown, and saved, after the game over has had its time.
      for (int n = 0; n < 200 && Storage.load("StarBugs_scores") == null; n++)
         game.advance();
      game.draw(g2);
      HiScores expected = new HiScores();
      // The expected table is an empty HiScores updated with this one score.
      expected.update(score);
      assertArrayEquals(expected.serialize(), Storage.load("StarBugs_scores"));
      // A new story must load the same table at construction.
      assertArrayEquals(expected.serialize(), new StarBugsStory().mHiScores.serialize());
      frame.dispose();
   }

   @Test
   void aDivingBugThatReachesItsReverseHeightTurnsBack()
   {
      Env.initialize(new Canvas());
      SwoopBrain brain = new SwoopBrain(256, 0);
      // diving, turning slowly right at an angle between PI/8 and PI/4, low enough to reverse
      brain.mAngle = 0.5f;
      // Turning at the slowest rate, with the target rate set to match.
      brain.mAngVel = brain.mTargetAngVel = SwoopBrain.kMinAngVel;
      brain.mBombingRun = false;
      brain.mReverseHeight = 100;
      brain.mReverseAngVel = SwoopBrain.kMinReverseAngVel;
      // Placed 50 above playAreaBottom(), while mReverseHeight is 100.
      brain.mYPos = Env.playAreaBottom() - 50;
      for (int k = 0; k < 20; k++)
         brain.advance();
      // Within 20 advances it must be in kReversePhase, with its turn rate negative, the opposite
      // way to its starting turn.
      assertEquals(SwoopBrain.kReversePhase, brain.mPhase);
      assertTrue(brain.mAngVel < 0, "turn rate " + brain.mAngVel);
   }

   void key(Canvas canvas, int id, int code)
   {
      KeyEvent e = new KeyEvent(canvas, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
      if (id == KeyEvent.KEY_PRESSED)
         Env.keys().keyPressed(e);
      else
         Env.keys().keyReleased(e);
   }
}
