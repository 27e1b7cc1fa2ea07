package Untitled.Platformer;

import Untitled.Rocks.Ship;
import Untitled.common.Bystander;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

/**
 * Represents a parked ship. It turns to face a nearby player, generates a
 * story event when the player first comes within range, and another when
 * the player stands at its centre, after which it can be replaced by a
 * flying {@link Ship}.
 */

public class ParkedShip extends Bystander 
{
/**
 * Story event generated when the player comes within range of the ship.
 */

public static class EventSpeakToPlayer extends StoryEvent
{
protected ParkedShip mSource;
public EventSpeakToPlayer(ParkedShip source)
{
  mSource = source;
} // end of EventSpeakToPlayer()

public ParkedShip source()
{
  return mSource;
} // end of source()

} // end of class EventSpeakToPlayer

  /** Story event generated when the player stands at the ship's centre */
public static class EventLaunchShip extends StoryEvent {}


protected static final int kScreenLayer = 30;

/**
 * These launch settings are not final, so they can be tuned at run time.
 */
protected static float kLaunchVelocity = 2.8f;      // ship's initial velocity
protected static int kLaunchHeight = 4;             // appearance height
protected static int kLaunchControlsFrozen = 15;    // for launched ship
protected static int kLaunchNoisyExhaust = 10;      // for ship's exhaust

protected static final int kMaxBlinkDelay = 300;    // used for blinking lights
protected static final int kMinBlinkDelay = 60;     // used for blinking lights

protected static final float kExhaustOffset = 12.0f;
protected static final float kExhaustVel = 3.5f;
protected static final float kExhaustRandomVel = 1.5f;
protected static final float kExhaustAngleMin = 0.1f;
protected static final float kExhaustAngleMax = 0.4f;
protected static final int kExhaustTime = 10;
protected static final int kExhaustRecharge = 3;
protected static final int kExhaustMinLife = 2;
protected static final int kExhaustMaxLife = 6;
protected static final int kExhaustShrinkLife = 3;

  /** Drawing data for the ship image, facing leftwards */
protected static Collage kLeftCollage = null;
  /** Drawing data for the ship image, facing rightwards */
protected static Collage kRightCollage = null;
  /** Drawing data for the powered-down ship image, leftwards facing */
protected static Collage kLeftDozingCollage = null;
  /** Drawing data for the powered-down ship image, rightwards facing */
protected static Collage kRightDozingCollage = null;
  /** Drawing data for the ship's exhaust plume */
protected static Collage kExhaustCollage = null;

  /** Predrawn ship image, facing leftwards */
protected static SpriteFrame kLeftFrame = null;
  /** Predrawn ship image, facing rightwards */
protected static SpriteFrame kRightFrame = null;
  /** Predrawn powered-down ship image, leftwards facing */
protected static SpriteFrame kLeftDozingFrame = null;
  /** Predrawn powered-down ship image, rightwards facing */
protected static SpriteFrame kRightDozingFrame = null;

  /** The tile-grid x-position of the very centre of the ship */
protected int mXPos;
  /** The tile-grid y-position of the very centre of the ship */
protected int mYPos;

  /**
   * Direction that the ship's facing, +1 for rightwards, -1 for leftwards.
   * This will reset every frame to the default for the object after any
   * nearby Jumper has had a chance to set it otherwise.
   */
protected int mDirection;

  /** The default direction for the ship */
protected int mDefaultDirection;


protected boolean mDozing;         // ship is turned off
protected boolean mDeepSleep;      // when dozing too, don't turn towards Jumpers

  /**
   * Countdown between animation frames for blinking lights in defocus mode.
   * When this < some limit, we show the powered-down sprites for the
   * defocused draw() method.
   */
protected int mBlinkCounter;

