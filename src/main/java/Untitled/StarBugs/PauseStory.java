/*
 * Pauses play. On its first advance it stops every sprite from advancing and shows CLICK TO PLAY
 * as three centred lines, 40 pixels apart. Each advance then checks Env.paused. Once play resumes
 * it removes the text, restores sprite advancement and returns the story it was built with; until
 * then it returns null.
 */
package Untitled.StarBugs;

import Untitled.common.ChunkyText;
import Untitled.common.Env;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEvent;

import java.util.LinkedList;

/** "Story" that stops all sprites from advancing until the game is no
 *  longer paused, then returns to the previous story.
 */

public class PauseStory extends Story {

  private static final int kTextScreenLayer = 50;
  private static final int kTextDelta = 40;
  private static final float kTextScale = 2.0f;

  private Story mOldStory; // Story to return to after the game resumes.
  private ChunkyText[] mPauseText;

  public PauseStory(Story oldStory) {
    mOldStory = oldStory;
    mPauseText = null;
  }

  @Override
  public Story advance(LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager) {
    // Display "CLICK TO PLAY" message:
    if (mPauseText == null) {
      // Runs only once per pause, guarded by the null check on mPauseText.
      spriteManager.disableAdvanceForAll();
      mPauseText = new ChunkyText[3];
      mPauseText[0] = new ChunkyText(kTextScreenLayer,
                                     Env.screenWidth() / 2,
                                     Env.screenHeight() / 2 - kTextDelta,
                                     new StringBuffer("CLICK"),
                                     kTextScale);
      mPauseText[1] = new ChunkyText(kTextScreenLayer,
                                     Env.screenWidth() / 2,
                                     Env.screenHeight() / 2,
                                     new StringBuffer("TO"),
                                     kTextScale);
      mPauseText[2] = new ChunkyText(kTextScreenLayer,
                                     Env.screenWidth() / 2,
                                     Env.screenHeight() / 2 + kTextDelta,
                                     new StringBuffer("PLAY"),
                                     kTextScale);
      for (ChunkyText t: mPauseText) spriteManager.addSprite(t);
    }

    // Waiting to unpause:
    if (!Env.paused()) {
      // Kill "CLICK TO PLAY":
      for (ChunkyText t: mPauseText) spriteManager.removeSprite(t);
      // Clearing the array lets the same instance show the text and disable sprites again if it is
      // advanced after resuming.
      mPauseText = null;
      spriteManager.enableAdvanceForAll();
      return mOldStory;
    }
    return null;
  }

}
