/*
 * Animates the eight letters of "GAMEOVER" into a centred row, with a wider gap between the two
 * words. The constructor computes each letter's final position, then the mode (0, 1 or 2) picks a
 * starting layout and, in advance, a matching motion. Mode 0 uses springs toward the targets, mode
 * 1 flies letters in straight lines, and mode 2 replays a random drift that ends exactly on the
 * targets. Modes 1 and 2 play the game-over sound once, when at least half the letters have
 * settled.
 */
package Untitled.StarBugs;

import Untitled.common.ChunkyText;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * GameOver
 * 
 * Displays the game over text.
 */
public class GameOver extends Sprite
{
	// Constants
	private static int kScreenLayer = 30;
	private static char[] kLetters = { 'G', 'A', 'M', 'E', 'O', 'V', 'E', 'R' };
	private static int kNumLetters = kLetters.length;
	private static float kLetterScale = 1.7f; // doesn't need to be round
	/**
	 * With scale 1.7, a letter is round(23.8)=24 wide and round(27.2)=27 high, and the word gap is
	 * round(19.2)=19.
	 */
	private static int kLetterWidth = Math.round(kLetterScale*14), kLetterHeight = Math.round(kLetterScale*16); 
	private static int kSpaceWidth = Math.round(kLetterWidth*0.8f);
	
	// Movement options
	private static float kMaxSpeed = 20.0f, kMinSpeed = 0.25f, kNudgeSpeed = 4.0f;
	private static float kSpeedDamping = 0.85f;
	private static float kSpringFinal = 0.05f;
	private static float kSpringBetween = 0.20f;
	private static float kEntranceAngle = (float )Math.PI/8, kEntranceHeight = 0.55f, kEntranceDistance = 0.02f;
	private static float kEntranceSpeed = 20.0f;
	private static float kRockSpeedMin = 1.0f, kRockSpeedMax = 6.0f, 
			kRockAngVelMin = (float )Math.PI/128, kRockAngVelMax = (float )Math.PI/16;
	private static int kRockMinSteps = 20, kRockMaxSteps = 25;
	
	// Instance variables
	private int mMode;
	private float[] mXPosFinal, mYPosFinal;
	private float[] mXPos, mYPos;
	private float[] mXVel, mYVel;
	private float[] mAngle, mAngVel;
	private boolean mSoundPlayed;

