/*
 * Builds scripted cutscenes as InterludeStack sequences for conversations between the player, the
 * GunGirl speaker and the RingGirl helper, where the player is either walking as a Jumper or
 * flying as a Ship. Each method creates a fresh stack owned by the given Story and appends
 * interludes in play order. The player is first turned or slowed and a close-up is set. Speech
 * lines follow, separated by DelayInterlude pauses, and a FullScreenInterlude closes the scene.
 * Every scene involving a ship ends with TurnGunGirlInterlude(speaker, -1) after the full-screen
 * step. minorConversation picks its line by a conversation number and by the inherited
 * mFirstTimeLost and mFirstReminder flags.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.ParkedShip;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

public class GunsAgentNew extends GunsAgent
{
	public GunsAgentNew(Agency agency)
	{
		super(agency);
	}

	/**
	 * Opening scene for the walking player. The player turns toward the speaker, and a close-up
	 * with factor 2.0 frames speaker, player and helper for the offer and the reply. The framing
	 * then widens to factor 1.0 with the parked ship added, because the ship speaks next. The
	 * player turns to the ship for its line and back to the speaker before her last line.
	 */
	protected InterludeStack firstConversationWithJumper(Jumper player, GunGirl speaker, RingGirl helper,
		ParkedShip ship, Story owner)
	{
		assert (player != null) && (speaker != null) && (helper != null) && (ship != null);
		InterludeStack interlude = new InterludeStack(owner);
		// group goes to every SpeechInterlude here except the ship's line, which uses the
		// constructor without a sprite group; the close-up list holds the same three sprites with
		// the speaker first.
		Sprite[] group = { player, speaker, helper };
		Sprite[] closeUpSpr = { speaker, player, helper };

		interlude.add(new TurnWalkerInterlude(player, speaker, 2));

		interlude.add(new CloseUpInterlude(closeUpSpr, 2.0f));
		interlude.add(new DelayInterlude(5));

		interlude.add(new SpeechInterlude(speaker,
			"<red><bold>Naomi<newsec>Welcome to Greenwitch Health Spa! Would you like to try our new " +
			"Constellation Therapy? This pioneering treatment harmonizes the body's tidal fields by " +
			"bathing it in astral energies, and is a strong purgative for headaches, hangovers, " +
			"impotence and many other ailments!", group));

		interlude.add(new DelayInterlude(5));

		interlude.add(new SpeechInterlude(player,
			"<cyan><bold>Alan<newsec>Oh, no, really~- I'm actually quite healthy right now! So, thanks, but~-", group));

		Sprite[] closeUpWithShip = { speaker, player, helper, ship };
		interlude.add(new DelayInterlude(5));
		interlude.add(new CloseUpInterlude(closeUpWithShip, 1.0f));
		interlude.add(new DelayInterlude(5));

		interlude.add(new TurnWalkerInterlude(player, ship));

		interlude.add(new SpeechInterlude(ship,
			"<black><bold>Flynn<newsec>Actually... I'll give that a go! My mechanicals have been playing up recently, " +
			"and those purgative energies sound like just the thing!"));

		interlude.add(new DelayInterlude(5));
		interlude.add(new TurnWalkerInterlude(player, speaker));

		interlude.add(new SpeechInterlude(speaker,
			"<red><bold>Naomi<newsec>Excellent!  Just fly up there, near to my assistant Uma, " +
			"and we can begin the treatment!", group));

		interlude.add(new DelayInterlude(5));
		interlude.add(new FullScreenInterlude());

		return interlude;
	}

	/**
	 * Scene when the flying player first arrives. The ship is slowed and a close-up with factor
	 * 1.0 frames all three sprites. The speaker is turned with direction 1 unconditionally before
	 * she explains the five-pulse treatment, and she is turned back to -1 only after the
	 * full-screen step.
	 */
	protected InterludeStack firstConversationWithShip(Ship player, GunGirl speaker, RingGirl helper, Story owner)
	{
		assert (player != null) && (speaker != null) && (helper != null);
		InterludeStack interlude = new InterludeStack(owner);
		Sprite[] group = { player, speaker, helper };
		Sprite[] closeUp = { player, speaker, helper };

		interlude.add(new SlowShipInterlude(player));
		interlude.add(new CloseUpInterlude(closeUp, 1.0f));
		interlude.add(new TurnGunGirlInterlude(speaker, 1));
		interlude.add(new DelayInterlude(5));

		interlude.add(new SpeechInterlude(speaker, "<red><bold>Naomi<newsec>Excellent! Let's begin!<newline>Uma dear? Are you ready?", group));

		interlude.add(new DelayInterlude(5));
		interlude.add(new SpeechInterlude(helper, "<magenta><bold>Uma<newsec>Yesh, mishtresh! Uma ready, shteady, go!", group));
		interlude.add(new DelayInterlude(5));

		interlude.add(new SpeechInterlude(speaker, "<red><bold>Naomi<newsec>Good. Now, this is how the " +
			"treatment works. Uma will channel a sequence of <bold>five<default> pulses of stellar " +
			"energy over you. All you need to do is get close enough to absorb the pulses. Now, " +
			"are you ready?  Good. Uma dear, begin the treatment!", group));

		interlude.add(new DelayInterlude(5));
		interlude.add(new FullScreenInterlude());
		interlude.add(new TurnGunGirlInterlude(speaker, -1));

		return interlude;
	}

	/**
	 * Short repeat scene chosen by conversation number: 1, 3, 5, 6, 7, 11 and 12 each add one
	 * speech line; 3, 6 and 12 assert a Ship and 5 asserts a Jumper. Any other number fails the
	 * default assertion, and with assertions disabled the stack then holds only the set-up, delays
	 * and full-screen step.
	 */
	protected InterludeStack minorConversation(int conversation,
		Sprite player, GunGirl speaker, RingGirl helper, Story owner)
	{
		assert (player != null) && (speaker != null);
		InterludeStack interlude = new InterludeStack(owner);
		Sprite[] group = { player, speaker };
		// A Jumper gets 2.0 unless conversation is 5, anything else 1.0; e.g. Jumper with 1 gives
		// 2.0, Jumper with 5 gives 1.0, Ship with 1 gives 1.0.
		float closeUp = ((player instanceof Jumper) && (conversation != 5)) ? 2.0f : 1.0f;

		if (player instanceof Jumper)
		{
			interlude.add(new TurnWalkerInterlude((Jumper)player, speaker, 2));
		}
		else if (player instanceof Ship)
		{
			interlude.add(new SlowShipInterlude((Ship)player));
			// 1 when the ship's collider centre lies right of the speaker's, otherwise -1, so
			// equal centres give -1; e.g. ship midX 300 against speaker midX 200 gives 1.
			int direc = (player.getCollider(null).getMidX() > speaker.getCollider(null).getMidX()) ? 1 : -1;
			interlude.add(new TurnGunGirlInterlude(speaker, direc));
		}
		else
		{
			// Only Jumper and Ship are expected; with assertions off any other sprite simply gets
			// no turning step before the close-up.
			assert false;
		}

		Sprite[] closeUpSprites = { speaker, player, helper };
		interlude.add(new CloseUpInterlude(closeUpSprites, closeUp));

		interlude.add(new DelayInterlude(5));

		switch (conversation)
		{
			case 1:
				interlude.add(new SpeechInterlude(speaker,
					"<red><bold>Naomi<newsec>Just fly up there, close to Uma, and we can begin the treatment.",
					group));
				break;

			case 3:
				assert (player instanceof Ship);
				// The inherited flags only choose between the longer and shorter wording; they are
				// read here but never changed.
				if (mFirstTimeLost)
				{
					interlude.add(new SpeechInterlude(speaker,
						"<red><bold>Naomi<newsec>Oh dear! No, no! You must absorb the stellar pulses! " +
						"Move near to Uma and we'll try again.", group));
				}
				else
				{
					interlude.add(new SpeechInterlude(speaker, "<red><bold>Naomi<newsec>Oh dear! " +
						"Move near to Uma and we'll try again.", group));
				}
				break;

			case 5:
				assert (player instanceof Jumper);
				interlude.add(new SpeechInterlude(speaker,
					"<red><bold>Naomi<newsec>Oh dear! But we mustn't let a little accident like " +
					"that stop us! Fly up close to Uma and we'll try again.", group));
				break;

			case 6:
				assert (player instanceof Ship);
				if (mFirstReminder)
				{
					interlude.add(new SpeechInterlude(speaker,
						"<red><bold>Naomi<newsec>Okay, now remember that the healing energies can only be " +
						"effective if you absorb all <bold>five<default> pulses. Uma dear? Please restart the treatment.",
						group));
				}
				else
				{
					interlude.add(new SpeechInterlude(speaker,
						"<red><bold>Naomi<newsec>Okay, good. Uma dear? Please restart the treatment.", group));
				}
				break;


			case 7:
				interlude.add(new SpeechInterlude(speaker,
					"<red><bold>Naomi<newsec>The treatment must be completed to have an effect. Position " +
					"yourself just there in front of Uma and we'll begin again.", group));
				break;

			case 11:
				interlude.add(new SpeechInterlude(speaker,
					"<red><bold>Naomi<newsec>Back again so soon? I~don't imagine any of our treatments " +
					"would be of benefit to you now. But Uma is practising with the stellar circulator, " +
					"and you'd be welcome to join in if you wish!", group));
				break;

			case 12:
				assert (player instanceof Ship);
				interlude.add(new SpeechInterlude(speaker,
					"<red><bold>Naomi<newsec>Uma dear? Begin the channeling exercise.", group));
				break;

			default:
				assert false;
				break;
		}
				

		interlude.add(new DelayInterlude(5));
		interlude.add(new FullScreenInterlude());

		// Only the ship case turned the speaker earlier, so only it turns her back to -1.
		if (player instanceof Ship) { interlude.add(new TurnGunGirlInterlude(speaker, -1)); }

		return interlude;
	}

		/**
		 * Closing scene once the treatment is done. It uses the same slow-down, close-up and
		 * turn-toward-ship set-up as the minor ship scenes, but here the close-up is queued before
		 * the slow-down. Three closing speech lines follow.
		 */
		protected InterludeStack finalConversationWithShip(Ship player, GunGirl speaker, RingGirl helper, Story owner)
		{
				assert (player != null) && (speaker != null) && (helper != null);

				InterludeStack interlude = new InterludeStack(owner);

				Sprite[] group = { player, speaker, helper };
				Sprite[] closeUpGroup = { player, speaker, helper };

				interlude.add(new CloseUpInterlude(closeUpGroup, 1.0f)); // ship arriving -- put speaker in close-up

				interlude.add(new SlowShipInterlude(player)); // force player to slow down

				// Same rule as in minorConversation: 1 when the ship is right of the speaker's
				// centre, else -1.
				int direc = (player.getCollider(null).getMidX() > speaker.getCollider(null).getMidX()) ? 1 : -1;
				interlude.add(new TurnGunGirlInterlude(speaker, direc)); // turn to face player

				interlude.add(new DelayInterlude(5));

				interlude.add(new SpeechInterlude(speaker, "<red><bold>Naomi<newsec>Oh, well done " +
					"everybody! The treatment is complete! So? How do you feel?", group));

				interlude.add(new DelayInterlude(5));

				interlude.add(new SpeechInterlude(player, "<black><bold>Flynn<newsec>I... I~feel... Wow! " +
					"I~feel great! My mechanicals!  All my mechanicals are working again! " +
					"Even my blaster!  Oh, how great is that? My blaster's working again! Yay!", group));

				interlude.add(new DelayInterlude(5));

				interlude.add(new SpeechInterlude(speaker, "<red><bold>Naomi<newsec>Excellent! Do have a " +
					"good day, and we hope you'll come again soon. Since you have a blaster you can let " +
					"yourself out. Goodbye!", group));

				interlude.add(new DelayInterlude(5));
				interlude.add(new FullScreenInterlude());
				interlude.add(new TurnGunGirlInterlude(speaker, -1)); // turn to face direction of travel

				return interlude;
		}
}
