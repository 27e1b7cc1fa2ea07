package Untitled.Platformer;

import Untitled.Backgrounds.BrickTile;
import Untitled.Backgrounds.CloudyTile;
import Untitled.Backgrounds.FractalTile;
import Untitled.Backgrounds.LeafyTile;
import Untitled.Backgrounds.RoofTile;
import Untitled.Backgrounds.Tile;
import Untitled.Backgrounds.TiledTile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Holds the data defining a single room: its name, background type and grid of blocks.
 */
public class RoomData {

    //
    // Instance fields.
    //

    protected String mName;
    protected int mBackgroundType;
    protected Tile mBackgroundTile = null;
    protected int[][] mBlocks = null;
    protected Vector mItems = null;
    protected LinkedList<ChangeListener> mChangeListeners = null;

    // A listener we can tell when we have changed.
    public interface ChangeListener {
        public void dataHasChanged();
    }

    //
    // Constants.
    //

    // Room size in blocks, and block size in pixels.
    public static final int kNumBlocksX = 32;
    public static final int kNumBlocksY = 23;
    public static final int kBlockSize = 16;

    // Types of backgrounds.
    public final static int kNoBackground = 0;
    public final static int kFractalTiles = 1;
    public final static int kBrickTiles = 2;
    public final static int kLeafyTiles = 3;
    public final static int kRoofTiles = 4;
    public final static int kGloopyTiles = 5;
    public final static int kCloudyTiles = 6;
    public final static int kTiledTiles = 7;
    public final static int kGreyTiles = 8;
    public final static int kNumBackgrounds = 9;

    // Printable names for each index.
    public final static String[] kBackgroundNames = {
        "None", "Swirly", "Brick", "Leafy", "Roof", "Gloopy", "Cloudy", "Tiled", "Grey"
    };

    //
    // Construction.
    //

    // Starts a room data object that's all blank.
    public RoomData (String name) {

        // Prepare the blankness.
        mName = name;
        mBackgroundType = kNoBackground;
        mItems = new Vector();
        // Rows are indexed by y and columns by x, so the grid is 23 arrays of 32 ints; blocks()
        // and setBlock rely on this [y][x] order.
        mBlocks = new int[kNumBlocksY] [];
        for (int j = 0; j < kNumBlocksY; j++) {
            mBlocks [j] = new int [kNumBlocksX];
            for (int i = 0; i < kNumBlocksX; i++) {
                // -1 marks an empty square; getBlock also returns -1 outside the room, so callers
                // cannot tell the two apart.
                mBlocks [j] [i] = -1;    // ie, empty
            }
        }
        mChangeListeners = new LinkedList<ChangeListener>();
    }

    // Duplicates the name, background type and blocks of this object.
    @Override
    public Object clone () {
        // The new room gets its own blank grid, listener list and item list; items, listeners and
        // the cached tile are not copied.
        RoomData newRoom = new RoomData (mName);
        newRoom.mBackgroundType = mBackgroundType;
        for (int j = 0; j < kNumBlocksY; j++) {
            for (int i = 0; i < kNumBlocksX; i++) {
                // Copies values cell by cell, so editing the clone's grid never changes this room.
                newRoom.mBlocks [j] [i] = mBlocks [j] [i];
            }
        }
        return newRoom;
    }

    //
    // Accessing fields.
    //

    // Returns the room's name.
    public String getName () {
        return mName;
    }

    // Sets the name and notifies listeners.
    public void setName (String newName) {
        mName = newName;        // no error check
        // Listeners are told even when the new name equals the old one.
        dataHasChanged();
    }

    // Returns a Tile object to use as the background, or null if there is none.
    public Tile getBackgroundTile () {

        // If we've already made a tile, reuse it.  setBackgroundType clears it when the type
        // changes.
        if (mBackgroundTile != null) {
            // The cached tile keeps its generated image, so repeated calls cost nothing until the
            // type changes.
            return mBackgroundTile;
        }

        // Otherwise, make a tile for the background type.
        switch (mBackgroundType) {

            // Types with no case here, such as kNoBackground, leave the tile null, and the method
            // returns null.
            case kFractalTiles:
                mBackgroundTile = new FractalTile (1);
                break;

            case kBrickTiles:
                mBackgroundTile = new BrickTile (1);
                break;

            case kLeafyTiles:
                mBackgroundTile = new LeafyTile ();
                break;

            case kRoofTiles:
                mBackgroundTile = new RoofTile ();
                break;

            case kGloopyTiles:
                // Gloopy shares the FractalTile class with Swirly and differs only by the
                // constructor argument.
                mBackgroundTile = new FractalTile (2);
                break;

            case kCloudyTiles:
                mBackgroundTile = new CloudyTile ();
                break;

            case kTiledTiles:
                mBackgroundTile = new TiledTile ();
                break;

            case kGreyTiles:
                // Grey shares the BrickTile class with Brick and differs only by the constructor
                // argument.
                mBackgroundTile = new BrickTile (2);
                break;
        }

        // Generate the tile's image now so it is ready for drawing.
        if (mBackgroundTile != null) {
            mBackgroundTile.generateImage();
        }

        return mBackgroundTile;
    }

