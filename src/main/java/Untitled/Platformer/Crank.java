/*
 * Shows a power bar under the parked ship and, once per frame, takes left and right key presses
 * that must alternate, left first. Each accepted press adds power and power drains a little every
 * frame. When the bar fills, the ship's engines start, the arrows vanish and the sprite removes
 * itself a few frames later. Arrow images are built once into static fields by initialize(), which
 * the constructor calls and whose steps skip work already done.
 */
package Untitled.Platformer;

import Untitled.common.ChunkyText;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

/*
    A sprite representing the crank that the player turns to start the parked ship's
    engines.
*/

public class Crank extends Sprite
{
    /*
        Constants.
    */
    //{{{
    private static final int kScreenLayer = 90;
    private static final float kArrowScale = 4.0f * 0.45f;
    private static final float kTextScale = 4.0f * 0.175f;
    private static final int kImageWidth = 54;
    private static final int kImageHeight = 34;
    private static final int kArrowOffsetX = 25;
    private static final int kArrowOffsetY = 26;
    private static final int kBarWidth = 60;
    private static final int kBarHeight = 10;
    private static final int kBarEdge = 2;
    private static final Color kEdgeColour = new Color(0.9f, 0.9f, 0.9f);
    private static final Color kEmptyColour = new Color(0.3f, 0.3f, 0.3f);
    private static final Color kFillColour = new Color(1.0f, 0.3f, 0.0f);
    private static final int kOffsetX = 0;
    private static final int kOffsetY = 36;
    /**
     * Each accepted press adds 0.13 while every frame drains 0.01, so presses must come quickly to
     * reach the full 1.0.
     */
    private static final float kPowerDrainRate = 0.01f;
    private static final float kPowerBoostRate = 0.13f;
    private static final int kFinishTime = 4;
    //}}}

    /*
        Graphics objects.
    */
    //{{{
    static private Collage kLeftArrowCollage = null;
    static private Collage kRightArrowCollage = null;
    static private SpriteFrame kLeftArrowImage = null;
    static private SpriteFrame kRightArrowImage = null;
    //}}}

    /*
        Variables that no-one else needs to see.
    */
    //{{{
    private int mXPos;
    private int mYPos;
    private ParkedShip mParkedShip;
    private float mPower;
    private int mNextKey;
    private int mDelay;
    //}}}

    /*
        Initialise and shut down.
    */
    //{{{
    static public void initialize()
    {
        loadResources();
        predrawFrames();
    }

    static public void dispose()
    {
        kRightArrowImage = null;
        kLeftArrowImage = null;
    }
    //}}}

    /*
        Routines to load and generate the necessary graphics.
    */
    //{{{
    static private void loadResources()
    {
        // Guards on the left collage only, because it is assigned last; dispose() does not clear
        // the collages, so a later initialize() reuses them.
        if (kLeftArrowCollage != null)
            return;

        AffineTransform at = AffineTransform.getScaleInstance(kArrowScale,
                kArrowScale);
        Collage col = Env.resources().getCollage(3, "right arrow");
        kRightArrowCollage = col.makeTransformedCollage(at);
        // The rotation is concatenated after the scale, so the left arrow is the scaled right
        // arrow turned half a turn.
        at.rotate(-Math.PI);
        kLeftArrowCollage = col.makeTransformedCollage(at);
    }

    static private void predrawFrames()
    {
        if (kLeftArrowImage != null)
            return;

        int dx = kImageWidth / 2;
        int dy = kImageHeight / 2;
        // Images are cleared to fully transparent, and the arrow and word are both centred on the
        // image's midpoint, which is also the frame's anchor.
        Color blankColour = new Color(0, 0, 0, 0);

        BufferedImage left = Env.createTranslucentImage(kImageWidth, kImageHeight);
        Graphics2D g2 = left.createGraphics();
        g2.setBackground(blankColour);
        g2.clearRect(0, 0, kImageWidth, kImageHeight);
        kLeftArrowCollage.draw(g2, dx, dy, true);
        ChunkyText.drawString(g2, dx, dy, "LEFT", kTextScale);
        g2.dispose();
        kLeftArrowImage = new SpriteFrame(left, dx, dy);

        BufferedImage right = Env.createTranslucentImage(kImageWidth, kImageHeight);
        g2 = right.createGraphics();
        g2.setBackground(blankColour);
        g2.clearRect(0, 0, kImageWidth, kImageHeight);
        kRightArrowCollage.draw(g2, dx, dy, true);
        ChunkyText.drawString(g2, dx, dy, "RIGHT", kTextScale);
        g2.dispose();
        kRightArrowImage = new SpriteFrame(right, dx, dy);
    }
    //}}}

