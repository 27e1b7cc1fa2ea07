/*
 * Steers a bug along a fixed attack path, one frame per advance() call, as a chain of phases:
 * launch, dive, level, sweep, pullup, and possibly sweep again. Each call first eases speed and
 * turn rate towards their targets, then lets the current phase change targets or phase, then turns
 * and moves the bug. Before changing phase, the dive and level phases use the static projection
 * helpers to predict where the current turn will end. updateAttackPosition() sets the height the
 * sweep drifts towards and allows the loop back from the left edge, and finished() reports when
 * the bug has left the play area plus a margin.
 */
package Untitled.Platformer;

import Untitled.StarBugs.BugBrain;
import Untitled.common.Env;

/*
    Attack brain. Flies the bug through a launch, dive, level, sweep and pullup path.
    During the sweep the bug's height drifts towards the attack position, and after
    the pullup it may loop round from the left for another sweep.
*/

public class BugAttackBrain extends BugBrain
{
    /*
        Constants.
    */
    //{{{
    protected static final float kMinSpeed = 2.0f;
    protected static final float kCruiseSpeed = 6.0f;
    protected static final float kMaxSpeed = 8.0f;
    protected static final float kAcceleration = 0.3f;
    protected static final float kAngAcceleration = 0.01f;
    protected static final float kMinAngVel = (float)(2.0 * Math.PI / 512.0);
    protected static final float kMaxAngVel = (float)(2.0 * Math.PI / 64.0);
    protected static final float kTinyAngVel = 0.0001f;
    protected static final int kDefaultAttackYPos = 256;
    protected static final int kLaunchPhase = 0;
    protected static final int kDivePhase = 1;
    protected static final int kLevelPhase = 2;
    protected static final int kSweepPhase = 3;
    protected static final int kPullupPhase = 4;
    protected static final float kLaunchEndAngle = 1.2566371f;
    protected static final float kDiveAngVel = 0.03141593f;
    protected static final float kLevelAngle = -1.5550884f;
    protected static final float kSweepDrift = 0.5f;
    protected static final int kPullupXPoint = 352;
    //}}}

    /*
        Variables that no-one else needs to see.
    */
    //{{{
    protected float mSpeed;
    protected float mAngVel;
    protected float mTargetSpeed;
    protected float mTargetAngVel;
    protected int mAttackXPos;
    protected int mAttackYPos;
    protected int mPhase;
    protected float mLaunchEndAngle;
    //}}}

    /*
        Constructor.
    */
    //{{{
    public BugAttackBrain(float xPos, float yPos, float angle)
    {
        mXPos = xPos;
        mYPos = yPos;
        // Adding a quarter turn to the given angle and shifting by π around the 2π fold centres
        // the stored heading on zero, the same convention that advance() uses.
        mAngle = Env.fold(angle + (float)(Math.PI / 2.0), (float)(2.0 * Math.PI)) -
                (float)Math.PI;
        mPhase = kLaunchPhase;
        // Target and current values start equal, so the launch keeps a steady turn at -kMaxAngVel
        // and the minimum speed until the dive begins.
        mTargetAngVel = mAngVel = -kMaxAngVel;
        mTargetSpeed = mSpeed = kMinSpeed;
        // -1 in either coordinate means there is no attack point: the sweep does not drift and the
        // pullup does not loop back.
        mAttackYPos = -1;
        mAttackXPos = -1;
    }
    //}}}

    /*
        Mutator to set the point that the bug is trying to attack at.
    */
    //{{{
    public void updateAttackPosition(int xPos, int yPos)
    {
        // Any negative coordinate clears both values together, so callers can test mAttackXPos or
        // mAttackYPos alone.
        if (xPos < 0 || yPos < 0)
        {
            mAttackYPos = -1;
            mAttackXPos = -1;
        }
        else
        {
            mAttackXPos = xPos;
            mAttackYPos = yPos;
        }
    }
    //}}}

