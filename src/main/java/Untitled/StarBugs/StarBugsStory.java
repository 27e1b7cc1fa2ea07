package Untitled.StarBugs;

import Untitled.Backgrounds.Background;
import Untitled.Backgrounds.FractalTile;
import Untitled.Backgrounds.Tile;
import Untitled.People.PlayersAgent;
import Untitled.Platformer.PlatformerStory;
import Untitled.common.ChunkyText;
import Untitled.common.Env;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Storage;
import Untitled.common.Story;
import Untitled.common.StoryEvent;

import java.util.Iterator;
import java.util.LinkedList;

public class StarBugsStory extends Story
{
	public final static boolean COMPILE_STARBUGS_ONLY = false;

	public static void initialize()
	{
		Bomb.initialize();
		Bullet.initialize();
		ChunkyText.initialize();
		HiScores.initialize();
		KeyGuide.initialize();
		LifeCounter.initialize();
		StarShip.initialize();
		StarBug.initialize();
	}
	
	public StarBugsStory()
	{
		initialize();

		mMiniGame = false;
		
		mLevel = 0;
		mBackgroundTile = new FractalTile(2);
		
		mHiScores = new HiScores();
		mHiScores.deserialize(Storage.load(kSaveFileName));
		mFirstGame = true;
		mPaused = true;
		
		clear();
	}
	
	public StarBugsStory(int difficultyLevel, Tile backgroundTile, boolean firstGame)
	{
		initialize();

		mMiniGame = true;
		
		mLevel = difficultyLevel;
		if(backgroundTile == null)
			mBackgroundTile = new FractalTile(2);
		else
			mBackgroundTile = backgroundTile;
		
		mFirstGame = firstGame;
		mPaused = false;
		
		clear();
	}
	
	protected void clear()
	{
		mTimerNewPlayer = 0;
		mTimerStoryEnds = 0;
		mTimerNextLevel = 0;
		mTimerMoreBugs = 0;
		mTimerNewAttack = 0;
		mTimerExtraAttack = 0;
		mFormationOffsetX = 0.0f;
		mFormationDirection = 1;
		mFormationLayer = 0;
		mPlayer = null;
		mBugArray = null;
		mScore = null;
		mLifeCounter = null;
		
		mScoreToBeAdded = 0;
		mNextExtraLifeScore = 0;
		if(mBackgroundTile instanceof FractalTile)
			((FractalTile)mBackgroundTile).setScrollSpeed(0.0f, -kScrollSpeed);
		
		// The mini-game starts directly in the playing state.
		mFrontEndState = mMiniGame ? 5 : 1;
		mFrontEndTimer = 0;
		
		mGameOver = null;
		mTitleText = null;
		mPressKeyText = null;
	}
	
	@Override
	public Story advance(LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager)
	{
		// Front-end state 5 means a game is in progress. The mini-game skips the front end
		// entirely.
		if(COMPILE_STARBUGS_ONLY || mMiniGame || mFrontEndState == 5)
			return advanceGame(storyEvents, spriteManager);
		else
			return advanceFrontEnd(storyEvents, spriteManager);
	}

