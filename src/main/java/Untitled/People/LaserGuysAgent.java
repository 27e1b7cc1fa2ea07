/*
 * Tracks story progress for the two laser-wall screens in a single counter, mState, and turns it
 * into sprites and conversations. The note methods only ever raise mState through Math.max.
 * spritesToPopulateScreen reads mState to choose wall timings and which laser guy and power guy to
 * place, and keeps the walls in mLaserWalls. playerTriggersInterlude picks a conversation for the
 * current state, appends save or entry-point events and advances mState. Populating the screen has
 * to happen before the power-guy conversation, because that conversation removes the walls
 * recorded in mLaserWalls.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.KillSpriteInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.LaserWall;
import Untitled.Platformer.PlatformerStory;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Interlude;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

import java.util.LinkedList;
import java.util.Vector;

/**
   The agent that looks after the laser guys.  
   He also manages PowerGuy
*/


public class LaserGuysAgent extends Agent { 

  /** Constructor */
  public LaserGuysAgent(Agency agency) {
    super(agency);
    // Starts in state 0, where nothing has happened yet.
    mState = 0;
  }

  /** Names etc. for laser guys */  
  public static final String kName1 = "Russel"; 
  /**
   * Each title puts markup tags in front of the name, and each conversation puts the speaker's
   * title at the start of its speech string.
   */
  public static final String kTitle1 = "<blue><bold>" + kName1 + "<newsec>" ;
  public static final String kName2 = "Dustin";
  public static final String kTitle2 = "<blue><bold>" + kName2 + "<newsec>" ;

  /** @see Agent.notePlayerChangesScreen */
  public void notePlayerChangesScreen(int screenLeft, int screenEntered) {
    // Changing screens changes nothing here, because mState moves only through the note methods
    // and playerTriggersInterlude.
    return;
  }

  /** @see Agent.noteLaserWallsDisabled */
  public void noteLaserWallsDisabled(int jumperEntryPoint) {
    // Entry point 0 lifts the state to at least 1, and entry point 1 lifts it to at least 2; other
    // values leave it unchanged. Math.max stops the state going backwards, so state 3 stays 3
    // after entry point 0.
    if(jumperEntryPoint == 0) {
      mState = Math.max(mState,1);
    } else
    if(jumperEntryPoint == 1) {
      mState = Math.max(mState,2);
    }
  }
	
  /** The ship has been armed */
  public void noteShipIsArmed() {
    // Raises mState to 4 from any lower state.
    mState = Math.max(mState,4);
  }
	
  
  /** Interlude that sets the power guy's mode */
  protected static class TurnPowerGuyInterlude extends Interlude { 
    private int mMode;
    private PowerGuy mPowerGuy;
    TurnPowerGuyInterlude(PowerGuy p, int m) {
      this.mMode = m;
      this.mPowerGuy = p;
    }
    /**
     * Applies the stored mode and re-enables drawing for every sprite in a single call, then
     * returns true.
     */
    protected boolean advance(SpriteManager spriteManager) {
      this.mPowerGuy.setMode(mMode);
      spriteManager.enableDrawForAll();
      return true;
    }
  };
  
  /** The laser walls on screen, so they can be turned off */
  protected Vector<LaserWall> mLaserWalls = new Vector<LaserWall>();
  
