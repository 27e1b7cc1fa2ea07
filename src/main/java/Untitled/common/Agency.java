/*
 * Agency keeps one agent per game concern in a fixed array indexed by the k constants, picks the
 * concrete agent classes from the game version, and passes every game event and every
 * screen-population request to all of them in index order. setVersion must run once before any
 * getter, event or sprite method, because until then the array is null and every method that reads
 * it throws NullPointerException. The two sprite methods gather what all agents add into one new
 * list. Agents receive this Agency, so through the getters they can query each other's saved
 * state.
 */
package Untitled.common;

import Untitled.People.AuthoritysAgent;
import Untitled.People.AuthoritysAgentNew;
import Untitled.People.BinGirlsAgent;
import Untitled.People.BinGirlsAgentNew;
import Untitled.People.BuddysAgent;
import Untitled.People.BuddysAgentNew;
import Untitled.People.GunsAgent;
import Untitled.People.GunsAgentNew;
import Untitled.People.JamBoysAgent;
import Untitled.People.JamBoysAgentNew;
import Untitled.People.LaserGuysAgent;
import Untitled.People.LaserGuysAgentNew;
import Untitled.People.MentorsAgent;
import Untitled.People.MentorsAgentNew;
import Untitled.People.MonstersAgent;
import Untitled.People.PlayersAgent;
import Untitled.People.PlayersAgentNew;
import Untitled.People.RatThingsAgent;
import Untitled.People.RatThingsAgentNew;
import Untitled.People.SaveAgent;
import Untitled.People.ShipsAgent;
import Untitled.People.ShipsAgentNew;
import Untitled.People.TicketAgent;
import Untitled.People.TicketAgentNew;

import java.util.LinkedList;

/** This class handles all of the 'Agents'.
 * 
 * See Agent.java for an explanation of what this means.
 */
public class Agency
{
  /**
   * These constants are slots in mAgents. They also fix the order in which agents receive events
   * and add sprites: the authority agent runs first and the ticket agent runs last.
   */
  final protected static int kAuthority= 0;
  final protected static int kBinGirl= 1;
  final protected static int kBuddy= 2;
  final protected static int kGuns= 3;
  final protected static int kJamBoy= 4;
  final protected static int kLaserGuy= 5;
  final protected static int kMentor= 6;
  final protected static int kMonsters= 7;
  final protected static int kPlayer= 8;
  final protected static int kRatThing= 9;
  final protected static int kSave= 10;
  final protected static int kShip= 11;
  final protected static int kTicket= 12;
  /**
   * kNumAgents is both the array length and the loop bound. A new agent needs an index below it
   * and a matching increment here; otherwise the loops skip its slot or the array is too small for
   * it.
   */
  final protected static int kNumAgents= 13;

  //the agents managed by this Agency.
  //will be null before setVersion
  protected Agent[] mAgents= null;


//----------------------------------------------------------------------------
//object lifecycle

