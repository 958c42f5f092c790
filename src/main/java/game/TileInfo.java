package game;

/**
 * Plain data for one tile type and its grid placement.
 */
public final class TileInfo
{

    public TileInfo()
    {
    }

    public String name;
    public byte row;
    public byte column;
    public byte width;
    public byte height;
    public int cost;
    public boolean solid;
}