    /*
        Basic constructor.
    */
    //{{{
    public Crank(ParkedShip parkedShip)
    {
        super(kScreenLayer);
        // Resources are built on first use; later calls return early from both steps.
        initialize();

        mParkedShip = parkedShip;
        // The crank is placed relative to the middle of the ship's collider, 36 below it in y.
        Collider col = mParkedShip.getCollider(null);
        int x = Math.round(col.getMidX());
        int y = Math.round(col.getMidY());
        mXPos = x + kOffsetX;
        mYPos = y + kOffsetY;
        mPower = 0.0f;
        mNextKey = -1;
        mDelay = kFinishTime;
    }
    //}}}

    /*
        Main motion code. Nothing much happens automatically, this code is to notice
        when the player has pressed the two buttons in turn, and then deliver power
        to the ship's drive.
    */
    //{{{
    public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
            LinkedList<StoryEvent> newStoryEvents)
    {
        // After the bar fills, mDelay counts down from kFinishTime, so the sprite asks to be
        // removed on the fourth following frame and ignores keys meanwhile.
        if (mPower == 1.0f)
        {
            if (--mDelay == 0)
                killTheseSprites.add(this);
            return;
        }

        // The drain comes before the key test, so a press in the same frame is still added in
        // full.
        mPower = Math.max(0.0f, mPower - kPowerDrainRate);

        boolean keyLeft = Env.keys().left();
        boolean keyRight = Env.keys().right();

        // A press counts only with the other key up, and holding a key adds nothing more because
        // the next press must be the opposite key.
        if (mNextKey < 0)
        {
            if (keyLeft && !keyRight)
            {
                mPower = Math.min(1.0f, mPower + kPowerBoostRate);
                mNextKey = 1;
            }
        }
        else if (mNextKey > 0)
        {
            if (!keyLeft && keyRight)
            {
                mPower = Math.min(1.0f, mPower + kPowerBoostRate);
                mNextKey = -1;
            }
        }

        // Exact equality works because boosts are clamped with Math.min to 1.0f; mNextKey 0 stops
        // further presses and hides both arrows.
        if (mPower == 1.0f)
        {
            mParkedShip.startEngines();
            mNextKey = 0;
        }
    }
    //}}}

    /*
        Drawing.
    */
    //{{{
    public void draw(Graphics2D g2)
    {
        g2.setColor(kEdgeColour);
        g2.fillRect(mXPos - kBarWidth / 2, mYPos - kBarHeight / 2, kBarWidth, kBarHeight);
        g2.setColor(kEmptyColour);
        g2.fillRect(mXPos - kBarWidth / 2 + kBarEdge, mYPos - kBarHeight / 2 + kBarEdge,
                kBarWidth - 2 * kBarEdge, kBarHeight - 2 * kBarEdge);
        g2.setColor(kFillColour);
        // The fill spans the 56-unit interior in proportion to power, e.g. 0.5 gives round(28.0) =
        // 28.
        int w = Math.round(mPower * (kBarWidth - 2 * kBarEdge));
        g2.fillRect(mXPos - kBarWidth / 2 + kBarEdge, mYPos - kBarHeight / 2 + kBarEdge,
                w, kBarHeight - 2 * kBarEdge);

        // The arrow for the key expected next is drawn 25 to that side of the bar and 26 below its
        // centre.
        if (mNextKey < 0)
            kLeftArrowImage.display(g2, mXPos - kArrowOffsetX, mYPos + kArrowOffsetY);
        else if (mNextKey > 0)
            kRightArrowImage.display(g2, mXPos + kArrowOffsetX, mYPos + kArrowOffsetY);
    }
    //}}}
}
