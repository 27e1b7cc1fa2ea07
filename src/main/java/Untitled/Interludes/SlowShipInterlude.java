/*
 * Caps the ship's speed at kMaxSpeed in a single advance, keeping its heading, and finishes at
 * once.
 */
package Untitled.Interludes;

import Untitled.Rocks.Ship;
import Untitled.common.Interlude;
import Untitled.common.SpriteManager;

public class SlowShipInterlude extends Interlude
{
    protected static final float kMaxSpeed= 0.75f;
    
    protected Ship  mShip;

    public SlowShipInterlude(Ship ship)
    {
        mShip= ship;
    }
    
    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        float   xVel= mShip.getXVel();
        float   yVel= mShip.getYVel();
        // Comparing squared speeds avoids a square root unless scaling is needed; velocity (3,4)
        // gives speed 5 and scale 0.15, leaving (0.45,0.6).
        float   speed2= xVel*xVel+yVel*yVel;
        if (speed2 > kMaxSpeed*kMaxSpeed)
        {
            float   speed= (float)Math.sqrt(speed2);
            float   slow= kMaxSpeed/speed;
            mShip.setVelocity(xVel*slow,yVel*slow);
        }
        return(true);
    }
}
