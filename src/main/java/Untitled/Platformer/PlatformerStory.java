/*
 * Runs the platform-game part of the program. Each call to advance takes the frame's story events
 * and the sprite manager. It returns null to keep running, a new story to hand over to, or the
 * result of an interlude. The current screen is a screen number plus its block grid and
 * background; leaving an edge looks up kScreenTransitions, builds the next screen one grid away,
 * slides all Shiftable sprites until the new grid reaches the origin, and only then repopulates
 * the player and screen sprites. The player is a Jumper or a Ship made from the per-screen
 * entry-point tables, and four-value ship entries give parked ships to take off from or land at.
 * Countdown timers delay respawning, disembarking and the switch to the rocks game, and screen
 * kDummyJamScreen hands over to the star-bugs game.
 */
package Untitled.Platformer;

import Untitled.Backgrounds.Background;
import Untitled.Backgrounds.BrickTile;
import Untitled.Backgrounds.CloudyTile;
import Untitled.Backgrounds.FractalTile;
import Untitled.Backgrounds.LeafyTile;
import Untitled.Backgrounds.RoofTile;
import Untitled.Backgrounds.Tile;
import Untitled.Backgrounds.TiledTile;
import Untitled.People.Authority;
import Untitled.People.AuthoritysAgent;
import Untitled.People.BinGirl;
import Untitled.People.BinGirlsAgent;
import Untitled.People.Buddy;
import Untitled.People.BuddysAgent;
import Untitled.People.GunGirl;
import Untitled.People.GunsAgent;
import Untitled.People.JamBoy;
import Untitled.People.JamBoysAgent;
import Untitled.People.LaserGuy;
import Untitled.People.LaserGuysAgent;
import Untitled.People.Mentor;
import Untitled.People.MentorsAgent;
import Untitled.People.PowerGuy;
import Untitled.People.RatThing;
import Untitled.People.RatThingsAgent;
import Untitled.People.RingGirl;
import Untitled.People.SaveAgent;
import Untitled.People.ShipsAgent;
import Untitled.People.TicketAgent;
import Untitled.People.TicketBoss;
import Untitled.People.TicketMachine;
import Untitled.Rocks.RocksStory;
import Untitled.Rocks.Ship;
import Untitled.StarBugs.StarBug;
import Untitled.StarBugs.StarBugsStory;
import Untitled.common.Banner;
import Untitled.common.ChunkyText;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.InterludeStack;
import Untitled.common.Shiftable;
import Untitled.common.SpeechBubble;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEvent;

import java.util.Iterator;
import java.util.LinkedList;

public class PlatformerStory extends Story {
	/**
	 * Raised at a screen edge. Direction uses startScroll's code of 0 up, 1 down, 2 left, 3 right.
	 * Offset is compared with the x of candidate entry points for up and down exits, and with
	 * their y for left and right exits.
	 */
	public static class EventPlayerLeavesScreen extends StoryEvent {
		public EventPlayerLeavesScreen(int direc, int offset) { mDirection = direc; mOffset = offset; }
		public int direction() { return mDirection; }
		public int offset() { return mOffset; }
		protected int mDirection;
		protected int mOffset;
	}
	/**
	 * Added to the event list just before advance returns the rocks or star-bugs story.
	 */
	public static class EventStoryHandover extends StoryEvent { }
	public static class EventPlayerEntersShip extends StoryEvent { }
	/**
	 * Applied to mEntryPoint only while the player is a Jumper, as an index into
	 * kJumperStartPoints for the current screen; it is used the next time createCharacter runs.
	 */
	public static class EventNewJumperEntryPoint extends StoryEvent {
		public EventNewJumperEntryPoint(int ep) { mEntryPoint = ep; }
		public int entryPoint() { return mEntryPoint; }
		protected int mEntryPoint;
	}
	/**
	 * Applied only while the player is a Ship, as an index into kShipStartPoints for the current
	 * screen.
	 */
	public static class EventNewShipEntryPoint extends StoryEvent {
		public EventNewShipEntryPoint(int ep) { mEntryPoint = ep; }
		public int entryPoint() { return mEntryPoint; }
		protected int mEntryPoint;
	}

	/**
	 * Values of mCharacterType, also matched against the second column of kScreenTransitions.
	 * kNoCharacter covers the gap while a ship lands and while restartGame populates a screen
	 * without a player.
	 */
	public final static int kNoCharacter = 0;
	public final static int kJumperCharacter = 1;
	public final static int kShipCharacter = 2;

	/**
	 * Calls the static initialize of the two sub-stories and of the sprite classes listed. Both
	 * constructors call it, so it runs each time a PlatformerStory is built.
	 */
	public static void initialize() {
		RocksStory.initialize();
		StarBugsStory.initialize();

		Authority.initialize();
		Banner.initialize();
		BarrierWeed.initialize();
		BinGirl.initialize();
		BlockArray.initialize();
		ChunkyText.initialize();
		Debris.initialize();
		Gate.initialize();
		GunGirl.initialize();
		JamBoy.initialize();
		JamTube.initialize();
		Jumper.initialize();
	    Untitled.Rocks.KeyGuide.initialize();
		LaserGuy.initialize();
		MasterBlocks.initialize();
		Mentor.initialize();
		PowerGuy.initialize();
		ParkedShip.initialize();
		RatThing.initialize();
		RecycleBin.initialize();
		RingGirl.initialize();
		RobotBird.initialize();
		RobotBug.initialize();
		RobotMoth.initialize();
		Ship.initialize();
		SpeechBubble.initialize();
		StarRing.initialize();
		TicketBoss.initialize();
		TicketMachine.initialize();
		Train.initialize();
		Turret.initialize();
		TurretShot.initialize();
	}

	/**
	 * Starts at screen 0, entry point 0, as a Jumper. The screen itself is only built later by
	 * gameBegins or restartGame, driven by events seen in advance.
	 */
	public PlatformerStory() {
		initialize();
		mScreenNumber = 0;
		mEntryPoint = 0;
		mCharacterType = kJumperCharacter;
		mCharacter = null;
		mScreenBlocks = null;
		mPreviousBlocks = null;
		mBackground = null;
		mPreviousBackground = null;
		mParkedShip = null;
		mTimerNewPlayer = 0;
		mTimerDisembarkShip = 0;
		mTimerChangeToRocks = 0;
	}

	/**
	 * Same as the default constructor but with a chosen screen, entry point and character type.
	 * The entry point must index a row of the start-point table for that character type.
	 */
	public PlatformerStory(int screenNumber, int entryPoint, int characterType) {
		initialize();
		mScreenNumber = screenNumber;
		mEntryPoint = entryPoint;
		mCharacterType = characterType;
		mCharacter = null;
		mScreenBlocks = null;
		mPreviousBlocks = null;
		mBackground = null;
		mPreviousBackground = null;
		mTimerNewPlayer = 0;
		mParkedShip = null;
		mTimerDisembarkShip = 0;
		mTimerChangeToRocks = 0;
	}

