/*
 * Builds one formation enemy sprite whose pictures are loaded and pre-rotated once into static
 * arrays shared by every instance, then drives it one tick at a time. Each advance follows the
 * current BugBrain or, unless the bug is waiting, holds it at the default slot plus the formation
 * offset. It also steps a 24-tick rocking animation, drops bursts of bombs inside a height band,
 * and rebuilds the collider using the same frame choice that draw uses. A hit only records the
 * impact; aftermath then breaks the bug into debris, removes it and posts an EventBugDestroyed. A
 * bug that finishes a flight off the play area waits there unseen and cannot be hit until its next
 * order.
 */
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

// StarBug sits in formation at its default position, playing its
// patrol animation and sliding with the formation offset.
//
// It can be sent on a swoop attack, back to dock, or on an entrance
// or exit; a BugBrain (SwoopBrain, DockBrain, LinearBrain) drives
// the flight, exposing an advance() method to do a step.
public class StarBug extends Sprite {
    
    
    /**
     * Must run before any StarBug is built, since the constructor's prepareCollider reads the
     * predrawn masks; both steps return early when their arrays already exist, so calling it once
     * per instance costs little.
     */
    public static void initialize() {
        loadResources();
        predrawFrames();
    }
    /**
     * Clears only the rotated up and down frames and masks; the collages and patrol frames stay.
     * Because predrawFrames tests kPredrawnUpFrames, the next initialize rebuilds every predrawn
     * array.
     */
    public static void dispose() {
        kPredrawnDownFrames = null;
        kPredrawnUpFrames = null;
        kPredrawnDownMasks = null;
        kPredrawnUpMasks = null;
    }
    
    protected static void loadResources() {
        if(null != kBugCollage) return;
        kBugCollage = 
            Env.resources().getCollage(0, "starbug");
        // Slots 1 and 0 hold patrol images 1 and 2 as loaded, and slots 2 and 3 hold their
        // left-right mirrors, so the array reads outward from the middle: i=0 fills slots 1 and 2,
        // and i=1 fills slots 0 and 3.
        kPatrolCollages = new Collage[4];
        for(int i = 0; i < kNumPatrolBits; ++i) {
            int iNeg = 1 - i, iPos = 2 + i;
            kPatrolCollages[iNeg] = 
                Env.resources().getCollage(
                    0, "starbug patrol " + (i + 1));
            AffineTransform at = 
                AffineTransform.getScaleInstance(-1.0, 1.0);
            kPatrolCollages[iPos] = 
                kPatrolCollages[iNeg].makeTransformedCollage(at);
        }
        kDebrisCollages = new Collage[kNumDebrisBits];
        for(int i = 0; i < kNumDebrisBits; ++i) 
            kDebrisCollages[i] = Env.resources().getCollage(
                0, "bug debris " + (i + 1));
    }
    
    protected static final int kNumPatrolBits = 2;
    protected static final int kNumDebrisBits = 6;
    
    protected static Collage kBugCollage = null;
    protected static Collage[] kPatrolCollages = null;
    protected static Collage[] kDebrisCollages = null;
    
    /**
     * Downward headings get four times the angular resolution of upward ones: π/64 per frame
     * against π/16.
     */
    protected static int kNumUpFrames = 16, 
                         kNumDownFrames = 64;
    
    protected static SpriteFrame[] kPredrawnUpFrames = null;
    protected static SpriteFrame[] kPredrawnDownFrames = null;
    protected static SpriteFrame[] kPredrawnPatrolFrames = null;
    protected static AreaWithBounds[] kPredrawnUpMasks = null;
    protected static AreaWithBounds[] kPredrawnDownMasks = null;
    protected static AreaWithBounds[] kPredrawnPatrolMasks = null;
    
