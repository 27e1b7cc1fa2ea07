/*
 * Tracks story progress as a compact checkpoint code and writes a restart record to storage when
 * certain story events arrive. The note callbacks update a numbered progress state plus the
 * screen, character type and entry point to resume at, and some of them then call save(). save()
 * folds in the station-visit and buddy flags and encodes everything with the game ticks and death
 * count. restore() decodes a saved code and replays the matching notes through the agency while
 * saving is suppressed, so it must run right after construction, before any callback changes
 * mAgencyState.
 */
package Untitled.People;

import Untitled.Platformer.RestartStory;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Env;
import Untitled.common.Storage;
import Untitled.common.StoryEvent;

/**
 * Looks for events indicating that it is time to save the game, and do so as
 * necessary.
 */
public class SaveAgent extends Agent {
  /** The file name to save/load to and from. */
  public static final String kSaveFileName = "TL_saved_game";
  
  /**
   * Progress code without the buddy and station flags. It is -1 before any progress, 0 to 13 for
   * the linear story stages, and above 13 the value minus 13 packs four ticket-machine stages in
   * bits 0-1, 2-3, 4-6 and 7-8.
   */
  private int mAgencyState;
  /**
   * Screen, character type and entry point to resume at. Each callback that moves progress
   * overwrites all three together, and save() writes whatever they hold.
   */
  private int mScreenNumber;
  private int mCharacterType;
  private int mEntryPoint;
  private int mPlayerDeaths;
  /**
   * Station visit stage, 0 to 2, carried in bits 13-14 of the saved code.
   */
  private int mStationVisit;
  /**
   * Carried as bit 15 of the saved code.
   */
  private boolean mSightedBuddy;
  /**
   * True only while restore() replays notes, which makes save() return without writing.
   */
  private boolean mDisableSave;
  
  /** Event sent when it is time to save the game. */
  public static class EventSave extends StoryEvent {}
  
  public SaveAgent(Agency agency) {
    super(agency);
    mEntryPoint = -1;
    mCharacterType = -1;
    mScreenNumber = -1;
    mAgencyState = -1;
    mPlayerDeaths = 0;
    mStationVisit = 0;
    mSightedBuddy = false;
    mDisableSave = false;
  }

