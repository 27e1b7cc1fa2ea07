package Untitled.Rocks;

//
// Sets a ship's control inputs to predetermined values.
//
public abstract class AutoPilot {
	// Initialize everything to defaults. These values permit the human
	// to control the ship normally.
	public AutoPilot() {
		mKeyUp = mKeyRight = mKeyLeft = mKeyFire = false;
		mAppliedForceX = mAppliedForceY = 0.0f;
	}
	
	// Takes the ship's current state and the controls as given by the player.
	public void updateState(float xPos, float yPos, float xVel, float yVel, float angle, float appliedForceX, float appliedForceY, boolean keyFire, boolean keyLeft, boolean keyRight, boolean keyUp) {
		// The base class passes the player's controls straight through, so a subclass that doesn't
		// override this behaves like no autopilot at all; position, velocity and angle are ignored
		// here.
		mAppliedForceX = appliedForceX;
		mAppliedForceY = appliedForceY;
		mKeyFire = keyFire;
		mKeyLeft = keyLeft;
		mKeyRight = keyRight;
		mKeyUp = keyUp;
	}
	
	// The control state the ship should use.
	public boolean keyFire () { return mKeyFire; }
	public boolean keyLeft () { return mKeyLeft; }
	public boolean keyRight () { return mKeyRight; }
	public boolean keyUp () { return mKeyUp; }
	
	// The applied force the ship should use.
	public float appliedForceX () { return mAppliedForceX; }
	public float appliedForceY () { return mAppliedForceY; }
	
	// If this returns true, screen scrolling should be suppressed.
	public boolean suppressScroll () { return false; }
	
	// If this returns true, the autopilot is done and control returns
	// to the user.
	public boolean finished() { return false; }
	
	// If this returns true, the ship controlled by the autopilot should blow
	// up all on its own!
	public boolean selfDestruct () { return false; }
	
	// Current control state, set by updateState().
	protected boolean mKeyUp;
	protected boolean mKeyLeft;
	protected boolean mKeyRight;
	protected boolean mKeyFire;
	protected float mAppliedForceX;
	protected float mAppliedForceY;
}
