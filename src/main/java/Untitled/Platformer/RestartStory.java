package Untitled.Platformer;

import Untitled.common.Collage;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Storage;
import Untitled.common.Story;
import Untitled.common.StoryEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

// given details of a saved game, this story prompts the user and resumes a previously saved game

// ------------------------------------------------------------------------------------------------

public class RestartStory extends Story
{
	public class BlankBackground extends Sprite
	{
		public BlankBackground()
		{
			super(1);
		}

		public void advance(LinkedList addTheseSprites, LinkedList killTheseSprites, LinkedList newStoryEvents)
		// advance the sprite to its next state
		{
		}

		public void draw(Graphics2D g2)
		// draw the sprite
		{
			g2.setColor(Color.BLACK);
			g2.fillRect(0, 0, Env.screenWidth(), Env.screenHeight());
		}
	}

	public static class TextLine extends Sprite
	// a line of text
	{
		/**
		 * Indexed by mSize, so size must be 0, 1 or 2.
		 */
		private static final Font  kFonts[]  = { new Font("SansSerif", Font.BOLD, 14), new Font("SansSerif", Font.BOLD, 15), new Font("SansSerif", Font.BOLD, 18) };
		private static final Color kColours[] = { new Color(0.7f, 0.7f, 0.7f), new Color(0.9f, 0.9f, 0.9f), new Color(1.0f, 1.0f, 1.0f) };
		private int     mYPos;
		private int     mSize;
		private int     mColour;
		private String  mText;
		private Rectangle2D mBounds = null;

		public TextLine(int yPos, int size, String text)
		{
			super(2);
			mYPos = yPos;
			mSize = size;
			mColour = 1;
			mText = text;
		}

		public void setColour(int colour)
		{
			assert colour >= 0 && colour < kColours.length;
			mColour = colour;
		}

		public int yPos()
		// returns the y position
		{
			return mYPos;
		}

		public int width()
		// returns the text's width
		{
			// Returns 0 until the first draw, because the bounds need the graphics font context.
			return mBounds == null? 0 : (int)mBounds.getWidth();
		}

		public void advance(LinkedList addTheseSprites, LinkedList killTheseSprites, LinkedList newStoryEvents)
		// advance the sprite to its next state
		{
		}

		public void draw(Graphics2D g2)
		// draw the sprite
		{
			g2.setFont(kFonts[mSize]);
			g2.setColor(kColours[mColour]);

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			if (mBounds == null)
				mBounds = kFonts[mSize].getStringBounds(mText, g2.getFontRenderContext());

			g2.drawString(mText, Env.screenWidth()/2 - (int)mBounds.getWidth()/2, mYPos);
		}
	}

	public static class TextMarkers extends Sprite
	// moving markers to make it easier for the viewer to see which text option is selected
	{
		private static final float  kMaxDeltaX   = 8.0f;
		private static Collage      kLeftCollage  = null;
		private static Collage      kRightCollage = null;
		private TextLine            mTarget;
		private float               mDeltaX;

		public TextMarkers(TextLine target)
		{
			super(3);
			mTarget = target;

			// prepare collages (static data)
			if (kLeftCollage == null)
			{
				// The same transform is extended with a half turn, so the right marker is the left
				// arrow rotated by 180 degrees at the same scale.
				AffineTransform at = AffineTransform.getScaleInstance(0.9f, 0.9f);
				Collage col = Env.resources().getCollage(3, "right arrow");
				kLeftCollage = col.makeTransformedCollage(at);
				at.rotate(-Math.PI);
				kRightCollage = col.makeTransformedCollage(at);
			}

			// initialise offset
			mDeltaX = kMaxDeltaX;
		}

		public void setTarget(TextLine target)
		{
			mTarget = target;
		}

		public void advance(LinkedList addTheseSprites, LinkedList killTheseSprites, LinkedList newStoryEvents)
		// advance the sprite to its next state
		{
			// The markers creep inward 0.7 pixels per frame and jump back out after about 12
			// frames, starting from 8.
			mDeltaX -= 0.7f;
			if (mDeltaX < 0.0f)
				mDeltaX = kMaxDeltaX;
		}

		public void draw(Graphics2D g2)
		// draw the sprite
		{
			// get target position
			int w = mTarget.width();
			// Markers are skipped until the target text has been drawn once and its width is
			// known.
			if (w == 0)
				return;
			int y = mTarget.yPos() - 5;

			// work out where to draw the markers, and draw them
			int xL = Env.screenWidth()/2 - (w/2 + 15 + (int)mDeltaX);
			int xR = Env.screenWidth()/2 + (w/2 + 15 + (int)mDeltaX);
			kLeftCollage.draw(g2, xL, y, true);
			kRightCollage.draw(g2, xR, y, true);
		}
	}