  /**
     @see Agent.spritesToPopulateScreen
     mState values explained
     0   - initial
     1   - laser guy has asked for the lasers to be turned off
     2   - power guy has switched the lasers off
     3   - laser guy has shown off the flood barrier
     4   - ship is armed
  */
  public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber) {
    // The list is cleared on every population, so it holds only the walls of the screen populated
    // most recently. conversationWithPowerGuy later kills exactly these walls.
    mLaserWalls.clear();
    if(screenNumber == 26) {
        // In states 0 and 1, fullOn passes the timing values 1 and 0 and no offset to both walls.
        // In later states the walls get 30 and 70, and the offsets 80 and 30 put the two walls out
        // of step with each other.
        boolean fullOn = (mState <= 1);
        int tOn = fullOn ? 1 : 30;
        int tOff = fullOn ? 0 : 70;
        int dtA = fullOn ? 0 : 80;
        int dtB = fullOn ? 0 : 30;
        mLaserWalls.add(new LaserWall(136,112,32,192,tOn,tOff,dtA));
        mLaserWalls.add(new LaserWall(328,112,32,192,tOn,tOff,dtB));
      // States 0 and 1 place a panicking laser guy facing right, whose trigger area reaches 128 to
      // the right and 112 above. States 2 and 3 place a calm one facing left with a smaller area.
      // State 4 places none on this screen.
      if(mState <= 1) {
        addSpritesHere.add(new LaserGuy(304,272,+1, 
                                        true,
                                        0,128,112,0));
      } else
      if(mState >= 2 && mState <= 3) {
        addSpritesHere.add(new LaserGuy(256,272,-1, 
                                        false,
                                        48,48,16,0));
      }
    } else 
    if(screenNumber == 27) {
      // mainOff is passed only to the last wall, the one at x 360.
      int mainOff = 0;

      // The main wall's off-time is 0 (always on) in states 0 and 4, and 75 otherwise. In practice
      // only states 0, 1 and 4 reach the walls below, because of the mState guard below.
      if(mState == 0 || mState == 4) {
        mainOff = 0;
      } else  { 
        mainOff = 75;
      }
        // The power guy is placed on this screen in every state, with mode 3 in state 4 and mode 2
        // otherwise.
        int mode = mState == 4 ? 3 : 2;
        addSpritesHere.add(new PowerGuy(288,80,mode,96,48,48,0));
      
      // Walls appear only in states 0, 1 and 4, so they are absent on this screen while mState is
      // 2 or 3. Because of this guard, the value 75 for mainOff can only reach a wall in state 1.
      if(mState < 2 || mState > 3) {
        mLaserWalls.add(new LaserWall(56,32,32,128,30,60,0));
        mLaserWalls.add(new LaserWall(232,160,32,64,20,100,60));
        mLaserWalls.add(new LaserWall(88,240,32,48,30,70,80));
        mLaserWalls.add(new LaserWall(136,240,32,48,30,70,30));
        mLaserWalls.add(new LaserWall(360,128,32,224,65,mainOff,50));
      }
      // In state 4 the laser guy's ranges are all 0, so his trigger box is just his own 16 by 32
      // area.
      if(mState == 4) {
        addSpritesHere.add(new LaserGuy(224,80,+1, 
                                        true,
                                        0,0,0,0));
      }
    }
    // The walls are appended after the people, so they come later in the list.
    for(LaserWall lw : mLaserWalls) addSpritesHere.add(lw);
  }

  /** The state of the story
      @see mState
  */
  protected int mState;

  
  /** Talk to one of the laser bystanders 
      @see Agent.playerTriggersInterlude
  */
  public InterludeStack playerTriggersInterlude(Sprite player, Sprite trigger, Story owner) {
    // The result stays null in states 3 and 4, and in state 2 when the power guy is the trigger,
    // so callers get no interlude in those cases.
    InterludeStack interlude = null;
    assert player != null && trigger != null;
    assert (player instanceof Ship || player instanceof Jumper);

    assert (trigger instanceof LaserGuy) || (trigger instanceof PowerGuy);
    switch(mState) {
    case 0 : 
   	  assert trigger instanceof LaserGuy;
      // The first laser-guy talk appends a save event, notifies the agency that entry point 0
      // walls are disabled, and sets mState to 1 directly.
      interlude = conversationWithLaserGuy(0,player,(LaserGuy)trigger,owner); 
      interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
      agency().noteLaserWallsDisabled(0);
      mState = 1;
      break;
    case 1 : 
      if(trigger instanceof LaserGuy) {
        // In state 1, talking to the laser guy again replays conversation 1 without changing the
        // state. Only the power guy moves the story on.
        interlude = conversationWithLaserGuy(1,player,(LaserGuy)trigger,owner); 
      } else {
        assert player instanceof Jumper;
        interlude = conversationWithPowerGuy((Jumper) player,(PowerGuy)trigger,owner);
        // The new jumper entry point event is queued ahead of the save event, so both run after
        // the conversation.
        interlude.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(1)));
        interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
        agency().noteLaserWallsDisabled(1);
        mState = 2;
      }
      break;
    case 2 : 
      if(trigger instanceof LaserGuy) {
        // Conversation 2 is the flood-barrier talk, and it moves the state to 3 so it plays only
        // once.
        interlude = conversationWithLaserGuy(2,player,(LaserGuy)trigger,owner); 
        mState = 3;
      }
      break;
    case 3:
    case 4:
      break;
    default:
      // An unexpected state trips the assertion, and with assertions off it returns null.
      assert false;
      break;
    };
    return interlude;
  }

  /** Conversation with the Laser Guy, indexed by conversation number */
  protected InterludeStack conversationWithLaserGuy(int conversation, Sprite player, LaserGuy speaker, Story owner) {
    // Builds the stack in three phases: a preamble chosen by the player's type, the speech for the
    // conversation number, and a delay followed by a return to full screen.
    InterludeStack interlude; 
    interlude = new InterludeStack(owner);
    // The speaker always uses the first title and addresses the second name.
    String speakersTitle = kTitle1;
    String othersName = kName2;
    final Sprite[] group = { player, speaker };
    final Sprite[] closeUpSprites = { player, speaker };
    
    // Declare preamble 
    if(player instanceof Jumper) {
      // A jumper is turned toward the speaker, while a ship is slowed instead. Any other player
      // type gets no preamble step.
      interlude.add(new TurnWalkerInterlude((Jumper)player,speaker,1));
    } else if(player instanceof Ship) {
      interlude.add(new SlowShipInterlude((Ship)player));
    }
    interlude.add(new CloseUpInterlude(closeUpSprites,2));
    interlude.add(new DelayInterlude(5));
    
    // Declare speech     
    switch(conversation) {
    case 0 :{
      interlude.add(new SpeechInterlude(speaker, 
                      speakersTitle + othersName +
                      "! Turn 'em off! " + othersName + ", you daft 'obbit! " +
                      "Test 'em, I~said!  Test 'em! " + "Not run 'em full burn!",
                      group));
    } break;
    case 1 :  { 
      interlude.add(new SpeechInterlude(speaker, 
                                        speakersTitle + othersName +
                                        "! " + othersName + ", you donkey! " + 
                                        "Turn! Off! The power!",
                                        group));
    } break;
    case 2 : {      
      interlude.add(new SpeechInterlude(speaker, 
                      speakersTitle +
                      "What d'ya think, eh? " + "Crackin' bit of engineering, I'd reckon.",
                      group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(player, 
                                        "<cyan><bold>Alan<newsec>" + "Err, sure! Looks good. Erm. What exactly is it?",
                                        group));
      interlude.add(new DelayInterlude(5));
      interlude.add(new SpeechInterlude(speaker, 
                      speakersTitle +
                      "This?  It's the new flood barrier! " + "You've heard of it, sure you 'ave. " +
                      "Protects the factory, see? " + 
                      "In case the river bursts its banks again. " +
                      "Stops the flood water from comin' out of " + 
                      "the residential areas.",
                      group));
     } break;

    // An unknown number trips the assertion. With assertions off, the stack still gets the
    // preamble and the reversion but no speech.
    default: assert false;
    };
      
    // Declare reversion  
    interlude.add(new DelayInterlude(5));
    interlude.add(new FullScreenInterlude());    
    return interlude;
   }
  
  /** Conversation with the Power Guy */
  protected InterludeStack conversationWithPowerGuy(Jumper player, PowerGuy speaker, Story owner) {
    // The player is always a jumper here, because playerTriggersInterlude asserts that before
    // calling.
    InterludeStack interlude = new InterludeStack(owner);
    String speakersTitle = kTitle2 ;
    final Sprite[] group = { player, speaker };
    final Sprite[] closeUpSprites = { player, speaker };
    interlude.add(new TurnWalkerInterlude(player,speaker,2));
    // The power guy is set to mode -1 before the close-up.
    interlude.add(new TurnPowerGuyInterlude(speaker,-1));
    interlude.add(new CloseUpInterlude(closeUpSprites,2));
    interlude.add(new DelayInterlude(5));
    
    interlude.add(new SpeechInterlude(speaker, 
                                      speakersTitle + "What?  What?  Who are you?  What do you want?",
                                      group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, 
                     "<cyan><bold>Alan<newsec>" + "Oh, s-sorry, but the p-power~- I~think there's a problem with the power. Up by the, err, factory?",
                                      group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker, 
                                      speakersTitle +
                                      "Argh!  Look at me!  Look at me! " + "Can you see the air around my head crackling with " + 
                                      "psychic energies?",
                                      group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, 
                                      "<cyan><bold>Alan<newsec>" + "Err, well~-",
                                      group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(speaker, 
                                      speakersTitle +
                                      "No! No! Because I don't have any psychic energies! " +
                                      "I'm not a mind-reader! " +
                                      "That fat walrus does this to me every time. " +
                                      "Oo, it does my nut! " +
                                      "What's he saying now?  Because full power is what he asked for. " + 
                                      "Full power!  What's it he's saying now? " +
                                      "Test mode, I~suppose.  Is it test mode he's after?",
                                      group));
    interlude.add(new DelayInterlude(5));
    interlude.add(new SpeechInterlude(player, 
                                      "<cyan><bold>Alan<newsec>" + "Err, y-yes, I~think~-",
                                      group));
    interlude.add(new DelayInterlude(5));

    interlude.add(new FullScreenInterlude());
    // After returning to full screen, the player is frozen for 10, 20, 60, 60 and 20 ticks in
    // turn. Between these pauses the power guy's mode steps through +1, +3 and -1, and the walls
    // are killed.
    interlude.add(new ZombieInterlude(player, new int[]{0,10}, false, -1));  
    interlude.add(new TurnPowerGuyInterlude(speaker,+1));
    interlude.add(new ZombieInterlude(player, new int[]{0,20}, false, -1));  
    interlude.add(new TurnPowerGuyInterlude(speaker,+3));
    interlude.add(new ZombieInterlude(player, new int[]{0,60}, false, -1));  
    // In state 1, after screen 27 was populated, mLaserWalls holds that screen's five walls, and
    // each one gets its own kill interlude.
    for(LaserWall lw : mLaserWalls) interlude.add(new KillSpriteInterlude(lw));
    interlude.add(new ZombieInterlude(player, new int[]{0,60}, false, -1));  
    interlude.add(new TurnPowerGuyInterlude(speaker,-1));
    interlude.add(new ZombieInterlude(player, new int[]{0,20}, false, -1));  
    interlude.add(new CloseUpInterlude(closeUpSprites,2));
    interlude.add(new DelayInterlude(5));
    
    interlude.add(new SpeechInterlude(speaker, 
                                      speakersTitle +
                                      "There! Done! You can tell Jabba it's done! " +
                                      "Not that I'll get any thanks for it, oh no. " +
                                      "Riding me, he is. Riding me! " +
                                      "Well? Well? You're still here? Go away! Go!",
                                      group));
    interlude.add(new DelayInterlude(5));
    // The conversation leaves the power guy in mode +2 before returning to full screen.
    interlude.add(new TurnPowerGuyInterlude(speaker,+2));

    interlude.add(new FullScreenInterlude());    
    return interlude;
  }

}
