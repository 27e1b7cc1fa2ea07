package Untitled.common;

import Untitled.MainWindow;

import java.awt.Component;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Random;

/**
 * This class makes environment-related tasks available to many different classes.  The public data and methods
 * for the class are all static, so that the many different classes can invoke the methods using
 * the syntax Env.<methodName>, acting in the same way as a global variable or function.
 * Env.initialize() must be called first, after which each of the methods is operational.
 * The environment variables within are all private variables, so the only access available is
 * with the public interface methods.
 *
 * The environment variables held by this class:  screen dimensions, information about the game's timer,
 * random number generator, key monitor, Resources object, Camera object, Sounds object, etc.
 * The constants kDirectionLeft, etc., also are defined here for use by any class.
 */

public class Env
{

    //  Class variables:

    private static Component kOwner = null;  // reference to the component that most directly owns our game

    // these constants are a way to refer to the four game sprite orientations:
    public static final int kDirectionUp = 0;
    /**
     * These are distinct indices 0 to 3, usable as array indexes.
     */
    public static final int kDirectionDown = 1;
    public static final int kDirectionLeft = 2;
    public static final int kDirectionRight = 3;

    // screen dimensions are defined as final constants:
    private static final int kScreenWidth = 512;
    private static final int kScreenHeight = 384;

    // time-related variables:  set constant ticks-per-second and maintain number of game ticks
    private static final int kTicksPerSecond = 30;
    private static boolean kDebugMode = false;
    private static boolean kPerformanceStats = false;
    private static int kGameTicks = 0;

    // flags that declare if game will run in magnified or full screen mode, and is paused:
    private static boolean kMagnifyScreenMode = false;
    private static boolean kFullScreenMode = false;
    private static boolean kTrustVolatileImages = false;
    private static boolean kPaused = false;


    // the play area defaults to the full screen, but margins can be set to shrink it:
    private static int kPlayAreaLeft, kPlayAreaRight, kPlayAreaTop, kPlayAreaBottom;

    // reference to random-number generator below:
    private static Random kRandom = null;

    // reference to the key monitor below:
    private static KeyMonitor kKeyMonitor = null;

    // reference to the Resources manager below:
    private static Resources kResources = null;

    // reference to the Camera below:
    private static Camera kCamera = null;

    // reference to the Sounds object below:
    private static Sounds kSounds = null;

    // graphics platform objects used to create images and control the display:
    private static GraphicsEnvironment kGraphicsEnvironment;
    private static GraphicsDevice kGraphicsDevice;
    private static GraphicsConfiguration kGraphicsConfiguration;


    //  Primary initialization is handled through a call to the initialize() method:

    static public void initialize( Component owner )
    {
        // Save off a reference to the component that owns the game:
        kOwner = owner;

        // set default play area to the entire screen:
        kPlayAreaLeft = 0;
        // Right and bottom are inclusive pixel indices, so the full play area runs 0 to 511 and 0
        // to 383.
        kPlayAreaRight = kScreenWidth - 1;
        kPlayAreaTop = 0;
        kPlayAreaBottom = kScreenHeight - 1;

        // actually initialize the random number generator, lest we run into nullpointer exceptions:
        kRandom = new java.util.Random();

        // initialize the key monitor:
        kKeyMonitor = new KeyMonitor( owner );

        // initialize the resource manager:
        kResources = new Resources();

        // initialize the Camera object:
        kCamera = new Camera();

        // initialize the Sounds object:
        kSounds = new Sounds();

        // initialize the graphics variables:
        kGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        kGraphicsDevice = kGraphicsEnvironment.getDefaultScreenDevice();
        // The owner's configuration matches the display the game window is on. The owner must
        // already be displayable for this to be non-null.
        kGraphicsConfiguration = owner.getGraphicsConfiguration();

    }


