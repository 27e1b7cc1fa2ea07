package Untitled.Platformer;

import Untitled.common.ChunkyText;
import Untitled.common.Collage;
import Untitled.common.Env;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

//
//
// ---------------------------------------------------------
// class KeyGuide
// Visual guide to the keys in the platformer.  Follows the
// player, showing left / right arrows until the player
// moves right past a point, then a jump arrow until the
// player moves up past a point, after which it finishes.
// ---------------------------------------------------------
//
//


public class KeyGuide
{
	// Collages the guide
	private static Collage kLeftArrowCollage = null;
	private static Collage kRightArrowCollage = null;
	private static Collage kJumpArrowCollage = null;
	
	// Position of the guide, relative to the player guy's centre.
	private static final int kArrowOffsetX = 32;
	private static final int kArrowOffsetY = 16;
	private static final int kTextOffsetX= 36;
	private static final int kJumpOffsetY = -4;
	private static final int kTextOffsetY = -12;
	
	// Drawing scale factors
	private static final float kArrowScale = 1.6f;
	private static final float kJumpScale = 1.6f;
	private static final float kTextScale = 0.7f;
	
	// How fast to flash
	private static final int kFlashDuration = 30;	// On/off in turn

	// Steps to keep showing after the player moves upward
	private static final int kCountDownDuration = 20;
	
	// Positions the player must pass to advance the guide
	// Absolute game-world locations
	private static final int kSwitchOffXPos = 128;
	private static final int kSwitchOffYPos = 304;
	
	
	/**
	 * Counts down from kFlashDuration and wraps. Text shows in the upper half, so with 30 it is on
	 * for 15 frames and off for 15.
	 */
	private int mFlashTimer;	// Stays nicely synchronised
	private int mCountDown;		// Used in certain states
	/**
	 * 0 means just created and drawn as nothing. 1 shows left/right until x passes kSwitchOffXPos.
	 * 2 shows the jump arrow until y passes above kSwitchOffYPos. 3 counts down, then the guide
	 * finishes.
	 */
	private int mState;			// 0-3, see code
	private int mXPos;
	private int mYPos;
	
	
	//
	// Tell me to acquire requisite resources
	//
	public static void initialize()
	{
		ChunkyText.initialize();
		loadResources();
	}
	public static void dispose()
	{
	}
	
	
	//
	// Helper, load all my resources.
	//
	protected static void loadResources()
	{
		// Only the left arrow is tested. All three collages are built together below.
		if (kLeftArrowCollage != null)return;  // Already loaded
		
		// Scale the collages for drawing
		AffineTransform at = AffineTransform.getScaleInstance(kJumpScale,kJumpScale);
		// Jump arrows are scaled only.
		Collage col = Env.resources().getCollage(3,"jump arrows");
		kJumpArrowCollage=col.makeTransformedCollage(at);

		// Scale and rotate the arrow collage for left / right versions
		at.setToScale(kArrowScale,kArrowScale);
		col =  Env.resources().getCollage(3,"right arrow");
		kRightArrowCollage = col.makeTransformedCollage(at);
		
		// Rotating the scaled right arrow by half a turn points it left. This also flips it
		// vertically, unlike a mirror.
		at.rotate(-Math.PI);	
		kLeftArrowCollage = col.makeTransformedCollage(at);
	}
	

	
	
	///////////////////////// Constructor /////////////////////////
	
	
	//
	// Construct
	//
	public KeyGuide()
	{
		initialize();
		
		mFlashTimer = kFlashDuration;
		mCountDown = -1;
		mState = 0;

		mYPos = -1;
		// Placeholder until the first update(). State 0 draws nothing, so these are never used for
		// drawing.
		mXPos = -1;
	}
	
	
	public boolean allowJumping()
	{
		// Jumping is allowed once the right-move phase is over, in states 2 and 3.
		if (mState >= 2)return true;
		return false;
	}
	
	
	//
	// Update my stuff, always based on the user's current location.
	// Returns true if my work is done and I can be shut off & dropped.
	//
	public boolean update(int xPos,int yPos)
	{
		// Synchronise so that I move with the player
		mXPos = xPos;
		mYPos = yPos;
		
		// Do state changes
		if (mState == 0)
		{
			// Just created - turn on
			mState = 1;
		}
		else if (mState == 1)
		{
			// Running until the player moves right
			if (mXPos > kSwitchOffXPos)mState = 2;
		}
		else if (mState == 2)
		{
			// Running until the player moves up
			if (mYPos < kSwitchOffYPos)
			{
				mState = 3;
				mCountDown = kCountDownDuration;
				// Restarting the flash timer makes the "UP" text begin in its visible half.
				mFlashTimer = kFlashDuration;

			}
		}
		else if (mState == 3)
		{
			// Running for a few more steps, then I'm done
			if (--mCountDown == 0)return true;
		}
		
		// Advance the flash timer no matter what
		if (--mFlashTimer <= 0)mFlashTimer=kFlashDuration;
		
		// In state 3 the method returns true on the 20th update after the upward move, before the
		// flash timer advances.
		return false;
	}
	
	
	///////////////////////// Drawing, etc /////////////////////////
	

	//
	// Draw the guide
	//
	public void draw(Graphics2D g2)
	{	
		// Nothing is drawn in state 0, so the -1 placeholder positions never appear.
		if (mState == 1)
		{
			// Draw the left / right arrows
			kLeftArrowCollage.draw(g2,mXPos-kArrowOffsetX,mYPos+kArrowOffsetY,true);
			kRightArrowCollage.draw(g2,mXPos+kArrowOffsetX,mYPos+kArrowOffsetY,true);
			
			// Flash the words
			if (mFlashTimer > kFlashDuration/2)
			{
				ChunkyText.drawString(g2,mXPos-kTextOffsetX,mYPos+kArrowOffsetY,"LEFT",kTextScale);
				ChunkyText.drawString(g2,mXPos+kTextOffsetX,mYPos+kArrowOffsetY,"RIGHT",kTextScale);
			}
		}
		// The jump arrow stays up during the final countdown.
		if (mState == 2 || (mState==3 && mCountDown > 0) )
		{
			// Draw the jump arrow
			kJumpArrowCollage.draw(g2,mXPos,mYPos+kJumpOffsetY,true);
			
			// Flash the word
			if (mFlashTimer > kFlashDuration/2)
			{
				ChunkyText.drawString(g2,mXPos,mYPos+kTextOffsetY,"UP",kTextScale);
			}
		}
	}

	
}
