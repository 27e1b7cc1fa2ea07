/*
 * Replaces the mentor's two conversations but keeps the parent's playerTriggersInterlude, which
 * chooses between them by mState. The quick conversation tells the player their death count, read
 * from the save agent, with an extra opening line on the first call only. The main conversation
 * hands over a single note. Because the parent sets mState to 2 just before its first quick
 * conversation, the reset back to 1 here lets every later meeting start it again.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.Jumper;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

public class MentorsAgentNew extends MentorsAgent {
  // Basic constructor
  public MentorsAgentNew(Agency agency) {
    super(agency);
  }

  // General code for quick conversations
  protected InterludeStack quickConversation(Sprite player, Mentor speaker,
      Story owner) {
    // Put state 2 back to 1 so that the mentor can be talked to again.
    if (mState == 2) mState = 1;

    // If on the first advert, provide a morose introduction.
    String introString = "";
    // mNextAdvert serves only as a first-call flag here: it starts at 1, so the first quick
    // conversation gets the intro and sets it to 2, and later calls skip the intro; the parent's
    // advert cycling never runs.
    if (mNextAdvert == 1) {
      introString = "Dying's not so bad. Why, I've died hundreds of times! ";
      mNextAdvert = 2;
    }

    // Describe how often the player has died.
    String deathString = null;
    // The count picks the wording: 0 gives "not died at all", 2 gives "died twice", and 5 goes to
    // the builder and gives "died 5 times".
    int numDeaths = agency().saveAgent().getPlayerDeaths();
    if (numDeaths == 0) deathString = "not died at all";
    else if (numDeaths == 1) deathString = "died only once";
    else if (numDeaths == 2) deathString = "died twice";
    else {
      deathString = new StringBuilder("died ").append(numDeaths)
                                              .append(" times").toString();
    }

    // With assertions disabled, a player that is not a Jumper fails at the cast below with a
    // ClassCastException instead.
    assert player instanceof Jumper;
    Jumper jumper = (Jumper) player;

    // Play out some actions and speech
    InterludeStack interlude = new InterludeStack(owner);
    Sprite[] group = {player, speaker};
    Sprite[] closeUpSprites = {jumper, speaker};
    interlude.add(new TurnWalkerInterlude(jumper, speaker, mStepAway));
    interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker, kTitle + introString +
      "From the look of you, I'd say that you've " + deathString +
      " so far.", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new FullScreenInterlude());

    return interlude;
  }


  // Main conversations substituted here
  protected InterludeStack mainConversation(Sprite player, Mentor speaker,
      Story owner) {
    // The parent calls this only in state 3, then appends a save event to the returned stack and
    // advances the chase to stage 4.
    assert player instanceof Jumper;
    Jumper jumper = (Jumper) player;

    // Play out some actions and speech
    InterludeStack interlude = new InterludeStack(owner);
    Sprite[] group = {player, speaker};
    Sprite[] closeUpSprites = {jumper, speaker};
    interlude.add(new TurnWalkerInterlude(jumper, speaker, mStepAway));
    interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker,
      kTitle + "Here, your friend left you a note.", group));
    interlude.add(new DelayInterlude(5));
    // Keeps all sprite advancing disabled for 12 advances while the hand is out, between the
    // mentor's line and the player reading the note.
    interlude.add(new MentorHandInterlude(12, speaker));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, PlayersAgent.kTitle +
      "<italic>" + "\"So much to see, I~couldn't wait! Gone " +
      "exploring. Meet you at the train station. Kisses,~Keira.\"" +
      "<default>" + "<newline>Oh. Guess I'm looking for those ticket " +
      "machines on my own then.", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new FullScreenInterlude());

    return interlude;
  }
};
