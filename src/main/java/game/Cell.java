package game;

public final class Cell {
    public int row;
    public int col;
    public int depth;
    public boolean visible;
    public boolean enabled;
    public boolean selected;
    public int score;

    public Cell(int row, int col, int depth) {
        super();
        this.row = row;
        this.col = col;
        this.depth = depth;
        // The effect adds itself to the effect list, so nothing here keeps it.
        new Effect(col, depth, (byte) 1);
    }
}