  /**
   * Decodes a code produced by save() and rebuilds this agent's state by replaying progress notes
   * through the agency. Throws RuntimeException on any out-of-range or inconsistent code.
   */
  public void restore(int agencyState) {
    // This should be called just after construction before anything else.
    assert mAgencyState == -1;
    if ((agencyState < 0) | (agencyState > 0xffff))
      throw new RuntimeException("invalid restart state " + agencyState);
    int initialChaseState = -1;
    int laserWallsState = -1;
    int gunGirlState = -1;
    boolean sightedBuddy = false;
    int stationVisitState = 0;
    int ticketMachine0State = 0;
    int ticketMachine1State = 0;
    int ticketMachine2State = 0;
    int ticketMachine3State = 0;
    // Bit 15 is the buddy flag and bits 13-14 the station visit stage. Both are stripped so that
    // the remainder is the bare progress code checked below.
    if ((agencyState & 0x8000) != 0) {
      sightedBuddy = true;
      agencyState &= ~0x8000;
    }
    if ((agencyState & 0x6000) != 0) {
      stationVisitState = (agencyState & 0x6000) >> 13;
      agencyState &= ~0x6000;
    }
    // 472 is the largest packed code: 13 + 3 + (2<<2) + (4<<4) + (3<<7) = 13 + 459.
    if (agencyState > 472)
      throw new RuntimeException("invalid restart state " + agencyState);
    // Stages are cumulative: 0-6 is the initial chase, 7-9 the laser walls with the chase done,
    // 10-13 the gun girl stages, and above 13 the ticket-machine fields. For example, 45 gives
    // 45-13=32=0x20, so machine 2 is at stage 2 and the others are at 0.
    if (agencyState <= 6)
      initialChaseState = agencyState;
    else if (agencyState <= 9) {
      initialChaseState = 6;
      laserWallsState = agencyState - 7;
    } else if (agencyState <= 13) {
      initialChaseState = 6;
      laserWallsState = 2;
      gunGirlState = agencyState - 10;
    } else {
      initialChaseState = 6;
      laserWallsState = 2;
      gunGirlState = 3;
      ticketMachine0State = (agencyState - 13) & 0x3;
      ticketMachine1State = ((agencyState - 13) & 0xc) >> 2;
      ticketMachine2State = ((agencyState - 13) & 0x70) >> 4;
      ticketMachine3State = ((agencyState - 13) & 0x180) >> 7;
    }
    assert initialChaseState >= -1 && initialChaseState <= 6;
    assert laserWallsState >= -1 && laserWallsState <= 2;
    assert gunGirlState >= -1 && gunGirlState <= 3;
    assert stationVisitState >= 0 && stationVisitState <= 3;
    assert ticketMachine0State >= 0 && ticketMachine0State <= 3;
    assert ticketMachine1State >= 0 && ticketMachine1State <= 3;
    assert ticketMachine2State >= 0 && ticketMachine2State <= 7;
    assert ticketMachine3State >= 0 && ticketMachine3State <= 3;
    
    // Two bits would allow 3, but only stages up to 2 are accepted. Any station visit or buddy
    // sighting also requires the initial chase to be complete.
    if (stationVisitState < 0 || stationVisitState > 2)
      throw new RuntimeException("invalid restart state (station visit " +
          stationVisitState + ")");
    if (stationVisitState != 0 && initialChaseState != 6)
      throw new RuntimeException("invalid restart state" +
          " (station visit " + stationVisitState +
          ", initial chase " + initialChaseState + ")");
    if (sightedBuddy && initialChaseState != 6)
      throw new RuntimeException("invalid restart state" +
          " (sighted buddy true, initial chase " + initialChaseState + ")");
    // The field widths allow values above the stages that exist: machine 1 tops out at 2 and
    // machine 2 at 4.
    if (ticketMachine1State >= 3)
      throw new RuntimeException("invalid restart state (invalid ticket1)");
    if (ticketMachine2State >= 5)
      throw new RuntimeException("invalid restart state (invalid ticket2)");
    
    // Saving is suppressed during the replay, so the notes below, which would normally call
    // save(), only update fields.
    mDisableSave = true;
    
    // Stage notes are sent in order from the first, as play would reach them. Later calls
    // overwrite the resume screen, character and entry point, so the order of replay affects where
    // the game resumes.
    for (int ii = 0; ii <= initialChaseState; ii++)
      agency().noteInitialChaseAdvances(ii);
    if (sightedBuddy)
      agency().notePlayerSightsBuddy();
    for (int ii = 0; ii <= laserWallsState; ii++)
      agency().noteLaserWallsDisabled(ii);
    for (int ii = 1; ii <= stationVisitState; ii++)
      agency().notePlayerVisitsStation(ii);
    if (gunGirlState >= 0) {
      agency().noteRedRatConversation(1);
      if (gunGirlState >= 1)
        agency().noteGunGirlConversation(1);
      if (gunGirlState == 2)
        agency().noteGunGirlConversation(2);
      if (gunGirlState >= 3)
        agency().noteShipIsArmed();
    }
    // Finished ticket machines are replayed first with their full note sequence, and partly done
    // machines after them.
    if (ticketMachine0State == 3) {
      agency().noteBarrierWeedDestroyed(7);
      agency().noteTicketMachineDone(0);
      agency().noteTicketConversationWithShip(0);
    }
    if (ticketMachine1State == 2) {
      agency().noteTicketMachineDone(1);
      agency().noteTicketConversationWithShip(9);
    }
    if (ticketMachine2State == 4) {
      agency().noteBinGirlConversation();
      agency().noteShipClearsRecycleBin();
      agency().noteTicketMachineDone(2);
      agency().noteTicketConversationWithShip(5);
    }
    if (ticketMachine3State == 3) {
      agency().noteShipClearsJamTube();
      agency().noteTicketMachineDone(3);
      agency().noteTicketConversationWithShip(20);
    }
    if (ticketMachine0State > 0 && ticketMachine0State < 3) {
      if (ticketMachine0State >= 1)
        agency().noteBarrierWeedDestroyed(7);
      if (ticketMachine0State >= 2)
        agency().noteTicketMachineDone(0);
    }
    if (ticketMachine1State > 0 && ticketMachine1State < 2) {
      if (ticketMachine1State >= 1)
        agency().noteTicketMachineDone(1);
    }
    if (ticketMachine2State > 0 && ticketMachine2State < 4) {
      if (ticketMachine2State >= 1)
        agency().noteBinGirlConversation();
      if (ticketMachine2State >= 2)
        agency().noteShipClearsRecycleBin();
      if (ticketMachine2State >= 3)
        agency().noteTicketMachineDone(2);
    }
    if (ticketMachine3State > 0 && ticketMachine3State < 3) {
      if (ticketMachine3State >= 1)
        agency().noteShipClearsJamTube();
      if (ticketMachine3State >= 2)
        agency().noteTicketMachineDone(3);
    }
    
    // The decoded code and flags are assigned directly, replacing whatever the replayed notes left
    // in these fields.
    mDisableSave = false;
    mAgencyState = agencyState;
    mStationVisit = stationVisitState;
    mSightedBuddy = sightedBuddy;
  }
  
