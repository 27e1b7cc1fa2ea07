package Untitled.StarBugs;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

/**
 * The player's ship. It moves sideways along the bottom of the play area and fires bullets upward.
 * A hit by a StarBug or a Bomb breaks it into two showers of debris and raises EventShipDestroyed.
 */
public class StarShip extends Sprite
{
    public static class EventShipDestroyed extends StoryEvent {}

    // Drawing layer
    protected static final int kScreenLayer = 30;

    //	Visible representation
    protected static SpriteFrame[] kPredrawnShip = null;
    /**
     * Both this array and the predrawn frames are indexed by frameIndex(), so they must hold five
     * entries in the same order as kShipCollages.
     */
    protected static AreaWithBounds[] kMaskShip = null;
    protected static Collage[] kShipCollages = null;
    protected static Collage[] kDebrisCollages = null;  // Ship debris collages.
    /**
     * These are x,y pairs, one pair per ship debris piece. Piece i reads entries 2*i and 2*i+1, so
     * there must be kNumDebrisBits pairs.
     */
    protected static final float[] kDebrisOffsets =     // Location of debris stars in default design
        {	4,  0,
            -4, 0,
            0, -10,
            -4.5F, -5.5F,
            4.5F, -5.5F	};

    //	Design info. Used only in determining the appearance of the ship.
    protected static final int kStandardHeight = 14;
    /**
     * This is used both as the gap from the side walls and as the ship's height above the play
     * area's bottom edge.
     */
    protected static final int kBorderSize = kStandardHeight;

    //	Speed shifts
    protected static final int[][] kSpeedChanges = new int[][]
    {
        {-1,0,+1},{-1,0,+2},{-1,+1,+3},
        {0,+2,+4},{0,+3,+5},{+1,+4,+5},
    };

    //	Shapes to use with different speeds.
    protected static int kHalfBankingSpeed = 1;    // Shifting by one is half a bank.
    /**
     * |speed| 1..3 shows the half-banked frame, and 4 or more shows the fully banked one.
     */
    protected static int kFullBankingSpeed = 4;    // Shifting by four is a full bank.

    //	Firing
    protected static final int kBulletReloadTime = 16;   // Number of frames between bullets.
    /**
     * Bullets appear this many pixels above the ship's centre.
     */
    protected static final int kBulletStartDistance = 31; // Distance between ship and new bullet.

    //	Debris
    protected static final int kNumDebrisBits = 5;       // Breaking the ship into five bits.
    protected static final float kDebrisBreakVelMin = 0.4F;  // How strong is explosion
    protected static final float kDebrisBreakVelMax = 1.0F;
    protected static final float kDebrisLinearMass = 1.0F;
    protected static final float kDebrisAngVelMass = 0.2F;
    protected static final int kDebrisMinLife = 10;
    protected static final int kDebrisMaxLife = 25;
    protected static final int kDebrisShrinkLife = 5;    // Shrink near end of life.

    //	State
    //	Position
    protected int mXPos;                        // Center of player ship (variable).
    protected int mYPos;                        // Center of player ship (variable).
    protected int mSpeed;                       // Speed left-to-right (variable).

    //	Firing
    protected boolean mLoaded;                  // Trigger released since last shot (variable).
    protected boolean mFireAway;                // Fire the instant possible (variable).
    protected int mReloadDelay;                 // Frames until can fire again (variable).

    //	Breaking up
    protected boolean mMortalWound;				// Are we to be blown to bits? (variable)
    protected float mThumpX, mThumpY;			// Where we were hit. (variable)
    protected float mThumpVelX, mThumpVelY;     // How we were hit. (variable)

    //	Interactions
    protected Collider mCollider = null;        // For hits by StarBugs and bombs.
    protected boolean mKeyGuideWanted;          // KeyGuide to appear?
    protected KeyGuide mKeyGuide = null;        // The KeyGuide, if any.

    protected int mFreezeControls;              // Frames left with controls ignored.
    protected boolean mShipSinking;             // Whether the ship drifts downwards.

