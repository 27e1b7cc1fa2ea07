package Untitled.Platformer;

import Untitled.Rocks.AutoPilot;
import Untitled.common.Env;

/**
 * An auto-pilot that is leaving the game at the end.
 */
public class AutoPilotLeaveGame
	extends AutoPilot
{
	/**
	 * Counts are game frames: thrust for frames 0 to 4, turn right from frame 41 to 84, and thrust
	 * again from frame 46 on.
	 */
	private static final int kStopThrust = 5;
	private static final int kStartTurn = 40;
	private static final int kStartThrust = 45;
	private static final int kStopTurn = 85;
	private static final int kMargin = 10;


	/**
	 * Movement counter.
	 */
	private int mCounter = 0;

	/**
	 * True while the rocket is on the screen.
	 */
	private boolean mOnScreen = true;



	/**
	 * Constructor.
	 */
	public AutoPilotLeaveGame()
	{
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

		// All of the player's keys are ignored; only the schedule below decides the key states.
		mKeyFire = false;
		mKeyLeft = false;
		mKeyRight = false;
		mKeyUp = false;

		// Thrust at the start, and again once the turn is under way.
		if ( mCounter < kStopThrust || mCounter > kStartThrust )
		{
			mKeyUp = true;
		}

		// Turn right through a good angle.
		if ( mCounter > kStartTurn && mCounter < kStopTurn )
		{
			mKeyRight = true;
		}

		mCounter++;

		// Check if the rocket has left the screen.
		if ( xPos < Env.playAreaLeft() - kMargin
			|| xPos > Env.playAreaRight() + kMargin
			|| yPos < Env.playAreaTop() - kMargin
			|| yPos > Env.playAreaBottom() + kMargin )
		{
			mOnScreen = false;
		}
	}


	/**
	 * Report whether the autopilot should suppress game scroll.
	 *
	 * @return true if we should suppress it, false otherwise.
	 */
	public boolean suppressScroll()
	{
		// Always on, so the view does not follow the rocket as it leaves.
		return true;
	}


	/**
	 * Test to see if this is time to self destruct.
	 *
	 * @return True once the rocket has left the screen, false otherwise.
	 */
	public boolean selfDestruct()
	{
		return ! mOnScreen;
	}
}

// end of file
