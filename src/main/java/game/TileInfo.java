package game;

/**
 * One table (board) of a room's board list: number, name, players and seats, bet, whether it
 * asks for a password, and its status icon.
 */
public final class TileInfo
{

    public TileInfo()
    {
    }

    public String name;
    public byte playerCount;
    public byte number;
    public byte seatCount;
    public byte icon;
    public int bet;
    public boolean hasPassword;
}
