/*
 * Checks that a MainSquaroids applet put in a frame runs its game loop after init and start, and
 * that destroy stops it. It watches Env's game tick count across short sleeps and searches every
 * live thread's stack for MainApplet.run.
 */
package Untitled;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.common.Env;

import java.awt.Dimension;
import java.awt.Frame;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AppletHostTest
{
   @Test
   void aHostedAppletTicksAfterInitAndStopsTickingWhenDestroyed() throws Exception
   {
      // Hosted as examples/AppletHost.java does it.
      MainApplet applet = new MainSquaroids();
      Frame frame = new Frame();
      frame.add(applet);
      applet.setPreferredSize(new Dimension(Env.screenWidth(), Env.screenHeight()));
      frame.pack();
      frame.setVisible(true);
      applet.init();
      applet.start();

      int ticks = Env.getGameTicks();
      Thread.sleep(500);
      // Five ticks in half a second is a low bar, so a slow machine still passes.
      assertTrue(Env.getGameTicks() >= ticks + 5, "the loop did not tick");

      // Fails if destroy takes over five seconds, such as when it waits on a loop that never ends.
      assertTimeoutPreemptively(Duration.ofSeconds(5), applet::destroy);
      assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                  .anyMatch(f -> f.getClassName().equals("Untitled.MainApplet") && f.getMethodName().equals("run")),
                  "the loop thread is still alive");
      // With the loop gone, the tick count must stay the same over 200 ms.
      ticks = Env.getGameTicks();
      Thread.sleep(200);
      assertEquals(ticks, Env.getGameTicks());
      frame.dispose();
      Env.setPaused(false);                   // the unclicked applet left Env paused for later tests
   }
}
