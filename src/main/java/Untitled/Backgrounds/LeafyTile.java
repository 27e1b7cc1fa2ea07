package Untitled.Backgrounds;

import Untitled.common.Env;
import Untitled.common.PerlinNoise;

import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

///////////////////////////////////
///////////////////////////////////
public class LeafyTile extends Tile
{
   protected static final float kNoisePersist=0.2f;

   protected static final int kBackgroundCutoff=40;
   protected static final int kForegroundCutoff=60;

   protected static final float kLightAngle=-1.8849558f;
   protected static final float kLightDx=(float)Math.cos(kLightAngle);
   protected static final float kLightDy=(float)Math.sin(kLightAngle);

   protected static final float kDarkGradient=-0.1f;
   protected static final float kLightGradient=0.15f;

   protected static final float kColourFgDark[]={0.2f,0.3f,0.0f};
   protected static final float kColourFgLight[]={0.5f,0.65f,0.0f};

   protected static final float kColourBgDark[]={0.0f,0.2f,0.0f};
   protected static final float kColourBgLight[]={0.15f,0.35f,0.0f};

   protected static final float kHazeColour[]={0.3f,0.3f,0.3f};
   protected static final float kHazeStrength=0.6f;

   protected static final float kBDriftThreshold=0.2f;
   protected static final int kRampUpTime=40;
   protected static final float kDecayConstant=0.01f;
   protected static final float kRestartAmplitude=0.05f;

   protected static final int kMinWavelength=30, kMaxWavelength=70;
   protected static final float kMinPeakAmplitude=0.2f, kMaxPeakAmplitude=0.5f;

   protected byte mHeightsA[][]=null;
   protected byte mHeightsB[][]=null;

   protected byte mShadesA[][]=null;
   protected byte mShadesB[][]=null;

   protected float mRatioAB;
   protected int mXOffsetB, mYOffsetB;

   protected float mPeakAmplitude;
   protected int mWavelength, mTime;

   ///////////////////////////////////
   // Create a new image.
   ///////////////////////////////////
   public void generateImage()
   {
      //Generate textures for the two layers.
      PerlinNoise noise=new PerlinNoise(kTileSize,kTileSize,kNoisePersist);
      // Heights scale the noise by 100 into a byte, so noise values must stay within about
      // -1.28..1.27 or the cast wraps.
      mHeightsA=convertNoiseToHeights(noise);
      mShadesA=convertNoiseToShades(noise);

      // A second, independent noise field gives layer B; blending it against A is what makes the
      // leaves appear to move.
      noise=new PerlinNoise(kTileSize,kTileSize,kNoisePersist);
      mHeightsB=convertNoiseToHeights(noise);
      mShadesB=convertNoiseToShades(noise);

      //Initialize.
      mRatioAB=0.5f;
      mYOffsetB=0;
      mXOffsetB=0;

      // The first gust starts at the threshold amplitude with the longest wavelength, before any
      // random restart.
      mPeakAmplitude=kBDriftThreshold;
      mWavelength=kMaxWavelength;
      mTime=0;

      drawTile();
   }

   ///////////////////////////////////
   // Advance the image by one time step.
   ///////////////////////////////////
   public boolean advance()
   {
      mTime++;

      //Compute the amplitude.
      float amp;
      // Amplitude ramps linearly to the peak over kRampUpTime steps, then decays exponentially;
      // e.g. 100 steps after the ramp the peak is scaled by exp(-1), about 0.37.
      if(mTime<=kRampUpTime)
         amp=mPeakAmplitude*mTime/kRampUpTime;
      else
         amp=mPeakAmplitude*(float)Math.exp(-(mTime-kRampUpTime)*kDecayConstant);

      //Drift the ratio between the two layers.
      mRatioAB=0.5f+amp*(float)Math.sin(2.0*Math.PI*mTime/mWavelength);

      //Restart gust at random, when old gust has decayed.
      if(mTime>kRampUpTime && amp<kRestartAmplitude)
      {
         // A new gust only starts after the ramp and once the decayed amplitude falls below
         // kRestartAmplitude, so gusts never overlap.
         mTime=0;
         mPeakAmplitude=Env.randomFloat(kMinPeakAmplitude,kMaxPeakAmplitude);
         mWavelength=Env.randomInt(kMinWavelength,kMaxWavelength);
      }

      //Adjust the texture offset.
      if(mRatioAB>0.8f)
      {
         // Layer B is jittered by at most one pixel per step, wrapped into the tile, only while
         // the ratio is high and B is mostly hidden.
         mXOffsetB=Env.fold(mXOffsetB+Env.randomInt(-1,1),kTileSize);
         mYOffsetB=Env.fold(mYOffsetB+Env.randomInt(-1,1),kTileSize);
      }

      // Always returns true, so callers redraw this tile every step.
      drawTile();
      return true;
   }

