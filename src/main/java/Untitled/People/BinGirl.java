/*
 * A stationary character sprite that loops two idle frames at random intervals and switches to a
 * hiding frame for a while after a collision. She fires a speech story event when a watched ship
 * or walker enters her trigger rectangle. Collages, sprite frames and collision masks live in
 * static arrays that every instance shares, and each right-facing image is a mirror of the left
 * one. Each tick, advance moves the animation and refreshes the collider, and interact latches a
 * trigger and sets a pending flag. aftermath turns that flag into at most one event and clears it.
 */
package Untitled.People;

import Untitled.Platformer.Jumper;
import Untitled.Platformer.ParkedShip;
import Untitled.Rocks.Ship;
import Untitled.common.AreaWithBounds;
import Untitled.common.Bystander;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

public class BinGirl extends Bystander {

  protected static final int kScreenLayer = 5;

  public static final int kWidth = 16;
  public static final int kHeight = 32;

  /**
   * Margin added on every side of the trigger rectangle: a triggered ship must leave this larger
   * area before it can trigger speech again.
   */
  public static final int kTriggerResetRange = 32;

  /**
   * Ticks the hiding frame stays up after registerCollision; speech cannot trigger during that
   * time.
   */
  protected static final int kHiddenTime = 20;
  protected static final int kFrameTimeMin = 20;
  protected static final int kFrameTimeMax = 60;
  /**
   * Idle frames only; each image array holds one more entry, and index 2 is the hiding frame.
   */
  protected static final int kNumFrames = 2;

  public static class EventSpeakToPlayer extends StoryEvent {
    public EventSpeakToPlayer(BinGirl source) {
      mSource = source;
    }

    public BinGirl source() { return mSource; }

    protected BinGirl mSource = null;
  }

  /**
   * Filled once by initialize and shared by all instances.
   */
  protected static Collage[] kLeftCollages = null;
  protected static Collage[] kRightCollages = null;

  protected static SpriteFrame[] kLeftFrames = null;
  protected static SpriteFrame[] kRightFrames = null;

  protected static AreaWithBounds[] kLeftMasks = null;
  protected static AreaWithBounds[] kRightMasks = null;

  protected int mXPos;
  protected int mYPos;
  protected int mDefaultDirection;
  protected int mDirection;
  protected int mCurrentFrame;
  protected int mFrameTimer;
  protected int mHiding;

  /**
   * Trigger bounds are inclusive, so width and height are computed as max - min + 1.
   */
  protected int mTriggerMinX;
  protected int mTriggerMaxX;
  protected int mTriggerMinY;
  protected int mTriggerMaxY;
  /**
   * Latch that stops a sprite staying in range from raising repeated events; mSpeechEventReady is
   * the pending event, consumed by aftermath.
   */
  protected boolean mSpeechTriggered;
  protected boolean mSpeechEventReady;

  protected Collider mCollider = null;

  public static void initialize() {
    loadResources();
    predrawFrames();
  }

  /**
   * Only frames and masks are cleared, so the next initialize keeps the cached collages and
   * rebuilds the frames from them.
   */
  public static void
  dispose() {
    kRightFrames = null;
    kLeftFrames = null;
    kRightMasks = null;
    kLeftMasks = null;
  }

  protected static void
  loadResources() {
    if ( kLeftCollages != null ) {
      return;
    }

    kLeftCollages = new Collage[kNumFrames+1];
    kRightCollages = new Collage[kNumFrames+1];

    kLeftCollages[0] = Env.resources().getCollage(2, "bin girl 1");
    kLeftCollages[1] = Env.resources().getCollage(2, "bin girl 2");
    kLeftCollages[2] = Env.resources().getCollage(2, "bin girl hiding");

    // Maps x to 15 - x, so x 0 becomes 15 and x 15 becomes 0, mirroring within the 16-pixel width.
    AffineTransform at = AffineTransform.getScaleInstance(-1.0, 1.0);
    at.translate(-15.0, 0.0);

    for ( int k = 0; k < kLeftCollages.length; k++ ) {
      kRightCollages[k] = kLeftCollages[k].makeTransformedCollage(at);
    }
  }

