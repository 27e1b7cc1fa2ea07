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
 * The thing you get stamps out of.
 */
public class TicketMachine extends Bystander {

    //  each instance fires off one of these events when the jumper gets within range
    public static class EventSpeakToPlayer extends StoryEvent {
        /**
         * Carries the machine that fired, which the agent needs for the blank effect and the
         * close-up.
         */
        protected TicketMachine mSource = null;

        public EventSpeakToPlayer(TicketMachine source) {
            mSource = source;
        }

        public TicketMachine source() {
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

    //  normal appearance
    private static Collage kCollage = null;

    //  appearance once the machine has gone blank
    private static Collage kCollageBlank = null;

    //  how close does the player have to be
    private static final int kTriggerRangeX = 4;

    //
    //  dynamic statics...
    //

    //  graphics are loaded, we're ready to go
    public static void initialize() {
        loadResources();
        predrawFrames();
    }

    //  drop the predrawn frame
    public static void dispose() {
        kPredrawnFrame = null;
    }

    //  make sure we've really got the graphical resources loaded
    protected static void loadResources() {
        if (kCollage != null)
            return;
        // Both normal and blank collages load together behind the single kCollage check, so they
        // are always present as a pair.
        kCollage = Env.resources().getCollage(2, "ticket box 1");
        kCollageBlank = Env.resources().getCollage(2, "ticket box 1 blank");
    }

    //  grind up frames for drawing quick in ordinary circumstances
    protected static SpriteFrame kPredrawnFrame = null;
    protected static SpriteFrame kPredrawnBlank = null;

    protected static void predrawFrames() {
        if (kPredrawnFrame != null)
            return;
        kPredrawnFrame = kCollage.makeSpriteFrame(true);
        // Guarded by kPredrawnFrame alone, so dispose(), which clears only that frame, causes both
        // frames to be rebuilt.
        kPredrawnBlank = kCollageBlank.makeSpriteFrame(true);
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

    //  advances left until the machine shows blank (0 = blank, negative = never)
    protected int mBlankDelay;

    //
    //  Constructors etc
    //

    //  make a new ticket machine at this location
    public TicketMachine(int xPos, int yPos) {
        super(kScreenLayer);
        initialize();
        mXPos = xPos;
        mYPos = yPos;
        mCollider = new Collider(kCollage.makeMaskArea(1), mXPos + .5f, mYPos + .5f, false);
        mTriggered = false;
        mEventReady = false;
        // Negative means the machine never goes blank unless goBlank is called.
        mBlankDelay = -1;
    }

    //  switch to the blank look after this many advances
    public void goBlank(int delay) {
        // The delay counts advance calls; 0 blanks at once, and a negative value cancels blanking.
        mBlankDelay = delay;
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

    //  update our internal delay value as appropriate
    public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                        LinkedList<StoryEvent> newStoryEvents) {
        // Counting stops at 0 and never goes below it, so a blank machine stays blank, and a
        // negative delay is never counted down.
        if (mBlankDelay > 0)
            --mBlankDelay;
    }

    //  trigger once when a grounded, controllable jumper comes into range
    public void interact() {
        for (Sprite sp : mSpritesToWatch) {
            if (sp instanceof Jumper) {
                Jumper target = (Jumper) sp;
                Collider tCol = target.getCollider(getClass());
                // The trigger range is narrower than the boss's: 16 + 4*2 = 24 wide, starting 4
                // left of mXPos, so the player must stand nearly at the machine.
                if (tCol.hits(mXPos - kTriggerRangeX, mYPos, kWidth + kTriggerRangeX * 2, kHeight)) {
                    if (!target.isInMidAir() && !target.noControl()) {
                        if (!mTriggered) {
                            mTriggered = true;
                            mEventReady = true;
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
            newStoryEvents.add(new EventSpeakToPlayer(this));
            mEventReady = false;
        }
    }

    //  draw live while the camera is active, otherwise use the predrawn frames
    public void draw(Graphics2D g2) {
        // The blank image appears only once the countdown reaches exactly 0, in both the live and
        // predrawn paths.
        if (Env.camera().isActive())
            if (mBlankDelay == 0)
                kCollageBlank.draw(g2, mXPos, mYPos, true);
            else
                kCollage.draw(g2, mXPos, mYPos, true);
        else if (mBlankDelay == 0)
            kPredrawnBlank.display(g2, mXPos, mYPos);
        else
            kPredrawnFrame.display(g2, mXPos, mYPos);
    }

}
