/*
 * Data for one particle: its image or text, position, size and life flags. The constructor sets
 * state to -1, picks a random jitter of 0..4 and builds an offsets array of six alternating -2 and
 * 2 steps followed by four zeros.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Particle
{

    public Particle()
    {
        state = -1;
        age = 0;
        jitter = GameUtils.randomRange(0, 5);
        visible = false;
        active = false;
        dead = false;
        offsets = (new int[] {
            -2, 2, -2, 2, -2, 2, 0, 0, 0, 0
        });
    }

    public Image image;
    public String text;
    public int x;
    public int y;
    public int state;
    public int age;
    public int jitter;
    public boolean visible;
    public int width;
    public int height;
    public boolean active;
    public boolean dead;
    public int offsets[];
}
