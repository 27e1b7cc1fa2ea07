package Untitled.common;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * A Collider encapsulates an AreaWithBounds and an (x,y) offset.
 * This Collider is then associated with a game object (Sprite) for collision detection purposes,
 * and that object is responsible for keeping the offset values up to date.  The Game Manager can then
 * make calls to collision detection methods without needing to know about locations of individual sprites.
 *
 * A collision region (hit region) can also be retrieved from a Collider.
 */

public class Collider
{

    // shared transform used when testing for overlap (allows for wrapping of sprites around the edges of the screen):
    private static AffineTransform kTransform = new AffineTransform();


    //  Class Data:

    private AreaWithBounds mArea = null;  // contains the outline area and the bounds rectangle
    private float mXOffset, mYOffset; // location of the (0, 0) point of the area, on the game's (pixel) scale
    private boolean mWrapsAroundScreen; // whether or not this area wraps around the edges of the screen.
    /**
     * Null whenever the most recent hits(...) call returned false; otherwise the overlap bounds in
     * game coordinates, already shifted by this collider's offset.
     */
    private Rectangle2D mHitRegion; // the region where a pair of areas intersect, set upon return from any call
                                    // to hits(...)


    //  Constructors;

    public Collider()
    {
        mArea = null;
        mXOffset = 0.0F;
        mYOffset = 0.0F;
        mWrapsAroundScreen = false;
        mHitRegion = null;
    }

    public Collider( AreaWithBounds area )
    {
        mArea = area;
        mXOffset = 0.0F;
        mYOffset = 0.0F;
        mWrapsAroundScreen = false;
        mHitRegion = null;
    }

    public Collider( AreaWithBounds area, float x, float y )
    {
        mArea = area;
        mXOffset = x;
        mYOffset = y;
        mWrapsAroundScreen = false;
        mHitRegion = null;
    }

    public Collider( AreaWithBounds area, float x, float y, boolean wrapsAround )
    {
        mArea = area;
        mXOffset = x;
        mYOffset = y;
        mWrapsAroundScreen = wrapsAround;
        mHitRegion = null;
    }


    //  Public Interface, methods to set and get data:

    // Sets an existing Collider to contain a different AreaWithBounds.  The offset and wraparound values
    // are reset back to defaults.
    public void set( AreaWithBounds area )
    {
        mArea = area;
        mXOffset = 0.0F;
        mYOffset = 0.0F;
        mWrapsAroundScreen = false;
        mHitRegion = null;
    }

    // In this version of set(), the offset is changed as well; whether or not the AreaWithBounds is
    // wrapped-around at the edges of the screen is reset to false.
    public void set( AreaWithBounds area, float x, float y )
    {
        mArea = area;
        mXOffset = x;
        mYOffset = y;
        mWrapsAroundScreen = false;
        mHitRegion = null;
    }

    // This set() method is used when both the collider's offset and its wraparound status are changing.
    public void set( AreaWithBounds area, float x, float y, boolean wrapsAround )
    {
        mArea = area;
        mXOffset = x;
        mYOffset = y;
        mWrapsAroundScreen = wrapsAround;
        mHitRegion = null;
    }

    /**
     * These getters require a non-null area; unlike hits(...), they do not guard against one.
     */
    public float getMinX() { return (float) mArea.bounds().getMinX() + mXOffset; }
    public float getMaxX() { return (float) mArea.bounds().getMaxX() + mXOffset; }
    public float getMidX() { return (float) mArea.bounds().getCenterX() + mXOffset; }
    public float getMinY() { return (float) mArea.bounds().getMinY() + mYOffset; }
    public float getMaxY() { return (float) mArea.bounds().getMaxY() + mYOffset; }
    public float getMidY() { return (float) mArea.bounds().getCenterY() + mYOffset; }

    public Rectangle2D getHitRegion() { return mHitRegion; }


    //  Public interface, collision detection methods:

