package Untitled.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

/** A thin display bar at the bottom of the screen on which
 * messages are displayed.  Text that is null, empty, or enclosed in
 * parentheses is not displayed.
 */
public class Banner extends Sprite
{
//static final data

  //the layer is supposed to be over all other sprites
  final protected static int kScreenLayer= 99;
  //the height of the black bar reserved at the bottom of the screen
  public static final int kHeight= 16;
  //text parameters
  final protected static int kFontSize= 18;
  final protected static String kFontName= "SansSerif";
  final protected static String kBackupFontName= "SansSerif";

  //colour parameters
  final protected static Color kBackgroundColour= Color.black;
  final protected static Color kTextColour=
    new Color(0.9f,0.9f,0.9f);


//static storage

  //lazy initialized
  protected static Font sFont= null;


//dynamic storage

  //the string that we're to display
  protected String mText= null;
  //a nice image for drawing
  protected BufferedImage mImage= null;


//----------------------------------------------------------------------------
//object lifecycle

/** Creates the shared font, if that hasn't been done yet.
 */
  public static void initialize()
  {
    //check if we're already initialized
    if(sFont!=null)
      return;

    //look for the relevant font among the available ones
    String fontName= kFontName;
    GraphicsEnvironment ge=
      GraphicsEnvironment.getLocalGraphicsEnvironment();
    String[] fonts= ge.getAvailableFontFamilyNames();
    for(int i= 0; i<fonts.length; ++i)
      if(fonts[i].equals(kFontName))
      {
        fontName= kFontName;
        break;
      }

    //construct our font accordingly
    sFont= new Font(
      fontName,
      Font.BOLD,
      kFontSize);
  }

  public static void dispose()
  {//nothing to do
  }

/** Attaches a Banner which initially displays the given text.
 */
  public Banner(String text)
  {
    super(kScreenLayer);
    // The constructor calls initialize itself because prepareImage needs sFont. The font is
    // created only once and shared by all Banners.
    initialize();
    //go with the parameteric text
    mText= text;
    prepareImage();
  }

/** Returns true when there's nothing to display: the text is null, empty,
 * or enclosed in parentheses.
 */
  protected boolean nullText()
  {
    // Text is hidden when it is null, empty, or both starts with '(' and ends with ')'. For
    // example "(paused)" and "()" are hidden, while "(paused" and "paused)" are shown.
    if(
        mText!=null &&
        mText.length()!=0 &&
        (mText.charAt(0)!='(' || mText.charAt(mText.length()-1)!=')'))
      return false;
    return true;
  }

  public void changeText(String newText)
  {
    mText= newText;
    // For hidden text the previous mImage is kept, but draw checks nullText first, so it is never
    // shown.
    prepareImage();
  }

  /**
   * Caches the text as an opaque image: 1 pixel left of the glyphs, 3 on the right, and 2 extra
   * rows, capped at kHeight. Visual bounds of 100.2 by 13.4 give a 105 by 16 image; taller text is
   * clipped.
   */
  protected void prepareImage()
  {
    //don't bother for an empty Banner
    if(nullText())
      return;

    //get a vector of glyphs
    GlyphVector gvec= sFont.createGlyphVector(
      new FontRenderContext(null,true,true),mText);
    //grab its bounds
    Rectangle2D bounds= gvec.getVisualBounds();
    //make an image of the appropriate size
    mImage= Env.createOpaqueImage(
      1+((int)Math.ceil(bounds.getWidth()))+3,
      Math.min(2+((int)Math.ceil(bounds.getHeight())),kHeight));
    Graphics2D g2= mImage.createGraphics();
    //use nice anti-aliasing
    g2.setRenderingHint(
      RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(
      RenderingHints.KEY_FRACTIONALMETRICS,
      RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    //clear with background colour
    g2.setBackground(kBackgroundColour);
    g2.clearRect(0,0,mImage.getWidth(),mImage.getHeight());
    //draw all of our text
    g2.setColor(kTextColour);
    g2.drawGlyphVector(gvec,
      //slight x offset
      1,
      //the glyphs extend above the baseline; compensate
      -(float)(bounds.getY()));
    g2.dispose();
  }


//----------------------------------------------------------------------------
//sprite implementation

/** Does nothing.  The text changes only through changeText.
 */
  public void advance(
    LinkedList<Sprite> addTheseSprites,
    LinkedList<Sprite> killTheseSprites,
    LinkedList<StoryEvent> newStoryEvents)
  {//nop
  }

  public void draw(Graphics2D g2)
  {
    //don't bother for an empty Banner
    if(nullText())
      return;

    //get a clean background
    g2.setBackground(kBackgroundColour);
    // The clear covers the full bar width, so a shorter new text leaves nothing of a longer old
    // one.
    g2.clearRect(0,Env.screenHeight()-kHeight,Env.screenWidth(),kHeight);
    //draw our text nicely in the banner
    //centre
    int x= (Env.screenWidth()-mImage.getWidth())/2;
    // Centres the image within the bar: a 14-pixel-high image gives y= 1 and is drawn at
    // screenHeight()-15.
    int y= (kHeight-mImage.getHeight())/2;
    // Here the glyphs come from g2's own render context, so they follow g2's transform, rather
    // than the cached bitmap being scaled.
    if(Env.camera().isActive())
    {//we need to draw on the fly because of the camera
      //use nice anti-aliasing
      g2.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(
        RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g2.setColor(kTextColour);
      GlyphVector gvec= sFont.createGlyphVector(
        g2.getFontRenderContext(),mText);
      //drop down to compensate for glyphs extending above the baseline
      g2.drawGlyphVector(gvec,
        x,
        (float)(Env.screenHeight()-kHeight+y)+
        (float)(-gvec.getVisualBounds().getY()));
    }
    else
      g2.drawImage(mImage,x,Env.screenHeight()-kHeight+y,null);
  }
};
