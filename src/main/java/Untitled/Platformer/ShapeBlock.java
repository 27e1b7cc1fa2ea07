package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sweeper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A block which has non-square edges.
 */
public class ShapeBlock extends Block {

    //
    // Constants.
    //

    // Transparent colour for clearing the image.
    protected static final Color kBlankColour = new Color (0, 0, 0, 0);

    //
    // Fields.
    //

    // The collage the block is drawn from.
    protected Collage mCollage;

    // The prerendered image.
    protected BufferedImage mImage;

    // Areas for hit tests and sweeps, and the collider using them.
    protected AreaWithBounds mHitArea;
    protected AreaWithBounds mSweepArea;
    protected Collider mCollider;

    //
    // Construction.
    //

    // Makes a block from a named collage.
    public ShapeBlock (String collageName) {

        // Collage group 1 is the one all the blocks here load from.
        mCollage = Env.resources().getCollage (1, collageName);
        prepare();
    }

    // Makes a block from a collage.
    public ShapeBlock (Collage collage) {

        mCollage = collage;
        prepare();
    }

    // Makes a block from the 16x16 piece at the given block offset within a named collage.
    public ShapeBlock (String collageName, int xOffset, int yOffset) {

        mCollage = Env.resources().getCollage (1, collageName);
        prepare (xOffset, yOffset);
    }

    // Makes a block from the 16x16 piece at the given block offset within a collage.
    public ShapeBlock (Collage collage, int xOffset, int yOffset) {

        mCollage = collage;
        prepare (xOffset, yOffset);
    }

    //
    // Preparation.
    //

    // Renders the collage and sets up collision, once.
    protected void prepare() {

        if (mImage != null) {
            return;
        }
        mImage = Env.createTranslucentImage (kSize, kSize);
        Graphics2D g2 = mImage.createGraphics();
        g2.setBackground (kBlankColour);
        g2.clearRect (0, 0, kSize, kSize);
        mCollage.draw (g2, 0, 0, true);
        g2.dispose();

        if (mCollage.masks().size() > 0) {

            // The hit area comes from the first mask.
            mHitArea = mCollage.makeMaskArea (0);

            // The sweep area comes from the last mask.
            mSweepArea = mCollage.makeMaskArea (mCollage.masks().size() - 1);
        }
        else {
            mSweepArea = null;
            mHitArea = null;
        }
        mCollider = new Collider();
    }

    // Clips the collage to one block, moves it to the origin, then prepares.
    protected void prepare (int xOffset, int yOffset) {
     
        Rectangle2D clip = new Rectangle2D.Float (
            xOffset * kSize - 0.5F,
            yOffset * kSize - 0.5F,
            16.0F,
            16.0F
        );
        mCollage = mCollage.makeClippedCollage (clip);
        // Translating back by the offset moves the clipped piece to 0,0 so it fits the 16x16
        // image.
        AffineTransform at = AffineTransform.getTranslateInstance (-xOffset * kSize, -yOffset * kSize);
        mCollage = mCollage.makeTransformedCollage (at);
        prepare();
    }

    //
    // Collision.
    //

    // Hit test against the hit area.
    @Override
    public boolean hits (int xBlock, int yBlock, Collider collider) {

        if ((mCollider == null) || (collider == null)) {
            return false;
        }

        mCollider.set (mHitArea, xBlock + 0.5F, yBlock + 0.5F);
        return collider.hits (mCollider);
    }

    // Stops a sweep where it meets the sweep area.
    @Override
    public void sweep (int xBlock, int yBlock, Sweeper sweeper) {

        if (mCollider == null) {
            return;
        }
        mCollider.set (mSweepArea, xBlock + 0.5F, yBlock + 0.5F);
        // Width and height add 1 because the sweeper's edges are inclusive: left 0 and right 15
        // span 16 pixels.
        boolean hits = mCollider.hits (
            sweeper.areaLeft(),
            sweeper.areaTop(),
            sweeper.areaRight() - sweeper.areaLeft() + 1,
            sweeper.areaBottom() - sweeper.areaTop() + 1        
        );
        if (!hits) {
            return;
        }

        // The edge of the hit region facing the sweep tells us where to stop.
        Rectangle2D hitRegion = mCollider.getHitRegion();
        assert (hitRegion != null);
        int amount = 0;
        switch (sweeper.direction()) {

            // Falling.
            case 0:
                // The sweep stops one pixel above the region's top, rounded down so it never sinks
                // into the shape.
                amount = (int) Math.floor (hitRegion.getMinY()) - sweeper.areaTop();
                break;

            // Jumping.
            case 1:
                // Rounding the bottom up keeps a rising sweep from entering the region.
                amount = sweeper.areaBottom() - (int) Math.ceil (hitRegion.getMaxY()) + 1;
                break;

            case 2:
                amount = (int) Math.floor (hitRegion.getMinX()) - sweeper.areaLeft();
                break;

            case 3:
                amount = sweeper.areaRight() - (int) Math.ceil (hitRegion.getMaxX()) + 1;
                break;
        }
        // A negative amount means already overlapping; clamping to 0 stops the move rather than
        // pushing back.
        sweeper.setAmountSwept (Math.max (0, amount), this);
    }

    //
    // Drawing.
    //

    // Draws the collage while the camera is active, otherwise the prerendered image.
    @Override
    public void draw (Graphics2D g2, int originX, int originY) {

        // While the camera is active the collage is redrawn each time, rather than the fixed 16x16
        // image.
        if (Env.camera().isActive()) {
            mCollage.draw (g2, originX, originY, true);
        }
        else {
            g2.drawImage (mImage, originX, originY, null);
        }
    }
}