    /*
     *    initialize
     *//**
    *    Set up whatever might be needed.	<p>
    *    This is called whenever a new ship is created. It will only do something later calls
    *    haven't done yet, so feel free.
    */
    public static void initialize()
    {
        // Resources must load before predrawing, because predrawFrames sizes its arrays from
        // kShipCollages.
        loadResources();
        predrawFrames();
    }

    /*
     *    dispose
     *//**
    *    Get rid of the predrawn frames and masks.
    */
    public static void dispose()
    {
        // The collages are kept. A later initialize() only redraws these, because predrawFrames
        // tests kPredrawnShip for null.
        kPredrawnShip = null;
        kMaskShip = null;
    }

    /*
     *    loadResources
     *//**
    *    Load up the images we will be needing.	<p>
    *    Call before anything else.
    */
    protected static void loadResources()
    {
        // The load runs once for the whole class. Every new ship calls initialize(), and this
        // check makes the repeats cost nothing.
        if(kShipCollages != null)
            return;

        kShipCollages = new Collage[5];
        AffineTransform at;

        // Transform the default (sideways) ship into an upright one.
        at = AffineTransform.getRotateInstance(-Math.PI/2.0);

        // Create the three base ships, transformed to be upright.
        Collage col = Env.resources().getCollage(0, "basic ship");
        // Slot order matches frameIndex(): 0 fully banked, 1 half banked, 2 upright, 3 and 4
        // mirror 1 and 0.
        kShipCollages[2] = col.makeTransformedCollage(at);
        col = Env.resources().getCollage(0, "banking ship");
        kShipCollages[0] = col.makeTransformedCollage(at);
        col = Env.resources().getCollage(0, "half banking ship");
        kShipCollages[1] = col.makeTransformedCollage(at);

        // Reflect the ships to get the last two cases.
        at = AffineTransform.getScaleInstance(-1.0, 1.0);
        kShipCollages[3] = kShipCollages[1].makeTransformedCollage(at);
        kShipCollages[4] = kShipCollages[0].makeTransformedCollage(at);

        //	Debris
        kDebrisCollages = new Collage[6];

        // Non-transformed pieces.
        kDebrisCollages[0] = Env.resources().getCollage(0, "ship debris 1");
        kDebrisCollages[1] = Env.resources().getCollage(0, "ship debris 2");
        kDebrisCollages[2] = Env.resources().getCollage(0, "ship debris 3");
        kDebrisCollages[3] = Env.resources().getCollage(0, "ship debris 4");
        // Pieces 3 and 4 share one image. Slots 0..4 are the ship's own pieces, and slot 5 is used
        // only for the first, centred shower.
        kDebrisCollages[4] = kDebrisCollages[3];
        kDebrisCollages[5] = Env.resources().getCollage(0, "bullet debris");
    }

    /*
     *    predrawFrames
     *//**
    *    Set up predrawn ships and their masks.	<p>
    *    The predrawn ships are used while the camera isn't active.
    */
    protected static void predrawFrames()
    {
        if(kPredrawnShip != null)
            return;

        kPredrawnShip = new SpriteFrame[kShipCollages.length];
        kMaskShip = new AreaWithBounds[kShipCollages.length];

        for(int k = 0; k < kShipCollages.length; k++)
        {
            kPredrawnShip[k] = kShipCollages[k].makeSpriteFrame(true);
            kMaskShip[k] = kShipCollages[k].makeMaskArea(0);
        }
    }

    /*
     *    StarShip
     *//**
    *    Whatever else StarShips do, they do here.
    *    @param keyGuideWanted	Whether we want a shiny KeyGuide to appear for awhile.
    */
    public StarShip(boolean keyGuideWanted)
    {
        super(kScreenLayer);

        // This must run before prepareCollider() below, which reads kMaskShip. mSpeed is left at
        // its default 0, so the ship starts on the upright frame 2.
        initialize();

        // Position
        mXPos = (Env.playAreaLeft() + Env.playAreaRight()) / 2;
        mYPos = Env.playAreaBottom() - kBorderSize;

        // Firing
        mLoaded = true;
        mFireAway = false;
        mReloadDelay = 0;

        // Breaking up
        mMortalWound = false;
        mThumpX = mThumpY = 0;
        mThumpVelX = mThumpVelY = 0;

        // Interactions
        mCollider = new Collider();
        prepareCollider();
        mKeyGuideWanted = keyGuideWanted;
        mKeyGuide = null;

        // Tricks
        mFreezeControls = 0;
        mShipSinking = false;
    }

