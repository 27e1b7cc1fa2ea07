package Untitled.Platformer;

import Untitled.common.Collider;
import Untitled.common.Sweeper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * This block is invisible until it's made visible.
 *
 */

public class InvisiBlock extends Block
{
  //**************************************************************************
  //* Attributes
  //**

  private boolean mVisible;

  //**************************************************************************
  //* I/O
  //**

  public InvisiBlock ()
  {
    // The block starts hidden; nothing in this class hides it again after makeVisible().
    mVisible = false;
  }

  public void makeVisible ()
  {
    mVisible = true;
  }

  //**************************************************************************
  //* Hit Detection and Response
  //**

  public boolean hits (int xBlock, int yBlock, Collider collider)
  {
    // never blocks colliders
    return false;
  }

  //--------------------------------------------------------------------------

  public void sweep (int xBlock, int yBlock, Sweeper sweeper)
  {
    // direction codes: 0 up, 1 down, 2 left, 3 right
    int amount = 0;
    // Amount is the distance from the swept edge of the area to this 16-pixel block; a negative
    // amount means the block is outside the sweep.
    switch (sweeper.direction())
    {
      case 0 :
        amount = yBlock - sweeper.areaTop();
        break;
      case 1 :
        // The block's last row is yBlock+15; for a block at 32 and an area bottom of 50, 50-47
        // gives 3.
        amount = sweeper.areaBottom() - (yBlock + kSize - 1);
        break;
      case 2 :
        amount = xBlock - sweeper.areaLeft();
        break;
      case 3 :
        amount = sweeper.areaRight() - (xBlock + kSize - 1);
        break;
    }

    // report the swept amount only if the block lies within the sweep
    if (amount >= 0)
      sweeper.setAmountSwept(amount, this);
  }

  //**************************************************************************
  //* Rendering
  //**

  public void draw (Graphics2D g2, int x, int y)
  {
    // An invisible block draws nothing, but it still takes part in sweeps.
    if (mVisible == false) return;

    g2.setStroke(new BasicStroke());
    g2.setColor(Color.WHITE);
    // drawRect covers width+1 pixels, so the outline spans 17 pixels over the 16-pixel cell.
    g2.drawRect(x, y, kSize, kSize);
  }

}