    static public void initialize( )
    {
        // called when there is no owning component

        // save off the component reference as null since there is none:
        kOwner = null;

        // set play area to zeroes as there is no screen yet:
        kPlayAreaLeft = 0;
        // With no owning component the play area collapses to a single point at the origin, and
        // keys() returns null.
        kPlayAreaRight = 0;
        kPlayAreaTop = 0;
        kPlayAreaBottom = 0;

        // actually initialize the random number generator, lest we run into nullpointer exceptions:
        kRandom = new Random();

        // no object to pass into the key monitor:
        kKeyMonitor = null;

        // initialize the resource manager:
        kResources = new Resources();

        // initialize the Camera object:
        kCamera = new Camera();

        // initialize the Sounds object:
        kSounds = new Sounds();

        // initialize the graphics variables:
        kGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        kGraphicsDevice = kGraphicsEnvironment.getDefaultScreenDevice();
        // With no window, the default screen configuration is used for image creation instead.
        kGraphicsConfiguration = kGraphicsDevice.getDefaultConfiguration();
    }



    //  Accessors for the private class variables:


    static public boolean debugMode()
    {
        return(kDebugMode);
    }

    static public boolean performanceStats()
    {
        return(kPerformanceStats);
    }

    static public void setVerbose()
    {
        kPerformanceStats = true;
        kDebugMode = true;
    }

    static public int screenWidth()
    {
        return(kScreenWidth);
    }

    static public int screenHeight()
    {
        return(kScreenHeight);
    }

    static public int ticksPerSecond()
    {
        return(kTicksPerSecond);
    }

    static public int playAreaLeft()
    {
        return(kPlayAreaLeft);
    }

    static public int playAreaRight()
    {
        return(kPlayAreaRight);
    }

    static public int playAreaTop()
    {
        return(kPlayAreaTop);
    }

    static public int playAreaBottom()
    {
        return(kPlayAreaBottom);
    }

    static public void setPlayAreaMargins( int left, int right, int top, int bottom )
    {
        // negative margins are ignored, and the play area is kept at least one pixel wide and high:
        kPlayAreaLeft = Math.max(left, 0);
        // At least one pixel wide. Example: left 600 gives a right edge of 601, past the screen
        // edge, rather than a negative width.
        kPlayAreaRight = Math.max(kPlayAreaLeft + 1, kScreenWidth - 1 - Math.max(right, 0));
        kPlayAreaTop = Math.max(top, 0);
        kPlayAreaBottom = Math.max(kPlayAreaTop + 1, kScreenHeight - 1 - Math.max(bottom, 0));
    }


    // how many seconds have passed in the current game (as a floating-point value),
    // based on the constant kTicksPerSecond:
    static public float gameSeconds()
    {
        // Example: 45 ticks at 30 per second gives 1.5 seconds.
        return( kGameTicks / (float)kTicksPerSecond );
    }


    // increases the number of game ticks that have passed by one:
    static public void countGameTick()
    {
        ++kGameTicks;
    }


    // retrieves the current number of game ticks that have passed in this game:
    static public int getGameTicks()
    {
        return( kGameTicks );
    }


    // sets the number of game ticks:
    static public void setGameTicks( int ticks )
    {
        kGameTicks = ticks;
    }


    // KeyMonitor singleton getter, allowing the KeyMonitor to be reached through Env.keys()
    static public KeyMonitor keys()
    {
        return( kKeyMonitor );
    }


    // Resources singleton getter, allowing the Resources object to be reached anywhere
    // in the game with the syntax Env.resources()...
    static public Resources resources()
    {
        return( kResources );
    }


    // Camera singleton getter, also allows the Camera to be invoked simply through the Env class
    static public Camera camera()
    {
        return( kCamera );
    }


    // Sounds singleton getter
    static public Sounds sounds()
    {
        return( kSounds );
    }


    // createCompatibleImage() is invoked using the kGraphicsConfiguration variable:
    static public BufferedImage createOpaqueImage( int width, int height )
    {
        assert( kGraphicsConfiguration != null );
        // The asserts only fire with -ea; otherwise initialize() must have run or this throws a
        // NullPointerException.
        return(  kGraphicsConfiguration.createCompatibleImage( width, height, Transparency.OPAQUE ) );
    }

