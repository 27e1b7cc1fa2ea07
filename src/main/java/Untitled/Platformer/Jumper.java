package Untitled.Platformer;

import Untitled.StarBugs.Bomb;
import Untitled.StarBugs.StarBug;
import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

//
//
// -------------------------------------------------------------------
// class Jumper
// A player sprite, controlled by the user.  Moves left, right, and
// jumps.  Interacts with platforms, robot monsters, bombs, star bugs,
// and lasers.
// Generates an event when the player is about to leave the screen.
// -------------------------------------------------------------------
//
//

public class Jumper extends Walker5Frame
{
	protected static final int kScreenLayer = 20;
	public static class EventJumperKilled extends StoryEvent { }

	// My collages are recoloured from the original colour to the new one
	protected static final Color kOriginalColour = new Color(255,106,217);	// magenta
	protected static final Color kNewColour = new Color(85,175,255);		// light blue
	
	
	
	//
	// Static location and size information for creating debris when I die
	// Lots of tweak values, really, to make the debris look nice.
	// Note that the debris collages are set up so that 0-2 are the
	// loaded pieces and 3-5 are their horizontally flipped copies.
	//
	
	// Offset of each debris part, relative to the center of the jumper
	protected static final float[] kDebrisOffsets = 	
	{	-3,16,	-3,26,	-1,4,
		3,16,	3,26,	1,4	};	
		
	// Average, max random velocity in each direction
	protected static final float kDebrisRandomVel = 0.6f;	
	
	// Angular velocity, specifies as a min and max, in radians / frame
	protected static final float kDebrisAngleMin = 0.15f;
	protected static final float kDebrisAngleMax = 0.6f;
	
	// Lifespan, in frames
	protected static final int kDebrisMinLife = 2;
	protected static final int kDebrisMaxLife = 18;
	protected static final int kDebrisShrinkLife = 5;
	
	
	// Trigger an event when I'm n pixels beyond the visible screen
	protected static final int kTriggerExitX = 8;
	protected static final int kTriggerExitY = 20;
	
	

	// My frames, masks, and collages
	protected static SpriteFrame[] kLeftFrames = null;
	protected static SpriteFrame[] kRightFrames = null;
	protected static AreaWithBounds[] kLeftMasks = null;
	protected static AreaWithBounds[] kRightMasks = null;
	protected static Collage[] kLeftCollages = null;
	protected static Collage[] kRightCollages = null;
	
	// One last collage set, for debris
	protected static Collage[] kDebrisCollages = null;
	
