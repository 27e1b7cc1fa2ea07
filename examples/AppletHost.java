// AppletHost: stands in for the browser's applet viewer, which JDK 17 no longer has. It does the
// host's part and no more: puts the applet named on the command line in a visible Frame, then
// calls init() and start(); iconifying calls stop(), restoring start(), closing stop() and destroy().
//
// Run after a build:  java -cp target/untitled-1.0.jar examples/AppletHost.java MainStarBugs
// (or MainSquaroids, or MainApplet for the platformer). Click the game to play.

import Untitled.MainApplet;
import Untitled.common.Env;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletHost
{
   public static void main(String[] args) throws Exception
   {
      String name = args.length > 0 ? args[0] : "MainApplet";
      // The named class must be in package Untitled, be a MainApplet and have a no-argument
      // constructor; otherwise main throws before any window opens.
      MainApplet applet = (MainApplet)Class.forName("Untitled." + name).getDeclaredConstructor().newInstance();

      // The applet must be in a visible window before init(): the game reads the canvas's
      // graphics configuration and draws through a buffer strategy.
      Frame frame = new Frame(name);
      frame.add(applet);
      // Set before pack() so that the frame is sized around one full game screen.
      applet.setPreferredSize(new Dimension(Env.screenWidth(), Env.screenHeight()));
      frame.pack();
      frame.setResizable(false);
      frame.setVisible(true);
      applet.init();
      frame.validate();
      applet.start();

      frame.addWindowListener(new WindowAdapter()
      {
         public void windowIconified(WindowEvent e)   { applet.stop(); }
         public void windowDeiconified(WindowEvent e) { applet.start(); }
         public void windowClosing(WindowEvent e)
         {
            // stop() always runs before destroy(), as in a browser. System.exit then ends the
            // program whatever threads remain.
            applet.stop();
            applet.destroy();
            frame.dispose();
            System.exit(0);
         }
      });
   }
}
