/*
 * Shows the running score as six zero-padded digits near the top right; every change to the value
 * rewrites the digit buffer through valueChanged.
 */
package Untitled.StarBugs;

import Untitled.common.ChunkyText;
import Untitled.common.Env;

public class Score extends ChunkyText {

  private static final int kScreenLayer = 25;
  private static final int kMargin = 8; // Px between score display and screen's right edge.
  private static final int kNumberOfDigits = 6;

  private int mValue;

  public Score() {
    super(kScreenLayer, Env.screenWidth() - kMargin - 42, 16, new StringBuffer());
    mValue = 0;
    mMessage.setLength(kNumberOfDigits);
    for (int k = 0; k < kNumberOfDigits; ++ k)
      mMessage.setCharAt(k, '0');
  }

  public int getValue() {
    return mValue;
  }

  public void setValue(int val) {
    mValue = val;
    valueChanged();
  }

  public void add(int val) {
    mValue += val;
    valueChanged();
  }

  public void reset() {
    mValue = 0;
    valueChanged();
  }

  /**
   * Fills digits from the right: 1234 gives 001234, and only the lowest six digits of larger
   * values appear.
   */
  private void valueChanged() {
    int val = mValue;
    for (int k = kNumberOfDigits - 1; k >= 0; -- k) {
      mMessage.setCharAt(k, (char)((int)'0' + (val % 10)));
      val /= 10;
    }
  }
}
