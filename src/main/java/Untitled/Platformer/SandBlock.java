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
 * A platform block that starts to collapse when stood on.  Stepping off early enough stops the
 * collapse; otherwise the block vanishes and later reappears, unless it is very fragile.
 */
public class SandBlock extends Block {

    //
    // Constants.
    //

    // Transparent colour for clearing the image.
    protected static final Color kBlankColour = new Color (0, 0, 0, 0);

    // Collapse stages, counted in calls to advance().
    protected static final int kCollapseBigShakes = 20;
    /**
     * Stoppable, platform and shrink stages all begin at 23, so the block loses its footing in the
     * same step it starts to shrink.
     */
    protected static final int kCollapseNotStoppable = 23;
    protected static final int kCollapseNoPlatform = 23;
    protected static final int kCollapseBlockShrinks = 23;
    /**
     * From 28 on, nothing is drawn or hit; scale reaches 1 - (28 - 23) / 5 = 0 at this point.
     */
    protected static final int kCollapseNothingVisible = 28;
    /**
     * Counting on from 28 to 130 gives about 102 steps with the block gone before it returns.
     */
    protected static final int kCollapseBlockReappears = 130;

    // Steps after being left before a stoppable collapse is cancelled.
    protected static final int kEchoDuration = 8;

    //
    // Instance fields.
    //

    // The collage the block is drawn from.
    protected Collage mCollage;

    // The rendering.
    protected BufferedImage mImage;

    // Collision area and collider.
    protected AreaWithBounds mColliderArea;
    protected Collider mCollider;

    // Collapse state.
    protected boolean mVeryFragile;
    protected boolean mStoodOn;
    protected int mCollapseCounter;
    protected int mEchoCounter;

    //
    // Construction.
    //

    // Makes a block from a whole collage.
    public SandBlock (String collageName, boolean veryFragile) {

        // Collage group 1 is the one all the blocks here load from.
        mCollage = Env.resources().getCollage (1, collageName);
        prepare();

        // Very fragile blocks don't recover once they start collapsing.
        mVeryFragile = veryFragile;
        mStoodOn = false;
        mCollapseCounter = 0;
        mEchoCounter = 0;
    }

    // Makes a block from the 16x16 piece at the given block offset within a collage.
    public SandBlock (String collageName, int xOffset, int yOffset, boolean veryFragile) {

        Collage col = Env.resources().getCollage (1, collageName);
        Rectangle2D clip = new Rectangle2D.Float (
            xOffset * kSize - 0.5F,
            yOffset * kSize - 0.5F,
            16.0F,
            16.0F
        );
        Collage col2 = col.makeClippedCollage (clip);
        // Translating back by the offset moves the clipped piece to 0,0 so it fits the 16x16
        // image.
        AffineTransform at = AffineTransform.getTranslateInstance (-xOffset * kSize, -yOffset * kSize);
        mCollage = col2.makeTransformedCollage (at);

        prepare();

        mVeryFragile = veryFragile;
        mStoodOn = false;
        mCollapseCounter = 0;
        mEchoCounter = 0;
    }

    // Renders the collage and sets up collision, once.
    protected void prepare() {

        // Guards against re-rendering when prepare runs again on a prepared block.
        if (mImage != null) {
            return;
        }
        mImage = Env.createTranslucentImage (kSize, kSize);
        Graphics2D g2 = mImage.createGraphics();
        g2.setBackground (kBlankColour);
        g2.clearRect (0, 0, kSize, kSize);
        mCollage.draw (g2, 0, 0, true);
        g2.dispose();

        // With no masks the collider area stays null, so hits passes a null area to the collider.
        if (mCollage.masks().size() > 0) {
            mColliderArea = mCollage.makeMaskArea (0);
        }
        else {
            mColliderArea = null;
        }
        mCollider = new Collider();
    }

    // Shares the graphics of another block, with fresh collapse state.
    protected SandBlock (SandBlock original) {
        mCollage = original.mCollage;
        // Image, collage and mask area are shared by reference between copies, so they must not be
        // changed in place.
        mImage = original.mImage;
        mColliderArea = original.mColliderArea;
        // Each copy needs its own collider, because hits overwrites the collider's position on
        // every call.
        mCollider = new Collider();     // not shared

        mVeryFragile = original.mVeryFragile;
        mStoodOn = false;
        mCollapseCounter = 0;
        mEchoCounter = 0;
    }

    // Returns a fresh block sharing this one's graphics.
    @Override
    public Block newBlock() {
        return new SandBlock (this);
    }

    //
    // Running.
    //

