package Untitled.common;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

/**
 * The GameManager runs the current Story and the master SpriteManager, and draws the game to the screen.
 *
 * When the current story finishes, it returns the next story, which then becomes the current story.
 */

public class GameManager
{


    //  Class variables:

    protected Agency mAgency = null;  // the agency for this game

    protected Story mStory = null;  // the current story being played

    protected SpriteManager mSpriteManager = null;  // the master sprite manager, including all Sprites for the
                                                    // entire game.

    protected LinkedList<StoryEvent> mStoryEvents = null; // story events waiting to be handled by the story

    protected BufferedImage mScreenBuffer = null;  // offscreen buffer for magnified or persistent camera drawing


    // Constructor:  initializes some of the main data structures, including the agency for the game and the
    // first story in the story sequence:
    public GameManager( Agency agency, Story startingStory )
    {
        // save off the passed-in agency:
        mAgency = agency;

        // start with the first story:
        mStory = startingStory;

        // the game starts with no sprites and no story events, except for the event to signal the start of the game:
        mSpriteManager = new SpriteManager();
        // The first story gets the agency before any advance, as every later story does.
        mStory.setAgency( mAgency );
        mStoryEvents = new LinkedList<StoryEvent>();
        // The start event is queued so that the first story's first advance receives it.
        mStoryEvents.add( new Story.EventGameBegins() );
    }


    // advance() advances the current story, then the sprite manager.
    public void advance()
    {
        // while the current story returns a new story, switch to it and advance that one too:
        while ( true )
        {
            // Looping lets a newly switched-in story run in the same tick and receive the same
            // event list. A story that keeps returning new stories would never let this return.
            Story changeOfStory = mStory.advance( mStoryEvents, mSpriteManager );

            if ( changeOfStory != null )
            {
                mStory = changeOfStory;
                mStory.setAgency( mAgency );
            }
            else
            {
                break;
            }
        }

        // advance the sprite manager for the entire game:
        mSpriteManager.advance( mStoryEvents );
    }


    // draw() also handles the screen magnification for the game, which requires
    // using an offscreen buffer.
    public void draw( Graphics2D g2 )
    {
        if ( Env.magnifyScreenMode() )
        {
            float f = Env.magnifyScreenFactor();
            prepareScreenBuffer();
            // The buffer is screen-sized, so the factor 2 fills the magnified window.
            g2.drawImage( mScreenBuffer, AffineTransform.getScaleInstance( (double)f, (double)f ), null );
        }
        else if ( Env.camera().isPersistent() )
        {
            // if the Camera is persistent, the sprites are drawn through the screen buffer as well
            prepareScreenBuffer();
            g2.drawImage( mScreenBuffer, 0, 0, null );
        }
        else
        {
            if ( Env.camera().isActive() )
            {
                // The camera transform is left on g2 for the caller, with no save or restore.
                Env.camera().apply( g2 );
            }
            mSpriteManager.draw( g2 );
        }
    }


    // Draws the sprites into a screen buffer the same dimensions as the screen, which can then be
    // drawn to the screen (scaled up in magnified screen mode).
    protected void prepareScreenBuffer()
    {
        Graphics2D gbuf;

        // If the screen buffer doesn't exist, it must be created:
        if ( mScreenBuffer == null )
        {
            // Created lazily and then reused every frame. It is opaque, so each frame's drawing
            // covers all earlier content only if the sprites paint the whole screen; otherwise old
            // pixels remain, which a persistent camera relies on.
            mScreenBuffer = Env.createOpaqueImage( Env.screenWidth(), Env.screenHeight() );
        }

        // create the graphics object for the buffer
        gbuf = mScreenBuffer.createGraphics();
        Env.camera().apply( gbuf );
        mSpriteManager.draw( gbuf );
        // Disposing releases the per-frame Graphics; the buffer itself is kept.
        gbuf.dispose();
    }

}
