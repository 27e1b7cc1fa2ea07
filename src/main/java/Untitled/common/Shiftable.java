package Untitled.common;

// Shiftable: interface for shifting object on screen.

public interface Shiftable
{
   // Invokables.

   //    Shift positions of object in x and/or y.

   public abstract void shiftPosition(int deltaX, int deltaY);

   //    Perform check for whether object is on screen and return result.

   public abstract boolean onScreen();

} // interface Shiftable
