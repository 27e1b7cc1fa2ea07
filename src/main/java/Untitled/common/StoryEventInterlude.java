package Untitled.common;

import java.util.LinkedList;

/**
 * StoryEventInterlude is an Interlude that sends a single StoryEvent Story class to end itself.  It is useful for
 * "dropping": a StoryEvent into the mix at a given time on the Interlude queue.  It just signals that event for
 * the Story class, and then ends.
 * 
 *
 */

public class StoryEventInterlude extends Interlude {
    
  public StoryEventInterlude(StoryEvent event) { mEvent=event; }
  
  /**
   * Always reports finished, so this Interlude ends on its first tick after its event has been
   * handed over.
   */
  protected boolean advance(SpriteManager spriteManager) {
    // bogus - in case the story was waiting on this one
    return true;
  }

  protected StoryEvent mEvent=null;
  
  /**
   * Adds the held event unchanged, including null if constructed with null.
   */
  protected void accessStoryEvents(LinkedList storyEvents) {
    storyEvents.add(mEvent);
  }
}
