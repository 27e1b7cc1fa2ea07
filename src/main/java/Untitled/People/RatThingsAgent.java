/*
 * Tracks how far the player has got with four talking rat characters and builds what each one
 * says. Agency notifications (weed destroyed, ship armed, ticket machines, jam tube, screen
 * changes) set boolean flags and raise per-rat state counters. The screen-population queries read
 * those flags to place the rats, the barrier weed and the screen-29 gates. playerTriggersInterlude
 * reads and advances the state of the rat being spoken to, then asks one of four builders for an
 * InterludeStack, or returns null. Every builder wraps its dialogue in the same frame: slow or
 * turn the player, delay, close-up, speech, delay, full-screen restore.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.BarrierWeed;
import Untitled.Platformer.Gate2;
import Untitled.Platformer.Gate3;
import Untitled.Platformer.Jumper;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

import java.util.LinkedList;

/**
 * Agent that overrides the agency callbacks it needs for the rat sub-plot and answers the sprite
 * and trigger queries for screens 7, 8, 14, 22 and 29.
 */
public class RatThingsAgent extends Agent
	{
	
	// the agent's names:
	
	public static final String kCyanName = "Harrison";
	/**
	 * Each title puts the colour and bold tags and the name before a <newsec> tag, and the speech
	 * text is concatenated after it, e.g. kCyanTitle + "Directions?...". The cyan and blue titles
	 * both use the <blue> tag.
	 */
	public static final String kCyanTitle = "<blue><bold>" + kCyanName + "<newsec>";
	
	public static final String kPinkName = "Jodie";
	public static final String kPinkTitle = "<magenta><bold>" + kPinkName + "<newsec>";
	
	public static final String kRedName = "Angelina";
	public static final String kRedTitle = "<red><bold>" + kRedName + "<newsec>";
	
	public static final String kBlueName = "Tom";
	public static final String kBlueTitle = "<blue><bold>" + kBlueName + "<newsec>";
	
	
	// fictional states:
	
	protected int mCyanState,	mPinkState,	mRedState = 0,	mBlueState;
	
	// states:
	//
	// red starts at 0.
	// when the ship is armed, we force to at least 2.
	// when the weed is destroyed, the jam tube is exited or cleared, or a ticket machine is done,
	// we force to at least 3.
	// when we speak the first or second red, we force to 1 / 3.
	// when we speak the third red (to the jumper), that's the end: 4.
	
	// states:	0	got nothing
	//			1	first conversation heard
	//			2	ship is armed
	//			3	second conversation heard, or moved on past it
	//			4	jumper conversation heard
	
	// pink starts at 0.
	// entering screen 7 while the weed is still there drops 2 back to 1;
	// entering it once the weed is cleared moves us on to 4.
	
	// states:	0	got nothing
	//			1	barrier weed conversation
	//			2	'ship is armed' conversation
	//			3	weed cleared conversation
	//			4	ready for the park conversation
	//			5	done
	
	// cyan starts at 0.
	
	// states:	0-3	number of small-talk chats heard
	//			4	all small-talk chats heard
	//			5	station directions heard, done
	
	// blue starts at 0.
	
	// states:	0-5	number of chats heard
	//			6	all chats heard
	//			7	station directions heard, done
	
	
	// constructor:
	
	public RatThingsAgent (Agency agency)
		{
		// The agency passed here is what agency() returns later, when red conversations are
		// reported back.
		super (agency);
		
		// mRedState is already zeroed in its declaration; the other three counters are set here.
		mPinkState = 0;
		mBlueState =	0;
		mCyanState =	0;
		
		// mRedState = 0 by definition.
		
		mRedTalkative = true;
		mPinkTalkative = true;
		mBlueTalkative = true;
		mCyanTalkative = true;
		
		// All four story flags start false. mGatesOpen can become true from a screen-1 ticket
		// machine or by passing screen 9; mWeedCleared only from the screen-7 weed; the other two
		// only from their own notifications.
		mWeedCleared =	false;
		mGatesOpen =	false;
		mShipIsArmed =	false;
		mTicketIsComplete =	false;
		}
	
	
	// fictional states:
	
	protected boolean mRedTalkative;
	/**
	 * Only the cyan and blue branches of playerTriggersInterlude read these flags, which limits
	 * those two rats to one chat per screen visit; red and pink are limited by their state alone.
	 * notePlayerChangesScreen sets all four back to true.
	 */
	protected boolean mPinkTalkative;
	protected boolean mBlueTalkative;
	protected boolean mCyanTalkative;
	
	/**
	 * Once set, none of these four flags is ever set back to false in this class.
	 */
	protected boolean mWeedCleared, mGatesOpen, mShipIsArmed, mTicketIsComplete;
	
	
	// special responses to agency messages:
	
	@Override
	public void noteBarrierWeedDestroyed (int nScreen)
		{
		// only the weed on screen 7 is ours:
		if (nScreen == 7) mWeedCleared = true;
		
		// Weed destroyed on any screen raises red, not only screen 7. Math.max keeps the state
		// from going down: a red state of 4 stays 4, and 1 or 2 becomes 3.
		mRedState = Math.max (mRedState, 3);
		}
	
	/**
	 * Leaving the jam tube counts as moving past red's second conversation, exactly as the weed
	 * and ticket machines do.
	 */
	@Override
	public void noteShipExitsJamTube () { mRedState = Math.max (mRedState, 3); }
	
	@Override
	public void noteShipClearsJamTube () { mRedState = Math.max (mRedState, 3); }
	
	/**
	 * Maps conversation 1 to state 1 and conversation 2 to state 3, never lowering the state; e.g.
	 * red at 2 that hears conversation 1 stays at 2.
	 */
	@Override
	public void noteRedRatConversation (int nConversation)
		{
		// Any other number fails the assert; with assertions disabled it leaves the state
		// unchanged.
		assert nConversation == 1  ||	nConversation == 2;
		if (nConversation == 1) mRedState = Math.max (mRedState, 1);
		else if (nConversation == 2) mRedState = Math.max (mRedState, 3);
		}
	
	@Override
	public void noteShipIsArmed ()
		{
		// State 2 is the only state in which a Ship gets red's second conversation. If red is
		// already at 3 or more (e.g. weed destroyed first), arming leaves it there and that
		// conversation is skipped.
		mShipIsArmed = true;	mRedState = Math.max (mRedState, 2);
		}
	
	/**
	 * Switches cyan and blue over to their station-directions conversations; pink and red ignore
	 * it.
	 */
	@Override
	public void noteTicketIsComplete () { mTicketIsComplete = true; }
	
	@Override
	public void noteTicketMachineDone (int screenHit)
		{
		// Only the ticket machine on screen 1 opens the gates, but a machine on any screen moves
		// red on.
		if (screenHit == 1) mGatesOpen = true;
		
		// any ticket machine moves the red rat on:
		
		mRedState = Math.max (mRedState, 3);
		}
	
	@Override
	public void notePlayerChangesScreen (int nScreenLeft, int nScreenEntered)
		{
		// Runs on every entry to screen 7, before the player can speak to pink there.
		if (nScreenEntered == 7)
			{
			// weed still there: let pink repeat her advice next time:
			if (! mWeedCleared)
				{
				// Dropping 2 to 1 works together with the mShipIsArmed branch of
				// playerTriggersInterlude, which plays conversation 2 whenever pink is below 2, so
				// the armed advice repeats once per visit. States 0 and 3 are untouched.
				if (mPinkState == 2) mPinkState = 1;
				}
			
			// weed gone: pink moves on to the park conversation:
			else if (mPinkState <= 3) mPinkState = 4;
			}
		
		// Either direction through screen 9 opens the gates, so the gates on screen 29 are built
		// open from the next population onwards.
		if (! mGatesOpen &&	(nScreenEntered == 9  ||	nScreenLeft == 9))
			{
			// passing through screen 9 opens the gates:
			mGatesOpen = true;
			}
		
		// everyone is talkative again on a new screen:
		mRedTalkative = true;	mPinkTalkative = true;
		// Because this runs on every screen change, leaving and re-entering a screen lets cyan and
		// blue speak once more.
		mBlueTalkative = true;	mCyanTalkative = true;
		}
	
	
	// sprite queries:
	
	@Override
	public void spritesToPrepopulateScreen
	(LinkedList<Sprite> addSpritesHere,  int nScreen, int nOffsetX, int nOffsetY)
		{
		// The gates are positioned relative to the screen's offsets. Their third argument is true
		// while the gates have not been opened, so the gates are rebuilt in their current state
		// each time the screen is prepopulated.
		if (nScreen == 29)
			{
			addSpritesHere.add (new Gate2 (nOffsetX + 192, nOffsetY + 142, ! mGatesOpen));
			addSpritesHere.add (new Gate3 (nOffsetX + 0, nOffsetY + 190, ! mGatesOpen));
			}
		
		}
	
	@Override
	public void spritesToPopulateScreen (LinkedList<Sprite> addSpritesHere, int nScreen)
		{
		// Each rat lives on one fixed screen at a fixed position; the remaining RatThing arguments
		// are passed as they stand.
		if (nScreen == 8)	addSpritesHere.add
			(new RatThing (448, 140, -1, RatThing.kCyanRat, 16, 16, 80, 0));
		
		else if (nScreen == 22)	addSpritesHere.add
			(new RatThing (368, 284, -1, RatThing.kRedRat, 192, 16, 48, 32));
		
		else if (nScreen == 7)
			{
			// Pink is always placed on screen 7. The weed is added only while mWeedCleared is
			// false, so once it is destroyed it does not reappear on later visits.
			addSpritesHere.add
				(new RatThing (32, 172, 1, RatThing.kPinkRat, 0, 64, -16, 64));
			
			// add in the barrier weed, if it's still there:
			if (! mWeedCleared) addSpritesHere.add
				(new BarrierWeed (256, 32, 7));
			}
		
		else if (nScreen == 14) addSpritesHere.add
			(new RatThing (352, 172, -1, RatThing.kBlueRat, 32, 16, 80, -32));
		}
	
	
	// trigger queries:
	
	public InterludeStack playerTriggersInterlude
	(Sprite player, RatThing speaker, Story owner)
		{
		// Preconditions: both sprites present, the player is a Ship or a Jumper, and the speaker's
		// colour is a valid rat index.
		assert player != null	&&	speaker != null;
		assert player instanceof Ship  ||	player instanceof Jumper;
		int rat = speaker.getColour();
		assert rat >= 0	&&	rat < RatThing.kNumRats;
		
		// Stays null for any branch that has nothing to say, and the caller receives that null.
		InterludeStack interlude = null;
		
		// returns null if the rat has nothing to say
		
		switch (rat)
			{
			case RatThing.kCyanRat:
				assert (mCyanState >= 0	&&	mCyanState <= 5);
				// After the tickets are complete, cyan gives the directions once and then stays at
				// 5. Before that, chats 0 to 3 are given in order, one per screen visit.
				if (mTicketIsComplete)
					{
					// tickets complete: give the station directions once:
					if (mCyanState < 5	&&	mCyanTalkative)
						{
						mCyanState = 5;
						mCyanTalkative = false;
						interlude = cyanConversations (4, player, speaker, owner);
						}
					}
				
				else
					{
					// Holds because only the ticket-complete branch sets 5, and mTicketIsComplete
					// is never cleared.
					assert mCyanState != 5;
					
					// string the player along for 4 chats in total:
					if (mCyanState < 4	&&	mCyanTalkative)
						{
						// The chat index is taken before the increment; e.g. state 2 plays chat 2
						// and leaves state 3. At 4, nothing more is said until the tickets are
						// complete.
						int nChat = mCyanState;
						mCyanState++;
						mCyanTalkative = false;
						interlude = cyanConversations (nChat, player, speaker, owner);
						}
					}
				
				break;
			
			case RatThing.kPinkRat:
				assert (mPinkState >= 0	&&	mPinkState <= 5);
				// Checked in order: weed cleared first, then ship armed, then the first meeting.
				// At state 3 with the weed cleared, pink stays silent until re-entering screen 7
				// raises her to 4. At state 1 with no ship armed, she is also silent.
				if (mWeedCleared)
					{
					// Any state up to 2, including 0, jumps straight to the "finally" conversation
					// once the weed is gone.
					if (mPinkState <= 2)
						{
						interlude = pinkConversations (3, player, speaker, owner);
						mPinkState = 3;
						}
					
					else if (mPinkState == 4)
						{
						interlude = pinkConversations (4, player, speaker, owner);
						mPinkState = 5;
						}
					}
				
				else if (mShipIsArmed)
					{
					if (mPinkState < 2)
						{
						interlude = pinkConversations (2, player, speaker, owner);
						mPinkState = 2;
						}
					}
				
				// initial state, first conversation about the barrier weed:
				else if (mPinkState == 0)
					{
					interlude = pinkConversations (1, player, speaker, owner);
					mPinkState = 1;
					}
				
				break;
			
			case RatThing.kRedRat:
				// A Ship hears conversation 0 only at state 0 and conversation 1 only at state 2,
				// so at states 1 and 3 it gets nothing. A Jumper hears conversation 2 at any state
				// below 4, after which red has nothing left to say.
				if (mRedState == 0	&&	player instanceof Ship)
					{
					interlude = redConversations (0, player, speaker, owner);
					// advise the agency of this:
					agency().noteRedRatConversation (1);
					// set red's local state so that we don't come through here again:
					mRedState = 1;
					}
				
				else if (mRedState == 2	&&	player instanceof Ship)
					{
					interlude = redConversations (1, player, speaker, owner);
					agency().noteRedRatConversation (2);
					mRedState = 3;
					}
				
				else if (mRedState < 4	&&	player instanceof Jumper)
					{
					// No agency notice is sent for the Jumper conversation.
					interlude = redConversations (2, player, speaker, owner);
					mRedState = 4;
					}
				
				break;
			
			case RatThing.kBlueRat:
				// Blue is marked not talkative for the rest of the visit even when no branch
				// produces an interlude.
				if (mBlueTalkative)
					{
					assert mBlueState >= 0	&&	mBlueState <= 7;
					// Directions take priority as soon as the tickets are complete, from any state
					// up to 6, and set the state to 7 so they are given only once.
					if (mTicketIsComplete	&&	mBlueState <= 6)
						{
						mBlueState = 7;
						interlude = blueConversations (6, player, speaker, owner);
						}
					
					else if (mBlueState < 6)
						{
						// The state doubles as the chat index; e.g. state 5 plays chat 5 and
						// leaves state 6. At 6, blue is silent until the tickets are complete.
						interlude = blueConversations (mBlueState, player, speaker, owner);
						mBlueState++;
						}
					
					mBlueTalkative = false;
					}
				
				break;
			
			default:
				// With assertions disabled, an unknown colour falls through and returns null.
				assert false;
				break;
			
			}	// end switch
		
		return interlude;
		}	// end method
	
	
	// conversations:
	
	public	InterludeStack	cyanConversations
	(int nConversation, Sprite player,	RatThing speaker,	Story owner)
		{
		assert speaker.getColour() == RatThing.kCyanRat;
		String title = kCyanTitle;
		
		// group lists both sprites for each SpeechInterlude, and closeup lists the sprites the
		// camera frames.
		InterludeStack interlude = new InterludeStack (owner);
		Sprite	group []	= {player,	speaker},
				closeup [] = {player,	speaker};
		
		// A Jumper gets no cyan conversation; playerTriggersInterlude has already advanced cyan's
		// state by the time this returns null.
		if (player instanceof Jumper) return null;
		
		// The ship is slowed first, then the DelayInterlude runs before the close-up starts.
		if (player instanceof Ship) interlude.add (new SlowShipInterlude ((Ship)	player));
		interlude.add (new DelayInterlude (10));
		
		// Close-up on both sprites with a scale argument of 2.0.
		interlude.add (new CloseUpInterlude	(closeup, 2.0f));
		interlude.add (new DelayInterlude (5));
		
		// Indices 0 to 3 are the small-talk chats in the order playerTriggersInterlude hands them
		// out; 4 is the station directions.
		switch (nConversation)
			{
			case	0:
				// Here the player speaks first, using an inline cyan bold title in place of a
				// named constant.
				interlude.add (new SpeechInterlude	
					(player,	"<cyan><bold>Alan<newsec>Excuse me?  I~was wondering if you could tell me where to find~-",	group));
				interlude.add (new DelayInterlude (5));
				
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Directions? You want directions? "
					 + "Sir, you have come to the right person! "
					 + "I~can tell you anything you need to know about this city! "
					 + "Go on, ask me anything!",
					 group));
				interlude.add (new DelayInterlude (5));
				
				interlude.add (new SpeechInterlude	
					(player,	"<cyan><bold>Alan<newsec>Oh. Excellent! Well, it's ticket machines I'm looking for. Four of them, in fact.  For my travel card. Can you tell me where the nearest ones are?",	group));
				interlude.add (new DelayInterlude (5));
				
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "What machines?  Oh, you mean those funny orange boxes? "
					 + "I'd always wondered what they were for. "
					 + "Oh, you don't have to go looking for those... "
					 + "you just sort of bump into them from time to time. "
					 + "Now come on, ask me a proper question! "
					 + "Do you want to know where a museum is? "
					 + "Or a supermarket? Public toilets maybe? "
					 + "Surely you want to know where the toilets are!",
					 group));
				interlude.add (new DelayInterlude (5));
				
				interlude.add (new SpeechInterlude	
					(player,	"<cyan><bold>Alan<newsec>No, no!  Well, not at the moment. Hmm.  Thanks anyway.",	group));
				break;
			
			case	1:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Birdwood is an up-and-coming area these days. "
					 + "House prices are set to rocket! "
					 + "Even Hopeminter Road is quite in demand now, "
					 + "although between you and me the place is a slum. "
					 + "Were you thinking of buying property around here?",
					 group));
				interlude.add (new DelayInterlude (5));
				interlude.add (new SpeechInterlude	
					(player,	"<cyan><bold>Alan<newsec>Buying...? No, no. I-I'm renting, I guess. A~university flat. I~hope it's okay.",	group));
				break;
			
			case	2:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "In the nineteenth century, public executions used to "
					 + "take place every week over on Naughtyman Street. "
					 + "Now I~know what you're thinking! "
					 + "But in fact it took its name from the Lord Mayor of "
					 + "the time, William Naughtyman.",
					 group));
				break;
			
			case	3:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Should you need them, the nearest public toilets are "
					 + "on Riverside Green. "
					 + "But you'd be a man bolder than~I to use them "
					 + "after dark!",
					 group));
				break;
			
			case 4:
				interlude.add (new SpeechInterlude
					(player,	"<cyan><bold>Alan<newsec>Excuse me?  I'm trying to get to the station...?",	group));
				interlude.add (new DelayInterlude (5));
				
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "The station?  Oh, that's easy! "
					 + "You just go <bold>up<default> a little way, "
					 + "and then <bold>right<default> at the junction.",
					 group));
				interlude.add (new DelayInterlude (5));
				
				interlude.add (new SpeechInterlude
					(player,	"<cyan><bold>Alan<newsec>Oh. Okay. Thank you!",	group));
				break;
			
			// An unexpected index still yields the frame, with no speech, when assertions are
			// disabled.
			default:
				assert false;
				break;
			}
		
		// Every conversation ends with a short delay and a FullScreenInterlude, after the switch.
		interlude.add (new DelayInterlude (5));
		interlude.add (new FullScreenInterlude());
			
		return interlude;
		}
	
	
	public	InterludeStack	pinkConversations
	(int nConversation, Sprite player,	RatThing speaker,	Story owner)
		{
		assert speaker.getColour() == RatThing.kPinkRat;
		String title = kPinkTitle;
		
		InterludeStack interlude = new InterludeStack (owner);
		Sprite	group []	= {player,	speaker},
				closeup [] = {player,	speaker};
		
		// As with cyan, a Jumper gets null here; pink's state has already been updated by the
		// caller.
		if (player instanceof Jumper) return null;
		
		if (player instanceof Ship) interlude.add (new SlowShipInterlude ((Ship)	player));
		interlude.add (new DelayInterlude (10));
		
		interlude.add (new CloseUpInterlude	(closeup, 2.0f));
		interlude.add (new DelayInterlude (5));
		
		switch (nConversation)
			{
			// Numbering starts at 1 and matches pink's states: 1 barrier weed, 2 ship armed, 3
			// weed cleared, 4 park.
			case	1:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Can you believe this?  Ooh, it makes me so mad! "
					 + "That barrier weed is still growing there! "
					 + "I've told the council~- well, I~can't even remember "
					 + "how many times I've written to them! "
					 + "I've said, I'm a taxpayer~- and I~expect you to keep "
					 + "your side of the bargain! "
					 
					 + "Send someone with the necessary equipment to "
					 + "destroy that weed! "
					 + "And what action have they taken? "
					 + "Well, you can see for yourself~- the weed's still there! "
					 + "Honestly, I'm starting to regret voting for them!",
					 group));
				break;
			
			case	2:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Ah, at last!  You're from the council, yes? "
					 + "Come to sort that weed out? "
					 + "Well, I~don't mean to tell you your job, but I'm a "
					 + "gardener myself and I~know about these things. "
					 + "That's barrier weed, alright? "
					 + "You can't just blast at it a bit and assume it's dead~- "
					 + "you have to destroy every last piece of it! "
					 + "Otherwise it just grows back, you see? "
					 + "Now do get a move on~- I~think you've wasted enough "
					 + "time already!",
					 group));
				break;
			
			case	3:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Oh, finally! "
					 + "I~thought you'd be at that all day!",
					 group));
				break;
			
			case	4:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "This park used to be one of the most beautiful parts of "
					 + "the city, you know. "
					 + "It's a disgrace that the council have let it get "
					 + "run down like this!",
					 group));
				break;
			
			default:	assert false;	break;
			
			}
		
		interlude.add (new DelayInterlude (5));
		interlude.add (new FullScreenInterlude());
		
		return interlude;
		}
	
	
	public	InterludeStack	redConversations
	(int nConversation, Sprite player,	RatThing speaker,	Story owner)
		{
		assert speaker.getColour() == RatThing.kRedRat;
		String title = kRedTitle;
		
		InterludeStack interlude = new InterludeStack (owner);
		// Unlike the other builders, the close-up lists the speaker first.
		Sprite	group [] = {player,	speaker},
				closeup [] = {speaker,	player};
		
		// Red is the only rat that talks to the Jumper, so the Jumper is turned with
		// TurnWalkerInterlude instead of the builder returning null.
		if (player instanceof Jumper) interlude.add (new TurnWalkerInterlude ((Jumper) player, speaker, 1));
		else if (player instanceof Ship) interlude.add (new SlowShipInterlude ((Ship)	player));
		interlude.add (new DelayInterlude (10));
		
		interlude.add (new CloseUpInterlude	(closeup, 2.0f));
		interlude.add (new DelayInterlude (5));
		
		switch (nConversation)
			{
			case	0:
				assert player instanceof Ship;
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Gah! Can you believe this? "
					 + "They've only gone and put in traffic-calming turrets "
					 + "all the way up here! "
					 + "Traffic calming? Those things are a pest! "
					 + "Oh yeah, they're calming, are they? "
					 + "Give me a baseball bat and I'll show you how calm they're "
					 + "making me!",
					 group));
				break;
			
			case	1:
				assert player instanceof Ship;
				// The turn happens at once, while the stack is being built, not as a queued
				// interlude.
				speaker.turnTowards	(player);	
				
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Hey! Is that a blaster you've got? "
					 + "Oh, I'll tell you man, if I~had a blaster... "
					 + "Pow! Splat! I'd show those turrets "
					 + "who's boss, you know?",
					 group));
				break;
			
			case	2:
				assert player instanceof Jumper;
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Hi! I've seen you before, haven't~I? "
					 + "Oh, hey, sure! You were past with that car dude earlier, no? "
					 + "Guy with his own blaster~- I~like that! "
					 + "Makes him sort of... independent. "
					 + "Sort of cute too!  Funny cute. "
					 + "Oh, but, hey~- you don't tell him I~said that, yeah?",
					 group));
				break;
			
			default:	assert false;	break;
			
			}
		
		interlude.add (new DelayInterlude (5));	
		interlude.add (new FullScreenInterlude());
		
		return interlude;
		}
	
	
	public	InterludeStack	blueConversations
	(int nConversation, Sprite player, RatThing speaker, Story owner)
		{
		assert speaker.getColour() == RatThing.kBlueRat;
		String title = kBlueTitle;
		
		InterludeStack interlude = new InterludeStack (owner);
		Sprite	group [] = {player,	speaker},
				closeup [] = {player,	speaker};
		
		// A Jumper gets null, and blue's state and talkative flag have already been changed by the
		// caller.
		if (player instanceof Jumper) return null;
		
		if (player instanceof Ship) interlude.add (new SlowShipInterlude ((Ship)	player));
		interlude.add (new DelayInterlude (10));
		
		interlude.add (new CloseUpInterlude	(closeup, 2.0f));
		interlude.add (new DelayInterlude (5));
		
		// Indices 0 to 5 are chats handed out in order by playerTriggersInterlude; 6 is the
		// station directions.
		switch (nConversation)
			{
			case	0:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "Phew!  I've got to rest for a bit. "
					 + "Honestly, I've shopped till I've dropped! "
					 + "But, hey, that's why you come to the city, isn't it? "
					 + "For the shopping!  I~love it! "
					 + "People say that it's just women who like shopping, "
					 + "but me~- I~can't get enough of it!",
					 group));
				break;
			
			case	1:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "If you've never shopped in the Brechton Arcade "
					 + "you're really missing out. "
					 + "You can buy anything there! "
					 + "I got this amazing rug from Nomad World~- "
					 + "genuine yak wool!",
					 group));
				break;
			
			case	2:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "My watch, see?  I~bought it at Dillinger's. "
					 
					 + "Yeah, yeah, I~know what you're thinking~- "
					 + "but it's worth every penny! "
					 + "You can't get class on the cheap.",
					 group));
				break;
			
			case	3:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "There used to be such a great hi-fi store near here, "
					 + "on Bankmurtle Street.  But it must've closed down. "
					 + "Pity.  They really knew their stuff there.",
					 group));
				break;
			
			case	4:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "I've been looking everywhere for a decent coffee machine. "
					 + "But they all seem so tacky now that coffee's "
					 + "gone mainstream.",
					 group));
				break;
			
			case	5:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "I can't resist a bargain! "
					 + "I~bought a new sofa from Lifestyle Village yesterday. "
					 + "Half price it was! Half price!",
					 group));
				break;
				
			case 6:
				interlude.add (new SpeechInterlude
					(speaker,
					 title + "The station? Well of course I~know where the station is! "
					 + "I~come into the centre by train most days. "
					 + "But, I~mean, doesn't everyone? "
					 + "You need to go <bold>down<default> from here, "
					 + "then just head <bold>right<default> and keep going.",
					 group));
				break;
			
			default:	assert false;	break;
			
			}
		
		// Same closing pair as the other builders, so the view returns to full screen after every
		// blue chat.
		interlude.add (new DelayInterlude (5));	
		interlude.add (new FullScreenInterlude());
		
		return interlude;
		}
	
	}	// end of RatThingsAgent class
