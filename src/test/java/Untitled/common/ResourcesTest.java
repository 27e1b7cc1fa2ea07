package Untitled.common;

import static org.junit.jupiter.api.Assertions.*;

import Untitled.Platformer.KeyGuide;
import Untitled.Platformer.PlatformerStory;

import org.junit.jupiter.api.Test;

class ResourcesTest
{
   @Test
   void everyCollageTheGamesAskForIsInTheCommittedFiles()
   {
      Env.initialize();
      // The start-up initialisers of all three games fetch every collage (the jump arrows load
      // later, with the platformer's key guide), cut the recycle bin's frame and make the masks
      // of the predrawn sprites; a missing name or mask, or too small a picture, throws.
      assertDoesNotThrow(() -> { PlatformerStory.initialize(); KeyGuide.initialize(); });
   }
}
