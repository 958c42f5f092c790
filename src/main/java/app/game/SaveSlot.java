/*
 * Plain data holder for one save slot's fields.
 */
package app.game;

public final class SaveSlot {
   public byte type;
   public int score;
   public byte level;
   public String name;
   public boolean active;
   public byte mode;
   public byte flags;
}
