/*
 * These JUnit tests drive the game's menu screens end to end against the server that Net.server()
 * returns. Each test first adjusts that server's Account, such as its gold, quest flags or
 * materials, and then hands one of the nested Callable classes to Host.call. Each Callable logs in
 * with Net.login and either sends requests through MessageSender or fires screen commands
 * directly. It then polls the static screens of GameCanvas through await until the expected state
 * appears, and throws AssertionError on a mismatch. Host.call takes only a class, so input reaches
 * a Callable through system properties (buddy.id, test.away, gear.count), while results come back
 * as its return value, as with Equipment's item id and Wheel's win array.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

import server.Account;

/** Each screen of the menus opens from the main menu with what the stand-in sent. */
public class MenusTest {
	@Test
	public void searchAddsAFriendWhoIsThenInTheFriendList() throws Exception {
		// The new account's id goes into a system property because Friends receives no arguments;
		// Friends compares it with the id of the single entry in the friend list.
		System.setProperty("buddy.id", String.valueOf(Net.server().addAccount("buddy", "pw").id));
		Host.call(Friends.class);
	}

	@Test
	public void rankingListsThePlayersOfTheCategory() throws Exception {
		// Net.server() is called only for its effect, and its result is not used.
		Net.server();
		Host.call(Ranking.class);
	}

	@Test
	public void aMessageReachesTheMessageListAndOneToAPlayerAwayAtTheirLogin() throws Exception {
		// This account receives a message while logged out, and Mail later logs in as it ("away",
		// "secret") to see the message arrive.
		System.setProperty("test.away", String.valueOf(Net.server().addAccount("away", "secret").id));
		Host.call(Mail.class);
	}

	@Test
	public void clanInventoryAndProfileOpenWithTheServersData() throws Exception {
		Net.server();
		Host.call(ClanInventoryProfile.class);
	}

	@Test
	public void aFinishedQuestOffersItsClaimWhichPaysOnce() throws Exception {
		Account me = Net.server().addAccount(Net.USER, Net.PASS);
		synchronized (me) {
			// Clearing questDone[0] leaves the first quest unpaid on the server, which Quests
			// needs so that a claim is offered and pays exactly once.
			me.questDone[0] = false;
			me.wins = 0;
		}
		Host.call(Quests.class);
	}

	@Test
	public void theItemShopSellsForGold() throws Exception {
		Net.server();
		Host.call(ItemShop.class);
	}

	@Test
	public void theServerRefusesAPurchaseItsMoneyDoesNotCover() throws Exception {
		Account me = Net.server().addAccount(Net.USER, Net.PASS);
		int gold = me.gold;
		// The server's balance is set to 10 gold so that the server refuses the shop item, while
		// the client is told it has plenty; the finally block restores the balance even if the
		// Callable throws.
		me.gold = 10;
		try {
			Host.call(TooLittleMoney.class);
		} finally {
			me.gold = gold;
		}
	}

	@Test
	public void aPurchaseInGemsTheAccountLacksIsOfferedBySmsWhichLeavesItUnpaid() throws Exception {
		Account me = Net.server().addAccount(Net.USER, Net.PASS);
		int cash;
		synchronized (me) {
			// The gem balance is recorded before the purchase, because the failed SMS must leave
			// it unchanged.
			cash = me.cash;
		}
		Host.call(SmsPurchase.class);
		synchronized (me) {
			if (me.cash != cash) {
				throw new AssertionError("paid by an SMS that failed");
			}
		}
	}

	@Test
	public void levelShopAndGiftsOpen() throws Exception {
		Net.server();
		Host.call(Shops.class);
	}

	@Test
	public void backFromAListShowsTheScreenItWasOpenedFrom() throws Exception {
		Net.server();
		Host.call(BackFromList.class);
	}

