/*
 * Runs a numbered state machine in mState for a non-player character (the gun girl) and her helper
 * on screen 25. The state moves through meeting, treatment game, loss, reward and revisits. The
 * note* overrides react to screen changes, deaths, arming and conversations. The two populate
 * methods build the gate and both characters and keep the gun girl in mGunGirl.
 * playerTriggersInterlude and gameEndsInterlude take those same sprites, pick a scripted
 * InterludeStack from mState and the player type, and then move mState on. The scripts come from
 * four builder methods, each an ordered list of turn, close-up, speech, delay and full-screen
 * steps appended to a fresh stack.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.Gate1;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.ParkedShip;
import Untitled.Platformer.PlatformerStory;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.Interlude;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.SpriteManager;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

import java.util.LinkedList;

/**
 * Agent subclass whose overrides and public methods all branch on mState. The gun girl reference
 * is non-null only from populating screen 25 until that screen is left.
 */
public class GunsAgent extends Agent {

    /**
     * Speaker name shown in her speech header. kTitle wraps it in the markup tags that prefix each
     * of her lines.
     */
    public static final String kName = "Naomi";
    public static final String kTitle = "<red><bold>" + kName
                                        + "<newsec>";
    /**
     * Helper name, also spliced into one of the gun girl's lines. kHelperTitle builds the helper's
     * header the same way with a different colour tag.
     */
    public static final String kHelperName = "Uma";
    public static final String kHelperTitle = "<magenta><bold>"
                                              + kHelperName
                                              + "<newsec>";

    /**
     * Single-step interlude that turns the gun girl to a fixed direction. The scripts here pass 1
     * or -1, and every script that turns her ends with a turn back to -1.
     */
    protected static class TurnGunGirlInterlude extends Interlude {

        /**
         * Holds the sprite and direction until the stack reaches this step, so the turn happens in
         * script order, not when the stack is built.
         */
        TurnGunGirlInterlude(GunGirl g, int dir) {
            mDirection = dir;
            mGunGirl = g;
        }

        /**
         * Completes in one call: applies the direction, re-enables drawing for all sprites through
         * the sprite manager and returns true.
         */
        @Override
        protected boolean advance(SpriteManager spriteManager) {
            mGunGirl.setDirection(mDirection);
            spriteManager.enableDrawForAll();
            return true;
        }

        private int mDirection;
        private GunGirl mGunGirl;
    }

    /**
     * Starts with the first-time flags set, so the first loss and the first reminder get the long
     * explanations. mState and mFirstReminder take their start values from their field
     * initialisers (0 and true).
     */
    public GunsAgent(Agency agency) {
        super(agency);
        mFirstTimeLost = true;
        mFirstTimeDied = true;
        mShipIsArmed = false;
        mShowKeyGuide = false;
    }

    /**
     * Jumps straight to state 10 (armed, gun girl idle) and clears the first-time flags.
     * Conversations 3 and 6 therefore use their short text from then on, since nothing sets those
     * flags back to true.
     */
    @Override
    public void noteShipIsArmed() {
        mState = 10;
        mShipIsArmed = true;
        mFirstReminder = false;
        mFirstTimeLost = false;
        mFirstTimeDied = false;
    }

    /**
     * Conversation 1 raises the state to at least 1, so a player who has not met her gets the
     * short offer, while any later state is kept. For example, 0 becomes 1 but 6 stays 6.
     * Conversation 2 forces state 14 whatever the current state is.
     */
    @Override
    public void noteGunGirlConversation(int conversation) {
        assert conversation == 1 || conversation == 2;
        if (conversation == 1) {
            mState = Math.max(mState, 1);
        } else if (conversation == 2) {
            mState = 14;
        }
    }

    public boolean isShipArmed() {
        return mShipIsArmed;
    }

    /**
     * True from a won game until the player leaves screen 25.
     */
    public boolean shipNeedsKeyGuide() {
        return mShowKeyGuide;
    }

