package Untitled.common;

import java.util.LinkedList;

/**
 * Untitled.common.Story is the Model in the MVC sense.  That is, it's the center of control for the whole game,
 * and it determines actions taken in the Scene (which is the View - what you see).  It has a non-graphical
 * representation of the Sprites to manage their lives.  Sprites "live" on Scenes (their view) during Chapters,
 * and have representation in the Story (their controller).  During Interludes, the Story does not care about the
 * Sprites; Sprites can be removed entirely from the game during Interludes.
 * 
 */

abstract public class Story {    

  // used by subclasses
      
  public static class EventGameBegins extends StoryEvent {}
    
  /**
   * Subclasses reach the Agency only through this getter; it stays null until setAgency is called,
   * so advance code must not assume it is set.
   */
  protected Agency agency() { return mAgency; }
  /**
   * Replaces any earlier Agency; passing null clears it.
   */
  public void setAgency(Agency agency) { mAgency=agency; }
  
  // subclasses override this
  
  /**
   * Advance the story a tick.  Event signals are accessed from storyEvents; changed to block any state changes
   * depending on 'events; and changes to what sprites exist are returned as new Story state.
   * 
   * @param storyEvents events occuring in the gameworld
   * @param spriteManager client access to game content management 
   * @return new Story state
   */
  abstract public Story advance(LinkedList<StoryEvent>storyEvents,SpriteManager spriteManager);
    
  // private traffic
  
  private Agency mAgency=null;
}
