package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The game data (code 90) the stand-in sends, built in code: the map list (layout of the map
 * data as game.Clock reads it), the equipment catalogue with its images, the rank tiers and the
 * players' image archive (PlayerArt).
 */
public class GameData {
	/** Version the client stores with each data set. */
	public static final int VERSION = 1;
	/** Map numbers and names of the map list. */
	public static final int[] MAP_IDS = { 0, 1, 2 };
	public static final String[] MAP_NAMES = { "Plain", "Hills", "Canyon" };
	/** Rank tiers, highest first: names and the score each needs. */
	public static final String[] TIER_NAMES = { "Gold", "Silver", "Bronze" };
	public static final int[] TIER_SCORES = { 100, 30, 0 };

	/** Type 0: b n, n x {b numL, s len, map data, 5 x s, utf name, utf desc}. */
	public static byte[] maps() {
		Msg m = new Msg(90).b(MAP_IDS.length);
		for (int i = 0; i < MAP_IDS.length; i++) {
			byte[] map = map(i);
			m.b(MAP_IDS[i]).s(map.length).raw(map);
			for (int k = 0; k < 5; k++) {
				m.s(100 + 50 * k);
			}
			m.utf(MAP_NAMES[i]).utf("Map " + MAP_NAMES[i]);
		}
		return m.bytes();
	}

	/** One map: 600 x 300, a ground strip and (for i > 0) i blocks on it; no zones. */
	static byte[] map(int i) {
		Msg m = new Msg(0).s(600).s(300);
		m.s(1 + i);
		m.s(0).s(220).s(600).s(80);
		for (int k = 0; k < i; k++) {
			m.s(120 + 250 * k).s(160).s(80).s(60);
		}
		m.b(0).b(0);
		return m.bytes();
	}

	/**
	 * Type 1: the equipment catalogue, then the equipment background and the 10 back images (s len +
	 * PNG each). One group per character kind 0..9, with variants (slots) 0..4 that each hold part
	 * 0, a free plain part cut from (0, 0, 8, 8) of the kind's back image, and part 1, cut from
	 * (8, 0, 8, 8), which adds 2 to its slot's stat.
	 */
	public static byte[] equipment() {
		Msg m = new Msg(90).b(10);
		for (int kind = 0; kind < 10; kind++) {
			m.b(kind).s(5).b(5);
			for (int slot = 0; slot < 5; slot++) {
				m.b(slot).b(2);
				for (int part = 0; part < 2; part++) {
					m.s(part);
					if (slot == 0) {
						m.b(0);
					}
					m.s(0).b(0);
					for (int k = 0; k < 6; k++) {
						m.s(8 * part).s(0).b(8).b(8).b(0).b(0);
					}
					// stats: flat, percent of each of the 5; part 1 gives 2 more of its slot's stat
					for (int k = 0; k < 10; k++) {
						m.b(part == 1 && k == 2 * slot ? 2 : 0);
					}
				}
			}
		}
		byte[] bg = png(32, 32, Color.DARK_GRAY);
		m.s(bg.length).raw(bg);
		for (int i = 0; i < 10; i++) {
			byte[] back = png(32, 32, new Color(20 * i, 100, 200 - 10 * i));
			m.s(back.length).raw(back);
		}
		return m.bytes();
	}

	/** Type 2: b n, n x {utf name, b score needed}. */
	public static byte[] tiers() {
		Msg m = new Msg(90).b(TIER_NAMES.length);
		for (int i = 0; i < TIER_NAMES.length; i++) {
			m.utf(TIER_NAMES[i]).b(TIER_SCORES[i]);
		}
		return m.bytes();
	}

	static byte[] png(int w, int h, Color c) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
}
