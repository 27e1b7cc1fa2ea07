/*
 * Tracks how far the player has got with the talking rocket-car character and builds the scripted
 * cutscenes it plays. The agency reports game events through the note methods. These update a
 * story stage (mState, 0 to 6), a sub-story for the ship wandering off, a set of one-shot flags
 * and the kind of meeting about to happen (mConversationType). Query methods read the same state
 * to decide where the parked ship appears, whether it dozes and which trigger zones a screen gets.
 * When the player reaches the ship, playerTriggersInterlude picks a scene from the meeting kind,
 * stage and current screen, then returns it as an InterludeStack of turns, close-ups, delays and
 * speech. It also moves the state on so that one-off scenes do not replay.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.KillSpriteInterlude;
import Untitled.Interludes.NewSpriteInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Interludes.ZombieInterlude;
import Untitled.Platformer.AutoPilotLeaveGame;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.ParkedShip;
import Untitled.Platformer.PlatformerStory;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Env;
import Untitled.common.Interlude;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;
import Untitled.common.TriggerZone;

import java.util.LinkedList;

/**
 * One agent among several held by an Agency; it reaches the other agents only through agency().
 * Apart from the reset from 1 to 0 on a screen change, every assignment to mState moves it upward,
 * so later stages never fall back.
 */
public class ShipsAgent extends Agent
{
    public static final String kName = "Flynn";
    public static final String kTitle = "<black><bold>Flynn<newsec>";

    /**
     * Meeting kinds held in mConversationType. playerTriggersInterlude reads the value set by the
     * most recent note call, then always resets it to the normal kind before returning.
     */
    protected static final int kNormalConversationWithParkedShip = 0;
    protected static final int kReincarnatedNearToParkedShip = 1;
    protected static final int kReincarnatedAlongWithParkedShip = 2;
    protected static final int kDisembarkedFromParkedShip = 3;

    /**
     * Set by notePlayerMovingNormally, notePlayerJustDied and noteJumperDisembarksFromShip. It
     * decides which branch of playerTriggersInterlude runs.
     */
    protected int mConversationType = kNormalConversationWithParkedShip;
    /**
     * Story stage. 0 means the first meeting is still ahead. 1 means the first dozing reply has
     * played; leaving the screen returns it to 0. 2 and 3 are set by chase stages 3 and 5. 3 also
     * clears the ship for take-off. 4 follows the take-off scene. 5 is chase stage 6. 6 means the
     * ticket is complete.
     */
    protected int mState = 0;
    /**
     * Last screen entered, as reported by notePlayerChangesScreen. It starts at 0, which matches
     * the screen that the early conversations assert.
     */
    protected int mCurrentScreen = 0;
    protected boolean mFirstTimeShipLands;
    protected boolean mFirstTimeShipLandsAtStart;
    protected boolean mFirstTimeShipLandsAtStation;
    protected boolean mFirstTimeShipLandsAtPower;
    protected boolean mFirstTimeShipCrashes;
    protected boolean mFirstTimeShipLeavesScreen;
    /**
     * Wander-off sub-story. 0 means it has not started. Finishing ticket machine 2 sets 1: the
     * ship sits on screen 5 behind a trigger zone. 2 means its monologue has played. 3 means the
     * catch-up conversation is done. 4 closes the sub-story.
     */
    protected int mStateShipWandersOff = 0;
    protected boolean mReadyForPowerConversation;
    /**
     * Which ticket conversation is pending, with 0 meaning none. Machine 3 queues 1. The first of
     * machines 0 or 1 queues 2, and any later one queues 3. A conversation on screen 0, 9 or 20
     * clears it.
     */
    protected int mReadyForTicketConversation;
    protected boolean mDoneSomeTicketConversations;
    /**
     * Unlike the one-shot flags, which the constructor sets, this one starts true at declaration.
     * Entering most screens, chase stage 6 or a complete ticket turns it off for good.
     */
    protected boolean mShowKeyGuide = true;

    /**
     * Interlude step that changes the parked ship's dozing look when the stack reaches it, not
     * when the stack is built. This lets a conversation wake the ship, or send it back to sleep,
     * at a chosen point in the sequence.
     */
    protected static class ShipDozingInterlude extends Interlude
    {
        private boolean mDozeState;
        private ParkedShip mShip;

        ShipDozingInterlude(ParkedShip ship, boolean doze)
        {
            mDozeState = doze;
            mShip = ship;
        }

