/*
 * Keeps a table of at most five scores in descending order. It draws the table centred under a
 * title and marks the most recently inserted entry with two arrows that sway sideways each frame.
 * update records where a new score landed, advance moves the arrows, and draw reads both.
 * serialize and deserialize turn the table into a versioned byte array and back. draw uses the
 * predrawn arrow frames, so initialize (called by the constructor) must have run first.
 */
package Untitled.StarBugs;

import Untitled.common.ChunkyText;
import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteFrame;
import Untitled.common.StoryEvent;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;
import java.util.Vector;

public class HiScores extends Sprite {

  private static final int kScreenLayer = 25;

  /**
   * Both collages come from the same arrow image: the left-side one keeps its orientation and the
   * right-side one is turned half a revolution.
   */
  private static Collage kLeftCollage = null;
  private static Collage kRightCollage = null;

  private static SpriteFrame kPredrawnLeft = null;
  private static SpriteFrame kPredrawnRight = null;

  private static final int kNumScores = 5;
  private static final int kNumberOfDigits = 6;

  private static final String kTitle = "High Scores";

  private static final int kXGap = 14;  // Column spacing.
  private static final int kYGap = 33;  // Line spacing.
  private static final float kSymbolScale = 1.0f;
  private static final int kXPositionMin = 56;
  private static final int kXPositionMax = 60;
  private static final float kXSpeed = 1.0f;

  private Vector<Integer> mScores = null;

  // Symbol to indicate which score is newest:
  private int mNewestScoreIndex;
  /**
   * Half the horizontal distance between the two arrows, kept between kXPositionMin and
   * kXPositionMax by advance.
   */
  private float mSymbolX;
  private float mSymbolVelX;

  public static void initialize() {
    ChunkyText.initialize();
    loadResources();
    predrawFrames();
  }

  /**
   * Only the predrawn frames are released; the collages stay loaded, so a later initialize
   * rebuilds the frames without reloading resources.
   */
  public static void dispose() {
    kPredrawnRight = null;
    kPredrawnLeft = null;
  }



  protected static void loadResources() {
    if (kLeftCollage != null) return;




    AffineTransform at = AffineTransform.getScaleInstance(kSymbolScale, kSymbolScale);
    Collage col = Env.resources().getCollage(3, "right arrow");
    kLeftCollage = col.makeTransformedCollage(at);
    at.rotate(-Math.PI);
    kRightCollage = col.makeTransformedCollage(at);
  }

  public static void predrawFrames() {
    if (kPredrawnLeft != null) return;
    kPredrawnLeft = kLeftCollage.makeSpriteFrame(true);
    kPredrawnRight = kRightCollage.makeSpriteFrame(true);
  }

    public HiScores() {
      super(kScreenLayer);

      initialize();

	  mScores = new Vector<Integer>();
      mNewestScoreIndex = -1;
      mSymbolX = kXPositionMin;
      mSymbolVelX = kXSpeed;
    }

    public int size() {
      return mScores.size();
    }



  // Update the hi scores with this new score.
  public void update(int newScore) {
    // Cleared first so that a score that is zero, negative or too low to enter the table leaves no
    // arrow showing.
    mNewestScoreIndex = -1;
    if (newScore <= 0) return;

    for (int k = 0; k < mScores.size(); ++ k) {
      // Strictly greater, so a tie goes below existing equal scores: with [500, 300], a new 300 is
      // appended at index 2.
      if (newScore > mScores.get(k)) {
        mScores.add(k, new Integer(newScore));
        mNewestScoreIndex = k;
        if (mScores.size() > kNumScores) {
          mScores.remove(mScores.size() - 1);
        }
        return;
      }
    }
    if (mScores.size() < kNumScores) {
      mScores.add(new Integer(newScore));
      mNewestScoreIndex = mScores.size() - 1;
    }
  }

  public void reset() {
    mScores.clear();
    mNewestScoreIndex = -1;
  }


