package app.game;

public final class Callback {
    public String tag;
    private DataListener listener;
    private int code;
    private Object payload;

    public Callback(String tag, DataListener listener, int code, Object payload) {
        this.tag = tag;
        this.listener = listener;
        this.code = code;
        this.payload = payload;
    }

    public final void fire() {
        if (code >= 0 && listener != null) {
            listener.receive(code, payload);
        }
    }
}
