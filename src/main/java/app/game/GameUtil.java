/*
 * Static helpers for integer trigonometry in whole degrees, random numbers, rectangle tests, text
 * formatting and record-store persistence. The static initializer creates the Random, the
 * quarter-wave sine table and two icons. buildTables then derives the cosine and tangent tables
 * from the sine table; cos and atan2 read those tables, so buildTables must run first. Angles are
 * folded by quadrant into the 0..90 tables, and results are scaled by 1024. Each persisted value
 * lives alone at record 1 of a named store.
 */
package app.game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtil {
   public static Random random;
   // Sine values for 0..90 degrees, scaled by 1024.
   public static short[] sineTable;
   public static short[] cosTable;
   /**
    * Tangents scaled by 1024, with Integer.MAX_VALUE at 90 degrees where the cosine is 0. atan2
    * scans this table in order and relies on it rising with the index.
    */
   public static int[] tanTable;
   public static Image menuIcon;
   public static Image cameraIcon;
   public static SharedData sharedData;

   static {
      Static.regClass(5);
      cinitclone();
   }

   public static void cinitclone() {
      random = new Random();
      // Index 0 keeps the array default of 0, so sin(0) and cos(90) come out as 0.
      short[] table = new short[91];
      table[1] = 18;
      table[2] = 36;
      table[3] = 54;
      table[4] = 71;
      table[5] = 89;
      table[6] = 107;
      table[7] = 125;
      table[8] = 143;
      table[9] = 160;
      table[10] = 178;
      table[11] = 195;
      table[12] = 213;
      table[13] = 230;
      table[14] = 248;
      table[15] = 265;
      table[16] = 282;
      table[17] = 299;
      table[18] = 316;
      table[19] = 333;
      table[20] = 350;
      table[21] = 367;
      table[22] = 384;
      table[23] = 400;
      table[24] = 416;
      table[25] = 433;
      table[26] = 449;
      table[27] = 465;
      table[28] = 481;
      table[29] = 496;
      table[30] = 512;
      table[31] = 527;
      table[32] = 543;
      table[33] = 558;
      table[34] = 573;
      table[35] = 587;
      table[36] = 602;
      table[37] = 616;
      table[38] = 630;
      table[39] = 644;
      table[40] = 658;
      table[41] = 672;
      table[42] = 685;
      table[43] = 698;
      table[44] = 711;
      table[45] = 724;
      table[46] = 737;
      table[47] = 749;
      table[48] = 761;
      table[49] = 773;
      table[50] = 784;
      table[51] = 796;
      table[52] = 807;
      table[53] = 818;
      table[54] = 828;
      table[55] = 839;
      table[56] = 849;
      table[57] = 859;
      table[58] = 868;
      table[59] = 878;
      table[60] = 887;
      table[61] = 896;
      table[62] = 904;
      table[63] = 912;
      table[64] = 920;
      table[65] = 928;
      table[66] = 935;
      table[67] = 943;
      table[68] = 949;
      table[69] = 956;
      table[70] = 962;
      table[71] = 968;
      table[72] = 974;
      table[73] = 979;
      table[74] = 984;
      table[75] = 989;
      table[76] = 994;
      table[77] = 998;
      table[78] = 1002;
      table[79] = 1005;
      table[80] = 1008;
      table[81] = 1011;
      table[82] = 1014;
      table[83] = 1016;
      table[84] = 1018;
      table[85] = 1020;
      table[86] = 1022;
      table[87] = 1023;
      table[88] = 1023;
      table[89] = 1024;
      table[90] = 1024;
      sineTable = table;

      // If the first image fails to load, the second is not tried and stays null.
      try {
         menuIcon = Image.createImage("/iconmenu.png");
         cameraIcon = Image.createImage("/iconcam.png");
      } catch (IOException e) {
         IOException error = e;
         e.printStackTrace();
      }
   }

   public static void buildTables() {
      cosTable = new short[91];
      tanTable = new int[91];

      for(int i = 0; i <= 90; ++i) {
         cosTable[i] = sineTable[90 - i];
         if (cosTable[i] == 0) {
            tanTable[i] = Integer.MAX_VALUE;
         } else {
            // Shifting by 10 before dividing keeps the 1024 scale. At 45 degrees, (724 << 10) /
            // 724 = 1024.
            tanTable[i] = (sineTable[i] << 10) / cosTable[i];
         }
      }

   }

   public static final int sin(int degrees) {
      int angle = normalizeAngle(degrees);
      // Folds the angle into the first quadrant and fixes the sign. For example, sin(210) reads
      // -sineTable[30] = -512.
      return angle >= 0 && angle < 90 ? sineTable[angle] : (angle >= 90 && angle < 180 ? sineTable[180 - angle] : (angle >= 180 && angle < 270 ? -sineTable[angle - 180] : -sineTable[360 - angle]));
   }

   public static final int cos(int degrees) {
      int angle = normalizeAngle(degrees);
      // cos(120) falls in 90..179 and returns -cosTable[60], which is -sineTable[30] = -512.
      return angle >= 0 && angle < 90 ? cosTable[angle] : (angle >= 90 && angle < 180 ? -cosTable[180 - angle] : (angle >= 180 && angle < 270 ? -cosTable[angle - 180] : cosTable[360 - angle]));
   }

   // Looks the angle up in the tangent table, then moves it into the quadrant of (x, y).
   public static final int atan2(int x, int y) {
      int angle = 0;
      if (x != 0) {
         // The ratio uses the same 1024 scale as tanTable, and the scan takes the first angle
         // whose tangent reaches it. For x = -10, y = 10 the ratio is 1024; tan(44) is 987 and
         // tan(45) is 1024, so 45 is chosen and the quadrant step turns it into 135.
         int ratio = Math.abs((y << 10) / x);

         for(int i = 0; i <= 90; ++i) {
            if (tanTable[i] >= ratio) {
               angle = i;
               break;
            }
         }

         if (y >= 0 && x < 0) {
            angle = 180 - angle;
         }

         if (y < 0 && x < 0) {
            angle += 180;
         }

         if (y < 0 && x >= 0) {
            angle = 360 - angle;
         }
      } else if (y > 0) {
         angle = 90;
      } else {
         // When x is 0 and y is 0 or below, the result is 270.
         angle = 270;
      }

      return angle;
   }

   /**
    * Splits the total into days, hours, minutes and seconds; hours get a leading zero only when
    * days are shown. For example, 90061 gives 1 day with 3661 left over and prints as "1n
    * 01:01:01".
    */
   public static String formatTime(int totalSeconds) {
      int days = totalSeconds / 86400;
      int hours = (totalSeconds %= 86400) / 3600;
      int minutes = (totalSeconds %= 3600) / 60;
      int seconds;
      // Negative input leaves negative remainders, and each field is clamped to 0.
      if ((seconds = totalSeconds % 60) < 0) {
         seconds = 0;
      }

      if (minutes < 0) {
         minutes = 0;
      }

      if (hours < 0) {
         hours = 0;
      }

      String result = "";
      if (days > 0) {
         result = result + days + "n ";
         if (hours < 10) {
            result = result + "0";
         }
      }

      result = result + hours + ":";
      if (minutes < 10) {
         result = result + "0";
      }

      result = result + minutes + ":";
      if (seconds < 10) {
         result = result + "0";
      }

      result = result + seconds;
      return result;
   }

   /**
    * Wraps only once in each direction, so only inputs from -360 to 719 land in 0..359. For
    * example, 400 gives 40 and -90 gives 270.
    */
   public static final int normalizeAngle(int angle) {
      if (angle >= 360) {
         angle -= 360;
      }

      if (angle < 0) {
         angle += 360;
      }

      return angle;
   }

   /**
    * Returns a value from min to max - 1. Random.nextInt throws when max - min is not positive.
    */
   public static int randomRange(int min, int max) {
      return min + random.nextInt(max - min);
   }

   public static int randomBelow(int bound) {
      // Takes the remainder of a signed int, so results run from -(bound - 1) to bound - 1.
      return random.nextInt() % bound;
   }

   public static boolean isTransparent(int color) {
      // The arithmetic shift keeps the top byte's sign, so any nonzero top byte, 0xFF included,
      // gives true.
      return color >> 24 != 0;
   }

   public static boolean inRect(int px, int py, int x, int y, int width, int height) {
      // The right and bottom edges are excluded.
      return px >= x && px < x + width && py >= y && py < y + height;
   }

   public static boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
      // Edges are inclusive, so rectangles that only touch count as overlapping.
      return x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + height1 >= y2 && y1 <= y2 + height2;
   }

   /**
    * Iterates estimate / 2 + value / (2 * estimate), starting from (value + 1) / 2, until two
    * estimates differ by at most 1. For 100 the sequence is 50, 26, 14, 10, 10.
    */
   public static int sqrt(int value) {
      if (value <= 0) {
         return 0;
      } else {
         int estimate = (value + 1) / 2;

         int previous;
         do {
            previous = estimate;
            estimate = estimate / 2 + value / (estimate << 1);
         } while(Math.abs(previous - estimate) > 1);

         return estimate;
      }
   }

   /**
    * Reads record 1 of the named store and closes the store. Any exception prints a notice and
    * returns null, which loadString turns into "" and loadFirstByte into -1.
    */
   public static final byte[] loadRecord(String name) {
      try {
         RecordStore store;
         byte[] data = (store = lib.RecordStore.apenRecordStore(name, false)).getRecord(1);
         store.closeRecordStore();
         return data;
      } catch (Exception e) {
         System.out.println("rms '" + name + "' not found!");
         return null;
      }
   }

   /**
    * Only the low 8 bits of value are stored, and failures are ignored.
    */
   public static void saveByte(String name, int value) {
      try {
         byte[] data = new byte[]{(byte)value};
         saveRecord(data, name);
      } catch (Exception e) {
      }

   }

   /**
    * The bytes use the platform default encoding, which is the same one loadString decodes with.
    */
   public static void saveString(String name, String value) {
      saveRecord(value.getBytes(), name);
   }

   public static String loadString(String name) {
      byte[] data;
      return (data = loadRecord(name)) == null ? "" : new String(data);
   }

   public static int loadFirstByte(String name) {
      byte[] data;
      // The stored byte comes back sign-extended, in the range -128..127.
      return (data = loadRecord(name)) == null ? -1 : data[0];
   }

   /**
    * An empty store gets its first record added; otherwise record 1 is overwritten, so each store
    * keeps one value. Errors print a notice and are not rethrown.
    */
   public static final void saveRecord(byte[] data, String name) {
      try {
         RecordStore store;
         if ((store = lib.RecordStore.apenRecordStore(name, true)).getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("save rms '" + name + "' error!");
      }

   }

   public static final int readShort(int offset, byte[] data) {
      // Reads a big-endian unsigned 16-bit value. For example, bytes 0x01, 0x02 give 258.
      return (data[offset] & 255) << 8 | data[offset + 1] & 255;
   }

   /**
    * Deletes each listed store in order; the first failure silently ends the loop.
    */
   public static void deleteAllRecords() {
      try {
         String[] names;
         if ((names = lib.RecordStore.aistRecordStores()) != null) {
            for(int i = 0; i < names.length; ++i) {
               lib.RecordStore.aeleteRecordStore(names[i]);
            }

         }
      } catch (Exception e) {
      }
   }

   /**
    * Adds speed to position, then reverses direction. Moving by -1, it turns once |position|
    * exceeds limit; moving by +1, it turns once position passes 5. With limit 3, starting at 0
    * with speed 1, it climbs to 6, then falls to -4 and turns back.
    */
   public static Oscillator stepOscillator(Oscillator oscillator, int limit) {
      oscillator.position += oscillator.speed;
      if (oscillator.speed == -1 && Math.abs(oscillator.position) > limit) {
         oscillator.speed = -oscillator.speed;
      }

      if (oscillator.speed == 1 && oscillator.position > 5) {
         oscillator.speed = -oscillator.speed;
      }

      return oscillator;
   }

   /**
    * Builds the string from the lowest group upward, three zero-padded digits per group with a dot
    * before each. For example, 1234567 gives ".567", then ".234.567", then "1.234.567". Values
    * below 1000, negatives included, come back unchanged.
    */
   public static String formatThousands(int value) {
      String result = "";
      int groups = value / 1000;

      for(int i = 0; i < groups + 1; ++i) {
         if (value < 1000) {
            result = value + result;
            break;
         }

         int remainder;
         if ((remainder = value % 1000) == 0) {
            result = ".000" + result;
         } else if (remainder < 10) {
            result = ".00" + remainder + result;
         } else if (remainder < 100) {
            result = ".0" + remainder + result;
         } else {
            result = "." + remainder + result;
         }

         value /= 1000;
      }

      return result;
   }
}
