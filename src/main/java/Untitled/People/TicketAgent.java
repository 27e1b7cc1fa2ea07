/*
 * Tracks which of four ticket machines the player has used and what the station's ticket boss will
 * say. It also builds the scenes for both. mDone holds one flag per machine, and mBossState picks
 * the boss's speech. Agency notifications about screen changes, station visits and completed
 * machines or tickets update these two. spritesToPopulateScreen reads them to place machines, the
 * boss and scaffolding. The two playerTriggersInterlude overloads build scenes and change the
 * state as they go.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.BlockArray;
import Untitled.Platformer.Jumper;
import Untitled.Platformer.PlatformerStory;
import Untitled.common.Agency;
import Untitled.common.Agent;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;
import Untitled.common.StoryEventInterlude;

import java.util.LinkedList;

/*
	Tracks the ticket machines and the ticket control at the station
 */
public class TicketAgent extends Agent
{
    // Identifying features
    public static final String kName 			    = "Ticket Machine";
    /**
     * This is the speaker heading prefixed to every machine line.
     */
    public static final String kTitle               = "<orange><bold>" + kName + "<newsec>";
    public static final String kBossTitle           = "<orange><bold>Ticket Control<newsec>";

    /**
     * The four arrays below are parallel and indexed by machine number 0 to 3.
     */
    protected static final int kNumMachines         = 4;
    /**
     * Lookups search this array for the first matching screen, so only one machine per screen can
     * be found.
     */
    protected static final int[] kScreenNums        = { 7,   9,   11,  20};
    /**
     * Holds x,y pairs in units of 16 pixels for each machine, read at 2*i and 2*i+1. For example,
     * machine 0 is at (8.5, 19), which becomes Math.round(136.0) and Math.round(304.0), that is,
     * pixel (136, 304).
     */
    protected static final float[] kPositions       = { 8.5f, 19, 12.5f, 18, 5.5f, 1, 19, 20};
    /**
     * This value is passed to EventNewJumperEntryPoint when that machine is used.
     */
    protected static final int[] kNewEntryPoint     = { 1,   1,   4,   1};
    /**
     * This value is passed as the TurnWalkerInterlude step when facing that machine.
     */
    protected static final int[] kStepAway          = { 3,   2,   2,   2};

    protected boolean[] mDone                       = null;
    /**
     * Stays 0 until the boss first speaks. Values 1 to 4 mean the number of machines visited plus
     * one, 5 means the ticket is complete, and 6 means the boss has nothing more to say until the
     * state is recomputed.
     */
    protected int mBossState;

    public TicketAgent(Agency agency)
    {
        super(agency);
        mDone = new boolean[kNumMachines];
        for (int i=0; i<kNumMachines; i++) mDone[i] = false;
        mBossState = 0;
    }

    /**
     * Counts the set flags in mDone, giving a result from 0 to 4.
     */
    public int numMachinesVisited()
    {
        int n = 0;
        for (int i=0; i<kNumMachines; i++) if (mDone[i]) n++;
        return n;
    }
    public boolean ticketComplete()
    {
        // The ticket is complete only when all four flags are set.
        if (numMachinesVisited() == kNumMachines) return true;
        return false;
    }

    @Override public void			notePlayerChangesScreen(int leftScreen, int enterScreen)
    {
        // Update what the boss will say on entering the station
        if (enterScreen == 12)
        {
            // On entering screen 12, the state is recomputed. It becomes 5 if the ticket is
            // complete. Otherwise it is refreshed only once the boss has spoken, meaning the state
            // is above 0. For example, state 6 with two machines done becomes 3, so the boss
            // speaks again, while state 0 stays 0.
            if (ticketComplete()) mBossState = 5;
            else
            if (mBossState > 0) mBossState = numMachinesVisited() + 1;
        }
    }

    @Override public void 			notePlayerVisitsStation(int numberOfEvent)
    {
        // Allow the display of other messages at the station as soon as the player clicks the ticket office
        if (numberOfEvent == 2)
        {
            // Event 2 is the value the boss's first speech sends. For example, with no machines
            // visited the state becomes 1.
            mBossState = numMachinesVisited() + 1;
        }

    }

    @Override public void	noteTicketMachineDone(int number)
    {
        // Valid numbers are 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
        mDone[number] = true;
        // Report to agency if ticket is complete
        if (ticketComplete()) agency().noteTicketIsComplete();
    }

