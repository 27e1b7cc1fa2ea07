package Untitled.Backgrounds;

import Untitled.common.Env;

import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

/**
 * Animated tile that adds two drifting fractal maps together and uses the sum to index a cycling
 * colour map.
 */
public class FractalTile
    extends Tile
{
    // depth of the fractal structure for each layer
    static protected final int kFractalDepth = 80;
    
    // rate at which the fractals evolve over time
    static protected final float kFractalEvolveRate = 0.1f;
    
    // speed at which the fractals drift, and speed at which their direction
    // of drift 'twists'
    static protected final float kFractalDriftSpeed = 0.5f;
    static protected final float kFractalDriftTwist = 0.005f;
    
    // speed at which the background colour scheme changes over time
    static protected final float kColourAdvance = 0.5f;
    
    // integer colour data for the two kinds of fractal colour schemes
    static protected final int[][] kColours1 = new int[][] {
        new int[] { 255,  40,  40 },    // red
        new int[] { 255, 255,   0 },    // yellow
        new int[] {  40, 255,  40 },    // green
        new int[] {   0, 255, 255 },    // cyan
        new int[] {  40,  40, 255 },    // blue
        new int[] { 255,   0, 255 }     // magenta
    };
    static protected final int kShadesPerColour1 = 25;

    static protected final int[][] kColours2 = new int[][] {
        new int[] { 200,  0, 120 },     // dark red
        new int[] { 80,  0,  80 },      // dark magenta
        new int[] { 120, 0,  200 },     // dark blue
        new int[] { 80,  0,  80 }       // dark magenta
    };
    static protected final int kShadesPerColour2 = 6;
    
    // colour map for the image itself
    protected int[] mColourMap;
    
    // offset into the colour map that the colour scheme will currently start from
    protected float mColourBase;
    
    // the foreground and background parts of the fractal
    protected Fractal mFractalA;
    protected Fractal mFractalB;
    
    // offsets and speed for the foreground and background tiles
    protected float mOffsetX;
    protected float mOffsetY;
    protected float mDriftAngle;
    
    // offset of the entire tile
    protected float mScrollOffsetX;
    protected float mScrollOffsetY;
    
    // speed of the entire tile
    protected float mScrollSpeedX;
    protected float mScrollSpeedY;
    
    /**
     * Any type other than 1 uses scheme 2 when assertions are disabled.
     */
    public FractalTile(int type)
    {
        // only a couple of types are valid
        assert((type == 1) || (type == 2));
        
        // set up the colours according to the type
        int shadesPerColour = 0;
        int[][] colours = null;
        
        if (type == 1) {
            shadesPerColour = kShadesPerColour1;
            colours = kColours1;
        }
        else {
            shadesPerColour = kShadesPerColour2;
            colours = kColours2;
        }
        
        // map all possible shades
        mColourMap = new int[colours.length * shadesPerColour];

        // build a colour map using the shades stored in kColours1 and
        // kColours2.  The map includes every possible shade and space in
        // between.
        for (int c1 = 0; c1 < colours.length; c1++) {
            // colours to interpolate between
            int c2 = (c1 + 1) % colours.length;
            
            // map shades between c1 and c2
            for (int shade = 0; shade < shadesPerColour; shade++) {
                // fractional position between colours c1 and c2
                float h = (float)(shade)/(float)(shadesPerColour);
                    
                // interpolate each colour
                int rVal = (int)(Math.floor((1.0-h)*colours[c1][0] + h*colours[c2][0]));
                int gVal = (int)(Math.floor((1.0-h)*colours[c1][1] + h*colours[c2][1]));
                int bVal = (int)(Math.floor((1.0-h)*colours[c1][2] + h*colours[c2][2]));

                // create the actual integer colour value that we'll store
                // in our array.
                mColourMap[c1*shadesPerColour + shade] =
                    (rVal << 16) + (gVal << 8) + bVal;
            }
        }
        
        // default scroll speed
        mScrollSpeedY = 0;
        mScrollSpeedX = 0;
    }
    
    public void generateImage()
    {
        // The Fractal state survives a second call unchanged, so calling this again neither resets
        // nor redraws the tile.
        if (mFractalA != null) {
            // we've already been initialised
            return;
        }
        
        // generate two fractal structures and work out initial drift speed
        mFractalA = new Fractal(kTileSize, kFractalDepth);
        mFractalB = new Fractal(kTileSize, kFractalDepth);
        mOffsetX = 0;
        mOffsetY = 0;
        mDriftAngle = 0;
        
        // generate random initial colours
        mColourBase = Env.randomFloat(0, mColourMap.length);
        
        // default scroll amount 
        mScrollOffsetY = 0;
        mScrollOffsetX = 0;

        // draw the tile
        drawTile();
    }
    
    
    public void setScrollSpeed(float speedX, float speedY)
    {
        mScrollSpeedX = speedX;
        mScrollSpeedY = speedY;
    }

    public boolean advance()
    {
        // gradually turn our drift angle
        mDriftAngle += kFractalDriftTwist;
        float driftX = kFractalDriftSpeed*(float)Math.cos(mDriftAngle);
        float driftY = kFractalDriftSpeed*(float)Math.sin(mDriftAngle);

        // update the offset of the fractal, relative to the scrolling
        mOffsetX = Env.fold(mOffsetX + driftX, 64.0f);
        mOffsetY = Env.fold(mOffsetY + driftY, 64.0f);

        // occasionally evolve the fractal structures
        if (Env.randomFloat() < kFractalEvolveRate) {
            mFractalA.evolve(1);
        }
        if (Env.randomFloat() < kFractalEvolveRate) {
            mFractalB.evolve(1);
        }

        // advance the colour scheme
        mColourBase += kColourAdvance;
        // Keeps the base within the map length. The check uses > rather than >=, so the base can
        // equal the length for one frame.
        if (mColourBase > mColourMap.length) {
            mColourBase -= mColourMap.length;
        }

        // record how much the whole tile has scrolled
        mScrollOffsetX += mScrollSpeedX;
        mScrollOffsetY += mScrollSpeedY;
        
        // re-draw the tile
        drawTile();
        
        // tell the caller that the image changed
        return true;
    }
    
    protected void drawTile()
    {
        // grab a direct reference to the image data
        WritableRaster raster = mTileImage.getRaster();
        int[] pixels = ((DataBufferInt)(raster.getDataBuffer())).getData();
        
        // index of the next pixel we'll write to
        int pixInd = 0;
        
        // remove decimal places from the base colour
        int base = Math.round(mColourBase);
        
        // put in the pixels from the images
        for (int j = 0; j < kTileSize; j++) {
            // fractal coordinates for both fractals
            int jA = Env.fold(j + Math.round(mScrollOffsetY + mOffsetY), kTileSize);
            int jB = Env.fold(j + Math.round(mScrollOffsetY - mOffsetY), kTileSize);
            // iA and iB do not depend on j, so they could sit outside the row loop; they are reset
            // at the start of each row.
            int iA = Env.fold(Math.round(mScrollOffsetX + mOffsetX), kTileSize);
            int iB = Env.fold(Math.round(mScrollOffsetX - mOffsetX), kTileSize);
            
            // references to the lines that we'll be partially working
            // from
            int[] lineA = mFractalA.mData[jA];
            int[] lineB = mFractalB.mData[jB];
            
            // paint in a line of the tile
            for (int i = 0; i < kTileSize; i++) {
                // value of the background of the tile at this pixel
                int value = lineA[iA] + lineB[iB];

                // pick an offset into the colour map to get the actual colour
                int colour = (base + value) % mColourMap.length;
                
                // draw in the pixel
                pixels[pixInd++] = mColourMap[colour];
                
                // advance to the next element in both lines
                iA++; if (iA == kTileSize) { iA = 0; }
                iB++; if (iB == kTileSize) { iB = 0; }
            }
        }
    }
        
    /**
     * Simple class for generating fractal maps
     */
    protected class Fractal
    {
        /** Integer fractal map (positive and negative values)  */
        public int[][] mData;
        
        /** Size of the map (width equals height) */
        protected int mSize;

        /** Number of cuts that determine the fractal structure */
        protected int mNumCuts;
        
        /** Array of Cut instances, which all individually contribute to
         * the fractal */
        protected Cut[] mCuts;
        
        /** Index of the next Cut object whose changes we should reverse */
        protected int mCurrentCut;
        
        // Precalculated sine table to speed up rendering
        protected float[] mSinTable;
        
        /** Class representing a single, random 'cut' that we'll apply to the
         * noise data in order to create the fractal structure
         */
        protected class Cut
        {
            protected int mFractalSize;
            protected float[] mSinTable;
            protected boolean mOrientation;
            protected int mCutStart;
            protected int mCutWidth;
            protected int mWaveOffset;
            protected int mWaveAmp;
            protected int mRiftSize;
            
            public Cut(int fractalSize, float[] sinTable)
            {
                // copy properties
                mFractalSize = fractalSize;
                mSinTable = sinTable;
                
                // invent new non-zero values for this cut
                newValues();
            }
            
            public void newValues()
            {
                // generate new random values for the cut, with a rift
                // size of one
                final int minWidth = mFractalSize/10;
                
                mOrientation = Env.randomBoolean();
                mCutStart = Env.randomInt(mFractalSize);
                // For a size of 64, minWidth is 6 and the width lies in [6, 57].
                mCutWidth = minWidth + Env.randomInt(mFractalSize-2*minWidth);
                mWaveOffset = Env.randomInt(mFractalSize);
                // The amplitude lies in [6, 37] for a size of 64. The sine table spans one full
                // period, so each band wraps seamlessly vertically.
                mWaveAmp = minWidth + Env.randomInt(mFractalSize/2);
                mRiftSize = 1;
            }
            
            public void reverse()
            {
                // negate the rift so that executing again undoes this cut
                mRiftSize *= -1;
            }
            
            public void execute(int[][] fractal)
            {
                for (int j = 0; j < mFractalSize; j++) {
                    // grab the row and column at which the rift starts
                    int row = Env.fold(mWaveOffset+j, mFractalSize);
                    // The band's start column follows a sine wave down the rows, which makes it
                    // curve; it wraps at the map edge.
                    int col = Env.fold(mCutStart +
                        Math.round(mWaveAmp*mSinTable[j]), mFractalSize);
                    
                    // walk across the width of the rift
                    for (int i = 0; i < mCutWidth; i++) {                        
                        // depending on orientation, the rift is either
                        // horizontal or vertical
                        if (mOrientation) {
                            // With the orientation false, the same walk is transposed, producing a
                            // band that runs the other way.
                            fractal[row][col] += mRiftSize;
                        }
                        else {
                            fractal[col][row] += mRiftSize;
                        }
                        
                        // advance the column and fold it within the fractal
                        // boundaries
                        col++;
                        if (col == mFractalSize) {
                            col = 0;
                        }
                    }
                }
            }
        }
        
        /**
          * Generate an initial fractal map from a set of random cuts
          */
        public Fractal(int size, int numCuts)
        {
            // record the size and generate an integer map
            mSize = size;
            mData = new int[mSize][mSize];
            
            // clear all the data inside the map
            for (int j = 0; j < mSize; j++) {
                for (int i = 0; i < mSize; i++) {
                    mData[j][i] = 0;
                }
            }
            
            // build a sine table for later lookups
            mSinTable = new float[mSize];
            for (int i = 0; i < mSize; i++) {
                float theta = 2*(float)Math.PI*i/mSize;
                mSinTable[i] = (float)Math.sin(theta);
            }
            
            // generate the 'cuts' that define the structure of the fractal
            mNumCuts = numCuts;
            mCuts = new Cut[mNumCuts];
            for (int i = 0; i < mNumCuts; i++) {
                // Every cut shares the one sine table built above.
                mCuts[i] = new Cut(size, mSinTable);
                mCuts[i].execute(mData);
            }
            
            // point at the first cut that we'll reverse
            mCurrentCut = 0;
        }
        
        public void evolve(int numNewCuts)
        {
            // re-generate cuts in turn
            for (int i = 0; i < numNewCuts; i++) {
                // reverse the current cut, then re-generate it (re-generating
                // the cut before reversing would cause problems if the newly-
                // created cut has the same location as the old one)
                Cut cut = mCuts[mCurrentCut];
                // The cut must be undone with its old values before newValues overwrites them;
                // otherwise the old band could not be removed.
                cut.reverse();
                cut.execute(mData);
                cut.newValues();
                // After reverse the rift size is -1, and newValues resets it to +1, so the new
                // band is added rather than subtracted.
                cut.execute(mData);
                
                // cycle through all the cuts in order
                mCurrentCut = (mCurrentCut + 1) % mNumCuts;
            }
        }
    }
}
