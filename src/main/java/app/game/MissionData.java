/*
 * Plain record of one mission entry's display and stats fields; ImageCache stores these and
 * matches them by id to return the image.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class MissionData
{

    public MissionData()
    {
    }

    public String key;
    public Image image;
    public String label;
    public int width;
    public int height;
    public int column;
    public int row;
    public byte offsetX;
    public byte offsetY;
    public short id;
    public String path;
    public String description;
    public String tags[];
    public int sizes[];
    public int hits;
    public int level;
    public int count;
}
