package Untitled;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.common.Env;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;

import org.junit.jupiter.api.Test;

class MainWindowTest
{
   @Test
   void anUnknownWordPrintsTheUsageAndExits() throws Exception
   {
      // The usage is printed by a separate JVM on the same class path, because the run ends by
      // exiting its process. Standard error is merged so the text is caught on either stream.
      Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                                     "-cp", System.getProperty("java.class.path"), "Untitled.MainWindow", "nonsense")
                  .redirectErrorStream(true).start();
      // All output is read before waitFor(), so a full pipe can never stall the child.
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(0, p.waitFor());
      assertTrue(out.contains("games: travelling, original, starbugs, squaroids, test"), out);
   }

   // Lets the window system's resize events arrive and run.
   static void settle() throws Exception
   {
      Thread.sleep(1000);
      // An empty task run through invokeAndWait returns only after every event queued before it
      // has been dispatched.
      EventQueue.invokeAndWait(() -> {});
   }

   @Test
   void aResizeTogglesMagnificationOnceAndTheResizesOfItsPackDoNot() throws Exception
   {
      MainWindow window = new MainWindow(2, null);    // as `squaroids` starts it
      try
      {
         // The window's own listener, driven by hand, so that no resize of the test's races
         // the X server's answer to a pack().
         ComponentListener listener = window.getComponentListeners()[0];
         // Index 0 is taken to be the window's resize listener; once removed, only the calls made
         // here reach it.
         window.removeComponentListener(listener);
         Component canvas = window.getContentPane().getComponent(0);
         Runnable resized = () -> listener.componentResized(new ComponentEvent(window, ComponentEvent.COMPONENT_RESIZED));
         settle();
         EventQueue.invokeAndWait(resized);                 // at the size that pack() gave it
         assertFalse(Env.magnifyScreenMode());
         assertEquals(new Dimension(Env.screenWidth(), Env.screenHeight()), canvas.getSize());

         // Growing by 100 by 60 is what makes the next resize toggle.
         EventQueue.invokeAndWait(() -> window.setSize(window.getWidth() + 100, window.getHeight() + 60));
         settle();
         EventQueue.invokeAndWait(resized);                 // toggles, and packs
         settle();
         EventQueue.invokeAndWait(resized);                 // at the size of that pack
         assertTrue(Env.magnifyScreenMode());
         assertEquals(new Dimension(2 * Env.screenWidth(), 2 * Env.screenHeight()), canvas.getSize());
      }
      finally
      {
         window.stop();
         Thread.sleep(200);
         window.dispose();
         // Screen mode lives in Env's static state, so it is put back for the tests that follow.
         Env.setNormalScreenMode();
      }
   }
}
