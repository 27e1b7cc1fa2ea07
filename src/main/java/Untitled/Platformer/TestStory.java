/*
 * Sets up a fixed test room and runs it for a set time. Each advance scans the incoming story
 * events until it finds EventGameBegins, which fills the sprite manager through gameBegins and
 * arms a tick countdown. Advance then ends the game when that countdown runs out. The static
 * initialize prepares the sprite classes before any of them are created, and the constructor calls
 * it.
 */
package Untitled.Platformer;

import Untitled.Backgrounds.Background;
import Untitled.Backgrounds.CloudyTile;
import Untitled.People.Authority;
import Untitled.People.BinGirl;
import Untitled.People.GunGirl;
import Untitled.People.JamBoy;
import Untitled.People.Mentor;
import Untitled.People.RatThing;
import Untitled.People.RingGirl;
import Untitled.common.Banner;
import Untitled.common.Env;
import Untitled.common.InterludeStack;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEvent;

import java.util.Iterator;
import java.util.LinkedList;

//
// This story is for sprite/environment testing.
//
public class
TestStory extends Story {

    //
    // Static fields and methods
    //

    // Initialization
    public static void initialize() {
        // Do all step-one initialization here

        Authority.initialize();
        // Step-one initialization of each sprite class in turn, so their resources are ready
        // before gameBegins constructs instances.
        Banner.initialize();
        BarrierWeed.initialize();
        BinGirl.initialize();
        BlockArray.initialize();
        Gate.initialize();
        JamBoy.initialize();
        MasterBlocks.initialize();
        Mentor.initialize();
        ParkedShip.initialize();
        RatThing.initialize();
        RingGirl.initialize();
        RobotBird.initialize();
        RobotBug.initialize();
        RobotMoth.initialize();
        Turret.initialize();
    }

    //
    // Constants and private fields
    //

    // Length of test in seconds
    private static final int kNumSeconds = 60;

    // Time counter
    private int mCounter;

    //
    // Constructor and creation
    //

    public
    TestStory() {
        initialize();
    }

    //
    // Overrides of Story methods
    //

    @Override
    public Story
    advance(LinkedList<StoryEvent> storyEvents,
            SpriteManager spriteManager) {
        InterludeStack interlude = null;
        Iterator<StoryEvent> it = storyEvents.iterator();

        // Process events
        while (it.hasNext()) {
            StoryEvent event = it.next();
            if (event instanceof EventGameBegins) {
                // Start the game.
                gameBegins(spriteManager);
                // The countdown is in advance calls: 30*60 = 1800, so the 60 seconds hold when
                // advance runs 30 times per second.
                mCounter = 30*kNumSeconds;

                // Clear story event queue in order to ignore
                // any events before the game begins.
                storyEvents.clear();
                // Leaves the loop at once, since the iterator is walking the list that was just
                // emptied.
                break;
            }
        }

        // The test reads the value before decrementing, so after the count is set to 1800 the
        // checks see 1800, 1799, ..., 0 and exit on the 1801st call, the event's own call
        // included.
        if (mCounter-- == 0) {
            // Time is up: quit.
            Env.exitGame();
        }

        if (interlude != null) return interlude.get();
        return null;
    }

    //
    // Private methods
    //

    protected void
    gameBegins(SpriteManager spriteManager) {

        // The background goes in first, then the banner, then the room blocks and the actors; the
        // play-area margins are set before any room sprite is built.
        spriteManager.addSprite(new Background(
                new CloudyTile()));
        spriteManager.addSprite(new Banner("Test Mode"));

        Env.setPlayAreaMargins(0, 0, 0, 16);

        // Test room layout
        spriteManager.addSprite(new BlockArray(0, 0,
            Env.resources().
            getRoomData(28).blocks()));
        spriteManager.addSprite(new ParkedShip(318, 262,
                -1, 0, 0));
        spriteManager.addSprite(new RobotBird(192, 80,
                2, 176));
        spriteManager.addSprite(new RobotBird(16, 176,
                3, 112));
        spriteManager.addSprite(new RobotBug(208, 336,
                2, 96));
        spriteManager.addSprite(new RobotBug(288, 320,
                3, 80));
        spriteManager.addSprite(new Turret(480, 272,
                250, 330, 0));
        spriteManager.addSprite(new RatThing(32, 124,
                1, 3, 0, 0, 0, 0));
        spriteManager.addSprite(new RatThing(266, 172,
                1, 1, 0, 0, 0, 0));
        spriteManager.addSprite(new GunGirl(408, 112,
                1, 0, 0, 0, 0));
        spriteManager.addSprite(new BinGirl(48, 272,
                1, 0, 0, 0, 0));

    }

}
