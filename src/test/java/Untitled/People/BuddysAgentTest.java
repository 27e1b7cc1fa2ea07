/*
 * Tests how the agency reacts when the player changes screen: which moves save a restart code,
 * when the opening interlude plays, and where the Buddy sprite is placed after a restart. Each
 * test builds an Agency of a given version, feeds it screen changes through
 * notePlayerChangesScreen, and reads back what SaveAgent wrote through Storage. The save file is
 * shared between tests. It is deleted before each test, and again inside tests that need to see
 * whether a later step saves anything.
 */
package Untitled.People;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.Platformer.Jumper;
import Untitled.common.Agency;
import Untitled.common.Env;
import Untitled.common.Sprite;
import Untitled.common.Storage;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BuddysAgentTest
{
   @BeforeEach
   void freshStart()
   {
      // Env is initialised before each test, ahead of any Agency the test builds.
      Env.initialize();
      // A save file left from an earlier test would make saved() return a code before this test
      // has sent one.
      Storage.delete(SaveAgent.kSaveFileName);
   }

   static Agency game(int version)
   {
      Agency agency = new Agency();
      // The version comes back as byte 0 of every code this agency saves, as the assertions on
      // saved() check.
      agency.setVersion(version);
      return agency;
   }

   // The saved restart code as { version, agency state, screen, entry, character }, or null.
   static int[] saved()
   {
      byte[] d = Storage.load(SaveAgent.kSaveFileName);
      if (d == null) return null;
      // Byte 0 is the version and bytes 1 and 2 are the state as a big-endian 16-bit number. Byte
      // 3 is the screen, the low seven bits of byte 4 are the entry, and its top bit is the
      // character less one. For example, bytes {1, 0x20, 0x06, 12, 0x81} decode to {1, 0x2006, 12,
      // 1, 2}.
      return new int[] { d[0], ((d[1] & 0xff) << 8) + (d[2] & 0xff), d[3] & 0xff, d[4] & 0x7f, ((d[4] & 0x80) >> 7) + 1 };
   }

   // The Buddy sprites on a screen as populated for the game.
   static List<Buddy> buddies(Agency agency, int screen)
   {
      List<Buddy> found = new ArrayList<Buddy>();
      for (Sprite s : agency.spritesToPopulateScreen(screen))
         if (s instanceof Buddy) found.add((Buddy)s);
      return found;
   }

   @Test
   void followingMirandaFromScreen0To10To11SendsChaseStages1And2OnceAndSavesThem()
   {
      // Versions 0 and 1 must behave alike, and each must come back as the first field of its
      // code.
      for (int version = 0; version <= 1; version++)
      {
         // Cleared each round, so version 1's first assertNull cannot see the code that version 0
         // saved.
         Storage.delete(SaveAgent.kSaveFileName);
         Agency agency = game(version);
         agency.notePlayerChangesScreen(-1, 0);
         agency.notePlayerChangesScreen(10, 11);          // stage 2 only follows stage 1
         assertNull(saved());

         agency.notePlayerChangesScreen(0, 10);
         // Stage 1 is saved as state 1 at screen 10, entry 0, character 1.
         assertArrayEquals(new int[] { version, 1, 10, 0, 1 }, saved());

         // Deleting the file lets the next assertNull show that the return trip and re-entry save
         // nothing.
         Storage.delete(SaveAgent.kSaveFileName);
         agency.notePlayerChangesScreen(10, 0);
         agency.notePlayerChangesScreen(0, 10);           // stage 1 is not sent twice
         assertNull(saved());

         agency.notePlayerChangesScreen(10, 11);
         // Only after stage 1 does the move from 10 to 11 send stage 2, saved as state 2 at screen
         // 11.
         assertArrayEquals(new int[] { version, 2, 11, 0, 1 }, saved());
      }
   }

   @Test
   void theIntroPlaysAtTheFirstStartOnlyAndSheIsNotPlacedThereAgain()
   {
      Agency agency = game(0);
      agency.notePlayerChangesScreen(-1, 0);
      List<Buddy> start = buddies(agency, 0);
      assertEquals(1, start.size());
      Jumper jumper = new Jumper(64, 320, -1);

      // The first call returns a non-empty interlude and takes her out of screen 0's population; a
      // second call returns null.
      assertFalse(agency.buddysAgent().introInterlude(jumper, start.get(0), null, null, null).isempty());
      assertTrue(buddies(agency, 0).isEmpty());
      assertNull(agency.buddysAgent().introInterlude(jumper, start.get(0), null, null, null));
   }

   @Test
   void aRestartPastTheChaseGivesNoIntroAndTheSightingAtTheStationIsSavedForTheNextRestart()
   {
      // chase over, station visited, Keira not yet met: the restart point is the station
      Agency agency = game(1);
      // restore() takes the state in the same form as bytes 1 and 2 of a saved code.
      agency.saveAgent().restore(6 + 0x2000);
      agency.notePlayerChangesScreen(-1, 12);
      List<Buddy> station = buddies(agency, 12);
      assertEquals(1, station.size());
      assertNull(agency.buddysAgent().introInterlude(null, station.get(0), null, null, null));
      assertTrue(buddies(agency, 0).isEmpty());

      Jumper jumper = new Jumper(96, 176, 1);
      assertFalse(agency.buddysAgent().playerTriggersInterlude(jumper, station.get(0), null, null, null).isempty());
      int[] code = saved();
      // The trigger adds bit 0x8000 to the restored state 0x2006, so the saved state is 0xA006.
      assertEquals(0x8000 + 0x2000 + 6, code[1]);

      // A second agency, built only from the fields of that code, no longer places her on screen
      // 12 and gives no intro.
      Agency again = game(code[0]);
      again.saveAgent().restore(code[1]);
      again.notePlayerChangesScreen(-1, code[2]);
      assertTrue(buddies(again, 12).isEmpty());
      assertNull(again.buddysAgent().introInterlude(jumper, null, null, null, null));
   }
}
