/*
 * Gives the BinGirl agent shorter dialogue by replacing only the interlude builder, while the
 * conversation number, talkativeness and note methods are inherited unchanged. The builder returns
 * null when she is not talkative. Otherwise the stack runs in order: turn the walker or slow the
 * ship, close up on both sprites, play the speech for the current conversation, then return to
 * full screen.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

/** BinGirlsAgent with shorter conversations.
 */
public class BinGirlsAgentNew extends BinGirlsAgent {

  /** Construct the agent. */
  public
  BinGirlsAgentNew(Agency agency)
  {
    super(agency);
  }

  /** playerTriggersInterlude():
   *  Called when the player may produce an interlude with the BinGirl.
   *  Returns the interlude stack for the current conversation, or null if
   *  she has nothing to say.
   */
  public InterludeStack
  playerTriggersInterlude(Sprite player, BinGirl speaker, Story owner)
  {
    if ( mTalkative && mConversation >= 0 ) {
      InterludeStack interlude = new InterludeStack(owner);

      // The opening step depends on the player's type, and any other sprite type gets none.
      if ( player instanceof Jumper ) {
	interlude.add(new TurnWalkerInterlude((Jumper)player, speaker));
      }
      else if ( player instanceof Ship ) {
	interlude.add(new SlowShipInterlude((Ship)player));
      }

      { // Close up.
	Sprite closeUpSprites[] = { player, speaker };
	// Zooms on the player and the speaker together at factor 2.0f.
	interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
	interlude.add(new DelayInterlude(5));
      }

      Sprite group[] = { player, speaker };

      // Conversation 0 is the first meeting, 1 and 2 are the reminder, 3 follows the ship leaving
      // the bin, and 4 follows clearing it, as set by the inherited note methods.
      switch ( mConversation ) {
      case 0:
	interlude.add(new SpeechInterlude(speaker,
	"<magenta><bold>Julia<newsec>Sorry about this! I'm just clearing"
        + " out the things Hugh left in my apartment."
        + " I've no idea where he's gone~- and I'm glad I~don't know!"
        + " Showing up at all hours smelling of jam...", group));
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(player,
	"<cyan><bold>Alan<newsec>Err, right."
	+ " It's just that the boxes are, you know, sort of in the way.",
					  group));
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
	"<magenta><bold>Julia<newsec>Ah, thing is, the recycle bin seems"
        + " to be clogged. One of the boxes~- it must have been too big."
        + " I~wonder~- could you maybe go inside the bin"
        + " and help break it up for me?",
				  group));
	// The save event plays when the stack reaches it, but the agency is notified now, while the
	// stack is still being built.
	interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
	agency().noteBinGirlConversation();
	mConversation = 1;
	mTalkative = true;
	break;
      case 1:
      case 2:
	interlude.add(new SpeechInterlude(speaker,
        "<magenta><bold>Julia<newsec>Would you do that? Just pop into"
        + " the bin and break up that big box? It would really be helping me.",
				  group));
	// She stays silent after this until an inherited note method sets her talkative again.
	mTalkative = false;
	break;
      case 3:
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
        "<magenta><bold>Julia<newsec>Are you okay?"
	+ " Honestly, I~wouldn't have asked you to help"
	+ " if I'd known it would be dangerous!",
				  group));
	mTalkative = false;
	break;
      case 4:
	interlude.add(new DelayInterlude(5));
	interlude.add(new SpeechInterlude(speaker,
        "<magenta><bold>Julia<newsec>Oh, thank you! "
	+ " I~should be finished in no time now. You've been such a help!",
				  group));
	mTalkative = false;
	break;
      default:
	assert(false);
	break;
      }

      // Every conversation ends with the same tail, which restores the full-screen view.
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      interlude.add(new DelayInterlude(5));

      return interlude;
    }

    return null;
  }
}
