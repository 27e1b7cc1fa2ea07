/*
 * Moves a bug straight toward a target at a fixed speed, tilting it in proportion to the distance
 * still to go; in formation the target follows the formation's reference position.
 */
package Untitled.StarBugs;

import Untitled.common.Env;

public class LinearBrain extends BugBrain {

  public static final int kSpeed = 20;
  protected static final float kAngleOverDistance = 0.007f;

  protected int mTargetXPos, mTargetYPos;
  protected int mTurnDirection;
  protected boolean mInFormation;

  public LinearBrain(int startXPos, int startYPos, int endXPos, int endYPos,
                     boolean inFormation) {

    mTargetXPos = endXPos;
    mTargetYPos = endYPos;
    mXPos = startXPos;
    mYPos = startYPos;
    mInFormation = inFormation;
    mAngle = (float) Math.PI;
    // Outside formation the turn factor is 0, so the bug never tilts.
    mTurnDirection = (mInFormation ? 2 * Env.randomInt(2) - 1 : 0);
  }


  @Override
  public void advance() {
    float dx = mTargetXPos - mXPos, dy = mTargetYPos - mYPos;
    float d = (float) Math.sqrt(dx * dx + dy * dy);

    // Snapping to the target when within one step lets finished's exact comparison succeed; at d =
    // 100 the tilt away from π is 0.7 radians.
    if (d < (float) kSpeed) {
      mXPos = mTargetXPos; mYPos = mTargetYPos;
      mAngle = (float) Math.PI;
    } else {
      mXPos += kSpeed * dx / d;
      mYPos += kSpeed * dy / d;
      mAngle = (float) Math.PI + mTurnDirection * d * kAngleOverDistance;
    }
  }

  @Override
  public void updateReferencePosition(int xPos, int yPos) {
    if (mInFormation) {
      mTargetXPos = xPos;
      mTargetYPos = yPos;
    }
  }

  @Override
  public boolean finished() {
    if (mXPos == mTargetXPos && mYPos == mTargetYPos) return true;
    return false;
  }


}
