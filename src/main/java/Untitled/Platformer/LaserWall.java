package Untitled.Platformer;

import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

// ----------------------------------------------------------
// class LaserWall
// A laser wall that kills the player on contact.
// The wall is a rectangular area.  Each frame, random flashes
// in this area are moved about, so the wall flickers.
// The whole area is deadly while the wall is on.
// The wall can stay on all the time, or cycle on and off.
// ----------------------------------------------------------
//
//

public class LaserWall extends Sprite
{
	//
	// Screen layer for the wall
	//
	private static final int kScreenLayer = 35;
	
	//
	// Lighting pattern: number of little flashes per unit area, and
	// dimensions of each flash
	private static final float kFlashesPerBlock = 2.0f;
	private static final int kFlashHeight = 11;
	/**
	 * Flash size is also subtracted from the random position ranges in advance().
	 */
	private static final int kFlashWidth = 7;
	
	// Pixel colours of laser
	private static final Color kColourA = new Color(255,190,0);
	private static final Color kColourB = new Color(255,250,0);
	private static final int kNumColours=2;		// Number of variants
	
	// Drawings of each variation
	private static Collage[] kCollages = null;
	private static SpriteFrame[] kPredrawnFrames = null;
	
	// Extra frames during which the wall stays deadly after it
	// switches off
	private static final int kFlashDuration = 2;

	
	private int mXPos;
	private int mYPos;
	private int mWidth;
	private int mHeight;
	
	// Current flash configuration.
	// There are a fixed number of slots in this array, although not
	// all of them will be filled at any one time.
	// Each slot contains 3 numbers: [colour,x,y], dimensions of
	// flash are fixed and uniform.  A colour of -1 means off.
	private int[][] mFlashes = null;
	
	// How long I'm on for, then off for, then on again.
	// Off for 0 time means just on forever.
	// At construction time I'm also given a mTimeNow parameter
	private int mTimeOn;
	private int mTimeOff;
	/**
	 * hits() treats the wall as deadly while mTimeNow is at most mTimeOn+kFlashDuration. With
	 * timeOn 60, that is through 62. With timeOff 0, mTimeNow never moves, so the wall is always
	 * deadly.
	 */
	private int mTimeNow;
	
