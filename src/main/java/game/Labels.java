package game;

/**
 * The names of the graphics modes that LoginScreen shows, indexed by GameScreen2.mode: mode 0
 * allows the most effects and mode 2 the fewest.
 */
public class Labels {
   public static String[] graphicModes;

   static
   {
      Static.regClass(21);
      cinitclone();
   }

   public static void cinitclone()
   {
      // The order must follow mode: index 0 is full quality, 2 plain.
      graphicModes = new String[]{"Cao", "Trung bình", "Thấp"};
   }
}
