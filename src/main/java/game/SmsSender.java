package game;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS from run(). onSuccess fires after send returns; onFailure fires on any exception,
 * including one thrown by onSuccess.
 */
public final class SmsSender implements Runnable {
    private final String address;       // SMS 目标地址 sms://<num>
    private final String payload;       // 消息内容
    private final ActionCallback onSuccess;   // 发送成功回调
    private final ActionCallback onFailure;   // 发送失败回调

    public SmsSender(String address, String payload, ActionCallback onSuccess, ActionCallback onFailure) {
        this.address = address;
        this.payload = payload;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public final void run() {
        MessageConnection conn = null;
        try {
            // The same address both opens the connection and addresses the message.
            conn = (MessageConnection) Connector.open(address);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setAddress(address);
            msg.setPayloadText(payload);
            conn.send(msg);
            onSuccess.fire();
        } catch (Exception e) {
            onFailure.fire();
        } finally {
            // The connection is closed in every case, and a failure to close is ignored.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