  public Agency()
  {//no code needed
  }

//----------------------------------------------------------------------------
//versions

//version 0 uses the original agents.
//version 1 uses the 'New' agents where they exist (MonstersAgent and
//SaveAgent are shared by both versions).

/** Sets the game version.
 * Should be called only once; before any agents start issuing events.
 */
  public void setVersion(int version)
  {
    // This check only runs with assertions enabled. Without them, a second call would replace
    // every agent and lose whatever state the old agents had saved.
    assert(mAgents==null);
    // Any version other than 1 takes the else branch. With assertions off, an out-of-range value
    // such as 2 therefore builds the version 0 agents while mVersion still records 2.
    assert(version==0 || version==1);
    mVersion= version;
    if(Env.debugMode())
      System.out.println("agency: game version "+version);
    // Both branches fill all thirteen slots, so once this method returns the event and sprite
    // loops never find a null element.
    mAgents= new Agent[kNumAgents];
    if(mVersion==1)
    {
      // Each agent gets this Agency so that it can reach the other agents through the getters
      // below.
      mAgents[kAuthority]= new AuthoritysAgentNew(this);
      mAgents[kBinGirl]= new BinGirlsAgentNew(this);
      mAgents[kBuddy]= new BuddysAgentNew(this);
      mAgents[kGuns]= new GunsAgentNew(this);
      mAgents[kJamBoy]= new JamBoysAgentNew(this);
      mAgents[kLaserGuy]= new LaserGuysAgentNew(this);
      mAgents[kMentor]= new MentorsAgentNew(this);
      mAgents[kMonsters]= new MonstersAgent(this);
      mAgents[kPlayer]= new PlayersAgentNew(this);
      mAgents[kRatThing]= new RatThingsAgentNew(this);
      mAgents[kSave]= new SaveAgent(this);
      mAgents[kShip]= new ShipsAgentNew(this);
      mAgents[kTicket]= new TicketAgentNew(this);
    }
    else
    {
      // Each slot holds the same kind of agent as its version 1 counterpart, so the getters work
      // the same way under either version.
      mAgents[kAuthority]= new AuthoritysAgent(this);
      mAgents[kBinGirl]= new BinGirlsAgent(this);
      mAgents[kBuddy]= new BuddysAgent(this);
      mAgents[kGuns]= new GunsAgent(this);
      mAgents[kJamBoy]= new JamBoysAgent(this);
      mAgents[kLaserGuy]= new LaserGuysAgent(this);
      mAgents[kMentor]= new MentorsAgent(this);
      mAgents[kMonsters]= new MonstersAgent(this);
      mAgents[kPlayer]= new PlayersAgent(this);
      mAgents[kRatThing]= new RatThingsAgent(this);
      mAgents[kSave]= new SaveAgent(this);
      mAgents[kShip]= new ShipsAgent(this);
      mAgents[kTicket]= new TicketAgent(this);
    }
  }
  /**
   * This field holds the int default 0 until setVersion assigns it, so getVersion called earlier
   * reports version 0 even though no agents exist.
   */
  protected int mVersion;

/** Returns the game version number.
 */
  public int getVersion()
  {
    // The result is the value stored by setVersion. It does not look at which agent classes were
    // built.
    return mVersion;
  }


//----------------------------------------------------------------------------
//getters

  public AuthoritysAgent authoritysAgent()
  {
    // The cast succeeds only if the stored object is an instance of the declared return type.
    // Before setVersion this throws NullPointerException because mAgents is still null.
    return (AuthoritysAgent)mAgents[kAuthority];
  }

  public BinGirlsAgent binGirlsAgent()
  {
    return (BinGirlsAgent)mAgents[kBinGirl];
  }

  public BuddysAgent buddysAgent()
  {
    return (BuddysAgent)mAgents[kBuddy];
  }

  public GunsAgent gunsAgent()
  {
    return (GunsAgent)mAgents[kGuns];
  }

  public JamBoysAgent jamBoysAgent()
  {
    return (JamBoysAgent)mAgents[kJamBoy];
  }

  public LaserGuysAgent laserGuysAgent()
  {
    return (LaserGuysAgent)mAgents[kLaserGuy];
  }

  public MentorsAgent mentorsAgent()
  {
    return (MentorsAgent)mAgents[kMentor];
  }

  public MonstersAgent monstersAgent()
  {
    return (MonstersAgent)mAgents[kMonsters];
  }

  public PlayersAgent playersAgent()
  {
    return (PlayersAgent)mAgents[kPlayer];
  }

  public RatThingsAgent ratThingsAgent()
  {
    return (RatThingsAgent)mAgents[kRatThing];
  }

  public SaveAgent saveAgent()
  {
    return (SaveAgent)mAgents[kSave];
  }

  public ShipsAgent shipsAgent()
  {
    return (ShipsAgent)mAgents[kShip];
  }

  public TicketAgent ticketAgent()
  {
    return (TicketAgent)mAgents[kTicket];
  }


//----------------------------------------------------------------------------
//agent events
//
//These should be sent only when the relevant events actually happen.
//Each event is passed on to every agent.

