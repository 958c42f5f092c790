/*
 * Declares the callbacks a screen implements to receive updates: refresh and navigation calls,
 * text in several forms (messages, bubbles, dialogs, titles, errors, hints), per-id state changes,
 * and list contents passed as untyped Vectors. It holds no state and sets no order in which its
 * methods must be called.
 */
package game;

import java.util.Vector;

public interface UiCallback
{
  public abstract void refresh();

  public abstract void showMessage(String s);

  public abstract void goBack();

  public abstract void update();

  public abstract void reset();

  public abstract void setReady(int id, boolean ready);
  
  public abstract void showBubble(String text, int id);

  public abstract void showText(int id, String text);

  public abstract void showDialog(String ti, boolean o, String ms);

  public abstract void showPair(String t1, String t2);
  
  public abstract void setList(Vector items);

  public abstract void setItems(byte id, Vector items);

  public abstract void addList(Vector items);

  public abstract void select(byte index);
  
  public abstract void selectType(byte type);

  public abstract void setItem(Achievement e);
  
  public abstract void updateList(Vector items);

  public abstract void showTitle(String text);

  public abstract void showError(String string);

  public abstract void showInfo(String text, String link);

  public abstract void showHint(String string);

  public abstract void setState(int id, byte seat);

  public abstract void showEntry(String text, String url, byte mode);
  
  /**
   * items is a raw Vector; its element type is set by the caller and the implementer, not by this
   * interface.
   */
  public abstract void showResult(byte mode, byte code, Vector items, String extra);
}
