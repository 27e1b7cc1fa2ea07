package Untitled.StarBugs;

import Untitled.common.Env;

/**
 * Plans and flies one bug's swoop through the attack phases. Angle 0 moves straight down (+y).
 * Positive angles drift left, since x velocity is -speed*sin(angle). |angle| = PI moves up.
 */
public class SwoopBrain extends BugBrain
{
    // Speeds
    protected static final float kMinSpeed = 2.0F;
    protected static final float kMaxSpeed = 6.0F;
    protected static final float kAcceleration = 0.3F;    // Change per frame to get to target.
    protected static final float kAngAcceleration = 0.01F;  // Change in angVel per frame.

    //	Turn rates. Note that the minimum rotation speed works out to a turn every 512 frames.
    protected static final float kMinAngVel = (float) Math.PI / 256.0F;
    /**
     * PI/256 per frame makes a full turn in 512 frames. PI/32 makes one in 64 frames.
     */
    protected static final float kMaxAngVel = (float) Math.PI / 32.0F;
    /**
     * This is a nonzero target that keeps mAngVel's sign. Later phases branch on that sign to know
     * which way the bug is turning, and a target of 0 could leave it at zero.
     */
    protected static final float kTinyAngVel = 0.0001F;  // To make it through PI/4.

    //	Miscellaneous
    protected static final int kScreenMargin = 50;

    //	Phases of attack
    protected static final int kLaunchPhase   = 0;     // Turning from birth to the launch end angle.
    protected static final int kDivePhase     = 1;     // Continuous motion up to PI/4.
    protected static final int kReversePhase  = 2;     // Continuous motion away from PI/4.
    protected static final int kBombPhase     = 3;     // Continuous motion to abs(PI/2).
    protected static final int kHoldPhase     = 4;     // Hold at vertical until bomb launched.
    protected static final int kLoopPhase     = 5;     // Looping back into the dive phase.

    //	How the attack is conducted.
    protected static final float kAggressionProbabilty = 0.6F;  // Swooping right at you

    //	Launching
    protected static final float kMinLaunchEndAngle = (float) Math.PI / 100.0F;
    protected static final float kMaxLaunchEndAngle = (float) Math.PI / 4.0F;

    //	Diving
    protected static final float kMaxDiveAngle = (float) Math.PI / 4.0F;

    //	Reversing
    protected static final float kReverseProbability = 0.8F;  // Will reverse
    protected static final int kMinReverseHeight = 80;		// Min pixels above player when turn
    protected static final int kMaxReverseHeight = 240;		// Max pixels above player when turns
    protected static final float kMinReverseAngVel = (float) Math.PI/160.0F;
    protected static final float kMaxReverseAngVel = (float) Math.PI/64.0F;

    //	Bombing
    protected static final float kBombingProbability = 0.4F;  // Will bomb
    protected static final int kBombingHeight = 200;        // At what height to release bombs.
    protected static final int kMinBombHold = 1;			// Min frames to hold while vertical
    protected static final int kMaxBombHold = 10;			// Max frames to hold while vertical
    protected static final float kLoopProbability = 0.3F;     // Will loop instead of continue

    //	State
    //	Motion
    protected float mSpeed;				// Velocity (including sign) (variable)
    protected float mAngVel;            // Changes in mAngle. (variable)
    protected float mTargetSpeed;       // Speed to approach. (variable)
    protected float mTargetAngVel;      // AngVel to approach. (variable)

    //	Plan
    protected int mPhase;				// What phase of attack (variable)
    protected float mLaunchEndAngle;    // Angle at which launching ends (fixed)
    protected int mReverseHeight;       // Height to reverse at, or 0 (fixed)
    protected float mReverseAngVel;     // AngVel to reverse at (fixed)
    protected boolean mBombingRun;      // Whether a bombing run is still to come (variable)
    protected boolean mLoopTheLoop;     // Whether to loop, or finish direct (fixed)
    protected int mBombHoldTimer;       // Frames to hold vertical before turning away (variable)

    /*
     *    SwoopBrain
     *//**
    *    Did somebody call a SwoopBrain?	<p>
    *    This is what to use to turn up the heat in battle.
    *
    *    @param xPos		Starting X position. Start swoop when still on-screen.
    *    @param yPos		Ditto for Y position.
    *    @param angle		What angle to start us on. Some flocks do start with a bang.
    *    @param xTarget		Where the ship is, so has some hope of evading.
    */
    public SwoopBrain(int xPos, int yPos, float angle, int xTarget)
    {
        mXPos = xPos;
        mYPos = yPos;
        // The caller's angle is a quarter turn off this convention. Adding PI/2 and then
        // subtracting PI shifts it by -PI/2, wrapped the way advance() wraps.
        mAngle = Env.fold(angle+(float)Math.PI/2, 2*(float)Math.PI) - (float) Math.PI;

        mPhase = kLaunchPhase;
        // mPhase must be set first, because chooseAttackParameters picks launch or dive settings
        // from it.
        chooseAttackParameters(xTarget);
    }

