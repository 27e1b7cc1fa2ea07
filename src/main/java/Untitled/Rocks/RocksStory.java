package Untitled.Rocks;

import Untitled.Backgrounds.Background;
import Untitled.Backgrounds.FractalTile;
import Untitled.Backgrounds.Tile;
import Untitled.People.PlayersAgent;
import Untitled.Platformer.PlatformerStory;
import Untitled.StarBugs.GameOver;
import Untitled.StarBugs.HiScores;
import Untitled.StarBugs.LifeCounter;
import Untitled.StarBugs.PauseStory;
import Untitled.StarBugs.Score;
import Untitled.common.ChunkyText;
import Untitled.common.Debris;
import Untitled.common.Env;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Storage;
import Untitled.common.Story;
import Untitled.common.StoryEvent;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

public class RocksStory extends Story
{

	///////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTANTS

	// events
	static public class EventRocksKillPlayer extends StoryEvent   { public EventRocksKillPlayer() {}   }
	static public class EventPlayerKillsRocks extends StoryEvent   { public EventPlayerKillsRocks() {}   }


	///////////////////////////////////////////////////////////////////////////
	// PROTECTED CONSTANTS

	static public final boolean COMPILE_SQUAROIDS_ONLY = false;

	// squaroid stuff
	protected static final int[] kRockGradePoints = { 2, 3, 10 };
	protected static final int[] kRockGradeScores = { 5, 30, 100 };
	protected static final int[] kNumRocks = { 1, 2, 3, 3, 3 };
	protected static final int[] kRockDanger = { 0, 0, 0, 1, 2 };
	protected static final int[] kGoldTimes = { 10, 18, 25, 25, 25 };
	protected static final int[] kSilverTimes = { 20, 28, 35, 33, 31 };
	protected static final int kExtraLifeScore = 7500;
	protected static final int kFinalExtraLifeScore = 7500;
	protected static final int kGoldBonusScore = 1000;
	protected static final int kSilverBonusScore = 200;

	// delays, in frames
	protected static final int kDelayNextLevel = 1 * 60;
	protected static final int kDelayNewPlayer = 1 * 60;
	protected static final int kDelayShieldPlayer = 10;
	protected static final int kDelayStoryEnds = 100;
	protected static final int kDelayExtraText = 100;
	protected static final int kHandoverScreen = 4;
	protected static final int kHandoverEntryPoint = 1;
	protected static final int kNumLives = 2;

	protected static final int kTextScreenLayer = 40;
	protected static final StringBuffer kAnyKeyString1 = new StringBuffer( "PRESS ANY KEY TO PLAY" );
	protected static final StringBuffer kAnyKeyString2 = new StringBuffer( "CLICK TO PLAY" );

	protected static final String kSaveFileName = "Squaroids_scores";



	///////////////////////////////////////////////////////////////////////////
	// INITIALISATION

	static public void initialize()
	{
		Bullet.initialize();
		ChunkyText.initialize();
		HiScores.initialize();
		KeyGuide.initialize();
		LifeCounter.initialize();
		Rock.initialize();
		Ship.initialize();
		ShipShield.initialize();
	}


	///////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES

	// background
	protected Tile mBackgroundTile;

	// game state
	protected int mLevel;
	protected boolean mMiniGame;
	protected boolean mStateGameOn;
	protected int mTimerNewPlayer;
	protected int mTimerPlayerAppears;
	protected int mTimerNewLevel;
	protected int mTimerStoryEnds;
	protected int mTimerDuringLevel;
	protected int mTimerExtraText;
	protected int[] mNumRocksAtGrade;

	// player
	protected Ship mPlayer = null;

	// score and high scores
	protected Score mScore = null;
	protected int mScoreToBeAdded;
	protected int mNextExtraLifeScore;

	// life counter
	protected LifeCounter mLifeCounter = null;

	// frontend
	protected int mFrontEndState;
	protected int mFrontEndTimer;
	protected GameOver mGameOver = null;
	protected HiScores mHiScores = null;
	protected ChunkyText mTitleText = null;
	protected ChunkyText mPressKeyText = null;
	protected boolean mPaused;