    /*
     *    getXPos, getYPos
     *//**
    *    Return places.	<p>
    *    Ship appears at the bottom of the screen, but where exactly depends where it's been.
    */
    public int getXPos(){ return mXPos; }
    public int getYPos(){ return mYPos; }

    /*
     *    freezeControls
     *//**
    *    Ignore the knobs for a while.	<p>
    *    Movement and firing keys are ignored for the given number of frames.
    *
    *    @param numFrames		How long to remain still. Frames, natch.
    */
    public void freezeControls(int numFrames)
    {
        mFreezeControls = numFrames;
    }

    /*
     *    setShipSinking
     *//**
    *    Sink the StarShip.	<p>
    *    From now on the ship moves down one pixel each frame.
    */
    public void setShipSinking()
    {
        mShipSinking = true;
    }

    /*
     *    frameIndex
     *//**
    *    What frame are we showing, anyway?
    *
    *    @return				Current frame (0-4, left banked at 0, 2 vertical, right at 4)
    */
    protected int frameIndex()
    {
        // Speeds run from -5 to +5. -5..-4 gives 0, -3..-1 gives 1, 0 gives 2, 1..3 gives 3, and
        // 4..5 gives 4.
        if(mSpeed <= -kFullBankingSpeed)		// Left banked
            return 0;
        else if(mSpeed <= -kHalfBankingSpeed)	// Left banking
            return 1;
        else if(mSpeed < kHalfBankingSpeed)		// Vertical
            return 2;
        else if(mSpeed < kFullBankingSpeed)		// Right banking
            return 3;
        else									// Right banked.
            return 4;
    }

    /*
     *    Sprite methods
     *//**
    *    This sprite wants to know about:
    *		StarBugs
    *		bombs
    */
    public void observeArrival(Sprite newSprite)
    {
        if(newSprite instanceof StarBug || newSprite instanceof Bomb)
            mSpritesToWatch.add(newSprite);
    }

