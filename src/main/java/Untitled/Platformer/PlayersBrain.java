package Untitled.Platformer;

import Untitled.common.Env;

// this is an intelligence module that handles movement for the player character

// ------------------------------------------------------------------------------------------------

public class PlayersBrain extends BrainModule
{
	// members
	private boolean mJumpingAllowed = true;  // if false, then we're not allowed to jump

	public void updateState(int xPos, int yPos, int walkStep, int jumpStep, int moving)
	// update state
	{
		// Jump input is masked here, so disallowJumping() suppresses the up key until
		// allowJumping() is called again.
		mKeyJump = mJumpingAllowed && Env.keys().up();
		mKeyLeft = Env.keys().left();
		mKeyRight = Env.keys().right();
	}

	public boolean isTemporary()
	// returns true if this module is temporary
	{
		// Never temporary, so this module stays in place for the player character.
		return false;
	}

	public void allowJumping()
	// allow jumping for the next frame(s)
	{
		mJumpingAllowed = true;
	}

	public void disallowJumping()
	// disallow jumping for the next frame(s)
	{
		mJumpingAllowed = false;
	}
}

// ------------------------------------------------------------------------------------------------
