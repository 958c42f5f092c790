/*
 * Keeps up to 20 MissionData entries in a Vector and answers lookups by id with a linear scan that
 * returns the first match.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache
{

    public ImageCache()
    {
        images = new Vector();
    }

    public final void add(MissionData i)
    {
        // Below 20 entries new ones are appended; once full, the entry at index 19 is dropped and
        // the new one goes to index 0, so later additions keep evicting from the end.
        if(images.size() < 20)
        {
            images.addElement(i);
            return;
        } else
        {
            images.removeElementAt(19);
            images.insertElementAt(i, 0);
            return;
        }
    }

    public final boolean containsId(int id)
    {
        if(images.size() > 0)
        {
            int listSize = images.size();
            for(int i = 0; i < listSize; i++)
            {
                if(((MissionData)images.elementAt(i)).id == id)
                {
                    return true;
                }
            }

        }
        return false;
    }

    public final Image getImage(int j)
    {
        int listSize = images.size();
        for(int i = 0; i < listSize; i++)
        {
            MissionData li;
            if((li = (MissionData)images.elementAt(i)).id == j)
            {
                return li.image;
            }
        }

        // Returns null when no entry has the id; containsId gives the same answer without fetching
        // the image.
        return null;
    }
    private Vector<MissionData> images;
}