        /**
         * Applies the stored dozing state and re-enables drawing for every sprite in one call,
         * then returns true.
         */
        protected boolean advance(SpriteManager spriteManager)
        {
            mShip.setDozing(mDozeState);
            spriteManager.enableDrawForAll();
            return true;
        }
    }

    /**
     * All six first-time flags start true, so each one-off landing, crash and departure scene can
     * play once. Later note calls and conversations only ever clear them.
     */
    public ShipsAgent(Agency agency)
    {
        super(agency);
        mFirstTimeShipLands = true;
        mFirstTimeShipLandsAtStart = true;
        mFirstTimeShipLandsAtStation = true;
        mFirstTimeShipLandsAtPower = true;
        mFirstTimeShipCrashes = true;
        mFirstTimeShipLeavesScreen = true;
        mStateShipWandersOff = 0;
        mReadyForPowerConversation = false;
        mReadyForTicketConversation = 0;
        mDoneSomeTicketConversations = false;
    }

    public void notePlayerMovingNormally()
    {
        mConversationType = kNormalConversationWithParkedShip;
    }

    /**
     * A character type of 1 means the player reappears near the parked ship. Any other value means
     * the player reappears with the ship. The second case goes to the crash branch of
     * playerTriggersInterlude.
     */
    public void notePlayerJustDied(int characterType)
    {
        if (characterType == 1)
            mConversationType = kReincarnatedNearToParkedShip;
        else
            mConversationType = kReincarnatedAlongWithParkedShip;
    }

    /**
     * Leaving the ship on screen 6 while the wander-off sub-story is running closes it at 4. This
     * check reads the previous screen value, so it must run before any later screen change updates
     * mCurrentScreen.
     */
    public void noteJumperDisembarksFromShip()
    {
        mConversationType = kDisembarkedFromParkedShip;
        if (mCurrentScreen == 6 && mStateShipWandersOff > 0)
            mStateShipWandersOff = 4;
    }

    /**
     * Screen numbers are compared as raw values throughout. Every check here reads screenEntered
     * or screenLeft, so updating mCurrentScreen last does not change them.
     */
    public void notePlayerChangesScreen(int screenLeft, int screenEntered)
    {
        // Undoes the state-1 marker, so the dozing brush-off plays again the next time the player
        // meets the ship at the start.
        if (mState == 1)
            mState = 0;

        // Reaching any screen other than 0, 7, 10 or 11 means the crash scene and key guide are no
        // longer wanted. For example, entering screen 8 clears both flags, while entering screen 7
        // keeps them.
        if (screenEntered != 0
         && screenEntered != 7
         && screenEntered != 10
         && screenEntered != 11)
        {
            mFirstTimeShipCrashes = false;
            mShowKeyGuide = false;
        }
        // Moving from screen 1 to screen 2 before stage 5 reports chase stage 6 to the agency.
        // Here that stage would raise mState to at least 5 and clear several first-time flags.
        if (screenLeft == 1
         && screenEntered == 2
         && mState < 5)
        {
            agency().noteInitialChaseAdvances(6);
        }
        // Entering screen 20 marks the landing greetings as already used, so minor conversations 4
        // and 5 will not play after that.
        if (screenEntered == 20)
            mFirstTimeShipLandsAtStart = mFirstTimeShipLands = false;

        // Entering screen 14, or screen 5 from anywhere but screen 6, while the wander-off is
        // active closes the sub-story at 4. For example, stage 3 on the way from screen 4 to
        // screen 5 becomes 4, and the ship no longer appears there.
        if (screenEntered == 14
         && mStateShipWandersOff > 0)
            mStateShipWandersOff = 4;
        if (screenEntered == 5
         && screenLeft != 6
         && mStateShipWandersOff > 0)
            mStateShipWandersOff = 4;

        // Crossing between screens 18 and 27 in either direction withdraws the pending
        // conversation that plays on screen 27.
        if (screenEntered == 27 && screenLeft == 18
         || screenEntered == 18 && screenLeft == 27)
            mReadyForPowerConversation = false;

        mCurrentScreen = screenEntered;
    }

    /**
     * Uses Math.max so a repeated or late report never lowers the stage. For example, stage 3
     * arriving while mState is 5 leaves it at 5.
     */
    public void noteInitialChaseAdvances(int stage)
    {
        if (stage == 3)
            mState = Math.max(mState, 2);
        else if (stage == 5)
            mState = Math.max(mState, 3);
        else if (stage == 6)
        {
            mState = Math.max(mState, 5);
            mFirstTimeShipCrashes = false;
            mShowKeyGuide = false;
            mFirstTimeShipLandsAtStart = false;
            mFirstTimeShipLeavesScreen = false;
        }
    }

