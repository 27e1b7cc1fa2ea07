package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DeathInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.NewSpriteInterlude;
import Untitled.Interludes.PauseInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.RobotBug;
import Untitled.Platformer.Walker;
import Untitled.Platformer.ZombieBrain;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Interlude;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;

import java.util.LinkedList;

// BuddysAgent: Keira, the player's cousin. She starts the game with him on screen 0 and points
// him at Miranda; she moves the initial chase on as he follows Miranda (stages 1 and 2); once the
// chase is over she is seen once more, at the station; and she closes the game when his train
// has gone. All the logic is here; the scenes' lines are in the protected ...Conversation
// methods, which BuddysAgentNew replaces.

public class BuddysAgent extends Agent
{
   public static final String kName = "Keira";
   public static final String kTitle = "<yellow><bold>" + kName + "<newsec>";

   // Screens of the chase, the game start and the meeting after the chase.
   protected static final int kStartScreen = 0;
   protected static final int kUnionScreen = 10;
   protected static final int kStairsScreen = 11;
   protected static final int kStationScreen = 12;

   // Where she stands at the game start: left of the player, facing him.
   protected static final int kStartX = 24, kStartY = 320, kStartStep = 3;
   // Where she stands at the station: beyond the ticket control, facing the way in. Her zone
   // covers the floor from the parked ship to the end of the concourse.
   protected static final int kStationX = 184, kStationY = 176, kStationStep = -3;
   /**
    * These bounds give a zone of 136 by 48 pixels after clipping by setTriggerZone().
    */
   protected static final int kStationZoneMinX = 88, kStationZoneMaxX = 223;
   protected static final int kStationZoneMinY = 160, kStationZoneMaxY = 207;
   // Where she walks in at the end, after the train has gone.
   protected static final int kEndX = 16, kEndY = 176, kEndStep = 3;
   // Frames of blank screen before a key press ends the game.
   protected static final int kClosingPause = 25;

   //    mScreenNumber: screen the player is on, -1 before the first.
   //    mChaseStage:   highest stage of the initial chase noted, 0..6.
   //    mIntroDone:    the opening scene has been built; she no longer waits on screen 0.
   //    mSightedBuddy: the player has met her after the chase.

   protected int mScreenNumber;
   protected int mChaseStage;
   protected boolean mIntroDone;
   protected boolean mSightedBuddy;

   // Switches on the jumper's guide to the keys, and finishes at once.
   protected static class KeyGuideInterlude extends Interlude
   {
      private Jumper mJumper;

      KeyGuideInterlude(Jumper jumper)
      {
         mJumper = jumper;
      }

      protected boolean advance(SpriteManager spriteManager)
      {
         mJumper.displayKeyGuide();
         return true;
      }
   }

   public BuddysAgent(Agency agency)
   {
      super(agency);
      // -1 matches no screen, so introInterlude() returns null until the player has entered screen
      // 0.
      mScreenNumber = -1;
      mChaseStage = 0;
      mIntroDone = false;
      mSightedBuddy = false;
   }

   // The chase moves on when the player follows Miranda out of screen 0 and up from screen 10.
   // The first call after a (re)start comes from screen -1 and so sends nothing.
   public void notePlayerChangesScreen(int screenLeft, int screenEntered)
   {
      mScreenNumber = screenEntered;
      // A stage is asked for only while the stage before it is the one recorded, so stage 2 can't
      // be asked for before stage 1.
      if (screenLeft == kStartScreen && screenEntered == kUnionScreen && mChaseStage == 0)
         agency().noteInitialChaseAdvances(1);
      else if (screenLeft == kUnionScreen && screenEntered == kStairsScreen && mChaseStage == 1)
         agency().noteInitialChaseAdvances(2);
   }

   // Only records the stage; a restore replays every stage up to the saved one.
   public void noteInitialChaseAdvances(int stage)
   {
      // Stages never go backwards; a lower stage arriving later is ignored.
      mChaseStage = Math.max(mChaseStage, stage);
   }

   public void notePlayerSightsBuddy()
   {
      mSightedBuddy = true;
   }