    // Checks for a collision between two applicable Colliders.  Returns "true" if a hit is detected.
    // The region of intersection is saved in the data member variable mHitRegion, which is returned
    // by the method getHitRegion().
    public boolean hits( Collider other )
    {
        float dx, dy;          // net offset between the rectangles that bound the two areas
        Rectangle2D bounds2;   // rectangle that bounds the other collision area


        // reset mHitRegion until it is set below:
        mHitRegion = null;

        // both Colliders must be objects; can't do collision detection with null
        if ( mArea == null || other == null || other.mArea == null )
        {
            return false;
        }

        // determine the change in position, dx and dy, between the two colliders
        dx = mXOffset - other.mXOffset;
        // dx, dy is how far this area sits from the other's origin, so the other area stays in its
        // own local frame throughout.
        dy = mYOffset - other.mYOffset;
        if ( mWrapsAroundScreen || other.mWrapsAroundScreen )
        {
            // Folding into [-w/2, w/2) picks the nearest wrapped copy. Example, width 512: dx =
            // 500 folds to -12, so sprites near opposite edges still collide.
            dx = Env.foldNearTo( dx, 0.0F, (float) Env.screenWidth() );
            dy = Env.foldNearTo( dy, 0.0F, (float) Env.screenHeight() );
        }

        // initial test for intersection of the bounding rectangles of the two sprites:
        bounds2 = other.mArea.bounds();
        // Cheap rectangle rejection first. The other bounds are moved by -dx, -dy into this area's
        // local frame, which is the same relative placement as moving this area by +dx, +dy.
        if ( !mArea.bounds().intersects(
                bounds2.getX() - dx,
                bounds2.getY() - dy,
                bounds2.getWidth(), bounds2.getHeight() ))
        {
            return false;
        }

        // Got this far?  Now test for intersection of the outlines of the two sprites:
        kTransform.setToTranslation( dx, dy );
        // createTransformedArea returns a new Area, so the stored shape is never altered. The
        // shared static transform means hits(...) must not run on two threads at once.
        Area overlap = mArea.area().createTransformedArea( kTransform );
        overlap.intersect( other.mArea.area() );
        if ( overlap.isEmpty() )
        {
            return false;
        }

        // Got this far?  Must have a non-empty overlap area! Set it as the hit region and return "true".
        mHitRegion = overlap.getBounds2D();
        // The overlap is in the other area's local frame. Subtracting dx and adding mXOffset gives
        // other.mXOffset plus the local x, which is a game coordinate. With wrapping the result
        // may lie off-screen by a screen width.
        mHitRegion.setRect( mHitRegion.getX() - dx + mXOffset, mHitRegion.getY() - dy + mYOffset,
                mHitRegion.getWidth(), mHitRegion.getHeight() );
        return true;
    }


    // Hit detection method with a rectangle instead of a Collider object...
    // Like above, this method sets the hit region, mHitRegion, before returning "true" from a detected collision.
    public boolean hits( int x, int y, int width, int height )
    {
        float dx, dy;        // net offset between screen and upper-left point of the collider


        // reset mHitRegion until it is set below:
        mHitRegion = null;

        // must have a valid collider and rectangle to do collision detection
        if ( mArea == null || width <= 0 || height <= 0 )
        {
            return false;
        }

        // determine the offset between the collider and the screen ("x","y")
        dx = mXOffset;
        dy = mYOffset;
        // Only this collider's wrap flag matters here, because the rectangle is fixed in screen
        // coordinates.
        if ( mWrapsAroundScreen )
        {
            dx = Env.foldNearTo( dx, 0.0F, (float) Env.screenWidth() );
            dy = Env.foldNearTo( dy, 0.0F, (float) Env.screenHeight() );
        }

        // initial test for intersection of the bounding rectangle and the rectangle:
        if ( !mArea.bounds().intersects( x - dx, y - dy, width, height ) )
        {
            return false;
        }

        // Got this far?  Now test for intersection of the sprite outline and the rectangle:
        if ( !mArea.area().intersects( x - dx, y - dy, width, height ) )
        {
            return false;
        }

        // Got this far?  Compute the overlap area and set it as the hit region:
        mHitRegion = new Rectangle2D.Float( x - dx, y - dy, width, height );
        Area overlap = new Area( mHitRegion );
        overlap.intersect( mArea.area() );
        // Area.intersects can be conservative, so the exact overlap may still turn out empty.
        if ( overlap.isEmpty() )
        {
            return false;
        }
        else
        {
            mHitRegion = overlap.getBounds2D();
            // Adding dx, dy back returns the region to screen coordinates. This uses the folded
            // dx, so it can differ from mXOffset when wrapping is on.
            mHitRegion.setRect( mHitRegion.getX() + dx, mHitRegion.getY() + dy,
                    mHitRegion.getWidth(), mHitRegion.getHeight() );
            return true;
        }
    }

}
