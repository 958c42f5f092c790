/*
 * Watchdog for one connection attempt. After 20 seconds, if the owner is still connecting, it
 * closes the socket, marks the attempt as timed out, clears both connection flags and reports
 * failure to the listener.
 */
package game;

import javax.microedition.io.Connection;

public final class ConnectTimeout implements Runnable {

    ConnectTimeout(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ignored) { }

        if (task.owner.connecting) {
            try {
                ((Connection) game.SocketClient.getConnection(task.owner)).close();
            } catch (Exception ignored) {
            }

            System.out.println("TIMEOUT");
            game.SocketClient.timedOut = true;
            task.owner.connecting = false;
            task.owner.connected = false;
            task.owner.listener.onConnectFailed();
        }
    }

    private ConnectTask task;
}
