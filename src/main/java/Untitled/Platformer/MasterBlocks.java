package Untitled.Platformer;

import Untitled.common.Collage;
import Untitled.common.Env;

import java.awt.Color;
import java.awt.geom.AffineTransform;

/**
 * Maintains a set of {@link Block} starting pieces that aren't associated
 * with any particular room.
 * As well as offering a public interface to the static master blocks, the
 * class maintains a set of recoloured and transformed versions of some
 * of the block images.
 */

public class MasterBlocks
{

/** An array of block pointers, created on first use */
private static Block[] kBlocks = null;

/**
 * Builds the master block array, if it has not been built already.
 */

public static void initialize()
{
  // Later calls return at once, so the array and the recoloured collages are built only once until
  // something resets kBlocks.
  if (kBlocks != null)
    return;

  // Recolour some standard items

  AffineTransform at = new AffineTransform();

  // Both recoloured windows derive from this collage by swapping one colour for another, so each
  // window appears in three colourings that share the same layout.
  Collage windowCollage1 = Env.resources().getCollage(1, "window");
  Collage windowCollage2 = windowCollage1.makeRecolouredCollage(
    new Color(0, 197, 230), new Color(255, 204, 0));  
  Collage windowCollage3 = windowCollage1.makeRecolouredCollage(
    new Color(0, 197, 230), new Color(102, 204, 0));  

  // The mirrored signpost is made by scaling x by -1 and then shifting by -31 so the flipped image
  // lands back in positive coordinates instead of to the left of the origin.
  Collage signpostCollage1 = Env.resources().getCollage(1, "signpost");
  at.setToScale(-1, 1);
  at.translate(-31, 0);
  Collage signpostCollage2 = signpostCollage1.makeTransformedCollage(at); 

  // Two recolourings are chained here, each turning one colour white, so the second flowerbed
  // differs from the first in both colours.
  Collage flowerCollage1 = Env.resources().getCollage(1, "flower bed");
  Collage flowerCollage2 = flowerCollage1.makeRecolouredCollage(
    new Color(255, 51, 153), new Color(255, 255, 255))
    .makeRecolouredCollage(
    new Color(0, 255, 255), new Color(255, 255, 255));

  // The dark and light dish images share one vertical flip, so every flipped dish tile has an
  // unflipped partner at a fixed offset in the block table.
  Collage dishCollage1A = Env.resources().getCollage(1, "laser dish dark");
  Collage dishCollage1B = Env.resources().getCollage(1, "laser dish light");
  // setToScale replaces the earlier signpost transform rather than adding to it; the translate by
  // -15 brings the flipped image back into positive y.
  at.setToScale(1, -1);
  at.translate(0, -15);
  Collage dishCollage2A = dishCollage1A.makeTransformedCollage(at); 
  Collage dishCollage2B = dishCollage1B.makeTransformedCollage(at); 

  // Make the block array

  kBlocks = new Block[]
    {
      new SolidBlock("earth block"),           //    0 basic solid block
      new PlatformBlock("pebbles platform"),   //    1 basic platform

      new SolidBlock("two half block 1"),      //    2
      new ShapeBlock("half block 1A"),         //    3
      new ShapeBlock("half block 1B"),         //    4
      new SolidBlock("two half block 2"),      //    5
      new ShapeBlock("half block 2A"),         //    6
      new ShapeBlock("half block 2B"),         //    7

      new SolidBlock("small rock block"),      //    8

      new SolidBlock("big rock block", 0, 0),  //    9
      new SolidBlock("big rock block", 1, 0),  //   10
      new SolidBlock("big rock block", 0, 1),  //   11
      new SolidBlock("big rock block", 1, 1),  //   12

      new ShapeBlock("big stone block", 0, 0), //   13
      new ShapeBlock("big stone block", 1, 0), //   14
      new ShapeBlock("big stone block", 2, 0), //   15

      new ShapeBlock("small stone block"),     //   16
      new PlatformBlock("stone platform", 0, 0),               //  17
      new PlatformBlock("stone platform", 1, 0),               //  18
      new PlatformBlock("stone platform", 2, 0),               //  19
      new ScenicBlock("lamppost", 0, 0),                       //  20
      new ScenicBlock("lamppost", 0, 1),                       //  21
      new ScenicBlock("lamppost", 0, 2),                       //  22

      new ScenicBlock(signpostCollage1, 0, 0), //   23 signpost
      new ScenicBlock(signpostCollage1, 1, 0), //   24 signpost
      new ScenicBlock(signpostCollage1, 0, 1), //   25 signpost
      new ScenicBlock(signpostCollage2, 0, 0), //   26 mirrored signpost
      new ScenicBlock(signpostCollage2, 1, 0), //   27 mirrored signpost

      new SolidBlock("trunk block"),           //   28
      new ShapeBlock("small bush block"),      //   29

      new ShapeBlock("big bush block", 0, 0),  //   30
      new ShapeBlock("big bush block", 1, 0),  //   31
      new ShapeBlock("big bush block", 2, 0),  //   32
      new ShapeBlock("big bush block", 3, 0),  //   33

      new ShapeBlock("tree", 0, 0),            //   34
      new ShapeBlock("tree", 0, 1),            //   35
      new ShapeBlock("tree", 0, 2),            //   36

      new ScenicBlock(flowerCollage1, 0, 0),   //   37  flowerbed
      new ScenicBlock(flowerCollage1, 1, 0),   //   38  flowerbed
      new ScenicBlock(flowerCollage1, 2, 0),   //   39  flowerbed
      new ScenicBlock("light railings", 0, 0), //   40  light railings 1x2 - T
      new ScenicBlock("light railings", 0, 1), //   41  light railings 1x2 - B
      new ScenicBlock("dark railings", 0, 0),  //   42  dark railings 1x2 - T
      new ScenicBlock("dark railings", 0, 1),  //   43  dark railings 1x2 - B
      new ScenicBlock("traffic cone"),         //   44  traffic cone
      new ScenicBlock("pillarbox", 0, 0),      //   45  pillarbox 1x2 - T
      new ScenicBlock("pillarbox", 0, 1),      //   46  pillarbox 1x2 - B

      new ScenicBlock("no entry sign"),        //   47
      new ScenicBlock("warning sign", 0, 0),   //   48  warning sign  1x3 - T
      new ScenicBlock("warning sign", 0, 1),   //   49  warning sign  1x3 - M
      new ScenicBlock("warning sign", 0, 2),   //   50  warning sign  1x3 - B
      new ScenicBlock("bollard"),              //   51  bollard

      new SandBlock("pebbles collapsing", false),    //  52
      new SandBlock("pebbles collapsing", true),     //  53
      new ScenicBlock(windowCollage1, 0, 0),   //   54  window
      new ScenicBlock(windowCollage1, 1, 0),   //   55  window
      new ScenicBlock(windowCollage2, 0, 0),   //   56  recoloured window
      new ScenicBlock(windowCollage2, 1, 0),   //   57  recoloured window
      new ScenicBlock(windowCollage3, 0, 0),   //   58  recoloured window
      new ScenicBlock(windowCollage3, 1, 0),   //   59  recoloured window

      new ScenicBlock("front door", 0, 0),     //   60  front door 1x2 - T
      new ScenicBlock("front door", 0, 1),     //   61  front door 1x2 - B

      new PlatformBlock("barrier"),            //   62
      new ScenicBlock("rubbish bin"),          //   63

      new AnimatedBlock("traffic lights", 4, 55),    //   64 

      new ScenicBlock("fence"),                //   65

      new SolidBlock("light brick block"),     //   66
      new SolidBlock("dark brick block"),      //   67 

      new SolidBlock("light lintel block"),    //   68
      new SolidBlock("dark lintel block"),     //   69

      new SolidBlock("mixed brick block 1"),   //   70
      new SolidBlock("mixed brick block 2"),   //   71
      new SolidBlock("mixed brick block 3"),   //   72
      new SolidBlock("mixed brick block 4"),   //   73
      new SolidBlock("mixed brick block 5"),   //   74
      new SolidBlock("mixed brick block 6"),   //   75

      new ShapeBlock("half brick block 1"),    //   76
      new ShapeBlock("half brick block 2"),    //   77
      new ShapeBlock("half brick block 3"),    //   78
      new ShapeBlock("half brick block 4"),    //   79

      new ScenicBlock("back door", 0, 0),      //   80  back door 1x2 - T
      new ScenicBlock("back door", 0, 1),      //   81  back door 1x2 - B

      new ScenicBlock("parking sign", 0, 0),   //   82
      new ScenicBlock("parking sign", 0, 1),   //   83
      new ScenicBlock("parking sign", 0, 2),   //   84

      // Recoloured flowerbeds

      new ScenicBlock(flowerCollage2, 0, 0),   //   85
      new ScenicBlock(flowerCollage2, 1, 0),   //   86
      new ScenicBlock(flowerCollage2, 2, 0),   //   87

      new SolidBlock("concrete plain"),        //   88
      new SolidBlock("concrete block", 0, 0),  //   89
      new SolidBlock("concrete block", 1, 0),  //   90
      new SolidBlock("concrete block", 2, 0),  //   91
      new SolidBlock("concrete pillar", 0, 0), //   92
      new SolidBlock("concrete pillar", 0, 1), //   93
      new SolidBlock("vent"),                  //   94

      new InvisiBlock(),                       //   95

      new ScenicBlock("station sign", 0, 0),   //   96
      new ScenicBlock("station sign", 1, 0),   //   97
      new ScenicBlock("station sign", 0, 1),   //   98
      new ScenicBlock("station sign", 1, 1),   //   99

      new ScenicBlock("shop door", 0, 0),      //   100  shop door  1x2 - T
      new ScenicBlock("shop door", 0, 1),      //   101  shop door  1x2 - B

      new ShapeBlock(dishCollage2A, 0, 0),     //   102 flipped laser dish
      new ShapeBlock(dishCollage2A, 1, 0),     //   103
      new ShapeBlock(dishCollage2A, 2, 0),     //   104
      new ShapeBlock(dishCollage1A, 0, 0),     //   105 laser dish
      new ShapeBlock(dishCollage1A, 1, 0),     //   106
      new ShapeBlock(dishCollage1A, 2, 0),     //   107
      new ShapeBlock("cables", 0, 0),          //   108 cables
      new ShapeBlock("cables", 1, 0),          //   109
      new ShapeBlock("cables", 2, 0),          //   110
      new ShapeBlock("cables", 0, 1),          //   111
      new ShapeBlock("cables", 2, 1),          //   112
      new ShapeBlock("cables", 0, 2),          //   113
      new ShapeBlock("cables", 1, 2),          //   114
      new ShapeBlock("cables", 2, 2),          //   115

      new PlatformBlock("grey pebbles"),       //   116

      new ShapeBlock(dishCollage2B, 0, 0),     //   117 flipped laser dish
      new ShapeBlock(dishCollage2B, 1, 0),     //   118
      new ShapeBlock(dishCollage2B, 2, 0),     //   119
      new ShapeBlock(dishCollage1B, 0, 0),     //   120 laser dish
      new ShapeBlock(dishCollage1B, 1, 0),     //   121
      new ShapeBlock(dishCollage1B, 2, 0),     //   122

      new AnimatedBlock("computer", 4, 25),    //   123
      new ScenicBlock("computer 0", 0, 1),     //   124
    };

} // end of initialize()

/**
 * Releases all associated resources.
 */

public static void dispose()
{
} // end of dispose()

/**
 * Rooms store indexes into this array, so changing the order of entries changes every room that
 * uses them; new blocks should only be added at the end.
 */
public static Block[] blocks()
{
  // Always calls initialize(), so the array returned here is never null.
  initialize();
  return kBlocks;
} // end of blocks()

/**
 * Returns a fresh copy of the specified block, which is part of the
 * master array. Each room in the room database makes use of a
 * 2D matrix of indexes into the blocks table, so we require this method
 * to obtain a copy that can be modified as part of a specific room only.
 * @param blockType the index of the desired block in the master array
 * @exception IndexOutOfBoundsException the specified block does not exist
 * @return a new Block object that is a copy of that in the master array.
 */

public static Block getNewBlock(int blockType)
{
  // Lazy build, so callers do not need to call initialize() first.
  if (kBlocks == null)
    initialize();

  // Only an assertion, so with assertions off a bad index fails as an
  // ArrayIndexOutOfBoundsException on the next line.
  assert blockType >= 0 && blockType < kBlocks.length;
  // Rooms are given copies so that changing a block in one room leaves the master entry and other
  // rooms untouched.
  return kBlocks[blockType].newBlock();
} // end of getNewBlock()

/**
 * Simple method used to access the one InvisiBlock instance of the game.
 */

public static void makeVisible()
{
  // The index 95 must match the InvisiBlock entry in the table above; the cast fails if the table
  // is reordered.
  initialize();
  ((InvisiBlock)kBlocks[95]).makeVisible();
} // end of makeVisible()

} // end of class MasterBlocks
