package Untitled.common;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/** Associates an Area with its bounds so that the bounds
 * don't need to be recomputed.
 */
public class AreaWithBounds
{
  //the area which we're wrapping
  private Area mArea= null;

  //the bounds of the area
  private Rectangle2D mBounds= null;


//----------------------------------------------------------------------------
//object lifecycle

  public AreaWithBounds(Area area)
  {
    assert(area!=null);
    mArea= area;
    // The bounds are taken once here. Area is mutable, so changing the wrapped area afterwards
    // leaves bounds() stale; wrap a new AreaWithBounds instead.
    mBounds= area.getBounds2D();
  }


//----------------------------------------------------------------------------
//getters

  public Area area()
  {
    return mArea;
  }

  public Rectangle2D bounds()
  {
    return mBounds;
  }
};
