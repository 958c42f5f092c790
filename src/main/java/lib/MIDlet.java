package lib;

/**
 * The runtime's MIDlet: MIDP's MIDlet, whose platformRequest and notifyDestroyed the game calls.
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}
