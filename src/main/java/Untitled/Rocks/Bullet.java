package Untitled.Rocks;

import Untitled.Platformer.BarrierWeed;
import Untitled.Platformer.BlockArray;
import Untitled.Platformer.Gate;
import Untitled.Platformer.JamTube;
import Untitled.Platformer.LaserWall;
import Untitled.Platformer.RecycleBin;
import Untitled.Platformer.RobotMonster;
import Untitled.Platformer.Turret;
import Untitled.StarBugs.StarBug;
import Untitled.common.AreaWithBounds;
import Untitled.common.Bystander;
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

//
// A bullet flies in a straight line at a fixed speed, fades out with age,
// and shatters into debris when it hits something.
//

public class Bullet extends TwoDSprite {
	
	// Loads the graphics and predraws the rotated frames and masks.
	public static void initialize () { loadResources(); predrawFrames(); }
	public static void dispose () { kPredrawnFrames = null; kPredrawnMasks = null; }
	protected static void loadResources () {
		// Did that already? Don't do it again.
		if (kBasicCollage != null)
			return;
		
		kBasicCollage = Env.resources().getCollage(0, "basic bullet");
		kDebrisCollage = Env.resources().getCollage(0, "bullet debris");
	}
	
	protected static SpriteFrame[] kPredrawnFrames = null;
	protected static AreaWithBounds[] kPredrawnMasks = null;
	protected static final int kNumFrames = 48;
	/**
	 * 2*pi/48, about 0.131 radians (7.5 degrees) per predrawn frame.
	 */
	protected static final float kFrameAngle = (float)(Math.PI * 2) / kNumFrames;
	public static void predrawFrames () {
		// Built once; dispose() clears the arrays so a later initialize() rebuilds them, while the
		// collages stay loaded.
		if (kPredrawnFrames != null)
			return;
		
		kPredrawnFrames = new SpriteFrame[kNumFrames];
		kPredrawnMasks = new AreaWithBounds[kNumFrames];
		for (int i = 0; i < kNumFrames; ++i) {
			float angle  = (float)(Math.PI * 2) * i / kNumFrames;
		    AffineTransform at = AffineTransform.getRotateInstance(angle);
		    Collage col = kBasicCollage.makeTransformedCollage(at);
		    kPredrawnFrames[i] = col.makeSpriteFrame(true);
		    kPredrawnMasks[i] = col.makeMaskArea(0);
		}
	}
	static protected Collage kBasicCollage = null;
	static protected Collage kDebrisCollage = null;
	
	protected static final float kSpeed = 10.0f;
	protected static final int kLifeExpectancy = 25;
	
	protected static final int kScreenLayer = 25;
	/**
	 * Fading starts on frame 21, so with a life of 25 the bullet shrinks on four frames: 0.9^4 is
	 * about 0.66 of full size when it dies.
	 */
	protected static final int kStartToFade = 20;
	protected static final float kFadeFactor = 0.9f;
	protected static final int kNumDebrisBits = 3;
	
	protected static final float kDebrisBreakVel = 1.0f;
	protected static final float kDebrisRandomVel = 0.6f;
	protected static final float kDebrisBrakeVel = 0.2f; // Fraction of the bullet's velocity the debris keeps.
	protected static final float kDebrisAngleMin = 0.1f;
	protected static final float kDebrisAngleMax = 0.6f;
	protected static final int kDebrisMinLife = 1;
	protected static final int kDebrisMaxLife = 10;
	protected static final int kDebrisShrinkLife = 5;
	/**
	 * Shared by every bullet and overwritten on each hit; safe only because aftermath hands the
	 * debris to addTheseSprites before the next bullet refills it.
	 */
	protected static final Debris[] kDebrisBits = new Debris[kNumDebrisBits];
	
	public static final boolean COMPILE_SQUAROIDS_ONLY = false;		 
    public Bullet(float xPos, float yPos, float angle, boolean wrapsAround)
    {
    	// What they all have in common.
    	super (kScreenLayer, wrapsAround);
    	// Must run before prepareCollider, which indexes kPredrawnMasks.
    	initialize(); // Does nothing if the resources are already loaded.
    	
    	// Initial state and special values.
    	mXPos = xPos;
    	mYPos = yPos;
    	// Speed stays fixed at 10 per frame; for example angle 0 gives velocity (10, 0).
    	mXVel = kSpeed * (float)Math.cos(angle);
    	mYVel = kSpeed * (float)Math.sin(angle);
    	mAngle = angle;
    	
    	mAge = 0;
    	mScaleFactor = 1.0f;
    	mHitTarget = false;
    	
    	// Collider must be prepared after the angle and positions have been determined.
    	mCollider = new Collider();
    	prepareCollider();
    }
    
