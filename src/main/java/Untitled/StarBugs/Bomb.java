/*
 * Drives one falling bomb sprite that moves down by kSpeed plus a small random sideways drift each
 * advance and removes itself once below the play area. The sprite frame, mask and collage are
 * static and shared by all bombs. initialize loads the collage first and then predraws the frame
 * and mask from it. After each move the collider is moved to the new position, so collision checks
 * use the current frame's location.
 */
package Untitled.StarBugs;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * Bomb
 * 
 * A bug bomb falling down the screen.
 */
public class Bomb extends Sprite
{
	// Resources
	protected static final int kScreenLayer = 5;
	protected static SpriteFrame kPredrawnFrame = null;
	protected static AreaWithBounds kPredrawnMask = null;
	protected static Collage kCollage = null;
	// Constants
	protected static final int kSpeed = 6;
	protected static final int kScreenBorder = 5; // extra distance after leaving screen
	// Instance variables
	protected int mXPos, mYPos, mXVel;
	protected Collider mCollider;

	// Resources
	public static void initialize() { loadResources(); predrawFrames(); }
	/**
	 * After dispose, the next constructor's initialize call predraws the frame and mask again;
	 * loadResources returns early because the collage is kept.
	 */
	public static void dispose() { kPredrawnFrame = null; kPredrawnMask = null; /* keep kCollage */ }
	protected static void loadResources()
	{
		if (kCollage != null) return;
		kCollage = Env.resources().getCollage(0, "bug bomb");
	}
	public static void predrawFrames()
	{
		if (kPredrawnFrame != null) return;
		// Needs kCollage to be already loaded, which is why initialize calls loadResources before
		// this.
		kPredrawnFrame = kCollage.makeSpriteFrame(true);
		kPredrawnMask = kCollage.makeMaskArea(0);
	}

	// Constructor and sprite interface
	public Bomb(int xPos, int yPos)
	{
		super(kScreenLayer);
		initialize();
		mXPos = xPos;
		mYPos = yPos;
		mXVel = Env.randomInt(-1, 1);
		mCollider = new Collider();
		prepareCollider();
	}
	public int getXPos() { return mXPos; }
	public int getYPos() { return mYPos; }
	public int getXVel() { return mXVel; }
	public int getYVel() { return kSpeed; }
	public void advance(LinkedList<Sprite> addTheseSprites, 
			LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
	{
		mXPos += mXVel; mYPos += kSpeed; // advance
		// For example, with a play-area bottom of 480 the bomb is listed for removal on the first
		// advance where mYPos exceeds 485.
		if (mYPos>Env.playAreaBottom() + kScreenBorder) killTheseSprites.add(this); // self-remove
		prepareCollider();
	}
	protected void prepareCollider() { mCollider.set(kPredrawnMask, mXPos+0.5f, mYPos+0.5f); }
	public Collider getCollider(Class whoWantsToKnow) { return mCollider; }
	public void draw(Graphics2D g2)
	{
		// Uses the predrawn frame only while it exists and the camera is inactive; otherwise the
		// collage is drawn directly.
		if (kPredrawnFrame != null && !Env.camera().isActive()) kPredrawnFrame.display(g2, mXPos, mYPos);
		else kCollage.draw(g2, mXPos, mYPos, true);
	}
}