  /** 
   * Time-counter for regular exhaust particle emission.
   * We emit one particle every <code>kExhaustRecharge</code> frames while
   * this counter is >0.
   * We initialise <code>mExhaustCounter</code> to <code>kExhaustTime</code>
   * when starting the engines and then decrement to zero.
   */
protected int mExhaustCounter;

protected int mTriggerMinX;
protected int mTriggerMaxX;
protected int mTriggerMinY;
protected int mTriggerMaxY;

protected boolean mSpeechTriggered;
protected boolean mSpeechEventReady;
protected boolean mLaunchEventReady;

protected Collider mCollider;

/**
 * Must be called once during the initialisation of the platformer module
 * to make sure that the static drawing resources used in the class have
 * been loaded.
 */

public static void initialize()
{
  loadResources();
  predrawFrames();
} // end of initialize()

/**
 * Must be called once during the disposal of the platformer module.
 * Releases all associated resources.
 */

public static void dispose()
{
  kRightFrame = null;
  kLeftFrame = null;
  kRightDozingFrame = null;
  kLeftDozingFrame = null;
} // end of dispose()

/**
 * Loads in all the resource data associated with this class.
 */

protected static void loadResources()
{
  // Guards against reloading when several ships are built or initialize() is called again.
  if (kRightCollage != null)
    return;

  kRightCollage = Env.resources().getCollage(0, "parked ship");
  kRightDozingCollage = Env.resources().getCollage(0, "parked ship dozing");

  // The scale is applied with no translate, so the left-facing collage mirrors around the ship's
  // x-origin. The draw calls pass the centre position.
  AffineTransform at = new AffineTransform();
  at.setToScale(-1, 1);

  kLeftCollage = kRightCollage.makeTransformedCollage(at); 
  kLeftDozingCollage = kRightDozingCollage.makeTransformedCollage(at);

  kExhaustCollage = Env.resources().getCollage(0, "ship exhaust");
} // end of loadResources()

/**
 * Makes predrawn frames for display when the view is defocused.
 */

protected static void predrawFrames()
{
  // dispose() clears only the frames, so after a dispose these are rebuilt from the collages that
  // are still cached.
  if (kLeftFrame != null)
    return;

  kLeftFrame = kLeftCollage.makeSpriteFrame(true);
  kRightFrame = kRightCollage.makeSpriteFrame(true);
  kLeftDozingFrame = kLeftDozingCollage.makeSpriteFrame(true);
  kRightDozingFrame = kRightDozingCollage.makeSpriteFrame(true);
} // end of predrawFrames()

/**
 * Constructor places the ship in the room at the passed position and
 * sets the range inside which the player will trigger speech.
 * @param xPos the position of the ship's centre in tile coordinates
 * @param yPos the position of the ship's centre in tile coordinates
 * @param direction the default direction that the ship faces
 * @param xRange maximum horizontal distance for speech trigger
 * @param yRange maximum vertical distance for speech trigger
 */

public ParkedShip(int xPos, int yPos, int direction, int xRange, int yRange)
{
  super(kScreenLayer);
  initialize();

  mXPos = xPos;
  mYPos = yPos;
  mDefaultDirection = direction;
  mDirection = direction;
  mDozing = false;
  mDeepSleep = false;
  mBlinkCounter = kMaxBlinkDelay;
  mExhaustCounter = 0;

  // A negative range counts as zero, so the trigger box is at least the single tile at the ship's
  // centre.
  mTriggerMinX = mXPos - Math.max(0, xRange);
  mTriggerMaxX = mXPos + Math.max(0, xRange);
  mTriggerMinY = mYPos - Math.max(0, yRange);
  mTriggerMaxY = mYPos + Math.max(0, yRange);

  mSpeechTriggered = false;
  mSpeechEventReady = false;
  mLaunchEventReady = false;

  // The collider is centred at the middle of the centre tile, hence the +0.5.
  mCollider = new Collider(kRightCollage.makeMaskArea(0), mXPos + 0.5f,
    mYPos + 0.5f);

} // end of constructor

/**
 * Sets whether or not the ship is powered down.
 * Powered-down ships are drawn with their lights off.
 * @param dozeState set true to start dozing, else false
 */

public void setDozing(boolean dozeState)
{
  mDozing = dozeState;
  // Resets the blink countdown so the lights do not blink right away after the state changes.
  mBlinkCounter = kMaxBlinkDelay;
} // end of setDozing()

/**
 * Sets whether a dozing ship ignores the player.
 * Sleeping+dozing ships will not turn towards a player.
 * @param mode set true for sleep, else false for normal behaviour
 */

public void setDeepSleep(boolean mode)
{
  mDeepSleep = mode;
} // end of setDeepSleep()

/**
 * Triggers the starting up of the ship's exhaust.
 */

public void startEngines()
{
  mExhaustCounter = kExhaustTime;
} // end of startEngines()

/**
 * Extracts my collider, which is created when I am first constructed.
 * Note that the parameter is ignored!
 * @param whoWantsToKnow the class of the thing asking for the info
 * @return my collider
 */

@Override
public Collider getCollider(Class whoWantsToKnow)
{
  return mCollider;
} // end of getCollider()

/**
 * We only care about Jumper instances.
 * @param newSprite an object that has just been created
 */

@Override
public void observeArrival(Sprite newSprite)
{
  Class cl = newSprite.getClass();
  if (cl == Jumper.class)
    mSpritesToWatch.add(newSprite);

} // end of observeArrival()

/**
 * Updates the default starting direction.
 * @param direction the new direction (must be {-1,+1})
 */

public void setDirection(int direction)
{
  assert direction == 1 || direction == -1;
  mDefaultDirection = direction;
} // end of setDirection()

/**
 * Resets the direction, updates the blink counter and emits exhaust
 * particles while the engines are running.
 */

@Override
public void advance(LinkedList <Sprite> addTheseSprites, 
                    LinkedList <Sprite> killTheseSprites,
                    LinkedList <StoryEvent> newStoryEvents)
{
  // Reset every frame so that the ship turns back to its default direction once no Jumper inside
  // the range turns it in interact().
  mDirection = mDefaultDirection;

  // While dozing the counter stays fixed, so the lights do not blink.
  if (!mDozing && --mBlinkCounter < 0)
    mBlinkCounter = Env.randomInt(kMinBlinkDelay, kMaxBlinkDelay);

  // With kExhaustTime 10 and kExhaustRecharge 3, the counter values 9, 6, 3 and 0 each emit a
  // particle, four in all.
  if (mExhaustCounter > 0 && --mExhaustCounter % kExhaustRecharge == 0)
    addTheseSprites.add(makeExhaustSprite());

} // end of advance()

/**
 * Performs player interaction.
 * A Jumper within the trigger range makes the ship face it and, when
 * standing on the ground, triggers speech; standing at the ship's centre
 * triggers a launch event.
 */

@Override
public void interact()
{
  int targetX;

  for (Sprite sp : mSpritesToWatch)
  {
    Class cl = sp.getClass();

    if (cl == Jumper.class)
    {
      Jumper target = (Jumper)sp;
      Collider tCol = target.getCollider(getClass());

      // The +1 makes the max bounds inclusive. For example, a range of 2 gives a box 5 tiles wide.
      if (tCol != null && tCol.hits(mTriggerMinX, mTriggerMinY,
        mTriggerMaxX - mTriggerMinX + 1, mTriggerMaxY - mTriggerMinY +1))
      {
        targetX = (int)Math.round(tCol.getHitRegion().getX()
          + tCol.getHitRegion().getWidth()/2.0);

        // Only a ship that is both dozing and in deep sleep ignores the player's position.
        if (!mDozing || !mDeepSleep)
        {
          if (targetX < mXPos)
            mDirection = -1;
          else
            mDirection = 1;
        }

        // mSpeechTriggered stops the speech from repeating until the player leaves the range,
        // which clears the flag.
        if (!target.isInMidAir() && !target.noControl()
          && !mSpeechTriggered)
        {
          mSpeechTriggered = true;
          mSpeechEventReady = true;
        }

        // The launch waits a frame if speech is pending, so the speech event always comes before
        // the launch event.
        if (!target.isInMidAir() && !target.noControl()
          && !mSpeechEventReady && Math.abs(targetX - mXPos) <= 2)
        {
          mLaunchEventReady = true;
        }

      }
      else
        mSpeechTriggered = false;
    }
  }

} // end of interact()

/**
 * Checks status flags and pushes any story event that is generated
 * into the list passed to the method.
 */

@Override
public void aftermath(LinkedList <Sprite> addTheseSprites, 
                      LinkedList <Sprite> killTheseSprites,
                      LinkedList <StoryEvent> newStoryEvents)
{
  // Events are queued here instead of in interact(), so each one is emitted at most once per
  // trigger.
  if (mSpeechEventReady)
  {
    newStoryEvents.add(new EventSpeakToPlayer(this));
    mSpeechEventReady = false;
  }

  if (mLaunchEventReady)
  {
    newStoryEvents.add(new EventLaunchShip());
    mLaunchEventReady = false;
  }

} // end of aftermath()

/**
 * Returns a new flying ship placed just above this ship's position.
 * @return a ship sprite with its controls frozen for launch
 */

public Sprite takeOff()
{
  Ship ship = new Ship(mXPos, mYPos - kLaunchHeight, kLaunchVelocity);
  ship.freezeControls(kLaunchControlsFrozen);
  ship.noisyExhaust(kLaunchNoisyExhaust); 
  return ship; 
} // end of takeOff()

/**
 * Makes debris that mimic the smoke that comes out of the main thrusters.
 * Lifetime, angle, angular velocity and sideways velocity are chosen at
 * random within the ranges defined by constants.
 * @return a new debris sprite
 */

protected Sprite makeExhaustSprite()
{
  float angVel = Env.randomFloat(kExhaustAngleMin, kExhaustAngleMax);

  if (Env.randomBoolean())
    angVel = -angVel;

  // The debris is drawn one layer below the ship, so the exhaust appears behind the hull.
  return new Debris(kExhaustCollage, mScreenLayer - 1, mXPos,
    mYPos + kExhaustOffset,
    kExhaustRandomVel*Env.randomFloat(-1, 1), kExhaustVel,
    Env.randomFloat(0, (float)Math.PI/2.0f), angVel, 1.0f,
    Env.randomInt(kExhaustMinLife, kExhaustMaxLife), kExhaustShrinkLife, false);

} // end of makeExhaustSprite()

/**
 * Draws the ship, using the collages when the camera is active and the
 * predrawn frames otherwise.
 */

@Override
public void draw(Graphics2D g2)
{
  if (Env.camera().isActive())
  {
    if (mDozing)
    {
      if (mDirection < 0)
        kLeftDozingCollage.draw(g2, mXPos, mYPos, true);
      else
        kRightDozingCollage.draw(g2, mXPos, mYPos, true);
    }
    else
    {
      if (mDirection < 0)
        kLeftCollage.draw(g2, mXPos, mYPos, true);
      else
        kRightCollage.draw(g2, mXPos, mYPos, true);
    }
  }
  else
  {
    // The blink counter only dips below 3 in the defocused view, so the lights go off for just a
    // few frames between random delays.
    if (mDozing || mBlinkCounter < 3)
    {
      if (mDirection < 0)
        kLeftDozingFrame.display(g2, mXPos, mYPos);
      else
        kRightDozingFrame.display(g2, mXPos, mYPos);
    }
    else
    {
      if (mDirection < 0)
        kLeftFrame.display(g2, mXPos, mYPos);
      else
        kRightFrame.display(g2, mXPos, mYPos);
    }
  }

} // end of draw()

} // end of class ParkedShip
