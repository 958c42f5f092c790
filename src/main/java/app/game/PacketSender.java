/*
 * Builds and sends client requests. Each method creates a Packet with a fixed type byte, writes
 * its fields in order through the packet's DataOutputStream and passes it to connection.send. The
 * body holds only those fields, with no tags between them. connection must be assigned from
 * outside before any send, because nothing here sets it. Write exceptions are caught, so a packet
 * still goes out with whatever was written before the failure. A few methods send nothing,
 * depending on game state or on the item cache.
 */
package app.game;

import java.io.IOException;

public final class PacketSender
{
    public PacketSink connection;
    /**
     * Stays null until getInstance is called, because the static initializer's cinitclone does
     * nothing.
     */
    public static PacketSender instance = null;
    
    static 
    {
        Static.regClass(10);
        cinitclone();
    }
    
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static PacketSender getInstance()
    {
        if(instance == null)
        	instance = new PacketSender();
        return instance;
    }

    /**
     * Empty body, so only the type and a zero length are written.
     */
    public final void sendRefresh()
    {
        Packet packet = new Packet((byte)6);
        connection.send(packet);
        packet.close();
    }

    /**
     * Body is the single board id byte.
     */
    public final void sendBoardRequest(byte boardId)
    {
        Packet packet = new Packet((byte)7);
        try
        {
            packet.output.writeByte(boardId);
        }
        catch(IOException e) { }
        connection.send(packet);
        packet.close();
        (new StringBuffer("SendM RequestBoardList BID: ")).append(boardId);
    }

