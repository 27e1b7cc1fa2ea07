/*
 * Builds the scripted conversation sequences for four rat speakers, each returned as an
 * InterludeStack owned by the given Story. Each override first decides how to handle the player. A
 * Jumper makes most of them return null, and only the red one turns it; a Ship is slowed first.
 * The method then queues a delay, a close-up of player and speaker, and another delay. Next comes
 * a speech chosen by the conversation number and prefixed with the speaker's marked-up title. The
 * stack closes with a delay and a return to full screen.
 */
package Untitled.People;

import Untitled.Interludes.CloseUpInterlude;
import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.FullScreenInterlude;
import Untitled.Interludes.SlowShipInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Interludes.TurnWalkerInterlude;
import Untitled.Platformer.Jumper;
import Untitled.Rocks.Ship;
import Untitled.common.Agency;
import Untitled.common.Env;
import Untitled.common.InterludeStack;
import Untitled.common.Sprite;
import Untitled.common.Story;

/** This is a subclass of RatThingsAgent that provides alternative
  * conversations for the four colour-classes - Harrison,
  * Jodie, Angelina and Tom.
  */

public class RatThingsAgentNew extends RatThingsAgent
{
    /** Constructor */
    public RatThingsAgentNew(Agency agency)
    {
        super(agency);
    }

