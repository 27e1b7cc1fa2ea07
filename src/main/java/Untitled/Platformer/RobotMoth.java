package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.geom.AffineTransform;
import java.util.LinkedList;

// Representation of a robot moth with a maggot larvae.
// Flutters up and down along its path,
// then if something hits it, it loses its wings,
// falls and changes temporarily into its maggot form.

public class RobotMoth extends RobotMonster
{

  // Constants and initializers -------------------------------

  // graphic size
  protected static final int kWidth = 16;
  protected static final int kHeight = 16;

  // number of moth animation frames,
  // number of maggot animation frames,
  // number of engine steps per animation frame
  protected static final int kNumFrames = 2;
  protected static final int kNumMaggotFrames = 2;
  protected static final int kStepsPerFrame = 3;

  // number of frames to remain a maggot
  protected static final int kMaggotDelay = 15;

  // fall acceleration and maximum fall speed
  protected static final float kFallAcceleration = 0.25f;
  protected static final float kMaxFallSpeed = 15.0f;

  // bounce on landing
  protected static final float kMinSpeedForBounce = 5.0f;
  protected static final float kBounceSpeed = 1.0f;

  // maggot goes slightly below the lower end of the path:
  protected static final int kSettleOffset = +4;

  // position of the wings
  protected static final float kWingPosX = 7.5f;
  protected static final float kWingPosY = 7.5f;

  // debris velocities, angle velocities, mass, life
  protected static final float kDebrisVelMin = 2.0f;
  protected static final float kDebrisVelMax = 2.0f;
  protected static final float kDebrisAngVelMin = 0.2f;
  protected static final float kDebrisAngVelMax = 0.2f;
  protected static final float kDebrisLinearMass = 1.0f;
  protected static final int kDebrisMinLife = 3;
  protected static final int kDebrisMaxLife = 20;
  protected static final int kDebrisShrinkLife = 5;

  // frame data (predrawn images, collages, masks)
  //  (moth frames, then maggot frames, then the wing image without a mask)
  protected static SpriteFrame[] kLeftFrames = null;
  protected static SpriteFrame[] kRightFrames = null;
  protected static AreaWithBounds[] kLeftMasks = null;
  protected static AreaWithBounds[] kRightMasks = null;
  protected static Collage[] kLeftCollages = null;
  protected static Collage[] kRightCollages = null;

  // call this before using the class.
  public static void initialize()
    {
    loadResources();
    predrawFrames();
    }
  // call this before nullifying pointers to the class
  public static void dispose()
    {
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
    int totalFrames = kNumFrames + kNumMaggotFrames + 1;
    kLeftCollages = new Collage[totalFrames];
    kRightCollages = new Collage[totalFrames];

    // load / transform animation frames
    AffineTransform at = new AffineTransform();
    for (int i = 0;  i < totalFrames;  i++) {
      // load from resources, flip to make the mirrored set
      String collageName;
      if (i < kNumFrames) {  collageName = "bugmoth "+(i+1);  }
      else if (i < kNumFrames + kNumMaggotFrames) {
        collageName = "bugmoth maggot "+(i-kNumFrames+1);
        }
      else {  collageName = "bugmoth wing";  }
      // Unlike the others, the moth loads left-facing images and mirrors them to make the right
      // set.
      kLeftCollages[i] = Env.resources().getCollage(2, collageName);
      at.setToScale(-1, 1);
      // The wing is not shifted after its flip; its placement comes from kWingPosX in aftermath.
      if (i < totalFrames - 1) {  at.translate(-(kWidth-1), 0);  }
      kRightCollages[i] = kLeftCollages[i].makeTransformedCollage(at);
      }
    }
  public static void predrawFrames()  // make frames and masks to speed drawing
    {
    // resources are already predrawn?  return immediately
    if (kLeftFrames != null) {  return;  }

    // allocate storage
    int totalFrames = kNumFrames + kNumMaggotFrames + 1;
    kLeftFrames = new SpriteFrame[totalFrames];
    kRightFrames = new SpriteFrame[totalFrames];
    // The wing has no mask, so the mask arrays are one slot shorter; prepareAppearance only uses
    // indices 0..3.
    kLeftMasks = new AreaWithBounds[totalFrames-1];
    kRightMasks = new AreaWithBounds[totalFrames-1];

    // load / transform animation frames
    for (int i = 0;  i < totalFrames;  i++) {
      kLeftFrames[i] = kLeftCollages[i].makeSpriteFrame(true);
      kRightFrames[i] = kRightCollages[i].makeSpriteFrame(true);
      if (i < totalFrames - 1) {
        kLeftMasks[i] = kLeftCollages[i].makeMaskArea(1);
        kRightMasks[i] = kRightCollages[i].makeMaskArea(1);
        }
      }
    }

