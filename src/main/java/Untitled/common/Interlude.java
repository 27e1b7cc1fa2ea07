package Untitled.common;

import java.util.LinkedList;

/**
 * An Interlude is a special case of Story which runs until it reports that it is finished, and then
 * hands over to the story that was set to follow it.
 */

public abstract class Interlude extends Story
{


    //  Class variables:

    protected Story mNextStory;  // the next story or interlude to follow, after this interlude finishes up

    /**
     * prepare() waits for the first advance rather than running in the constructor, so it gets the
     * sprite manager and runs after subclass construction and setNextStory.
     */
    protected boolean mFirstAdvance;  // true until the first call to advance(...) has been made


    public Interlude()
    {
        mNextStory = null;

        // on the first advance(...) call, prepare() is called:
        mFirstAdvance = true;
    }


    // Because the constructor doesn't have any input arguments, the story that follows this
    // interlude must be specified with this setNextStory() method...
    public void setNextStory( Story nextStory )
    {
        mNextStory = nextStory;
    }


    // Advances the interlude, and returns the next story once the interlude has finished (null otherwise).
    public Story advance( LinkedList storyEvents, SpriteManager spriteManager )
    {

        // This is the first advance?
        if ( mFirstAdvance )
        {
            // if so, then prepare this interlude first:
            prepare( spriteManager );
            mFirstAdvance = false;
        }

        // make the next advance call
        boolean finished = advance( spriteManager );

        // if finished, tidy up and return the next story:
        if ( finished )
        {
            // tidyUp runs before accessStoryEvents, and both run exactly once, on the tick the
            // subclass reports it has finished.
            tidyUp( spriteManager );
            accessStoryEvents( storyEvents );
            // May be null if setNextStory was never called, in which case GameManager keeps
            // running this interlude.
            return(mNextStory);
        }
        else
        {
            return( null );
        }
    }


    // prepare() is called once, before the first advance of the interlude.
    protected void prepare( SpriteManager spriteManager )
    {

    }


    // The sole abstract method; returns true when the interlude has finished.
    abstract protected boolean advance( SpriteManager spriteManager );


    // tidyUp() is called once the interlude has finished.
    protected void tidyUp( SpriteManager spriteManager )
    {
    }


    // accessStoryEvents() is called only if the Interlude is completely finished.

    protected void accessStoryEvents( LinkedList storyEvents )
    {

    }
}
