package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

// Abstract parent class for gliding robot monsters,
// which don't just fall/walk/fly as things normally do.

public abstract class RobotMonster extends Sprite
{

  // Constants ------------------------------------------------

  // screen layer (higher draws over lower)
  protected static final int kScreenLayer = 15;

  // How fast the bogey normally goes.
  protected static final int kDefaultSpeed = 2;


  // Fields ---------------------------------------------------

  // appearance
  protected Collage mCollage = null;
  protected SpriteFrame mPredrawnFrame = null;
  protected AreaWithBounds mPredrawnMask = null;

  // position, path, velocity
  protected int mPathStartX;
  protected int mPathStartY;
  protected int mPathEndX;
  protected int mPathEndY;
  // position and direction
  protected int mSpeed;
  protected int mXPos;
  protected int mYPos;
  protected int mDirection;  // 0 up, 1 down, 2 left, 3 right

  // ongoing status
  protected boolean mFatalEncounter;  // just had a fatal encounter?

  // collision objects
  protected Collider mCollider;

  // Constructor ----------------------------------------------

  public RobotMonster(int xStart, int yStart, int direction, int distance)
    {
    // inherit from base class
    super(kScreenLayer);

    // initialize fields
    mXPos = xStart;
    mYPos = yStart;
    mSpeed = kDefaultSpeed;

    mPathStartX = xStart;
    mPathStartY = yStart;
    mPathEndX = xStart;
    mPathEndY = yStart;
    // Any other direction value leaves the path as a single point at the start, and advance never
    // moves the monster.
    switch (direction) {  // path runs from the start in the initial direction
      case 0:  // up
        mPathEndY = mPathStartY - distance;
        break;
      case 1:  // down
        mPathEndY = mPathStartY + distance;
        break;
      case 2:  // left
        mPathEndX = mPathStartX - distance;
        break;
      case 3:  // right
        mPathEndX = mPathStartX + distance;
        break;
      }
    mDirection = direction;
    mFatalEncounter = false;
    mCollider = new Collider();
    }

  // Advancing the animation step --------------------

  // - moves back and forth along the path, turning at either end

  public void advance(LinkedList<Sprite> addTheseSprites,
                      LinkedList<Sprite> killTheseSprites,
                      LinkedList<StoryEvent> newStoryEvents)
    {
    // establish the new position
    switch (mDirection) {
      case 0:  // up
        // The test uses either end, so the path works whichever end is higher. The monster can
        // overshoot an end by up to mSpeed-1 pixels before it turns.
        if ((mYPos > mPathStartY) || (mYPos > mPathEndY)) {
          mYPos -= mSpeed;
          }
        else {
          // Turning also moves one step back, so the monster never stands still for a step at an
          // end.
          mDirection = 1;
          mYPos += mSpeed;
          }
        break;
      case 1:  // down
        if ((mYPos < mPathStartY) || (mYPos < mPathEndY)) {
          mYPos += mSpeed;
          }
        else {
          mDirection = 0;
          mYPos -= mSpeed;
          }
        break;
      case 2:  // left
        if ((mXPos > mPathStartX) || (mXPos > mPathEndX)) {
          mXPos -= mSpeed;
          }
        else {
          mDirection = 3;
          mXPos += mSpeed;
          }
        break;
      case 3:  // right
        if ((mXPos < mPathStartX) || (mXPos < mPathEndX)) {
          mXPos += mSpeed;
          }
        else {
          mDirection = 2;
          mXPos -= mSpeed;
          }
        break;
      }
    // Subclasses update their frame and collider here after every move.
    advanceAppearance();
    }
  protected void advanceAppearance()  // next step of monster's "walking" animation
    {
    }

  // Responding to collisions --------------------------

  // returns associated collider structure
  public Collider getCollider(Class whoWantsToKnow)
    {
    return mCollider;
    }

  // registers a collision with respect to appearance (bounce, die, etc.).
  // (this version does nothing; subclasses override it)
  // 'posX' and 'posY' specify the x/y position of the point of contact,
  // 'velX' and 'velY' specify the x/y velocity of the thing that bumped it.
  public final void registerCollision()
    {
    // Convenience form for hits with no contact data; the zeros make RobotMoth skip the
    // directional push of its debris.
    registerCollision(0,0,0, 0);
    }
  public void registerCollision(float posX, float posY, float velX, float velY)
    {
    }

  // called once per game engine step, last call in stepping sequence.
  // if "mFatalEncounter" is true, adds the monster to the kill list.
  public void aftermath(LinkedList<Sprite> addTheseSprites,
                        LinkedList<Sprite> killTheseSprites,
                        LinkedList<StoryEvent> newStoryEvents)
    {
    // delivered the fatal encounter?  monster dies!
    if (mFatalEncounter) {
      // The flag is never cleared here, so a subclass that sets it without overriding this is
      // removed.
      killTheseSprites.add(this);  // the monster thyself dies
      }
    }

  // Drawing -------------------------------------------

   public void draw(Graphics2D g2)
    {
    // if we have a predrawn frame, display from that.  else, paint using collage
    if ((mPredrawnFrame != null) && (Env.camera().isActive()==false)) {
      mPredrawnFrame.display(g2, mXPos, mYPos);
      }
    else if (mCollage != null) {
      mCollage.draw(g2, mXPos, mYPos, true);
      }
    }

  }  // end of abstract class RobotMonster