    // Allows access to the background type index (see constants).
    public int getBackgroundType () {
        return mBackgroundType;
    }

    // Sets the background type index and drops the previously made tile.
    public void setBackgroundType (int type) {

        // Out-of-range types are ignored.
        if ((type < 0) || (type >= kNumBackgrounds)) {
            return;
        }
        mBackgroundType = type;
        // Dropping the cached tile makes the next getBackgroundTile build one for the new type.
        mBackgroundTile = null;
        // Listeners are told even when the type is unchanged.
        dataHasChanged();
    }

    // Gives direct access to the block grid, indexed [y][x].
    public int[][] blocks () {
        // Returns the live array, so writes through it skip the bounds check and do not notify
        // listeners.
        return mBlocks;
    }

    // Sets up a block in some coord.
    public void setBlock (int x, int y, int val) {

        // Coordinates outside the room are ignored.
        if ((x < 0) || (x >= kNumBlocksX) || (y < 0) || (y >= kNumBlocksY)) {
            return;
        }

        // Only a real change notifies listeners, so repainting the same value stays quiet.
        if (mBlocks [y] [x] != val) {
            mBlocks [y] [x] = val;
            dataHasChanged();
        }
    }

    // Returns a block, or -1 outside the room.
    public int getBlock (int x, int y) {

        if ((x < 0) || (x >= kNumBlocksX) || (y < 0) || (y >= kNumBlocksY)) {
            return -1;
        }
        return mBlocks [y] [x];
    }

    // Adds something as a change listener, unless it is already registered.
    public void addChangeListener (ChangeListener newListener) {
        // indexOf compares with equals, so a listener equal to one already added is not added
        // again.
        if (mChangeListeners.indexOf (newListener) == -1) {
            mChangeListeners.add (newListener);
        }
    }

    // Tells all listeners about the fact we've been changed.
    protected void dataHasChanged () {
        // Iterates by index over a LinkedList, so each get walks the list; a listener added during
        // the loop is also called.
        for (int i = 0; i < mChangeListeners.size(); i++) {
            mChangeListeners.get (i).dataHasChanged();
        }
    }

    //
    // Serialisation.
    //

    // Writes the name, background type, grid size and blocks.
    public void writeObject (ObjectOutputStream out) throws IOException {
        out.writeObject (mName);
        out.writeInt (mBackgroundType);

        // Blocks, as shorts, row by row.
        out.writeInt (kNumBlocksY);
        out.writeInt (kNumBlocksX);
        for (int j = 0; j < kNumBlocksY; j++) {
            for (int i = 0; i < kNumBlocksX; i++) {
                // Values are narrowed to 16 bits; anything outside -32768..32767 reads back as a
                // different number.
                out.writeShort (mBlocks [j] [i]);
            }
        }

        // Trailing int, skipped by readObject.
        out.writeInt (0);
    }

    // Reads in a room written by writeObject.
    public void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {

        // Read basics.
        mName = (String) in.readObject();
        // The type is read without the range check that setBackgroundType applies, and no listener
        // is told.
        mBackgroundType = in.readInt();

        // Blocks.  The stored grid size is skipped; the fixed dimensions are assumed.
        in.readInt();       // numBlocksY
        // The stored sizes are discarded, so a stream written with other dimensions would be read
        // out of step.
        in.readInt();       // numBlocksX
        for (int j = 0; j < kNumBlocksY; j++) {
            for (int i = 0; i < kNumBlocksX; i++) {
                // The short is sign-extended, so a stored -1 comes back as -1 and empty squares
                // survive a save and load.
                mBlocks [j] [i] = in.readShort();
            }
        }

        // Skip the trailing int.
        in.readInt();

        // Items and listeners don't carry over.
        mItems.clear();
        // Clearing listeners means anything registered before reading must register again.
        mChangeListeners.clear();
    }

    // Makes a new room and reads it from the stream.  No error checking.
    public static RoomData readData (ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The placeholder name is replaced by the name read from the stream.
        RoomData room = new RoomData ("<reading>");
        room.readObject (in);
        return room;
    }

}