    /*
     *    SwoopBrain
     *//**
    *    Another wishes to swoop?			<p>
    *    Starts just above the play area, skipping the launch phase.
    *
    *    @param xPos		Starting X position. Start swoop when still on-screen.
    *    @param xTarget		Where the ship is, so has some hope of evading.
    */
    public SwoopBrain(int xPos, int xTarget)
    {
        int xMin = Env.playAreaLeft() + kScreenMargin;
        int xMax = Env.playAreaRight() - kScreenMargin;

        mXPos = Math.min(Math.max(xPos, xMin), xMax);
        // This is exactly the edge finished() tests with a strict <, so the bug does not count as
        // finished at birth.
        mYPos = Env.playAreaTop() - kOffScreenDistance;
        mAngle = 0;

        mPhase = kDivePhase;
        chooseAttackParameters(xTarget);
    }

    /*
     *    chooseAttackParameters
     *//**
    *    Lay out a plan for this attack.
    */
    protected void chooseAttackParameters(int xTarget)
    {
        //	Chose a random direction.
        int direction = 2 * Env.randomInt(2) - 1;

        //	Might choose away from player.
        if(Env.randomFloat() < kAggressionProbabilty)
        {
            // Direction +1 makes the dive start heading right (negative angle) and -1 heading
            // left. So with the player to the left, this starts the swoop away from them before it
            // curves back.
            if(xTarget < mXPos)
                direction = 1;
            else
                direction = -1;
        }

        //	Force away from walls.
        if(mXPos >= Env.playAreaRight() - kScreenMargin)
            direction = -1;
        if(mXPos <= Env.playAreaLeft() + kScreenMargin)
            direction = +1;

        //	Angle to level off at. Squaring biases towards lower values.
        float f = Env.randomFloat();
        // For example, f = 0.5 gives PI/100 + 0.25*(PI/4 - PI/100), about 0.22 rad.
        mLaunchEndAngle = kMinLaunchEndAngle + f*f*(kMaxLaunchEndAngle - kMinLaunchEndAngle);

        //	Near a wall and heading away from it: level off at a steeper angle.
        if(mXPos >= Env.playAreaRight() - 2*kScreenMargin & direction == -1  ||
                mXPos <= Env.playAreaLeft() + 2*kScreenMargin & direction == +1)
        {
            // On booleans, & binds tighter than ||, so each wall is paired with its own direction.
            // Averaging with PI/4 turns PI/100 into about 0.41 rad, a more sideways heading.
            mLaunchEndAngle = (mLaunchEndAngle + kMaxDiveAngle) / 2;
        }

        //	Set angle and velocity for launch phase of flight.
        if(mPhase == kLaunchPhase)  // Sometimes, launch phase is skipped.
        {
            mAngVel = mTargetAngVel = direction * kMaxAngVel;
            mTargetSpeed = kMinSpeed;
            mSpeed = kMinSpeed;
        }
        else
        {
            // The dive starts already levelled at the launch end angle and at full speed, with a
            // slow turn back the other way.
            mAngVel = 0;
            mTargetAngVel = direction * kMinAngVel;
            mAngle = -direction * mLaunchEndAngle;
            mTargetSpeed = kMaxSpeed;
            mSpeed = kMaxSpeed;
        }

        //	Only sometimes bomb, and then loop, and then wait a random amount of time.
        int midScreen = (Env.playAreaLeft() + Env.playAreaRight()) / 2;
        // A bombing run is only planned when the bug starts out heading toward the nearer side
        // wall.
        if(Env.randomFloat() < kBombingProbability && (mXPos < midScreen & direction == -1 ||
                mXPos > midScreen & direction == +1))
        {
            mBombingRun = true;
            mLoopTheLoop = Env.randomFloat() < kLoopProbability;
            mBombHoldTimer = Env.randomInt(kMinBombHold, kMaxBombHold);
        }
        else
        {
            mBombingRun = false;
            mLoopTheLoop = false;
            mBombHoldTimer = 0;
        }

        //	Only sometimes turn around. Only if not bombing, however.
        if(Env.randomFloat() < kReverseProbability && ! mBombingRun)
        {
            // Reversal and bombing exclude each other. mReverseHeight = 0 means no reversal, as
            // the dive phase tests for > 0.
            mReverseHeight = Env.randomInt(kMinReverseHeight, kMaxReverseHeight);
            mReverseAngVel = Env.randomFloat(kMinReverseAngVel, kMaxReverseAngVel);
        }
        else
        {
            mReverseHeight = 0;
            mReverseAngVel = 0;
        }
    }