  /** @return the number of times the player has died. */
  public int getPlayerDeaths() {
    return mPlayerDeaths;
  }
  
  /** Set the number of times the player has died. */
  public void setPlayerDeaths(int num) {
    // Overwrites the counter; notePlayerJustDied and the two exit callbacks then increment from
    // this value.
    mPlayerDeaths = num;
  }
  
  /** Force saving the game. */
  public void save() {
    if (mDisableSave)
      return;  // currently within a restore, don't actually do a save
    // Rebuilds the full code that restore() accepts. For example, progress 6 with station stage 2
    // and the buddy seen gives 6 + (2<<13) + 0x8000 = 49158.
    int agencyState = mAgencyState;
    agencyState += (mStationVisit & 3) << 13;
    if (mSightedBuddy)
      agencyState += 0x8000;
    // The restart record carries the version, the code, the resume location, the current game
    // ticks and the death count.
    byte[] restartData = RestartStory.encodeRestartData(
        agency().getVersion(), agencyState,
        mScreenNumber, mEntryPoint, mCharacterType,
        Env.getGameTicks(), mPlayerDeaths);
    if (Env.debugMode()) {
      String comment = "save: restart code ";
      // Prints each byte as two lowercase hex digits, so 0x0a prints as 0a rather than a. Masking
      // with 0xff stops negative bytes from sign-extending.
      for (int k = 0; k < restartData.length; k++) {
        int val = restartData[k] & 0xff;
        String hex = Integer.toHexString(val);
        if (hex.length() < 2)
          hex = "0" + hex;
        comment += hex;
      }
      System.out.println(comment);
    }
    Storage.save(kSaveFileName, restartData);
  }
  
  @Override
  public void notePlayerJustDied(int characterType) {
    // Deaths are only counted here; they reach storage at the next save().
    mPlayerDeaths++;
  }
  
  @Override
  public void notePlayerChangesScreen(int screenLeft, int screenEntered) {
    // Compares against the resume screen, not the current one. State 3 resumes on screen 11, so
    // moving from screen 10 to 0 saves a resume point at screen 0, entry 2, while staying in state
    // 3.
    if (mAgencyState == 3 && mScreenNumber == 11 &&
        screenLeft == 10 && screenEntered == 0) {
      mAgencyState = 3;
      mCharacterType = 1;
      mScreenNumber = 0;
      mEntryPoint = 2;
      save();
    } else if (mAgencyState == 9 && screenEntered == 25) {
      mAgencyState = 10;
      mCharacterType = 2;
      mScreenNumber = 25;
      mEntryPoint = 0;
      save();
    } else if (mAgencyState == 12 && screenEntered == 26) {
      mAgencyState = 13;
      mCharacterType = 2;
      mScreenNumber = 26;
      mEntryPoint = 1;
      save();
    }
  }
  
