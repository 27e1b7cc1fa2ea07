package Untitled.Platformer;

import Untitled.common.Interlude;
import Untitled.common.SpriteManager;

/*
    A type of interlude whose job is just to give the player the control of the crank
    sprite until it's done.
*/

public class CrankInterlude extends Interlude
{
    private ParkedShip mParkedShip;
    private Jumper mPlayer;

    public CrankInterlude(Jumper player, ParkedShip parkedShip)
    {
        assert player != null && parkedShip != null;
        mPlayer = player;
        mParkedShip = parkedShip;
    }

    protected void prepare(SpriteManager spriteManager)
    {
        spriteManager.addSprite(new Crank(mParkedShip));
        // The player's own advance is held off while the crank reads left and right. tidyUp()
        // restores it.
        mPlayer.mAdvanceDisabled = true;
    }

    protected boolean advance(SpriteManager spriteManager)
    {
        // The interlude ends once the Crank sprite has removed itself.
        if (spriteManager.findSpriteOfType(Crank.class) == null)
            return true;
        else
            return false;
    }

    protected void tidyUp(SpriteManager spriteManager)
    {
        mPlayer.mAdvanceDisabled = false;
    }
}
