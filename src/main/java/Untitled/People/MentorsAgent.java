package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.BlockArray;
import Untitled.Platformer.Jumper;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

import java.util.LinkedList;

/**
 * Agent for the mentor on screen 0. States run 1 to 6: 1 and 5 allow a quick conversation, 3
 * allows the main one, 2 and 4 allow none, and 6 allows a quick one on every meeting.
 */
public class MentorsAgent extends Agent {
  // Name of the mentor character
  protected static final String kName = "Morgan";

  // Title for the mentor character
  protected static final String kTitle = "<blue><bold>Morgan<newsec>";

  // Number of adverts to pass out
  protected static final int kNumAdverts = 8;


  // Current state of the mentor
  protected int mState;

  // Next advert number to talk about
  protected int mNextAdvert;

  // Step distance to use with TurnWalkerInterlude
  protected int mStepAway;


  /* Simple interlude for when the mentor sticks its hand out. It turns off
     sprite advancing while the hand is out. */
  protected static class MentorHandInterlude extends Interlude {
    /**
     * Frames left before the hand goes down. A count of 0 or less finishes on the first advance.
     */
    private int mCounter;
    private Mentor mMentor;
    MentorHandInterlude(int count, Mentor mentor) {
      mCounter = count;
      mMentor = mentor;
    }
    protected void prepare(SpriteManager spriteManager) {
      // Every sprite is frozen while the hand is out. tidyUp must run to turn advancing back on.
      spriteManager.disableAdvanceForAll();
      mMentor.stickOutHand();
    };
    /**
     * Returns true once the counter reaches zero. For example, a count of 12 finishes on the
     * twelfth call.
     */
    protected boolean advance(SpriteManager spriteManager) {
      if (mCounter > 0) mCounter -= 1;
      if (mCounter == 0) return true;
      else return false;
    }
    protected void tidyUp(SpriteManager spriteManager) {
      spriteManager.enableAdvanceForAll();
      mMentor.putDownHand();
    }
  };


  // Basic constructor
  public MentorsAgent(Agency agency) {
    super(agency);
    // Starts at 1 so that the first meeting gives a quick conversation.
    mState = 1;
    // Adverts are numbered from 1. The values -1 and -2 mean the in-order pass is over.
    mNextAdvert = 1;
    // This is overwritten each time screen 0 is populated, before any meeting can happen.
    mStepAway = 1;
  }
  
  
  // React to the player changing screen
  public void notePlayerChangesScreen(int screenLeft, int screenEntered) {
    // A change that leaves screen 0 is handled here, even if it enters screen 2. Only a change
    // from some other screen into screen 2 reaches the else branch.
    if (screenLeft == 0) {
      // Leaving the first screen moves the mentor on from a finished
      //   conversation.
      if (mState == 2) mState = 1;
      else if (mState == 4) mState = 5;
    }
    else if (screenEntered == 2) {
      // Ensure the mentor's state is at least 6 if the screen is ever
      //   entered.
      mState = Math.max(mState, 6);
    }
  }


  // React to chase advances
  public void noteInitialChaseAdvances(int stage) {
    // Change the mentor's state as appropriate. The state is only ever
    //   raised, never lowered.
    if (stage == 3) mState = Math.max(mState, 3);
    else if (stage == 4) mState = Math.max(mState, 5);
    else if (stage == 6) mState = Math.max(mState, 6);
  }