	// members
	private byte[]         mRestartData = null;
	private boolean        mNewVersionPreferred;
	private boolean        mStartGameImmediately = true;
	private TextLine       mTextYes;
	private TextLine       mTextNo;
	private TextMarkers    mTextMarkers;
	private boolean        mSelectingYes;
	private int            mEndTimer;

	public RestartStory(String restartCode, boolean newVersion)
	// final constructor
	{
		// work out which restart code to use
		mNewVersionPreferred = newVersion;
		if (restartCode == null)
		{
			// A stored save means the player is asked first; with none the game starts at once.
			mRestartData = Storage.load("TL_saved_game");
			if (mRestartData != null)
				mStartGameImmediately = false;
		}
		else
		{
			mRestartData = parseRestartCode(restartCode);
			// An explicit restart code replaces any stored save.
			Storage.delete("TL_saved_game");
		}

		// other initialization
		mTextNo = null;
		mTextYes = null;
		mTextMarkers = null;
		mSelectingYes = true;
		mEndTimer = 0;
	}

	private byte[] parseRestartCode(String code)
	// parse a restart code, exit with a null result if the code is invalid or absent
	{
		// we'll accept upper/lower case, so simplify our lives by converting immediately to lowercase
		code = code.toLowerCase();

		// the restart code must start with the word "restart", or otherwise it's invalid
		if (!code.startsWith("restart"))
			return null;

		// get rid of the word "restart"
		code = code.substring(7);

		// if that was all there was to it, this means we should begin the game from the beginning
		if (code.length() == 0)
		{
			System.out.println("restart: starting game at the beginning");
			return null;
		}

		// the remaining string has to contain an even number of digits, or otherwise the data is inadmissable
		if (code.length() % 2 != 0)
		{
			System.out.println(new StringBuilder().append("restart: invalid restart code (").append(code).append(")").toString());
			return null;
		}

		// convert the remaining data into a byte stream
		byte[] data = new byte[code.length()/2];
		for (int k = 0; k < data.length; k++)
		{
			try
			{
				// Two hex digits always give 0..255 when they parse, and a sign or other character
				// throws and is rejected by the catch.
				int val = Integer.parseInt(code.substring(2*k,2*k+2), 16);
				if (val >= 0 && val <= 255)
					data[k] = (byte)val;
				else
				{
					System.out.println(new StringBuilder().append("restart: invalid restart code (").append(code).append(")").toString());
					return null;
				}
			}
			catch (Exception ex)
			{
				System.out.println(new StringBuilder().append("restart: invalid restart code (").append(code).append(")").toString());
				return null;
			}
		}

		// if this point has been reached, then we successfully parsed a restart code
		return data;
	}

