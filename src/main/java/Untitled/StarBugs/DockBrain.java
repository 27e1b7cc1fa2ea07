package Untitled.StarBugs;

import Untitled.common.Env;

/**
 * DockBrain
 * 
 * Drops a bug from above the play area down to its target position, turning it as it arrives.
 */
public class DockBrain extends BugBrain
{
	// Constants
	protected static final int kDropSpeed = 3;
	/**
	 * Turning begins kStartTurn above the target and snaps to the final angle within kEndTurn of
	 * it.
	 */
	protected static final int kStartTurn = 40, kEndTurn = 5;
	// Variables
	protected int mTargetXPos, mTargetYPos;
	protected int mTurnDirection;
	
	// Constructor and sprite interface
	public DockBrain(int targetXPos, int targetYPos)
	{
		mTargetXPos = targetXPos;
		mTargetYPos = targetYPos;
		mXPos = mTargetXPos;
		// Starts kOffScreenDistance above the play area so the bug drops into view.
		mYPos = Env.playAreaTop() - kOffScreenDistance;
		mAngle = 0;
		// Randomly -1 or +1, choosing the spin direction.
		mTurnDirection = 2 * Env.randomInt(2) - 1;
	}
	public void advance() // rotate and move down
	{
		mXPos = mTargetXPos; // just match for now
		// Clamped so the drop stops exactly at the target, which finished() relies on.
		mYPos = Math.min(mYPos+kDropSpeed, mTargetYPos);
		if (mYPos >= mTargetYPos - kEndTurn) mAngle = (float)Math.PI; // snap to final angle at end
		else if (mYPos > mTargetYPos - kStartTurn)
		{
			// Rotate towards final angle
			float f = (mYPos - mTargetYPos + kStartTurn) / (kStartTurn - kEndTurn);
			mAngle = mTurnDirection * f * (float)Math.PI;
		} 
	}
	public void updateReferencePosition(int xPos, int yPos)
	{
		mTargetXPos = xPos;
		mTargetYPos = yPos;
	}
	public float getXVel() { return 0; }
	public float getYVel() { return kDropSpeed; }
	/**
	 * Exact equality works because advance() clamps mYPos to mTargetYPos.
	 */
	public boolean finished() { if (mYPos==mTargetYPos) return true; else return false; }
}