	@Test
	public void theEquipmentScreenShowsTheGearSentRenewsAndSavesWhatIsWorn() throws Exception {
		final Account me = Net.server().addAccount(Net.USER, Net.PASS);
		int count = 0;
		synchronized (me) {
			for (int i = 0; i < me.equipment.size(); i++) {
				// Only the entries whose field 1 equals the account's character are counted; for
				// example, four entries of which three belong to the current character give 3, and
				// that number must equal the rows the equipment screen shows.
				count += ((int[]) me.equipment.elementAt(i))[1] == me.character ? 1 : 0;
			}
		}
		System.setProperty("gear.count", String.valueOf(count));
		final int id = ((Integer) Host.call(Equipment.class)).intValue();
		// The item counts as saved once the server's entry with the returned id has field 6 set to
		// 1; until then the poll returns FALSE.
		Host.await("the gear worn on the stand-in", new Callable() {
			public Object call() {
				for (int i = 0; i < me.equipment.size(); i++) {
					int[] g = (int[]) me.equipment.elementAt(i);
					if (g[0] == id) {
						return Boolean.valueOf(g[6] == 1);
					}
				}
				return Boolean.FALSE;
			}
		});
	}

	@Test
	public void theEquipmentShopSellsGearIntoTheOwnEquipmentAndTheToggleGearSwitches() throws Exception {
		Account me = Net.server().addAccount(Net.USER, Net.PASS);
		synchronized (me) {
			// Gold is raised to at least 1000, and any higher balance is kept, so that the first
			// gear in the shop can be bought.
			me.gold = Math.max(me.gold, 1000);
		}
		Host.call(EquipmentShop.class);
	}

	@Test
	public void theRewardRowOpensTheWheelWhoseSpinPaysTheWin() throws Exception {
		Account me = Net.server().addAccount(Net.USER, Net.PASS);
		int gold, xp;
		int[] counts;
		synchronized (me) {
			// The gold, XP and item counts are copied before the spin so the win can be checked
			// against them afterwards.
			me.gold = Math.max(me.gold, 5000);
			gold = me.gold;
			xp = me.xp;
			counts = (int[]) me.itemCounts.clone();
		}
		// the win: kind (0 item, 1 gold, 2 XP), item index, amount
		int[] win = (int[]) Host.call(Wheel.class);
		// For example, starting at 5000 gold, a win of {1, 0, 300} expects 4000 + 300 = 4300 gold
		// and unchanged XP; an item win of {0, 2, 5} with 97 already held expects min(102, 99) =
		// 99, because counts cap at 99.
		synchronized (me) {
			// the bet of 1000 gold, then the win
			if (me.gold != gold - 1000 + (win[0] == 1 ? win[2] : 0) || me.xp != xp + (win[0] == 2 ? win[2] : 0)
					|| win[0] == 0 && me.itemCounts[win[1]] != Math.min(counts[win[1]] + win[2], 99)) {
				throw new AssertionError("win " + win[0] + "/" + win[1] + "/" + win[2] + ": gold " + gold + " -> " + me.gold + ", xp " + xp + " -> " + me.xp);
			}
		}
	}

	@Test
	public void aRefusedBetEndsTheSpinSoTheWheelTakesAnotherBet() throws Exception {
		Net.server();
		Host.call(WheelRefused.class);
	}

	@Test
	public void theBagsFormulaMakesAMaterialAndUsedItemsLeaveTheBagForGold() throws Exception {
		Account me = Net.server().addAccount(Net.USER, Net.PASS);
		int gold, gear;
		synchronized (me) {
			// Index 0 holds the iron and index 1 the crystals. The formula turns 3 iron into a
			// crystal (5 iron to 2, 2 crystals to 3), and selling one crystal leaves 2; gold rises
			// by 20 + 100 = 120, and one gear leaves the equipment.
			me.materials = new int[] { 5, 2, 0, 1 };
			gold = me.gold;
			gear = me.equipment.size();
		}
		Host.call(Bag.class);
		synchronized (me) {
			// 3 iron made a crystal (3 crystals), then 1 crystal (20 gold) and one gear (100) were used
			if (me.materials[0] != 2 || me.materials[1] != 2 || me.gold != gold + 120 || me.equipment.size() != gear - 1) {
				throw new AssertionError("iron " + me.materials[0] + ", crystal " + me.materials[1] + ", gold " + gold + " -> " + me.gold);
			}
		}
	}

