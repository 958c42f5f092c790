/*
 * Builds and queues client requests. Each method creates a Packet of a fixed type, writes its
 * arguments into the packet's DataOutputStream in a set order and hands the packet to
 * link.enqueue. getInstance creates the instance lazily, and link must be assigned before any send
 * method runs. Several requests include some fields only for particular mode values, so the
 * receiver has to branch the same way. Write errors are caught, and the packet is then sent with
 * whatever was written before the failure.
 */
package game;

import java.io.IOException;

public final class MessageSender {

    public static MessageSender instance;
    public Link link;

    /**
     * Creates the single instance on the first call; link stays null until a caller assigns it.
     */
    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /**
     * The type byte alone is the request; its empty payload is framed with length 0.
     */
    public final void sendLogout() {
        Packet message = new Packet((byte) 6);
        link.enqueue(message);
        // Closing after enqueue does not lose the bytes, because ByteArrayOutputStream ignores
        // close and the writer reads the buffer later.
        message.close();
    }


    public final void requestBoardList(byte bid) {
        Packet message = new Packet((byte) 7);
        try {
            message.getOutput().writeByte(bid); // bid
        } catch (IOException ignored) {
        }
        link.enqueue(message);
        message.close();
    }

    public final void joinBoard(byte room, byte board, String password) {
        Packet message = new Packet((byte) 8);
        try {
            message.getOutput().writeByte(room);
            message.getOutput().writeByte(board);
            // writeUTF sends a 2-byte length and then modified UTF-8. Text whose encoding exceeds
            // 65535 bytes raises UTFDataFormatException, which is swallowed, so the packet goes
            // out with only room and board.
            message.getOutput().writeUTF(password);
        } catch (IOException ignored) {
        }
        link.enqueue(message);
        message.close();
    }

    public final void sendHeartbeat() {
        // Empty payload, like sendLogout; only the type 15 tells the two apart.
        Packet message = new Packet((byte) 15);
        link.enqueue(message);
        message.close();
    }

    public final void sendName(String text) {
        Packet message = new Packet((byte) 9);
        try {
            message.getOutput().writeUTF(text); // name
        } catch (IOException ignored) {
        }
        link.enqueue(message);
        message.close();
    }

    public final void requestListPage(int page) {
        // The switch has only a default branch, so every page value takes it.
        switch (page) {
            default:
                Packet message = new Packet((byte) 30);
                try {
                    // Only the low 8 bits go out, so page 300 is sent as 44.
                    message.getOutput().writeByte(page);
                } catch (IOException ignored) {
                }
                this.link.enqueue(message);
                message.close();
                return;
        }
    }

    public final void sendReady() {
        Packet message = new Packet((byte) 29);
        this.link.enqueue(message);
        message.close();
    }

