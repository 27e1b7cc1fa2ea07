package Untitled.Backgrounds;

import Untitled.common.Env;
import Untitled.common.PerlinNoise;

import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

/**
 * Static tile of staggered bricks, with kNumBricks bricks per row and 2*kNumBricks rows in the
 * 64-pixel tile.
 */
public class BrickTile
    extends Tile
{
    static protected final int kNumBricks = 4;
    
    // noise here is used to 1) make bricks slightly different shades, and
    // 2) add a bit of shading to each brick
    static protected final float kNoisePersist = 0.3f;
    
    static protected final float[] kBrown11 = new float[] { 0.5f, 0.5f, 0.45f };
    static protected final float[] kBrown12 = new float[] { 0.57f, 0.57f, 0.58f };
    static protected final float[] kBrown21 = new float[] { 0.58f, 0.58f, 0.35f };
    static protected final float[] kBrown22 = new float[] { 0.75f, 0.75f, 0.6f };
    static protected final float[] kGrey11 = new float[] { 0.33f, 0.33f, 0.33f };
    static protected final float[] kGrey12 = new float[] { 0.43f, 0.43f, 0.43f };
    static protected final float[] kGrey21 = new float[] { 0.35f, 0.35f, 0.30f };
    static protected final float[] kGrey22 = new float[] { 0.45f, 0.45f, 0.40f };
    static protected final float kBrownEdges = 0.75f;
    static protected final float kGreyEdges = 0.90f;
    
    static protected final float[] kHazeColour = new float[] { 0.7f, 0.7f, 0.6f };
    static protected final float kHazeStrength = 0.6f;
    
    // define either greys or browns, dependent on the constructor
    protected float[] mColour11 = null;
    protected float[] mColour12 = null;
    protected float[] mColour21 = null;
    protected float[] mColour22 = null;
    protected float mEdgeDarkness;
    
    public BrickTile(int brickType)
    {
        // Any type other than 1 falls through to the grey branch when assertions are disabled.
        assert((brickType >= 1) && (brickType <= 2));
        
        if (brickType == 1) {
            // brown bricks
            mColour11 = new float[4];
            mColour12 = new float[4];
            mColour21 = new float[4];
            mColour22 = new float[4];
            
            // haze darkens faraway objects towards a particular colour
            float f = kHazeStrength;
            for (int k=0; k<3; k++) {
                // Blending at strength 0.6 keeps 40% of the brick colour. For example, channel 0
                // of mColour11 is 0.4*0.5 + 0.6*0.7 = 0.62.
                mColour11[k] = (1.0f-f)*kBrown11[k] + f*kHazeColour[k];
                mColour12[k] = (1.0f-f)*kBrown12[k] + f*kHazeColour[k];
                mColour21[k] = (1.0f-f)*kBrown21[k] + f*kHazeColour[k];
                mColour22[k] = (1.0f-f)*kBrown22[k] + f*kHazeColour[k];
            }
            // Brown bricks also use kGreyEdges; kBrownEdges is not read here.
            mEdgeDarkness = kGreyEdges;
        }
        else {
            // just do grey bricks (no haze applied)
            mColour11 = kGrey11;
            mColour12 = kGrey12;
            mColour21 = kGrey21;
            mColour22 = kGrey22;
            mEdgeDarkness = kGreyEdges;
        }
    }

    public void generateImage()
    {
        // colour for a particular brick, initially for the top-left or
        // top-right corner of the brick
        float[] colourA = new float[3];
        float[] colourB = new float[3];
        
        // create some noise
        PerlinNoise shadeNoise = new PerlinNoise(kTileSize, kTileSize, kNoisePersist);
        // One noise cell per half-brick. With 4 bricks this gives an 8x8 grid, indexed at 2*i +
        // j%2 so that each brick reads its own cell.
        PerlinNoise brickNoise = new PerlinNoise(kTileSize/(2*kNumBricks), kTileSize/(2*kNumBricks), kNoisePersist);
        
        // grab a direct reference to the image data
        WritableRaster raster = mTileImage.getRaster();
        int[] pixels = ((DataBufferInt)(raster.getDataBuffer())).getData();
        
        // paint in each individual brick
        for (int j=0; j<2*kNumBricks; j++) {
            for (int i=0;i<kNumBricks; i++) {
                // choose the brick's location
                int xBrick = ((2*i + j%2)*kTileSize)/(2*kNumBricks);
                int yBrick = (j*kTileSize)/(2*kNumBricks);
                
                // work out the colour of this brick
                float val = brickNoise.mData[j][2*i+j%2];
                // Noise near zero gives val near 1, which pulls the brick towards the mColour2x
                // shades.
                val = 1 - val*val;
                for (int k=0; k<3; k++) {
                    colourA[k] = mColour11[k] + val*(mColour21[k] - mColour11[k]);
                    colourB[k] = mColour12[k] + val*(mColour22[k] - mColour12[k]);
                }
                
                // paint in the brick
                for (int x=0; x<kTileSize/kNumBricks; x++) {
                    for (int y=0; y<kTileSize/(2*kNumBricks); y++) {
                        // get the actual coordinates
                        int xi = Env.fold(xBrick + x, kTileSize);
                        int yi = yBrick + y;
                        
                        // compute the colour
                        float h = shadeNoise.mData[yi][xi];
                        int r = Math.round(255*((1-h)*colourA[0] + h*colourB[0]));
                        int g = Math.round(255*((1-h)*colourA[1] + h*colourB[1]));
                        int b = Math.round(255*((1-h)*colourA[2] + h*colourB[2]));

                        // darken pixels that are on the bottom or right edge
                        // of the brick
                        if (((y>1) && (x==(kTileSize/kNumBricks)-1))  ||
                            ((x>1) && y==((kTileSize/(2*kNumBricks)-1)))) {
                            r = Math.round(mEdgeDarkness*r);
                            g = Math.round(mEdgeDarkness*g);
                            b = Math.round(mEdgeDarkness*b);
                        }
                        
                        // paint in the pixel
                        pixels[yi*kTileSize + xi] = (r << 16) | (g << 8) | b;
                    }
                }
            }
        }
    }
}
