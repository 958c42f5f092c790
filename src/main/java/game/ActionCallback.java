/*
 * A labelled command that BaseScreen's soft-key bar shows and fires, handing its code and payload
 * to its listener.
 */
package game;

public final class ActionCallback {
    public String label;
    private CommandListener listener;
    private int code;
    private Object payload;

    public ActionCallback(String label, CommandListener listener, int code, Object payload) {
        this.label = label;
        this.listener = listener;
        this.code = code;
        this.payload = payload;
    }

    /**
     * A negative code or a null listener leaves the command inert.
     */
    public final void fire() {
        if (code >= 0 && listener != null) {
            listener.onCommand(code, payload);
        }
    }
}