    static public BufferedImage createTranslucentImage( int width, int height )
    {
        assert( kGraphicsConfiguration != null );
        return(  kGraphicsConfiguration.createCompatibleImage( width, height, Transparency.TRANSLUCENT ) );
    }


    // createCompatibleVolatileImage() is invoked using the kGraphicsConfiguration variable:
    static public VolatileImage createOpaqueVolatile( int width, int height )
    {
        assert( kGraphicsConfiguration != null );
        return(  kGraphicsConfiguration.createCompatibleVolatileImage( width, height, Transparency.OPAQUE ) );
    }



    static public void reportAcceleratedMemory()
    {
        if ( kPerformanceStats && kGraphicsDevice != null )
        {
            int am = kGraphicsDevice.getAvailableAcceleratedMemory();
            System.out.println( "accelerated memory: " + (am / 1024) + "K" );
        }
    }

    static public boolean trustVolatileImages()
    {
        return(kTrustVolatileImages);
    }

    static public void setTrustVolatile()
    {
        kTrustVolatileImages = true;
    }

    static public boolean magnifyScreenMode()
    {
        return(kMagnifyScreenMode);
    }

    static public float magnifyScreenFactor()
    {
        return( kMagnifyScreenMode ? 2.0F : 1.0F );
    }

    static public boolean magnifyModePossible( int width, int height )
    {
        // A 40-pixel margin each way is needed beyond the doubled 1024 by 768 screen, for window
        // decorations.
        if ( width > (kScreenWidth * 2 + 40) && height > (kScreenHeight * 2 + 40) )
        {
            return( true );
        }
        return( false );
    }

    static public void setNormalScreenMode()
    {
        kMagnifyScreenMode = false;
    }

    static public void setMagnifyScreenMode()
    {
        kMagnifyScreenMode = true;
    }

    static public boolean fullScreenMode()
    {
        return( kFullScreenMode );
    }

    static public void setFullScreenMode()
    {
        kFullScreenMode = true;
    }

    static public void validateFullScreenMode()
    {
        assert kGraphicsDevice != null;
        if ( kFullScreenMode && !kGraphicsDevice.isFullScreenSupported() )
        {
            kFullScreenMode = false;
            if ( kDebugMode )
            {
                System.out.println( "full screen mode not supported" );
            }
        }
    }

    static public void startFullScreenMode()
    {
        // full-screen mode requires that we have a graphics device, and also a Window object:
        assert( kFullScreenMode == true && kGraphicsDevice != null );
        // startFullScreenMode requires the initialize(Component) form with a Window owner.
        // validateFullScreenMode should run first so the mode is known to be supported.
        assert( kOwner instanceof Window );

        // set our game window as the full-screen window:
        kGraphicsDevice.setFullScreenWindow( (Window) kOwner );

        // reset the display mode for full-screen mode:
        changeDisplayMode();
    }

    static public void stopFullScreenMode()
    {
        if ( kFullScreenMode && kGraphicsDevice != null )
        {
            Window fsw = kGraphicsDevice.getFullScreenWindow();
            if ( fsw != null )
            {
                // Disposing the window ends the game's display. setFullScreenWindow(null) then
                // gives the device back to windowed use.
                fsw.dispose();
            }
            kGraphicsDevice.setFullScreenWindow( null );
        }
    }

