package Untitled.common;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

/**
 * This class assists in the creation of bits of broken-up debris when some object in a game is destroyed.
 *
 * Minimal physics is employed here.  These little objects know how to compute where they will be in the next
 * game tick based on current location, velocity, and angular velocity.  They also can shrink,
 * based on how many game ticks within which they would like to completely disappear after a latency period.
 * They disappear by simply removing themselves from the simulation with a kill-sprites LinkedList.
 */

public class Debris extends Untitled.common.TwoDSprite
{

    // There isn't yet any class data to initialize, but the method is kept for consistency.
    public static void initialize()
    {
    }


    //  Class Data:

    // Each Debris object must be associated with a Collage.  Parameters associated with the object include its
    // current angle and scale factor, and these are all utilized to create an affine-transformed collage.
    protected Collage mCollage = null;

    /**
     * Radians per tick, added to mAngle before each move.
     */
    protected float mAngVel; // angular velocity of this object rotating about its own center-of-mass

    //  These variables are the number of game ticks to elapse before the Debris object starts shrinking, and then
    //  the number of further ticks before it completely disappears.
    protected int mCountdown1, mCountdown2;

    protected int mAge;  // how many game ticks have elapsed since this debris object was created

    /**
     * Subtracted every tick after mCountdown1, so the scale falls linearly toward zero.
     */
    protected float mShrinkFactor;  // the amount to reduce mScaleFactor per game tick


    //  Constructor:

    public Debris( Collage collage, int screenLayer, float xPos, float yPos,
            float xVel, float yVel, float angle, float angVel,
            float scaleFactor, int countdown1, int countdown2, boolean wrapsAround )
    {
        super( screenLayer, wrapsAround );

        // Empty for now, but calling it here keeps construction correct if class data is added
        // later.
        initialize();

        // then store the data:
        mCollage = collage;
        mXPos = xPos;
        mYPos = yPos;
        mXVel = xVel;
        mYVel = yVel;
        mAngle = angle;
        mAngVel = angVel;
        mScaleFactor = scaleFactor;
        mCountdown1 = countdown1;
        mCountdown2 = countdown2;
        mAge = 0;

        // calculate the shrinking factor, based on initial scale and countdown value
        if ( mCountdown2 > 0 )
        {
            // Dividing by countdown2 + 1 keeps the last visible scale above zero. Example: scale
            // 1.0, countdown2 = 4 gives 0.2 per tick, so the scale runs 0.8, 0.6, 0.4, 0.2 before
            // removal.
            mShrinkFactor = mScaleFactor / (mCountdown2 + 1);
        }
        else
        {
            // With no shrink period the piece vanishes at full size.
            mShrinkFactor = 0.0F;
        }
    }



    //  Public interface:

    // object's location moves according to its velocity, and rotates according to its angular velocity.
    // The object's scale shrinks after countdown1 ticks, then it disappears completely after a further
    // countdown2 ticks.
    public void advance( LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
            LinkedList<StoryEvent> newStoryEvents )
    {
        // advance angle by the angular velocity:
        mAngle += mAngVel;

        // advance according to velocity as usual for TwoDSprite:
        super.advance( addTheseSprites, killTheseSprites, newStoryEvents );

        // monitor the age of this debris object and shrink and/or disappear as needed:
        ++mAge;
        if ( mAge > mCountdown1 )
        {
            mScaleFactor -= mShrinkFactor;
        }
        // The kill check comes after the shrink, so on the removal tick the scale has dropped once
        // more and stays non-negative.
        if ( mAge > (mCountdown1 + mCountdown2) )
        {
            // The sprite manager handles removal; this object only asks to be killed.
            killTheseSprites.add( this );
        }
    }


    // draws this Debris object at its current location, angle, and scale.
    public void draw( Graphics2D g2 )
    {
        AffineTransform at = new AffineTransform();
        Collage col;
        int x, y; // drawing location, in screen pixels


        // apply current angle and scale factor to the collage associated with this Debris object
        at.scale( mScaleFactor, mScaleFactor );
        at.rotate( mAngle );
        col = mCollage.makeTransformedCollage( at );

        // find the screen pixel of the (x,y) location
        x = (int)Math.floor( mXPos );
        // floor rather than a cast so negative positions round down consistently. A cast would
        // truncate -0.5 to 0.
        y = (int)Math.floor( mYPos );

        if ( mWrapsAroundScreen == true )
        {
            col.drawWithWrapAround( g2, x, y, true, 0, 0, Env.screenWidth(), Env.screenHeight() );
        }
        else
        {
            col.draw( g2, x, y, true );
        }
    }



    //  Public static methods; multiple Debris objects can be given some initial velocity using this method:

