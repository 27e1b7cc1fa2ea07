package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.RecycleBin;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Interlude;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

import java.util.LinkedList;

/** Responsible for the BinGirl and her reaction to the player and certain
 *  events in the chain of actions around the boxes and the recycle bin.
 */
public class BinGirlsAgent extends Agent {

  protected static final String kName = "<magenta>Julia<default>";
  protected static final String kTitle = "<magenta><bold>Julia<newsec>";

  /**
   * Numbers 0 to 4 select a case in playerTriggersInterlude; any other value trips the assert
   * there.
   */
  protected int mConversation = 0;  // Which conversation comes next.
  protected boolean mTalkative = true;  // Whether the BinGirl should converse.
  /**
   * Set by the bin notes so that the next screen change only clears it and leaves the other state
   * alone.
   */
  protected boolean mShipOutOfBin = false;  // Ship exited bin in last screen break.
  protected int mBinCleared = 0;  // Number of times the bin is cleared.
  protected boolean mDiedInBinBefore = false;  // Whether the ship has left the bin before.

  /** Turns the BinGirl to face the given direction.
   */
  protected static class TurnBinGirlInterlude extends Interlude {
    /** Direction: 1 right; -1 left. */
    TurnBinGirlInterlude(BinGirl b, int dir) {
      mDirection = dir;
      mBinGirl = b;
    }

    protected boolean
    advance(SpriteManager spriteManager) {
      mBinGirl.setDirection(mDirection);
      // Done once the facing has changed; returning true ends this interlude.
      spriteManager.enableDrawForAll();
      return true;
    }

    private int mDirection;
    private BinGirl mBinGirl;
  }

  /** Construct the agent. */
  public
  BinGirlsAgent(Agency agency)
  {
    super(agency);
  }

  /** Called by the Agency when a ship goes outside of the recycling bin area.
   */
  public void
  noteShipExitsRecycleBin() {
    // Only the first exit before any clear leads to the warning talk; later exits silence her.
    if ( mBinCleared == 0 && !mDiedInBinBefore ) {
      mConversation = 3;  // Bin girl speaks about dangers.
      mTalkative = true;
    }
    else {
      mTalkative = false;
    }

    mShipOutOfBin = true;
    mDiedInBinBefore = true;
  }

  /** Called by the Agency when the ship / player finishes the recycle bin
   *  challenge.
   */
  public void
  noteShipClearsRecycleBin() {
    if ( mBinCleared == 0 ) {
      mConversation = 4;
      mTalkative = true;
    }
    else {
      mTalkative = false;
    }

    // Capped at 10; numberOfBoxesInBin reports at most 6.
    mBinCleared = Math.min(mBinCleared + 1, 10);
    mShipOutOfBin = true;
  }

  /** Called by the Agency when the player triggers the pre-bin-conversation
   *  with the bingirl.
   */
  public void
  noteBinGirlConversation() {
    // Raises the conversation to 2 but never lowers it, so a later 3 or 4 stays as it is.
    mConversation = Math.max(mConversation, 2);
  }

  /** Called by the Agency when the ticket machine is "complete".
   */
  public void
  noteTicketIsComplete() {
    noteTicketMachineDone(2);
  }

  /** The Agency asks us to respond to the ticket machine completion.
   */
  public void
  noteTicketMachineDone(int number) {
    // Other machine numbers are ignored.
    if ( number == 2 ) { // Julia!
      // Completing the machine also counts as a bin clear, so the boxes show as recycled.
      if ( mBinCleared == 0 ) {
	mBinCleared = 1;
      }

      mConversation = 4;
      mTalkative = false;
      mShipOutOfBin = false;
    }
  }

  /** Called by the Agency when the player changes screens.
   *  screenLeft: the screen on which the player was before.
   *  screenEntered: the screen the player just entered. */
  public void
  notePlayerChangesScreen(int screenLeft, int screenEntered) {
    if ( mShipOutOfBin ) {
      mShipOutOfBin = false;
    }
    else if ( mConversation == 0 ) {
      mTalkative = true;
    }
    else if ( mConversation == 1 ) {
      mConversation = 2;
      mTalkative = true;
    }
    else if ( mConversation == 4 ) {
      // Once thanked, she only stays talkative on screens 3 to 5, and only if already talkative.
      if ( screenEntered < 3 || screenEntered > 5 ) {
	mTalkative = false;
      }
    }
  }

  /** Whether the boxes have been cleared.
   */
  public boolean
  boxesHaveBeenRecycled() {
    if ( mBinCleared > 0 ) { return true; }
    else                   { return false; }
  }

  /** The number of boxes in the bin, at most 6.
   */
  public int
  numberOfBoxesInBin() {
    return Math.min(mBinCleared, 6);
  }

  /** Returns true as long as the bin hasn't been cleared and the ship
   *  hasn't left the bin yet.
   */
  public boolean
  firstTimeInBin() {
    if ( mBinCleared == 0 && mDiedInBinBefore == false ) {
      return true;
    }
    else {
      return false;
    }
  }

