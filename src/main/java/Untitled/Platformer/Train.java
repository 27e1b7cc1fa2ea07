package Untitled.Platformer;

import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Shiftable;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

//
// The transport.  A single sprite.
//
public class
Train extends Sprite implements Shiftable {

    //
    // Static fields and methods
    //

    // Initialization
    public static void initialize() {
        loadResources();
        predrawFrames();
    }

    // De-initialization
    public static void dispose() {
        kPredrawnFrames = null;
        kPredrawnDoor = null;
    }

    protected static void loadResources() {
        if (kCollages != null) return;

        // kSlices holds 10 entries; a third of that gives 3 collages, "train 1" to "train 3".
        // Every non-negative slice index must stay below this count.
        kCollages = new Collage[kSlices.length/3];
        for (int k =  0; k < kSlices.length/3; ++k) {
            kCollages[k] = Env.resources().getCollage(2,
                    "train " + (k + 1));
        }
        kDoorCollage = Env.resources().getCollage(2, "train door");
    }

    /**
     * This must run after loadResources, because it reads the collages it loads.
     */
    protected static void predrawFrames() {
        if (kPredrawnFrames != null) return;

        kPredrawnFrames = new SpriteFrame[kSlices.length/3];
        for (int k =  0; k < kSlices.length/3; ++k) {
            kPredrawnFrames[k] = kCollages[k].makeSpriteFrame(true);
        }
        kPredrawnDoor = kDoorCollage.makeSpriteFrame(true);
    }

    // Constants and graphics for drawing
    private static final int kScreenLayer = 4;
    // Train is divided into 16-pixel-wide collage slices.
    public static final int kWidth = 160;
    public static final int kHeight = 80;
    // A negative number signifies nothing should be drawn:
    // there will be a "hole" in the train.
    private static final int[] kSlices =
        {0, -1, 1, 2, 2, 1, 1, 1, 2, 2};
    private static final int[] kDoorXPos =
        {47, 65, 127, 145};
    private static final int kDoorYPos = 16;
    // Collision box for passengers
    private static final int kEntryXMin = 54;
    private static final int kEntryXMax = 73;
    private static final int kEntryYMin = 16;
    private static final int kEntryYMax = 64;
    private static int kMaxDoorOpening = 11;
    private static Collage[] kCollages =
            null;
    private static Collage kDoorCollage =
            null;
    // Cheat: speed up access by drawing predrawn frames
    private static SpriteFrame []kPredrawnFrames =
            null;
    private static SpriteFrame kPredrawnDoor =
            null;

    private static final int kCloseDoorOne = 30;
    private static final int kCloseDoorTwo = 38;

    private static final int kStartMoving = 90;
    private static final float kInitialSpeed = 0.5f;
    private static final float kAcceleration = 0.1f;

    //
    // Fields
    //

    private float mXPos, mYPos;
    private float mXVel;

    // Opening of the left and right doors
    private int []mDoorsOpen = null;

    // Passenger
    private Jumper mPassenger;

    // Zero if train is still here; nonzero if it is leaving.
    private int mTrainLeaving;

    //
    // Constructors and finalizers
    //

    public
    Train(int xPos, int yPos) {
        super(kScreenLayer);
        initialize();
        mXPos = xPos;
        mYPos = yPos;
        mXVel = 0.0f;
        mDoorsOpen = new int[2];
        // Doors start fully open at kMaxDoorOpening (11) px. Index 0 is the left pair of door
        // images and index 1 the right pair.
        mDoorsOpen[0] = mDoorsOpen[1] = kMaxDoorOpening;
        mPassenger = null;
        mTrainLeaving = 0;
    }

    //
    // Other public methods
    //

    // Shiftable
    @Override
    public void
    shiftPosition(int dx, int dy) {
        mXPos += dx;
        mYPos += dy;
    }

    @Override
    public boolean
    onScreen() {
        // The box tested is kWidth by kHeight from the top-left. Left and top edges are exclusive,
        // so a train exactly touching them counts as off screen.
        if (mXPos > Env.playAreaRight() ||
                mXPos + kWidth <= Env.playAreaLeft() ||
                mYPos > Env.playAreaBottom() ||
                mYPos + kHeight <= Env.playAreaTop()) {
            return false;
        }
        else return true;
    }

    @Override
    public void
    observeArrival(Sprite newSprite) {
        if (newSprite instanceof Jumper) {
            mSpritesToWatch.add(newSprite);
        }
    }

    @Override
    public void
    advance(LinkedList<Sprite> addTheseSprites,
            LinkedList<Sprite> killTheseSprites,
            LinkedList<StoryEvent> newStoryEvents) {
        // A standing train only waits for interact and aftermath to pick a passenger. Once
        // started, mTrainLeaving counts up by one each tick.
        if (mTrainLeaving == 0) return;

        // Passenger should be on board by now...
        assert mPassenger != null;

        // Process doors: shut them
        // one after the other.

        if (mTrainLeaving > kCloseDoorOne &&
                mDoorsOpen[0] > 0) --mDoorsOpen[0];
        if (mTrainLeaving > kCloseDoorTwo &&
                mDoorsOpen[1] > 0) --mDoorsOpen[1];

        // Process motion:
        // move train and passenger.
        if (mTrainLeaving > kStartMoving && mXVel == 0.0f) {
            mXVel = kInitialSpeed;
        }
        if (mXVel != 0) {
            mXPos += mXVel;
            // The passenger is shifted by the change in the rounded position, so a float train and
            // an integer passenger stay in lockstep without drift.
            mPassenger.shiftPosition(
                    Math.round(mXPos) - Math.round(mXPos - mXVel), 0);
            mXVel += kAcceleration;
        }

        // Once off the play area:
        // remove this train and its passenger.  Send EventTrainDeparts.
        if (mXPos > Env.playAreaRight()) {
            killTheseSprites.add(this);
            killTheseSprites.add(mPassenger);
            newStoryEvents.add(new EventTrainDeparts());
        }
        ++mTrainLeaving;
    }

    @Override
    public void
    interact() {
        // Check whether a jumper is standing in the doorway.

        Collider col = null;

        for (Sprite sp : mSpritesToWatch) {
            // Check for entry
            if (sp instanceof Jumper) {
                Jumper jumper = (Jumper) sp;
                col = jumper.getCollider(this.getClass());
                // The passenger's whole collider must lie inside the doorway box, and the
                // passenger must be on the ground. After one passenger is taken, no other jumper
                // can board.
                if (mPassenger == null &&
                        col.getMinX() >= mXPos + kEntryXMin&&
                        col.getMaxX() <= mXPos + kEntryXMax &&
                        col.getMinY() >= mYPos + kEntryYMin &&
                        col.getMaxY() <= mYPos + kEntryYMax &&
                        !jumper.isInMidAir()) {
                    // Enter train, when on ground!
                    mPassenger = jumper;
                }
            }
        } // endfor
    }

    @Override
    public void
    aftermath(LinkedList<Sprite> addTheseSprites,
            LinkedList<Sprite> killTheseSprites,
            LinkedList<StoryEvent> newStoryEvents) {
        // Once jumper has entered doors,
        // he becomes part of train.

        if (mTrainLeaving == 0 && mPassenger != null) {
            // A passenger facing left is steered right first. Only once facing right are the
            // controls frozen and the departure counter started.
            if (mPassenger.getDirection() < 0) {
                mPassenger.forceControls(1,
                        false, true, false);
            }
            else {
                mPassenger.freezeControls(10000);
                mTrainLeaving = 1;
            }
        }
    }

    @Override
    public void
    draw(Graphics2D g2) {
        int slice, x, y;

        for (int k = 0; k < kSlices.length;
                ++k) {
            x = Math.round(mXPos) + k*16;
            y = Math.round(mYPos);
            slice = kSlices[k];
            // Negative slices leave a 16 px gap, but kCollages is indexed without bounds checks,
            // so only -1 is skipped.
            if (slice == -1) continue;
            if (Env.camera().isActive()) {
                kCollages[slice].draw(g2, x, y, true);
            }
            else {
                kPredrawnFrames[slice].display(g2, x, y);
            }
        }

        // Draw mPassenger.
        // Make sure Jumper doesn't draw over Train.
        if (mPassenger != null) {
            // The passenger is drawn between the body and the doors, so the doors cover it. The
            // flag is set before drawing and is never cleared here.
            mPassenger.mDrawDisabled = true;
            mPassenger.draw(g2);
        }

        for (int k = 0; k < kDoorXPos.length;
                ++k) {
            x = Math.round(mXPos) + kDoorXPos[k];
            y = Math.round(mYPos) + kDoorYPos;
            // Even entries are left door leaves and slide left; odd entries slide right. Each pair
            // shares one opening value, k/2.
            if (k%2 == 0) {
                x -= mDoorsOpen[k/2];
            }
            else {
                x += mDoorsOpen[k/2];
            }
            if (Env.camera().isActive()) {
                kDoorCollage.draw(g2, x, y, true);
            }
            else {
                kPredrawnDoor.display(g2, x, y);
            }
        }
    }

    //
    // Inner classes for story events
    //

    public static class
    EventTrainDeparts extends StoryEvent {}

}