  @Override
  public void noteShipExitsRecycleBin() {
    // Leaving the recycle bin adds to the same death count that save() writes.
    mPlayerDeaths++;
  }
  
  @Override
  public void noteShipClearsRecycleBin() {
    // Subtraction binds tighter than &, so this tests the machine 2 field for stage 1 and moves it
    // to stage 2. For example, 29 gives 29-13=16=0x10, which is cleared and raised to 0x20, giving
    // 0x20+13=45.
    if ((mAgencyState - 13 & 0x70) == 0x10) {
      mAgencyState = ((mAgencyState - 13) & 0xff8f) + 0x20 + 13;
      mCharacterType = 2;
      mScreenNumber = 5;
      mEntryPoint = 1;
      save();
    }
  }
  
  @Override
  public void noteShipExitsJamTube() {
    // Leaving the jam tube also adds to the death count.
    mPlayerDeaths++;
  }
  
  @Override
  public void noteShipClearsJamTube() {
    // Moves machine 3 from stage 0 to 1 (0x80 is 1<<7). Mask 0xfe7f clears bits 7-8 and keeps the
    // other fields.
    if ((mAgencyState - 13 & 0x180) == 0) {
      mAgencyState = ((mAgencyState - 13) & 0xfe7f) + 0x80 + 13;
      mCharacterType = 1;
      mScreenNumber = 20;
      mEntryPoint = 0;
      save();
    }
  }
  
  @Override
  public void noteShipIsArmed() {
    // Only state 11, which the first gun girl conversation sets, advances to 12 and saves.
    if (mAgencyState == 11) {
      mAgencyState = 12;
      mCharacterType = 2;
      mScreenNumber = 25;
      mEntryPoint = 1;
      save();
    }
  }
  
  @Override
  public void noteInitialChaseAdvances(int progress) {
    // Only stages 1, 2 and 6 save at once. The others just move the resume point, which is written
    // at the next save().
    switch (progress) {
    case 0:
      mAgencyState = 0;
      mCharacterType = 1;
      mScreenNumber = 0;
      mEntryPoint = 0;
      break;
    case 1:
      mAgencyState = 1;
      mCharacterType = 1;
      mScreenNumber = 10;
      mEntryPoint = 0;
      save();
      break;
    case 2:
      mAgencyState = 2;
      mCharacterType = 1;
      mScreenNumber = 11;
      mEntryPoint = 0;
      save();
      break;
    case 3:
      mAgencyState = 3;
      mCharacterType = 1;
      mScreenNumber = 11;
      mEntryPoint = 1;
      break;
    case 4:
      mAgencyState = 4;
      mCharacterType = 1;
      mScreenNumber = 0;
      mEntryPoint = 2;
      break;
    case 5:
      mAgencyState = 5;
      mCharacterType = 1;
      mScreenNumber = 0;
      mEntryPoint = 5;
      break;
    case 6:
      mAgencyState = 6;
      mCharacterType = 2;
      mScreenNumber = 0;
      mEntryPoint = 0;
      save();
      break;
    default:
      assert false;
    }
  }
  
  @Override
  public void noteLaserWallsDisabled(int progress) {
    // Laser wall stages map to codes 7-9, and none of them calls save().
    switch (progress) {
    case 0:
      mAgencyState = 7;
      mCharacterType = 2;
      mScreenNumber = 26;
      mEntryPoint = 0;
      break;
    case 1:
      mAgencyState = 8;
      mCharacterType = 1;
      mScreenNumber = 27;
      mEntryPoint = 1;
      break;
    case 2:
      mAgencyState = 9;
      mCharacterType = 1;
      mScreenNumber = 27;
      mEntryPoint = 2;
      break;
    default:
      assert false;
    }
  }
  
  @Override
  public void noteBarrierWeedDestroyed(int screenNumber) {
    // Sets machine 0 to stage 1 whatever its current stage; mask 0xfffc clears bits 0-1 and keeps
    // the other fields.
    if (screenNumber == 7) {
      // Ticket machine 0 moves to checkpoint state 1.
      mAgencyState = ((mAgencyState - 13) & 0xfffc) + 1 + 13;
      mCharacterType = 2;
      mScreenNumber = 7;
      mEntryPoint = 0;
      save();
    }
  }
  
