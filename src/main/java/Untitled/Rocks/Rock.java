package Untitled.Rocks;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;
import Untitled.common.TwoDSprite;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.LinkedList;

/**
 * Asteroid-style rock in three grades (0 smallest, 2 full size); a hit grade splits into four
 * rocks of the next grade down, and a hit grade 0 turns into debris. Per-grade tables are all
 * indexed by mGrade and must each keep kNumGrades entries.
 */
public class Rock extends TwoDSprite
  {
    // story events
    public static class EventRockDestroyed extends StoryEvent
      {
        /**
         * Net change in rock count per grade caused by one destruction; a destroyed grade-2 rock
         * gives {0, 4, -1}.
         */
        public int[] mNewAtGrade;

        public EventRockDestroyed ()
          {
            mNewAtGrade = new int[kNumGrades];
            for (int g = 0; g < kNumGrades; ++g)
              mNewAtGrade[g] = 0;
          }
      }

    // constants
    protected static final int kNumGrades = 3;
    /**
     * Layer per grade; larger rocks get lower layer numbers.
     */
    protected static final int[] kGradeLayers = { 22, 21, 20 };
    protected static final float kFullSize = 80.0f;
    /**
     * Each grade is twice the width of the one below, so four quarters of a rock make the halves
     * it splits into.
     */
    protected static final float[] kGradeSizes = { 20.0f, 40.0f, kFullSize };

    // drawing variables
    protected static Collage kBasicCollage = null;
    protected static Collage kDebrisCollage = null;
    protected static final float kCollageScale = 20.0f;
    protected static final float kDebrisOffset = 6.0f;
    protected static final int kNumFrames = 32;
    /**
     * 32 frames of pi/64 cover only pi/2, so the rock art is assumed to look the same after a
     * quarter turn; prepareCollider and draw fold any angle into these 32 frames.
     */
    protected static final float kFrameAngle = ((float)Math.PI / 64f);
    protected static SpriteFrame[][] kPredrawnFrames = null;
    protected static AreaWithBounds[][] kPredrawnMasks = null;

    // motion constants
    protected static final float kMaxSpeed = 3.0f;
    protected static final float kMinSpeed = 1.0f;
    protected static final float kLowStartSpeed = kMinSpeed;
    protected static final float kHighStartSpeed = kMinSpeed * 2.0f;
    /**
     * Spin bounds are tied to the frame step: at most two frames per tick and at least half a
     * frame.
     */
    protected static final float kMaxAngVel = kFrameAngle * 2.0f;
    protected static final float kMinAngVel = kFrameAngle / 2.0f;
    protected static final float kLowStartAngVel = kMinAngVel * 2.0f;
    /**
     * About pi/40, a little above kMaxAngVel / 2 and below kMaxAngVel (pi/32), so dangerousness 1
     * spins between the two.
     */
    protected static final float kHighStartAngVel = 0.07853982f;
    /**
     * A full-size rock never spawns within two rock widths (160) of the avoided point.
     */
    protected static final float kPlayerMinDistance = kFullSize * 2.0f;
    protected static final float kEdgeMinDistance = 32.0f;

    // collision constants
    protected static final float kThumpMomentum = 15.0f;
    /**
     * Masses grow by four per grade, matching four fragments per split.
     */
    protected static final float[] kGradeMasses = { 1.0f, 4.0f, 16.0f };
    /**
     * Applies only when a grade-1 rock splits: with this chance the grade-0 fragment nearest the
     * hit is flagged to die on its next aftermath.
     */
    protected static final float kFragileRockFraction = 0.75f; // fraction of new small rocks endowed with a big probability of
                                                               // destruction

    // debris constants
    protected static final int kNumDebrisBits = 4;
    protected static final float kDebrisBreakVelMin = 0.1f;
    protected static final float kDebrisBreakVelMax = 1.6f;
    protected static final float kDebrisLinearMass = 1.0f;
    protected static final float kDebrisAngVelMass = 0.1f;
    protected static final int kDebrisMinLife = 1;
    protected static final int kDebrisMaxLife = 8;
    protected static final int kDebrisShrinkLife = 4;

    // resources
    protected static final Debris[] kDebrisBits = new Debris[kNumDebrisBits];

    // state
    protected int mGrade;
    protected float mAngVel;
    protected Collider mCollider = null;
    protected boolean mMortalWound;
    /**
     * Both thump fields are read only when mMortalWound is set.
     */
    protected float mThumpXSource, mThumpYSource;   // where the shot struck (in world coordinates)
    protected float mThumpAngle;                    // in what direction to apply the thump

    // initialization and destruction
    public static void initialize ()
      {
        loadResources();
        predrawFrames();
      }

    public static void dispose ()
      {
        // The collages stay loaded; only the frames are dropped, and draw falls back to
        // transforming the collage while they are null.
        kPredrawnFrames = null;
        kPredrawnMasks = null;
      }

    protected static void loadResources ()
      {
        if (kBasicCollage != null)
          return;

        kBasicCollage = Env.resources().getCollage(0, "basic rock");
        kDebrisCollage = Env.resources().getCollage(0, "rock debris");
      }

    protected static void predrawFrames ()
      {
        // Masks are built together with frames, so this guard covers both; prepareCollider needs
        // kPredrawnMasks and will fail if dispose has run and no new rock called initialize.
        if (kPredrawnFrames != null)
          return;

        kPredrawnFrames = new SpriteFrame[kNumGrades][kNumFrames];
        kPredrawnMasks = new AreaWithBounds[kNumGrades][kNumFrames];
        for (int grade = 0; grade < kNumGrades; ++grade)
          {
            // The collage is drawn at kCollageScale, so a full rock is scaled by 80/20 = 4 and the
            // smallest by 1.
            float size = kGradeSizes[grade] / kCollageScale;
            for (int frame = 0; frame < kNumFrames; ++frame)
              {
                float angle = frame * kFrameAngle;

                AffineTransform at = new AffineTransform();
                at.scale(size, size);
                at.rotate(angle);

                Collage col = kBasicCollage.makeTransformedCollage(at);

                kPredrawnFrames[grade][frame] = col.makeSpriteFrame(true);
                kPredrawnMasks[grade][frame] = col.makeMaskArea(0);
              }
          }
      }

    // construction

    public Rock (final Point2D avoidMe, boolean avoidCompletely, int dangerousness)
      {
        // position and velocity
        super (kGradeLayers[kNumGrades-1], true);
        // Every constructor calls initialize so resources and frames exist before prepareCollider
        // reads kPredrawnMasks.
        initialize();

        float minAngVel = kMinAngVel;
        float maxAngVel = kMaxAngVel / 2f;
        float minSpeed = kLowStartSpeed;
        float maxSpeed = kLowStartSpeed;

        // Dangerousness 0 keeps speed at exactly kLowStartSpeed and spin between kMinAngVel and
        // kMaxAngVel/2; higher levels raise the minimum spin and, at 2, the top speed.
        assert dangerousness >= 0 && dangerousness <= 2;
        if (dangerousness == 1)
        {
            minAngVel = kMaxAngVel / 2f;
            maxAngVel = kHighStartAngVel;
        }
        else if(dangerousness == 2)
        {
            minAngVel = kMaxAngVel / 2f;
            maxAngVel = kMaxAngVel;
            maxSpeed = kHighStartSpeed;
        }

        if (avoidMe == null)
          {
            // Random position kept kEdgeMinDistance away from every screen edge.
            mXPos = kEdgeMinDistance + Env.randomFloat() * (Env.screenWidth() - 2.0f * kEdgeMinDistance);
            mYPos = kEdgeMinDistance + Env.randomFloat() * (Env.screenHeight() - 2.0f * kEdgeMinDistance);
            avoidCompletely = false;
          }
        else
          {
            // Rejection sampling: an offset is drawn within half a screen of the point, kept only
            // if farther than kPlayerMinDistance, then wrapped and kept only if clear of the
            // edges. The loop never ends if no screen spot satisfies both rules.
            boolean tooClose = true;
            while (tooClose)
              {
                // start the exercise with fresh raw data
                mXPos = Env.randomFloat(-0.5f, 0.5f) * Env.screenWidth();
                mYPos = Env.randomFloat(-0.5f, 0.5f) * Env.screenHeight();

                float dist2 = mXPos * mXPos + mYPos * mYPos;
                if (dist2 > kPlayerMinDistance * kPlayerMinDistance)
                  {
                    mXPos = Env.fold(mXPos + (float)avoidMe.getX(), Env.screenWidth());
                    mYPos = Env.fold(mYPos + (float)avoidMe.getY(), Env.screenHeight());

                    if (mXPos > kEdgeMinDistance && mXPos < Env.screenWidth() - kEdgeMinDistance
                        && mYPos > kEdgeMinDistance && mYPos < Env.screenHeight() - kEdgeMinDistance)
                      {
                        tooClose = false;
                      }
                  }
              }
          }

        float speed = Env.randomFloat(minSpeed, maxSpeed);
        float direc = 2.0f * (float)Math.PI * Env.randomFloat();
        if (avoidMe != null)
          {
            // either move along one of the axes, or roughly sideways relative to the
            // direction of the point to avoid.
            float dx = Env.foldNearTo(mXPos - (float)avoidMe.getX(), 0, Env.screenWidth());
            float dy = Env.foldNearTo(mYPos - (float)avoidMe.getY(), 0, Env.screenHeight());

            // Move straight along an axis, perpendicular to the larger offset component, so the
            // rock passes beside the point rather than toward it.
            if (avoidCompletely)
                direc = (Env.randomBoolean() ? 0 : (float)Math.PI) + (float)(Math.abs(dx) > Math.abs(dy) ? Math.PI / 2.0 : 0);
            else
                direc = (float)Math.atan2(-dy, -dx)
                        + Env.randomFloat(-0.5f, 0.5f) * (float)Math.PI;
          }
        mXVel = speed * (float)Math.cos(direc);
        mYVel = speed * (float)Math.sin(direc);

        mAngle = 2.0f * (float)Math.PI * Env.randomFloat();
        mAngVel = (Env.randomBoolean() ? 1 : -1) * Env.randomFloat(minAngVel, maxAngVel);

        mMortalWound = false;
        mThumpAngle = mThumpYSource = mThumpXSource = 0.0f;

        // Spawned rocks are always full size; constructRock also clamps the speed and spin chosen
        // above.
        constructRock(kNumGrades - 1);
        mCollider = new Collider();
        prepareCollider();
      }

    public Rock (int rockGrade, float xPos, float yPos, float xVel, float yVel, float angle, float angVel)
      {
        super (kGradeLayers[rockGrade], true);
        initialize();

        mXPos = xPos;
        mYPos = yPos;
        mXVel = xVel;
        mYVel = yVel;
        mAngle = angle;
        mAngVel = angVel;
        mMortalWound = false;
        mThumpAngle = mThumpYSource = mThumpXSource = 0.0f;

        constructRock(rockGrade);
        mCollider = new Collider();
        prepareCollider();
      }

    /**
     * Clamps speed into [kMinSpeed, kMaxSpeed] and the magnitude of the spin into [kMinAngVel,
     * kMaxAngVel]. A near-zero velocity gets a random direction because it has none to rescale.
     */
    protected void constructRock (int rockGrade)
      {
        // assumes that mXVel, mYVel, and mAngVel have been set.
        mGrade = rockGrade;

        // Check the initialized speed
        float speed2 = mXVel * mXVel + mYVel * mYVel;
        if (speed2 > kMaxSpeed * kMaxSpeed)
          {
            float speed = (float)Math.sqrt(speed2);
            mXVel *= kMaxSpeed / speed;
            mYVel *= kMaxSpeed / speed;
          }
        else if (speed2 < 1.0e-6)
          {
            float theta = 2.0f * Env.randomFloat() * (float)Math.PI;
            mXVel = kMinSpeed * (float)Math.cos(theta);
            mYVel = kMinSpeed * (float)Math.sin(theta);
          }
        else if (speed2 < kMinSpeed * kMinSpeed)
          {
            float speed = (float)Math.sqrt(speed2);
            mXVel *= kMinSpeed / speed;
            mYVel *= kMinSpeed / speed;
          }

        // Check the initialized spin
        if (Math.abs(mAngVel) < kMinAngVel)
            mAngVel = (mAngVel >= 0.0) ? kMinAngVel : -kMinAngVel;
        if (Math.abs(mAngVel) > kMaxAngVel)
            mAngVel = (mAngVel >= 0.0) ? kMaxAngVel : -kMaxAngVel;
      }

    // accessors

    public int getGrade ()
      {
        return mGrade;
      }

    /**
     * Velocity of the rigid body at the point (x, y): linear velocity plus the spin term
     * -omega*dy. The distance is wrapped so points across the screen edge use the nearer copy.
     */
    public float getXVel (float x, float y)
      {
        float dy = Env.foldNearTo(y - mYPos, 0, Env.screenHeight());
        return (mXVel - dy * mAngVel);
      }

    public float getYVel (float x, float y)
      {
        float dx = Env.foldNearTo(x - mXPos, 0, Env.screenWidth());
        return (mYVel + dx * mAngVel);
      }

    // behaviours

    /** This function is used to changes all the rock's internal information according to
     * how much time elapsed since the last advance.  It may add sprites to be placed in
     * the world, remove sprites from play, and summarize interesting story events.
     */
    @Override
    public void advance (LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                         LinkedList<StoryEvent> newStoryEvents)
      {
        // The angle is kept in [0, 2pi) before the frame index is derived from it.
        mAngle = Env.fold(mAngle + mAngVel, 2.0f * (float)Math.PI);
        super.advance(addTheseSprites, killTheseSprites, newStoryEvents);
        // The collider must follow the new position and angle every tick.
        prepareCollider();
      }

    protected void prepareCollider ()
      {
        // Math.round can reach 128 at an angle near 2pi; fold wraps it back into the 32 frames,
        // relying on the art repeating each quarter turn.
        int frame = Env.fold(Math.round(mAngle / kFrameAngle), kNumFrames);
        AreaWithBounds area = kPredrawnMasks[mGrade][frame];
        // The mask is offset by half a pixel.
        mCollider.set(area, mXPos + 0.5f, mYPos + 0.5f, true);
      }

    @Override
    public Collider getCollider (Class whoWantsToKnow)
      {
        return mCollider;
      }

    /**
     * Only marks the rock; it is removed and split in aftermath, so several hits in one tick count
     * once, with the last hit's point and angle.
     */
    public void registerCollision (float x, float y, float angle)
      {
        // flag this rock for destruction
        mMortalWound = true;
        mThumpXSource = x;
        mThumpYSource = y;
        mThumpAngle = angle;
      }

    /** Registers a collision at the rock's own position, from a random direction.
     */
    public void registerCollision ()
      {
        registerCollision(mXPos, mYPos, Env.randomFloat(0.0f, 2.0f * (float)Math.PI));
      }

    /** If the rock has been hit, replaces it with smaller fragments (or debris for the
     * smallest grade) and reports the change as a story event.
     */
    @Override
    public void aftermath (LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                           LinkedList<StoryEvent> newStoryEvents)
      {
        if (!mMortalWound)
            return;

        EventRockDestroyed event = new EventRockDestroyed();
        // Net count: the destroyed rock is removed from its own grade.
        event.mNewAtGrade[mGrade] -= 1;

        if (mGrade > 0)
          {
            shatter(addTheseSprites);
            event.mNewAtGrade[mGrade - 1] += 4;
          }
        else
            makeDebris(addTheseSprites);

        killTheseSprites.add(this);
        newStoryEvents.add(event);
      }

    /**
     * Splits the rock into four quarters at (+-size/4, +-size/4) in its own rotated frame, sharing
     * a fixed thump momentum between them.
     */
    private void shatter (LinkedList<Sprite> addTheseSprites)
      {
        final float size = kGradeSizes[mGrade];

        // compute the collision thump and odds of immediate destruction for each new rock.
        // first calculate the location of the impact point, with respect to the rock's own
        // core.
        float x = Env.foldNearTo(mThumpXSource - mXPos, 0, Env.screenWidth());
        float y = Env.foldNearTo(mThumpYSource - mYPos, 0, Env.screenHeight());
        // curiously, that's a rotation around the negative of the rock's angle
        float rotateAlign = -mAngle;
        // cache some trig function calculations for speed:
        float cosAlign = (float)Math.cos(rotateAlign);
        float sinAlign = (float)Math.sin(rotateAlign);
        // perform the rotation:
        float xRef = cosAlign * x - sinAlign * y;
        float yRef = sinAlign * x + cosAlign * y;

        // any hit point has a definite distance to the center of every rock about to
        // form:
        float dist00 = (float)Math.sqrt((xRef + 0.25f * size) * (xRef + 0.25f * size) + (yRef + 0.25f * size)
                                        * (yRef + 0.25f * size));
        float dist01 = (float)Math.sqrt((xRef + 0.25f * size) * (xRef + 0.25f * size) + (yRef - 0.25f * size)
                                        * (yRef - 0.25f * size));
        float dist10 = (float)Math.sqrt((xRef - 0.25f * size) * (xRef - 0.25f * size) + (yRef + 0.25f * size)
                                        * (yRef + 0.25f * size));
        float dist11 = (float)Math.sqrt((xRef - 0.25f * size) * (xRef - 0.25f * size) + (yRef - 0.25f * size)
                                        * (yRef - 0.25f * size));
        // let the influence of the shot on each new rock be proportional to the factor
        // 1/r(i), normalized, of course.
        float totalThump = 1.0f / dist00 + 1.0f / dist01 + 1.0f / dist10 + 1.0f / dist11;
        float thump00 = 1.0f / (dist00 * totalThump);
        float thump01 = 1.0f / (dist01 * totalThump);
        float thump10 = 1.0f / (dist10 * totalThump);
        float thump11 = 1.0f / (dist11 * totalThump);

        // the collision-transferred momentum, in grossest terms.
        float thumpXDirec = (float)Math.cos(mThumpAngle - mAngle);
        float thumpYDirec = (float)Math.sin(mThumpAngle - mAngle);
        float thumpXMom = kThumpMomentum * thumpXDirec;
        float thumpYMom = kThumpMomentum * thumpYDirec;
        // The torque of the thump about the rock centre: r x p in 2D.
        float thumpAngMom = xRef * thumpYMom - yRef * thumpXMom;

        // initialize the new rocks
        Rock r00 =
                rockFragment(-0.25f * size, -0.25f * size, thump00 * thumpXMom, thump00
                                                                                 * thumpYMom, thump00
                                                                                              * thumpAngMom);
        Rock r01 =
                rockFragment(-0.25f * size, +0.25f * size, thump01 * thumpXMom, thump01
                                                                                 * thumpYMom, thump01
                                                                                              * thumpAngMom);
        Rock r10 =
                rockFragment(+0.25f * size, -0.25f * size, thump10 * thumpXMom, thump10
                                                                                 * thumpYMom, thump10
                                                                                              * thumpAngMom);
        Rock r11 =
                rockFragment(+0.25f * size, +0.25f * size, thump11 * thumpXMom, thump11
                                                                                 * thumpYMom, thump11
                                                                                              * thumpAngMom);

        // that's it. Add the new rocks to the list of sprites to place into the world
        addTheseSprites.add(r00);
        addTheseSprites.add(r01);
        addTheseSprites.add(r10);
        addTheseSprites.add(r11);

        // Rocks that have sustained damage take a heavy chance of destruction next time around:
        if (mGrade == 1 && Env.randomFloat() < kFragileRockFraction)
          {
            // Exact float equality is fine here because minDist is one of these same values.
            float minDist = Math.min(Math.min(dist00, dist01), Math.min(dist10, dist11));
            Rock doomedRock = ((minDist == dist00) ? r00
                                                  : ((minDist == dist01) ? r01
                                                                        : (minDist == dist10 ? r10
                                                                                            : r11)));
            doomedRock.registerCollision(mThumpXSource, mThumpYSource, mThumpAngle);
          }
      }

    /**
     * Builds one fragment from rigid-body motion: it inherits the parent's spin velocity at offset
     * (x, y), then receives its share of the thump. Its own spin is corrected so that angular
     * momentum is conserved, using size^2/6 as the moment of inertia per unit mass of a square of
     * side size.
     */
    private Rock rockFragment (float x, float y, float thumpXMom, float thumpYMom, float thumpAngMom)
      {
        // assume this diagram as the cross section of the rock to split.  Generate a new
        // rock with the given location (x,y) relative to the center of said cross section,
        // with specified changes, in angular momentum and linear momentum.
        // -----------
        // |     |    |
        // |-----(x,y)|
        // |     |    |
        // -----------
        float xVel = -mAngVel * y;
        float yVel = mAngVel * x;
        float angVel = mAngVel;

        // mass: consider the fragment to be (or rather, contain) one quarter of the original.
        final float size = 0.5f * kGradeSizes[mGrade];
        final float mass = 0.25f * kGradeMasses[mGrade];

        float oldAngMom = mass * (angVel * size * size / 6.0f + x * yVel - y * xVel);

        // The new rock generates a new angular-momentum-contribution (modified by the
        // thump force), and changes angular velocity:
        xVel += thumpXMom / mass;
        yVel += thumpYMom / mass;

        float newAngMom = mass * (angVel * size * size / 6.0f + x * yVel - y * xVel);

        // Adds whatever angular momentum the linear kick did not account for back to the spin.
        // constructRock later clamps this spin and the speed.
        angVel += (oldAngMom + thumpAngMom - newAngMom) / (mass * size * size / 6.0f);

        // The value of the rock's fragment is currently in its own proper frame;
        // transform position and linear velocity to screen coordinates:
        float cosAng = (float)Math.cos(mAngle);
        float sinAng = (float)Math.sin(mAngle);
        float xNew = mXPos + x * cosAng - y * sinAng;
        float yNew = mYPos + x * sinAng + y * cosAng;

        float xvNew = mXVel + xVel * cosAng - yVel * sinAng;
        float yvNew = mYVel + xVel * sinAng + yVel * cosAng;

        // The fragment keeps the parent's angle so the quarters line up at the moment of
        // splitting.
        return new Rock(mGrade - 1, xNew, yNew, xvNew, yvNew, mAngle, angVel);
      }

    private void makeDebris (LinkedList<Sprite> addTheseSprites)
      {
        // fill in each slot in the 'debris bits' array
        for (int d = 0; d < kNumDebrisBits; ++d)
          {
            float angle = mAngle + (float)(Math.PI / 2.0) * d;
            // For grade 0 the offset is 6 * 20/20 = 6 pixels from the centre, one bit per quarter
            // turn.
            float offset = kDebrisOffset * kGradeSizes[mGrade] / kCollageScale;
            kDebrisBits[d] = new Debris(kDebrisCollage, mScreenLayer, mXPos
                                                                      + offset
                                                                      * (float)Math.cos(angle),
                                        mYPos + offset * (float)Math.sin(angle), mXVel, mYVel, angle,
                                        mAngVel, kGradeSizes[mGrade] / kCollageScale,
                                        Env.randomInt(kDebrisMinLife, kDebrisMaxLife),
                                        kDebrisShrinkLife, mWrapsAroundScreen);
          }

        // calculate the thumping velocity
        float thumpVel = kThumpMomentum / kGradeMasses[mGrade];

        // scatter the debris bits away from the impact
        Debris.shatter(kDebrisBits, mThumpXSource, mThumpYSource, thumpVel
                                                                  * (float)Math.cos(mThumpAngle),
                       thumpVel * (float)Math.sin(mThumpAngle), kDebrisLinearMass,
                       kDebrisAngVelMass, kDebrisBreakVelMin, kDebrisBreakVelMax, 0.0f, 0.0f, 0.0f,
                       0.0f);

        // add each bit to the lineage of sprites
        for (Debris d : kDebrisBits)
            addTheseSprites.add(d);
      }

    // Draws a rotated version of the rock collage, using a predrawn frame when possible.
    @Override
    public void draw (final Graphics2D g2)
      {
        int x = (int)Math.floor(mXPos);
        int y = (int)Math.floor(mYPos);
        // Same frame choice as prepareCollider, so the drawing matches the collision mask.
        int frame = Env.fold(Math.round(mAngle / kFrameAngle), kNumFrames);

        // if pre-drawn frames exist, display the appropriately angled frame:
        if (kPredrawnFrames != null && kPredrawnFrames[mGrade][frame] != null
            && mScaleFactor == 1.0f && !Env.camera().isActive())
          {
            kPredrawnFrames[mGrade][frame].displayWithWrapAround(g2, x, y, 0, 0,
                                                                 Env.screenWidth(),
                                                                 Env.screenHeight());
          }
        else
          {
            float size = mScaleFactor * kGradeSizes[mGrade] / kCollageScale;

            AffineTransform at = new AffineTransform();
            at.scale(size, size);
            at.rotate(mAngle);

            Collage col = kBasicCollage.makeTransformedCollage(at);

            col.drawWithWrapAround(g2, x, y, true, 0, 0, Env.screenWidth(), Env.screenHeight());
          }
      }
  }
