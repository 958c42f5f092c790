/*
 * Plain record of an id, a title, a body and a read flag.
 */
package app.game;

public final class Entry {
   public int id;
   public String title;
   public String body;
   public boolean read;
}
