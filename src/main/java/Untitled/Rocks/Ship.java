/*
 * Player ship sprite: each frame it reads the fire, turn and thrust keys, or the values an
 * autopilot substitutes for them. It turns in 48 fixed steps, applies force, damping, thrust and a
 * speed cap, then moves, fires bullets and emits exhaust debris. Rotated images and collision
 * masks are built once into static tables shared by every ship, and drawing and the collider both
 * pick an entry by rounding the angle to the nearest step. interact only flags a fatal hit and
 * records a thump point and velocity; aftermath then breaks the ship into debris, removes it and
 * posts EventShipDestroyed. The two constructors select zero-G handling with screen wrap-around or
 * heavy handling with gravity and no wrap.
 */
package Untitled.Rocks;

import Untitled.Platformer.BarrierWeed;
import Untitled.Platformer.BlockArray;
import Untitled.Platformer.Gate;
import Untitled.Platformer.JamTube;
import Untitled.Platformer.LaserWall;
import Untitled.Platformer.PlatformerStory;
import Untitled.Platformer.RecycleBin;
import Untitled.Platformer.RobotMonster;
import Untitled.Platformer.Turret;
import Untitled.StarBugs.Bomb;
import Untitled.StarBugs.StarBug;
import Untitled.common.AreaWithBounds;
import Untitled.common.Bystander;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Shiftable;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;
import Untitled.common.TwoDSprite;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

public class Ship extends TwoDSprite {

    public static final boolean COMPILE_SQUAROIDS_ONLY = false;

    /**
     * Layer for the ship itself; exhaust is drawn at this layer plus 5 and wreckage at plus 1.
     */
    protected static final int kScreenLayer = 30;

    /**
     * Number of rotation steps, so each step is 2π/48 radians, or 7.5 degrees; it is also the
     * length of the predrawn frame and mask tables.
     */
    protected static final int kNumFrames = 48;

    /**
     * Posted by aftermath when the ship breaks up; it carries no data.
     */
    public static class EventShipDestroyed extends StoryEvent {
        }
      
    /**
     * Indexed by rotation step 0..47 and filled by predrawFrames. prepareCollider reads the mask
     * table without a null check, so both constructors call initialize first.
     */
    protected static SpriteFrame[] kPredrawnFrames = null;
    protected static AreaWithBounds[] kPredrawnMasks = null;

    /**
     * Loaded once by loadResources and kept by dispose, so a later initialize only rebuilds the
     * frame tables.
     */
    protected static Collage kBasicShipCollage = null;
    protected static Collage kExhaustCollage = null;
    /**
     * Entries 0 to 4 are the ship chunks, paired in order with kDebrisOffsets; entry 5 is used for
     * the small scattered bits.
     */
    protected static Collage[] kDebrisCollages = null;
      
    /**
     * Five (x, y) pairs in the ship's unrotated frame, one per chunk. aftermath rotates each by
     * mAngle: at angle -π/2 the pair (10, 0) becomes (0, -10), placing that chunk 10 pixels above
     * the centre.
     */
    protected static final float[] kDebrisOffsets =
      { 0f,4f, 0f,-4f, 10f,0f, 5.5f,-4.5f, 5.5f,4.5f };
      
    /**
     * Deceleration values are per-frame velocity multipliers. Zero-G keeps 97.5% of the velocity
     * each frame, so at top speed 7.5 the next frame starts from 7.3125 before thrust is added.
     */
    protected static final float kMaxSpeedHeavy = 5f;
    protected static final float kMaxSpeedZeroG = 7.5f;
    protected static final float kMinSpeed = 0.05f;
    protected static final float kAccelerationHeavy = 0.2f;
    protected static final float kAccelerationZeroG = 0.4f;
    protected static final float kDecelerationHeavy = 0.99f;
    protected static final float kDecelerationZeroG = 0.975f;
    /**
     * About 0.1309 radians; mAngle is always snapped to a multiple of this when the ship turns.
     */
    protected static final float kTurnAngle = (float)(2 * Math.PI / kNumFrames);
    /**
     * Added to the y velocity each frame under heavy controls, pulling the ship toward larger y,
     * which is downward on screen.
     */
    protected static final float kGravitationalForce = 0.04f;
    /**
     * Frames between shots. Reload starts at 8 and is decremented in the same frame it is set, so
     * the earliest next shot comes exactly 8 frames later.
     */
    protected static final int kBulletReloadTime = 8;
    /**
     * Bullets appear this far ahead of the ship's centre along its heading.
     */
    protected static final float kBulletStartDistance = 31f;
      
