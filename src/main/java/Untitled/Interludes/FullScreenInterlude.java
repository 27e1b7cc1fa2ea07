/*
 * Returns the camera to its default view, forces a full redraw and makes every sprite drawable,
 * finishing on the first advance; tidyUp does nothing.
 */
package Untitled.Interludes;

import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.SpriteManager;

public class FullScreenInterlude extends Interlude
{
    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        Env.camera().reset();
        Env.camera().setFullRedraw();
        spriteManager.enableDrawForAll();

    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        return(true);
    }

    @Override
    protected void tidyUp(SpriteManager spriteManager)
    {
    }
}