  // Fields ---------------------------------------------------

  // position, velocity, animation info
  protected int mAnimationStep;  // engine step within the wing animation cycle
  protected int mFacingDirec;  // negative faces left, otherwise right
  protected int mMaggotCounter;  // 0: moth; < 0: falling; > 0: maggot
  protected float mFallSpeed;  // bouncing up if less than 0
  protected boolean mBounce;

  // whether we registered any thumps this time
  protected float mThumpPosX;
  protected float mThumpPosY;
  protected float mThumpVelX;
  protected float mThumpVelY;

  // Constructor ----------------------------------------------

  public RobotMoth(int xStart, int yStart, int facing, int direction, int distance)
    {
    // inherit from parent; then finish initializing
    super(xStart, yStart, direction, distance);
    initialize();  // make sure resources are loaded

    // path can only be vertical (up or down)!
    assert (direction == 0) || (direction == 1);

    // clear fields out
    mFacingDirec = facing;

    // clear fields out
    mAnimationStep = 0;
    mMaggotCounter = 0;
    mFallSpeed = 0;
    mBounce = false;
    mThumpVelY = 0;
    mThumpVelX = 0;
    mThumpPosY = 0;
    mThumpPosX = 0;

    // prepare appearance for the very first time
    prepareAppearance();
    }

  // Methods --------------------------------------------------

  // re-prepare appearance of the robot-monster
  protected void prepareAppearance()
    {
    // pick image that visually represents state of robot's animation
    int frame = mAnimationStep / kStepsPerFrame;
    // While bouncing the first maggot image shows; after the bounce, on landing, and as a maggot
    // the second one shows.
    if ((mMaggotCounter < 0) && mBounce) {
      // falling
      frame = kNumFrames;  // first maggot image
      }
    else if (mMaggotCounter != 0) {
      // landed or maggot
      frame = kNumFrames + 1;  // second maggot image
      }

    // left/right
    if (mFacingDirec < 0) {
      mCollage = kLeftCollages[frame];
      mPredrawnFrame = kLeftFrames[frame];
      mPredrawnMask = kLeftMasks[frame];
      }
    else {
      mCollage = kRightCollages[frame];
      mPredrawnFrame = kRightFrames[frame];
      mPredrawnMask = kRightMasks[frame];
      }
    mCollider.set(mPredrawnMask, mXPos+0.5f, mYPos+0.5f);
    }

  // Advancing the animation --------------------

  // - overridden for additional supervision (step counters and llops)
  //   when changing states or falling

  public void advance(LinkedList<Sprite> addTheseSprites,
                      LinkedList<Sprite> killTheseSprites,
                      LinkedList<StoryEvent> newStoryEvents)
    {
    // currently undergoing "transformation"?
    if (mMaggotCounter > 0) {
      mMaggotCounter--;  // count down
      advanceAppearance();  // tiny animations
      }
    else if (mMaggotCounter < 0) {  // "falling?"
      // Rounding means early slow speeds below 0.5 move nothing; speed grows by 0.25 per step up
      // to 15.
      mYPos += Math.round(mFallSpeed);
      mFallSpeed = Math.min(mFallSpeed + kFallAcceleration, kMaxFallSpeed);
      // The ground is the lower end of the path, since larger y is lower, plus 4 pixels.
      int yGround = Math.max(mPathEndY, mPathStartY) + kSettleOffset;
      if (mYPos > yGround) {
        mYPos = yGround;
        if (mBounce) {
          mBounce = false;
          // The first landing bounces up at the greater of 1 and speed/5; for example, landing at
          // 10 bounces at -2. The second landing ends the fall.
          mFallSpeed = -1.0f * Math.max(kBounceSpeed, mFallSpeed/kMinSpeedForBounce);
          }
        else {  // end transformation
          mBounce = false;
          mMaggotCounter = kMaggotDelay;
          // The maggot then climbs the path back upward once the counter reaches zero.
          mDirection = 0;  // up
          }
        }
      advanceAppearance();  // tiny animations
      }
    // normal turn; use parent method
    else {  super.advance(addTheseSprites, killTheseSprites, newStoryEvents);  }
    } 

