package Untitled.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// SpeechBubble: a character's words in a bubble beside him, shown a page at a time. It is finished
// once the reader has pressed a key on the last page.
//
// The script is the title (the speaker's name), <newsec>, then the body. Tags: <cyan>, <red>,
// <blue>, <magenta>, <orange>, <black>, <yellow>, <bold>, <italic>, <default> (plain body style),
// <newline> (line break). '~' is a space that never breaks a line.

public class SpeechBubble extends Sprite
{
   // Invokables.

   //    Create the shared font, if not done yet.

   public static void initialize()
   {
      // Calling this more than once is harmless: the font is made only the first time.
      if (sFont != null)
      {
         return;
      }
      sFont = new Font(kFontName, Font.PLAIN, kFontSize);
   }

   // Constructors.

   //    source:    speaker's rectangle, in world coordinates.
   //    script:    marked-up words (see above).
   //    obstacles: rectangles to keep clear of where possible; can be null or hold nulls.

   public SpeechBubble(Rectangle source, String script, Rectangle[] obstacles)
   {
      super(kScreenLayer);
      initialize();

      // The camera's transform gives the view, in world coordinates. Sizes are set in screen
      // pixels and divided by its scale, so that text keeps its size on screen in a close-up.
      Graphics2D g2 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
      Env.camera().apply(g2);
      AffineTransform t = g2.getTransform();
      g2.dispose();
      // Only getScaleX is read, so the camera's transform is taken to be a uniform scale plus a
      // translation. For example, scale 2 and translation (-200, -100) give a view starting at
      // (100, 50) that is half the screen wide and high.
      mScale = (float) t.getScaleX();
      Rectangle2D view = new Rectangle2D.Double(-t.getTranslateX() / mScale, -t.getTranslateY() / mScale,
                                                Env.screenWidth() / mScale, Env.screenHeight() / mScale);

      // deriveFont(int, float) takes the style as its first argument, and PLAIN, BOLD and ITALIC
      // are 0, 1 and 2, so the loop index is the style. At scale 2 the 16 pixel font becomes 8
      // world units.
      mFonts = new Font[4];
      for (int k = 0; k < 4; k++)
      {
         // Index k is the style: PLAIN, BOLD, ITALIC or BOLD|ITALIC.
         mFonts[k] = sFont.deriveFont(k, kFontSize / mScale);
      }
      // Every line's baseline uses the plain font's ascent, whatever styles the line holds.
      mAscent = mFonts[0].getLineMetrics("A", kFrc).getAscent();

      // layOut must run first: place sizes the bubble from mLines and mTitleLines.
      layOut(script);
      place(source, obstacles, view);
      mPage = 0;
      mKeyboardQuiet = false;
      mFinished = false;
   }

   //    Return true once the reader has dismissed the last page.

   public boolean finished()
   {
      return mFinished;
   }

   // Sprite implementation.

