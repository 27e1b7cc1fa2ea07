/*
 * Starts Starbugs as a standalone program or as an applet. main reads case-insensitive options,
 * exits with a usage message on any option it does not know, and sets Java2D properties for the
 * draw mode. It then opens a MainWindow with game type 1. The constructor records type 1 for the
 * applet path.
 */
package Untitled;

import Untitled.common.Env;

/**
 * Program for the Java stand-alone version of Starbugs.
 *
 */
public class MainStarBugs extends MainApplet {

    public static void main(String[] args) {

        Env.setVerbose();

        int drawMode = 0;
        boolean showHelp = false;
        // Every argument is checked; one unknown word is enough to show help and exit, even if the
        // others are valid.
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

        // The odd modes pick a pipeline only, and the even modes also set Env.setTrustVolatile;
        // for example use_ogl_vol gives mode 4, which sets opengl and trusts volatile images.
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

        // game type 1 = starbugs
        new MainWindow(1, null);

    }

    /* default constructor to verbose mode */
    public MainStarBugs() {
        // The base constructor sets type 0 first; construct(1) overrides it, so init builds the
        // Starbugs story.
        super();
        Env.setVerbose();
        if (Env.debugMode()) {
            System.out.println("Starbugs (v1.3, 27th September 2010)");
            System.out.println("Contact: author@mail.example");
            System.out.println("");
        }
        construct(1);
    }

}
