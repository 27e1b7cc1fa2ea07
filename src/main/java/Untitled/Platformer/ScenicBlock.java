package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A block which provides scenery and doesn't stop movement, though it can still be hit against
 * the first mask of its collage.
 */
public class ScenicBlock extends Block {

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

    // The actual rendering.
    protected BufferedImage mImage;

    // Collision area and collider.
    protected AreaWithBounds mColliderArea;
    protected Collider mCollider;

    //
    // Construction.
    //

    // Makes a block from a named collage.
    public ScenicBlock (String collageName) {

        // Collage group 1 is the one all the blocks here load from.
        mCollage = Env.resources().getCollage (1, collageName);
        prepare();
    }

    // Makes a block from a collage.
    public ScenicBlock (Collage collage) {

        mCollage = collage;
        prepare();
    }

    // Makes a block from the 16x16 piece at the given block offset within a named collage.
    public ScenicBlock (String collageName, int xOffset, int yOffset) {

        mCollage = Env.resources().getCollage (1, collageName);
        prepare (xOffset, yOffset);
    }

    // Makes a block from the 16x16 piece at the given block offset within a collage.
    public ScenicBlock (Collage collage, int xOffset, int yOffset) {

        mCollage = collage;
        prepare (xOffset, yOffset);
    }

    //
    // Preparation.
    //

    // Renders the collage and sets up collision, once.
    protected void prepare() {

        // Stops a second render if prepare is reached again after the image exists.
        if (mImage != null) {
            return;
        }
        // A translucent image keeps the parts the collage does not cover see-through over the
        // background.
        mImage = Env.createTranslucentImage (kSize, kSize);
        Graphics2D g2 = mImage.createGraphics();
        g2.setBackground (kBlankColour);
        g2.clearRect (0, 0, kSize, kSize);
        mCollage.draw (g2, 0, 0, true);
        g2.dispose();

        // Prepare the bounds for collision detection.
        if (mCollage.masks().size() > 0) {
            // Only the first mask is used for hits; other masks are ignored.
            mColliderArea = mCollage.makeMaskArea (0);
        }
        else {
            mColliderArea = null;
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

    // Hit test against the block's mask.
    @Override
    public boolean hits (int xBlock, int yBlock, Collider collider) {

        if ((mCollider == null) || (collider == null)) {
            return false;
        }

        // With no masks the area is null, and what the collider then reports depends on Collider.
        mCollider.set (mColliderArea, xBlock + 0.5F, yBlock + 0.5F);
        return collider.hits (mCollider);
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
