/*
 * Runs a ring-flying challenge as a state machine driven by the sprite loop. activate() arms a
 * countdown, and advance() releases a StarRing aimed away from the ship's position and heading,
 * then waits. interact() scans the watched rings, ship and gates. A successful ring whose id
 * matches the expected number moves the game to the next launch, or to a win after five rings in a
 * short game. The game is abandoned or lost when the ship vanishes, a ring goes missing, or the
 * gate is found open. Gate open and close requests are one-shot flags set by advance() or
 * registerCollision() and consumed by the next interact(). Graphics are loaded once into static
 * arrays shared by every instance.
 */
package Untitled.People;

import Untitled.Platformer.Gate1;
import Untitled.Platformer.StarRing;
import Untitled.Rocks.Ship;
import Untitled.common.AreaWithBounds;
import Untitled.common.Bystander;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

/** The RingGirl is a bystander who will challenge the player to
  * fly through five rings in a certain order.  Since losing these
  * challenges is so inevitable, her gate can also be opened and
  * closed, depending on what she's doing.
  */
public class RingGirl extends Bystander
{
    /** Events created here to ask the StoryManager
      * to take note of the state of the game.
      */
    public static class EventRingGameEnds extends StoryEvent
    {
        /**
         * Carries whether the ring game that just ended was won. It is read back through win().
         */
        private boolean mWin;
        public EventRingGameEnds(boolean win) {mWin = win;}
        public boolean win() {return mWin;}
    }
    

    
    /** The graphical elements to be stamped onto the screen, in order
      * of name: watching, launching, hiding.
      */
    private static Collage[] kCollages = null;
    /**
     * These arrays are parallel to kCollages and use the same index, which draw() picks as 0, 1 or
     * 2. They stay null until predrawFrames() runs, and dispose() empties them again.
     */
    private static SpriteFrame[] kPredrawnFrames = null;
    private static AreaWithBounds[] kPredrawnMasks = null;
    
    /** Constant state-codes. */
    private static final int kInactiveState = 0;
    private static final int kLaunchingState = 1;
    private static final int kWatchingState = 2;
    private static final int kLosingState = 3;
    private static final int kWinningState = 4;
    private static final int kHidingState = 5;
    
    /** Launch position (relative to position). */
    private static final int kLaunchOffsetX = -12;
    /**
     * A ring starts at (mXPos - 12, mYPos + 18).
     */
    private static final int kLaunchOffsetY = 18;
    
    /** More constants.. */
    private static final int kLaunchTime = 10;
    /**
     * Random ring targets are drawn from x 112 to 336 and y 112 to 256 by Env.randomInt.
     */
    private static final int kTargetMinX = 112;
    private static final int kTargetMaxX = 336;
    private static final int kTargetMinY = 112;
    private static final int kTargetMaxY = 256;
    private static final int kTargetZone = 96;
    private static final int kSecondZone = 64;
    /**
     * A short game is won once ring 5 has been passed, that is, when mRingNumber becomes 6.
     */
    private static final int kNumRingsInGame = 5;
    /**
     * The number of advance() calls spent hiding after a collision before returning to inactive.
     */
    private static final int kHiddenTime = 30;
    
    private static final int kScreenLayer = 15;
    
    
    
    /** Current state. */
    private int mState;
        
    /** Current position. */
    private int mXPos;
    private int mYPos;
    
    /** Misc counter/state-holder. */
    private int mCounter;
    /**
     * The id of the ring that must be passed next. It is reset to 1 by the constructor and by
     * activate().
     */
    private int mRingNumber;
    
    /** Ship's position and velocity. */
    private int mShipX, mShipY;
    /**
     * Copied from the Ship on every interact() pass and read by makeStarRing() to place targets
     * away from the ship.
     */
    private float mShipXVel, mShipYVel;
    
    /** Gate-state commands. */
    
    private boolean mCloseGate;
    /**
     * These are one-shot requests. They are applied to any watched Gate1 and then cleared at the
     * end of the same interact() pass.
     */
    private boolean mOpenGate;
    
    /** Skipping cut-scenes? */
    private boolean mShortGame;
    
    /**
     * A single collider that is built once and handed to every caller of getCollider.
     */
    private Collider mCollider = null;
    
    
    /**
     * The order matters: predrawFrames() reads kCollages, so loadResources() must run first.
     */
    public static void initialize()
    {
        loadResources();
        predrawFrames();
    }
    
    /**
     * Only the predrawn data is dropped; kCollages stays loaded. draw() falls back to the collages
     * while the frames are null, and the next initialize() rebuilds them.
     */
    public static void dispose()
    {
        kPredrawnFrames = null;
        kPredrawnMasks = null;
    }


    protected static void loadResources()
    {
        // Loading happens at most once, because the collages are shared by every instance.
        if (kCollages != null) return;
        kCollages = new Collage[3];
        // The index order is 0 watching, 1 launching, 2 hiding, which matches the frame numbers
        // chosen in draw().
        kCollages[0] = Env.resources().getCollage(2, "ring girl 1");
        kCollages[1] = Env.resources().getCollage(2, "ring girl 2");
        kCollages[2] = Env.resources().getCollage(2, "ring girl hiding");
    }
    
