/*
 * Adds one sprite to the sprite manager as the interlude is prepared and reports finished on the
 * first advance.
 */
package Untitled.Interludes;

import Untitled.common.Interlude;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;

public class NewSpriteInterlude extends Interlude
{
    protected Sprite    mSprite= null;

    public NewSpriteInterlude(Sprite sprite)
    {
        mSprite= sprite;
    }

    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        spriteManager.addSprite(mSprite);
    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        return(true);
    }
}