	// text messages at the end of a level
	protected ChunkyText mTextLine1 = null;
	protected ChunkyText mTextLine2 = null;
	protected ChunkyText mTextLine3 = null;

	// other stuff that affects scoring
	protected boolean mFirstGame;


	///////////////////////////////////////////////////////////////////////////
	// INITIALISATION

	public RocksStory()
	{
		initialize();
		mMiniGame = false;
		mPaused = true;
		mBackgroundTile = new FractalTile( 1 );
		mLevel = 0;
		mHiScores = new HiScores();
		mHiScores.deserialize( Storage.load( kSaveFileName ) );
		clear();
	}
	public RocksStory( int miniGameLevel, Tile backdrop )
	{
		initialize();
		mMiniGame = true;
		mPaused = false;
		if ( backdrop == null )
			mBackgroundTile = new FractalTile( 1 );
		else
			mBackgroundTile = backdrop;
		mLevel = miniGameLevel;
		clear();
	}
	protected void clear()
	{
		mStateGameOn = false;
		mFirstGame = true;
		mTimerNewPlayer = 0;
		mTimerPlayerAppears = 0;
		mTimerNewLevel = 0;
		mTimerStoryEnds = 0;
		mTimerDuringLevel = 0;
		mTimerExtraText = 0;
		mNumRocksAtGrade = new int[Rock.kNumGrades];
		for( int i=0; i<Rock.kNumGrades; i++ )	mNumRocksAtGrade[i] = 0;
		mPlayer = null;
		mScore = null;
		mLifeCounter = null;
		mScoreToBeAdded = 0;
		mNextExtraLifeScore = 0;
		// The arcade version starts at front-end state 1, the pulsing background. A mini-game uses
		// 0, which the front end never handles, because mini-games go straight to advanceGame.
		mFrontEndState = mMiniGame ? 0 : 1;
		mFrontEndTimer = 0;
		mGameOver = null;
		mTitleText = null;
		mPressKeyText = null;
	}


	///////////////////////////////////////////////////////////////////////////
	// STATE METHODS


	@Override
	public Story advance( LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager )
	{
		// if mini-game or frontend completed, advance by 'gameplay' method,
		// else advance is frontend method
		if ( mMiniGame || mFrontEndState == 5 )
			return advanceGame( storyEvents, spriteManager );
		else
			return advanceFrontEnd( storyEvents, spriteManager );
	}