   public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber)
   {
      // Once the opening scene has been built she is not placed on screen 0 again, even on a
      // restart before the chase moves on.
      if (screenNumber == kStartScreen && mChaseStage == 0 && !mIntroDone)
      {
         // No trigger zone: she only talks in the opening scene.
         addSpritesHere.add(new Buddy(kStartX, kStartY, kStartStep));
      }
      else if (screenNumber == kStationScreen && mChaseStage == 6 && !mSightedBuddy)
      {
         Buddy buddy = new Buddy(kStationX, kStationY, kStationStep);
         buddy.setTriggerZone(kStationZoneMinX, kStationZoneMaxX, kStationZoneMinY, kStationZoneMaxY);
         addSpritesHere.add(buddy);
      }
   }

   // The opening scene, once, at the real first start only: the chase not begun, on screen 0,
   // with her there and a jumper to talk to. On any restart there is no scene (null).
   public InterludeStack introInterlude(Sprite player, Buddy buddy, Authority authority, RobotBug bug,
      Story owner)
   {
      // Any failed condition means no scene: already done, chase begun, wrong screen, no Buddy, or
      // a player that is not a Jumper.
      if (mIntroDone || mChaseStage != 0 || mScreenNumber != kStartScreen || buddy == null
         || !(player instanceof Jumper))
         return null;
      Jumper jumper = (Jumper)player;
      // Set before the scene is built, so a second call returns null even if this scene never
      // plays.
      mIntroDone = true;

      InterludeStack interlude = introConversation(jumper, buddy, authority, owner);

      // Miranda sets off for the next screen
      if (authority != null)
      {
         int[] operations = { 0, 10, 2, 20, 5, 35, 2, 60, 6, 1 };
         interlude.add(new ZombieInterlude(authority, operations, false, 0));
      }
      // Added last, so the key guide appears only after the talk and Miranda's walk.
      interlude.add(new KeyGuideInterlude(jumper));
      return interlude;
   }

   // The closing scene, once the train has left with the player: she arrives too late.
   public InterludeStack endInterlude(RobotBug bug, Story owner)
   {
      // A new Buddy, not one from screen population; the conversation brings her on screen with
      // NewSpriteInterlude.
      Buddy buddy = new Buddy(kEndX, kEndY, kEndStep);
      InterludeStack interlude = closingConversation(buddy, bug, owner);
      // The blank-screen pause and then DeathInterlude follow the conversation, whichever version
      // supplies it.
      interlude.add(new PauseInterlude(kClosingPause));
      interlude.add(new DeathInterlude());
      return interlude;
   }

   // The player meets her at the station after the chase; she walks off onto the platforms.
   public InterludeStack playerTriggersInterlude(Sprite player, Buddy speaker, Authority other, RobotBug bug,
      Story owner)
   {
      // The assert runs only with assertions enabled; otherwise a non-Jumper fails at the cast.
      assert (player instanceof Jumper);
      Jumper jumper = (Jumper)player;
      // Dispelled before the scene so the zone can't fire again during it. It is also noted, so
      // she is not put on the station screen again.
      speaker.dispelTriggerZone();
      agency().notePlayerSightsBuddy();

      InterludeStack interlude = meetingConversation(jumper, speaker, owner);

      // There is one operation list per walker, in the order of zombies. The jumper gets
      // ZombieBrain.kNullOperations while she walks off.
      int[][] operations = { { 0, 10, 2, 120, 6, 1 }, ZombieBrain.kNullOperations };
      Walker zombies[] = { speaker, jumper };
      interlude.add(new ZombieInterlude(zombies, operations, false, -1));
      return interlude;
   }

   //    authority: Miranda, or null.
   //
   //    Keira shows the player who can give him a travel card.

   protected InterludeStack introConversation(Jumper jumper, Buddy buddy, Authority authority,
      Story owner)
   {
      InterludeStack interlude = new InterludeStack(owner);
      // authority may be null, so the group may hold a null.
      Sprite group[] = { jumper, buddy, authority };
      interlude.add(new TurnWalkerInterlude(jumper, buddy));
      interlude.add(new CloseUpInterlude(group, 2.0F));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "Right, cousin, first things first.  You need a travel card, or you'll never get " +
         "out to that flat of yours.", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(jumper,
         PlayersAgent.kTitle + "A~travel card?  Where do I~get one of those?", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "See her up there?  That's Miranda.  She's on the student union~- she'll sort you " +
         "out.  Go on, quick, before she gets away!", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(jumper,
         PlayersAgent.kTitle + "You'll wait here for me?", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "Course I~will!  Where else would I~go?", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      return interlude;
   }

   // Keira turns up at the station, and wanders off again.
   protected InterludeStack meetingConversation(Jumper jumper, Buddy speaker, Story owner)
   {
      InterludeStack interlude = new InterludeStack(owner);
      Sprite group[] = { jumper, speaker };
      interlude.add(new TurnWalkerInterlude(jumper, speaker));
      interlude.add(new CloseUpInterlude(group, 2.0F));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(speaker,
         kTitle + "Alan!  There you are!  Honestly, I~turn my back for five minutes and you wander off!",
         group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(jumper,
         PlayersAgent.kTitle + "Me?  Keira, I've been looking for you all afternoon!", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(speaker,
         kTitle + "Well, you've found me now.  Hurry up and get through the barrier~- I'll wait for you " +
         "on the platform.  Promise!", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      return interlude;
   }

   //    bug: a robot bug at the station, or null.
   //
   //    Keira reaches the station just after the train has gone.

   protected InterludeStack closingConversation(Buddy buddy, RobotBug bug, Story owner)
   {
      InterludeStack interlude = new InterludeStack(owner);
      // bug may be null; she is the only one in the close-up.
      Sprite group[] = { buddy, bug };
      Sprite closeUp[] = { buddy };
      int[] operations = { 2, 30, 0, 10 };
      interlude.add(new NewSpriteInterlude(buddy));
      interlude.add(new ZombieInterlude(buddy, operations, false, -1));
      interlude.add(new CloseUpInterlude(closeUp, 2.0F));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "Alan?  Alan!  Oh, don't tell me that was his train...  I~only popped out for a minute!",
         group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(buddy,
         kTitle + "Oh well.  I~expect he'll find his own way.  He's a big boy now.", group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new FullScreenInterlude());
      return interlude;
   }
}