	/**
	 * This wrapper lets the nested classes call await without qualifying it; it only delegates to
	 * Host.await.
	 */
	static void await(String what, Callable c) throws Exception {
		Host.await(what, c);
	}

	public static class Friends implements Callable {
		public Object call() throws Exception {
			Net.login();
			final int buddy = Integer.parseInt(System.getProperty("buddy.id"));
			// Mode 2 is the friend list (BackFromList checks for it), so command 2 below acts on
			// the friend list.
			GameCanvas.pagedListScreen.mode = 2;
			// a name differing in case is not the player's: "no results"
			GameCanvas.inputDialog.content.setText("Buddy");
			// The first search must find nothing, because the account is named "buddy" in lower
			// case and the match is case-sensitive.
			GameCanvas.pagedListScreen.onCommand(2, null);
			Net.awaitDialog(Strings.noResults());
			GameCanvas.inputDialog.content.setText("buddy");
			// the list's "add by name" prompt (command 2 sends 36); the hit is added with 32
			GameCanvas.pagedListScreen.onCommand(2, null);
			Net.awaitDialog(Strings.selectDone());
			// Sending ready reopens the friend list, and the poll expects exactly one entry whose
			// id is the buddy's.
			MessageSender.getInstance().sendReady();
			await("the friend list with buddy", new Callable() {
				public Object call() {
					ItemListScreen2 l = GameCanvas.pagedListScreen;
					return Boolean.valueOf(GameCanvas.worldView == l && l.mode == 2 && l.items.size() == 1
							&& ((GameState) l.items.elementAt(0)).id == buddy);
				}
			});
			// Rendering the screen once also runs its drawing code on the received list.
			Net.paints();
			return null;
		}
	}

	public static class Ranking implements Callable {
		public Object call() throws Exception {
			Net.login();
			// Page request kind 0, page 0, gives the score ranking; the poll waits until the list
			// is in mode 0 under the ranking title before it looks for the user's row.
			MessageSender.getInstance().sendPageRequest((byte) 0, 0);
			await("the score ranking", new Callable() {
				public Object call() {
					ItemListScreen2 l = GameCanvas.pagedListScreen;
					if (GameCanvas.worldView != l || l.mode != 0 || !BattleMenu.menuItems[7][0].equals(l.title)) {
						return Boolean.FALSE;
					}
					for (int i = 0; i < l.items.size(); i++) {
						if (((GameState) l.items.elementAt(i)).name.equals(Net.USER)) {
							return Boolean.TRUE;
						}
					}
					return Boolean.FALSE;
				}
			});
			Net.paints();
			// the menu's ranking row (122 0): the ranking table
			MessageSender.getInstance().sendOptionalText((byte) 0, "");
			await("the ranking table", new Callable() {
				public Object call() {
					TableScreen t = GameCanvas.rankingScreen;
					// The table is matched as text, so the user's name appearing anywhere in the
					// items is enough.
					return Boolean.valueOf(GameCanvas.worldView == t && t.items.toString().indexOf(Net.USER) >= 0);
				}
			});
			Net.paints();
			// 122 with page 1 and the clan's name: the clan's member list
			MessageSender.getInstance().sendOptionalText((byte) 1, "Pioneers");
			await("the clan's member list", new Callable() {
				public Object call() {
					ItemListScreen2 l = GameCanvas.pagedListScreen;
					// Mode 5 is the clan member list; one member is the minimum accepted.
					return Boolean.valueOf(GameCanvas.worldView == l && l.mode == 5 && l.items.size() >= 1);
				}
			});
			Net.paints();
			return null;
		}
	}

	public static class Mail implements Callable {
		public Object call() throws Exception {
			Net.login();
			// The nanoTime suffixes make each text unique, so a message left over from an earlier
			// run cannot satisfy the check.
			String away = "away " + System.nanoTime();
			MessageSender.getInstance().sendIdAndName(Integer.parseInt(System.getProperty("test.away")), away);
			String text = "hello " + System.nanoTime();
			// A message to the player's own id arrives while that player is online, unlike the one
			// sent to the away account above.
			MessageSender.getInstance().sendIdAndName(TerrainMidlet.player.id, text);
			awaitMessage(text);
			// the player who was away gets theirs when logging in
			Net.submitLogin("away", "secret");
			awaitMessage(away);
			return null;
		}

