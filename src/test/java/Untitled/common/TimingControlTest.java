/*
 * Tests TimingControl's pacing: after the loop falls behind, gameRunningSlow asks for skipped
 * draws until tick catches up, reset clears the lateness, and tick's sleep ends early when the
 * thread is interrupted.
 */
package Untitled.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TimingControlTest
{
   @Test
   void aLoopThatStaysLateSkipsDrawsUntilItCatchesUp() throws InterruptedException
   {
      TimingControl timing = new TimingControl();
      Thread.sleep(150);                       // four ticks late
      assertFalse(timing.gameRunningSlow());   // a single slow tick is still drawn
      int skipped = 0;
      for (int k = 0; k < 5; k++)
      {
         boolean skip = timing.gameRunningSlow();
         skipped += skip ? 1 : 0;
         timing.tick(System.nanoTime(), System.nanoTime(), skip);
      }
      // The count is a range because how many ticks it takes to catch up depends on the real sleep
      // times.
      assertTrue(skipped >= 2 && skipped <= 4, "skipped " + skipped);
      assertFalse(timing.gameRunningSlow());   // caught up by sleeping on time

      Thread.sleep(100);
      timing.tick(System.nanoTime(), System.nanoTime(), false);
      Thread.sleep(100);
      assertTrue(timing.gameRunningSlow());
      timing.reset();                          // as after the window was restored
      assertFalse(timing.gameRunningSlow());
   }

   @Test
   void anInterruptEndsTheSleepAtOnce()
   {
      TimingControl timing = new TimingControl();
      Thread.currentThread().interrupt();
      long start = System.nanoTime();
      timing.tick(start, start, false);
      assertTrue(System.nanoTime() - start < 20000000L);
      // Thread.interrupted also clears the flag, so it does not leak into later tests on this
      // thread.
      assertTrue(Thread.interrupted());
   }
}