  protected static void
  predrawFrames() {
    if ( kLeftFrames != null ) {
      return;
    }

    kLeftFrames = new SpriteFrame[kNumFrames+1];
    kRightFrames = new SpriteFrame[kNumFrames+1];

    kLeftMasks = new AreaWithBounds[kNumFrames+1];
    kRightMasks = new AreaWithBounds[kNumFrames+1];

    for ( int k = 0; k < kLeftCollages.length; k++ ) {
      kLeftFrames[k] = kLeftCollages[k].makeSpriteFrame(true);
      kRightFrames[k] = kRightCollages[k].makeSpriteFrame(true);

      kLeftMasks[k] = kLeftCollages[k].makeMaskArea(0);
      kRightMasks[k] = kRightCollages[k].makeMaskArea(0);
    }
  }

  /** Direction: 1 right; -1 left. The range parameters determine an area
   *  in which the BinGirl will react to the arrival of certain sprites: the
   *  player.
   */
  public BinGirl(int xPos, int yPos, int direction,
		 int rangeAbove, int rangeBelow, int rangeFront, int rangeBack)
  {
    super(kScreenLayer);

    initialize();  // Singleton resources.

    mXPos = xPos;
    mYPos = yPos;
    mDirection = direction;
    mDefaultDirection = direction;
    mCurrentFrame = 0;
    mFrameTimer = kFrameTimeMax;
    mHiding = 0;

    // Front extends toward lower x and back beyond the right edge, whatever the direction; xPos
    // 272 with rangeFront 80 and rangeBack -16 gives x 192 to 272.
    mTriggerMinX = mXPos - rangeFront;
    mTriggerMaxX = mXPos + kWidth + rangeBack;
    mTriggerMinY = mYPos - rangeAbove;
    mTriggerMaxY = mYPos + kHeight + rangeBelow;
    mSpeechTriggered = false;
    mSpeechEventReady = false;

    mCollider = new Collider();
    prepareCollider();
  }

  public void
  setDirection(int direction)
  {
    assert(direction == 1 || direction == -1);
    mDirection = direction;
    mDefaultDirection = direction;
  }

  protected void
  prepareCollider() {
    // Same frame choice as draw, so the collision shape matches what is shown.
    int frame = ( mHiding > 0 ) ? 2 : mCurrentFrame;

    AreaWithBounds area =
      ( mDirection > 0 ) ? kRightMasks[frame] : kLeftMasks[frame];

    mCollider.set(area, mXPos + 0.5f, mYPos + 0.5f, false);
  }

  public Collider
  getCollider(Class whoWantsToKnow) {
    return mCollider;
  }

  /**
   * Only ships, parked ships and walkers are watched; interact ignores every other sprite.
   */
  public void
  observeArrival(Sprite newSprite) {
    if ( newSprite instanceof Jumper ||
	 newSprite instanceof ParkedShip ||
	 newSprite instanceof Ship )
      {
	mSpritesToWatch.add(newSprite);
      }
  }

  public void
  advance(LinkedList<Sprite> addTheseSprites,
	  LinkedList<Sprite> killTheseSprites,
	  LinkedList<StoryEvent> newStoryEvents)
  {
    // While hiding, the idle animation is frozen.
    if ( mHiding > 0 ) {
      mHiding -= 1;
    }
    else {
      mFrameTimer -= 1;

      if ( mFrameTimer <= 0 ) {
	mFrameTimer = Env.randomInt(kFrameTimeMin, kFrameTimeMax);
	mCurrentFrame += 1;

	// Cycles the idle frames 0 and 1 only; the hiding frame is never reached here.
	if ( mCurrentFrame >= kNumFrames )
	  mCurrentFrame = 0;
      }
    }

    prepareCollider();
  }

