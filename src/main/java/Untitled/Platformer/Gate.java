package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Shiftable;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

/*
    Gate sprite. Drops down when closed and rises when open, blocking the way while
    any of it is down.
*/

public class Gate extends Sprite implements Shiftable
{
    /*
        Constants.
    */
    //{{{
    protected static final int kScreenLayer = 4;
    //}}}

    /*
        Graphics objects.
    */
    //{{{
    protected static Collage[] kLampCollages = null;
    protected static Collage[] kLamp2Collages = null;
    protected static Collage[] kBoxCollages = null;
    protected static Collage kGateCollage = null;
    protected static SpriteFrame[] kPredrawnLamps = null;
    protected static SpriteFrame[] kPredrawnLamps2 = null;
    protected static SpriteFrame[] kPredrawnBoxes = null;
    protected static SpriteFrame kPredrawnGate = null;
    protected static AreaWithBounds kLampMask = null;
    protected static AreaWithBounds kLamp2Mask = null;
    protected static AreaWithBounds kBoxMask = null;
    //}}}

    /*
        Measurements.
    */
    //{{{
    protected static final int kGateHeight = 112;
    protected static final int kGateWidth = 8 * 2;
    protected static final int kLampWidth = 20;
    protected static final int kLampHeight = 20;
    protected static final int kGatePieceHeight = 16;
    protected static final int kGateDropSpeed = 1;
    //}}}

    /*
        Colour data. The lamp colours, and the colours swapped to make the recoloured
        version of the pillarbox.
    */
    //{{{
    protected static final Color[] kColours =
    {
        new Color(0, 220, 0),
        new Color(200, 0, 0),
        new Color(250, 0, 0),
    };
    protected static final Color[] kBoxColourOld =
    {
        new Color(224, 0, 0),
        new Color(191, 0, 0),
    };
    protected static final Color[] kBoxColourNew =
    {
        new Color(0, 220, 0),
        new Color(0, 191, 0),
    };
    //}}}

