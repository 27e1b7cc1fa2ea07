/*
 * An invisible sprite that watches the Ship and Jumper sprites passed to observeArrival and
 * checks, in interact, whether any of them overlaps a fixed screen rectangle. interact only sets a
 * flag; aftermath then adds the stored StoryEvent to newStoryEvents and queues the zone for
 * removal, so interact must run before aftermath for a hit to fire in the same tick. The event is
 * sent at most once, because it is cleared after sending.
 */
package Untitled.common;

import Untitled.Platformer.Jumper;
import Untitled.Rocks.Ship;

import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.ListIterator;

public class TriggerZone extends Sprite {
          
  public TriggerZone(StoryEvent event, int minXTrigger, int maxXTrigger,
                                       int minYTrigger, int maxYTrigger) {
    super(0);
    mEvent=event;  
    // Bounds are clamped to the screen and are inclusive; for example, minX -10 and maxX 50 become
    // 0..50.
    mTriggerMinX = Math.max(minXTrigger,0);
    mTriggerMaxX = Math.min(Env.screenWidth()-1,maxXTrigger);
    mTriggerMinY = Math.max(minYTrigger,0);
    mTriggerMaxY = Math.min(Env.screenHeight()-1,maxYTrigger);
    mTriggered=false;
  }
  
  // chance to discover other players - how far does this scale
  public void observeArrival(Sprite newSprite) {
      if ( newSprite instanceof Ship || newSprite instanceof Jumper )
        mSpritesToWatch.add(newSprite); 
  }
  

    
  public void advance(LinkedList<Sprite> addTheseSprites,LinkedList<Sprite> killTheseSprites,
                        LinkedList<StoryEvent> newStoryEvents) { }
  
  // examine findings:  if player has entered the zone, set 'triggered' flag
  public void interact() {
    ListIterator it=mSpritesToWatch.listIterator(0);
    while ( it.hasNext() ) {
      Sprite sp=(Sprite)it.next();
      Class cl=sp.getClass();
      // The exact class is compared, so subclasses of Jumper or Ship match neither branch.
      if ( cl==Jumper.class ) {
        boolean touching=false;
        Jumper target=(Jumper)sp;
        Collider tCol = target.getCollider(getClass());
        // A Jumper triggers the zone only while standing and under control.
        if ( !target.isInMidAir() && !target.noControl() ) {
          // Width and height add one because the bounds are inclusive: 0..50 gives 51.
          touching = tCol.hits(mTriggerMinX, mTriggerMinY, 
                                   mTriggerMaxX-mTriggerMinX+1,mTriggerMaxY-mTriggerMinY+1);
          if ( touching ) 
            mTriggered=true;
        }            
        
      } else if ( cl==Ship.class ) {
        boolean touching=false;
        Ship target=(Ship)sp;
        Collider tCol = target.getCollider(getClass());
        // A Ship on autopilot cannot trigger the zone.
        if ( !target.onAutoPilot() ) {
          touching = tCol.hits(mTriggerMinX, mTriggerMinY, 
                             mTriggerMaxX-mTriggerMinX+1,mTriggerMaxY-mTriggerMinY+1);
          if ( touching ) 
            mTriggered=true;
        }            
      }
    }
  }
  
  // do it!
  public void aftermath(LinkedList<Sprite> addTheseSprites,LinkedList<Sprite> killTheseSprites,
                        LinkedList<StoryEvent> newStoryEvents) {
    if ( mTriggered ) {
      newStoryEvents.add(mEvent);
      mEvent=null; // just relay it once
    }
    // A zone built with a null event also removes itself at its first aftermath.
    if ( mEvent==null )
      killTheseSprites.add(this);
  }
  
  // but that was an illusion
  public void draw(Graphics2D g2) { 
    return;
  }
 
  protected StoryEvent mEvent=null;
  protected int mTriggerMinX, mTriggerMaxX, mTriggerMinY, mTriggerMaxY;
  protected boolean mTriggered;  
}