	public Story advanceGame(LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager)
	{
		mPaused = Env.paused();
		// In the full game, pausing hands control to a PauseStory wrapping this one.
		if(mPaused && (!COMPILE_STARBUGS_ONLY) && (!mMiniGame))
			return new PauseStory(this);

		InterludeStack interlude = null;
		for(Iterator<StoryEvent> it = storyEvents.iterator(); it.hasNext(); )
		{
			StoryEvent event = it.next();
			if((event instanceof EventGameBegins) || (event instanceof PlatformerStory.EventStoryHandover)) // just one InitiatingEvent, but we can arrive here from two stories
			{
				Env.setPlayAreaMargins(0, 0, 0, 0);
				spriteManager.addSprite(new Background(mBackgroundTile));
				prepareNewGame(spriteManager);
				it.remove();
			}
			
			if((event instanceof StarShip.EventShipDestroyed))
			{
				mPlayer = null;
				if(mMiniGame)
					mTimerStoryEnds = kDelayStoryEndsDeath;
				else
				{
					mTimerNewPlayer = kDelayNewPlayer;
					mLifeCounter.decrement();
				}
				
				it.remove();
			}
			
			if((event instanceof StarBug.EventBugDestroyed))
			{
				int bugID = ((StarBug.EventBugDestroyed)event).getId();
				bugLost(bugID);
				boolean inAir = ((StarBug.EventBugDestroyed)event).getInAir();
				
				mScore.add(inAir ? kScoreForFlyingBug : kScoreForFormationBug);
				
				it.remove();
			}
		}

		// Once all bugs have been destroyed or docked, and if the user
		// is playing the mini-game, the user is either declared the winner
		// or prepares to die.  Wait for a few frames so that these facts
		// have time to sink in.
		if((mTimerStoryEnds > 0) && !bugsAreAirborne() && (!COMPILE_STARBUGS_ONLY) && mMiniGame)
		{
			// The countdown stalls while any bug is airborne, so the story never ends mid-attack.
			if(--mTimerStoryEnds == 0)
			{
				// End the Story.
				if(mPlayer != null)
					storyEvents.add(new EventPlayerKillsBugs());
				else
					storyEvents.add(new EventBugsKillPlayer());
				
				// Every sprite is removed and all references dropped before handing over to the
				// platformer.
				tidySpriteList(spriteManager);
				return new PlatformerStory(kHandoverScreen, kHandoverEntryPoint, PlatformerStory.kShipCharacter);
			}
			else
			{
				// These thresholds are only reached after a win, because a death starts the timer
				// at 50 and clears mPlayer. From 180 the order is: controls frozen at 120,
				// interlude at 90, ship sinks at 70.
				if(mPlayer != null && mTimerStoryEnds == kDelayStoryEndsDeath + 20)
					mPlayer.setShipSinking();
				if(mPlayer != null && mTimerStoryEnds == kDelayStoryEndsDeath + 40)
				{
					PlayersAgent ag = agency().playersAgent();
					interlude = ag.interludeOnBeatingStarBugs(mPlayer, this);
				}
				if(mPlayer != null && mTimerStoryEnds == kDelayStoryEndsDeath + 70)
				{
					// Freezing for the remaining frames keeps controls locked until the story
					// ends.
					mPlayer.freezeControls(mTimerStoryEnds);
				}
			}
		}
		
		// Add a new player ship if necessary
		if(mPlayer == null && mTimerStoryEnds == 0 && !bugsAreAirborne())
		{
			if(mTimerNewPlayer == 0)
			{
				if((mMiniGame || !mLifeCounter.noneLeft()))
				{
					mPlayer = new StarShip(COMPILE_STARBUGS_ONLY || (mMiniGame && mFirstGame));

					if(!COMPILE_STARBUGS_ONLY && !mMiniGame)
						Env.sounds().playRespawnSound();

					spriteManager.addSprite(mPlayer);
				}
				else
				{
					// Game over waits until the pending bonus is fully counted, so the high score
					// includes it.
					if(!COMPILE_STARBUGS_ONLY && mScoreToBeAdded == 0)
					{
						mFrontEndState = 6;
						mFrontEndTimer = 0;
					}
				}
			}
			else mTimerNewPlayer--;
		}

		// Once a level has been completed, prepare the bug formation for the next level.
		// Wait until the player has had the opportunity to earn the points for the
		// level they just completed before starting up the next level.
		if(mTimerNextLevel > 0 && mTimerNewPlayer == 0)
		{
			if(--mTimerNextLevel == 0)
				prepareBugFormation(spriteManager);
		}
		
		// Add more bugs if necessary
		if(mTimerMoreBugs > 0)
		{
			if(--mTimerMoreBugs == 0)
			{
				buildUpBugFormation(spriteManager);
				if(mFormationLayer > 0)
					mTimerMoreBugs = 30; // add successive ranks of bugs every 30 frames
			}
		}
		
		// Bonus points awarded to players for surviving to the end of a level
		// are gradually added to their total in real time.
		if(mScoreToBeAdded > 0)
		{
			// Three points per frame. The level 0 clear bonus of 100 takes 34 frames.
			int dScore = Math.min(3, mScoreToBeAdded);
			mScore.add(dScore);
			mScoreToBeAdded -= dScore;
			
			Env.sounds().playPointsSound();
		}
		
		// Check to see if the player has accumulated an extra life
		if(mNextExtraLifeScore > 0)
		{
			if(mScore.getValue() >= mNextExtraLifeScore)
			{
				if(!COMPILE_STARBUGS_ONLY)
					mLifeCounter.increment();
				
				// Extra lives are awarded at 2500, 5000, 7500 and 10000. The next step, 12500,
				// exceeds the final score and sets 0, which disables further awards.
				mNextExtraLifeScore += kExtraLifeScore;
				if(mNextExtraLifeScore > kFinalExtraLifeScore)
					mNextExtraLifeScore = 0;
				
				Env.sounds().playExtraLifeSound();
			}
		}
		
		// Handle formation updates & bug attacks.
		// Also, once all the bugs have been destroyed, the current level
		// is terminated.
		boolean allDead = checkBugFormation();
		// The level ends only when no timers are running. This stops an empty array during a new
		// game's build-up or a level change from counting as a clear.
		if(allDead && mTimerNextLevel == 0 && mTimerMoreBugs == 0 && mTimerStoryEnds == 0)
		{
			if((COMPILE_STARBUGS_ONLY) || (mMiniGame))
				mTimerStoryEnds = kDelayStoryEndsWin;
			else
			{
				// The bonus uses the level just cleared, before it is incremented.
				mScoreToBeAdded += kScoreForClearLevel * (mLevel + 1);
				
				// Levels cap at the last row of kLevelData.
				mLevel = Math.min(mLevel + 1, kLevelData.length - 1);
				mTimerNextLevel = kDelayNextLevel;
			}
		}
		
		return interlude != null ? interlude.get() : null;
	}