	public Story advanceGame( LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager )
	{
		// paused? call the pause story
		mPaused = Env.paused();
		// Mini-games ignore pause and keep running inside the host story.
		if ( mPaused && !mMiniGame )
		{
			return new PauseStory( this );
		}

		//
		PlayersAgent agent = null;
		InterludeStack interlude = null;
		boolean endOfLevel = false;

		// scan through each story event...
		for( Iterator<StoryEvent> it = storyEvents.iterator(); it.hasNext(); )
		{
			StoryEvent event = it.next();

			// new game
			if ( event instanceof Story.EventGameBegins ||
					event instanceof PlatformerStory.EventStoryHandover )
			{
				// background
				Env.setPlayAreaMargins( 0, 0, 0, 0 );
				spriteManager.addSprite( new Background( mBackgroundTile ) );
				// start the carnage
				prepareNewGame( spriteManager );
				// remove event
				it.remove();
			}

			// player dies? set timer for new player or end game if mini mode
			if ( event instanceof Ship.EventShipDestroyed )
			{
				mPlayer = null;
				if ( mMiniGame )
				{
					mTimerStoryEnds = kDelayStoryEnds;
				}
				else
				{
					mTimerNewPlayer = kDelayNewPlayer;
					mTimerPlayerAppears = 0;
					mLifeCounter.decrement();
				}
				// remove event
				it.remove();
			}

			// rock dies
			if ( event instanceof Rock.EventRockDestroyed )
			{
				// add rock points
				int[] newAtGrade = ( (Rock.EventRockDestroyed) event ).mNewAtGrade;
				for( int i=0; i<newAtGrade.length; i++ )
				{
					// The grade deltas carried by the event are added to the counts. A negative
					// delta means rocks of that grade were destroyed, so their score is awarded
					// and the sound for that grade is played.
					mNumRocksAtGrade[i] += newAtGrade[i];
					if ( newAtGrade[i] < 0 ) 
					{
						mScore.add( kRockGradeScores[i] );
						Env.sounds().playRockSound( i );
					}
				}
				// not the first game any more!
				mFirstGame = false;
				// if timer = -1, we're just beginning, so start it
				if ( mTimerDuringLevel < 0 )
					mTimerDuringLevel = 0;
				// test for end of level
				if ( calculateRockPoints() == 0 )
					endOfLevel = true;
				// remove event
				it.remove();
			}
		}

		// timer for ending a game ticks down
		if ( mTimerStoryEnds > 0 )
		{
			// special actions for object creation according to time remaining
			assert mMiniGame;
			// The win report depends only on whether a ship still exists when the timer runs out.
			// A ship destroyed after the rocks are cleared still counts as a loss.
			if ( --mTimerStoryEnds == 0 )
			{
				// report whether the player or the rocks won
				if ( mPlayer != null )
					storyEvents.add( new EventPlayerKillsRocks() );
				else
					storyEvents.add( new EventRocksKillPlayer() );
				// kill sprites and handover to new story
				tidySpriteList( spriteManager );
				return new PlatformerStory( kHandoverScreen, kHandoverEntryPoint, PlatformerStory.kShipCharacter );
			}
			else
			{
				// get interlude story according to character in use
				if ( mPlayer != null && mTimerStoryEnds == 1 )
				{
					agent = agency().playersAgent();
					interlude = agent.interludeOnBeatingRocks( mPlayer, this );
				}
				// autopilot the player ship
				if ( mPlayer != null && mTimerStoryEnds == 50 )
				{
					mPlayer.setAutoPilot( new AutoPilotFreeze( kDelayStoryEnds, false ) );
				}
			}
		}

		// new player timer ticks down?
		if ( mPlayer == null && mTimerStoryEnds == 0 )
		{
			if ( mTimerNewPlayer > 0 )
			{
				mTimerNewPlayer--;
				mTimerPlayerAppears = 0;
			}

			// if time for a new player, check if the game has ended,
			// otherwise create the player shield
			if ( mTimerNewPlayer == 0 && mTimerPlayerAppears == 0 )
			{
				assert !mMiniGame;
				if ( mLifeCounter.noneLeft() )
				{
					// if no lives left, start the game over sequence
					if ( mScoreToBeAdded == 0 )
					{
						mFrontEndState = 6;
						mFrontEndTimer = 0;
						clearExtraText( spriteManager );
					}
				}
				else
				{
					Env.sounds().playPrespawnSound();
					spriteManager.addSprite( new ShipShield() );
					mTimerPlayerAppears = kDelayShieldPlayer;
				}
			}

			// timer for new player ticks down?  if it ticks out, spawn a new player
			if ( mTimerNewPlayer == 0 && mTimerPlayerAppears > 0 )
			{
				assert !mMiniGame;
				mTimerPlayerAppears--;
				// The ship is created when the shield countdown reaches zero, 10 frames after the
				// prespawn sound.
				if ( mTimerPlayerAppears == 0 )
				{
					mPlayer = new Ship( mFirstGame );
					spriteManager.addSprite( mPlayer );
					Env.sounds().playRespawnSound();
				}
			}
		}

		// end of level? or game?
		if ( endOfLevel && !mMiniGame )
		{
			// check speed for points bonus
			int time = Math.round( mTimerDuringLevel / 30.0f );
			// Gold and silver thresholds are in seconds and indexed by level. Levels past the end
			// of each table reuse its last entry.
			int gold = kGoldTimes[ Math.min( mLevel, kGoldTimes.length - 1 ) ];
			int silver = kSilverTimes[ Math.min( mLevel, kSilverTimes.length - 1 ) ];
			// The bonus is multiplied by the level number, capped at 3. Level 0 gold gives 1000,
			// level 1 silver gives 400, and level 2 or later gold gives 3000.
			int bonus = ( time <= gold ? kGoldBonusScore : ( time <= silver ? kSilverBonusScore : 0 ) )
							* Math.min( mLevel + 1, 3 );
			mScoreToBeAdded += bonus;
			makeBonusText( spriteManager, time, bonus, time <= gold );
			mTimerExtraText = kDelayExtraText;
			// udpate the level counter and set timer for making new rocks
			mLevel++;
			mTimerNewLevel = kDelayNextLevel;
		}

		// mini mode ends when the player smashes the rocks
		if ( mMiniGame && mTimerStoryEnds == 0 && calculateRockPoints() == 0 )
			mTimerStoryEnds = kDelayStoryEnds;

		// level complete producing a new bunch of rocks?
		if ( mPlayer != null && calculateRockPoints() == 0 && mTimerStoryEnds == 0 )
		{
			// New rocks appear only after the level delay has run out, and only while a ship is
			// alive. Without a ship, the rocks wait until the player respawns.
			if ( mTimerNewLevel == 0 )
			{
				int numRocks = kNumRocks[ Math.min( mLevel, kNumRocks.length - 1 ) ];
				int danger = kRockDanger[ Math.min( mLevel, kRockDanger.length - 1 ) ];
				for( int n=0; n<numRocks; n++ )
				{
					// Each new rock is created at the ship's current position. Sparkle is set only
					// on level 0 of the first game.
					spriteManager.addSprite( new Rock(
							new Point2D.Float( mPlayer.getX(), mPlayer.getY() ),	// position
							mFirstGame && mLevel == 0,								// sparkle
							danger ) );												// danger
					// Each new rock is created at grade 2 and counted there. This keeps the totals
					// used by calculateRockPoints in step with the sprites on screen.
					mNumRocksAtGrade[ 2 ]++;
				}
				if ( mLevel > 0 )
					Env.sounds().playNewRocksSound();
				// This arms the level timer in the waiting state. The first rock destroyed moves
				// it to 0, and from then on it counts up once per frame.
				mTimerDuringLevel = -1;
			}
			else
			{
				mTimerNewLevel--;
			}
		}

		// advance timer for during level to measure speed, if started
		if ( mTimerDuringLevel >= 0 )
			mTimerDuringLevel++;

		// add to the score if necessary
		if ( mScoreToBeAdded > 0 && !mMiniGame )
		{
			// Pending points are added in chunks so the score counts up over several frames. Above
			// 1000 it adds 27 per frame, above 300 it adds 13, otherwise 7. A 3000 bonus takes
			// about 74 frames at 27 before the smaller steps begin.
			int delta = mScoreToBeAdded > 1000 ? 27 : ( mScoreToBeAdded > 300 ? 13 : 7 );
			int dScore = Math.min( delta, mScoreToBeAdded );
			mScore.add( dScore );
			mScoreToBeAdded -= dScore;
			Env.sounds().playPointsSound();
		}

		// check for extra life
		if ( mNextExtraLifeScore > 0 && mScore.getValue() >= mNextExtraLifeScore )
		{
			assert !mMiniGame;
			mLifeCounter.increment();
			// Both extra-life constants are 7500, so the first award raises the threshold to
			// 15000. That exceeds the final value, so the threshold drops to 0 and no further
			// extra life is ever given.
			mNextExtraLifeScore += kExtraLifeScore;
			if ( mNextExtraLifeScore > kFinalExtraLifeScore )
				mNextExtraLifeScore = 0;
			Env.sounds().playExtraLifeSound();
		}

		// extra text must be cleared
		if ( mTimerExtraText > 0 && !mMiniGame )
		{
			// The extra-text timer counts down from 100. At 50 the bonus lines are removed, at 40
			// the level number is shown, and at 1 that text is cleared.
			int changeOverTime = kDelayExtraText / 2;
			if ( mTimerExtraText == changeOverTime )
			{
				clearExtraText( spriteManager );
				mTimerExtraText--;
			}
			else if ( mTimerExtraText == changeOverTime - 10 )
			{
				if ( mPlayer != null )
				{
					makeLevelText( spriteManager, mLevel + 1 );
					mTimerExtraText--;
				}
			}
			else if ( mTimerExtraText == 1 )
			{
				clearExtraText( spriteManager );
				mTimerExtraText = 0;
			}
			else
			{
				mTimerExtraText--;
			}
		}

		// interlude?
		if ( interlude != null )
			return interlude.get();

		// carry on
		return null;
	}


