package Untitled.common;

import java.awt.Graphics2D;

/** The camera: scales and translates the graphics context to implement
 * a close-up view of the stage.
 */
public class Camera
{
//data storage

  //these refer to a world coordinate (namely the one used internally by
  //sprites), about which (approximately) the current zoomed-in view is centred
  private int mCloseUpFocusX= Env.screenWidth()/2;
  private int mCloseUpFocusY= Env.screenHeight()/2;

  //the width of the 'zoomed-in' view (the full screen width when not in a
  //zoomed-in view)
  private int mCloseUpWidth= Env.screenWidth();

  //true when persistent drawing has been requested; false when a full
  //redraw is wanted
  private boolean mPersistent= false;


//----------------------------------------------------------------------------
//object lifecycle

  public Camera()
  {
    mCloseUpFocusX= Env.screenWidth()/2;
    mCloseUpFocusY= Env.screenHeight()/2;
    mCloseUpWidth= Env.screenWidth();
    mPersistent= false;
  }


//----------------------------------------------------------------------------
//states

/** Requests persistent drawing.
 */
  public void setPersistent()
  {
    mPersistent= true;
  }

/** Requests full redraws.
 */
  public void setFullRedraw()
  {
    mPersistent= false;
  }

/** Returns whether persistent drawing has been requested.
 */
  public boolean isPersistent()
  {
    return mPersistent;
  }

/** Returns whether we're active.
 */
  public boolean isActive()
  {
    //let the width govern activity
    if(mCloseUpWidth!=Env.screenWidth())
      return true;
    // A camera set with magnify 1.0 keeps the full screen width and so counts as inactive,
    // whatever its focus.
    return false;
  }


//----------------------------------------------------------------------------
//setup and reset

/** Sets the close-up view to be centred near the given world location,
 * magnified by the given factor (at least 1).
 */
  public void set(int newFocusX,int newFocusY,float magnify)
  {
    assert(magnify>=1.0f);
    // For a 640x480 screen and magnify 2.0 the view is 320x240 world units. Since magnify is at
    // least 1, the view never exceeds the screen, so the screen clamping below always fits.
    int width= (int)Math.floor(((float)(Env.screenWidth()))/magnify);
    int height= (int)Math.floor(((float)(Env.screenHeight()))/magnify);

    //calculate world-coordinates for screen boundaries (not just new focus
    //because we need to handle more carefully intersections with screen edges)
    int x0= newFocusX-width/2;
    // With an odd width, width/2 truncates and x1-x0 is one less than width; the same holds for
    // the height.
    int x1= newFocusX+width/2;
    int y0= newFocusY-height/2;
    int y1= newFocusY+height/2;
    //take the opportunity to make sure that we don't leave the (world)
    //screen area that we're drawing in
    if(x0<0)
    {
      int delta= -x0;
      x0+= delta;
      x1+= delta;
    }
    else if(x1>Env.screenWidth())
    {
      int delta= x1-Env.screenWidth();
      x0-= delta;
      x1-= delta;
    }
    if(y0<0)
    {
      int delta= -y0;
      y0+= delta;
      y1+= delta;
    }
    else if(y1>Env.screenHeight())
    {
      int delta= y1-Env.screenHeight();
      y0-= delta;
      y1-= delta;
    }
    //also try to keep the view within the play area, but only where the
    //shifted view still fits inside it
    if(x0<Env.playAreaLeft())
    {
      int delta= Env.playAreaLeft()-x0;
      // playAreaRight() and playAreaBottom() are treated as inclusive, hence the +1. The shift is
      // skipped when the view is larger than the play area, leaving the view clamped only to the
      // screen.
      if(x1+delta<=Env.playAreaRight()+1)
      {
        x0+= delta;
        x1+= delta;
      }
    }
    else if(x1>Env.playAreaRight()+1)
    {
      int delta= x1-(Env.playAreaRight()+1);
      if(x0-delta>=Env.playAreaLeft())
      {
        x0-= delta;
        x1-= delta;
      }
    }
    if(y0<Env.playAreaTop())
    {
      int delta= Env.playAreaTop()-y0;
      if(y1+delta<=Env.playAreaBottom()+1)
      {
        y0+= delta;
        y1+= delta;
      }
    }
    else if(y1>Env.playAreaBottom()+1)
    {
      int delta= y1-(Env.playAreaBottom()+1);
      if(y0-delta>=Env.playAreaTop())
      {
        y0-= delta;
        y1-= delta;
      }
    }

    //actually apply all of these values now that we're pretty much done
    mCloseUpFocusX= (x0+x1)/2;
    mCloseUpFocusY= (y0+y1)/2;
    // Only the width is kept. apply derives the height from it again, which can differ by rounding
    // from the height computed here.
    mCloseUpWidth= width;
  }

/** Turns the Camera off.
 */
  public void reset()
  {
    // Leaves the persistent or full-redraw choice unchanged.
    mCloseUpFocusX= Env.screenWidth()/2;
    mCloseUpFocusY= Env.screenHeight()/2;
    mCloseUpWidth= Env.screenWidth();
  }


//----------------------------------------------------------------------------
//use

/** Adjusts the graphics context for use with the set close-up view.
 */
  public void apply(Graphics2D g2)
  {
    if(mCloseUpWidth==Env.screenWidth())
      return;

    //scale and translate for the current magnification
    float magnify= ((float)Env.screenWidth())/mCloseUpWidth;
    // For width 320 on a 640x480 screen, magnify is 2.0, height is 240, and y0 is the focus Y
    // minus 120.
    int height= Math.round(Env.screenHeight()/magnify);
    int x0= mCloseUpFocusX-mCloseUpWidth/2;
    int y0= mCloseUpFocusY-height/2;

    // Scaling comes before translating, so the translation is in world units: the world point
    // (x0,y0) lands at the screen's top-left corner.
    g2.scale(magnify,magnify);
    g2.translate(-x0,-y0);
  }
};
