/*
 * Hides and freezes every sprite until a key is pressed, then restores both. A press only counts
 * after a frame with no keys held and once any compulsory frame count has run out.
 */
package Untitled.Interludes;

import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.SpriteManager;

public class PauseInterlude extends Interlude
{
    /**
     * Becomes true on the first frame with no key held, so a key still down from before the pause
     * cannot end it.
     */
    protected boolean   mKeyboardQuiet= false;
    protected int       mCompulsoryPause;
    
    public PauseInterlude()
    {
        mCompulsoryPause= 0;
    }
    
    public PauseInterlude(int minPause)
    {
        // Negative minimum pauses are treated as 0.
        mCompulsoryPause= Math.max(0,minPause);
    }
    
    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        spriteManager.disableAdvanceForAll();
        spriteManager.disableDrawForAll();
    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        if (mCompulsoryPause > 0) mCompulsoryPause--;
        if (mKeyboardQuiet)
        {
            // Exit only when a key is pressed after keyboard being quiet
            if ((Env.keys().any()) && (mCompulsoryPause == 0))
            {
                mKeyboardQuiet= false;
                return(true);
            }
        }
        else
        {
            // Only register keyboard quiet if no keys are pressed
            if (!Env.keys().any()) mKeyboardQuiet= true;
        }
        return(false);
    }

    @Override
    protected void tidyUp(SpriteManager spriteManager)
    {
        spriteManager.enableAdvanceForAll();
        spriteManager.enableDrawForAll();
    }
}
