/*
 * Builds an avatar from five part slots, each a Command copied out of a shared catalog: glassList
 * holds categories, each category holds variants, and each variant holds parts. setGlassList must
 * install the catalog before any lookup, because findCategory walks it without a null check. draw
 * then paints the slots in a fixed layer order, with one frame from Unit.bulletImages drawn
 * between them.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Avatar {
    /**
     * Shared by every Avatar; findCategory scans it in order and returns the first Category whose
     * kind matches, so a later duplicate kind is never reached.
     */
    public static Vector glassList;
    public static Image[] sideImages;
    public static Image[] backImages;
    public Command[] slots;

    static {
        game.Static.regClass(43);
        initStatics();
    }
    public static void initStatics() {
        sideImages = new Image[10];
        backImages = new Image[10];
    }

    public Avatar() {
        slots = new Command[5];
    }

    /**
     * Each row of parts holds a category, a variant and a part id, so there must be five rows of
     * at least three entries each. The first two values are narrowed to byte, so 300 becomes 44. A
     * lookup that finds nothing leaves that slot null.
     */
    public Avatar(short parts[][]) {
        this.slots = new Command[5];
        this.slots[0] = copyPart((byte) parts[0][0], (byte) parts[0][1], parts[0][2]);
        this.slots[1] = copyPart((byte) parts[1][0], (byte) parts[1][1], parts[1][2]);
        this.slots[2] = copyPart((byte) parts[2][0], (byte) parts[2][1], parts[2][2]);
        this.slots[3] = copyPart((byte) parts[3][0], (byte) parts[3][1], parts[3][2]);
        this.slots[4] = copyPart((byte) parts[4][0], (byte) parts[4][1], parts[4][2]);
    }

    public static void setGlassList(Vector list) {
        glassList = list;
    }

    public static Category findCategory(byte id) {
        for (int i = 0; i < glassList.size(); i++) {
            Category category;
            if ((category = (Category) glassList.elementAt(i)) != null && category.kind == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * Sets category on the shared part it finds as well as returning it, and the first match
     * wins.
     */
    public static Command findPart(byte categoryId, byte variantId, short partId) {
        Category category;
        if ((category = findCategory(categoryId)) == null) {
            return null;
        }

        Variant variant = null;
        for (int i = 0; i < category.entries.size(); i++) {
            Variant candidate;
            if ((candidate = (Variant) category.entries.elementAt(i))
                    != null && candidate.id == variantId) {
                variant = candidate;
                break;
            }
        }

        if (variant != null) {
            Command part = null;
            for (int i = 0; i < variant.items.size(); i++) {
                Command candidate;
                if ((candidate = (Command) variant.items.elementAt(i))
                        != null && candidate.materialId == partId) {
                    part = candidate;
                    break;
                }
            }

            if (part != null) {
                // The write lands on the catalog entry itself, so every later copy of this part
                // carries the category it was last looked up under.
                part.category = categoryId;
                return part;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Shallow copy: arrays such as partX, partY and the stat arrays stay shared with the
     * source.
     */
    public static Command copyPart(byte categoryId, byte variantId, short partId) {
        Command copy = new Command();
        Command source;

        if ((source = Avatar.findPart(categoryId, variantId, partId)) != null) {
            // findPart has just stored categoryId on the source, so this always equals the
            // requested category.
            copy.category = source.category;
            copy.partSlot = source.partSlot;
            copy.materialId = source.materialId;
            copy.price = source.price;
            copy.partOffsetX = source.partOffsetX;
            copy.partCount = source.partCount;
            copy.partOffsetY = source.partOffsetY;
            copy.partWidth = source.partWidth;
            copy.partHeight = source.partHeight;
            copy.totalStats = source.totalStats;
            copy.flatStats = source.flatStats;
            copy.partX = source.partX;
            copy.percentStats = source.percentStats;
            copy.partY = source.partY;
            copy.expiry = source.expiry;
            copy.weight = source.weight;
            copy.id = source.id;
            copy.rarity = source.rarity;
            return copy;
        } else {
            return null;
        }
    }

    /**
     * Layers go slot 0, slot 4, the strip frame, then slots 1, 2 and 3, so later slots cover
     * earlier ones; any missing slot other than 0 is skipped.
     */
    public final void draw(Graphics g, int x, int y, int anchor, int pivot) {
        try {
            if (slots[0] != null) {
                slots[0].drawPart(g, x, y, anchor, pivot);
            }
            if (slots[4] != null) {
                slots[4].drawPart(g, x, y, anchor, pivot);
            }
            // Uses slots[0] without a null check; a missing slot 0 throws here and the catch skips
            // all later layers.
            Image image = Unit.bulletImages[slots[0].category];
            int w = image.getWidth();
            // The strip holds ten equal frames stacked vertically, and y picks one: a
            // 200-pixel-tall image gives h of 20, and y of 3 copies rows 60 to 79. anchor and
            // pivot are the destination point, and 33 is Graphics.BOTTOM | Graphics.HCENTER.
            int h = image.getHeight() / 10;
            g.drawRegion(image, 0, y * h, w, h, x, anchor, pivot, 33);
            if (slots[1] != null) {
                slots[1].drawPart(g, x, y, anchor, pivot);
            }
            if (slots[2] != null) {
                slots[2].drawPart(g, x, y, anchor, pivot);
            }
            if (slots[3] == null) {
                return;
            } else {
                slots[3].drawPart(g, x, y, anchor, pivot);
                return;
            }
        } catch (Exception e) {
            // Any other failure, such as a category outside Unit.bulletImages or a y past the
            // tenth frame, also ends the draw quietly and leaves the layers already painted in
            // place.
            return;
        }
    }
}