  // Fill the given screen with sprites
  public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere,
      int screenNumber) {
    // Add the mentor to the first screen.
    if (screenNumber == 0) {
      // Place the mentor according to the current state.
      if (mState <= 2) {
        // States 1 and 2 place the mentor at a spot that needs the extra blocks added below.
        addSpritesHere.add(new Mentor(436, 320, -1, -1, 0, 0, 16, 0));
        // The step distance depends on where the mentor was placed, so it must be set together
        // with the sprite.
        mStepAway = 2;

        // Give the mentor some blocks to stand on.
        int[][] blockData = {{95}, {95}};
        // Two rows of one block each, placed at x 432 just under the mentor at x 436.
        BlockArray extraBlocks = new BlockArray(432, 320, blockData);
        addSpritesHere.add(extraBlocks);
      }
      else if (mState <= 5) {
        // States 3 to 5 use a different position, and there are no extra blocks here.
        addSpritesHere.add(new Mentor(388, 192, 1, 0, 16, 0, 32, 32));
        mStepAway = 3;
      }
      else {
        addSpritesHere.add(new Mentor(24, 320, 1, 0, 16, 0, 32, 16));
        mStepAway = 3;
      }
    }
  }


  // Trigger an interlude when the player meets the mentor
  public InterludeStack playerTriggersInterlude(Sprite player, Mentor speaker,
      Story owner) {
    // Stays null in states 2 and 4, so the caller gets no interlude.
    InterludeStack interlude = null;
    assert player != null && speaker != null;

    switch (mState) {
      case 1:
        // First meeting: start up a quick conversation.
        mState = 2;
        // The state is set to 2 before the call. A subclass's quickConversation can read it and
        // change it.
        interlude = quickConversation(player, speaker, owner);
        break;

      case 2:
      case 4:
        // In these states the player has already had a conversation, and
        //   no more conversation is allowed for now.
        break;

      // State 3 is reached only through noteInitialChaseAdvances(3).
      case 3:
        // Start up the main conversation, then save.
        interlude = mainConversation(player, speaker, owner);
        // The save event goes last, so it runs only after the whole main conversation has played.
        interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
        // This calls back into the agency. Through it, this agent's own noteInitialChaseAdvances
        // can raise mState to 5 before the next line sets it to 4.
        agency().noteInitialChaseAdvances(4);
        mState = 4;
        break;

      case 5:
        // Meeting the mentor again gives another quick conversation.
        interlude = quickConversation(player, speaker, owner);
        // Going back to 4 blocks further talk until the player leaves screen 0, which moves the
        // state to 5.
        mState = 4;
        break;

      case 6:
        // From here on, every meeting gives a quick conversation.
        interlude = quickConversation(player, speaker, owner);
        // The state is left at 6, so every later meeting repeats this case.
        break;

      default:
        assert false;
        break;
    }
    return interlude;
  }

  // General code for quick conversations
  protected InterludeStack quickConversation(Sprite player, Mentor speaker,
      Story owner) {
    // Choose one of the adverts. Go through them all in order first, then
    //   alternate between a random pick from each half.
    assert (mNextAdvert >= 1 && mNextAdvert <= kNumAdverts) ||
           mNextAdvert == -1 || mNextAdvert == -2;
    // In the in-order pass, the number shown is the value before the increment.
    int adNum = mNextAdvert;
    if (mNextAdvert >= 1) {
      // Process this advert in a moment, but move on through the adverts.
      ++mNextAdvert;
      // After advert 8 is given, the random phase begins with the first half.
      if (mNextAdvert > kNumAdverts) mNextAdvert = -1;
    }
    else if (mNextAdvert == -1) {
      // Randomly select from the first half.
      adNum = Env.randomInt(1, kNumAdverts/2);
      mNextAdvert = -2;
    }
    else if (mNextAdvert == -2) {
      // Randomly select from the second half
      adNum = Env.randomInt(1 + kNumAdverts/2, kNumAdverts);
      mNextAdvert = -1;
    }

    assert adNum >= 1 && adNum <= kNumAdverts;
    // Only Jumper players are supported, because the turn-to-face and close-up need a Jumper.
    assert player instanceof Jumper;
    Jumper jumper = (Jumper) player;

    // Play out some actions and speech
    InterludeStack interlude = new InterludeStack(owner);
    Sprite[] group = {player, speaker};
    Sprite[] closeUpSprites = {jumper, speaker};
    // Step order matters: the player turns, the camera closes up, the mentor speaks and hands over
    // the advert, the player reads it, and the view goes back to full screen.
    interlude.add(new TurnWalkerInterlude(jumper, speaker, mStepAway));
    interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker, kTitle + "Here ya go!",
      group));
    interlude.add(new DelayInterlude(5));
    // A 12-frame hand-out, with every other sprite frozen for that time.
    interlude.add(new MentorHandInterlude(12, speaker));
    interlude.add(new DelayInterlude(5));

    // Say the appropriate advert.
    switch (adNum) {
      // The case numbers must cover 1 to kNumAdverts exactly. Otherwise the default assertion
      // fires.
      case 1 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Oh. Err, thanks. " + "<italic>" + "\"Mickey's Place. " +
          "Genuine American-style diner. Just five minutes from " +
          "Sullenbridge.\"" + "<default>" +
          " Hmm. Guess I'm not that hungry just now.",
            group));
        break;
      case 2 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Oh. Thanks. " + "<italic>" + "\"Sly Granpappy. " +
          "Streetwise Clothing.\"" + "<default>" +
          " Hmm. Shirt and jeans works fine for me.",
            group));
        break;
      case 3 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Great. Thanks. " + "<italic>" + "\"Berryfield Gym. " +
          "First month free at the place where beauty bulges!\"" +
          "<default>" + " Ha! They'd never let me past the entrance!",
            group));
        break;
      case 4 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Err, thanks. " + "<italic>" +
          "\"Bio-Landscapes. Where freckles meet metals. Designer piercings " +
          "and tattoos.\"" + "<default>" + " Yuk! No way!",
            group));
        break;
      case 5 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Oh. Thanks. " + "<italic>" +
          "\"Out Now! Lab Rats versus the Pink Pound. The debut album by " +
          "The Groin Explosion.\"" + "<default>" +
          " Hmm. Not my kind of music.",
            group));
        break;
      case 6 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Hmm. Thanks. " + "<italic>" +
          "\"Book sale. Saturday and Sunday. The Empire Hall.\"" +
          "<default>" + " Oo! Cheap paperbacks! Great!",
            group));
        break;
      case 7 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Err, thanks. " + "<italic>" +
          "\"Mad Mac's Pizzeria. Chinese, Indian, Italian, Take-Away. " +
          "Open Late.\"" + "<default>" + " Hmm. What I~really need " +
          "is a good chippy.",
            group));
        break;
      case 8 :
        interlude.add(new SpeechInterlude(jumper, PlayersAgent.kTitle +
          "Oh. Thanks. " + "<italic>" +
          "\"The Old Daisy Theatre is proud to present 'Careful, Vicar! " +
          "Those Are My Feminist Credentials You're Wearing!' A " +
          "revisionist farce from the writer of 'Objectification Blues'.\"" +
          "<default>" + " Hmm. Not my sort of thing.",
            group));
        break;
      default :
        assert false;
        break;
    }
    interlude.add(new DelayInterlude(5));
    // Undoes the close-up added at the start.
    interlude.add(new FullScreenInterlude());
    return interlude;
  }


  // Main conversations can be changed in subclasses
  protected InterludeStack mainConversation(Sprite player, Mentor speaker,
      Story owner) {
    assert player instanceof Jumper;
    Jumper jumper = (Jumper) player;

    // Play out some actions and speech
    InterludeStack interlude = new InterludeStack(owner);
    Sprite[] group = {player, speaker};
    Sprite[] closeUpSprites = {jumper, speaker};
    interlude.add(new TurnWalkerInterlude(jumper, speaker, mStepAway));
    interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
    interlude.add(new DelayInterlude(5));
    // The player speaks first in this version. In quickConversation the mentor opens.
    interlude.add(new SpeechInterlude(player, PlayersAgent.kTitle +
      "Excuse me?  Y-you haven't seen a girl come past here? My cousin, " +
      "she~-", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker,
      kTitle + "Here ya go!", group));
    interlude.add(new DelayInterlude(5));
    // This hand-out pairs with the first note. Each hand-out below is followed by the player
    // reading a note.
    interlude.add(new MentorHandInterlude(12, speaker));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, PlayersAgent.kTitle +
      "Oh. A note? " + "<italic>" +
      "\"Pedro's Salon. Hair and male grooming.\"" + "<default>" +
      " Oh. It-it's an advert. Look, I~really need to find~-", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker, kTitle +
      "Pedro's, yeah? Well, I've never been there myself, but I~don't " +
      "mind handing out their bits of paper - so long as they're paying me, " +
      "you know? Beats sleeping rough, yeah? Have another one!", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new MentorHandInterlude(12, speaker));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, PlayersAgent.kTitle +
      "Oh, no, really I~- Oh. " + "<italic>" +
      "\"The Keys to the City.\"" + "<default>" + " All it says. " +
      " Well, what's that mean?", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker, kTitle +
      "Dunno, mate! Probably an estate agent's or something, yeah? Kind " +
      "of reminds me though... keys to the city? It's like what this guy " +
      "I~hitched with told me. My first night in the city, scared little " +
      "kid I~was, like proper shaking scared, yeah? He told me there's " +
      "two keys. I~mean, he was wasted, like only half there, but you " +
      "listen, yeah, 'cos this is good advice, man. There's two keys to " +
      "the city, yeah? Two things that'll set you straight. You've got " +
      "to make friends, right? And second, yeah? You've gotta stay " +
      "healthy, ya know? Good advice! You remember it, yeah?", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, PlayersAgent.kTitle +
      "Err, right! Sure thing. Hmm. But my cousin... I'm stuck here if I~" +
      "can't find her! D-did she come past here? She might have met someone, "+
      "been with someone, maybe? Have you seen her?", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker,
      kTitle + "Not seen no one, mate! Reckon you're on your own, yeah? " +
      "Have one for the road!", group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new MentorHandInterlude(12, speaker));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, PlayersAgent.kTitle +
      "Hmm. Thanks. " + "<italic>" +
      "\"Greenwitch Health Spa. Let our celestial detox " +
      "unlock your inner well-being.\"" + "<default>" +
      " Not what I~need right now.", group));
    interlude.add(new DelayInterlude(5));
    // Undoes the close-up so play can resume at normal view.
    interlude.add(new FullScreenInterlude());
    return interlude;
  }
}