    /**
     * Progress 0 suppresses both the general landing greeting and the screen-27 landing greeting.
     * Progress 1 arms the screen-27 conversation, and progress 2 disarms it. Any other value is
     * ignored.
     */
    public void noteLaserWallsDisabled(int progress)
    {
        if (progress == 0)
            mFirstTimeShipLands = mFirstTimeShipLandsAtPower = false;
        else if (progress == 1)
            mReadyForPowerConversation = true;
        else if (progress == 2)
            mReadyForPowerConversation = false;
    }

    /**
     * Either progress 1 or 2 stops the screen-12 landing conversation from playing.
     * playerTriggersInterlude itself reports progress 1 after that conversation.
     */
    public void notePlayerVisitsStation(int progress)
    {
        if (progress == 1 || progress == 2)
            mFirstTimeShipLandsAtStation = false;
    }

    /**
     * Screens 0, 9 and 20 clear the pending ticket conversation, and screen 5 closes the
     * wander-off sub-story. Any other screen trips the assertion when assertions are enabled and
     * is otherwise ignored.
     */
    public void noteTicketConversationWithShip(int screenNumber)
    {
        if (screenNumber == 0
         || screenNumber == 9
         || screenNumber == 20)
        {
            mReadyForTicketConversation = 0;
        }
        else if (screenNumber == 5)
        {
            mStateShipWandersOff = 4;
        }
        else
        {
            assert(false);
        }
    }

    /**
     * Records the conversation that a finished ticket machine unlocks. The assertions expect no
     * conversation to be queued already. With assertions disabled, a new value simply replaces the
     * old one.
     */
    public void noteTicketMachineDone(int number)
    {
        switch (number)
        {
        case 0: case 1:
            assert(mReadyForTicketConversation == 0);
            // Example: finishing machine 0 first queues 2 and sets the done flag. Finishing
            // machine 1 later then queues 3.
            mReadyForTicketConversation = mDoneSomeTicketConversations ? 3 : 2;
            mDoneSomeTicketConversations = true;
            break;
        case 2:
            // Starts the wander-off only once. If it is already at any later stage, finishing
            // machine 2 leaves it alone.
            if (mStateShipWandersOff == 0)
                mStateShipWandersOff = 1;
            break;
        case 3:
            assert(mReadyForTicketConversation == 0);
            mReadyForTicketConversation = 1;
            break;
        default:
            assert(false);
            break;
        }
    }

    /**
     * Completing the ticket moves the story to its last stage. It also clears every first-time
     * flag and the key guide, so at screen 12 only the final conversation can play.
     */
    public void noteTicketIsComplete()
    {
        mState = Math.max(mState, 6);
        mFirstTimeShipLeavesScreen = false;
        mFirstTimeShipCrashes = false;
        mFirstTimeShipLandsAtPower = false;
        mFirstTimeShipLandsAtStation = false;
        mFirstTimeShipLandsAtStart = false;
        mFirstTimeShipLands = false;
        mShowKeyGuide = false;
    }

    /**
     * Returns 0, 3 or 4 for screens that hold the parked ship and -1 for screens that do not.
     * Screens 0, 9, 20, 25 and 27 always return 0, whatever the wander-off stage.
     */
    public int parkedShipOnThisScreen(int screenNumber)
    {
        if (screenNumber == 0)
            return 0;
        if (screenNumber == 9)
            return 0;
        if (screenNumber == 20)
            return 0;
        if (screenNumber == 25)
            return 0;
        if (screenNumber == 27)
            return 0;

        // During wander-off stages 1 and 2 the ship sits on screen 5 with 3. At stage 3 it gives 4
        // there. At stage 0 or 4 it rests on screen 6 with 0 instead, so screen 6 has no ship
        // while the sub-story is open.
        if (mStateShipWandersOff == 1 || mStateShipWandersOff == 2)
        {
            if (screenNumber == 5)
                return 3;
        }
        else if (mStateShipWandersOff == 3)
        {
            if (screenNumber == 5)
                return 4;
        }
        else
        {
            if (screenNumber == 6)
                return 0;
        }
        return -1;
    }

