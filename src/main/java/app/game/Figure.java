/*
 * Builds a figure from five equipment parts looked up in a shared catalog and draws them layered
 * around a body sprite. The static entries list holds Catalog objects. findSection, findPart and
 * copyPart walk it from catalog id to section id to item id, and copyPart returns a new EquipItem
 * with the found item's fields. setEntries must run before any lookup, since entries is otherwise
 * null.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Figure {
   public EquipItem[] parts;
   public static Vector entries;
   public static Image[] frontImages;
   public static Image[] backImages;

   public Figure() {
      // Five slots. draw treats slot 0 as the body part, and its typeId picks the body sprite
      // sheet.
      this.parts = new EquipItem[5];
   }

   public Figure(short[][] params) {
      this.parts = new EquipItem[5];
      // Each params row holds catalog id, section id and item id. The first two are cast to byte,
      // so values outside -128 to 127 wrap. An item that is not found leaves its slot null.
      this.parts[0] = copyPart((byte)params[0][0], (byte)params[0][1], params[0][2]);
      this.parts[1] = copyPart((byte)params[1][0], (byte)params[1][1], params[1][2]);
      this.parts[2] = copyPart((byte)params[2][0], (byte)params[2][1], params[2][2]);
      this.parts[3] = copyPart((byte)params[3][0], (byte)params[3][1], params[3][2]);
      this.parts[4] = copyPart((byte)params[4][0], (byte)params[4][1], params[4][2]);
   }

   public static void setEntries(Vector data) {
      entries = data;
      (new StringBuffer("GLASS SIZE= ")).append(entries.size());
   }

   public static Catalog findSection(byte typeId) {
      for(int i = 0; i < entries.size(); ++i) {
         Catalog entry;
         // Returns the first catalog with a matching id, skipping null elements, or null if none
         // matches.
         if ((entry = (Catalog)entries.elementAt(i)) != null && entry.id == typeId) {
            return entry;
         }
      }

      return null;
   }

   public static EquipItem findPart(byte type, byte section, short idx) {
      Catalog entity;
      if ((entity = findSection(type)) == null) {
         return null;
      } else {
         Section found = null;

         for(int i = 0; i < entity.sections.size(); ++i) {
            Section s;
            if ((s = (Section)entity.sections.elementAt(i)) != null && s.id == section) {
               found = s;
               break;
            }
         }

         if (found == null) {
            return null;
         } else {
            EquipItem part = null;

            for(int i = 0; i < found.children.size(); ++i) {
               EquipItem child;
               if ((child = (EquipItem)found.children.elementAt(i)) != null && child.id == idx) {
                  part = child;
                  break;
               }
            }

            if (part == null) {
               return null;
            } else {
               // Writes typeId onto the shared catalog item itself before returning it.
               part.typeId = type;
               return part;
            }
         }
      }
   }

   public static EquipItem copyPart(byte type, byte section, short idx) {
      EquipItem part;
      // Fields are assigned one by one, so any objects they refer to, such as the image, stay
      // shared with the catalog item. Only the EquipItem itself is new.
      EquipItem newPart = new EquipItem();
      if ((part = findPart(type, section, idx)) != null) {
         newPart.typeId = part.typeId;
         newPart.name = part.name;
         newPart.id = part.id;
         newPart.info = part.info;
         newPart.value = part.value;
         newPart.frames = part.frames;
         newPart.offsetX = part.offsetX;
         newPart.offsetY = part.offsetY;
         newPart.depth = part.depth;
         newPart.image = part.image;
         newPart.level = part.level;
         newPart.flags = part.flags;
         newPart.palette = part.palette;
         newPart.widths = part.widths;
         newPart.heights = part.heights;
         newPart.anchors = part.anchors;
         newPart.cost = part.cost;
         newPart.icon = part.icon;
         return newPart;
      } else {
         return null;
      }
   }

   public final void draw(Graphics g, int transform, int frameRow, int x, int y) {
      // Any exception, such as a null part 0 when its typeId is read, ends the draw silently after
      // whatever was already drawn.
      try {
         // Draw order is back to front: part 0, then part 4, then the body frame, then parts 1 to
         // 3 on top.
         if (this.parts[0] != null) {
            this.parts[0].draw(g, transform, frameRow, x, y);
         }

         if (this.parts[4] != null) {
            this.parts[4].draw(g, transform, frameRow, x, y);
         }

         // body sheet holds 10 frames stacked vertically
         Image actorFull = Enemy.sprites[this.parts[0].typeId];
         int frameWidth = actorFull.getWidth();
         int frameHeight = actorFull.getHeight() / 10;
         // With a 400-pixel-high sheet each frame is 40 pixels high, so frameRow 3 is cut from y
         // 120. Anchor 33 puts x at the centre and y at the bottom.
         g.drawRegion(actorFull, 0, frameRow * frameHeight, frameWidth, frameHeight, transform, x, y, 33);
         if (this.parts[1] != null) {
            this.parts[1].draw(g, transform, frameRow, x, y);
         }

         if (this.parts[2] != null) {
            this.parts[2].draw(g, transform, frameRow, x, y);
         }

         if (this.parts[3] != null) {
            this.parts[3].draw(g, transform, frameRow, x, y);
         }

      } catch (Exception e) {
      }
   }

   static {
      Static.regClass(43);
      cinitclone();
   }

   public static void cinitclone() {
      // Allocates ten empty image slots in each array when the class loads.
      frontImages = new Image[10];
      backImages = new Image[10];
   }
}
