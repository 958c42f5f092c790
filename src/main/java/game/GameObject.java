/*
 * Base for overlay items: register appends the object to GameCanvas.overlayList, update does
 * nothing unless overridden, and subclasses supply paint.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject
{

    public GameObject()
    {
    }

    public void update()
    {
    }

    public void register()
    {
        GameCanvas.overlayList.addElement(this);
    }

    public abstract void paint(Graphics g);
}
