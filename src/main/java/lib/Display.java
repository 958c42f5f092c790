package lib;

/**
 * The runtime's Display lookup: MIDP's Display of the given MIDlet (MIDP's Display cannot be subclassed).
 */
public final class Display {
	public static javax.microedition.lcdui.Display getDisplay(MIDlet midlet) {
		return javax.microedition.lcdui.Display.getDisplay(midlet);
	}
}
