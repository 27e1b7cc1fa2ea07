package Untitled.Platformer;

import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Shiftable;
import Untitled.common.Sprite;
import Untitled.common.StoryEvent;
import Untitled.common.Sweeper;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

/**
 * A grid of blocks destined for a level in a game.
 * It can have blank blocks, hence the size of the array is important.
 */
public class BlockArray
	extends Sprite
	implements Shiftable
{
	/**
	 * The screen layer on which the array is to be drawn.
	 */
	protected static final int kScreenLayer = 5;


	/**
	 * Block size.
	 */
	public static final int kBlockSize = 16;


	/**
	 * The master list of blocks in this block array.
	 */
	protected Block[][] mBlocks = null;


	/**
	 * X position of the top left of the block array.
	 */
	protected int mXPos;

	/**
	 * Y position of the top left of the block array.
	 */
	protected int mYPos;

	/**
	 * Size of the block array.
	 */
	protected int mNumBlocksX;

	/**
	 * Size of the block array.
	 */
	protected int mNumBlocksY;


	/**
	 * The region hit during the last call to hits(), or null.
	 */
	protected Rectangle2D mHitRegion = null;



	/**
	 * Initialise.
	 */
	public static void initialize()
	{
		MasterBlocks.initialize();
	}


	/**
	 * Dispose.
	 */
	public static void dispose()
	{
		MasterBlocks.dispose();
	}


	/**
	 * Constructor. Places the block array with its top left corner at the
	 * specified position in the viewport.
	 *
	 * @param xPos Left position of the block array in the viewport.
	 * @param yPos Top position of the block array in the viewport.
	 * @param blockData Integers that indicate the type of each block. If a
	 * particular entry in this 2D array is -1, then no block will be
	 * created in that square. Otherwise, the value of that entry is passed to
	 * MasterBlocks.getNewBlock().
	 */
	public BlockArray(
		int xPos,
		int yPos,
		int[][] blockData )
	{
		super( kScreenLayer );
		initialize();

		mXPos = xPos;
		mYPos = yPos;

		mNumBlocksY = blockData.length;
		// Rows are taken to be equal in length; the width comes from the first row and each row is
		// checked against it only when assertions are enabled.
		mNumBlocksX = ( mNumBlocksY > 0 ? blockData[ 0 ].length : 0 );

		// Allocate rows of blocks.
		mBlocks = new Block[ mNumBlocksY ][];

		// Fill each row.
		for ( int j = 0 ; j < mNumBlocksY ; j++ )
		{
			// Allocate columns in the j'th row.
			assert blockData[ j ].length == mNumBlocksX;
			mBlocks[ j ] = new Block[ mNumBlocksX ];

			// Create the blocks in the j'th row.
			for ( int i = 0 ; i < mNumBlocksX ; i++ )
			{
				// Blank squares are marked with -1.
				int blockType = blockData[ j ][ i ];
				if ( blockType == -1 )
				{
					// Null cells are skipped by every loop in this class.
					mBlocks[ j ][ i ] = null;
				}
				else
				{
					mBlocks[ j ][ i ] = MasterBlocks.getNewBlock( blockType );
				}
			}
		}
	}


	/**
	 * X position of the top left corner of the block array.
	 */
	public int getX()
	{
		return mXPos;
	}

	/**
	 * Y position of the top left corner of the block array.
	 */
	public int getY()
	{
		return mYPos;
	}


	/**
	 * Width of the block array in pixels; same as the block size multiplied by
	 * the number of blocks horizontally.
	 */
	public int getWidth()
	{
		return kBlockSize * mNumBlocksX;
	}


	/**
	 * Height of the block array in pixels; same as the block size multiplied by
	 * the number of blocks vertically.
	 */
	public int getHeight()
	{
		return kBlockSize * mNumBlocksY;
	}


	/**
	 * Set the position of the block array.
	 *
	 * @param x X position of the sprite on the map.
	 * @param y Y position of the sprite on the map.
	 */
	public void setPosition(
		int x,
		int y )
	{
		mXPos = x;
		mYPos = y;
	}


	/**
	 * Shift the position of this Shiftable, because the viewport has moved.
	 *
	 * @param dx X displacement of the Shiftable.
	 * @param dy Y displacement of the Shiftable.
	 */
	public void shiftPosition(
		int dx,
		int dy )
	{
		mXPos += dx;
		mYPos += dy;
	}


	/**
	 * Test whether this Shiftable overlaps the play area.
	 *
	 * @return True if the Shiftable is on the screen, false otherwise.
	 */
	public boolean onScreen()
	{
		if (
			mXPos + mNumBlocksX * kBlockSize > Env.playAreaLeft()
			&& mYPos + mNumBlocksY * kBlockSize > Env.playAreaTop()
			&& mXPos <= Env.playAreaRight()
			&& mYPos <= Env.playAreaBottom() )
		{
			return true;
		}

		return false;
	}


	/**
	 * Convert an offset from the left or top of the block array into a block
	 * index. No validation of course, because this method is used for finding
	 * ranges of blocks that might overlap a sweeper.
	 */
	public static int pixelToBlock( int pixelOffset )
	{
		if ( pixelOffset >= 0 )
		{
			return pixelOffset / kBlockSize;
		}
		else
		{
			// Rounds toward negative infinity, unlike Java's integer division; for example -1 maps
			// to block -1, not 0, so positions just left of or above the array are not folded into
			// block 0.
			return ( pixelOffset - kBlockSize + 1 ) / kBlockSize;
		}
	}


	/**
	 * Accessor for a block; validates indices and returns the block, or null
	 * if there is no such block.
	 *
	 * @param xIndex X-index of the block in the blockarray.
	 * @param yIndex Y-index of the block in the blockarray.
	 *
	 * @return The block, or null if it is outside of the block array, or marked
	 * null.
	 */
	public Block getBlock(
		int xIndex,
		int yIndex )
	{
		if (
			( xIndex >= 0 ) && ( xIndex < mNumBlocksX )
			&& ( yIndex >= 0 ) && ( yIndex < mNumBlocksY ) )
		{
			return mBlocks[ yIndex ][ xIndex ];
		}
		else
		{
			return null;
		}
	}


	/**
	 * Advance the blocks to the next frame of animation.
	 *
	 * @param addTheseSprites Empty list into which new sprites may be added.
	 * @param killTheseSprites Empty list into which old sprites may be added, to
	 * be removed from the game.
	 * @param newStoryEvents Empty list into which new story events may be added.
	 */
	public void advance(
		LinkedList<Sprite> addTheseSprites,
		LinkedList<Sprite> killTheseSprites,
		LinkedList<StoryEvent> newStoryEvents )
	{
		for ( int iy = 0 ; iy < mNumBlocksY ; iy++ )
		{
			for ( int ix = 0 ; ix < mNumBlocksX ; ix++ )
			{
				Block block = mBlocks[ iy ][ ix ];
				if ( block != null )
				{
					block.advance();
				}
			}
		}
	}


	/**
	 * Sweep a particular block.
	 *
	 * @param ix X-index of the block in the blockarray.
	 * @param iy Y-index of the block in the blockarray.
	 * @param sweeper The sweeper that is passing by.
	 */
	protected final void sweepBlock(
		int ix,
		int iy,
		Sweeper sweeper )
	{
		Block block = getBlock( ix, iy );
		if ( block != null )
		{
			block.sweep( mXPos + kBlockSize * ix, mYPos + kBlockSize * iy, sweeper );
		}
	}


	/**
	 * Offer a "sweeper" to the sprite; each block that might overlap the
	 * sweeper area is offered it in turn.
	 *
	 * @param sweeper The sweeper that is passing by.
	 */
	public void sweep(
		Sweeper sweeper )
	{
		// Identify the range of blocks that might overlap the sweeper area.
		int xBlockLeft = pixelToBlock( sweeper.areaLeft() - mXPos );
		int xBlockRight = pixelToBlock( sweeper.areaRight() - mXPos );
		int yBlockTop = pixelToBlock( sweeper.areaTop() - mYPos );
		int yBlockBottom = pixelToBlock( sweeper.areaBottom() - mYPos );

		// The method used to iterate over the blocks is determined by the
		// direction of motion of the sweeper.
		switch ( sweeper.direction() )
		{
			// Blocks are visited starting at the sweeper's trailing side, so nearer blocks come
			// first along its motion; which direction each number means is defined by Sweeper.
			case 0:
			{
				for ( int iy = yBlockTop ; iy <= yBlockBottom ; iy++ )
				{
					for ( int ix = xBlockLeft ; ix <= xBlockRight ; ix++ )
					{
						sweepBlock( ix, iy, sweeper );
					}
				}
				break;
			}

			case 1:
			{
				for ( int iy = yBlockBottom ; iy >= yBlockTop ; iy-- )
				{
					for ( int ix = xBlockLeft ; ix <= xBlockRight ; ix++ )
					{
						sweepBlock( ix, iy, sweeper );
					}
				}
				break;
			}

			case 2:
			{
				for ( int ix = xBlockLeft ; ix <= xBlockRight ; ix++ )
				{
					for ( int iy = yBlockTop ; iy <= yBlockBottom ; iy++ )
					{
						sweepBlock( ix, iy, sweeper );
					}
				}
				break;
			}

			case 3:
			{
				for ( int ix = xBlockRight ; ix >= xBlockLeft ; ix-- )
				{
					for ( int iy = yBlockTop ; iy <= yBlockBottom ; iy++ )
					{
						sweepBlock( ix, iy, sweeper );
					}
				}
				break;
			}
		}
	}


	/**
	 * Method called during validation to check for collisions.
	 *
	 * @param collider The collider to be tested.
	 *
	 * @return True is this sprite is involved in a collision, false otherwise.
	 */
	public boolean hits(
		Collider collider )
	{
		// Clear the hit record.
		mHitRegion = null;

		// Find the range of blocks that overlap the given collider.
		int x0 = (int)Math.floor( collider.getMinX() );
		int y0 = (int)Math.floor( collider.getMinY() );
		int x1 = (int)Math.ceil( collider.getMaxX() );
		int y1 = (int)Math.ceil( collider.getMaxY() );

		// Reduce this range to blocks that overlap ones in the block array.
		int xBlockStart = Math.max( 0, ( x0 - mXPos ) / kBlockSize );
		int yBlockStart = Math.max( 0, ( y0 - mYPos ) / kBlockSize );
		int xBlockEnd = Math.min( mNumBlocksX - 1, ( x1 - mXPos ) / kBlockSize );
		int yBlockEnd = Math.min( mNumBlocksY - 1, ( y1 - mYPos ) / kBlockSize );

		// Iterate over the intersecting blocks.
		for ( int iy = yBlockStart ; iy <= yBlockEnd ; iy++ )
		{
			for ( int ix = xBlockStart ; ix <= xBlockEnd ; ix++ )
			{
				Block block = getBlock( ix, iy );
				if ( block != null )
				{
					// Test for a hit.
					if ( block.hits(
							mXPos + ix * kBlockSize,
							mYPos + iy * kBlockSize,
							collider ) )
					{
						// A new rectangle is created rather than keeping the collider's region,
						// because that region is overwritten by later hits calls.
						if ( mHitRegion == null )
						{
							// It's the first hit; use the hit region on the
							// collider to record it.
							mHitRegion = new Rectangle2D.Float();
							mHitRegion.setRect( collider.getHitRegion() );
						}

						// Otherwise, combine it with the region already
						// recorded.
						else
						{
							mHitRegion.add( collider.getHitRegion() );
						}
					}
				}
			}
		}

		if ( mHitRegion != null )
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Report the hit region. This is only valid when hits() was just called.
	 *
	 * @return The combined hit region of the last call to hits(), or null if
	 * there was no hit.
	 */
	public Rectangle2D getHitRegion()
	{
		return mHitRegion;
	}


	/**
	 * Draw the block array into the viewport.
	 *
	 * @param g2 The graphics context to draw to.
	 */
	public void draw(
		Graphics2D g2 )
	{
		// Identify the screen area.
		Rectangle screen = new Rectangle
				( 0, 0, Env.screenWidth(), Env.screenHeight() );

		// When the camera is active, the displayed screen is transformed.
		if ( Env.camera().isActive() )
		{
			// Applying the inverse transformation converts the screen area back
			// into viewport coordinates.
			try
			{
				AffineTransform at = g2.getTransform().createInverse();
				// The inverse maps the screen back into viewport coordinates, so only the blocks
				// seen under the camera are drawn.
				screen = at.createTransformedShape( screen ).getBounds();
			}
			catch (Exception e)
			{
				// Keep the untransformed screen area.
			}
		}

		// Now manipulate the screen area into something relative to the block
		// array.
		screen.translate( -mXPos, -mYPos );

		// Find the visible range of blocks.
		int xBlockStart = Math.max( screen.x / kBlockSize, 0 );
		int xBlockEnd = Math.min(
				( screen.x + screen.width + kBlockSize - 1 ) / kBlockSize,
				mNumBlocksX );
		int yBlockStart = Math.max( screen.y / kBlockSize, 0 );
		int yBlockEnd = Math.min(
				( screen.y + screen.height + kBlockSize - 1 ) / kBlockSize,
				mNumBlocksY );

		// Iterate over the visible rows.
		for ( int j = yBlockStart ; j < yBlockEnd ; j++ )
		{
			int y = mYPos + j * kBlockSize;

			// Iterate over the columns, horizontally left to right.
			for ( int i = xBlockStart ; i < xBlockEnd ; i++ )
			{
				int x = mXPos + i * kBlockSize;

				Block block = getBlock( i, j );
				if ( block != null )
				{
					block.draw( g2, x, y );
				}
			}
		}
	}
}

// end of file
