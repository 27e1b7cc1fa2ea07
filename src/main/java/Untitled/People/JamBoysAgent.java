/*
 * Runs Hugh's part of the story on screen 20. It places him, a guardian bug and the jam tube when
 * that screen is populated, and it tracks story progress in mConversation through the note event
 * methods. When the player triggers him, it builds the matching cut-scene. playerTriggersInterlude
 * reads mConversation to choose a script, then advances it so each scene plays once. mBug and
 * mJamBoy hold the sprites from the latest population of screen 20 and are shared by the event
 * handlers. Subclasses can replace the three script builders and keep this state logic.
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
import Untitled.Platformer.JamTube;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.ParkedShip;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Interlude;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;

import java.util.LinkedList;

public class JamBoysAgent extends Agent
{
	public static final String kName = "Hugh";
	public static final String kTitle = "<blue><bold>Hugh<newsec>";
	
	/**
	 * Delay handed to JamBoy.talkToShip once the guardian bug dies.
	 */
	private static final int kDelayAfterBugKilled = 15;
	
	/**
	 * Counts every jam tube clear and is never reset here. Its zero or non-zero value decides
	 * where Hugh stands on screen 20 and whether a bug spawns.
	 */
	private int      mNumTimesCleared = 0;
	private boolean  mFirstTimeInTube = true;
	/**
	 * States 0, 1, 3, 5 and 6 each have a scene waiting, and 2, 4 and 7 are quiet. It is protected
	 * so subclass scripts can assert on it.
	 */
	protected int      mConversation   = 0;
	private JamBoy   mJamBoy = null; // Most recent Jam Boy
	private GuardianBug mBug = null;
	private boolean  mNeedNewBug = false; // set if the player dies while the bug is awaiting orders.

	/**
	 * Caps the count, so callers see 0 to 5 even after more clears.
	 */
	public int  numberOfTimesCleared() { return Math.min(5,mNumTimesCleared); }
	public boolean firstTimeInTube() { return mFirstTimeInTube; }
	
    public JamBoysAgent(Agency agency) {
        super(agency);
    }

	/**
	 * Screen changes drop the old sprite references. Entering screen 20 in state 4 during the
	 * first tube run falls back to quiet state 2. State 4 here means the bug-kill scene was queued
	 * and then played.
	 */
	public void notePlayerChangesScreen(int screenLeft, int screenEntered)
	{
		mBug = null;
		mNeedNewBug = false;
		if (mFirstTimeInTube && mConversation==4 && screenEntered==20)
		{
			// Quash this conversation.
			mConversation = 2;
		}
	}
	/**
	 * Docks only when a death left the bug idle. The flag is cleared either way, so one death
	 * causes at most one dock.
	 */
	public void notePlayerMovingNormally()
	{
		if (mBug!=null && mBug.awaitingOrders() && mNeedNewBug)
		{
			// The bug has nothing to do.  Send it back to dock.
			mBug.dock();
		}
		mNeedNewBug = false;
	}
	public void noteGuardianBugKilled()
	{
		// mJamBoy is non-null whenever mBug is, because both are made in the same branch of
		// spritesToPopulateScreen. The state below 3 check means a kill queues its scene at most
		// once, and from state 0 it skips the introduction entirely.
		if (mBug!=null && mBug.awaitingOrders() && mConversation<3)
		{
			mJamBoy.talkToShip(kDelayAfterBugKilled);
			mConversation = 3;
		}
	}
	/**
	 * Cancels any talk the bug kill started. If that scene had not yet played (state 3), it drops
	 * back to 2 so a later kill can queue it again.
	 */
	public void notePlayerJustDied(int characterType)
	{
		if (mBug!=null && mBug.awaitingOrders())
		{
			mNeedNewBug = true;
		}
		if (mJamBoy!=null)
		{
			mJamBoy.dontTalkToShip();
		}
		if (mConversation == 3)
		{
			mConversation = 2;
		}
	}
	/**
	 * Only the first exit arms the death scene. Later exits, or an exit after a clear, change
	 * nothing, because the flag is already false.
	 */
	public void noteShipExitsJamTube()
	{
		if (mFirstTimeInTube)
		{
			mConversation = 5;
		}
		mFirstTimeInTube = false;
	}
	public void noteShipClearsJamTube()
	{
		mNumTimesCleared++;
		mFirstTimeInTube = false;
		// Forces the clearing scene unless it has already played (7). Any other waiting scene is
		// dropped.
		if (mConversation<6)
		{
			mConversation = 6;
		}
	}
	public void noteLaserWallsDisabled(int progress)
	{
		// Only progress 0 counts. max keeps later states from moving back to 1.
		if (progress==0)
		{
			mConversation = Math.max(mConversation,1);
		}
	}
	
	// --- Manage sprites on other screens ---
	
	public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber)
	{
		// Cleared first, so every other screen leaves no stale references.
		mBug = null;
		mJamBoy = null;
		if (screenNumber==20)
		{
			// The offset is 10 tiles while the introduction (0) or death scene (5) is waiting, and
			// 0 otherwise. It is passed as 160 or 0 pixels.
			int rightp = (mConversation==0||mConversation==5)?10:0;
			// Tile coordinates times 16 give pixels. Before any clear Hugh is at (384,288), and
			// after one he is at (224,256).
			int jbx = (mNumTimesCleared==0)?24:14;
			int jby = (mNumTimesCleared==0)?18:16;
			mJamBoy = new JamBoy(16*jbx,16*jby,-1,-1,16,32,16*rightp);
			addSpritesHere.add(mJamBoy);
			// The bug appears only until the tube is first cleared.
			if (mNumTimesCleared==0)
			{
				mBug = new GuardianBug(224,80);
				addSpritesHere.add(mBug);
			}
		}
	}
	public void spritesToPrepopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber, int xAppear, int yAppear)
	{
		if (screenNumber==20)
		{
			// Places the tube 192 pixels right of the given appearing position.
			addSpritesHere.add(new JamTube(xAppear+192,yAppear+0));
		}
	}
	
	// --- Major interludes ahoy! ---
	// --- These are custom-built for Hugh ---
	
	static protected class TurnJamBoyInterlude extends Interlude
	{
		private int mDirection;
		private JamBoy mJamBoy;
		TurnJamBoyInterlude(int dir, JamBoy jb) { mDirection=dir; mJamBoy=jb; }
		/**
		 * Does all its work in one advance: it sets the direction and returns true on the first
		 * call.
		 */
		protected boolean advance(SpriteManager spriteManager)
		{
			mJamBoy.setDirection(mDirection);
			return true;
		}
	}
	
	/**
	 * Moves the state on: 0 to 1, 1 to 2, 3 to 4, 5 to 4 and 6 to 7. Quiet states 2, 4 and 7
	 * return null. States 0 and 5 cast the player to Jumper, so they need a walking player rather
	 * than a ship.
	 */
	public InterludeStack playerTriggersInterlude(Sprite player, JamBoy speaker, ParkedShip ship, Story owner)
	{
		// Assertions concerning the conditions that pertain here
		assert(player!=null && speaker!=null);
		assert(player instanceof Jumper||player instanceof Ship);
		
		// Initialise story stack
		InterludeStack is=null;
		switch (mConversation)
		{
			case 0:	is = firstConversation((Jumper)player, speaker, mBug, ship, owner); 
					speaker.setTriggerZone(-1,16,32,0);
					mConversation = 1; 
					break;
			// Script numbers differ from states: 1 is used for state 1, 2 for state 3, and 3 for
			// state 6.
			case 3:	is = moreConversations(2,player,speaker,owner);
					mConversation = 4;
					break;
			case 1: is = moreConversations(1,player,speaker,owner);
					mConversation = 2;
					break;
			case 5: is = deathConversation((Jumper)player,speaker,owner);
					speaker.setTriggerZone(-1,16,32,0);
					mConversation = 4;
					break;
			case 6: is = moreConversations(3,player,speaker,owner);
					mConversation = 7;
					break;
			case 2:
			case 4:
			case 7: break;
			default: assert(false); break;
		}
	
		// Finale
		return is;
	}
	
	/**
	 * Each shot opens with a ZombieInterlude and a 2x close-up and closes with a delay and a
	 * FullScreenInterlude. It needs a non-null bug, which only exists before the first clear, and
	 * a non-null ship.
	 */
	protected InterludeStack firstConversation(Jumper player, JamBoy speaker, GuardianBug bug, ParkedShip ship, Story owner)
	{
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
		is.add(new TurnJamBoyInterlude(+1,speaker));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(speaker,
				JamBoysAgent.kTitle+"That, my friend, is a sharkfin wasp. " +
				"One of the most aggressive creatures in the universe. " +
				"Actually, there's a whole nest of them in there! That one's on sentry duty. " + 
				"If you take my advice, you'll get as far away from here as you can.  " +
				"The wasp could attack at any second!",group));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(player,
				"<cyan><bold>Alan<newsec>Oh, right! <newline> Errm... so why are you here? If it's so dangerous?",group));
		is.add(new DelayInterlude(5));
		is.add(new SpeechInterlude(speaker,
				JamBoysAgent.kTitle+"Can't you smell it?  That fruity ambrosia! " +
				"It calls to me like mermaids calling to a sailor! <newline>" +
				"The factory's cooking up jam in there, you see? " +
				"If only I~could get nearer to the ventilation pipe... " +
				"standing there letting those sugary fumes wash over me... " +
				"Ah, well.  Even being this close is worth a sting or two.",group));
		is.add(new DelayInterlude(5));
		is.add(new FullScreenInterlude());
		
		// Turn the player towards the ship.
		int [] options4 = {0,40};
		is.add(new ZombieInterlude(player,options4,false,-1));
		Sprite cspr4[] = {player,ship};
		// Turns the player toward the parked ship before framing the two of them together.
		is.add(new TurnWalkerInterlude(player,ship,0));
		is.add(new CloseUpInterlude(cspr4,2.0f));
		is.add(new DelayInterlude(5));
		Sprite group2[] = {player,ship};
		is.add(new SpeechInterlude(ship,
				"<black><bold>Flynn<newsec>Can we not stick around here too long, please? "+
				"I'm still feeling pretty icky, and the smell of boiling fruit's starting to make me gag.",group2));
		is.add(new DelayInterlude(5));
		is.add(new FullScreenInterlude());
		
		return is;
	}
	
	/**
	 * Shared frame for the short scenes. A Jumper is turned toward the speaker and any other
	 * player is cast to Ship and slowed. A close-up follows, then the speech chosen by
	 * conversation, which must be 1 to 3, then the closing delay and full-screen return.
	 */
	protected InterludeStack moreConversations(int conversation, Sprite player, JamBoy speaker, Story owner)
	{
		InterludeStack is = new InterludeStack(owner);
		Sprite group[] = {player,speaker};
		
		// Turn towards each other
		Sprite cspr[] = {speaker,player};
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
		
		// Conversation-specific speech
		switch (conversation)
		{
			case 1:
				is.add(new SpeechInterlude(speaker,
					JamBoysAgent.kTitle+"Honestly, you don't want to go up there. " +
					"Those wasps are vicious buggers! Take my advice, keep your distance.",group));
				is.add(new DelayInterlude(5));
				is.add(new SpeechInterlude(player,
					"<cyan><bold>Alan<newsec>But I~need to get past to the ticket machine!",group));
				is.add(new DelayInterlude(5));
				is.add(new SpeechInterlude(speaker,
					JamBoysAgent.kTitle+"Hmm. Well, there's no shortage of ticket machines around the city.  " +
					"You want my advice, you'll use a machine that's not in wasp territory.",group));
				break;
			case 2:
				is.add(new SpeechInterlude(speaker,
						JamBoysAgent.kTitle+"Oh! Nice shot! But you should know, for every wasp you kill " +
						"there are twenty more inside the nest ready to replace it. " + 
						"If you want my advice, you'll leave town before the reinforcements show up!",group));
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
	 * Asserts state 5, so it must be built before playerTriggersInterlude sets the state to 4.
	 */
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
				JamBoysAgent.kTitle+"That was a brave attempt, my friend.  " +
				"Brave but futile. No man can stand against an entire army of wasps.",group));
		is.add(new DelayInterlude(5));
		
		is.add(new FullScreenInterlude());
		return is;
	}
}
