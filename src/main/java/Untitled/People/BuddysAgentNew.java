/*
 * Replaces the lines of BuddysAgent's three scenes (the opening, the station meeting and the
 * closing) and keeps all of its logic. Each override builds a fresh InterludeStack for owner and
 * returns it. BuddysAgent's introInterlude, playerTriggersInterlude and endInterlude decide when a
 * scene plays and append further steps after the returned stack. So each scene here ends with a
 * FullScreenInterlude and leaves the moves that follow to the caller.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.NewSpriteInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.RobotBug;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

// BuddysAgentNew: Keira as a friend who has come to the city with the player and can't wait to
// explore it. The logic is BuddysAgent's; only the scenes' lines are new.

public class BuddysAgentNew extends BuddysAgent
{
   public BuddysAgentNew(Agency agency)
   {
      super(agency);
   }

   /**
    * introInterlude calls this only with a Jumper and a non-null buddy; authority may still be
    * null and goes into group as it is. Miranda's walk-off and the key guide are appended after
    * this stack.
    */
   protected InterludeStack introConversation(Jumper jumper, Buddy buddy, Authority authority,
      Story owner)
   {
      InterludeStack interlude = new InterludeStack(owner);
      Sprite group[] = { jumper, buddy, authority };
      interlude.add(new TurnWalkerInterlude(jumper, buddy));
      interlude.add(new CloseUpInterlude(group, 2.0F));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "Here we are!  Oh, look at it all!  Where shall we go first?", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(jumper,
         PlayersAgent.kTitle + "Train tickets first, I~think.  Then we can explore.", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "Boring!  Ask her up there, she looks like she knows things.  I'll wait here.", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      return interlude;
   }

   /**
    * playerTriggersInterlude has already dispelled her trigger zone and noted the sighting before
    * this runs. It appends her walk onto the platforms afterwards.
    */
   protected InterludeStack meetingConversation(Jumper jumper, Buddy speaker, Story owner)
   {
      InterludeStack interlude = new InterludeStack(owner);
      Sprite group[] = { jumper, speaker };
      interlude.add(new TurnWalkerInterlude(jumper, speaker));
      interlude.add(new CloseUpInterlude(group, 2.0F));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(speaker,
         kTitle + "Alan!  You made it!  Isn't this city brilliant?", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(jumper,
         PlayersAgent.kTitle + "Keira!  Where did you get to?", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(speaker,
         kTitle + "Exploring, silly!  There's still loads to see.  Meet you back here in time for the " +
         "train!", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      return interlude;
   }

   /**
    * endInterlude builds buddy fresh and appends the closing pause and DeathInterlude after this
    * stack; bug may be null and is put into group as it is.
    */
   protected InterludeStack closingConversation(Buddy buddy, RobotBug bug, Story owner)
   {
      InterludeStack interlude = new InterludeStack(owner);
      Sprite group[] = { buddy, bug };
      Sprite closeUp[] = { buddy };
      int[] operations = { 2, 30, 0, 10 };
      // Because buddy is freshly built, this step comes before the ZombieInterlude that moves her,
      // which uses the same operations as BuddysAgent's closing scene.
      interlude.add(new NewSpriteInterlude(buddy));
      interlude.add(new ZombieInterlude(buddy, operations, false, -1));
      interlude.add(new CloseUpInterlude(closeUp, 2.0F));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "Alan?  Oh no, was that the train?  I~only stopped to buy a postcard!", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      return interlude;
   }
}