	/**
	 * Runs one frame. A scroll in progress takes the whole frame. Otherwise events are read in
	 * three passes: world changes, then game-control events that rebuild or end the game, then
	 * player interactions that may start an interlude. After that the timers count down. Returns a
	 * new story on handover, interlude.get() when an interlude began, else null.
	 */
	public Story advance(LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager) {
		InterludeStack interlude = null;

		// Handle any existing screen scroll.
		if (mPreviousBlocks != null) {
			// While the new screen is still sliding, events are left in the list and no interlude
			// starts. On the frame the slide ends, the player and screen sprites are created at
			// mEntryPoint.
			boolean stillScrolling = continueScroll(spriteManager);
			if (stillScrolling)
				return null;					// Ignore any interlude if still scrolling.
			populateScreen(spriteManager);		// Refresh Jumpers, Ship, NPCs and other dynamic sprites.
			return null;						// Do nothing more (and ignore interlude) after scrolling completed.
		}

		// Record changes to the world.
		Iterator<StoryEvent> it = storyEvents.iterator();
		// Only these two kinds are removed in this pass; every other event stays for the passes
		// below.
		while (it.hasNext()) {
			StoryEvent event = it.next();
			if (event instanceof BarrierWeed.EventBarrierWeedDestroyed) {
				// Recorded against the screen the player is on now.
				agency().noteBarrierWeedDestroyed(mScreenNumber);
				it.remove();
			}
			if (event instanceof SaveAgent.EventSave) {
				agency().saveAgent().save();
				it.remove();
			}
		}

		// Use any game control events to change game state if necessary.
		it = storyEvents.iterator();
		while (it.hasNext()) {
			StoryEvent event = it.next();
			// Each branch clears the whole list and stops, so the third pass sees no events on a
			// frame that starts, restarts or ends the game.
			if (event instanceof Story.EventGameBegins) {
				interlude = gameBegins(spriteManager);
				storyEvents.clear();
				break;
			}
			else if (event instanceof RocksStory.EventRocksKillPlayer) {
				agency().noteShipExitsRecycleBin();
				// Results from the rocks game respawn the player after kDelayNewPlayer calls. The
				// star-bugs results below pass 0, so the player is made at once.
				restartGame(spriteManager,kDelayNewPlayer);
				storyEvents.clear();
				break;
			}
			else if (event instanceof RocksStory.EventPlayerKillsRocks) {
				agency().noteShipClearsRecycleBin();
				restartGame(spriteManager,kDelayNewPlayer);
				storyEvents.clear();
				break;
			}
			else if (event instanceof StarBugsStory.EventBugsKillPlayer) {
				agency().noteShipExitsJamTube();
				restartGame(spriteManager,0);
				storyEvents.clear();
				break;
			}
			else if (event instanceof StarBugsStory.EventPlayerKillsBugs) {
				agency().noteShipClearsJamTube();
				restartGame(spriteManager,0);
				storyEvents.clear();
				break;
			}
			else if (event instanceof Ship.EventShipDestroyed) {
				// With the reference dropped and the timer set, the timer block further down calls
				// createCharacter with reincarnation set once the count reaches 0.
				mCharacter = null;
				mTimerNewPlayer = kDelayNewPlayer;
				agency().notePlayerJustDied(kShipCharacter);
				storyEvents.clear();
				break;
			}
			else if (event instanceof Jumper.EventJumperKilled) {
				mCharacter = null;
				mTimerNewPlayer = kDelayNewPlayer;
				agency().notePlayerJustDied(kJumperCharacter);
				storyEvents.clear();
				break;
			}
			else if (event instanceof Train.EventTrainDeparts) {
				// The train leaving starts the ending interlude, returned at the end of this call.
				interlude = gameEnds(spriteManager);
				storyEvents.clear();
				break;
			}
		}

		// Advance game according to player-related interactions.
		it = storyEvents.iterator();
		// Entry-point, scroll and bin events are handled one per frame, since each breaks the
		// loop. Speech events are removed one after another until one of them yields an interlude.
		while (it.hasNext()) {
			StoryEvent event = it.next();
			if (event instanceof ParkedShip.EventLaunchShip) {
				it.remove();
				ShipsAgent ag = (ShipsAgent)agency().shipsAgent();
				// Clearance is checked here and again inside launchShip. The take-off interlude is
				// requested only if launchShip actually turned the player into a Ship.
				if (ag.shipClearedForTakeOff()) {
					launchShip(spriteManager);
					if (mCharacterType == kShipCharacter)
						interlude = ag.interludeOnTakeOff((Ship)mCharacter,this);
					// Breaks only when cleared; an uncleared launch request is removed and the
					// loop goes on.
					break;
				}
			}
			if (event instanceof EventNewJumperEntryPoint) {
				int ep = ((EventNewJumperEntryPoint)event).entryPoint();
				// An entry point for the other character type is dropped, since it would index the
				// wrong table.
				if (mCharacterType == kJumperCharacter)
					mEntryPoint = ep;
				it.remove();
				break;
			}
			if (event instanceof EventNewShipEntryPoint) {
				int ep = ((EventNewShipEntryPoint)event).entryPoint();
				if (mCharacterType == kShipCharacter)
					mEntryPoint = ep;
				it.remove();
				break;
			}
			if (event instanceof EventPlayerLeavesScreen) {
				int direction = ((EventPlayerLeavesScreen)event).direction();
				int offset = ((EventPlayerLeavesScreen)event).offset();
				// Only one scroll can start per frame. Once mPreviousBlocks is set, the following
				// frames go to continueScroll.
				startScroll(direction,offset,spriteManager);
				it.remove();
				break;
			}
			if (event instanceof RecycleBin.EventPlayerEntersBin) {
				// A second bin event while the character is already null does not restart the
				// countdown.
				if (mCharacter != null) {
					mCharacter = null;
					// After kDelayChangeToRocks calls, the timer block hands over to the rocks
					// story.
					mTimerChangeToRocks = kDelayChangeToRocks;
				}
				it.remove();
				break;
			}
			if (event instanceof Authority.EventSpeakToPlayer) {
				Authority speaker = ((Authority.EventSpeakToPlayer)event).source();
				// findSpriteOfType can give null when no such sprite is on screen (other callers
				// here test for it), and the agent gets whatever was found.
				TicketMachine other = (TicketMachine)spriteManager.findSpriteOfType(TicketMachine.class);
				AuthoritysAgent ag = (AuthoritysAgent)agency().authoritysAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,other,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof BinGirl.EventSpeakToPlayer) {
				BinGirl speaker = ((BinGirl.EventSpeakToPlayer)event).source();
				BinGirlsAgent ag = (BinGirlsAgent)agency().binGirlsAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof Buddy.EventSpeakToPlayer) {
				Buddy speaker = ((Buddy.EventSpeakToPlayer)event).source();
				Authority other = (Authority)spriteManager.findSpriteOfType(Authority.class);
				BuddysAgent ag = (BuddysAgent)agency().buddysAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,other,null,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof GunGirl.EventSpeakToPlayer) {
				GunGirl speaker = ((GunGirl.EventSpeakToPlayer)event).source();
				RingGirl helper = (RingGirl)spriteManager.findSpriteOfType(RingGirl.class);
				ParkedShip ship = (ParkedShip)spriteManager.findSpriteOfType(ParkedShip.class);
				Gate1 gate = (Gate1)spriteManager.findSpriteOfType(Gate1.class);
				GunsAgent ag = (GunsAgent)agency().gunsAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,helper,ship,gate,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof RingGirl.EventRingGameEnds) {
				boolean win = ((RingGirl.EventRingGameEnds)event).win();
				GunGirl speaker = (GunGirl)spriteManager.findSpriteOfType(GunGirl.class);
				RingGirl helper = (RingGirl)spriteManager.findSpriteOfType(RingGirl.class);
				Gate1 gate = (Gate1)spriteManager.findSpriteOfType(Gate1.class);
				GunsAgent ag = (GunsAgent)agency().gunsAgent();
				interlude = ag.gameEndsInterlude(mCharacter,speaker,helper,gate,win,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof ParkedShip.EventSpeakToPlayer) {
				ParkedShip speaker = ((ParkedShip.EventSpeakToPlayer)event).source();
				// A speech event with no source falls back to the parked ship this story created.
				if (speaker == null)
					speaker = mParkedShip;
				ShipsAgent ag = (ShipsAgent)agency().shipsAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof JamBoy.EventSpeakToPlayer) {
				JamBoy speaker = ((JamBoy.EventSpeakToPlayer)event).source();
				JamBoysAgent ag = (JamBoysAgent)agency().jamBoysAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,mParkedShip,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if ((event instanceof LaserGuy.EventSpeakToPlayer)) {
				LaserGuy speaker = ((LaserGuy.EventSpeakToPlayer)event).source();
				LaserGuysAgent ag = (LaserGuysAgent)agency().laserGuysAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,this);
				it.remove();
				if (interlude != null)
					break;
			}
			// PowerGuy speech goes to the LaserGuysAgent, the same agent that handles LaserGuy.
			if ((event instanceof PowerGuy.EventSpeakToPlayer)) {
				PowerGuy speaker = ((PowerGuy.EventSpeakToPlayer)event).source();
				LaserGuysAgent ag = (LaserGuysAgent)agency().laserGuysAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof Mentor.EventSpeakToPlayer) {
				Mentor speaker = ((Mentor.EventSpeakToPlayer)event).source();
				MentorsAgent ag = (MentorsAgent)agency().mentorsAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof TicketBoss.EventSpeakToPlayer) {
				TicketBoss tb = ((TicketBoss.EventSpeakToPlayer)event).source();
				TicketAgent ag = (TicketAgent)agency().ticketAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,tb,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof TicketMachine.EventSpeakToPlayer) {
				TicketMachine tm = ((TicketMachine.EventSpeakToPlayer)event).source();
				TicketAgent ag = (TicketAgent)agency().ticketAgent();
				// The ticket machine's handler also receives the current screen number.
				interlude = ag.playerTriggersInterlude(mCharacter,tm,mScreenNumber,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof RatThing.EventSpeakToPlayer) {
				RatThing speaker = ((RatThing.EventSpeakToPlayer)event).source();
				RatThingsAgent ag = (RatThingsAgent)agency().ratThingsAgent();
				interlude = ag.playerTriggersInterlude(mCharacter,speaker,this);
				it.remove();
				if (interlude != null)
					break;
			}
			if (event instanceof StarBug.EventBugDestroyed) {
				// The kill is recorded through the jamBoysAgent.
				agency().jamBoysAgent().noteGuardianBugKilled();
				it.remove();
				if (interlude != null)
					break;
			}
		}

		// If player is just walking about, let agencies know this.
		if (mCharacterType == kJumperCharacter && mCharacter != null) {
			Jumper jumper = (Jumper)mCharacter;
			// Reported only when noControl() is false and the jumper is standing, not in mid-air.
			if (!jumper.noControl() && !jumper.isInMidAir())
				agency().notePlayerMovingNormally();
		}

		// Each timer counts down once per call that gets past the scroll check, and fires when it
		// reaches exactly 0; 0 means idle. A timer set to 30 in the second pass is first
		// decremented in that same call, so it fires on the 29th call after.
		if (mTimerNewPlayer > 0) {
			--mTimerNewPlayer;
			if (mTimerNewPlayer == 0)
				createCharacter(spriteManager,true);
		}
		if (mTimerDisembarkShip > 0) {
			--mTimerDisembarkShip;
			if (mTimerDisembarkShip == 0)
				disembarkFromShip(spriteManager);
		}
		if (mTimerChangeToRocks > 0) {
			--mTimerChangeToRocks;
			if (mTimerChangeToRocks == 0) {
				// The handover event goes into the caller's list before the rocks story is
				// returned.
				storyEvents.add(new EventStoryHandover());
				return beginRocksStory(spriteManager);
			}
		}

		// Screen 21 is not a real level. Once the scroll onto it has finished, the next call hands
		// over to the star-bugs game.
		if (mScreenNumber == kDummyJamScreen) {
			// mPreviousBlocks can only be set at this point on the frame when startScroll ran in
			// the third pass; later scrolling frames return at the top.
			if (mPreviousBlocks == null) {
				storyEvents.add(new EventStoryHandover());
				return beginStarBugsStory(spriteManager);
			}
			else
				StarBugsStory.initialize();		// Still scrolling onto this screen.
		}

		if (interlude != null) {
			return interlude.get();
		}
		return null;
	}

	/**
	 * Builds the starting screen from scratch with its grid at the origin. The screen number is
	 * remapped first so a bin room shows its current state, and agencies are told of a change from
	 * screen -1. prepopulateScreen runs before populateScreen. A Jumper is frozen for
	 * kDelayGameBegins calls while the intro interlude runs with the Buddy, Authority and RobotBug
	 * found on screen.
	 */
	protected InterludeStack gameBegins(SpriteManager spriteManager) {
		mScreenNumber = remapScreenNumber(mScreenNumber);
		agency().notePlayerChangesScreen(-1,mScreenNumber);
		mBackground = createBackground(mScreenNumber,null);
		spriteManager.addSprite(mBackground);
		updateBanner(spriteManager);
		Env.setPlayAreaMargins(0,0,0,16);
		mScreenBlocks = createScreenBlocks(mScreenNumber,0,0);
		spriteManager.addSprite(mScreenBlocks);
		prepopulateScreen(spriteManager,0,0);
		populateScreen(spriteManager);
		if (mCharacterType == kJumperCharacter)
			((Jumper) mCharacter).freezeControls(kDelayGameBegins);
		return agency().buddysAgent().introInterlude(mCharacter,
				(Buddy)spriteManager.findSpriteOfType(Buddy.class),
				(Authority)spriteManager.findSpriteOfType(Authority.class),
				(RobotBug)spriteManager.findSpriteOfType(RobotBug.class),
				this);
	}

	/**
	 * Builds the ending interlude around the RobotBug on screen, if any.
	 */
	protected InterludeStack gameEnds(SpriteManager spriteManager) {
		return agency().buddysAgent().endInterlude((RobotBug)spriteManager.findSpriteOfType(RobotBug.class),this);
	}

	/**
	 * Rebuilds the current screen like gameBegins, adding sprites without removing any first.
	 * mCharacterType is set to kNoCharacter around populateScreen so that no player is made yet
	 * and a parked ship can still be placed; the saved type is then restored. With a delay of 0
	 * the player is made at once with reincarnation false, so a Ship at a parked entry lands and
	 * disembarks. A positive delay leaves it to the timer, which passes true and starts a Jumper
	 * beside the ship.
	 */
	protected void restartGame(SpriteManager spriteManager, int delay) {
		mScreenNumber = remapScreenNumber(mScreenNumber);
		agency().notePlayerChangesScreen(-1,mScreenNumber);
		mBackground = createBackground(mScreenNumber,null);
		spriteManager.addSprite(mBackground);
		updateBanner(spriteManager);
		Env.setPlayAreaMargins(0,0,0,16);
		mScreenBlocks = createScreenBlocks(mScreenNumber,0,0);
		spriteManager.addSprite(mScreenBlocks);
		int saveCharacter = mCharacterType;
		mCharacterType = kNoCharacter;
		prepopulateScreen(spriteManager,0,0);
		populateScreen(spriteManager);
		mCharacterType = saveCharacter;
		mTimerNewPlayer = delay;
		if (mTimerNewPlayer == 0)
			createCharacter(spriteManager,false);
	}

	/**
	 * The box count and the bin's tile are read before tidySpriteListCompletely removes the
	 * RecycleBin sprite. With no bin on screen, FractalTile(1) is used.
	 */
	protected Story beginRocksStory(SpriteManager spriteManager) {
		int numRocks = agency().binGirlsAgent().numberOfBoxesInBin();
		RecycleBin bin = (RecycleBin)spriteManager.findSpriteOfType(RecycleBin.class);
		Tile binTile = (bin==null) ? (new FractalTile(1)) : bin.getBackgroundTile();
		tidySpriteListCompletely(spriteManager);
		return new RocksStory(numRocks,binTile);
	}

	/**
	 * Same order for star bugs: level is the number of times the tube was cleared, and the
	 * background's tile is taken before the sprites go. A null background gives a null tile.
	 */
	protected Story beginStarBugsStory(SpriteManager spriteManager) {
		int level = agency().jamBoysAgent().numberOfTimesCleared();
		boolean firstGame = agency().jamBoysAgent().firstTimeInTube();
		Tile jamTile = (mBackground==null) ? null : mBackground.getTile();
		tidySpriteListCompletely(spriteManager);
		return new StarBugsStory(level,jamTile,firstGame);
	}

	/**
	 * Keeps a single Banner: the first call adds one, and later calls change its text to the
	 * current room's name.
	 */
	protected void updateBanner(SpriteManager spriteManager) {
		String text = Env.resources().getRoomData(mScreenNumber).getName();
		Banner ban = (Banner)spriteManager.findSpriteOfType(Banner.class);
		if (ban == null)
			spriteManager.addSprite(new Banner(text));
		else
			ban.changeText(text);
	}

	/**
	 * Creates the player at mEntryPoint, then the agency's sprites for this screen, then a parked
	 * ship if the ShipsAgent reports one here (-1 means none). The parked ship is skipped while
	 * the player is a Ship. createParkedShip ignores a second call while mParkedShip is set, so a
	 * ship already placed by createCharacter is not doubled.
	 */
	protected void populateScreen(SpriteManager spriteManager) {
		if (mScreenNumber == kDummyJamScreen)
			return;			// This isn't an actual level but a place holder for starting Star Bugs game.
		createCharacter(spriteManager,false);
		LinkedList<Sprite> sprites = agency().spritesToPopulateScreen(mScreenNumber);
		spriteManager.addSprites(sprites);
		if (mCharacterType != kShipCharacter) {
			int index = agency().shipsAgent().parkedShipOnThisScreen(mScreenNumber);
			if (index != -1) {
				createParkedShip(spriteManager,index);
			}
		}
	}

	/**
	 * Adds the agency's pre-scroll sprites for the current screen, placed at the offset where its
	 * grid appears (0,0 when building at the origin).
	 */
	protected void prepopulateScreen(SpriteManager spriteManager, int xAppear, int yAppear) {
		LinkedList<Sprite> sprites = agency().spritesToPrepopulateScreen(mScreenNumber,xAppear,yAppear);
		spriteManager.addSprites(sprites);
	}

	/**
	 * Screens 3, 4 and 5 are one room in three states, and asking for any of them gives a result
	 * that depends only on progress. Recycled boxes give 5; otherwise an armed ship gives 4;
	 * otherwise the result is 3. For example, a transition to screen 4 before the ship is armed
	 * lands on 3. Other numbers pass through unchanged.
	 */
	protected int remapScreenNumber(int originalScreen) {
		if (originalScreen==kRecycleBinRoomTooSoon || originalScreen==kRecycleBinRoomBefore || originalScreen==kRecycleBinRoomAfter) {
			if (agency().binGirlsAgent().boxesHaveBeenRecycled())
				return kRecycleBinRoomAfter;
			if (agency().gunsAgent().isShipArmed())
				return kRecycleBinRoomBefore;
			return kRecycleBinRoomTooSoon;
		}
		return originalScreen;
	}

	/**
	 * Picks the tile from the room data. spriteManager is null when building at game start, so
	 * gloopy rooms then use FractalTile(2). startScroll passes it before calling tidySpriteList,
	 * so a JamTube still in the list can lend its tile. An unknown type trips the assert, or
	 * yields null when assertions are off.
	 */
	protected Background createBackground(int screenNumber, SpriteManager spriteManager) {
		int type = Env.resources().getRoomData(screenNumber).getBackgroundType();
		Background background = null;
		switch (type) {
		case RoomData.kLeafyTiles:
			background = new Background(new LeafyTile());
			break;
		case RoomData.kFractalTiles:
			background = new Background(new FractalTile(1));
			break;
		case RoomData.kGloopyTiles:
			{
				Tile tile = null;
				if (spriteManager != null) {
					JamTube tube = (JamTube)spriteManager.findSpriteOfType(JamTube.class);
					if (tube != null)
						tile = tube.getBackgroundTile();
				}
				if (tile == null)
					tile = new FractalTile(2);
				background = new Background(tile);
			}
			break;
		case RoomData.kRoofTiles:
			background = new Background(new RoofTile());
			break;
		case RoomData.kCloudyTiles:
			background = new Background(new CloudyTile());
			break;
		case RoomData.kBrickTiles:
			background = new Background(new BrickTile(1));
			break;
		case RoomData.kGreyTiles:
			background = new Background(new BrickTile(2));
			break;
		case RoomData.kTiledTiles:
			background = new Background(new TiledTile());
			break;
		default:
			assert false;
			break;
		}
		return background;
	}

	/**
	 * A negative screen number gives no grid; otherwise the room's blocks are placed with their
	 * origin at (x, y).
	 */
	protected BlockArray createScreenBlocks(int screenNumber, int x, int y) {
		if (screenNumber < 0)
			return null;
		return new BlockArray(x,y,Env.resources().getRoomData(screenNumber).blocks());
	}

	/**
	 * Always clears mCharacter first, then builds the player for mCharacterType at mEntryPoint.
	 * For a Ship, a four-value entry is a parked spot and the parked ship is placed there. On
	 * reincarnation a Jumper appears at the jumper entry named by the fourth value, turned to face
	 * the ship. Otherwise the type becomes kNoCharacter and disembarkFromShip runs after
	 * kDelayDisembarkShip calls. A three-value entry makes a flying Ship; an empty entry makes
	 * nothing.
	 */
	protected void createCharacter(SpriteManager spriteManager, boolean reincarnation) {
		mCharacter = null;
		switch (mCharacterType) {
		case kNoCharacter:
			break;
		case kJumperCharacter:
			createJumperCharacter(spriteManager);
			break;
		case kShipCharacter:
			{
				// For example, screen 6 entry 0 is {48,260,1,0}: the parked ship goes at (48,260),
				// and a respawned Jumper uses jumper entry 0 of screen 6.
				int[] params = kShipStartPoints[mScreenNumber][mEntryPoint];
				if (params.length == 4) {
					createParkedShip(spriteManager,mEntryPoint);
					if (reincarnation) {
						mCharacterType =kJumperCharacter;
						mEntryPoint = params[3];
						createJumperCharacter(spriteManager);
						turnCharacterToFace(mParkedShip);
					}
					else {
						mCharacterType = kNoCharacter;
						mCharacter = null;
						mTimerDisembarkShip = kDelayDisembarkShip;
					}
				}
				else if (params.length == 3) {
					createShipCharacter(spriteManager);
				}
			}
			break;
		}
	}

	/**
	 * Entries are in 16-pixel blocks, so screen 1 entry 0, {1,20,1}, puts the Jumper at (16,320)
	 * facing 1. Empty entries make no Jumper, and a new Jumper's controls are frozen for 5 calls.
	 */
	protected void createJumperCharacter(SpriteManager spriteManager) {
		if (mCharacterType != kJumperCharacter)
			return;
		int[] params = kJumperStartPoints[mScreenNumber][mEntryPoint];
		if (params.length != 3)
			return;	// We'll have to start with a ship.
		int posX = params[0];		// In blocks, not pixels.
		int posY = params[1];
		int direc = params[2];
		mCharacter = new Jumper(16*posX,16*posY,direc);
		spriteManager.addSprite(mCharacter);
		((Jumper)mCharacter).freezeControls(5);
	}

	/**
	 * Ship entries are in pixels, and the third value is doubled into a starting velocity:
	 * {16,128,1} starts at (16,128) with 2.0, and {80,32,0} starts with 0. Entry 1 of screens 4
	 * and 5 freezes controls for 15 calls instead of 5. Gun and key guide follow the GunsAgent.
	 */
	protected void createShipCharacter(SpriteManager spriteManager) {
		if (mCharacterType != kShipCharacter)
			return;
		int[] params = kShipStartPoints[mScreenNumber][mEntryPoint];
		if (params.length != 3)
			return;
		int posX = params[0];		// In pixels.
		int posY = params[1];
		float vel = 2.0f*params[2];
		mCharacter = new Ship(posX,posY,vel);
		spriteManager.addSprite(mCharacter);
		int delay = ((mScreenNumber == kRecycleBinRoomBefore || mScreenNumber == kRecycleBinRoomAfter) && mEntryPoint==1) ? kDelayFreezeNewShipControlsAfterBin : kDelayFreezeNewShipControls;
		((Ship)mCharacter).freezeControls(delay);
		((Ship)mCharacter).setShipHasGun(agency().gunsAgent().isShipArmed());
		if (agency().gunsAgent().shipNeedsKeyGuide())
			((Ship)mCharacter).setKeyGuide(2);
	}

	/**
	 * Returns without touching mParkedShipIndex if a parked ship exists. Otherwise it records the
	 * index even when the entry is not a four-value parked spot, in which case nothing is created.
	 * The ship is 32 by 32 and takes its dozing and deep-sleep state from the ShipsAgent.
	 */
	protected void createParkedShip(SpriteManager spriteManager, int entryPointIndex) {
		if (mParkedShip != null)
			return;
		mParkedShipIndex = entryPointIndex;
		int[] params = kShipStartPoints[mScreenNumber][mParkedShipIndex];
		if (params.length != 4)
			return;	// We'll have to start with jumper.
		int posX = params[0];		// In pixels.
		int posY = params[1];
		int direction = params[2];
		mParkedShip = new ParkedShip(posX,posY,direction,32,32);
		ShipsAgent ag = (ShipsAgent)agency().shipsAgent();
		if (ag.shipIsDozing())
			mParkedShip.setDozing(true);
		if (ag.shipSleepsDeep())
			mParkedShip.setDeepSleep(true);
		spriteManager.addSprite(mParkedShip);
	}

	/**
	 * Swaps the Jumper and the parked ship for the flying Ship that takeOff returns. mEntryPoint
	 * becomes the parked index, so a later Ship respawn uses that four-value entry and lands
	 * again. Key guide 1 from the ShipsAgent wins over guide 2 from the GunsAgent.
	 */
	protected void launchShip(SpriteManager spriteManager) {
		if (mCharacterType != kJumperCharacter || mParkedShip == null)
			return;
		ShipsAgent ag = (ShipsAgent)agency().shipsAgent();
		if (!ag.shipClearedForTakeOff())
			return;
		spriteManager.removeSprite(mCharacter);
		spriteManager.removeSprite(mParkedShip);
		mCharacterType = kShipCharacter;
		mCharacter = mParkedShip.takeOff();
		mEntryPoint = mParkedShipIndex;
		mParkedShip = null;
		spriteManager.addSprite(mCharacter);
		((Ship)mCharacter).setShipHasGun(agency().gunsAgent().isShipArmed());
	    if (agency().shipsAgent().shipNeedsKeyGuide())
			((Ship)mCharacter).setKeyGuide(1);
	    else if (agency().gunsAgent().shipNeedsKeyGuide())
			((Ship)mCharacter).setKeyGuide(2);
	}

	/**
	 * Runs when mTimerDisembarkShip reaches 0, and only while no character exists. The Jumper goes
	 * one block above the ship's row and half a block along, rounded toward its facing onto the
	 * 16-pixel grid. It is then forced forward so it walks clear of the ship, and its entry point
	 * becomes the jumper entry from the fourth value.
	 */
	protected void disembarkFromShip(SpriteManager spriteManager) {
		if (mCharacterType!=kNoCharacter || mCharacter!=null)
			return;
		int[] params = kShipStartPoints[mScreenNumber][mEntryPoint];
		int direc = params[2];
		int posY = params[1]/16-1;
		float posX = params[0]/16.0f-0.5f;
		// Floor when facing left and ceiling when facing right, so the Jumper starts on the side
		// the ship faces.
		if (direc < 0)
			posX = (float)Math.floor(posX);
		else
			posX = (float)Math.ceil(posX);
		mCharacter = new Jumper(16*(int)posX,16*posY,direc);
		// Move player so they are back on the (updated) grid.
		int initialDist = Math.abs(params[0]-(int)((posX+0.5f)*16.0f));
		int walkDist = 24-initialDist;
		int walkSteps = walkDist/2;
		if (direc < 0)
			((Jumper)mCharacter).forceControls(walkSteps,true,false,false);
		else
			((Jumper)mCharacter).forceControls(walkSteps,false,true,false);
	    mCharacterType = kJumperCharacter;
	    mEntryPoint = params[3];
		spriteManager.addSprite(mCharacter);
		agency().noteJumperDisembarksFromShip();
	}

	/**
	 * Used after a respawn beside a parked ship. Only an exact Jumper on the ground is turned,
	 * using collider midpoints; a tie counts as facing right. A one-step forced move toward the
	 * other sprite does the turn. Returns true only when a turn was forced.
	 */
	protected boolean turnCharacterToFace(Sprite other) {
		if (mCharacterType!=kJumperCharacter || mCharacter==null || other==null)
			return false;
		if (!(mCharacter.getClass() == Jumper.class))
			return false;
		Jumper character = (Jumper)mCharacter;
		if (character.isInMidAir())
			return false;
		float charX = character.getCollider(Env.class).getMidX();
		float otherX = other.getCollider(Env.class).getMidX();
		int direction = (otherX >= charX) ? 1 : -1;
		if (character.getDirection() == direction)
			return false;
		if (direction == -1)
			character.forceControls(1,true,false,false);
		else
			character.forceControls(1,false,true,false);
		return true;
	}

	/**
	 * Removes the old screen's dynamic sprites at the start of a scroll, keeping backgrounds, the
	 * banner, block arrays and anything Shiftable so those can slide. The player and parked ship
	 * references are dropped, and populateScreen makes new ones after the slide.
	 */
	protected void tidySpriteList(SpriteManager spriteManager) {
		LinkedList<Sprite> deadSprites = new LinkedList<Sprite>();
		for (Sprite s : spriteManager.list()) {
			if (s instanceof Background || s instanceof Banner || s instanceof BlockArray)
				continue;
			if (s instanceof Shiftable)
				continue;
			deadSprites.add(s);
		}
		// Sprites are collected first and removed in one call after the walk over list() has
		// ended.
		if (deadSprites.size() > 0)
			spriteManager.removeSprites(deadSprites);
		mCharacter = null;
		mParkedShip = null;
	}

	/**
	 * Empties the manager before another story takes over, so anything needed from the sprites
	 * must be read before this call.
	 */
	protected void tidySpriteListCompletely(SpriteManager spriteManager) {
		LinkedList<Sprite> deadSprites = new LinkedList<Sprite>();
		for (Sprite s : spriteManager.list()) {
			deadSprites.add(s);
		}
		if (deadSprites.size() > 0)
			spriteManager.removeSprites(deadSprites);
		mCharacter = null;
		mParkedShip = null;
	}

	// Directions: 0 up, 1 down, 2 left, 3 right.
	protected boolean startScroll(int direction, int exitOffset, SpriteManager spriteManager) {
		// Refuses while a scroll is running. The loop finds rows whose screen, character type and
		// direction match. When several match, the one whose entry point lies nearest exitOffset
		// along the edge wins; jumper block positions are scaled by 16 first.
		if (mPreviousBlocks != null)
			return false;
		int nextScreen = -1;
		int entryPoint = -1;
		int distance = -1;
		for (int i=0;i<kScreenTransitions.length;++i) {
			if (kScreenTransitions[i][0]==mScreenNumber && kScreenTransitions[i][1]==mCharacterType && kScreenTransitions[i][2]==direction) {
				// A matching row with only three values ends the search with no next screen.
				if (kScreenTransitions[i].length > 3) {
					int nextScreenMaybe = remapScreenNumber(kScreenTransitions[i][3]);
					int entryPointMaybe = kScreenTransitions[i][4];
					int xyIndex = (direction==0 || direction==1) ? 0 : 1;
					int entryOffset = (mCharacterType == kJumperCharacter) ? kJumperStartPoints[nextScreenMaybe][entryPointMaybe][xyIndex]*16 : kShipStartPoints[nextScreenMaybe][entryPointMaybe][xyIndex];
					// Example: a Ship leaving screen 0 upward at x 100 matches rows to screen 8
					// entries 0 (x 448) and 2 (x 80). The distances are 348 and 20, so entry 2 is
					// chosen.
					int distanceMaybe = Math.abs(exitOffset - entryOffset);
					if (nextScreen==-1 || distanceMaybe<distance ) {
						nextScreen = nextScreenMaybe;
						entryPoint = entryPointMaybe;
						distance = distanceMaybe;
					}
				}
				else {
					nextScreen = -1;
					entryPoint = -1;
					break;
				}
			}
			// Checked at the last row: with no match the method returns false and no scroll
			// starts.
			if (i==kScreenTransitions.length-1 && nextScreen==-1)
				return false;
		}
		// The new grid is placed one full grid size away in the exit direction; leaving right puts
		// it at the current x plus the width. continueScroll then slides it to the origin.
		int xAppear = 0;
		int yAppear = 0;
		switch (direction) {
		case 0:
			yAppear = mScreenBlocks.getY() - mScreenBlocks.getHeight();
			break;
		case 1:
			yAppear = mScreenBlocks.getY() + mScreenBlocks.getHeight();
			break;
		case 2:
			xAppear = mScreenBlocks.getX() - mScreenBlocks.getWidth();
			break;
		case 3:
			xAppear = mScreenBlocks.getX() + mScreenBlocks.getWidth();
			break;
		default:
			// Unknown direction codes start nothing.
			return false;
		}
		int previousScreen = mScreenNumber;
		if (nextScreen >= 0) {
			mScreenNumber = nextScreen;
			mEntryPoint = entryPoint;
			// Setting mPreviousBlocks marks the scroll as running for advance and continueScroll.
			mPreviousBlocks = mScreenBlocks;
			mScreenBlocks = createScreenBlocks(mScreenNumber,xAppear,yAppear);
			spriteManager.addSprite(mScreenBlocks);
			mPreviousBackground = mBackground;
			mBackground = createBackground(mScreenNumber,spriteManager);
			mBackground.setPosition(xAppear,yAppear);
			spriteManager.addSprite(mBackground);
			// Tidying before prepopulateScreen stops the new screen's sprites from being removed
			// along with the old ones.
			tidySpriteList(spriteManager);
			prepopulateScreen(spriteManager,xAppear,yAppear);
			agency().notePlayerChangesScreen(previousScreen,mScreenNumber);
		}
		else if (mScreenNumber == -1) {
			agency().notePlayerChangesScreen(previousScreen,-1);
		}
		// Also returns true when a three-value row ended the search, even though nextScreen stayed
		// -1.
		return true;
	}

	/**
	 * Moves every Shiftable sprite by one shared step, at most kScrollSpeed pixels per axis,
	 * chosen so the new grid heads for (0,0). The last step is clamped to land exactly; a grid
	 * starting at x 512 moves by -32 on each of sixteen calls. On the call where the grid reaches
	 * the origin, the old background and off-screen Shiftables are removed and the banner is
	 * updated. It returns false then, and true while still sliding.
	 */
	protected boolean continueScroll(SpriteManager spriteManager) {
		if (mPreviousBlocks == null)
			return false;
		int dx = 0;
		int dy = 0;
		if (mScreenBlocks.getX()>0)
			dx = -Math.min(kScrollSpeed,mScreenBlocks.getX());
		else if (mScreenBlocks.getX()<0)
			dx = Math.min(kScrollSpeed,-mScreenBlocks.getX());
		if (mScreenBlocks.getY()>0)
			dy = -Math.min(kScrollSpeed,mScreenBlocks.getY());
		else if (mScreenBlocks.getY()<0)
			dy = Math.min(kScrollSpeed,-mScreenBlocks.getY());
		for (Sprite s : spriteManager.list()) {
			if (s instanceof Shiftable) {
				Shiftable sh = (Shiftable)s;
				sh.shiftPosition(dx,dy);
			}
		}
		if (mScreenBlocks.getX()==0 && mScreenBlocks.getY()==0) {
			// Finished sliding this screen onscreen.
			spriteManager.removeSprite(mPreviousBackground);
			mPreviousBackground = null;
			LinkedList<Sprite> deadSprites = new LinkedList<Sprite>();
			for (Sprite s : spriteManager.list()) {
				if (s instanceof Shiftable) {
					Shiftable sh = (Shiftable)s;
					if (!sh.onScreen())
						deadSprites.add(s);
				}
			}
			if (deadSprites.size() > 0)
				spriteManager.removeSprites(deadSprites);
			mPreviousBlocks = null;
			updateBanner(spriteManager);
			return false;
		}
		return true;
	}

	// MUST BE UPDATED WHEN MAP EXPANDED!
	protected final static int kRecycleBinRoomTooSoon = 3;
	/**
	 * Screens 3, 4 and 5 are the bin room's three states, chosen by remapScreenNumber.
	 */
	protected final static int kRecycleBinRoomBefore = 4;
	protected final static int kRecycleBinRoomAfter = 5;
	/**
	 * Placeholder screen whose arrival hands over to StarBugsStory; populateScreen adds nothing
	 * there.
	 */
	protected final static int kDummyJamScreen = 21;
	/**
	 * This and the delays below count advance calls.
	 */
	protected final static int kDelayGameBegins = 15;
	/**
	 * Calls before respawn after a death or after the rocks game.
	 */
	protected final static int kDelayNewPlayer = 30;
	protected final static int kDelayDisembarkShip = 15;
	/**
	 * Calls between entering the bin and the rocks story starting.
	 */
	protected final static int kDelayChangeToRocks = 50;
	protected final static int kDelayFreezeNewShipControls = 5;
	protected final static int kDelayFreezeNewShipControlsAfterBin = 15;
	/**
	 * Pixels per axis that continueScroll moves each call.
	 */
	protected final static int kScrollSpeed = 32;
	//
	protected int mScreenNumber;
	/**
	 * Grid for mScreenNumber. During a scroll it is the incoming grid, not yet at the origin.
	 */
	protected BlockArray mScreenBlocks;
	protected Background mBackground;
	/**
	 * Set by startScroll and cleared by continueScroll, so it is non-null only while a scroll
	 * runs; advance sends those frames to continueScroll.
	 */
	protected BlockArray mPreviousBlocks;
	/**
	 * Background of the screen being left, removed when the scroll ends.
	 */
	protected Background mPreviousBackground;
	//
	protected int mCharacterType;
	/**
	 * The live player sprite, a Jumper or Ship matching mCharacterType, or null while dead,
	 * landing or waiting for the bin handover.
	 */
	protected Sprite mCharacter;
	/**
	 * Index into kJumperStartPoints or kShipStartPoints for the current screen, depending on
	 * mCharacterType.
	 */
	protected int mEntryPoint;
	//
	protected int mParkedShipIndex;
	/**
	 * At most one parked ship exists; createParkedShip does nothing while this is set.
	 */
	protected ParkedShip mParkedShip;
	/**
	 * This and the two timers below are countdowns that are 0 when idle.
	 */
	protected int mTimerNewPlayer;
	protected int mTimerDisembarkShip;
	protected int mTimerChangeToRocks;

	// Per screen: jumper entry points as { x, y, direction }, with x and y in blocks.
	protected static final int[][][] kJumperStartPoints = new int[][][] {
		new int[][] { { 4,20,-1 }, { 30,13,-1 }, { 30,13,-1 }, { 26,6,-1 }, { 27,20,-1 },  { 26,6,1 } /*0*/ },
		new int[][] { { 1,20,1 }, { 30,12,-1 } },
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { 30,13,-1 }, { 24,12,-1 } },
		new int[][] { { 4,15,1 }, { 0,13,1 }, { 3,20,1 } },
		new int[][] { { 29,0,-1 }, { 10,19,-1 }, { 0,20,1 } },
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { 27,20,-1 }, { 11,18,1 }, { 26,20,1 } },
		new int[][] { { 1,13,1 }, { 2,0,1 } },
		new int[][] { { 4,20,1 }, { 28,8,-1 }, { 6,20,1 }, { 2,1,1 }, { 4,1,1 } },
		new int[][] { { 4,11,1 }, { 10,11,1 } },
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { 31,20,-1 } },
		new int[][] { { } },		// Forced to start with ship.
		new int[][] { { 27,19,-1 }, { 17,20,1 }, { 0,17,1 }, { 26,19,1 } },
		new int[][] { { } },
		new int[][] { { 31,17,-1 } },
		new int[][] { { } },
		new int[][] { { } },
		new int[][] { { 4,20,1 }, { 18,20,1 } },
		new int[][] { { 31,17,-1 }, { 0,17,1 } },
		new int[][] { { 27,20,-1 }, { 14,5,1 }, { 26,20,1 } },
		new int[][] { { } },
		new int[][] { { } }
	};

	// Per screen: ship entry points as { x, y, direction } in pixels; a fourth value marks a parked ship and gives the jumper entry point.
	protected static final int[][][] kShipStartPoints = new int[][][] {
			new int[][] { { 448,118,-1,3 }, { 80,32,0 } /*0*/ },
			new int[][] { { 344,350,1 }, { 448,32,0 } },
			new int[][] { { 448,350,1 }, { 496,136,1 }, { 16,256,1 } },
			new int[][] { { 16,128,1 } },
			new int[][] { { 16,128,1 }, { 224,176,1 } },
			new int[][] { { 16,128,1 }, { 224,176,1 }, { 496,208,1 }, { 360,214,-1,1 }, { 360,214,1,1 } },
			new int[][] { { 48,260,1,0 } },
			new int[][] { { 16,302,1 } },
			new int[][] { { 448,350,1 }, { 344,32,0 }, { 80,350,1 }, { 16,280,1 } },
			new int[][] { { 460,340,-1,0 } },
			new int[][] { { } },
			new int[][] { { } },
			new int[][] { { 48,196,1,0 } },
			new int[][] { { 496,256,1 }, { 80,32,0 } },
			new int[][] { { 80,350,1 }, { 496,128,1 }, { 16,196,1 } },
			new int[][] { { 496,196,1 }, { 408,350,1 }, { 16,264,1 } },
			new int[][] { { 408,32,0 }, { 392,350,1 } },
			new int[][] { { } },
			new int[][] { { 392,32,0 }, { 496,302,1 }, { 16,254,1 } },
			new int[][] { { } },
			new int[][] { { 460,324,-1,0 }, { 224,176,0 }, { 16,264,1 } },
			new int[][] { { 256,350,1 } },
			new int[][] { { 496,264,1 }, { 48,32,0 } },
			new int[][] { { 48,350,1 }, { 392,32,0 } },
			new int[][] { { 392,350,1 }, { 496,260,1 } },
			new int[][] { { 48,340,1,0 }, { 256,196,1 } },
			new int[][] { { 496,264,1 }, { 16,264,1 } },
			new int[][] { { 460,340,-1,0 } },
			new int[][] { { } },
			new int[][] { { 496,280,1 }, { 16,280,1 } },
		};

	// MUST BE UPDATED WHEN MAP EXPANDED!
	// Each row: screen, character type, exit direction, next screen, entry point.
	protected static final int[][] kScreenTransitions = new int[][] {
		new int[] { 0,kJumperCharacter,3,10,0 },
		new int[] { 0,kJumperCharacter,1,7,0 },
		new int[] { 0,kShipCharacter,0,8,0 },
		new int[] { 0,kShipCharacter,0,8,2 },
		new int[] { 1,kShipCharacter,1,8,1 },
		new int[] { 1,kShipCharacter,0,2,0 },
		new int[] { 2,kShipCharacter,1,1,1 },
		new int[] { 2,kShipCharacter,3,12,0 },
		new int[] { 2,kShipCharacter,2,13,0 },
		new int[] { 3,kShipCharacter,2,14,1 },
		new int[] { 4,kShipCharacter,2,14,1 },
		new int[] { 5,kShipCharacter,2,14,1 },
		new int[] { 5,kShipCharacter,3,6,0 },
		new int[] { 5,kJumperCharacter,3,6,1 },
		new int[] { 6,kShipCharacter,2,5,2 },
		new int[] { 6,kJumperCharacter,2,5,0 },
		new int[] { 6,kJumperCharacter,1,11,3 },
		new int[] { 7,kJumperCharacter,0,0,4 },
		new int[] { 7,kShipCharacter,2,18,1 },
		new int[] { 7,kJumperCharacter,2,18,0 },
		new int[] { 8,kShipCharacter,0,1,0 },
		new int[] { 8,kShipCharacter,1,0,0 },
		new int[] { 8,kShipCharacter,1,0,1 },
		new int[] { 8,kShipCharacter,2,29,0 },
		new int[] { 9,kShipCharacter,3,29,1 },
		new int[] { 10,kJumperCharacter,2,0,2 },
		new int[] { 10,kJumperCharacter,0,11,0 },
		new int[] { 11,kJumperCharacter,1,10,1 },
		new int[] { 11,kJumperCharacter,0,6,2 },
		new int[] { 12,kShipCharacter,2,2,1 },
		new int[] { 13,kShipCharacter,3,2,2 },
		new int[] { 13,kShipCharacter,0,14,0 },
		new int[] { 14,kShipCharacter,3,4,0 },
		new int[] { 14,kShipCharacter,1,13,1 },
		new int[] { 14,kShipCharacter,2,15,0 },
		new int[] { 15,kShipCharacter,3,14,2 },
		new int[] { 15,kShipCharacter,1,16,0 },
		new int[] { 15,kShipCharacter,2,20,0 },
		new int[] { 16,kShipCharacter,0,15,1 },
		new int[] { 16,kShipCharacter,1,18,0 },
		new int[] { 18,kShipCharacter,0,16,1 },
		new int[] { 18,kShipCharacter,3,7,0 },
		new int[] { 18,kShipCharacter,2,27,0 },
		new int[] { 18,kJumperCharacter,3,7,2 },
		new int[] { 20,kShipCharacter,3,15,2 },
		new int[] { 20,kShipCharacter,0,21,0 },
		new int[] { 20,kShipCharacter,2,26,0 },
		new int[] { 20,kJumperCharacter,2,26,0 },
		new int[] { 22,kShipCharacter,3,26,1 },
		new int[] { 22,kJumperCharacter,3,26,1 },
		new int[] { 22,kShipCharacter,0,23,0 },
		new int[] { 23,kShipCharacter,1,22,1 },
		new int[] { 23,kShipCharacter,0,24,0 },
		new int[] { 24,kShipCharacter,1,23,1 },
		new int[] { 24,kShipCharacter,3,25,0 },
		new int[] { 25,kShipCharacter,2,24,1 },
		new int[] { 26,kShipCharacter,3,20,2 },
		new int[] { 26,kShipCharacter,2,22,0 },
		new int[] { 26,kJumperCharacter,3,20,2 },
		new int[] { 26,kJumperCharacter,2,22,0 },
		new int[] { 27,kShipCharacter,3,18,2 },
		new int[] { 29,kShipCharacter,3,8,3 },
		new int[] { 29,kShipCharacter,2,9,0 },
	};
}
