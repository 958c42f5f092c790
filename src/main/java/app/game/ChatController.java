package app.game;

import app.game.coreLG.TerrainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import lib.MIDlet;

// Reacts to server events and updates the screens
public final class ChatController implements DataListener, UiCallback {
    public static ChatController instance;
    public static boolean serverListFetched;

    private static byte[] readRecord(String name) {
        try {
            RecordStore store = lib.RecordStore.apenRecordStore("vt" + name, false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            return record;
        }
        catch(Exception e) {
            return null;
        }
    }

    public static String getCachedServerList() {
        byte[] record = ChatController.readRecord("ARMY2");
        if(record != null) {
            return new String(record);
        }
        return null;
    }

    public static ChatController getInstance() {
        return ChatController.instance;
    }

    // Fetches the game server address, caches it and connects to it
    public void update() {
        String text;
        if(!ChatController.serverListFetched) {
            try {
                HttpConnection connection = (HttpConnection)Connector.open("http://203.0.113.10/srvip/army2.txt");
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "//text plain");
                connection.setRequestProperty("Connection", "close");
                if(connection.getResponseCode() == 200) {
                    text = "";
                    InputStream stream = connection.openInputStream();
                    int length = (int)connection.getLength();
                    if(length != -1) {
                        byte[] buffer = new byte[length];
                        stream.read(buffer);
                        text = new String(buffer);
                    }

                    byte[] bytes = text.getBytes();
                    String recordName = "ARMY2";
                    try {
                        RecordStore store = lib.RecordStore.apenRecordStore("vt" + recordName, true);
                        if(store.getNumRecords() > 0) {
                            store.setRecord(1, bytes, 0, bytes.length);
                        }
                        else {
                            store.addRecord(bytes, 0, bytes.length);
                        }
                        store.closeRecordStore();
                    }
                    catch(Exception e) {
                    }

                    String separator = ":";
                    int index = text.indexOf(separator);
                    String host = text.substring(0, index);
                    String portText = text.substring(index + 1);
                    int port = Integer.parseInt(portText);
                    NetworkConnection.getInstance().connect("socket://" + host + ":" + port);
                    ChatController.serverListFetched = true;
                }
                else {
                    GameCanvas.showMessage(Strings.cannotConnect());
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                GameCanvas.showMessage(Strings.cannotConnect());
            }

            return;
        }

        GameCanvas.showMessage(Strings.cannotConnect());
    }

    public void showCancelDialog() {
        GameCanvas.showCancelDialog(Strings.cancelDialogText());
    }

    public void reset() {
        GameCanvas.showMessage(Strings.disconnected());
        if(GameCanvas.equipScreen != null) {
            EquipScreen.allItems.removeAllElements();
            GameCanvas.equipScreen.shownItems.removeAllElements();
        }

        GameCanvas.loginScreen.open();
    }

    public void showMessage(String s) {
        GameCanvas.showMessage(s);
    }

    public void refresh() {
        if(StartScene.rememberFlag == 1) {
            TerrainMidlet.session.username = GameCanvas.loginScreen.userInput.text;
            GameUtil.saveString("caroun", GameCanvas.loginScreen.userInput.text);
            GameUtil.saveString("caropass", GameCanvas.loginScreen.passInput.text);
        }
        else {
            TerrainMidlet.session.username = GameCanvas.loginScreen.userInput.text;
            GameUtil.saveString("caroun", "");
            GameUtil.saveString("caropass", "");
        }

        GameCanvas.clearDialog();
        GameCanvas.hudPanel = new ListMenu();
        GameCanvas.hudPanel.open();
        if(GameCanvas.chatScreen.items.size() != 0) {
            GameCanvas.chatScreen.onEnter(GameCanvas.hudPanel);
        }
    }

    public void setFlag(int id, boolean active) {
        if(id == TerrainMidlet.session.playerId) {
            GameCanvas.clearDialog();
        }

        Assets assets = GameCanvas.assets;
        for(int i = 0; i < assets.items.size(); ++i) {
            Item item = (Item)assets.items.elementAt(i);
            if(item.id == id) {
                item.active = active;
            }
        }
    }

    public void setCount(String s, int count) {
        if(GameCanvas.assets.isActive()) {
            if(Assets.mode != 7) {
                GameCanvas.assets.updateText(count, s);
            }
        }
        else if(GameCanvas.cachedAssets.isActive()) {
            GameCanvas.cachedAssets.updateText(count, s);
            return;
        }
    }

    public void showText(int id, String text) {
        GameCanvas.assets.removeItem(id);
        if(Assets.mode != 7) {
            if(id == TerrainMidlet.session.playerId) {
                GameCanvas.dialogFactory.open(text, null, new Callback("OK", this, 1, null), null);
                GameCanvas.currentDialog = GameCanvas.dialogFactory;
            }
            else {
                Character.findById(id).slot = -1;
                Character.findById(id).nickname = "";
            }
        }
        else if(id == TerrainMidlet.session.playerId) {
            GameCanvas.dataScreen.open();
        }
        else {
            Character.findById(id).slot = -1;
            Character.findById(id).nickname = "";
        }
    }

    public void showResult(byte mode, byte code, Vector items, String extra) {
        if(GameCanvas.itemList == null) {
            GameCanvas.itemList = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        GameCanvas.itemList.title = extra;
        GameCanvas.itemList.itemIndex = code;
        GameCanvas.itemList.setItems(mode, items, false);
        GameCanvas.itemList.onEnter(GameCanvas.hudPanel);
    }

    public void showDialog(String text, boolean confirm, String phone) {
        if(!confirm) {
            GameCanvas.showMessage(Strings.smsNotAllowed());
            return;
        }

        TerrainMidlet.sendSms(text, "sms://" + phone,
                new Callback(null, this, 2, null),
                new Callback(null, this, 3, null));
    }

    public void showPair(String text, String phone) {
        TerrainMidlet.sendSms(text, "sms://" + phone,
                new Callback(null, this, 2, null),
                new Callback(null, this, 3, null));
    }

    public void setList(Vector items) {
        if(GameCanvas.itemList == null) {
            GameCanvas.itemList = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        if(GameCanvas.currentScreen == GameCanvas.itemList) {
            GameCanvas.itemList.setItems(2, items, GameCanvas.itemList.inviteAllowed);
            GameCanvas.itemList.onEnter(BaseScreen.defaultScreen);
            return;
        }

        GameCanvas.itemList.setItems(2, items, GameCanvas.currentScreen == GameCanvas.assets);
        GameCanvas.itemList.onEnter(GameCanvas.currentScreen);
    }

    public static void showItems(Vector items) {
        if(GameCanvas.itemList == null) {
            GameCanvas.itemList = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        ItemListScreen2 il = GameCanvas.itemList;
        il.mode = 3;
        il.items = items;
        int totalHeight = il.items.size() * 57 - (GameCanvas.screenHeight - (BaseScreen.rowHeight * 3) - 7);
        il.maxScroll = totalHeight;
        if(totalHeight < 0) {
            il.maxScroll = 0;
        }

        il.selectedIndex = 0;
        il.scrollOffset = 0;
        il.scrollPos = 0;
        il.firstCallback = new Callback(Strings.optionLabel(), il, 10, null);
        il.leftCommand = il.backCommand;
        il.secondCallback = new Callback(Strings.backLabel(), il, 9, null);
        if(GameCanvas.currentScreen == GameCanvas.assets) {
            GameCanvas.itemList.onEnter(GameCanvas.assets);
        }
        else if(GameCanvas.currentScreen == GameCanvas.hudPanel) {
            GameCanvas.itemList.onEnter(GameCanvas.hudPanel);
        }
    }

    public void addList(Vector v) {
        if(v.size() > 0) {
            for(int i = 0; i < v.size(); ++i) {
                Item item = (Item)v.elementAt(i);
                if(item.name.equals(GameCanvas.accountData.nameInput.text)) {
                    GameCanvas.showCancelDialog(Strings.playerFoundPrefix() + " " + item.name + " " + Strings.playerFoundSuffix());
                    PacketSender.getInstance().sendIntValue(item.id);
                }
            }
        }
        else {
            GameCanvas.showMessage(Strings.noResults());
        }
    }

    public void select(byte state) {
        if(GameCanvas.itemList == null) {
            GameCanvas.itemList = new ItemListScreen2();
        }

        if(state == 0) {
            GameCanvas.showMessage(Strings.selectDone());
            if(GameCanvas.currentScreen == GameCanvas.itemList) {
                if(GameCanvas.itemList.mode == 2) {
                    PacketSender.getInstance().sendQuery();
                }
            }
        }
        else if(state == 2) {
            GameCanvas.showMessage(Strings.selectDenied());
        }
        else {
            GameCanvas.showMessage(Strings.selectFailed());
        }
    }

    public void selectType(byte state) {
        if(state == 0) {
            GameCanvas.showMessage(Strings.typeDone());
            PacketSender.getInstance().sendQuery();
        }
        else {
            GameCanvas.showMessage(Strings.typeFailed());
        }
    }

    public void setItem(Entry entry) {
        if(GameCanvas.currentScreen != GameCanvas.chatScreen) {
            ++GameCanvas.screen2.count;
            GameCanvas.screen2.enqueue();
        }

        Entry newEntry = entry;
        ChatScreen chat = GameCanvas.chatScreen;
        GameCanvas.chatScreen.items.insertElementAt(newEntry, 0);
        chat.scrollY = chat.items.size() * 40 - (GameCanvas.screenHeight - 100);
    }

    public void updateList(Vector items) {
        GameCanvas.clearDialog();
        if(GameCanvas.rankingScreen == null) {
            GameCanvas.rankingScreen = new RankingScreen();
        }

        RankingScreen ranking = GameCanvas.rankingScreen;
        ranking.items = items;
        ranking.selectedIndex = 0;
        ranking.scrollOffset = 0;
        ranking.scrollPos = 0;
        ranking.maxScroll = items.size() * 20 - (GameCanvas.viewHeight - 40);
        if(ranking.maxScroll < 0) {
            ranking.maxScroll = 0;
        }

        GameCanvas.rankingScreen.open();
    }

    public void addMarqueeText(String text) {
        if(GameCanvas.marquee.texts.size() == 0) {
            GameCanvas.marquee.offset = -TextRenderer.normalFont.getWidth(text);
        }

        GameCanvas.marquee.texts.addElement(text);
        if(GameCanvas.marquee.texts.size() == 1) {
            GameCanvas.marquee.posX = GameCanvas.screenWidth;
        }

        GameCanvas.marquee.show();
    }

    public void showAlert(String s) {
        GameCanvas.showMessage(s);
    }

    public void showInfo(String text, String link) {
        GameCanvas.dialogFactory.open(text,
                new Callback("Download", this, 4, link),
                new Callback("", this, 4, link),
                new Callback(Strings.backLabel(), GameCanvas.instance, 0, null));
        GameCanvas.currentDialog = GameCanvas.dialogFactory;
    }

    public void showEntry(String text, String url, byte mode) {
        if(TerrainMidlet.session != null && TerrainMidlet.session.username != null) {
            TextRenderer.replaceTag(url, "@username", TerrainMidlet.session.username);
        }

        GameCanvas.dialogFactory.open(text,
                new Callback("OK", this, 6, new Object[]{url, new Byte(mode)}),
                new Callback("", this, 6, new Object[]{url, new Byte(mode)}),
                new Callback(Strings.altLabel(), GameCanvas.instance, 0, null));
        GameCanvas.currentDialog = GameCanvas.dialogFactory;
    }

    public void showHint(String s) {
        GameCanvas.showMessage(s);
    }

    public void setState(int id, byte state) {
        GameCanvas.clearDialog();
        Assets assets = GameCanvas.assets;
        int index = assets.indexOfItem(id);
        assets.items.setElementAt(assets.items.elementAt(index), ((int)state));
        assets.items.setElementAt(new Item(), index);
        if(id == TerrainMidlet.session.playerId) {
            assets.selectedIndex = state;
        }

        new StringBuffer().append("indexOfme= ").append(assets.selectedIndex);
    }

    public void setItems(byte mode, Vector items) {
        if(GameCanvas.itemList == null) {
            GameCanvas.itemList = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        GameCanvas.itemList.itemIndex = mode;
        GameCanvas.itemList.setItems(5, items, false);
        GameCanvas.itemList.onEnter(GameCanvas.itemScreen3);
    }

    public static void setImageById(short id, Image image) {
        MissionData finded;
        if(GameCanvas.currentScreen == GameCanvas.missionScreen) {
            MissionScreen m = GameCanvas.missionScreen;
            short id2 = id;
            int i = 0;
            MissionScreen m2 = m;
            while(true) {
                if(i >= m2.missions.size()) {
                    finded = null;
                    break;
                }

                finded = (MissionData)m2.missions.elementAt(i);
                if(finded.id == id2) {
                    break;
                }

                ++i;
            }

            finded.image = image;
        }

        if(GameCanvas.currentScreen == GameCanvas.itemScreen3) {
            GameCanvas.itemScreen3.items.image = image;
        }

        if(GameCanvas.currentScreen == GameCanvas.itemList) {
            ItemListScreen2 il = GameCanvas.itemList;
            short listId = id;
            Image listImage = image;
            int listIndex = 0;
            ItemListScreen2 il2 = il;
            while(true) {
                if(listIndex < il2.items.size()) {
                    Item item = (Item)il2.items.elementAt(listIndex);
                    if(item.code == listId) {
                        item.image = listImage;
                    }

                    ++listIndex;
                    continue;
                }

                break;
            }
        }

        if(GameCanvas.currentScreen == GameCanvas.assets) {
            Assets assets = GameCanvas.assets;
            short assetId = id;
            Image assetImage = image;
            int assetIndex = 0;
            Assets assets2 = assets;
            while(true) {
                if(assetIndex < assets2.items.size()) {
                    Item item = (Item)assets2.items.elementAt(assetIndex);
                    if(item.code == assetId) {
                        item.image = assetImage;
                    }

                    ++assetIndex;
                    continue;
                }

                break;
            }
        }

        if(GameCanvas.currentScreen == GameCanvas.startScene) {
            GameCanvas.startScene.image = image;
        }
    }

    public void receive(int code, Object data) {
        String url;
        byte mode;
        switch(code) {
            case 1: {
                GameCanvas.clearDialog();
                if(ItemListScreen3.items == null) {
                    GameCanvas.hudPanel.open();
                    return;
                }

                GameCanvas.dataScreen.open();
                return;
            }
            case 2: {
                GameCanvas.showMessage(Strings.smsSent());
                return;
            }
            case 3: {
                GameCanvas.showMessage(Strings.smsFailed());
                return;
            }
            case 4: {
                try {
                    ((MIDlet)TerrainMidlet.midlet).platformRequest(((String)data));
                    ((MIDlet)TerrainMidlet.midlet).notifyDestroyed();
                    return;
                }
                catch(ConnectionNotFoundException e) {
                    return;
                }
            }
            case 6: {
                url = ((String)(((Object[])data))[0]);
                mode = (((Byte)(((Object[])data))[1])).byteValue();
                if(mode != 0) {
                    if(mode == 1) {
                        try {
                            ((MIDlet)TerrainMidlet.midlet).platformRequest(url);
                            ((MIDlet)TerrainMidlet.midlet).notifyDestroyed();
                            return;
                        }
                        catch(ConnectionNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    if(mode != 2) {
                        return;
                    }

                    try {
                        ((MIDlet)TerrainMidlet.midlet).platformRequest(url);
                    }
                    catch(ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }

                    GameCanvas.clearDialog();
                    return;
                }

                if(GameCanvas.isBlackBerry) {
                    GameCanvas.dialogFactory.open(Strings.openLinkPrompt(), null, new Callback(Strings.closeLabel(), GameCanvas.instance, 0, null), new Callback(Strings.altLabel(), this, 7, url));
                    return;
                }

                GameCanvas.dialogFactory.open(Strings.openLinkPrompt(), new Callback(Strings.closeLabel(), GameCanvas.instance, 0, null), new Callback("", GameCanvas.instance, 0, null), new Callback(Strings.altLabel(), this, 7, url));
                return;
            }
            case 7: {
                GameCanvas.clearDialog();
                try {
                    ((MIDlet)TerrainMidlet.midlet).platformRequest(((String)data));
                    return;
                }
                catch(ConnectionNotFoundException e) {
                    e.printStackTrace();
                }

                return;
            }
        }
    }

    static {
        Static.regClass(9);
        ChatController.cinitclone();
    }

    public static void cinitclone() {
        ChatController.instance = new ChatController();
    }
}
