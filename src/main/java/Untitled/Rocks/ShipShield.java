/*
 * A brief expanding shield centred on the screen collects each arriving Rock into mSpritesToWatch.
 * Each advance step turns the sparkle ring and counts a tick. interact then uses that tick count
 * to find the push radius and moves every watched rock inside it out to the rim, steering
 * inward-bound rocks away. draw paints the ring with its own radius formula, and the sprite
 * removes itself once its duration has passed.
 */
package Untitled.Rocks;

import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.util.LinkedList;

public class ShipShield extends Sprite
  {
    // A short-lived ring of sparkles around the screen centre that pushes rocks outwards.
    private static final int kScreenLayer = 30;
    /**
     * Static resources are shared by every shield and loaded once, so later shields reuse them.
     */
    private static Collage kSparkleCollage = null;
    private static SpriteFrame kPredrawnFrame = null;
    private static final int kNumSparkles = 11;
    private static final float kMinRadius = 20.0f;
    private static final float kMaxRadius = 150.0f;
    private static final float kAngVel = ((float)Math.PI / 25f);
    /**
     * Measured in advance ticks; since the end check is a strict greater-than, the shield is
     * queued for removal on its 16th advance.
     */
    private static final int kDuration = 15;
    private float mAngle;
    private int mTime;

    public static void initialize ()
      {
        loadResources();
        predrawFrames();
      }

    /**
     * Only the frame is cleared; the collage stays cached, so a later initialize rebuilds the
     * frame from it without reloading.
     */
    public static void dispose ()
      {
        kPredrawnFrame = null;
      }

    protected static void loadResources ()
      {
        if (kSparkleCollage != null)
            return;

        kSparkleCollage = Env.resources().getCollage(0, "sparkle");
      }

    /**
     * Needs kSparkleCollage already loaded, which is why initialize calls loadResources first.
     */
    public static void predrawFrames ()
      {
        if (kPredrawnFrame != null)
            return;

        kPredrawnFrame = kSparkleCollage.makeSpriteFrame(true);
      }

    public ShipShield ()
      {
        super(kScreenLayer);
        initialize();
        mAngle = 0.0f;
        mTime = 0;
      }

    @Override
    public void observeArrival (Sprite newSprite)
      {
        // Only rocks are tracked, which is what lets interact cast each watched sprite to Rock.
        if (newSprite instanceof Rock)
            mSpritesToWatch.add(newSprite);
      }

    @Override
    public void advance (LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites,
                         LinkedList<StoryEvent> newStoryEvents)
      {
        mAngle += kAngVel;
        ++mTime;

        if (mTime > kDuration)
            killTheseSprites.add(this);
      }

    @Override
    public void interact ()
      {
        // The push radius grows linearly from zero; for example, mTime 5 gives 150 * 5 / 15 = 50.
        float r = kMaxRadius * ((float)mTime / (float)kDuration);

        // At mTime 0 the radius is 0, so there is nothing to push yet.
        if (r <= 1.0f)
            return;

        for (Sprite sp : mSpritesToWatch)
          {
            assert (sp instanceof Rock);
            Rock target = (Rock)sp;

            float dx = target.getX() - 0.5f * Env.screenWidth();
            float dy = target.getY() - 0.5f * Env.screenHeight();
            float norm2 = dx * dx + dy * dy;
            // Squared distances are compared so no square root is needed for rocks outside the
            // ring.
            if (norm2 < r * r)
              {
                // push the target out to the shield's edge
                float norm;

                // A rock within one unit of the centre has no usable direction, and dividing by
                // its tiny norm would blow up.
                if (norm2 < 1.0f)
                  {
                    // target is at the centre: pick a random direction
                    float theta = Env.randomFloat(0.0f, 2.0f * (float)Math.PI);
                    dx = (float)Math.cos(theta);
                    dy = (float)Math.sin(theta);
                  }
                else
                  {
                    norm = (float)Math.sqrt(norm2);
                    dx /= norm;
                    dy /= norm;
                  }

                // place the target on the shield's rim:
                target.setPosition(0.5f * Env.screenWidth() + r * dx, 0.5f * Env.screenHeight() + r
                                                                                                  * dy);
                // direction pointing from the target back toward the centre:
                float badDirec = (float)Math.atan2(-dy, -dx);

                // Calculate its current velocity angle. If it heads too close to the centre,
                // turn it slightly away.
                float currentDirec = (float)Math.atan2(target.getYVel(), target.getXVel());
                // Folding keeps the difference near the range −π to π, so a size under π/4 means
                // the rock is moving roughly toward the centre.
                float dAng =
                        Env.foldNearTo(currentDirec - badDirec, 0.0f, 2.0f * (float)Math.PI);

                if (Math.abs(dAng) < (float)Math.PI / 4.0f)
                  {
                    float speed =
                            (float)Math.sqrt(target.getXVel() * target.getXVel() + target.getYVel()
                                                                                   * target.getYVel());
                    // The heading is turned a further π/10 away from the centre while the speed is
                    // kept, and this repeats each tick while the rock is still inside.
                    float newDirec = (dAng > 0.0f ? currentDirec + (float)Math.PI / 10.0f :
                                      currentDirec - (float)Math.PI / 10.0f);
                    target.setVelocity(speed * (float)Math.cos(newDirec), speed
                                                                          * (float)Math.sin(newDirec));
                  }
              }
          }
      }

    @Override
    public void draw (Graphics2D g2)
      {
        // The drawn ring runs from 20 to 150, unlike the push radius, which starts at 0.
        float r = kMinRadius + (kMaxRadius - kMinRadius) * ((float)mTime / (float)kDuration);

        for (int k = 0; k < kNumSparkles; ++k)
          {
            // The 11 sparkles are spaced 2π/11 apart, and the whole ring turns by kAngVel each
            // tick.
            float ang = mAngle + (float)k / (float)kNumSparkles * 2.0f * (float)Math.PI;
            int x = Math.round(0.5f * Env.screenWidth() + r * (float)Math.cos(ang));
            int y = Math.round(0.5f * Env.screenHeight() + r * (float)Math.sin(ang));

            // use the predrawn frame unless the camera is active
            if (kPredrawnFrame != null && !Env.camera().isActive())
                kPredrawnFrame.display(g2, x, y);
            else
                kSparkleCollage.draw(g2, x, y, true);
          }
      }
  }