    /**
     * aftermath pulls the impact point to within this distance of the centre before shattering.
     */
    protected static final float kThumpMaxRadius = 12f;
    protected static final int kNumDebrisBits = 5;
    protected static final float kDebrisBreakVelMin = 0.4f;
    protected static final float kDebrisBreakVelMax = 1f;
    protected static final float kDebrisLinearMass = 1f;
    protected static final float kDebrisAngVelMass = 0.2f;
    protected static final int kDebrisMinLife = 3;
    protected static final int kDebrisMaxLife = 20;
    protected static final int kDebrisShrinkLife = 5;
      
    protected static final float kExhaustOffset = 12f;
    protected static final float kExhaustVel = 2.5f;
    protected static final float kExhaustRandomVel = 0.7f;
    protected static final float kExhaustAngleMin = 0.1f;
    protected static final float kExhaustAngleMax = 0.4f;
    protected static final int kExhaustRechargeTime = 6;
    /**
     * Integer division gives 2, the short gap after the first puff of a new thrust.
     */
    protected static final int kExhaustRechargeQuick  = 
      kExhaustRechargeTime / 3;
    protected static final int kExhaustMinLife = 4;
    protected static final int kExhaustMaxLife = 8;
    protected static final int kExhaustShrinkLife = 3;
      
    protected float mMaxSpeed;
    protected float mAcceleration;
    protected float mDeceleration;
    /**
     * Constant force per frame for the current mode, added to velocity before damping; an
     * autopilot may replace it for a frame.
     */
    protected float mAppliedForceX;
    protected float mAppliedForceY;
    /**
     * When not null, it supplies the keys and forces in advance in place of the real input.
     */
    protected AutoPilot mAutoPilot;
    protected boolean mShipHasGun;
    /**
     * False after a shot until a frame is seen with fire released, so holding fire gives one shot.
     */
    protected boolean mLoaded;
    /**
     * Remembers a fire press made during reload, so the shot goes out as soon as mReloadDelay
     * reaches 0.
     */
    protected boolean mFireAway;
    protected int mReloadDelay;
    /**
     * Countdown between exhaust puffs while thrusting.
     */
    protected int mExhaustRecharge;
    /**
     * Frames left of forced exhaust set by noisyExhaust, emitted whether or not thrust is pressed.
     */
    protected int mExhaustCounter;
    /**
     * Set by interact or registerCollision; aftermath acts on it.
     */
    protected boolean mMortalWound;
    /**
     * Impact point and velocity passed to Debris.shatter for the ship chunks.
     */
    protected float mThumpX;
    protected float mThumpY;
    protected float mThumpVelX;
    protected float mThumpVelY;
    protected Collider mCollider;
    protected boolean mKeyGuideWanted;
    /**
     * Used only when the key guide is created lazily in advance.
     */
    protected int mKeyGuideConfig;
    protected KeyGuide mKeyGuide;

    /**
     * Resources must load first, because predrawFrames transforms kBasicShipCollage; each step
     * returns early if already done, so calling this from every constructor is cheap.
     */
    public static void initialize() {
        loadResources();
        predrawFrames();
        }
      
    /**
     * Frees only the frame and mask tables; the next constructor rebuilds them through initialize.
     */
    public static void dispose() {
        kPredrawnFrames = null;
        kPredrawnMasks = null;
        }
      
