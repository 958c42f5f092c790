/*
 * Holds a kind, state, pattern and text; the byte constructor sets kind and sets state to -1,
 * while the other constructor leaves both at 0.
 */
package game;

public final class Cursor
{

    public Cursor(byte byte0)
    {
        state = -1;
        pattern = 0;
        text = "";
        kind = byte0;
    }

    public Cursor()
    {
        pattern = 0;
        text = "";
    }

    public byte state;
    public byte pattern;
    public byte kind;
    public String text;
}