    public static void predrawFrames()
    {
        // If frames already exist, nothing is rebuilt. Otherwise kCollages must already be loaded,
        // or the length read below fails.
        if (kPredrawnFrames != null) return;
        kPredrawnFrames = new SpriteFrame[kCollages.length];
        kPredrawnMasks = new AreaWithBounds[kCollages.length];
        for (int k = 0; k < kCollages.length; k++)
        {
            kPredrawnFrames[k] = kCollages[k].makeSpriteFrame(true);
            kPredrawnMasks[k] = kCollages[k].makeMaskArea(0);
        }
    }


    /** Construct the ring-girl. */
    public RingGirl(int xPos, int yPos)
    {
        // The Bystander superclass receives screen layer 15.
        super(kScreenLayer);
        // initialize() must run before prepareCollider(), which reads kPredrawnMasks[0].
        initialize();
        
        mState = kInactiveState;
        mXPos = xPos;
        mYPos = yPos;
        mCounter = 0;
        mRingNumber = 1;
        mShipY = mShipX = 0;
        mShipXVel = mShipYVel = 0;
        mOpenGate = mCloseGate = false;
        
        mCollider = new Collider();
        prepareCollider();
    }
    
    /** Stuff the Ring Girl can do... */
    public void activate(boolean shortGame)
    {
        // The game can only be started from the inactive or hiding state, and this is checked only
        // when assertions are enabled.
        assert(mState == kInactiveState || mState == kHidingState);
        mState = kLaunchingState;
        // The first ring waits 90 advance() calls. Every later ring waits only kLaunchTime, which
        // is 10.
        mCounter = 90;
        mRingNumber = 1;
        // The close request takes effect on the next interact() pass, when a watched Gate1 that is
        // open is closed.
        mCloseGate = true;
        mShortGame = shortGame;
    }
    
    // Keep track of star rings, gates and the ship.
    @Override
    public void observeArrival(Sprite newSprite)
    {
        // Only star rings, gates and ships go into the inherited mSpritesToWatch list. interact()
        // walks that list each pass.
        if (newSprite instanceof StarRing
         || newSprite instanceof Gate1
         || newSprite instanceof Ship)
        {
            mSpritesToWatch.add(newSprite);
        }
    }
    
    
    /** Stuff to override in Sprite, to make the game go round! */
    
    /** Set the collider to correspond to the current state. */
    protected void prepareCollider()
    {
        // The collider always uses mask 0, the watching collage, at the girl's position offset by
        // half a unit.
        mCollider.set(
            kPredrawnMasks[0],
            mXPos + 0.5f, mYPos + 0.5f,
            false
        );
    }
    
    @Override
    public Collider getCollider(Class whoWantsToKnow)
    {
        // The same collider is returned whatever class is asking.
        return mCollider;
    }
    
    /** Launch a ring at a random target kept clear of the ship and of
      * where the ship is heading.
      */
    private StarRing makeStarRing()
    {
        // v is the ship's speed, taken from the velocity saved in the last interact().
        float v = (float)Math.sqrt((mShipXVel*mShipXVel) + (mShipYVel*mShipYVel));
        int t2x = mShipX;
        int t2y = mShipY;
        
        // When the ship is moving faster than 1, a second point 64 units ahead along its heading
        // is also avoided. For example, velocity (3,4) gives v = 5 and an offset of (38,51) from
        // rounding 38.4 and 51.2.
        if (v > 1.0f)
        {
            t2x += Math.round((64.0f * mShipXVel/v));
            t2y += Math.round((64.0f * mShipYVel/v));
        }
        
        
        int x = 0;
        int y = 0;
        // Up to 20 random targets are tried. A target is accepted only if it is more than 96 units
        // from both the ship and the point ahead, since 64*64*2.25 is 9216, which is 96 squared.
        // If all 20 fail, the last candidate is used anyway.
        for (int k = 0; k < 20; k++)
        {
            x = Env.randomInt(kTargetMinX, kTargetMaxX);
            y = Env.randomInt(kTargetMinY, kTargetMaxY);
            float dsq = (x-mShipX)*(x-mShipX) + (y-mShipY)*(y-mShipY);
            float d2sq = (x-t2x)*(x-t2x) + (y-t2y)*(y-t2y);
            if (dsq > (64*64*2.25f) && d2sq > (64*64*2.25f)) break;
        }
        
        // The ring's id is the current mRingNumber. interact() compares that id to decide whether
        // passing this ring counts.
        return new StarRing(
            mXPos + kLaunchOffsetX,
            mYPos + kLaunchOffsetY,
            x, y,
            mRingNumber
        );
        
    }
    
