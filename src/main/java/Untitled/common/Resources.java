package Untitled.common;

import Untitled.Platformer.RoomData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ListIterator;
import java.util.Vector;

import javax.sound.sampled.Clip;

// Resources: Collage and data resources, encompassing .clg and .roo files in
// "resources" directory.

public class Resources
{
   // Constructors and initialization.

   public Resources()
   {
      // One slot per resource number. Slots stay null until the resource is first loaded by
      // establishResource().
      mResources = new Vector[kNumResources];
   }

   // Invokables.

   //    name: file name.
   //
   //    Return a stream on the given resource file. If not found,
   //    RunTimeException thrown.

   public InputStream openResourceStream(String name)
   {
      try
      {
         String resourceName = kRootPackageName + name;

         // A missing resource gives a null URL. The resulting exception is caught and rethrown as
         // a RuntimeException below.
         URL url = Resources.class.getClassLoader().getResource(resourceName);
         return url.openStream();
      }
      catch (Exception ex)
      {
         throw new RuntimeException( "Resources.openResourceStream(): bad resource " + name +
                                                                                 ": " + ex.getMessage() );
      }
   }

   //    resourceNumber: resource number to extract from.
   //    collageName:    name of collage to retrieve.
   //
   //    Return collage of given name from given resource. If not found,
   //    RunTimeException thrown.

   public Collage getCollage(int resourceNumber, String collageName)
   {
      // The first call for a resource number reads the whole file; later calls reuse the cached
      // Vector.
      Vector resource = establishResource(resourceNumber);

      ListIterator it = resource.listIterator();
      while ( it.hasNext() )
      {
         Collage collage = (Collage)(it.next());
         // This is a linear scan, and the first collage with a matching name wins.
         if ( collage.getName().equals(collageName) )
         {
            return collage;
         }
      }

      throw new RuntimeException( "Resources.getCollage(): collage \"" + collageName +
                                  "\" not found in resource \"" + kResourceFiles[resourceNumber] + "\"" );
   }

   //    roomIndex: index of room within level to retrieve.
   //
   //    Return data for indexed room. If not found, RunTimeException thrown.

   public RoomData getRoomData(int roomIndex)
   {
      Vector rooms = establishResource(kRoomData);

      // Any index outside 0 to size - 1 is reported as not found rather than indexed.
      if (roomIndex >= 0 && roomIndex < rooms.size())
      {
         return (RoomData)(rooms.get(roomIndex));
      }

      throw new RuntimeException( "Resources.getRoomData(): room " + roomIndex +
                                  " not found in resource \"" + kResourceFiles[kRoomData] + "\"" );
   }

   //    name: sound file name.
   //
   //    Construct and return clip.
   //
   //    Note: sound not supported in this build.

   public Clip loadSoundClip(String name) throws IOException
   {
      throw new IOException("Resources: sound not supported in this build");
   }

   //    name: sound file name.
   //
   //    Construct and return sound effect.
   //
   //    Note: sound not supported in this build.

   public SoundEffect loadSoundEffect(String name) throws IOException
   {
      throw new IOException("Resources: sound not supported in this build");
   }

   //    resourceNumber: resource number to extract.
   //
   //    Return a collection of the read objects from the given resource file.

   protected Vector establishResource(int resourceNumber)
   {
      // Load the resource if needed.

      if (resourceNumber >= 0 && resourceNumber < kNumResources)
      {
         // The file is read only when the slot is empty, so each file is parsed at most once per
         // Resources instance.
         if (mResources[resourceNumber] == null)
         {
            String resourceName = kResourceFiles[resourceNumber];

            try
            {
               // Open the resource file.

               InputStream         inS  = openResourceStream(resourceName);
               BufferedInputStream inB  = new BufferedInputStream(inS);
               ObjectInputStream   in   = new ObjectInputStream  (inB);

               // Slurp in the objects depending on extension.

               if ( resourceName.endsWith(".clg") )
               {
                  // A .clg or .roo file starts with an int count, followed by that many records in
                  // file order. A room's index is its position in that order.
                  int numCollages = in.readInt();
                  mResources[resourceNumber] = new Vector(numCollages);
                  for (int i = 0; i < numCollages; i++)
                  {
                     mResources[resourceNumber].add( Collage.readCollage(in) );
                  }
               }
               else if ( resourceName.endsWith(".roo") )
               {
                  int numRooms = in.readInt();
                  mResources[resourceNumber] = new Vector(numRooms);
                  for (int i = 0; i < numRooms; i++)
                  {
                     mResources[resourceNumber].add( RoomData.readData(in) );
                  }
               }
               else
               {
                  // Any other extension is read as a single serialized Vector.
                  mResources[resourceNumber] = (Vector)( in.readObject() );
               }
               in.close();
            }
            catch (Exception ex)
            {
               // Every I/O or format failure becomes an unchecked RuntimeException that names the
               // file and the exception class.
               throw new RuntimeException( "Resources.establishResource(): error reading \"" + resourceName +
                                                                          "\": " + ex.getClass().getName() +
                                                                             " " + ex.getMessage() );
            }
         }

         return mResources[resourceNumber];
      }

      throw new RuntimeException( "Resources.establishResource(): bad resource number (" + resourceNumber + ")" );
   }

   // Public data.

   public static final boolean COMPILE_SQUAROIDS_OR_STARBUGS_ONLY = false;

   // Resource numbers.

   public static final int kRocksCollages    = 0;
   public static final int kBlocksCollages   = 1;
   public static final int kPlatformerCollages = 2;
   public static final int kSymbolsCollages  = 3;
   public static final int kRoomData         = 4;
   /**
    * The resource number constants index kResourceFiles, so the two must stay in the same order
    * and count.
    */
   public static final int kNumResources     = 5;

   // Helpers.

   protected static final String kRootPackageName    = "Untitled/resources/";

   // Resource file names, indexed by resource number.

   protected static final String[] kResourceFiles = new String[] { "rocks.clg",
                                                                   "blocks.clg",
                                                                   "platformer.clg",
                                                                   "symbols.clg",
                                                                   "rooms.roo" };

   protected Vector[] mResources = null;    // constituent collage collections

} // class Resources
