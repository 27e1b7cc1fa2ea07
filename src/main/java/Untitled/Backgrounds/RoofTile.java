package Untitled.Backgrounds;

import Untitled.common.Env;

import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

///////////////////////////////////
///////////////////////////////////
public class RoofTile extends Tile
{
   private static final int kNumPerRow=4;
   private static final int kNumRows=3;

   private static final int kMinWidth=13;
   private static final int kMaxWidth=20;

   private static final int kMaxHeight=16;

   /**
    * Roof gradients of 0.4..0.6 on widths up to 20 keep the rise at most 12, below kMaxHeight,
    * which the assert below relies on.
    */
   private static final float kMaxGradient=0.6f;
   private static final float kMinGradient=0.4f;
   private static final float kFracSloping=0.8f;
   private static final int kMinEdgeJump=4;

   private static final int kColours[][]={{119,112,94},{115,112,86},{116,107,88},{115,112,112}};
   private static final int kHazeColour[]={190,190,190};
   private static final float kHazeStrength=0.6f;
   private static final int kFadeWidth=6;
   private static final float kFadeStrength=0.25f;

   ///////////////////////////////////
   // Create a new image.
   ///////////////////////////////////
   public void generateImage()
   {
      //Figure out how wide to make buildings.
      int widths[][]=new int[kNumRows][kNumPerRow];
      for(int row=0;row<kNumRows;row++)
      {
         for(int k=0;k<kNumPerRow;k++)
            widths[row][k]=kMinWidth;

         // Widths start at 13 each (52 total) and grow one at a time until the row spans the
         // 64-pixel tile; with max 20 per building (80) the loop always ends.
         int totalWidth=kNumPerRow*kMinWidth;
         while(totalWidth<kTileSize)
         {
            int i=Env.randomInt(kNumPerRow);
            if(widths[row][i]<kMaxWidth)
            {
               widths[row][i]++;
               totalWidth++;
            }
         }
      }

      //Figure out where this row starts.
      int offsets[]=new int[kNumRows];
      for(int row=0;row<kNumRows;row++)
         offsets[row]=Env.randomInt(kTileSize-13);

      //Figure out how high to make the buildings.
      int heightsLeft[][]=new int[kNumRows][kNumPerRow];
      int heightsRight[][]=new int[kNumRows][kNumPerRow];
      int slopeType[]=new int[kNumPerRow];
      for(int row=0;row<kNumRows;row++)
      {
         //Clear the roof shapes.
         int i;
         for(i=0;i<kNumPerRow;i++)
            slopeType[i]=0;

         //Make a roof sloping down to the right.
         i=Env.randomInt(kNumPerRow);
         slopeType[i]=1;

         //Make a flat roof.
         do
         {
            i=Env.randomInt(kNumPerRow);
         }while(slopeType[i]!=0);
         slopeType[i]=2;

         //Make a roof sloping up to the right.
         do
         {
            i=Env.randomInt(kNumPerRow);
         }while(slopeType[i]!=0);
         slopeType[i]=3;

         //For each remaining building.
         for(i=0;i<kNumPerRow;i++)
         {
            if(slopeType[i]!=0)
               continue;

            //Pick a random shape.
            float f=Env.randomFloat();
            // Of the remaining roofs, 20% are flat, 40% slope down and 40% slope up.
            if(f>kFracSloping)
               slopeType[i]=2;
            else if(f<kFracSloping/2)
               slopeType[i]=1;
            else
            slopeType[i]=3;
         }

         //Pick the building heights.
         for(i=0;i<kNumPerRow;i++)
         {
            //Figure out what the neighbouring heights are.
            int hL, hR;
            hL=(i>0 ? heightsRight[row][i-1] : -1000);
            // Only the last building checks its right neighbour, the first one, because the row
            // wraps around the tile; -1000 means no neighbour.
            hR=(i==kNumPerRow-1 ? heightsLeft[row][0] : -1000);

            //If this building is flat, then height is just chosen from a distribution.
            if(slopeType[i]==2)
            {
               int h=0;
               // Up to four tries to make this roof differ from its neighbours by at least
               // kMinEdgeJump; the last try is kept even if it fails.
               for(int j=0;j<4;j++)
               {
                  h=Env.randomInt(kMaxHeight);
                  if(Math.min(Math.abs(h-hL),Math.abs(h-hR))>=kMinEdgeJump)
                     break;
               }
               heightsLeft[row][i]=heightsRight[row][i]=h;
            }
            //Otherwise, the two heights are more tightly linked.
            else
            {
               float grad=Env.randomFloat(kMinGradient,kMaxGradient);
               int hDelta=Math.round(grad*widths[row][i]);

               assert(hDelta<kMaxHeight);

               // Type 1 raises the left end so the roof slopes down to the right; types 3 raise
               // the right end.
               int deltaL=(slopeType[i]==1 ? hDelta : 0);
               int deltaR=(slopeType[i]==1 ? 0 : hDelta);

               int hStart=0;
               for(int j=0;j<4;j++)
               {
                  hStart=Env.randomInt(kMaxHeight-hDelta);
                  if(Math.min(Math.abs(hStart+deltaL-hL),Math.abs(hStart+deltaR-hR))>=kMinEdgeJump)
                     break;
               }
               heightsLeft[row][i]=hStart+deltaL;
               heightsRight[row][i]=hStart+deltaR;
            }
         }
      }

      //Figure out the y coordinate of the roof as a function of x.
      float yVals[][]=new float[kNumRows][kTileSize];
      int edgeDist[][]=new int[kNumRows][kTileSize];
      for(int row=0;row<kNumRows;row++)
      {
         //Top of this row's band.
         int yStart=row*kTileSize/kNumRows;

         //Create the roof as a linear interpolation between each pair of neighbours.
         int xPos=offsets[row];
         for(int i=0;i<kNumPerRow;i++)
         {
            int width=widths[row][i];
            int hL=heightsLeft[row][i];
            int hR=heightsRight[row][i];
            for(int j=0;j<width;j++)
            {
               float h=hL+(hR-hL)*(j/(width-1.0f));
               // Heights count up from the band's baseline, so y is measured down from
               // yStart+kMaxHeight.
               yVals[row][xPos]=yStart+kMaxHeight-h;
               edgeDist[row][xPos]=Math.min(j,width-j);

               // Row positions wrap, so buildings that run past the right edge continue at the
               // left.
               if(++xPos==kTileSize)
               xPos=0;
            }
         }
      }

      //Pick the colour indices.
      int colourIndices[]=new int[kNumRows];
      boolean colourUsed[]=new boolean[kColours.length];
      // Each row needs a distinct colour, so there must be at least as many colours as rows or the
      // loop below never ends.
      assert(kColours.length>=kNumRows);

      for(int k=0;k<kNumRows;k++)
      {
         //Find an unused colour.
         int col;
         do
         {
            col=Env.randomInt(kColours.length);
         }while(colourUsed[col]);

         //Allocate the colour.
         colourUsed[col]=true;
         colourIndices[k]=col;
      }

      //Initialize the image.
      WritableRaster raster=mTileImage.getRaster();
      DataBufferInt buffer=(DataBufferInt)raster.getDataBuffer();

      final int pixels[]=buffer.getData();

      //For each column.
      for(int xPos=0;xPos<kTileSize;xPos++)
      {
         // Columns start with the last row's colour, since its buildings wrap down over the top of
         // the tile.
         int col=colourIndices[kNumRows-1], edge=edgeDist[kNumRows-1][xPos], nextRow=0;
         // Starting the fade at -22 gives the wrapped top rows a partly faded value as if
         // continuing the band above.
         int yFade=-22;

         int rPrev=kHazeColour[0], gPrev=kHazeColour[1], bPrev=kHazeColour[2];

         //For each row.
         for(int yPos=0;yPos<kTileSize;yPos++)
         {
            //If we've hit the edge of this particular tile...
            float fracPrev=0.0f;
            // Crossing a roof line switches to that row's colour and restarts the fade from the
            // row's band top.
            if(yPos==Math.floor(yVals[nextRow][xPos]))
            {
               col=colourIndices[nextRow];
               edge=edgeDist[nextRow][xPos];
               yFade=nextRow*kTileSize/kNumRows;

               // The fractional part of the roof y anti-aliases the edge by mixing with the pixel
               // above.
               fracPrev=yVals[nextRow][xPos]-yPos;

               if(++nextRow==kNumRows)
                  nextRow=0;
            }

            //Compute how far we should fade.
            float fade=(yPos-yFade)/(float)(kTileSize/kNumRows+kMaxHeight);
            // Pixels within kFadeWidth of a building's side fade up to 25% less, outlining each
            // building.
            if(edge<kFadeWidth)
               fade*=(1-kFadeStrength)+kFadeStrength*edge/(float)kFadeWidth;
            fade=Math.min(1.0f,Math.max(0.0f,fade));

            //Add haze.
            fade=fade*(1.0f-kHazeStrength)+kHazeStrength;

            //Compute the colour.
            int r=Math.round((1.0f-fade)*kColours[col][0]+fade*kHazeColour[0]);
            int g=Math.round((1.0f-fade)*kColours[col][1]+fade*kHazeColour[1]);
            int b=Math.round((1.0f-fade)*kColours[col][2]+fade*kHazeColour[2]);

            if(fracPrev>0)
            {
               r=Math.round((1.0f-fracPrev)*r+fracPrev*rPrev);
               g=Math.round((1.0f-fracPrev)*g+fracPrev*gPrev);
               b=Math.round((1.0f-fracPrev)*b+fracPrev*bPrev);
            }
            rPrev=r; gPrev=g; bPrev=b;

            //Store it in the image.
            pixels[yPos*kTileSize+xPos]=(r<<16) | (g<<8) | b;
         }
      }
   }
}
