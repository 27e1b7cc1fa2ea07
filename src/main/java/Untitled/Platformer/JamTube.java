package Untitled.Platformer;

import Untitled.Backgrounds.FractalTile;
import Untitled.Backgrounds.Tile;
import Untitled.Rocks.Ship;
import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Shiftable;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A vertical tube with left and right walls and a scrolling fractal
 * background. A Ship that enters the tube is given an autopilot that guides
 * it along the tube's center; the autopilot is removed when the Ship leaves.
 *
 */

public class JamTube extends Sprite implements Shiftable
{
  //**************************************************************************
  //* Constants
  //**

  protected static final int kScreenLayer = 15;
  /**
   * The right wall is drawn at mXPos+64, so the walls overhang the 64-pixel square that hit tests
   * and onScreen() use.
   */
  public static final int kWidth = 64;
  public static final int kHeight = 64;

  protected static Collage kCollageLeft = null;
  protected static Collage kCollageRight = null;
  /**
   * 64/16 means each wall is stacked from 4 collage rows.
   */
  protected static final int kCollageHeight = 16; // pixels per collage row
  protected static SpriteFrame kPredrawnLeft = null;
  protected static SpriteFrame kPredrawnRight = null;
  protected static AreaWithBounds kMaskLeft = null;
  protected static AreaWithBounds kMaskRight = null;

  protected static final float kScrollSpeed = 3;

  //**************************************************************************
  //* Attributes
  //**

  protected int mXPos, mYPos; // position of top-left corner
  protected FractalTile mTile; // background lined with plasma
  /**
   * Shared by every Ship watched by this tube, so it tracks a single Ship correctly.
   */
  protected boolean mShipEnteringTube; // true if interact() has seen ship

  /**
   * Reset for each wall row in hits(), so its state is only valid inside that call.
   */
  protected Collider mCollider; // a resuable collider; instantiate only once

  //**************************************************************************
  //* I/O
  //**

  /**
   * Confirms resources have been loaded and drawable frames prepared.
   */
  public static void initialize ()
  {
    loadResources();
    predrawFrames();
  }

  //--------------------------------------------------------------------------

  /**
   * Releases the predrawn frames and masks.
   */
  public static void dispose ()
  {
    // The collages stay loaded, so initialize() can later rebuild frames and masks without
    // reloading.
    kPredrawnRight = null;
    kPredrawnLeft = null;
    kMaskRight = null;
    kMaskLeft = null;
  }

  //--------------------------------------------------------------------------

  /**
   * Loads resources only once, and only if necessary.
   */
  protected static void loadResources ()
  {
    if (kCollageLeft != null) return;
    kCollageLeft = Env.resources().getCollage(2, "tube left");
    kCollageRight = Env.resources().getCollage(2, "tube right");
  }

  //--------------------------------------------------------------------------

  /**
   * Predraws frames only once, and only if necessary.
   */
  protected static void predrawFrames ()
  {
    if (kPredrawnLeft != null) return;
    // Masks must be made before hits() runs; hits() passes kMaskLeft to Collider.set unchecked.
    kPredrawnLeft = kCollageLeft.makeSpriteFrame(true);
    kPredrawnRight = kCollageRight.makeSpriteFrame(true);
    kMaskLeft = kCollageLeft.makeMaskArea(0);
    kMaskRight = kCollageRight.makeMaskArea(0);
  }

  //--------------------------------------------------------------------------

  /**
   * Constructor from an initial position.
   */
  public JamTube (int xPos, int yPos)
  {
    super(kScreenLayer);
    // Every construction calls initialize(), and the null guards keep it cheap after the first
    // tube.
    initialize();

    // save initial position
    mXPos = xPos;
    mYPos = yPos;

    // create the reusable collider
    mCollider = new Collider();

    // create the tile
    mTile = new FractalTile(2);
    mTile.generateImage();
    // A negative y scroll speed moves the plasma up the tube at 3 pixels per frame.
    mTile.setScrollSpeed(0, -kScrollSpeed);

    // prepare local state
    mShipEnteringTube = false;
  }

  //**************************************************************************
  //* Observation and Interaction
  //**
  
  /**
   * Repositions this JamTube to a new location.
   */
  public void shiftPosition (int dx, int dy)
  {
    mXPos += dx;
    mYPos += dy;
  }
  
