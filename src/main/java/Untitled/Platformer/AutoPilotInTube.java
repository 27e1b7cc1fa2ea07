package Untitled.Platformer;

import Untitled.Rocks.AutoPilot;
import Untitled.common.Env;

/**
 * An auto-pilot that is taking the rocket into the tube.
 */
public class AutoPilotInTube
	extends AutoPilot
{
	/**
	 * A stronger horizontal force than AutoPilotInBin uses, with the same damping scheme.
	 */
	protected static final float kHorizontalForce = 0.15f;
	protected static final int kHorizontalRange = 4;


	/**
	 * The position towards which we are travelling.
	 */
	protected float mTargetX;



	/**
	 * Constructor.
	 *
	 * @param targetX X coordinate of the centre of the tube.
	 */
	public AutoPilotInTube(
		float targetX )
	{
		mTargetX = targetX;

		mKeyRight = false;
		mKeyLeft = false;
		mKeyFire = false;
		mKeyUp = false;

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
		mAppliedForceY = appliedForceY;

		float dx = xPos - mTargetX;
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

		if ( xVel > 0f )
		{
			mAppliedForceX -= kHorizontalForce;
		}

		else
		if ( xVel < 0f )
		{
			mAppliedForceX += kHorizontalForce;
		}

		// When the rocket is roughly upright, turn it to point straight up
		// and thrust.
		float dAngle = Env.foldNearTo( angle - 4.712389f, 0f, 6.2831855f );
		// About 0.4π, or 72 degrees, either side of upright; outside this window the player's keys
		// are passed on unchanged.
		if ( Math.abs( dAngle ) < 1.2566370801612687 )
		{
			// A dead band of 0.05 radians either side stops the turn keys from chattering once
			// upright.
			if ( dAngle < -0.05f )
			{
				keyRight = true;
			}

			if ( dAngle > 0.05f )
			{
				keyLeft = true;
			}

			// Fire is cancelled while the rocket is being steered up.
			keyUp = true;
			keyFire = false;
		}

		mKeyFire = keyFire;
		mKeyUp = keyUp;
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
		return false;
	}
}

// end of file