    /** Overrides cyanConversations(), providing the following
      * conversations:
      *
      * <blockquote>
      * 0-4. Directions.
      * </blockquote>
      */
    @Override
    public InterludeStack cyanConversations(
        int conversation,
        Sprite player,
        RatThing speaker,
        Story owner
    ){
        // The inherited cyan state is zeroed before the Jumper check, so it is reset even when the
        // method returns null.
        mCyanState = 0;
        assert speaker.getColour() == RatThing.kCyanRat;
        String title = "<blue><bold>Harrison<newsec>";
        InterludeStack interlude = new InterludeStack(owner);
        Sprite group[] = {player, speaker};

        // See which driver is the player, and handle it appropriately
        if (player instanceof Jumper) return null;
        // A Jumper gets no conversation at all, because null is returned before anything is
        // queued. A Ship gets a SlowShipInterlude as the first entry.
        if (player instanceof Ship)
        {
            interlude.add(new SlowShipInterlude((Ship)player));
        }

        // Prepare
        interlude.add(new DelayInterlude(10));
        // The close-up covers both sprites at factor 2.0. It sits between delays of 10 and 5, so
        // the speech appears only after the camera has moved in.
        Sprite closeUpSprites[] = {player, speaker};
        interlude.add(new CloseUpInterlude(closeUpSprites, (float)2.0));
        interlude.add(new DelayInterlude(5));
        // The conversation number picks exactly one SpeechInterlude. Every case shares the same
        // opening and closing interludes.
        switch (conversation)
        {
        // Conversations 0 to 3 all give the same ticket-machine directions. Only 4 differs.
        case 0: case 1: case 2: case 3:
            interlude.add(new SpeechInterlude(
                speaker,
                title + "You're looking for ticket machines? " +
                    "Well, there's one off to the right, " +
                    "one to the left through the gates, " +
                    "one in the park, and another near the factory. " +
                    "I~love giving directions!",
                group
            ));
            break;

        case 4:
            interlude.add(new SpeechInterlude(
                speaker,
                title + "The train station? " +
                    "You just go <bold>up<default> a little way, " +
                    "and then <bold>right<default> at the junction. " +
                    "You can't miss it!",
                group
            ));
            break;

        // An unlisted conversation number trips the assertion only when assertions are enabled.
        // Otherwise the stack is returned with its delays and close-up but no speech.
        default:
            assert false;
            break;
        }

        // Finish the conversation
        interlude.add(new DelayInterlude(5));
        // FullScreenInterlude is queued last, so the close-up is undone after the final 5-unit
        // delay.
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /** Overrides pinkConversations(), providing the following
      * conversations:
      *
      * <blockquote>
      * 1-4. Learning about the weed.
      * </blockquote>
      */
    @Override
    public InterludeStack pinkConversations(
        int conversation,
        Sprite player,
        RatThing speaker,
        Story owner
    ){
        // Unlike the cyan and blue overrides, no state field is reset here. Conversation 0 is not
        // listed and falls to the default branch.
        assert speaker.getColour() == RatThing.kPinkRat;
        String title = "<magenta><bold>Jodie<newsec>";
        InterludeStack interlude = new InterludeStack(owner);
        Sprite group[] = {player, speaker};

        // See which driver is the player, and handle it appropriately
        if (player instanceof Jumper) return null;
        // As with the cyan override, a Jumper gets null and a Ship is slowed before the shared
        // close-up sequence.
        if (player instanceof Ship)
        {
            interlude.add(new SlowShipInterlude((Ship)player));
        }

        // Prepare
        interlude.add(new DelayInterlude(10));
        Sprite closeUpSprites[] = {player, speaker};
        interlude.add(new CloseUpInterlude(closeUpSprites, (float)2.0));
        interlude.add(new DelayInterlude(5));
        switch (conversation)
        {
        // Cases 1 to 4 are each a separate speech. The caller chooses among them by conversation
        // number.
        case 1:
            interlude.add(new SpeechInterlude(
                speaker,
                title + "Isn't this terrible? " +
                    "Look at that weed growing there! " +
                    "I can't believe no one's been sent to deal with it!",
                group
            ));
            break;

        case 2:
            interlude.add(new SpeechInterlude(
                speaker,
                title + "Are you here to deal with that barrier weed? " +
                    "Excellent! " +
                    "Now remember~- you have to destroy every last piece " +
                        "of it. " +
                    "Otherwise it will just grow back!",
                group
            ));
            break;

        case 3:
            interlude.add(new SpeechInterlude(
                speaker,
                title + "Oh, well done! " +
                    "The park looks so much better now!",
                group
            ));
            break;

        case 4:
            interlude.add(new SpeechInterlude(
                speaker,
                title + "This park is the most beautiful in the city. " +
                    "I'd hate to see it overrun by weeds.",
                group
            ));
            break;

        default:
            assert false;
            break;
        }

        // Finish the conversation
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /** Overrides redConversations(), providing the following
      * conversations:
      *
      * <blockquote>
      * 0-2. Traffic-calming turrets.
      * </blockquote>
      */
    @Override
    public InterludeStack redConversations(
        int conversation,
        Sprite player,
        RatThing speaker,
        Story owner
    ){
        // No state field is reset here, and neither player type is rejected.
        assert speaker.getColour() == RatThing.kRedRat;
        String title = "<red><bold>Angelina<newsec>";
        InterludeStack interlude = new InterludeStack(owner);
        Sprite group[] = {player, speaker};

        // See which driver is the player, and handle it appropriately
        if (player instanceof Jumper)
        {
            // A Jumper is not turned away in this override. Instead a TurnWalkerInterlude built
            // from the Jumper, the speaker and the value 1 is queued where the other overrides
            // return null.
            interlude.add(new TurnWalkerInterlude(
                (Jumper)player,
                speaker,
                1
            ));
        }
        else if (player instanceof Ship)
        {
            interlude.add(new SlowShipInterlude((Ship)player));
        }

        // Prepare
        interlude.add(new DelayInterlude(10));
        // The close-up list puts the speaker before the player, the reverse of the order used in
        // the other three overrides.
        Sprite closeUpSprites[] = {speaker, player};
        interlude.add(new CloseUpInterlude(closeUpSprites, (float)2.0));
        interlude.add(new DelayInterlude(5));
        switch (conversation)
        {
        case 0:
            // Conversations 0 and 1 expect the player to be a Ship, and conversation 2 expects a
            // Jumper. A mismatch is caught only when assertions are on; otherwise the speech is
            // queued anyway.
            assert player instanceof Ship;
            interlude.add(new SpeechInterlude(
                speaker,
                title + "Can you believe this? " +
                    "They've put traffic-calming turrets all over " +
                        "the place! " +
                    "Traffic calming? They're calming are they? " +
                    "Give me a baseball bat and I'll show you how calm " +
                        "they're making me!",
                group
            ));
            break;

        case 1:
            assert player instanceof Ship;
            // turnTowards runs immediately while the stack is being built, not when this
            // conversation later plays. The speaker therefore faces the player before any
            // interlude starts.
            speaker.turnTowards(player);
            interlude.add(new SpeechInterlude(
                speaker,
                title + "Hey! Is that a blaster you've got? " +
                    "Oh, if I~had a blaster... " +
                    "Pow! I'd show those turrets who's boss!",
                group
            ));
            break;

        case 2:
            assert player instanceof Jumper;
            interlude.add(new SpeechInterlude(
                speaker,
                title + "Hi! I've seen you before, haven't~I? " +
                    "Oh, sure! You were with that car dude earlier. " +
                    "Thought he was kind of cute~- looked a bit like " +
                        "Knight Rider! " +
                    "Oh, but, hey~- don't tell him I~said that, yeah?",
                group
            ));
            break;

        default:
            assert false;
            break;
        }

        // Finish the conversation
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }

    /** Overrides blueConversations(), providing the following
      * conversation:
      *
      * <blockquote>
      * What's the time?
      * </blockquote>
      */
    @Override
    public InterludeStack blueConversations(
        int conversation,
        Sprite player,
        RatThing speaker,
        Story owner
    ){
        // The inherited blue state is zeroed first, before the time is computed and before the
        // Jumper check can return null.
        mBlueState = 0;
        // Game seconds are rounded and split into h:mm:ss. For example, 3725 gives secs 5, mins 2
        // and hours 1, so the string is 1:02:05.
        int total = Math.round(Env.gameSeconds());
        int secs = total % 60;
        int mins = (total/60) % 60;
        int hours = total / 3600;
        // A negative total or 100 or more hours cannot fit the format, so the time is shown as
        // 99:99:99 instead.
        if (total < 0 || hours >= 100)
        {
            secs = 99;
            mins = 99;
            hours = 99;
        }
        // Minutes and seconds are zero-padded to two digits. Hours are not padded, so 5 hours
        // reads 5:..:.. rather than 05.
        String timeString = hours + ":" +
            (mins < 10? "0" : "") + mins + ":" +
            (secs < 10? "0" : "") + secs;

        assert speaker.getColour() == RatThing.kBlueRat;
        String title = "<blue><bold>Tom<newsec>";
        InterludeStack interlude = new InterludeStack(owner);
        Sprite group[] = {player, speaker};

        // See which driver is the player, and handle it appropriately
        if (player instanceof Jumper) return null;
        // The time string has already been built by this point, so a Jumper player still returns
        // null after that work.
        if (player instanceof Ship)
        {
            interlude.add(new SlowShipInterlude((Ship)player));
        }

        // Prepare
        interlude.add(new DelayInterlude(10));
        Sprite closeUpSprites[] = {player, speaker};
        interlude.add(new CloseUpInterlude(closeUpSprites, (float)2.0));
        interlude.add(new DelayInterlude(5));
        // Only one speech is offered here, and the conversation number is never consulted.
        interlude.add(new SpeechInterlude(
            speaker,
            title + "The time?  " +
                "Why, it's " + timeString +
                " according to my watch!",
            group
        ));

        // Finish the conversation
        interlude.add(new DelayInterlude(5));
        interlude.add(new FullScreenInterlude());
        return interlude;
    }
}
