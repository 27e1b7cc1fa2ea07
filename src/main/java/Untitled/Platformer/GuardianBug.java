package Untitled.Platformer;

import Untitled.Rocks.Ship;
import Untitled.StarBugs.Bomb;
import Untitled.StarBugs.StarBug;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.StoryEvent;

import java.util.LinkedList;

/**
 * This guardian looks much like a StarBug. It sidles and wobbles around its
 * default position, bombs any Ship that comes within range, and attacks any
 * Jumper that comes close enough, killing it on contact.
 *
 */

public class GuardianBug extends StarBug
{
  //**************************************************************************
  //* Constants
  //**

  protected static final int kScreenLayerAttacking = 30; // while attacking a Jumper

  /**
   * Sidle moves 0.8 pixels per frame over a range of plus or minus 20, so one full sweep takes 50
   * frames.
   */
  protected static final float kSidleSpeed = 0.8f;
  protected static final float kSidleWidth = 20;
  protected static final int kWobblePeriod = 44; // number of frames holding the bug's beat
  protected static final int kWobbleAmplitude = 3; // maximum height variation
  protected static final int kShipDetectRangeX = 160; // maximum horizontal range of detection
  protected static final int kShipDetectRangeY = 128; // maximum vertical range of detection
  /**
   * Absolute x position: only a Jumper whose collider middle lies left of 352 is noticed.
   */
  protected static final int kJumperDetectXPos = 352; // x position from which Guardian notices a Jumper
  /**
   * Measured upward: a Ship with y below mDefaultYPos minus 8 is hit at once.
   */
  protected static final int kInstantShipDeathY = 8; // ships higher than this above the default position are hit

  //**************************************************************************
  //* Attributes
  //**

  protected int mSidleDirection; // +1 if from left-to-right, -1 if right-to-left
  protected float mSidleOffset; // offset from default position
  protected int mWobblePhase; // number of frames spent so far in the current wobble period

  //**************************************************************************
  //* I/O
  //**

  public GuardianBug (int xDefault, int yDefault)
  {
    // The super constructor arguments follow StarBug's order, with the default position passed
    // through.
    super(0, xDefault, yDefault, 0);
    mSidleDirection = (Env.randomBoolean() == true ? 1 : -1);
    mSidleOffset = 0;
    mWobblePhase = 0;
  }

  //**************************************************************************
  //* Observation and Interaction
  //**

  public void observeArrival (Sprite newSprite)
  {
    // watch for any Ships and Jumpers
    if (newSprite instanceof Ship || newSprite instanceof Jumper)
      mSpritesToWatch.add(newSprite);
  }

  //--------------------------------------------------------------------------

  protected void attackJumper (int x, int y)
  {
    // Callers must check that no brain is set and no docking is pending; interact() does this
    // before calling.
    assert (mBrain == null && mAwaitingOrders == false);
    
    // activate attack pattern against target point (current Jumper location)
    mBrain = new BugAttackBrain(mXPos, mYPos, mAngle);
    ((BugAttackBrain) mBrain).updateAttackPosition(x, y);

    // put this object onto top of other objects, since it's attacking
    newScreenLayer(kScreenLayerAttacking);
  }

  //**************************************************************************
  //* Updates
  //**

