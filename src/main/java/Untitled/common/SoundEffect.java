package Untitled.common;

// SoundEffect: a short sound to play. Sound is not supported in this build (see
// Resources.loadSoundEffect), so no sound effect is ever made.

public interface SoundEffect
{
   /**
    * The only member; an implementation decides how and where the sound is played.
    */
   public void play();

} // interface SoundEffect
