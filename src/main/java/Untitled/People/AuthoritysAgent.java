/*
 * Decides where an Authority appears during the opening chase and builds the scenes it plays.
 * noteInitialChaseAdvances sets the screen, position and walk step for a chase stage.
 * spritesToPopulateScreen and spritesToPrepopulateScreen add the Authority, its trigger zone and
 * extra blocks only when asked for that screen. When the player trips the zone,
 * playerTriggersInterlude builds an InterludeStack chosen by mScreenNumber; on screen 10 it moves
 * mScreenNumber to 11, so the character is spawned there next.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.BlockArray;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.PlatformerStory;
import Untitled.Platformer.Walker;
import Untitled.Platformer.ZombieBrain;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

import java.util.LinkedList;

public class AuthoritysAgent extends Agent
{
	public static final String kName = "Miranda";
	/**
	 * Styling prefix placed before each of the speaker's lines; it follows the same pattern of
	 * heading plus <newsec> that the player's lines use.
	 */
	public static final String kTitle = "<red><bold>" + kName + "<newsec>";
	
	/**
	 * Spawn state read by the populate methods and changed by noteInitialChaseAdvances and
	 * playerTriggersInterlude.
	 */
	protected int mScreenNumber, mXPos, mYPos, mWalkStep;

	public AuthoritysAgent(Agency agency)
	{
		super(agency);
		
		// sort out the Initial position
		noteInitialChaseAdvances(0);
	}

	public void noteInitialChaseAdvances(int stage)
	{
		// Stages 0 to 2 each overwrite all four spawn fields; stage 3 or later sets only
		// mScreenNumber, to -1, and a negative stage changes nothing.
		if (stage == 0)
		{
			mScreenNumber = 0;
			// X values are written as a raw coordinate minus 160, so 200 - 160 gives 40.
			mXPos = 200 - 160;
			mYPos = 192;
			mWalkStep = 3;
		}
		else if (stage == 1)
		{
			mScreenNumber = 10;
			mXPos = 304 - 160;
			mYPos = 80;
			mWalkStep = 7;
		}
		else if (stage == 2)
		{
			mScreenNumber = 11;
			mXPos = 632 - 160;
			mYPos = 128;
			mWalkStep = -3;
		}
		else if (stage >= 3)
			mScreenNumber = -1;
	}

	public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber)
	{
		// Called per screen, and adds nothing for any screen but the current one.
		if (screenNumber != mScreenNumber)
			return;
			
		Authority auth = new Authority(mXPos, mYPos, mWalkStep);
		// Only screens 10 and 11 get a zone, and an Authority spawned on screen 0 keeps the -1
		// sentinel and never triggers; on screen 10 the zone is x 336 to 399, y 112 to 159.
		switch (mScreenNumber)
		{
		case 10:
			auth.setTriggerZone(496 - 160, 559 - 160, 112, 159); break;
		case 11:
			auth.setTriggerZone(592 - 160, 655 - 160, 112, 143); break;
		}
		addSpritesHere.add(auth);
	}

	public void spritesToPrepopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber,
		int xAppear, int yAppear)
	{
		if (screenNumber != mScreenNumber)
			return;

		// Screen 11 also gets a one-row BlockArray of two cells, placed 464 right and 128 down
		// from the appearance point.
		if (mScreenNumber == 11)
		{
			int blockWeb[][] = { { 53, 53 } };
			BlockArray extraBlocks = new BlockArray(xAppear + 464, yAppear + 128, blockWeb);
			addSpritesHere.add(extraBlocks);
		}
	}
	
	public InterludeStack playerTriggersInterlude(Sprite player, Authority speaker, TicketMachine other,
		Story owner)
	{
		// The assert runs only when assertions are enabled; otherwise a player that is not a
		// Jumper fails at the cast.
		assert (player instanceof Jumper);
		Jumper jumper = (Jumper)player;
		InterludeStack interlude = new InterludeStack(owner);

		// Any screen other than 10 or 11 returns an empty stack.
		switch (mScreenNumber)
		{
		// Miranda heads off to the next screen
		case 10:
			// Dispelling the zone stops this Authority from raising the event again.
			speaker.dispelTriggerZone();
			// With the new screen number, spritesToPopulateScreen spawns the Authority on screen
			// 11, using whatever position fields were last set.
			mScreenNumber = 11;
			
			int[] operations = { 0, 30, 4, 50, 0, 15, 2, 1, 0, 30, 3, 25, 5, 20, 6, 1 };
			interlude.add(new ZombieInterlude(speaker, operations, false, 0)); 
			break;

		// Miranda tells Alan about ticket machines (and turns zombie on Alan) 
		case 11:
			// Screen 11 needs the TicketMachine as the target of the close-up and its line.
			assert (other != null);
			speaker.dispelTriggerZone();
			agency().noteInitialChaseAdvances(3); // initial phase of chase is over
			// Appended first, ahead of the dialogue, as a story event that carries entry point 1.
			interlude.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(1)));
			
			{
			// participants and group hold the same two sprites; participants is used again for the
			// second close-up after the machine shot.
			Sprite participants[] = { jumper, speaker };
			interlude.add(new TurnWalkerInterlude(jumper, speaker, 2));
			interlude.add(new CloseUpInterlude(participants, 2.0F));
			interlude.add(new DelayInterlude(5));
			Sprite group[] = { jumper, speaker };
			interlude.add(new SpeechInterlude(jumper,
				"<cyan><bold>Alan<newsec>" + "Erm... Excuse me? Err... Hi! It's just my cousin said that you might~-",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Oh, I~say!  No, no, don't say a word! I~can tell who you are " +
				"just from the look of you. Bright, eager eyes!  Spotless new trainers! You're a first year, " +
				"aren't you? Just arrived for your first term at university!", group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(jumper,
				"<cyan><bold>Alan<newsec>" + "Y-yes, ma'am.  It's just, I~need to ask you~-",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Oh, please, call me Mimi.  Everyone " +
				"does. And I~know what you want!  You first years are all the same!  Well, you've come " +
				"to the right person. Nobody knows the city's night-life better than~I! For the best discos " +
				"in town, you'll want the Aqua Doloop Club.  You'll see us all there on Thursday when~-", group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(jumper,
				"<cyan><bold>Alan<newsec>" + "No! Sorry, that's not what I'm~-", group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Oh, well then, if it's pubs you're after, then Bar Berry or the Three~-",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(jumper,
				"<cyan><bold>Alan<newsec>" + "No! No, listen! I~need a travel card! My cousin said you're on the student " +
				"union.  She said you could give me a card...?",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Oh. Oh, gosh, but you see that's not me at all! Dear me, no.  The " +
				"travel cards are Colin's job. No, no.  What you want to do is come to the " +
				"Sports Hall on Wednesday.  That's when we give out travel cards to the first years.",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(jumper,
				"<cyan><bold>Alan<newsec>" + "Wednesday! But that's... I~need a card today! Please! They've put me in a flat " +
				"that's so far out of town...  Unless I~get a travel card I~can't use the train, and the train's " +
				"the only... I~don't know if I'm going to have somewhere to sleep tonight!",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Oh dear. Dear, dear. What a nuisance! Poor you. But still, I'm sure " +
				"you'll be able to get a card from the ticket machines. Look! There's one just over there in fact!",
				group));
			{
			// The braces give each ticketOps array its own scope, so the second block can reuse
			// the name.
			int[] ticketOps = { 0, 20, 1, 1, 0, 20 };
			interlude.add(new DelayInterlude(5));
			interlude.add(new FullScreenInterlude());
			// The same pattern brackets the machine close-up: return to full screen, then drive
			// the Jumper alone with its operation list.
			interlude.add(new ZombieInterlude(jumper, ticketOps, false, -1));
			}
			Sprite machParticipants[] = { other };
			interlude.add(new CloseUpInterlude(machParticipants, 2.0F));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(other,
				"<orange><bold>Ticket Machine<newsec>" + "Ga-tang! Ga-tang! Ping!"));
			{
			int[] ticketOps = { 0, 20, 2, 1, 0, 20 };
			interlude.add(new DelayInterlude(5));
			interlude.add(new FullScreenInterlude());
			interlude.add(new ZombieInterlude(jumper, ticketOps, false, -1));
			}
			interlude.add(new CloseUpInterlude(participants, 2.0F));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Hmm.  I~can't quite see how you would get to it from here... But I'm " +
				"sure that won't be a problem! There are ticket machines all over the city, you know. Really, " +
				"the council puts them in the strangest places!", group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(jumper,
				"<cyan><bold>Alan<newsec>" + "Oh. Ticket machines. So I~can get a travel card from any of them? That doesn't " +
				"sound so bad. I'm sure Keira will know how to find one.",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Ah. Well, now. I'm not sure that one machine will be enough... In fact, " +
				"I~believe you need to go to <bold>four<default> ticket machines to get a card properly " +
				"validated these days. Oh, but I'm sure it will be a great introduction to the city for you! Quite " +
				"a little adventure! But, gosh, you've kept me talking.  I've got to run! It was lovely meeting " +
				"you, Kevin. And I'll see you at the freshers' disco on Thursay, won't~I? " +
				"Ciao ciao!", group));
			
			// zombify Miranda
			{
			// There is one operation array per walker, in the same order as zombies: the speaker
			// gets its own list and the Jumper gets ZombieBrain.kNullOperations.
			int[][] jumpOps = { { 0, 20, 3, 50, 0, 35, 2, 25, 6, 1 }, ZombieBrain.kNullOperations };
			Walker zombies[] = { speaker, jumper };
			interlude.add(new DelayInterlude(5));
			interlude.add(new FullScreenInterlude());
			interlude.add(new ZombieInterlude(zombies, jumpOps, false, -1));
			}
			
			// The save event is the last step appended, after the final zombie step.
			interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
			}
			break;
		}
				
		return interlude;
	}
}
