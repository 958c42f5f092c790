package lib;

/**
 * The runtime's text box: MIDP's TextBox, opened to edit a text field.
 */
public class TextBox extends javax.microedition.lcdui.TextBox {
	public TextBox(String title, String text, int maxSize, int constraints) {
		super(title, text, maxSize, constraints);
	}
}
