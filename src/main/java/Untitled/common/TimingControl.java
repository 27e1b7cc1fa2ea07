package Untitled.common;

// TimingControl: holds a main loop at Env.ticksPerSecond() ticks a second. The game advances every
// tick; when the loop stays behind, drawing is skipped (but at least every kMaxSkippedDraws+1
// ticks a frame is drawn), and when it falls far behind the schedule starts again from now
// instead of running a burst of catch-up ticks. A single slow tick (such as the first, which
// sets the game up) still has its frame drawn.

public class TimingControl
{
   // Constructors.

   public TimingControl()
   {
      reset();
   }

   // Invokables.

   //    Start the schedule (and the statistics) again from now.

   public synchronized void reset()
   {
      mBaseNanos = System.nanoTime();
      mTicksSinceBase = 0;
      mSkippedInARow = 0;
      mBehind = false;
      mStartNanos = mBaseNanos;
      mTicks = mDrawsSkipped = 0;
      mAdvanceNanos = mDrawNanos = mSleepNanos = 0;
      mMaxAdvanceNanos = mMaxDrawNanos = 0;
   }

   //    Return true when the loop is behind schedule, and was at the end of the last tick too, so
   //    this tick's frame should not be drawn.

   public synchronized boolean gameRunningSlow()
   {
      // Skipping needs the loop to be late both now and at the end of the last tick, so one slow
      // tick still gets its frame drawn.
      boolean late = System.nanoTime() > deadline(mTicksSinceBase + 1);
      // The limit of 4 means the fifth frame in a row is always drawn.
      return late && mBehind && mSkippedInARow < kMaxSkippedDraws;
   }

   //    nanosAfterAdvance: System.nanoTime() once the game had advanced.
   //    nanosAfterDraw:    System.nanoTime() once the frame was drawn (or skipped).
   //    skipDraw:          whether the frame was skipped.
   //
   //    Record the tick, then sleep until the next tick is due.

   public void tick(long nanosAfterAdvance, long nanosAfterDraw, boolean skipDraw)
   {
      long sleepNanos;
      synchronized (this)
      {
         // Advance time is counted from when the tick was due, so it includes any late start.
         long advanceNanos = nanosAfterAdvance - deadline(mTicksSinceBase);
         long drawNanos = nanosAfterDraw - nanosAfterAdvance;
         mAdvanceNanos += advanceNanos;
         mDrawNanos += drawNanos;
         mMaxAdvanceNanos = Math.max(mMaxAdvanceNanos, advanceNanos);
         mMaxDrawNanos = Math.max(mMaxDrawNanos, drawNanos);
         mTicks++;
         mSkippedInARow = skipDraw ? mSkippedInARow + 1 : 0;
         mDrawsSkipped += skipDraw ? 1 : 0;

         mTicksSinceBase++;
         long now = System.nanoTime();
         sleepNanos = deadline(mTicksSinceBase) - now;
         mBehind = sleepNanos < 0;
         // More than kMaxTicksBehind ticks late, the schedule restarts from now and drops the
         // missed ticks. At 60 ticks a second that is 83,333,333 ns.
         if ( sleepNanos < -kMaxTicksBehind * kNanosPerSecond / Env.ticksPerSecond() )
         {
            mBaseNanos = now;
            mTicksSinceBase = 0;
         }
         mSleepNanos += Math.max(sleepNanos, 0);
      }

      // The sleep happens outside the lock, so other threads can call report or reset meanwhile.
      if ( sleepNanos > 0 )
      {
         try
         {
            // sleepNanos is positive here, so the nanosecond part is within 0 to 999999, as
            // Thread.sleep requires.
            Thread.sleep(sleepNanos / 1000000, (int)(sleepNanos % 1000000));
         }
         catch (InterruptedException ex)
         {
            // The loop is being stopped.
            Thread.currentThread().interrupt();
         }
      }
   }

   //    Print the statistics of the ticks run since the last report (when performance statistics
   //    are on).

   public synchronized void report()
   {
      if ( !Env.performanceStats() || mTicks == 0 )
      {
         return;
      }
      double seconds = (System.nanoTime() - mStartNanos) / 1e9;
      System.out.println("TimingControl: " + mTicks + " ticks in " + String.format("%.1f", seconds) +
                         " s (" + String.format("%.1f", mTicks / seconds) + "/s of " +
                         Env.ticksPerSecond() + "), " + mDrawsSkipped + " draws skipped, advance " +
                         ms(mAdvanceNanos / mTicks) + "/" + ms(mMaxAdvanceNanos) + " ms, draw " +
                         ms(mDrawNanos / mTicks) + "/" + ms(mMaxDrawNanos) + " ms (mean/max), slept " +
                         ms(mSleepNanos) + " ms");
      // Only the statistics start again; the schedule runs on.
      mStartNanos = System.nanoTime();
      mTicks = mDrawsSkipped = 0;
      mAdvanceNanos = mDrawNanos = mSleepNanos = 0;
      mMaxAdvanceNanos = mMaxDrawNanos = 0;
   }

   // Helpers.

   //    Return the time at which the given tick of the schedule is due.

   protected long deadline(long ticks)
   {
      // Multiplying before dividing keeps each deadline exact to the nanosecond. At 60 ticks a
      // second, tick 3 is due 50,000,000 ns after the base.
      return mBaseNanos + ticks * kNanosPerSecond / Env.ticksPerSecond();
   }

   protected static String ms(long nanos)
   {
      return String.format("%.1f", nanos / 1e6);
   }

   // Helper data.

   protected static final long kNanosPerSecond = 1000000000L;
   protected static final int  kMaxSkippedDraws = 4;     // draws skipped in a row at most
   protected static final int  kMaxTicksBehind  = 5;     // lateness at which the schedule restarts

   protected long mBaseNanos;          // when tick 0 of the schedule was due
   protected long mTicksSinceBase;     // ticks run since then
   protected int  mSkippedInARow;      // draws skipped since the last drawn frame
   protected boolean mBehind;          // the last tick ended after the next was due

   protected long mStartNanos;         // statistics since the last report
   protected int  mTicks, mDrawsSkipped;
   protected long mAdvanceNanos, mDrawNanos, mSleepNanos, mMaxAdvanceNanos, mMaxDrawNanos;

} // class TimingControl