    @Override public void	noteTicketIsComplete()
    {
        // Marks all four machines, so later screens show them blank and the scaffolding is
        // dropped.
        for (int i=0; i<kNumMachines; i++) mDone[i] = true;
    }

    @Override public void	spritesToPopulateScreen(LinkedList<Sprite> addSpritesHere, int screenNumber)
    {
        // All ticket machine human facades
        for (int i=0; i<kNumMachines; i++)
        {
            if (kScreenNums[i] == screenNumber)
            {
                // Converts the stored position to pixels; see kPositions for a worked example.
                TicketMachine ticketMachine = new TicketMachine(Math.round(16*kPositions[2*i]), Math.round(16*kPositions[2*i+1]));

                // Display state of ticket
                if (mDone[i]) ticketMachine.goBlank(0);

                // Add to list
                addSpritesHere.add(ticketMachine);
            }
        }

        // Boss, if needed
        if (screenNumber == 12)
        {
            // The boss always stands at pixel (136, 176) on screen 12, whatever the ticket state.
            addSpritesHere.add(new TicketBoss(136, 11*16));

            // Until they have figured out the system put some scaffolding up
            if (!ticketComplete())
            {
                {
                    int[][] blocks = {{95},{95}};
                    // The scaffolding is placed at pixel (128, 176) and is added only while the
                    // ticket is incomplete.
                    BlockArray scaffolding = new BlockArray(8*16, 11*16, blocks);
                    addSpritesHere.add(scaffolding);
                }
            }
        }
    }

