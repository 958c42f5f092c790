/*
 * Sizes and places a pop-up menu of ActionCallback entries near the bottom of the screen. show
 * measures the labels, picks the panel position, limits the visible rows and works out how far the
 * list can scroll. The drag and scroll fields are static, so every MenuLayout shares them, and
 * each show resets them.
 */
package game;

import java.util.Vector;

public final class MenuLayout
{

    public MenuLayout()
    {
        scrollAnchor = 0;
        isScrolling = false;
    }

    /**
     * An alignment of 0 puts the panel at the left edge, 1 at the right, and any other value
     * centres it; the parameter is then reused as the row capacity.
     */
    public final void show(Vector vector, int i)
    {
        entries = vector;
        rowPadding = (GameCanvas.hasPointer) ? 10 : 0;
        width = 0;
        height = 0;
        for(int j = 0; j < vector.size(); j++)
        {
            ActionCallback actioncallback = (ActionCallback)vector.elementAt(j);
            int k;
            if((k = Fonts.mainFont.stringWidth(actioncallback.label)) > width)
                width = k;
            height += BaseScreen.rowHeight + rowPadding;
        }

        width += 10;
        if(width < 115)
            width = 115;
        height += 4;
        if(i == 0)
            x = 2;
        else
        if(i == 1)
            x = (GameCanvas.screenWidth - width) - 2;
        else
            x = (GameCanvas.screenWidth >> 1) - (width >> 1);
        y = (GameCanvas.screenHeight - 21 - height) - 6 - rowPadding;
        bottomMargin = GameCanvas.screenHeight - (BaseScreen.rowHeight + rowPadding);
        i = (GameCanvas.screenHeight - BaseScreen.footerHeight - 10) / (BaseScreen.rowHeight + rowPadding);
        // Without a pointer at most 7 rows show; with one, as many rows show as fit above the
        // footer.
        int l = (GameCanvas.hasPointer) ? i : 7;
        if(vector.size() > l)
        {
            y = GameCanvas.screenHeight - (BaseScreen.rowHeight + rowPadding) * l - 31 - rowPadding;
            height = (BaseScreen.rowHeight + rowPadding) * l + 4;
        }
        if(GameCanvas.screenHeight < 200 && !GameCanvas.hasPointer)
            y += 10;
        ready = true;
        curIndex = 0;
        // Height in pixels of the rows that do not fit, never negative; for example, 12 rows of 30
        // pixels with 8 visible give 120.
        maxScroll = (entries.size() * (BaseScreen.rowHeight + rowPadding) - (BaseScreen.rowHeight + rowPadding) * l);
        if(maxScroll < 0)
            maxScroll = 0;
        dragIndex = 0;
        dragOffset = 0;
    }

    public Vector entries;
    public int x;
    public int y;
    public int width;
    public int height;
    public int curIndex;
    public boolean ready;
    public int bottomMargin;
    public int rowPadding;
    public int scrollAnchor;
    public static int dragIndex;
    public static int dragOffset;
    public static int dragVelocity;
    public static int scrollStep;
    public static int maxScroll;
    public boolean isScrolling;
    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
    }
}
