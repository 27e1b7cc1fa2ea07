package Untitled.Platformer;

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
 * The solid block, filling its whole square.
 */
public class SolidBlock extends Block {

    //
    // Fields.
    //

    // The collage and its prerendered image.
    protected Collage mCollage;
    protected BufferedImage mImage;

    //
    // Construction.
    //

    // Makes a block from a named collage.
    public SolidBlock (String collageName) {

        // Collage group 1 is the one all the blocks here load from.
        mCollage = Env.resources().getCollage (1, collageName);
        prepare();
    }

    // Makes a block from the 16x16 piece at the given block offset within a named collage.
    public SolidBlock (String collageName, int xOffset, int yOffset) {

        Collage col = Env.resources().getCollage (1, collageName);
        Rectangle2D clip = new Rectangle2D.Float (
            xOffset * kSize - 0.5F,
            yOffset * kSize - 0.5F,
            16.0F,
            16.0F
        );
        Collage col2 = col.makeClippedCollage (clip);
        AffineTransform at = AffineTransform.getTranslateInstance (-xOffset * kSize, -yOffset * kSize);
        mCollage = col2.makeTransformedCollage (at);
        prepare();
    }

    // Renders the collage onto a black image, once.
    protected void prepare() {

        if (mImage != null) return;
        // The opaque image is cleared to black, so gaps in the collage show black rather than the
        // background.
        mImage = Env.createOpaqueImage (kSize, kSize);
        Graphics2D g2 = mImage.createGraphics();
        g2.setBackground (Color.black);
        g2.clearRect (0, 0, kSize, kSize);
        mCollage.draw (g2, 0, 0, true);
        g2.dispose();
    }

    //
    // Collision.
    //

    // Hit test against the whole block square.
    @Override
    public boolean hits (int xBlock, int yBlock, Collider collider) {
        // No mask is used; the whole 16x16 square from xBlock, yBlock is solid.
        return collider.hits (xBlock, yBlock, kSize, kSize);
    }

    // Stops a sweep at the facing edge of the block.
    @Override
    public void sweep (int xBlock, int yBlock, Sweeper sweeper) {

        int amount = 0;
        switch (sweeper.direction()) {

            // Falling.
            case 0:
                amount = yBlock - sweeper.areaTop();
                break;

            // Jumping.
            case 1:
                // yBlock + 16 - 1 is the block's bottom pixel row; a block at y 32 has its last
                // row at 47.
                amount = sweeper.areaBottom() - (yBlock + kSize - 1);
                break;

            case 2:
                amount = xBlock - sweeper.areaLeft();
                break;

            case 3:
                // xBlock + 16 - 1 is the block's rightmost pixel column.
                amount = sweeper.areaRight() - (xBlock + kSize - 1);
                break;
        }

        // A negative amount means the sweeper already overlaps, and it is left free to move rather
        // than stopped.
        if (amount >= 0) {
            sweeper.setAmountSwept (amount, this);
        }
    }

    //
    // Drawing.
    //

    // Draws the collage while the camera is active, otherwise the prerendered image.
    @Override
    public void draw (Graphics2D g2, int originX, int originY) {

        if (Env.camera().isActive()) {
            mCollage.draw (g2, originX, originY, true);
        }
        else {
            g2.drawImage (mImage, originX, originY, null);
        }
    }
}
