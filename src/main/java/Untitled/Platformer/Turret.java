/*
 * Runs a fixed gun turret that sweeps its face within an angular arc, aims at a watched Ship or
 * Jumper, and fires TurretShot sprites when lined up. Each tick interact() measures range and
 * angle to the target, advance() turns and fires from those values, and aftermath() handles a
 * wound flagged by registerCollision(). A wound starts a respawn countdown: the turret scatters
 * debris, stops being collidable, then redraws itself growing back before it resumes. Shared
 * static collages and predrawn frames are built once through initialize(), which each constructor
 * calls.
 */
package Untitled.Platformer;

import Untitled.Rocks.Ship;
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

public class Turret extends Sprite
	{
	protected static final int kScreenLayer = 4;

	/**
	 * Face images are precomputed at this many evenly spaced rotations, so each frame covers
	 * 2π/128 radians.
	 */
	protected static final int kNumAngles = 128;
	
	protected static Collage kBodyCollage = null;
	protected static Collage kFaceCollage = null;
	protected static Collage kBodyDebrisCollage = null;
	protected static Collage kEyeDebrisCollage1 = null;
	protected static Collage kEyeDebrisCollage2 = null;
	
	protected static SpriteFrame kPredrawnBody = null;
	protected static SpriteFrame[] kPredrawnFaces = null;
	
	protected static AreaWithBounds kPredrawnMask = null;
	
	protected static final int kRadius = 24;
	
	protected static final int kNumShrapnelBits = 32;
	protected static final int kShrapnelLife = 5;
	protected static final float kShrapnelSpeed = 4.0f;
	protected static final float kEyeDebrisX = 15;
	protected static final float kEyeDebrisY = 3;
	protected static final float kEyeDebrisMinSpeed = 0.2f;
	protected static final float kEyeDebrisMaxSpeed = 1.5f;
	protected static final float kEyeDebrisMinAngVel = 0.05f;
	protected static final float kEyeDebrisMaxAngVel = 0.2f;
	protected static final int kEyeDebrisMinLife = 5;
	protected static final int kEyeDebrisMaxLife = 15;
	protected static final int kEyeDebrisShrinkLife = 5;
	
	protected static final float kTurnSpeed = (float)Math.PI / 64;
	protected static final int kDelayThinkingMin = 10;
	protected static final int kDelayThinkingMax = 20;
	protected static final int kDelaySearchingMin = 15;
	protected static final int kDelaySearchingMax = 30;
	protected static final int kDelayRespawn = 90;
	protected static final int kDelayRegrow = 7;
	protected static final int kDelayReload = 60;
	
	protected static final int kShotRadius = 32;
	
	protected int mXPos, mYPos;
	/**
	 * Radians converted from the constructor's degrees; the two may come in either order, so every
	 * check takes their min and max.
	 */
	protected float mStartAngle, mEndAngle;  // constrained rotation
	protected int mRange;
	protected float mAngle;
	
	/**
	 * +1 raises mAngle, -1 lowers it, 0 holds it still.
	 */
	protected int mDirection;  // to move clockwise or counterclockwise
	/**
	 * Written by interact() each tick; a range of 0 means no target this tick.
	 */
	protected float mTargetRange, mTargetAngle;
	
	/**
	 * Counts down the current idle phase (pausing or sweeping) while no target is being aimed at.
	 */
	protected int mTimerNoTarget;
	/**
	 * Nonzero while destroyed; counts down from kDelayRespawn to 0.
	 */
	protected int mTimerRespawn;
	protected int mTimerReload;
	protected boolean mMortalWound;
	
	protected Collider mCollider = null;
	
	public static void initialize()
		{
		loadResources();
		predrawFrames();
		}
	
	/**
	 * Only the predrawn frames are dropped; the collages stay loaded, so the next initialize()
	 * skips loading and just predraws again.
	 */
	public static void dispose()
		{
		kPredrawnBody = null;
		kPredrawnFaces = null;
		kPredrawnMask = null;
		}
	
	protected static void loadResources()
		{
		if (kBodyCollage != null)
			{
			return;
			}
		
		kBodyCollage = Env.resources().getCollage(2, "turret body");
		kFaceCollage = Env.resources().getCollage(2, "turret face");
		kBodyDebrisCollage = Env.resources().getCollage(2, "turret body debris");
		
		// Flipping y gives a mirrored copy of the face debris, one for each half of the eye.
		AffineTransform at = AffineTransform.getScaleInstance(1.0, -1.0);
		kEyeDebrisCollage1 = Env.resources().getCollage(2, "turret face debris");
		kEyeDebrisCollage2 = kEyeDebrisCollage1.makeTransformedCollage(at);
		}
	
	protected static void predrawFrames()
		{
		if (kPredrawnBody != null)
			{
			return;
			}
		
		kPredrawnBody = kBodyCollage.makeSpriteFrame(true);
		kPredrawnMask = kBodyCollage.makeMaskArea(0);
		
		kPredrawnFaces = new SpriteFrame[kNumAngles];
		AffineTransform at = new AffineTransform();
		for (int k = 0; k < kNumAngles; k++)
			{
			// Frame k is rotated by k/128 of a full turn; for example, k = 32 is a quarter turn.
			at.setToRotation((2 * (float)Math.PI) * k / kNumAngles);
			Collage col = kFaceCollage.makeTransformedCollage(at);
			kPredrawnFaces[k] = col.makeSpriteFrame(true);
			}
		}
	
	public Turret(int xPos, int yPos, int startAngle, int endAngle, int range)
		{
		super(kScreenLayer);
		initialize();
		
		mXPos = xPos;
		mYPos = yPos;
		// Subtracting 90 degrees shifts the origin: 0 degrees becomes -π/2 radians and 90 degrees
		// becomes 0.
		mStartAngle = (2 * (float)Math.PI) * (startAngle - 90) / 360;
		mEndAngle = (2 * (float)Math.PI) * (endAngle - 90) / 360;
		mRange = range;
		mAngle = Env.randomFloat(mStartAngle, mEndAngle);
		
		mDirection = 0;
		mTargetAngle = 0;
		mTargetRange = 0;
		
		mTimerNoTarget = Env.randomInt(kDelayThinkingMin, kDelayThinkingMax);
		mTimerRespawn = 0;
		mTimerReload = 0;
		mMortalWound = false;
		
		mCollider = new Collider();
		prepareCollider();
		}

	/**
	 * Only ships and jumpers are tracked as targets.
	 */
	public void observeArrival(Sprite newSprite)
		{
		if (newSprite instanceof Ship || newSprite instanceof Jumper)
			{
			mSpritesToWatch.add(newSprite);
			}
		}
	
	public void advance(LinkedList<Sprite> addTheseSprites,
			LinkedList<Sprite> killTheseSprites,
			LinkedList<StoryEvent> newStoryEvents)
		{
		// busy regenerating?
		if (mTimerRespawn > 0)  
			{
			// On the last respawn tick, a full reload keeps the turret from firing at once, and
			// the search restarts after 20 idle ticks.
			if (--mTimerRespawn == 0)
				{
				mTimerReload = kDelayReload;
				mDirection = 0;
				mTimerNoTarget = 20;
				}
			// While respawning, the turret neither turns nor fires, and its reload timer does not
			// tick.
			return;
			}
		
		// aim at the target if it is within range
		if (mTargetRange > 0 && mTargetRange <= mRange && 
				mTargetAngle >= Math.min(mStartAngle, mEndAngle) &&
				mTargetAngle <= Math.max(mStartAngle, mEndAngle) &&
				mTimerReload < kDelayReload / 2)
			{
			// The dead band of one turn step stops the turret from overshooting and then swinging
			// back every tick.
			if (mTargetAngle >= mAngle + kTurnSpeed)
				{
				mDirection = 1;
				}
			else if (mTargetAngle <= mAngle - kTurnSpeed)
				{
				mDirection = -1;
				}
			else
				{
				mDirection = 0;
				}
			
			mTimerNoTarget = 0;
			}
		
		// think for a while
		else
			{
			// With no target, the turret alternates between a pause of 10 to 20 ticks and a sweep
			// of 15 to 30 ticks in a random direction.
			if (mTimerNoTarget == 0)
				{
				if (mDirection == 0)
					{
					mDirection = Env.randomBoolean() ? 1 : -1;
					mTimerNoTarget = Env.randomInt(
							kDelaySearchingMin, kDelaySearchingMax);
					}
				else
					{
					mDirection = 0;
					mTimerNoTarget = Env.randomInt(
							kDelayThinkingMin, kDelayThinkingMax);
					}
				}
			
			mTimerNoTarget--;
			}
		
		// rotate or stand still
		if (mDirection > 0)
			{
			mAngle += kTurnSpeed;
			// Reaching either end of the arc clamps the angle and reverses the sweep, so the face
			// never leaves the arc.
			if (mAngle >= Math.max(mStartAngle, mEndAngle))
				{
				mAngle = Math.max(mStartAngle, mEndAngle);
				mDirection = -1;
				}
			}
		else if (mDirection < 0)
			{
			mAngle -= kTurnSpeed;
			if (mAngle <= Math.min(mStartAngle, mEndAngle))
				{
				mAngle = Math.min(mStartAngle, mEndAngle);
				mDirection = 1;
				}
			}
		
		// fire
		if (mTargetRange > 0 && mTargetRange <= mRange && 
				Math.abs(mAngle - mTargetAngle) < kTurnSpeed &&
				mTimerReload == 0)
			{
			// The shot starts 32 pixels out along the barrel, not at the centre.
			addTheseSprites.add(new TurretShot(
					mXPos + kShotRadius * (float)Math.cos(mAngle), 
					mYPos + kShotRadius * (float)Math.sin(mAngle), 
					mAngle));
			
			mTimerReload = kDelayReload;
			}
		if (mTimerReload > 0)
			{
			mTimerReload--;
			}
		}
	
	protected void prepareCollider()
		{
		if (mCollider == null)
			{
			mCollider = new Collider();
			}
		// The turret never moves, so the mask is placed once, at the turret's position plus half a
		// pixel.
		mCollider.set(kPredrawnMask, mXPos + 0.5f, mYPos + 0.5f);
		}
	
	public Collider getCollider(Class whoWantsToKnow)
		{
		// Stays uncollidable for most of the respawn and becomes solid again in its last two
		// ticks, while the regrow drawing is still finishing.
		if (mTimerRespawn > 2)
			{
			return null;
			}

		return mCollider;
		}

	public void interact()
		{
		boolean gotTarget = false;
		float targetX = 0, targetY = 0;
		
		mTargetAngle = 0;
		mTargetRange = 0;
		
		// If several targets are watched, the last one in the list that yields a position wins. A
		// jumper counts only while it returns a collider.
		for (Sprite sp : mSpritesToWatch)
			{
			if (sp instanceof Ship)
				{
				Ship target = (Ship)sp;
				gotTarget = true;
				targetX = target.getX();
				targetY = target.getY();
				}
			
			if (sp instanceof Jumper)
				{
				Jumper target = (Jumper)sp;
				Collider col = target.getCollider(getClass());
				if (col != null)
					{
					gotTarget = true;
					targetX = col.getMidX();
					targetY = col.getMidY();
					}
				}
			}
		
		if (gotTarget)
			{
			float dx = targetX - mXPos;
			float dy = targetY - mYPos;
			mTargetRange = (float)Math.sqrt(dx * dx + dy * dy);
			// atan2 gives a value in (-π, π]; folding it to within a turn of mAngle lets advance()
			// compare the two directly without jumping across the ±π seam.
			mTargetAngle = Env.foldNearTo((float)Math.atan2(dy, dx), 
					mAngle, (2 * (float)Math.PI));
			}
		else
			{
			mTargetAngle = 0;
			mTargetRange = 0;
			}
		}

	public void registerCollision()
		{
		mMortalWound = true;
		}
	
	public void aftermath(LinkedList<Sprite> addTheseSprites,
			LinkedList<Sprite> killTheseSprites,
			LinkedList<StoryEvent> newStoryEvents)
		{
		if (!mMortalWound)
			{
			return;
			}
		// The flag is cleared on every call, so a hit taken while already respawning is dropped,
		// not queued.
		mMortalWound = false;

		if (mTimerRespawn == 0)
			{
			mTimerRespawn = kDelayRespawn;
			makeDebris(addTheseSprites);
			}
		}

	protected void makeDebris(LinkedList<Sprite> addTheseSprites)
		{
		// some cheap shrapnel from the body
		for (int k = 0; k < kNumShrapnelBits; k++)
			{
			// Thirty-two shards are spaced evenly around the turret, starting from the face
			// direction, and fly out at speed 4.
			float ang = mAngle + 2 * k * (float)Math.PI / kNumShrapnelBits;
			
			addTheseSprites.add(new Debris(
					kBodyDebrisCollage, mScreenLayer, mXPos, mYPos, 
					kShrapnelSpeed * (float)Math.cos(ang), 
					kShrapnelSpeed * (float)Math.sin(ang), ang, 0, 1, 
					kShrapnelLife, 0,
					false));
			}

		// an eye coming off of a gimbal is a lot like an asteroid breaking up!
		float cAng = (float)Math.cos(mAngle);
		float sAng = (float)Math.sin(mAngle);
		Debris[] debrisBits = new Debris[2];
		for (int k = 0; k < 2; k++)
			{
			// The eye's two halves start at (15, +3) and (15, -3) in face coordinates and are
			// rotated by mAngle. At angle 0 they sit at (15, 3) and (15, -3).
			float y0 = (k == 0 ? kEyeDebrisY : -kEyeDebrisY);
			float x = kEyeDebrisX * cAng - y0 * sAng;
			float y = kEyeDebrisX * sAng + y0 * cAng;
					
			debrisBits[k] = new Debris(
					k == 0 ? kEyeDebrisCollage2 : kEyeDebrisCollage1,
					mScreenLayer + 5, mXPos + x, mYPos + y, 0, 0, mAngle, 0, 1,
					Env.randomInt(kEyeDebrisMinLife, kEyeDebrisMaxLife),
					kEyeDebrisShrinkLife,
					false);
			}
		
		// The halves are created at rest; shatter() is then called to give them their spreading
		// speeds and spins within the eye debris limits.
		Debris.shatter(debrisBits, 0, 0, 0, 0, 0, 0, 0, 0, 
				kEyeDebrisMinSpeed, kEyeDebrisMaxSpeed, 
				kEyeDebrisMinAngVel, kEyeDebrisMaxAngVel);
		
		for (Debris d : debrisBits)
			{
			addTheseSprites.add(d);
			}
		}
	
	public void draw(Graphics2D g2)
		{
		// regenerating?
		if (mTimerRespawn > 0)
			{
			// Growth shows only in the final 6 of 90 respawn ticks; for example, a timer of 3
			// gives scale 4/7, and larger timers give scale ≤ 0, which draws nothing.
			float scale = (kDelayRegrow - mTimerRespawn) / (float)kDelayRegrow;
			if (scale > 0)
				{
				AffineTransform at = 
					AffineTransform.getScaleInstance(scale, scale);
				Collage col = kBodyCollage.makeTransformedCollage(at);
				col.draw(g2, mXPos, mYPos, true);
				}
			return;
			}
		
		// When the camera is active, the body and a freshly rotated face are drawn instead of the
		// cached frames.
		if (!Env.camera().isActive())
			{
			kPredrawnBody.display(g2, mXPos, mYPos);
			
			// the rotated turret face
			int frame = (int)Math.floor(kNumAngles * 
					Env.fold(mAngle / (2 * (float)Math.PI), 1.0f));
			kPredrawnFaces[frame].display(g2, mXPos, mYPos);
			}
		else
			{
			kBodyCollage.draw(g2, mXPos, mYPos, true);
			AffineTransform at = AffineTransform.getRotateInstance(mAngle);
			Collage col = kFaceCollage.makeTransformedCollage(at);
			col.draw(g2, mXPos, mYPos, true);
			}
		}
	}
