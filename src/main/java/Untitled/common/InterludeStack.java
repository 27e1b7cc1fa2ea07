package Untitled.common;

/**
 * An InterludeStack holds a chain of Interludes, all of which lead to a single Story following them.
 * Each added Interlude is chained after the previous one, and the last one leads to the original story.
 */

public class InterludeStack
{


    //  Class variables:

    protected Story mOriginalStory = null;  // the story that follows all the interludes

    // the first and last interludes in the stack, or null if there are no Interludes in the sequence:
    protected Interlude mFirstInterlude = null;
    /**
     * Non-null whenever mFirstInterlude is non-null.
     */
    protected Interlude mLastInterlude = null;


    // Constructor:

    public InterludeStack( Story originalStory )
    {
        mOriginalStory = originalStory;
        mFirstInterlude = null;
        mLastInterlude = null;
    }


    //  Public Interface:

    // get the first interlude in line:
    public Interlude get()
    {
        // Null when empty, so callers should check isempty() and fall back to the original story.
        return( mFirstInterlude );
    }


    // add a new interlude to the end of the existing interlude stack:
    public void add( Interlude interlude )
    {
        // every Interlude that gets added proceeds to the original story when finished:
        interlude.setNextStory( mOriginalStory );

        // then the new interlude gets in line after the previous last one, if the stack had any interludes at all:
        if ( mFirstInterlude == null )
        {
            mFirstInterlude = interlude;
        }
        else
        {
            // Adding the same interlude twice makes it point to itself, and the chain never
            // reaches the original story.
            mLastInterlude.setNextStory( interlude );
        }
        mLastInterlude = interlude;
    }


    // check if the stack is empty
    public boolean isempty()
    {
        if ( mFirstInterlude == null )
        {
            return( true );
        }
        else
        {
            return( false );
        }
    }

}
