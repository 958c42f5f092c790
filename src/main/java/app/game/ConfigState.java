package app.game;

public final class ConfigState {
    public byte kind;
    public String label = "";
    public byte mode;
    public byte state;

    public ConfigState(byte kind) {
        // Starts at -1; the no-arg constructor leaves state at 0.
        this.state = -1;
        this.mode = 0;
        this.kind = kind;
    }

    public ConfigState() {
    }
}
