/*
 * Moves a turret projectile in a straight line at constant speed until it leaves the play area or
 * strikes something. Each tick advance() moves it and re-places its collider from a mask cached
 * for its heading. interact() then reports hits to ships and jumpers, and marks the shot as spent
 * on contact with blocks, turrets or bullets. For a spent shot, aftermath() breaks it into debris
 * and removes it. Rotated frames and masks are cached statically in 64 steps and shared by every
 * shot.
 */
package Untitled.Platformer;

import Untitled.Rocks.Bullet;
import Untitled.Rocks.Ship;
import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;
import Untitled.common.TwoDSprite;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

public class TurretShot extends TwoDSprite
	{
	protected static final int kScreenLayer = 3;

	protected static final int kNumFrames = 64;
	/**
	 * Each cached frame covers 2π/64 radians of heading.
	 */
	protected static final float kFrameAngle = (2 * (float)Math.PI) / kNumFrames;
	
	protected static SpriteFrame[] kPredrawnFrames = null;
	protected static AreaWithBounds[] kPredrawnMasks = null;
	protected static Collage kBasicCollage = null;
	protected static Collage kDebrisCollage = null;
	
	protected static final float kSpeed = 4;
	protected static final int kOffScreenMargin = 10;
	
	protected static final int kMinDebrisBits = 3;
	protected static final int kMaxDebrisBits = 4;
	protected static final float kDebrisBreakVel = 1.2f;
	protected static final float kDebrisRandomVel = 0.8f;
	protected static final float kDebrisBrakeVel = 0.6f;
	protected static final int kDebrisMinLife = 1;
	protected static final int kDebrisMaxLife = 8;
	protected static final int kDebrisShrinkLife = 5;
	
	protected boolean mHitTarget;
	
	protected Collider mCollider = null;
	
	public static void initialize()
		{
		loadResources();
		predrawFrames();
		}
	
	/**
	 * The collages are kept, so the next initialize() only rebuilds the frames and masks.
	 */
	public static void dispose()
		{
		kPredrawnFrames = null;
		kPredrawnMasks = null;
		}
	
	protected static void loadResources()
		{
		if (kBasicCollage != null)
			{
			return;
			}
		
		kBasicCollage = Env.resources().getCollage(2, "turret shot");
		kDebrisCollage = Env.resources().getCollage(2, "turret shot debris");
		}
	
	public static void predrawFrames()
		{
		if (kPredrawnFrames != null)
			{
			return;
			}
		
		kPredrawnFrames = new SpriteFrame[kNumFrames];
		kPredrawnMasks = new AreaWithBounds[kNumFrames];
		for (int i = 0; i < kNumFrames; i++)
			{
			float angle = (2 * (float)Math.PI) * i / kNumFrames;
			AffineTransform at = AffineTransform.getRotateInstance(angle);
			
			Collage col = kBasicCollage.makeTransformedCollage(at);
			kPredrawnFrames[i] = col.makeSpriteFrame(true);
			kPredrawnMasks[i] = col.makeMaskArea(0);
			}
		}
	
	public TurretShot(float xPos, float yPos, float angle)
		{
		// Each constructor call to initialize() is cheap after the first, because loading and
		// predrawing both return early once their data exists.
		super(kScreenLayer, false);
		initialize();
		
		mXPos = xPos;
		mYPos = yPos;
		mXVel = kSpeed * (float)Math.cos(angle);
		mYVel = kSpeed * (float)Math.sin(angle);
		mAngle = angle;
		mHitTarget = false;
		
		mCollider = new Collider();
		prepareCollider();
		}
	
	public void observeArrival(Sprite newSprite)
		{
		if (newSprite instanceof Ship || newSprite instanceof Jumper || 
				newSprite instanceof BlockArray || 
				newSprite instanceof Turret || newSprite instanceof Bullet)
			{
			mSpritesToWatch.add(newSprite);
			}
		}
	
	public void advance(LinkedList<Sprite> addTheseSprites,
			LinkedList<Sprite> killTheseSprites,
			LinkedList<StoryEvent> newStoryEvents)
		{
		// The superclass advance is called first so the bounds check and collider use the new
		// position.
		super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
		
		// offscreen?
		if (mXPos < Env.playAreaLeft() - kOffScreenMargin || 
				mXPos > Env.playAreaRight() + kOffScreenMargin || 
				mYPos < Env.playAreaTop() - kOffScreenMargin || 
				mYPos > Env.playAreaBottom() + kOffScreenMargin)
			{
			// The shot is removed once it leaves the play area by more than 10 pixels on any side.
			killTheseSprites.add(this);
			}
		
		prepareCollider();
		}
	
	protected void prepareCollider()
		{
		// The heading is rounded to the nearest cached step and folded into 0..63; for example,
		// mAngle = π gives frame 32.
		int frame = Env.fold(Math.round(mAngle / kFrameAngle), kNumFrames);
		AreaWithBounds area = kPredrawnMasks[frame];
		mCollider.set(area, mXPos + 0.5f, mYPos + 0.5f);
		}
	
	public Collider getCollider(Class whoWantsToKnow)
		{
		return mCollider;
		}
	
	public void interact()
		{
		for (Sprite sp : mSpritesToWatch)
			{
			// slam the ship
			if (sp instanceof Ship)
				{
				Ship target = (Ship)sp;
				// Hitting a ship or jumper notifies it but does not set mHitTarget, so only a
				// block, turret or bullet makes the shot shatter.
				if (mCollider.hits(target.getCollider(getClass())))
					{
					target.registerCollision(mXPos, mYPos, mXVel, mYVel);
					}
				}
			
			// ambush the jumper!
			if (sp instanceof Jumper)
				{
				Jumper target = (Jumper)sp;
				if (mCollider.hits(target.getCollider(getClass())))
					{
					target.registerCollision();
					}
				}
			
			// hit something solid
			if (sp instanceof BlockArray)
				{
				BlockArray target = (BlockArray)sp;
				if (target.hits(mCollider))
					{
					mHitTarget = true;
					}
				}
			
			// hit something else
			if (sp instanceof Turret)
				{
				Turret target = (Turret)sp;
				// Contact with a turret only spends the shot; the turret itself is not notified
				// here.
				if (mCollider.hits(target.getCollider(getClass())))
					{
					mHitTarget = true;
					}
				}
			
			// collision with a bullet!
			if (sp instanceof Bullet)
				{
				Bullet target = (Bullet)sp;
				if (mCollider.hits(target.getCollider(getClass())))
					{
					mHitTarget = true;
					}
				}
			}
		}

	public void aftermath(LinkedList<Sprite> addTheseSprites,
			LinkedList<Sprite> killTheseSprites,
			LinkedList<StoryEvent> newStoryEvents)
		{
		// hit something? shatter
		if (!mHitTarget)
			{
			return;
			}
		
		int numDebrisBits = Env.randomInt(kMinDebrisBits, kMaxDebrisBits);
		Debris[] debrisBits = new Debris[numDebrisBits];
		// The fragments start at a random angle and are spaced evenly around the shot. With 4 bits
		// they sit 90 degrees apart, each 4 pixels from the centre.
		float angle = mAngle + Env.randomFloat(0, 2 * (float)Math.PI);
		for (int i = 0; i < numDebrisBits; i++)
			{
			float offset = kSpeed;
			
			float x = offset * (float)Math.cos(angle);
			float y = offset * (float)Math.sin(angle);
			angle += 2 * (float)Math.PI / numDebrisBits;
			
			// Each fragment keeps 60% of the shot's velocity, gets a random spin angle, and lives
			// 1 to 8 ticks before shrinking over 5.
			debrisBits[i] = new Debris(kDebrisCollage, mScreenLayer + 6, 
					mXPos + x, mYPos + y,
					kDebrisBrakeVel * mXVel, kDebrisBrakeVel * mYVel,
					Env.randomFloat(0, 2 * (float)Math.PI),
					0, 1,
					Env.randomInt(kDebrisMinLife, kDebrisMaxLife),
					kDebrisShrinkLife,
					false);
			}
		
		// shatter() adds outward and random velocity around the shot's position on top of each
		// fragment's inherited motion.
		Debris.shatter(debrisBits, mXPos, mYPos, 
				0, 0, 0, 0, 
				kDebrisBreakVel, kDebrisBreakVel, 
				0, kDebrisRandomVel, 
				0, 0);
		
		for (Debris d : debrisBits)
			{
			addTheseSprites.add(d);
			}
		
		killTheseSprites.add(this);
		}

	public void draw(Graphics2D g2)
		{
		int x = (int)Math.floor(mXPos), y = (int)Math.floor(mYPos);
		int frame = Env.fold(Math.round(mAngle / kFrameAngle), kNumFrames);
		// The cached frame is used unless the cache was cleared by dispose() or the camera is
		// active. In those cases the shot is rotated on the fly to its exact angle.
		if (kPredrawnFrames != null && kPredrawnFrames[frame] != null && 
				!Env.camera().isActive())
			{
			kPredrawnFrames[frame].display(g2, x, y);
			}
		else
			{
			// make up for limited resolution with the transform
			AffineTransform at = new AffineTransform();
			at.rotate(mAngle);
			Collage col = kBasicCollage.makeTransformedCollage(at);
			col.draw(g2, x, y, true);
			}
		}
	}
