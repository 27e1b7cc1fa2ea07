package Untitled.Rocks;

//
// Sits and does nothing for NumFrames frames. Use whatever value of 
// mRotationFrozen you want to control whether the ship sits dead in space
// (e.g., in drop-out) or permits rotation (thrusters off) to point the
// ship in a particular direction.
//
public class AutoPilotFreeze extends AutoPilot {
	// All keys start released and no force is applied.
	public AutoPilotFreeze (int numFramesFrozen, boolean rotationFrozen) {
		// Negative counts clamp to zero, so a freeze built with a negative count is finished from
		// the start.
		mFrameCount = Math.max(0, numFramesFrozen);
		mRotationFrozen = rotationFrozen;
		
		// Repeats the base defaults so the ship gets no input before the first updateState call.
		mKeyUp = mKeyRight = mKeyLeft = mKeyFire = false;
		mAppliedForceX = mAppliedForceY = 0.0f;
	}
	
	// Ignores all keys except, if rotation isn't frozen, left and right.
	public void updateState(float xPos, float yPos, float xVel, float yVel, float angle, float appliedForceX, float appliedForceY, boolean keyFire, boolean keyLeft, boolean keyRight, boolean keyUp) {
		// Applied force passes through unchanged even while frozen; only the keys are blocked.
		mAppliedForceX = appliedForceX;
		mAppliedForceY = appliedForceY;
		
		// Clear every key first so thrust and fire stay off whatever the player presses.
		mKeyUp = mKeyRight = mKeyLeft = mKeyFire = false;
		
		if (!mRotationFrozen) {
			mKeyLeft = keyLeft;
			mKeyRight = keyRight;
		}
		
		// Stops at zero so the counter never goes negative and finished() stays true once reached.
		if (mFrameCount > 0)
			
			--mFrameCount;
	}

	public boolean finished () {
		// With N frames, finished() turns true after the Nth updateState call.
		if (mFrameCount == 0)
			return true;
		
		return false;
	}
	
	protected int mFrameCount;
	protected boolean mRotationFrozen;
}
