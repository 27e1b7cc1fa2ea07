package Untitled.People;

import Untitled.Platformer.Jumper;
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

/** 
    A man by the laser walls who speaks to the player and can wave in panic mode.
*/

public class LaserGuy extends Bystander { 
  
  /** Screen layer on which he's drawn */
  protected static final int kScreenLayer = 5;

  /** His width and height */
  public static final int kWidth = 16;
  public static final int kHeight = 32;
  
  /** Distance at which he resets after player approaches */
  public static final int kTriggerResetRange = 32;

  /** Number of ticks he hides for after a collision */
  protected static final int kHiddenTime = 20;
  
  /** Number of ticks between frames when waving frantically in panic mode */
  protected static final int kWavingTime = 15;
  
  /** Number of frames in his animated sequence */
  protected static final int kNumFrames = 2;

  /** A StoryEvent to let him speak to player */
  public static class EventSpeakToPlayer extends StoryEvent {
    public EventSpeakToPlayer(LaserGuy source) {
      this.mSource = source;
    }
    public LaserGuy source() { return this.mSource; }
    protected LaserGuy mSource = null;
  }

  /** Collages */
  protected static Collage[] kLeftCollages = null;
  protected static Collage[] kRightCollages = null;

  /** Sprite frames */
  protected static SpriteFrame[] kLeftFrames = null;
  protected static SpriteFrame[] kRightFrames = null;

  /** Areas with bounds -- masks */
  protected static AreaWithBounds[] kLeftMasks = null;
  protected static AreaWithBounds[] kRightMasks = null;
    
  /** Initialise resources for the class. You can just call this before
      you construct a LaserGuy; if he's already been initialised
      it just returns. There's a dispose method if you need it.  */
  public static void initialize() { 
    loadResources(); 
    predrawFrames();
  }
  
  /** Dispose of any class resources allocated to the LaserGuy -- advisory */
  public static void dispose() {
    kRightFrames = null;
    kLeftFrames = null;
    kRightMasks = null;
    kLeftMasks = null;
  }

  /** Load the sprites he uses in constructing his collages from file */
  protected static void loadResources() { 
    // Guarded on the left collages only, so a call after dispose() still skips reloading;
    // dispose() never clears the collages.
    if(kLeftCollages != null) return;
    // Each array has one extra slot past the animation frames: indices 0 and 1 are the waving
    // frames and index 2 is the hiding pose.
    kLeftCollages = new Collage[kNumFrames+1];
    kRightCollages = new Collage[kNumFrames+1];
    kRightCollages[0] = Env.resources().getCollage(2, "laser guy 1");
    kRightCollages[1] = Env.resources().getCollage(2, "laser guy 2");
    kRightCollages[2] = Env.resources().getCollage(2, "laser guy hiding");

    // Create collages facing left
    AffineTransform transform = AffineTransform.getScaleInstance(-1,1);
    // Mirrors about x=0, then shifts right by 15 so the flipped image spans roughly the same 0..15
    // columns as the 16-pixel-wide original.
    transform.translate(-15,0);
    for(int k = 0; k < kNumFrames+1; k++) {
      kLeftCollages[k] = kRightCollages[k].makeTransformedCollage(transform);
    }
  }
  
  /** Create the frozen frames for being drawn. Frames will come in pairs: facing left and facing right. */
  protected static void predrawFrames() { 
    // dispose() nulls these arrays, so a later initialize() rebuilds frames and masks from the
    // collages that were kept.
    if(kLeftFrames != null) return;
    kLeftFrames = new SpriteFrame[kNumFrames+1];
    kRightFrames = new SpriteFrame[kNumFrames+1];
    kLeftMasks = new AreaWithBounds[kNumFrames+1];
    kRightMasks = new AreaWithBounds[kNumFrames+1];
    for(int k = 0; k < kNumFrames+1; k++) {
      kLeftFrames[k] = kLeftCollages[k].makeSpriteFrame(true);
      kRightFrames[k] = kRightCollages[k].makeSpriteFrame(true);
      kLeftMasks[k] = kLeftCollages[k].makeMaskArea(0);
      kRightMasks[k] = kRightCollages[k].makeMaskArea(0);
    }
  }
  
  /** Construct him */
  public LaserGuy(int xPos, int yPos, int direction, boolean panic, 
                  int rangeLeft, int rangeRight, int rangeAbove, int rangeBelow) {
    super(kScreenLayer);
    
    // Load resources if necessary
    initialize();
    
    // Save args
    this.mXPos = xPos;
    this.mYPos = yPos;
    this.mDirection = direction;
    this.mPanicMode = panic;
    this.mCurrentFrame = 0;
    this.mFrameTimer = kWavingTime;
    this.mHiding = 0;
    // The trigger box covers his own 16x32 body widened by the given ranges; e.g. xPos 304,
    // rangeLeft 0, rangeRight 128 gives x from 304 to 448.
    this.mTriggerMinX = mXPos - rangeLeft;
    this.mTriggerMaxX = mXPos + kWidth + rangeRight;
    this.mTriggerMinY = mYPos - rangeAbove;
    this.mTriggerMaxY = mYPos + kHeight + rangeBelow;
    this.mSpeechTriggered = false;
    this.mSpeechEventReady = false;
    // Set up collider
    this.mCollider = new Collider();
    // The collider must be set before the first collision pass, otherwise it would hold no mask.
    prepareCollider();
  }
  