    /**
     * Each image is the bug art turned by heading plus π/2, so down frame i shows heading π·i/64
     * and up frame i shows heading π + π·i/16. The lookups in prepareCollider and draw invert
     * exactly these formulas, and up frame 8 is the unrotated art, the upright formation pose.
     */
    protected static void predrawFrames() {
        if(null != kPredrawnUpFrames) return;
        kPredrawnDownFrames = new SpriteFrame[kNumDownFrames];
        kPredrawnDownMasks = new AreaWithBounds[kNumDownFrames];
        for(int i = 0; i < kNumDownFrames; ++i) {
            float // headings in the lower half-turn
                angle = 3.1415927f * i / (float) kNumDownFrames
                               + 1.5707964f;
            AffineTransform at =
                AffineTransform.getRotateInstance(angle);
            Collage col = kBugCollage.makeTransformedCollage(at);
            kPredrawnDownFrames[i] = col.makeSpriteFrame(true);
            kPredrawnDownMasks[i] = col.makeMaskArea(0);
        }
        kPredrawnUpFrames = new SpriteFrame[kNumUpFrames];
        kPredrawnUpMasks = new AreaWithBounds[kNumUpFrames];
        for(int i = 0; i < kNumUpFrames; ++i) {
            float // headings in the upper half-turn
                angle = 3.1415927f * i / (float) kNumUpFrames
                                - 1.5707964f;
            AffineTransform at =
                AffineTransform.getRotateInstance(angle);
            Collage col = kBugCollage.makeTransformedCollage(at);
            kPredrawnUpFrames[i] = col.makeSpriteFrame(true);
            kPredrawnUpMasks[i] = col.makeMaskArea(0);
        }
        kPredrawnPatrolFrames = new SpriteFrame[4];
        kPredrawnPatrolMasks = new AreaWithBounds[4];
        for(int i = 0; i < 4; ++i) {
            kPredrawnPatrolFrames[i] = 
                kPatrolCollages[i].makeSpriteFrame(true);
            kPredrawnPatrolMasks[i] = 
                kPatrolCollages[i].makeMaskArea(0);
        }
    }
    
    
    // ***** Data embedded in the game
    protected static final float[] kDebrisOffsets = 
        { 8.0f,  4.0f,
        -8.0f,  4.0f,
         0.0f, -8.0f,
        -5.0f, -6.0f,
         5.0f, -6.0f,
         0.0f,  1.5f };
    
    /**
     * Ratings 1 to 3 index kMaxBombInterval at rating−1, so a higher rating cuts the longest pause
     * between bursts from 120 to 25 ticks; rating 0 turns bombing off. The bombing band lies
     * between 80 and 200 pixels above the play-area bottom.
     */
    protected static final int kBombDropOffset = 10,
                               kMinBombLoad = 2,
                               kMaxBombLoad = 3,
                               kBombReloadTime = 2,
                               kMinBombHeight = 80,
                               kMaxBombHeight = 200,
                               kMinBombInterval = 20,
                               kMaxBombInterval[] =
                                   { 120, 60, 25 };
    
    /**
     * Twenty-four ticks at 3 ticks per pose walk the 8-entry mapping once. A value of 0 picks the
     * plain upright bug, positive values pick mirrored patrol images and negative values pick
     * unmirrored ones, with magnitude 1 or 2 choosing the patrol image number.
     */
    protected static final int kPatrolFramesPerStep = 3,
                               kPatrolNumSteps = 24,
                               kPatrolMapping[] = { 0,  1,  2,  1, 
                                                    0, -1, -2, -1 };
    
    protected static final int kPatrolSlideWidth = 10;
    protected static final float kPatrolSlideSpeed = 2.0f;
    
    /**
     * Entrance and exit paths run along the ray from this point through the bug's default slot.
     */
    protected static final int kEntranceXCentre = 256,
                               kEntranceYCentre = 150;
    protected static final float kEntranceRandomAngle =
        0.3926991f,
                                 kEntranceRandomDistance = 0.2f;
    
    protected static final float kDebrisLinearMass = 1.0f,
                                 kDebrisAngMass = 0.2f,
                                 kDebrisExplodeSpeed = 1.0f;
    protected static final int kDebrisMinLife = 7,
                               kDebrisMaxLife = 17,
                               kDebrisShrinkLife = 10;
    