  // next step of animation
  protected void advanceAppearance()
    {
    // advance wings
    if (mMaggotCounter == 0) {
      // The animation step freezes while not a moth, so the wings resume the same cycle.
      mAnimationStep = (mAnimationStep + 1) % (kNumFrames * kStepsPerFrame);
      }

    // assign new image that visually represents state of robot's animation
    prepareAppearance();
    }

  // Register collision --------------------------

  // a flying moth is knocked down; a maggot stays a maggot a little longer
  public void registerCollision(float posX, float posY, float velX, float velY)
    {
    // moth, flying normall
    if (mMaggotCounter == 0) {
      // Makes aftermath drop the wings as debris; RobotMoth overrides aftermath, so the moth
      // itself is not killed.
      mFatalEncounter = true;  // issue a warning
      mMaggotCounter = -1; //  turn into falling maggot
      mFallSpeed = 0;
      mBounce = true;
      }
    // maggot
    else if (mMaggotCounter > 0) {
      // A hit maggot stays at least 2 more steps instead of the full delay.
      mMaggotCounter = 2;  // renew
      }
    // record info about collision
    mThumpPosX = posX;
    mThumpPosY = posY;
    mThumpVelX = velX;
    mThumpVelY = velY;
    }

  // Take the aftermath ... in the case we just got hit.
  // The wings break off as debris.
  public void aftermath(LinkedList<Sprite> addTheseSprites,
                        LinkedList<Sprite> killTheseSprites,
                        LinkedList<StoryEvent> newStoryEvents)
    {
    // bail if update was't a fatal encounter
    if (mFatalEncounter == false) {  return;  }
    // Cleared first so the wings drop only once per hit.
    mFatalEncounter = false;  // reset fatal encounter for next time

    // create debris (the two wings)
    Debris[] debrisBits = new Debris[2];
    float x, y;
    // The wings start at x offset 7.5 when facing left and 16-7.5 = 8.5 otherwise, at the top of
    // the sprite.
    x = mXPos + (mFacingDirec<0 ? kWingPosX : (kWidth-kWingPosX));
    y = mYPos;
    // The wing image is picked with >0 here, but facing uses <0 elsewhere, so facing 0 takes the
    // left wing and a right body.
    Collage wingCollage = mFacingDirec>0 ? kRightCollages[kNumFrames+kNumMaggotFrames] : kLeftCollages[kNumFrames+kNumMaggotFrames];
    for (int i = 0;  i < debrisBits.length;  i++) {
      // The two wings sit on layers one above and one below the moth, 2 pixels apart in y.
      debrisBits[i] = new Debris(wingCollage, mScreenLayer-(2*i-1),
                                 x, y+2*i,
                                 0, 0,  // velX, velY
                                 0, 0,  // angPos, angVel
                                 kDebrisLinearMass,
                                 Env.randomInt(kDebrisMinLife, kDebrisMaxLife),
                                 kDebrisShrinkLife,
                                 false
                                 );
      }
    // Any nonzero contact data counts as a directional hit; the all-zero form scatters without it.
    boolean doThump = (mThumpPosX!=0) || (mThumpPosY!=0) || (mThumpVelX!=0) || (mThumpVelY!=0);
    Debris.shatter(debrisBits,
                   mThumpPosX, mThumpPosY, mThumpVelX, mThumpVelY, doThump ? 1 : 0,
                   0, 0, 0,
                   kDebrisVelMin, kDebrisVelMax,
                   kDebrisAngVelMin, kDebrisAngVelMax);
    for (Debris d : debrisBits) {  addTheseSprites.add(d);  }
    }

  }  // end of class RobotMoth
