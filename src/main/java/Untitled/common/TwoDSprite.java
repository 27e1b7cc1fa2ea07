/*
 * Holds a 2D sprite's position, velocity, angle and scale, and moves it on each advance call by
 * adding velocity to position. Sprites that wrap have their coordinates passed through Env.fold
 * with the screen width and height, and always count as on screen. Other sprites count as on
 * screen while their collider box overlaps the screen plus a small margin.
 */
package Untitled.common;

import java.util.LinkedList;

/*
 * The base class for 2D sprites
 */

public abstract class TwoDSprite extends Sprite
{
	protected float mXPos, mYPos;
	protected float mXVel, mYVel;
	protected float mAngle;
	protected float mScaleFactor;
	protected boolean mWrapsAroundScreen;
	
	public TwoDSprite(int screenLayer, boolean wrapsAroundScreen)
	{
		super(screenLayer);
		
		mXPos = mYPos = 0.0f;
		mXVel = mYVel = 0.0f;
		mAngle = 0.0f;
		mScaleFactor = 1.0f;
		mWrapsAroundScreen = wrapsAroundScreen;
	}

	public void setPosition(float x, float y)
	{
		mXPos = x;
		mYPos = y;
	}
	
	public void setVelocity(float xv, float yv)
	{
		mXVel = xv;
		mYVel = yv;
	}
	
	public void setAngle(float angle)
	{
		mAngle = angle;
	}
	
	public void setScaleFactor(float scale)
	{
		mScaleFactor = scale;
	}

	public float getX()
	{
		return mXPos;
	}
	
	public float getY()
	{
		return mYPos;
	}
	
	public float getXVel()
	{
		return mXVel;
	}
	
	public float getYVel()
	{
		return mYVel;
	}

	public float getAngle()
	{
		return mAngle;
	}
	
	public float getScaleFactor()
	{
		return mScaleFactor;
	}
	
	@Override
	public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
	{
		// Velocity is added once per call, so x of 10 with xv of 2.5 becomes 12.5.
		mXPos += mXVel;
		mYPos += mYVel;
		
		if(mWrapsAroundScreen)
		{
			mXPos = Env.fold(mXPos, Env.screenWidth());
			mYPos = Env.fold(mYPos, Env.screenHeight());
		}
	}
	
	public boolean onScreen()
	{
		if(mWrapsAroundScreen) return true;
		
		Collider col = getCollider(null);
		
		// A sprite without a collider counts as off screen.
		if(col == null) return false;
		
		// With this margin, a box whose max x is -1 still counts as on screen, but one at -3 does
		// not.
		int safety = 2;
		
		if(col.getMaxX() < -safety || col.getMaxY() < -safety || col.getMinX() > Env.screenWidth() + safety || col.getMinY() > Env.screenHeight() + safety) return false;
		
		return true;
	}
}