  /**
   * Byte 0 is the version (0) and byte 1 the count, then four bytes per score, lowest byte first;
   * 1000 becomes 232, 3, 0, 0.
   */
  public byte[] serialize() {
    assert(mScores.size() < 128); // Count must fit in one byte.
    byte[] data = new byte[2 + 4 * mScores.size()];
    data[0] = (byte) 0; // version 0
    data[1] = (byte) mScores.size();
    int val, index = 2;
    for (int k = 0; k < mScores.size(); ++ k) {
      val = mScores.get(k);
      assert(val >= 0);
      for (int n = 0; n < 4; ++ n) {
        data[index++] = (byte)(val & 0xff);
        val >>= 8;
      }
    }

    if (Env.debugMode()) {
      String str = "HiScores.serialize: ";
      for (int k = 0; k < data.length; ++ k)
        str += (data[k] & 0xff) + " ";
      System.out.println(str);
    }

    return data;
  }

  public boolean deserialize(byte[] data) {
    if (data == null) return false;

    if (Env.debugMode()) {
      String str = "HiScores.deserialize: ";
      for (int k = 0; k < data.length; ++ k)
        str += (data[k] & 0xff) + " ";
      System.out.println(str);
    }

    if (data.length < 2) return false;
    if (data[0] != (byte) 0) return false;
    // data[1] is a signed byte, so a count of 128 or more reads as negative and fails the length
    // check below.
    int len = data[1];
    if (len > kNumScores) return false;
    if (4 * len + 2 != data.length) return false;

    // Decoding....
    Vector<Integer> newScores = new Vector<Integer>();
    int val, index = 2;
    for (int k = 0; k < len; ++ k) {
      val = 0;
      for (int n = 0; n < 4; ++ n) {
        int v = data[index++] & 0xff;
        if (n > 0) v <<= 8 * n;
        val += v;
      }
      if (val < 0) return false;  // Should never appear in legal save.
      newScores.add(new Integer(val));
    }

    mScores = newScores;
    mNewestScoreIndex = -1;
    return true;
  }


  // Sprite behavior:

  @Override
  public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents) {
    // The offset moves by one per frame and reverses at either bound, sweeping from 56 to 60 and
    // back.
    mSymbolX += mSymbolVelX;
    if (mSymbolX > kXPositionMax) {
      mSymbolX = kXPositionMax;
      mSymbolVelX = -kXSpeed;
    } else if (mSymbolX < kXPositionMin) {
      mSymbolX = kXPositionMin;
      mSymbolVelX = kXSpeed;
    }
  }


  @Override
  public void draw(Graphics2D g2) {
    if (mScores.size() == 0) return;

    int xRef = Env.screenWidth() / 2;
    // Centres the block vertically; with five scores the title sits 82 pixels above mid-screen (33
    // * 5 / 2 in integer arithmetic).
    int yRef = Env.screenHeight() / 2 - kYGap * mScores.size() / 2;

    // Show title:
    ChunkyText.drawString(g2, xRef, yRef, kTitle, 1.0f);

    // Show scores:
    yRef += kYGap;
    for (Integer score: mScores) {
      int val = score;
      // Digits are drawn from the ones place leftward, starting 35 pixels right of centre, so six
      // digits span xRef + 35 to xRef - 35 and values appear zero-padded.
      int x = xRef + (kNumberOfDigits - 1) * kXGap / 2;
      for (int k = 0; k < kNumberOfDigits; ++ k) {
        ChunkyText.drawCharacter(g2, x, yRef, (char)((int)'0' + (val % 10)), 1.0f, 0.0f);
        val /= 10;
        x -= kXGap;
      }
      yRef += kYGap;
    }

    if (mNewestScoreIndex >= 0) {
      int xL = xRef - Math.round(mSymbolX);
      int xR = xRef + Math.round(mSymbolX);
      // Same base as the title row plus (index + 1) gaps, matching the row the loop above gave
      // that score.
      int y = Env.screenHeight() / 2 - kYGap * mScores.size() / 2 + kYGap * (mNewestScoreIndex + 1);
      kPredrawnLeft.display(g2, xL, y);
      kPredrawnRight.display(g2, xR, y);
    }
  }

}