    /**
     * Shared scratch array, refilled by each makeDebris call before its pieces are handed to the
     * sprite list.
     */
    protected static final Debris[] kDebrisBits = 
        new Debris[kNumDebrisBits];
    
    
    // ***** State of the ship
    protected int mId;
    /**
     * Formation slot, before the sliding offset is added.
     */
    protected int mDefaultXPos,
                  mDefaultYPos;
    /**
     * Current integer screen position, copied from the brain while in flight.
     */
    protected int mXPos,
                  mYPos;
    /**
     * Heading in radians; −π/2 is the upright formation pose.
     */
    protected float mAngle;
    protected int mPatrol;
    protected int mPatrolOffsetX;
    /**
     * Clamped to [0,1]; half of it is how far into each slide step the bug waits before moving.
     */
    protected float mPatrolSlideLag;
    /**
     * Set by registerCollision and acted on by aftermath.
     */
    protected boolean mMortalWound;
    protected int mThumpX,
                  mThumpY;
    protected float mThumpVelX,
                    mThumpVelY;
    /**
     * The rating picks the interval table entry, the counter is the number of bombs left in the
     * burst, and the timer counts ticks to the next drop.
     */
    protected int mBombRating,
                  mBombCounter,
                  mBombTimer;
    /**
     * True after a flight ends outside the play area; the bug is then hidden, has no collider,
     * holds its position and still counts as airborne.
     */
    protected boolean mAwaitingOrders;
    
    // Current flight behaviour, null while in formation
    protected BugBrain mBrain = null;
    