  //--------------------------------------------------------------------------

  /**
   * Returns true if this JamTube is visible and may need drawing.
   */
  public boolean onScreen ()
  {
    // if any part of the tube is visible, we're visible
    if (mXPos <= Env.playAreaRight()
      && mXPos + kWidth >= Env.playAreaLeft()
      && mYPos <= Env.playAreaBottom()
      && mYPos + kHeight >= Env.playAreaTop()) return true;
    return false;
  }

  //--------------------------------------------------------------------------

  /**
   * Returns the scrolling background drawn inside this tube.
   */
  public Tile getBackgroundTile ()
  {
    return mTile;
  }

  //--------------------------------------------------------------------------

  public Collider getCollider (Class whoWantsToKnow)
  {
    // no collider offered; use hits() instead
    return null;
  }

  //**************************************************************************
  //* Updates
  //**

  public void observeArrival (Sprite newSprite)
  {
    if (newSprite instanceof Ship)
      mSpritesToWatch.add(newSprite);
  }

  //--------------------------------------------------------------------------

  public void advance (LinkedList<Sprite> addTheseSprites,
    LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
  {
    mTile.advance();
  }

  //--------------------------------------------------------------------------

  /**
   * Returns true if the given collider touches a wall of this tube.
   */
  public boolean hits (Collider collider)
  {
    // not-a-collider answers no to "will it touch me?"
    if (collider == null) return false;

    // compare the other collider to the masks of the left and right tube
    // walls, row by row; return true if the two intersect.
    int x = mXPos, y = mYPos;
    for (int k = 0; k < kHeight/kCollageHeight; ++k)
    {
      // The 0.5 offset matches the other colliders here, which place masks at pixel centers.
      mCollider.set(kMaskLeft, x + 0.5f, y + 0.5f);
      if (collider.hits(mCollider) == true) return true;
      mCollider.set(kMaskRight, x + kWidth + 0.5f, y + 0.5f);
      if (collider.hits(mCollider) == true) return true;
      y += kCollageHeight;
    }
    return false;
  }

  //--------------------------------------------------------------------------

  /**
   * Tests whether a Ship is inside this tube, and sets or clears its
   * autopilot accordingly.
   */
  public void interact ()
  {
    // watch for ships
    for (int i = 0; i < mSpritesToWatch.size(); ++i)
    {
      Sprite sp = mSpritesToWatch.get(i);
      Class cl = sp.getClass();

      // if sprite is a ship...
      if (cl == Ship.class)
      {
        Ship ship = (Ship) sp;
        float x = ship.getX();
        float y = ship.getY();

        // if ship on this tile...
        if (x >= mXPos && x < mXPos + kWidth
          && y >= mYPos && y < mYPos + kHeight)
        {
          // if ship entering tube for the first time, guide it along the center
          if (mShipEnteringTube == false)
          {
            mShipEnteringTube = true;
            // The autopilot steers toward the tube's horizontal center, mXPos+32.
            ship.setAutoPilot(new AutoPilotInTube(mXPos + kWidth/2.0f));
          }
        }

        // if the ship has just slid off this tile, then discard the
        // autopilot so it can do whatever it wants to do
        else
        {
          // The autopilot is cleared only if this tube set it, so an autopilot from elsewhere is
          // left alone.
          if (mShipEnteringTube == true) ship.setAutoPilot(null);
          mShipEnteringTube = false;
        }
      }
    }
  }

  //**************************************************************************
  //* Drawing
  //**

  /**
   * Paints the fractal tile and the left and right sidewalls.
   */
  public void draw (Graphics2D g2)
  {
    // draw warping tile
    g2.drawImage(mTile.getImage(), mXPos, mYPos, null);

    // draw left and right walls
    int x = mXPos, y = mYPos;
    for (int k = 0; k < kHeight/kCollageHeight; ++k)
    {
      // The per-row choice matches Gate drawing: live collages while the camera is active,
      // predrawn frames otherwise.
      if (Env.camera().isActive() == true)
      {
        kCollageLeft.draw(g2, x, y, true);
        kCollageRight.draw(g2, x + kWidth, y, true);
      }
      else
      {
        kPredrawnLeft.display(g2, x, y);
        kPredrawnRight.display(g2, x + kWidth, y);
      }
      y += kCollageHeight;
    }
  }

}
