/*
 * Keeps every state rule, sprite placement and trigger decision of JamBoysAgent and replaces only
 * the three script builders with shorter dialogue. The parent's playerTriggersInterlude still
 * picks the scene and advances mConversation, then reaches these overrides through normal dynamic
 * dispatch. The shots and their order match the parent's, except that the first short scene loses
 * the player's reply and its delays.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.GuardianBug;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.ParkedShip;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

/**
 * Adds no fields and reads mConversation only in its assertions.
 */
public class JamBoysAgentNew extends JamBoysAgent
{
    public JamBoysAgentNew(Agency agency) {
        super(agency);
    }

	// ================= Story modifications here ===================
	
	@Override
    protected InterludeStack firstConversation
            (Jumper player, JamBoy speaker, GuardianBug bug, ParkedShip ship, Story owner)
	{
		// Same shots and assertions as the parent's introduction. mConversation must still be 0,
		// so this runs before playerTriggersInterlude sets it to 1.
		assert(mConversation==0);
		assert(bug!=null);
		assert(ship!=null);
		InterludeStack is = new InterludeStack(owner);
		Sprite group[] = {player,speaker};
		// Speaker introduces guardian bug
		int [] options1 = {0,20};
		is.add(new ZombieInterlude(player,options1,false,-1));
		Sprite cspr[] = {player,speaker};
		is.add(new CloseUpInterlude(cspr,2.0f));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(speaker,
				JamBoysAgent.kTitle+"It's beautiful really. I~don't mind admitting it. " +
				"Nature's finest stinging machine, my adversary!",group));
		// Close up of the guardian bug
		int [] options2 = {0,40};
		is.add(new DelayInterlude(5));
		is.add(new FullScreenInterlude());
		is.add(new ZombieInterlude(player,options2,false,-1));
		Sprite cspr2[] = {bug};
		is.add(new CloseUpInterlude(cspr2,2.0f));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(bug,
				"<yellow><bold>Wasp<newsec>Grrr!"));
		// Back to Speaker's close up
		int [] options3 = {0,40};
		is.add(new DelayInterlude(5));
		is.add(new FullScreenInterlude());
		is.add(new ZombieInterlude(player,options3,false,-1));
		Sprite cspr3[] = {player,speaker};
		is.add(new CloseUpInterlude(cspr3,2.0f));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(player,
				"<cyan><bold>Alan<newsec>What is it?",group));
		// Hugh turns to direction +1 before explaining the wasp, as in the parent script.
		is.add(new TurnJamBoyInterlude(+1,speaker));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(speaker,
				JamBoysAgent.kTitle+"That, my friend, is a sharkfin wasp. " +
				"One of the most aggressive creatures in the universe. " +
				"There's a whole nest of them in there! Take care~- it could attack at any second!",group));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(player,
				"<cyan><bold>Alan<newsec>Errm... so why are you here? If it's so dangerous?",group));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(speaker,
				JamBoysAgent.kTitle+"Can't you smell it?  That fruity ambrosia! " +
				"It calls to me like mermaids calling to a sailor! <newline>" +
				"The factory's cooking up jam in there, you see? " +
				"If only I~could get nearer to the ventilation pipe... " +
				"standing there letting those sugary fumes wash over me...",group));
		is.add(new DelayInterlude(5));
		is.add(new FullScreenInterlude());
		
		// Turn the player towards the ship.
		int [] options4 = {0,40};
		is.add(new ZombieInterlude(player,options4,false,-1));
		Sprite cspr4[] = {player,ship};
		// The player faces the ship before its close-up, so the closing line frames both.
		is.add(new TurnWalkerInterlude(player,ship,0));
		is.add(new CloseUpInterlude(cspr4,2.0f));
		is.add(new DelayInterlude(5));
		Sprite group2[] = {player,ship};
		is.add(new SpeechInterlude(ship,
				"<black><bold>Flynn<newsec>Can we not stay here too long please? "+
				"The smell of boiling fruit's making me gag.",group2));
		is.add(new DelayInterlude(5));
		is.add(new FullScreenInterlude());
		
		return is;
	}
	
	/**
	 * Each case now holds exactly one speech. Every short scene is therefore turn or slow,
	 * close-up, delay, speech, delay, full screen.
	 */
	@Override
    protected InterludeStack moreConversations(int conversation, Sprite player, JamBoy speaker, Story owner)
	{
		InterludeStack is = new InterludeStack(owner);
		Sprite group[] = {player,speaker};
		
		// Turn towards each other
		Sprite cspr[] = {speaker,player};
		// Jumper players are walked round to face Hugh, and any other player is cast to Ship and
		// slowed instead.
		if (player instanceof Jumper)
		{
			is.add(new TurnWalkerInterlude((Jumper)player,speaker,2));
		}
		else
		{
		   is.add(new SlowShipInterlude((Ship)player));
		}
		is.add(new CloseUpInterlude(cspr,2.0f));
		is.add(new DelayInterlude(5));
		
		// Speaker only
		switch (conversation)
		{
			case 1:
				is.add(new SpeechInterlude(speaker,
					JamBoysAgent.kTitle+"Honestly, you don't want to go up there. " +
					"Those wasps are vicious!",group));
				break;
			case 2:
				is.add(new SpeechInterlude(speaker,
						JamBoysAgent.kTitle+"Oh! Nice shot! But for every wasp you kill " +
						"there are twenty more ready to replace it.",group));
				break;
			case 3:
				is.add(new SpeechInterlude(speaker,
						JamBoysAgent.kTitle+"Ah... Blackcurrant! Bliss!",group));
				break;
			default: 
				assert(false); break;
		}
		is.add(new DelayInterlude(5));
		is.add(new FullScreenInterlude());
		return is;
	}
	
	/**
	 * Runs only from state 5 with a Jumper player. The shots match the parent's, and only the
	 * speech is shortened.
	 */
	@Override
    protected InterludeStack deathConversation(Jumper player, JamBoy speaker, Story owner)
	{
		assert(mConversation==5);
		InterludeStack is = new InterludeStack(owner);
		Sprite group[] = {player,speaker};

		// Close up of JamBoy.
		int [] optionsA = {0,20};
		is.add(new TurnWalkerInterlude(player,speaker));
		is.add(new ZombieInterlude(player,optionsA,false,-1));
		Sprite cspr[] = {player,speaker};
		is.add(new TurnJamBoyInterlude(+1,speaker));
		is.add(new CloseUpInterlude(cspr,2.0f));
		is.add(new DelayInterlude(5));
		
		// Hugh speaks
		is.add(new SpeechInterlude(speaker,
				JamBoysAgent.kTitle+"That was brave, my friend.  " +
				"Brave but futile. No man can stand against an army of wasps.",group));
		is.add(new DelayInterlude(5));
		
		is.add(new FullScreenInterlude());
		return is;
	}
	
}
