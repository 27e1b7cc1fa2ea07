package Untitled.Platformer;

import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.StoryEvent;

import java.util.LinkedList;

/**
 * Like the {@link BlockArray} but for arrays that have extra
 * movement behaviour.
 * There are two movement types supported. In type 1 the trajectory is a
 * circular path. In type 2 the trajectory is a linear oscillation between
 * two points.
 */

public class MovingBlocks extends BlockArray 
{
/**
 * 1 selects the circular path and 2 the linear oscillation; each constructor fills only the fields
 * its type uses.
 */
int mType;

int mXCentre;
int mYCentre;
float mTheta;
float mRadius;

int mXStart;
int mYStart;
int mXEnd;
int mYEnd;

int mPeriod;
int mCounter;

/**
 * Constructor arguments for specifying a circular trajectory.
 * @param xPos initial x-position of top-left corner in tile coordinates
 * @param yPos initial y-position of top-left corner in tile coordinates
 * @param blockData array of the blocks
 * @param xCentre tile-coordinate x-position of centre of circular path
 * @param yCentre tile-coordinate y-position of centre of circular path
 * @param period number of frames for one complete circuit
 */

public MovingBlocks(int xPos, int yPos, int[][] blockData, int xCentre,
  int yCentre, int period)
{
  super(xPos, yPos, blockData);

  mType = 1;
  mXCentre = xCentre;
  mYCentre = yCentre;

  // The radius and starting angle come from the initial offset from the centre. For example, an
  // offset of (3, 4) gives radius 5.
  float dx = (float)(mXPos - mXCentre);
  float dy = (float)(mYPos - mYCentre);

  mTheta = (float)Math.atan2(dy, dx);
  mRadius = (float)Math.sqrt(dx*dx + dy*dy);

  mPeriod = period;
  mCounter = 0;

} // end of circular constructor

/**
 * Constructor arguments for specifying a linear trajectory.
 * @param xStart starting x-position of top-left corner in tile coordinates
 * @param yStart starting y-position of top-left corner in tile coordinates
 * @param blockData array of the blocks
 * @param xEnd tile-coordinate x-position of end position
 * @param yEnd tile-coordinate y-position of end position
 * @param period number of frames for a complete oscillation
 */

public MovingBlocks(int[][] blockData, int xStart, int yStart, int xEnd, int yEnd,
  int period)
{
  super(xStart, yStart, blockData);

  mType = 2;

  mXStart = xStart;
  mYStart = yStart;
  mXEnd = xEnd;
  mYEnd = yEnd;

  mPeriod = period;
  mCounter = 0;

} // end of linear constructor

/**
 * Over-ridden method that moves the block array one step along its
 * trajectory.
 */

@Override
public void advance(LinkedList<Sprite> addTheseSprites,
  LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
{
  super.advance(addTheseSprites, killTheseSprites, newStoryEvents);

  // The counter wraps to 0 after mPeriod frames, so it stays in the range 0 to mPeriod-1. A period
  // of zero or less never wraps.
  if (++mCounter == mPeriod)
    mCounter = 0;

  if (mType == 1)
  {
    // theta decreases as the counter rises, so the path turns clockwise in y-up terms and returns
    // to the start angle each period.
    float theta = mTheta - (float)(mCounter*2*Math.PI)/(float)mPeriod;

    mXPos = mXCentre + Math.round(mRadius*(float)Math.cos(theta));
    mYPos = mYCentre + Math.round(mRadius*(float)Math.sin(theta));
  }
  else
  {
    // h rises from 0 to 1 over the first half period and falls back over the second. With period
    // 20 and counter 15, h = 1.5, which folds to 0.5.
    float h = (float)(2*mCounter)/mPeriod;

    if (h > 1.0f)
      h = 2.0f - h;

    mXPos = mXStart + Math.round(h*(mXEnd - mXStart));
    mYPos = mYStart + Math.round(h*(mYEnd - mYStart));
  }

} // end of advance()

/**
 * Over-ridden method to make sure that the starting point for the
 * movement pattern is also moved along with the block array.
 * @param dx the distance to move horizontally, in tile units
 * @param dy the distance to move vertically, in tile units
 */

@Override
public void shiftPosition(int dx, int dy)
{
  // The path anchors are shifted along with the position; otherwise the next advance() would snap
  // the blocks back to the old path.
  mXPos += dx;
  mYPos += dy;
  mXCentre += dx;
  mYCentre += dy;
  mXStart += dx;
  mYStart += dy;
  mXEnd += dx;
  mYEnd += dy;
} // end of shiftPosition()

/**
 * Utility to extract a fixed data array from an existing room in the database.
 * This makes a rectangular patch of data in a larger room into an array that
 * can be used to construct a MovingBlocks object. Error-checking is limited
 * to assertions, so the caller had better get it right!
 * @param screenNumber number of the room whose data we are to extract from
 * @param xStart column of the starting position for patch extraction
 * @param yStart row of the starting position for patch extraction
 * @param xNum number of columns that the patch consists of
 * @param yNum number of rows that the patch consists of
 * @return the block data copied into a separate 2D array of suitable size
 */

public static int[][] extractBlocks(int screenNumber, int xStart, int yStart,
  int xNum, int yNum)
{
  int[][] source = Env.resources().getRoomData(screenNumber).blocks();

  assert xNum > 0 && yNum > 0;
  assert xStart >= 0 && yStart >= 0;
  // The source rows are indexed [row][column], so the width check uses source[0].length.
  assert (xStart + xNum) <= source[0].length
    && (yStart + yNum) <= source.length; 

  int[][] blocks = new int[yNum][xNum];

  for (int j=0; j<yNum; j++)
  {
    for (int i=0; i<xNum; i++)
    {
      blocks[j][i] = source[yStart + j][xStart + i];
    }
  }

  return blocks;

} // end of extractBlocks()

} // end of class MovingBlocks
