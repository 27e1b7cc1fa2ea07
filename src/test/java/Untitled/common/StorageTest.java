/*
 * Checks a Storage save, load and delete cycle, keyed by name, against the bytes first saved.
 */
package Untitled.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StorageTest
{
   @Test
   void savedBytesComeBackAndDeletedOrUnknownNamesGiveNull()
   {
      // Includes -1 and -128, so signed bytes must survive the round trip.
      byte[] data = new byte[] { 0, 1, (byte)255, -128, 44 };
      Storage.save("StorageTest_record", data);
      assertArrayEquals(data, Storage.load("StorageTest_record"));

      Storage.delete("StorageTest_record");
      assertNull(Storage.load("StorageTest_record"));
      assertNull(Storage.load("StorageTest_never_saved"));
   }
}
