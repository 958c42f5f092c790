/*
 * Opens a socket connection on a background thread and hooks it into the owning SocketClient. It
 * first starts a 20-second ConnectTimeout, then opens the socket and both data streams, starts the
 * writer and reader threads, sends a packet of type -27 and tells the listener it is connected.
 * The connecting flag stays true until that last step, and that flag is what ConnectTimeout
 * checks. The static timedOut flag decides which of the two threads reports a failure.
 */
package game;

public final class ConnectTask implements Runnable {

    private final String address;
    final game.SocketClient owner;

    ConnectTask(SocketClient owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    public final void run() {

        // Cleared before the timeout thread starts, so a flag left over from an earlier timed-out
        // attempt cannot suppress this attempt's failure report.
        game.SocketClient.timedOut = false;
        new Thread((new game.ConnectTimeout(this))).start();
        this.owner.connecting = true;
        Thread.currentThread().setPriority(1);


        owner.connected = true;
        try {
            final String address = this.address;
            System.out.println(">" + address + "<");
            game.SocketClient.setConnection(this.owner, (javax.microedition.io.SocketConnection) javax.microedition.io.Connector.open(address));
            game.SocketClient.setOutput(this.owner, ((javax.microedition.io.OutputConnection) game.SocketClient.getConnection(this.owner)).openDataOutputStream());
            owner.input = ((javax.microedition.io.InputConnection) game.SocketClient.getConnection(this.owner)).openDataInputStream();
            new Thread(game.SocketClient.getSendQueue(owner)).start();
            owner.readThread = new Thread(new game.ReaderThread(owner, owner));
            owner.readThread.start();
            owner.connectedAt = System.currentTimeMillis();
            // Written directly through the synchronized writePacket, bypassing the send queue.
            game.SocketClient.sendPacket(this.owner, new game.Packet((byte) -27));
            owner.connecting = false;
            this.owner.listener.onConnected();
            return;

        } catch (Exception e) {
            // ConnectTimeout closes the connection before it raises timedOut. This pause gives it
            // time to set the flag, so the check below normally leaves the report to the timeout
            // thread.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }
            if (!game.SocketClient.timedOut) {
                System.out.println("cannot connect to " + this.address);
                if (owner.listener != null) {
                    owner.disconnect();
                    owner.listener.onConnectFailed();
                }
            }

        }
    }
}