	public Story advanceFrontEnd(LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager)
	{
		InterludeStack interlude = null;
		for(Iterator<StoryEvent> it = storyEvents.iterator(); it.hasNext(); )
		{
			StoryEvent event = it.next();
			if((event instanceof EventGameBegins))
			{
				Env.setPlayAreaMargins(0, 0, 0, 0);
				spriteManager.addSprite(new Background(mBackgroundTile));
				
				mFrontEndState = 1;
				mFrontEndTimer = 0;
				
				Env.keys().reset();
				
				it.remove();
			}
			
			if(((event instanceof StarBug.EventBugDestroyed)) || ((event instanceof StarShip.EventShipDestroyed)))
				it.remove();
		}
		
		boolean newPaused = Env.paused();
		if(newPaused != mPaused)
		{
			// Leaving pause registers a key press, so the unpausing click counts as the key that
			// starts play.
			if(mPaused && !newPaused) // game was paused, now it is not
				Env.keys().forceKeyPress();

			mPaused = newPaused;
			if(mPressKeyText != null)
				mPressKeyText.setMessage(mPaused ? kAnyKeyString2 : kAnyKeyString1);
		}

		assert(mFrontEndState >= 1 && mFrontEndState <= 10);
		assert(mFrontEndTimer >= 0);
		// Each front-end state uses the same timer pattern. A zero timer means the state was just
		// entered, so it sets up and loads a delay, then moves on when the delay counts down to
		// zero.
		if(mFrontEndState == 1)
		{
			if(mFrontEndTimer == 0)
			{
				mFrontEndTimer = 40;
			}
			else if(--mFrontEndTimer == 0)
			{
				mFrontEndState = 2;
				mFrontEndTimer = 0;
			}
		}
		
		// state 2: display title text
		if(mFrontEndState == 2)
		{
			if(mFrontEndTimer == 0)
			{
				if(mTitleText == null)
					makeNewTitleText();
				spriteManager.addSprite(mTitleText);
				Env.keys().reset();
				mFrontEndTimer = 40;
			}
			else if(--mFrontEndTimer == 0)
			{
				mFrontEndState = 3;
				mFrontEndTimer = 0;
			}
			
			// jump to state 4
			if(Env.keys().anySinceReset() && !mPaused)
			{
				mFrontEndState = 4;
				mFrontEndTimer = 0;
				spriteManager.removeSprite(mTitleText);
				mTitleText = null;
			}
		}
		
		// state 3: display press-key text
		if(mFrontEndState == 3)
		{
			if(mFrontEndTimer == 0)
			{
				if(mPressKeyText == null)
					makePressKeyText();
				spriteManager.addSprite(mPressKeyText);
				Env.keys().reset();
				// A timer of 1 only marks that setup is done. The state is left by a key press,
				// not by the timer.
				mFrontEndTimer = 1;
			}
			
			// jump to state 4
			if(Env.keys().anySinceReset() && !mPaused)
			{
				mFrontEndState = 4;
				mFrontEndTimer = 0;
				// mPressKeyText is kept so makePressKeyText can reuse it.
				spriteManager.removeSprite(mTitleText);
				spriteManager.removeSprite(mPressKeyText);
				mTitleText = null;
			}
		}
		
		// state 4: short delay, then start a new game
		if(mFrontEndState == 4)
		{
			if(mFrontEndTimer == 0)
			{
				mFrontEndTimer = 15;
			}
			else if(--mFrontEndTimer == 0)
			{
				mFrontEndState = 5;
				mFrontEndTimer = 0;
				
				mLevel = 0;
				prepareNewGame(spriteManager);
				
				Env.keys().reset();
			}
		}
		
		if(mFrontEndState == 6)
		{
			if(mFrontEndTimer == 0)
			{
				mHiScores.update(mScore.getValue());
				
				if(mGameOver == null)
					mGameOver = new GameOver(1);
				spriteManager.addSprite(mGameOver);
				
				mFirstGame = false;
				
				mFrontEndTimer = 100;
			}
			else if(--mFrontEndTimer == 0)
			{
				// The high-score table is shown only if it has entries.
				mFrontEndState = mHiScores.size() > 0 ? 7 : 9;
				mFrontEndTimer = 0;
			}
		}
		
		if(mFrontEndState == 7)
		{
			if(mFrontEndTimer == 0)
			{
				spriteManager.removeSprite(mGameOver);
				mGameOver = null;
				mFrontEndTimer = 15;
			}
			else if(--mFrontEndTimer == 0)
			{
				mFrontEndState = 8;
				mFrontEndTimer = 0;
			}
		}
		
		if(mFrontEndState == 8)
		{
			if(mFrontEndTimer == 0)
			{
				spriteManager.addSprite(mHiScores);
				Storage.save(kSaveFileName, mHiScores.serialize());
				Env.keys().reset();
				mFrontEndTimer = 20;
			}
			else if(--mFrontEndTimer == 0)
			{
				mFrontEndState = 9;
				mFrontEndTimer = 0;
			}
		}
		
		// state 9: display press-key text
		if(mFrontEndState == 9)
		{
			if(mFrontEndTimer == 0)
			{
				makePressKeyText();
				spriteManager.addSprite(mPressKeyText);
				
				Env.keys().reset();
				mFrontEndTimer = 1;
			}
			
			// jump to state 10
			if(Env.keys().anySinceReset() && !mPaused)
			{
				mFrontEndState = 10;
				mFrontEndTimer = 0;
				spriteManager.removeSprite(mPressKeyText);
				spriteManager.removeSprite(mHiScores);
				if(mGameOver != null)
					spriteManager.removeSprite(mGameOver);
			}
		}
		
		// state 10: dispel the bugs, then remove them
		if(mFrontEndState == 10)
		{
			if(mFrontEndTimer == 0)
			{
				dispelBugs();
				spriteManager.removeSprite(mScore);
				spriteManager.removeSprite(mLifeCounter);
				mFrontEndTimer = 15;
			}
			else if(--mFrontEndTimer == 0)
			{
				removeBugs(spriteManager);
				// State 10 returns to state 4, which starts a new game after its delay.
				mFrontEndState = 4;
				mFrontEndTimer = 0;
			}
		}
		
		// The formation keeps swaying behind the front-end screens.
		checkBugFormation();
		
		return interlude != null ? interlude.get() : null;
	}
	
