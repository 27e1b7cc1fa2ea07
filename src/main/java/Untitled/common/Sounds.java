/*
 * Holds the sound effects for two games and plays them on request. One of the two initializers
 * loads a game's set through Env.resources(), and only a full load sets mAvailable. Every play
 * method does nothing unless sounds are available and not muted. Sounds with several variants use
 * a shared play counter to stamp each variant when it plays, so the next pick is random among the
 * variants other than the one played last.
 */
package Untitled.common;

import java.io.IOException;

public class Sounds
{
   // Constructors.

   public Sounds()
   {
      // Stays false until an initializer loads its whole set without an IOException, so play
      // methods are skipped before initialization or after a failed load.
      mAvailable = false;
      mMuted = false;
      // Zero lets the first points sound play at once; see playPointsSound for the throttle.
      mPointsSoundDelay = 0;
   }

   public void mute() { mMuted = true; }
   public void unmute() { mMuted = false; }
   public boolean isMuted() { return mMuted; }

   // Invokables.

   public void initializeForSquaroids()
   {
      // Once either initializer has succeeded, later calls to either one return here without
      // loading anything, so an instance holds at most one game's set. A failed load leaves
      // mAvailable false, so the call can be repeated.
      if (mAvailable)
      {
         return;
      }

      mBigRockSounds       = new SoundEffect[kNumBigRockSounds];
      mBigRockCounts       = new int[kNumBigRockSounds];
      mMediumRockSounds    = new SoundEffect[kNumMediumRockSounds];
      mMediumRockCounts    = new int[kNumMediumRockSounds];
      mSmallRockSounds     = new SoundEffect[kNumSmallRockSounds];
      mSmallRockCounts     = new int[kNumSmallRockSounds];

      // New int arrays start at zero, and each loop also stamps its variants with this zero, so no
      // variant counts as recently played until one is played.
      mCounter = 0;

      try
      {
         int k = 0;
         for (; k < kNumBigRockSounds; k++)
         {
            mBigRockSounds[k] = Env.resources().loadSoundEffect("big" + k + ".ogg");
            mBigRockCounts[k] = mCounter;
         }
         for (k = 0; k < kNumMediumRockSounds; k++)
         {
            mMediumRockSounds[k] = Env.resources().loadSoundEffect("medium" + k + ".ogg");
            mMediumRockCounts[k] = mCounter;
         }
         for (k = 0; k < kNumSmallRockSounds; k++)
         {
            mSmallRockSounds[k] = Env.resources().loadSoundEffect("small" + k + ".ogg");
            mSmallRockCounts[k] = mCounter;
         }
         mBulletSound         = Env.resources().loadSoundEffect("bullet.ogg");
         mDeathSound          = Env.resources().loadSoundEffect("death.ogg");
         mPrespawnSound       = Env.resources().loadSoundEffect("prespawn.ogg");
         mRespawnSound        = Env.resources().loadSoundEffect("respawn.ogg");
         mNewRocksSound       = Env.resources().loadSoundEffect("newrocks.ogg");
         mPointsSound         = Env.resources().loadSoundEffect("ching2.ogg");
         mExtraLifeSound      = Env.resources().loadSoundEffect("respawnquiet.ogg");
         mGameOverSound       = Env.resources().loadSoundEffect("gameover.ogg");
         mAvailable = true;
      }
      catch (IOException ex)
      {
         // Any failed load nulls the effects and leaves mAvailable false, so no partly loaded set
         // is ever played.
         if (Env.debugMode()) System.out.println(ex.getMessage());
         mBigRockSounds       = null;
         mMediumRockSounds    = null;
         mSmallRockSounds     = null;
         mBulletSound         = null;
         mDeathSound          = null;
         mPrespawnSound       = null;
         mRespawnSound        = null;
         mNewRocksSound       = null;
         mPointsSound         = null;
         mExtraLifeSound      = null;
         mGameOverSound       = null;
      }
   }

   // Loads only the sounds used by StarBugs.

