package Untitled.Backgrounds;

import java.awt.Image;
import java.awt.image.BufferedImage;

///////////////////////////////////
// Base class for all the tiles.
///////////////////////////////////

///////////////////////////////////
///////////////////////////////////
public abstract class Tile
{
   public static final int kTileSize=64;

   protected BufferedImage mTileImage=null;

   ///////////////////////////////////
   // Constructor.
   ///////////////////////////////////
   public Tile()
   {
      // Pixels are packed 0xRRGGBB ints, which subclasses write straight into the raster's
      // DataBufferInt.
      mTileImage=new BufferedImage(kTileSize,kTileSize,BufferedImage.TYPE_INT_RGB);
   }

   ///////////////////////////////////
   // Generate the image.
   ///////////////////////////////////
   abstract public void generateImage();

   ///////////////////////////////////
   // Get the image.
   ///////////////////////////////////
   public Image getImage()
   {
      return mTileImage;
   }

   ///////////////////////////////////
   // Advance the image by one time step.
   ///////////////////////////////////
   public boolean advance()
   {
      // Static tiles never change, so the base class reports no redraw.
      return false;
   }
}
