/*
 * Builds the scripted interlude stacks that play when the jumper reaches a ticket machine or the
 * ticket control boss. For a machine, its index comes from the screen it sits on, a per-machine
 * flag lets it respond only once, and the dialogue depends on how many machines have been visited.
 * For the boss, one speech is chosen by the current boss state, and the state is then set to 6 so
 * later contacts return null. Every stack turns the jumper to face the speaker, moves into a
 * close-up, pauses, plays the speech and ends with a full-screen interlude.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.PlatformerStory;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

/**
 * <p/>
 * The agent for delivering tickets to Alan for the new game.
 */
public class TicketAgentNew extends TicketAgent {

    /**
     * Create.
     *
     * @param agency
     */
    public TicketAgentNew(Agency agency) {
        super(agency);
    }

    //
    //  interactions with objects
    //

    /**
     * Respond to the player being in contact with a ticket machine by constructing a suitable
     * interlude.  Each machine only responds once.
     *
     * @param player
     * @param speaker      the ticket machine
     * @param screenNumber screen the machine is on
     * @param owner        Story that owns this new interlude stack
     * @return the interlude, or null if this machine has already been used
     */
    public InterludeStack playerTriggersInterlude(Sprite player, TicketMachine speaker, int screenNumber, Story owner) {
        // The assertions only run when enabled. Without them, a non-Jumper player makes the cast
        // below throw ClassCastException.
        assert player != null && speaker != null;
        assert player instanceof Jumper;
        Jumper jumper = (Jumper) player;
        int machineNum = 0;
        // Linear search for the first machine whose screen number matches. For example, if
        // screenNumber equals kScreenNums[2], the loop stops with machineNum at 2.
        while (machineNum < kNumMachines && kScreenNums[machineNum] != screenNumber) {
            ++machineNum;
        }
        // When no screen matches, machineNum ends equal to kNumMachines. With assertions off, the
        // mDone lookup then throws ArrayIndexOutOfBoundsException.
        assert machineNum < kNumMachines;
        // A machine that has already run its interlude produces nothing, so stepping back into
        // range does nothing.
        if (mDone[machineNum])
            return null;
        // The agency is told, and the flag is set, before numMachinesVisited is read by the switch
        // below. The count used there is therefore taken after this machine is marked.
        agency().noteTicketMachineDone(machineNum);
        mDone[machineNum] = true;
        // TicketMachine.advance counts this down by one per advance. Once it reaches 0, draw
        // switches to the blank graphics, 45 advances from now.
        speaker.goBlank(45);
        InterludeStack answer = new InterludeStack(owner);
        Sprite[] group = {player, speaker};
        // Each machine supplies its own new jumper entry point, taken from kNewEntryPoint by the
        // same index.
        answer.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(kNewEntryPoint[machineNum])));
        Sprite[] closeUpSprites = {jumper, speaker};
        // The step-away direction is per machine, so the jumper turns and steps the right way for
        // that machine's layout.
        answer.add(new TurnWalkerInterlude(jumper, speaker, kStepAway[machineNum]));
        // The close-up frames both the jumper and the machine, using a factor of 2.
        answer.add(new CloseUpInterlude(closeUpSprites, 2f));
        answer.add(new DelayInterlude(5));
        // Only counts 1 to 4 have dialogue. Any other count trips the assertion. With assertions
        // off, it falls through with no speech, but the stack is still finished and returned.
        switch (numMachinesVisited()) {
            case 1 :
                answer.add(new SpeechInterlude(jumper, "<cyan><bold>Alan<newsec>Err... Hi! I~was wondering if~-", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Machine<newsec>Drrr! Ping! " +
                                                        "Ping! Ticket Dispensed! Nyadge! Nya- Need stamps! Need! " +
                                                        "Three! Stamps! Drrr! Ping!", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(jumper, "<cyan><bold>Alan<newsec>Oh. Great! Thanks! Just " +
                                                       "<bold>three<default> more stamps to get then.", group));
                break;
            case 2 :
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Machine<newsec>Za-za-zooie! " +
                                                        "Stamp! Stamp! Stamp! Ping! More stamps! Two! More! " +
                                                        "Stamps! Dzzz!", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(jumper, "<cyan><bold>Alan<newsec>Thank you! Two down, so I~guess " +
                                                       "that leaves <bold>two<default> more to go.", group));
                break;
            case 3 :
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Machine<newsec>Vuzz! Vuzz! St-st-stamp! " +
                                                        "N-n-n! Stamp! N-n-n-complete! N-n-not complete! Need! Final! " +
                                                        "Stamp!", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(jumper, "<cyan><bold>Alan<newsec>Thanks! Phew! Just " +
                                                       "<bold>one<default> more stamp and I'm done.", group));
                break;
            // The fourth visit opens with a false "out of order" line before the real completion
            // speech, so it has two extra exchanges.
            case 4 :
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Machine<newsec>This machine is " +
                                                        "out of order.", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(jumper, "<cyan><bold>Alan<newsec>What? No! No! You've got to be~-",
                                               group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Machine<newsec>Ha! J-j-joke! Ha! Ha! " +
                                                        "Ticket! Stamp! Stamp! Ticket complete! Ping!", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(jumper, "<cyan><bold>Alan<newsec>Oh, at last! Thank you! Thank you " +
                                                       "so much! Right.  To the station!", group));
                break;
            default:
                assert false;
                break;
        }
        // This closing sequence is shared by every count: pause, return to full screen, then a
        // save event. The save is added after mDone is set, so a machine already marked done is
        // the one that gets saved.
        answer.add(new DelayInterlude(5));
        answer.add(new FullScreenInterlude());
        answer.add(new StoryEventInterlude(new SaveAgent.EventSave()));
        return answer;
    }

    /**
     * Respond to the player being in contact with the ticket control guy by constructing a
     * suitable interlude for the current boss state.  After this the boss stays silent.
     *
     * @param player
     * @param speaker the ticket control
     * @param owner   Story that owns this new interlude stack
     * @return the interlude, or null if the boss has already spoken
     */
    public InterludeStack playerTriggersInterlude(Sprite player, TicketBoss speaker, Story owner) {
        assert player != null && speaker != null;
        assert player instanceof Jumper;
        Jumper jumper = (Jumper) player;
        // State 6 means the boss has already spoken, and no interlude is built.
        if (mBossState == 6)
            return null;
        InterludeStack answer = new InterludeStack(owner);
        Sprite[] group = {player, speaker};
        Sprite[] closeUpSprites = {jumper, speaker};
        // The boss always uses the left step-away, unlike the machines, which look theirs up per
        // machine.
        answer.add(new TurnWalkerInterlude(jumper, speaker, TurnWalkerInterlude.kStepAwayLeft));
        answer.add(new CloseUpInterlude(closeUpSprites, 2f));
        answer.add(new DelayInterlude(5));
        // There is no default branch. A state outside 0 to 5 still yields a stack with the turn,
        // close-up, delays and full screen, but with no speech.
        switch (mBossState) {

            case 0 :
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Control<newsec>Good afternoon, passenger! Thank you " +
                                                        "for travelling via Birdwood Station! Please present a ticket as " +
                                                        "proof of your honourable intentions.", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(jumper, "<cyan><bold>Alan<newsec>Ah now, that's the thing, you see? Do you " +
                                                       "think I~could~-", group));
                answer.add(new DelayInterlude(5));
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Control<newsec>Passengers are reminded that " +
                                                        "any attempt to travel without a proper ticket will be taken as " +
                                                        "an insult. Be a friend to us and we shall take you to our bosom. " +
                                                        "But cross us and you will never know respite from our anger. " +
                                                        "Tickets are available from ticket machines located throughout " +
                                                        "the city.", group));
                // Only the first meeting adds a save event, placed after its speeches. The agency
                // records the station visit, passing 2.
                answer.add(new StoryEventInterlude(new SaveAgent.EventSave()));
                agency().notePlayerVisitsStation(2);
                break;
            case 1 :
                // States 1 to 4 each have one refusal line. States 2 to 4 count down the missing
                // stamps, from three to one.
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Control<newsec>You do not have a valid ticket. " +
                                                        "Please leave now to avoid bloodshed.", group));
                break;
            case 2 :
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Control<newsec>Your ticket is missing <bold>three" +
                                                        "<default> validation stamps. Your presence here is disrespectful " +
                                                        "to me. Please go.", group));
                break;
            case 3 :
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Control<newsec>Your ticket is missing <bold>two" +
                                                        "<default> validation stamps. Please leave the area.  Do not " +
                                                        "loiter. Loiterers are an affront to human dignity and will not " +
                                                        "be tolerated.", group));
                break;
            case 4 :
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Control<newsec>Your ticket is missing <bold>one" +
                                                        "<default> validation stamp. Please leave quietly.  Don't make us " +
                                                        "hurt you.", group));
                break;
            case 5 :
                // The accepted state also sets jumper entry point 1 before the welcome speech.
                answer.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(1)));
                answer.add(new SpeechInterlude(speaker, "<orange><bold>Ticket Control<newsec>Welcome, passenger! Your " +
                                                        "ticket is accepted and we are glad to have you as one of us. " +
                                                        "Your train is at the platform and will be departing shortly.",
                                               group));
                break;
        }
        answer.add(new DelayInterlude(5));
        answer.add(new FullScreenInterlude());
        // The state is set to 6 whatever it was before, so each of states 0 to 5 is spoken at most
        // once, and the next call returns null.
        mBossState = 6;
        return answer;
    }

}