   public void initializeForStarBugs()
   {
      if (mAvailable)
      {
         return;
      }

      mBugSounds           = new SoundEffect[kNumBugSounds];
      mBugCounts           = new int[kNumBugSounds];
      mKillSounds          = new SoundEffect[kNumKillSounds];
      mKillCounts          = new int[kNumKillSounds];

      mCounter = 0;

      try
      {
         int k = 0;
         for (; k < kNumBugSounds; k++)
         {
            mBugSounds[k] = Env.resources().loadSoundEffect("bug" + k + ".ogg");
            mBugCounts[k] = mCounter;
         }
         for (k = 0; k < kNumKillSounds; k++)
         {
            mKillSounds[k] = Env.resources().loadSoundEffect("kill" + k + ".ogg");
            mKillCounts[k] = mCounter;
         }
         mBulletSound         = Env.resources().loadSoundEffect("bullet.ogg");
         mDeathSound          = Env.resources().loadSoundEffect("death.ogg");
         mRespawnSound        = Env.resources().loadSoundEffect("respawn.ogg");
         mPointsSound         = Env.resources().loadSoundEffect("ching1.ogg");
         mExtraLifeSound      = Env.resources().loadSoundEffect("respawnquiet.ogg");
         mGameOverSound       = Env.resources().loadSoundEffect("gameover.ogg");
         mAvailable = true;
      }
      catch (IOException ex)
      {
         if (Env.debugMode()) System.out.println(ex.getMessage());
         mBugSounds           = null;
         mKillSounds          = null;
         mBulletSound         = null;
         mDeathSound          = null;
         mRespawnSound        = null;
         mPointsSound         = null;
         mExtraLifeSound      = null;
         mGameOverSound       = null;
      }
   }

   // Plays a random bug sound other than the most recently played one.

   public void playBugSound()
   {
      if (mAvailable && !mMuted)
      {
         // Finds the variant with the highest stamp, which is the most recently played one; ties
         // go to the lowest index, so with all stamps at zero this is 0.
         int index = 0;
         for (int k = 1; k < kNumBugSounds; k++)
         {
            if (mBugCounts[k] > mBugCounts[index]) index = k;
         }
         // Steps past the last-played index by 1 plus a random offset and wraps. For example, with
         // 5 bug sounds, last index 3 and offset 2, the pick is (3+1+2)%5 = 1. Offsets below 4
         // never wrap back to 3.
         index = (index + 1 + Env.randomInt(kNumBugSounds - 1)) % kNumBugSounds;
         // The pre-increment gives this variant a stamp above every other, so it becomes the one
         // excluded next time.
         mBugCounts[index] = ++mCounter;
         mBugSounds[index].play();
      }
   }

   public void playKillSound()
   {
      if (mAvailable && !mMuted)
      {
         int index = 0;
         for (int k = 1; k < kNumKillSounds; k++)
         {
            if (mKillCounts[k] > mKillCounts[index]) index = k;
         }
         // Uses the same exclusion scheme as playBugSound, over the kill variants.
         index = (index + 1 + Env.randomInt(kNumKillSounds - 1)) % kNumKillSounds;
         mKillCounts[index] = ++mCounter;
         mKillSounds[index].play();
      }
   }

   public void playRockSound(int grade)
   {
      if (mAvailable && !mMuted)
      {
         int num = 0;
         SoundEffect[] sounds = null;
         int[] counts = null;
         // Grade 0 selects the small rock variants, 1 the medium and 2 the big; each has its own
         // counts array but shares mCounter.
         switch (grade)
         {
            case 0:
               num = kNumSmallRockSounds;
               sounds = mSmallRockSounds;
               counts = mSmallRockCounts;
               break;
            case 1:
               num = kNumMediumRockSounds;
               sounds = mMediumRockSounds;
               counts = mMediumRockCounts;
               break;
            case 2:
               num = kNumBigRockSounds;
               sounds = mBigRockSounds;
               counts = mBigRockCounts;
               break;
            default:
               assert (false);
         }
         // Picks a variant with the same exclusion scheme as playBugSound, applied to whichever
         // group the grade chose.
         int index = 0;
         for (int k = 1; k < num; k++)
         {
            if (counts[k] > counts[index]) index = k;
         }
         index = (index + 1 + Env.randomInt(num - 1)) % num;
         counts[index] = ++mCounter;
         sounds[index].play();
      }
   }

