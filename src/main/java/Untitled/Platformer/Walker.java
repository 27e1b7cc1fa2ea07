package Untitled.Platformer;

import Untitled.common.AreaWithBounds;
import Untitled.common.Collage;
import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;
import Untitled.common.Sweeper;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

// Base class for sprite types which walk back and forth along platforms, jump,
// and fall off drops when necessary.  The movement tables and the frames used
// for walking are supplied by the derived classes.
//
public abstract class Walker
extends Sprite
{
    // raw sprite data initialized by derived Walker classes
    //
    protected int     kHeight         = 0;
    protected int[]   kWidths         = null;
    protected int[]   kWalkStepToFrame= null;
    protected int[][] kLeftMoveLeft   = null;
    protected int[][] kLeftMoveRight  = null;
    protected int[][] kRightMoveLeft  = null;
    protected int[][] kRightMoveRight = null;
    protected int[]   kJumpSequence   = null;
    protected int     kFallStart      = 0;
    protected int     kMaxDropDistance= 0;

    protected int kNumFrames          = 0;
    protected SpriteFrame[]     kLeftFrames      = null;
    protected SpriteFrame[]     kRightFrames     = null;
    protected AreaWithBounds[]  kLeftMasks       = null;
    protected AreaWithBounds[]  kRightMasks      = null;
    protected Collage[]         kLeftCollages    = null;
    protected Collage[]         kRightCollages   = null;

    // Extremely simple properties of this sprite, and some transient state info
    // used for deciding how to update it from frame to frame.
    //
    protected int     mXPos;
    protected int     mYPos;

    // value >= 0 means player is airborne and indicates place in jump sequence
    // a negative value means we are standing on the ground
    protected int     mJumpStep;

    // we need to know this to determine if we're in danger of landing too
    // hard in cases where the ground falls away from under us after jumping
    protected int     mLaunchHeight;

    // sign gives the facing direction (negative is left), magnitude is the
    // 1-based walk step
    protected int     mWalkStep;

    // > 0 means moving to the right, < 0 means moving to the left
    protected int     mMoving;

    // utility stuff
    //
    protected LinkedList   mStandingOnList;   // platforms we're standing on
    protected boolean      mFatalFall;        // we're heading for a crater
    protected boolean      mMortalWound;      // we should die

    protected Collider     mCollider;

    // This LinkedList stores the current and past behavior computers, so that
    // we can implement a subroutine structure; the last one is in control.
    //
    protected LinkedList<BrainModule>  mBrainStack;
    protected boolean                  mBrainRecovering;

    // This constructor stores the movement data for this walker, which is
    // specified in the derived classes.  It also sets up its initial state:
    // position, moving state, standing-on info.
    // 
    protected Walker(int     x,
                     int     y,
                     int     walkStep,
                     int     screenLayer,
                     int     height,
                     int[]   widths,
                     int[]   walkStepToFrame,
                     int[][] leftMoveLeft,
                     int[][] leftMoveRight,
                     int[][] rightMoveLeft,
                     int[][] rightMoveRight,
                     int[]   jumpSequence,
                     int     fallStart,
                     int     maxDropDistance,
                     int     numFrames)
    {
        super(screenLayer);

        kHeight         = height;
        kWidths         = widths;
        kWalkStepToFrame= walkStepToFrame;
        kLeftMoveLeft   = leftMoveLeft;
        kLeftMoveRight  = leftMoveRight;
        kRightMoveLeft  = rightMoveLeft;
        kRightMoveRight = rightMoveRight;
        kJumpSequence   = jumpSequence;
        kFallStart      = fallStart;
        kMaxDropDistance= maxDropDistance;
        kNumFrames      = numFrames;

        mXPos        = x;
        mYPos        = y;
        mJumpStep    = -1;
        mLaunchHeight=-1;
        mWalkStep    = walkStep;
        mMoving      = 0;
        mStandingOnList = new LinkedList();
        mFatalFall   = false;
        mMortalWound = false;

        mCollider    = new Collider();

        mBrainStack      = new LinkedList<BrainModule>();
        mBrainRecovering = false;
    }

    // extract the actual renderable images and collision information, and
    // use them to prepare the initial Collider for this sprite
    //
    protected void completePreparations(SpriteFrame[]    leftFrames,
                                        SpriteFrame[]    rightFrames,
                                        Collage[]        leftCollages,
                                        Collage[]        rightCollages,
                                        AreaWithBounds[] leftMasks,
                                        AreaWithBounds[] rightMasks)
    {
        kLeftFrames          = leftFrames;
        kRightFrames         = rightFrames;
        kLeftCollages        = leftCollages;
        kRightCollages       = rightCollages;
        kLeftMasks           = leftMasks;
        kRightMasks          = rightMasks;

        prepareCollider();
    }

    /***************************************************************************
        public interface functions 
    ***************************************************************************/

    public int getDirection()
    {
        return (mWalkStep < 0) ? -1 : 1;
    }

    public boolean isInMidAir()
    {
        if ( (mJumpStep < 0) && (!mFatalFall) )
            return false;
        else
            return true;
    }

    public void addToBrainStack(BrainModule brain)
    {
        if (brain != null)
            mBrainStack.add(brain);
    }

    public void removeCurrentBrain()
    {
        if ( (mBrainStack == null) || (mBrainStack.isEmpty()) )
            return;
        mBrainStack.removeLast();
    }

    public boolean hasTemporaryBrain()
    {
        if ( (mBrainStack == null) || (mBrainStack.isEmpty()) )
            return false;
        return mBrainStack.getLast().isTemporary();
    }

    public boolean hadTemporaryBrain()
    {
        return mBrainRecovering;
    }

    /***************************************************************************
        BlockArray and BarrierWeed management
    ***************************************************************************/

    // if we find any block arrays or barrier weeds, stash them so that we can
    // collide with them on the next frame
    //
    public void observeArrival(Sprite newSprite)
    {
        if ( (newSprite instanceof BlockArray) ||
             (newSprite instanceof BarrierWeed) )
            mSpritesToWatch.add(newSprite);
    }

    // do a bunch of sweeps against the stashed platforms on our
    // collision testing list
    //
    protected void sweepPlatforms(Sweeper sweeper)
    {
        Sprite sp;

        Iterator iterator = mSpritesToWatch.iterator();
        while (iterator.hasNext())
        {
            sp = (Sprite) iterator.next();
            if (sp instanceof BlockArray)
                ((BlockArray) sp).sweep(sweeper);
            else if (sp instanceof BarrierWeed)
                ((BarrierWeed) sp).sweep(sweeper);
        }
    }

    /***************************************************************************
        Jump and fall management, and catching
    ***************************************************************************/

    // a "collision" after moving is expected to indicate the presence of
    // solid ground, and switches off any pending jump state, if present.
    // 
    protected void advanceWalkingAndJumping(boolean keyLeft,
                                            boolean keyRight,
                                            boolean keyJump)
    {
        int  yMove, xMoveL, xMoveR;

        int  newWalkStep, newWidth;

        Sweeper      sweeper;

        // a fatal fall ends in a mortal wound
        if (mFatalFall)
        {
            mMortalWound = true;
            return;
        }

        // Walk steps are 1-based with the sign as the facing, so magnitude minus one indexes the
        // per-step tables; a walk step of 0 would index -1 and throw.
        int  width             = kWidths[Math.abs(mWalkStep)-1];

        // are we standing on anything?  if nothing is directly below our
        // feet, start falling; otherwise remember what we're standing on
        //
        mStandingOnList.clear();
        if (mJumpStep < 0)
        {
            // Probe a one-pixel strip just under the feet; if the whole strip can be swept,
            // nothing supports us and we begin falling.
            sweeper = new Sweeper(new Rectangle(mXPos, mYPos+kHeight, width, 1), 0);
            sweepPlatforms(sweeper);
            if (sweeper.getAmountSwept() > 0)
            {
                // Falling reuses the jump table from kFallStart, so a fall starts partway down the
                // arc instead of rising first.
                mJumpStep = kFallStart;
                mMoving   =  0;
                
                // if we just started a fall, set launch height to the place
                // where we actually started the fall, so that we know if we
                // probably landed on our face if we survive the landing
                mLaunchHeight = mYPos;
            }
            else
            {
                // Only filled while grounded; the list was cleared above, so it is empty whenever
                // we are airborne.
                mStandingOnList.addAll(sweeper.blockers());
            }
        }

        // if not jumping or falling, process movement keys
        //
        if (mJumpStep < 0)
        {
            if ((keyRight) && (!keyLeft)) 
            {
                // mMoving is clamped to -1..1, so holding a key longer never speeds up the walk.
                if (mMoving < 1) mMoving++;
            }
            else if ((keyLeft) && (!keyRight))   
            {
                if (mMoving > -1) mMoving--;
            }
            else mMoving = 0;
            
            // if we are standing on the ground and jump is down, perform the
            // initial setup for a jump
            //
            if (keyJump)    
            {
                // Jumping is only read while grounded, so holding jump in the air does not restart
                // the arc.
                mJumpStep = 0;
                mLaunchHeight = mYPos;
            }
        }

        // work out the next walk step and the X and Y movement, then see if
        // the requested move would push us into a wall
        //
        xMoveL = 0; yMove = 0; newWalkStep = mWalkStep;
        // The tables give the left-edge shift and the next walk step; which table applies depends
        // on both facing and requested direction.
        if (mMoving < 0)
        {
            if (mWalkStep < 0)
            {
                xMoveL      = kLeftMoveLeft[Math.abs(mWalkStep)-1][ 0];
                newWalkStep = kLeftMoveLeft[Math.abs(mWalkStep)-1][ 1];
            }
            else
            {
                xMoveL      = kRightMoveLeft[Math.abs(mWalkStep)-1][ 0];
                newWalkStep = kRightMoveLeft[Math.abs(mWalkStep)-1][ 1];
            }
        }
        else if (mMoving > 0)
        {
            if (mWalkStep < 0)
            {
                xMoveL      = kLeftMoveRight[Math.abs(mWalkStep)-1][ 0];
                newWalkStep = kLeftMoveRight[Math.abs(mWalkStep)-1][ 1];
            }
            else
            {
                xMoveL      = kRightMoveRight[Math.abs(mWalkStep)-1][ 0];
                newWalkStep = kRightMoveRight[Math.abs(mWalkStep)-1][ 1];
            }
        }
        newWidth  = kWidths[Math.abs(newWalkStep)-1];
        // The right edge moves by the left shift plus the width change, e.g. step 4 (width 18) to
        // step 5 (width 20) with xMoveL 1 gives xMoveR 3.
        xMoveR    = xMoveL + newWidth - width;
        if (mJumpStep >= 0) 
        {
            // Past the end of the table the last entry repeats, so a long fall keeps its top
            // speed.
            yMove = kJumpSequence[Math.min(mJumpStep, kJumpSequence.length-1)];
            mJumpStep++;
        }

        // check for barriers at the right edge
        //
        boolean  canMoveHorizontally = true;
        if (xMoveR > 0)
        {
            // Both edges are checked separately, since a turn can move the left edge one way while
            // the width change moves the right edge the other way.
            sweeper = new Sweeper(new Rectangle(mXPos + width, mYPos, xMoveR, kHeight), 2);
            sweepPlatforms(sweeper);
            if (sweeper.getAmountSwept() != xMoveR)
                canMoveHorizontally = false;
        }
        
        // check for barriers at the left edge
        //
        if (xMoveL < 0)
        {
            sweeper = new Sweeper(new Rectangle(mXPos + xMoveL, mYPos, -xMoveL, kHeight), 3);
            sweepPlatforms(sweeper);
            if (sweeper.getAmountSwept() != -xMoveL)
                canMoveHorizontally = false;
        }
        
        // only take the step if neither edge was blocked
        //
        if (canMoveHorizontally)
        {
            // The step and its width are taken or refused together, so position, walk step and
            // width stay consistent.
            mXPos    += xMoveL;
            mWalkStep = newWalkStep;
            width     = newWidth;
        }

        // try to move down as expected, and if we land, end the jump; if the
        // max drop distance is not zero and we fell farther than it, set up a
        // fatal fall
        //
        if (yMove > 0)
        {
            // Sweep the strip below the feet; whatever distance is free is the distance actually
            // moved.
            sweeper = new Sweeper(new Rectangle(mXPos, mYPos+kHeight, width, yMove), 0);
            sweepPlatforms(sweeper);
            mYPos += sweeper.getAmountSwept();
            // A short sweep means ground was hit; the drop is measured from mLaunchHeight, and a
            // kMaxDropDistance of 0 turns the fatal check off.
            if (sweeper.getAmountSwept() != yMove)
            {
                if (  (kMaxDropDistance > 0) &&
                     ((mYPos - mLaunchHeight) > kMaxDropDistance)  )
                    mFatalFall = true;
                mJumpStep = -1;
            }
        }

        // try to move up as expected, and if we hit something, start
        // falling instead
        //
        else if (yMove < 0)
        {
            // Sweep the strip above the head; a short sweep means a ceiling, which turns the rise
            // into a fall.
            sweeper = new Sweeper(new Rectangle(mXPos, mYPos+yMove, width, -yMove), 1);
            sweepPlatforms(sweeper);
            mYPos -= sweeper.getAmountSwept();
            if (sweeper.getAmountSwept() != -yMove)
            {
                // Hitting a ceiling also stops the sideways movement, as it does when walking off
                // a ledge.
                mJumpStep = kFallStart;
                mMoving   = 0;
            }            
        }
    }

    /***************************************************************************
        implement Sprite
    ***************************************************************************/

    public void advance(LinkedList<Sprite>     addTheseSprites,
                        LinkedList<Sprite>     killTheseSprites,
                        LinkedList<StoryEvent> newStoryEvents)
    {
        boolean  keyJump = false;
        boolean  keyLeft = false;
        boolean  keyRight= false;

        // when a BrainModule has finished, remove it from our stack and
        // set this flag to true for this frame
        //
        mBrainRecovering = false;

        // Only the top of the stack supplies input; with no brain, every key is false and the
        // walker drifts to a stop.
        if ( (mBrainStack != null) && (!mBrainStack.isEmpty()) )
        {
            BrainModule brain = mBrainStack.getLast();
            brain.updateState(mXPos, mYPos, mWalkStep, mJumpStep, mMoving);
            keyJump = brain.keyJump();
            keyLeft = brain.keyLeft();
            keyRight= brain.keyRight();
            if (brain.forcingJump())
            {
                // A forced jump starts even in mid-air and resets the launch height, so the drop
                // check measures from this point.
                mJumpStep = 0;
                mLaunchHeight = mYPos;
            }
            // The lift happens only when grounded; the ground probe then sees a gap under the feet
            // and starts a fall from kFallStart.
            if ((brain.smallJump()) && (mJumpStep < 0))
                mYPos -= 5;
            if (brain.suicidal())
                mMortalWound = true;
            if (brain.finished())
            {
                // A finished brain is popped after its keys were read, so its last tick still
                // drives this frame's move.
                mBrainStack.removeLast();
                mBrainRecovering = true;
            }
        }

        advanceWalkingAndJumping(keyLeft, keyRight, keyJump);

        // The collider must follow the new position and walk step, or collisions would use last
        // frame's shape.
        prepareCollider();
    }

    // can't quite split this stuff into the derived class, because it also
    // needs to keep itself updated
    //
    protected void prepareCollider()
    {
        // Frames in the per-step map are 1-based, hence frame-1 when indexing the mask, collage
        // and frame arrays.
        int            frame   = kWalkStepToFrame[Math.abs(mWalkStep)-1];
        AreaWithBounds mask;

        if (mWalkStep > 0)
            mask = kRightMasks[frame-1];
        else
            mask = kLeftMasks[frame-1];

        // The half-pixel offset places the mask at pixel centres.
        mCollider.set(mask, mXPos+0.5f, mYPos+0.5f);
    }

    public Collider getCollider(Class whoWantsToKnow)
    {
        return mCollider;
    }

    // if everything we're standing on is a sand block, tell each of them
    // that it is being stood on
    //
    public void interact()
    {
        if (mStandingOnList.isEmpty()) return;
        boolean onlySandBlocks = true;
        SandBlock sandBlock;

        Iterator iterator = mStandingOnList.iterator();
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            // An exact class match is used, so a subclass of SandBlock counts as something other
            // than sand.
            Class  cl  = obj.getClass();

            if (cl != SandBlock.class)
                onlySandBlocks = false;
        }
        if (!onlySandBlocks) return;

        // A second pass is needed: no block is told it is stood on unless every block in the list
        // is sand.
        iterator = mStandingOnList.iterator();
        while (iterator.hasNext())
        {
            sandBlock = (SandBlock) iterator.next();
            sandBlock.beingStoodOn();
        }
    }

    // a mortal wound kills the walker
    //
    public void aftermath(LinkedList<Sprite>     addTheseSprites,
                          LinkedList<Sprite>     killTheseSprites,
                          LinkedList<StoryEvent> newStoryEvents)
    {
        if (mMortalWound)
        {
            // Adding ourselves to the kill list is how the walker is removed; nothing else clears
            // mMortalWound.
            killTheseSprites.add(this);
        }
    }

    // draw
    //
    public void draw(Graphics2D g2)
    {
        // With the camera active, collages are drawn; otherwise the plain sprite frames are
        // displayed.
        if (Env.camera().isActive())
        {
            int    frame = kWalkStepToFrame[Math.abs(mWalkStep)-1];

            if (mWalkStep < 0)
                kLeftCollages[frame-1].draw(g2, mXPos, mYPos, true);  
            else
                kRightCollages[frame-1].draw(g2, mXPos, mYPos, true);
        }
        else
        {
            int  frame   = kWalkStepToFrame[Math.abs(mWalkStep)-1];

            if (mWalkStep < 0)
                kLeftFrames[frame-1].display(g2, mXPos, mYPos);
            else
                kRightFrames[frame-1].display(g2, mXPos, mYPos);
        }
    }
}
