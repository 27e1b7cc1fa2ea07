/*
 * Ends the game on its first advance and reports itself finished at once.
 */
package Untitled.Interludes;

import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.SpriteManager;

public class DeathInterlude extends Interlude
{
    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        Env.exitGame();
        return(true);
    }
}