   ///////////////////////////////////
   // Convert a noise image to a texture of heights.
   ///////////////////////////////////
   protected byte[][] convertNoiseToHeights(PerlinNoise noise)
   {
      byte heights[][]=new byte[kTileSize][kTileSize];

      //For each pixel.
      for(int i=0;i<kTileSize;i++)
         for(int j=0;j<kTileSize;j++)
         {
            heights[i][j]=(byte)(100*noise.mData[i][j]);
         }

      return heights;
   }

   ///////////////////////////////////
   // Convert a noise image to a texture of shades.
   ///////////////////////////////////
   protected byte[][] convertNoiseToShades(PerlinNoise noise)
   {
      byte shades[][]=new byte[kTileSize][kTileSize];

      //For each pixel.
      for(int i=0;i<kTileSize;i++)
         for(int j=0;j<kTileSize;j++)
         {
            // Central differences with wrapped neighbours keep the shading seamless where the tile
            // repeats.
            float dx=(noise.mData[Env.fold(i+1,kTileSize)][j]-noise.mData[Env.fold(i-1,kTileSize)][j])/2.0f;
            float dy=(noise.mData[i][Env.fold(j+1,kTileSize)]-noise.mData[i][Env.fold(j-1,kTileSize)])/2.0f;

            //Compute shade based on gradient.
            float lightGradient=-(dx*LeafyTile.kLightDx+dy*LeafyTile.kLightDy);
            // Maps the gradient range kDarkGradient..kLightGradient onto -1..1; e.g. a gradient of
            // 0.025 (the midpoint) gives 0.
            float lightScaled=2.0f*(lightGradient-LeafyTile.kDarkGradient)/(LeafyTile.kLightGradient-LeafyTile.kDarkGradient)-1.0f;
            float lightClipped=Math.min(1.0f,Math.max(-1.0f,lightScaled));

            // Shades lie in -100..100 after clipping, so they fit in a byte.
            shades[i][j]=(byte)(100*lightClipped);
         }

      return shades;
   }

