package Untitled.Platformer;

import Untitled.common.Collider;
import Untitled.common.Sweeper;

import java.awt.Graphics2D;

/**
 * A block in a map.
 */
public abstract class Block
{
	/**
	 * Block size in pixels.
	 */
	public static final int kSize = 16;


	/**
	 * Make a duplicate block.
	 *
	 * @return A new block (possibly the same one, as blocks don't contain
	 * state info typically).
	 */
	public Block newBlock()
	{
		// Stateless blocks are shared between grid cells; subclasses with per-cell state must
		// return a fresh object.
		return this;
	}


	/**
	 * Advance to the next game frame.
	 */
	public void advance()
	{
	}


	/**
	 * Test for a collision of another collider with this block.
	 *
	 * @param xBlock X position of the block in the viewport (top-left of the
	 * square containing the block).
	 * @param yBlock Y position of the block in the viewport (top-left of the
	 * square containing the block).
	 * @param collider The collider to be tested.
	 *
	 * @return True if the block hits the other collider, false otherwise.
	 */
	public boolean hits(
		int xBlock,
		int yBlock,
		Collider collider )
	{
		// The default block is passable; subclasses override this to collide.
		return false;
	}


	/**
	 * Offer a "sweeper" to the block; it can compare itself with the area and
	 * direction of motion of the sweeper, possibly adjusting the amount of
	 * sweep if it "gives ground" before the sweep.
	 *
	 * @param xBlock X position of the block in the viewport (top-left of the
	 * square containing the block).
	 * @param yBlock Y position of the block in the viewport (top-left of the
	 * square containing the block).
	 * @param sweeper The sweeper that is passing by.
	 */
	public void sweep(
		int xBlock,
		int yBlock,
		Sweeper sweeper )
	{
	}


	/**
	 * Draw the block.
	 *
	 * @param g2 The graphics context.
	 * @param x The x position in the context.
	 * @param y The y position in the context.
	 */
	public void draw(
		Graphics2D g2,
		int x,
		int y )
	{
	}
}

// end of file
