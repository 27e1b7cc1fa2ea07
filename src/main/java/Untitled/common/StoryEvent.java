package Untitled.common;

/**
 * StoryEvent is an event that occurs in the "game universe".  Events like "player jumps" are encapsulated
 * by StoryEvents.  (not like Java Swing AWT events, though these happen to be handled that way)  It's a
 * base class for interesting game-world events that Story objects want to react to, and other game-world objects
 * might want to block by giong inert (i.e., a Ship would turn off control inputs after player crashed).
 * 
 *
 */
abstract public class StoryEvent {
}
