/*
 * Supplies enemy sprites and moving platforms for each screen number. spritesToPopulateScreen adds
 * robots and turrets at fixed positions, and spritesToPrepopulateScreen adds moving blocks and a
 * train, with every position shifted by the given appearance offset. Screen numbers without a case
 * add nothing. The block grids for screens 16 and 18 are built on first request and then kept in
 * fields and reused. The grids for screen 6 are fixed, and one of them is passed to two sprites.
 */
package Untitled.People;

import Untitled.Platformer.MovingBlocks;
import Untitled.Platformer.RobotBird;
import Untitled.Platformer.RobotBug;
import Untitled.Platformer.RobotMoth;
import Untitled.Platformer.Train;
import Untitled.Platformer.Turret;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Sprite;

import java.util.LinkedList;

public class MonstersAgent extends Agent {
  // Constant graphics used to make moving blocks
  private int mMovingBlocks6A[][] =
    {{17, 18, 18, 18, 19}};
  private int mMovingBlocks6B[][] =
    {{17, 18, 19}};
  private int mMovingBlocks6C[][] = 
    {{17, 18, 18, 19}};
  /**
   * The three grids below stay null until their screen is first prepopulated; 16A and 16B are
   * always built together.
   */
  private int mMovingBlocks16A[][] = null;
  private int mMovingBlocks16B[][] = null;
  private int mMovingBlocks18[][] = null;


  // Basic constructor
  public MonstersAgent(Agency agency) {
    super(agency);
  }

  
  // Fill the given screen with sprites
  public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere,
      int screenNumber) {
    // The list is only appended to, so any sprites the caller already put in it stay there.
    switch (screenNumber) {
      case 0 :
        addSpritesHere.add(new RobotBug(144, 224, 3, 96));
        addSpritesHere.add(new RobotBug(80, 112, 3, 144));
        addSpritesHere.add(new RobotBug(384, 112, 2, 144));
        break;
      case 1 :
        addSpritesHere.add(new RobotBug(48, 64, 3, 112));
        addSpritesHere.add(new RobotBird(0, 192, 3, 304));
        addSpritesHere.add(new RobotBug(416, 160, 2, 112));
        addSpritesHere.add(new RobotBug(160, 336, 3, 96));
        break;
      case 2 :
        addSpritesHere.add(new RobotBird(16, 144, 3, 432));
        addSpritesHere.add(new RobotBird(480, 192, 2, 224));
        break;
      case 7 :
        addSpritesHere.add(new RobotBug(224, 336, 3, 256));
        break;
      case 9 :
        addSpritesHere.add(new RobotBird(464, 112, 2, 416));
        addSpritesHere.add(new RobotBug(80, 160, 3, 144));
        addSpritesHere.add(new RobotBird(64, 240, 3, 176));
        break;
      case 10 :
        addSpritesHere.add(new RobotBug(272, 144, 2, 112));
        addSpritesHere.add(new RobotBug(432, 288, 2, 144));
        break;
      case 11 :
        addSpritesHere.add(new RobotBug(112, 112, 3, 144));
        addSpritesHere.add(new RobotBug(176, 336, 3, 192));
        break;
      case 12 :
        addSpritesHere.add(new RobotBug(432, 96, 2, 80));
        break;
      case 13 :
        addSpritesHere.add(new RobotMoth(128, 256, 1, 0, 240));
        addSpritesHere.add(new RobotMoth(240, 32, -1, 1, 208));
        addSpritesHere.add(new RobotMoth(352, 336, 1, 0, 240));
        break;
      case 15 :
        addSpritesHere.add(new RobotBird(16, 160, 3, 240));
        break;
      case 22 :
        // The turrets' middle arguments are given in hex.
        addSpritesHere.add(new Turret(32, 336, 13, 0x46, 480));
        break;
      case 23 :
        addSpritesHere.add(new Turret(96, 208, 0x46, 0xa0, 480));
        addSpritesHere.add(new Turret(416, 192, 0x102, 0x140, 480));
        break;
      case 24 :
        addSpritesHere.add(new Turret(96, 352, 0x152, 0x17e, 288));
        addSpritesHere.add(new Turret(496, 80, 0xff, 0x118, 416));
        break;
    }
  }


  /* Fill the given screen with sprites placed relative to the given
     appearance offset. Block data that has to be built is built once and
     reused. */
  public void spritesToPrepopulateScreen(LinkedList<Sprite> addSpritesHere,
    int screenNumber, int xAppear, int yAppear) {
    // Each x has xAppear added and each y has yAppear added; with xAppear 16 and yAppear 0, the
    // first block below runs between x 224 and x 96 at y 272.
    switch (screenNumber) {
      case 6 :
        // This constructor takes the grid first and then two positions, while the screen 16 blocks
        // use another overload with the grid between the positions.
        addSpritesHere.add(new MovingBlocks(mMovingBlocks6A,
          208+xAppear, 272+yAppear, 80+xAppear, 272+yAppear, 128));
        addSpritesHere.add(new MovingBlocks(mMovingBlocks6B,
          304+xAppear, 288+yAppear, 448+xAppear, 288+yAppear, 144));
        addSpritesHere.add(new MovingBlocks(mMovingBlocks6C,
          80+xAppear, 144+yAppear, 128+xAppear, 144+yAppear, 96));
        // Same grid object as the second block, now running between x 448 and 336 instead.
        addSpritesHere.add(new MovingBlocks(mMovingBlocks6B,
          448+xAppear, 160+yAppear, 336+xAppear, 160+yAppear, 112));
        break;
      case 12 :
        addSpritesHere.add(new Train(352+xAppear, 240+yAppear));
        break;
      case 16 :
        // Build the arrays used for the moving blocks if they haven't been
        //   built yet.
        if (mMovingBlocks16A == null || mMovingBlocks16B == null) {
          mMovingBlocks16A = MovingBlocks.extractBlocks(17, 7, 7, 9, 9);
          mMovingBlocks16B = MovingBlocks.extractBlocks(17, 17, 7, 9, 9);
        }
        // Both blocks give 192+xAppear, 112+yAppear as their second position, with first positions
        // 112 and 272.
        addSpritesHere.add(new MovingBlocks(112+xAppear, 112+yAppear,
          mMovingBlocks16A, 192+xAppear, 112+yAppear, 300));
        addSpritesHere.add(new MovingBlocks(272+xAppear, 112+yAppear,
          mMovingBlocks16B, 192+xAppear, 112+yAppear, 300));
        break;
      case 18 :
        // Build the arrays used for the moving blocks if they haven't been
        //   built yet.
        if (mMovingBlocks18 == null)  {
          mMovingBlocks18 = MovingBlocks.extractBlocks(19, 8, 9, 13, 5);
        }
        // The two positions differ only in y, from 16 to 256 before the offset is added.
        addSpritesHere.add(new MovingBlocks(mMovingBlocks18,
          128+xAppear, 16+yAppear, 128+xAppear, 256+yAppear, 288));
        break;
    }
  }
}
