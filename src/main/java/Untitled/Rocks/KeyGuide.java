/*
 * Draws an on-screen guide to the ship's keys: two turn arrows, a thrust arrow and a fire symbol,
 * placed around a given point and rotated with a given angle, with flashing text labels. The
 * static images are shared by all instances and built once by initialize(), while each instance
 * keeps only its configuration and two timers. The caller calls advance() once per frame and
 * draw() to render. After noLongerNeeded(), a countdown runs, and readyToDie() reports when it has
 * reached zero.
 */
package Untitled.Rocks;

import Untitled.common.ChunkyText;
import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.SpriteFrame;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class KeyGuide {
	// Which controls to show.
	public static final int kConfigArrowsOnly = 1;
	public static final int kConfigFireOnly = 2;
	public static final int kConfigArrowsAndFire = 3;
	
	/**
	 * The order matters: predrawFrames() rotates the collages that loadResources() builds, so
	 * running it first would use null collages.
	 */
	public static void initialize () { ChunkyText.initialize(); loadResources(); predrawFrames(); }
	/**
	 * Only the predrawn frames are cleared and the collages are kept. A later initialize()
	 * therefore skips loading but rebuilds the frames, and until then the draw helpers fall back
	 * to the collages.
	 */
	public static void dispose () { kPredrawnFire = null; kPredrawnThrust = null; kPredrawnRight = null; kPredrawnLeft = null; }
	protected static void loadResources () {
		// Did that already? Don't do it again.
		if (kThrustArrowCollage != null)
			return;
		// This one transform object is reused, because each setToScale call replaces its whole
		// matrix.
		AffineTransform at = AffineTransform.getScaleInstance(kFireSymbolScale, kFireSymbolScale);
		Collage col = Env.resources().getCollage(0, "basic bullet");
		kFireSymbolCollage = col.makeTransformedCollage(at);
		
		at.setToScale(kThrustArrowScale, kThrustArrowScale);
		col = Env.resources().getCollage(3, "right arrow");
		kThrustArrowCollage = col.makeTransformedCollage(at);
		
		at.setToScale(kTurnArrowScale, kTurnArrowScale);
		col = Env.resources().getCollage(3, "bendy arrow");
		kRightArrowCollage = col.makeTransformedCollage(at);
		
		// The negative y scale mirrors the same bendy arrow image, so the left arrow is a
		// reflection of the right one.
		at.setToScale(kTurnArrowScale, -kTurnArrowScale);
		kLeftArrowCollage = col.makeTransformedCollage(at);
	}
	
	protected static void predrawFrames () {
		if (kPredrawnThrust != null)
			return;
		
		kPredrawnLeft = new SpriteFrame[kNumAngles];
		kPredrawnRight = new SpriteFrame[kNumAngles];
		kPredrawnThrust = new SpriteFrame[kNumAngles];
		kPredrawnFire = new SpriteFrame[kNumAngles];
		
		// Entry i holds a rotation of 2*pi*i/48, which is steps of 7.5 degrees. For example, entry
		// 12 is a quarter turn.
		for (int i = 0; i < kNumAngles; ++i) {
			float angle  = (float)(Math.PI * 2) * i / kNumAngles;
		    AffineTransform at = AffineTransform.getRotateInstance(angle);
		    Collage col = kLeftArrowCollage.makeTransformedCollage(at);
		    kPredrawnLeft[i] = col.makeSpriteFrame(true);
		    col = kRightArrowCollage.makeTransformedCollage(at);
		    kPredrawnRight[i] = col.makeSpriteFrame(true);
		    col = kThrustArrowCollage.makeTransformedCollage(at);
		    kPredrawnThrust[i] = col.makeSpriteFrame(true);
		    col = kFireSymbolCollage.makeTransformedCollage(at);
		    kPredrawnFire[i] = col.makeSpriteFrame(true);
		}
	}
	
	
	private static Collage kLeftArrowCollage = null;
	private static Collage kRightArrowCollage = null;
	private static Collage kThrustArrowCollage = null;
	private static Collage kFireSymbolCollage = null;
	private static final int kArrowOffsetX = 5;
	private static final int kArrowOffsetY = 40;
	private static final int kFireOffsetX = 48;
	private static final int kThrustBehindX = -30;
	private static final int kThrustBeforeX = 47;
	private static final float kArrowAngle = 2.1991148F;
	private static final float kTurnArrowScale = 2.0f;
	private static final float kThrustArrowScale = 1.6f;
	private static final float kFireSymbolScale = 2.0f;
	
	protected static final int kNumAngles = 48;
	protected static SpriteFrame[] kPredrawnLeft = null;
	protected static SpriteFrame[] kPredrawnRight = null;
	protected static SpriteFrame[] kPredrawnThrust = null;
	protected static SpriteFrame[] kPredrawnFire = null;
	private static final float kTextScale = 0.7f;
	
	private static final int kFlashDuration = 30;
	private static final int kCountDownDuration = 45;
	
	public KeyGuide (int configuration) {
		// Loads the shared resources once.
		initialize();
		// The range is checked only when assertions are enabled, so a bad value otherwise passes
		// through.
		assert (configuration>=kConfigArrowsOnly && configuration<=kConfigArrowsAndFire);
		(this.mConfiguration) = configuration;
		// Starting the timer full makes the labels visible during the first half of the flash
		// cycle.
		mFlashTimer = kFlashDuration;
		// A value of -1 means the countdown has not started yet.
		mCountDown = -1;
	}
	
	/**
	 * Only the first call starts the countdown, so repeated calls don't delay removal.
	 */
	public void noLongerNeeded() {
		// Remains for some number of frames after this call.
		if (mCountDown == -1)
			mCountDown = kCountDownDuration;
	}
	
	/**
	 * This is true only after noLongerNeeded() has been called and advance() has run 45 times
	 * since.
	 */
	public boolean readyToDie() {
		if (mCountDown==0)
			return true;
		return false;
	}
	
	// Advance the flash and count-down timers.
	public void advance () {
		// The timer runs 29 down to 1, and then the next call takes it to 0 and resets it to 30.
		// The text test in draw (above 15) therefore holds for 15 of every 30 frames.
		if (--mFlashTimer <= 0)
			mFlashTimer = kFlashDuration;
		// The count stops at 0, so readyToDie() stays true once it has been reached.
		if (mCountDown > 0)
			--mCountDown;
	}
	
	public void draw (Graphics2D g2, int xPos, int yPos, float angle) {
		// What do I need to show?
		boolean arrows = (mConfiguration!=kConfigFireOnly);
		// Configuration 3 shows both groups, 1 shows arrows only and 2 shows fire only.
		boolean fire = (mConfiguration!=kConfigArrowsOnly);
		
		// Reposition the thrust arrow.
		int thrustOffsetX = fire ? kThrustBehindX : kThrustBeforeX;
		
		// XY components of my angle.
		float cAng = (float)Math.cos(angle);
		float sAng = (float)Math.sin(angle);
		
		if (arrows) {
			// Each local offset (dx, dy) is rotated by the angle into (dx*cos - dy*sin, dx*sin +
			// dy*cos). At angle 0, the right arrow lands at (xPos+5, yPos+40) and the left arrow
			// at (xPos+5, yPos-40). When fire is shown, the thrust arrow sits 30 pixels behind so
			// the fire symbol can take the spot 48 pixels ahead.
			drawRightArrow(g2, Math.round(xPos+cAng*kArrowOffsetX-sAng*kArrowOffsetY), Math.round(yPos+sAng*kArrowOffsetX+cAng*kArrowOffsetY), angle+kArrowAngle);
			drawLeftArrow(g2, Math.round(xPos+cAng*kArrowOffsetX+sAng*kArrowOffsetY), Math.round(yPos+sAng*kArrowOffsetX-cAng*kArrowOffsetY), angle-kArrowAngle);
			drawThrustArrow(g2, Math.round(xPos+cAng*thrustOffsetX), Math.round(yPos+sAng*thrustOffsetX), angle);
		}
		
		if (fire)
			drawFireSymbol(g2, Math.round(xPos+cAng*kFireOffsetX), Math.round(yPos+sAng*kFireOffsetX), angle);
			
		// Show the chunky text for half of each flash period.
		if (mFlashTimer>kFlashDuration/2) {
			if (arrows) {
				ChunkyText.drawString(g2, Math.round(xPos+cAng*kArrowOffsetX-sAng*kArrowOffsetY), Math.round(yPos+sAng*kArrowOffsetX+cAng*kArrowOffsetY), "RIGHT", kTextScale);
				ChunkyText.drawString(g2, Math.round(xPos+cAng*kArrowOffsetX+sAng*kArrowOffsetY), Math.round(yPos+sAng*kArrowOffsetX-cAng*kArrowOffsetY), "LEFT", kTextScale);
				ChunkyText.drawString(g2, Math.round(xPos+cAng*thrustOffsetX), Math.round(yPos+sAng*thrustOffsetX), "UP", kTextScale);
			}
			if (fire) {
				ChunkyText.drawString(g2, Math.round(xPos+cAng*kFireOffsetX), Math.round(yPos+sAng*kFireOffsetX), "SPACE", kTextScale);
			}
		}
	}
	
	
	
	
	private void drawLeftArrow (Graphics2D g2, int x, int y, float angle) {
		// While the camera is active, the rotation is drawn from the collage instead of the 48
		// fixed steps.
		if (kPredrawnLeft != null && !Env.camera().isActive()) {
			// The angle is turned into a table index, so for example an angle of pi gives 24. The
			// index goes through Env.fold before it is used on the 48-entry table.
			int frame = Math.round(kNumAngles * angle / (2 * (float)Math.PI));
			frame = Env.fold(frame, kNumAngles);
			kPredrawnLeft[frame].display(g2, x, y);
		} else {
			kLeftArrowCollage.draw(g2, x, y, true, angle, 1.0f);
		}
	}

	private void drawRightArrow (Graphics2D g2, int x, int y, float angle) {
		if (kPredrawnRight != null && !Env.camera().isActive()) {
			int frame = Math.round(kNumAngles * angle / (2 * (float)Math.PI));
			frame = Env.fold(frame, kNumAngles);
			kPredrawnRight[frame].display(g2, x, y);
		} else {
			kRightArrowCollage.draw(g2, x, y, true, angle, 1.0f);
		}
	}

	private void drawThrustArrow (Graphics2D g2, int x, int y, float angle) {
		if (kPredrawnThrust != null && !Env.camera().isActive()) {
			int frame = Math.round(kNumAngles * angle / (2 * (float)Math.PI));
			frame = Env.fold(frame, kNumAngles);
			kPredrawnThrust[frame].display(g2, x, y);
		} else {
			kThrustArrowCollage.draw(g2, x, y, true, angle, 1.0f);
		}
	}

	private void drawFireSymbol (Graphics2D g2, int x, int y, float angle) {
		if (kPredrawnFire != null && !Env.camera().isActive()) {
			int frame = Math.round(kNumAngles * angle / (2 * (float)Math.PI));
			frame = Env.fold(frame, kNumAngles);
			kPredrawnFire[frame].display(g2, x, y);
		} else {
			kFireSymbolCollage.draw(g2, x, y, true, angle, 1.0f);
		}
	}
	
	private int mConfiguration;
	private int mFlashTimer;
	private int mCountDown;
}
