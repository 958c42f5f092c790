/*
 * Parallel arrays for one list view (names, descriptions, hints, values and icons), with its
 * selection index, grid size, visibility and accept and cancel commands.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ListData
{

    public ListData()
    {
        selected = 0;
        visible = false;
    }

    public String names[];
    public String descriptions[];
    public String hints[];
    public int values[];
    public Image icons[];
    public int selected;
    public int rows;
    public int columns;
    public boolean visible;
    public Command action;
    public Command cancelAction;
    public boolean enabled;
}
