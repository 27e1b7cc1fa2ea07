/*
 * Renders a repeating wall of staggered rectangular tiles into the 64-pixel tile image each time
 * generateImage runs; advance keeps the base Tile behaviour of returning false. Each pixel spans
 * pixSize tile units, and its coverage of neighbouring pattern cells is blended for antialiasing,
 * with alternate rows shifted half a tile. kPattern picks each tile's shade between kColour0 and
 * kColour1. Perlin dirt, darkened edges and grey haze then adjust that colour, and the result is
 * packed into the raster's int buffer row by row.
 */
package Untitled.Backgrounds;

import Untitled.common.Env;
import Untitled.common.PerlinNoise;

import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

///////////////////////////////////
///////////////////////////////////
public class TiledTile extends Tile
{
   /**
    * Tiles across the image, so each tile is 64/6, about 10.67 pixels; pattern indices wrap modulo
    * this count.
    */
   protected static final int kNumTiles=6;

   protected static final float kDirtPersist=0.3f;
   protected static final float kDirtAmplitude=0.1f;

   protected static final float kColour0[]={0.4f,0.4f,0.4f};
   protected static final float kColour1[]={0.95f,0.95f,0.95f};

   /**
    * Indexed [tile row][tile column]; 1 selects kColour1, 0 selects kColour0, and partial pixel
    * coverage gives values in between.
    */
   protected static final int kPattern[][]=
   {
      {1,1,1,1,1,1},
      {1,0,1,1,0,1},
      {1,0,1,1,0,1},
      {1,0,1,1,0,1},
      {1,1,1,1,1,1},
      {0,0,0,0,0,0}
   };

   protected static final float kEdgeDarkness=0.15f;
   /**
    * Darkening begins where a pixel's Chebyshev distance from the tile centre passes 0.5 minus
    * this width (0.35) and reaches full kEdgeDarkness at 0.5.
    */
   protected static final float kEdgeWidth=0.15f;

   protected static final float kHazeColour=0.6f;
   protected static final float kHazeStrength=0.5f;

   protected static final float xOffset=0.04f;
   protected static final float yOffset=0.02f;

   ///////////////////////////////////
   // Create a new image.
   ///////////////////////////////////
   public void generateImage()
   {
     PerlinNoise dirtNoise=new PerlinNoise(kTileSize,kTileSize,kDirtPersist);

     //Initialize the image.
     WritableRaster raster=mTileImage.getRaster();
     DataBufferInt buffer=(DataBufferInt)raster.getDataBuffer();

     final int pixels[]=buffer.getData();
     // Pixels are written row-major (j is the row, i the column), matching the buffer layout of
     // the 64-wide image.
     int pixInd=0;

      // 6/64 = 0.09375 tile units per pixel.
      float pixSize=(float)kNumTiles/(float)kTileSize;

      //For each pixel.
      for(int j=0;j<kTileSize;j++)
      {
         // Top and bottom of the pixel in tile units, wrapped into [0,6); their floors differ only
         // when the pixel straddles a row boundary, including the wrap from 5 back to 0.
         float y0=Env.fold(j*pixSize+yOffset,kNumTiles), y1=Env.fold(y0+pixSize,kNumTiles);
         int iy0=(int)Math.floor(y0), iy1=(int)Math.floor(y1);

         for(int i=0;i<kTileSize;i++)
         {
            float col=0.0f;

            float x0=Env.fold(i*pixSize,kNumTiles), x1=Env.fold(x0+pixSize,kNumTiles);

            //If we're not right next to the edge of the tile...
            if(iy0==iy1)
            {
               // Even rows are staggered by half a tile.
               float dx=(iy0%2==0 ? 0.5f : 0.0f);

               int ix0=Env.fold((int)Math.floor(x0+dx),kNumTiles), ix1=Env.fold((int)Math.floor(x1+dx),kNumTiles);

               // If x0 and x1 lie in one cell, ix0 equals ix1 and the blend returns that cell's
               // value; otherwise h is the share of the pixel in the right cell, e.g. x1+dx=3.05
               // gives 0.05/0.09375, about 0.53.
               float h=(x1+dx-(float)Math.floor(x1+dx))/pixSize;

               col=(1-h)*kPattern[iy0][ix0]+h*kPattern[iy0][ix1];
            }
            //Right next to the edge.
            else
            {
               float dx0=(iy0%2==0 ? 0.5f : 0.0f),dx1=(iy1%2==0 ? 0.5f : 0.0f);

               int ix00=Env.fold((int)Math.floor(x0+dx0),kNumTiles), ix01=Env.fold((int)Math.floor(x1+dx0),kNumTiles);
               int ix10=Env.fold((int)Math.floor(x0+dx1),kNumTiles), ix11=Env.fold((int)Math.floor(x1+dx1),kNumTiles);

               float h0=(x1+dx0-(float)Math.floor(x1+dx0))/pixSize, h1=(x1+dx1-(float)Math.floor(x1+dx1))/pixSize;

               float col0=(1.0f-h0)*kPattern[iy0][ix00]+h0*kPattern[iy0][ix01];
               float col1=(1.0f-h1)*kPattern[iy1][ix10]+h1*kPattern[iy1][ix11];

               // Share of the pixel height lying in the lower row, used to mix the two rows'
               // horizontal blends.
               float h=(y1-(float)Math.floor(y1))/pixSize;

               col=(1.0f-h)*col0+h*col1;
            }

            //Fade out the tile due to dirt.
            float factor=1-kDirtAmplitude*dirtNoise.mData[j][i];

            //Draw an edge line.
            float x, y;

            x=(Env.fold(x0+0.5f*pixSize,kNumTiles));
            // Pixel centre in tile units; the stagger below matches the row shift used for the
            // fill.
            y=(Env.fold(y0+0.5f*pixSize,kNumTiles));

            if(Math.floor(y)%2==0)
               x+=0.5f;

            x=x-(float)Math.floor(x);
            y=y-(float)Math.floor(y);

            float d=Math.max(Math.abs(x-0.5f),Math.abs(y-0.5f));
            // For example d=0.45 gives edge=(0.45-0.35)/0.15, about 0.67, which darkens by 10%.
            float edge=Math.max(0,(d-0.5f+kEdgeWidth)/kEdgeWidth);

            factor*=(1.0f-kEdgeDarkness*edge);

            //Compute final colour.
            float rCol, gCol, bCol;
            rCol=factor*((1.0f-col)*kColour0[0]+col*kColour1[0]);
            gCol=factor*((1.0f-col)*kColour0[1]+col*kColour1[1]);
            bCol=factor*((1.0f-col)*kColour0[2]+col*kColour1[2]);

            //Add haze.
            rCol=kHazeStrength*rCol+(1-kHazeStrength)*kHazeColour;
            // At strength 0.5 the weights are equal: a clean light pixel at 0.95 becomes 0.775,
            // which scales to 198.
            gCol=kHazeStrength*gCol+(1-kHazeStrength)*kHazeColour;
            bCol=kHazeStrength*bCol+(1-kHazeStrength)*kHazeColour;

            //Turn to integers.
            int r=Math.round(255*rCol), g=Math.round(255*gCol), b=Math.round(255*bCol);
            // Packs the 8-bit channels as 0xRRGGBB.
            pixels[pixInd++]=(r<<16) | (g<<8) | b;
         }
      }
   }
}
