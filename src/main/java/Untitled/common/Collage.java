package Untitled.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Collage: a vector picture (filled shapes, each of one colour, drawn in
// order) with a list of mask shapes for collision detection. Collages are
// shared between callers and never change: every make... method returns a
// new collage.
//
// Collage point (0,0) lands on the centre of the pixel it is drawn at, so a
// W x H picture filling pixels 0..W-1 x 0..H-1 is Rectangle2D(-0.5,-0.5,W,H).

public class Collage
{
   // Constructors and initialization.

   //    name:    collage name.
   //    colours: colour of each drawn shape.
   //    shapes:  drawn shapes, in drawing order.
   //    masks:   mask shapes.

   protected Collage(String name, List<Color> colours, List<Shape> shapes, List<Shape> masks)
   {
      mName    = name;
      mColours = colours;
      mShapes  = shapes;
      mMasks   = masks;

      // With no drawn shapes the bounds stay an empty rectangle at (0,0).
      mBounds = new Rectangle2D.Double();
      for (int i = 0; i < mShapes.size(); i++)
      {
         mBounds = (i == 0) ? mShapes.get(i).getBounds2D() : mBounds.createUnion( mShapes.get(i).getBounds2D() );
      }
   }

   //    in: stream positioned at a collage record.
   //
   //    Read one collage record: the name (String), the number of drawn
   //    shapes and each as a Color and a Shape, then the number of masks and
   //    each as a Shape. The stream is left at the next record.

   public static Collage readCollage(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      // Reading depends on the exact field order of the record; a mismatch throws or leaves the
      // stream out of step.
      String name = (String)in.readObject();

      List<Color> colours = new ArrayList<Color>();
      List<Shape> shapes  = new ArrayList<Shape>();
      int numShapes = in.readInt();
      for (int i = 0; i < numShapes; i++)
      {
         colours.add( (Color)in.readObject() );
         shapes.add( (Shape)in.readObject() );
      }

      List<Shape> masks = new ArrayList<Shape>();
      int numMasks = in.readInt();
      for (int i = 0; i < numMasks; i++)
      {
         masks.add( (Shape)in.readObject() );
      }

      return new Collage(name, colours, shapes, masks);
   }

   // Accessors.

   public String getName()
   {
      return mName;
   }

   //    Return the mask shapes (read only).

   public List<Shape> masks()
   {
      // A read-only view, not a copy; the list behind it is the collage's own.
      return Collections.unmodifiableList(mMasks);
   }

   // Drawing.

   //    g2:        graphics to draw into; its state is left as it was.
   //    x, y:      pixel that collage point (0,0) is centred on.
   //    antialias: whether to antialias the edges.

   public void draw(Graphics2D g2, int x, int y, boolean antialias)
   {
      draw(g2, x, y, antialias, 0.0f, 1.0f);
   }

   //    angle: rotation about the collage origin (radians, as AffineTransform.rotate).
   //    scale: uniform scale about the collage origin.

   public void draw(Graphics2D g2, int x, int y, boolean antialias, float angle, float scale)
   {
      // Drawing into a copy of the graphics restores the caller's transform, paint, hints and
      // clip when the copy is disposed.
      Graphics2D g = (Graphics2D)g2.create();
      // The +0.5 puts collage point (0,0) on the pixel centre; with x = 3 it maps to 3.5.
      g.translate(x + 0.5, y + 0.5);
      // Rotation and scale come after the translation, so both turn about collage point (0,0).
      g.rotate(angle);
      g.scale(scale, scale);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias ? RenderingHints.VALUE_ANTIALIAS_ON
                                                                   : RenderingHints.VALUE_ANTIALIAS_OFF);
      // Pure stroke control keeps shape edges where they are; normalising would move edges that
      // lie on pixel boundaries by a fraction of a pixel.
      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      for (int i = 0; i < mShapes.size(); i++)
      {
         g.setColor(mColours.get(i));
         g.fill(mShapes.get(i));
      }
      g.dispose();
   }

   //    xMin, yMin, xMax, yMax: wrap-around area (max edges exclusive).
   //
   //    Draw at (x,y), and again shifted by the area's size wherever the
   //    drawing crosses an edge of the area (corners included), as
   //    SpriteFrame.displayWithWrapAround does.

   public void drawWithWrapAround(Graphics2D g2, int x, int y, boolean antialias,
                                  int xMin, int yMin, int xMax, int yMax)
   {
      // Edges are compared in pixel coordinates. A 16-wide picture (bounds -0.5..15.5) at x = 0
      // has its left edge at 0.0, which is not left of xMin = 0.
      boolean left   = x + 0.5 + mBounds.getMinX() < xMin;
      boolean right  = x + 0.5 + mBounds.getMaxX() > xMax;
      boolean top    = y + 0.5 + mBounds.getMinY() < yMin;
      boolean bottom = y + 0.5 + mBounds.getMaxY() > yMax;

      // i and j are the shifts in units of the area size: +1 when the drawing crosses the low
      // edge, -1 when it crosses the high edge.
      for (int i = -1; i <= 1; i++)
      {
         for (int j = -1; j <= 1; j++)
         {
            // A corner copy (i and j both nonzero) is drawn only when both of its edges are
            // crossed.
            if ( (i == 0 || (i > 0 ? left : right)) && (j == 0 || (j > 0 ? top : bottom)) )
            {
               draw(g2, x + i * (xMax - xMin), y + j * (yMax - yMin), antialias);
            }
         }
      }
   }

   //    antialias: whether to antialias the edges.
   //
   //    Return a sprite frame holding the drawing, with 1 pixel of margin,
   //    whose reference point is the pixel that collage point (0,0) lands on.

   public SpriteFrame makeSpriteFrame(boolean antialias)
   {
      // Bounds -0.5..15.5 give xRef = ceil(0) + 1 = 1 and width = ceil(1 + 0.5 + 15.5) + 1 = 18.
      // That is the 16 pixels plus one of margin on each side.
      int xRef = (int)Math.ceil(-0.5 - mBounds.getMinX()) + 1;
      int yRef = (int)Math.ceil(-0.5 - mBounds.getMinY()) + 1;
      int width  = Math.max(1, (int)Math.ceil(xRef + 0.5 + mBounds.getMaxX()) + 1);
      int height = Math.max(1, (int)Math.ceil(yRef + 0.5 + mBounds.getMaxY()) + 1);

      // ARGB leaves undrawn pixels transparent.
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = image.createGraphics();
      draw(g2, xRef, yRef, antialias);
      g2.dispose();
      return new SpriteFrame(image, xRef, yRef);
   }

   // Masks.

   //    index: mask number.
   //
   //    Return a new area of the mask, in collage coordinates. A bad index
   //    throws a RuntimeException naming the collage.

   public AreaWithBounds makeMaskArea(int index)
   {
      if (index < 0 || index >= mMasks.size())
      {
         throw new RuntimeException( "Collage.makeMaskArea(): collage \"" + mName + "\" has no mask " + index +
                                                                    " (" + mMasks.size() + " masks)" );
      }
      // A new Area each call, so a caller can change it without touching the collage's mask.
      return new AreaWithBounds( new Area(mMasks.get(index)) );
   }

   // Derived collages.

   //    at: transform applied to every drawn shape and mask (used at once, not kept).

   public Collage makeTransformedCollage(AffineTransform at)
   {
      List<Shape> shapes = new ArrayList<Shape>();
      for (int i = 0; i < mShapes.size(); i++)
      {
         shapes.add( at.createTransformedShape(mShapes.get(i)) );
      }
      List<Shape> masks = new ArrayList<Shape>();
      for (int i = 0; i < mMasks.size(); i++)
      {
         masks.add( at.createTransformedShape(mMasks.get(i)) );
      }
      // The colours are copied. The transform is not kept, so changing at afterwards has no effect
      // on this collage.
      return new Collage(mName, new ArrayList<Color>(mColours), shapes, masks);
   }

   //    from: colour to replace (compared exactly, alpha included).
   //    to:   colour to put in its place.
   //
   //    The masks are unchanged.

   public Collage makeRecolouredCollage(Color from, Color to)
   {
      List<Color> colours = new ArrayList<Color>();
      for (int i = 0; i < mColours.size(); i++)
      {
         colours.add( mColours.get(i).equals(from) ? to : mColours.get(i) );
      }
      // The lists are new but hold the same shape objects as this collage.
      return new Collage(mName, colours, new ArrayList<Shape>(mShapes), new ArrayList<Shape>(mMasks));
   }

   //    clip: rectangle to cut the collage to.
   //
   //    Drawn shapes and masks are intersected with the rectangle. Drawn
   //    shapes left empty are dropped; masks are kept even if empty, so the
   //    mask count stays the same.

   public Collage makeClippedCollage(Rectangle2D clip)
   {
      List<Color> colours = new ArrayList<Color>();
      List<Shape> shapes  = new ArrayList<Shape>();
      for (int i = 0; i < mShapes.size(); i++)
      {
         Area area = new Area(mShapes.get(i));
         area.intersect( new Area(clip) );
         if ( !area.isEmpty() )
         {
            colours.add( mColours.get(i) );
            shapes.add(area);
         }
      }
      List<Shape> masks = new ArrayList<Shape>();
      for (int i = 0; i < mMasks.size(); i++)
      {
         Area area = new Area(mMasks.get(i));
         area.intersect( new Area(clip) );
         // Empty masks are kept so that mask numbers, such as makeMaskArea(1), keep their meaning.
         masks.add(area);
      }
      return new Collage(mName, colours, shapes, masks);
   }

   // Data.

   protected String      mName;      // collage name, as looked up by Resources.getCollage()
   protected List<Color> mColours;   // colour of each drawn shape
   protected List<Shape> mShapes;    // drawn shapes, in drawing order
   protected List<Shape> mMasks;     // mask shapes, for collision detection
   /**
    * Covers the drawn shapes only, not the masks. It sets the wrap-around tests and the sprite
    * frame size.
    */
   protected Rectangle2D mBounds;    // bounds of the drawn shapes

} // class Collage
