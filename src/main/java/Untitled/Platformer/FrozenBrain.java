package Untitled.Platformer;

/*
    A temporary brain that holds a fixed set of key states for a number of frames.
*/

public class FrozenBrain extends BrainModule
{
    /*
        Variables that no-one else needs to know about.
    */
    //{{{
    protected int mFreezeCounter;
    //}}}

    /*
        Constructors. The first releases all keys, the second holds the given keys,
        both for the given number of frames.
    */
    //{{{
    public FrozenBrain(int numFrames)
    {
        // A negative count is clamped to zero, so finished() is true at once.
        mFreezeCounter = Math.max(0, numFrames);
        mKeyJump = false;
        mKeyRight = false;
        mKeyLeft = false;
    }

    public FrozenBrain(int numFrames, boolean left, boolean right, boolean jump)
    {
        mFreezeCounter = Math.max(0, numFrames);
        mKeyLeft = left;
        mKeyRight = right;
        mKeyJump = jump;
    }
    //}}}

    /*
        State updating and query lookup routines.
    */
    //{{{
    public void updateState(int xPos, int yPos, int walkStep, int jumpStep, int moving)
    {
        // The count drops by one per updateState() call. A count of n reports finished after n
        // calls.
        if (mFreezeCounter > 0)
            --mFreezeCounter;
    }

    public boolean isTemporary()
    {
        return true;
    }

    public boolean finished()
    {
        if (mFreezeCounter <= 0)
            return true;
        else
            return false;
    }
    //}}}
}
