package game;

import java.util.Vector;

public interface UiCallback
{
  public abstract void refresh();

  public abstract void showMessage(String s);

  public abstract void goBack();

  public abstract void update();

  public abstract void reset();

  public abstract void setFlag(int i, boolean v);
  
  public abstract void setCount(String i, int v);

  public abstract void showText(int i, String t);

  public abstract void showDialog(String ti, boolean o, String ms);

  public abstract void showPair(String t1, String t2);
  
  public abstract void setList(Vector o);

  public abstract void setItems(byte id, Vector o);

  public abstract void addList(Vector o);

  public abstract void select(byte index);
  
  public abstract void selectType(byte type);

  public abstract void setItem(Achievement e);
  
  public abstract void updateList(Vector o);

  public abstract void showTitle(String text);

  public abstract void showError(String string);

  public abstract void showInfo(String title, String string);

  public abstract void showHint(String string);

  public abstract void setState(int i, byte newState);

  public abstract void showEntry(String especial, String cost, byte iconId);
  
  public abstract void showResult(byte type, byte medal,Vector o,String especial);
}
