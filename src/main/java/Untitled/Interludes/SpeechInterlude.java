/*
 * Shows a speech bubble for a source sprite and holds the game until the bubble reports finished.
 * prepare turns the Env colliders of the source and any obstacles into rectangles for the bubble,
 * adds it as a sprite, then hides and freezes everything except the bubble. tidyUp removes the
 * bubble and restores all sprites.
 */
package Untitled.Interludes;

import Untitled.common.Collider;
import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.SpeechBubble;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;

import java.awt.Rectangle;

public class SpeechInterlude extends Interlude
{
    protected Sprite        mSource= null;
    protected String        mScript= null;
    protected Sprite[]      mObstacles= null;
    protected SpeechBubble  mBubble= null;
    
    public SpeechInterlude(Sprite source,String script)
    {
        mSource= source;
        mScript= script;
        mObstacles= null;
        mBubble= null;
    }
    
    public SpeechInterlude(Sprite source,String script,Sprite[] obstacles)
    {
        mSource= source;
        mScript= script;
        mObstacles= obstacles;
        mBubble= null;
    }

    @Override
    protected void prepare(SpriteManager spriteManager)
    {
        // The source must have an Env collider here, since its bounds are read without a null
        // check.
        Collider    col= mSource.getCollider(Env.class);
        Rectangle   source= new Rectangle((int)col.getMinX(),(int)col.getMinY(),
                                          (int)(col.getMaxX()-col.getMinX()-1),
                                          (int)(col.getMaxY()-col.getMinY()-1));
        Rectangle[] obstacles= null;
        
        if (mObstacles != null)
        {
            // Entries stay null for obstacles that are null or have no collider, so indices keep
            // matching mObstacles.
            obstacles= new Rectangle[mObstacles.length];
            for (int k= 0; k < mObstacles.length; k++)
            {
                if (mObstacles[k] == null) continue;
                col= mObstacles[k].getCollider(Env.class);
                if (col == null) continue;
                obstacles[k]= new Rectangle((int)col.getMinX(),(int)col.getMinY(),
                                            (int)(col.getMaxX()-col.getMinX()-1),
                                            (int)(col.getMaxY()-col.getMinY()-1));
            }
        }
        mBubble= new SpeechBubble(source,mScript,obstacles);
        spriteManager.addSprite(mBubble);

        spriteManager.disableAdvanceForAll();
        spriteManager.disableDrawForAll();
        // These come after the global disable so the bubble alone keeps moving and drawing.
        mBubble.mAdvanceDisabled= false;
        mBubble.mDrawDisabled= false;
    }

    @Override
    protected boolean advance(SpriteManager spriteManager)
    {
        // Checked every frame; the bubble decides when the speech is over.
        if (mBubble.finished()) return(true);
        return(false);
    }

    @Override
    protected void tidyUp(SpriteManager spriteManager)
    {
        spriteManager.removeSprite(mBubble);
        mBubble= null;
        spriteManager.enableAdvanceForAll();
        spriteManager.enableDrawForAll();
    }
}
