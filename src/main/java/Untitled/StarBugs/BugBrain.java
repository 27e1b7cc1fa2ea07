package Untitled.StarBugs;

import Untitled.common.Env;

/**
 * BugBrain
 * 
 * Base class for the movement routines of enemy bugs.
 */
public abstract class BugBrain
{
	// Constants
	protected static final int kOffScreenDistance = 20;
	// Instance variables
	protected float mXPos, mYPos;
	protected float mAngle;

	// Implementation specific
	public abstract void advance(); // advance in time
	/**
	 * The default ignores the reference position; brains that follow a moving target override it.
	 */
	public void updateReferencePosition(int xPos, int yPos) {}
	public int getXPos() { return Math.round(mXPos); }
	public int getYPos() { return Math.round(mYPos); }
	/**
	 * The stored angle is offset a quarter turn and folded into the range 0 to 2*pi, so callers
	 * see mAngle shifted by pi/2.
	 */
	public float getAngle() { return Env.fold(mAngle+0.5f*(float)Math.PI, 2.0f*(float)Math.PI); }
	public float getXVel() { return 0.0f; }
	public float getYVel() { return 0.0f; }
	/**
	 * Brains must return true once their movement is done so the owner can move on.
	 */
	public abstract boolean finished(); // whether this brain is done
}
