/*
 * An interface with one method, enqueue, to which callers pass a Packet.
 */
package game;

public interface Link
{

  public abstract void enqueue(Packet packet);
}