    /**
     * Two bytes followed by s through writeUTF, which writes a two-byte length and then modified
     * UTF-8 bytes; for "ab" the body is 6 bytes.
     */
    public final void sendBoardEntry(byte first, byte second, String s)
    {
        Packet packet = new Packet((byte)8);
        try
        {
            packet.output.writeByte(first);
            packet.output.writeByte(second);
            packet.output.writeUTF(s);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * Empty body.
     */
    public final void sendCancel()
    {
        Packet packet = new Packet((byte)15);
        connection.send(packet);
        packet.close();
    }

    /**
     * Body is writeUTF(s) alone; a null s throws NullPointerException out of this method.
     */
    public final void sendName(String s)
    {
        Packet packet = new Packet((byte)9);
        try
        {
            packet.output.writeUTF(s);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * writeByte keeps only the low 8 bits of pageIndex, so page 300 goes out as 44.
     */
    public final void sendListPage(int pageIndex)
    {
        (new StringBuffer("request list : page= ")).append(pageIndex);
        Packet packet = new Packet((byte)30);
        try
        {
            packet.output.writeByte(pageIndex);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * Empty body.
     */
    public final void sendQuery()
    {
        Packet packet = new Packet((byte)29);
        connection.send(packet);
        packet.close();
    }

    /**
     * Body is one four-byte big-endian int.
     */
    public final void sendIntValue(int intValue)
    {
        Packet packet = new Packet((byte)32);
        try
        {
            packet.output.writeInt(intValue);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * A four-byte int followed by the text in writeUTF form.
     */
    public final void sendIntAndText(int intValue, String textString)
    {
        Packet packet = new Packet((byte)5);
        try
        {
            packet.output.writeInt(intValue);
            packet.output.writeUTF(textString);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    public final void sendReset(int intValue)
    {
        Packet packet = new Packet((byte)42);
        try
        {
            packet.output.writeInt(0);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * The mode byte comes first; the text follows only when mode is 1, so every other mode sends a
     * one-byte body.
     */
    public final void sendOptionText(byte mode, String s)
    {
        Packet packet = new Packet((byte)122);
        try
        {
            packet.output.writeByte(mode);
            switch(mode)
            {
            case 1: // '\001'
                packet.output.writeUTF(s);
                break;
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * Body is one byte.
     */
    public final void sendByteValue(byte b)
    {
        Packet packet = new Packet((byte)83);
        try
        {
            packet.output.writeByte(b);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * Three writeUTF strings in order, each with its own two-byte length prefix.
     */
    public final void sendThreeTexts(String s, String s1, String s2)
    {
        Packet packet = new Packet((byte)77);
        try
        {
            packet.output.writeUTF(s);
            packet.output.writeUTF(s1);
            packet.output.writeUTF(s2);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

   
    /**
     * Nothing is sent while BattleScreen.watching or Soldier.fired is true; otherwise the body is
     * two big-endian shorts, 4 bytes in all.
     */
    public final void sendShortPair(short s, short s1)
    {
        if(BattleScreen.watching || Soldier.fired)
            return;
        Packet packet = new Packet((byte)53);
        try
        {
            packet.output.writeShort(s);
            packet.output.writeShort(s1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        connection.send(packet);
        packet.close();
    }

    /**
     * writeBoolean writes 1 or 0 as a single byte, so the body is 5 bytes.
     */
    public final void sendFlagInt(boolean flag, int intValue)
    {
        Packet packet = new Packet((byte)78);
        try
        {
            packet.output.writeBoolean(flag);
            packet.output.writeInt(intValue);
        }
        catch(Exception ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * Skipped entirely while BattleScreen.watching is true.
     */
    public final void sendUseItem(byte b)
    {
        if(!BattleScreen.watching)
        {
            Packet packet = new Packet((byte)26);
            try
            {
                packet.output.writeByte(b);
            }
            catch(Exception ioexception) { }
            connection.send(packet);
            packet.close();
            (new StringBuffer("SendM UseITEM ")).append(b);
        }
    }

    /**
     * One byte per gun with no count prefix, each value cut to its low 8 bits; the count is
     * carried only by the body length, so three guns give a 3-byte body.
     */
    public final void sendGunList(int guns[])
    {
        Packet packet = new Packet((byte)68);
        try
        {
            for(int i = 0; i < guns.length; i++)
            {
                packet.output.writeByte(guns[i]);
            }
        }
        catch(Exception ioexception) { }
        connection.send(packet);
        packet.close();
        (new StringBuffer("SendM changeGun ")).append(guns.length);
    }

    /**
     * Body is one four-byte int.
     */
    public final void sendIntCommand(int i)
    {
        Packet packet = new Packet((byte)34);
        try
        {
            packet.output.writeInt(i);
        }
        catch(Exception exception) { }
        connection.send(packet);
    }

    /**
     * Gun id byte followed by value byte.
     */
    public final void sendBuyGun(byte gunId, byte value)
    {
        Packet packet = new Packet((byte)74);
        try
        {
            packet.output.writeByte(gunId);
            packet.output.writeByte(value);
        }
        catch(Exception ioexception) { }
        connection.send(packet);
        (new StringBuffer("SendM BuyGun ")).append(gunId);
    }

    /**
     * A null text becomes the empty string because writeUTF throws on null; an empty string is
     * written as a zero length alone.
     */
    public final void sendByteText(byte b, String textString)
    {
        if(textString == null)
        	textString = "";
        Packet packet = new Packet((byte)85);
        try
        {
            packet.output.writeByte(b);
            packet.output.writeUTF(textString);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Body is two bytes.
     */
    public final void sendBytePair(byte first, byte second)
    {
        Packet packet = new Packet((byte)90);
        try
        {
            packet.output.writeByte(first);
            packet.output.writeByte(second);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * State 1 writes a count and then each ref as an int; state 0 writes the slot as a short and
     * then the amount byte; any other state sends only the state byte. Three refs in state 1 give
     * 1+1+12 = 14 bytes.
     */
    public final void sendInventoryUpdate(byte state, int[] itemRefs, short slotIndex, byte amount)
    {
        Packet packet = new Packet((byte)104);
        try
        {
            packet.output.writeByte(state);
            if(state == 1)
            {
                // The count is the low byte of the array length. A null itemRefs throws here, the
                // error is printed, and the packet goes out holding only the state byte.
                packet.output.writeByte(itemRefs.length);
                for(int i = 0; i < itemRefs.length; i++)
                {
                    packet.output.writeInt(itemRefs[i]);
                }
            }
            if(state == 0)
            {
                packet.output.writeShort(slotIndex);
                packet.output.writeByte(amount);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Body is one byte.
     */
    public final void sendModeByte(byte b)
    {
        Packet packet = new Packet((byte)110);
        try
        {
            packet.output.writeByte(b);
        }
        catch(Exception localException)
        {
            localException.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Sends the device's microedition.platform property. If it is missing, getProperty returns
     * null and writeUTF throws; the error is printed and the body goes out empty.
     */
    public final void sendPlatform()
    {
        Packet packet = new Packet((byte)114);
        try
        {
            packet.output.writeUTF(System.getProperty("microedition.platform"));
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * A byte followed by a four-byte int.
     */
    public final void sendGuiState(byte b, int intValue)
    {
        (new StringBuffer("GUI + ")).append(b);
        Packet packet = new Packet((byte)-2);
        try
        {
            packet.output.writeByte(b);
            packet.output.writeInt(intValue);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Body is one byte.
     */
    public final void sendByteCmd(byte b)
    {
        Packet packet = new Packet((byte)116);
        try
        {
            packet.output.writeByte(b);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    public final void sendItemInfo(short itemRef)
    {
        // References 0 and -1 are never requested.
        if(itemRef == 0 || itemRef == -1)
            return;
        // Cached images are handed over directly instead of being requested again
        if(GameCanvas.itemCache.containsItem(itemRef))
        {
            ChatController.setImageById(itemRef, GameCanvas.itemCache.getItemImage(itemRef));
            return;
        }
        // Reached only on a cache miss; the body is the reference as a short.
        Packet packet = new Packet((byte)115);
        try
        {
            packet.output.writeShort(itemRef);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Body is one short.
     */
    public final void sendShortCmd(short s)
    {
        Packet packet = new Packet((byte)117);
        try
        {
            packet.output.writeShort(s);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * A byte followed by a short, 3 bytes.
     */
    public final void sendByteShort(byte b, short s)
    {
        Packet packet = new Packet((byte)118);
        try
        {
            packet.output.writeByte(b);
            packet.output.writeShort(s);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Body is the bid byte.
     */
    public final void requestBidImage(byte bid)
    {
        (new StringBuffer("get bid Image ")).append(bid);
        Packet packet = new Packet((byte)120);
        try
        {
            packet.output.writeByte(bid);
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Type byte, then id cut to one byte, then extra only for types 3 and 4, so bodies are 2 or 3
     * bytes long.
     */
    public final void requestMaterialIcon(byte type, int id, int extra)
    {
        (new StringBuffer("get material icon ")).append(id);
        Packet packet = new Packet((byte)126);
        try
        {
            packet.output.writeByte(type);
            packet.output.writeByte(id);
            if(type == 3)
            {
	              packet.output.writeByte(extra);
            }
            if(type == 4)
            {
            	packet.output.writeByte(extra);
            }
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * The third byte is written only when b2 is 2.
     */
    public final void sendTripleByte(byte b1, byte b2, byte b3)
    {
        Packet packet = new Packet((byte)-18);
        try
        {
            packet.output.writeByte(b1);
            packet.output.writeByte(b2);
            if(b2 == 2)
            {
	              packet.output.writeByte(b3);
            }
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Mode 0 writes the mode, the count and then count pairs of an int id and a byte value, so a
     * count of 2 gives 2+2*5 = 12 bytes. Mode 1 writes only the mode, and any other mode sends an
     * empty body.
     */
    public final void sendNumberedItems(byte mode, byte count, int ids[], byte values[])
    {
        Packet packet = new Packet((byte)17);
        try
        {
            if(mode == 0)
            {
                packet.output.writeByte(mode);
                packet.output.writeByte(count);
                (new StringBuffer("Num= ")).append(count);
                // Both arrays need at least count entries; a shorter one throws, the error is
                // printed, and the pairs written so far are sent.
                for(int i = 0; i < count; i++)
                {
                    packet.output.writeInt(ids[i]);
                    packet.output.writeByte(values[i]);
                    (new StringBuffer("ID= ")).append(ids[i]);
                }

            }
            if(mode == 1)
            {
                packet.output.writeByte(mode);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Mode 1 adds three bytes after the mode; every other mode sends one byte.
     */
    public final void sendQuadByte(byte mode, byte b2, byte b3, byte b4)
    {
        Packet packet = new Packet((byte)-3);
        try
        {
            packet.output.writeByte(mode);
            if(mode == 1)
            {
                packet.output.writeByte(b2);
                packet.output.writeByte(b3);
                packet.output.writeByte(b4);
            }
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Type -19 with an empty body.
     */
    public final void sendEmpty()
    {
        Packet packet = new Packet((byte)-19);
        connection.send(packet);
    }

    /**
     * Mode 1 adds two bytes after the mode.
     */
    public final void sendOptionalPair(byte mode, byte b2, byte b3)
    {
        Packet packet = new Packet((byte)-12);
        try
        {
            packet.output.writeByte(mode);
            if(mode == 1)
            {
                packet.output.writeByte(b2);
                packet.output.writeByte(b3);
            }
        }
        catch(Exception ioexception)
        {
            ioexception.printStackTrace();
        }
        connection.send(packet);
    }

    /**
     * Both arguments go out as single bytes, so itemRef keeps only its low 8 bits.
     */
    public final void sendByteInt(byte pageIndex, int itemRef)
    {
        (new StringBuffer("request list : page= ")).append(itemRef);
        Packet packet = new Packet((byte)-14);
        try
        {
            packet.output.writeByte(pageIndex);
            packet.output.writeByte(itemRef);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * Body is the status byte.
     */
    public final void sendStatusByte(byte status)
    {
        Packet packet = new Packet((byte)-17);
        try
        {
            packet.output.writeByte(status);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * The button byte follows only when mode is 1.
     */
    public final void sendOptionalByte(byte mode, byte button)
    {
        Packet packet = new Packet((byte)-23);
        try
        {
            packet.output.writeByte(mode);
            if(mode == 1)
            {
                packet.output.writeByte(button);
            }
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * A type byte followed by a four-byte int, 5 bytes.
     */
    public final void sendPurchase(byte type, int price)
    {
        (new StringBuffer("Gop tien ")).append(type).append(" soluong= ").append(price);
        Packet packet = new Packet((byte)-21);
        try
        {
            packet.output.writeByte(type);
            packet.output.writeInt(price);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * A type byte followed by a four-byte amount, 5 bytes.
     */
    public final void sendDeposit(byte type, int amount)
    {
        Packet packet = new Packet((byte)-25);
        try
        {
            packet.output.writeByte(type);
            packet.output.writeInt(amount);
        }
        catch(IOException ioexception) { }
        connection.send(packet);
        packet.close();
    }

    /**
     * Called by the static initializer; its body is empty, so no instance is made there.
     */
    public static void cinitclone()
    {
    }
}
