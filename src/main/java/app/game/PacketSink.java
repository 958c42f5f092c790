package app.game;

public interface PacketSink
{

  public abstract void send(Packet packet);
}