    /*
        Brain motion code.
    */
    //{{{
    public void advance()
    {
        // Speed and turn rate move towards their targets by at most one acceleration step per
        // frame and never overshoot; min and max clamp the final step onto the target.
        if (mSpeed < mTargetSpeed)
            mSpeed = Math.min(mSpeed + kAcceleration, mTargetSpeed);
        else if (mSpeed > mTargetSpeed)
            mSpeed = Math.max(mSpeed - kAcceleration, mTargetSpeed);
        if (mAngVel < mTargetAngVel)
            mAngVel = Math.min(mAngVel + kAngAcceleration, mTargetAngVel);
        else if (mAngVel > mTargetAngVel)
            mAngVel = Math.max(mAngVel - kAngAcceleration, mTargetAngVel);

        switch (mPhase)
        {
        case kLaunchPhase:
            // With the turn negative the angle keeps decreasing, and the dive starts once it drops
            // below kLaunchEndAngle; the magnitude test rules out angles at the ends of the folded
            // range.
            if (Math.abs(mAngle) < 3.1101767270538954 && mAngVel < 0.0f && mAngle < kLaunchEndAngle)
            {
                mPhase = kDivePhase;
                mTargetSpeed = kMaxSpeed;
                mTargetAngVel = kDiveAngVel;
            }
            break;
        case kDivePhase:
            // Simulates levelling out from the current state and starts the level phase as soon as
            // the predicted level-out height reaches kDefaultAttackYPos, so the bug finishes its
            // turn at about that height.
            float yLevel = projectToLevel(mXPos, mYPos, mAngle, mSpeed, mAngVel);
            if (yLevel >= kDefaultAttackYPos)
            {
                mPhase = kLevelPhase;
                mTargetSpeed = kCruiseSpeed;
                mTargetAngVel = -kMaxAngVel;
            }
            break;
        case kLevelPhase:
            // Predicts where the heading will settle if the turn is eased to zero from now; once
            // that reaches kLevelAngle the turn is released, ending near level flight.
            if (projectAngle(mAngle, mAngVel, 0.0f) <= kLevelAngle)
            {
                mPhase = kSweepPhase;
                mTargetAngVel = 0.0f;
            }
            break;
        case kSweepPhase:
            // When the residual turn is negligible it is zeroed and the heading is nudged 0.01 per
            // frame towards -π/2, where the step below moves the bug purely in +x.
            if (Math.abs(mAngVel) < kTinyAngVel)
            {
                mAngVel = 0.0f;
                float target = -(float)(Math.PI / 2.0);
                if (mAngle < target)
                    mAngle = Math.min(mAngle + 0.01f, target);
                if (mAngle > target)
                    mAngle = Math.max(mAngle - 0.01f, target);
            }
            // Rises 0.5 per frame when more than 1 below the target and falls 0.75 when above it.
            // A y in [attack, attack+1] stays put, e.g. attack 200: 203 becomes 202.5, and 199.5
            // becomes 200.25.
            if (mAttackYPos >= 0)
            {
                if (mYPos > mAttackYPos + 1)
                    mYPos -= kSweepDrift;
                if (mYPos < mAttackYPos)
                    mYPos += (1.5f * kSweepDrift);
            }
            // Heading is forced to exactly -π/2 and a slow negative turn of 2π/512 per frame
            // begins the climb away.
            if (mXPos > kPullupXPoint)
            {
                mPhase = kPullupPhase;
                mAngle = (float)(-Math.PI / 2.0);
                mAngVel = 0.0f;
                mTargetAngVel = -kMinAngVel;
            }
            break;
        case kPullupPhase:
            // Fires when one more step at the current speed would reach the right edge plus 20.
            // The bug reappears at the left edge minus 19, just inside the margin finished()
            // tests, so it is not reported finished before sweeping again.
            if (mXPos >= Env.playAreaRight() + 20 - mSpeed && mAttackXPos >= 0)
            {
                mPhase = kSweepPhase;
                mXPos = Env.playAreaLeft() - 20 + 1;
                mYPos = kDefaultAttackYPos;
                mAngle = (float)(-Math.PI / 2.0);
                mAngVel = 0.0f;
                mTargetAngVel = 0.0f;
            }
            break;
        }

        // The turn is applied before the move, so each step uses the updated heading; a heading of
        // -π/2 gives sin = -1, moving +speed in x with no y change.
        mAngle = Env.fold(mAngle + mAngVel + (float)Math.PI,
                (float)(2.0 * Math.PI)) - (float)Math.PI;
        mXPos -= mSpeed * Math.sin(mAngle);
        mYPos += mSpeed * Math.cos(mAngle);
    }
    //}}}