    /**
     * Screen 25 only. Builds the gun girl and the helper at fixed positions and stores the gun
     * girl in mGunGirl. Both trigger methods assert against that reference, and notePlayerJustDied
     * uses it as its on-this-screen test.
     */
    @Override
    public void spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere,
                                        int screenNumber) {
        if (screenNumber == 25) {
            mGunGirl = new GunGirl(352, 320, -1, 48, 0, 64, 0);
            addSpritesHere.add(mGunGirl);
            addSpritesHere.add(new RingGirl(472, 192));
            // In state 14 the newly built gun girl gets a trigger zone straight away, so case 14
            // of playerTriggersInterlude can run on this visit without any other conversation
            // first.
            if (mState == 14) {
                mGunGirl.setTriggerZone(384, 0, 512, 0, true);
            }
        }
    }

    /**
     * Screen 25 only. Places the gate offset by the appearance point (xAppear, yAppear + 176).
     */
    @Override
    public void spritesToPrepopulateScreen(LinkedList<Sprite> addSpritesHere,
                                           int screenNumber, int xAppear,
                                           int yAppear) {
        if (screenNumber == 25) {
            Gate1 gate = new Gate1(0 + xAppear, 176 + yAppear);
            addSpritesHere.add(gate);
            // State 14 starts with the gate closed. playerTriggersInterlude's case 14 then moves
            // on to state 3.
            if (mState == 14) {
                gate.closeNow();
            }
        }
    }

    /**
     * Leaving is handled before entering. Even a call that leaves and enters screen 25 therefore
     * applies the rollback first and the state 10 to 11 step second.
     */
    @Override
    public void notePlayerChangesScreen(int screenLeft,
                                        int screenEntered) {
        // Leaving screen 25 rolls transient states back so the next visit starts from a stable
        // point: 2 or 3 become 1 (the offer is repeated), 6 becomes 7, and 8, 11 or 12 become 10.
        if (screenLeft == 25) {
            // Cleared so that deaths off this screen are ignored by notePlayerJustDied.
            mGunGirl = null;
            if (mState == 2 || mState == 3) {
                mState = 1;
            } else if (mState == 6) {
                mState = 7;
            } else if (mState == 8 || mState == 11 || mState == 12) {
                mState = 10;
            }

            // The key guide set by a win is shown only until the first departure from screen 25.
            mShowKeyGuide = false;
        }
        // An armed player (state 10) who comes back moves to 11, which plays the practice-session
        // invitation on the next trigger.
        if (screenEntered == 25) {
            if (mState == 10) {
                mState = 11;
            }
        }
    }

    /**
     * Deaths count only while the gun girl is on screen.
     */
    @Override
    public void notePlayerJustDied(int characterType) {
        if (mGunGirl == null) {
            return;
        }

        // Death during the treatment game (3) goes to 5, and death while armed and idle (10) goes
        // to 13. Both set the same trigger zone on her, so the next trigger lands in case 5 or 13.
        // Deaths in any other state change nothing.
        if (mState == 3) {
            mState = 5;
            mGunGirl.setTriggerZone(0, 0, 512, 0, true);
        } else if (mState == 10) {
            mState = 13;
            mGunGirl.setTriggerZone(0, 0, 512, 0, true);
        }
    }

    /**
     * Picks the scripted response to the player triggering the gun girl from mState and the player
     * type, then advances the state. Returns null when the state is silent, when the player type
     * does not match the case (for example a Ship in state 0), or in state 13, which acts without
     * dialogue.
     */
    public InterludeStack playerTriggersInterlude(Sprite player,
                                                  GunGirl speaker,
                                                  RingGirl helper,
                                                  ParkedShip ship,
                                                  Gate1 gate,
                                                  Story owner) {
        // ship is not checked here. Only state 0 with a Jumper uses it, and
        // firstConversationWithJumper asserts it is non-null.
        assert (player != null) && (speaker != null)
                && (helper != null) && (gate != null);
        // The speaker must be the instance built by spritesToPopulateScreen for this visit.
        assert (speaker == mGunGirl);
        InterludeStack interlude = null;

        switch (mState) {
        // State 0: the long first meeting, on foot only. A Ship triggering her here gets null and
        // the state stays 0.
        case 0: {
            if (player instanceof Jumper) {
                interlude = firstConversationWithJumper((Jumper) player,
                                                        speaker,
                                                        helper,
                                                        ship,
                                                        owner);
                // A save event is queued at the end of the stack, after the whole meeting script.
                interlude.add(new StoryEventInterlude(new SaveAgent.EventSave()));
                // The trigger zone used while she waits for the ship. States 1, 5, 7 and 11 set
                // the same zone.
                speaker.setTriggerZone(272, -96, -48, 112, true);
                // mState is assigned after this call. If the agency passes the conversation back
                // to this agent, the value it sets is overwritten with 2.
                agency().noteGunGirlConversation(1);
                mState = 2;
            }
        }
            break;
        // State 1: the player returns after leaving during the offer. Any player type gets short
        // conversation 1, and state 2 waits for the ship again.
        case 1: {
            interlude = minorConversation(1,
                                          player,
                                          speaker,
                                          helper,
                                          owner);
            speaker.setTriggerZone(272, -96, -48, 112, true);
            mState = 2;
        }
            break;
        // State 2: only the ship starts the treatment. The helper is activated with true and state
        // 3 marks the game as running.
        case 2: {
            if (player instanceof Ship) {
                interlude = firstConversationWithShip((Ship) player,
                                                      speaker,
                                                      helper,
                                                      owner);
                speaker.resetTriggerZone();
                helper.activate(true);
                mState = 3;
            }
        }
            break;
        // State 5: the player died during the game and comes back on foot. Conversation 5 plays,
        // the gate opens and state 6 waits for the ship.
        case 5: {
            if (player instanceof Jumper) {
                interlude = minorConversation(5,
                                              player,
                                              speaker,
                                              helper,
                                              owner);
                speaker.setTriggerZone(272, -96, -48, 112, true);
                mFirstTimeDied = false;
                gate.open();
                mState = 6;
            }
        }
            break;
        // State 6: the ship returns after a loss or a death and conversation 6 restarts the game
        // in state 3.
        case 6: {
            if (player instanceof Ship) {
                interlude = minorConversation(6,
                                              player,
                                              speaker,
                                              helper,
                                              owner);
                speaker.resetTriggerZone();
                helper.activate(true);
                // Cleared only after conversation 6 has been built, so the long reminder plays at
                // most once.
                mFirstReminder = false;
                mState = 3;
            }
        }
            break;
        // State 7: the player returned after leaving in state 6. Any player type gets conversation
        // 7, then state 6 waits for the ship again.
        case 7: {
            interlude = minorConversation(7,
                                          player,
                                          speaker,
                                          helper,
                                          owner);
            speaker.setTriggerZone(272, -96, -48, 112, false);
            mState = 6;
        }
            break;
        // State 11: the armed player is back on screen. Conversation 11 invites a practice round,
        // and state 12 waits for the ship to accept.
        case 11: {
            interlude = minorConversation(11,
                                          player,
                                          speaker,
                                          helper,
                                          owner);
            speaker.setTriggerZone(272, -96, -48, 112, false);
            mState = 12;
        }
            break;
        // State 12: the ship starts a practice game. Unlike the treatment, the helper is activated
        // with false and the state goes straight back to 10 rather than to 3.
        case 12: {
            if (player instanceof Ship) {
                interlude = minorConversation(12,
                                              player,
                                              speaker,
                                              helper,
                                              owner);
                speaker.resetTriggerZone();
                helper.activate(false);
                mState = 10;
            }
        }
            break;
        // State 13: the armed player died on this screen. The trigger zone is reset, the gate
        // reopens and the state returns to 10, and no interlude is returned.
        case 13: {
            speaker.resetTriggerZone();
            gate.open();
            mState = 10;
        }
            break;
        // State 14: set by conversation 2. Queues two story events with no dialogue and puts the
        // machine into state 3.
        case 14: {
            interlude = new InterludeStack(owner);
            // Ends the helper's ring game with true, then sets the ship entry point to 0, in that
            // order within the stack.
            interlude.add(new StoryEventInterlude(new RingGirl.EventRingGameEnds(true)));
            interlude.add(new StoryEventInterlude(new PlatformerStory.EventNewShipEntryPoint(0)));
            mState = 3;
        }
            break;
        // Silent states: 3 (game running), 8 (just won), 10 (armed and idle). No code in this
        // class assigns 4 or 9.
        case 3:
        case 4:
        case 8:
        case 9:
        case 10: // Gun girl uninteractive at this point
            break;
        // Any other value breaks the state invariant. With assertions disabled the method falls
        // through and returns null.
        default:
            assert (false);
        }
        return interlude;
    }

    /**
     * Builds the response when the helper's game ends. Only a Ship can play, as the assertion
     * requires.
     */
    public InterludeStack gameEndsInterlude(Sprite player,
                                            GunGirl speaker,
                                            RingGirl helper,
                                            Gate1 gate,
                                            boolean playerWonGame,
                                            Story owner) {
        assert (player != null) && (speaker != null)
                && (helper != null) && (gate != null);
        assert (speaker == mGunGirl);
        assert (player instanceof Ship);
        Ship ship = (Ship) player;
        InterludeStack interlude = null;

        // A win is legal only in state 3. It plays the final conversation, arms the ship and ends
        // in state 8.
        if (playerWonGame) {
            assert (mState == 3);
            interlude = finalConversationWithShip(ship,
                                                  speaker,
                                                  helper,
                                                  owner);
            speaker.resetTriggerZone();
            // The guide stays reported by shipNeedsKeyGuide until the player leaves screen 25.
            mShowKeyGuide = true;
            // mState is assigned 8 after this call, so if the broadcast reaches this agent and
            // sets state 10, the win still ends in 8. Leaving the screen later turns 8 into 10.
            agency().noteShipIsArmed();
            ship.setShipHasGun(true);
            // Turns on the ship's gun and asks for key guide 2 to be displayed.
            ship.setKeyGuide(2);
            gate.flash();
            mState = 8;
        } else if (mState == 3) {
            interlude = minorConversation(3, ship,
                                          speaker,
                                          helper,
                                          owner);
            // The loss zone differs from the waiting zone used elsewhere (-32, 80 instead of -48,
            // 112).
            speaker.setTriggerZone(272, -96, -32, 80, false);
            // Cleared after conversation 3 has been built, so only the first loss gets the long
            // explanation.
            mFirstTimeLost = false;
            mState = 6;
        }
        return interlude;
    }

    /**
     * Builds the first-meeting script in order. The player turns toward her, then a 2.0 close-up,
     * then speech alternating with delays. She turns away for the helper's line and back after it.
     * A wider 1.0 close-up adds the parked ship, the player turns to the ship for its lines, and a
     * full-screen step closes the script.
     */
    protected InterludeStack
            firstConversationWithJumper(Jumper player,
                                        GunGirl speaker,
                                        RingGirl helper,
                                        ParkedShip ship,
                                        Story owner) {
        assert (player != null) && (speaker != null)
                && (helper != null) && (ship != null);
        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group,
        closeUpSprites;

        // group lists everyone present for the speech steps. The ship joins no group, and its own
        // lines are built without one.
        group = new Sprite[] { player, speaker, helper };

        closeUpSprites = new Sprite[] { speaker, player, helper};
        // Turns the walking player toward the gun girl before any framing or speech.
        interlude.add(new TurnWalkerInterlude(player,
                                              speaker,
                                              2));
        // Tight close-up on the three characters while only they speak.
        interlude.add(new CloseUpInterlude(closeUpSprites,
                                           2.0f));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Welcome to Greenwitch Health Spa! If~this " +
                                                  "is your first visit then let me say how " +
                                                  "delighted we are that you've chosen to " +
                                                  "embrace our new paradigm in cleansing " +
                                                  "therapy! Do you have an appointment?",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                                          "<cyan><bold>Alan<newsec>" +
                                                  "Oh, n-no.  I~mean, I'm not here for the," +
                                                  " err... Actually I~was just looking " +
                                                  "for~-",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "You were just passing by?  And happened to " +
                                                  "wander in? Then don't let this chance " +
                                                  "encounter go to waste! Why not let us tempt " +
                                                  "you with a special promotion? I'm assuming " +
                                                  "that you are... a student, yes? Well then, " +
                                                  "my new assistant, " + kHelperName +
                                                  ", is currently training in the use of our " +
                                                  "apparatus, and this would be an excellent " +
                                                  "opportunity for her to try using it on a " +
                                                  "patient~- and for you to sample our " +
                                                  "revolutionary treatment~- free of charge!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                                          "<cyan><bold>Alan<newsec>" +
                                                  "Oh, no, really!  I~mean, thanks, but it's~-" +
                                                  " I~just don't have the time right now.",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Oh, but the treatment will take just a " +
                                                  "few seconds! Now, let me see...  Yes, I~" +
                                                  "think we should begin with constellation " +
                                                  "therapy.  It's particularly strong as a " +
                                                  "purgative against delinquent hair and acne, " +
                                                  "you see?",
                                          group));
        interlude.add(new DelayInterlude(5));
        // She turns to direction 1 for the line addressed to the helper and is turned back to -1
        // after the helper's reply, restoring her facing before she answers the player.
        interlude.add(new TurnGunGirlInterlude(speaker, 1));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Uma dear? Please get the stellar circulator " +
                                                  "ready.",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(helper,
                                          kHelperTitle +
                                                  "Yesh, mishtresh! Uma good apprentish!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new TurnGunGirlInterlude(speaker, -1));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                                          "<cyan><bold>Alan<newsec>" +
                                                  "Err, really, t-that all sounds good~- very " +
                                                  "healthy~- but I... I~don't think I~need, " +
                                                  "err, cleansing just now.",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Oh, but think how much more productive " +
                                                  "you'll be if you're fully fit, free from " +
                                                  "ailments!  Just tell me what's troubling " +
                                                  "you...   Nausea?  A headache?  We can help, " +
                                                  "I'm sure!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                                          "<cyan><bold>Alan<newsec>" +
                                                  "No, no, really, I... Actually...  " +
                                                  "Actually, there might be something! My " +
                                                  "friend there, he's not been feeling well " +
                                                  "lately. Maybe there's something you could do " +
                                                  "for him?",
                                          group));
        // Second framing set adds the parked ship, shown at 1.0 instead of 2.0 once it joins the
        // conversation.
        Sprite[] closeUpSprites1 = { speaker,
                                     player,
                                     helper,
                                     ship };

        interlude.add(new DelayInterlude(5));
        interlude.add(new CloseUpInterlude(closeUpSprites1,
                                           1.0f));
        interlude.add(new DelayInterlude(5));
        // Turns the player toward the parked ship so the exchange that follows faces it.
        interlude.add(new TurnWalkerInterlude(player, ship));
        interlude.add(new DelayInterlude(5));
        // The ship's lines pass no group array, unlike the lines of every other speaker in these
        // scripts.
        interlude.add(new SpeechInterlude(ship,
                                          "<black><bold>Flynn<newsec>" +
                                                  "Huh? Me? Oh, no! No way! I~mean, " +
                                                  "my hangover?  It's all gone now.  " +
                                                  "Practically all gone. Hardly bothers me " +
                                                  "at all!"));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "A hangover?  Excellent! Our constellation " +
                                                  "therapy is exactly what you need!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(ship,
                                          "<black><bold>Flynn<newsec>" +
                                                  "Hold on! Not so fast! What's this you're " +
                                                  "getting me into here? It might involve " +
                                                  "needles, or pumps, or anything! Why do I~" +
                                                  "have to do it if you don't have to?"));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                                          "<cyan><bold>Alan<newsec>" +
                                                  "Aw, come on! You've been complaining about " +
                                                  "your hangover all afternoon! Surely this is " +
                                                  "worth a try?",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Let me assure you that our treatments are " +
                                                  "all based on sound astrological principles, " +
                                                  "and are entirely non-intrusive! We harmonize " +
                                                  "the body's tidal fields by bathing it in " +
                                                  "astral energies and reasserting its " +
                                                  "coherence with the Alpha~- or as cosmologists " +
                                                  "call it, the Big Pulse.",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                                          "<cyan><bold>Alan<newsec>" +
                                                  "There, you see?  It's all quite scientific! " +
                                                  "So you'll do it, won't you?",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(ship,
                                          "<black><bold>Flynn<newsec>" +
                                                  "Well..."));
        interlude.add(new DelayInterlude(5));

        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Excellent!  Now just fly up there, " +
                                                  "close to where Uma is, and we can begin " +
                                                  "the treatment!",
                                          group));
        interlude.add(new DelayInterlude(5));
        // The script ends with a full-screen step after the last delay, like every builder in this
        // class. At most a turn back follows it elsewhere.
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /**
     * Script for the ship's first approach. It slows the ship, frames all three at 1.0, turns her
     * to direction 1 and explains the five-pulse treatment. After the full-screen step it turns
     * her back to -1.
     */
    protected InterludeStack firstConversationWithShip(
                                                       Ship player,
                                                       GunGirl speaker,
                                                       RingGirl helper,
                                                       Story owner) {
        assert (player != null) && (speaker != null)
                && (helper != null);
        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group, closeUpSprites;

        group = new Sprite[] { player, speaker, helper };
        closeUpSprites = new Sprite[] { player,
                                        speaker,
                                        helper };

        // Slowing comes first so the ship is not moving during the close-up and speeches.
        interlude.add(new SlowShipInterlude(player));
        interlude.add(new CloseUpInterlude(closeUpSprites,
                                           1.0f));
        interlude.add(new TurnGunGirlInterlude(speaker, 1));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Excellent! Let's begin!"
                                                  +
                                                  "<newline>Uma dear? Are you ready with " +
                                                  "the stellar circulator?",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(helper,
                                          kHelperTitle +
                                                  "Yesh, mishtresh! Uma promish, " +
                                                  "not deshtroy any wallsh thish time!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Yes, dear. That's why we've come " +
                                                  "outside this time." +
                                                  "<newline>Now, this is how the treatment " +
                                                  "works. Uma will channel a sequence " +
                                                  "of <bold>five<default> pulses of " +
                                                  "stellar energy over you. All you need " +
                                                  "to do is stay still so that the pulses " +
                                                  "can absorb into you. That's " +
                                                  "important because if any of the pulses " +
                                                  "aren't absorbed we'll need to start " +
                                                  "the whole treatment again. Now, are " +
                                                  "you ready?  Good. Uma dear, begin " +
                                                  "the treatment!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        interlude.add(new TurnGunGirlInterlude(speaker, -1));
        return interlude;
    }

    /**
     * Builds the short scripts, numbered after the playerTriggersInterlude and gameEndsInterlude
     * states that ask for them: 1, 3, 5, 6, 7, 11 and 12. The opening depends on the player type,
     * then exactly one speech, a delay and a full-screen step follow.
     */
    protected InterludeStack
            minorConversation(int conversation,
                              Sprite player,
                              GunGirl speaker,
                              RingGirl helper,
                              Story owner) {
        // player can be a Jumper or a Ship - we need to
        // handle these separately
        assert (player != null) && (speaker != null);

        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group;

        group = new Sprite[] { player, speaker };

        // Framing is 2.0 for a Jumper and 1.0 for a Ship. Conversation 5 below overrides the
        // Jumper value to 1.0.
        float closeUp = (player instanceof Jumper)
                ? 2.0f
                : 1.0f;
        // A Jumper is turned toward her. A Ship is slowed and she turns toward it instead. Any
        // other sprite type breaks an assertion.
        if (player instanceof Jumper) {
            interlude.add(new TurnWalkerInterlude((Jumper) player,
                                                  speaker,
                                                  2));
            if (conversation == 5) {
                closeUp = 1.0f;
            }
        } else if (player instanceof Ship) {
            interlude.add(new SlowShipInterlude((Ship) player));
            // Compares collider mid X values. For example, a ship at 400 against her 352 gives 1,
            // while an equal or smaller ship value gives -1.
            int direc = (player.getCollider(null).getMidX() > speaker.getCollider(null)
                                                                     .getMidX())
                    ? 1
                    : -1;
            interlude.add(new TurnGunGirlInterlude(speaker, direc));
        } else {
            assert (false);
        }
        // The helper is always in the close-up, even though group holds only the player and the
        // speaker.
        Sprite[] closeUpSprites = { speaker,
                                    player,
                                    helper };
        interlude.add(new CloseUpInterlude(closeUpSprites,
                                           closeUp));
        interlude.add(new DelayInterlude(5));

        // One speech per case. Assertions make conversations 3, 6 and 12 ship-only and 5
        // foot-only, and an unknown number breaks the default assertion.
        switch (conversation) {
        case 1: {
            interlude.add(new SpeechInterlude(speaker,
                                              kTitle +
                                                      "Our offer is still open, if you " +
                                                      "want to try. Just fly up there, " +
                                                      "close to Uma, and we'll begin " +
                                                      "the treatment.",
                                              group));
        }
            break;
        case 3: {
            assert (player instanceof Ship);
            // Long explanation only on the first loss. gameEndsInterlude clears the flag right
            // after this script is built.
            if (mFirstTimeLost) {
                interlude.add(new SpeechInterlude(speaker,
                                                  kTitle +
                                                          "Oh dear!  No, no!  That's not " +
                                                          "right at all! Please remember " +
                                                          "that Uma is still only a " +
                                                          "trainee!  She may not always " +
                                                          "manage to channel the stellar " +
                                                          "pulses directly over you, so " +
                                                          "you may need to move around a " +
                                                          "little to absorb them. Let's " +
                                                          "try again! Move into position " +
                                                          "in front of Uma and we'll " +
                                                          "restart the treatment.",
                                                  group));
            } else {
                interlude.add(new SpeechInterlude(speaker,
                                                  kTitle +
                                                          "Oh dear! That's not what we " +
                                                          "wanted to happen! " +
                                                          "Move into position in front of " +
                                                          "Uma and we'll try again.",
                                                  group));
            }
        }
            break;
        case 5: {
            assert (player instanceof Jumper);
            interlude.add(new SpeechInterlude(speaker,
                                              kTitle +
                                                      "Oh dear! But we mustn't let a " +
                                                      "little accident like that " +
                                                      "disrupt the treatment! Just fly " +
                                                      "up close to Uma and we'll start " +
                                                      "again.",
                                              group));
        }
            break;
        case 6: {
            assert (player instanceof Ship);
            // Long reminder only while mFirstReminder is true. Case 6 of playerTriggersInterlude
            // clears it after building this, and so does noteShipIsArmed.
            if (mFirstReminder) {
                interlude.add(new SpeechInterlude(speaker,
                                                  kTitle +
                                                          "Okay, now remember that the " +
                                                          "healing energies can only be " +
                                                          "effective if you absorb all " +
                                                          "<bold>five<default> of the " +
                                                          "pulses in the sequence. And " +
                                                          "they must be absorbed before " +
                                                          "they dissipate! Uma dear? " +
                                                          "Please begin the " +
                                                          "treatment again.",
                                                  group));
            } else {
                interlude.add(new SpeechInterlude(speaker,
                                                  kTitle +
                                                          "Okay, good. Uma dear? Please " +
                                                          "begin the treatment again.",
                                                  group));
            }
        }
            break;
        // Reached from state 7 with either player type, so it asserts nothing about the player.
        case 7: {
            interlude.add(new SpeechInterlude(speaker,
                                              kTitle +
                                                      "The treatment needs to " +
                                                      "completed if it is to have an " +
                                                      "effect. If you position yourself " +
                                                      "just there in front of Uma then " +
                                                      "we can start the procedure again " +
                                                      "from the beginning.",
                                              group));
        }
            break;
        // Played once per return to the screen while armed, since notePlayerChangesScreen moves 10
        // to 11 and the trigger then moves 11 to 12.
        case 11: {
            interlude.add(new SpeechInterlude(speaker,
                                              kTitle +
                                                      "Back again already? I~don't " +
                                                      "imagine any of our treatments " +
                                                      "would be of benefit to you so " +
                                                      "soon after the constellation " +
                                                      "therapy. But Uma is just having " +
                                                      "a practice session with the " +
                                                      "stellar circulator, and you'd be " +
                                                      "welcome to join in if you wish!",
                                              group));
        }
            break;
        case 12: {
            assert (player instanceof Ship);
            interlude.add(new SpeechInterlude(speaker,
                                              kTitle +
                                                      "Uma dear? Begin " +
                                                      "the channeling exercise.",
                                              group));
        }
            break;
        default: {
            assert (false);
        }
        }
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        // Only a Ship turned her at the start, so only then is she turned back to -1.
        if (player instanceof Ship) {
            interlude.add(new TurnGunGirlInterlude(speaker, -1));
        }
        return interlude;
    }

    /**
     * Win script. It frames all three at 1.0, slows the ship, turns her toward it by the same mid
     * X comparison as minorConversation and plays the closing exchange. After the full-screen step
     * it turns her back to -1.
     */
    protected InterludeStack
            finalConversationWithShip(Ship player,
                                      GunGirl speaker,
                                      RingGirl helper,
                                      Story owner) {
        assert (player != null) && (speaker != null)
                && (helper != null);
        InterludeStack interlude = new InterludeStack(owner);
        Sprite[] group, closeUpSprites;

        group = new Sprite[] { player, speaker, helper };
        closeUpSprites = new Sprite[] { player,
                                        speaker,
                                        helper };

        interlude.add(new CloseUpInterlude(closeUpSprites,
                                           1.0f));
        interlude.add(new SlowShipInterlude(player));
        // Same rule as in minorConversation: 1 when the ship's collider mid X is greater than
        // hers, otherwise -1.
        int direc = (player.getCollider(null).getMidX() > speaker.getCollider(null)
                                                                 .getMidX())
                ? 1
                : -1;
        interlude.add(new TurnGunGirlInterlude(speaker, direc));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Oh, well done everybody! The treatment " +
                                                  "is complete! So? How do you feel?",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(player,
                                          "<black><bold>Flynn<newsec>" +
                                                  "I... I~feel... Wow! I~feel great! I~mean, I... " +
                                                  "My hangover's gone! Completely gone! And... " +
                                                  "My mechanicals!  All my mechanicals are working " +
                                                  "again! Even my blaster!  Oh, how great is that? " +
                                                  "My blaster's working again! Yay!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new SpeechInterlude(speaker,
                                          kTitle +
                                                  "Ah, good!  Very good! The most rewarding " +
                                                  "job is one that brings a little balance to " +
                                                  "the universe~- as I~think Uma is beginning " +
                                                  "to learn! Do have a good day, and we hope " +
                                                  "you'll come again soon. Now let me just open " +
                                                  "the~- oh, but you have a blaster, you say? Well " +
                                                  "then, you can let yourself out. The gate " +
                                                  "release is just over on the wall there, see? " +
                                                  "Goodbye!",
                                          group));
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        interlude.add(new TurnGunGirlInterlude(speaker, -1));
        return interlude;
    }

    /**
     * Set while screen 25 is populated. Null means she is not on screen, which makes
     * notePlayerJustDied do nothing.
     */
    protected GunGirl           mGunGirl     = null;

    /**
     * Conversation state. 0 is not met, 1 is offered but left, 2 is waiting for the ship, 3 is
     * game running, 5 is died in the game, 6 is waiting for the ship after a loss, 7 is left while
     * in 6, 8 is just won, 10 is armed and idle, 11 is armed and back, 12 is waiting for practice,
     * 13 is died while armed, and 14 is set by conversation 2.
     */
    protected int               mState       = 0;
    protected boolean           mFirstTimeDied;
    /**
     * True until the first lost game. Selects the long text in conversation 3.
     */
    protected boolean           mFirstTimeLost;
    /**
     * True until the first reminder in conversation 6 has been built or the ship is armed.
     */
    protected boolean           mFirstReminder = true;
    /**
     * Set by noteShipIsArmed and never cleared by this class. isShipArmed reports it.
     */
    protected boolean           mShipIsArmed;
    /**
     * Set on a win and cleared whenever the player leaves screen 25.
     */
    protected boolean           mShowKeyGuide;
}
