package Untitled.Platformer;

import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A large gate that can be locked by two capitor lights. Only when both
 * lamps are simultaneously switched on does a closed gate open.
 *
 */

public class Gate2 extends Gate
{
  //**************************************************************************
  //* Constants
  //**

  private static final int kLamp1OffsetX = 15; // relative to mXPos
  /**
   * Both lamps share a y offset, and the right lamp lies 272 pixels right of the left one.
   */
  private static final int kLamp1OffsetY = -33; // relative to mYPos
  private static final int kLamp2OffsetX = 287; // relative to mXPos
  private static final int kLamp2OffsetY = -33; // relative to mYPos
  /**
   * Each lamp stays green for 50 frames after an active hit, so both must be hit within that
   * window.
   */
  private static final int kLampGreenTime = 50; // frames that a lamp is green when switched

  //**************************************************************************
  //* Attributes
  //**

  private int mCounter1;
  private int mCounter2;

  private Collider mLamp1Collider = null; // cached for efficiency
  private Collider mLamp2Collider = null; // cached for efficiency

  //**************************************************************************
  //* I/O
  //**

  /**
   * @param xPos The x position of this gate.
   * @param yPos The y position of this gate.
   */
  public Gate2 (int xPos, int yPos, boolean isClosed)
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
    mCounter2 = 0;
    mCounter1 = 0;
    // Both lamp colliders must exist before hits(), which passes them on unchecked.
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

    // if either end of the left lamp is visible, we're visible
    if (mXPos + kLamp1OffsetX + kLampWidth >= Env.playAreaLeft() &&
      mXPos + kLamp1OffsetX <= Env.playAreaRight() &&
      mYPos + kLamp1OffsetY <= Env.playAreaBottom() &&
      mYPos + kLamp1OffsetY + kLampHeight >= Env.playAreaTop())
      return true;

    // if either end of the right lamp is visible, we're visible
    if (mXPos + kLamp2OffsetX >= Env.playAreaLeft() &&
      mXPos + kLamp2OffsetX - kLampWidth <= Env.playAreaRight() &&
      mYPos + kLamp2OffsetY <= Env.playAreaBottom() &&
      mYPos + kLamp2OffsetY + kLampHeight >= Env.playAreaTop())
      return true;
    return false;
  }

  //--------------------------------------------------------------------------

  private void prepareCollider ()
  {
    if (mLamp1Collider == null) mLamp1Collider = new Collider();
    mLamp1Collider.set(kLampMask, mXPos + kLamp1OffsetX + 0.5f,
      mYPos + kLamp1OffsetY + 0.5f, false);
    if (mLamp2Collider == null) mLamp2Collider = new Collider();
    mLamp2Collider.set(kLamp2Mask, mXPos + kLamp2OffsetX + 0.5f,
      mYPos + kLamp2OffsetY + 0.5f , false);
  }

  //**************************************************************************
  //* Updates
  //**

  public void advance (LinkedList<Sprite> addTheseSprites,
    LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
  {
    super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
    // Counters only count down while closed; once open they freeze, and hits() leaves them alone.
    if (mGateClosed == true)
    {
      if (mCounter1 > 0) --mCounter1;
      if (mCounter2 > 0) --mCounter2;
      // The gate opens only if both counters are still positive after this frame's decrement: a
      // lamp hit 50 frames earlier has already run out.
      if (mCounter1 > 0 && mCounter2 > 0)
        mGateClosed = false;
    }
  }
  
  //--------------------------------------------------------------------------

  public boolean hits (Collider other, boolean active)
  {
    // if other hits left lamp...
    if (other.hits(mLamp1Collider) == true)
    {
      // Active hits on an open gate are ignored, yet the lamp still reports a hit.
      if (mGateClosed == true && active == true)
      {
        mCounter1 = kLampGreenTime;
      }
      return true;
    }

    // if other hits right lamp...
    if (other.hits(mLamp2Collider) == true)
    {
      if (mGateClosed == true && active == true)
      {
        mCounter2 = kLampGreenTime;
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
    // A lamp looks switched on (frame 0) while its counter runs or the gate is open; a closed gate
    // with a lapsed counter shows frame 1.
    int frame1 = mGateClosed && mCounter1 == 0 ? 1 : 0;
    int frame2 = mGateClosed && mCounter2 == 0 ? 1 : 0;
    if (kPredrawnLamps == null || Env.camera().isActive() == true)
    {
      kLampCollages[frame1].draw(g2, mXPos + kLamp1OffsetX, 
        mYPos + kLamp1OffsetY, true);
      kLamp2Collages[frame2].draw(g2, mXPos + kLamp2OffsetX,
        mYPos + kLamp2OffsetY, true);
    }
    else
    {
      kPredrawnLamps[frame1].display(g2, mXPos + kLamp1OffsetX, 
        mYPos + kLamp1OffsetY);
      kPredrawnLamps2[frame2].display(g2, mXPos + kLamp2OffsetX,
        mYPos + kLamp2OffsetY);
    }

    // Use method of super class to draw the gate.
    super.draw(g2);
  }

}