		static void awaitMessage(final String text) throws Exception {
			await("the message in the list", new Callable() {
				public Object call() {
					// Only index 0 is checked, so the newest message is expected first, with its
					// title set to the sender, Net.USER.
					Achievement a = GameCanvas.messageListScreen.items.size() == 0 ? null : (Achievement) GameCanvas.messageListScreen.items.elementAt(0);
					return Boolean.valueOf(a != null && text.equals(a.description) && Net.USER.equals(a.title));
				}
			});
		}
	}

	public static class ClanInventoryProfile implements Callable {
		public Object call() throws Exception {
			Net.login();
			// Requesting the player's own clan id opens the clan screen, held in leftCursor, which
			// must list at least one detail.
			MessageSender.getInstance().sendValue(TerrainMidlet.player.clanId);
			await("the clan screen", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameCanvas.worldView == GameCanvas.leftCursor && GameCanvas.leftCursor.detail.count >= 1);
				}
			});
			Net.paints();
			// The main menu is shown before each request, so every screen is opened from the menu.
			GameCanvas.menuScreen.show();
			MessageSender.getInstance().sendByteCmd((byte) 0);
			Net.awaitScreen(InventoryScreen.class);
			GameCanvas.menuScreen.show();
			MessageSender.getInstance().sendIntTypeA(TerrainMidlet.player.id);
			await("the profile", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameCanvas.worldView == GameCanvas.profileScreen && GameCanvas.profileScreen.title != null);
				}
			});
			Net.paints();
			return null;
		}
	}

	/** The first quest ("First login", finished, not paid) offers its claim; claimed twice, it pays once. */
	public static class Quests implements Callable {
		public Object call() throws Exception {
			Net.login();
			MessageSender.getInstance().sendOptionalByte((byte) 0, (byte) -1);
			Net.awaitScreen(QuestListScreen.class);
			QuestListScreen screen = (QuestListScreen) GameCanvas.worldView;
			final int gold = TerrainMidlet.player.gold;
			// The first quest must be completed, and a claim command must be present as soon as
			// the list opens.
			if (!((QuestEntry) questList(screen).elementAt(0)).completed || screen.centerCommand == null) {
				throw new AssertionError("the finished quest offers no claim");
			}
			// a tap on the unfinished third quest takes the claim away, and one on the first brings it back
			int thirdRow = 2 * BaseScreen.barHeight + 2 * 65 + 30;
			RoomTest.tap(thirdRow);
			if (screen.centerCommand != null) {
				throw new AssertionError("the unfinished quest offers a claim");
			}
			// Moving up two rows lands at the same offset inside the first row.
			RoomTest.tap(thirdRow - 2 * 65);
			if (screen.centerCommand == null) {
				throw new AssertionError("the finished quest offers no claim once tapped");
			}
			// worldView is cleared so that awaitScreen waits for the list to reappear after the
			// claim's reply, instead of matching the list that is still shown.
			GameCanvas.worldView = null;
			screen.centerCommand.fire();
			Net.awaitScreen(QuestListScreen.class);
			if (screen.centerCommand != null) {
				throw new AssertionError("the claim is offered again once paid");
			}
			// a second claim of the same quest
			GameCanvas.worldView = null;
			// The second claim is sent directly, because the screen no longer offers the command.
			MessageSender.getInstance().sendOptionalByte((byte) 1, (byte) 0);
			Net.awaitScreen(QuestListScreen.class);
			MessageSender.getInstance().sendIntTypeA(TerrainMidlet.player.id);
			await("the profile", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameCanvas.worldView == GameCanvas.profileScreen);
				}
			});
			// The profile carries the server's gold, so exactly +100 shows that the second claim
			// paid nothing.
			if (GameCanvas.profileScreen.currentGold != gold + 100) {
				throw new AssertionError("quest paid " + (GameCanvas.profileScreen.currentGold - gold) + ", expected 100");
			}
			return null;
		}

		static java.util.Vector questList(QuestListScreen screen) throws Exception {
			// The quest list is a private field, so it is read by reflection.
			java.lang.reflect.Field f = QuestListScreen.class.getDeclaredField("quests");
			f.setAccessible(true);
			return (java.util.Vector) f.get(screen);
		}
	}

	public static class ItemShop implements Callable {
		public Object call() throws Exception {
			Net.login();
			final ShopScreen shop = GameCanvas.itemShopScreen;
			shop.show(GameCanvas.menuScreen);
			await("the shop in place", new Callable() {
				public Object call() {
					// The pixel read below waits until slideX reaches 0, the point where the
					// shop's slide-in has finished.
					return Boolean.valueOf(shop.slideX == 0);
				}
			});
			// the info box under the grid keeps its dark fill behind the white money line's text
			int[] box = new int[1];
			// One pixel is sampled below the grid, 20 pixels lower when a pointer is present, and
			// it is compared without its alpha byte.
			Net.paints().getRGB(box, 0, 1, shop.offsetX, shop.listY + 106 + (GameCanvas.hasPointer ? 20 : 0), 1, 1);
			if ((box[0] & 0xffffff) == 0xffffff) {
				throw new AssertionError("the shop's info box is white");
			}
			ShopScreen.itemView.selectedIndex = 2;
			final Item item = ShopScreen.itemAt(2);
			final int owned = item.owned;
			final int gold = TerrainMidlet.player.gold;
			GameCanvas.itemShopScreen.onCommand(1, null);
			// Command 1 is sent twice; the check then requires exactly one more owned item and
			// gold lowered by exactly its gold price.
			GameCanvas.itemShopScreen.onCommand(1, null);
			await("the item bought", new Callable() {
				public Object call() {
					return Boolean.valueOf(item.owned == owned + 1 && TerrainMidlet.player.gold == gold - item.goldPrice);
				}
			});
			// the shield, priced in gold and in gems, paid in gold by an account with no gems
			ShopScreen.itemView.selectedIndex = 3;
			final Item shield = ShopScreen.itemAt(3);
			final int shields = shield.owned;
			final int goldLeft = TerrainMidlet.player.gold;
			GameCanvas.itemShopScreen.onCommand(1, null);
			// Here the second step is command 4, the gold choice for an item priced in both gold
			// and gems.
			GameCanvas.itemShopScreen.onCommand(4, null);
			await("the shield bought with gold", new Callable() {
				public Object call() {
					return Boolean.valueOf(shield.owned == shields + 1 && TerrainMidlet.player.gold == goldLeft - shield.goldPrice);
				}
			});
			// a shop whose three items fit in one row: a tap on its grid leaves the grid unscrolled
			Vector all = ShopScreen.items;
			Vector few = new Vector();
			for (int i = 0; i < 3; i++) {
				few.addElement(all.elementAt(i));
			}
			// The item list is static, so the finally block restores it for later tests even if
			// the tap check fails.
			ShopScreen.setItems(few);
			try {
				// A tap 45 pixels below listY falls on the single row, and targetScroll must stay
				// at 0.
				RoomTest.tap(shop.listY + 45);
				if (ItemLayout.targetScroll != 0) {
					throw new AssertionError("the grid scrolled to " + ItemLayout.targetScroll);
				}
			} finally {
				ShopScreen.setItems(all);
			}
			return null;
		}
	}

	public static class TooLittleMoney implements Callable {
		public Object call() throws Exception {
			Net.login();
			int gold = TerrainMidlet.player.gold;
			// The client's gold is raised so that the client sends the purchase, which leaves the
			// server's 10-gold balance to refuse it; the real value is put back afterwards.
			TerrainMidlet.player.gold = 1000000;
			GameCanvas.itemShopScreen.show(GameCanvas.menuScreen);
			ShopScreen.itemView.selectedIndex = 2;
			Item item = ShopScreen.itemAt(2);
			int owned = item.owned;
			GameCanvas.itemShopScreen.onCommand(1, null);
			GameCanvas.itemShopScreen.onCommand(1, null);
			Net.awaitDialog("Not enough money");
			TerrainMidlet.player.gold = gold;
			if (item.owned != owned) {
				throw new AssertionError("bought without the money");
			}
			GameCanvas.clearDialog();
			return null;
		}
	}

	/** The level shop's first row (10 gems) bought with gems the account lacks: the SMS offered fails in MicroEmulator. */
	public static class SmsPurchase implements Callable {
		public Object call() throws Exception {
			Net.login();
			// These three bytes open the level shop list, which the screen check below waits for.
			MessageSender.getInstance().sendOptionalBytes((byte) 0, (byte) -1, (byte) -1);
			Net.awaitScreen(LevelListScreen.class);
			// the row's gem purchase, confirmed
			GameCanvas.levelListScreen.onCommand(4, null);
			Net.awaitDialog(Strings.smsFailed());
			GameCanvas.clearDialog();
			return null;
		}
	}

	public static class Shops implements Callable {
		public Object call() throws Exception {
			Net.login();
			MessageSender.getInstance().sendOptionalBytes((byte) 0, (byte) -1, (byte) -1);
			Net.awaitScreen(LevelListScreen.class);
			GameCanvas.menuScreen.show();
			GameCanvas.giftScreen.show();
			Net.paints();
			GameCanvas.giftScreen.onCommand(2, null);
			await("the first gift opened", new Callable() {
				public Object call() throws Exception {
					Particle p = GameCanvas.giftScreen.slots[0];
					// Either outcome counts as opening: an empty first slot with a "Not enough"
					// dialog, or a slot holding a text.
					return Boolean.valueOf(p == null && Net.dialogText().indexOf("Not enough") >= 0 || p != null && p.text != null);
				}
			});
			return null;
		}
	}

	public static class BackFromList implements Callable {
		public Object call() throws Exception {
			Net.login();
			MessageSender.getInstance().sendReady();
			await("the friend list", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameCanvas.worldView == GameCanvas.pagedListScreen && GameCanvas.pagedListScreen.mode == 2);
				}
			});
			// the list's back command
			GameCanvas.pagedListScreen.onCommand(9, null);
			if (GameCanvas.worldView != GameCanvas.menuScreen) {
				throw new AssertionError("back showed " + GameCanvas.worldView);
			}
			return null;
		}
	}

	/** Opens the equipment row, renews the first item (one not worn), wears it, saves; returns its id. */
	public static class Equipment implements Callable {
		public Object call() throws Exception {
			Net.login();
			MessageSender.getInstance().sendFourBytes((byte) 0, (byte) -1, (byte) -1, (byte) -1);
			Net.awaitScreen(EquipmentScreen.class);
			EquipmentScreen screen = GameCanvas.equipmentScreen;
			int count = Integer.parseInt(System.getProperty("gear.count"));
			// The number of rows shown must equal the count of the character's gear on the server
			// that the test passed in.
			if (screen.visibleEquipment.size() != count) {
				throw new AssertionError(screen.visibleEquipment.size() + " items shown, " + count + " sent");
			}
			final Command item = (Command) screen.visibleEquipment.elementAt(0);
			// renew (5): its days come back from the stand-in
			screen.onCommand(5, null);
			Net.awaitDialog("Renewed");
			// The renewal must set the item's expiry to 30 days.
			if (item.expiry != 30) {
				throw new AssertionError(item.expiry + " days left");
			}
			// equip (6), then save (8: the "save the changes?" answer)
			screen.onCommand(6, null);
			screen.onCommand(8, null);
			Net.awaitDialog("Equipment saved");
			GameCanvas.clearDialog();
			final GameState me = TerrainMidlet.player;
			// After saving, the player's part table for this kind and slot must hold the chosen
			// item's material id.
			if (me.attackTable[me.kind][item.partSlot] != item.materialId) {
				throw new AssertionError("part " + me.attackTable[me.kind][item.partSlot] + " worn, " + item.materialId + " chosen");
			}
			// the menu's list command opens the equipment list, whose cancel (9) comes back
			screen.onCommand(3, null);
			Net.awaitScreen(OptionScreen.class);
			((OptionScreen) GameCanvas.worldView).onCommand(9, null);
			Net.awaitScreen(EquipmentScreen.class);
			// The id lets the test method confirm on the server that the item is worn.
			return new Integer(item.id);
		}
	}

	/** The equipment screen's shop row: its first gear bought for gold; then the VIP badge switched on and off. */
	public static class EquipmentShop implements Callable {
		public Object call() throws Exception {
			Net.login();
			MessageSender.getInstance().sendFourBytes((byte) 0, (byte) -1, (byte) -1, (byte) -1);
			Net.awaitScreen(EquipmentScreen.class);
			final EquipmentScreen screen = GameCanvas.equipmentScreen;
			final int gear = screen.visibleEquipment.size();
			final int gold = TerrainMidlet.player.gold;
			// Command 10 opens the equipment shop list, ItemListScreen4, whose first entry is
			// bought.
			screen.onCommand(10, null);
			Net.awaitScreen(ItemListScreen4.class);
			Net.paints();
			final Command sold = (Command) ItemListScreen4.allEntries.elementAt(0);
			// the gold purchase's yes (3)
			((ItemListScreen4) GameCanvas.worldView).onCommand(3, null);
			await("the gear bought", new Callable() {
				public Object call() {
					// The purchase succeeds when the equipment list grows by one and gold falls by
					// the entry's sellPrice.
					return Boolean.valueOf(screen.visibleEquipment.size() == gear + 1 && TerrainMidlet.player.gold == gold - sold.sellPrice);
				}
			});
			java.lang.reflect.Field index = EquipmentScreen.class.getDeclaredField("selectedIndex");
			index.setAccessible(true);
			// The loop does not stop at a match, so the last entry with toggleType 1 is the one
			// selected, through the private selectedIndex.
			for (int i = 0; i < screen.visibleEquipment.size(); i++) {
				if (((Command) screen.visibleEquipment.elementAt(i)).toggleType == 1) {
					index.setInt(screen, i);
				}
			}
			for (int i = 0; i < 2; i++) {
				// The expected state is computed before each command, so the first round switches
				// the flag one way and the second switches it back.
				boolean on = !TerrainMidlet.vipFlags[TerrainMidlet.player.kind];
				// equip (6) switches the toggle gear
				screen.onCommand(6, null);
				Net.awaitDialog(on ? "VIP on" : "VIP off");
				GameCanvas.clearDialog();
				if (TerrainMidlet.vipFlags[TerrainMidlet.player.kind] != on) {
					throw new AssertionError("the VIP flag did not follow the switch");
				}
			}
			return null;
		}
	}

	/** Opens the reward row's wheel and spins it for 1000 gold; returns the win {kind, item index, amount}. */
	public static class Wheel implements Callable {
		public Object call() throws Exception {
			Net.login();
			// Packet type 103 is queued directly on the link to open the wheel.
			MessageSender.getInstance().link.enqueue(new Packet((byte) 103));
			Net.awaitScreen(WheelScreen.class);
			final WheelScreen wheel = (WheelScreen) GameCanvas.worldView;
			// the 1000-gold bet (op 0)
			MessageSender.getInstance().sendByteOp((byte) 0);
			await("the wheel spinning", new Callable() {
				public Object call() {
					// The spin has begun once the wheel removes its center command.
					return Boolean.valueOf(wheel.centerCommand == null);
				}
			});
			java.lang.reflect.Field items = WheelScreen.class.getDeclaredField("items");
			java.lang.reflect.Field selection = WheelScreen.class.getDeclaredField("selection");
			items.setAccessible(true);
			selection.setAccessible(true);
			// The winning slot is the one at the private selection index within the private items
			// list.
			WheelSlot win = (WheelSlot) ((java.util.Vector) items.get(wheel)).elementAt(selection.getInt(wheel));
			GameCanvas.menuScreen.show();
			return new int[] { win.kind, win.iconIndex, win.amount };
		}
	}

	/** Bets a gem (the stand-in sells none, so it is refused) twice: closing the refusal lets the wheel take the next bet. */
	public static class WheelRefused implements Callable {
		public Object call() throws Exception {
			Net.login();
			MessageSender.getInstance().link.enqueue(new Packet((byte) 103));
			Net.awaitScreen(WheelScreen.class);
			WheelScreen wheel = (WheelScreen) GameCanvas.worldView;
			// the bet menu's "1 gem"
			wheel.onCommand(3, null);
			for (int i = 0; i < 2; i++) {
				// The press at the screen's center, 60 pixels down, is made by pointer or by key 5
				// and held for 500 ms; the release clears both, whichever was used.
				int x = GameCanvas.screenWidth / 2;
				if (GameCanvas.hasPointer) {
					GameCanvas.instance.pointerPressed(x, 60);
				} else {
					GameCanvas.keyDownFlag[5] = true;
				}
				Thread.sleep(500);
				GameCanvas.instance.pointerReleased(x, 60);
				GameCanvas.keyDownFlag[5] = false;
				Net.awaitDialog("Not enough money");
				// the refusal's OK (fire)
				GameCanvas.keyHeld[5] = true;
				await("the refusal closed", new Callable() {
					public Object call() {
						return Boolean.valueOf(GameCanvas.activeDialog == null);
					}
				});
			}
			GameCanvas.menuScreen.show();
			return null;
		}
	}

	/** The equipment row's bag: the forge book's formula 0, then a crystal and a gear used. */
	public static class Bag implements Callable {
		public Object call() throws Exception {
			Net.login();
			MessageSender.getInstance().sendFourBytes((byte) 0, (byte) -1, (byte) -1, (byte) -1);
			Net.awaitScreen(EquipmentScreen.class);
			// The first gear is kept now so that it can be marked for use later.
			final Command gear = (Command) GameCanvas.equipmentScreen.visibleEquipment.elementAt(0);
			GameCanvas.equipmentScreen.onCommand(3, null);
			Net.awaitScreen(OptionScreen.class);
			final OptionScreen bag = (OptionScreen) GameCanvas.worldView;
			final Command book = pick(bag, "Forge book");
			// The formula list (command 7) is opened only after the book's icon has loaded.
			await("the book's icon", new Callable() {
				public Object call() {
					return Boolean.valueOf(book.icon != null);
				}
			});
			bag.onCommand(7, null);
			Net.awaitScreen(ItemListScreen.class);
			GameCanvas.formulaScreen.onCommand(4, null);
			Net.awaitDialog("Made 1 Crystal");
			if (pick(bag, "Iron").quantity != 2 || pick(bag, "Crystal").quantity != 3) {
				throw new AssertionError("the bag did not change");
			}
			// mark 1 crystal (the count picker opens and closes at 1), use it, say yes
			bag.show();
			pick(bag, "Crystal");
			bag.onCommand(1, null);
			bag.onCommand(9, null);
			bag.onCommand(8, null);
			Net.awaitDialog("Use 1 item(s) for 20 gold?");
			bag.onCommand(2, null);
			Net.awaitDialog("Used for 20 gold");
			// a gear: the question's yes is 4
			bag.clearSelection();
			gear.marked = true;
			bag.onCommand(8, null);
			Net.awaitDialog("for 100 gold?");
			bag.onCommand(4, null);
			Net.awaitDialog("Used for 100 gold");
			if (GameCanvas.equipmentScreen.visibleEquipment.contains(gear) || pick(bag, "Crystal").quantity != 2) {
				throw new AssertionError("used items still in the bag");
			}
			GameCanvas.clearDialog();
			return null;
		}

		/** Selects the bag's item of that name, as the keys would, and returns it. */
		static Command pick(OptionScreen bag, String name) throws Exception {
			// The bag's row index is assumed to follow the order of EquipmentScreen.allEquipment;
			// the first item with the given name is selected through the private selectedIndex,
			// and AssertionError is thrown if no item has that name.
			java.lang.reflect.Field index = OptionScreen.class.getDeclaredField("selectedIndex");
			index.setAccessible(true);
			for (int i = 0; i < EquipmentScreen.allEquipment.size(); i++) {
				Command c = (Command) EquipmentScreen.allEquipment.elementAt(i);
				if (name.equals(c.name)) {
					index.setInt(bag, i);
					bag.selectItem();
					return c;
				}
			}
			throw new AssertionError("no " + name + " in the bag");
		}
	}
}