    /**
     * Handles the player using the machine on this screen. It returns null if that machine is
     * already done. Otherwise it reports to the agency, marks the machine locally, blanks the
     * machine with 45, and builds the scene. The speech depends on the count after marking, so
     * whichever machine is used first gets case 1.
     */
    public InterludeStack 	playerTriggersInterlude(Sprite player, TicketMachine speaker, int screenNumber, Story owner)
    {
        assert player != null && speaker != null;
        assert player instanceof Jumper;
        Jumper playerJumper = (Jumper)player;

        // Find the machine on this screen
        int index = 0;
        while (index < kNumMachines && kScreenNums[index] != screenNumber) index++;
        // If no machine matches, index is 4. With assertions off, the next line then throws
        // ArrayIndexOutOfBoundsException.
        assert index < kNumMachines;
        if (mDone[index]) return null;

        // Report change to agency
        agency().noteTicketMachineDone(index);
        // Setting the flag here keeps it set whatever the agency call above does.
        mDone[index] = true;
        speaker.goBlank(45);

        // Prepare interlude
        InterludeStack cs = new InterludeStack(owner);
        final Sprite[] group = {player, speaker};

        // The entry-point change is the first step in the stack, before the turn and close-up.
        cs.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(kNewEntryPoint[index])));

        // Main player on closeup for breadth of shot
        Sprite[] closeUpSprites = {playerJumper, speaker};
        cs.add(new TurnWalkerInterlude(playerJumper, speaker, kStepAway[index]));
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));
        // The count is 1 to 4 here, because the current machine has just been marked.
        switch (numMachinesVisited())
        {
            case 1:
                cs.add(new SpeechInterlude(playerJumper, "<cyan><bold>Alan<newsec>Err... Hi! I~was wondering if~-", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(speaker, kTitle + "Drrr! Ping! Ping! Ticket Dispensed! Nyadge! Nya- Need stamps! Need! Three! Stamps! Drrr! Ping!", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(playerJumper, "<cyan><bold>Alan<newsec>Oh. Erm. Great! Thank you! Hmm, just <bold>three<default> more stamps to get then.", group));
                break;
            case 2:
                cs.add(new SpeechInterlude(speaker, kTitle + "Za-za-zooie! Stamp! Stamp! Stamp! Ping! More stamps! Two! More! Stamps! Dzzz!", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(playerJumper, "<cyan><bold>Alan<newsec>Thank you! Hmm. Two down, so I~guess that leaves <bold>two<default> more to go.", group));
                break;
            case 3:
                cs.add(new SpeechInterlude(speaker, kTitle + "Vuzz! Vuzz! St-st-stamp! N-n-n! Stamp! N-n-n-complete! N-n-not complete! Need! Final! Stamp!", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(playerJumper, "<cyan><bold>Alan<newsec>Thanks! Phew! Just <bold>one<default> more stamp and I'm out of here... Fingers crossed!", group));
                break;
            case 4:
                cs.add(new SpeechInterlude(speaker, kTitle + "This machine is out of order.", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(playerJumper, "<cyan><bold>Alan<newsec>What? No! No! You've got to be~-", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(speaker, kTitle + "Ha! J-j-joke! Ha! Ha! Ticket! Stamp! Stamp! Ticket complete! Ping!", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(playerJumper, "<cyan><bold>Alan<newsec>Oh, at last! Thank you! Thank you so much! I'll have somewhere to sleep tonight after all. Okay, okay.  To the station!", group));
                break;
            default: assert false;
        }
        cs.add(new DelayInterlude(5));
        cs.add(new FullScreenInterlude());

        // Save game after every one
        cs.add(new StoryEventInterlude(new SaveAgent.EventSave()));

        // Interlude ready
        return cs;
    }

    // Ticket boss monologue
    public InterludeStack 	playerTriggersInterlude(Sprite player, TicketBoss speaker, Story owner)
    {
        // Returns null once the boss has spoken and the state has not been recomputed. Otherwise
        // it plays the line for the current state and then sets the state to 6.
        assert player != null && speaker != null;
        assert player instanceof Jumper;
        Jumper playerJumper = (Jumper)player;

        // Anything to say?
        if (mBossState == 6) return null;

        // Prepare interlude
        InterludeStack cs = new InterludeStack(owner);
        final Sprite[] group = {player, speaker};
        Sprite[] closeUpSprites = {playerJumper, speaker};

        // Turn towards ticket boss
        cs.add(new TurnWalkerInterlude(playerJumper, speaker, 2));
        cs.add(new CloseUpInterlude(closeUpSprites, 2.0f));
        cs.add(new DelayInterlude(5));

        // What the boss has to say depends on the state
        switch (mBossState)
        {
            case 0:
                // Initial checkup before attempts
                cs.add(new SpeechInterlude(speaker, kBossTitle + "Good afternoon, passenger! Thank you for travelling via Birdwood Station! Please present a ticket as proof of your honourable intentions.", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(playerJumper, "<cyan><bold>Alan<newsec>Ah now, that's the thing, you see? My travel card - it's not quite valid yet. Do you think I~could~-", group));
                cs.add(new DelayInterlude(5));
                cs.add(new SpeechInterlude(speaker, kBossTitle + "Passengers are reminded that any attempt to travel without a proper ticket will be taken as an insult. Be a friend to us and we shall take you to our bosom. But cross us and you will never know respite from our anger. Tickets are available from ticket machines located throughout the city.", group));
                // Save game after This
                cs.add(new StoryEventInterlude(new SaveAgent.EventSave()));
                // Report back to agency in case this was first time, so can give player messages at the station
                agency().notePlayerVisitsStation(2);
                break;
            case 1:
                // Checkup before escorted from station
                cs.add(new SpeechInterlude(speaker, kBossTitle + "You do not have a travel card with <bold>four<default> validation stamps. Please leave now to avoid bloodshed.", group));
                break;
            case 2:
                cs.add(new SpeechInterlude(speaker, kBossTitle + "Your travel card is missing <bold>three<default> validation stamps. Your presence here is disrespectful to me. Please go.", group));
                break;
            case 3:
                cs.add(new SpeechInterlude(speaker, kBossTitle + "Your travel card is missing <bold>two<default> validation stamps. Please leave the area.  Do not loiter. Loiterers are an affront to human dignity and will not be tolerated.", group));
                break;
            case 4:
                cs.add(new SpeechInterlude(speaker, kBossTitle + "Your travel card is missing <bold>one<default> validation stamp. Please leave quietly.  Don't make us hurt you.", group));
                break;
            case 5:
                // Set up entry into the station
                cs.add(new StoryEventInterlude(new PlatformerStory.EventNewJumperEntryPoint(1)));
                // Tell player its loaded onto the train
                cs.add(new SpeechInterlude(speaker, kBossTitle + "Welcome, passenger! Your travel card is accepted, and we are glad to have you as one of us. Your train is at the platform and will be departing shortly.", group));
                break;
            // Any value not listed, including values above 6, gets no speech, only the delay and
            // the return to full screen.
            default:
                break;
        }
        cs.add(new DelayInterlude(5));

        // Finish with full screen
        cs.add(new FullScreenInterlude());

        // Monologue done for today
        mBossState = 6;

        // Interlude ready
        return cs;
    }

}
