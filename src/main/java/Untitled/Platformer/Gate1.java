package Untitled.Platformer;

import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A large gate that can be locked by a capistor light.
 *
 */

public class Gate1 extends Gate
{
  //**************************************************************************
  //* Constants
  //**

  private static final int kLampOffsetX = 16; // relative to mXPos
  /**
   * The lamp sits above and to the right of the gate origin; onScreen() assumes a lamp about 20
   * pixels square from this corner.
   */
  private static final int kLampOffsetY = -18; // relative to mYPos
  /**
   * Lamp frame 2 shows for the first 13 frames of each 26-frame cycle and frame 1 for the rest, so
   * the lamp blinks once per cycle.
   */
  private static final int kFlashDuration = 26; // frames per flashing sequence
  /**
   * Cool-down after a lamp toggle; without it a collider resting on the lamp would flip the gate
   * on every frame.
   */
  private static final int kDelayChange = 20; // min. frames between updates

  //**************************************************************************
  //* Attributes
  //**

  private boolean mFlash;
  private int mFlashCounter;
  private int mLampFrame;
  private int mChangeCounter;

  /**
   * Rebuilt in place by prepareCollider() whenever the gate moves, so it must never be left
   * pointing at an old position.
   */
  private Collider mLampCollider = null; // cached for efficiency

  //**************************************************************************
  //* I/O
  //**

  public Gate1 (int xPos, int yPos)
  {
    super(xPos, yPos);
    mLampFrame = 0;
    mChangeCounter = 0;
    mFlash = false;
    mFlashCounter = 0;
    // The lamp collider has to exist before the first hits() call, since hits() passes it to
    // other.hits() unchecked.
    prepareCollider();
  }

  //**************************************************************************
  //* Overall Control
  //**

  public void open ()
  {
    mGateClosed = false;
    mFlash = false;
  }

  //--------------------------------------------------------------------------

  public void close ()
  {
    mGateClosed = true;
    mFlash = false;
  }

  //--------------------------------------------------------------------------

  public void closeNow ()
  {
    mGateClosed = true;
    // 112 is the drop value this code uses for a fully closed gate, so close() lets the gate drop
    // over time while closeNow() skips that.
    mGateDrop = kGateHeight; // gate fully dropped at once
    mFlash = false;
  }

  //--------------------------------------------------------------------------

  public void flash ()
  {
    // Flashing only means something on a closed gate; advance() shows the open frame whenever the
    // gate is open, whatever mFlash says.
    if (mGateClosed == false) return;
    mFlash = true;
    mFlashCounter = 0;
  }

  //**************************************************************************
  //* Observation and Interaction
  //**

  public void shiftPosition (int dx, int dy)
  {
    super.shiftPosition(dx, dy);
    // The cached collider holds absolute coordinates, so it must follow every shift of mXPos and
    // mYPos.
    prepareCollider();
  }

  //--------------------------------------------------------------------------

  public boolean onScreen ()
  {
    // if center of gate is visible, we're visible
    if (super.onScreen() == true) return true;

    // if either end of the lamp (i.e., its cap) is visible, we're visible
    if (mXPos + kLampOffsetX + kLampWidth >= Env.playAreaLeft() &&
      mXPos + kLampOffsetX <= Env.playAreaRight() &&
      mYPos + kLampOffsetY <= Env.playAreaBottom() &&
      mYPos + kLampOffsetY + kLampHeight >= Env.playAreaTop())
      return true;
    return false;
  }

  //--------------------------------------------------------------------------

  private void prepareCollider ()
  {
    if (mLampCollider == null) mLampCollider = new Collider();
    mLampCollider.set(kLampMask, mXPos + kLampOffsetX + 0.5f,
      mYPos + kLampOffsetY + 0.5f, false);
  }

  //**************************************************************************
  //* Updates
  //**

  public void advance (LinkedList<Sprite> addTheseSprites,
    LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
  {
    super.advance(addTheseSprites, killTheseSprites, newStoryEvents);

    // update counters
    if (mChangeCounter > 0) --mChangeCounter;
    // The counter only runs while flashing and wraps at kFlashDuration, so it stays in 0..25.
    if (mFlash == true) mFlashCounter = (mFlashCounter + 1) % kFlashDuration;

    // update lamp
    mLampFrame = (mGateClosed ? (mFlash && mFlashCounter < (kFlashDuration / 2) ? 2 : 1) : 0);
  }
  
  //--------------------------------------------------------------------------

  public boolean hits (Collider other, boolean active)
  {
    // if other hits lamp...
    if (other.hits(mLampCollider) == true)
    {
      // Passive contact still reports a hit, so the lamp behaves as solid, but only an active hit
      // toggles the gate.
      if (active == true)
      {
        // produce a response only if we aren't in a cool-down period
        if (mChangeCounter == 0) 
        {
          // The toggle is direct, so a lamp hit can reopen a gate that story code closed.
          mGateClosed = !mGateClosed;
          mChangeCounter = kDelayChange;
          mFlash = false;
        }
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
    // Live collages are drawn while the camera is active or before frames are predrawn; otherwise
    // the faster predrawn frames are used.
    if (kPredrawnLamps == null || Env.camera().isActive() == true)
      kLampCollages[mLampFrame].draw(g2, mXPos + kLampOffsetX, 
        mYPos + kLampOffsetY, true);
    else
      kPredrawnLamps[mLampFrame].display(g2, mXPos + kLampOffsetX, 
        mYPos + kLampOffsetY);

    // Use method of super class to draw the gate.
    super.draw(g2);
  }

}