	//
	// Alternates between 0 and 1, picking which half of the flash
	// slots gets updated in my advance() routine
	//
	private int mFlashCounter;
	
	
	//
	// Tell me to acquire requisite resources
	//
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}
	
	//
	// The death way...
	//
	public static void dispose()
	{
		// Discard frames
		kPredrawnFrames = null;
	}
	
	
	//
	// Helper, load all my resources
	//
	protected static void loadResources()
	{
		if (kCollages != null)return;  // Already loaded

		// Create a collage for each colour of flash.
		kCollages = new Collage[kNumColours];
		
		// Ready the seed collage
		kCollages[0] = Env.resources().getCollage(2,"laser flash");

		// Build other colours by lerping between the ends.
		for (int k=1; k<kNumColours; ++k)
		{
			// f runs from 0 to 1. With two colours, k=1 gives f=1, which is exactly kColourB.
			float f = k/(float)(kNumColours-1);
			
			float r = ( (1-f)*(kColourA.getRed())   +  f*(kColourB.getRed()) )/255.0f;
			float g = ( (1-f)*(kColourA.getGreen()) +  f*(kColourB.getGreen()) )/255.0f;
			float b = ( (1-f)*(kColourA.getBlue())  +  f*(kColourB.getBlue()) )/255.0f;
			
			Color col = new Color(r,g,b);
			
			// Recolouring replaces kColourA, so the seed collage must be drawn in that colour.
			kCollages[k] = kCollages[0].makeRecolouredCollage(kColourA,col);
		}
	}
	

	//
	// Helper, predraw frames for use when the camera is still
	//
	protected static void predrawFrames()
	{
		// dispose() clears only the frames. The collages stay, so a rebuild skips reloading them.
		if (kPredrawnFrames != null)return;  // Already done
		
		kPredrawnFrames = new SpriteFrame[kNumColours];
		for (int k=0; k<kNumColours; ++k)
		{
			kPredrawnFrames[k] = kCollages[k].makeSpriteFrame(true);
		}
		
	}
	
	
	////////////////////////////// Constructor /////////////////////////////
	
	
	//
	// Construct a wall covering the given area.
	// Time on, time off, and a starting clock value for timeNow allow
	// you to keep several blocks synchronized.
	//
	public LaserWall(
						int xPos, int yPos, int width, int height,
						int timeOn, int timeOff, int timeNow)
	{
		super(kScreenLayer);
		
		// Make sure basic resources are loaded
		initialize();
		
		// Save location
		mXPos = xPos;
		mYPos = yPos;
		
		// Save the size
		assert(width>0 && height>0);
		mWidth = width;
		mHeight = height;
		
		// Slots for the flashes, a fixed number per 256 square pixels
		int n = Math.round( mWidth*mHeight*kFlashesPerBlock / 256.0f );
		// Slot count example: a 64x32 wall gives 64*32*2/256 = 16 slots. An 8x8 wall gives 0.5,
		// which rounds to 1. A wall of 8x4 gets no slots, so nothing is drawn, but hits() still
		// covers its area.
		mFlashes = new int[n][3];
		for (int k=0; k<mFlashes.length; ++k)
		{
			// Creation: all flashes off
			mFlashes[k][0] = -1;
		}
		
		// Memorize cyclic timing information
		assert(timeOn>0 && timeOff>=0);
		// The start time must fall inside one on+off cycle.
		assert(timeNow>=0 && timeNow<(timeOn+timeOff));
		mTimeOn = timeOn;
		mTimeOff = timeOff;
		mTimeNow=timeNow;
		
		// Initial flash counter
		mFlashCounter = 0;
	}
	
	
	
	///////////////////////////// Manage the flash patterns /////////////////////////////

	
	//
	// Change my flash pattern each turn.
	// Half the flash slots are moved to new random locations and
	// colours each turn, alternating halves; when the wall is off they
	// are turned off instead.
	//
	@Override
	public void advance(
									LinkedList<Sprite> addTheseSprites,
									LinkedList<Sprite> killTheseSprites,
									LinkedList<StoryEvent> newStoryEvents)
	{
		// Manage the on / off timing, if you specified a nonzero timeoff
		if (mTimeOff > 0)mTimeNow=(mTimeNow+1)%(mTimeOn+mTimeOff);
		// With timeOn 60 and timeOff 30, ticks 0-59 are on and 60-89 are off.
		boolean flashOn = (mTimeNow < mTimeOn);

		// Update every other flash slot
		for (int k=mFlashCounter; k<mFlashes.length; k += 2)
		{
			if (flashOn)
			{
				// Configure the flash slot
				mFlashes[k][0] = Env.randomInt(kNumColours);
				// The ranges are shortened by the flash size so that a flash's position leaves
				// room for its body inside the wall, where the wall is big enough for that.
				mFlashes[k][1] = Env.randomInt(Math.max(1, mWidth-kFlashWidth));
				mFlashes[k][2] = Env.randomInt(Math.max(1, mHeight-kFlashHeight));
			}
			else
			{
				// Turn off the flash slot
				mFlashes[k][0] = -1;
			}
		}
		// Each slot is refreshed every second frame. When the wall switches off, it takes two
		// frames for all flashes to clear.
		mFlashCounter = (mFlashCounter+1)%2;
	}

	
	//
	// Simple collision check with a possible victim (the player sprite)
	// Skip whatever the current flashes look like, and check for
	// collision with the whole area of the wall.
	//
	public boolean hits(Collider collider)
	{
		// Can player pass right now?
		if (mTimeNow > mTimeOn+kFlashDuration)return false;
		
		// No collider, no collisions
		if (collider == null)return false;
		
		// Where's player?
		return collider.hits(mXPos,mYPos,mWidth,mHeight);
	}
	
	
	//
	// Draw self
	//
	@Override
	public void draw(Graphics2D g2)
	{
		// Everyone faces the same way, and the scale is fixed to 100%
		for (int k=0; k<mFlashes.length; ++k)
		{
			// Draw only those that are on right now
			int col = mFlashes[k][0];
			if (col >= 0)
			{
				// Look up frame attributes for this flash...
				int x = mXPos+mFlashes[k][1];
				int y = mYPos+mFlashes[k][2];
				
				// Draw the collage while the camera moves, otherwise
				// the predrawn frame
				if (Env.camera().isActive())
				{
					// Collages are drawn while the camera moves. Otherwise the cached frames from
					// predrawFrames() are used.
					kCollages[col].draw(g2,x,y,true);
				}
				else
				{
					kPredrawnFrames[col].display(g2,x,y);
				}
			}
		}

	}

	
}
