/*
 * Zooms the shared camera in on a group of sprites and holds the scene still for one frame.
 * calculateCloseUp unions the sprites' Env colliders, each padded by kMargin, into a box no larger
 * than the magnified view and clipped to the play area, and the box centre becomes the camera
 * focus. prepare applies that focus and freezes every sprite while still drawing them, and tidyUp
 * lets sprites advance again but turns drawing off.
 */
package Untitled.Interludes;

import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class CloseUpInterlude extends Interlude
{
    /**
     * Padding in pixels added on every side of each collider, so a 10-pixel-wide collider
     * contributes a 42-pixel-wide rectangle.
     */
    protected static final int kMargin= 16;

    protected Vector<Sprite>    mSpritesToShow= null;
    protected int               mCameraFocusX;
    protected int               mCameraFocusY;
    protected float             mCameraMagnify;

    protected boolean           mFirstAdvance;

    public CloseUpInterlude(Sprite[] spritesToShow,float magnify)
    {
        mSpritesToShow= new Vector<Sprite>();
        for (int k= 0; k < spritesToShow.length; k++) mSpritesToShow.add(spritesToShow[k]);
        mCameraFocusX= Env.screenWidth()/2;
        mCameraFocusY= Env.screenHeight()/2;
        mCameraMagnify= magnify;
        mFirstAdvance= true;
    }
    
    public CloseUpInterlude(Vector<Sprite> spritesToShow,float magnify)
    {
        mSpritesToShow= spritesToShow;
        mCameraFocusX= Env.screenWidth()/2;
        mCameraFocusY= Env.screenHeight()/2;
        mCameraMagnify= magnify;
        mFirstAdvance= true;
    }

    protected void calculateCloseUp()
    {
        // Size of the world area the magnified view shows: a 640-pixel-wide screen at magnify 2
        // gives width 320.
        int width= (int)Math.floor((float)Env.screenWidth()/mCameraMagnify);
        int height= (int)Math.floor((float)Env.screenHeight()/mCameraMagnify);
        
        Rectangle box= new Rectangle();
        Rectangle newBox= new Rectangle();
        Rectangle maxBox= new Rectangle();
        Rectangle scrBox= new Rectangle(Env.playAreaLeft(),Env.playAreaTop(),
                                        Env.playAreaRight()-Env.playAreaLeft()+1,
                                        Env.playAreaBottom()-Env.playAreaTop()+1);
        for (int i= 0; i < mSpritesToShow.size(); i++)
        {
            Sprite sp= mSpritesToShow.get(i);
            if (sp != null)
            {
                Collider col= sp.getCollider(Env.class);
                if (col != null)
                {
                    // The first sprite with a collider starts the box; if clipping to the play
                    // area later empties it, the next sprite starts it afresh.
                    if (box.isEmpty())
                    {
                        box.setRect(col.getMinX(),col.getMinY(),col.getMaxX()-col.getMinX()+1,
                                    col.getMaxY()-col.getMinY()+1);
                        box.grow(kMargin,kMargin);
                    }
                    else
                    {
                        // Set rectangle to new collider, plus margin
                        newBox.setRect(col.getMinX(),col.getMinY(),
                                       col.getMaxX()-col.getMinX()+1,
                                       col.getMaxY()-col.getMinY()+1);
                        newBox.grow(kMargin,kMargin);
                        // Limit rectangle to the area in which the box still fits the magnified view
                        maxBox.setRect(box.x+box.width-width,box.y+box.height-height,
                                       2*width-box.width,2*height-box.height);
                        // With width 320 and a box at x 100 and 64 wide, maxBox spans x from -156
                        // to 420, so any union with the box stays at most 320 wide.
                        Rectangle2D.intersect(newBox,maxBox,newBox);
                        // Add rectangle to box
                        box.add(newBox);
                    }
                    // Intersect with screen for safety
                    Rectangle2D.intersect(box,scrBox,box);
                }
            }
        }
        // With nothing to show, the zoom falls back to 1 and the focus is left as it was, which is
        // the screen centre unless an earlier call moved it.
        if ((box == null) || (box.isEmpty()))
        {
            mCameraMagnify= 1;
        }
        else
        {
            mCameraFocusX= box.x+box.width/2;
            mCameraFocusY= box.y+box.height/2;
        }
    }

    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        calculateCloseUp();
        Env.camera().set(mCameraFocusX,mCameraFocusY,mCameraMagnify);
        Env.camera().setPersistent();
        spriteManager.disableAdvanceForAll();
        spriteManager.enableDrawForAll();
        // Reset so that each time it is prepared, the interlude holds the frozen close-up for one
        // frame.
        mFirstAdvance= true;
    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        // The first call reports not finished and the second reports finished, so the close-up is
        // held for one advance.
        if (mFirstAdvance)
        {
            mFirstAdvance= false;
            return(false);
        }
        return(true);
    }

    @Override
    protected void tidyUp(SpriteManager spriteManager)
    {
        // Restores advancing for every sprite but hides them all.
        spriteManager.enableAdvanceForAll();
        spriteManager.disableDrawForAll();
    }
}