	// Constructor and sprite interface
	public GameOver(int mode)
	{
		super(kScreenLayer);
		ChunkyText.initialize();
		// This check runs only with assertions enabled; any other mode skips every switch case,
		// leaving the letters static at their final positions.
		assert(mode>=0 && mode<=2);
		mMode = mode;
		mXPosFinal = new float[kNumLetters]; mYPosFinal = new float[kNumLetters];
		mXPos = new float[kNumLetters]; mYPos = new float[kNumLetters];
		mXVel = new float[kNumLetters]; mYVel = new float[kNumLetters];
		mAngle = new float[kNumLetters]; mAngVel = new float[kNumLetters]; 
		// Seven letter steps plus the gap give 24*7+19=187, so a 640-wide screen starts at
		// (640-187)/2=226.
		int x = (Env.screenWidth() - kLetterWidth*(kNumLetters-1) - kSpaceWidth) / 2;
		final int y = Env.screenHeight() / 2;
		for (int k=0; k<kNumLetters; k++)
		{
			// Every letter starts at its final place; setUp0-2 then move only the values they
			// override.
			mXPos[k] = mXPosFinal[k] = x; mYPos[k] = mYPosFinal[k] = y;
			mXVel[k] = mYVel[k] = mAngle[k] = 0.0f; mAngVel[k] = 0.0f;
			// Extra space between the two words
			x += kLetterWidth + ((k==3) ? kSpaceWidth : 0);
		}
		switch (mMode)
		{
		case 0: setUp0(); break;
		case 1: setUp1(); break;
		case 2: setUp2(); break;
		}
		mSoundPlayed = false;
	}
	private void setUp0() // chaotic entry
	{
		for (int k=0; k<kNumLetters; k++)
		{
			mXPos[k] = Env.randomInt(0, Env.screenWidth()) - kLetterWidth / 2;
			// Even letters start just above the top, at -27, and odd ones start at the bottom
			// edge.
			mYPos[k] = (k % 2 == 0) ? -kLetterHeight : Env.screenHeight();
		}
	}
	private void setUp1() // entry from outside, pushed out radially from the final position
	{
		final float centreX = Env.screenWidth() / 2;
		final float centreY = Env.screenHeight() * kEntranceHeight;
		for (int k=0; k<kNumLetters; k++)
		{
			float dx = mXPosFinal[k] + kLetterWidth / 2 - centreX;
			float dy = mYPosFinal[k] + kLetterWidth / 2 - centreY;
			// Each letter leaves from the entrance centre along its own direction, jittered by up
			// to ±π/8.
			float theta = (float )Math.atan2(dy, dx) + Env.randomFloat(-1.0f, 1.0f) * kEntranceAngle;
			// For example, a 640x480 screen gives centreX=320 and centreY=264; with k=0 and a
			// random value of 0.5, r=584*1.02≈595.7, so later letters start slightly farther out.
			float r = (centreX + centreY) * (
				1.0f + (k + 2.0f * Env.randomFloat()) * kEntranceDistance);
			mXPos[k] += r * (float )Math.cos(theta);
			mYPos[k] += r * (float )Math.sin(theta);
		}
	}
	private void setUp2() // rocking entry, backwards time
	{
		for (int k=0; k<kNumLetters; k++)
		{
			float speed = Env.randomFloat(kRockSpeedMin, kRockSpeedMax);
			float direc = 2.0f * Env.randomFloat() * (float )Math.PI;
			int steps = Env.randomInt(kRockMinSteps, kRockMaxSteps);
			mXVel[k] = speed * (float )Math.cos(direc);
			mYVel[k] = speed * (float )Math.sin(direc);
			mAngVel[k] = Env.randomFloat(kRockAngVelMin, kRockAngVelMax) * (Env.randomBoolean() ? 1 : -1);
			// Starting steps moves back means that replaying steps advances lands the letter on
			// its final spot with angle 0; for example, a velocity of (3,0) over 20 steps starts
			// the letter 60 units to the left.
			mXPos[k] = mXPosFinal[k] - steps * mXVel[k];
			mYPos[k] = mYPosFinal[k] - steps * mYVel[k];
			mAngle[k] = -steps * mAngVel[k];
		}
	}
	public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
			LinkedList<StoryEvent> newStoryEvents)
	{
		switch (mMode)
		{
		case 0: advance0(); break;
		case 1: advance1(); break;
		case 2: advance2(); break;
		}
	}
	private void advance0() // go towards their final positions
	{
		float forceX, forceY, forceBetweenX, forceBetweenY, dX, dY, d, speed;
		forceBetweenX = 0.0f; forceBetweenY = 0.0f;
		for (int k=0; k<kNumLetters; k++)
		{
			// Final position
			forceX = kSpringFinal * (mXPosFinal[k] - mXPos[k]);
			forceY = kSpringFinal * (mYPosFinal[k] - mYPos[k]);
			// forceBetween still holds the pull that letter k-1 felt toward this letter, so
			// subtracting it applies the equal and opposite reaction.
			forceX -= forceBetweenX; forceY -= forceBetweenY; // reaction to the previous letter's pull
			forceBetweenX = 0.0f; forceBetweenY = 0.0f;
			// Spring between this letter and the next
			if (k < kNumLetters - 1)
			{
				dX = mXPos[k+1] - mXPos[k]; dY = mYPos[k+1] - mYPos[k];
				d = (float )Math.sqrt(dX * dX + dY * dY);
				float gap = kLetterWidth + ((k==3) ? kSpaceWidth : 0);
				// The chain spring acts only when stretched beyond the normal spacing; for
				// example, d=34 against gap 24 gives a force of 0.2*10=2 along the line.
				if (d > gap)
				{
					forceBetweenX = kSpringBetween * (d - gap) * dX / d;
					forceBetweenY = kSpringBetween * (d - gap) * dY / d;
				}
			}
			forceX += forceBetweenX; forceY += forceBetweenY; // pull towards the next letter
			// Add force and dampen / limit velocity
			mXVel[k] += forceX; mYVel[k] += forceY;
			mXVel[k] *= kSpeedDamping; mYVel[k] *= kSpeedDamping;
			speed = (float )Math.sqrt(mXVel[k] * mXVel[k] + mYVel[k] * mYVel[k]);
			// Speeds are capped at 20, and speeds below 0.25 get a random nudge of 4, so in this
			// mode letters keep jittering around their targets and no sound is played.
			if (speed > kMaxSpeed)
			{
				// Limit upper speed
				mXVel[k] *= kMaxSpeed / speed;
				mYVel[k] *= kMaxSpeed / speed;
			}
			else if (speed < kMinSpeed)
			{
				// Perturb to prevent lockup
				float theta = Env.randomFloat() * 2.0f * (float )Math.PI;
				mXVel[k] += kNudgeSpeed * (float )Math.cos(theta);
				mYVel[k] += kNudgeSpeed * (float )Math.sin(theta);
			}
			// Advance
			mXPos[k] += mXVel[k]; mYPos[k] += mYVel[k];
		}
	}
	private void advance1() // fly directly towards endpoint
	{
		float dx, dy, d;
		int numComplete = 0;
		for (int k=0; k<kNumLetters; k++)
		{
			dx = mXPosFinal[k] - mXPos[k]; dy = mYPosFinal[k] - mYPos[k];
			if (dx != 0.0f || dy != 0.0f)
			{
				d = (float )Math.sqrt(dx * dx + dy * dy);
				// Closer than one step of 20 snaps the letter onto its target, so later calls
				// count it as complete.
				if (d < kEntranceSpeed) { mXPos[k] = mXPosFinal[k]; mYPos[k] = mYPosFinal[k]; }
				else { mXPos[k] += kEntranceSpeed * dx / d; mYPos[k] += kEntranceSpeed * dy / d; }
			}
			else numComplete++;
		}
		// Play sound only when half-way there
		if (numComplete >= kNumLetters/2 && !mSoundPlayed)
		{
			Env.sounds().playGameOverSound();
			mSoundPlayed = true;
		}
	}
	private void advance2() // retrace entry
	{
		int numComplete = 0;
		for (int k=0; k<kNumLetters; k++)
		{
			// Once you're mostly-of-the-way there, force completion
			if (mXPos[k] == mXPosFinal[k] && mYPos[k] == mYPosFinal[k]) { numComplete++; continue; }
			float delta = 0.75f * Math.max( Math.abs(mXVel[k]), Math.abs(mYVel[k]) );
			float dist = Math.max( Math.abs(mXPos[k] - mXPosFinal[k]), Math.abs(mYPos[k] - mYPosFinal[k]) );
			// Snapping within three quarters of a step absorbs the rounding left by repeated float
			// additions and also clears the spin angle.
			if (dist < delta)
			{
				mXPos[k] = mXPosFinal[k]; mYPos[k] = mYPosFinal[k];
				mAngle[k] = 0.0f;
			}
			else
			{
				mXPos[k] += mXVel[k]; mYPos[k] += mYVel[k];
				mAngle[k] += mAngVel[k];
			}
		}
		// Play sound only when half-way there
		if (numComplete >= kNumLetters/2 && !mSoundPlayed)
		{
			Env.sounds().playGameOverSound();
			mSoundPlayed = true;
		}
	}
	public void draw(Graphics2D g2)
	{
		// Drawn from last to first, so earlier letters are painted on top where letters overlap.
		for (int k=kNumLetters-1; k>=0; k--)
		{
			ChunkyText.drawCharacter(g2, 
				Math.round(mXPos[k]), Math.round(mYPos[k]), kLetters[k], kLetterScale, mAngle[k]);
		}
	}
}