  /** Prepare the collider */
  protected void prepareCollider() {
    // The hiding pose (index 2) takes priority over the waving frame, so the mask matches what
    // draw() shows.
    int frame = mHiding > 0 ? 2 : mCurrentFrame;
    AreaWithBounds area = mDirection > 0 ? kRightMasks[frame] : kLeftMasks[frame];
    // The half-pixel offset places the mask at pixel centres; the last argument is passed through
    // as given.
    mCollider.set(area, mXPos + 0.5f, mYPos + 0.5f, false);
  }    
  
  /** get collider -- Accessor */
  public Collider getCollider(Class whoWantsToKnow) {
    return mCollider;
  }
  
  /** advance -- Implemented */
  public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents) {
    // Hiding behind the obstacle?
    if(mHiding > 0) {
      // While hiding, the waving timer is frozen rather than advanced.
      mHiding--;
    } else  
    // If in panic mode, then animate
      if(mPanicMode) 
        if(--mFrameTimer <= 0) {
          mFrameTimer = kWavingTime;
          // Wraps over the kNumFrames waving frames only, so the hiding frame at index 2 is never
          // reached here.
          if(++ mCurrentFrame >= kNumFrames) mCurrentFrame = 0;
        }
    // Rebuilt every tick because the frame, the hiding state and (from interact) the facing can
    // all change.
    prepareCollider();
  }
  
  /** 
      registerCollision -- Implemented 
  */
  public void registerCollision() {
    // Restarts the full count even if he is already hiding, so repeated hits keep him hidden.
    mHiding = kHiddenTime;
  }
  
  /** 
      Interact -- Implemented
  */
  public void interact() {
    // Beside ship?     
    for(Sprite sp : mSpritesToWatch) {
      if(sp instanceof Ship) {
        Ship target = (Ship)sp;
        Collider tCol = target.getCollider(getClass());
        if(mSpeechTriggered) {
          // Once triggered, the ship must leave a box enlarged by kTriggerResetRange on every side
          // before speech can fire again; this stops repeat triggers at the edge. Width and height
          // are inclusive, hence the +1.
          if(!tCol.hits(mTriggerMinX-kTriggerResetRange, mTriggerMinY-kTriggerResetRange,
                        mTriggerMaxX-mTriggerMinX+1+2*kTriggerResetRange,
                        mTriggerMaxY-mTriggerMinY+1+2*kTriggerResetRange)) {
            mSpeechTriggered = false;
          } else {
            // Faces the ship: -1 when its centre is left of his own centre.
            mDirection = tCol.getMidX() < mXPos+kWidth/2 ? -1 : 1;
          }
        } else 
        if(tCol.hits(mTriggerMinX, mTriggerMinY, 
                     mTriggerMaxX-mTriggerMinX+1, 
                     mTriggerMaxY-mTriggerMinY+1)) {
          if(mHiding == 0) {
            // A ship on autopilot still turns him but does not start speech.
            if(!target.onAutoPilot()) {
              mSpeechTriggered = true;
              mSpeechEventReady = true;
            }
          }
          mDirection = tCol.getMidX() < mXPos+kWidth/2 ? -1 : 1;
        }
      }
      if(sp instanceof Jumper) {
        Jumper target = (Jumper)sp;
        Collider tCol = target.getCollider(getClass());
        if(tCol.hits(mTriggerMinX, mTriggerMinY, 
                     mTriggerMaxX-mTriggerMinX+1, 
                     mTriggerMaxY-mTriggerMinY+1)) {
          // A walker only triggers speech when standing and under control. Unlike the ship case,
          // leaving the plain trigger box at once re-arms him.
          if(!target.isInMidAir() && !target.noControl()) {
            if(!mSpeechTriggered) {
              if(mHiding == 0) {
                mSpeechTriggered = true;
                mSpeechEventReady = true;
              }
            }
          }
          mDirection = tCol.getMidX() < mXPos+kWidth/2 ? -1 : 1;
        } else { 
          mSpeechTriggered = false;
        }
      }
    }
  }
  
  /** Aftermath -- Implemented */
  public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents) {
    // The event is queued here rather than in interact(), so at most one is emitted per trigger
    // and the flag is consumed.
    if(mSpeechEventReady) {
      newStoryEvents.add(new EventSpeakToPlayer(this));
      mSpeechEventReady = false;
    }
  }
  
  /** 
      draw -- Implemented
  */
  public void draw(Graphics2D g2) { 
    int frame = mHiding > 0 ? 2 : mCurrentFrame;
    // With the camera active the collage is drawn directly, presumably so it can be transformed;
    // otherwise the pre-rendered frame is used.
    if(Env.camera().isActive()) {
      Collage col = mDirection > 0 ? kRightCollages[frame] : kLeftCollages[frame];
      col.draw(g2, mXPos, mYPos, true);
    } else { 
      SpriteFrame sf = mDirection > 0 ? kRightFrames[frame] : kLeftFrames[frame];
      sf.display(g2, mXPos, mYPos);
    }

  }
  
  /** Position etc. */
  protected int mXPos;
  protected int mYPos;
  protected int mDirection;
  
  /** Mode flags */
  protected boolean mPanicMode;

  /** Current frame number */
  protected int mCurrentFrame;
  
  /** Frame timer, internal use */
  protected int mFrameTimer;
  
  /** Hiding timer. If this > 0, then currently hiding */
  protected int mHiding;
  
  /** Trigger range */
  protected int mTriggerMinX;
  protected int mTriggerMaxX;
  protected int mTriggerMinY;
  protected int mTriggerMaxY;
  
  /** Flag that becomes true when the trigger event is set */
  protected boolean mSpeechTriggered;

  /** Flag that becomes true when the trigger event is actually created */
  protected boolean mSpeechEventReady;
  
  /** Collider -- we maintain our own one of these */
  protected Collider mCollider = null;

}
