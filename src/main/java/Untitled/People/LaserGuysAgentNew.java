/*
 * Builds scripted cutscenes for the laser-barrier area by filling an InterludeStack with steps in
 * sequence and returning it to the caller. Each conversation has the same frame: settle the player
 * facing the speaker, zoom in on both sprites, alternate SpeechInterlude lines with DelayInterlude
 * pauses, then return to the full-screen view. The power conversation also runs a scripted middle
 * section. In it the speaker turns several times and every LaserWall in the inherited mLaserWalls
 * list is removed with a KillSpriteInterlude before the closing line.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.KillSpriteInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.LaserWall;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

public class LaserGuysAgentNew extends LaserGuysAgent
{
	public LaserGuysAgentNew(Agency agency)
		{ super(agency); }
	
	/**
	 * Picks one of three speeches by the conversation index. Any other index trips the assert;
	 * with assertions disabled, the stack then has no speech between its two delays.
	 */
	protected InterludeStack conversationWithLaserGuy(int conversation, Sprite player, LaserGuy speaker, Story owner)
	{
		InterludeStack interlude = new InterludeStack(owner);
		String speakersTitle = "<blue><bold>Russel<newsec>";
		String othersName = "Dustin";
		Sprite[] group = { player, speaker };
		Sprite[] closeUpSprites = { player, speaker };
		// Only a Jumper is turned and only a Ship is slowed, so a player of any other type goes
		// straight to the close-up.
		if (player instanceof Jumper)  // if arrives by foot
		{
			interlude.add(new TurnWalkerInterlude((Jumper) player, speaker, 1));
		}
		else if (player instanceof Ship)  // if arrives by ship
		{
			interlude.add(new SlowShipInterlude((Ship) player));
		}
		// Zooms on player and speaker at factor 2.0. It pairs with the FullScreenInterlude added
		// last, so keep both when steps are added or removed.
		interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
		interlude.add(new DelayInterlude(5));
		
		switch (conversation)
		{
			case 0:
				interlude.add(
					new SpeechInterlude(speaker,
						speakersTitle +
						othersName + "! Turn 'em off! " +
						othersName + ", you daft 'obbit! " +
						"Test 'em, I~said!  Test 'em! " +
						"Not run 'em full burn!",
					group));
			break;
			case 1:
				interlude.add(
					new SpeechInterlude(speaker,
						speakersTitle +
						othersName + "! " +
						othersName + ", you gibbon! " +
						"Turn! Off! The power!",
					group));
			break;
			case 2:
				interlude.add(
					new SpeechInterlude(speaker,
						speakersTitle +
						"What d'ya think, eh? " +
						"State-of-the-art laser barriers. " +
						"Crackin' bit of engineering!",
					group));
			break;
			default:
				assert(false);  // Shouldnt get here
		}
		interlude.add(new DelayInterlude(5));
		interlude.add(new FullScreenInterlude());
		return interlude;
	}
	
	
	/**
	 * Unlike the laser conversation, this one takes a Jumper, so the player is always on foot
	 * here. Each line of dialogue is separated by a DelayInterlude(5), and the speaker is turned
	 * before the close-up.
	 */
	protected InterludeStack conversationWithPowerGuy(Jumper player, PowerGuy speaker, Story owner)
	{
		InterludeStack interlude = new InterludeStack(owner);
		String speakersTitle = "<blue><bold>Dustin<newsec>";
		Sprite[] group = { player, speaker };
		Sprite[] closeUpSprites = { player, speaker };
		interlude.add(new TurnWalkerInterlude(player, speaker, 2));
		interlude.add(new TurnPowerGuyInterlude(speaker, -1));
		interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
		interlude.add(new DelayInterlude(5));
		interlude.add(
			new SpeechInterlude(speaker,
				speakersTitle +
				"What?  What?  Who are you?  What do you want?",
			group));
		interlude.add(new DelayInterlude(5));
		interlude.add(
			new SpeechInterlude(player,
				"<cyan><bold>Alan<newsec>" +
				"Oh. Err, I~think there's a problem with the power. Up by the factory?",
			group));
		interlude.add(new DelayInterlude(5));
		interlude.add(
			new SpeechInterlude(speaker,
				speakersTitle +
				"Argh!  Look at me!  Look at me! " +
				"Can you see the air around my head crackling with " +
				"psychic energies?",
			group));
		interlude.add(new DelayInterlude(5));
		interlude.add(
			new SpeechInterlude(player,
				"<cyan><bold>Alan<newsec>" +
				"Err, well~-",
			group));
		interlude.add(new DelayInterlude(5));
		interlude.add(
			new SpeechInterlude(speaker,
				speakersTitle +
				"No! No! Because I don't have any psychic energies! " +
				"I'm not a mind-reader! " +
				"That fat walrus does this to me every time. " +
				"Oo, it does my nut! " +
				"What's he saying now?  Because full power is what he asked for. " +
				"Full power!  What's it he's saying now? " +
				"Test mode, I~suppose.  Is it test mode he's after?",
			group));
		interlude.add(new DelayInterlude(5));
		interlude.add(
			new SpeechInterlude(player,
				"<cyan><bold>Alan<newsec>" +
				"Err, yes, I~think~-",
			group));
		interlude.add(new DelayInterlude(5));
		// Returns to the full view, then interleaves ZombieInterlude steps on the player with the
		// speaker's turns. The barrier removal sits between two of those steps.
		interlude.add(new FullScreenInterlude());
		interlude.add(new ZombieInterlude(player, new int[] { 0, 10 }, false, -1));
		interlude.add(new TurnPowerGuyInterlude(speaker, 1));
		interlude.add(new ZombieInterlude(player, new int[] { 0, 20 }, false, -1));
		interlude.add(new TurnPowerGuyInterlude(speaker, 3));
		interlude.add(new ZombieInterlude(player, new int[] { 0, 60 }, false, -1));
		// Adds one KillSpriteInterlude per LaserWall in the inherited list. An empty list leaves
		// the sequence with no removal step, and the rest of the script is unchanged.
		for (LaserWall lw : mLaserWalls)
		{
			interlude.add(new KillSpriteInterlude(lw));
		}
		interlude.add(new ZombieInterlude(player, new int[] { 0, 60 }, false, -1));
		interlude.add(new TurnPowerGuyInterlude(speaker, -1));
		interlude.add(new ZombieInterlude(player, new int[] { 0, 20 }, false, -1));
		// A second close-up for the parting line, closed again by the final FullScreenInterlude
		// after the speaker turns.
		interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
		interlude.add(new DelayInterlude(5));
		interlude.add(
			new SpeechInterlude(speaker,
				speakersTitle +
				"There! Done! You can tell Jabba it's done! " +
				"Not that I'll get any thanks for it, oh no. " +
				"Well? Well? You're still here? Go away! Go!",
			group));
		interlude.add(new DelayInterlude(5));
		interlude.add(new TurnPowerGuyInterlude(speaker, 2));
		interlude.add(new FullScreenInterlude());
		return interlude;
	}
}