    /**
     * The ship dozes until the main conversation has run, that is for stages 0, 1 and 2.
     */
    public boolean shipIsDozing()
    {
        if (mState < 3)
            return true;
        return false;
    }

    public boolean shipSleepsDeep()
    {
        return false;
    }

    /**
     * Take-off is allowed from stage 3 onward, which is the stage the main conversation sets.
     */
    public boolean shipClearedForTakeOff()
    {
        if (mState >= 3)
            return true;
        return false;
    }

    public boolean shipNeedsKeyGuide() { return mShowKeyGuide; }

    /**
     * True only at wander-off stages 1 and 2, before the catch-up conversation has moved it to 3.
     */
    public boolean shipHasWanderedOff()
    {
        if (mStateShipWandersOff == 1 || mStateShipWandersOff == 2)
            return true;
        return false;
    }

    /**
     * Adds trigger zones that start a ship conversation without the player walking up to a parked
     * ship. The zones run the full play-area width and stop 64 units above its bottom.
     */
    public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber)
    {
        if (screenNumber == 8 && mFirstTimeShipLeavesScreen)
        {
            // On screen 8, while the first departure has not been covered, this zone belongs with
            // conversationWithSelf. That method asserts the same flag and clears it, so the zone
            // is not added again after the scene.
            addSpritesHere.add(new TriggerZone(new ParkedShip.EventSpeakToPlayer(null),
                                               Env.playAreaLeft(), Env.playAreaRight(),
                                               Env.playAreaTop(), Env.playAreaBottom() - 64));
        }
        // At wander-off stage 1 the zone on screen 5 leads to the monologue branch. Once that
        // branch sets stage 2, the zone is no longer added.
        if (screenNumber == 5 && mStateShipWandersOff == 1)
        {
            addSpritesHere.add(new TriggerZone(new ParkedShip.EventSpeakToPlayer(null),
                                               Env.playAreaLeft(), Env.playAreaRight(),
                                               Env.playAreaTop(), Env.playAreaBottom() - 64));
        }
    }

    /**
     * Returns null when nothing should play, which many branches allow. For a jumper the choice
     * depends on the meeting kind first, then on mState or the current screen. The meeting kind is
     * reset to normal on every jumper path.
     */
    public InterludeStack playerTriggersInterlude(Sprite player, ParkedShip ship, Story owner)
    {
        // When the player is the flying ship itself, the self-conversation runs instead. The
        // meeting kind is then left unchanged, because this return skips the reset at the end.
        if (player instanceof Ship)
        {
            assert(ship == null);
            return conversationWithSelf((Ship)player, owner);
        }
        assert(player instanceof Jumper);

        Jumper jumper = (Jumper)player;
        InterludeStack interlude = null;
        switch (mConversationType)
        {
        case kNormalConversationWithParkedShip:
        case kReincarnatedNearToParkedShip:
            switch (mState)
            {
            // First meeting on screen 0: the ship wakes, brushes the player off and dozes again.
            // Stage 1 then blocks repeats until a screen change resets it.
            case 0:
                assert(mCurrentScreen == 0);
                interlude = minorConversation(1, jumper, ship, owner);
                mState = 1;
                break;
            case 1:
                break;
            // Main conversation. The story events added after it set a new jumper entry point and
            // save the game. Reporting chase stage 5 happens while the stack is built, not when it
            // plays.
            case 2:
                assert(mCurrentScreen == 0);

                interlude = mainConversation(jumper, ship, owner);
                interlude.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(3)));
                interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));

                agency().noteInitialChaseAdvances(5);
                // Set after the agency call, so this agent ends at stage 3 whatever that call
                // changed.
                mState = 3;
                break;
            // Stage 3 repeats the invitation to board on each approach until take-off moves the
            // stage to 4.
            case 3:
                assert(mCurrentScreen == 0);
                interlude = minorConversation(2, jumper, ship, owner);
                interlude.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(3)));
                break;
            case 4:
                break;
            // From stage 5 the checks run in a fixed order: wander-off monologue, then catch-up,
            // then the screen-27 conversation, then a pending ticket conversation. Only the first
            // match plays.
            case 5: case 6:
                if (mStateShipWandersOff == 1)
                {
                    assert(mCurrentScreen == 5);
                    interlude = parkedShipMonologue(jumper, ship, owner);
                    // Moving to stage 2 makes the next approach play the catch-up conversation
                    // instead of repeating the monologue.
                    mStateShipWandersOff = 2;
                }
                else if (mStateShipWandersOff == 2)
                {
                    assert(mCurrentScreen == 5);
                    interlude = minorConversation(7, jumper, ship, owner);
                    interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
                    // The ship is turned before the wander-off stage is set to 3. That later stage
                    // places the ship on screen 5 with the other value.
                    ship.setDirection(1);
                    agency().noteTicketConversationWithShip(mCurrentScreen);
                    // Assigned after the agency report so the sub-story rests at 3 here, whatever
                    // the report changed.
                    mStateShipWandersOff = 3;
                }
                else if (mReadyForPowerConversation
                      && mCurrentScreen == 27)
                {
                    interlude = minorConversation(8, jumper, ship, owner);
                    interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
                    agency().noteLaserWallsDisabled(2);
                    mReadyForPowerConversation = false;
                }
                else if (mReadyForTicketConversation > 0)
                {
                    // The two flags choose the player's lines: first when exactly one machine has
                    // been visited, last when the ticket agent reports the ticket complete.
                    boolean first = (agency().ticketAgent().numMachinesVisited() == 1);
                    boolean last  = agency().ticketAgent().ticketComplete();
                    interlude = ticketConversation(mReadyForTicketConversation, first, last,
                                                   jumper, ship, owner);
                    interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
                    agency().noteTicketConversationWithShip(mCurrentScreen);
                    // Cleared locally after the report, so the same ticket conversation cannot
                    // replay on the next approach.
                    mReadyForTicketConversation = 0;
                }
                break;
            default:
                assert(false);
                break;
            }
            break;
        // After a crash that took the ship too, the complaint plays once, and only on screen 0.
        // The flag is cleared even on other screens, so a crash elsewhere uses it up.
        case kReincarnatedAlongWithParkedShip:
            assert(mState >= 4);
            if (mFirstTimeShipCrashes && mCurrentScreen == 0)
                interlude = minorConversation(3, jumper, ship, owner);
            mFirstTimeShipCrashes = false;
            break;
        // Landing checks go in order: the screen-0 greeting, then screen 12, then the screen-27
        // greeting, and finally the general greeting on any other screen.
        case kDisembarkedFromParkedShip:
            assert(mState >= 4);
            if (mCurrentScreen == 0 && mFirstTimeShipLandsAtStart)
            {
                interlude = minorConversation(4, jumper, ship, owner);
                mFirstTimeShipLandsAtStart = false;
            }
            else if (mCurrentScreen == 12)
            {
                // At the last stage screen 12 plays the farewell, which also makes the ship take
                // off. Before that, the station conversation plays once and reports the visit with
                // progress 1.
                if (mState == 6)
                    interlude = finalConversation(jumper, ship, owner);
                else if (mFirstTimeShipLandsAtStation)
                {
                    interlude = minorConversation(6, jumper, ship, owner);
                    interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
                    agency().notePlayerVisitsStation(1);
                    mFirstTimeShipLandsAtStation = false;
                }
            }
            else if (mCurrentScreen == 27
                  && mFirstTimeShipLandsAtPower)
            {
                interlude = minorConversation(9, jumper, ship, owner);
                // The screen-27 greeting also uses up the general and screen-0 greetings, so none
                // of those play later.
                mFirstTimeShipLands = mFirstTimeShipLandsAtPower
                                                = mFirstTimeShipLandsAtStart = false;
            }
            else if (mFirstTimeShipLands)
            {
                interlude = minorConversation(5, jumper, ship, owner);
                mFirstTimeShipLands = mFirstTimeShipLandsAtStart = false;
            }
            break;
        default:
            assert(false);
            break;
        }
        // Resetting here means a death or landing affects only the next meeting. Later approaches
        // go back to the normal stage-based choices.
        mConversationType = kNormalConversationWithParkedShip;
        return interlude;
    }

    /**
     * Returns null except at stage 3. Moving to stage 4 at once makes the take-off scene play a
     * single time.
     */
    public InterludeStack interludeOnTakeOff(Ship player, Story owner)
    {
        if (mState != 3)
            return null;
        mState = 4;

        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] closeUpSprites = { player };
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                              "<black><bold>" + kName + "<newsec>Strap yourself in~- we're blasting off!"));
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /**
     * Builds one of nine short scenes on a shared frame: optionally turn the player to face the
     * ship, zoom in, play the chosen lines, and end with a delay and a return to full screen. An
     * unknown number trips the assertion and otherwise yields the frame with no lines.
     */
    protected InterludeStack minorConversation(int conversation, Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group = { player, speaker };

        boolean turnToFace = true;
        int stepAway = 1;
        // Scene 6 skips the opening turn. Its lines include a turn with step 0 partway through,
        // after the first exchange.
        if (conversation == 6)
            turnToFace = false;

        if (turnToFace)
            interlude.add(new TurnWalkerInterlude(player, speaker, stepAway));
        Sprite[] closeUpSprites = { player, speaker };
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));

        switch (conversation)
        {
        case 1:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Go away.  I'm dying, and I~want to be left alone.", group));
            interlude.add(new ShipDozingInterlude(speaker, true));
            break;
        case 2:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>You coming for a drive then? Hop on board if you're coming!", group));
            break;
        case 3:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Ouch!  You have driven a rocket car before, haven't you? Try to be a little more careful! I'm feeling kind of delicate today.", group));
            break;
        case 4:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Back here already? You're not much of a traveller! How's about we try getting as far as the main road next time, huh?", group));
            break;
        case 5:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>I~can park here for a bit, if you want to stretch your legs or something.", group));
            break;
        case 6:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>This is where you want to be, yeah?  The train station?", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Well, yes...  But it's not much good to me without a travel card.", group));
            interlude.add(new DelayInterlude(5));
            // Step 0 here, where the opening turn uses step 1.
            interlude.add(new TurnWalkerInterlude(player, speaker, 0));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>You'd think they'd be a ticket machine here! Surely this is the obvious place to put one!", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Yeah. Yeah, you're probably right. But, you know what they say~- there's no train without pain! Ha ha! Oh yeah, I'm on form today!", group));
            break;
        case 7:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Oh, hey! There you are. I~was beginning to think, dunno, maybe a gang of schoolgirls had mugged you, stolen your nice new trainers or something.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Ha! You know, if you're going to be my chauffeur then we really need to do something about your attitude! Respect for one's master, that's the sign of a good servant. Yeah, and some smart attire wouldn't hurt either!", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Heh heh! What's wrong with black?  Black's smart! Makes me look like Knight Rider! So come on, boss man, are we crime fighters back on the road, or what?", group));
            break;
        case 8:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Fun way to spend an afternoon, huh? Untangling the local power lines.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Y-yeah, not what I'd expected to be doing. But then I~didn't expect to spend the whole afternoon trying to find my cousin.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Your cousin?  Huh? I~thought you were looking for ticket machines.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Oh, well, sure... But my cousin, she's helping me out today~- showing me round the city, getting me to my flat, you know.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Err, sure, if you say so. Hmm. Maybe this is just my hangover talking~- but she's not the world's greatest tour guide, is she? I~mean, like just wandering off and leaving you.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>N-no, but, well, probably she just... I~don't know, but I~need her to~- well, that is, I~think I~should try to find her. So she knows I've got on the train alright.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Hmm.  Okay, whatever.  Me, I'd drop her a postcard. But you do what you have to do.", group));
            break;
        case 9:
            interlude.add(new ShipDozingInterlude(speaker, false));
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>We can stop here if you want but... it's not exactly inviting, is it? You know, I~don't think this is the sort of place you visit unless you've got a good reason.", group));
            break;
        default:
            assert(false);
            break;
        }
        // Every scene ends with this pair, so gameplay returns to full screen once the last line
        // is done.
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /**
     * The first long meeting. The ship's brush-off and dozing play first, then a full-screen pause
     * and a zombie step with operations {0, 70} move the player. Then a second close-up runs the
     * rest of the exchange, ending in the invitation to board.
     */
    protected InterludeStack mainConversation(Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group = { player, speaker };
        Sprite[] closeUpSprites = { player, speaker };
        interlude.add(new TurnWalkerInterlude(player, speaker, 1));
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                            "<cyan><bold>Alan<newsec>'Scuse me?  I'm looking for... I~guess I'm looking for a ticket machine. Do you know where~-", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new ShipDozingInterlude(speaker, false));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>Go away.  I'm dying, and I~want to be left alone.", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new ShipDozingInterlude(speaker, true));
        int[] operations = { 0, 70 };
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        // Between the full-screen return and the new close-up, so the scripted player movement is
        // seen at normal view.
        interlude.add(new ZombieInterlude(player, operations, false, -1));
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                            "<cyan><bold>Alan<newsec>Err. Are you okay? I~mean, seriously? You do look kind of... poorly. Errm. Is there anything I~can do? To help?", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new ShipDozingInterlude(speaker, false));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>Could you... Come a little closer. Could you hold my head while I~throw up? <newline>"
                          + "Heh heh! The look on your face! Nah, don't worry.  I~reckon I'm past the throwing up stage now. "
                          + "I~was raising a glass to the new term last night. Celebrating the arrival of all the first-year girls who haven't had the opportunity to reject me yet. "
                          + "Oh, my poor head! Celebrating the cheap beer at the student bar. That's what did for me.", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                            "<cyan><bold>Alan<newsec>Errm.  Is it always like that?  Being a student, I~mean. The drinking...", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>Only if you want it to be! My advice~- never go out drinking with medical students. It's weird, it's like no one's told them that alcohol's unhealthy. "
                          + "Anyway, what was it you came over here bothering me for? Something about pinball machines?", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                            "<cyan><bold>Alan<newsec>Oh, I-I wanted to ask about ticket machines.  I~need one for a travel card, or I'm stranded here. Do you know where any are?", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>Ticket machines?  Like for public transport? Duh! Look at me!  I'm a rocket car!  I've got my own jet engine! What do you think I'd need public transport for?", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                            "<cyan><bold>Alan<newsec>Err, well, maybe if you'd had too much to drink...?", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>Oh.  Yeah, fair point. Well, to be honest I~don't really know this part of town.  Tell you what though! "
                          + "I~don't know that all my mechanicals are back in working order yet, but I~could do with exercising my turbines a bit. "
                          + "You know, going for a bit of a drive? You can tag along, if you want. Maybe explore the neighbourhood a bit?  Yeah? "
                          + "Well, hop on board if you're coming!", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /**
     * Plays when the player is flying, while both speakers are shown through the single ship
     * sprite. The assertion expects the first-departure flag to be set, and clearing it also stops
     * the screen-8 trigger zone from being added.
     */
    protected InterludeStack conversationWithSelf(Ship ship, Story owner)
    {
        assert(mFirstTimeShipLeavesScreen);
        mFirstTimeShipLeavesScreen = false;

        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] closeUpSprites = { ship };
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(ship,
                            "<black><bold>" + kName + "<newsec>Ooh! I~still feel queasy. Don't go playing with any strange buttons in there, you hear? I'm really not up for any fancy manoeuvres just yet. Now, where are we going?"));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(ship,
                            "<cyan><bold>Alan<newsec>Errm. Well, I~don't know this place... And I'm not generally that great at navigation, so... I~don't know. "
                          + "Okay, it's a travel card I'm after but~- Hang on! How easy is it to drive to Tenborn from here? That's where my flat is, where I'm trying to get to..."));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(ship,
                            "<black><bold>" + kName + "<newsec>Tenborn? Ha! You really don't know your way around, do you? Tenborn is well the other side of the city! Not my idea of a quiet drive, no way. Plan~A was better.  Let's do Plan~A.  Find ticket machines."));
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /**
     * The player is moved by a zombie step with operations {0, 20} before the ship wakes. The
     * close-up then frames only the ship, whose line starts mid-sentence.
     */
    protected InterludeStack parkedShipMonologue(Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack interlude = new InterludeStack(owner);
        int[] zombieOps = { 0, 20 };
        interlude.add(new ZombieInterlude(player, zombieOps, false, -1));
        interlude.add(new ShipDozingInterlude(speaker, false));

        Sprite[] closeUpSprites = { speaker };
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>... different ways to recycle things, sure. Efficiency yeah, you want to be sure nothing is wasted. "
                          + "So, you know, if you do find any more of those, err, Star Trek DVDs, I'm sure I~could recycle them properly for you. No waste, you see?"));
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /**
     * Scene 1 picks among three player lines using the first and last flags. Scene 2 asserts that
     * this is not the last part and scene 3 that it is not the first, matching how the ticket
     * machines queue them.
     */
    protected InterludeStack ticketConversation(
                    int conversation, boolean firstPartOfTicket, boolean lastPartOfTicket,
                    Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group = { player, speaker };

        int stepAway = 1;
        Sprite[] closeUpSprites = { player, speaker };
        interlude.add(new TurnWalkerInterlude(player, speaker, stepAway));
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));

        // Wakes the ship before any line, so every ticket scene shows it awake whichever speaker
        // opens.
        interlude.add(new ShipDozingInterlude(speaker, false));
        switch (conversation)
        {
        case 1:
            if (firstPartOfTicket)
                interlude.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Hey! I~got a ticket!", group));
            else if (lastPartOfTicket)
                interlude.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Hey! It's done! I've got my ticket!", group));
            else
                interlude.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Hey! I~got another one!", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker, "<black><bold>" + kName + "<newsec>Is it just me, or is that guy a nutter?", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Shh! He'll hear!<newline>"
                              + "But, yeah. Mad as a teapot.", group));
            break;
        case 2:
            // Scene 2 is only queued by the first of machines 0 or 1, so it is not expected to end
            // the ticket.
            assert(!lastPartOfTicket);
            interlude.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>"
                        + (firstPartOfTicket
                          ? "Look! I've got a ticket at last.<newline>Oh. That's funny! "
                          : "Look! Another stamp on my ticket.<newline>Oh. That's funny! I~hadn't noticed before. ")
                        + "See the writing on it~- " + "<italic>\"Student Travel Card. "
                        + "Your Door to the City.\"<default> " + "Isn't that strange?", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker, "<black><bold>" + kName + "<newsec>Huh? Some marketing slogan.  What's strange about that?", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Oh. Well, no, it's just that before it was keys, and now it's a door...  Oh, but that was earlier~- "
                              + "I~mean, you weren't... Never mind. Forget it. Just an odd coincidence.", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(speaker,
               "<black><bold>" + kName + "<newsec>Hmm. Okay. But you promise you're not turning weird on me? No bright lights in the sky? Smell of burning tyres? "
             + "I've got a strait-jacket in the back if it'll make you more comfortable...", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Okay, okay.  Don't worry, I'm back in the real world now. Come on, there's more ticket machines to find yet.", group));
            break;
        case 3:
            // Scene 3 is only queued after an earlier 0-or-1 machine, so it can never be the first
            // part.
            assert(!firstPartOfTicket);
            interlude.add(new SpeechInterlude(speaker,
                                "<black><bold>" + kName + "<newsec>Hey! I've been running some system checks, and you know~- that heath spa therapy stuff really does the business! "
                           + "It's got my on-board tamagotchi working again! I'd thought it had died months ago. Welcome back, little fella!", group));
            interlude.add(new DelayInterlude(5));
            interlude.add(new SpeechInterlude(player,
                                "<cyan><bold>Alan<newsec>Oh, errm~- great! " + (lastPartOfTicket ?
                                "Anyway, my ticket's complete now. So next stop, the train station!" :
                                "Anyway, I~found another ticket machine. Still more to do though."), group));
            break;
        default:
            assert(false);
            break;
        }
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /**
     * Farewell scene: after the lines and the return to full screen, the player is moved by a
     * zombie step. Then the flying ship replaces the parked one.
     */
    protected InterludeStack finalConversation(Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group = { player, speaker };
        Sprite[] closeUpSprites = { player, speaker };

        interlude.add(new ShipDozingInterlude(speaker, false));
        interlude.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                "<cyan><bold>Alan<newsec>Well, here we are!  At last. I'm just a train ride from home.  My new home.", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new TurnWalkerInterlude(player, speaker, 0));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>Yeah, well I've gotta fly, ya know? Parties to crash, people to annoy, you know how it is.", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                            "<cyan><bold>Alan<newsec>Thanks. Thanks so much. Really. Without your help, I~don't think~-", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                            "<black><bold>" + kName + "<newsec>Yeah, yeah. Enough already. Don't go all soppy on me. But, hey, you hear about that disco on Thursday?  "
                         + "At the Aqua? Sure, sure~- not cool enough for a night-life connoisseur like yourself.  But, hey, ya know. Reckon I'll be there, making an arse of myself "
                         + "trying to chat up some first years. So... run into you there, maybe?", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Sure. Sure thing! See you Thursday!", group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        int[] operations = { 0, 115 };
        interlude.add(new ZombieInterlude(player, operations, false, 15));
        // takeOff runs now, while the stack is built. The new ship, set to leave the game on
        // autopilot, is only added when the stack reaches its NewSpriteInterlude.
        Ship ship = (Ship)speaker.takeOff();
        ship.setAutoPilot(new AutoPilotLeaveGame());
        interlude.add(new NewSpriteInterlude(ship));
        // The parked ship is removed after the flying one is added, so one of the two is present
        // at every step.
        interlude.add(new KillSpriteInterlude(speaker));

        return interlude;
    }
}
