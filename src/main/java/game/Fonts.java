package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font the screens draw their texts with: a MIDP system font and a colour. There are nine; the
 * other static names are second fields that hold one of the nine, set in cinitclone.
 */
public class Fonts {
   public Font font;
   public int color;
   public int lineHeight;

   public static Fonts normalFont;
   public static Fonts titleFont;
   public static Fonts bodyFont;
   public static Fonts mainFont;
   public static Fonts regular;
   public static Fonts menu;
   public static Fonts itemFont;
   public static Fonts largeFont;
   public static Fonts info;

   // Second names of normalFont.
   public static Fonts smallFont;
   public static Fonts primary;
   public static Fonts small;
   public static Fonts textFont;
   public static Fonts tiny;
   public static Fonts highlightFont;
   public static Fonts hpFont;
   public static Fonts defaultFont;
   public static Fonts italic;
   public static Fonts numberFont;
   public static Fonts nameFontRight;
   // Second names of titleFont.
   public static Fonts headerFont;
   public static Fonts normal;
   public static Fonts bold;
   // Second names of bodyFont (the speech bubble measures with wrapFont and draws with labelFont).
   public static Fonts nameFont;
   public static Fonts labelFont;
   public static Fonts wrapFont;
   // Second name of mainFont (the banner measures its text with mainFont).
   public static Fonts bannerFont;
   // Second name of regular.
   public static Fonts list;
   // Second names of itemFont.
   public static Fonts secondary;
   public static Fonts messageFont;
   // Second names of info.
   public static Fonts tertiary;
   public static Fonts nameFontLeft;
   public static Fonts hitFont;
   public static Fonts boldFont;

   static
   {
      Static.regClass(0);
      cinitclone();
   }

   public static void cinitclone()
   {
      normalFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
      titleFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF);
      bodyFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
      mainFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
      regular = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF);
      menu = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFF00);
      itemFont = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x00FF00);
      largeFont = new Fonts(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFFFFFF);
      info = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFF9900);

      // Aliases are the same object, so changing a field through any name changes it for all of
      // them.
      smallFont = primary = small = textFont = tiny = highlightFont = hpFont = defaultFont = italic = numberFont = nameFontRight = normalFont;
      headerFont = normal = bold = titleFont;
      nameFont = labelFont = wrapFont = bodyFont;
      bannerFont = mainFont;
      list = regular;
      secondary = messageFont = itemFont;
      tertiary = nameFontLeft = hitFont = boldFont = info;
   }

   Fonts(int style, int size, int color)
   {
      this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
      this.color = color;
      // The height is read once and kept for line spacing.
      this.lineHeight = this.font.getHeight();
   }

   /**
    * Draws text with its top at y; anchor 0 puts x at the left end, 1 at the right end, 2 and 3 in
    * the middle. The Graphics keeps the colour it had, which the screens fill with next.
    */
   public void drawString(Graphics g, String text, int x, int y, int anchor)
   {
      // The colour is restored after drawing, so callers can fill with their own colour next.
      int before = g.getColor();
      g.setFont(this.font);
      g.setColor(this.color);
      // Any anchor other than 0 or 1 centres the text.
      g.drawString(text, x, y, Graphics.TOP | (anchor == 0 ? Graphics.LEFT : anchor == 1 ? Graphics.RIGHT : Graphics.HCENTER));
      g.setColor(before);
   }

   public int stringWidth(String text)
   {
      return this.font.stringWidth(text);
   }

   /** Splits text at spaces and line breaks into lines no wider than maxWidth; a word wider than that is cut. */
   public String[] wrap(String text, int maxWidth)
   {
      Vector lines = new Vector();
      String line = "";
      int i = 0;
      // Using <= here lets a text ending in a space or line break still pass its last, empty word.
      while (i <= text.length())
      {
         int end = i;
         while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n')
            end++;
         String word = text.substring(i, end);
         // Two spaces in a row give an empty word, so the double space is kept.
         String joined = line.length() == 0 ? word : line + " " + word;
         if (this.font.stringWidth(joined) <= maxWidth)
            line = joined;
         else
         {
            if (line.length() > 0)
               lines.addElement(line);
            // A word that is too wide alone is cut character by character.
            while (word.length() > 1 && this.font.stringWidth(word) > maxWidth)
            {
               int cut = word.length() - 1;
               // A cut is at least one character, so every pass shortens the word.
               while (cut > 1 && this.font.stringWidth(word.substring(0, cut)) > maxWidth)
                  cut--;
               lines.addElement(word.substring(0, cut));
               word = word.substring(cut);
            }
            line = word;
         }
         // A line break always ends the line, even an empty one, so blank lines are kept.
         if (end < text.length() && text.charAt(end) == '\n')
         {
            lines.addElement(line);
            line = "";
         }
         i = end + 1;
      }
      // Empty text still gives one empty line.
      if (line.length() > 0 || lines.size() == 0)
         lines.addElement(line);
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /** Returns src with every occurrence of tag replaced by value. */
   public static String replaceTag(String src, String tag, String value)
   {
      StringBuffer out = new StringBuffer();
      int from = 0;
      int at;
      while ((at = src.indexOf(tag, from)) >= 0)
      {
         out.append(src.substring(from, at)).append(value);
         // The search goes on in src after the tag, so a value that contains the tag is not
         // replaced again.
         from = at + tag.length();
      }
      return out.append(src.substring(from)).toString();
   }
}
