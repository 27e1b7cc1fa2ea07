package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.SpriteFrame;

// A generic "5-frame walker" that fills in the movement tables, so the same
// animation and movement scripts can be reused for different monsters.
//
abstract public class Walker5Frame
extends Walker
{
    // number of px tall
    protected final static int kHeight = 32;

    // width in px for each walk step
    //
    protected final static int[]   kWidths= {12, 14, 16, 18, 20, 18, 16, 14};

    // mapping of walk steps to sprite frames; walk steps 1 to 5 take sprite
    // frames 1 to 5, and walk steps 6 to 8 reuse frames 4, 3 and 2
    //
    protected final static int[]   kWalkStepToFrame= { 1, 2, 3, 4, 5, 4, 3, 2};

    // each entry is {x movement, next walk step}, indexed by current walk step

    // facing left, moving left
    protected final static int[][] kLeftMoveLeft  = {{-3,-2},
                                                     {-3,-3},
                                                     {-3,-4},
                                                     {-3,-5},
                                                     {-1,-6},
                                                     {-1,-7},
                                                     {-1,-8},
                                                     {-1,-1}};
    // facing left, moving right (turns around)
    protected final static int[][] kLeftMoveRight = {{-4, 5},
                                                     {-2, 4},
                                                     { 0, 3},
                                                     { 2, 2},
                                                     { 4, 1},
                                                     { 2, 8},
                                                     { 0, 7},
                                                     {-2, 6}};
    // facing right, moving left (turns around)
    protected final static int[][] kRightMoveLeft = {{-4,-5},
                                                     {-2,-4},
                                                     { 0,-3},
                                                     { 2,-2},
                                                     { 4,-1},
                                                     { 2,-8},
                                                     { 0,-7},
                                                     {-2,-6}};
    // facing right, moving right
    protected final static int[][] kRightMoveRight= {{ 1,2},
                                                     { 1,3},
                                                     { 1,4},
                                                     { 1,5},
                                                     { 3,6},
                                                     { 3,7},
                                                     { 3,8},
                                                     { 3,1}};

    // jump sequence - each value is a change in Y-axis by that many px.
    // the first several frames zoom up, then we're weightless for a moment
    // at the top, then it gradually accelerates us downwards
    //
    protected final static int[]   kJumpSequence   = {-6,-5,-4,-4,-3,-3,-3,
                                                      -2,-2,-2,-2,-1,-1,-1,
                                                      -1,
                                                       0, 0, 0, 0, 0, 0,
                                                       1, 1, 1, 1, 2, 2, 2,
                                                       2, 3, 3, 3, 4, 5, 5,6};                                                    

    // when these guys walk off a ledge, they start at this point in the
    // jump sequence
    protected final static int     kFallStart = 20;

    // don't fall farther than this many pixels before collapsing in a
    // crushed heap
    protected final static int     kMaxDropDistance = 48;

    // number of distinct sprite frames
    protected static int kNumFrames    = 5;

    /**
     * Every Walker5Frame shares the same static tables; the walk step passed in must be in -8..-1
     * or 1..8.
     */
    public Walker5Frame(int x, int y, int walkStep, int screenLayer)
    {
        super(x, y, walkStep, screenLayer,
              kHeight,         kWidths,        kWalkStepToFrame,
              kLeftMoveLeft,   kLeftMoveRight, kRightMoveLeft, kRightMoveRight,
              kJumpSequence,   kFallStart,     kMaxDropDistance,
              kNumFrames);
    }

    protected void completePreparations(SpriteFrame[]    leftFrames,
                                        SpriteFrame[]    rightFrames,
                                        Collage[]        leftCollages,
                                        Collage[]        rightCollages,
                                        AreaWithBounds[] leftMasks,
                                        AreaWithBounds[] rightMasks)
    {
        // Subclasses still have to call this with arrays of kNumFrames entries per side, or the
        // collider and drawing would index null arrays.
        super.completePreparations(
            leftFrames, rightFrames,
            leftCollages, rightCollages,
            leftMasks, rightMasks
        );
    }
}
