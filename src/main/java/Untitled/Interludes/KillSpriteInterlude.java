/*
 * Removes one sprite from the sprite manager as the interlude is prepared and reports finished on
 * the first advance.
 */
package Untitled.Interludes;

import Untitled.common.Interlude;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;

public class KillSpriteInterlude extends Interlude
{
    protected Sprite    mSprite= null;

    public KillSpriteInterlude(Sprite sprite)
    {
        mSprite= sprite;
    }

    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        spriteManager.removeSprite(mSprite);
    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        return(true);
    }
}
