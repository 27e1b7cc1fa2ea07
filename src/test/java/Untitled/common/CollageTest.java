/*
 * Checks how a Collage is read, drawn, copied and masked. Records are written in the serialized
 * form that Collage.readCollage reads, then rendered into small ARGB images. collage() writes two
 * records and checks the first, so reading the second proves that readCollage stops exactly at a
 * record's end. drawn() paints at (2,3) and checks that the transform is put back. Shapes are
 * placed half a pixel off, so a rectangle from -0.5 to 3.5 covers pixel centres 0 to 3.
 */
package Untitled.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class CollageTest
{
   /**
    * The colour of the one part in every record; pixels are compared against its RGB value.
    */
   static final Color kRed = new Color(224, 0, 0);

   //    Write records in the .clg form (name, 1 part, masks) and read the last one back.

   static Collage collage(Shape shape, Shape... masks) throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes))
      {
         // Two records with the same content, so the second reads correctly only if the first was
         // consumed completely.
         for (String name : new String[] { "first", "box" })
         {
            out.writeObject(name);
            // Fields in order: part count 1, the part's colour and shape, then the mask count and
            // each mask.
            out.writeInt(1);
            out.writeObject(kRed);
            out.writeObject(shape);
            out.writeInt(masks.length);
            for (Shape mask : masks) out.writeObject(mask);
         }
      }
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      assertEquals("first", Collage.readCollage(in).getName());
      return Collage.readCollage(in);
   }

   //    Draw at (2,3) on a 40x40 image; return the image.

   static BufferedImage drawn(Collage collage)
   {
      BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = image.createGraphics();
      collage.draw(g2, 2, 3, true);
      // Drawing at an offset must leave the transform as it was, the identity.
      assertTrue(g2.getTransform().isIdentity());
      g2.dispose();
      return image;
   }

   @Test
   void aReadCollageDrawsItsPixelsFromThePixelCentreAndGivesItsMaskBounds() throws Exception
   {
      // The part covers pixel centres x 0..3 and y 0..2; drawn at (2,3) it fills x 2..5, y 3..5,
      // which the five checks below test at their corners and just outside them.
      Collage box = collage(new Rectangle2D.Float(-0.5f, -0.5f, 4, 3), new Rectangle2D.Float(1, 2, 5, 6));
      BufferedImage image = drawn(box);
      assertEquals(kRed.getRGB(), image.getRGB(2, 3));
      assertEquals(kRed.getRGB(), image.getRGB(5, 5));
      assertEquals(0, image.getRGB(6, 3));
      assertEquals(0, image.getRGB(2, 6));
      assertEquals(0, image.getRGB(1, 3));

      SpriteFrame frame = box.makeSpriteFrame(true);
      // The offset (3,2) from the frame's reference point is the part's bottom-right pixel.
      assertEquals(kRed.getRGB(), frame.mImage.getRGB(frame.mXRef + 3, frame.mYRef + 2));
      assertEquals(new Rectangle2D.Double(1, 2, 5, 6), box.makeMaskArea(0).bounds());
      // Only mask 0 exists; asking for mask 1 throws, with the collage's name in quotes in the
      // message.
      RuntimeException e = assertThrows(RuntimeException.class, () -> box.makeMaskArea(1));
      assertTrue(e.getMessage().contains("\"box\""));
   }

   @Test
   void transformRecolourAndClipMakeChangedCopiesAndLeaveTheOriginal() throws Exception
   {
      Collage box = collage(new Rectangle2D.Float(-0.5f, -0.5f, 4, 3), new Rectangle2D.Float(-0.5f, -0.5f, 4, 3));
      AffineTransform at = AffineTransform.getTranslateInstance(10, 0);
      Collage moved = box.makeTransformedCollage(at);
      // at is rotated after the copy is made; the checks below show moved is still only shifted by
      // 10.
      at.rotate(1.0);
      Collage green = box.makeRecolouredCollage(kRed, Color.GREEN);
      // The clip keeps pixel centres 0..1 in each axis.
      Collage cut = box.makeClippedCollage(new Rectangle2D.Float(-0.5f, -0.5f, 2, 2));

      // Shifted right by 10, the left pixel is at x 12 and x 2 is empty.
      assertEquals(kRed.getRGB(), drawn(moved).getRGB(12, 3));
      assertEquals(0, drawn(moved).getRGB(2, 3));
      // The mask moves with it: -0.5 + 10 gives 9.5.
      assertEquals(new Rectangle2D.Double(9.5, -0.5, 4, 3), moved.makeMaskArea(0).bounds());
      assertEquals(Color.GREEN.getRGB(), drawn(green).getRGB(2, 3));
      assertEquals(kRed.getRGB(), drawn(cut).getRGB(3, 4));
      assertEquals(0, drawn(cut).getRGB(4, 3));

      // The original still draws and reports its mask as before.
      BufferedImage image = drawn(box);
      assertEquals(kRed.getRGB(), image.getRGB(2, 3));
      assertEquals(kRed.getRGB(), image.getRGB(5, 5));
      assertEquals(new Rectangle2D.Double(-0.5, -0.5, 4, 3), box.makeMaskArea(0).bounds());
   }

   @Test
   void aClippedBlockCellKeepsItsMaskCountWithTheMaskCutToTheCell() throws Exception
   {
      Rectangle2D.Float wide = new Rectangle2D.Float(-0.5f, 7.5f, 48, 8);
      Collage dish = collage(wide, wide, new Rectangle2D.Float(40, 0, 4, 4));
      // The strip spans x -0.5..47.5 and y 7.5..15.5. Clipping to x 15.5..31.5 and shifting left
      // by 16 leaves a cell spanning -0.5..15.5.
      Collage cell = dish.makeClippedCollage(new Rectangle2D.Float(15.5f, -0.5f, 16, 16))
                         .makeTransformedCollage(AffineTransform.getTranslateInstance(-16, 0));

      // The second mask, at x 40..44, lies outside the clip but is kept as an empty area, so mask
      // indices stay the same.
      assertEquals(2, cell.masks().size());
      assertEquals(new Rectangle2D.Double(-0.5, 7.5, 16, 8), cell.makeMaskArea(0).bounds());
      assertTrue(cell.makeMaskArea(1).area().isEmpty());
      BufferedImage image = drawn(cell);
      // Drawn at (2,3), the cell's last column (x 15, row 8) is red, and the next column is empty.
      assertEquals(kRed.getRGB(), image.getRGB(2 + 15, 3 + 8));
      assertEquals(0, image.getRGB(2 + 16, 3 + 8));
   }

   @Test
   void aCollageOverAnEdgeIsDrawnAgainAcrossTheWrapArea() throws Exception
   {
      Collage box = collage(new Rectangle2D.Float(-2.5f, -0.5f, 5, 1));
      BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = image.createGraphics();
      // The part covers pixel centres x -2..2; drawn at x 1 it spans -1..3. The column at -1
      // reappears at x 29, the right edge of the 30-wide wrap area, and x 28 stays empty. Nothing
      // is drawn at y 35, below the 30-high area.
      box.drawWithWrapAround(g2, 1, 5, true, 0, 0, 30, 30);
      g2.dispose();
      assertEquals(kRed.getRGB(), image.getRGB(0, 5));
      assertEquals(kRed.getRGB(), image.getRGB(29, 5));
      assertEquals(0, image.getRGB(28, 5));
      assertEquals(0, image.getRGB(1, 35));
   }
}