    // Steps the collapse logic.
    @Override
    public void advance() {

        // Once a very fragile block has vanished, it stays gone.
        if (mVeryFragile && mCollapseCounter > kCollapseNothingVisible) {
            // A very fragile block stops counting at 29, so it stays gone for good.
            return;
        }

        // Progress.
        if (mCollapseCounter > 0) {
            // Once started, the count rises every step whether or not the block is stood on.
            mCollapseCounter++;
        }

        // Reset.
        if (mCollapseCounter >= kCollapseBlockReappears) {
            // Reaching 130 ends the cycle and brings the block back intact.
            mCollapseCounter = 0;
        }

        // Standing on the block cancels any echo and starts the collapse.
        if (mStoodOn) {

            if (mEchoCounter > 0) {
                mEchoCounter = 0;
            }

            if (mCollapseCounter == 0) {
                // Starting at 1 lets the progress step above take over from the next call.
                mCollapseCounter = 1;
            }
        }

        // Left while collapsing: count down the echo, then stop the collapse if still possible.
        else if (mCollapseCounter > 0 && !mVeryFragile) {
    
            if (mEchoCounter == 0) {
                // First step off the block only arms the echo; the countdown starts on the
                // following step.
                mEchoCounter = kEchoDuration;
            }
            else {
                if (--mEchoCounter == 0) {

                    // From 23 onward the collapse runs to the end even after the player steps off.
                    if (mCollapseCounter < kCollapseNotStoppable) {
                        mCollapseCounter = 0;
                    }
                }
            }
        }

        // Must be set again before the next step.
        mStoodOn = false;
    }

    //
    // Collision.
    //

    // Marks the block as stood on for this step.
    public void beingStoodOn() {
        mStoodOn = true;
    }

    // Hit test against the block's mask, until it has vanished.
    @Override
    public boolean hits (int xBlock, int yBlock, Collider collider) {
        if ((mCollider == null) || (collider == null) ||
            (mCollapseCounter >= kCollapseNothingVisible))
        {
            return false;
        }

        // The half-pixel offset matches the clip used when the collage was cut.
        mCollider.set (mColliderArea, xBlock + 0.5F, yBlock + 0.5F);
        return collider.hits (mCollider);
    }

    // The character is moving through this block.
    @Override
    public void sweep (int xBlock, int yBlock, Sweeper sweeper) {

        // Nothing to stand on once the collapse can't be stopped.
        if (mCollapseCounter >= kCollapseNotStoppable) {
            // From 23 the sweep passes through, so the player falls even though the block is still
            // drawn until 28.
            return;
        }

        // Sand blocks only stop movement in direction 0 (falling).
        if (sweeper.direction() == 0) {
            // Only falling is stopped, so the block is a one-way platform that can be jumped up
            // through or walked across.
            int amount = yBlock - sweeper.areaTop();
            if (amount >= 0) {
                sweeper.setAmountSwept (amount, this);
            }
        }
    }

    //
    // Drawing.
    //

    // Draws the block, shaking while collapsing and shrinking near the end.
    @Override
    public void draw (Graphics2D g2, int originX, int originY) {

        if (mCollapseCounter >= kCollapseNothingVisible) {
            return;
        }
        
        // Shaking offsets.
        int dx = 0;
        int dy = 0;
        if (mCollapseCounter > kCollapseBigShakes) {
            // After stage 20 the sideways shake doubles to -2, 0 or 2 pixels.
            dx = 2 * Env.randomInt (-1, 1);
            dy = Env.randomInt (-1, 2);
        }
        else if (mCollapseCounter > 0) {
            dx = Env.randomInt (-1, 1);
            dy = Env.randomInt (0, 2);
        }

        // Shrinking.
        float scale = 1.0F;
        Collage collage = mCollage;
        if (mCollapseCounter > kCollapseBlockShrinks) {
            // At counter 25, scale = 1 - 2/5 = 0.6.
            scale = 1.0F - ((mCollapseCounter - kCollapseBlockShrinks) / 5.0F);
            AffineTransform at = AffineTransform.getScaleInstance (scale, scale);
            collage = mCollage.makeTransformedCollage (at);
            // Moves right by half the lost width, so it shrinks toward the centre: at scale 0.6,
            // dx gains round(3.2) = 3.
            dx += Math.round (8.0F * (1.0F - scale));
        }

        // A scaled collage must be drawn from vector data, since the cached image has only the
        // full size.
        if (Env.camera().isActive() || (scale != 1.0F)) {
            collage.draw (g2, originX + dx, originY + dy, true);
        }
        else {
            g2.drawImage (mImage, originX + dx, originY + dy, null);
        }
    }
}
