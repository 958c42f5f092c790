package game;

import java.util.Vector;

/**
 * Sizes a list to its widest label (at least 100) with 30-pixel rows on touch devices, 24
 * otherwise.
 */
public final class ListLayout
{

    public final void layout(Vector vector)
    {
        int i = (GameCanvas.hasPointer) ? 30 : 24;
        items = vector;
        maxWidth = 0;
        height = 0;
        for(int j = 0; j < vector.size(); j++)
        {
            ActionCallback actioncallback = (ActionCallback)vector.elementAt(j);
            int k;
            if((k = Fonts.smallFont.stringWidth(actioncallback.label)) > maxWidth)
                maxWidth = k;
            height += i;
        }

        maxWidth += 10;
        if(maxWidth < 100)
            maxWidth = 100;
        height += 4;
        // x is derived from screen height, not width.
        x = (GameCanvas.screenHeight - height) >> 1;
        y = GameCanvas.screenHeight - 24;
        ready = true;
        scrollOffset = 0;
    }

    public Vector items;
    public int x;
    public int y;
    private int maxWidth;
    public int height;
    public int scrollOffset;
    public boolean ready;
}
