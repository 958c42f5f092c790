package game;

import javax.microedition.lcdui.Graphics;

public final class Director
{
    public static byte mode;
    public static int stepCounter;
    public static int viewX;
    public static int viewY;
    public static int baseX;
    public static int baseY;
    public int zoomLevel;
    public Bullet target;
    public int lagOffset = 0;
    private int deltaX;
    private int deltaY;
    public static int cachedX;
    public static int cachedY;
    public int targetX;
    public int targetY;
    public int focusX;
    public int focusY;
    public int smoothFactor = 20;

    static
    {
        Static.regClass(39);
        cinitclone();
    }

    public static void cinitclone()
    {
        stepCounter = 0;
        viewX = 0;
        viewY = 0;
        baseX = 0;
        baseY = 0;
    }

    public Director()
    {
        baseX = 0;
        baseY = 0;
        stepCounter = 0;
    }

    public final void setZoom(int zoom)
    {
        mode = 1;
        this.zoomLevel = zoom;
    }

    /**
     * Also sets the shared mode, so whichever setter of setZoom, setTarget, setSmoothTarget and
     * focusAt ran last decides mode.
     */
    public final void setTarget(Bullet target)
    {
        mode = 2;
        this.target = target;
    }

    public final void setSmoothTarget(Bullet target)
    {
        mode = 8;
        this.target = target;
    }

    public final void focusAt(int x, int y)
    {
        mode = 4;
        // Stores the top-left corner that centres the given point on screen; e.g. x=500 on a
        // 240-wide screen gives focusX=380.
        focusX = x - BaseScreen.screenWidth / 2;
        focusY = y - BaseScreen.screenHeight / 2;
    }

    // Moves the view towards the target by the remaining distance shifted right by the given amount.
    public void easeToTarget(int shift)
    {
        // Arithmetic shift rounds down, so with shift 2 a delta of 3 moves nothing and the view
        // can stop up to 3 short above the target, while a delta of -1 still moves by 1.
        if (viewX != targetX)
        {
            deltaX = viewX - targetX;
            viewX -= deltaX >> shift;
        }
        if (viewY != targetY)
        {
            deltaY = viewY - targetY;
            viewY -= deltaY >> shift;
        }
    }

    public static void applyTransform(Graphics graphics)
    {
        // Negating the view offset makes later draws in world coordinates appear relative to the
        // view corner.
        graphics.translate(-viewX, -viewY);
    }
}