  /** Add all the agent-related sprites that should be present when the
   *  player first enters the given screen.
   */
  public void
  spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber)
  {
    if ( screenNumber == 3 ) {
      addSpritesHere.add(new BinGirl(320, 144,
				     1, 0, 0, 0, 0));
    }
    else if ( screenNumber == 4 || screenNumber == 5 ) {
      int direction = -1;

      // Direction 0 makes BinGirl choose her facing from whether a parked ship is present.
      if ( agency().shipsAgent().shipHasWanderedOff() ) {
	direction = 0;
      }

      addSpritesHere.add(new BinGirl(272, 144, direction,
				     32, 0, 80, -16));
    }
  }

  /** Add all the agent-related sprites that should be present once the
   *  player enters the given screen _or_ enters in any screen to the
   *  east of it.
   */
  public void
  spritesToPrepopulateScreen(LinkedList<Sprite> addSpritesHere,
			     int screenNumber, int xAppear, int yAppear)
  {
    if ( screenNumber == 3 ||
	 screenNumber == 4 ||
	 screenNumber == 5 )
      {
	addSpritesHere.add(new RecycleBin(176 + xAppear, 176 + yAppear));
      }
  }

  /** playerTriggersInterlude():
   *  Called when the player may produce an interlude with the BinGirl.
   *  Returns the interlude stack for the current conversation, or null if
   *  she has nothing to say.
   */
  public InterludeStack
  playerTriggersInterlude(Sprite player, BinGirl speaker, Story owner)
  {
    // mConversation is never negative in this class, so the test turns on mTalkative.
    if ( mTalkative && mConversation >= 0 ) {
      InterludeStack interlude = new InterludeStack(owner);

      if ( player instanceof Jumper ) {
	interlude.add(new TurnWalkerInterlude((Jumper)player, speaker));
      }
      else if ( player instanceof Ship ) {
	interlude.add(new SlowShipInterlude((Ship)player));
      }

      { // Close up.
	Sprite closeUpSprites[] = { player, speaker };
	interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
	interlude.add(new DelayInterlude(5));
      }

      Sprite group[] = { player, speaker };

      switch ( mConversation ) {
      case 0:
	interlude.add(new SpeechInterlude(player,
	"<cyan><bold>Alan<newsec>Err, excuse me?  Are those all your boxes?"
	+ " It's just that they're, you know, sort of blocking the...",
					  group));
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
	"<magenta><bold>Julia<newsec>Oh, dear! I'm so sorry about this! "
	+ "I'll have the boxes cleared in just a minute... It's just all such"
        + " a muddle! I~never realized that Hugh had so many Star Trek DVDs!"
        + " <newline>You do think I'm doing the right thing, don't you?",
					  group));
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(player,
	"<cyan><bold>Alan<newsec>Well, I~guess I'm in favour of recycling and"
	+ " all... but, errm, what exactly is it you're doing?",
					  group));
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
	"<magenta><bold>Julia<newsec>The boxes... They're everything that my"
	+ " boyfriend left in my flat when he went.  My ex-boyfriend, I~mean."
        + " When he went out to the shops this morning. It's~healthy, isn't"
        + " it?  To make a clean start like this when you break up with"
        + " someone?", group));
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(player,
	"<cyan><bold>Alan<newsec>Err, sure. I~guess. Oh, gosh! Wait, no!"
	+" Please, don't cry! I'm sure you're doing the right thing!"
	+" Really! Errm... Is there anything I~can do to help?"
	+" Help to clear the boxes, I~mean.", group));
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
        "<magenta><bold>Julia<newsec>Oh. Oh, dear. Really, I'm not always"
        + " like this. But the way he's been acting... Coming home at all"
        + " hours smelling of jam! I~just couldn't take any more!"
        + " The boxes... Yes, there is something you might do. The recycle"
        + " bin, it seems to be clogged. One of the boxes - it must have"
        + " been too big or something. His computer probably. Could you"
        + " maybe go inside the bin and help break it up for me?"
        + " Then I'll finish up and you can go on your way.", group));
	// Saves the game after the intro, then goes to stage 1, where a screen change moves it on to
	// 2.
	interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
	// Calls through the agency, which may call noteBinGirlConversation back here; this case sets
	// mConversation to 1 afterwards, so the later value wins.
	agency().noteBinGirlConversation();
	mConversation = 1;
	mTalkative = true;
	break;
      case 1:
      case 2:
	interlude.add(new SpeechInterlude(speaker,
        "<magenta><bold>Julia<newsec>Would you do that for me?"
        + " Just pop into the bin and break up that big box that's clogging"
        + " it. It would really be helping me.", group));
	mTalkative = false;
	break;
      case 3:
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
        "<magenta><bold>Julia<newsec>Are you okay? I~wouldn't have asked"
        + " you to help if I'd known it would be dangerous! Please do be"
        + " careful.", group));
	mTalkative = false;
	break;
      case 4:
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
        "<magenta><bold>Julia<newsec>Oh, thank you!  I~should be finished"
        + " in no time now. Then I~really must go home and change the locks."
        + " <newline>Thank you again!", group));
	mTalkative = false;
	break;
      default:
	assert(false);
	break;
      }

      // Every conversation ends by returning from the close-up to the full screen.
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      interlude.add(new DelayInterlude(5));

      return interlude;
    }

    return null;
  }
}
