/*
 * Draws short messages made of digits, letters (either case), '!' and spaces as sprite graphics,
 * centred on a point. Static arrays cache three images per supported character: a normal collage,
 * a copy pre-scaled by kBigCharacterScale, and a predrawn frame. initialize fills them by loading
 * the collages first and then building frames from them. drawCharacter picks the predrawn frame
 * when the camera is inactive and there is no scaling or rotation, the big collage for scales at
 * or above the big scale, and otherwise the normal collage. Instances keep a position, a reference
 * to the caller's StringBuffer message, and a flash timer that advance counts down and draw reads
 * to blink the text.
 */
package Untitled.common;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

public class ChunkyText extends Sprite
{
	protected static final int kNumNumbers = 10;
	protected static final int kNumLetters = 26;
	protected static final int kNumSymbols = 1;
	
	/**
	 * Indexed by offset from the first character of each range, so digits use ch - '0' and letters
	 * use ch - 'A'.
	 */
	protected static Collage kNumberCollages[] = null;
	protected static Collage kLetterCollages[] = null;
	protected static Collage kSymbolCollages[] = null;
	
	/**
	 * Each normal collage scaled by kBigCharacterScale, so drawing one at scale s passes s /
	 * kBigCharacterScale as its own factor.
	 */
	protected static Collage kNumberBigCollages[] = null;
	protected static Collage kLetterBigCollages[] = null;
	protected static Collage kSymbolBigCollages[] = null;
	
	/**
	 * Built from the normal collages and only used for unscaled, unrotated drawing.
	 */
	protected static SpriteFrame kPredrawnNumbers[] = null;
	protected static SpriteFrame kPredrawnLetters[] = null;
	protected static SpriteFrame kPredrawnSymbols[] = null;
	
	//---------------------------------------------------------------------+
	// Static methods												       |
	//---------------------------------------------------------------------+
	
	/**
	 * Loads the graphics needed for drawing all the characters it can form.
	 * 
	 * public
	 */
	public static void initialize()
	{
		loadResources();
		predrawFrames();
	}
	
	/**
	 * Discards the predrawn number and letter frames.
	 * 
	 * public static
	 */
	public static void dispose()
	{
		// Collages and symbol frames stay loaded; because predrawFrames checks only
		// kPredrawnNumbers, a later initialize rebuilds all three frame arrays.
		kPredrawnLetters = null;
		kPredrawnNumbers = null;
	}

	/**
	 * Loads the collages
	 * 
	 * protected static
	 */
	protected static void loadResources()
	{
		// The guard tests only the number array, since every collage array is filled in this same
		// call.
		if (kNumberCollages != null) return;
		
		AffineTransform at = AffineTransform.getScaleInstance(kBigCharacterScale, kBigCharacterScale);
		
		kNumberCollages = new Collage[kNumNumbers];
		kNumberBigCollages = new Collage[kNumNumbers];
		// One reusable buffer; each pass makes a one-character resource name, such as "7" for k =
		// 7.
		char name[] = new char[1];
		for (int k = 0; k < kNumNumbers; ++k)
		{
			name[0] = (char)('0' + k);
			kNumberCollages[k] = Env.resources().getCollage(3, new String(name));
			kNumberBigCollages[k] = kNumberCollages[k].makeTransformedCollage(at);
		}
		kLetterCollages = new Collage[kNumLetters];
		kLetterBigCollages = new Collage[kNumLetters];
		for (int k = 0; k < kNumLetters; ++k)
		{
			name[0] = (char)('A' + k);
			kLetterCollages[k] = Env.resources().getCollage(3, new String(name));
			kLetterBigCollages[k] = kLetterCollages[k].makeTransformedCollage(at);
		}
		
		kSymbolCollages = new Collage[kNumSymbols];
		kSymbolBigCollages = new Collage[kNumSymbols];
		for (int k = 0; k < kNumSymbols; ++k)
		{
			// With one symbol, this loop only loads '!'.
			name[0] = (char)('!' + k);
			kSymbolCollages[k] = Env.resources().getCollage(3, new String(name));
			kSymbolBigCollages[k] = kSymbolCollages[k].makeTransformedCollage(at);
		}
	}
	