  /**
   * Restarts the countdown, and each repeat collision extends the hiding time.
   */
  public void
  registerCollision() {
    mHiding = kHiddenTime;
  }

  public void
  interact() {
    boolean parkedShipPresent = false;

    for ( Sprite sp : mSpritesToWatch ) {
      if ( sp instanceof Ship ) {
	Ship target = (Ship)sp;
	Collider tCol = target.getCollider(this.getClass());

	if ( mSpeechTriggered ) {
	  // The reset area is the trigger rectangle grown by 32 on each side, so 192 to 272 becomes
	  // 160 to 304, a width of 81 + 64 = 145.
	  if ( !tCol.hits(mTriggerMinX - kTriggerResetRange,
			  mTriggerMinY - kTriggerResetRange,
			  mTriggerMaxX - mTriggerMinX + 1
			  + 2 * kTriggerResetRange,
			  mTriggerMaxY - mTriggerMinY + 1
			  + 2 * kTriggerResetRange) )
	    {
	      mSpeechTriggered = false;
	    }
	}
	else { // Check if to be triggered.
	  if ( tCol.hits(mTriggerMinX, mTriggerMinY,
			 mTriggerMaxX - mTriggerMinX + 1,
			 mTriggerMaxY - mTriggerMinY + 1) )
	    {
	      // A ship on autopilot, or arriving while she hides, never triggers speech.
	      if ( mHiding == 0 && !target.onAutoPilot() ) {
		mSpeechTriggered = true;
		mSpeechEventReady = true;
	      }
	    }
	}
      }

      if ( sp instanceof Jumper ) {
	Jumper target = (Jumper)sp;
	Collider tCol = target.getCollider(this.getClass());

	if ( tCol.hits(mTriggerMinX, mTriggerMinY,
		       mTriggerMaxX - mTriggerMinX + 1,
		       mTriggerMaxY - mTriggerMinY + 1) )
	  {
	    // A walker that is airborne or has no control neither triggers speech nor clears the
	    // latch.
	    if ( target.isInMidAir() || target.noControl() ) {
	      // Do nothing
	    } else {
	      if ( !mSpeechTriggered && mHiding == 0 ) {
		mSpeechTriggered = true;
		mSpeechEventReady = true;
	      }
	    }
	  } else {
	    // A walker clears the latch as soon as it leaves the plain trigger rectangle, with no
	    // reset margin.
	    mSpeechTriggered = false;
	  }
      }

      if ( sp instanceof ParkedShip ) {
	parkedShipPresent = true;
      }
    }

    // Direction 0 means undecided: she faces right while a parked ship is watched, and otherwise
    // settles on left for good.
    if ( mDefaultDirection == 0 ) {
      if ( parkedShipPresent ) {
	mDirection = 1;
      } else {
	mDirection = -1;
	mDefaultDirection = -1;
      }
    }
  }

  public void
  aftermath(LinkedList<Sprite> addTheseSprites,
	    LinkedList<Sprite> killTheseSprites,
	    LinkedList<StoryEvent> newStoryEvents)
  {
    if ( mSpeechEventReady ) {
      newStoryEvents.add(new EventSpeakToPlayer(this));
      mSpeechEventReady = false;
    }
  }

  public void
  draw(Graphics2D g2) {
    int frame = ( mHiding > 0 ) ? 2 : mCurrentFrame;

    // With the camera active the collage is drawn directly; otherwise the prebuilt sprite frame is
    // used.
    if ( Env.camera().isActive() ) {
      Collage col = ( mDirection > 0 ) ? kRightCollages[frame] : kLeftCollages[frame];
      col.draw(g2, mXPos, mYPos, true);
    }
    else {
      SpriteFrame sf = ( mDirection > 0 ) ? kRightFrames[frame] : kLeftFrames[frame];
      sf.display(g2, mXPos, mYPos);
    }
  }
}
