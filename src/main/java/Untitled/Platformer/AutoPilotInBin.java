package Untitled.Platformer;

import Untitled.Rocks.AutoPilot;

/**
 * An auto-pilot that is taking the rocket into the bin.
 */
public class AutoPilotInBin
	extends AutoPilot
{
	/**
	 * Added to the drive's vertical force on every update, whatever the rocket's position.
	 */
	protected static final float kVerticalForce = 0.03f;
	protected static final float kHorizontalForce = 0.08f;
	protected static final int kHorizontalRange = 4;


	/**
	 * The position towards which we are travelling.
	 */
	protected float mTargetX;

	/**
	 * The position towards which we are travelling.
	 */
	protected float mTargetY;



	/**
	 * Constructor.
	 *
	 * @param targetX X coordinate of the centre of the bin.
	 * @param targetY Y coordinate of the centre of the bin.
	 */
	public AutoPilotInBin(
		float targetX,
		float targetY )
	{
		mTargetX = targetX;
		mTargetY = targetY;

		mKeyUp = false;
		mKeyRight = false;
		mKeyLeft = false;
		mKeyFire = false;

		mAppliedForceY = 0f;
		mAppliedForceX = 0f;
	}


	/**
	 * Tell the autopilot the current state of the rocket, so that it can
	 * decide what to "press".
	 *
	 * @param xPos Horizontal position of the rocket centre.
	 * @param yPos Vertical position of the rocket centre.
	 * @param xVel Horizontal velocity.
	 * @param yVel Vertical velocity.
	 * @param angle Angle in radians.
	 * @param appliedForceX Total horizontal force being exerted by the drive.
	 * @param appliedForceY Total vertical force being exerted by the drive.
	 * @param keyFire State of "fire" key.
	 * @param keyLeft State of "left" key.
	 * @param keyRight State of "right" key.
	 * @param keyUp State of "up" key.
	 */
	public void updateState(
		float xPos,
		float yPos,
		float xVel,
		float yVel,
		float angle,
		float appliedForceX,
		float appliedForceY,
		boolean keyFire,
		boolean keyLeft,
		boolean keyRight,
		boolean keyUp )
	{
		mAppliedForceX = appliedForceX;
		// The vertical push is always applied; only the horizontal force depends on position and
		// velocity.
		mAppliedForceY = appliedForceY + kVerticalForce;

		float dx = xPos - mTargetX;
		// Inside the band of plus or minus kHorizontalRange around the target there is no
		// positional push.
		if ( dx >= kHorizontalRange )
		{
			// To the right of the target; push left.
			mAppliedForceX -= kHorizontalForce;
		}

		else
		if ( dx <= -kHorizontalRange )
		{
			// To the left of the target; push right.
			mAppliedForceX += kHorizontalForce;
		}

		// Damping: any horizontal motion is opposed by the same force, on top of the positional
		// push, so the rocket settles instead of swinging across the target.
		if ( xVel > 0f )
		{
			mAppliedForceX -= kHorizontalForce;
		}

		else
		if ( xVel < 0f )
		{
			mAppliedForceX += kHorizontalForce;
		}

		// Thrust and fire are suppressed; left and right keys pass through from the player.
		mKeyUp = false;
		mKeyFire = false;
		mKeyLeft = keyLeft;
		mKeyRight = keyRight;
	}


	/**
	 * Test to see if this autopilot has finished its job.
	 *
	 * @return True if the autopilot has finished, false otherwise.
	 */
	public boolean finished()
	{
		// Never finishes; this autopilot stays in control until something else replaces it.
		return false;
	}
}

// end of file
