/*
 * Measures a vector of ActionCallback entries for a vertically centred list and stores the size
 * and position in public fields.
 */
package game;

import java.util.Vector;

public final class ListLayout
{

    /**
     * Rows are 30 pixels high on pointer devices and 24 otherwise, and the width is the widest
     * smallFont label plus 10, never under 100. For example, three rows without a pointer give a
     * height of 76 and, on a 320-pixel screen, y = 122.
     */
    public final void layout(Vector vector)
    {
        int i = (GameCanvas.hasPointer) ? 30 : 24;
        entries = vector;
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
        y = (GameCanvas.screenHeight - height) >> 1;
        bottomMargin = GameCanvas.screenHeight - 24;
        ready = true;
        curIndex = 0;
    }

    public Vector entries;
    public int y;
    public int bottomMargin;
    private int maxWidth;
    public int height;
    public int curIndex;
    public boolean ready;
}
