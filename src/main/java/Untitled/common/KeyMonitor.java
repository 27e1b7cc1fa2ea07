package Untitled.common;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

// KeyMonitor: convenient interface for monitoring key states.

public class KeyMonitor implements KeyListener
{

   // Constructors.

   //    objToMonitor: object to monitor; can be null.

   public KeyMonitor(Component objToMonitor)
   {
      // Initialize monitored key information.

      reset();

      // Start monitoring the given object. If not given, monitoring can be
      // triggered postcreation by use of monitor().

      if (objToMonitor != null)
      {
         // Registering here is optional; a null component can be attached later with monitor().
         objToMonitor.addKeyListener(this);
      }
   }

   // Invokable methods.

   //    objToMonitor: object now to monitor; can be null.
   //
   //    Note: any previous monitored object will continue to be monitored.

   public void monitor(Component objToMonitor)
   {
      // A null component is ignored. Earlier components stay attached, so several sources can feed
      // one state map.
      if (objToMonitor != null)
      {
         objToMonitor.addKeyListener(this);
      }
   }

   //    Reset all key states.

   public void reset()
   {
      // The array is allocated only on first use or if its size no longer matches kNumActiveKeys;
      // otherwise it is cleared in place.
      if (mKeyStates == null || mKeyStates.length != kNumActiveKeys)
      {
         mKeyStates = new boolean[kNumActiveKeys];
      }
      for (int k = 0; k < kNumActiveKeys; k++)
      {
         mKeyStates[k] = false;
      }

      // This also clears the sticky flag that anySinceReset() reports.
      mAnyKeyPressed = false;
   }

   //    up():     return key state for up arrow.
   //    down():   return key state for down arrow.
   //    left():   return key state for left arrow.
   //    right():  return key state for right arrow.
   //    fire():   return composite key state for CTRL/SPACE+M+Z.
   //    enter():  return key state for Enter.
   //    pureUp(): return key state for up arrow only.
   //    pureDown(): return key state for down arrow only.
   //
   //    Note: up, down, left, and right combine state for arrow and
   //          corresponding keys.

   public boolean up()
   {
      // Up also reads Shift, Enter and Q, so pressing Enter sets both up() and enter(). Use
      // pureUp() for the arrow key alone.
      return mKeyStates[kKeyLabelUp] || mKeyStates[kKeyLabelShift] ||
             mKeyStates[kKeyLabelEnter] || mKeyStates[kKeyLabelQ];
   }

   public boolean down()
   {
      return mKeyStates[kKeyLabelDown] || mKeyStates[kKeyLabelA];
   }

   public boolean left()
   {
      return mKeyStates[kKeyLabelLeft] || mKeyStates[kKeyLabelO];
   }

   public boolean right()
   {
      return mKeyStates[kKeyLabelRight] || mKeyStates[kKeyLabelP];
   }

   public boolean fire()
   {
      // Any one of Control, Space, M or Z counts as fire.
      return mKeyStates[kKeyLabelControl] || mKeyStates[kKeyLabelSpace] || mKeyStates[kKeyLabelM] ||
             mKeyStates[kKeyLabelZ];
   }

   public boolean pureUp()
   {
      return mKeyStates[kKeyLabelUp];
   }

   public boolean pureDown()
   {
      return mKeyStates[kKeyLabelDown];
   }

   public boolean enter()
   {
      return mKeyStates[kKeyLabelEnter];
   }

   /**
    * This is true only while a monitored key is held, unlike anySinceReset(), which stays true
    * after release.
    */
   public boolean any()
   {
      for (int k = 0; k < kNumActiveKeys; k++)
      {
         if (mKeyStates[k])
         {
            return true;
         }
      }
      return false;
   }

   public boolean anySinceReset()
   {
      return mAnyKeyPressed;
   }

   //    Force indication that any key since reset has been pressed.

   public void forceKeyPress()
   {
      mAnyKeyPressed = true;
   }

   // Operations.

   //    e:  keyboard event.
   //
   //    Record state of key.

   public void keyPressed(KeyEvent e)
   {
      // Iterate over active keys and update state.

      for (int k = 0; k < kNumActiveKeys; k++)
      {
         // The array position k is the label index, so kKeyCodes must keep the same order as the
         // kKeyLabel constants.
         if (e.getKeyCode() == kKeyCodes[k])
         {
            mKeyStates[k] = true;
         }
      }

      // This is set for every key event, including keys not in kKeyCodes. Only reset() clears it;
      // releasing a key does not.
      mAnyKeyPressed = true;
   }

   //    e:  keyboard event.
   //
   //    Record state of key.

   public void keyReleased(KeyEvent e)
   {
      // Iterate over active keys and update state.

      for (int k = 0; k < kNumActiveKeys; k++)
      {
         // Releasing a key clears only its own entry; the anySinceReset() flag is left set.
         if (e.getKeyCode() == kKeyCodes[k])
         {
            mKeyStates[k] = false;
         }
      }
   }

   //    e:  keyboard event.
   //
   //    Unused.

   public void keyTyped(KeyEvent e) {}

   // Helpers.

   // Key label constants.

   protected static final int kKeyLabelUp      = 0;
   protected static final int kKeyLabelDown    = 1;
   protected static final int kKeyLabelLeft    = 2;
   protected static final int kKeyLabelRight   = 3;
   protected static final int kKeyLabelControl = 4;
   protected static final int kKeyLabelSpace   = 5;
   protected static final int kKeyLabelEnter   = 6;
   protected static final int kKeyLabelShift   = 7;

   protected static final int kKeyLabelQ       = 8;
   protected static final int kKeyLabelA       = 9;
   protected static final int kKeyLabelO       = 10;
   protected static final int kKeyLabelP       = 11;
   protected static final int kKeyLabelM       = 12;
   protected static final int kKeyLabelZ       = 13;

   /**
    * This must equal both the kKeyCodes length and the highest label plus one. Every loop and
    * index depends on it.
    */
   protected static final int kNumActiveKeys   = 14;

   // Key code constants.

   protected static final int[] kKeyCodes = new int[] { KeyEvent.VK_UP     , KeyEvent.VK_DOWN,
                                                        KeyEvent.VK_LEFT   , KeyEvent.VK_RIGHT,
                                                        KeyEvent.VK_CONTROL, KeyEvent.VK_SPACE,
                                                        KeyEvent.VK_ENTER  , KeyEvent.VK_SHIFT,
                                                        KeyEvent.VK_Q      , KeyEvent.VK_A    ,
                                                        KeyEvent.VK_O      , KeyEvent.VK_P    ,
                                                        KeyEvent.VK_M      , KeyEvent.VK_Z };

   // Key and detector states.

   protected boolean[] mKeyStates;     // key pressed/unpressed map.

   protected boolean   mAnyKeyPressed; // true iff any key pressed.

} // class KeyMonitor
