package Untitled.People;

import Untitled.Platformer.Jumper;
import Untitled.common.Bystander;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * <p/>
 * The train station ticket control, that won't do more than talk to you.
 */
public class TicketBoss extends Bystander {

    //  each instance fires off one of these events when the jumper gets in its face
    public static class EventSpeakToPlayer extends StoryEvent {
        /**
         * Carries the instance that fired, so a handler can tell which boss the player reached.
         */
        protected TicketBoss mSource = null;

        public EventSpeakToPlayer(TicketBoss source) {
            mSource = source;
        }

        public TicketBoss source() {
            return mSource;
        }

    }

    //
    //  static junk
    //

    private static final int kScreenLayer = 10;

    //  all instances occupy this much area
    public static final int kWidth = 16;
    public static final int kHeight = 32;

    //  graphics for this object
    private static Collage kCollage = null;

    //  how close does the player have to be
    private static final int kTriggerRangeX = 10;

    //
    //  dynamic statics...
    //

    //  graphics are loaded, we're ready to go
    public static void initialize() {
        // Both steps return early once done, so each constructor may call this cheaply; resources
        // load once per class.
        loadResources();
        predrawFrames();
    }

    //  drop the predrawn frame
    public static void dispose() {
        // Only the predrawn frame is dropped; the collage stays cached, and a later initialize()
        // rebuilds the frame from it.
        kPredrawnFrame = null;
    }

    //  make sure we've really got the graphical resources loaded
    protected static void loadResources() {
        if (kCollage != null)
            return;
        kCollage = Env.resources().getCollage(2, "ticket box 2");
    }

    //  grind up frames for drawing quick in ordinary circumstances
    protected static SpriteFrame kPredrawnFrame = null;

    protected static void predrawFrames() {
        if (kPredrawnFrame != null)
            return;
        // Needs kCollage, so loadResources must run first, as initialize() ensures.
        kPredrawnFrame = kCollage.makeSpriteFrame(true);
    }

    //
    //  non-static variables
    //

    //  top left of my bounding rectangle
    protected int mXPos;
    protected int mYPos;

    //  collision data for this instance
    protected Collider mCollider = null;

    //  user activity indicator
    protected boolean mTriggered;

    //  flag used to send back an event
    protected boolean mEventReady;

    //
    //  Constructors etc
    //

    //  make a new ticket control at this location
    public TicketBoss(int xPos, int yPos) {
        super(kScreenLayer);
        initialize();
        mXPos = xPos;
        mYPos = yPos;
        // The half-pixel offset places the mask at pixel centres of the integer top-left position.
        mCollider = new Collider(kCollage.makeMaskArea(1), mXPos + .5f, mYPos + .5f, false);
        mTriggered = false;
        mEventReady = false;
    }

    //
    //  implementation of sprite api
    //

    //  return my collider
    public Collider getCollider(Class whoWantsToKnow) {
        return mCollider;
    }

    //  something nearby has appeared, only jumpers are watched
    public void observeArrival(Sprite newSprite) {
        if (newSprite instanceof Jumper)
            mSpritesToWatch.add(newSprite);
    }

    //  trigger once when a grounded, controllable jumper comes into range
    public void interact() {
        for (Sprite sp : mSpritesToWatch) {
            if (sp instanceof Jumper) {
                Jumper target = (Jumper) sp;
                Collider tCol = target.getCollider(getClass());
                // The trigger box is the sprite's footprint widened by 10 on each side: 16 + 10*2
                // = 36 wide, starting 10 left of mXPos.
                if (tCol.hits(mXPos - kTriggerRangeX, mYPos, kWidth + kTriggerRangeX * 2, kHeight)) {
                    // A jumper in range but airborne or without control neither triggers nor
                    // resets, so landing later inside the box still fires once.
                    if (!target.isInMidAir() && !target.noControl()) {
                        if (!mTriggered) {
                            mTriggered = true;
                            mEventReady = true;
                            // Stops after the first jumper to trigger, so only one event is raised
                            // per interact pass.
                            break;
                        }
                    }
                } else
                    mTriggered = false;
            }
        }
    }

    //  send off any pending speak event
    public void aftermath(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                          LinkedList<StoryEvent> newStoryEvents) {
        if (mEventReady) {
            // Events are queued here rather than in interact, so new story events only reach the
            // caller's list in the aftermath step.
            newStoryEvents.add(new EventSpeakToPlayer(this));
            mEventReady = false;
        }
    }

    //  draw live while the camera is active, otherwise use the predrawn frame
    public void draw(Graphics2D g2) {
        // The live collage is drawn while the camera moves, and the cheaper predrawn frame when it
        // is still.
        if (Env.camera().isActive())
            kCollage.draw(g2, mXPos, mYPos, true);
        else
            kPredrawnFrame.display(g2, mXPos, mYPos);
    }

}