	protected void prepareNewGame(SpriteManager spriteManager)
	{
		// On the mini-game's first run, the player appears after 40 frames and the bugs after 80.
		// Otherwise the player appears at once and the bugs after 20 frames.
		boolean slowStart = (!COMPILE_STARBUGS_ONLY) && (mMiniGame) && (mFirstGame);
		
		// Callers must have released the previous ship first.
		assert(mPlayer == null);
		if(COMPILE_STARBUGS_ONLY || !slowStart)
		{
			mPlayer = new StarShip(COMPILE_STARBUGS_ONLY || mFirstGame);
			spriteManager.addSprite(mPlayer);
		}
		
		if(mScore == null)
			mScore = new Score();
		mScore.reset();
		if(!COMPILE_STARBUGS_ONLY && !mMiniGame)
			spriteManager.addSprite(mScore);
		
		if(mLifeCounter == null)
			mLifeCounter = new LifeCounter();
		mLifeCounter.set(kNumLives);
		if(!COMPILE_STARBUGS_ONLY && !mMiniGame)
			spriteManager.addSprite(mLifeCounter);
		
		mScoreToBeAdded = 0;
		mNextExtraLifeScore = kExtraLifeScore;
		
		resetBugFormation();
		mTimerNextLevel = 0;
		mTimerStoryEnds = 0;
		mTimerNewPlayer = slowStart ? 40 : 0;
		mTimerMoreBugs = slowStart ? mTimerNewPlayer + 40 : 20;
		mFormationLayer = 1;
	}
	