	// Optional, on-screen visual guide for controls
	protected KeyGuide mKeyGuide = null;

	
	//
	// Tell me to acquire requisite resources
	//
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}
	
	
	//
	// And the death way...
	//
	public static void dispose()
	{
		// Drop my frames and mask areas
		kRightFrames = null;
		kLeftFrames = null;
		kRightMasks = null;
		kLeftMasks = null;
		
		// I'll leave the collages sitting around, in case some
		// new objects want them immediately.
	}
	
	
	//
	// Helper called by initialize, above
	//
	protected static void loadResources()
	{
		// Only the collages are tested here. dispose() leaves them in place, so after a dispose
		// this is skipped and predrawFrames() rebuilds the frames from the same collages.
		if (kLeftCollages != null)return;  // Already loaded
		
		// Build the polygon collages
		kLeftCollages = new Collage[kNumFrames];
		kRightCollages = new Collage[kNumFrames];
		AffineTransform at = new AffineTransform();
		for (int i=0; i<kNumFrames; ++i)
		{
			Collage col = Env.resources().getCollage(
										2,"jumper "+(i+1));
			kRightCollages[i] =col.makeRecolouredCollage(kOriginalColour,kNewColour);
			
			// Build a horizontally flipped duplicate
			at.setToScale(-1,1);
			// Scale first, then translate, so x maps to (width-1)-x. A frame 20 wide sends x=0 to
			// 19 and x=19 to 0, keeping the mirror image inside the same box.
			at.translate(-(kWidths[i]-1.0),0);
			kLeftCollages[i]=kRightCollages[i].makeTransformedCollage(at);
		}
		
		// Finally, do the same for the collages used for debris
		kDebrisCollages = new Collage[6];
		for (int i=0; i<3; ++i)
		{
			Collage col = Env.resources().getCollage(
								2,"jumper debris "+(i+1));
			kDebrisCollages[i] =col.makeRecolouredCollage(kOriginalColour,kNewColour);
			
			// Build a horizontally flipped duplicate
			at.setToScale(-1,1);
			// No translate here, so the copy is mirrored about x=0. This matches kDebrisOffsets,
			// where pieces 3-5 use the negated x offsets of pieces 0-2 (-3 becomes 3).
			kDebrisCollages[i+3]=kDebrisCollages[i].makeTransformedCollage(at);
		}
	}
	
	
	//
	// Helper, build frames, masks, etc, from the loaded collages.
	//
	protected static void predrawFrames()
	{
		// Tested on kLeftFrames, which dispose() clears. The loop reads the collages, so
		// loadResources() must have run first.
		if (kLeftFrames != null)return;  // Already drawn
		
		kLeftFrames = new SpriteFrame[kNumFrames];
		kRightFrames = new SpriteFrame[kNumFrames];
		kLeftMasks = new AreaWithBounds[kNumFrames];
		kRightMasks = new AreaWithBounds[kNumFrames];
		
		for (int i=0; i<kNumFrames; ++i)
		{
			// Cache the drawn shape
			kLeftFrames[i] = kLeftCollages[i].makeSpriteFrame(true);

			// And the right-facing frames
			kRightFrames[i] = kRightCollages[i].makeSpriteFrame(true);
			
			// Prepare clip masks for each frame, left-facing and right-facing
			kLeftMasks[i] = kLeftCollages[i].makeMaskArea(1);
			kRightMasks[i] = kRightCollages[i].makeMaskArea(1);
		}
	}

	
	///////////////////////////// Constructor /////////////////////////////
	
	
	//
	// Construct
	//
	public Jumper(int x,int y,int direction)
	{
		// Positive direction faces right, otherwise left
		super(x,y,(direction>0)?7:-7,kScreenLayer);
		
		// Make sure basic resources are loaded
		initialize();
		
		// Complete the setup of my superclasses
		super.completePreparations(
				kLeftFrames,kRightFrames,
				kLeftCollages,kRightCollages,
				kLeftMasks,kRightMasks);
		
		// No key guide panel so far!
		mKeyGuide = null;
		
		// Install my brain.  Later I might shove on the Frozen brain.
		addToBrainStack(new PlayersBrain());
	}

	
	//
	// Stack on the FrozenBrain for a short while
	//
	public void freezeControls(int numFrames)
	{
		// noControl() reports true while this brain is on the stack.
		addToBrainStack(new FrozenBrain(numFrames));
	}
	
	
	//
	// Stack on the FrozenBrain but specify exactly what's pressed
	//
	public void forceControls(
			int numFrames,boolean left,boolean right,boolean jump)
	{
		addToBrainStack(new FrozenBrain(numFrames,left,right,jump));
	}

	
	//
	// Return true if the controls have been frozen by a recent call to
	// freezeControls, above.
	//
	public boolean noControl()
	{
		return hasTemporaryBrain();
	}
	
	

	
	//
	// Show a visual guide to the keys
	//
	public void displayKeyGuide()
	{
		// Only the first call creates the guide and blocks jumping. Calls while a guide is showing
		// change nothing.
		if (mKeyGuide == null)
		{
			mKeyGuide = new KeyGuide();
			// Assumes the first brain in the stack is the PlayersBrain from the constructor. Any
			// other brain there makes this cast throw.
			PlayersBrain brain = (PlayersBrain)mBrainStack.getFirst();
			brain.disallowJumping();
		}
	}

	//
	// Change my position by an offset
	// 
	// This information will not be updated in the story events!  Only
	// do it when you're between levels or otherwise in a state where
	// the story results will be discarded.
	//
	public void shiftPosition(int dx,int dy)
	{
		// Only the raw position moves. Collider and events are not touched.
		mXPos += dx;
		mYPos += dy;
	}

	
	
	
	///////////////////////////// Interaction stuff /////////////////////////////
	
	
	//
	// My off-screen neighbourhood to watch for
	//
	@Override
	public void observeArrival(Sprite newSprite)
	{
		super.observeArrival(newSprite);  // Watch for platforms, etc
		
		// Extras, that might cause me to die...
		if (newSprite instanceof RobotMonster
			|| newSprite instanceof Bomb 
			|| newSprite instanceof StarBug 
			|| newSprite instanceof LaserWall)
		{
			// Only these types are checked for fatal contact in interact().
			mSpritesToWatch.add(newSprite);
		}
	}
	
	
	//
	// Take extra actions, generate story events when I leave the screen
	//
	@Override
	public void advance(
									LinkedList<Sprite> addTheseSprites,
									LinkedList<Sprite> killTheseSprites,
									LinkedList<StoryEvent> newStoryEvents)
	{
		// Movement happens first, so the exit tests below see this frame's position. At most one
		// exit event is issued per frame, tested in the order left, right, top, bottom. It is
		// issued again every frame while the player stays past the threshold.
		super.advance(addTheseSprites,killTheseSprites,newStoryEvents);
		
		// Get my width, to decide if I've moved rightward off-screen
		int width = kWidths[Math.abs(mWalkStep)-1];
		
		// Is it time to generate a story event?
		if (Env.playAreaLeft()-mXPos >= kTriggerExitX)
		{
			// Left side
			newStoryEvents.add(new PlatformerStory.EventPlayerLeavesScreen(
								Env.kDirectionLeft,mYPos));
		}
		else if (mXPos+width-Env.playAreaRight() > kTriggerExitX)
		{
			// Right side
			newStoryEvents.add(new PlatformerStory.EventPlayerLeavesScreen(
								Env.kDirectionRight,mYPos));
		}
		else if (Env.playAreaTop()-mYPos >= kTriggerExitY)
		{
			// Top of screen
			newStoryEvents.add(new PlatformerStory.EventPlayerLeavesScreen(
								Env.kDirectionUp,mXPos));
		}
		else if ((mYPos+kHeight)-Env.playAreaBottom() > kTriggerExitY)
		{
			// Bottom of screen
			newStoryEvents.add(new PlatformerStory.EventPlayerLeavesScreen(
								Env.kDirectionDown,mXPos));
		}
		
		// Update any keyguide presently on display
		if (mKeyGuide != null)
		{
			// The guide is anchored at my horizontal centre and my top edge.
			boolean finished = mKeyGuide.update(mXPos+width/2,mYPos);
			// Checked every frame. Jumping is re-enabled on each update once the guide reaches
			// state 2 or later.
			if (mKeyGuide.allowJumping())
			{
				PlayersBrain brain = (PlayersBrain)mBrainStack.getFirst();
				brain.allowJumping();
			}
			// Dropped only after this frame's update. From the next frame the guide is no longer
			// drawn or updated.
			if (finished)mKeyGuide=null;
		}

	}
	
	
	//
	// Mark me as fatally hit
	//
	public void registerCollision()
	{
		// Only sets the flag. Removal, debris and the event happen in aftermath().
		mMortalWound = true;	
	}
	
	
	//
	// Interact with things that might kill me
	//
	@Override
	public void interact()
	{
		// Stops at the first fatal hit, so later watched sprites are not checked once the wound is
		// set.
		super.interact();
		
		// Check each watched sprite for a fatal collision
		for (Sprite sp : mSpritesToWatch)
		{
			if (sp instanceof RobotMonster)
			{
				RobotMonster threat = (RobotMonster)sp;
				
				// Use non-mask-aware collision detection
				if (mCollider.hits(threat.getCollider(getClass())))
				{
					mMortalWound = true;
					return;
				}
			}
			if (sp instanceof Bomb)
			{
				Bomb threat = (Bomb)sp;
				
				// Use non-mask-aware collision detection
				if (mCollider.hits(threat.getCollider(getClass())))
				{
					mMortalWound = true;
					return;
				}
			}
			if (sp instanceof StarBug)
			{
				StarBug threat = (StarBug)sp;
				
				// Use non-mask-aware collision detection
				if (mCollider.hits(threat.getCollider(getClass())))
				{
					mMortalWound = true;
					return;
				}
			}
			if (sp instanceof LaserWall)
			{
				// A wall that is in its off period reports no hit.
				LaserWall threat = (LaserWall)sp;
				
				// The wall checks my collider against its whole area
				if (threat.hits(mCollider))
				{
					mMortalWound = true;
					return;
				}
			}

		}

	}

	
	//
	// Add debris bits, removes me, issues event, when I die
	//
	@Override
	public void aftermath(
									LinkedList<Sprite> addTheseSprites,
									LinkedList<Sprite> killTheseSprites,
									LinkedList<StoryEvent> newStoryEvents)
	{
		
		// The flag is the only trigger. Removal, debris and EventJumperKilled are all issued in
		// the same frame.
		if (mMortalWound)
		{
			// I'm dead
			killTheseSprites.add(this);
			
			// Add many debris bits, to fly about in pretty patterns.
			makeDebris(addTheseSprites);

			// Issue my event
			newStoryEvents.add(new EventJumperKilled());
		}
	}

	
	//
	// Helper, called by aftermath, actual creates the debris
	//
	protected void makeDebris(LinkedList<Sprite> addTheseSprites)
	{
		// Useful, common variables
		final int xMid = mXPos+kWidths[Math.abs(mWalkStep)-1]/2;
		
		// Estimate my velocities
		int xVel = mMoving;				// Default x vel signs is always fine
		int yVel = 0;
		if (mJumpStep >= 0)
		{
			// Upward dead jump... look up recent jump velocity from
			// the jump sequence.
			xVel = 2*mMoving;
			// The index is clamped to the last entry of the sequence, and the velocity to [-3,3].
			// An entry of -5 gives -3, for example.
			yVel = (kJumpSequence)[Math.min(mJumpStep,kJumpSequence.length-1)];
			yVel = Math.min(Math.max(yVel,-3),3);
		}
		else if (mFatalFall)
		{
			// Fatal fall has a yvel of 1, and a xvel that matches my
			// normal walking velocity
			xVel = mMoving;
			// A fatal fall keeps my walking x velocity with a slow downward drift.
			yVel = 1;
		}
		
		// Create a bunch of debris bits
		for (int i=0; i<kDebrisCollages.length; ++i)
		{
			// Offsets come in (x,y) pairs. Six collages need twelve values.
			float xOffset = kDebrisOffsets[2*i];
			float yOffset = kDebrisOffsets[2*i+1];
			
			float angVel =
					Env.randomFloat(kDebrisAngleMin,kDebrisAngleMax);
			// The spin speed lies between kDebrisAngleMin and kDebrisAngleMax, with a random
			// direction.
			if (Env.randomBoolean())angVel=-angVel;

			// Each piece gets jittered velocity and a random lifespan between kDebrisMinLife and
			// kDebrisMaxLife frames.
			Debris d = new Debris(
							kDebrisCollages[i],
							mScreenLayer,
							xMid+xOffset,mYPos+yOffset,
							xVel+kDebrisRandomVel*Env.randomFloat(-1,1),
							yVel+kDebrisRandomVel*Env.randomFloat(-1,1),
							0.0f,
							angVel,
							1.0f,
							Env.randomInt(kDebrisMinLife,kDebrisMaxLife),
							kDebrisShrinkLife,
							false);
			addTheseSprites.add(d);
		}
	}
	
	
	
	///////////////////////////// Drawing /////////////////////////////
	
	
	//
	// Make sure I can display my key guide
	//
	@Override
	public void draw(Graphics2D g2)
	{
		// Draw me
		super.draw(g2);
		
		// Display my key guide - but not if the camera's panning, or if
		// the user has temporarily taken control away
		if (mKeyGuide != null && ! Env.camera().isActive() && ! noControl())
		{
			// Drawn after me, so it lies on top of the player.
			mKeyGuide.draw(g2);
		}

	}

}
