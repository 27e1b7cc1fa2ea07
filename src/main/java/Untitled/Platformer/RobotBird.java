package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.geom.AffineTransform;
import java.util.LinkedList;

// Representation of a cute robot bird.
// Flies back and forth along its path,
// and turns around when something collides with him.

public class RobotBird extends RobotMonster
{

  // Constants and initializers -------------------------------

  // graphic size
  protected static final int kWidth = 16;
  protected static final int kHeight = 16;

  // horizontal speed when flying
  protected static final int kSpeed = 3;

  // number of animation frames for wing flaps
  // (where frames go back down through previous frames afterwards),
  // number of distinct frames for animation,
  // number of engine steps per animation frame
  protected static final int kNumFrames = 4;
  protected static final int kNumDistinctFrames = 3;
  protected static final int kStepsPerFrame = 3;

  // frame data (predrawn images, collages, masks)
  protected static SpriteFrame[] kLeftFrames = null;
  protected static SpriteFrame[] kRightFrames = null;
  protected static AreaWithBounds[] kLeftMasks = null;
  protected static AreaWithBounds[] kRightMasks = null;
  protected static Collage[] kLeftCollages = null;
  protected static Collage[] kRightCollages = null;

  // call this before using the class.
  public static void initialize()
    {
    // Order matters: predrawFrames reads the collages that loadResources fills in.
    loadResources();
    predrawFrames();
    }
  // call this before nullifying pointers to the class
  public static void dispose()
    {
    // Collages are kept, so a later initialize() skips loading and rebuilds only frames and masks
    // from the cached collages.
    kRightFrames = null;
    kLeftFrames = null;
    kRightMasks = null;
    kLeftMasks = null;
    }

  protected static void loadResources()  // load images from files
    {
    // resources are already loaded?  return immediately
    if (kLeftCollages != null) {  return;  }

    // allocate storage
    kLeftCollages = new Collage[kNumFrames];
    kRightCollages = new Collage[kNumFrames];

    // load / transform animation frames
    AffineTransform at = new AffineTransform();
    // Only the distinct frames are loaded; slot kNumFrames-1 stays null, which is fine because
    // prepareAppearance never picks index 3.
    for (int i = 0;  i < kNumDistinctFrames;  i++) {
      // load from resources, flip to make left from right
      kRightCollages[i] = Env.resources().getCollage(2, "bugbat "+(i+1));
      at.setToScale(-1, 1);
      // The mirror maps x to -x; shifting by kWidth-1 keeps the flipped image in the 0..15 pixel
      // range of the original.
      at.translate(-(kWidth-1), 0);
      kLeftCollages[i] = kRightCollages[i].makeTransformedCollage(at);
      }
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
    for (int i = 0;  i < kNumDistinctFrames;  i++) {
      kLeftFrames[i] = kLeftCollages[i].makeSpriteFrame(true);
      kRightFrames[i] = kRightCollages[i].makeSpriteFrame(true);
      kLeftMasks[i] = kLeftCollages[i].makeMaskArea(1);
      kRightMasks[i] = kRightCollages[i].makeMaskArea(1);
      }
    }

  // Fields ---------------------------------------------------

  // position, velocity, animation info
  protected int mAnimationStep;  // engine step within the animation cycle

  // Constructor ----------------------------------------------

  public RobotBird(int xStart, int yStart, int direction, int distance)
    {
    // inherit from parent; then finish initializing
    super(xStart, yStart, direction, distance);
    // Runs for every new bird, but both loaders return at once after the first call.
    initialize();  // make sure resources are loaded

    // clear fields out
    mSpeed = kSpeed;
    mAnimationStep = 0;

    // prepare appearance for the very first time
    prepareAppearance();
    }

  // Methods --------------------------------------------------

  // (Re-)prepare appearance of the robot-monster --
  // used on initialization, and whenever monster changes shape somehow

  protected void prepareAppearance()
    {
    // pick image that visually represents state of robot's animation
    int frame = mAnimationStep / kStepsPerFrame;
    // Steps 0..11 give frames 0,1,2 then 12/3... e.g. step 9 gives frame 3, mapped to 4-3 = 1, so
    // the cycle is 0,1,2,1 and index 3 is never used.
    if (frame < kNumDistinctFrames) {  }
    else {  frame = kNumFrames - frame;  }  // reverses through frame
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
      // Vertical directions leave the previous images in place; at construction they stay null.
      default:
        break;     
      }
    // The half-pixel offset is kept the same across all monsters, so collider and drawing line up.
    mCollider.set(mPredrawnMask, mXPos+0.5f, mYPos+0.5f);
    }

  // Advancing the animation step --------------------

  // - simply calls parent

  public void advance(LinkedList<Sprite> addTheseSprites,
                      LinkedList<Sprite> killTheseSprites,
                      LinkedList<StoryEvent> newStoryEvents)
    {
    // turn normally via parent method
    super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
    } 

  // next step of animation
  protected void advanceAppearance()
    {
    // wing flaps / rotates in cycle of animation frames
    if (++mAnimationStep == kNumFrames * kStepsPerFrame) {
      // Wraps after 4*3 = 12 steps, keeping the step in 0..11 so the frame index stays within the
      // arrays.
      mAnimationStep = 0;
      }

    // assign new image that visually represents state of robot's animation
    prepareAppearance();
    }

  // Responding to collisions --------------------------

  // bird turns around when something hits it
  public void registerCollision(float posX, float posY, float velX, float velY)
    {
    // reverse direction
    if (mDirection == 2) {  mDirection = 3;  }
    else if (mDirection == 3) {  mDirection = 2;  }
    }

  }  // end of class RobotBird