  public void advance (LinkedList<Sprite> addTheseSprites,
    LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
  {
    // if we're currently attacking...
    if (mBrain != null)
    {
      // reset the sidle pattern in preparation
      mSidleOffset = 0;
      mWobblePhase = 0;
      // Clearing the sidle state means the bug resumes sidling from its default position after
      // docking.
      mPatrolOffsetX = 0;

      // let the attack brain move us
      super.advance(addTheseSprites, killTheseSprites, newStoryEvents);

      // if attack complete, return to position
      if (mAwaitingOrders == true)
      {
        // When the attack brain is done, the bug is sent back to its default position.
        dock();
      }
      return;
    }

    // nothing to do while awaiting orders
    if (mAwaitingOrders == true)
    {
      return;
    }

    // if we've reached this point, then we're sidling

    // sidle left and right as we wait for our prey
    if (mSidleDirection > 0)
    {
      mSidleOffset += kSidleSpeed;
      if (mSidleOffset >= kSidleWidth)
      {
        mSidleDirection = -1; // switch to right-to-left
        mSidleOffset = kSidleWidth; // maximum rightward position
      }
    }
    else
    {
      mSidleOffset -= kSidleSpeed;
      if (mSidleOffset <= -kSidleWidth)
      {
        mSidleDirection = 1; // switch to left-to-right
        mSidleOffset = -kSidleWidth; // max. left position
      }
    }
    // The offset must be set before super.advance() moves the bug, or the sidle would lag a frame
    // behind.
    setFormationOffset(mSidleOffset, mSidleDirection);
    super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
    
    // wobble up and down like a bird
    if (++mWobblePhase == kWobblePeriod)
      mWobblePhase = 0;
    float theta = (float) (2 * Math.PI * mWobblePhase) / kWobblePeriod;
    // The wobble is added after StarBug placed the bug; with amplitude 3 it moves at most 3 pixels
    // each frame.
    mYPos += Math.round(kWobbleAmplitude * Math.sin(theta));

    // drop bombs below, as with StarBug
    if (mBombRating > 0)
    {
      if (mBombTimer > 0) --mBombTimer;
      if (mBombTimer == 0)
      {
        addTheseSprites.add(new Bomb(mXPos, mYPos + 10));
        // Bombs come in bursts of 2 or 3, 2 frames apart, then pause for a random 20 up to the
        // interval for the bomb rating.
        if ( --mBombCounter > 0)
          mBombTimer = 2; // init next bomb drop immediately
        else
        {
          mBombCounter = Env.randomInt(2, 3);
          mBombTimer = Env.randomInt(20, kMaxBombInterval[mBombRating-1]);
        }
      }
    }
  }

  //--------------------------------------------------------------------------

  public void interact ()
  {
    // immediately reset the bombing rating
    setBombRating(0);

    // watch the Ship and Jumper, which we don't consider in any other method
    int attackX = -1, attackY = -1;
    // attackX and attackY stay -1 unless a Jumper is seen, so the -1 check below means that no
    // target was found.
    for (Sprite sp : mSpritesToWatch)
    {
      // if in a non-attack pattern, sidle right or left where the Ship is
      if (sp instanceof Ship && mBrain == null && mAwaitingOrders == false)
      {
        Ship target = (Ship) sp;
        int x = Math.round(target.getX());
        int y = Math.round(target.getY());

        // Do hit checks only for those ships in range of detection.
        if (Math.abs(x - mDefaultXPos) < kShipDetectRangeX
            && y - mDefaultYPos < kShipDetectRangeY)
        {
          // change sidle direction only when near the default position
          float s = Env.foldNearTo(mSidleOffset/10.0f, 0, 1);
          // foldNearTo wraps offset/10 into a unit range, so this holds near offsets 0 and plus or
          // minus 10 as well as 0 exactly.
          if (Math.abs(s) < 0.05f)
          {
            // if the Ship is to the right, switch sidle direction to the right
            if (x > mXPos && mSidleOffset < kSidleWidth)
            {
              mSidleDirection = 1;
            }

            // if the Ship is to the left, switch sidle direction to the left
            if (x < mXPos && mSidleOffset > -kSidleWidth)
            {
              mSidleDirection = -1;
            }
          }

          // start bombing the Ship
          setBombRating(3);

          // game over, man! game over!
          if (y < mDefaultYPos - kInstantShipDeathY)
            target.registerCollision(mXPos, mYPos, 0, 0);
        }
      }

      // if a Jumper shows up...
      if (sp instanceof Jumper)
      {
        Jumper target = (Jumper) sp;
        // The Jumper is aimed at by the middle of its collider and its top edge, not by its sprite
        // position.
        int x = Math.round(target.getCollider(getClass()).getMidX());
        int y = Math.round(target.getCollider(getClass()).getMinY());

        // if the Jumper has reached an x position from which the Guardian
        // would notice it, save the target position
        if (x < kJumperDetectXPos)
        {
          attackX = x;
          attackY = y;
        }

        // while attacking, kill the Jumper if it's close enough
        if (x < 336
            && mBrain != null
            && mAwaitingOrders == false
            && Math.abs(y - mYPos) < 64
            && Math.abs(x - mXPos) < 6)
        {
          target.registerCollision();
        }
      }
    }

    // if we found something worth attacking and we don't have docking orders,
    // then attack it or keep following it
    if (mAwaitingOrders == false)
    {
      // With no Jumper in range an active brain still gets updateAttackPosition(-1, -1), which the
      // brain must handle.
      if (mBrain == null && attackX >= 0 && attackY >= 0)
      {
        attackJumper(attackX, attackY);
      }
      else if (mBrain instanceof BugAttackBrain)
      {
        ((BugAttackBrain) mBrain).updateAttackPosition(attackX, attackY);
      }
    }
  }

  //--------------------------------------------------------------------------

  public void aftermath (LinkedList<Sprite> addTheseSprites, 
    LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
  {
    // nothing to do unless mortally wounded
    if (mMortalWound == false) return;
    // Cleared first so the debris and the event are made only once per wound.
    mMortalWound = false;

    // crumble into debris
    makeDebris(addTheseSprites);

    // stop moving
    mAwaitingOrders = true;
    // A destroyed bug does not dock; mAwaitingOrders keeps advance() and interact() from moving or
    // attacking.
    mPatrolOffsetX = 0;

    // report the destroyed bug
    newStoryEvents.add(new StarBug.EventBugDestroyed(0, airborne()));
  }

}