    static public void changeDisplayMode()
    {
        if ( kFullScreenMode && kGraphicsDevice != null && kGraphicsDevice.isDisplayChangeSupported() )
        {
            // try to change the display mode to a screen 512 x 384 x 32 bits with unknown refresh rate:
            DisplayMode dm;
            try
            {
                dm = new DisplayMode( kScreenWidth, kScreenHeight, 32, DisplayMode.REFRESH_RATE_UNKNOWN );
                kGraphicsDevice.setDisplayMode( dm );
            }
            catch ( IllegalArgumentException ie )
            {
                // try it for a 640 x 480 resolution instead:

                try
                {
                    // Falls back to 640 by 480, which is larger than the game screen, so the game
                    // draws into part of it.
                    dm = new DisplayMode( 640, 480, 32, DisplayMode.REFRESH_RATE_UNKNOWN );
                    kGraphicsDevice.setDisplayMode( dm );
                }
                catch ( IllegalArgumentException ie2 )
                {
                    // if, again, we haven't succeeded, then give up on changing display modes and keep
                    // the current mode
                }
            }
        }
    }

    static public boolean paused()
    {
        return( kPaused );
    }

    static public void setPaused( boolean p )
    {
        kPaused = p;
    }

    static public void naturalBreak()
    {
        // Only a request to the JVM, meant for moments such as level breaks when a pause will not
        // be noticed.
        System.gc();
    }

    static public void exitGame()
    {
        if ( kOwner != null && kOwner instanceof MainWindow )
        {
            MainWindow mwOwner = (MainWindow) kOwner;
            mwOwner.exit();
        }
        else
        {
            System.exit( 0 );
        }
    }


    //  Miscellaneous functions:

    // random-number access:  Obtains a random float value using the nextFloat method of the environment's
    // random-number-generator object:
    static public float randomFloat()
    {
        return( kRandom.nextFloat() );
    }

    // The nextFloat() method in the java.util.Random class always returns a value between 0 and 1.0;
    // this version returns a value within the interval from min to max instead.
    static public float randomFloat( float min, float max )
    {
        // The result lies in [min, max). If min is greater than max the range simply reverses.
        return( min + (max - min)*(kRandom.nextFloat()) );
    }

    // returns a random integer between 0 and bound, not including bound
    static public int randomInt( int bound )
    {
        // bound must be positive, or nextInt throws.
        return( kRandom.nextInt( bound ) );
    }


    // returns an integer somewhere between (including) first and second, in either order.
    static public int randomInt( int first, int second )
    {
        if ( first > second )
        {
            // The +1 makes both ends possible. An int range wider than Integer.MAX_VALUE overflows
            // and makes nextInt throw.
            return( second + kRandom.nextInt( first - second + 1 ) );
        }
        else if ( first < second )
        {
            return( first + kRandom.nextInt( second - first + 1 ) );
        }
        else
        {
            return( first );
        }
    }


    // random boolean value:
    static public boolean randomBoolean()
    {
        return( kRandom.nextBoolean() );
    }


    // fold values mod(modulus) into the range 0 to modulus (note that fold(-1, 5) = 4)
    static public int fold( int value, int modulus )
    {
        if ( value >= 0 )
        {
            return(  value % modulus );
        }
        else
        {
            // Java's % keeps the sign of the dividend, so negative values are shifted up. Exact
            // multiples give temp == modulus, which becomes 0. Example: fold(-5, 5) = 0, fold(-1,
            // 5) = 4.
            final int temp = modulus + (value % modulus);
            return( (temp == modulus) ? 0: temp );
        }
    }

    // the same type of operation for doubles...
    static public double fold( double value, double modulus )
    {
        // Floor division gives a result in [0, modulus) for a positive modulus with no sign cases.
        // Example: fold(-1.5, 4) = 2.5.
        return( value - modulus * Math.floor( value / modulus ) );
    }


    // ... and floats
    static public float fold( float value, float modulus )
    {
        return( value - modulus * (float) Math.floor( value / modulus ) );
    }


    // fold value to a number near to input target value, using the floats method
    static public float foldNearTo( float value, float target, float modSize )
    {
        // The result lies in [target - modSize/2, target + modSize/2). Example: value 500, target
        // 0, size 512 gives -12.
        return( target + fold( value - target + 0.5F * modSize, modSize ) - 0.5F * modSize );
    }

}
