package Untitled.common;

import Untitled.Platformer.Jumper;
import Untitled.Rocks.Ship;

import java.awt.Graphics2D;
import java.util.LinkedList;

/** Root class for 'bystanders'.
 *
 * These are simple, non-colliding Sprites that do nothing when advanced;
 * derived classes only need to draw themselves.
 */
public abstract class Bystander extends Sprite
{
//----------------------------------------------------------------------------
//object lifecycle

/** Constructs by calling base constructor.
 */
  public Bystander(int screenLayer)
  {
    super(screenLayer);
  }

  public void observeArrival(Sprite newSprite)
  {
    // Compares exact classes, so subclasses of Ship or Jumper are not watched.
    Class cl= newSprite.getClass();
    //watch only ships and jumpers
    if(cl==Ship.class || cl==Jumper.class)
      mSpritesToWatch.add(newSprite);
  }


//----------------------------------------------------------------------------
//Sprite implementation

/** Does literally nothing for bystanders.
 */
  public void advance(
    LinkedList<Sprite> addTheseSprites,
    LinkedList<Sprite> killTheseSprites,
    LinkedList<StoryEvent> newStoryEvents)
  {//nop
  }

  public abstract void draw(Graphics2D g2);

  public Collider getCollider(Class whoWantsToKnow)
  {
    // A null collider means bystanders never take part in collisions.
    return null;
  }

  public void registerCollision()
  {//nop
  }
};
