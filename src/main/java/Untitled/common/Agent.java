package Untitled.common;

import java.util.LinkedList;

/** Root class for the Agent class hierarchy.  Agents manage game logic.
 *
 * All of these methods do nothing by default; derived classes
 * override the methods that they care about.
 *
 * Game events become direct calls, through the Agency, to the methods of
 * all agents.  An agent can save state in response to game events so that
 * other agents can later ask questions about it, and can add sprites
 * when screens are populated.
 */
public abstract class Agent
{
  /**
   * Set once by the constructor; it is the only route from an agent to its sibling agents.
   */
  private Agency mAgency= null;


//----------------------------------------------------------------------------
//object lifecycle

  public Agent(Agency agency)
  {
    // Agents are built one by one inside Agency.setVersion, so sibling agents fetched here may
    // still be null. Look them up in the event methods instead.
    mAgency= agency;
  }


//----------------------------------------------------------------------------
//getters

  protected Agency agency()
  {
    // Other agents are reached through the typed getters on this object. Those getters return the
    // same instances for the whole game once setVersion has run.
    return mAgency;
  }


//----------------------------------------------------------------------------
//agent events
//
//These should be sent only when the relevant events actually happen.
//
//The default behaviour is to do nothing.

/** The player is moving normally.
 */
  public void notePlayerMovingNormally()
  {
  }

/** The player has just died.
 * The parameter denotes the character type.
 */
  public void notePlayerJustDied(int characterType)
  {
  }

/** The player has just changed screens.
 * Denotes the screen that the player is leaving and the screen
 * that the player is entering.
 */
  public void notePlayerChangesScreen(int screenLeft,int screenEntered)
  {
  }

/** The jumper has just disembarked from the ship.
 */
  public void noteJumperDisembarksFromShip()
  {
  }

/** The ship has just exited the recycle bin.
 */
  public void noteShipExitsRecycleBin()
  {
  }

/** The ship has just finished clearing the recycle bin.
 */
  public void noteShipClearsRecycleBin()
  {
  }

/** The ship has just exited the jam tube.
 */
  public void noteShipExitsJamTube()
  {
  }

/** The ship has just finished clearing the jam tube.
 */
  public void noteShipClearsJamTube()
  {
  }

/** The ship has just become armed.
 */
  public void noteShipIsArmed()
  {
  }

/** The initial chase has advanced.
 * The parameter indicates the stage reached, from 0 up to 6.
 */
  public void noteInitialChaseAdvances(int progress)
  {
  }

/** The player just disabled laser walls.
 * The parameter indicates the progress, from 0 up to 2.
 */
  public void noteLaserWallsDisabled(int progress)
  {
  }

/** The player just destroyed the barrier weed.
 */
  public void noteBarrierWeedDestroyed(int screenNumber)
  {
  }

/** The player just finished the given conversation with the red rat
 *  things.  Valid conversations are either 1 or 2.
 */
  public void noteRedRatConversation(int conversation)
  {
  }

/** The player just finished talking to the bin girl.
 */
  public void noteBinGirlConversation()
  {
  }

/** The player just finished the given conversation with the gun girls.
 *  Valid conversations are either 1 or 2.
 */
  public void noteGunGirlConversation(int conversation)
  {
  }

/** The player just saw the buddy.
 */
  public void notePlayerSightsBuddy()
  {
  }

/** The player just visited one of the stations.
 * Which one is given by the number: 1 or 2.
 */
  public void notePlayerVisitsStation(int progress)
  {
  }

/** The player just finished the ticket conversation with the ship.
 * The parameter is the screen number.
 */
  public void noteTicketConversationWithShip(int screenNumber)
  {
  }

/** The given ticket machine is done.
 */
  public void noteTicketMachineDone(int number)
  {
  }

/** The ticket is complete.
 */
  public void noteTicketIsComplete()
  {
  }


//----------------------------------------------------------------------------
//sprite creation

/** Lets the agent build as many Sprites as it wants for the specified screen.
 *
 * The agent should put any new Sprites in addSpritesHere.
 */
  public void spritesToPopulateScreen(
    LinkedList<Sprite> addSpritesHere,int screenNumber)
  {
  }

/** Lets the agent build as many Sprites as it wants for the specified screen
 * before it is entered.
 *
 * xAppear and yAppear give the player's appearance point on the screen.
 */
  public void spritesToPrepopulateScreen(LinkedList<Sprite> addSpritesHere,
    int screenNumber,int xAppear,int yAppear)
  {
  }
};