   ///////////////////////////////////
   // Draw the tile.
   ///////////////////////////////////
   protected void drawTile()
   {
      //Colours.
      float colourBgDark[]=new float[3];
      float colourBgLight[]=new float[3];
      float colourFgDark[]=new float[3];
      float colourFgLight[]=new float[3];
      for(int k=0;k<3;k++)
      {
         // Every colour is mixed 60% toward the haze grey before use, making the layer look
         // distant.
         float c=LeafyTile.kHazeStrength*LeafyTile.kHazeColour[k];

         colourBgDark[k]=c+(1.0f-LeafyTile.kHazeStrength)*LeafyTile.kColourBgDark[k];
         colourBgLight[k]=c+(1.0f-LeafyTile.kHazeStrength)*LeafyTile.kColourBgLight[k];

         colourFgDark[k]=c+(1.0f-LeafyTile.kHazeStrength)*LeafyTile.kColourFgDark[k];
         colourFgLight[k]=c+(1.0f-LeafyTile.kHazeStrength)*LeafyTile.kColourFgLight[k];
      }

      short rBgBase=(short)(255*colourBgDark[0]);
      short gBgBase=(short)(255*colourBgDark[1]);
      short bBgBase=(short)(255*colourBgDark[2]);

      short rBgDelta=(short)(255*(colourBgLight[0]-colourBgDark[0]));
      short gBgDelta=(short)(255*(colourBgLight[1]-colourBgDark[1]));
      short bBgDelta=(short)(255*(colourBgLight[2]-colourBgDark[2]));

      short rFgBase=(short)(255*colourFgDark[0]);
      short gFgBase=(short)(255*colourFgDark[1]);
      short bFgBase=(short)(255*colourFgDark[2]);

      short rFgDelta=(short)(255*(colourFgLight[0]-colourFgDark[0]));
      short gFgDelta=(short)(255*(colourFgLight[1]-colourFgDark[1]));
      short bFgDelta=(short)(255*(colourFgLight[2]-colourFgDark[2]));

      //Get information for composite of the two textures.
      int ratioAB=(int)(100*mRatioAB);

      //Initialize the image.
      WritableRaster raster=mTileImage.getRaster();
      DataBufferInt buffer=(DataBufferInt)raster.getDataBuffer();

      final int pixels[]=buffer.getData();
      int pixInd=0;

      //For each row.
      for(int iA=0,iB=mYOffsetB;iA<kTileSize;iA++)
      {
         //for each column
         for(int jA=0,jB=mXOffsetB;jA<kTileSize;jA++)
         {
            //Get the height of this pixel.
            int height=(ratioAB*mHeightsA[iA][jA]+(100-ratioAB)*mHeightsB[iB][jB])/100;

            //Set defaults as dark colours.
            short rF, gF, bF, rB, gB, bB;
            rF=rFgBase; gF=gFgBase; bF=bFgBase;
            rB=rBgBase; gB=gBgBase; bB=bBgBase;

            //If on apron of foreground, compute shaded colour.
            if(height>=kBackgroundCutoff)
            {
               // Blended shade (-100..100) is halved and offset to give a fraction of 0..100 of
               // the dark-to-light delta.
               int frac=(ratioAB*mShadesA[iA][jA]+(100-ratioAB)*mShadesB[iB][jB])/200+50;

               rF+=(short)(rFgDelta*frac)/100;
               gF+=(short)(gFgDelta*frac)/100;
               bF+=(short)(bFgDelta*frac)/100;
            }

            //If on apron of background, compute shaded colour.
            if(height<=kForegroundCutoff)
            {
               //Shading the background is NOT optimal.  We'd really like to take shading from the OTHER
               //texture (the one behind the background pixels) rather than the same one.  But since both
               //usually look similar anyhow, we take the same texture's shades and then rotate or flip.
               int frac=mShadesA[jA][kTileSize-1-iA]/2+50;

               rB+=(short)(rBgDelta*frac)/100;
               gB+=(short)(gBgDelta*frac)/100;
               bB+=(short)(bBgDelta*frac)/100;
            }

            int rgb=0;

            //If deep in background, use background colour.
            if(height<=kBackgroundCutoff)
            {
               rgb=(rB<<16) | (gB<<8) | bB;
            }
            //If deep in foreground, use dominant foreground colour.
            else if(height>=kForegroundCutoff)
            {
               rgb=(rF<<16) | (gF<<8) | bF;

            }
            //Apron, blend between foreground and background colours.
            else
            {
               // Apron blend: heights 40..60 map linearly to 0..100% foreground; e.g. height 50
               // gives 50.
               int frac=100*(height-kBackgroundCutoff)/(kForegroundCutoff-kBackgroundCutoff);

               int r=(rF*frac+rB*(100-frac))/100;
               int g=(gF*frac+gB*(100-frac))/100;
               int b=(bF*frac+bB*(100-frac))/100;

               rgb=(r<<16) | (g<<8) | b;
            }

            //Set the pixel values.
            pixels[pixInd++]=rgb;

            //Increment indices to sample from the texture offset.
            if(++jB==kTileSize)
               jB=0;
         }

         //Increment index to sample from the texture offset.
         if(++iB==kTileSize)
            iB=0;
      }
   }
}