    // Hit debris with impulse force:  a thump applied in relative magnitude based on distance from the
    // applied force center, an explosion pushing each piece away from that center with a speed within an
    // input range, and random linear and angular velocities (with random directions) within input ranges.
    public static void shatter( Debris[] debrisBits, float shatterX, float shatterY,
            float thumpVelX, float thumpVelY, float thumpLinearMass, float thumpAngMass,
            float explodeSpeedMin, float explodeSpeedMax,
            float randVelMin, float randVelMax, float randAngVelMin, float randAngVelMax )
    {
        float dx, dy;     // horizontal and vertical distance from shatterX/Y point of impact

        // flag whether certain force components are being used, based on their input magnitudes
        boolean doThump = (thumpLinearMass > 0.0F || thumpAngMass > 0.0F);
        // explodeSpeedMin is ignored when the max is 0, so the max alone switches the explosion
        // on.
        boolean doExplode = (explodeSpeedMax > 0.0F);
        boolean doRandom = (randVelMax > 0.0F || randAngVelMax > 0.0F);

        // sum of inverse distances, used to normalize the thump:
        float totalThump = 0.0F;


        // verify that no negative magnitudes are passed in:
        assert thumpLinearMass >= 0.0F && thumpAngMass >= 0.0F;
        // These asserts only run with -ea; with assertions off a negative range goes through to
        // randomFloat unchecked.
        assert explodeSpeedMin >= 0.0F && explodeSpeedMax >= explodeSpeedMin;
        assert randVelMin >= 0.0F && randVelMax >= randVelMin;
        assert randAngVelMin >= 0.0F && randAngVelMax >= randAngVelMin;

        // to thump, sum up the relative force applied to each debris object based only on its distance
        if ( doThump )
        {
            float distToThump;

            for ( Debris bit : debrisBits )
            {
                dx = shatterX - bit.mXPos;
                dy = shatterY - bit.mYPos;
                distToThump = (float)Math.sqrt( dx * dx + dy * dy );
                // A piece exactly at the shatter point gives an infinite term, which makes every
                // thumpStrength zero or NaN.
                totalThump += 1.0F/distToThump;
            }
        }

        // assign velocity components to each piece to simulate the explosion:
        for ( Debris bit : debrisBits )
        {
            // first allow for any random component to the velocity of this piece of debris
            if ( doRandom )
            {
                if ( randVelMax > 0.0F )
                {
                    // random direction and magnitude of the additional velocity:
                    float theta = Env.randomFloat( 0.0F, 6.2831855F );
                    float vel = Env.randomFloat( randVelMin, randVelMax );
                    bit.mXVel += vel * (float)Math.cos( theta );
                    bit.mYVel += vel * (float)Math.sin( theta );
                }

                if ( randAngVelMax > 0.0F )
                {
                    float angVel = Env.randomFloat( randAngVelMin, randAngVelMax );
                    if ( Env.randomBoolean() )
                    {
                        angVel = -angVel;
                    }
                    bit.mAngVel += angVel;
                }
            }

            // then distribute the velocity added by the thump and/or explosion:
            if ( doThump || doExplode )
            {
                dx = shatterX - bit.mXPos;
                dy = shatterY - bit.mYPos;
                float distToPoint = (float) Math.sqrt( dx * dx + dy * dy );

                if ( doThump )
                {
                    // The inverse-distance weights add up to 1 over all pieces, so closer pieces
                    // take a larger share of thumpLinearMass. Example: distances 1 and 3 give
                    // weights 0.75 and 0.25.
                    float thumpStrength = 1.0F/(distToPoint * totalThump);

                    // compute the component of angular velocity from the impulse relative velocity, and
                    // add this to the debris bit's angular velocity:
                    float vx = thumpVelX - bit.mXVel;
                    float vy = thumpVelY - bit.mYVel;
                    float v = (float) Math.sqrt( vx * vx + vy * vy );
                    // This is the cross product of the offset and the relative velocity over the
                    // speed. It is NaN if the piece already moves at exactly the thump velocity.
                    float angularVel = (dx * vy - dy * vx)/v;
                    bit.mAngVel += (thumpStrength * thumpAngMass * angularVel);

                    // also add to the linear velocity of the debris bit as well:
                    bit.mXVel += thumpStrength * thumpLinearMass * thumpVelX;
                    bit.mYVel += thumpStrength * thumpLinearMass * thumpVelY;
                }

                if ( doExplode )
                {
                    float expSpeed = Env.randomFloat( explodeSpeedMin, explodeSpeedMax );

                    // push the debris directly away from the point of impact, normalizing by the distance
                    // so that only the direction is used.
                    bit.mXVel -= expSpeed*dx/distToPoint;
                    bit.mYVel -= expSpeed*dy/distToPoint;
                }
            }
        }
    }

}