	/**
	 * Predraw all frames of the character collages into SpriteFrames
	 * 
	 * public static
	 */
	public static void predrawFrames()
	{
		// Reads the collage arrays, so loadResources must run first, as initialize does.
		if (kPredrawnNumbers != null) return;	// already set up
		
		kPredrawnNumbers = new SpriteFrame[kNumNumbers];
		for (int k = 0; k < kNumNumbers; ++k)
			kPredrawnNumbers[k] = kNumberCollages[k].makeSpriteFrame(true);
		
		kPredrawnLetters = new SpriteFrame[kNumLetters];
		for (int k = 0; k < kNumLetters; ++k)
			kPredrawnLetters[k] = kLetterCollages[k].makeSpriteFrame(true);
		
		kPredrawnSymbols = new SpriteFrame[kNumSymbols];
		for (int k = 0; k < kNumSymbols; ++k)
			kPredrawnSymbols[k] = kSymbolCollages[k].makeSpriteFrame(true);
	}
	
	/**
	 * Accessor for the collages
	 * 
	 * public static
	 */
	public static Collage getCollage(char ch)
	{
		// Loads lazily, so callers need not call initialize first.
		if (kNumberCollages == null || kLetterCollages == null)
			initialize();
		
		Collage col = null;
		if (ch >= '0' && ch <= '9')
			col = kNumberCollages[ch - '0'];
		else if (ch >= 'A' && ch <= 'Z')
			col = kLetterCollages[ch - 'A'];
		else if (ch >= 'a' && ch <= 'z')
			col = kLetterCollages[ch - 'a'];
		else if (ch == '!')
			col = kSymbolCollages[0];
		return col;
	}

	public static Collage getBigCollage(char ch)
	{
		if (kNumberBigCollages == null || kLetterBigCollages == null || kSymbolBigCollages == null)
			initialize();
		
		Collage col = null;
		if (ch >= '0' && ch <= '9')
			col = kNumberBigCollages[ch - '0'];
		else if (ch >= 'A' && ch <= 'Z')
			col = kLetterBigCollages[ch - 'A'];
		else if (ch >= 'a' && ch <= 'z')
			col = kLetterBigCollages[ch - 'a'];
		else if (ch == '!')
			col = kSymbolBigCollages[0];
		return col;
	}
	
	/**
	 * Accessor for the predrawn ChunkyText characters
	 * 
	 * public static
	 */
	public static SpriteFrame getPredrawnChar(char ch)
	{
		// Returns null instead of loading; it also returns null for space and any character
		// outside digits, letters and '!'.
		if (kNumberCollages == null || kLetterCollages == null)
			return null;	// not loaded yet
		
		SpriteFrame sf = null;
		if (ch >= '0' && ch <= '9')
			sf = kPredrawnNumbers[ch - '0'];
		else if (ch >= 'A' && ch <= 'Z')
			sf = kPredrawnLetters[ch - 'A'];
		else if (ch >= 'a' && ch <= 'z')
			sf = kPredrawnLetters[ch - 'a'];
		else if (ch == '!')
			sf = kPredrawnSymbols[0];
		return sf;
	}

	//---------------------------------------------------------------------+
	// Instance Variables													   |
	//---------------------------------------------------------------------+
	
	protected int mXPos;                    // X of center of the message
	protected int mYPos;                    // Y of center of the message
	protected StringBuffer mMessage = null; // The message (letters, numbers, '!' and spaces are drawn)
	protected float mScale;                 // The scale factor

	
	/**
	 * Base spacing between character centres, scaled and rounded in draw: at scale 1.6, dx =
	 * round(22.4) = 22.
	 */
	public static final int kCharacterWidth = 14;
	public static final int kCharacterHeight = 16;

	private static final float kBigCharacterScale = 1.6f;
	/**
	 * Full blink cycle in advance calls; the text is hidden while the timer is below half of this.
	 */
	private static final int kFlashDuration = 40;
	
	private boolean mFlashOn;
	private int mFlashTimer;
	
	//---------------------------------------------------------------------+
	// Constructors														   |
	//---------------------------------------------------------------------+
	
	public ChunkyText(int screenLayer, int xPos, int yPos, StringBuffer message)
	{
		super(screenLayer);
		initialize();
		mXPos = xPos;
		mYPos = yPos;
		mMessage = message;
		mScale = 1.0f;
		mFlashOn = false;
	}
	