    public void advance(LinkedList<Sprite> addTheseSprites,
                        LinkedList<Sprite> killTheseSprites,
                        LinkedList<StoryEvent> newStoryEvents)
    {
        boolean keyFire = Env.keys().fire();
        boolean keyLeft = Env.keys().left();
        boolean keyRight = Env.keys().right();

        //	Freeze controls if required.
        if(mFreezeControls > 0)
        {
            // Cannot move left or right, or shoot.
            keyLeft = keyRight = keyFire = false;
            // With every key forced off, speed coasts toward 0, and mLoaded is re-armed below, so
            // a held fire key can shoot once the freeze ends.
            mFreezeControls--;
        }

        // Adjust speed if user has tapped a key. If applicable.
        if(keyRight && !keyLeft)
        {
            // Rows are indexed by |mSpeed|, and the columns are slower, coast and faster in the
            // direction of travel. Negative speeds mirror the table. From 0, holding right gives
            // 1,2,3,4,5,5, and releasing from 5 coasts 4,3,2,1,0. Every entry must stay within
            // -5..+5 or the next frame indexes past row 5.
            if(mSpeed < 0)
                mSpeed = -kSpeedChanges[-mSpeed][0];
            else
                mSpeed = kSpeedChanges[mSpeed][2];
        }
        else if(keyLeft && !keyRight)
        {
            if(mSpeed < 0)
                mSpeed = -kSpeedChanges[-mSpeed][2];
            else
                mSpeed = kSpeedChanges[mSpeed][0];
        }
        else
        {
            if(mSpeed < 0)
                mSpeed = -kSpeedChanges[-mSpeed][1];
            else
                mSpeed = +kSpeedChanges[+mSpeed][1];
        }

        // Update position.
        mXPos += mSpeed;

        // Are we at an edge.
        if(mXPos > Env.playAreaRight() - kBorderSize)
        {
            // Zeroing speed at a wall stops the ship coasting into the wall, and the next press
            // starts again from row 0.
            mXPos = Env.playAreaRight() - kBorderSize;
            mSpeed = 0;  // No acceleration at edges.
        }
        if(mXPos < Env.playAreaLeft() + kBorderSize)
        {
            mXPos = Env.playAreaLeft() + kBorderSize;
            mSpeed = 0;  // No acceleration at edges.
        }

        // Update height if we're sinking.
        if(mShipSinking)
            mYPos++;

        // Fire?
        if(keyFire && mLoaded && mReloadDelay < kBulletReloadTime / 4)
            mFireAway = true;

        // Shoot if we have a shot, and reloaded already.
        if(mFireAway && mReloadDelay == 0)
        {
            // The fire test above only needs mReloadDelay below 4, so a press in the last few
            // reload frames is remembered and shoots the moment the delay reaches 0.
            Bullet bullet = new Bullet(mXPos, mYPos - kBulletStartDistance);
            addTheseSprites.add(bullet);
            Env.sounds().playBulletSound();

            // Another shell goes into the chamber.
            mLoaded = false;
            // mLoaded comes back only on a frame with fire released, so holding the key gives one
            // shot, not autofire.
            mFireAway = false;
            // The delay is decremented later in this same frame, so a shot at frame t allows the
            // next one at t+16 at the earliest.
            mReloadDelay = kBulletReloadTime;

            // Dismiss KeyGuide if one has appeared.
            if(mKeyGuide != null)
                mKeyGuide.noLongerNeeded();
        }

        // Proper trigger hygiene.
        if(!keyFire)
            mLoaded = true;

        // Recover from shooting.
        if(mReloadDelay > 0)
            mReloadDelay--;

        // Set the collider up for interactions.
        prepareCollider();

        // Update the KeyGuide, creating one if appropriate.
        if(mKeyGuide == null)
        {
            if(mKeyGuideWanted)
            {
                mKeyGuide = new KeyGuide();
                // The KeyGuide is created at most once per ship. Clearing the wish stops a new one
                // appearing after the first dies.
                mKeyGuideWanted = false;
            }
        }
        else
        {
            mKeyGuide.advance();
            if(mKeyGuide.readyToDie())
                mKeyGuide = null;
        }
    }

    /*
     *    prepareCollider
     *//**
    *    Get the collider ready for interactions.	<p>
    *    When interaction time comes around we'll need an updated collider to do so.
    */
    protected void prepareCollider()
    {
        // The mask follows the current frame, so banking changes the hit shape. This runs after
        // movement, so interact() tests the new position.
        mCollider.set(kMaskShip[frameIndex()], mXPos + 0.5F, mYPos + 0.5F);
    }

    /*
     *    getCollider
     *//**
    *    Who wants to know about our collider?
    *
    *    @param whoWantsToKnow	The class of the sprite asking about us.
    *    @return				Our ready-to-go collider.
    */
    public Collider getCollider(Class whoWantsToKnow)
    {
        return mCollider;
    }

    public void interact()
    {
        // If several threats hit in one frame, the last one in the list sets the hit point and
        // velocity.
        for(Sprite other: mSpritesToWatch)
        {
            // Look for bugs.
            if(other instanceof StarBug)
            {
                StarBug threat = (StarBug) other;
                if(mCollider.hits(threat.getCollider(getClass())))
                {
                    mMortalWound = true;
                    // For bugs, the centre of the overlap is taken as the hit point. Bombs below
                    // use the bomb's own position.
                    mThumpX = (float) mCollider.getHitRegion().getCenterX();
                    mThumpY = (float) mCollider.getHitRegion().getCenterY();
                    mThumpVelX = threat.getXVel();
                    mThumpVelY = threat.getYVel();
                }
            }

            // Look for bombs.
            if(other instanceof Bomb)
            {
                Bomb threat = (Bomb) other;
                if(mCollider.hits(threat.getCollider(getClass())))
                {
                    mMortalWound = true;
                    mThumpX = threat.getXPos();
                    mThumpY = threat.getYPos();
                    mThumpVelX = threat.getXVel();
                    mThumpVelY = threat.getYVel();
                }
            }
        }
    }