	public Story advance(LinkedList<StoryEvent> storyEvents, SpriteManager spriteManager)
	// moves the story to its next state
	{
		// if there's no saved game to ask about, begin the new story immediately
		if (mStartGameImmediately)
			return prepareNewStory();

		// inspect the incoming events
		boolean changedSelection = false;
		Iterator<StoryEvent> it = storyEvents.iterator();
		while (it.hasNext())
		{
			StoryEvent event = it.next();

			if (event instanceof Story.EventGameBegins)
			{
				TextLine text;

				// prepare a blank background
				spriteManager.addSprite(new BlankBackground());

				// title
				text = new TextLine(60, 2, "Travelling Light");
				text.setColour(2);
				spriteManager.addSprite(text);

				// question
				text = new TextLine(115, 1, "Your progress has been saved from an earlier game.");
				spriteManager.addSprite(text);
				text = new TextLine(145, 1, "Do you want to continue from where you left off?");
				spriteManager.addSprite(text);

				// yes option
				mTextYes = new TextLine(210, 1, "Yes, continue the saved game");
				spriteManager.addSprite(mTextYes);

				// no option
				mTextNo = new TextLine(255, 1, "No, start again from the beginning");
				spriteManager.addSprite(mTextNo);

				// instructions
				text = new TextLine(330, 0, "(Up, Down, Enter to select)");
				spriteManager.addSprite(text);

				// selection markers
				mTextMarkers = new TextMarkers(mTextYes);
				spriteManager.addSprite(mTextMarkers);

				// change selection to "yes"
				Env.keys().reset();
				mSelectingYes = true;
				changedSelection = true;
				mEndTimer = 0;

				// make sure we don't read this event again
				it.remove();
			}
		}

		// inspect the keyboard for updates
		if (mEndTimer == 0)
		{
			if (Env.keys().pureUp() && !mSelectingYes)
			{
				mSelectingYes = true;
				changedSelection = true;
			}
			else if (Env.keys().pureDown() && mSelectingYes)
			{
				mSelectingYes = false;
				changedSelection = true;
			}
			else if (Env.keys().enter())
			{
				// Starts a 30-frame countdown: the screen clears at 5 and the next story begins at
				// 0.
				mEndTimer = 30;
				spriteManager.removeSprite(mTextMarkers);
				mTextYes.setColour(mSelectingYes? 2 : 0);
				mTextNo.setColour(mSelectingYes? 0 : 2);
			}
		}

		// deal with any changes that we detected earlier
		if (changedSelection)
		{
			if (mSelectingYes)
			{
				mTextMarkers.setTarget(mTextYes);
				mTextYes.setColour(1);
				mTextNo.setColour(0);
			}
			else
			{
				mTextMarkers.setTarget(mTextNo);
				mTextYes.setColour(0);
				mTextNo.setColour(1);
			}
		}

		// deal with user input (we must allow this code to run even if a change wasn't detected, as mEndTimer may need updating)
		if (mEndTimer > 0)
		{
			mEndTimer--;
			if (mEndTimer == 5)
			{
				spriteManager.removeAllSprites();
				spriteManager.addSprite(new BlankBackground());
			}
			else if (mEndTimer == 0)
			{
				// Queues a fresh game-begins event so that the next story sets itself up.
				storyEvents.add(new Story.EventGameBegins());
				spriteManager.removeAllSprites();

				// finally, deal with the selected option
				if (!mSelectingYes)
				{
					// the "no" option was selected
					// delete the saved game
					mRestartData = null;
					Storage.delete("TL_saved_game");
				}

				return prepareNewStory();
			}
		}

		return null;
	}