    // Cached collision shape and pending sound delay
    protected Collider mCollider = null;
    /**
     * Ticks until the bug sound plays; 0 means nothing is pending.
     */
    protected int mSoundDelay;
    
    
    // ***** Story events
    public static class EventBugDestroyed extends StoryEvent {
        /**
         * inAir is the bug's airborne() value at death, so it is true both for a bug in flight and
         * for one waiting off-screen.
         */
        public EventBugDestroyed(int id, boolean inAir) {
            mId = id;
            mInAir = inAir;
        }
        public int getId() {
            return mId;
        }
        public boolean getInAir() {
            return mInAir;
        }
        private int mId;
        private boolean mInAir;
    };
    
    
    // ***** Draw layers
    protected static final int kScreenLayerPatrol = 20,
                               kScreenLayerAirbourne = 21;
    
    
    // ***** Methods for the game to control what these do
    public StarBug(
        int id, int xPos, int yPos, float slideLag
    ) {
        // Starts on the formation layer; calls initialize so the static frames exist before
        // prepareCollider reads them.
        super(kScreenLayerPatrol);
        initialize();
        mId = id;
        mXPos = xPos; mDefaultXPos = xPos;
        mYPos = yPos; mDefaultYPos = yPos;
        mAngle = -1.5707964f;
        mPatrol = 0;
        mPatrolOffsetX = 0;
        mPatrolSlideLag = Math.min(1.0f, Math.max(0.0f, slideLag));
        mMortalWound = false;
        mThumpX = 0; mThumpY = 0;
        mThumpVelX = 0; mThumpVelY = 0;
        mBombRating = 0;
        mBombTimer = 0;
        mBombCounter = 0;
        mAwaitingOrders = false;
        mBrain = null;
        mSoundDelay = 0;
        mCollider = new Collider();
        // Builds the first collider from the upright formation mask, so the bug can be hit before
        // its first advance.
        prepareCollider();
    }
    public float getXPos() {
        return mXPos;
    }
    public float getYPos() {
        return mYPos;
    }
    /**
     * Velocity comes only from the brain, so in formation, even while sliding, it reads zero.
     */
    public float getXVel() {
        return mBrain != null ? mBrain.getXVel() : 0.0f;
    }
    public float getYVel() {
        return mBrain != null ? mBrain.getYVel() : 0.0f;
    }
    /**
     * Ignored while any flight is under way. A bug waiting off-screen gets the SwoopBrain built
     * from x alone; a bug in formation hands over its full position and heading.
     */
    public void attack(int xTarget) {
        if(null != mBrain) return;
        if(mAwaitingOrders) 
            mBrain = new SwoopBrain(mXPos, xTarget);
        else
            mBrain = new SwoopBrain(mXPos, mYPos, mAngle, xTarget);
        // Arms a fresh burst. For example, rating 2 reads kMaxBombInterval[1] = 60, a span of 40,
        // so the timer becomes Env.randomInt(40)+1; the max keeps rating 0 on the first entry,
        // though advance never bombs at rating 0.
        mBombCounter = 
            Env.randomInt(kMinBombLoad, kMaxBombLoad);
        mBombTimer = Env.randomInt(
            kMaxBombInterval[Math.max(0, mBombRating - 1)]
                - kMinBombInterval) + 1;
        mAwaitingOrders = false;
        newScreenLayer(kScreenLayerAirbourne);
        // A delay of 1 makes the next advance play the bug sound.
        mSoundDelay = 1;
    }
    /**
     * The brain steers back to the slot; advance updates its reference to the slid formation
     * position every tick.
     */
    public void dock() {
        if(null != mBrain) return;
        mBrain = new DockBrain(mDefaultXPos, mDefaultYPos);
        mAwaitingOrders = false;
        newScreenLayer(kScreenLayerAirbourne);
        mSoundDelay = 1;
    }
    public void makeEntrance(boolean noisy) {
        if(null != mBrain) return;
        // Aims from the entrance centre through the slot, jittered by kEntranceRandomAngle times a
        // random value between −1 and +1.
        int dx = mDefaultXPos - kEntranceXCentre,
            dy = mDefaultYPos - kEntranceYCentre;
        float theta = 
            (float) Math.atan2(dy, dx) + Env.randomFloat(-1, +1) * 
                kEntranceRandomAngle;
        // The start distance is 406 stretched by randomFloat() times 0.2; for example, a draw of
        // 0.5 gives round(406·1.1) = 447.
        int r = Math.round(
            406.0f * 
                (1.0f + Env.randomFloat() * kEntranceRandomDistance)
        );
        dx = Math.round(
            (float) r * (float) Math.cos(theta));
        dy = Math.round(
            (float) r * (float) Math.sin(theta));
        mBrain = new LinearBrain(
            mDefaultXPos + dx, mDefaultYPos + dy,
            mDefaultXPos, mDefaultYPos, true);
        mAwaitingOrders = false;
        newScreenLayer(kScreenLayerAirbourne);
        if(noisy) {
            // The sound waits about one tick per 20 pixels of run, less a random amount bounded by
            // kDebrisMinLife, so r=447 gives 22 minus that draw. When noisy is false, mSoundDelay
            // keeps its old value.
            int maxDelay = r / 20;
            mSoundDelay = maxDelay -
                Env.randomInt(kDebrisMinLife);
        }
    }
    /**
     * Uses the same jittered ray as makeEntrance, but starts at the current position and heads
     * outward by r.
     */
    public void makeExit() {
        if(null != mBrain) return;
        int dx = mDefaultXPos - kEntranceXCentre,
            dy = mDefaultYPos - kEntranceYCentre;
        float theta = 
            (float) Math.atan2(dy, dx) + Env.randomFloat(-1, +1) * 
                kEntranceRandomAngle;
        int r = Math.round(
            406.0f * 
                (1.0f + Env.randomFloat() * kEntranceRandomDistance)
        );
        dx = Math.round(
            (float) r * (float) Math.cos(theta));
        dy = Math.min(
            0, // never exit downwards
            Math.round(
                (float) r * (float) Math.sin(theta)
            )
        );
        // Once this run finishes outside the play area, advance sets mAwaitingOrders.
        mBrain = new LinearBrain(
            mXPos, mYPos, mXPos + dx, mYPos + dy, false);
        mAwaitingOrders = false;
        newScreenLayer(kScreenLayerAirbourne);
    }
    /**
     * Turns a formation offset into staggered 10-pixel steps: within each step the bug stays put
     * until the fraction passes its lag, then covers the step at twice the rate. For example, with
     * direction 1, offset 23 and slideLag 0.4, s=2.3 and lag=0.2, so frac = 2·(0.3−0.2) = 0.2 and
     * mPatrolOffsetX = round(10·2.2) = 22; with slideLag 1 the fraction clamps to 0 and the offset
     * stays 20.
     */
    public void setFormationOffset(float offset, int direction) {
        float s = offset / (float) kPatrolSlideWidth, // units of slide
              lag = mPatrolSlideLag * 0.5f;           // in units
        if(direction > 0) {
            int numSlides = (int) Math.floor(s);
            float fracSlide = s - (float) numSlides;
            fracSlide = 2.0f * (fracSlide - lag);
            fracSlide = Math.max(0, Math.min(1, fracSlide));
            mPatrolOffsetX = Math.round(
                (float) kPatrolSlideWidth * (numSlides + fracSlide));
        }
        else {
            // A non-positive direction mirrors the rounding, taking the ceiling and subtracting
            // the eased fraction.
            int numSlides = (int) Math.ceil(s);
            float fracSlide = (float) numSlides - s;
            fracSlide = 2.0f * (fracSlide - lag);
            fracSlide = Math.max(0, Math.min(1, fracSlide));
            mPatrolOffsetX = Math.round(
                (float) kPatrolSlideWidth * (numSlides - fracSlide));
        }
    }
    /**
     * Counts a bug waiting off-screen as airborne, as well as one under a brain.
     */
    public boolean airborne() {
        if(mBrain != null || mAwaitingOrders) return true;
        return false;
    }
    public boolean awaitingOrders() {
        return mAwaitingOrders;
    }
    public void setBombRating(int rating) {
        // Caps the rating at kMaxBombInterval.length (3) so that rating−1 stays a valid index;
        // values below zero are not raised.
        mBombRating = Math.min(kMaxBombInterval.length, rating);
    }
    
    
    // ***** Simulation
    @Override
    public void advance(
        LinkedList<Sprite> addTheseSprites, 
        LinkedList<Sprite> killTheseSprites, 
        LinkedList<StoryEvent> newStoryEvents
    ) {
        // The formation target includes the slide offset, so a docking brain aims at where the
        // slot is now.
        int formationXPos = mDefaultXPos + mPatrolOffsetX,
            formationYPos = mDefaultYPos;
        
        // Move and steer whatever thing is being done
        if(mBrain != null) {
            mBrain.updateReferencePosition(
                formationXPos, formationYPos);
            mBrain.advance();
            mXPos = mBrain.getXPos();
            mYPos = mBrain.getYPos();
            mAngle = mBrain.getAngle();
            if(mBrain.finished()) {
                // With the brain cleared, the next tick takes the formation branch unless the bug
                // is left waiting.
                mBrain = null;
                newScreenLayer(kScreenLayerPatrol);
                // finished outside the play area: wait there
                // for new orders
                if(mXPos < Env.playAreaLeft() || 
                   mXPos > Env.playAreaRight() ||
                   mYPos < Env.playAreaTop() ||    
                   mYPos > Env.playAreaBottom()) 
                    mAwaitingOrders = true;
            }
        }
        else if(!mAwaitingOrders) {
            mXPos = formationXPos;
            mYPos = formationYPos;
            mAngle = -1.5707964f; // use up
        }
        // Folded by 2π with Env.fold, the same step prepareCollider and draw apply before
        // splitting headings at π.
        mAngle = Env.fold(mAngle, 6.2831855f);
        
        // Step the patrol animation
        mPatrol = Env.fold(mPatrol + 1, kPatrolNumSteps);
        
        // Drop bombs while inside the bombing band
        if(  mBombRating > 0 &&
             mYPos > Env.playAreaBottom() - kMaxBombHeight && 
             mYPos < Env.playAreaBottom() - kMinBombHeight) {
            // The timer counts down only inside the band, so a timer of 1 here drops a bomb on
            // this same tick.
            if(mBombTimer > 0) --mBombTimer;
            // No drop while the heading is within 0.1π of π/2; the timer holds at 0 and the bomb
            // falls on the first tick outside that cone.
            if((mAngle < Math.PI * 0.4f || 
                mAngle > Math.PI * 0.6f) && 
                           mBombTimer == 0) {
                addTheseSprites.add(
                    new Bomb(mXPos, mYPos + kBombDropOffset));
                // The counter drops before the test: a load of 3 gives drops at 3→2 and 2→1 with
                // 2-tick reloads, and the third drop, at 1→0, starts a new load and a longer pause
                // bounded by kMinBombInterval and the rating's maximum.
                if(--mBombCounter > 0) 
                    mBombTimer = kBombReloadTime;
                else {
                    mBombCounter =
                        Env.randomInt(kMinBombLoad, kMaxBombLoad);
                    mBombTimer = 
                        Env.randomInt(
                            kMinBombInterval,
                            kMaxBombInterval[mBombRating- 1]);
                }
            }
        }
        
        // Update the rapid-access collider state
        prepareCollider();
        
        // Play the bug sound once the delay runs out
        if(mSoundDelay > 0 && --mSoundDelay == 0) 
            Env.sounds().playBugSound();
    }
    
    
    // ***** Collisions
    protected void prepareCollider() {
        // Chooses the mask by the same rules draw uses for frames, so the hit shape matches the
        // picture: the patrol mapping decides in formation, and the rounded heading decides in
        // flight.
        float rotAngle = Env.fold(mAngle, 6.2831855f);
        AreaWithBounds area = null;
        if(mBrain == null) {
            int image = kPatrolMapping[mPatrol / 
                kPatrolFramesPerStep];
            if(image == 0) 
                area = kPredrawnUpMasks[kNumUpFrames / 2];
            else
                if(image > 0) 
                    area = kPredrawnPatrolMasks[image - 1 +
                        kPredrawnPatrolMasks.length / 2];
                else
                    area = kPredrawnPatrolMasks[
                        kPredrawnPatrolMasks.length / 2 +
                        image];
        }
        else
            if(rotAngle < Math.PI) {
                // For example, heading 0.5 gives round(0.5/0.0491) = 10, so down mask 10 is used;
                // a heading just under π rounds to 64, past the end, and falls back to up mask 0,
                // which shows heading π.
                int n = Math.round(
                    rotAngle / (3.1415927f / kNumDownFrames));
                if(n < kNumDownFrames) 
                    area = kPredrawnDownMasks[n];
                else
                    area = kPredrawnUpMasks[0];
            }
            else {
                // For example, heading 4.0 gives round(0.858/0.196) = 4; near 2π the index reaches
                // 16 and wraps to down mask 0, heading 0.
                int n = Math.round(
                    (rotAngle - 3.1415927f) /
                        (3.1415927f / kNumUpFrames));
                if(n < kNumUpFrames) 
                    area = kPredrawnUpMasks[n];
                else
                    area = kPredrawnDownMasks[0];
            }
        // The half-pixel shift centres the mask on the integer position.
        mCollider.set(area, (float) mXPos + 0.5f, 
            (float) mYPos + 0.5f);
    }
    @Override
    public Collider getCollider(Class whoWantsToKnow) {
        // A waiting bug cannot be hit; the caller's class is not consulted.
        if(mAwaitingOrders) return null;
        return mCollider;
    }
    public void registerCollision(
        int thumpX, int thumpY, float thumpVelX, float thumpVelY
    ) {
        // Keeps only the last impact of the tick; removal happens later, in aftermath.
        mMortalWound = true;
        mThumpX = thumpX; mThumpY = thumpY;
        mThumpVelX = thumpVelX; mThumpVelY = thumpVelY;
    }
    @Override
    public void aftermath(
        LinkedList<Sprite> addTheseSprites, 
        LinkedList<Sprite> killTheseSprites, 
        LinkedList<StoryEvent> newStoryEvents
    ) {
        // Anything short of a mortal wound leaves the bug untouched.
        if(!mMortalWound) return;
        makeDebris(addTheseSprites);
        killTheseSprites.add(this);
        Env.sounds().playKillSound();
        // airborne() counts waiting bugs too, so they are also reported as in the air.
        newStoryEvents.add(
            new EventBugDestroyed(mId, airborne()));
    }
    protected void makeDebris(
        LinkedList<Sprite> addTheseSprites
    ) {
        // The art's rotation is heading plus π/2, so offsets given for the unrotated bug turn by
        // this angle.
        float angle = mAngle + 1.5707964f,
                 sAng = (float) Math.sin(angle),
                 cAng = (float) Math.cos(angle);
        for(int i = 0; i < kNumDebrisBits; ++i) {
            float xOffset = kDebrisOffsets[2 * i],
                  yOffset = kDebrisOffsets[2 * i + 1],
                  x = xOffset * cAng - yOffset * sAng,
                  y = xOffset * sAng + yOffset * cAng;
            // Each piece starts at its rotated offset, moves with the brain velocity (zero in
            // formation) and gets a random life between kDebrisMinLife and kDebrisMaxLife.
            kDebrisBits[i] = new Debris(
                kDebrisCollages[i], mScreenLayer,
                mXPos + x, mYPos + y, getXVel(), getYVel(), 
                angle, 0.0f,
                kDebrisLinearMass, 
                Env.randomInt(kDebrisMinLife, kDebrisMaxLife),
                kDebrisShrinkLife,
                false);
        }
        // Pushes the pieces apart around the thump point and its velocity before they are queued
        // for adding.
        Debris.shatter(
            kDebrisBits, 
            mThumpX, mThumpY, mThumpVelX, mThumpVelY,
            kDebrisLinearMass, kDebrisAngMass,
            0.5f, kDebrisExplodeSpeed,
            0,    0,    0,    0);
        for(Debris d : kDebrisBits)
            addTheseSprites.add(d);
    }
    
    
    // ***** Drawing
    @Override
    public void draw(Graphics2D g2) {
        // A waiting bug is not drawn.
        if(mAwaitingOrders) return;
        float rotAngle = Env.fold(mAngle, 6.2831855f);
        // Without an active camera, predrawn bitmaps are shown; with one, collages are drawn
        // directly, and in flight they are re-rotated every frame.
        if(! Env.camera().isActive()) {
            
            SpriteFrame frame = null;
            if(mBrain == null) { 
                int image = kPatrolMapping[mPatrol / 
                    kPatrolFramesPerStep];
                if(image == 0) 
                    frame = kPredrawnUpFrames[kNumUpFrames / 2];
                else 
                    if(image > 0) 
                        frame = kPredrawnPatrolFrames[image - 1 +
                            kPredrawnPatrolFrames.length / 2];
                    else 
                        frame = kPredrawnPatrolFrames[
                            kPredrawnPatrolFrames.length / 2 +
                                image];
            }
            else {
                // Round yourself off on to an array
                // index and show a frame of predrawn graphic
                if(rotAngle < Math.PI) {
                    // Uses the same rounding and wrap-around as prepareCollider.
                    int n = Math.round(
                        rotAngle / (3.1415927f / kNumDownFrames));
                    if(n < kNumDownFrames) 
                        frame = kPredrawnDownFrames[n];
                    else
                        frame = kPredrawnUpFrames[0];
                }
                else {
                    int n = Math.round(
                        (rotAngle - 3.1415927f) /
                            (3.1415927f / kNumUpFrames));
                    if(n < kNumUpFrames) 
                        frame = kPredrawnUpFrames[n];
                    else
                        frame = kPredrawnDownFrames[0];
                }
            }
            frame.display(g2, mXPos, mYPos);
        }
        else {
            Collage col = null;
            if(mBrain == null) {
                int image = kPatrolMapping[mPatrol / 
                    kPatrolFramesPerStep];
                if(image == 0) 
                    col = kBugCollage;
                else
                    if(image > 0) 
                        col = kPatrolCollages[image - 1 +
                            kPatrolCollages.length / 2];
                    else
                        col = kPatrolCollages[
                            kPatrolCollages.length / 2 +
                                image];
            }
            else {
                // The rotation is the heading plus π/2 because the unrotated art faces −π/2.
                AffineTransform at = 
                    AffineTransform.getRotateInstance(
                        rotAngle + 1.5707964f);
                col = kBugCollage.makeTransformedCollage(at);
            }
            col.draw(g2, mXPos, mYPos, true);
        }
    }
    
}