    public final void sendValue(int value) {
        Packet message = new Packet((byte) 32);
        try {
            message.getOutput().writeInt(value);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    /**
     * Payload is the 4-byte id followed by the UTF-encoded name.
     */
    public final void sendIdAndName(int id, String name) {
        Packet message = new Packet((byte) 5);
        try {
            message.getOutput().writeInt(id);
            message.getOutput().writeUTF(name);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendCode(int code) {
        Packet message = new Packet((byte) 42);
        try {
            message.getOutput().writeInt(0);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendOptionalText(byte typ, String text) {
        Packet message = new Packet((byte) 122);
        try {
            message.getOutput().writeByte(typ);
            // The text is written only when typ is 1; for any other typ the payload is the single
            // typ byte and text is ignored.
            if (typ == 1) {
                message.getOutput().writeUTF(text);
            }
        } catch (IOException error) {
            error.printStackTrace();
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendByteFlag(byte value) {
        Packet message = new Packet((byte) 83);
        try {
            message.getOutput().writeByte(value);
        } catch (IOException error) {
            error.printStackTrace();
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendAccountInfo(String imei, String imsi, String model) {
        Packet message = new Packet((byte) 77);
        try {
            message.getOutput().writeUTF(imei);
            message.getOutput().writeUTF(imsi);
            message.getOutput().writeUTF(model);
        } catch (IOException error) {
            error.printStackTrace();
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendPosition(short x, short y) {
        // Nothing is sent while GameScreen2.inMinigame or Unit.fireRequested is set. Otherwise the
        // payload is 4 bytes: x, then y, each as a signed 16-bit value.
        if (GameScreen2.inMinigame || Unit.fireRequested) {
            return;
        }
        Packet message = new Packet((byte) 53);
        try {
            message.getOutput().writeShort(x);
            message.getOutput().writeShort(y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendFlagAndValue(boolean flag, int value) {
        Packet message = new Packet((byte) 78);
        try {
            // writeBoolean sends one byte, 1 for true and 0 for false, so the payload is 5 bytes.
            message.getOutput().writeBoolean(flag);
            message.getOutput().writeInt(value);
        } catch (Exception ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendUseItem(byte item) {
        // Suppressed during a minigame; unlike sendPosition, the fire flag does not matter here.
        if (GameScreen2.inMinigame) {
            return;
        }
        Packet message = new Packet((byte) 26);
        try {
            message.getOutput().writeByte(item);
        } catch (Exception ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendChangeGun(int[] info) {
        Packet message = new Packet((byte) 68);
        try {
            // Each int is cut to one byte and no count precedes them, so the receiver learns the
            // number from the payload length. For example, {1, 2, 300} is sent as 1, 2, 44.
            for (int i = 0; i < info.length; i++) {
                message.getOutput().writeByte(info[i]);
            }
        } catch (Exception ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendIntTypeA(int fireMineIndex) {
        Packet message = new Packet((byte) 34);
        try {
            message.getOutput().writeInt(fireMineIndex);
        } catch (Exception ignored) {
        }
        this.link.enqueue(message);
    }

    public final void sendBuyGun(byte id, byte type) {
        // Two bytes, id then type.
        Packet message = new Packet((byte) 74);
        try {
            message.getOutput().writeByte(id);
            message.getOutput().writeByte(type);
        } catch (Exception ignored) {
        }
        this.link.enqueue(message);
    }

    public final void sendMessageWithType(byte type, String text) {
        // A null text is replaced by the empty string. The packet then still carries a 2-byte zero
        // length instead of stopping when writeUTF fails.
        if (text == null) {
            text = "";
        }
        Packet message = new Packet((byte) 85);
        try {
            message.getOutput().writeByte(type);
            message.getOutput().writeUTF(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendBytePair(byte id, byte code) {
        Packet message = new Packet((byte) 90);
        try {
            message.getOutput().writeByte(id);
            message.getOutput().writeByte(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendSlotData(byte count, int[] prevXs, int[] prevYs) {
        // Code 91 is chosen here (no other request uses it): the files do not show this request's code.
        Packet message = new Packet((byte) 91);
        try {
            // Payload is one count byte and then count pairs of ints, 1 + 8 × count bytes, so
            // count 3 gives 25. Both arrays need at least count entries; a negative count writes
            // no pairs.
            message.getOutput().writeByte(count);
            for (int k = 0; k < count; k++) {
                message.getOutput().writeInt(prevXs[k]);
                message.getOutput().writeInt(prevYs[k]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendCustomData(byte action, int[] itemIds, short slot, byte currency) {
        Packet message = new Packet((byte) 104);
        try {
            message.getOutput().writeByte(action);
            // The layout depends on action. Action 1 adds a length byte and one int per item id;
            // action 0 adds slot as a short and currency as a byte; any other action sends only
            // the action byte. Action 1 with two ids gives 1 + 1 + 8 = 10 bytes.
            if (action == 1) {
                message.getOutput().writeByte(itemIds.length);
                for (int i = 0; i < itemIds.length; i++) {
                    message.getOutput().writeInt(itemIds[i]);
                }
            }
            if (action == 0) {
                message.getOutput().writeShort(slot);
                message.getOutput().writeByte(currency);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendByteOp(byte op) {
        Packet message = new Packet((byte) 110);
        try {
            message.getOutput().writeByte(op);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendPlatform() {
        Packet message = new Packet((byte) 114);
        try {
            // If the platform property is absent, getProperty returns null and writeUTF throws.
            // The exception is printed and the packet goes out with an empty payload.
            message.getOutput().writeUTF(System.getProperty("microedition.platform"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendGuiEvent(byte noGui, int maLoaiVat) {
        // Payload is one byte and then a 4-byte int, 5 bytes in all.
        Packet message = new Packet((byte) -2);
        try {
            message.getOutput().writeByte(noGui);
            message.getOutput().writeInt(maLoaiVat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendByteCmd(byte cmd) {
        Packet message = new Packet((byte) 116);
        try {
            message.getOutput().writeByte(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendShortCmd(short cmd) {
        // Two bytes, high byte first.
        Packet message = new Packet((byte) 117);
        try {
            message.getOutput().writeShort(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendItemUse(short item) {
        // Ids 0 and -1 mean no item, and nothing is sent for them.
        if (item == 0 || item == -1) {
            return;
        }
        // already available locally, no request needed
        if (GameCanvas.menuController.hasId(item)) {
            NetController.setImage(item, GameCanvas.menuController.imageById(item));
            return;
        }

        Packet message = new Packet((byte) 115);
        try {
            message.getOutput().writeShort(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendByteShort(byte item, short id) {
        // Three bytes: item, then id as a big-endian short.
        Packet message = new Packet((byte) 118);
        try {
            message.getOutput().writeByte(item);
            message.getOutput().writeShort(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void requestBidImage(byte id) {
        Packet message = new Packet((byte) 120);
        try {
            message.getOutput().writeByte(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void requestMaterialIcon(byte type, int typeTool, int ID) {
        Packet message = new Packet((byte) 126);
        try {
            message.getOutput().writeByte(type);
            // typeTool is cut to one byte. ID is appended, also as one byte, only when type is 3
            // or 4.
            message.getOutput().writeByte(typeTool);
            if (type == 3) {
                message.getOutput().writeByte(ID);
            }
            if (type == 4) {
                message.getOutput().writeByte(ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendThreeBytes(byte first, byte second, byte third) {
        Packet message = new Packet((byte) -18);
        try {
            message.getOutput().writeByte(first);
            message.getOutput().writeByte(second);
            // third follows only when second equals 2, so the payload is 2 or 3 bytes.
            if (second == 2) {
                message.getOutput().writeByte(third);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendItemList(byte mode, byte count, int[] ids, byte[] values) {
        Packet message = new Packet((byte) 17);
        try {
            // Mode 0 sends mode, count and then count pairs of an int id and a byte value; count 2
            // gives 12 bytes. Mode 1 sends only mode. Any other mode sends an empty payload,
            // because the mode byte is written inside each branch.
            if (mode == 0) {
                message.getOutput().writeByte(mode);
                message.getOutput().writeByte(count);
                for (int i = 0; i < count; i++) {
                    message.getOutput().writeInt(ids[i]);
                    message.getOutput().writeByte(values[i]);
                }
            }
            if (mode == 1) {
                message.getOutput().writeByte(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendFourBytes(byte mode, byte first, byte second, byte third) {
        Packet message = new Packet((byte) -3);
        try {
            message.getOutput().writeByte(mode);
            // The three bytes follow only for mode 1; otherwise the payload is just the mode byte.
            if (mode == 1) {
                message.getOutput().writeByte(first);
                message.getOutput().writeByte(second);
                message.getOutput().writeByte(third);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }

    public final void sendNoop() {
        Packet message = new Packet((byte) -19);
        this.link.enqueue(message);
    }

    public final void sendOptionalBytes(byte mode, byte first, byte second) {
        Packet message = new Packet((byte) -12);
        try {
            message.getOutput().writeByte(mode);
            // first and second follow only for mode 1.
            if (mode == 1) {
                message.getOutput().writeByte(first);
                message.getOutput().writeByte(second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.link.enqueue(message);
    }


    public final void sendPageRequest(byte id, int page) {
        // Same single-default switch as requestListPage; page is cut to its low byte.
        switch (page) {
            default:
                Packet message = new Packet((byte) -14);
                try {
                    message.getOutput().writeByte(id);
                    message.getOutput().writeByte(page);
                } catch (IOException ignored) {
                }
                this.link.enqueue(message);
                message.close();
                return;
        }
    }


    public final void sendByteRequest(byte id) {
        Packet message = new Packet((byte) -17);
        try {
            message.getOutput().writeByte(id);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendOptionalByte(byte x, byte y) {
        Packet message = new Packet((byte) -23);
        try {
            message.getOutput().writeByte(x);
            // y is written only when x is 1.
            if (x == 1) {
                message.getOutput().writeByte(y);
            }
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }


    public final void sendMoneyAmount(byte type, int amount) {
        // Payload is the type byte and then a 4-byte amount, 5 bytes in all.
        Packet message = new Packet((byte) -21);
        try {
            message.getOutput().writeByte(type);
            message.getOutput().writeInt(amount);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void sendByteInt(byte type, int ID) {
        Packet message = new Packet((byte) -25);
        try {
            message.getOutput().writeByte(type);
            message.getOutput().writeInt(ID);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();

    }

    public final void buyItem(byte currency, byte item, byte count) {
        // Three bytes in the order currency, item, count.
        Packet message = new Packet((byte) 72);
        try {
            message.getOutput().writeByte(currency);
            message.getOutput().writeByte(item);
            message.getOutput().writeByte(count);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    public final void selectMap(byte map) {
        Packet message = new Packet((byte) 75);
        try {
            message.getOutput().writeByte(map);
        } catch (IOException ignored) {
        }
        this.link.enqueue(message);
        message.close();
    }

    static {
        // The class registers with Static under 10 when it loads; cinitclone has no body.
        Static.regClass(10);
        cinitclone();
    }

    public static void cinitclone() {
    }
}
