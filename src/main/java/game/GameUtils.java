/*
 * Fixed-point trigonometry in whole degrees: sin, cos and the atan2 search read sine, cosine and
 * tangent values scaled by 1024 from tables that cinitclone fills once when the class loads.
 * Alongside it are small independent helpers for time and number text, random values, rectangle
 * tests, an integer square root, big-endian reads, and single-record RecordStore save, load and
 * delete.
 */
package game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameUtils
{

    static {
        Static.regClass(5);
        cinitclone();
    }

    public GameUtils()
    {
    }

    /**
     * Runs from the static initializer; sinTable has to be set before buildTables derives the
     * other tables from it. If an icon fails to load, the stack trace is printed and that icon,
     * along with any after it, stays null.
     */
    public static void cinitclone()
    {
        random = new Random();
        // sine of 0..90 degrees, scaled by 1024
        sinTable = (new short[] {
            0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 
            178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 
            350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 
            962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 
            1024
        });
        buildTables();
        try
        {
            menuIcon = Image.createImage("/iconmenu.png");
            cameraIcon = Image.createImage("/iconcam.png");
            return;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Each cosine is read as sin(90 - i), and each tangent is the sine scaled by a further 1024
     * and divided by the cosine; at 45 degrees, for example, 724 * 1024 / 724 = 1024.
     */
    public static void buildTables()
    {
        cosTable = new short[91];
        tanTable = new int[91];
        for(int i = 0; i <= 90; i++)
        {
            cosTable[i] = sinTable[90 - i];
            // At 90 degrees the cosine is 0, so the tangent becomes Integer.MAX_VALUE instead of
            // dividing.
            if(cosTable[i] == 0)
                tanTable[i] = 0x7fffffff;
            else
                tanTable[i] = (sinTable[i] << 10) / cosTable[i];
        }

    }

    /**
     * Folds the angle into the first quadrant and takes the sign from its quadrant; sin(210), for
     * example, gives -sinTable[30] = -512. Results lie in -1024..1024.
     */
    public static final int sin(int degrees)
    {
        int angle;
        if((angle = normalizeAngle(degrees)) >= 0 && angle < 90)
            return sinTable[angle];
        if(angle >= 90 && angle < 180)
            return sinTable[180 - angle];
        if(angle >= 180 && angle < 270)
            return -sinTable[angle - 180];
        else
            return -sinTable[360 - angle];
    }

    /**
     * Uses the same folding as sin with cosine signs; cos(120), for example, gives -cosTable[60] =
     * -512.
     */
    public static final int cos(int degrees)
    {
        int angle;
        if((angle = normalizeAngle(degrees)) >= 0 && angle < 90)
            return cosTable[angle];
        if(angle >= 90 && angle < 180)
            return -cosTable[180 - angle];
        if(angle >= 180 && angle < 270)
            return -cosTable[angle - 180];
        else
            return cosTable[360 - angle];
    }

    /**
     * Returns 0..359 degrees, with positive dy at 90. When dx = 0 the result is 90 if dy > 0 and
     * 270 otherwise, the origin included. For dx = -10, dy = 10, the ratio 1024 matches 45, which
     * folds to 135. |dy| must stay below 2^21 so that dy << 10 fits in an int.
     */
    public static final int atan2(int dx, int dy)
    {
        int firstQuadrant = 0;
        int angle = 0;
        if(dx != 0)
        {
            // Ratio scaled by 1024 to match tanTable; e.g. dy = dx gives 1024, which first matches
            // at 45 degrees.
            int ratio = Math.abs((dy << 10) / dx);
            // tanTable[90] is Integer.MAX_VALUE, so the search always stops by 90 at the smallest
            // angle whose tangent reaches the ratio.
            for(int deg = 0; deg <= 90; deg++)
                if(tanTable[deg] >= ratio)
                {
                    firstQuadrant = deg;
                    break;
                }

            angle = firstQuadrant;
            // Folds the first-quadrant angle into the quadrant given by the signs of dx and dy.
            if(dy >= 0 && dx < 0)
                angle = 180 - angle;
            if(dy < 0 && dx < 0)
                angle += 180;
            if(dy < 0 && dx >= 0)
                angle = 360 - angle;
        } else
        if(dy > 0)
            angle = 90;
        else
            angle = 270;
        return angle;
    }

    /**
     * Turns a count of seconds into H:MM:SS. When at least one day is given, it is prefixed with
     * the days and "n ", and the hours get two digits. For example, 3725 gives "1:02:05" and 90061
     * gives "1n 01:01:01"; negative hour, minute or second parts print as 0.
     */
    public static String formatTime(int i)
    {
        int days = i / 86400;
        int k = i % 86400;
        int l = k / 3600;
        int i1 = (k = k % 3600) / 60;
        int j = k % 60;
        i = l;
        if(l < 0)
            i = 0;
        k = i1;
        if(i1 < 0)
            k = 0;
        l = j;
        if(j < 0)
            l = 0;
        StringBuffer stringbuffer = new StringBuffer(String.valueOf(days > 0 ? (new StringBuffer(String.valueOf(days))).append("n ").append(i < 10 ? "0" : "").toString() : "")).append(i).append(":");
        String s = k < 10 ? "0" : "";
        stringbuffer = stringbuffer.append(s).append(k).append(":");
        if(l < 10)
            s = "0";
        else
            s = "";
        return stringbuffer.append(s).append(l).toString();
    }

    /**
     * Adds or subtracts 360 just once, so the result falls in 0..359 only for inputs from -360 to
     * 719; sin and cos index their tables with it.
     */
    public static final int normalizeAngle(int degrees)
    {
        if(degrees >= 360)
            degrees -= 360;
        if(degrees < 0)
            degrees += 360;
        return degrees;
    }

    /**
     * Result lies in [min, max); max must be greater than min or nextInt throws.
     */
    public static int randomRange(int min, int max)
    {
        return min + random.nextInt(max - min);
    }

    public static int randomInt(int bound)
    {
        // Remainder keeps the sign of nextInt, so the result ranges from -(bound-1) to bound-1.
        return random.nextInt() % bound;
    }

    /**
     * True when any of the top 8 bits is set; the arithmetic shift turns 0xff000000 into -1, which
     * still counts.
     */
    public static boolean isAlphaSet(int mask)
    {
        return ((mask >> 24) != 0);
    }

    /**
     * (x1, y1) is the corner and x2, y2 are the width and height; the right and bottom edges are
     * excluded.
     */
    public static boolean pointInRect(int x, int y, int x1, int y1, int x2, int y2)
    {
        return x >= x1 && x < x1 + x2 && y >= y1 && y < y1 + y2;
    }

    /**
     * Each rectangle is a corner plus width and height, and the edges compare inclusively, so
     * rectangles that only touch, such as (0,0,10,10) and (10,0,5,5), count as overlapping.
     */
    public static boolean rectsOverlap(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        return x1 + x2 >= x3 && x1 <= x3 + x4 && y1 + y2 >= y3 && y1 <= y3 + y4;
    }

    /**
     * Newton iteration starting from (i + 1) / 2, where each step averages k and i / k; it stops
     * once two estimates differ by at most 1. For example, 100 runs 50, 26, 14, 10, 10 and returns
     * 10.
     */
    public static int isqrt(int i)
    {
        if(i <= 0)
            return 0;
        int k = (i + 1) / 2;
        int j = k;
        do
            k = j;
        while(Math.abs(k - (j = k / 2 + i / (k << 1))) > 1);
        return j;
    }

    /**
     * Reads record 1 of an existing store without creating one; any failure, a missing store
     * included, prints a message and returns null.
     */
    public static final byte[] loadRecord(String rs)
    {
        byte record[];
        try {
            javax.microedition.rms.RecordStore r =
                javax.microedition.rms.RecordStore.openRecordStore(rs, false);
            record = r.getRecord(1);
            r.closeRecordStore();
            return record;
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer("rms '")).append(rs).append("' not found!").toString());
            return null;
        }
    }

    public static void saveByte(String name, int val)
    {
        try
        {
            saveRecord(new byte[]{
                (byte)val
            }, name);
        }
        catch(Exception _ex) { }
    }

    public static void saveString(String name, String val)
    {
        saveRecord(val.getBytes(), name);
    }

    /**
     * Returns "" when the store is absent; the bytes decode with the platform default encoding,
     * the same one saveString encodes with.
     */
    public static String loadString(String name)
    {
        byte data[];
        if((data = loadRecord(name)) == null)
            return "";
        else
            return new String(data);
    }

    /**
     * A missing store gives -1; a stored byte comes back sign-extended, in the range -128..127.
     */
    public static int loadByte(String name)
    {
        byte data[];
        if((data = loadRecord(name)) == null)
            return -1;
        else
            return data[0];
    }

    /**
     * Opens the store, creating it if needed. An empty store gets the data as a new record;
     * otherwise record 1 is overwritten, so each store holds one value. Errors are printed and
     * swallowed.
     */
    public static final void saveRecord(byte data[], String storeName)
    {
        try
        {
            javax.microedition.rms.RecordStore r =
                javax.microedition.rms.RecordStore.openRecordStore(storeName, true); 
            if(r.getNumRecords() == 0)
                r.addRecord(data, 0, data.length);
            else
                r.setRecord(1, data, 0, data.length);
            r.closeRecordStore();
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer("save rms '")).append(storeName).append("' error!").toString());
        }
    }

    /**
     * Big-endian unsigned 16-bit read; needs offset + 1 inside data.
     */
    public static final int readShort(int offset, byte data[])
    {
        return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
    }

    /**
     * Deletes every record store the suite lists; the first failure ends the loop silently and
     * leaves the later stores in place.
     */
    public static void deleteAllRecords()
    {
        String srmsnames[];
        try {
            if((srmsnames = javax.microedition.rms.RecordStore.listRecordStores()) != null)
            {
                for(int i = 0; i < srmsnames.length; i++)
                    javax.microedition.rms.RecordStore.deleteRecordStore(srmsnames[i]);

                return;
            }
        }
        catch(Exception _ex) { }
        return;
    }

    /**
     * Moves position by step and reverses direction at the ends: going down it turns once
     * |position| exceeds limit, and going up once position passes 5. With limit 3 and step -1
     * starting from 0, it swings between -4 and 6. Steps other than 1 and -1 never turn. The same
     * object is changed and returned.
     */
    public static Oscillator stepOscillator(Oscillator oscillator, int limit)
    {
        oscillator.position += oscillator.step;
        if(oscillator.step == -1 && Math.abs(oscillator.position) > limit)
            oscillator.step = -oscillator.step;
        if(oscillator.step == 1 && oscillator.position > 5)
            oscillator.step = -oscillator.step;
        return oscillator;
    }

    /**
     * Groups digits by three with dots and pads inner groups to three digits, so 1234567 gives
     * "1.234.567" and 1005 gives "1.005". Values below 1000, negatives included, print unchanged.
     */
    public static String formatThousands(int value)
    {
        String s = "";
        int groups = value / 1000 + 1;
        for(int i = 0; i < groups; i++)
            if(value < 1000)
            {
                s = (new StringBuffer(String.valueOf(value))).append(s).toString();
                break;
            } else
            {
                int j = value % 1000;
                if(j == 0)
                    s = (new StringBuffer(".000")).append(s).toString();
                else
                if(j < 10)
                    s = (new StringBuffer(".00")).append(j).append(s).toString();
                else
                if(j < 100)
                    s = (new StringBuffer(".0")).append(j).append(s).toString();
                else
                    s = (new StringBuffer(".")).append(j).append(s).toString();
                value /= 1000;
            }

        return s;
    }

    public static Random random;
    public static short sinTable[];
    public static short cosTable[];
    public static int tanTable[];
    public static Image menuIcon;
    public static Image cameraIcon;
    public static ImageLoader screen;
}