  @Override
  public void noteBinGirlConversation() {
    // Only moves machine 2 from stage 0 to 1 and does not save; the next save() writes it.
    if ((mAgencyState - 13 & 0x70) == 0x00) {
      mAgencyState = ((mAgencyState - 13) & 0xff8f) + 0x10 + 13;
      mCharacterType = 2;
      mScreenNumber = 4;
      mEntryPoint = 0;
    }
  }
  
  @Override
  public void noteGunGirlConversation(int conversation) {
    // Only the first conversation changes state here, setting code 11 from whatever stage came
    // before.
    if (conversation == 1) {
      mAgencyState = 11;
      mCharacterType = 1;
      mScreenNumber = 25;
      mEntryPoint = 1;
    }
  }
  
  @Override
  public void notePlayerSightsBuddy() {
    // The flag is kept apart from mAgencyState and only folded into the code inside save().
    mSightedBuddy = true;
    save();
  }
  
  @Override
  public void notePlayerVisitsStation(int progress) {
    assert progress == 1 || progress == 2;
    // Stages never go back, so a repeated or lower visit is ignored.
    if (progress <= mStationVisit)
      return;  // no change
    // The resume point moves to the station only from codes 6 or 13. Elsewhere only the stage is
    // recorded, and nothing is saved here.
    if (mAgencyState == 6 || mAgencyState == 13) {
      mCharacterType = 2;
      mScreenNumber = 12;
      mEntryPoint = 0;
    }
    mStationVisit = progress;
  }
  
  @Override
  public void noteTicketConversationWithShip(int screenNumber) {
    // Each ship conversation sets one machine's field to its last stage: machine 0 to 3, machine 1
    // to 2 (8 is 2<<2), machine 2 to 4 (64 is 4<<4) and machine 3 to 3 (384 is 3<<7).
    if (screenNumber == 0) {
      mAgencyState = ((mAgencyState - 13) & 0xfffc) + 3 + 13;
      mCharacterType = 1;
      mScreenNumber = 0;
      mEntryPoint = 5;
    } else if (screenNumber == 9) {
      mAgencyState = ((mAgencyState - 13) & 0xfff3) + 8 + 13;
      mCharacterType = 1;
      mScreenNumber = 9;
      mEntryPoint = 2;
    } else if (screenNumber == 5) {
      mAgencyState = ((mAgencyState - 13) & 0xff8f) + 64 + 13;
      mCharacterType = 2;
      mScreenNumber = 5;
      mEntryPoint = 2;
    } else if (screenNumber == 20) {
      mAgencyState = ((mAgencyState - 13) & 0xfe7f) + 384 + 13;
      mCharacterType = 1;
      mScreenNumber = 20;
      mEntryPoint = 3;
    }
  }
  
  @Override
  public void noteTicketMachineDone(int number) {
    // Sets the given machine to its done stage: 2 for machine 0, 1 for machine 1 (4 is 1<<2), 3
    // for machine 2 (0x30) and 2 for machine 3 (0x100 is 2<<7). No save happens here.
    switch (number) {
    case 0:
      {
        mAgencyState = ((mAgencyState - 13) & 0xfffc) + 2 + 13;
        mCharacterType = 1;
        mScreenNumber = 7;
        mEntryPoint = 1;
      }
      break;
    case 1:
      {
        mAgencyState = ((mAgencyState - 13) & 0xfff3) + 4 + 13;
        mCharacterType = 1;
        mScreenNumber = 9;
        mEntryPoint = 1;
      }
      break;
    case 2:
      {
        mAgencyState = ((mAgencyState - 13) & 0xff8f) + 0x30 + 13;
        mCharacterType = 1;
        mScreenNumber = 11;
        mEntryPoint = 4;
      }
      break;
    case 3:
      {
        mAgencyState = ((mAgencyState - 13) & 0xfe7f) + 0x100 + 13;
        mCharacterType = 1;
        mScreenNumber = 20;
        mEntryPoint = 1;
      }
      break;
    default:
      assert false;
    }
  }
}