	private Story prepareNewStory()
	// prepare either level 1 or the restart level, depending on the restart data
	{
		if (mRestartData == null)
		{
			// start at the beginning
			agency().setVersion(mNewVersionPreferred? 1 : 0);
			Env.setGameTicks(0);
			return new PlatformerStory();
		}
		else
		{
			// display the restart code that we received
			if (Env.debugMode())
			{
				String comment = "restart: code ";
				for (int k = 0; k < mRestartData.length; k++)
				{
					int val = mRestartData[k] & 255;
					String hex = Integer.toHexString(val);
					if (hex.length() < 2)
						hex = "0" + hex;
					comment += hex;
				}
				System.out.println(comment);
			}

			// extract data from mRestartData
			int agencyVersion = 0;
			int agencyState = 0;
			int screenNumber = 0;
			int characterType = 0;
			int entryPoint = 0;
			int gameTicks = 0;
			int playerDeaths = 0;

			// The first byte is the version, and only 0 or 1 is accepted.
			int version = mRestartData[0] & 0xff;
			if (version != 0 && version != 1)
				throw new RuntimeException(new StringBuilder().append("restart error: unrecognized code (wrong version, ").append(version).append(")").toString());

			// A 5-byte code holds only version, state, screen and entry; the 11-byte form adds
			// ticks and deaths, which default to 0 otherwise.
			if (mRestartData.length == 5 || mRestartData.length == 11)
			{
				agencyVersion = version;
				agencyState = ((mRestartData[1] & 0xff) << 8) + (mRestartData[2] & 0xff);
				screenNumber = mRestartData[3] & 0xff;
				// The top bit of byte 4 selects the character (0 gives 1, 1 gives 2) and the low 7
				// bits are the entry point; 0x85 gives character 2, entry 5.
				characterType = ((mRestartData[4] & 0x80) >> 7) + 1;
				entryPoint = mRestartData[4] & 0x7f;
				if (mRestartData.length > 5)
				{
					gameTicks = ((mRestartData[5] & 0xff) << 24) + ((mRestartData[6] & 0xff) << 16) + ((mRestartData[7] & 0xff) << 8) + (mRestartData[8] & 0xff);
					playerDeaths = ((mRestartData[9] & 0xff) << 8) + (mRestartData[10] & 0xff);
				}
			}
			else
				throw new RuntimeException(new StringBuilder().append("restart error: unrecognized code (wrong length, ").append(mRestartData.length).append(")").toString());

			if (Env.debugMode())
				System.out.println(new StringBuilder().append("restart: version=").append(agencyVersion).append(", agency=").append(agencyState).append(", screen=").append(screenNumber).append(", character=").append(characterType).append(", entry=").append(entryPoint).append(", ticks=").append(gameTicks).append(", deaths=").append(playerDeaths).toString());

			// restart the game from one of the restart points
			agency().setVersion(agencyVersion);
			agency().saveAgent().restore(agencyState);
			agency().saveAgent().setPlayerDeaths(playerDeaths);
			Env.setGameTicks(gameTicks);
			return new PlatformerStory(screenNumber, entryPoint, characterType);
		}
	}

	public static byte[] encodeRestartData(int agencyVersion, int agencyState, int screenNumber, int entryPoint, int characterType, int gameTicks, int playerDeaths)
	{
		// Always the 11-byte form, laid out as version, two-byte state, screen, character/entry
		// byte, four-byte ticks and two-byte deaths.
		byte[] data = new byte[11];

		assert(agencyVersion == 0 || agencyVersion == 1);
		data[0] = (byte)agencyVersion;

		assert(agencyState >= 0 && agencyState < 65536);
		data[1] = (byte)((agencyState >> 8) & 0xff);
		data[2] = (byte)(agencyState & 0xff);

		assert(screenNumber >= 0 && screenNumber < 256);
		data[3] = (byte)(screenNumber & 0xff);

		assert(entryPoint >= 0 & entryPoint < 128);
		assert(characterType >= 1 & characterType <= 2);
		data[4] = (byte)(((characterType - 1) << 7) | entryPoint);

		assert(gameTicks >= 0);
		data[5] = (byte)((gameTicks >> 24) & 0xff);
		data[6] = (byte)((gameTicks >> 16) & 0xff);
		data[7] = (byte)((gameTicks >> 8) & 0xff);
		data[8] = (byte)(gameTicks & 0xff);

		assert(playerDeaths >= 0);
		// Only the low 16 bits of the death count are stored.
		data[9] = (byte)((playerDeaths >> 8) & 0xff);
		data[10] = (byte)(playerDeaths & 0xff);
		return data;
	}
}

// ------------------------------------------------------------------------------------------------
