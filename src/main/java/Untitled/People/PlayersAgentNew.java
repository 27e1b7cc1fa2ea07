/*
 * Supplies one-time scripted interludes for when the player beats the star-bug stage or the rock
 * stage. Each builds an InterludeStack owned by the given Story: a delay, a line spoken from the
 * player's craft, then another delay. After its first call, each method returns null.
 */
package Untitled.People;

import Untitled.Interludes.DelayInterlude;
import Untitled.Interludes.SpeechInterlude;
import Untitled.Rocks.Ship;
import Untitled.StarBugs.StarShip;
import Untitled.common.Agency;
import Untitled.common.InterludeStack;
import Untitled.common.Story;

public class PlayersAgentNew extends PlayersAgent
{
	public PlayersAgentNew( Agency agency )
	{
		super( agency );
	}
	
	@Override
	public InterludeStack interludeOnBeatingStarBugs( StarShip player, Story owner )
	{
		// The flag is cleared before the stack is built, so only the first call for each stage
		// gets an interlude.
		if( mFirstTimeForStarBugs == false )
			return null;
		mFirstTimeForStarBugs = false;

		assert( player != null );

		InterludeStack interlude = new InterludeStack( owner );

		interlude.add( new DelayInterlude( 5 ));

		interlude.add( new SpeechInterlude( player, "<black><bold>Flynn<newsec>Hey! Nice shooting! Now let's get out of this fruity smog!" ));
		
		interlude.add( new DelayInterlude( 5 ));

		return interlude;
	}

	@Override
	public InterludeStack interludeOnBeatingRocks( Ship player, Story owner )
	{
		if( mFirstTimeForRocks == false )
			return null;
		mFirstTimeForRocks = false;

		assert( player != null );

		InterludeStack interlude = new InterludeStack( owner );

		// The delays are longer here than in the star-bug case: 15 before the line and 30 after,
		// against 5 and 5.
		interlude.add( new DelayInterlude( 15 ));

		interlude.add( new SpeechInterlude( player, "<black><bold>Flynn<newsec>All done! Now let's get out before she throws more junk in at us." ));
		
		interlude.add( new DelayInterlude( 30 ));

		return interlude;
	}

}
