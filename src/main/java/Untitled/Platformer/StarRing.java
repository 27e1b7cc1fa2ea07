package Untitled.Platformer;

import Untitled.Rocks.Ship;
import Untitled.common.ChunkyText;
import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

//
// A ring of sparkles that travels to a target point
// and then tries to lock onto the ship.
//
public class
StarRing extends Sprite {

    //
    // Static fields and methods
    //

    // Initialization
    public static void initialize() {
        loadResources();
        predrawFrames();
    }

    // De-initialization
    public static void dispose() {
        kPredrawnFrame = null;
    }

    protected static void loadResources() {
        if (kSparkleCollage != null) return;
        kSparkleCollage = Env.resources().getCollage(0, "sparkle");
    }

    public static void predrawFrames() {
        if (kPredrawnFrame != null) return;
        kPredrawnFrame = kSparkleCollage.makeSpriteFrame(true);
    }

    // Constants for drawing
    private static final int kScreenLayer = 35;

    // Graphics
    private static Collage kSparkleCollage = null;
    private static SpriteFrame kPredrawnFrame = null;

    //
    // Constants and private fields
    //

    // States
    private static final int kMoveToTargetState = 1;
    private static final int kWaitForShipState = 2;
    private static final int kLockOntoShipState = 3;
    private static final int kNotifySuccessState = 4;
    private static final int kFadeAwayState = 5;

    // Appearance
    private static final int kNumSparkles = 7;
    private static final float kStartRadius = 2.0f;
    private static final float kRadius = 30.0f;
    private static final float kAngVel = (float) (2*Math.PI)/50;
    private static final float kInitialSpeed = 15.0f;
    private static final float kMaxStretch = 10.0f;
    private static final float kStretchSpeed = 0.5f;

    // Motion
    private static final float kMaxSpeed = 3.0f;
    private static final float kAcceleration = 0.15f;
    private static final float kLockOnForce = 0.02f;

    // Durations
    private static final int kLockOnDuration = 25;
    private static final int kSuccessDuration = 30;
    private static final float kSuccessTextSize = 1.2f;
    private static final float kSuccessTextSpeed = 1.0f;
    // Length of time the star ring remains active if
    // it fails to lock on.
    private static final int kLifeTime = 150;

    // The actual rate is one sparkle faded
    // every 1/6 second.
    private static final int kFadePerSparkle = 5;

    // Helps to identify the star ring
    private int mId;

    // State
    private int mState;
    private int mCounter;

    // Positions
    private int mXStart, mYStart;
    private int mXTarget, mYTarget;
    private float mXPos, mYPos;
    private float mXVel, mYVel;
    private float mAngle;
    private float mRadius;
    private boolean[] mVisible = null;

    // Influencers and their properties.
    private float mShipDx, mShipDy;

    // Deformation
    private float mStretchX, mStretchY;

    // Geometry factors
    private float mMajorAxis, mMinorAxis;
    private float mTheta;

    // If true, sparkle will fade out during
    // MoveToTarget and WaitForShipState.
    private boolean mAbort;
//
    // Constructors and finalizers
    //

    public
    StarRing(int xStart, int yStart, int xTarget, int yTarget,
            int id) {
        super(kScreenLayer);
        initialize();
        assert id >= 0;

        mId = id;

        mState = kMoveToTargetState;
        mCounter = 0;
        mXStart = xStart;
        mYStart = yStart;
        mXTarget = xTarget;
        mYTarget = yTarget;
        mXPos = xStart;
        mYPos = yStart;
        mXVel = 0.0f;
        mYVel = 0.0f;
        mAngle = 0.0f;
        mRadius = kStartRadius;
        mVisible = new boolean[kNumSparkles];
        for (int k = 0; k < kNumSparkles; ++k) mVisible[k] = true;

        mShipDx = 0.0f;
        mShipDy = 0.0f;
        mStretchX = 0.0f;
        mStretchY = 0.0f;
        mAbort = false;
    }

    //
    // Other public methods
    //

    public int getId() {
        return mId;
    }

    // If the star ring locks onto the ship, return true.
    public boolean success() {
        if (mState == kLockOntoShipState && !mAbort) return true;
        else return false;
    }

    // Causes the star ring to abort prematurely.
    public void abort() {
        mAbort = true;
    }

    @Override
    public void
    observeArrival(Sprite newSprite) {
        // Only the ship is watched.
        if (newSprite instanceof Ship) {
            mSpritesToWatch.add(newSprite);
        }
    }

    @Override
    public void
    advance(LinkedList<Sprite> addTheseSprites,
        LinkedList<Sprite> killTheseSprites,
        LinkedList<StoryEvent> newStoryEvents) {
        // All states use this
        mAngle += kAngVel;

        switch (mState) {
        case kMoveToTargetState: {
            // Lengths are recomputed from the start point each tick, so the ring moves a fixed 15
            // px along the straight start-to-target line. If start equals target, totalDist is 0,
            // newDist 15 >= 0, and the ring snaps to the target on the first tick without dividing
            // by zero.
            float totalDist =
                    (float) Math.sqrt(
                    (mXTarget - mXStart)*(mXTarget - mXStart) +
                    (mYTarget - mYStart)*(mYTarget - mYStart));
            float doneDist =
                    (float) Math.sqrt(
                    (mXPos - mXStart)*(mXPos - mXStart) +
                    (mYPos - mYStart)*(mYPos - mYStart));
            float newDist = doneDist + kInitialSpeed;
            // On arrival the ring always lands exactly on the target with the full kRadius of 30.
            // A ring aborted in flight skips the waiting state and goes straight to fading.
            if (newDist >= totalDist) {
                mState = mAbort ? kFadeAwayState :
                        kWaitForShipState;
                mCounter = 0;
                mXPos = mXTarget;
                mYPos = mYTarget;
                mRadius = kRadius;
            }
            else {
                // Position and radius are interpolated linearly by the fraction travelled. Halfway
                // along, the radius is 2 + 28*0.5 = 16.
                mXPos = mXStart + (mXTarget - mXStart)*
                        newDist/totalDist;
                mYPos = mYStart + (mYTarget - mYStart)*
                        newDist/totalDist;
                mRadius = kStartRadius + (kRadius -
                        kStartRadius)*newDist/totalDist;
            }
            break;
        }
        case kWaitForShipState: {
            // Update stretch based on ship position.
            // It should increase up to kMaxStretch along the
            // direction of the ship, then decrease down to
            // zero, so that there's a little snapback.
            float stretchX = 0.0f;
            float stretchY = 0.0f;
            float d = (float) Math.sqrt(mShipDx*mShipDx +
                    mShipDy*mShipDy);
            // The stretch rises linearly from 0 at d=30 to kMaxStretch (10) at d=50, then falls
            // back to 0 at d=90. Inside the ring or beyond 90 px, the target stretch is 0.
            if (d > kRadius && d < kRadius*3) {
                // These include parameters for the zone
                // where the star ring starts
                // stretching (kRadius to kRadius*5/3),
                // and the zone where the star ring
                // snaps back (kRadius*5/3 to 3*kRadius).
                float s = (d < kRadius*5/3) ?
                        (d - kRadius)*(kMaxStretch/(2*kRadius/3)) :
                        (1.0f - (d - kRadius - 2*kRadius/3)/
                        (4*kRadius/3))*kMaxStretch;
                stretchX = s*mShipDx/d;
                stretchY = s*mShipDy/d;
            }
            // The current stretch moves toward its target by at most 0.5 px per tick. A full 10 px
            // change therefore takes 20 ticks, which keeps it from jumping.
            float dStretchX = stretchX - mStretchX;
            float dStretchY = stretchY - mStretchY;
            float dS = (float) Math.sqrt(dStretchX*dStretchX +
                    dStretchY*dStretchY);
            if (dS > 0.0f) {
                dStretchX /= dS;
                dStretchY /= dS;
            }
            // Prevent oscillation
            if (dS > 0.5f) dS = 0.5f;
            mStretchX += dStretchX*dS;
            mStretchY += dStretchY*dS;
            // Shift the ring along the stretch direction.
            mXPos += dStretchX;
            mYPos += dStretchY;

            // Direct motion to follow ship.
            if (d > 1.0f && d < 8*kRadius/3) {
                // Accelerate toward ship,
                // weighting the motion in by the ship's
                // distance from the edge of the "stretch zone"
                // so that there's a smooth transition.
                float f = Math.min(1.0f,
                        (8*kRadius/3 - d)/(2*kRadius/3));
                mXVel += mShipDx/d*kAcceleration*(f*f);
                mYVel += mShipDy/d*kAcceleration*(f*f);
                float v = (float) Math.sqrt(mXVel*mXVel +
                        mYVel*mYVel);
                if (v > kMaxSpeed) {
                    mXVel *= kMaxSpeed/v;
                    mYVel *= kMaxSpeed/v;
                }
            }
            else {
                // Decelerate.
                float v = (float) Math.sqrt(mXVel*mXVel +
                        mYVel*mYVel);
                // Speed drops by kAcceleration each tick while keeping its direction, and is
                // zeroed instead of reversing once it falls below that step.
                if (v > kAcceleration) {
                    mXVel *= (v - kAcceleration)/v;
                    mYVel *= (v - kAcceleration)/v;
                }
                else {
                    mXVel = mYVel = 0.0f;
                }
            }

            // The ring gives up after kLifeTime (150) ticks without a catch, or at once when
            // aborted.
            if (++mCounter == kLifeTime || mAbort) {
                mState = kFadeAwayState;
                mCounter = 0;
            }
            break;
        }
        case kLockOntoShipState: {
            // Contract stretching back to zero.
            float s = (float) Math.sqrt(mStretchX*mStretchX +
                    mStretchY*mStretchY);
            if (s > kStretchSpeed) {
                mStretchX *= (s - kStretchSpeed)/s;
                mStretchY *= (s - kStretchSpeed)/s;
            }
            else {
                mStretchX = mStretchY = 0.0f;
            }
            // Shrink the ring radius.
            // Set it from kRadius, which is invariable.
            mRadius = kRadius*(1.0f - (float) mCounter/
                    kSuccessDuration);
            // Keep the ring within range of the ship.
            float d = (float) Math.sqrt(mShipDx*mShipDx +
                    mShipDy*mShipDy);
            // If the ship is farther than three radii, the ring is jumped toward it by the excess.
            // The relative offset is reduced by the same amount so that d stays consistent for the
            // pull below.
            float dMax = 3*mRadius;
            if (d > dMax) {
                float dx = mShipDx*(d - dMax)/d;
                float dy = mShipDy*(d - dMax)/d;
                mXPos += dx;
                mYPos += dy;
                mShipDx -= dx;
                mShipDy -= dy;
                d = dMax;
            }
            // The pull grows by kLockOnForce every tick, starting at 0.15. Capping the speed at d
            // keeps one step from carrying the ring past the ship. If d is 0, the divisions here
            // produce NaN.
            float accel = kAcceleration + kLockOnForce*mCounter;
            mXVel += accel*mShipDx/d;
            mYVel += accel*mShipDy/d;
            float v = (float) Math.sqrt(
                    mXVel*mXVel + mYVel*mYVel);
            if (v > d) {
                mXVel *= d/v;
                mYVel *= d/v;
            }
            // Check for finish.
            ++mCounter;
            if (mCounter == kLockOnDuration) {
                mState = kNotifySuccessState;
                mCounter = 0;
            }
            break;
            }
        case kNotifySuccessState: {
            // In this state the sprite is drawn as its id number, which drifts up 1 px per tick
            // for kSuccessDuration ticks.
            mXVel = mYVel = 0.0f;

            // Shift the number upwards, so it appears to
            // float away, once triggered by the ship.
            mYPos = mYPos - kSuccessTextSpeed;

            ++mCounter;
            if (mCounter == kSuccessDuration) {
                // Remove this sprite.
                killTheseSprites.add(this);
            }
            break;
            }
        case kFadeAwayState: {
            // Contract stretch to zero.
            float s =(float) Math.sqrt(mStretchX*mStretchX +
                    mStretchY*mStretchY);
            if (s > kStretchSpeed) {
                mStretchX *= (s - kStretchSpeed)/s;
                mStretchY *= (s - kStretchSpeed)/s;
            }
            else {
                mStretchX = mStretchY = 0.0f;
            }

            mXVel *= 0.95f;
            mYVel *= 0.95f;

            // One sparkle is hidden every kFadePerSparkle (5) ticks, starting at counter 0. The
            // sprite is removed after counter 30, so at most 7 sparkles are hidden.
            if (mCounter%kFadePerSparkle == 0) {
                int coprime = 3;
                int killIndex = Env.randomInt(kNumSparkles);
                // The search starts at a random sparkle and steps by 3. Because 3 and 7 are
                // coprime, 7 steps visit every index, so a still-visible sparkle is found if one
                // exists. If none exists, an already hidden one is hidden again.
                for (int k = 0; k < kNumSparkles &&
                        !mVisible[killIndex]; ++k) {
                    killIndex = (killIndex + coprime)%
                            kNumSparkles;
                }
                mVisible[killIndex] = false;
            }
            if (++mCounter > kSuccessDuration) {
                // Remove this sprite.
                killTheseSprites.add(this);
            }
            break;
        }
        default:
            // Should not happen
            assert(false);
        }
        // Velocity is applied after every state, so fading and notifying rings also drift by their
        // leftover speed.
        mXPos += mXVel;
        mYPos += mYVel;

        // Compute geometry to help in interact.
        float stretch = (float) Math.sqrt(mStretchX*mStretchX +
                mStretchY*mStretchY);
        mMajorAxis = mRadius + stretch;
        // Keep the area of the ring at mRadius^2
        mMinorAxis = mRadius*mRadius/mMajorAxis;
        // atan2 is skipped with no stretch so that the angle stays 0 rather than depending on
        // signed zeros.
        mTheta = (stretch > 0.0f) ?
                (float) Math.atan2(mStretchY, mStretchX) : 0.0f;

    }

    @Override
    public void
    interact() {
        // The offsets reset every call, so with no watched ship they read 0 in the next advance.
        // If several ships are watched, the last one wins.
        mShipDx = mShipDy = 0.0f;

        for (Sprite sp : mSpritesToWatch) {
            assert sp instanceof Ship;
            Ship target = (Ship) sp;

            // Update the ship's relative position.
            mShipDx = target.getX() - mXPos;
            mShipDy = target.getY() - mYPos;


            if (mState == kWaitForShipState && !mAbort) {
                 // Is the ship inside the star ring?
                 float dx = mShipDx*(float) Math.cos(mTheta) +
                         mShipDy*(float) Math.sin(mTheta);
                 float dy = -mShipDx*(float) Math.sin(mTheta) +
                         mShipDy*(float) Math.cos(mTheta);
                 if (dx*dx/(mMajorAxis*mMajorAxis) +
                         dy*dy/(mMinorAxis*mMinorAxis) < 1.0f) {
                     mState = kLockOntoShipState;
                     mCounter = 0;
                 }
            }
        } // endfor
    }

    // It is assumed that draw is called after advance and
    // interact.
    @Override
    public void
    draw(Graphics2D g2) {
        if (mState == kNotifySuccessState) {
            drawNumber(g2);
            return;
        }

        drawSparkles(g2);
    }

    //
    // Private helpers
    //

    private void
    drawNumber(Graphics2D g2) {
        // Draws star ring number.
        assert mId >= 0;

        // The number of the star ring.

        if (mId < 10) ChunkyText.drawCharacter(g2,
                Math.round(mXPos),
                Math.round(mYPos),
                (char) ('0' + mId), kSuccessTextSize, 0.0f);
        else if (mId < 100) {
            int tens = mId/10;
            int units = mId%10;
            StringBuffer word = new StringBuffer();
            word.append((char) ('0' + tens));
            word.append((char) ('0' + units));
            ChunkyText.drawString(g2,
                    Math.round(mXPos),
                    Math.round(mYPos),
                    word.toString(),
                    kSuccessTextSize - 0.1f);
        }
        else {
            // Ids of 100 and above cycle through three words, e.g. id 104 gives (4)%3 = 1.
            int w = (mId - 100)%3;
            String word = (w == 0) ? "PLEASE" :
                    ((w == 1) ? "STOP" : "NOW");
            ChunkyText.drawString(g2,
                    Math.round(mXPos),
                    Math.round(mYPos),
                    word, kSuccessTextSize - 0.2f);
        }
    }

    private void
    drawSparkles(Graphics2D g2) {
        int x, y;
        for (int k = 0; k < kNumSparkles;
                ++k) {
            if (!mVisible[k]) continue;
            float ang = mAngle + (float) k/kNumSparkles*
                    (float) (2.0*Math.PI);

            // The shape of the star ring is modulated
            // by the following ellipse function,
            // which causes the star ring to get longer
            // and thinner as its stretch increases.
            float phi = ang - mTheta;
            float cPhi = (float) Math.cos(phi);
            float sPhi = (float) Math.sin(phi);
            // This is the polar radius of the ellipse at angle phi. With no stretch both axes
            // equal mRadius, so r = mRadius and the sparkles form a circle.
            float r = 1.0f/(float) Math.sqrt(
                    (cPhi*cPhi)/(mMajorAxis*mMajorAxis) +
                    (sPhi*sPhi)/(mMinorAxis*mMinorAxis));

            x = Math.round(mXPos + r*(float) Math.cos(ang));
            y = Math.round(mYPos + r*(float) Math.sin(ang));

            // Predrawn frames are used only while the camera is inactive; otherwise the collage is
            // drawn directly.
            if (kPredrawnFrame != null &&
                    !Env.camera().isActive()) {
                kPredrawnFrame.display(g2, x, y);
            }
            else {
                kSparkleCollage.draw(g2, x, y, true);
            }
        }
    }

}