	protected void resetBugFormation()
	{
		// This only empties the slots. Any bug sprites still in the manager are not removed here.
		if(mBugArray == null)
			mBugArray = new StarBug[kNumBugRows][];
		for(int row = 0; row < kNumBugRows; row++)
		{
			if(mBugArray[row] == null)
				mBugArray[row] = new StarBug[kNumBugsPerRow];
			for(int column = 0; column < kNumBugsPerRow; column++)
				mBugArray[row][column] = null;
		}
		mFormationOffsetX = 0.0f;
		mFormationDirection = 1;
		mTimerNewAttack = 0;
		mTimerExtraAttack = 0;
	}
	
	protected void prepareBugFormation(SpriteManager spriteManager)
	{
		if(mBugArray == null)
			mBugArray = new StarBug[kNumBugRows][];
		final int xMid = (Env.playAreaLeft() + Env.playAreaRight()) / 2;
		
		int numNoisy = 5;
		
		for(int row = 0; row < kNumBugRows; row++)
		{
			if(mBugArray[row] == null)
				mBugArray[row] = new StarBug[kNumBugsPerRow];
			
			final int y = kBugGapTop + row * kBugGapVertical;
			
			for(int column = 0; column < kNumBugsPerRow; column++)
			{
				// With 8 per row, column 0 is at xMid - 175 and column 7 at xMid + 175, spaced 50
				// apart and centred on xMid.
				int x = xMid + (2 * column + 1 - kNumBugsPerRow) * kBugGapHorizontal / 2;
				int id = row * 100 + column;
				boolean noisy = (numNoisy-- > 0);
				// slideLag runs from 0 for the top row to 1 for the bottom row.
				float slideLag = row / (float)(kNumBugRows - 1);
				StarBug bug = new StarBug(id, x, y, slideLag);
				mBugArray[row][column] = bug;
				bug.makeEntrance(noisy);
				spriteManager.addSprite(bug);
			}
		}
		
		mFormationOffsetX = 0.0f;
		mFormationDirection = 2 * Env.randomInt(2) - 1; // choose randomly between -1 and +1
		mTimerNewAttack = 0;
		mTimerExtraAttack = 0;
	}
	
	// add one rank of bugs around the edges of the formation
	protected void buildUpBugFormation(SpriteManager spriteManager)
	{
		if(mBugArray == null)
			mBugArray = new StarBug[kNumBugRows][];
		final int xMid = (Env.playAreaLeft() + Env.playAreaRight()) / 2;

		// Create bugs in the rectangle rows [blanks, kNumBugRows)
		//                     columns [blanks, kNumBugsPerRow - blanks)
		// except the interior of them.

		int blanks = kNumBugRows - mFormationLayer;
		int numNoisy = Math.min(mFormationLayer + 1, 3);
		for(int row = 0; row < kNumBugRows; row++)
		{
			if(mBugArray[row] == null)
				mBugArray[row] = new StarBug[kNumBugsPerRow];
			final int y = kBugGapTop + row * kBugGapVertical;
			
			if(row < blanks)
				continue;
			
			for(int column = blanks; column < kNumBugsPerRow - blanks; column++)
			{
				if(row <= blanks || column <= blanks || column >= kNumBugsPerRow - blanks - 1)
				{
					int x = xMid + (2 * column + 1 - kNumBugsPerRow) * kBugGapHorizontal / 2;
					int id = row * 100 + column;
					boolean noisy = (numNoisy-- > 0);
					float slideLag = row / (float)(kNumBugRows - 1);
					StarBug bug = new StarBug(id, x, y, slideLag);
					mBugArray[row][column] = bug;
					bug.makeEntrance(noisy);
					spriteManager.addSprite(bug);
				}
			}
		}
		
		if(mFormationLayer == 1)
		{
			mFormationOffsetX = 0.0f;
			mFormationDirection = 2 * Env.randomInt(2) - 1; // choose randomly between -1 and +1
			mTimerNewAttack = 0;
			mTimerExtraAttack = 0;
		}
		
		// After the outer ring (layer 4) the layer becomes 0. That stops the build-up timer in
		// advanceGame and lets checkBugFormation widen its limits.
		mFormationLayer = (mFormationLayer + 1 > kNumBugRows) ? 0 : mFormationLayer + 1;
	}
	
