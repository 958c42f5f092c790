/*
 * Holds one fighter's profile: name, team, kind, health and several five-slot stat arrays. applyA
 * and applyB turn the row of data or data2 chosen by kind into Figure objects stored in route and
 * course, and setupPlayers passes route on when it builds an Enemy. The reset methods zero the
 * stat arrays to different depths, and updateLevel derives level from score against the shared
 * threshold table.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class Item
{

    public Item()
    {
        // Ten rows of five values, one row per kind; applyA and applyB index them by kind, so kind
        // must stay within 0 to 9.
        data = new short[10][5];
        data2 = new short[10][5];
        profile = new short[5];
        base = new byte[5];
        current = new byte[5];
        stats = new int[5];
        stats2 = new int[5];
        id = -1;
        def = new short[5];
        cost = new int[5];
    }

    public final void reset()
    {
        // Restores profile from the defaults in def and zeroes both stat arrays; base and current
        // are left untouched, unlike clear().
        for(int i = 0; i < def.length; i++)
        {
            profile[i] = def[i];
            stats[i] = 0;
            stats2[i] = 0;
        }

    }

    public final void applyA()
    {
        // Each of the five rows holds kind, the column index and that column's value from the
        // kind's row of data.
        route = new Figure(new short[][] {
            new short[] {
                kind, 0, data[kind][0]
            }, new short[] {
                kind, 1, data[kind][1]
            }, new short[] {
                kind, 2, data[kind][2]
            }, new short[] {
                kind, 3, data[kind][3]
            }, new short[] {
                kind, 4, data[kind][4]
            }
        });
    }

    public final void applyB()
    {
        course = new Figure(new short[][] {
            new short[] {
                kind, 0, data2[kind][0]
            }, new short[] {
                kind, 1, data2[kind][1]
            }, new short[] {
                kind, 2, data2[kind][2]
            }, new short[] {
                kind, 3, data2[kind][3]
            }, new short[] {
                kind, 4, data2[kind][4]
            }
        });
    }

    public final void resetAll()
    {
        for(int i = 0; i < 5; i++)
        {
            stats[i] = 0;
            stats2[i] = 0;
        }

    }

    public final void clear()
    {
        for(int i = 0; i < 5; i++)
        {
            stats[i] = 0;
            stats2[i] = 0;
            base[i] = 0;
            current[i] = 0;
        }

    }

    public final void updateLevel()
    {
        // Takes the first index whose threshold the score reaches; with thresholds {1000, 500, 0},
        // a score of 600 gives level 1. If none is reached, level keeps its old value.
        for(int i = 0; i < threshold.length; i++)
        {
            if(score >= threshold[i])
            {
                level = (byte)i;
                return;
            }
        }

    }

    public static void cinitclone()
    {
    }

    public String name;
    public String title;
    public byte kind   ;
    public byte team;
    public byte level;
    public boolean isBoss;
    public short data[][];
    public short data2[][];
    public short[] profile;
    public byte base[];
    public byte current[];
    public int[] stats;
    public int[] stats2;
    public int price;
    public int bonus;
    public int score;
    public int penalty;
    public int total;
    public int armor;
    public int damage;
    public short speed;
    public short rank;
    public boolean active;
    public short def[];
    public int cost[];
    public static int nextId;
    public static int threshold[];
    public static String names[];
    public int id;
    public int health;
    public int maxHealth;
    public Figure route;
    public Figure course;
    public String caption;
    public String hint;
    public Image icon;

    static
    {
        Static.regClass(16);
        cinitclone();
    }
}