    public void aftermath(LinkedList<Sprite> addTheseSprites,
                          LinkedList<Sprite> killTheseSprites,
                          LinkedList<StoryEvent> newStoryEvents)
    {
        if(! mMortalWound)
            return;

        // Parts for the first, centered shower.
        Debris[] debrisBits = new Debris[kNumDebrisBits];
        // The first shower puts five bullet-debris bits on a ring of radius 2, with angles
        // stepping by 2*PI/5, for example about 1.257 rad for i=1.
        for(int i = 0; i < kNumDebrisBits; i++)
        {
            float offset = 2;
            float angle = 2 * i * (float) Math.PI / (float) kNumDebrisBits;
            float x = offset * (float) Math.cos(angle);
            float y = offset * (float) Math.sin(angle);
            debrisBits[i] = new Debris(kDebrisCollages[5], mScreenLayer,
                    mXPos + x, mYPos + y,
                    mSpeed, -0.3F,
                    angle, 0,		// Debris always pointed outward at first.
                    1.3F, Env.randomInt(kDebrisMinLife, kDebrisMaxLife),
                    kDebrisShrinkLife, false);
        }

        Debris.shatter(debrisBits, mXPos, mYPos, 0, 0, 0, 0,
                1.0F, 2.5F, 0, 1.0F, 0, 0.62831855F);
        // The array is reused for the second shower, which is safe because these pieces are
        // already in addTheseSprites.
        for(Debris d: debrisBits)
            addTheseSprites.add(d);

        // Parts for the second shower, made from the ship itself and shattered from
        // where we were hit.
        for(int i = 0; i < kNumDebrisBits; i++)
        {
            float x = kDebrisOffsets[2*i];
            float y = kDebrisOffsets[2*i+1];
            // This needs kDebrisCollages to have at least kNumDebrisBits entries. Each piece
            // starts with the ship's sideways speed.
            debrisBits[i] = new Debris(kDebrisCollages[i], mScreenLayer,
                    mXPos + x, mYPos + y,
                    mSpeed, 0,
                    -(float) Math.PI/2, 0,
                    1.0F, Env.randomInt(kDebrisMinLife, kDebrisMaxLife),
                    kDebrisShrinkLife, false);
        }

        // The hit point and the threat's velocity drive this burst, so pieces fly from where the
        // ship was struck.
        Debris.shatter(debrisBits, mThumpX, mThumpY, mThumpVelX, mThumpVelY,
                kDebrisLinearMass, kDebrisAngVelMass,
                kDebrisBreakVelMin, kDebrisBreakVelMax, 0, 0, 0, 0);
        for(Debris d: debrisBits)
            addTheseSprites.add(d);

        //	Killed ourself.
        killTheseSprites.add(this);
        Env.sounds().playDeathSound();
        newStoryEvents.add(new EventShipDestroyed());
    }

    /*
     *    draw
     *//**
    *    Draw the star ship in its place of honour.
    */
    public void draw(Graphics2D g2)
    {
        // The predrawn frames are used only when they exist and the camera is inactive. Otherwise
        // the collage is drawn live.
        if(kPredrawnShip != null && ! Env.camera().isActive())
        {
            SpriteFrame frame = kPredrawnShip[frameIndex()];
            frame.display(g2, mXPos, mYPos);
        }
        else
        {
            Collage col = kShipCollages[frameIndex()];
            col.draw(g2, mXPos, mYPos, true);
        }

        // Possible KeyGuide drawing.
        if(mKeyGuide != null)
            mKeyGuide.draw(g2, mXPos, mYPos);
    }
}
