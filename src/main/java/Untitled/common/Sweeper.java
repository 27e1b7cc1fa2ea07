package Untitled.common;

import java.awt.Rectangle;
import java.util.LinkedList;

/** 
 * Sweeper class helps Collider with tracking where two sprites need to be to fit/touch each other correctly.
 * It is the record of a sweep (a quick and efficient way to describe movement in quantized directions) trying
 * to move a Collider out of the way of another Collider, either vertically or horizontally.  The initial
 * sweep tries to move a Collider as far as possible out of another Collider's way, and as the Sweeper finds
 * closer hits, it reduces how far it will try to sweep (to avoid going too far out of its way and exiting the
 * other Collider on the other side -- that's mainly usefule for small Platforms, though, dead causlties on the
 * way).
 * 
 *
 */
public class Sweeper {
         
  public final static int kSweepFromAbove=0, kSweepFromBelow=1, kSweepFromLeft=2, kSweepFromRight=3;
  
  public LinkedList blockers() { return mSweepBlockers; }

  /**
   * area() is the region being swept.  Normally it'll be in global coordinates, but Sweeper doesn't care about that.
   * As long as all the Sweeper's values are in the same coordinates, it'll be happy.
   * 
   * @return area being swept.
   */
  public Rectangle area() { return mArea; }
  public int areaLeft() { return mArea.x; }
  /**
   * Edges are inclusive: x 10, width 5 gives right edge 14.
   */
  public int areaRight() { return mArea.x+mArea.width-1; }
  public int areaTop() { return mArea.y; }
  public int areaBottom() { return mArea.y+mArea.height-1; }
      
  /** Direction of the sweep. 
   * <ul>
   * <li>Sweeper.kSweepFromAbove - sweep area moves vertically to the bottom
   * <li>Sweeper.kSweepFromBelow - sweep area moves vertically to the top
   * <li>Sweeper.kSweepFromLeft - sweep area moves horizontally to the right
   * <li>Sweeper.kSweepFromRight - sweep area moves horizontally to the left
   * </ul>
   * @return sweep direction (these static fields can be tested properly to see where swept area is with respect 
   * to the others'.
   */
  public int direction() { return mDirection; }
  
  /**
   * How much have we swept yet?  initially starts with total area; gets smaller if a blocker is encountered
   * that would we would hit before then.
   */
  public int getAmountSwept() { return mPixelsSwept; }
  
  /**
   * Setter for how much area has been scanned.  Easier to set it directly, a new sweeper can be chained.
   * Also keeps track of who blocked the sweep if sweep gets to a soonest time (i.e., sweep would
   * strike an object after traveling a shorter distance than expected, but a distance that is the same as
   * the last-known shortest distance).
   */  
  public void setAmountSwept(int amount, Object objectGettingHit ) {
    assert(amount>=0);
    // Sweep length runs along the sweep axis: height for vertical sweeps, width for horizontal
    // ones, matching the constructor's starting value.
    int wideOpen = mDirection==kSweepFromAbove || mDirection==kSweepFromBelow
                     ? mArea.height : mArea.width;
    // The swept amount only ever shrinks, and a value equal to the full span is ignored, so an
    // untouched sweep keeps no blockers. With height 20, a call with 20 does nothing.
    if ( amount<=mPixelsSwept && amount<wideOpen ) { // should be no way to open it up again
      // A strictly closer hit makes earlier blockers irrelevant; an equal distance keeps them and
      // adds this one as a tie. E.g. hits at 7 then 5 then 5 leave amount 5 with two blockers.
      if ( amount<mPixelsSwept ) {
        mPixelsSwept = amount;
        mSweepBlockers.clear();
      }
      // Null shortens the sweep without recording who blocked it.
      if ( objectGettingHit!=null ) {
        mSweepBlockers.add(objectGettingHit);
      }
    }
  }
  
  /**
   * The rectangle is stored, not copied, so later changes to it alter area() and the edge getters.
   */
  public Sweeper(Rectangle sweepArea, int sweepDir) {
    mArea = sweepArea;
    mDirection = sweepDir;
    // Starts at the full span, meaning nothing blocks yet; setAmountSwept can only lower it.
    mPixelsSwept = mDirection==kSweepFromAbove || mDirection==kSweepFromBelow
                     ? mArea.height : mArea.width;
  }
    
  protected LinkedList mSweepBlockers = new LinkedList();
  protected Rectangle mArea;
  protected int mDirection;
  protected int mPixelsSwept;

}
