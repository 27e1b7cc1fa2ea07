package Untitled.common;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Storage: small named records kept between runs (hi-scores, the saved game). Each name is one
// file in a folder under the user's home folder. A save is written at once, through a temporary
// file that is then renamed, so a record is either whole or absent.

public class Storage
{
   // Invokables.

   //    name: record name.
   //
   //    Return the bytes last saved under the name, or null if there are none.

   public static synchronized byte[] load(String name)
   {
      try
      {
         File file = recordFile(name);
         // A read failure also gives null, so callers cannot tell an unreadable record from an
         // absent one.
         return file.exists() ? Files.readAllBytes(file.toPath()) : null;
      }
      catch (IOException ex)
      {
         report("load", name, ex);
         return null;
      }
   }

   //    name: record name.
   //    data: bytes to keep under that name.

   public static synchronized void save(String name, byte[] data)
   {
      try
      {
         File file = recordFile(name);
         // The temporary file is in the record's own folder, so the move stays on one file system
         // and can be atomic.
         File temp = new File(file.getPath() + ".tmp");
         file.getParentFile().mkdirs();
         Files.write(temp.toPath(), data);
         // If the move cannot be atomic an IOException is thrown: the old record stays whole and
         // the .tmp file is left behind.
         Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                                                  StandardCopyOption.ATOMIC_MOVE);
      }
      catch (IOException ex)
      {
         report("save", name, ex);
      }
   }

   //    name: record name to forget.

   public static synchronized void delete(String name)
   {
      // Failure to delete is neither reported nor returned.
      recordFile(name).delete();
   }

   //    Every save is written at once, so nothing is left to flush.

   public static synchronized void flushCache()
   {
   }

   //    applet: the applet being run.
   //
   //    The page's cookies cannot be reached without a browser, so an applet keeps its records in
   //    the same folder as the program does.

   public static synchronized void initializeCookies(Applet applet)
   {
   }

   // Helpers.

   protected static File recordFile(String name)
   {
      return new File(new File(System.getProperty("user.home"), kFolderName), name);
   }

   protected static void report(String what, String name, IOException ex)
   {
      // Outside debug mode, load and save failures are silent.
      if ( Env.debugMode() )
      {
         System.out.println("Storage: cannot " + what + " " + name + ": " + ex.getMessage());
      }
   }

   // Helper data.

   protected static final String kFolderName = ".untitled-games";   // folder under user.home

} // class Storage
