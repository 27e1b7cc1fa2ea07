/*
 * Exercises SpeechBubble through a SpeechInterlude and on its own. It checks how marked-up script
 * text is laid out into lines and pages, how key presses turn the pages, and where a bubble is
 * placed and painted under a zoomed camera. Key events are sent to Env.keys() from the test's own
 * canvas. Each tick advances the interlude and then the sprite manager, with one shared event
 * list.
 */
package Untitled.common;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.Interludes.SpeechInterlude;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

class SpeechBubbleTest
{
   /**
    * Source of the synthetic key events, and the canvas Env is initialised with.
    */
   Canvas canvas = new Canvas();

   void key(int id, int code)
   {
      KeyEvent e = new KeyEvent(canvas, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
      if (id == KeyEvent.KEY_PRESSED) Env.keys().keyPressed(e); else Env.keys().keyReleased(e);
   }

   static String text(ArrayList<SpeechBubble.Piece> line)
   {
      StringBuilder s = new StringBuilder();
      // Joins the text of each piece, ignoring its position and style.
      for (SpeechBubble.Piece p : line) s.append(p.mText);
      return s.toString();
   }

   @Test
   void aLongSpeechIsWrappedIntoPagesTurnedByAPressAfterAllKeysAreUp()
   {
      Env.initialize(canvas);
      // A speaker that neither moves nor draws; its collider is a fixed 16x32 box at (240, 200).
      Sprite speaker = new Sprite(1)
      {
         public void advance(LinkedList<Sprite> a, LinkedList<Sprite> k, LinkedList<StoryEvent> e) { }
         public void draw(Graphics2D g2) { }
         public Collider getCollider(Class c)
         {
            return new Collider(new AreaWithBounds(new Area(new Rectangle(240, 200, 16, 32))), 0, 0);
         }
      };
      String body = "";
      for (int k = 0; k < 12; k++)
         body += "Just wiggle the <cyan>lever<default> <bold>left<default> and <italic>\"right\"<default>!  I~need it.<newline>";
      // The part before <newsec> becomes the bubble's single title line.
      SpeechInterlude talk = new SpeechInterlude(speaker, "<magenta><bold>Julia<newsec>" + body, new Sprite[] { speaker, null });
      SpriteManager sprites = new SpriteManager();
      LinkedList<StoryEvent> events = new LinkedList<StoryEvent>();
      Runnable tick = () -> { talk.advance(events, sprites); sprites.advance(events); };

      // RIGHT is still down as the scene starts, so a SPACE press while it is held must not turn a
      // page.
      key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);   // the walk key that led into the scene
      tick.run();
      // The bubble is added as a sprite during the first tick.
      SpeechBubble bubble = (SpeechBubble) sprites.findSpriteOfType(SpeechBubble.class);

      // The text laid out is the script's words without markup; '~' never breaks a line.
      assertEquals(1, bubble.mTitleLines);
      assertEquals("Julia", text(bubble.mLines.get(0)));
      StringBuilder all = new StringBuilder();
      for (ArrayList<SpeechBubble.Piece> line : bubble.mLines.subList(1, bubble.mLines.size()))
      {
         SpeechBubble.Piece last = line.get(line.size() - 1);
         // Each body line's last piece ends within kTextWidth.
         assertTrue(last.mX + last.mWidth <= SpeechBubble.kTextWidth);
         all.append(text(line)).append('\n');
      }
      // Expected text: newline tags become spaces, all other tags are stripped, '~' becomes a
      // space and double spaces collapse. The laid-out lines are joined with spaces before
      // comparing.
      assertEquals(body.replace("<newline>", " ").replaceAll("<\\w+>", "").replace('~', ' ').replace("  ", " "), all.toString().replace('\n', ' '));
      assertEquals(12, all.toString().split("I need", -1).length - 1);
      int bodyLines = bubble.mLines.size() - 1;
      assertTrue(bodyLines > 12 && bubble.mPages > 2);
      // The page count is the least that holds all body lines; for instance, if kPageLines were 8,
      // 20 lines would take exactly 3 pages.
      assertTrue((bubble.mPages - 1) * SpeechBubble.kPageLines < bodyLines && bodyLines <= bubble.mPages * SpeechBubble.kPageLines);

      // Held keys count for nothing; each page needs all keys up, then a press.
      for (int page = 0; page < bubble.mPages; page++)
      {
         tick.run();
         // SPACE pressed while RIGHT is still held leaves the page unchanged.
         key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
         tick.run();
         assertEquals(page, bubble.mPage);
         assertFalse(bubble.finished());
         // After a tick with both keys up, the next press turns the page; once the last page is
         // turned the bubble is finished.
         key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
         key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
         tick.run();
         key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
         tick.run();
         assertEquals(page + 1 < bubble.mPages, !bubble.finished());
      }
      // One more tick removes the finished bubble from the sprites.
      tick.run();
      assertFalse(sprites.list().contains(bubble));
   }

   @Test
   void inACloseUpTheBubbleIsPaintedInViewBesideTheSpeakerAndClearOfObstacles()
   {
      Env.initialize(canvas);
      Env.camera().set(100, 100, 2.0f);
      Rectangle source = new Rectangle(120, 150, 16, 32);
      Rectangle above = new Rectangle(40, 40, 180, 100);
      // The obstacle array holds a null entry, the speaker's own box and a wide box above it.
      SpeechBubble bubble = new SpeechBubble(source, "<red><bold>Naomi<newsec>Excellent! Let's begin!<newline>"
                                                     + "Uma dear? Are you ready?", new Rectangle[] { null, source, above });

      Rectangle2D box = bubble.mBox;
      // The box must fit within x 0..256 and y 4..196, and overlap neither the speaker nor the box
      // above it.
      assertTrue(new Rectangle(0, 4, 256, 192).contains(box), box.toString());
      assertFalse(box.intersects(source) || box.intersects(above), box.toString());

      BufferedImage image = new BufferedImage(Env.screenWidth(), Env.screenHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = image.createGraphics();
      Env.camera().apply(g2);
      bubble.draw(g2);
      // World points are mapped through the camera transform to image pixels: just inside the
      // bubble's left edge must be the bubble colour, while the obstacle's centre stays black.
      Point2D inside = g2.getTransform().transform(new Point2D.Double(box.getX() + 2, box.getCenterY()), null);
      Point2D beyond = g2.getTransform().transform(new Point2D.Double(above.getCenterX(), above.getCenterY()), null);
      assertEquals(SpeechBubble.kBubbleColour.getRGB(), image.getRGB((int) inside.getX(), (int) inside.getY()));
      assertEquals(Color.black.getRGB(), image.getRGB((int) beyond.getX(), (int) beyond.getY()));
   }
}