    public void observeArrival(Sprite newSprite) {
    	// Rocks also pass the test below, so a Rock is added to mSpritesToWatch twice.
    	if ((newSprite instanceof Rock))
			mSpritesToWatch.add(newSprite);
    	
    	// Which sprites can I destroy with a bullet?
    	if (newSprite instanceof Rock ||
    		newSprite instanceof BarrierWeed ||
			newSprite instanceof BlockArray || 
			newSprite instanceof RobotMonster ||
			newSprite instanceof Bystander || 
			newSprite instanceof RecycleBin || 
			newSprite instanceof Gate || 
			newSprite instanceof JamTube ||
			newSprite instanceof StarBug ||
			newSprite instanceof Turret ||
			newSprite instanceof LaserWall) {
			mSpritesToWatch.add(newSprite);
		}
    }

    public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents) {
    	// Die of old age.
    	if (++mAge == kLifeExpectancy)
    		killTheseSprites.add(this);
    	
    	// Shrink toward the end of its life.
    	if (mAge > kStartToFade)
    		mScaleFactor *= kFadeFactor;
    	
    	// Move as usual, then make sure the collider is where we
    	// expect it to be for interaction.
    	super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
    	
    	prepareCollider();
    }

    protected void prepareCollider() {
    	// Rounds the angle to the nearest of 48 frames and folds it into range, so negative angles
    	// and angles past 2*pi still index the array.
    	int frame = Env.fold(Math.round(mAngle / kFrameAngle), kNumFrames);
		AreaWithBounds area = kPredrawnMasks[frame];
		
		// The area has already been rotated. Offset by half a pixel so the
		// collider lines up with the drawn pixel.
		mCollider.set(area, mXPos+0.5f, mYPos+0.5f, mWrapsAroundScreen);
	}
    
    protected Collider mCollider = null;
    public Collider getCollider(Class whoWantsToKnow) { return mCollider; }

    public void interact() {
    	// Check everything you can crash into. Once you hit something, stop.
    	// (NOTE: a bullet can only ever hit ONE thing!)
    	for (Sprite sp : mSpritesToWatch) {
			
			if (sp instanceof Rock) {
				// In case it needs the exact location of the collision.
				Rock target = (Rock)sp;
				// Passing this bullet's class lets the target choose which collider to give back.
				if (mCollider.hits(target.getCollider(getClass()))) {
					target.registerCollision(mXPos, mYPos, mAngle);
					// Mark this bullet for removal.
					mHitTarget = true;
					return;
				}
			}
			if (sp instanceof BlockArray) {
				BlockArray threat = (BlockArray)sp;
				// Unlike the other branches this one doesn't return, so the loop goes on and may
				// find a later target too.
				if (threat.hits(mCollider)) {
					mHitTarget = true;
				}
			}

			if (sp instanceof RobotMonster) {
				
				// In case it needs the exact location of the collision.
				RobotMonster target = (RobotMonster)sp;
				if (mCollider.hits(target.getCollider(getClass()))) {
					target.registerCollision(mXPos, mYPos, kSpeed * (float)Math.cos(mAngle), kSpeed * (float)Math.sin(mAngle));
					// Mark this bullet for removal.
					mHitTarget = true;
					return;
				}
			}

			if (sp instanceof Bystander) {
				
				Bystander target = (Bystander)sp;
				if (mCollider.hits(target.getCollider(getClass()))) {
					target.registerCollision();
					
					// Mark this bullet for removal.
					mHitTarget = true;
					return;
				}
			}

			if (sp instanceof RecycleBin) {
				
				RecycleBin target = (RecycleBin)sp;
				if (mCollider.hits(target.getCollider(getClass()))) {					
					// Mark this bullet for removal.
					mHitTarget = true;
					return;
				}
			}

			if (sp instanceof JamTube) {
				
				JamTube target = (JamTube)sp;
				if (target.hits(mCollider)) {
					// Mark this bullet for removal.
					mHitTarget = true;
					return;
				}
			}

			if (sp instanceof Gate) {
				
				Gate target = (Gate)sp;
				if (target.hits(mCollider,true)) {
					// Mark this bullet for removal.
					mHitTarget = true;
					return;
				}
			}

			if (sp instanceof BarrierWeed) {
				BarrierWeed target = (BarrierWeed)sp;
				if (target.hits(mCollider)) {
					target.takeDamage();
					mHitTarget = true;
					return;
				}
			}
			
			if (sp instanceof StarBug) {
				
				// In case it needs the exact location of the collision.
				StarBug target = (StarBug)sp;
				if (mCollider.hits(target.getCollider(getClass()))) {
					// StarBug gets the position rounded to whole pixels and the velocity rebuilt
					// from kSpeed and the angle, not the stored velocity.
					target.registerCollision(Math.round(mXPos), Math.round(mYPos), kSpeed * (float)Math.cos(mAngle), kSpeed * (float)Math.sin(mAngle));
					// Mark this bullet for removal.
					mHitTarget = true;
					return;
				}
			}

			if (sp instanceof Turret) {
				Turret target = (Turret)sp;
				if (mCollider.hits(target.getCollider(getClass()))) {
					target.registerCollision();
					mHitTarget = true;
					return;
				}
			}

			if (sp instanceof LaserWall) {
				LaserWall target = (LaserWall)sp;
				if (target.hits(mCollider)) {
					mHitTarget = true;
					return;
				}
			}
    	}
    }
    
    /**
     * Runs after interact; a hit in interact only sets a flag, and spawning plus removal happen
     * here.
     */
    public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents) {
    	// Nothing to do unless something was hit.
    	if (!mHitTarget)
    		return;
    	
    	// Splinter into debris bits with the appropriate speed.
		int iStart = Env.randomInt(4);
    	for (int i = 0; i < kNumDebrisBits; ++i) {
    		float xOffset = 1.0f;
    		float yOffset = 1.0f;
    		
    		// Each bit is a quarter turn past the last; the (1,1) offset rotated by ang places it
    		// about 1.41 pixels from the centre.
    		float ang = mAngle + (iStart + i) * (float)Math.PI / 2;
    		float sAng = (float)Math.sin(ang);
    		float cAng = (float)Math.cos(ang);
    		float x = cAng * xOffset - sAng * yOffset;
    		float y = sAng * xOffset + cAng * yOffset;
    		
    		// Debris sits six layers above the bullet, keeps 0.2 of its velocity and inherits its
    		// current shrink.
    		kDebrisBits[i] = new Debris(kDebrisCollage, mScreenLayer+6,
    				mXPos+x, mYPos+y,
    				kDebrisBrakeVel * mXVel, kDebrisBrakeVel* mYVel,
    				ang, 0.0f,
					mScaleFactor,
					Env.randomInt(kDebrisMinLife, kDebrisMaxLife),
					kDebrisShrinkLife,
					mWrapsAroundScreen);
    	}
    	
    	Debris.shatter(kDebrisBits, mXPos, mYPos, 0.0f, 0.0f, 0.0f, 0.0f,
    			1.0f, 1.0f, 0.0f, kDebrisRandomVel, kDebrisAngleMin, kDebrisAngleMax);
    	
    	// Make sure everything gets spawned!
    	for (Debris d : kDebrisBits)
	    	addTheseSprites.add(d);
    	
    	// Remove the bullet itself.
    	killTheseSprites.add(this);
    } 
    

	public void draw(Graphics2D g2) {
		int x = (int)Math.floor(mXPos);
		int y = (int)Math.floor(mYPos);

		// Draws the predrawn frame if available and the bullet isn't scaled.
		int frame = Env.fold(Math.round(mAngle / kFrameAngle), kNumFrames);
	    // Predrawn frames are used only at full scale and with the camera inactive; otherwise the
	    // collage is transformed fresh each frame, which costs more.
	    if (kPredrawnFrames != null && kPredrawnFrames[frame] != null && mScaleFactor == 1.0f && !Env.camera().isActive()) {
		    if (mWrapsAroundScreen)
		    	kPredrawnFrames[frame].displayWithWrapAround(g2, x, y, 0, 0, Env.screenWidth(), Env.screenHeight());
		    else
		    	kPredrawnFrames[frame].display(g2, x, y);
	    } else {
	    	
			// Provide room for scale and rotate.
			AffineTransform at = new AffineTransform();
			// Scale is set before rotate, so the rotation is applied to the collage first and the
			// result is then scaled.
			at.scale(mScaleFactor, mScaleFactor);
			at.rotate(mAngle);
	
			// Make a transformed copy of the collage and draw it.
			Collage col = kBasicCollage.makeTransformedCollage(at);
	
		    if (mWrapsAroundScreen)
		    	col.drawWithWrapAround(g2, x, y, true, 0, 0, Env.screenWidth(), Env.screenHeight());
		    else
		    	col.draw(g2, x, y, true);
	    } 
    }
    
    protected int mAge;
    protected boolean mHitTarget;
}