   public void playBulletSound()
   {
      if (mAvailable && !mMuted)
      {
         mBulletSound.play();
      }
   }

   public void playDeathSound()
   {
      if (mAvailable && !mMuted)
      {
         mDeathSound.play();
      }
   }

   public void playPrespawnSound()
   {
      if (mAvailable && !mMuted)
      {
         mPrespawnSound.play();
      }
   }

   public void playRespawnSound()
   {
      if (mAvailable && !mMuted)
      {
         mRespawnSound.play();
      }
   }

   public void playNewRocksSound()
   {
      if (mAvailable && !mMuted)
      {
         mNewRocksSound.play();
      }
   }

   public void playPointsSound()
   {
      if (mAvailable && !mMuted)
      {
         // Throttles rapid calls. A call with delay 0 plays and sets the delay to 3, and the next
         // three calls only count it down (3, 2, 1, then 0). So the fifth call plays again, and at
         // most one call in four is heard.
         if (mPointsSoundDelay <= 0)
         {
            mPointsSound.play();
            mPointsSoundDelay = 3;
         }
         else mPointsSoundDelay--;
      }
   }

   public void playExtraLifeSound()
   {
      if (mAvailable && !mMuted)
      {
         mExtraLifeSound.play();
      }
   }

   public void playGameOverSound()
   {
      if (mAvailable && !mMuted)
      {
         mGameOverSound.play();
      }
   }

   // Helpers.

   // Number of variants loaded for each kind of sound.

   private static final int kNumBugSounds       = 5;
   /**
    * Every variant group needs at least two entries. With one, the random offset range num - 1
    * would be zero.
    */
   private static final int kNumKillSounds      = 4;
   private static final int kNumBigRockSounds   = 4;
   private static final int kNumMediumRockSounds= 4;
   private static final int kNumSmallRockSounds = 4;

   /**
    * Also acts as the one-shot guard in both initializers.
    */
   private boolean mAvailable;      // true iff sound system loaded

   /**
    * Muting only suppresses playback. Loaded effects and the points delay are left untouched, so
    * unmuting resumes at once.
    */
   private boolean mMuted;    // true iff sounds are loaded but not played

   /**
    * Each counts array parallels its sounds array: counts[k] holds the mCounter value from when
    * sounds[k] last played, or 0 if it never has.
    */
   private SoundEffect[] mBugSounds       = null;
   private int[] mBugCounts = null;
   private SoundEffect[] mKillSounds      = null;
   private int[] mKillCounts = null;

   private SoundEffect[] mBigRockSounds   = null;
   private SoundEffect[] mMediumRockSounds= null;
   private SoundEffect[] mSmallRockSounds = null;
   private int[] mBigRockCounts = null;
   private int[] mMediumRockCounts = null;
   private int[] mSmallRockCounts = null;

   private SoundEffect   mBulletSound     = null;
   private SoundEffect   mDeathSound      = null;
   private SoundEffect   mRespawnSound    = null;
   private SoundEffect   mPrespawnSound   = null;
   private SoundEffect   mNewRocksSound   = null;
   private SoundEffect   mPointsSound     = null;
   /**
    * Counts down one per suppressed call to playPointsSound; it changes only while sounds are
    * available and unmuted.
    */
   private int mPointsSoundDelay;
   private SoundEffect   mExtraLifeSound  = null;
   private SoundEffect   mGameOverSound   = null;

   /**
    * One counter shared by all variant groups, raised on each variant play. Only its order
    * matters, since each group compares stamps among its own entries.
    */
   private int mCounter;

} // class Sounds
