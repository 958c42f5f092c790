/*
 * Handles what the server and the network layer report by changing the screens held in GameCanvas:
 * it shows messages and dialogs, fills the list, ranking and room screens, and updates room seats,
 * ready flags and portraits. A single instance, made when the class loads, is returned by
 * getInstance. That instance also listens to the ActionCallbacks it builds, so the codes 1 to 7
 * given to them come back to onCommand. update fetches the server address over HTTP, saves it in
 * the record store "vtARMY2" that getCachedServerList reads, and opens the socket to it. Most
 * handlers first clear the open dialog and create ItemListScreen2 or TableScreen on first use
 * before filling them.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// Reacts to server events and updates the screens
public final class NetController implements CommandListener, UiCallback {
    /**
     * The one instance, set by cinitclone when the class is first loaded.
     */
    public static NetController instance;
    /**
     * Set only after update has parsed an address and called connect; a failed fetch leaves it
     * false, so the next update tries again.
     */
    public static boolean serverListFetched;

    /**
     * Returns record 1 of the store named "vt" plus name. A store that does not exist is not
     * created (false), and a missing store, an empty store or any read error gives null.
     */
    private static byte[] readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore("vt" + name, false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            return record;
        }
        catch(Exception e) {
            return null;
        }
    }

    /**
     * The text that update last saved from the server list, decoded with the platform's default
     * encoding, or null if none has been saved.
     */
    public static String getCachedServerList() {
        byte[] record = NetController.readRecord("ARMY2");
        if(record != null) {
            return new String(record);
        }
        return null;
    }

    public static NetController getInstance() {
        return NetController.instance;
    }

    // Fetches the game server address, caches it and connects to it
    public void update() {
        String text;
        if(!NetController.serverListFetched) {
            try {
                // The list URL comes from the MIDlet's Server-List-URL property; an IOException
                // from opening or reading ends in the cannot-connect message.
                HttpConnection connection = (HttpConnection)Connector.open(TerrainMidlet.instance.getAppProperty("Server-List-URL"));
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "//text plain");
                connection.setRequestProperty("Connection", "close");
                // Only a 200 response is read; any other code shows the cannot-connect message and
                // leaves serverListFetched false.
                if(connection.getResponseCode() == 200) {
                    text = "";
                    InputStream stream = connection.openInputStream();
                    // When the server sends no length (-1), the body is not read and text stays
                    // empty. An empty record is still saved, and the missing separator below then
                    // shows the cannot-connect message.
                    int length = (int)connection.getLength();
                    if(length != -1) {
                        byte[] buffer = new byte[length];
                        stream.read(buffer);
                        text = new String(buffer);
                    }

                    // The text is cached before it is checked, so even a reply without a colon
                    // replaces the stored list; record store failures are ignored.
                    byte[] bytes = text.getBytes();
                    String recordName = "ARMY2";
                    try {
                        RecordStore store = RecordStore.openRecordStore("vt" + recordName, true);
                        // If the store already holds a record, record 1 is overwritten; otherwise
                        // the new store gets its first record, which is id 1.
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

                    // The reply is read as host:port and split at the first colon, so a reply
                    // "abc:5000" gives host "abc" and port 5000.
                    String separator = ":";
                    int index = text.indexOf(separator);
                    if(index == -1) {
                        GameCanvas.showMessage(Strings.cannotConnect());
                        return;
                    }
                    String host = text.substring(0, index);
                    String portText = text.substring(index + 1);
                    int port = Integer.parseInt(portText);
                    // The socket URL is built from the parsed parts, and the flag is set only
                    // after connect has returned.
                    SocketClient.getInstance().connect("socket://" + host + ":" + port);
                    NetController.serverListFetched = true;
                }
                else {
                    GameCanvas.showMessage(Strings.cannotConnect());
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                GameCanvas.showMessage(Strings.cannotConnect());
            }

            // The fetch branch always ends here, whether it worked or not, so only calls made
            // after a successful fetch reach the message below.
            return;
        }

        GameCanvas.showMessage(Strings.cannotConnect());
    }

    public void goBack() {
        GameCanvas.showCancelDialog(Strings.cancelDialogText());
    }

    /**
     * On disconnect the equipment lists are emptied, but only once the equipment screen has been
     * built, and the login screen is shown again.
     */
    public void reset() {
        GameCanvas.showMessage(Strings.disconnected());
        if(GameCanvas.equipmentScreen != null) {
            EquipmentScreen.allEquipment.removeAllElements();
            GameCanvas.equipmentScreen.visibleEquipment.removeAllElements();
        }

        GameCanvas.loginScreen.show();
    }

    public void showMessage(String s) {
        GameCanvas.showMessage(s);
    }

    /**
     * After login, the name in the login field becomes the profile name either way. The user name
     * and password fields are saved under caroun and caropass only when rememberFlag is 1;
     * otherwise those two records are blanked.
     */
    public void refresh() {
        if(LoginScreen.rememberFlag == 1) {
            TerrainMidlet.profile.name = GameCanvas.loginScreen.userField.text;
            GameUtils.saveString("caroun", GameCanvas.loginScreen.userField.text);
            GameUtils.saveString("caropass", GameCanvas.loginScreen.passField.text);
        }
        else {
            TerrainMidlet.profile.name = GameCanvas.loginScreen.userField.text;
            GameUtils.saveString("caroun", "");
            GameUtils.saveString("caropass", "");
        }

        GameCanvas.clearDialog();
        // Each login builds a new BattleMenu as the menu screen; if the message list holds
        // entries, it is shown with that menu passed to it.
        GameCanvas.menuScreen = new BattleMenu();
        GameCanvas.menuScreen.show();
        if(GameCanvas.messageListScreen.items.size() != 0) {
            GameCanvas.messageListScreen.show(GameCanvas.menuScreen);
        }
    }

    /**
     * A ready flag for the local player also closes the open dialog. Every room entry with this id
     * gets the flag, and an unknown id changes nothing.
     */
    public void setReady(int id, boolean ready) {
        if(id == TerrainMidlet.profile.id) {
            GameCanvas.clearDialog();
        }

        Config assets = GameCanvas.roomScreen;
        for(int i = 0; i < assets.players.size(); ++i) {
            GameState item = (GameState)assets.players.elementAt(i);
            if(item.id == id) {
                item.ready = ready;
            }
        }
    }

    /**
     * In the room the bubble is skipped in game mode 7; in battle it goes to
     * GameScreen2.showBubble; on any other screen the line is dropped.
     */
    public void showBubble(String text, int id) {
        if(GameCanvas.worldView == GameCanvas.roomScreen) {
            if(Config.gameMode != 7) {
                GameCanvas.roomScreen.showBubble(id, text);
            }
        }
        else if(GameCanvas.worldView == GameCanvas.mapScreen) {
            GameCanvas.mapScreen.showBubble(id, text);
            return;
        }
    }

    /**
     * The player is first removed from the room. If it is the local player, mode 7 returns to the
     * board list and other modes show the text with an OK button (code 1 in onCommand). For any
     * other player, their battle unit is cleared through leave.
     */
    public void showText(int id, String text) {
        GameCanvas.roomScreen.removePlayer(id);
        if(Config.gameMode != 7) {
            if(id == TerrainMidlet.profile.id) {
                GameCanvas.dialogBuilder.setup(text, null, new ActionCallback("OK", this, 1, null), null);
                GameCanvas.activeDialog = GameCanvas.dialogBuilder;
            }
            else {
                leave(id);
            }
        }
        else if(id == TerrainMidlet.profile.id) {
            GameCanvas.boardListScreen.show();
        }
        else {
            leave(id);
        }
    }

    /** The unit of the player who left, if the last battle had one: its name cleared, then its id (which finds it). */
    private static void leave(int id) {
        // players stays null until a battle has set up the roster, so no unit is looked up before
        // the first battle.
        Unit unit = PlayerState.players == null ? null : PlayerState.getPlayerById(id);
        if(unit != null) {
            unit.name = "";
            unit.playerId = -1;
        }
    }

    /**
     * code becomes the list's cursor and extra its title; the list opens over the menu screen,
     * whatever screen is showing.
     */
    public void showResult(byte mode, byte code, Vector items, String extra) {
        if(GameCanvas.pagedListScreen == null) {
            GameCanvas.pagedListScreen = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        GameCanvas.pagedListScreen.title = extra;
        GameCanvas.pagedListScreen.itemCursor = code;
        GameCanvas.pagedListScreen.setup(mode, items, false);
        GameCanvas.pagedListScreen.show(GameCanvas.menuScreen);
    }

    /**
     * Without confirm, only the not-allowed message is shown. Otherwise an SMS goes to phone, and
     * codes 2 and 3 report through onCommand whether it was sent or failed.
     */
    public void showDialog(String text, boolean confirm, String phone) {
        if(!confirm) {
            GameCanvas.showMessage(Strings.smsNotAllowed());
            return;
        }

        TerrainMidlet.sendSms(text, "sms://" + phone,
                new ActionCallback(null, this, 2, null),
                new ActionCallback(null, this, 3, null));
    }

    /**
     * Sends the SMS the way showDialog does, but without the confirm check.
     */
    public void showPair(String text, String phone) {
        TerrainMidlet.sendSms(text, "sms://" + phone,
                new ActionCallback(null, this, 2, null),
                new ActionCallback(null, this, 3, null));
    }

    /**
     * A mode 2 list that is already showing keeps its hasAccess flag and reopens over
     * BaseScreen.current. Otherwise hasAccess is true only when the list is opened from the room,
     * and the screen showing is passed to show.
     */
    public void setList(Vector items) {
        if(GameCanvas.pagedListScreen == null) {
            GameCanvas.pagedListScreen = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        if(GameCanvas.worldView == GameCanvas.pagedListScreen) {
            GameCanvas.pagedListScreen.setup(2, items, GameCanvas.pagedListScreen.hasAccess);
            GameCanvas.pagedListScreen.show(BaseScreen.current);
            return;
        }

        GameCanvas.pagedListScreen.setup(2, items, GameCanvas.worldView == GameCanvas.roomScreen);
        GameCanvas.pagedListScreen.show(GameCanvas.worldView);
    }

    /**
     * Fills the list in mode 3 by setting its fields directly instead of calling setup, with its
     * own scroll range and its own invite (10) and back (9) commands.
     */
    public static void showItems(Vector items) {
        if(GameCanvas.pagedListScreen == null) {
            GameCanvas.pagedListScreen = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        ItemListScreen2 il = GameCanvas.pagedListScreen;
        il.mode = 3;
        il.items = items;
        // Each row is 57 pixels, and the visible area is the screen less three bars and 7 pixels.
        // With 10 rows, a 320 screen and a bar of 20: 570 - (320 - 60 - 7) = 317. A negative
        // result is held at 0, so a short list does not scroll.
        int totalHeight = il.items.size() * 57 - (GameCanvas.screenHeight - (BaseScreen.barHeight * 3) - 7);
        il.maxScroll = totalHeight;
        if(totalHeight < 0) {
            il.maxScroll = 0;
        }

        il.selectedIndex = 0;
        il.scrollTarget = 0;
        il.scrollPos = 0;
        il.centerCommand = new ActionCallback(Strings.inviteLabel(), il, 10, null);
        il.leftCommand = il.refreshCmd;
        il.rightCommand = new ActionCallback(Strings.backLabel(), il, 9, null);
        // The list opens only from the room or the menu; from any other screen it is filled but
        // not shown.
        if(GameCanvas.worldView == GameCanvas.roomScreen) {
            GameCanvas.pagedListScreen.show(GameCanvas.roomScreen);
        }
        else if(GameCanvas.worldView == GameCanvas.menuScreen) {
            GameCanvas.pagedListScreen.show(GameCanvas.menuScreen);
        }
    }

    /**
     * Looks for the name typed in the input dialog among the results, comparing with equals. Each
     * match shows the found dialog and sends that player's id. An empty result shows the
     * no-results message, and a non-empty one with no match shows nothing.
     */
    public void addList(Vector v) {
        if(v.size() > 0) {
            for(int i = 0; i < v.size(); ++i) {
                GameState item = (GameState)v.elementAt(i);
                if(item.name.equals(GameCanvas.inputDialog.content.text)) {
                    GameCanvas.showCancelDialog(Strings.playerFoundPrefix() + " " + item.name + " " + Strings.playerFoundSuffix());
                    MessageSender.getInstance().sendValue(item.id);
                }
            }
        }
        else {
            GameCanvas.showMessage(Strings.noResults());
        }
    }

    /**
     * State 0 reports success and, if the mode 2 list is on screen, sends ready; 2 reports a
     * denial, and any other value a failure.
     */
    public void select(byte state) {
        if(GameCanvas.pagedListScreen == null) {
            GameCanvas.pagedListScreen = new ItemListScreen2();
        }

        if(state == 0) {
            GameCanvas.showMessage(Strings.selectDone());
            if(GameCanvas.worldView == GameCanvas.pagedListScreen) {
                if(GameCanvas.pagedListScreen.mode == 2) {
                    MessageSender.getInstance().sendReady();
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

    /**
     * Only state 0 counts as done and sends ready; any other value shows the failure text.
     */
    public void selectType(byte state) {
        if(state == 0) {
            GameCanvas.showMessage(Strings.typeDone());
            MessageSender.getInstance().sendReady();
        }
        else {
            GameCanvas.showMessage(Strings.typeFailed());
        }
    }

    /**
     * New entries go to the top of the message list; the notice counter goes up only while that
     * list is not on screen.
     */
    public void setItem(Achievement entry) {
        if(GameCanvas.worldView != GameCanvas.messageListScreen) {
            ++GameCanvas.noticeCounter.count;
            GameCanvas.noticeCounter.register();
        }

        Achievement newEntry = entry;
        ItemMenuScreen chat = GameCanvas.messageListScreen;
        GameCanvas.messageListScreen.items.insertElementAt(newEntry, 0);
        // 40 pixels a row, minus the screen height less 100; for example, 3 entries on a 320
        // screen give 120 - 220 = -100.
        chat.maxScroll = chat.items.size() * 40 - (GameCanvas.screenHeight - 100);
    }

    /**
     * Resets the ranking's selection and scroll for the new rows before showing it.
     */
    public void updateList(Vector items) {
        GameCanvas.clearDialog();
        if(GameCanvas.rankingScreen == null) {
            GameCanvas.rankingScreen = new TableScreen();
        }

        TableScreen ranking = GameCanvas.rankingScreen;
        ranking.items = items;
        ranking.selectedIndex = 0;
        ranking.scrollOffset = 0;
        ranking.scrollPos = 0;
        // Rows are 20 pixels high, and 40 pixels of the screen are kept back: 30 rows on a 320
        // screen give 600 - 280 = 320, and a list shorter than the screen gives 0.
        ranking.maxScroll = items.size() * 20 - (GameCanvas.screenHeight - 40);
        if(ranking.maxScroll < 0) {
            ranking.maxScroll = 0;
        }

        GameCanvas.rankingScreen.show();
    }

    /**
     * The banner's reset point is set from the width of a text queued into an empty banner, and
     * the first text in the queue starts at the right edge of the screen; later texts only join
     * the queue.
     */
    public void showTitle(String text) {
        if(GameCanvas.banner.messages.size() == 0) {
            GameCanvas.banner.resetX = -Fonts.mainFont.stringWidth(text);
        }

        GameCanvas.banner.messages.addElement(text);
        if(GameCanvas.banner.messages.size() == 1) {
            GameCanvas.banner.offsetX = GameCanvas.screenWidth;
        }

        GameCanvas.banner.register();
    }

    public void showError(String s) {
        GameCanvas.showMessage(s);
    }

    /**
     * The Download button and the unlabelled one both carry code 4, which opens link and then ends
     * the MIDlet; the back button sends code 0 to GameCanvas.
     */
    public void showInfo(String text, String link) {
        GameCanvas.dialogBuilder.setup(text,
                new ActionCallback("Download", this, 4, link),
                new ActionCallback("", this, 4, link),
                new ActionCallback(Strings.backLabel(), GameCanvas.instance, 0, null));
        GameCanvas.activeDialog = GameCanvas.dialogBuilder;
    }

    public void showEntry(String text, String url, byte mode) {
        if(TerrainMidlet.profile != null && TerrainMidlet.profile.name != null) {
            url = Fonts.replaceTag(url, "@username", TerrainMidlet.profile.name);
        }

        GameCanvas.dialogBuilder.setup(text,
                new ActionCallback("OK", this, 6, new Object[]{url, new Byte(mode)}),
                new ActionCallback("", this, 6, new Object[]{url, new Byte(mode)}),
                new ActionCallback(Strings.closeLabel(), GameCanvas.instance, 0, null));
        GameCanvas.activeDialog = GameCanvas.dialogBuilder;
    }

    public void showHint(String s) {
        GameCanvas.showMessage(s);
    }

    /**
     * Moves the player's entry to the seat index and puts an empty GameState in its old place; for
     * the local player, the room selection moves to the seat too.
     */
    public void setState(int id, byte seat) {
        GameCanvas.clearDialog();
        Config assets = GameCanvas.roomScreen;
        int index = assets.indexOfPlayer(id);
        // The entry is copied to the seat before its old place is blanked; in the other order the
        // blank entry would be the one moved.
        assets.players.setElementAt(assets.players.elementAt(index), seat);
        assets.players.setElementAt(new GameState(), index);
        if(id == TerrainMidlet.profile.id) {
            assets.selectedIndex = seat;
        }

    }

    /**
     * mode becomes the list's cursor, and the list opens in mode 5 over GameCanvas.leftCursor.
     */
    public void setItems(byte mode, Vector items) {
        if(GameCanvas.pagedListScreen == null) {
            GameCanvas.pagedListScreen = new ItemListScreen2();
        }

        GameCanvas.clearDialog();
        GameCanvas.pagedListScreen.itemCursor = mode;
        GameCanvas.pagedListScreen.setup(5, items, false);
        GameCanvas.pagedListScreen.show(GameCanvas.leftCursor);
    }

    /**
     * Puts an image that has arrived for id onto the screen now showing: the first inventory entry
     * with that id, the leftCursor detail, every list or room player whose sessionId matches, or
     * the profile badge.
     */
    public static void setImage(short id, Image image) {
        CacheEntry finded;
        if(GameCanvas.worldView == GameCanvas.rightCursor) {
            InventoryScreen m = GameCanvas.rightCursor;
            int i = 0;
            while(true) {
                if(i >= m.items.size()) {
                    finded = null;
                    break;
                }

                finded = (CacheEntry)m.items.elementAt(i);
                if(finded.id == id) {
                    break;
                }

                ++i;
            }

            finded.image = image;
        }

        if(GameCanvas.worldView == GameCanvas.leftCursor) {
            GameCanvas.leftCursor.detail.image = image;
        }

        if(GameCanvas.worldView == GameCanvas.pagedListScreen) {
            ItemListScreen2 il = GameCanvas.pagedListScreen;
            int listIndex = 0;
            while(true) {
                // Every matching player gets the image, not only the first.
                if(listIndex < il.items.size()) {
                    GameState item = (GameState)il.items.elementAt(listIndex);
                    if(item.sessionId == id) {
                        item.portrait = image;
                    }

                    ++listIndex;
                    continue;
                }

                break;
            }
        }

        if(GameCanvas.worldView == GameCanvas.roomScreen) {
            Config assets = GameCanvas.roomScreen;
            int assetIndex = 0;
            while(true) {
                if(assetIndex < assets.players.size()) {
                    GameState item = (GameState)assets.players.elementAt(assetIndex);
                    if(item.sessionId == id) {
                        item.portrait = image;
                    }

                    ++assetIndex;
                    continue;
                }

                break;
            }
        }

        if(GameCanvas.worldView == GameCanvas.profileScreen) {
            GameCanvas.profileScreen.badge = image;
        }
    }

    /**
     * Handles the codes set on the ActionCallbacks above: 1 for the OK in showText, 2 and 3 for
     * the SMS result, 4 to open a link and exit, 6 for showEntry, and 7 to open the link from the
     * prompt that code 6 shows.
     */
    public void onCommand(int code, Object data) {
        String url;
        byte mode;
        switch(code) {
            case 1: {
                GameCanvas.clearDialog();
                // With no board list loaded, the OK leads to the menu; otherwise it leads to the
                // board list.
                if(ItemListScreen3.items == null) {
                    GameCanvas.menuScreen.show();
                    return;
                }

                GameCanvas.boardListScreen.show();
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
                    // platformRequest opens the link and notifyDestroyed then ends the MIDlet; if
                    // the platform cannot handle the link, the dialog stays open and nothing else
                    // happens.
                    TerrainMidlet.instance.platformRequest(((String)data));
                    TerrainMidlet.instance.notifyDestroyed();
                    return;
                }
                catch(ConnectionNotFoundException e) {
                    return;
                }
            }
            case 6: {
                url = ((String)(((Object[])data))[0]);
                mode = (((Byte)(((Object[])data))[1])).byteValue();
                // Mode 1 opens the url and ends the MIDlet. Mode 2 opens it, keeps running and
                // clears the dialog. Any other nonzero mode does nothing, and mode 0 asks first.
                if(mode != 0) {
                    if(mode == 1) {
                        try {
                            TerrainMidlet.instance.platformRequest(url);
                            TerrainMidlet.instance.notifyDestroyed();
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
                        TerrainMidlet.instance.platformRequest(url);
                    }
                    catch(ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }

                    GameCanvas.clearDialog();
                    return;
                }

                // On RIM the first command is null and close takes the second place; elsewhere
                // close comes first and an empty-labelled one second. In both layouts the third
                // command is code 7 with the url.
                if(GameCanvas.isRimPlatform) {
                    GameCanvas.dialogBuilder.setup(Strings.openLinkPrompt(), null, new ActionCallback(Strings.closeLabel(), GameCanvas.instance, 0, null), new ActionCallback(Strings.altLabel(), this, 7, url));
                    return;
                }

                GameCanvas.dialogBuilder.setup(Strings.openLinkPrompt(), new ActionCallback(Strings.closeLabel(), GameCanvas.instance, 0, null), new ActionCallback("", GameCanvas.instance, 0, null), new ActionCallback(Strings.altLabel(), this, 7, url));
                return;
            }
            case 7: {
                GameCanvas.clearDialog();
                try {
                    TerrainMidlet.instance.platformRequest(((String)data));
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
        // Registers the class under number 9 and creates the instance as soon as the class loads.
        Static.regClass(9);
        NetController.cinitclone();
    }

    public static void cinitclone() {
        NetController.instance = new NetController();
    }
}