    @Override
    public void advance(
        LinkedList<Sprite> addTheseSprites,
        LinkedList<Sprite> killTheseSprites,
        LinkedList<StoryEvent> newStoryEvents
    ){
        // Each call moves the state machine one tick. The launching, losing, winning and hiding
        // states all count mCounter down to zero.
        switch (mState)
        {
        case kInactiveState:
            break;
            
        case kLaunchingState:
            // release a star-ring!
            mCounter--;
            // When the launch countdown runs out, exactly one ring is added, and the game then
            // waits in the watching state.
            if (mCounter <= 0)
            {
                addTheseSprites.add(makeStarRing());
                mState = kWatchingState;
                mCounter = 0;
            }
            break;
            
        case kWatchingState:
            // nothing happens here while we wait
            break;
            
        case kLosingState:
            // open the gates once the timer has expired
            mCounter --;
            if (mCounter <= 0)
            {
                // Only a short game reports the loss as a story event. Either way the game goes
                // inactive and asks for the gate to open.
                if (mShortGame)
                    newStoryEvents.add(new EventRingGameEnds(false));
                mState = kInactiveState;
                mOpenGate = true;
            }
            break;
            
        case kWinningState:
            // count down to events
            mCounter --;
            if (mCounter <= 0)
            {
                // Winning is only reached in a short game, so the event here always reports a win.
                assert mShortGame;
                newStoryEvents.add(new EventRingGameEnds(true));
                mState = kInactiveState;
            }
            break;
            
        case kHidingState:
            // revert back to inactive state..
            mCounter --;
            if (mCounter <= 0)
            {
                mState = kInactiveState;
            }
            break;
            
        default:
            assert false;
        }
    }
    
    /** Off to hiding this game loses! */
    @Override
    public void registerCollision()
    {
        // A collision during a running game also requests the gate to open. In every state it
        // restarts the 30-tick hide, even when already hiding.
        if (mState != kInactiveState && mState != kHidingState)
        {
            mOpenGate = true;
        }
        mState = kHidingState;
        mCounter = kHiddenTime;
    }
    
    @Override
    public void interact()
    {
        // These flags record whether a Ship and any StarRing were seen on this pass. They are used
        // after the loop to stop or lose the game.
        boolean shipStillAlive = false;
        boolean gotSomeRings = false;
        for ( Sprite sp : mSpritesToWatch )
        {
            if (sp instanceof StarRing)
            {
                StarRing target = (StarRing)sp;
                // Rings that exist while no game is running are aborted.
                if (mState == kInactiveState || mState == kHidingState)
                {
                    target.abort();  // no playing if not the active ring-game!
                }
                else if (mState == kWatchingState && target.success())
                {
                    // Only a success on the expected ring counts. For example, while expecting
                    // ring 2, a success on ring 3 is ignored and the game keeps waiting.
                    if (mRingNumber == target.getId())
                    {
                        mRingNumber ++;
                        // win or next ring?
                        if (mShortGame && mRingNumber > kNumRingsInGame)
                        {
                            mState = kWinningState;
                            mCounter = 70;
                        }
                        else
                        {
                            mState = kLaunchingState;
                            mCounter = kLaunchTime;
                        }                        
                    }
                }
                // This flag is set for any StarRing in the list, whatever the state or the ring's
                // success.
                gotSomeRings = true;
            }
            
            if (sp instanceof Ship)
            {
                mShipX = Math.round (((Ship)sp).getX());
                mShipY = Math.round(((Ship)sp).getY());
                mShipXVel = ((Ship)sp).getXVel();
                mShipYVel = ((Ship)sp).getYVel();
                shipStillAlive = true;
            }
            
            if (sp instanceof Gate1)
            {
                Gate1 target = (Gate1)sp;
                // Closing takes priority over opening. If the gate is open with no request pending
                // while a game runs, the game drops straight to inactive.
                if (mCloseGate && target.isOpen())
                {
                    target.close();
                }
                else if (mOpenGate && target.isClosed())
                {
                    target.open();
                }
                else if ((mState != kInactiveState && mState != kHidingState)
                 && target.isOpen())
                {
                    mState = kInactiveState;
                }
            }
        }
        
        // The requests are cleared even if no Gate1 was in the list. In that case they are lost,
        // not carried to the next pass.
        mOpenGate = false;
        mCloseGate = false;
        
        
        // Stop playing
        if (!shipStillAlive && mState != kHidingState)
        {
            mState = kInactiveState;
        }
        
        // Lose if we dink out
        if (mState == kWatchingState && !gotSomeRings)
        {
            mState = kLosingState;
            mCounter = 1;
        }
        
    }
    
    
    @Override
    public void draw(Graphics2D g2)
    {
        // The launching frame shows only in the last 10 ticks of a countdown. After activate()
        // sets 90, the first 80 ticks still show the watching frame.
        int frame = 0;  // default is just watching the game
        if (mState == kLaunchingState && mCounter <= (kLaunchTime))
        {
            frame = 1;
        }
        else if (mState == kHidingState)
        {
            frame = 2;
        }
        // The predrawn frame is used when it exists and the camera is not active. Otherwise the
        // collage is drawn directly.
        if (kPredrawnFrames != null && !Env.camera().isActive())
            kPredrawnFrames[frame].display(g2, mXPos, mYPos);
        else kCollages[frame].draw(g2,mXPos, mYPos, true);
    }
    
}
