package game;

import b.coreLG.TerrainMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Receives the server's messages (set as SocketClient's listener by TerrainMidlet) and hands each
 * to what shows it. Every reply has the code of the request it answers; messages the server sends
 * unasked have codes no request uses. Types: b byte, s short, i int, utf writeUTF, bool boolean
 * (one byte); "n x {...}" is a count then that many records.
 *
 * -27  key: b n, n bytes (read by ReaderThread)
 *   1  login: b 0, player; or b 1, utf error text
 *      player = i id, utf name, b kind, i gold, i gems, i coins, b level, i score, i clanId,
 *      i wins, i losses, b tierIndex, 10 x {5 x s part}, 10 x {bool vip, bool altSet,
 *      bool altAppearance}, b n, n x utf ranking category, b n, n x shop item {utf name,
 *      b step, b levelDelta, i goldPrice, i gemPrice, b owned}, b n, n x utf gift-box label,
 *      utf update download url, utf clan page url (the main menu's update and clan rows),
 *      10 x gun {b attack, b reload, b bullet, i gold price, i gem price (-1 not sold for gems),
 *      b owned}  -> the gun screen's tables
 *  90  game data (i32 length, body not XORed): b dataType (0 maps, 1 equipment, 2 tiers,
 *      3 players' image archive, 4 map previews), b version, rest = the body GameCanvas.parseData
 *      reads for that type (3: the archive Unit.loadImages reads, 4: the one Config.loadMapImages
 *      reads); stored for the next start
 *
 *      row = one player of a list: i id, utf name, b level, b tierIndex, i score, b scoreChange,
 *      utf status, b kind, bool online, utf description, utf subDescription, i points (the
 *      player's id is the id of the player's picture, as a room seat's is)
 * 115  a picture (asked for by MessageSender.sendItemUse): s id, s length, PNG  -> RecentCache,
 *      NetController.setImage
 *  29  friends: b n, n x row                                  -> NetController.setList
 *  36  search hits: b n, n x row                              -> addList
 *  32  b 0, b result (0 added, 2 refused, else failed)        -> select
 *      b 1, clan: s id, utf name, utf description, b kind, b level, i count (members),
 *      i amount (treasury), i maxAmount, b n, n x {utf line, i seconds left}
 *                                                             -> the clan screen (leftCursor)
 *  33  b result (0 removed)                                   -> selectType
 *  34  profile: i score, utf title, i gold, i goldGoal, i levelOffset, i levelPercent,
 *      i collected, i collectTotal                            -> ProfileScreen
 * -14  b category, b page, utf title, b n, n x row            -> showResult (list mode -category)
 *  30  b mode, b page, utf title, b n, n x row                -> showResult
 * 122  the ranking table (the main menu's ranking row sends 122 0): b -1, b n, n x utf line
 *                                                             -> updateList
 *      members of a clan (122 with a page): b page, utf clan name, b n, n x row  -> setItems
 *      (list mode 5, which titles itself with the clan screen's clan; set from the name if none
 *      was opened, and then back leads to the menu)
 *  78  b 0, b n, n x row (players to invite)                  -> NetController.showItems
 *      any other first byte: the room's (BattleHandler)
 * 116  inventory: b slot, b n, n x {s id, utf label, utf description, b kind, b level,
 *      i count, i index}                                      -> the inventory list (rightCursor)
 * -21  b result, utf text, i gold, i gems                     -> message, money
 * -23  quests: b n, n x {b id, utf title, utf description, i goal, i progress, bool done},
 *      i gold, i gems
 *  -3  b 0: own equipment (the character menu's equipment row, -3 0): utf text ("" none), b n,
 *      n x gear, b n, n x material  -> EquipmentScreen (its list screen, the bag:
 *      BaseScreen.homeScreen)
 *      gear = i id, b kind, b slot, s part, b level needed, b days left, bool worn, utf name,
 *      utf description, b toggle (1: switched on and off with -2 instead of worn)
 *      material = i material id, s count, utf name, utf description ("#" first: it has formulas)
 *      b 1: the equipment shop (the equipment screen's shop row, -3 1): b n, n x {b kind, b slot,
 *      s part, b shop slot (sent back by the purchase, 104 0), i gold price, i gem price (-1
 *      none), b days, utf name, utf description}  -> ItemListScreen4 (over the main menu)
 * 102  the equipment saved (sent by the equipment screen): as -3 0 after its first byte
 *  -2  a toggle gear switched: bool on, i gear id, utf text
 * -25  a gear renewed: b result, utf text, i gold, i gems, i gear id, b days left
 * 126  a material's icon: b material id, s length, PNG       -> ImageRegistry, EquipmentScreen
 * 104, 17  b result (0 done, 1 refused), utf text, i gold, i gems, changes, b n, n x gear
 *      bought (104 0)  -> message, money, the own equipment;
 *      or b 2, utf question on the bag's marked items (104: gear, 17: any material among them),
 *      whose yes sends 104 act 2 or 17 mode 1                 -> the bag's prompt
 *      changes = b n, n x {i id (a material's: its material id), s count, a material added:
 *      utf name, utf description}  (a count below 0 is taken from the bag)
 * -18  formulas of a material (sent with act 1): b 1, b material id, b n, n x {i product id,
 *      utf name, utf description, b lines, lines x utf, i count needed, bool can make, b k,
 *      k x {i material id, utf name, utf have/need}}          -> ItemListScreen
 *      a formula made (act 2): the formulas again, then b 2, utf text, changes
 * 103  the lucky wheel opens (the character menu's reward row; empty body)  -> WheelScreen
 *  74  gun bought or refused: utf text, 10 x b owned, i gold, i gems  -> GunSelectScreen
 *  69  (BattleHandler) the gun chosen
 *      stock = b n, n x {b shop item index, b count}, i gold, i gems  -> ShopScreen.loadState
 * 110  spin: b 0, b win, 10 x {b kind, b index, i amount}, stock; or b 1, utf text
 * -12  level shop: b 0, b n, n x {b type, utf label, b level, b flags, i count, i index};
 *      a purchase (-12 1, ...): b 1, utf text, i gold, i gems  -> message, money
 * -17  gift pick: b cell (-2 finish), b kind (-1 refused, 0 text, 3 item), b icon, utf text,
 *      stock
 *  72  item shop purchase: b 0, stock; or b 1, utf text
 *  81, 85, 121  utf text (password change, requests of the login screen, registration)  -> message box
 *  45  (unasked) a notice: utf text                           -> showHint
 *  48  a download offer (the login reply's, to an older client): utf text, utf link  -> showInfo
 *  49  a link (the answer to the login screen's support request): utf text, utf url (@username
 *      is the player's name), b mode (0 asks first, 1 opens and quits, 2 opens)  -> showEntry
 *  50  an SMS purchase (the answer to a purchase in gems the account cannot pay, where the
 *      server checks that the thing is sold for gems: the level shop's): bool allowed, utf SMS
 *      text, utf number                                       -> showDialog
 *  51  the same without the check (the equipment shop's): utf SMS text, utf number  -> showPair
 *  46  (unasked) new message: i from id, utf from name, utf text  -> setItem (5 itself has no reply)
 *  47  (unasked) news line for the scrolling banner: utf text  -> showTitle
 *
 * Codes not listed here are rooms and battle, handled by BattleHandler.
 */
public final class PacketHandler implements ConnectionListener {
	/** Set by a login whose equipment data has not arrived yet: the main menu opens with it. */
	private static boolean menuPending;
	/** The screens only this class opens. */
	private static QuestListScreen questScreen;
	private static WheelScreen wheel;
	private static ItemListScreen4 equipmentShop;

	public void onConnected() {
		NetController.getInstance().goBack();
	}

	public void onConnectFailed() {
		NetController.getInstance().update();
	}

	public void onTimeout() {
		NetController.getInstance().reset();
	}

	/**
	 * Each case must read its body in the order the server wrote it; one field too many or too few
	 * shifts every later field. Any exception is caught below and printed, and steps done before
	 * it stay done.
	 */
	public void onPacket(Packet packet) {
		NetController ui = NetController.getInstance();
		DataInputStream in = packet.input;
		try {
			switch (packet.type) {
			case 1:
				if (in.readByte() != 0) {
					ui.showError(in.readUTF());
					return;
				}
				readPlayer(in);
				GameCanvas.loadGameData();
				// A set Avatar.glassList means the equipment data is there, so the menu opens now.
				// Otherwise the next 90 message that supplies it opens the menu.
				if (Avatar.glassList != null) {
					ui.refresh();
				} else {
					menuPending = true;
				}
				return;
			case 90: {
				byte dataType = in.readByte();
				byte version = in.readByte();
				// The body is everything left in the packet, sized by available().
				byte[] data = new byte[in.available()];
				in.readFully(data);
				// Record and version names indexed by dataType; both tables must stay in the order
				// of the types, 0 to 4.
				String[] records = { "valuesdata2", "equipdata2", "levelCData2", "playerdata2", "icondata2" };
				String[] versions = { "valuesversion2", "equipVersion2", "levelCVersion2", "playerVersion2", "iconversion2" };
				// A dataType outside 0 to 4 throws here, before anything is stored.
				GameUtils.saveRecord(data, records[dataType]);
				GameUtils.saveByte(versions[dataType], version);
				if (dataType == 3) {
					Unit.resourceData = data;
					Unit.loadImages();
				} else if (dataType == 4) {
					Config.mapArchive = data;
					Config.loadMapImages();
				} else {
					if (dataType == 0) {
						// the maps received replace those loadGameData read from the store (parseData adds)
						Clock.entries.removeAllElements();
					}
					GameCanvas.parseData(data, dataType);
				}
				// After maps, the id and name tables are rebuilt from Clock.entries, one for one;
				// Clock.names must hold at least mapCount names by then.
				if (dataType == 0) {
					LoginScreen.isLoading = false;
					Clock.mapCount = Clock.entries.size();
					Clock.mapIds = new byte[Clock.mapCount];
					Clock.mapNames = new String[Clock.mapCount];
					for (int i = 0; i < Clock.mapCount; i++) {
						Clock.mapIds[i] = ((LevelEntry) Clock.entries.elementAt(i)).numL;
						Clock.mapNames[i] = Clock.names[i];
					}
				}
				// Opens a menu that a login deferred, once any 90 message has supplied
				// Avatar.glassList.
				if (menuPending && Avatar.glassList != null) {
					menuPending = false;
					ui.refresh();
				}
				return;
			}
			case 81:
			case 85:
			case 121:
				ui.showMessage(in.readUTF());
				return;
			case 45:
				ui.showHint(in.readUTF());
				return;
			case 48:
				// Java evaluates arguments left to right, so the two reads follow the wire order.
				ui.showInfo(in.readUTF(), in.readUTF());
				return;
			case 49:
				ui.showEntry(in.readUTF(), in.readUTF(), in.readByte());
				return;
			case 50: {
				// Read first, because the boolean comes before the two strings on the wire.
				boolean allowed = in.readBoolean();
				ui.showDialog(in.readUTF(), allowed, in.readUTF());
				return;
			}
			case 51:
				ui.showPair(in.readUTF(), in.readUTF());
				return;
			case 115: {
				CacheEntry picture = new CacheEntry();
				picture.id = in.readShort();
				// The length is a signed short, so a picture is at most 32767 bytes.
				byte[] png = new byte[in.readShort()];
				in.readFully(png);
				picture.image = Image.createImage(png, 0, png.length);
				// The picture is cached before the open screens get it.
				GameCanvas.menuController.add(picture);
				NetController.setImage(picture.id, picture.image);
				return;
			}
			case 47:
				ui.showTitle(in.readUTF());
				return;
			case 46: {
				// The message reuses Achievement: rank holds the sender's id, title the name and
				// description the text.
				Achievement mail = new Achievement();
				mail.rank = in.readInt();
				mail.title = in.readUTF();
				mail.description = in.readUTF();
				ui.setItem(mail);
				return;
			}
			case 29:
				ui.setList(readRows(in));
				return;
			case 36:
				ui.addList(readRows(in));
				return;
			case 32:
				// First byte 0 gives a friend request's result; anything else is followed by a
				// clan record.
				if (in.readByte() == 0) {
					ui.select(in.readByte());
					return;
				}
				GameCanvas.leftCursor.detail = readClan(in);
				GameCanvas.clearDialog();
				GameCanvas.leftCursor.show(GameCanvas.menuScreen);
				return;
			case 33:
				ui.selectType(in.readByte());
				return;
			case 34: {
				if (GameCanvas.profileScreen == null) {
					GameCanvas.profileScreen = new ProfileScreen();
				}
				ProfileScreen profile = GameCanvas.profileScreen;
				profile.score = in.readInt();
				profile.title = in.readUTF();
				profile.currentGold = in.readInt();
				profile.goldGoal = in.readInt();
				profile.levelOffset = in.readInt();
				profile.levelPercent = in.readInt();
				profile.collected = in.readInt();
				profile.collectTotal = in.readInt();
				GameCanvas.clearDialog();
				profile.show(GameCanvas.worldView);
				return;
			}
			case -14: {
				byte category = in.readByte();
				byte page = in.readByte();
				String title = in.readUTF();
				// The list mode is the negated category; for example, category 3 shows in list
				// mode -3.
				ui.showResult((byte) -category, page, readRows(in), title);
				return;
			}
			case 30: {
				byte mode = in.readByte();
				byte page = in.readByte();
				String title = in.readUTF();
				ui.showResult(mode, page, readRows(in), title);
				return;
			}
			case 122: {
				byte page = in.readByte();
				// A negative first byte (the table's -1) marks the ranking table; any other value
				// is a page of clan members.
				if (page < 0) {
					Vector lines = new Vector();
					// The count is a signed byte, so 0 or a negative count gives an empty list.
					for (int i = in.readByte(); i > 0; i--) {
						lines.addElement(in.readUTF());
					}
					ui.updateList(lines);
					return;
				}
				String clan = in.readUTF();
				// Without an opened clan, a record with id -1 and the received name titles the
				// list. Its arrays are empty rather than null, as readClan always sets them.
				if (GameCanvas.leftCursor.detail == null) {
					GameCanvas.leftCursor.detail = new CacheEntry();
					GameCanvas.leftCursor.detail.id = -1;
					GameCanvas.leftCursor.detail.label = clan;
					GameCanvas.leftCursor.detail.lines = new String[0];
					GameCanvas.leftCursor.detail.values = new int[0];
				}
				ui.setItems(page, readRows(in));
				if (GameCanvas.leftCursor.detail.id < 0) {
					// no clan screen was opened (id -1 above): back goes to the menu
					BaseScreen.current = GameCanvas.menuScreen;
				}
				return;
			}
			case 78:
				// First byte 0 is the invite list. Any other value is a room message: the stream
				// is rewound with reset() before the packet goes to BattleHandler.
				if (in.readByte() == 0) {
					NetController.showItems(readRows(in));
					return;
				}
				in.reset();
				BattleHandler.handle(packet);
				return;
			case 116: {
				byte slot = in.readByte();
				// A signed byte count: at most 127 items.
				int n = in.readByte();
				Vector items = new Vector();
				for (int i = 0; i < n; i++) {
					CacheEntry e = new CacheEntry();
					e.id = in.readShort();
					e.label = in.readUTF();
					e.description = in.readUTF();
					e.kind = in.readByte();
					e.level = in.readByte();
					e.count = in.readInt();
					e.index = in.readInt();
					items.addElement(e);
				}
				GameCanvas.rightCursor.setItems(slot, items);
				GameCanvas.clearDialog();
				GameCanvas.rightCursor.show(GameCanvas.menuScreen);
				return;
			}
			case -21:
			case 17:
			case 104: {
				byte result = in.readByte();
				String text = in.readUTF();
				// Result 2 only comes with 104 and 17. It needs BaseScreen.homeScreen to be the
				// bag, which the first -3 0 or 102 sets.
				if (result == 2) {
					OptionScreen bag = (OptionScreen) BaseScreen.homeScreen;
					// 17 (materials) asks with showConfirm and 104 (gear) with showPrompt; their
					// yes sends 17 mode 1 or 104 act 2.
					if (packet.type == 17) {
						bag.showConfirm(text);
					} else {
						bag.showPrompt(text);
					}
					return;
				}
				readMoney(in);
				// -21 ends with the money; 17 and 104 go on to the bag's changes and the gear
				// bought.
				if (packet.type != -21) {
					readChanges(in);
					// gear bought in the equipment shop
					for (int i = in.readByte(); i > 0; i--) {
						// Needs GameCanvas.equipmentScreen, which the first -3 0 or 102 creates.
						GameCanvas.equipmentScreen.insertEquipment(readGear(in));
					}
				}
				ui.showMessage(text);
				return;
			}
			case -2: {
				// a toggle gear switched: the VIP item's switch is the gun's VIP flag
				boolean on = in.readBoolean();
				// The gear must already be in the equipment screen's list.
				Command gear = GameCanvas.equipmentScreen.findById(in.readInt());
				gear.equipped = on;
				if (gear.materialId == GameState.vipItemId) {
					// The flags are indexed by the player's kind, as readPlayer fills them.
					TerrainMidlet.vipFlags[TerrainMidlet.player.kind] = on;
				}
				ui.showMessage(in.readUTF());
				return;
			}
			case -25: {
				// The result byte is read only to reach the text.
				in.readByte();
				String text = in.readUTF();
				readMoney(in);
				Command gear = GameCanvas.equipmentScreen.findById(in.readInt());
				// A renewal sets both the original and the remaining days to the new count, as
				// readGear does.
				gear.expiry = gear.daysLeft = in.readByte();
				ui.showMessage(text);
				return;
			}
			case 126: {
				// Here the material id is a byte, though material records carry it as an int.
				byte id = in.readByte();
				byte[] png = new byte[in.readShort()];
				in.readFully(png);
				Image icon = Image.createImage(png, 0, png.length);
				// Registered before the screen is told, so later material() calls for this id find
				// the icon.
				ImageRegistry.register(new ImageEntry(id, icon));
				GameCanvas.equipmentScreen.setEquipImage(id, icon);
				return;
			}
			case -18: {
				// Byte 2 is the result of making a formula. Any other value starts a formula list,
				// which replaces the book's items.
				if (in.readByte() == 2) {
					String text = in.readUTF();
					readChanges(in);
					ui.showMessage(text);
					return;
				}
				ItemListScreen book = GameCanvas.formulaScreen;
				book.items.removeAllElements();
				byte bookId = in.readByte();
				int n = in.readByte();
				for (int i = 0; i < n; i++) {
					ListData f = new ListData();
					f.columns = bookId;
					// The product is read as a material with count 1: its id, then its name and
					// description.
					f.action = material(in.readInt(), 1, in);
					f.descriptions = new String[in.readByte()];
					for (int d = 0; d < f.descriptions.length; d++) {
						f.descriptions[d] = in.readUTF();
					}
					// Height of the description block at 18 per line; for example, 3 lines give
					// 54.
					f.rows = f.descriptions.length * 18;
					// By the table, selected holds the count needed, and the next line sets
					// enabled and visible from "can make".
					f.selected = in.readInt();
					f.enabled = f.visible = in.readBoolean();
					int k = in.readByte();
					f.icons = new Image[k];
					f.hints = new String[k];
					f.names = new String[k];
					for (int j = 0; j < k; j++) {
						// Ingredient icons are looked up in ImageRegistry, which 126 fills.
						f.icons[j] = ImageRegistry.getImage(in.readInt());
						f.hints[j] = in.readUTF();
						f.names[j] = in.readUTF();
					}
					book.addItem(f);
				}
				GameCanvas.clearDialog();
				// Shown over the bag, BaseScreen.homeScreen.
				book.show(BaseScreen.homeScreen);
				return;
			}
			case -23: {
				int n = in.readByte();
				Vector quests = new Vector();
				for (int i = 0; i < n; i++) {
					QuestEntry q = new QuestEntry();
					q.id = in.readByte();
					q.title = in.readUTF();
					q.description = in.readUTF();
					// By the table, requiredLevel gets the goal and target gets the progress.
					q.requiredLevel = in.readInt();
					q.target = in.readInt();
					q.completed = in.readBoolean();
					quests.addElement(q);
				}
				readMoney(in);
				// Created once and reused by later quest messages.
				if (questScreen == null) {
					questScreen = new QuestListScreen();
				}
				questScreen.setQuests(quests);
				GameCanvas.clearDialog();
				questScreen.show();
				return;
			}
			case -3:
				// -3 1 is the equipment shop. -3 0 falls through to 102, whose body is the same
				// from here on.
				if (in.readByte() == 1) {
					equipmentShop(in);
					return;
				}
				// the own equipment, as 102
			case 102: {
				String text = in.readUTF();
				GameState p = TerrainMidlet.player;
				int n = in.readByte();
				Vector gear = new Vector();
				for (int i = 0; i < n; i++) {
					Command c = readGear(in);
					// Worn gear is written into the player's part table by category and part slot,
					// before buildAppearance below.
					if (c.equipped) {
						p.attackTable[c.category][c.partSlot] = c.materialId;
					}
					gear.addElement(c);
				}
				// Materials follow the gear, each as an int id and a short count, then a name and
				// description.
				for (int i = in.readByte(); i > 0; i--) {
					gear.addElement(material(in.readInt(), in.readShort(), in));
				}
				// Runs after all gear is read, so the look includes every worn part.
				p.buildAppearance();
				// The list is set statically, so it is in place before a first screen is created
				// and loaded.
				EquipmentScreen.setEquipmentList(gear);
				// The first equipment message creates the screen and the bag together; later ones
				// reuse both objects.
				if (GameCanvas.equipmentScreen == null) {
					GameCanvas.equipmentScreen = new EquipmentScreen();
					BaseScreen.homeScreen = new OptionScreen();
				}
				GameCanvas.equipmentScreen.loadScreen();
				GameCanvas.clearDialog();
				GameCanvas.equipmentScreen.show(GameCanvas.menuScreen);
				// Only a non-empty text is shown.
				if (text.length() > 0) {
					ui.showMessage(text);
				}
				return;
			}
			case 103:
				// Case 110 uses this screen, so a 103 must come before any spin.
				if (wheel == null) {
					wheel = new WheelScreen();
				}
				GameCanvas.clearDialog();
				wheel.show(GameCanvas.menuScreen);
				return;
			case 74: {
				String text = in.readUTF();
				// Exactly 10 owned bytes, one per gun, as in the login's gun tables.
				for (int i = 0; i < 10; i++) {
					GunSelectScreen.owned[i] = in.readByte();
				}
				readMoney(in);
				// the inventory's stock action sends 74 too, with no gun screen open
				if (GameCanvas.gunSelectScreen != null) {
					GameCanvas.gunSelectScreen.updateAction();
				}
				ui.showMessage(text);
				return;
			}
			case 110: {
				if (in.readByte() != 0) {
					// closed like the prize message, which lets the wheel spin again
					GameCanvas.showMessageWithAction(in.readUTF(), new ActionCallback("", wheel, 5, null));
					return;
				}
				byte win = in.readByte();
				Vector sectors = new Vector();
				// Always 10 sectors.
				for (int i = 0; i < 10; i++) {
					sectors.addElement(new WheelSlot(in.readByte(), in.readByte(), in.readInt()));
				}
				// On the wire, the stock sits between the sectors and the end of the message.
				readStock(in);
				wheel.setItems(sectors, win);
				return;
			}
			case -12: {
				// First byte 0 gives the level list; anything else is a purchase result with text
				// and money.
				if (in.readByte() != 0) {
					String text = in.readUTF();
					readMoney(in);
					ui.showMessage(text);
					return;
				}
				int n = in.readByte();
				Vector levels = new Vector();
				for (int i = 0; i < n; i++) {
					StatusRecord r = new StatusRecord();
					r.type = in.readByte();
					r.label = in.readUTF();
					r.level = in.readByte();
					r.flags = in.readByte();
					r.count = in.readInt();
					r.index = in.readInt();
					levels.addElement(r);
				}
				GameCanvas.levelListScreen.setLevels(levels);
				GameCanvas.levelListScreen.show();
				return;
			}
			case -17: {
				byte cell = in.readByte();
				byte kind = in.readByte();
				byte icon = in.readByte();
				String text = in.readUTF();
				// The stock is read before branching, so every branch has the whole body read.
				readStock(in);
				GiftGridScreen gifts = GameCanvas.giftScreen;
				// A cell below 0 (-2) ends the picking and a kind below 0 empties the cell.
				// Otherwise the cell shows the gift; cell indexes slots and giftIds directly.
				if (cell < 0) {
					gifts.finished = true;
					gifts.rebuildCommands();
					ui.showMessage(text);
				} else if (kind < 0) {
					gifts.slots[cell] = null;
					gifts.giftIds[cell] = 0;
					ui.showMessage(text);
				} else {
					Particle slot = gifts.slots[cell];
					// The kind is kept in the slot's y and the icon in its state.
					slot.y = kind;
					slot.state = icon;
					slot.text = text;
					slot.active = true;
				}
				return;
			}
			case 72: {
				if (in.readByte() != 0) {
					ui.showMessage(in.readUTF());
					return;
				}
				readStock(in);
				return;
			}
			default:
				BattleHandler.handle(packet);
			}
		} catch (Exception e) {
			// A failed read stops the message where it failed; the message is not retried and the
			// player is not told.
			e.printStackTrace();
		}
	}

	/** Reads a count and that many list rows (layout at the top) into GameStates. */
	private static Vector readRows(DataInputStream in) throws IOException {
		// A signed byte count: at most 127 rows, and a negative count gives none.
		int n = in.readByte();
		Vector rows = new Vector();
		for (int i = 0; i < n; i++) {
			GameState row = new GameState();
			row.id = in.readInt();
			row.name = in.readUTF();
			row.level = in.readByte();
			row.tierIndex = in.readByte();
			row.score = in.readInt();
			row.scoreChange = in.readByte();
			row.status = in.readUTF();
			row.kind = in.readByte();
			row.ready = in.readBoolean();
			row.description = in.readUTF();
			row.subDescription = in.readUTF();
			row.points = in.readInt();
			// The picture id is the player's id, as for room seats.
			row.sessionId = row.id;
			// Runs after all fields are read.
			row.buildAppearance();
			rows.addElement(row);
		}
		return rows;
	}

	private static CacheEntry readClan(DataInputStream in) throws IOException {
		CacheEntry clan = new CacheEntry();
		clan.id = in.readShort();
		clan.label = in.readUTF();
		clan.description = in.readUTF();
		clan.kind = in.readByte();
		clan.level = in.readByte();
		clan.count = in.readInt();
		clan.amount = in.readInt();
		clan.maxAmount = in.readInt();
		// lines and values are parallel: one seconds-left value per line.
		clan.lines = new String[in.readByte()];
		clan.values = new int[clan.lines.length];
		for (int i = 0; i < clan.lines.length; i++) {
			clan.lines[i] = in.readUTF();
			clan.values[i] = in.readInt();
		}
		return clan;
	}

	/** Reads a gear record (layout at the top): the catalogue's part, with the record's own fields. */
	private static Command readGear(DataInputStream in) throws IOException {
		int id = in.readInt();
		byte kind = in.readByte();
		byte slot = in.readByte();
		Command c = new Command();
		// The catalogue part is copied first, so the record's own fields below overwrite it.
		c.copyFrom(Avatar.findPart(kind, slot, in.readShort()));
		c.id = id;
		c.rarity = in.readByte();
		c.expiry = in.readByte();
		// daysLeft starts equal to expiry.
		c.daysLeft = c.expiry;
		c.equipped = in.readBoolean();
		c.name = in.readUTF();
		c.description = in.readUTF();
		c.toggleType = in.readByte();
		return c;
	}

	/**
	 * Reads the equipment shop (-3 1) into its screen and shows it over the main menu, as the
	 * equipment screen's list does: the panels share BaseScreen.current, so one over the
	 * equipment screen would paint itself without end.
	 */
	private static void equipmentShop(DataInputStream in) throws IOException {
		Vector entries = new Vector();
		for (int i = in.readByte(); i > 0; i--) {
			byte kind = in.readByte();
			byte slot = in.readByte();
			Command c = new Command();
			c.copyFrom(Avatar.findPart(kind, slot, in.readShort()));
			// Shop slot, sent back by the purchase, 104 0.
			c.slot = in.readByte();
			// By the table, sellPrice holds the gold price and buyPrice the gem price, where -1
			// means none.
			c.sellPrice = in.readInt();
			c.buyPrice = in.readInt();
			c.expiry = in.readByte();
			c.name = in.readUTF();
			c.description = in.readUTF();
			entries.addElement(c);
		}
		if (equipmentShop == null) {
			equipmentShop = new ItemListScreen4();
		}
		equipmentShop.setEntries(entries);
		GameCanvas.clearDialog();
		equipmentShop.show(GameCanvas.menuScreen);
	}

	/** Reads a material: its id and count are given, its name and description follow. */
	private static Command material(int id, int count, DataInputStream in) throws IOException {
		Command c = new Command();
		c.isMaterial = true;
		// Narrowed to short, so an id outside that range wraps; for example, 40000 becomes -25536.
		c.materialId = (short) id;
		c.quantity = count;
		c.name = in.readUTF();
		c.description = in.readUTF();
		// The icon is looked up by the full int id.
		c.icon = ImageRegistry.getImage(id);
		return c;
	}

	/** Reads the bag's changes (layout at the top) into the bag and the equipment screen. */
	private static void readChanges(DataInputStream in) throws IOException {
		for (int i = in.readByte(); i > 0; i--) {
			int id = in.readInt();
			short count = in.readShort();
			// A negative count removes from both the bag and the equipment screen; for example, -3
			// removes 3. Only an added material carries a name and description, so the sign
			// decides what is read next.
			if (count < 0) {
				((OptionScreen) BaseScreen.homeScreen).reduceQuantity(id, -count);
				GameCanvas.equipmentScreen.reduceQuantity(id, -count);
			} else {
				EquipmentScreen.addToInventory(material(id, count, in), true);
			}
		}
	}

	/** Reads a stock (item counts of the shop, then the money) into the shop and the player. */
	private static void readStock(DataInputStream in) throws IOException {
		byte n = in.readByte();
		byte[] idx = new byte[n];
		byte[] qty = new byte[n];
		for (int i = 0; i < n; i++) {
			idx[i] = in.readByte();
			qty[i] = in.readByte();
		}
		// Arguments are read left to right: gold first, then gems.
		ShopScreen.loadState(n, idx, qty, in.readInt(), in.readInt());
	}

	/** Reads i gold, i gems into the player. */
	private static void readMoney(DataInputStream in) throws IOException {
		TerrainMidlet.player.gold = in.readInt();
		TerrainMidlet.player.gems = in.readInt();
	}

	/** Reads the player record of the login reply into TerrainMidlet's player. */
	private static void readPlayer(DataInputStream in) throws IOException {
		// The player objects are replaced only at the end, but the static tables read before that
		// are already replaced if a read fails midway.
		GameState p = new GameState();
		p.id = in.readInt();
		p.name = in.readUTF();
		p.kind = in.readByte();
		p.gold = in.readInt();
		p.gems = in.readInt();
		p.coins = in.readInt();
		p.level = in.readByte();
		p.score = in.readInt();
		p.clanId = in.readInt();
		p.wins = in.readInt();
		p.losses = in.readInt();
		p.tierIndex = in.readByte();
		// 10 rows of 5 parts; the equipment messages later write worn parts into this table by
		// category and slot.
		for (int k = 0; k < 10; k++) {
			for (int j = 0; j < 5; j++) {
				p.attackTable[k][j] = in.readShort();
			}
		}
		// New arrays on each login, indexed by player kind.
		TerrainMidlet.vipFlags = new boolean[10];
		TerrainMidlet.useAltSet = new boolean[10];
		TerrainMidlet.usesAltAppearance = new boolean[10];
		for (int k = 0; k < 10; k++) {
			TerrainMidlet.vipFlags[k] = in.readBoolean();
			TerrainMidlet.useAltSet[k] = in.readBoolean();
			TerrainMidlet.usesAltAppearance[k] = in.readBoolean();
		}
		int n = in.readByte();
		BattleMenu.menuItems[7] = new String[n];
		for (int i = 0; i < n; i++) {
			BattleMenu.menuItems[7][i] = in.readUTF();
		}
		// The count is reused for the shop: parallel tables first, then one Item per index.
		n = in.readByte();
		Item.names = new String[n];
		Item.multipliers = new byte[n];
		Item.levelDeltas = new byte[n];
		int[] gold = new int[n];
		int[] gems = new int[n];
		byte[] owned = new byte[n];
		for (int i = 0; i < n; i++) {
			Item.names[i] = in.readUTF();
			Item.multipliers[i] = in.readByte();
			Item.levelDeltas[i] = in.readByte();
			gold[i] = in.readInt();
			gems[i] = in.readInt();
			owned[i] = in.readByte();
		}
		Vector shop = new Vector();
		for (int i = 0; i < n; i++) {
			// (byte) i holds, since n came from a signed byte and is at most 127.
			shop.addElement(new Item((byte) i, owned[i], gold[i], gems[i]));
		}
		ShopScreen.setItems(shop);
		GiftGridScreen.labels = new String[in.readByte()];
		for (int i = 0; i < GiftGridScreen.labels.length; i++) {
			GiftGridScreen.labels[i] = in.readUTF();
		}
		BattleMenu.downloadUrl = in.readUTF();
		BattleMenu.fallbackUrl = in.readUTF();
		GunSelectScreen.attackTable = new byte[10];
		GunSelectScreen.reloadTable = new byte[10];
		Bullet.rawData = new byte[10];
		for (int i = 0; i < 10; i++) {
			GunSelectScreen.attackTable[i] = in.readByte();
			GunSelectScreen.reloadTable[i] = in.readByte();
			Bullet.rawData[i] = in.readByte();
			// goldPrice, cashPrice and owned are written in place, not reallocated, so they must
			// already hold 10 entries.
			GunSelectScreen.goldPrice[i] = in.readInt();
			GunSelectScreen.cashPrice[i] = in.readInt();
			GunSelectScreen.owned[i] = in.readByte();
		}
		// The new player is set only after the whole record has been read.
		TerrainMidlet.player = p;
		TerrainMidlet.localPlayer = p;
		TerrainMidlet.profile.id = p.id;
		TerrainMidlet.profile.name = p.name;
	}
}