	// Move the bug formation from side to side,
	// and possibly make some bugs take off or dive at the player.
	protected boolean checkBugFormation()
	{
		if(mBugArray == null)
			return false;
		
		// How many bugs are left?  How many vacant columns on each side?
		int numBugs = 0;
		// These end up as the leftmost occupied column index and the count of empty columns to the
		// right of the rightmost bug.
		int numEmptyLeft = kNumBugsPerRow;
		int numEmptyRight = kNumBugsPerRow;
		for(int row = 0; row < kNumBugRows; row++)
		{
			for(int column = 0; column < kNumBugsPerRow; column++)
			{
				if(mBugArray[row][column] != null)
				{
					numBugs++;
					numEmptyLeft = Math.min(numEmptyLeft, column);
					numEmptyRight = Math.min(numEmptyRight, kNumBugsPerRow - 1 - column);
				}
			}
		}
		// True only when the array exists and holds no bugs. A null array returns false, so no
		// level end is signalled before a game starts.
		if(numBugs == 0)
			return true;
		
		// While the formation is still being built, vacant columns must not widen the sway, so the
		// limit stays at kFormationLimitStart.
		if(mFormationLayer > 0)
			numEmptyRight = numEmptyLeft = 0;
		
		// Move the formation back and forth
		if(mFormationDirection > 0)
		{
			mFormationOffsetX += kFormationSpeed;
			// With two vacant columns on the right the limit is 60 + 2 * 50 = 160.
			float limit = kFormationLimitStart + numEmptyRight * kBugGapHorizontal;
			if(mFormationOffsetX > limit)
			{
				mFormationOffsetX = limit;
				mFormationDirection = -1;
			}
		}
		else
		{
			mFormationOffsetX -= kFormationSpeed;
			float limit = -(kFormationLimitStart + numEmptyLeft * kBugGapHorizontal);
			if(mFormationOffsetX < limit)
			{
				mFormationOffsetX = limit;
				mFormationDirection = 1;
			}
		}
		
		// Column 4 of kLevelData. On level 0, four or fewer bugs make every bug awaiting orders
		// attack instead of docking.
		boolean finalAssault = (numBugs <= kLevelData[mLevel][4] && mPlayer != null);
		
		// Bug attack frequency & bomb rating increase as the bug population decreases -
		// so they go berzerk while you're still trying to wipe them out.
		float fracLeft = numBugs / (float)(kNumBugRows * kNumBugsPerRow);
		final float fracLeft2 = fracLeft * fracLeft;
		// This interpolates linearly. On level 1 with 16 of 32 bugs left: 0.5 * 1 + 0.5 * 2 = 1.5,
		// which rounds to 2.
		int bombRating = Math.round(fracLeft * kLevelData[mLevel][2] + (1.0f - fracLeft) * kLevelData[mLevel][3]);
		
		int xTarget = mPlayer == null ? 0 : mPlayer.getXPos();
		
		if(mTimerNewAttack > 0)
		{
			// Sometimes launch an extra attack
			if(mTimerExtraAttack > 0 && --mTimerExtraAttack == 0)
				launchABug();
			
			if(--mTimerNewAttack == 0)
			{
				launchABug();

				// The squared fraction makes the delay shrink faster as bugs die. On level 0 with
				// 16 bugs: 0.25 * 200 + 0.75 * 60 = 95 frames, versus 200 with a full formation.
				mTimerNewAttack = Math.round(fracLeft2 * kLevelData[mLevel][0] + (1.0f - fracLeft2) * kLevelData[mLevel][1]);
				mTimerExtraAttack = Env.randomInt(1, mTimerNewAttack - 1);
			}
		}
		
		for(int row = 0; row < kNumBugRows; row++)
			for(int column = 0; column < kNumBugsPerRow; column++)
			{
				StarBug bug = mBugArray[row][column];
				if(bug != null)
				{
					bug.setBombRating(bombRating);
					bug.setFormationOffset(mFormationOffsetX, mFormationDirection);
					if(bug.awaitingOrders())
					{
						if(finalAssault)
						{
							bug.attack(xTarget);
						}
						else bug.dock();
					}
				}
			}
		
		return false;
	}
	
