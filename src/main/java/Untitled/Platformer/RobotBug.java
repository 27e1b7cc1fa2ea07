package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.geom.AffineTransform;
import java.util.LinkedList;

// Representation of a crybaby robot bug with a hiding place.
// Crawls on the ground, and if something hits it,
// it momentarily "hides in itself."

public class RobotBug extends RobotMonster
{

  // Constants and initializers -------------------------------

  // graphic size
  protected static final int kWidth = 16;
  protected static final int kHeight = 16;

  // number of animation frames,
  // number of engine steps per animation frame
  protected static final int kNumFrames = 2;
  protected static final int kStepsPerFrame = 4;

  // number of frames for hiding from collisions
  protected static final int kNumHidingFrames = 50;

  // frame data (predrawn images, collages, masks)
  protected static SpriteFrame[] kLeftFrames = null;
  protected static SpriteFrame[] kRightFrames = null;
  protected static SpriteFrame kHidingFrame = null;
  protected static AreaWithBounds[] kLeftMasks = null;
  protected static AreaWithBounds[] kRightMasks = null;
  protected static AreaWithBounds kHidingMask = null;
  protected static Collage[] kLeftCollages = null;
  protected static Collage[] kRightCollages = null;
  protected static Collage kHidingCollage = null;

  // call this before using the class.
  public static void initialize()
    {
    loadResources();
    predrawFrames();
    }
  // call this before nullifying pointers to the class
  public static void dispose()
    {
    // Collages, including the hiding collage, are kept, so a later initialize() rebuilds frames
    // and masks without reloading.
    kRightFrames = null;
    kLeftFrames = null;
    kHidingFrame = null;
    kRightMasks = null;
    kLeftMasks = null;
    kHidingMask = null;
    }

  /**
   * Both right and left collages come from one image per frame; left is the horizontal mirror of
   * right.
   */
  protected static void loadResources()  // load images from files
    {
    // resources are already loaded?  return immediately
    if (kLeftCollages != null) {  return;  }

    // allocate storage
    kLeftCollages = new Collage[kNumFrames];
    kRightCollages = new Collage[kNumFrames];

    // load / transform animation frames
    AffineTransform at = new AffineTransform();
    for (int i = 0;  i < kNumFrames;  i++) {
      // load from resources, flip to make left from right
      kRightCollages[i] = Env.resources().getCollage(2, "bug "+(i+1));
      at.setToScale(-1, 1);
      at.translate(-(kWidth-1), 0);
      kLeftCollages[i] = kRightCollages[i].makeTransformedCollage(at);
      }

    // load hiding graphic
    kHidingCollage = Env.resources().getCollage(2, "bug hiding");
    }
  public static void predrawFrames()  // make frames and masks to speed drawing
    {
    // resources are already predrawn?  return immediately
    if (kLeftFrames != null) {  return;  }

    // allocate storage
    kLeftFrames = new SpriteFrame[kNumFrames];
    kRightFrames = new SpriteFrame[kNumFrames];
    kLeftMasks = new AreaWithBounds[kNumFrames];
    kRightMasks = new AreaWithBounds[kNumFrames];

    // load / transform animation frames
    for (int i = 0;  i < kNumFrames;  i++) {
      kLeftFrames[i] = kLeftCollages[i].makeSpriteFrame(true);
      kRightFrames[i] = kRightCollages[i].makeSpriteFrame(true);
      kLeftMasks[i] = kLeftCollages[i].makeMaskArea(1);
      kRightMasks[i] = kRightCollages[i].makeMaskArea(1);
      }

    // make hiding frame and mask
    kHidingFrame = kHidingCollage.makeSpriteFrame(true);
    kHidingMask = kHidingCollage.makeMaskArea(1);
    }

  // Fields ---------------------------------------------------

  // position, velocity, animation info
  protected int mAnimationStep;  // engine step within the animation cycle
  protected int mHidingCounter;  // when "<= 0", isn't hiding; else, is

  // Constructor ----------------------------------------------

  public RobotBug(int xStart, int yStart, int direction, int distance)
    {
    // inherit from parent; then finish initializing
    super(xStart, yStart, direction, distance);
    initialize();  // make sure resources are loaded

    // clear fields out
    mAnimationStep = 0;
    mHidingCounter = 0;

    // prepare appearance for the very first time
    prepareAppearance();
    }

  // Methods --------------------------------------------------

  // re-prepare appearance of the robot-monster
  protected void prepareAppearance()
    {
    // pick image that visually represents state of robot's animation
    if (mHidingCounter > 0) {  // hiding?
      // The hiding image has no left or right version, so it is used whatever the direction.
      mCollage = kHidingCollage;
      mPredrawnFrame = kHidingFrame;
      mPredrawnMask = kHidingMask;
      }
    else {  // not hiding?  crawling!
      // With 2 frames and 4 steps each, steps 0..7 map to frames 0 and 1.
      int frame = mAnimationStep / kStepsPerFrame;
      switch (mDirection) {
        case 2:  // left
          mCollage = kLeftCollages[frame];
          mPredrawnFrame = kLeftFrames[frame];
          mPredrawnMask = kLeftMasks[frame];
          break;
        case 3:  // right
          mCollage = kRightCollages[frame];
          mPredrawnFrame = kRightFrames[frame];
          mPredrawnMask = kRightMasks[frame];
          break;
        default:
          break;     
        }
      }
    mCollider.set(mPredrawnMask, mXPos+0.5f, mYPos+0.5f);
    }

  // Advancing the animation step --------------------

  // - overridden for additional supervision (step counters and llops)
  //   when hiding
  // - simply calls parent when active

  public void advance(LinkedList<Sprite> addTheseSprites,
                      LinkedList<Sprite> killTheseSprites,
                      LinkedList<StoryEvent> newStoryEvents)
    {
    // hiding?
    if (mHidingCounter > 0) {
      // The bug stays in place while hiding: the parent's movement is skipped until the counter
      // reaches zero.
      mHidingCounter--;  // count down
      advanceAppearance();  // tiny animations
      }
    // otherwise, turn normally via parent method
    else {
      // Leaving hiding resumes the path at the same position and direction as before the hit.
      super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
      }
    } 

  // next step of animation
  protected void advanceAppearance()
    {
    // legs step in cycle of animation frames
    if (mHidingCounter == 0) {
      if (++mAnimationStep == kNumFrames * kStepsPerFrame) {
        mAnimationStep = 0;
        }
      }

    // assign new image that visually represents state of robot's animation
    prepareAppearance();
    }

  // Responding to collisions --------------------------

  // bug "registers" its confusion and goes into its hiding spot
  public void registerCollision(float posX, float posY, float velX, float velY)
    {
    // Each new hit restarts the full 50-step wait rather than adding to it.
    mHidingCounter = kNumHidingFrames;
    }

  }  // end of class RobotBug