    /*
     *    advance
     *//**
    *    Swoop on by.					<p>
    *    Speed and rotation approach their targets, the targets are set by the phase of
    *    the prepared plan, and the bug moves along its current angle.
    */
    public void advance()
    {
        //	Adjust our speed and rotation if need be.
        if(mSpeed < mTargetSpeed)
            mSpeed = Math.min(mSpeed + kAcceleration, mTargetSpeed);
        else if(mSpeed > mTargetSpeed)
            mSpeed = Math.max(mSpeed - kAcceleration, mTargetSpeed);
        // Both values step toward their targets without overshooting. For example, speed goes from
        // 2 to 6 in 14 frames at 0.3 per frame.
        if(mAngVel < mTargetAngVel)
            mAngVel = Math.min(mAngVel + kAngAcceleration, mTargetAngVel);
        else if(mAngVel > mTargetAngVel)
            mAngVel = Math.max(mAngVel - kAngAcceleration, mTargetAngVel);

        switch(mPhase)
        {
            //	Moving down and over until level angle of launch has been achieved.
            case kLaunchPhase:
                // Angles near ±PI (heading up) would pass the side test at once, so those are
                // excluded.
                if(Math.abs(mAngle) < 3.1101767270538954 &&  // Just under PI (178.2 degrees).
                        ((mAngVel > 0 && mAngle > -mLaunchEndAngle) ||
                                (mAngVel < 0 && mAngle < +mLaunchEndAngle)))
                {
                    //	Completed launch, can start dive.
                    mPhase = kDivePhase;
                    mTargetSpeed = kMaxSpeed;

                    //	Not launching anymore.
                    mTargetAngVel = ((mAngVel > 0)? +1: -1) * kMinAngVel;
                }
                break;

            // Moving down and over until either reversal or too level.
            case kDivePhase:
                //	Acknowledge iron law of horizontality.
                if(mAngVel > 0 &&  mAngle > +kMaxDiveAngle)
                    mTargetAngVel = kTinyAngVel;
                else if(mAngVel < 0 && mAngle < -kMaxDiveAngle)
                    mTargetAngVel = -kTinyAngVel;

                //	Reversal. We might not have one.
                if(mReverseHeight > 0 && mYPos > Env.playAreaBottom() - mReverseHeight)
                {
                    mPhase = kReversePhase;
                    mTargetAngVel = ((mAngVel > 0)? -1: +1) * mReverseAngVel;
                }

                //	Bombing run.
                if(mBombingRun && mYPos > Env.playAreaBottom() - kBombingHeight)
                {
                    //	Is a bombing run we'll drop.
                    mPhase = kBombPhase;
                    // Clearing the flag means the dive resumed after the hold never bombs again.
                    mBombingRun = false;  // No more.
                    mTargetAngVel = ((mAngVel > 0)? +1: -1) * kMaxAngVel;
                }
                break;

            // Turning back until level enough.
            case kReversePhase:
                //	See if we've reversed enough, then stop.
                if(mAngVel > 0 && mTargetAngVel > 0)
                {
                    // This only takes effect once mAngVel has passed through zero to the new sign.
                    // The turn eases to kMinAngVel past PI/8, then nearly stops past PI/4. This
                    // phase has no exit, so the path ends when finished() sees the bug off the
                    // play area.
                    if(mAngle > +kMaxDiveAngle / 2)
                        mTargetAngVel = kMinAngVel;
                    if(mAngle > +kMaxDiveAngle)
                        mTargetAngVel = kTinyAngVel;
                }
                else if(mAngVel < 0 && mTargetAngVel < 0)
                {
                    if(mAngle < -kMaxDiveAngle / 2)
                        mTargetAngVel = -kMinAngVel;
                    if(mAngle < -kMaxDiveAngle)
                        mTargetAngVel = -kTinyAngVel;
                }
                break;

            //	Moving dive to vertical, or what looks good.
            case kBombPhase:
                //	Approaching vertical.
                if(mAngVel > 0)
                {
                    // Past PI/4 the turn slows, so the bug eases into |angle| = PI/2, where the y
                    // velocity (cos) is zero.
                    if(mAngle > +kMaxDiveAngle)
                        mTargetAngVel = kMinAngVel;
                }
                else if(mAngVel < 0 && mAngle < -kMaxDiveAngle)
                    mTargetAngVel = -kMinAngVel;


                //	Vertical will switch to either some sort of loop, or begin to continue off
                //	the edge of the screen.
                if(Math.abs(mAngle) > (float) Math.PI / 2)
                {
                    if(mLoopTheLoop)
                    {
                        //	Loop the loop
                        mPhase = kLoopPhase;
                        // The loop runs at 60% speed (3.6) at the full turn rate.
                        mTargetSpeed = kMaxSpeed * 0.6F;
                        mTargetAngVel = ((mAngVel > 0)? +1: -1) * kMaxAngVel;
                    }
                    else
                    {
                        // Moving to hold and bomb.
                        mPhase = kHoldPhase;
                        // Ease out of the vertical.
                        mTargetAngVel = ((mAngVel > 0)? +1: -1) * kTinyAngVel;
                    }
                }
                break;

            // Hold vertical for whatever time is needed.
            case kHoldPhase:
                // Anchor flock at vertical.
                if(mAngle > (float) Math.PI / 2)
                    mAngle = (float) Math.PI / 2;
                // The angle is clamped here, before the update below, so it sits at ±PI/2 while
                // the tiny target keeps creeping it outward.
                if(mAngle < -(float) Math.PI / 2)
                    mAngle = -(float) Math.PI / 2;

                //	While waiting, count down and then start turning away.
                //	Once the wait is over, return to the dive when turned far enough.
                if(mBombHoldTimer > 0)
                {
                    // The timer starts at 1..10, so this fires exactly once. The reversed target
                    // must then pull mAngVel through zero before the angle comes back inside PI/4.
                    if(--mBombHoldTimer == 0)
                        mTargetAngVel = ((mAngVel > 0)? -1: +1) * kMaxAngVel / 2;
                }
                else if(Math.abs(mAngle) < +kMaxDiveAngle)
                {
                    //	Have turned away sufficiently, set free into dive phase.
                    mPhase = kDivePhase;
                    mTargetAngVel = ((mAngVel > 0)? +1: -1) * kMinAngVel;
                }
                break;

            // Do a loop the loop.
            case kLoopPhase:
                //	Looping the loop is complete once our angle is back between 0 and PI/2
                //	on the side we're turning towards.
                if(mAngVel > 0 && mAngle > 0 && mAngle < 4*Math.PI/8.0 ||
                        mAngVel < 0 && mAngle < 0 && mAngle > -4*Math.PI/8.0)
                {
                    //	Loop is done, back to dive mode.
                    mPhase = kDivePhase;
                    // A loop from just past PI/2 at PI/32 per frame wraps through ±PI and reaches
                    // this band after roughly 48 frames.
                    mTargetSpeed = kMaxSpeed;
                    mTargetAngVel = ((mAngVel > 0)? +1: -1) * kMinAngVel;
                }

                break;
        }

        //	Update angle and position.
        mAngle = Env.fold(mAngle + mAngVel + (float) Math.PI, 2 * (float) Math.PI) - (float) Math.PI;
        // The angle is wrapped back into one turn around zero, the range every phase test above
        // assumes.
        mXPos = (float) (mXPos - (mSpeed*Math.sin(mAngle)));
        mYPos = (float) (mYPos + (mSpeed*Math.cos(mAngle)));
    }

    /*
     *    getXVel, getYVel
     *//**
    *    Return what direction we're heading, in pixels per tick.
    *
    *    @return				Our velocity per tick.
    */
    public float getXVel()
    {
        // These match the position step in advance(), using the angle as it stands after the
        // latest update.
        return -mSpeed * (float)Math.sin(mAngle);
    }
    public float getYVel()
    {
        return mSpeed * (float) Math.cos(mAngle);
    }

    /*
     *    finished
     *//**
    *    Has the bug finished attacking?	<p>
    *    It has once it is well outside the play area.
    *
    *    @return				Whether or not we are alarming any more.
    */
    public boolean finished()
    {
        // The 20-pixel margin lets a bug leave the screen fully before its attack ends.
        return mXPos < Env.playAreaLeft() - kOffScreenDistance || mXPos > Env.playAreaRight() + kOffScreenDistance ||
                mYPos < Env.playAreaTop() - kOffScreenDistance || mYPos > Env.playAreaBottom() + kOffScreenDistance;
    }
}