	public Story advanceFrontEnd( LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager )
	{
		InterludeStack interlude = null;

		// scan through each story event
		for( Iterator<StoryEvent> it = storyEvents.iterator(); it.hasNext(); )
		{
			StoryEvent event = it.next();

			// new game
			if ( event instanceof Story.EventGameBegins )
			{
				// background
				Env.setPlayAreaMargins( 0, 0, 0, 0 );
				spriteManager.addSprite( new Background( mBackgroundTile ) );
				// enter pulsing movie stage before starting the real game
				mFrontEndState = 1;
				mFrontEndTimer = 0;
				// dont auto-start
				Env.keys().reset();
				// remove event
				it.remove();
			}

			// rock dies
			if ( event instanceof Rock.EventRockDestroyed )
			{
				// add rock points
				int[] newAtGrade = ( (Rock.EventRockDestroyed) event ).mNewAtGrade;
				for( int i=0; i<newAtGrade.length; i++ )
					mNumRocksAtGrade[i] += newAtGrade[i];
				// remove event
				it.remove();
			}

			// player dies? nothing to do in the frontend
			if ( event instanceof Ship.EventShipDestroyed )
			{
				// remove event
				it.remove();
			}
		}


		// PAUSE TEXT
		// update the pause state if it has changed
		boolean newPaused = Env.paused();
		if ( newPaused != mPaused )
		{
			// Unpausing counts as a key press, so clicking to resume also starts the game.
			if ( mPaused && !newPaused )
				Env.keys().forceKeyPress();
			mPaused = newPaused;
			if ( mPressKeyText != null )
				mPressKeyText.setMessage( mPaused ? kAnyKeyString2 : kAnyKeyString1 );
		}


		// FRONTEND
		// run through the sequence of events that start a game with a pulsing
		// backdrop and flashing hi scores screen

		//
		assert mFrontEndState >= 1 && mFrontEndState <= 11;
		assert mFrontEndTimer >= 0;

		// pulsing background
		if ( mFrontEndState == 1 )
		{
			if ( mFrontEndTimer == 0 )
			{
				mFrontEndTimer = 40;
			}
			else if ( --mFrontEndTimer == 0 )
			{
				mFrontEndState = 2;
				mFrontEndTimer = 0;
			}
		}

		// title text - wait for click to start or go to press key text automatically
		if ( mFrontEndState == 2 )
		{
			if ( mFrontEndTimer == 0 )
			{
				if ( mTitleText == null )
					makeNewTitleText();
				spriteManager.addSprite( mTitleText );
				Env.keys().reset();
				mFrontEndTimer = 40;
			}
			else
			{
				if ( --mFrontEndTimer == 0 )
				{
					mFrontEndState = 3;
					mFrontEndTimer = 0;
				}
			}
			// Any key on the title screen skips the wait and goes straight to the pre-game delay.
			if ( Env.keys().anySinceReset() && !mPaused )
			{
				mFrontEndState = 4;
				mFrontEndTimer = 0;
				spriteManager.removeSprite( mTitleText );
				mTitleText = null;
			}
		}

		// press key text
		if ( mFrontEndState == 3 )
		{
			if ( mFrontEndTimer == 0 )
			{
				makePressKeyText();
				spriteManager.addSprite( mPressKeyText );
				Env.keys().reset();
				mFrontEndTimer = 1;
			}
			if ( Env.keys().anySinceReset()  && !mPaused )
			{
				mFrontEndState = 4;
				mFrontEndTimer = 0;
				spriteManager.removeSprite( mTitleText );
				spriteManager.removeSprite( mPressKeyText );
				mTitleText = null;
			}
		}

		// timer for delay before a new game
		if ( mFrontEndState == 4 )
		{
			if ( mFrontEndTimer == 0 )
			{
				mFrontEndTimer = 10;
			}
			else if ( --mFrontEndTimer == 0 )
			{
				mFrontEndState = 5;
				mFrontEndTimer = 0;
				prepareNewGame( spriteManager );
				Env.keys().reset();
			}
		}

		// game over and then wait for the scores to begin or click to continue
		if ( mFrontEndState == 6 )
		{
			if ( mFrontEndTimer == 0 )
			{
				mHiScores.update( mScore.getValue() );
				if ( mGameOver == null )
					mGameOver = new GameOver( kNumLives );
				spriteManager.addSprite( mGameOver );
				mFrontEndTimer = kDelayStoryEnds;
			}
			else if ( --mFrontEndTimer == 0 )
			{
				// An empty high score table skips the fade and score display and goes straight to
				// the press key prompt.
				mFrontEndState = mHiScores.size() > 0 ? 7 : 9;
				mFrontEndTimer = 0;
			}
		}

		// wait for the game over to disappear
		if ( mFrontEndState == 7 )
		{
			if ( mFrontEndTimer == 0 )
			{
				spriteManager.removeSprite( mGameOver );
				mGameOver = null;
				mFrontEndTimer = 15;
			}
			else if ( --mFrontEndTimer == 0 )
			{
				mFrontEndState = 8;
				mFrontEndTimer = 0;
			}
		}

		// bring on the scores
		if ( mFrontEndState == 8 )
		{
			if ( mFrontEndTimer == 0 )
			{
				spriteManager.addSprite( mHiScores );
				// High scores are saved every time the table is shown after a game.
				Storage.save( kSaveFileName, mHiScores.serialize() );
				Env.keys().reset();
				mFrontEndTimer = 20;
			}
			else if ( --mFrontEndTimer == 0 )
			{
				mFrontEndState = 9;
				mFrontEndTimer = 0;
			}
		}

		// press key text
		if ( mFrontEndState == 9 )
		{
			if ( mFrontEndTimer == 0 )
			{
				makePressKeyText();
				spriteManager.addSprite( mPressKeyText );
				Env.keys().reset();
				mFrontEndTimer = 1;
			}
			if ( Env.keys().anySinceReset()  && !mPaused )
			{
				mFrontEndState = 10;
				mFrontEndTimer = 0;
				spriteManager.removeSprite( mPressKeyText );
				spriteManager.removeSprite( mHiScores );
				if ( mGameOver != null )
					spriteManager.removeSprite( mGameOver );
			}
		}

		// clean up the score and life counters
		if ( mFrontEndState == 10 )
		{
			if ( mFrontEndTimer == 0 )
			{
				spriteManager.removeSprite( mScore );
				spriteManager.removeSprite( mLifeCounter );
				mFrontEndTimer = 1;
			}
			else if ( --mFrontEndTimer == 0 )
			{
				// One rock is shattered every second frame, starting with the largest grade, until
				// none are left.
				if ( shatterSomeRock( spriteManager ) )
				{
					mFrontEndTimer = 1;
				}
				else
				{
					mFrontEndState = 11;
					mFrontEndTimer = 0;
				}
			}
		}

		// remove the remaining rock
		if ( mFrontEndState == 11 )
		{
			if ( mFrontEndTimer == 0 )
			{
				mFrontEndTimer = 15;
			}
			else if ( --mFrontEndTimer == 0 )
			{
				removeRocks( spriteManager );
				// After cleanup, the sequence returns to the pre-game delay, so the next game
				// starts without showing the title again.
				mFrontEndState = 4;
				mFrontEndTimer = 0;
			}
		}


		// interlude?
		if ( interlude != null )
			return interlude.get();

		// carry on...
		return null;
	}


