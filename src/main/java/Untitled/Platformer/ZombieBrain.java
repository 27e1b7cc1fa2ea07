package Untitled.Platformer;

// A temporary brain that plays back a fixed script of operations, each one
// repeated for a given number of ticks, and finishes at the end of the script.
//
public class ZombieBrain
extends BrainModule
{
    // permissible values for operation field of mOperations instruction pairs
    //
    public final static int kNothing       = 0;
    /**
     * Each value is the operation half of a pair in mOperations; any unknown value acts like
     * kNothing.
     */
    public final static int kLeft          = 1;
    public final static int kRight         = 2;
    public final static int kJump          = 3;
    public final static int kJumpLeft      = 4;
    public final static int kJumpRight     = 5;
    public final static int kSelfDestruct  = 6;
    public final static int kMagicJump     = 7;
    public final static int kSillyJump     = 8;

    /**
     * A script of one "do nothing" tick, so the brain finishes after one update.
     */
    public final static int[] kNullOperations = {0, 1};

    // per-tick outputs
    //
    protected boolean   mSuicidal;
    protected boolean   mForcingJump;
    protected boolean   mSmallJump;

    // int[] with two values per element
    // first value is an operation; second value is the number of cycles to
    // repeat the operation
    // 
    protected     int[]  mOperations;

    /**
     * mIndex counts pairs, not array slots, so pair i starts at 2*mIndex.
     */
    protected     int    mIndex;
    protected     int    mCounter;

    // start at the beginning of the script with no keys pressed
    //
    public ZombieBrain(int[] operations)
    {
        mKeyJump      = false;
        mKeyRight     = false;
        mKeyLeft      = false;
        mSmallJump    = false;
        mForcingJump  = false;
        mSuicidal     = false;

        mOperations   = operations;
        mIndex        = 0;
        mCounter      = 0;
    }

    // implement BrainModule
    //
    public void updateState(int xPos, int yPos, int walkStep, int jumpStep, int moving)
    {
        // Outputs are cleared every tick, so a key is held only while its operation is still being
        // repeated.
        mKeyJump      = false;
        mKeyRight     = false;
        mKeyLeft      = false;
        mSmallJump    = false;
        mForcingJump  = false;
        mSuicidal     = false;

        // if we've run out of stuff to do, do nothing
        //
        if ((2*mIndex) >= (mOperations.length-1))
        {
            return;
        }

        // translate and advance one step in our key generation sequence
        //
        int operation  = mOperations[2*mIndex + 0];
        switch (operation)
        {
            case kLeft:
                mKeyLeft  = true;
                break;
            case kRight:
                mKeyRight = true;
                break;
            case kJump:
                mKeyJump  = true;
                break;
            case kJumpLeft:
                mKeyLeft  = true;
                mKeyJump  = true;
                break;
            case kJumpRight:
                mKeyRight = true;
                mKeyJump  = true;
                break;
            case kSelfDestruct:
                mSuicidal = true;
                break;
            case kMagicJump:
                mForcingJump = true;
                break;
            case kSillyJump:
                mSmallJump   = true;
                break;
            default:
                break;
        }

        // repeat the operation for the requested number of ticks before
        // advancing to the next
        //
        int numRepeats = mOperations[2*mIndex+1];
        mCounter += 1;
        // A repeat count of 0 or 1 still runs the operation once.
        if (mCounter >= numRepeats)
        {
            mIndex += 1;
            mCounter= 0;
        }    
    }

    public boolean suicidal()
    {
        return mSuicidal;
    }

    public boolean forcingJump()
    {
        return mForcingJump;
    }

    public boolean smallJump()
    {
        return mSmallJump;
    }

    public boolean isTemporary()
    {
        return true;
    }

    public boolean finished()
    {
        // Done once mIndex passes the last full pair. For an odd-length array this can never
        // happen, because updateState stops advancing first.
        if (  (2*mIndex) < mOperations.length  )
            return false;
        else
            return true;
    }
}