	public ChunkyText(int screenLayer, int xPos, int yPos, StringBuffer message, float scale)
	{
		super(screenLayer);
		initialize();
		mXPos = xPos;
		mYPos = yPos;
		mMessage = message;
		mScale = scale;
		mFlashOn = false;
	}
	
	//---------------------------------------------------------------------+
	// Methods															   |
	//---------------------------------------------------------------------+
	
	public int getXPos()
	{
		return mXPos;
	}
	
	public int getYPos()
	{
		return mYPos;
	}
	
	public void setXPos(int x)
	{
		mXPos = x;
	}
	
	public void setYPos(int y)
	{
		mYPos = y;
	}
	
	public StringBuffer message()
	{
		return mMessage;
	}
	
	public void setMessage(StringBuffer message)
	{
		mMessage = message;
	}
	
	public float getScale()
	{
		return mScale;
	}
	
	public void setScale(float scale)
	{
		mScale = scale;
	}
	
    public void setFlash()
    {
        mFlashOn = true;
        // Starting the timer full keeps the text visible for the first half of the cycle.
        mFlashTimer = kFlashDuration;
    }
    
    
	public void advance(LinkedList<Sprite> addTheseSprites, LinkedList<Sprite> killTheseSprites, LinkedList<StoryEvent> newStoryEvents)
	{
		if (mFlashOn)
		{
			--mFlashTimer;
			if (mFlashTimer <= 0)
			{
				// Reset instead of stopping, so flashing repeats until the object is discarded.
				mFlashTimer = kFlashDuration;
			}
		}
	}

	/**
	 * Renders the string using Collages.
	 * 
	 * public
	 */
	public void draw(Graphics2D g2)
	{
		// The timer runs from 39 down to 1 and is then reset to 40, so values 1 through 19 hide
		// the text and 20 through 40 show it.
		if (mFlashOn && mFlashTimer < kFlashDuration / 2)
			return;
		
		final int dx = Math.round(mScale * kCharacterWidth);
		// Starts at the rightmost character's centre and steps left: for 3 characters at scale 1,
		// dx = 14, giving centres mXPos+14, mXPos and mXPos-14. With 2 characters, integer
		// division gives mXPos+7 and mXPos-7.
		int x = mXPos + dx * (mMessage.length() - 1) / 2;
		for (int k = mMessage.length() - 1; k >= 0; --k)
		{
			drawCharacter(g2, x, mYPos, mMessage.charAt(k), mScale, 0.0f);
			x -= dx;
		}
	}
	
	/**
	 * Renders a single character using a Collage at specified position, scale and rotation in the current transform.
	 * 
	 * public static
	 */
	public static void drawCharacter(Graphics2D g2, int x, int y, char ch, float scale, float angle)
	{
		// A space draws nothing but still takes up one step of spacing in the callers.
		if (ch == ' ') return;
		
		if (kNumberCollages == null)
			initialize();
			
		// Exact float comparisons, so only a scale of exactly 1 and an angle of exactly 0 use the
		// predrawn frame; characters without a frame draw nothing here.
		if (kPredrawnNumbers != null && !Env.camera().isActive() && scale == 1 && angle == 0)
		{
			SpriteFrame sf = getPredrawnChar(ch);
			if (sf != null)
				sf.display(g2, x, y);
		}
		else
		{
			// For example, scale 2.0 draws the big collage at 2.0 / 1.6 = 1.25, while scale 1.2
			// draws the normal collage at 1.2.
			if (scale >= kBigCharacterScale)
			{
				Collage col = getBigCollage(ch);
				// Unsupported characters yield null; this is only checked when assertions are
				// enabled.
				assert col != null;
				col.draw(g2, x, y, true, angle, scale / kBigCharacterScale);
			}
			else
			{
				Collage col = getCollage(ch);
				assert col != null;
				col.draw(g2, x, y, true, angle, scale);
			}
		}                
	}
	
	/**
	 * Renders the string using ChunkyText characters.
	 * 
	 * public static
	 */
	public static void drawString(Graphics2D g2, int xPos, int yPos, String message, float scale)
	{
		// Same centring as draw, but for a String and without flashing.
		final int dx = Math.round(scale * kCharacterWidth);
		int x = xPos + dx * (message.length() - 1) / 2;
		for (int k = message.length() - 1; k >= 0; --k)
		{
			drawCharacter(g2, x, yPos, message.charAt(k), scale, 0.0f);
			x -= dx;
		}
	}

}
