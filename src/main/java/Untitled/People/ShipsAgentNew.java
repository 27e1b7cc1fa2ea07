/*
 * Builds the ship character's scripted scenes by overriding the conversation hooks of ShipsAgent,
 * each returning an InterludeStack for the caller to play. Most sequences follow the same shape:
 * wake the ship, turn the player toward it, close up, alternate delays and speech, then end with
 * FullScreenInterlude. The inherited mState decides whether the ship dozes and whether the
 * take-off speech plays. The inherited mFirstTimeShipLeavesScreen is used up by
 * conversationWithSelf. finalConversation also swaps the parked ship for a flying one on
 * autopilot.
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
import Untitled.Platformer.CrankInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.ParkedShip;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

/*
   ShipsAgent with the conversations of Flynn, the ship that flies the player around
 */
public class ShipsAgentNew extends ShipsAgent
{

    /**
     * Sets no state of its own; mState and mFirstTimeShipLeavesScreen are inherited from
     * ShipsAgent.
     */
    public ShipsAgentNew(Agency agency) { super(agency);}

    /**
     * The ship dozes while mState is below 2. For example, mState 1 gives true and mState 2 gives
     * false.
     */
    @Override public boolean shipIsDozing()												{ if (mState < 2) return true;else return false;}
    @Override public boolean shipSleepsDeep()											{ return true; }
    /**
     * Returns null unless mState is exactly 3. Because mState moves to 4 before the stack is
     * built, this take-off speech plays only once, and every later take-off gets null.
     */
    @Override public InterludeStack interludeOnTakeOff(Ship ship, Story owner)
    {
        if (mState != 3) return null;
        mState = 4;
        // The close-up frames only the ship, since the player is on board during take-off.
        InterludeStack cs = new InterludeStack(owner);
        // Main player on closeup for breadth of shot
        Sprite[] closeUpSprites = {ship};
        // Every close-up in this agent uses the same 2.0f argument.
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));
        cs.add(new SpeechInterlude(ship, "<black><bold>Flynn<newsec>Strap yourself in! We're blasting off!"));
        cs.add(new DelayInterlude(5));
        // Each sequence here closes with a delay followed by FullScreenInterlude, after the
        // close-up opened earlier in the same stack.
        cs.add(new FullScreenInterlude());
        return cs;

    }

    /**
     * Picks the ship's line from conversation numbers 1 to 9. Number 1 keeps the ship dozing and
     * makes it snore, and every other number wakes it. Any other number hits assert false. With
     * assertions disabled it returns a stack holding only the common opening and closing steps,
     * with no speech.
     */
    @Override protected InterludeStack minorConversation(final int conversation, Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack cs = new InterludeStack(owner);

        // Main player on closeup for breadth of shot
        final Sprite[] group = {player, speaker};
        // Conversation 6 is the only case where the player, not the ship, speaks, and it is the
        // only one that skips turning the player toward the ship.
        if (conversation != 6) cs.add(new TurnWalkerInterlude(player, speaker, 1));
        Sprite[] closeUpSprites = {player, speaker};
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));
        switch (conversation)
        {
            case 1:
                // Passing true keeps the ship asleep. The extra delay comes before the snore,
                // unlike the waking cases.
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, true));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Zzzzz...", group));
                break;
            case 2:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>You want me to fly you somewhere? Hop on board if you're coming!", group));
                break;
            case 3:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Oof!  You have driven a rocket car before, haven't you? Please be more gentle with me!", group));
                break;
            case 4:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Back here already? Are you sure this is where you wanted me to take you?", group));
                break;
            case 5:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>I~can park here for a bit, if you want to stretch your legs or something.", group));
                break;
            case 6:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                // Here the player speaks, and the ship is still woken first, as in the other
                // cases.
                cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>The train station... You'd think this would be an obvious place for a ticket machine!", group));
                break;
            case 7:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Oh, hey! There you are! Ready to go again?", group));
                break;
            case 8:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>All done here? Then let's get on with the sightseeing tour!", group));
                break;
            case 9:
                cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>We can stop here if you want... but it's not exactly somewhere I'd visit without a good reason.", group));
                break;
            default: assert false;
        }
        // This shared ending runs after whichever case was chosen.
        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());
        return cs;
    }

    /**
     * Runs the first meeting as three scenes in a fixed order. First comes the request in close-up
     * and a return to full screen. Then the crank minigame and a short stretch where the player
     * moves on its own. Last comes a second close-up with the thanks. The crank sits after
     * FullScreenInterlude, so it runs outside the close-up.
     */
    @Override protected InterludeStack 	mainConversation(Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack cs = new InterludeStack(owner);

        // Plug if into switch statement if different message required
        cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));

        // Main player on closeup for breadth of shot
        final Sprite[] group = {player, speaker};
        Sprite[] closeUpSprites = {player, speaker};
        cs.add(new TurnWalkerInterlude(player, speaker, 1));
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));
        cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Hi! You couldn't do me a favour, could you? I~had a bit of a crash landing here last night and now I~can't get my engines to start. Could you crank them for me?  Just wiggle the lever <bold>left<default> and <bold>right<default> as fast as you can...", group));
        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());

        // Cranky bit
        cs.add(new DelayInterlude(5));
        // CrankInterlude gets both the player and the ship, placed between the two spoken parts.
        cs.add(new CrankInterlude(player, speaker));

        // Player moves on its own for a moment
        int[] operations = {0, 30};
        // The operations array has the same {0, n} shape used in parkedShipMonologue and
        // finalConversation; only the second value differs.
        cs.add(new ZombieInterlude(player, operations, false, -1));

        // Give player closeup for rest
        cs.add(new DelayInterlude(5));
        // The same closeUpSprites array is reused for the second close-up after the crank.
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));
        cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Nice work! Hey, is there something I~can do for you in return? Give you a lift maybe?  Just climb on board if you want to fly somewhere.", group));
        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());
        return cs;
    }

    /**
     * Can succeed only once. The flag is cleared right after the assertion, so a second call fails
     * the assertion when assertions are enabled.
     */
    @Override protected InterludeStack 	conversationWithSelf(Ship ship, Story owner)
    {
        assert mFirstTimeShipLeavesScreen;
        mFirstTimeShipLeavesScreen = false;

        InterludeStack cs = new InterludeStack(owner);

        // Main player on closeup for breadth of shot
        Sprite[] closeUpSprites = {ship};
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));
        // Both lines, Alan's included, are attached to the ship sprite because the player is
        // inside it. No group is passed.
        cs.add(new SpeechInterlude(ship, "<cyan><bold>Alan<newsec>Thanks for helping me like this! Look, I~need to find ticket machines. Four of them. Any idea where they might be?"));
        cs.add(new DelayInterlude(5));
        cs.add(new SpeechInterlude(ship, "<black><bold>Flynn<newsec>Nope, sorry. But I'm in no hurry so just fly around a bit and explore if you like."));
        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());
        return cs;
    }

    /**************************************************************************************************************************************************************************
    ****
    ****	Triggered interludes
    ****
    TI*///////////////////////////////////////////////////////////////////////////////////////

    @Override protected InterludeStack 	parkedShipMonologue(Jumper player, ParkedShip speaker, Story owner)
    {
        // Moves the player on its own first, then wakes the ship and closes up on the ship alone.
        // The player is not in the close-up, and the speech has no group.
        InterludeStack cs = new InterludeStack(owner);

        // Player moves on its own for a moment
        int[] zombieOps = {0, 20};
        cs.add(new ZombieInterlude(player, zombieOps, false, -1));

        cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));

        // Close up on ship
        Sprite[] closeUpSprites = {speaker};
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));

        cs.add(new DelayInterlude(5));
        // The line starts mid-sentence with an ellipsis.
        cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>... find any more videogames in those boxes, I know how to recycle them properly for you!"));

        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());
        return cs;
    }


    /**************************************************************************************************************************************************************************
    ****
    ****	Ticket Machine stuff
    ****
    TM*///////////////////////////////////////////////////////////////////////////////////////

    @Override protected InterludeStack 	ticketConversation(final int conversation, boolean firstPartOfTicket, boolean lastPartOfTicket, Jumper player, ParkedShip speaker, Story owner)
    {
        // Builds the scene for ticket conversation 1 to 3. The flags choose the player's wording:
        // firstPartOfTicket for the first stamp and lastPartOfTicket for the finished ticket. The
        // assertions require that case 2 is never the last part and case 3 is never the first.
        InterludeStack cs = new InterludeStack(owner);

        // Main player on closeup for breadth of shot
        final Sprite[] group = {player, speaker};
        // This stepAway value of 1 is fixed for every ticket conversation.
        int stepAway = 1;

        Sprite[] closeUpSprites = {player, speaker};
        cs.add(new TurnWalkerInterlude(player, speaker, stepAway));
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));

        // The ship is woken after the close-up and delay, so it may still look asleep as the
        // camera moves in.
        cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));

        switch (conversation)
        {
            case 1:
                if (firstPartOfTicket) cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Hey! I~got a ticket!", group));
                else
                if (lastPartOfTicket) cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Hey! It's done! I've got my ticket!", group));
                else cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Hey! I~got another one!", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Is it just me, or is that guy a nutter?", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Shh! He'll hear!<newline>But, yeah. Mad as a teapot.", group));
                break;
            case 2:
                // If this holds, the ternary below only has to pick between the first-stamp line
                // and a middle-stamp line.
                assert !lastPartOfTicket;
                cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>" + (firstPartOfTicket ? "Look! I've got a ticket at last!" : "Look! Another stamp on my ticket!"), group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>All this to catch a train? Honestly, I don't know why you don't just get jet engines like mine!", group));
                break;
            case 3:
                // If this holds, the ternary below only has to pick between completion and a
                // middle stamp.
                assert !firstPartOfTicket;
                cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Hey! That health spa stuff made my on-board tamagotchi come alive again! Welcome back, little fella!", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Err, great! " + (lastPartOfTicket ? "Anyway, my ticket's complete now. So next stop, the train station!" : "Anyway, I~found another ticket machine. Still more to do though."), group));
                break;
            default: assert false;
        }
        // This shared closing runs for each case, including the assert-false default when
        // assertions are off.
        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());

        return cs;
    }

    /**
     * Plays the farewell. It wakes the ship, closes up, and has the player speak before and after
     * turning with a step of 0. After full screen, the player walks off on its own, and the parked
     * ship is replaced by a flying ship that leaves the game.
     */
    @Override protected InterludeStack 	finalConversation(Jumper player, ParkedShip speaker, Story owner)
    {
        InterludeStack cs = new InterludeStack(owner);

        // Main player on closeup for breadth of shot
        final Sprite[] group = {player, speaker};

        // Wake the ship and close up on both
        cs.add(new ShipsAgent.ShipDozingInterlude(speaker, false));
        Sprite[] closeUpSprites = {player, speaker};
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));
        cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>Here at last...", group));
        cs.add(new DelayInterlude(5));
        // The turn comes after the first line, so "Here at last..." is said before the player
        // faces the ship.
        cs.add(new TurnWalkerInterlude(player, speaker, 0));

        cs.add(new DelayInterlude(5));
        cs.add(new SpeechInterlude(player, "<cyan><bold>Alan<newsec>What can I say?  Thanks for the ride! It's been fun!", group));
        cs.add(new DelayInterlude(5));
        cs.add(new SpeechInterlude(speaker, "<black><bold>Flynn<newsec>Damn right! Riding a train's gonna feel pretty dull after me! On your way now~- I've gotta fly!", group));
        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());

        // Player moves on its own
        int[] operations = {0, 115};
        // This is the only ZombieInterlude here with a last argument of 15 rather than -1, and it
        // has a longer second operation value of 115.
        cs.add(new ZombieInterlude(player, operations, false, 15));

        // Ship takes off and leaves the game
        Ship newShip = (Ship)speaker.takeOff();
        newShip.setAutoPilot(new AutoPilotLeaveGame());
        cs.add(new NewSpriteInterlude(newShip));
        // The parked ship is removed after the flying one is added, so the ship sprite is never
        // missing from the screen.
        cs.add(new KillSpriteInterlude(speaker));

        return cs;
    }
}
