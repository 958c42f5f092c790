package server;

import java.awt.Color;

/**
 * Image archives the client keeps in its record store. The players' image archive (RMS record playerdata2, read by Unit.loadImages): every entry the
 * client asks for, each a plain 64 x 200 picture, large enough for every frame and region the
 * client cuts from it. Archive layout (ImageLoader, zero key): u8 n, n x (b name length, name,
 * u16 size), then the bodies.
 */
public class PlayerArt {
	static final String[] NAMES = { "yellowP", "cuteGirl", "greenP", "conKhiP", "rocketer", "robot", "ga", "tazz", "apache", "cowg", "magenta",
			"bosssmall", "bossbig", "bossrobot", "bug_gun", "bug_body", "bug_leg", "fire", "arm", "leg", "body", "body_injured", "UFO", "UFOFire",
			"khicau", "gun", "bomb", "fan1", "fan2", "gunbig", "mainGun", "eye", "ma", "ma2", "back_fan", "front_fan", "injured", "spider", "diamond" };

	public static byte[] archive() {
		return archive(NAMES, 64, 200);
	}

	/**
	 * The map previews of the room screen (RMS record icondata2, read by Config.loadMapImages):
	 * "<map number>.png" for each map and the frame "khungmap.png", 76 x 46 each.
	 */
	public static byte[] maps() {
		String[] names = new String[GameData.MAP_IDS.length + 1];
		for (int i = 0; i < GameData.MAP_IDS.length; i++) {
			names[i] = String.valueOf(GameData.MAP_IDS[i]);
		}
		names[names.length - 1] = "khungmap";
		return archive(names, 76, 46);
	}

	static byte[] archive(String[] names, int w, int h) {
		byte[][] bodies = new byte[names.length][];
		Msg m = new Msg(0).b(names.length);
		for (int i = 0; i < names.length; i++) {
			bodies[i] = GameData.png(w, h, new Color(60 + 5 * i, 120, 200 - 4 * i));
			String name = names[i] + ".png";
			m.b(name.length()).raw(name.getBytes()).s(bodies[i].length);
		}
		for (int i = 0; i < names.length; i++) {
			m.raw(bodies[i]);
		}
		return m.bytes();
	}
}