	///////////////////////////////////////////////////////////////////////////
	// ROCKS METHODS

	protected void prepareNewGame( SpriteManager spriteManager )
	{
		// a couple of extra bits and pieces need to be set up if we're
		// in a mini-game, but the rest is worth grouping
		if ( mMiniGame )
			mFirstGame = agency().binGirlsAgent().firstTimeInBin();

		// new ship
		assert mPlayer == null;
		mPlayer = new Ship( mFirstGame );
		spriteManager.addSprite( mPlayer );

		// reset score
		if ( mScore == null )
			mScore = new Score();
		mScore.reset();

		// create lifecounter
		if ( mLifeCounter == null )
			mLifeCounter = new LifeCounter();
		mLifeCounter.set( kNumLives );

		// no rocks are waiting
		for( int i=0; i<Rock.kNumGrades; i++ )	mNumRocksAtGrade[i] = 0;

		// no text messages
		mTimerExtraText = 0;

		// set up state according to game type
		if ( mMiniGame )
		{
			// mini game
			mStateGameOn = true;
			mTimerNewPlayer = 0;
			mTimerPlayerAppears = 0;
			Point2D playerPos = new Point2D.Float( 0.5f * Env.screenWidth(), 0.5f * Env.screenHeight() );
			// Mini-game rocks start at the screen centre with danger 0. Their number is taken from
			// the table using the level passed to the constructor.
			int numRocks = kNumRocks[ Math.min( mLevel, kNumRocks.length - 1 ) ];
			for( int i=0; i<numRocks; i++ )
			{
				spriteManager.addSprite( new Rock(
						playerPos,		// position
						mLevel == 0,	// first game
						0 ) );			// danger
				mNumRocksAtGrade[ 2 ]++;
			}
		}
		else
		{
			// arcade game
			mStateGameOn = false;
			mTimerNewPlayer = 0;
			mTimerPlayerAppears = 0;
			mTimerNewLevel = 0;
			// The level timer starts in the waiting state, so timing begins with the first rock
			// destroyed.
			mTimerDuringLevel = -1;
			mLevel = 0;
			mScoreToBeAdded = 0;
			// The arcade game awards one extra life, at 7500 points.
			mNextExtraLifeScore = kExtraLifeScore;
			// draw scores & lifecounter
			spriteManager.addSprite( mLifeCounter );
			spriteManager.addSprite( mScore );
		}
	}