    /*
        Variables that no-one else needs to see.
    */
    //{{{
    protected int mXPos;
    protected int mYPos;
    protected boolean mGateClosed;
    protected int mGateDrop;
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
        // Only the lamp frames are cleared. draw() tests kPredrawnLamps, so the gate is then drawn
        // from its collage.
        kPredrawnLamps = null;
    }
    //}}}

    /*
        Routines to load and generate the necessary graphics. The AffineTransform
        provides mirrored versions of the lamps.
    */
    //{{{
    static protected void loadResources()
    {
        if (kGateCollage != null)
            return;

        kLampCollages = new Collage[kColours.length];
        // Index 0 is the green source lamp. The others are recoloured from that green into the red
        // shades.
        kLampCollages[0] =
                Env.resources().getCollage(2, "gate lamp");
        for (int k = 1; k < kLampCollages.length; ++k)
        {
            kLampCollages[k] = kLampCollages[0].
                    makeRecolouredCollage(kColours[0], kColours[k]);
        }

        // Mirrored lamps are made only for the first two colours.
        kLamp2Collages = new Collage[2];
        AffineTransform at = AffineTransform.getScaleInstance(-1.0, 1.0);
        for (int k = 0; k < kLamp2Collages.length; ++k)
            kLamp2Collages[k] = kLampCollages[k].makeTransformedCollage(at);

        kBoxCollages = new Collage[2];
        kBoxCollages[0] = Env.resources().getCollage(1, "pillarbox");
        // The two colour swaps are chained, mapping each red shade of the pillarbox to its green
        // counterpart.
        kBoxCollages[1] =
                kBoxCollages[0].makeRecolouredCollage(kBoxColourOld[0], kBoxColourNew[0]).
                makeRecolouredCollage(kBoxColourOld[1], kBoxColourNew[1]);

        kGateCollage = Env.resources().getCollage(2, "gate piece");
    }

    static public void predrawFrames()
    {
        // The guard tests the frame built last.
        if (kPredrawnGate != null)
            return;

        kPredrawnLamps = new SpriteFrame[kLampCollages.length];
        for (int k = 0; k < kLampCollages.length; ++k)
            kPredrawnLamps[k] = kLampCollages[k].makeSpriteFrame(true);
        // All lamp colours share the mask built from index 0.
        kLampMask = kLampCollages[0].makeMaskArea(0);

        kPredrawnLamps2 = new SpriteFrame[kLamp2Collages.length];
        for (int k = 0; k < kLamp2Collages.length; ++k)
            kPredrawnLamps2[k] = kLamp2Collages[k].makeSpriteFrame(true);
        kLamp2Mask = kLamp2Collages[0].makeMaskArea(0);

        kPredrawnBoxes = new SpriteFrame[kBoxCollages.length];
        for (int k = 0; k < kBoxCollages.length; ++k)
            kPredrawnBoxes[k] = kBoxCollages[k].makeSpriteFrame(true);
        kBoxMask = kBoxCollages[0].makeMaskArea(0);

        kPredrawnGate  = kGateCollage.makeSpriteFrame(true);
    }
    //}}}

    /*
        Basic constructor. Runs initialize in case the sprite is the first to be created.
    */
    //{{{
    public Gate(int xPos, int yPos)
    {
        super(kScreenLayer);
        initialize();

        mXPos = xPos;
        mYPos = yPos;
        // A new gate starts open and fully raised.
        mGateClosed = false;
        mGateDrop = 0;
    }
    //}}}

    /*
        Status queries and changes.
    */
    //{{{
    public boolean isOpen()
    {
        return !mGateClosed;
    }
    public boolean isClosed()
    {
        return mGateClosed;
    }
    //}}}

    /*
        Standard interface routine to move this Shiftable sprite.
    */
    //{{{
    public void shiftPosition(int dx, int dy)
    {
        mXPos += dx;
        mYPos += dy;
    }
    //}}}

    /*
        Whether any part of the gate's area overlaps the play area.
    */
    //{{{
    public boolean onScreen()
    {
        if (mXPos + kGateWidth >= Env.playAreaLeft() && mXPos <= Env.playAreaRight() &&
                mYPos <= Env.playAreaBottom() && mYPos + kGateHeight >= Env.playAreaTop())
            return true;
        else
            return false;
    }
    //}}}

    /*
        Main motion code. Lowers the gate a step at a time while it is closed, and
        raises it while it is open.
    */
    //{{{
    public void advance(LinkedList<Sprite> addTheseSprites,
            LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
    {
        // The gate moves one pixel a frame, so a full drop of 112 takes 112 frames.
        if (mGateClosed)
        {
            if (mGateDrop < kGateHeight)
                ++mGateDrop;
        }
        else
        {
            if (mGateDrop > 0)
                --mGateDrop;
        }
    }
    //}}}

    /*
        Collision test against the part of the gate that has dropped down.
    */
    //{{{
    public boolean hits(Collider other, boolean active)
    {
        // Only the dropped part collides: a rectangle kGateWidth wide and mGateDrop tall from the
        // gate's top.
        if (mGateDrop <= 0)
            return false;
        else if (other.hits(mXPos, mYPos, kGateWidth, mGateDrop))
            return true;
        else
            return false;
    }
    //}}}

    /*
        Draw routine, using the predrawn gate piece if it's available and the camera
        isn't active.
    */
    //{{{
    public void draw(Graphics2D g2)
    {
        // Pieces stack upward from the bottom of the dropped part. For example, a drop of 40 gives
        // 3 pieces at offsets 24, 8 and -8, so the top piece reaches above mYPos.
        int numPieces = (int)Math.ceil((float)mGateDrop / kGatePieceHeight);
        for (int k = 0; k < numPieces; ++k)
        {
            int y = mYPos + mGateDrop - kGatePieceHeight * (k + 1);
            // The predrawn frame is used only while the camera is inactive.
            if (kPredrawnLamps != null && !Env.camera().isActive())
                kPredrawnGate.display(g2, mXPos, y);
            else
                kGateCollage.draw(g2, mXPos, y, true);
        }
    }
    //}}}
}
