/*
 * Overrides playerTriggersInterlude to build a shorter screen-11 conversation, and inherits the
 * spawn positions, trigger zones and extra blocks from AuthoritysAgent. Screen 10 still dispels
 * the zone, moves mScreenNumber to 11 and runs the same operations. Screen 11 dispels the zone,
 * advances the agency to stage 3, plays the exchange, the machine close-up and the closing zombie
 * step, then appends a save event.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.PlatformerStory;
import Untitled.Platformer.Walker;
import Untitled.Platformer.ZombieBrain;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

public class AuthoritysAgentNew extends AuthoritysAgent
{
	public AuthoritysAgentNew(Agency agency)
	{
		super(agency);
	}
	
	public InterludeStack playerTriggersInterlude(Sprite player, Authority speaker, TicketMachine other,
		Story owner)
	{
		assert (player instanceof Jumper);
		Jumper jumper = (Jumper)player;
		InterludeStack interlude = new InterludeStack(owner);

		// Reads the inherited mScreenNumber, so the scene built depends on the spawn state set in
		// the parent; other screens return an empty stack.
		switch (mScreenNumber)
		{
		// Miranda heads off to the next screen
		case 10:
			speaker.dispelTriggerZone();
			// Moving to 11 makes the inherited populate method spawn the Authority on screen 11
			// next.
			mScreenNumber = 11;
			
			int[] operations = { 0, 30, 4, 50, 0, 15, 2, 1, 0, 30, 3, 25, 5, 20, 6, 1 };
			interlude.add(new ZombieInterlude(speaker, operations, false, 0)); 
			break;

		// Miranda tells Alan about ticket machines (and turns zombie on Alan) 
		case 11:
			// Screen 11 needs the TicketMachine for the close-up and its line.
			assert (other != null);
			speaker.dispelTriggerZone();
			agency().noteInitialChaseAdvances(3); // initial phase of chase is over
			interlude.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(1)));
			
			{
			Sprite participants[] = { jumper, speaker };
			interlude.add(new TurnWalkerInterlude(jumper, speaker, 2));
			interlude.add(new CloseUpInterlude(participants, 2.0F));
			interlude.add(new DelayInterlude(5));
			Sprite group[] = { jumper, speaker };
			interlude.add(new SpeechInterlude(jumper,
				"<cyan><bold>Alan<newsec>" + "Excuse me?  You couldn't tell me where to get train tickets from, could you?",
				group));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "Mmm?  Why certainly!  You're from out of town, are you? Visitors always have problems with the ticket machines. Look, there's a machine over there.",
				group));
			// Declared in the outer block rather than in its own braces, which is why the second
			// list is named ticketOpsB.
			int[] ticketOps = { 0, 20, 1, 1, 0, 20 };
			interlude.add(new DelayInterlude(5));
			interlude.add(new FullScreenInterlude());
			interlude.add(new ZombieInterlude(jumper, ticketOps, false, -1));
			Sprite machParticipants[] = { other };
			interlude.add(new CloseUpInterlude(machParticipants, 2.0F));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(other,
				"<orange><bold>Ticket Machine<newsec>" + "Ga-tang! Ga-tang! Ping!"));
			{
			int[] ticketOpsB = { 0, 20, 2, 1, 0, 20 };
			interlude.add(new DelayInterlude(5));
			interlude.add(new FullScreenInterlude());
			interlude.add(new ZombieInterlude(jumper, ticketOpsB, false, -1));
			}
			// participants is used again to cut back to the player and the speaker after the
			// machine shot.
			interlude.add(new CloseUpInterlude(participants, 2.0F));
			interlude.add(new DelayInterlude(5));
			interlude.add(new SpeechInterlude(speaker,
				AuthoritysAgent.kTitle + "To validate a ticket you need to get it stamped at <bold>four<default> " +
				"ticket machines. There are machines all over the place so I'm sure it won't take long.  " +
				"Good luck!",
				group));
			
			// zombify Miranda
			{
			// The arrays pair with zombies by index: the speaker gets the first list and the
			// Jumper gets kNullOperations.
			int[][] jumpOps = { { 0, 20, 3, 50, 0, 35, 2, 25, 6, 1 }, ZombieBrain.kNullOperations };
			Walker zombies[] = { speaker, jumper };
			interlude.add(new DelayInterlude(5));
			interlude.add(new FullScreenInterlude());
			interlude.add(new ZombieInterlude(zombies, jumpOps, false, -1));
			}
			
			// The save event is appended last, after the final zombie step.
			interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
			}
			break;
		}
				
		return interlude;
	}
}