	// shatters a rock of the largest remaining grade, returns false if no rock found
	protected boolean shatterSomeRock( SpriteManager spriteManager )
	{
		// find a rock somewhere
		int grade = 2;
		while( grade >= 0 && mNumRocksAtGrade[grade] <= 0 ) grade--;
		if ( grade < 0 )
			return false;

		// which rock
		int n = Env.randomInt( mNumRocksAtGrade[grade] ) + 1;
		Rock target = null;
		for( Sprite s : spriteManager.list() )
		{
			if ( !( s instanceof Rock ) )
				continue;
			Rock r = (Rock) s;
			if ( r.getGrade() != grade )
				continue;
			if ( --n == 0 )
			{
				target = r;
				break;
			}
		}
		assert target != null;

		// register the collision
		if ( grade == 0 )
		{
			spriteManager.removeSprite( target );
			mNumRocksAtGrade[0]--;
		}
		else
		{
			target.registerCollision();
		}

		return true;
	}

	// removes rocks after a game ends
	protected void removeRocks( SpriteManager spriteManager )
	{
		// kill rocks, debris and bullets
		LinkedList<Sprite> deadSprites = new LinkedList<Sprite>();
		for( Sprite s : spriteManager.list() )
		{
			if ( s instanceof Rock || s instanceof Debris || s instanceof Bullet )
				deadSprites.add( s );
		}

		// remove them
		if ( deadSprites.size() > 0 )
			spriteManager.removeSprites( deadSprites );

		// no rocks remaining
		for( int i=0; i<Rock.kNumGrades; i++ )	mNumRocksAtGrade[i] = 0;
	}

