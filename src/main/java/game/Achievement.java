/*
 * Plain record of one achievement: its rank, title, description and whether it is unlocked.
 */
package game;

public final class Achievement
{

    public Achievement()
    {
    }

    public int rank;
    public String title;
    public String description;
    public boolean unlocked;
}
