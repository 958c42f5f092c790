/*
 * Record of a type, flags, label, index, level and count; flags, level and count start at 0.
 */
package game;

public final class StatusRecord
{

    public StatusRecord()
    {
        flags = 0;
        level = 0;
        count = 0;
    }

    public byte type;
    public byte flags;
    public String label;
    public int index;
    public byte level;
    public int count;
}
