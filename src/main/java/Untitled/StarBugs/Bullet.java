/*
 * Moves a bullet sprite up the screen and shatters it into debris when it strikes a StarBug.
 * observeArrival collects only StarBug sprites into mSpritesToWatch, and interact tests the
 * bullet's collider against each of them. On the first hit it reports the impact to that bug and
 * sets mHitTarget. aftermath reads that flag: with no hit it does nothing; with a hit it builds
 * three debris pieces, shatters them outward, adds them as sprites and removes the bullet. The
 * shape and debris collages are static, loaded once and shared by all bullets.
 */
package Untitled.StarBugs;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

/**
 * Bullet
 * 
 * A bullet moving up the screen that shatters into debris when it hits a StarBug.
 */
public class Bullet extends Sprite
{
	// Resources
	protected static final int kScreenLayer = 10;
	protected static SpriteFrame kPredrawnFrame = null;
	protected static AreaWithBounds kPredrawnMask = null;
	protected static Collage kCollage = null;
	/**
	 * Loaded with the bullet collage but not cleared by dispose, so it stays available for later
	 * shatters.
	 */
	protected static Collage kDebrisCollage = null;
	// Constants
	protected static final int kSpeed = 10;
	protected static final int kScreenBorder = 10; // extra distance after leaving screen
	protected static final int kNumDebrisBits = 3;
	/**
	 * The break and random velocities are passed to Debris.shatter below.
	 */
	protected static final float kDebrisBreakVel = 1.0f, kDebrisRandomVel = 0.6f, kDebrisBrakeVel = 0.2f;
	protected static final float kDebrisAngleMin = 0.1f, kDebrisAngleMax = 0.6f;
	/**
	 * Each debris piece gets a random lifetime between the min and max, plus the shrink life.
	 */
	protected static final int kDebrisMinLife = 1, kDebrisMaxLife = 10, kDebrisShrinkLife = 5;
	// Shared variables
	protected static final Debris[] kDebrisBits = new Debris[kNumDebrisBits];
	// Instance variables
	protected int mXPos, mYPos;
	protected boolean mHitTarget;
	protected Collider mCollider;

	// Resources
	public static void initialize() { loadResources(); predrawFrames(); }
	public static void dispose() { kPredrawnFrame = null; kPredrawnMask = null; /* keep kCollage */ }
	protected static void loadResources()
	{
		if (kCollage != null) return;
		Collage col = Env.resources().getCollage(0, "basic bullet");
		// A negative quarter turn maps +x to -y, which points up here because the bullet moves up
		// by lowering mYPos.
		AffineTransform at = AffineTransform.getRotateInstance(-0.5 * Math.PI); // align up
		kCollage = col.makeTransformedCollage(at);
		kDebrisCollage = Env.resources().getCollage(0, "bullet debris");
	}
	public static void predrawFrames()
	{
		if (kPredrawnFrame != null) return;
		kPredrawnFrame = kCollage.makeSpriteFrame(true);
		kPredrawnMask = kCollage.makeMaskArea(0);
	}

	// Constructor and sprite interface
	public Bullet(int xPos, int yPos)
	{
		super(kScreenLayer);
		initialize();
		mXPos = xPos;
		mYPos = yPos;
		mHitTarget = false;
		mCollider = new Collider();
		prepareCollider();
	}
	public void observeArrival(Sprite newSprite) {
		if (newSprite instanceof StarBug) mSpritesToWatch.add(newSprite);
	}
	public void advance(LinkedList<Sprite> addTheseSprites, 
			LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
	{
		mYPos -= kSpeed; // advance
		// The bullet is listed for removal once it is more than 10 units above the play-area top.
		if (mYPos<Env.playAreaTop() - kScreenBorder) killTheseSprites.add(this); // self-remove
		prepareCollider();
	}
	protected void prepareCollider() { mCollider.set(kPredrawnMask, mXPos+0.5f, mYPos+0.5f); }
	public Collider getCollider(Class whoWantsToKnow) { return mCollider; }
	public void interact()
	{
		for (Sprite other : mSpritesToWatch)
		{
			if (other instanceof StarBug)
			{
				StarBug target = (StarBug )other;
				// Passes the bullet's own class so the target can choose which collider to return.
				if (mCollider.hits(target.getCollider(getClass())))
				{
					// Reports the hit point and the bullet's velocity of (0, -kSpeed) to the bug.
					target.registerCollision(mXPos, mYPos, 0, -kSpeed);
					mHitTarget = true;
					// Don't bother hitting anything else
					return;
				}
			}
		}
	}
	public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
				LinkedList<StoryEvent> newStoryEvents)
	{
		if (!mHitTarget) return;
		// Create debris pieces
		int iStart = Env.randomInt(4); // random starting quarter turn
		for (int i=0; i<kNumDebrisBits; i++)
		{
			// Compute offset
			float xOffset = 1.0f, yOffset = 1.0f;
			// Consecutive pieces are a quarter turn apart; for example, iStart=1 gives angles 0,
			// π/2 and π for the three pieces.
			float ang = -0.5f * (float )Math.PI + (iStart+i) * 0.5f * (float )Math.PI; // quarter turns apart
			float sAng = (float )Math.sin(ang), cAng = (float )Math.cos(ang);
			// Rotates the (1,1) offset by ang: at ang=0 the piece sits at (+1,+1), and at ang=π/2
			// it sits at (-1,+1).
			float x = xOffset * cAng - yOffset * sAng;
			float y = xOffset * sAng + yOffset * cAng;
			// Create and save
			kDebrisBits[i] = new Debris(kDebrisCollage, 
					mScreenLayer - 5, // behind regular sprites
					mXPos + x, mYPos + y, 0, -2.0f, // offset position, constant upward motion 
					ang, 0.0f, 1.0f, // angle and spin
					Env.randomInt(kDebrisMinLife, kDebrisMaxLife), // random lifetime
					kDebrisShrinkLife, false);
		}
		// Shatter debris
		Debris.shatter(kDebrisBits, 
			mXPos, mYPos, 0f, 0f, // explosion centred on this sprite
			0.f, 0.f, kDebrisBreakVel, kDebrisBreakVel,
			0, kDebrisRandomVel,
			kDebrisAngleMin, kDebrisAngleMax);
		// Now add to sprite collection
		for (Sprite d : kDebrisBits) addTheseSprites.add(d);
		// Finally, remove ourselves
		killTheseSprites.add(this);
	}
	public void draw(Graphics2D g2)
	{
		// Same drawing choice as Bomb: the predrawn frame when available and the camera is
		// inactive, otherwise the collage.
		if (kPredrawnFrame != null && !Env.camera().isActive()) kPredrawnFrame.display(g2, mXPos, mYPos);
		else kCollage.draw(g2, mXPos, mYPos, true);
	}
}
