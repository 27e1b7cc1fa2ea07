package Untitled.Platformer;

import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A large gate that can be switched open by a stake switch. This switch
 * cannot be switched off again, so the gate stays open after being hit.
 *
 */

public class Gate3 extends Gate
{
  //**************************************************************************
  //* Constants
  //**

  private static final int kSwitchOffsetX = 32; // relative to mXPos
  /**
   * The switch sits below the gate origin, near the foot of a dropped gate.
   */
  private static final int kSwitchOffsetY = 130; // relative to mYPos

  //**************************************************************************
  //* Attributes
  //**

  private boolean mSwitchHit;

  /**
   * Holds absolute coordinates and is rebuilt by prepareCollider() after every shift.
   */
  private Collider mCollider = null; // collider used to test for collisions

  //**************************************************************************
  //* I/O
  //**

  /**
   * @param xPos The x position of this gate.
   * @param yPos The y position of this gate.
   */
  public Gate3 (int xPos, int yPos, boolean isClosed)
  {
    super(xPos, yPos);
    if (isClosed == true)
    {
      mGateClosed = true;
      mGateDrop = kGateHeight; // gate fully dropped at once
    }
    else
    {
      mGateClosed = false;
      mGateDrop = 0;
    }
    // A gate built open still shows the unhit switch, because the switch frame follows mSwitchHit
    // rather than mGateClosed.
    mSwitchHit = false;
    prepareCollider();
  }
  
  //**************************************************************************
  //* Observation and Interaction
  //**

  public void shiftPosition (int dx, int dy)
  {
    super.shiftPosition(dx, dy);
    prepareCollider();
  }

  //--------------------------------------------------------------------------

  public boolean onScreen ()
  {
    // if center of gate is visible, we're visible
    if (super.onScreen() == true) return true;

    // if either end of the switch is visible, we're visible
    if (mXPos + kSwitchOffsetX + 20 >= Env.playAreaLeft() &&
      mXPos + kSwitchOffsetX <= Env.playAreaRight() &&
      mYPos + kSwitchOffsetY <= Env.playAreaBottom() &&
      mYPos + kSwitchOffsetY + 20 >= Env.playAreaTop())
      return true;
    return false;
  }

  //--------------------------------------------------------------------------

  private void prepareCollider ()
  {
    if (mCollider == null) mCollider = new Collider();
    mCollider.set(kBoxMask, mXPos + kSwitchOffsetX + 0.5f,
      mYPos + kSwitchOffsetY + 0.5f, false);
  }

  //**************************************************************************
  //* Updates
  //**

  public void advance (LinkedList<Sprite> addTheseSprites,
    LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
  {
    // The switch has no timed behavior, so the gate drop is left entirely to Gate.
    super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
  }
  
  //--------------------------------------------------------------------------

  public boolean hits (Collider other, boolean active)
  {
    // if other hits switch...
    if (other.hits(mCollider) == true)
    {
      // Once open, nothing in this class closes the gate again, so the switch acts only once.
      if (mGateClosed == true && active == true)
      {
        // mSwitchHit only ever goes from false to true, so the switch frame never reverts.
        mSwitchHit = true;
        mGateClosed = false;
      }
      return true;
    }

    // if not, then defer to default behavior
    if (super.hits(other, active) == true)
    {
      return true;
    }

    // look, nothing here is any of our business
    return false;
  }

  //**************************************************************************
  //* Drawing
  //**

  public void draw (Graphics2D g2)
  {
    // Frame 0 is the untouched switch, frame 1 the hit switch.
    int frame = (mSwitchHit == false ? 0 : 1);
    if (kPredrawnBoxes == null || Env.camera().isActive() == true)
      kBoxCollages[frame].draw(g2, mXPos + kSwitchOffsetX, 
        mYPos + kSwitchOffsetY, true);
    else
      kPredrawnBoxes[frame].display(g2, mXPos + kSwitchOffsetX, 
        mYPos + kSwitchOffsetY);

    // Use method of super class to draw the gate.
    super.draw(g2);
  }

}
