/*
 * Starts Squaroids as a standalone program, or as an applet through the constructor. main reads
 * case-insensitive options and prints usage and exits if any option is unknown. It then sets
 * Java2D system properties for the chosen draw mode and opens a MainWindow with game type 2. The
 * constructor instead records type 2 through construct for the applet path.
 */
package Untitled;

import Untitled.common.Env;

/**
 * Program for the Java stand-alone version of Squaroids.
 *
 */
public class MainSquaroids extends MainApplet {

    public static void main(String[] args) {

        Env.setVerbose();

        int drawMode = 0;
        boolean showHelp = false;
        // Options are read in order and a later draw-mode option replaces an earlier one; for
        // example "use_dd use_ogl" ends with drawMode 3.
        for(int k = 0; k < args.length; k++) {
            if (args[k].equalsIgnoreCase("debug")) {
                Env.setVerbose();
            }
            else if (args[k].equalsIgnoreCase("fullscreen")) {
                Env.setFullScreenMode();
            }
            else if (args[k].equalsIgnoreCase("use_dd")) {
                drawMode = 1;
            }
            else if (args[k].equalsIgnoreCase("use_dd_vol")) {
                drawMode = 2;
            }
            else if (args[k].equalsIgnoreCase("use_ogl")) {
                drawMode = 3;
            }
            else if (args[k].equalsIgnoreCase("use_ogl_vol")) {
                drawMode = 4;
            }
            else {
                showHelp = true;
            }
        }

        if (showHelp) {
            System.out.println("java -jar < file>.jar [options]");
            System.out.println("options: debug, fullscreen, use_dd, use_dd_vol, use_ogl, use_ogl_vol");
            System.exit(0);
        }

        // Modes 1 and 2 set the two ddforcevram and translaccel properties, and modes 3 and 4 set
        // the opengl property. Modes 2 and 4 also call Env.setTrustVolatile, and mode 0 changes
        // nothing. All of this runs before any window is created.
        if (drawMode == 1 || drawMode == 2) {
            System.setProperty("sun.java2d.ddforcevram", "true");
            System.setProperty("sun.java2d.translaccel", "true");
            if (drawMode == 2) {
                Env.setTrustVolatile();
            }
        }
        else if (drawMode == 3 || drawMode == 4) {
            System.setProperty("sun.java2d.opengl", "true");
            if (drawMode == 4) {
                Env.setTrustVolatile();
            }
        }

        // game type 2 = squaroids
        new MainWindow(2, null);

    }

    /* default constructor to verbose mode */
    public MainSquaroids() {
        // MainApplet's constructor already calls construct(0); the construct(2) below replaces
        // that with type 2.
        super();
        Env.setVerbose();
        if (Env.debugMode()) {
            System.out.println("Squaroids (v1.3, 27th September 2010)");
            System.out.println("Contact: author@mail.example");
            System.out.println("");
        }
        construct(2);
    }

}