	protected boolean bugsAreAirborne()
	{
		if(mBugArray == null)
			return false;
		for(int row = 0; row < kNumBugRows; row++)
			for(int column = 0; column < kNumBugsPerRow; column++)
				if(mBugArray[row][column] != null && mBugArray[row][column].airborne())
					return true;
		
		return false;
	}
	
	protected void launchABug()
	{
		if(mPlayer == null || mBugArray == null)
			return;
		final int xTarget = mPlayer.getXPos();

		// Find a bug that is still in formation
		int count = 0;
		for(int row = 0; row < kNumBugRows; row++)
			for(int column = 0; column < kNumBugsPerRow; column++)
				if(mBugArray[row][column] != null && !mBugArray[row][column].airborne())
					count++;

		if(count == 0)
			return;
		// randomInt(n) returns 0 to n-1, so count becomes a rank from 1 to count among the bugs
		// still in formation.
		count = Env.randomInt(count) + 1; // choose one of the bugs randomly
		outerLoop:
		for(int row = 0; row < kNumBugRows; row++)
			for(int column = 0; column < kNumBugsPerRow; column++)
			{
				if(mBugArray[row][column] != null && !mBugArray[row][column].airborne())
					--count;
				// count only changes on in-formation cells, so it reaches zero exactly on the
				// chosen bug.
				if(count == 0)
				{
					mBugArray[row][column].attack(xTarget);
					break outerLoop;
				}
			}
	}
	
	protected void setBugBombRating(int rating)
	{
		for(int row = 0; row < kNumBugRows; row++)
			for(int column = 0; column < kNumBugsPerRow; column++)
				if(mBugArray[row][column] != null)
					mBugArray[row][column].setBombRating(rating);
	}
	
	// Event handler for EventBugDestroyed
	protected void bugLost(int id)
	{
		// Ids are encoded as row * 100 + column, so id 307 gives row 3 and column 7. This only
		// works while kNumBugsPerRow stays at or below 100.
		int row = (int)Math.floor(id / 100.0f);
		int column = id - row * 100;
		mBugArray[row][column] = null;
		
		// Attacks are only scheduled once a bug has been lost. A zero timer means no attack cycle
		// is running, so the first kill starts one 10 frames later.
		if(mTimerNewAttack == 0)
			mTimerNewAttack = 10;
	}
	
	protected void dispelBugs()
	{
		for(int row = 0; row < kNumBugRows; row++)
			for(int column = 0; column < kNumBugsPerRow; column++)
				if(mBugArray[row][column] != null)
					mBugArray[row][column].makeExit();
	}
	
	protected void removeBugs(SpriteManager spriteManager)
	{
		for(int row = 0; row < kNumBugRows; row++)
			for(int column = 0; column < kNumBugsPerRow; column++)
				if(mBugArray[row][column] != null)
				{
					spriteManager.removeSprite(mBugArray[row][column]);
					mBugArray[row][column] = null;
				}
	}
	
	protected void tidySpriteList(SpriteManager spriteManager)
	{
		LinkedList<Sprite> deadSprites = new LinkedList<Sprite>();
		// All sprites are copied first so the manager's list is not changed while it is being
		// iterated.
		for(Sprite s : spriteManager.list())
			deadSprites.add(s);
		if(deadSprites.size() > 0)
			spriteManager.removeSprites(deadSprites);
		
		// Release our own pointers to sprites
		mPlayer = null;
		mBugArray = null;
		mScore = null;
		mLifeCounter = null;
	}
	
	protected void makeNewTitleText()
	{
		if(mTitleText != null)
			return;

		mTitleText = new ChunkyText(kTextScreenLayer, Env.screenWidth() / 2, Env.screenHeight() / 2,
									new StringBuffer("STARBUGS"), 2.2f); 
	}
	
	protected void makePressKeyText()
	{
		StringBuffer string = mPaused ? kAnyKeyString2 : kAnyKeyString1;
		if(mPressKeyText == null)
			mPressKeyText = new ChunkyText(kTextScreenLayer, Env.screenWidth() / 2, Env.screenHeight() - 16, string);
		else
			mPressKeyText.setMessage(string);
		mPressKeyText.setFlash();
	}

	public static class EventBugsKillPlayer extends StoryEvent
	{
	}

	public static class EventPlayerKillsBugs extends StoryEvent
	{
	}

	// Two-dimensional array containing all the bugs
	protected StarBug[][] mBugArray = null;
	
