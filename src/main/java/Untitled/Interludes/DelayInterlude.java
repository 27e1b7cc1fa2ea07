/*
 * Waits a set number of frames, optionally freezing every sprite meanwhile, then lets all sprites
 * advance again.
 */
package Untitled.Interludes;

import Untitled.common.Interlude;
import Untitled.common.SpriteManager;

public class DelayInterlude extends Interlude
{
    protected int       mCounter;
    protected boolean   mFreeze;
    
    public DelayInterlude()
    {
        mCounter= 1;
        mFreeze= true;
    }
    
    public DelayInterlude(int numFrames)
    {
        // Frames to wait; the assert requires at least 1, though it only fires when assertions are
        // enabled.
        mCounter= numFrames;
        assert mCounter >= 1;
        mFreeze= true;
    }
    
    public DelayInterlude(int numFrames,boolean freeze)
    {
        mCounter= numFrames;
        assert mCounter >= 1;
        mFreeze= freeze;
    }
    
    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        if (mFreeze) spriteManager.disableAdvanceForAll();
    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        // Reports unfinished once per counted frame, then finished: numFrames 3 gives false,
        // false, false, true.
        if (mCounter > 0)
        {
            mCounter--;
            return(false);
        }
        return(true);
    }

    @Override
    protected void tidyUp(SpriteManager spriteManager)
    {
        // Re-enables advance even when freeze was false.
        spriteManager.enableAdvanceForAll();
    }
}