   public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                       LinkedList<StoryEvent> newStoryEvents)
   {
      // As PauseInterlude: a key still held when the page appears (the walk key, or the press
      // that turned the page) counts for nothing. All keys must be up before a press is taken.
      if (!mKeyboardQuiet)
      {
         if (!Env.keys().any())
         {
            mKeyboardQuiet = true;
         }
      }
      else if (Env.keys().any())
      {
         // The press is used up here, so every key must be released before the next page can turn.
         mKeyboardQuiet = false;
         if (mPage < mPages - 1)
         {
            mPage++;
         }
         else
         {
            // Further presses keep this true and leave the last page shown.
            mFinished = true;
         }
      }
   }

   public void draw(Graphics2D g2)
   {
      float pad = kPadding / mScale;
      float x = (float) mBox.getX() + pad;
      float y = (float) mBox.getY() + pad + mAscent;

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

      // The whole bubble is filled every frame: a persistent camera's buffer is never cleared,
      // so this is what wipes the previous page.
      g2.setColor(kBubbleColour);
      g2.fill(mShape);
      g2.setColor(kEdgeColour);
      g2.draw(mShape);

      // Title lines on every page, then this page's share of the body. Glyphs come from g2's own
      // render context, so they follow the camera's scale.
      for (int k = 0; k < mTitleLines + kPageLines; k++)
      {
         int n = (k < mTitleLines) ? k : k + mPage * kPageLines;
         // The last page may hold fewer than kPageLines lines.
         if (n >= mLines.size())
         {
            break;
         }
         for (Piece p : mLines.get(n))
         {
            g2.setFont(p.mFont);
            g2.setColor(p.mColour);
            g2.drawString(p.mText, x + p.mX, y + k * (kLineHeight / mScale));
         }
      }

      // A small arrow in the bottom margin says that more pages follow.
      if (mPage < mPages - 1)
      {
         // The arrow sits 2 pads in from the right edge, with its point a quarter pad above the
         // bottom.
         float r = (float) mBox.getMaxX() - 2 * pad;
         float b = (float) mBox.getMaxY() - pad / 4;
         Path2D more = new Path2D.Float();
         more.moveTo(r - pad / 2, b - pad / 2);
         more.lineTo(r + pad / 2, b - pad / 2);
         more.lineTo(r, b);
         more.closePath();
         g2.setColor(kEdgeColour);
         g2.fill(more);
      }
   }

   // Helpers.

   //    script: marked-up words.
   //
   //    Break the script into lines of pieces no wider than kTextWidth, and count the pages.

   protected void layOut(String script)
   {
      Matcher m = kToken.matcher(script);
      ArrayList<Piece> line = new ArrayList<Piece>();
      ArrayList<Piece> word = new ArrayList<Piece>();
      float lineWidth = 0;
      float wordWidth = 0;
      Color colour = kTextColour;
      int style = Font.PLAIN;

      mLines = new ArrayList<ArrayList<Piece>>();
      mTitleLines = 0;
      while (true)
      {
         // A null token marks the end of the script, so the last word and line are flushed below.
         // A '<' that does not open a tag matches no alternative of kToken, and find() skips it.
         String token = m.find() ? m.group() : null;

         // Text joins the word.
         if (token != null && token.charAt(0) != ' ' && token.charAt(0) != '<')
         {
            Piece p = new Piece();
            p.mText = token.replace('~', ' ');
            p.mFont = mFonts[style];
            p.mColour = colour;
            p.mWidth = (float) p.mFont.getStringBounds(p.mText, kFrc).getWidth();
            word.add(p);
            wordWidth += p.mWidth;
            continue;
         }

         // A style tag, even inside a word (as "<bold>three<default>."), changes only what follows.
         boolean breaks = (token == null || token.equals("<newline>") || token.equals("<newsec>"));
         if (!breaks && token.charAt(0) == '<')
         {
            // Bold and italic are ORed together, so both in a row give style 3. Only <default>
            // clears them. An unknown tag changes nothing and is dropped.
            if (token.equals("<default>"))
            {
               colour = kTextColour;
               style = Font.PLAIN;
            }
            else if (token.equals("<bold>"))
            {
               style |= Font.BOLD;
            }
            else if (token.equals("<italic>"))
            {
               style |= Font.ITALIC;
            }
            for (int k = 0; k < kTagNames.length; k++)
            {
               if (token.equals(kTagNames[k]))
               {
                  colour = kTagColours[k];
               }
            }
            continue;
         }

         // Spaces and breaks end the word, which goes on this line if it fits, else on the next.
         if (!word.isEmpty())
         {
            // The first word on a line is never moved, so a word wider than kTextWidth overflows
            // its line instead of being split.
            if (!line.isEmpty())
            {
               Piece last = line.get(line.size() - 1);
               // The space is measured in the font of the piece it is appended to.
               float space = (float) last.mFont.getStringBounds(" ", kFrc).getWidth();
               if (lineWidth + space + wordWidth > kTextWidth / mScale)
               {
                  mLines.add(line);
                  line = new ArrayList<Piece>();
                  lineWidth = 0;
               }
               else
               {
                  // The space goes into the previous piece's text, not its mWidth, so place
                  // measures line widths without trailing spaces.
                  last.mText += " ";
                  lineWidth += space;
               }
            }
            for (Piece p : word)
            {
               p.mX = lineWidth;
               lineWidth += p.mWidth;
               line.add(p);
            }
            word.clear();
            wordWidth = 0;
         }

         // A break always ends the line, even an empty one, so "<newline><newline>" leaves a blank
         // line. The end of the script adds a line only if it holds something.
         if (breaks && !(token == null && line.isEmpty()))
         {
            mLines.add(line);
            line = new ArrayList<Piece>();
            lineWidth = 0;
         }
         if (token == null)
         {
            break;
         }

         // The body starts in plain style.
         if (token.equals("<newsec>"))
         {
            // Lines made so far are the title. Without <newsec> mTitleLines stays 0 and every line
            // is body. A second <newsec> moves the title boundary again.
            mTitleLines = mLines.size();
            colour = kTextColour;
            style = Font.PLAIN;
         }
      }

      // This is a ceiling division with at least one page. For example, 13 body lines give (13 +
      // 5) / 6 = 3 pages, and no body lines still give 1.
      mPages = Math.max(1, (mLines.size() - mTitleLines + kPageLines - 1) / kPageLines);
   }

   //    source:    speaker's rectangle.
   //    obstacles: rectangles to keep clear of; can be null or hold nulls.
   //    view:      visible part of the world.
   //
   //    Size the bubble for its widest line and fullest page, and put it beside the source where
   //    it covers least of the source and obstacles, inside the view and play area.

   protected void place(Rectangle source, Rectangle[] obstacles, Rectangle2D view)
   {
      float pad = kPadding / mScale;
      float gap = kGap / mScale;
      double w = 0;
      // The width of a line ends at its last piece and excludes the trailing space.
      for (ArrayList<Piece> line : mLines)
      {
         if (!line.isEmpty())
         {
            Piece last = line.get(line.size() - 1);
            w = Math.max(w, last.mX + last.mWidth);
         }
      }
      w += 2 * pad;
      // The height is that of the fullest page. For example, at scale 1 with 1 title and 13 body
      // lines it is min(14, 7) * 20 + 2 * 8 = 156.
      double h = Math.min(mLines.size(), mTitleLines + kPageLines) * (kLineHeight / mScale) + 2 * pad;
      // The bubble is kept one unit inside the overlap of the view and the play area. The play
      // area's right and bottom are inclusive edges, hence the + 1.
      double left = Math.max(view.getX(), Env.playAreaLeft()) + 1;
      double right = Math.min(view.getMaxX(), Env.playAreaRight() + 1) - 1;
      double top = Math.max(view.getY(), Env.playAreaTop()) + 1;
      double bottom = Math.min(view.getMaxY(), Env.playAreaBottom() + 1) - 1;

      // Candidates in order of preference: above (centred, right, left), beside (right, left),
      // below (centred, right, left). Earlier ones win ties.
      double least = Double.MAX_VALUE;
      for (int dy = -1; dy <= 1; dy++)
      {
         for (int k = 0; k < 3; k++)
         {
            // k = 0, 1, 2 maps to dx = 0, 1, -1 (centred, right, left). The (0, 0) slot would sit
            // on the source, so it is skipped.
            int dx = (k == 2) ? -1 : k;
            if (dx == 0 && dy == 0)
            {
               continue;
            }
            double x = (dx == 0) ? source.getCenterX() - w / 2
                                 : (dx > 0) ? source.getMaxX() + gap : source.getX() - gap - w;
            double y = (dy == 0) ? source.getCenterY() - h / 2
                                 : (dy > 0) ? source.getMaxY() + gap : source.getY() - gap - h;
            // The clamp to left and top comes last, so a bubble larger than the room keeps its
            // left or top edge in and runs past the other side.
            Rectangle2D box = new Rectangle2D.Double(Math.max(left, Math.min(x, right - w)),
                                                     Math.max(top, Math.min(y, bottom - h)), w, h);
            double cover = covered(box, source);
            for (int n = 0; obstacles != null && n < obstacles.length; n++)
            {
               if (obstacles[n] != null)
               {
                  cover += covered(box, obstacles[n]);
               }
            }
            // least starts at Double.MAX_VALUE, so the first candidate always sets mBox. The
            // strict < lets earlier candidates win ties.
            if (cover < least)
            {
               least = cover;
               mBox = box;
            }
         }
      }

      // A tail from the bubble's edge to the nearest point of the source, unless they overlap.
      double x = mBox.getX();
      double y = mBox.getY();
      // An arc of 2 * pad gives corners of radius pad.
      mShape = new Area(new RoundRectangle2D.Double(x, y, w, h, 2 * pad, 2 * pad));
      // The tip is the point of the source nearest the bubble's centre. If it lies in the box, the
      // two overlap there and no tail is drawn.
      double tipX = Math.max(source.getX(), Math.min(mBox.getCenterX(), source.getMaxX()));
      double tipY = Math.max(source.getY(), Math.min(mBox.getCenterY(), source.getMaxY()));
      if (!mBox.contains(tipX, tipY))
      {
         Path2D tail = new Path2D.Double();
         if (tipY < y || tipY > y + h)
         {
            // The base stays 2 pads from the corners, clear of the rounding. It sits 1 unit inside
            // the edge, so the union with the bubble leaves no seam.
            double baseX = Math.max(x + 2 * pad, Math.min(tipX, x + w - 2 * pad));
            double baseY = (tipY < y) ? y + 1 : y + h - 1;
            tail.moveTo(baseX - pad / 2, baseY);
            tail.lineTo(baseX + pad / 2, baseY);
         }
         else
         {
            double baseX = (tipX < x) ? x + 1 : x + w - 1;
            double baseY = Math.max(y + 2 * pad, Math.min(tipY, y + h - 2 * pad));
            tail.moveTo(baseX, baseY - pad / 2);
            tail.lineTo(baseX, baseY + pad / 2);
         }
         tail.lineTo(tipX, tipY);
         tail.closePath();
         mShape.add(new Area(tail));
      }
   }

   //    Return the area that box and r share.

   protected static double covered(Rectangle2D box, Rectangle r)
   {
      // createIntersection of disjoint rectangles can give a negative width or height, which the
      // isEmpty test turns into 0.
      Rectangle2D both = box.createIntersection(r);
      return both.isEmpty() ? 0 : both.getWidth() * both.getHeight();
   }

   // A run of text in one style, placed on its line.

   protected static class Piece
   {
      String mText;     // text, with a space after it if another word follows on the line
      Font   mFont;     // font
      Color  mColour;   // colour
      float  mX;        // offset from the line's start
      float  mWidth;    // width of the text without its trailing space
   }

   // Constants (sizes in screen pixels).

   protected static final int    kScreenLayer = 98;   // over all sprites but the banner (99)
   protected static final String kFontName    = "SansSerif";
   protected static final int    kFontSize    = 16;
   protected static final int    kLineHeight  = 20;
   protected static final int    kTextWidth   = 320;  // widest line
   protected static final int    kPageLines   = 6;    // body lines on a page
   protected static final int    kPadding     = 8;    // between bubble edge and text
   protected static final int    kGap         = 8;    // between bubble and source

   /**
    * Antialiasing and fractional metrics match the hints set in draw, so widths measured here
    * match what is drawn.
    */
   protected static final FontRenderContext kFrc   = new FontRenderContext(null, true, true);
   protected static final Pattern           kToken = Pattern.compile("<\\w+>| +|[^< ]+"); // tag, spaces or text

   // The bubble is pale, so pale tag colours are drawn darker.

   protected static final Color    kBubbleColour = new Color(255, 255, 240);
   protected static final Color    kEdgeColour   = Color.black;
   protected static final Color    kTextColour   = Color.black;
   /**
    * kTagNames and kTagColours are parallel arrays: a tag's colour is at the same index, so both
    * must keep the same length and order.
    */
   protected static final String[] kTagNames     = { "<cyan>", "<red>", "<blue>", "<magenta>", "<orange>",
                                                     "<black>", "<yellow>" };
   protected static final Color[]  kTagColours   = { new Color(0, 140, 160), new Color(200, 0, 0),
                                                     new Color(0, 0, 210), new Color(180, 0, 180),
                                                     new Color(230, 110, 0), Color.black,
                                                     new Color(170, 140, 0) };

   // Shared data.

   protected static Font sFont = null;   // base font, made by initialize()

   // Bubble data.

   protected float                       mScale;          // screen pixels per world unit
   protected Font[]                      mFonts;          // fonts in world size, by style
   protected float                       mAscent;         // height of text above its baseline
   protected ArrayList<ArrayList<Piece>> mLines;          // title lines, then body lines
   protected int                         mTitleLines;     // lines before <newsec>
   protected int                         mPages;          // pages of body lines
   protected int                         mPage;           // page shown
   protected Rectangle2D                 mBox;            // bubble without its tail
   protected Area                        mShape;          // bubble with its tail
   protected boolean                     mKeyboardQuiet;  // all keys have been up since the last press
   protected boolean                     mFinished;       // last page dismissed

} // class SpeechBubble
