/*
 * Plain data holder: an index, an amount, a label and the byte fields kind, tier and rank.
 */
package app.game;

public final class ItemData {
   public int index;
   public int amount;
   public String label;
   public byte kind;
   public byte tier;
   public byte rank;
}
