package Untitled.Interludes;

import Untitled.Platformer.Walker;
import Untitled.Platformer.ZombieBrain;
import Untitled.common.Interlude;
import Untitled.common.SpriteManager;

/** Class which plays an array of zombie instructions */
public class ZombieInterlude extends Interlude
{
    /**
     * Arrays run in parallel: mBrains[i] drives mZombies[i].
     */
    protected Walker[]      mZombies;
    protected ZombieBrain[] mBrains;
    protected boolean       mOtherSpritesDisabled;
    protected int           mNumFrames;
    protected int           mFrameCount;
    
    /**
     * Construct zombie interlude with zombie and steps array
     * @param   zombie      The zombie to control
     * @param   operations  An array of operations, a series of pairs of integers. The second
     *                      integer of each pair is the number of frames the operation lasts.
 	 * @param	othersDisabled
     *                      True to disable advance for all sprites except as specified in
     *                      the list, false to enable all sprites
     * @param   numFrames   The number of frames the interlude lasts, or negative to use the
     *                      total duration of the operations
     */
    public ZombieInterlude(Walker zombie,int[] operations,boolean othersDisabled,int numFrames)
    {
    	mZombies= new Walker[1];
    	mBrains= new ZombieBrain[1];
    	mZombies[0]= zombie;
    	mBrains[0]= new ZombieBrain(operations);
        if (numFrames < 0)
        {
            numFrames= 0;
            for (int j= 1; j < operations.length; j+= 2)
            {
                // Negative durations count as zero; e.g. {a,10,b,-3,c,5} totals 15 frames.
                numFrames+= Math.max(operations[j],0);
            }
        }
        mOtherSpritesDisabled= othersDisabled;
        mNumFrames= numFrames;
        mFrameCount= 0;
    }
    
    /**
     * Construct zombie interlude with zombie and steps arrays
     * @param   zombies     The zombies to control
     * @param   operations  One array of operations per zombie, each a series of pairs of
     *                      integers. The second integer of each pair is the number of frames
     *                      the operation lasts. Shorter lists are padded to the full length.
 	 * @param	othersDisabled
     *                      True to disable advance for all sprites except as specified in
     *                      the list, false to enable all sprites
     * @param   numFrames   The number of frames the interlude lasts, or negative to use the
     *                      longest total duration of the operation lists
     */
    public ZombieInterlude(Walker[] zombies,int[][] operations,boolean othersDisabled,int numFrames)
    {
    	int	numZombies= zombies.length;
    	mZombies= new Walker[numZombies];
    	mBrains= new ZombieBrain[numZombies];
        int[]   listLengths= new int[numZombies];
        int     longestList= 0;
        for (int i= 0; i < numZombies; i++)
        {
            int listLength= 0;
            // Odd indices hold durations; a trailing unpaired value is ignored.
            for (int j= 1; j < operations[i].length; j+= 2)
    		{
    			listLength+= Math.max(operations[i][j],0);
    		}
            listLengths[i]= listLength;
            if (listLength > longestList) longestList= listLength;
    	}
        if (numFrames < 0) numFrames= longestList;
        for (int i= 0; i < numZombies; i++)
        {
        	int[]	ops;
    		// Shorter lists get an extra pair {0, remainder} so every brain runs for numFrames;
    		// e.g. 15 of 20 adds {0,5}.
    		if (listLengths[i] < numFrames)
    		{
    			ops= new int[operations[i].length+2];
    			for (int j= 0; j < operations[i].length; j++) ops[j]= operations[i][j];
    			ops[ops.length-2]= 0;
    			ops[ops.length-1]= numFrames-listLengths[i];
    		}
    		else
    		{
    			// Lists at or over numFrames are used as given and may run past the interlude.
    			ops= operations[i];
    		}
            mZombies[i]= zombies[i];
            mBrains[i]= new ZombieBrain(ops);
        }
        mOtherSpritesDisabled= othersDisabled;
        mNumFrames= numFrames;
        mFrameCount= 0;
    }

    /**
     * Prepare interlude
     * @param   spriteManager   Sprite manager of this game instance
     */
    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        if (mOtherSpritesDisabled)
    		spriteManager.disableAdvanceForAll();
    	else
    		spriteManager.enableAdvanceForAll();
        for (int i= 0; i < mZombies.length; i++)
        {
        	// Null zombies are skipped, leaving their brain unused.
        	if (mZombies[i] != null)
        	{
        		// Zombies are re-enabled after any global disable so they always advance.
        		mZombies[i].mAdvanceDisabled= false;
        		mZombies[i].addToBrainStack(mBrains[i]);
        	}
        }
    }
    
    /**
     * Advance the interlude
     * @param   spriteManager   Sprite manager of this game instance
     * @return  True when the interlude has finished
     */
    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        // Finishes on advance mNumFrames+1, after mNumFrames frames have run.
        if (++mFrameCount > mNumFrames) return(true);
    	return(false);
    }
    
    /**
     * Tidy up after interlude
     * @param   spriteManager   Sprite manager of this game instance
     */
    @Override
    protected void tidyUp(SpriteManager spriteManager)
    {
		// Advance is enabled for all sprites whatever othersDisabled was.
		spriteManager.enableAdvanceForAll();
    }
}
