/*
 * Makes a grounded walker face another sprite, optionally stepping it away first so the two no
 * longer overlap. prepare decides from both Env colliders whether a step away or a turn is needed
 * and which sprites keep advancing. advance then pushes one-frame FrozenBrain entries onto the
 * walker each frame until it has cleared a gap of kStepAwayGap and faces the other sprite, and
 * tidyUp lets every sprite advance again.
 */
package Untitled.Interludes;

import Untitled.Platformer.FrozenBrain;
import Untitled.Platformer.Walker;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;

public class TurnWalkerInterlude extends Interlude
{
    public static final int kDontStepAway= 0;
    public static final int kStepAwayLeftOrRight= 1;
    public static final int kStepAwayLeft= 2;
    public static final int kStepAwayRight= 3;
    
    /**
     * Horizontal pixels that must separate the walker from the other sprite before a step away
     * ends.
     */
    protected static final int kStepAwayGap= 6;

    protected Walker    mWalker;
    protected Sprite    mOtherSprite;
    /**
     * Direction to turn to, 1 or -1, or 0 when no turn is needed.
     */
    protected int       mNewDirection;
    protected int       mStepAwayMode;

    public TurnWalkerInterlude(Walker walker,Sprite other)
    {
        mWalker= walker;
        mOtherSprite= other;
        mNewDirection= 0;
        mStepAwayMode= kDontStepAway;
    }
    
    public TurnWalkerInterlude(Walker walker,Sprite other,int stepAwayMode)
    {
        mWalker= walker;
        mOtherSprite= other;
        mNewDirection= 0;
        mStepAwayMode= stepAwayMode;
    }

    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        int desiredStepAwayMode= mStepAwayMode;
        // Cleared first so that any early return below leaves nothing to do and advance finishes
        // at once.
        mStepAwayMode= kDontStepAway;
        if ((mWalker == null) || (mOtherSprite == null)) return;
        if (mWalker.isInMidAir()) return;
        Collider walkerCollider= mWalker.getCollider(Env.class);
        Collider otherCollider= mOtherSprite.getCollider(Env.class);
        if ((walkerCollider == null) || (otherCollider == null)) return;
        int walkerX= (int)walkerCollider.getMidX();
        int otherX= (int)otherCollider.getMidX();
        // Half the summed widths, the centre distance at which the two colliders meet. Widths 20
        // and 30 give 25, so stepping left is kept only while the walker's centre is no more than
        // 25 left of the other's.
        int separation= (int)(walkerCollider.getMaxX()-walkerCollider.getMinX()
                              +otherCollider.getMaxX()-otherCollider.getMinX())/2;
        if (desiredStepAwayMode == kStepAwayLeft)
        {
            if (walkerX >= otherX-separation) mStepAwayMode= kStepAwayLeft;
        }
        else if (desiredStepAwayMode == kStepAwayRight)
        {
            if (walkerX <= otherX+separation) mStepAwayMode= kStepAwayRight;
        }
        else if (desiredStepAwayMode == kStepAwayLeftOrRight)
        {
            // The walker steps towards the side its centre is already on, and right when the
            // centres coincide.
            if (Math.abs(walkerX-otherX) <= separation)
            {
                mStepAwayMode= (walkerX < otherX) ? kStepAwayLeft : kStepAwayRight;
            }
        }
        int direction= (otherX >= walkerX) ? 1 : -1;
        if (mWalker.getDirection() != direction) mNewDirection= direction;
        if ((mStepAwayMode == kDontStepAway) && (mNewDirection == 0)) return;

        // Only a pure turn freezes the other sprites; during a step away they keep advancing.
        if (mStepAwayMode == kDontStepAway)
        {
            spriteManager.disableAdvanceForAll();
            mWalker.mAdvanceDisabled= false;
        }
        spriteManager.enableDrawForAll();
    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        if (mStepAwayMode != kDontStepAway)
        {
            Collider walkerCollider= mWalker.getCollider(Env.class);
            Collider otherCollider= mOtherSprite.getCollider(Env.class);
            if (mStepAwayMode == kStepAwayLeft)
            {
                // Step walker away to the left
                mWalker.addToBrainStack(new FrozenBrain(1,true,false,false));
                // Once the walker's right edge is kStepAwayGap left of the other's left edge,
                // stepping stops and the walker turns right to face the other sprite.
                if (walkerCollider.getMaxX() <= otherCollider.getMinX()-kStepAwayGap)
                {
                    mStepAwayMode= kDontStepAway;
                    mNewDirection= 1;
                }
            }
            else
            {
                // Step walker away to the right
                mWalker.addToBrainStack(new FrozenBrain(1,false,true,false));
                if (walkerCollider.getMinX() >= otherCollider.getMaxX()+kStepAwayGap)
                {
                    mStepAwayMode= kDontStepAway;
                    mNewDirection= -1;
                }
            }
            return(false);
        }
        // Pushes a one-frame brain each frame until the walker's reported direction matches, then
        // finishes.
        if ((mNewDirection < 0) && (mWalker.getDirection() >= 0))
        {
            mWalker.addToBrainStack(new FrozenBrain(1,true,false,false));
            return(false);
        }
        if ((mNewDirection > 0) && (mWalker.getDirection() <= 0))
        {
            mWalker.addToBrainStack(new FrozenBrain(1,false,true,false));
            return(false);
        }
        return(true);
    }
    
    @Override
    protected void tidyUp(SpriteManager spriteManager)
    {
        spriteManager.enableAdvanceForAll();
    }
}