    /*
        Projects the path ahead to the point where the bug has levelled out, and
        returns the y position there.
    */
    //{{{
    static protected float projectToLevel(float xPos, float yPos, float angle,
            float speed, float angVel)
    {
        // Counts loop passes only for the assertion below, which trips after 1000 projected frames
        // when assertions are enabled.
        int paranoidCounter = 0;

        // Plays out the current frame's turn and move first, as advance() does after its dive
        // check, then loops over the level phase with cruise speed and the -kMaxAngVel turn
        // target.
        angle = Env.fold(angle + angVel + (float)Math.PI, (float)(2.0 * Math.PI)) -
                (float)Math.PI;
        xPos -= speed * Math.sin(angle);
        yPos += speed * Math.cos(angle);

        float targetSpeed = kCruiseSpeed;
        float targetAngVel = -kMaxAngVel;
        while (true)
        {
            if (speed < targetSpeed)
                speed = Math.min(speed + kAcceleration, targetSpeed);
            else if (speed > targetSpeed)
                speed = Math.max(speed - kAcceleration, targetSpeed);
            if (angVel < targetAngVel)
                angVel = Math.min(angVel + kAngAcceleration, targetAngVel);
            else if (angVel > targetAngVel)
                angVel = Math.max(angVel - kAngAcceleration, targetAngVel);

            // Reproduces the level-to-sweep switch, then stops once the turn has decayed to a
            // negligible value; the y at that point is returned.
            if (targetAngVel != 0.0f && projectAngle(angle, angVel, 0.0f) <= kLevelAngle)
            {
                targetAngVel = 0.0f;
            }
            if (targetAngVel == 0.0f && Math.abs(angVel) < kTinyAngVel)
                break;

            angle = Env.fold(angle + angVel + (float)Math.PI, (float)(2.0 * Math.PI)) -
                    (float)Math.PI;
            xPos -= speed * Math.sin(angle);
            yPos += speed * Math.cos(angle);
            assert ++paranoidCounter < 1000;
        }

        return yPos;
    }

    /**
     * Sums the heading over frames while the turn rate ramps by kAngAcceleration towards the
     * target, stopping without adding the step that reaches or passes it. For example, angle 0,
     * rate -0.025, target 0 gives -0.025, then -0.04, then -0.045, and stops when the rate turns
     * positive.
     */
    static protected float projectAngle(float angle, float angVel, float targetAngVel)
    {
        int paranoidCounter = 0;

        angle += angVel;
        while (angVel != targetAngVel)
        {
            if (angVel < targetAngVel)
            {
                angVel += kAngAcceleration;
                if (angVel >= targetAngVel)
                    break;
            }
            else if (angVel > targetAngVel)
            {
                angVel -= kAngAcceleration;
                if (angVel <= targetAngVel)
                    break;
            }

            angle += angVel;
            assert ++paranoidCounter < 1000;
        }

        angle = Env.fold(angle + (float)Math.PI, (float)(2.0 * Math.PI)) - (float)Math.PI;

        return angle;
    }
    //}}}

    /*
        External interface queries and status-change routines.
    */
    //{{{
    public float getXVel()
    {
        // Same per-frame displacement as the move in advance(), so these give the velocity for the
        // current heading and speed.
        return -mSpeed * (float)Math.sin(mAngle);
    }
    public float getYVel()
    {
        return mSpeed * (float)Math.cos(mAngle);
    }

    public boolean finished()
    {
        // Uses a 20-unit margin on every side, matching the left-edge re-entry point used in the
        // pullup phase.
        if (mXPos < Env.playAreaLeft() - 20 || mXPos > Env.playAreaRight() + 20 ||
                mYPos < Env.playAreaTop() - 20 || mYPos > Env.playAreaBottom() + 20)
            return true;
        else
            return false;
    }
    //}}}
}