  public void notePlayerMovingNormally()
  {
    // Agents are called one after another in index order. If an agent queries another agent while
    // handling an event, an agent with a higher index has not yet seen that event.
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].notePlayerMovingNormally();
  }

  public void notePlayerJustDied(int characterType)
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].notePlayerJustDied(characterType);
  }

  public void notePlayerChangesScreen(int screenLeft,int screenEntered)
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].notePlayerChangesScreen(screenLeft,screenEntered);
  }

  public void noteJumperDisembarksFromShip()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteJumperDisembarksFromShip();
  }

  public void noteShipExitsRecycleBin()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteShipExitsRecycleBin();
  }

  public void noteShipClearsRecycleBin()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteShipClearsRecycleBin();
  }

  public void noteShipExitsJamTube()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteShipExitsJamTube();
  }

  public void noteShipClearsJamTube()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteShipClearsJamTube();
  }

  public void noteShipIsArmed()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteShipIsArmed();
  }

  public void noteInitialChaseAdvances(int progress)
  {
    // Progress runs from 0 to 6 inclusive. The range is checked only when assertions are on;
    // otherwise any value is passed unchanged to every agent.
    assert(progress>=0 && progress<=6);
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteInitialChaseAdvances(progress);
  }

  public void noteLaserWallsDisabled(int progress)
  {
    // Progress runs from 0 to 2 inclusive. As with the other range checks, it is enforced only
    // with assertions enabled.
    assert(progress>=0 && progress<=2);
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteLaserWallsDisabled(progress);
  }

  /**
   * No range is checked here. The screen number goes to every agent, and each agent decides
   * whether that screen concerns it.
   */
  public void noteBarrierWeedDestroyed(int screenNumber)
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteBarrierWeedDestroyed(screenNumber);
  }

  public void noteRedRatConversation(int conversation)
  {
    // Only conversations 1 and 2 exist. The same limit applies to the gun girl conversations and,
    // as progress values, to the station visits below.
    assert(conversation==1 || conversation==2);
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteRedRatConversation(conversation);
  }

  public void noteBinGirlConversation()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteBinGirlConversation();
  }

  public void noteGunGirlConversation(int conversation)
  {
    assert(conversation==1 || conversation==2);
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteGunGirlConversation(conversation);
  }

  public void notePlayerSightsBuddy()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].notePlayerSightsBuddy();
  }

  public void notePlayerVisitsStation(int progress)
  {
    assert(progress==1 || progress==2);
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].notePlayerVisitsStation(progress);
  }

  public void noteTicketConversationWithShip(int screenNumber)
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteTicketConversationWithShip(screenNumber);
  }

  /**
   * The machine number is not range-checked, so every agent must cope with whatever number it
   * receives.
   */
  public void noteTicketMachineDone(int number)
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteTicketMachineDone(number);
  }

  public void noteTicketIsComplete()
  {
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].noteTicketIsComplete();
  }


//----------------------------------------------------------------------------
//sprite creation

/** Returns a LinkedList of sprites to be used for populating a screen.
 * Every agent gets the chance to add sprites.
 *
 * Returns a LinkedList; can be empty; never null.
 */
  public LinkedList<Sprite> spritesToPopulateScreen(int screenNumber)
  {
    // Each call makes a new list, so the caller owns it and repeated calls never share sprites.
    // Because every agent adds to the same list in index order, a later agent can see what earlier
    // agents added.
    LinkedList<Sprite> addSpritesHere= new LinkedList<Sprite>();
    for(int i= 0; i<kNumAgents; ++i)
      mAgents[i].spritesToPopulateScreen(addSpritesHere,screenNumber);
    return addSpritesHere;
  }

/** Returns a LinkedList of sprites to be used for pre-populating a screen.
 * The agents may place sprites near the appearance point (xAppear,yAppear).
 *
 * Returns a LinkedList; can be empty; never null.
 */
  public LinkedList<Sprite> spritesToPrepopulateScreen(
    int screenNumber,int xAppear,int yAppear)
  {
    LinkedList<Sprite> addSpritesHere= new LinkedList<Sprite>();
    for(int i= 0; i<kNumAgents; ++i)
    {
      // The appearance point goes unchanged to every agent. Each agent decides for itself whether
      // to place sprites near that point.
      mAgents[i].spritesToPrepopulateScreen(
        addSpritesHere,screenNumber,xAppear,yAppear);
    }
    // If no agent adds anything, the result is an empty list rather than null.
    return addSpritesHere;
  }
};