	// set all sprites to dead and remove them, needed when handing over to a new story
	protected void tidySpriteList( SpriteManager spriteManager )
	{
		// kill everything
		LinkedList<Sprite> deadSprites = new LinkedList<Sprite>();
		for( Sprite s : spriteManager.list() )
			deadSprites.add( s );

		// remove them
		if ( deadSprites.size() > 0 )
			spriteManager.removeSprites( deadSprites );

		// note that we've killed the ship
		mPlayer = null;
		mScore = null;
	}


	protected int calculateRockPoints()
	{
		int rockPoints = 0;
		for( int i=0; i<Rock.kNumGrades; i++ )
			rockPoints += mNumRocksAtGrade[i] * kRockGradePoints[i];
		return rockPoints;
	}


	///////////////////////////////////////////////////////////////////////////
	// TEXT MESSAGES

	protected void makeNewTitleText()
	{
		// An existing title text is kept, so its sprite is not created twice.
		if ( mTitleText != null )
			return;
		mTitleText = new ChunkyText(
				kTextScreenLayer,								// layer
				Env.screenWidth()  / 2,							// xPos
				Env.screenHeight() / 2,							// yPos
				new StringBuffer( "SQUAROIDS" ),				// message
				2.0f );											// scale
	}
	protected void makePressKeyText()
	{
		StringBuffer string = mPaused ? kAnyKeyString2 : kAnyKeyString1;
		if ( mPressKeyText == null )
		{
			mPressKeyText = new ChunkyText(
					kTextScreenLayer,							// layer
					Env.screenWidth() / 2,						// xPos
					Env.screenHeight() - 16,					// yPos
					string );									// message
		}
		else
		{
			mPressKeyText.setMessage( string );
		}
		mPressKeyText.setFlash();
	}
	protected void makeBonusText( SpriteManager spriteManager, int time, int bonus, boolean excellent )
	{
		// three chunky texts are available
		if ( mTextLine1 == null || mTextLine2 == null || mTextLine3 == null )
		{
			mTextLine1 = new ChunkyText(
					kTextScreenLayer,							// layer
					Env.screenWidth() / 2,						// xPos
					Env.screenHeight() / 2,						// yPos
					new StringBuffer( "line 1" ) );				// message
			mTextLine2 = new ChunkyText(
					kTextScreenLayer,							// layer
					Env.screenWidth() / 2,						// xPos
					Env.screenHeight() / 2,						// yPos
					new StringBuffer( "line 2" ) );				// message
			mTextLine3 = new ChunkyText(
					kTextScreenLayer,							// layer
					Env.screenWidth() / 2,						// xPos
					Env.screenHeight() / 2,						// yPos
					new StringBuffer( "line 3" ) );				// message
		}

		// reposition the lines
		final int gap = 16;
		if ( excellent )
		{
			// Lines are placed in 16-pixel steps above the bottom edge. With "excellent", they sit
			// at 72, 48 and 24 pixels up; otherwise two lines sit at 48 and 24.
			mTextLine1.setYPos( Env.screenHeight() - gap *  9 / 2 );
			mTextLine2.setYPos( Env.screenHeight() - gap *  3 / 1 );
			mTextLine3.setYPos( Env.screenHeight() - gap *  3 / 2 );
		}
		else
		{
			mTextLine1.setYPos( Env.screenHeight() - gap *  3 / 1 );
			mTextLine2.setYPos( Env.screenHeight() - gap *  3 / 2 );
		}

		// add text
		if ( time < 60 )
			mTextLine1.setMessage( new StringBuffer( "" + time + " seconds" ) );
		else
			mTextLine1.setMessage( new StringBuffer( "too slow" ) );
		if ( bonus == 0 )
			mTextLine2.setMessage( new StringBuffer( "no bonus" ) );
		else
			mTextLine2.setMessage( new StringBuffer( "bonus " + bonus + "" ) );
		if ( excellent )
			mTextLine3.setMessage( new StringBuffer( "excellent!" ) );

		// display
		spriteManager.addSprite( mTextLine1 );
		spriteManager.addSprite( mTextLine2 );
		if ( excellent )
			spriteManager.addSprite( mTextLine3 );
	}
	protected void makeLevelText( SpriteManager spriteManager, int level )
	{
		final int gap = 16;
		// The level text reuses line 1, moved 32 pixels above the bottom edge.
		mTextLine1.setYPos( Env.screenHeight() - gap *  2 / 1 );
		mTextLine1.setMessage( new StringBuffer( "level " + level + "" ) );
		spriteManager.addSprite( mTextLine1 );
	}
	protected void clearExtraText( SpriteManager spriteManager )
	{
		if ( mTextLine1 != null )
			spriteManager.removeSprite( mTextLine1 );
		if ( mTextLine2 != null )
			spriteManager.removeSprite( mTextLine2 );
		if ( mTextLine3 != null )
			spriteManager.removeSprite( mTextLine3 );
	}

}
