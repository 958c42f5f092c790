/*
 * Plays three prefetched sound effects on one background thread. loadSounds builds the players
 * once and starts the thread. Callers post a sound index with setPendingSound, and the thread
 * polls that shared field every 50 ms, plays the sound and clears the request.
 */
package game;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {
  public static Player[] players;
  public static int volume;
  public static boolean playing;
  public static SoundPlayer instance;
  public static int pendingSound;

  static {
    Static.regClass(51);
    initFields();
  }

  public static void initFields() {
    pendingSound = -1;
  }

  public static void loadSounds() {
    // After the first call, the instance check makes later calls do nothing.
    if (instance == null) {
      players = new Player[3];

      try {
        players[0] = Manager.createPlayer(
        "".getClass().getResourceAsStream("/fire.wav"),
            "audio/x-wav");
        players[0].prefetch();
        players[1] = Manager.createPlayer(
        "".getClass().getResourceAsStream("/shoot.wav"),
            "audio/x-wav");
        players[1].prefetch();
        players[2] = Manager.createPlayer(
        "".getClass().getResourceAsStream("/item.wav"),
            "audio/x-wav");
        players[2].prefetch();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (MediaException e) {
        e.printStackTrace();
      }

      instance = new SoundPlayer();
      playing = true;
      (new Thread(instance)).start();
    }
  }

  public static void setPendingSound(int sound) {
    pendingSound = sound;
  }

  public static void setVolume(int level) {
    volume = level;
  }

  public final void run() {
    while (playing) {
      // Indexes 0 to 2 select fire, shoot and item; any other value is ignored but stays pending
      // until replaced.
      if (pendingSound >= 0 && pendingSound < players.length) {
        try {
          if (volume > 0) {
            ((VolumeControl) players[pendingSound]
                .getControl("VolumeControl"))
                .setLevel(volume * 20);
            players[pendingSound].setMediaTime(0L);
            players[pendingSound].start();
          }

          // The request is cleared even at volume 0, so a muted request is dropped; a
          // MediaException skips this line and retries on the next poll.
          pendingSound = -1;
        } catch (MediaException e) {
        }
      }

      try {
        Thread.sleep(50L);
      } catch (InterruptedException e) {
      }
    }

  }
}
