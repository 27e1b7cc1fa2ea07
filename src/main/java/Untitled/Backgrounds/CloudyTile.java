package Untitled.Backgrounds;

import Untitled.common.Env;
import Untitled.common.PerlinNoise;

import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

/**
 * Animated sky tile made of two cloud layers. Layer B scrolls horizontally over a fixed layer A,
 * giving a parallax effect.
 */
public class CloudyTile
    extends Tile
{
    // appearance of clouds
    static protected final float kNoisePersist = 0.5f;
    /**
     * The combined height is compared against these cutoffs. Below 30 the pixel shows sky, between
     * 30 and 70 it blends from sky into cloud, and above 70 it is solid cloud.
     */
    static protected final int kBackgroundCutoff = 30;
    static protected final int kForegroundCutoff = 70;
    
    // simulated lighting direction
    static protected final float kLightAngle = -(float)Math.PI*0.6f;
    static protected final float kLightDx = (float)Math.cos(kLightAngle);
    static protected final float kLightDy = (float)Math.sin(kLightAngle);
    /**
     * The slope range from -0.10 to 0.15 is mapped onto shades from -1 to 1; steeper slopes are
     * clipped.
     */
    static protected final float kDarkGradient = -0.10f;
    static protected final float kLightGradient = 0.15f;

    // cloud colours for dark areas and light areas
    static protected final float[] kColourDark = new float[] { 0.7f, 0.7f, 0.7f };
    static protected final float[] kColourLight = new float[] { 1f, 1f, 1f };
    
    // colour of the sky
    static protected final float[] kColourSky =
        new float[] { 0.3f, 0.6f, 0.9f };

    // colour to blend all the above with in order to create a 'haze' to
    // darken faraway objects
    static protected final float[] kHazeColour = new float[] { 0.7f, 0.7f, 0.7f };
    static protected final float kHazeStrength = 0.6f;
    
    // cloud speed range
    static protected final float kMinSpeed = 0.4f;
    static protected final float kMaxSpeed = 0.8f;
    
    // integer cloud heights and shades (with range -100..100) for each pixel,
    // generated from our two layers of Perlin noise
    protected byte[][] mHeightsA = null;
    protected byte[][] mHeightsB = null;
    protected byte[][] mShadesA = null;
    protected byte[][] mShadesB = null;
    
    // second (faster) layer of clouds for parallax effect
    protected float mXOffsetB;
    protected float mXSpeedB;

    public void generateImage()
    {
        // create two layers of noise for the clouds
        PerlinNoise noise = new PerlinNoise(2*kTileSize, kTileSize, kNoisePersist);
        mHeightsA = convertNoiseToHeights(noise);
        mShadesA = convertNoiseToShades(noise);

        noise = new PerlinNoise(2*kTileSize, kTileSize, kNoisePersist);
        mHeightsB = convertNoiseToHeights(noise);
        mShadesB = convertNoiseToShades(noise);
        
        // the front clouds move faster to create a parallax effect
        mXOffsetB = 0;
        // The random sign sets which way layer B drifts; its speed lies between 0.4 and 0.8 pixels
        // per advance.
        mXSpeedB = (Env.randomBoolean() ? 1 : -1)*Env.randomFloat(kMinSpeed, kMaxSpeed);
        
        // draw the tile
        drawTile();
    }
    
    /**
     * The whole tile is redrawn on every advance, so this always reports a change and the
     * Background re-copies it every frame.
     */
    public boolean advance()
    {
        // update the offset of the front clouds
        mXOffsetB = Env.fold(mXOffsetB + mXSpeedB, 64.0f);
        
        // re-draw the tile, and avoid regenerating the noise itself
        drawTile();
        return true;
    }
    
    protected byte[][] convertNoiseToHeights(PerlinNoise noise)
    {
        // generate a byte array from every second row of the noise.  Store
        // the integer heights (with range -100..100) of the noise
        byte[][] heights = new byte[kTileSize][kTileSize];
        
        for (int i=0; i<kTileSize; i++) {
            for (int j=0; j<kTileSize; j++) {
                // Uses row 2*i, matching the row spacing used in convertNoiseToShades.
                heights[i][j] = (byte)(100.0f*noise.mData[2*i][j]);
            }
        }
         
        // return the heights we calculated
        return heights;
    }
    
    protected byte[][] convertNoiseToShades(PerlinNoise noise)
    {
    	// generate a byte array from every second row of the noise.  Store
    	// the integer amount of lighting that the cloud should receive
    	// (with range -100..100).
    	byte[][] shades = new byte[kTileSize][kTileSize];
    	
    	for (int i=0; i<kTileSize; i++) {
    	    for (int j=0; j<kTileSize; j++) {
    	        // calculate the directional derivatives of the noise
    	        float dx = (noise.mData[2*Env.fold(i+1,kTileSize)][j] -
                            noise.mData[2*Env.fold(i-1,kTileSize)][j])/2;
    	        float dy = (noise.mData[2*i][Env.fold(j+1,kTileSize)] -
    	                    noise.mData[2*i][Env.fold(j-1,kTileSize)])/2;
    	        
    	        // lighting gradient is the negated directional derivative of
    	        // the noise along the direction of the light
    	        float lightGradient = -(dx*kLightDx + dy*kLightDy);
    	        
    	        // scale the lighting gradient and clip it to [-1,1]
    	        float lightScaled = 2*(lightGradient-kDarkGradient)/(kLightGradient-kDarkGradient)-1;
    	        float lightClipped = Math.min(1, Math.max(-1, lightScaled));

    	        // store the final lighting
    	        shades[i][j] = (byte)(100.0f*lightClipped);
    	    }
    	}
    	
    	// return the shade information we calculated
    	return shades;
    }
    
    protected void drawTile()
    {
        // cloud colours for the haze-affected light and dark areas of clouds
        float[] colourDark = new float[3];
        float[] colourLight = new float[3];
        float[] colourSky = new float[3];
        
        // colours are a light blend of the cloud colours and a haze colour
        for (int k=0; k<3; k++) {
            // At strength 0.6 each colour keeps 40% of its own value. For example, the red channel
            // of the sky is 0.42 + 0.4*0.3 = 0.54, which is 137 out of 255.
            float c = kHazeStrength*kHazeColour[k];
            colourDark[k] = c + (1-kHazeStrength)*kColourDark[k];
            colourLight[k] = c + (1-kHazeStrength)*kColourLight[k];
            colourSky[k] = c + (1-kHazeStrength)*kColourSky[k];
        }
        
        // integer versions of colour data, used for interpolation
        short rBase = (short)(255*colourDark[0]);
        short gBase = (short)(255*colourDark[1]);
        short bBase = (short)(255*colourDark[2]);
        short rDelta = (short)(255*(colourLight[0] - colourDark[0]));
        short gDelta = (short)(255*(colourLight[1] - colourDark[1]));
        short bDelta = (short)(255*(colourLight[2] - colourDark[2]));
        
        short rSky = (short)(255*colourSky[0]);
        short gSky = (short)(255*colourSky[1]);
        short bSky = (short)(255*colourSky[2]);
        
        // grab a direct reference to the image data
        WritableRaster raster = mTileImage.getRaster();
        int[] pixels = ((DataBufferInt)(raster.getDataBuffer())).getData();
        
        // index into image where we're up to
        int pixInd = 0;
        
        // paint in the tile from the cloud maps, and the fixed colours
        for (int i=0; i<kTileSize; i++) {
            // Layer B is read starting at the offset column of each row; because it wraps, the
            // layer appears to slide across the tile.
            int jB = Env.fold((int)Math.floor(mXOffsetB), kTileSize);
            for (int jA=0; jA<kTileSize; jA++) {

                // cloud height is the height of layer A, plus the
                // height of layer B (we shift the height, just to keep it in
                // the same range as layer A)
                int height = mHeightsA[i][jA] + mHeightsB[i][jB] -
                    (kBackgroundCutoff+kForegroundCutoff)/2;
                
                // initially define the colour in terms of the base colour
                // (representing the sky)
                short r = rSky;
                short g = gSky;
                short b = bSky;

                if (height >= kBackgroundCutoff) {
                    // body of the cloud (above background cloud cutoff)
                    int shade = mShadesA[i][jA] + mShadesB[i][jB];
                    // Maps the summed shade onto 0..200, where 0 gives the dark colour and 200 the
                    // light colour.
                    int frac = Math.min(100, Math.max(-100, shade)) + 100;
                    r = (short)(rBase + rDelta*frac/200);
                    g = (short)(gBase + gDelta*frac/200);
                    b = (short)(bBase + bDelta*frac/200);
                    
                    if (height <= kForegroundCutoff) {
                        // cloud edge (below foreground cloud cutoff)
                        int frac2 = 100*(height-kBackgroundCutoff) /
                            (kForegroundCutoff-kBackgroundCutoff);
                        r = (short)(rSky + (r-rSky)*frac2/100);
                        g = (short)(gSky + (g-gSky)*frac2/100);
                        b = (short)(bSky + (b-bSky)*frac2/100);                        
                    }
                }

                // store the colour in the raster
                pixels[pixInd++] = (r << 16) | (g << 8) | b;
                
                // advance to the next point in layer B
                jB++;
                if (jB == kTileSize) {
                    jB = 0;
                }
            }
        }
    }
}
