/*
 * Plays one of three prefetched WAV clips on a background thread, driven by requests posted to a
 * shared static slot. playSound only stores an index; the worker loop polls every 50 ms, sets the
 * volume, rewinds and starts the matching player, then clears the slot. init must run first,
 * because only the worker reads the slot, and calls after the first do nothing once instance
 * exists.
 */
package app.game;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager implements Runnable {
   public static SoundManager instance;
   public static Player[] players;
   public static int volume;
   public static int pendingSound;
   public static boolean running;
   static {
      Static.regClass(51);
      cinitclone();
   }

   public static void cinitclone() {
      pendingSound = -1;
   }

   public static void init() {
      if (instance == null) {
         players = new Player[3];

         // A failure on one clip stops loading the rest and leaves later slots null, yet the
         // worker thread still starts.
         try {
            // new String().getClass() only supplies a Class on which the absolute resource paths
            // are resolved.
            players[0] = Manager.createPlayer(new String().getClass().getResourceAsStream("/fire.wav"), "audio/x-wav");
            players[0].prefetch();
            players[1] = Manager.createPlayer(new String().getClass().getResourceAsStream("/shoot.wav"), "audio/x-wav");
            players[1].prefetch();
            players[2] = Manager.createPlayer(new String().getClass().getResourceAsStream("/item.wav"), "audio/x-wav");
            players[2].prefetch();
         } catch (IOException e) {
            IOException error = e;
            e.printStackTrace();
         } catch (MediaException e) {
            MediaException error = e;
            e.printStackTrace();
         }

         instance = new SoundManager();
         running = true;
         (new lib.Thread(instance)).start();
      }

   }

   public static void playSound(int soundIndex) {
      pendingSound = soundIndex;
   }

   public static void setVolume(int level) {
      volume = level;
   }

   public final void run() {
      while(running) {
         // Index -1 means idle; an out-of-range index is never cleared and is ignored on every
         // poll.
         if (pendingSound >= 0 && pendingSound < players.length) {
            try {
               // A volume of 0 or less consumes the request silently. The level is scaled by 20
               // onto VolumeControl's 0 to 100 range, so volume 5 maps to 100.
               if (volume > 0) {
                  ((VolumeControl)((Controllable)players[pendingSound]).getControl("VolumeControl")).setLevel(volume * 20);
                  // Rewinding to time zero makes every request play the clip from its start.
                  players[pendingSound].setMediaTime(0L);
                  players[pendingSound].start();
               }

               // A MediaException skips this reset, so the same request is tried again on the next
               // poll.
               pendingSound = -1;
            } catch (MediaException e) {
            }
         }

         try {
            // The polling interval means playback starts up to about 50 ms after a request.
            lib.Thread.sleep(50L);
         } catch (InterruptedException e) {
         }
      }

   }
}
