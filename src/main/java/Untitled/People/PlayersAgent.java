package Untitled.People;

import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Rocks.Ship;
import Untitled.StarBugs.StarShip;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.InterludeStack;
import Untitled.common.Story;

/**
 * Agent for the player character. It also makes the one-off comments made when each sub-plot is
 * cleared.
 */
public class PlayersAgent extends Agent {
  // Name of the Player character
  public static final String kName = "Alan";

  // Title for the Player character
  public static final String kTitle = "<cyan><bold>Alan<newsec>";


  // Internal data

  /* These record whether the first-time comment on clearing each sub-plot
     is still to be made. */
  protected boolean mFirstTimeForStarBugs;
  protected boolean mFirstTimeForRocks;


  // Basic constructor
  public PlayersAgent(Agency agency) {
    super(agency);
    mFirstTimeForStarBugs = true;
    mFirstTimeForRocks = true;
  }


  // React to the ship clearing the recycle bin
  public void noteShipClearsRecycleBin() {
    // Clearing the bin some other way also suppresses the later comment, because both paths share
    // this flag.
    mFirstTimeForRocks = false;
  }


  // React to the ship clearing the jam tube
  public void noteShipClearsJamTube() {
    mFirstTimeForStarBugs = false;
  }


  // Display a comment on the Player beating the star bugs
  public InterludeStack interludeOnBeatingStarBugs(StarShip player, Story owner) {
    // If this isn't the first time for a response, don't return an
    //   interlude.
    if (!mFirstTimeForStarBugs) return null;
    // The flag is cleared before building the interlude, so the comment is made at most once.
    mFirstTimeForStarBugs = false;

    // Play out some speech
    assert player != null;
    InterludeStack interlude = new InterludeStack(owner);
    interlude.add(new DelayInterlude(5));
    // The speaker is tagged as Flynn, but the speech is attached to the player's ship sprite.
    interlude.add(new SpeechInterlude(player, "<black><bold>Flynn<newsec>" +
      "Hey! Nice shooting! Now let's get out of here while I~can " +
      "still fly~- I'm putting on weight just breathing this fruity " +
      "smog!"));
    interlude.add(new DelayInterlude(5));
    return interlude;
  }


  // Display a comment on the Player beating the rocks
  public InterludeStack interludeOnBeatingRocks(Ship player, Story owner) {
    // If this isn't the first time for a response, don't return an
    //   interlude.
    if (!mFirstTimeForRocks) return null;
    mFirstTimeForRocks = false;

    // Play out some speech
    assert player != null;
    InterludeStack interlude = new InterludeStack(owner);
    // The longer delays here (15 and 30) differ from the star bugs comment, which uses 5 and 5.
    interlude.add(new DelayInterlude(15));
    interlude.add(new SpeechInterlude(player, "<black><bold>Flynn<newsec>" +
      "That's it!  All done. Now let's bale out before she starts " +
      "throwing more junk in at us."));
    interlude.add(new DelayInterlude(30));
    return interlude;
  }
}