    protected static void loadResources() {
        if (kBasicShipCollage != null) { 
            return; 
            }
    
        kBasicShipCollage = Env.resources().getCollage(
            0,"basic ship");
        kExhaustCollage = Env.resources().getCollage(
            0,"ship exhaust");
        kDebrisCollages = new Collage[6];
        kDebrisCollages[0] = Env.resources().getCollage(
            0,"ship debris 1");
        kDebrisCollages[1] = Env.resources().getCollage(
            0,"ship debris 2");
        kDebrisCollages[2] = Env.resources().getCollage(
            0,"ship debris 3");
        kDebrisCollages[3] = Env.resources().getCollage(
            0,"ship debris 4");
        // Chunks 3 and 4 share one image but sit at mirrored offsets (5.5, -4.5) and (5.5, 4.5).
        kDebrisCollages[4] = kDebrisCollages[3];
        kDebrisCollages[5] = Env.resources().getCollage(
            0,"bullet debris");
        }
        
    protected static void predrawFrames() {
        if (kPredrawnFrames != null) { 
            return; 
            }
    
        kPredrawnFrames = new SpriteFrame[kNumFrames];
        kPredrawnMasks = new AreaWithBounds[kNumFrames];

        for (int i = 0; i < kNumFrames; i++) {
            // Step i maps to angle 2πi/48; for example, i = 12 gives π/2.
            float angle = 2 * (float)Math.PI * i / kNumFrames;
            AffineTransform at = AffineTransform.getRotateInstance(angle);
            Collage col = kBasicShipCollage.makeTransformedCollage(at);
            // Image and mask come from the same transformed collage, so what is drawn and what
            // collides match for each step.
            kPredrawnFrames[i] = col.makeSpriteFrame(true);
            kPredrawnMasks[i] = col.makeMaskArea(0);
            }
        }
        
    /**
     * Zero-G ship at the centre of the screen, at rest and pointing up, with an optional key
     * guide.
     */
    public Ship(boolean keyGuideWanted) {
        super(kScreenLayer,true);
        // Must run before prepareCollider below, which indexes kPredrawnMasks.
        initialize();

        mXPos = 0.5f * Env.screenWidth(); 
        mYPos = 0.5f * Env.screenHeight(); 

        mXVel = 0f; 
        mYVel = 0f;
        // With screen y growing downward, -π/2 points the nose up.
        mAngle = (float)(-Math.PI / 2); 

        setZeroGControls();
        mAutoPilot = null;
        mShipHasGun = true;
        mLoaded = true;
        mFireAway = false;
        mReloadDelay = 0;
        mExhaustRecharge = 0;
        mExhaustCounter = 0;
        mMortalWound = false;
        mCollider = new Collider();
        prepareCollider();

        mKeyGuideWanted = keyGuideWanted;
        mKeyGuideConfig = KeyGuide.kConfigArrowsAndFire;
        mKeyGuide = null;
        }

    /**
     * Heavy-controls ship placed at the given point and moving straight up at vel, with no key
     * guide.
     */
    public Ship(int xPos, int yPos, float vel) {
        super(kScreenLayer,false);
        initialize();

        mXPos = xPos;
        mYPos = yPos;

        mXVel = 0f;
        mYVel = -vel;
        mAngle = (float)(-Math.PI / 2); 
        
        setHeavyControls();
        mAutoPilot = null;
        mShipHasGun = true;
        mLoaded = true;
        mFireAway = false;
        mReloadDelay = 0;
        mExhaustRecharge = 0;
        mExhaustCounter = 0;
        mMortalWound = false;
        mKeyGuideWanted = false;
        mKeyGuide = null;
      
        mCollider = new Collider();
        prepareCollider();
        }
        
    /**
     * Also clears any applied force and turns on wrap-around, so switching modes fully replaces
     * the previous one.
     */
    public void setZeroGControls() {
        mMaxSpeed = kMaxSpeedZeroG;
        mAcceleration = kAccelerationZeroG;
        mDeceleration = kDecelerationZeroG;
        mAppliedForceX = 0f;
        mAppliedForceY = 0f;
        mWrapsAroundScreen = true;
        }
      
    /**
     * Gravity is the only applied force, and leaving the screen is reported to the story instead
     * of wrapping.
     */
    public void setHeavyControls() {
        mMaxSpeed = kMaxSpeedHeavy;
        mAcceleration = kAccelerationHeavy;
        mDeceleration = kDecelerationHeavy;
        mAppliedForceX = 0f;
        mAppliedForceY = kGravitationalForce;
        mWrapsAroundScreen = false;
         }
        
    public void setShipHasGun(boolean state) {
        mShipHasGun = state; 
        }

