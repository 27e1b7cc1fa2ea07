package Untitled.Platformer;

/*
    The base class for brain modules that decide which keys are being pressed. An
    observer queries the brain's current state to find out what to do.

    Each of these methods should normally be overridden to implement particular
    behaviours.
*/

public abstract class BrainModule
{
    /*
        Key states reported by the default queries.
    */
    //{{{
    protected boolean mKeyJump = false;
    protected boolean mKeyRight = false;
    protected boolean mKeyLeft = false;
    //}}}

    /*
        Constructor. Basically sets stuff up, and most of the time you won't need
        to change it.
    */
    //{{{
    public BrainModule()
    {
        // mKeyRight is not reset here and keeps its field value of false.
        mKeyLeft = false;
        mKeyJump = false;
    }
    //}}}

    /*
        State update. The base version does nothing, it's just so that other stuff can
        update some state in the brain.
    */
    //{{{
    public void updateState(int xPos, int yPos, int walkStep, int jumpStep, int moving)
    {
    }
    //}}}

    /*
        State queries. You have to override these to give a non-default behaviour.
    */
    //{{{
    public boolean keyJump()
    {
        return mKeyJump;
    }
    public boolean keyLeft()
    {
        return mKeyLeft;
    }
    public boolean keyRight()
    {
        return mKeyRight;
    }
    /**
     * The base brain is never suicidal, never temporary and never finished. A subclass overrides
     * only the queries whose behaviour it changes.
     */
    public boolean suicidal()
    {
        return false;
    }
    public boolean forcingJump()
    {
        return false;
    }
    public boolean smallJump()
    {
        return false;
    }
    /**
     * A temporary brain reports finished() once it is done. The base brain is neither temporary
     * nor ever finished.
     */
    public boolean isTemporary()
    {
        return false;
    }
    public boolean finished()
    {
        return false;
    }
    //}}}
}