	// Bug formation motion & attack control
	protected float mFormationOffsetX;
	/**
	 * Always -1 or +1.
	 */
	protected int mFormationDirection;
	/**
	 * 1 to 4 is the next ring to add. 0 means build-up is finished.
	 */
	protected int mFormationLayer;
	protected int mTimerNewAttack;
	protected int mTimerExtraAttack;

	// Miscellaneous timers
	protected int mTimerNewPlayer;
	protected int mTimerStoryEnds; // used, indirectly, for starbugs-only mode too
	protected int mTimerNextLevel;
	protected int mTimerMoreBugs;
	
	// Player's ship is represented by a sprite
	protected StarShip mPlayer = null;
	
	// Points that the player has scored
	protected Score mScore = null;
	protected int mScoreToBeAdded;
	
	// Score at which the next extra life is awarded
	protected int mNextExtraLifeScore;
	
	// How many more players can you make after this one?
	protected LifeCounter mLifeCounter = null;
	
	// front end state
	protected int mFrontEndState;
	protected int mFrontEndTimer;
	protected GameOver mGameOver = null;
	protected HiScores mHiScores = null;
	protected ChunkyText mTitleText = null;
	protected ChunkyText mPressKeyText = null;
	protected boolean mPaused;
	protected boolean mFirstGame;
	
	protected Tile mBackgroundTile;
	
	// Is this story the mini-game?
	protected boolean mMiniGame;
	
	// Level indicates the row of the kLevelData table in use.
	// In the full game, it increases as each formation is cleared.
	// In the mini-game, it is set by the constructor.
	protected int mLevel;
	
	// Vertical scroll speed of the background
	protected final static float kScrollSpeed = 3.0f;
	
	// These constants define the layout of the bugs
	protected final static int kNumBugRows = 4; // How many rows of bugs to place initially?
	protected final static int kNumBugsPerRow = 8; // Bugs per row.
	protected final static int kBugGapHorizontal = 50; // Gap between bugs = pixels
	protected final static int kBugGapVertical = 30; // Gap between bugs = pixels
	protected final static int kBugGapTop = 50; // Gap between top of screen & first row
	
	// Control how fast & far the bug formation moves from side to side.
	protected final static float kFormationSpeed = 0.8f;
	protected final static int kFormationLimitStart = 60; // Go this far to the left & right to start.  Might be extended depending on number of bugs still active in the outer columns.  Must be greater than kFormationSpeed (otherwise -kFormationLimitStart - dx < -(kFormationLimitStart + n * kBugGapHorizontal)).
	
	// Time to wait between sequential events.
	protected final static int kDelayNewPlayer = 10;
	protected final static int kDelayStoryEndsDeath = 50;
	protected final static int kDelayStoryEndsWin = 180;
	protected final static int kDelayNextLevel = 40;
	protected final static int kHandoverScreen = 20;
	protected final static int kHandoverEntryPoint = 0;
	
	// Points for killing bugs
	protected final static int kScoreForFormationBug = 10;
	protected final static int kScoreForFlyingBug = 20;
	
	// Points for surviving a level and getting the extra life
	protected final static int kScoreForClearLevel = 100;
	protected final static int kExtraLifeScore = 2500; // must be careful not to award zero points for an extra life
	protected final static int kFinalExtraLifeScore = 10000;

	// The player starts every game with this number of lives
	protected final static int kNumLives = 3;
	
	protected final static int kTextScreenLayer = 40;
	
	// Strings for the front end
	protected final static StringBuffer kAnyKeyString1 = new StringBuffer("PRESS ANY KEY TO PLAY");
	protected final static StringBuffer kAnyKeyString2 = new StringBuffer("CLICK TO PLAY");
	
	// Save and load the high score list to and from this file
	protected final static String kSaveFileName = "StarBugs_scores";
	
	// Available levels of difficulty - more difficult ones are at higher indeces
	// (accessed via mLevel).
	// Columns are, in order:
	// 0. Bug attack frequency with a full formation; delay until the next one in frames (smaller -> more bugs attack more often)
	// 1. Bug attack frequency with few bugs left (as above)
	// 2. Bug bomb rating with a full formation
	// 3. Bug bomb rating with few bugs left
	// 4. This number of bugs or less launches a final assault at the player.
	protected final static int[][] kLevelData =
	{
		{ 200, 60, 0, 1, 4 },
		{ 150, 50, 1, 2, 5 },
		{ 100, 40, 2, 3, 6 },
		{ 75, 30, 3, 3, 7 },
	};
}