    /**
     * Ignored while a guide is on screen; otherwise the guide is built on the next advance.
     */
    public void setKeyGuide(int config) {
        if (mKeyGuide != null) { 
            return; 
            }
        mKeyGuideWanted = true;
        mKeyGuideConfig = config;
        }

    /**
     * Replaces any current autopilot with a freeze lasting numFrames.
     */
    public void freezeControls(int numFrames) {
        setAutoPilot(new AutoPilotFreeze(numFrames,true));
        }

    /**
     * Passing null returns control at once; otherwise advance drops the autopilot by itself once
     * finished() reports true.
     */
    public void setAutoPilot(AutoPilot autoPilot) {
        mAutoPilot = autoPilot;
        }
      
    public boolean onAutoPilot() {
        if (mAutoPilot != null) {
            return true; 
            }
        return false;
        }

    /**
     * Negative counts are treated as 0.
     */
    public void noisyExhaust(int numFrames) {
        mExhaustCounter = Math.max(0,numFrames);
        }
      
    /**
     * Collects arriving sprites into mSpritesToWatch, the list interact scans for fatal contact.
     * Rock is tested separately; the rest form an else-if chain that stops at the first matching
     * kind.
     */
    @Override
    public void observeArrival(Sprite newSprite) {
        if (newSprite instanceof Rock) {
            mSpritesToWatch.add(newSprite);
            }
        if (newSprite instanceof BlockArray) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof RobotMonster) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof Bystander) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof BarrierWeed) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof Shiftable) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof StarBug) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof Turret) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof Bomb) {
            mSpritesToWatch.add(newSprite);
            }
        else if (newSprite instanceof LaserWall) {
            mSpritesToWatch.add(newSprite);
            }
        }

    @Override
    public void advance(
        LinkedList<Sprite> addTheseSprites, 
        LinkedList<Sprite> killTheseSprites,
        LinkedList<StoryEvent> newStoryEvents) {
        boolean keyFire = Env.keys().fire();
        boolean keyLeft = Env.keys().left();
        boolean keyRight = Env.keys().right();
        boolean keyUp = Env.keys().up();
        // Local copies let an autopilot override forces for this frame without altering the mode
        // set in the fields.
        float appliedForceX = mAppliedForceX;
        float appliedForceY = mAppliedForceY;
        boolean suppressScroll = false;

        // If we are on auto-pilot, then the auto-pilot specifies all the requisite
        // control characteristics.

        if (mAutoPilot != null) {
            // The autopilot sees the real keys and ship state, then its answers replace them for
            // the rest of this frame.
            mAutoPilot.updateState(
                mXPos,mYPos,mXVel,mYVel,mAngle,appliedForceX,appliedForceY,
                keyFire,keyLeft,keyRight,keyUp);
            keyFire = mAutoPilot.keyFire();
            keyLeft = mAutoPilot.keyLeft();
            keyRight = mAutoPilot.keyRight();
            keyUp = mAutoPilot.keyUp();
            appliedForceX = mAutoPilot.appliedForceX();
            appliedForceY = mAutoPilot.appliedForceY();
            suppressScroll = mAutoPilot.suppressScroll();
            // Self-destruct removes the ship with no wreckage or EventShipDestroyed and skips all
            // movement.
            if (mAutoPilot.selfDestruct()) {
                killTheseSprites.add(this);
                return;
                }
            // A finished autopilot still drives this frame; manual control resumes on the next.
            if (mAutoPilot.finished()) {
                mAutoPilot = null;
                }
            }

        // Determine the new direction and speed of the ship.

        if (keyRight) {
            // Snaps to the nearest step, then moves one step. From -π/2, round(-12.0) = -12
            // becomes -11 before folding into the table range. Pressing both keys turns right and
            // then left, leaving the heading unchanged.
            int frame = Env.fold(
                Math.round(mAngle / kTurnAngle) + 1,kNumFrames);
            mAngle = kTurnAngle * frame;
            }

        if (keyLeft) {
            int frame = Env.fold(
                Math.round(mAngle / kTurnAngle) - 1,kNumFrames);
            mAngle = kTurnAngle * frame;
            }

        // Force is added before damping. Heavy mode at rest: vy = 0.04 × 0.99 = 0.0396.
        mXVel += appliedForceX;
        mYVel += appliedForceY;
        mXVel *= mDeceleration;
        mYVel *= mDeceleration;
        // The ship is snapped to rest only with no applied force, so under heavy gravity it never
        // stops this way.
        if (appliedForceX == 0 && appliedForceY == 0 
        && mXVel * mXVel + mYVel * mYVel < kMinSpeed * kMinSpeed) {
            mYVel = 0;
            mXVel = 0;
            }

        // Thrust is added after damping and the stop check, so it is not reduced this frame.
        // Continuing the heavy example with the ship pointing up: vy = 0.0396 - 0.2 = -0.1604.
        if (keyUp) {
            mXVel += mAcceleration * Math.cos(mAngle);
            mYVel += mAcceleration * Math.sin(mAngle);
            }
      
        float speed2 = mXVel * mXVel + mYVel * mYVel;
        // Scales both components by the same factor, keeping the direction. Zero-G velocity (6, 6)
        // has speed 8.485; multiplying by 7.5 / 8.485 gives about (5.30, 5.30).
        if (speed2 > mMaxSpeed * mMaxSpeed) {
            float speed = (float)Math.sqrt(speed2);
            mXVel *= mMaxSpeed / speed;
            mYVel *= mMaxSpeed / speed;
            }

        // The collider is rebuilt after the superclass moves the ship, so interact tests the new
        // position and heading.
        super.advance(addTheseSprites,killTheseSprites,newStoryEvents);
        prepareCollider();
        
        // Note if we are leaving the screen (if this event is significant):
        
        if (!mWrapsAroundScreen && !suppressScroll) {
            // At most one event per frame, with left and right checked before up and down; each
            // carries the coordinate along the crossed edge.
            if (mXPos < Env.playAreaLeft())  {
                newStoryEvents.add(
                    new PlatformerStory.EventPlayerLeavesScreen(Env.kDirectionLeft,(int)mYPos)); 
                } 
            else if (mXPos > Env.playAreaRight()) {
                newStoryEvents.add(
                    new PlatformerStory.EventPlayerLeavesScreen(Env.kDirectionRight,(int)mYPos));
                }
            else if (mYPos < Env.playAreaTop()) {
                newStoryEvents.add(
                    new PlatformerStory.EventPlayerLeavesScreen(Env.kDirectionUp,(int)mXPos));
                }
            else if (mYPos > Env.playAreaBottom()) {
                newStoryEvents.add(
                    new PlatformerStory.EventPlayerLeavesScreen(Env.kDirectionDown,(int)mXPos));
                }
            }

        // Fire the gun.  Note the following:
        // 
        //   mFireAway: if the keyFire has been depressed at all, we remember
        //   this information until we're able to fire the gun (effectively
        //   buffering keyFire for a short decay time).
        // 
        //   mShipHasGun:  if the ship doesn't have a gun, then nothing can
        //   happen.
        // 
        //   boolean mLoaded: don't fire off bullets when the key is held
        //   down.  Ensure that the key is let go before re-firing.
        // 
        //   mReloadDelay: then allow the gun to charge for a brief
        //   amount of time.

        if (mShipHasGun && keyFire && mLoaded) {
            mFireAway = true;
            }
         
        if (mFireAway && mReloadDelay == 0) {
            float xNew = mXPos + kBulletStartDistance * (float)Math.cos(mAngle);
            float yNew = mYPos + kBulletStartDistance * (float)Math.sin(mAngle);
            // The bullet takes the ship's heading and wrap mode; the ship's velocity is not passed
            // to it.
            Bullet bullet = new Bullet(xNew,yNew,mAngle,mWrapsAroundScreen);
            addTheseSprites.add(bullet);
            Env.sounds().playBulletSound();
            mLoaded = false;
            mFireAway = false;
            mReloadDelay = kBulletReloadTime;
            if (mKeyGuide != null) {
                // The first shot fired dismisses the key guide.
                mKeyGuide.noLongerNeeded();
                }
            } 
         
        // Checked after firing, so a frame with the key released is needed before the next press
        // can arm a shot.
        if (!keyFire) { 
            mLoaded = true; 
            }
      
        if (mReloadDelay > 0) {
            mReloadDelay--;
            }
          
        if (mExhaustCounter > 0) {
            // Post-decrement tests the old value against 3: noisyExhaust(7) produces puffs when
            // the counter reads 6 and 3.
            if ((mExhaustCounter--) % (kExhaustRechargeTime/2) == 0) {
                addTheseSprites.add(makeExhaustSprite());
                }
            } 
        else if (keyUp) {
            // Held thrust puffs at frames 0, 2, 8, 14 and so on. After release the recharge drains
            // to 0, so a fresh press puffs at once.
            if (mExhaustRecharge == 0) {
                addTheseSprites.add(makeExhaustSprite());
                mExhaustRecharge = kExhaustRechargeQuick;
                } 
            else if (--mExhaustRecharge == 0) {
                addTheseSprites.add(makeExhaustSprite());
                mExhaustRecharge = kExhaustRechargeTime;
                }
            } 
        else if (mExhaustRecharge > 0) { 
            mExhaustRecharge--; 
            }
     
        // Display a key guide, if appropriate.
      
        if (mKeyGuide == null) {
            // The guide is created here, not in the constructor or setKeyGuide, and is dropped
            // once it reports readyToDie.
            if (mKeyGuideWanted) {
                mKeyGuide = new KeyGuide(mKeyGuideConfig);
                mKeyGuideWanted = false;
                }
            }
        else {
            mKeyGuide.advance();
            if (mKeyGuide.readyToDie() == true) { 
                mKeyGuide = null; 
                }
            }
        }
   
    /**
     * Builds one exhaust puff 12 pixels behind the centre along the heading. Its velocity is the
     * ship's plus 2.5 straight backward (x / kExhaustOffset is the unit vector) plus up to ±0.7 of
     * random drift on each axis. Spin is random, between 0.1 and 0.4 in either direction.
     */
    protected Sprite makeExhaustSprite() {
        float x = -kExhaustOffset * (float)Math.cos(mAngle);
        float y = -kExhaustOffset * (float)Math.sin(mAngle);
        float angVel = Env.randomFloat(kExhaustAngleMin,kExhaustAngleMax);
        if (Env.randomBoolean()) { 
            angVel = -angVel; 
            }

        return new Debris(
            kExhaustCollage,mScreenLayer + 5,
            mXPos + x,mYPos + y,
            mXVel + kExhaustVel * x / kExhaustOffset 
                + kExhaustRandomVel * Env.randomFloat(-1,1), 
            mYVel + kExhaustVel * y / kExhaustOffset 
                + kExhaustRandomVel * Env.randomFloat(-1,1), 
            Env.randomFloat(0f,(float)Math.PI / 2),
            angVel,
            1.0f,
            Env.randomInt(kExhaustMinLife,kExhaustMaxLife),
            kExhaustShrinkLife,
            mWrapsAroundScreen);
        }

    protected void prepareCollider() {
        // Uses the same angle rounding as draw, so the mask matches the image on screen.
        int frame = Env.fold(Math.round(mAngle / kTurnAngle),kNumFrames);
        AreaWithBounds area = kPredrawnMasks[frame];
        mCollider.set(area,mXPos + 0.5f,mYPos + 0.5f,mWrapsAroundScreen);
        }
   
    @Override
    public Collider getCollider(Class whoWantsToKnow) {
        // Every caller gets the same collider, whatever class is asking.
        return mCollider;
        }
    
    @Override
    public void interact() {  
        // Check for collisions with the sprites that can destroy the ship.
        
        for (Sprite sp : mSpritesToWatch) {
            if (sp instanceof Rock) {
                Rock threat = (Rock)sp;
                if (mCollider.hits(threat.getCollider(this.getClass()))) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    // The thump takes the rock's velocity at the contact point, so the wreckage is
                    // knocked along with the rock.
                    mThumpVelX = threat.getXVel(mThumpX,mThumpY);
                    mThumpVelY = threat.getYVel(mThumpX,mThumpY);
                    }
                }
            if (sp instanceof BlockArray) {
                BlockArray threat = (BlockArray)sp;
                if (threat.hits(mCollider)) {
                    mMortalWound = true;
                    // The hit point comes from the block array's own hit region, not the ship's.
                    mThumpX = (float)threat.getHitRegion().getCenterX();
                    mThumpY = (float)threat.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    }
                }
            if (sp instanceof RobotMonster) {
                RobotMonster threat = (RobotMonster)sp;
                if (mCollider.hits(threat.getCollider(this.getClass()))) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    // RobotMonster and Bystander are also told about the collision.
                    threat.registerCollision();
                    return;
                    }
                }
            if (sp instanceof Bystander) {
                Bystander threat = (Bystander)sp;
                if (mCollider.hits(threat.getCollider(this.getClass()))) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    threat.registerCollision();
                    return;
                    }
               }
            if (sp instanceof RecycleBin) {
                RecycleBin threat = (RecycleBin)sp;
                if (mCollider.hits(threat.getCollider(this.getClass()))) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    return;
                    }
                }
            if (sp instanceof JamTube) {
                JamTube threat = (JamTube)sp;
                if (threat.hits(mCollider)) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    return;
                    }
                }
            if (sp instanceof BarrierWeed) {
                BarrierWeed threat = (BarrierWeed)sp;
                if (threat.hits(mCollider)) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    return;
                    }
                }
            if (sp instanceof Gate) {
                Gate threat = (Gate)sp;
                if (threat.hits(mCollider,false)) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    return;
                    }
                }
            if (sp instanceof StarBug) {
                StarBug threat = (StarBug)sp;
                if (mCollider.hits(threat.getCollider(this.getClass()))) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    return;
                    }
                }
            if (sp instanceof Bomb) {
                Bomb threat = (Bomb)sp;
                if (mCollider.hits(threat.getCollider(this.getClass()))) {
                    mMortalWound = true;
                    // A bomb hit uses the bomb's position and velocity as the thump, before any
                    // clamping in aftermath.
                    mThumpX = threat.getXPos();
                    mThumpY = threat.getYPos();
                    mThumpVelX = threat.getXVel();
                    mThumpVelY = threat.getYVel();
                    return;
                    }
                }
            if (sp instanceof Turret) {
                Turret threat = (Turret)sp;
                if (mCollider.hits(threat.getCollider(this.getClass()))) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;
                    return;
                    }
                }
            if (sp instanceof LaserWall) {
                LaserWall threat = (LaserWall)sp;
                if (threat.hits(mCollider)) {
                    mMortalWound = true;
                    mThumpX = (float)mCollider.getHitRegion().getCenterX();
                    mThumpY = (float)mCollider.getHitRegion().getCenterY();
                    mThumpVelX = mThumpVelY = 0f;    
                    return;
                    }
                }
            }
        }

    /**
     * Lets other sprites destroy the ship with their own impact point and velocity; it has the
     * same effect as a hit found in interact.
     */
    public void registerCollision(
        float x, float y, float xVel, float yVel) {
        mMortalWound = true;
        mThumpX = x;
        mThumpY = y;
        mThumpVelX = xVel;
        mThumpVelY = yVel;
        }

    @Override
    public void aftermath(
        LinkedList<Sprite> addTheseSprites,
        LinkedList<Sprite> killTheseSprites,
        LinkedList<StoryEvent> newStoryEvents) {
        int i;

        // Does nothing unless a fatal hit was recorded this frame.
        if (!mMortalWound) { return; }
        
        // Limit the thump radius.

        float dx = mThumpX - mXPos;
        float dy = mThumpY - mYPos;
        float r = (float)Math.sqrt(dx * dx + dy * dy);
        // Example: a thump 20 pixels to the right of the centre is pulled back to 12 pixels along
        // the same line.
        if (r > kThumpMaxRadius) {
            mThumpX = mXPos + kThumpMaxRadius * dx / r;
            mThumpY = mYPos + kThumpMaxRadius * dy / r;
            }

        // Scatter five small bullet-debris pieces around the ship's centre.

        Debris[] debrisBits = new Debris[kNumDebrisBits];
        for (i = 0; i < kNumDebrisBits; i++) {
            float offset = 2f;
            // The five bits are spaced 72 degrees apart, starting at the heading, 2 pixels from
            // the centre and drawn at 1.3 times the ship's scale.
            float angle = mAngle + 2 * i * (float)Math.PI / kNumDebrisBits;
            float x = offset * (float)Math.cos(angle);
            float y = offset * (float)Math.sin(angle);
            debrisBits[i] = new Debris(
                kDebrisCollages[5],mScreenLayer + 1,
                mXPos + x,mYPos + y,
                mXVel,mYVel,
                angle,0f,
                1.3f * mScaleFactor,
                Env.randomInt(kDebrisMinLife,kDebrisMaxLife),
                kDebrisShrinkLife,
                mWrapsAroundScreen);
            }

        // This pass uses fixed parameters about the ship's centre; the chunk pass below uses the
        // thump point and velocity instead.
        Debris.shatter(
            debrisBits,
            mXPos,mYPos,
            0f,0f,
            0f,0f,
            0.5f,2.5f,
            0f,1f,0f,(float)(Math.PI / 5));

        for (Debris d : debrisBits) {
            addTheseSprites.add(d);
            } 
         
        // Shatter the ship into five distinct chunks.

        float sAng = (float)Math.sin(mAngle);
        float cAng = (float)Math.cos(mAngle);

        // The debrisBits array is reused; the first batch is already queued in addTheseSprites.
        for (i = 0; i < kNumDebrisBits; i++) {
            float xOffset = kDebrisOffsets[2*i];
            float yOffset = kDebrisOffsets[2*i+1];
            // Standard 2D rotation of each chunk offset by the ship's angle.
            float x = xOffset * cAng - yOffset * sAng;
            float y = xOffset * sAng + yOffset * cAng;
            debrisBits[i] = new Debris(
                kDebrisCollages[i],mScreenLayer + 1,
                mXPos + x,mYPos + y,
                mXVel,mYVel,
                mAngle,0f,
                mScaleFactor,
                Env.randomInt(kDebrisMinLife,kDebrisMaxLife),
                kDebrisShrinkLife,
                mWrapsAroundScreen);
            }

        Debris.shatter(
            debrisBits,
            mThumpX,mThumpY,
            mThumpVelX,mThumpVelY,
            kDebrisLinearMass,kDebrisAngVelMass,
            kDebrisBreakVelMin,kDebrisBreakVelMax,
            0f,0f,0f,0f);

        for (Debris d : debrisBits) {
            addTheseSprites.add(d);
            } 
         
        // The ship queues its own removal and posts the destruction event for the story.
        Env.sounds().playDeathSound();
        killTheseSprites.add(this);
        newStoryEvents.add(new EventShipDestroyed());
        }

    @Override
    public void draw(Graphics2D g2) {
        // floor, not a cast, so positions just below zero map to -1 instead of 0.
        int x = (int)Math.floor(mXPos);
        int y = (int)Math.floor(mYPos);

        int frame = Env.fold(Math.round(mAngle / kTurnAngle),kNumFrames);
        // A collage is transformed every frame when the tables are missing, the ship is scaled or
        // the camera is active; otherwise the cached image for the nearest step is used.
        if (kPredrawnFrames == null
        || kPredrawnFrames[frame] == null
        || mScaleFactor != 1f
        || Env.camera().isActive()) {
            AffineTransform at = new AffineTransform();
            at.scale(mScaleFactor,mScaleFactor);
            at.rotate(mAngle);
            Collage col = kBasicShipCollage.makeTransformedCollage(at);
            if (mWrapsAroundScreen) {
                col.drawWithWrapAround(
                    g2,x,y,true,0,0,Env.screenWidth(),Env.screenHeight());
                }
            else {
                col.draw(g2,x,y,true);
                }
            } 
        else if (mWrapsAroundScreen) {
            // Wrap-around drawing shows the parts of the ship that cross a screen edge on the
            // opposite side.
            kPredrawnFrames[frame].displayWithWrapAround(
                g2,x,y,0,0,Env.screenWidth(),Env.screenHeight());
            }
        else {           
            kPredrawnFrames[frame].display(g2,x,y);
            }

        if (mKeyGuide != null) {
            // The guide is drawn at the ship's position and heading.
            mKeyGuide.draw(g2,x,y,mAngle);
            }
        }
    }
