package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import b.coreLG.TerrainMidlet;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/** From the main menu through the room list and a table's list into a room, and out again. */
public class RoomTest {
	@Test
	public void theRoomListLeadsToATableWhereTheComputerSitsOpposite() throws Exception {
		Net.server();
		Host.call(EntersRoom.class);
	}

	@Test
	public void theRoomsGunScreenBuysAGunForGoldAndTheGunChosenIsTheSeats() throws Exception {
		server.Account me = Net.server().addAccount(Net.USER, Net.PASS);
		synchronized (me) {
			me.guns[3] = false;
			me.gold = Math.max(me.gold, 2000);
		}
		Host.call(Guns.class);
	}

	@Test
	public void aSecondPlayerIsInvitedInMovesHearsTheChatAndIsKicked() throws Exception {
		Net.server();
		Host.call(TwoPlayers.class);
	}

	public static class EntersRoom implements Callable {
		public Object call() throws Exception {
			Net.login();
			// main menu, "Rooms": the room list
			MessageSender.getInstance().sendLogout();
			Net.awaitScreen(GroupedMenuScreen.class);
			GroupedMenuScreen rooms = GameCanvas.roomListScreen;
			assertTrue(rooms.entries.size() > 1);
			// a tap near the foot of the first room below two group headers (43 high) selects that room
			int lh = GameCanvas.hasPointer ? 40 : BaseScreen.rowHeight;
			int tapped = 0;
			int headers = 0;
			int rowTop = 5;
			while (headers < 2 || ((Cursor) rooms.entries.elementAt(tapped)).state == -1) {
				boolean header = ((Cursor) rooms.entries.elementAt(tapped++)).state == -1;
				headers += header ? 1 : 0;
				rowTop += header ? lh + 3 : lh;
			}
			tap(rowTop + lh - 3);
			assertEquals(tapped, rooms.selectedIndex);
			rooms.selectedIndex = 1;
			rooms.onCommand(1, null);
			Net.awaitScreen(ItemListScreen3.class);
			assertTrue(ItemListScreen3.items.size() > 1);
			// a tap on the second row of the short list selects it, and a second tap joins its table
			tap(25 + BaseScreen.rowHeight + 60);
			assertEquals(1, ItemListScreen3.selectedIndex);
			assertTrue(GameCanvas.worldView == GameCanvas.boardListScreen);
			tap(25 + BaseScreen.rowHeight + 60);
			Net.awaitScreen(Config.class);
			assertEquals(((TileInfo) ItemListScreen3.items.elementAt(1)).name, ItemListScreen3.statusText);
			Config room = GameCanvas.roomScreen;
			assertEquals(TerrainMidlet.localPlayer.id, ((GameState) room.players.elementAt(room.selectedIndex)).id);
			assertEquals("Computer", ((GameState) room.players.elementAt(1)).name);
			// the computer is ready, so the host may start; leaving goes back to the tables
			assertTrue(((GameState) room.players.elementAt(1)).ready);
			// the host picks the second map
			GameCanvas.mapGridScreen.show();
			ItemGridScreen.selected = 1;
			GameCanvas.mapGridScreen.onCommand(1, null);
			Net.awaitScreen(Config.class);
			assertEquals(1, Config.selectedMap);
			room.onCommand(19, null);
			Net.awaitScreen(ItemListScreen3.class);
			return null;
		}
	}

	/** A finger's tap at (120, y), held for a few frames. */
	static void tap(int y) throws Exception {
		GameCanvas.instance.pointerPressed(120, y);
		Thread.sleep(200);
		GameCanvas.instance.pointerReleased(120, y);
		Thread.sleep(200);
	}

	/** In a room, Menu's gun row: gun 3 bought for gold, chosen (69), then gun 0 chosen back. */
	public static class Guns implements Callable {
		public Object call() throws Exception {
			Net.login();
			Net.quickPlay();
			final Config room = GameCanvas.roomScreen;
			room.onCommand(30, null);
			Net.awaitScreen(GunSelectScreen.class);
			final GunSelectScreen guns = GameCanvas.gunSelectScreen;
			// the last gun's bullet bar shows the value the server sent for it, as the others do
			if (GunSelectScreen.gunStats[9][2] != Bullet.rawData[9]) {
				throw new AssertionError("gun 9's bullet value is " + GunSelectScreen.gunStats[9][2]);
			}
			final int gold = TerrainMidlet.player.gold;
			GunSelectScreen.selectedIndex = 3;
			// the gold purchase's yes (3)
			guns.onCommand(3, null);
			Host.await("gun 3 bought", new Callable() {
				public Object call() {
					return Boolean.valueOf(GunSelectScreen.owned[3] != 0 && TerrainMidlet.player.gold == gold - GunSelectScreen.goldPrice[3]);
				}
			});
			for (int gun = 3; gun >= 0; gun -= 3) {
				final int chosen = gun;
				GunSelectScreen.selectedIndex = gun;
				// choose (7)
				guns.onCommand(7, null);
				Host.await("gun " + gun + " in the seat", new Callable() {
					public Object call() {
						return Boolean.valueOf(GameCanvas.worldView == room && TerrainMidlet.player.kind == chosen
								&& ((GameState) room.players.elementAt(room.selectedIndex)).kind == chosen);
					}
				});
			}
			room.onCommand(19, null);
			return null;
		}
	}

	/**
	 * The game's player hosts a table; a second client, "guest", is invited in, gets ready, changes
	 * seat, hears the chat and is kicked.
	 */
	public static class TwoPlayers implements Callable {
		public Object call() throws Exception {
			Net.login();
			// a team table, four seats (8, as the invitation's acceptance sends it)
			MessageSender.getInstance().joinBoard((byte) 2, (byte) 2, "");
			Net.awaitScreen(Config.class);
			final Config room = GameCanvas.roomScreen;
			// the guest: a second link of the client's own, logged in
			final Vector got = new Vector();
			final SocketClient guest = new SocketClient();
			guest.listener = new ConnectionListener() {
				public void onPacket(Packet p) {
					got.addElement(p);
				}
				public void onConnectFailed() {
				}
				public void onTimeout() {
				}
				public void onConnected() {
				}
			};
			Packet login = new Packet((byte) 1);
			login.output.writeUTF("guest");
			login.output.writeUTF("guest");
			login.output.writeUTF("2.2.0");
			guest.enqueue(login);
			guest.connect("socket://" + TerrainMidlet.host + ":" + TerrainMidlet.port);
			Packet reply = await(got, 1);
			reply.input.readByte();
			final int guestId = reply.input.readInt();
			try {
				// invited, the guest accepts by joining the table it was given
				MessageSender.getInstance().sendFlagAndValue(false, guestId);
				Packet invitation = await(got, 57);
				invitation.input.readInt();
				invitation.input.readUTF();
				Packet accept = new Packet((byte) 8);
				accept.output.writeByte(invitation.input.readByte());
				accept.output.writeByte(invitation.input.readByte());
				accept.output.writeUTF(invitation.input.readUTF());
				guest.enqueue(accept);
				Host.await("the guest in the room", new Callable() {
					public Object call() {
						return Boolean.valueOf(room.indexOfPlayer(guestId) >= 0);
					}
				});
				// the guest gets ready, then moves to a seat on the other side; the host's room follows
				Packet ready = new Packet((byte) 16);
				ready.output.writeBoolean(true);
				guest.enqueue(ready);
				final int seat = room.indexOfPlayer(guestId);
				guest.enqueue(new Packet((byte) 71));
				Host.await("the guest ready on the other side", new Callable() {
					public Object call() {
						int now = room.indexOfPlayer(guestId);
						return Boolean.valueOf(now >= 0 && now % 2 != seat % 2 && ((GameState) room.players.elementAt(now)).ready);
					}
				});
				// the host's chat reaches the guest
				Config.chatBox.setText("hello");
				room.onCommand(12, null);
				Packet chat = await(got, 65);
				assertEquals(TerrainMidlet.localPlayer.id, chat.input.readInt());
				assertEquals("hello", chat.input.readUTF());
				// the host kicks the guest (once not ready)
				Packet unready = new Packet((byte) 16);
				unready.output.writeBoolean(false);
				guest.enqueue(unready);
				Host.await("the guest not ready", new Callable() {
					public Object call() {
						return Boolean.valueOf(!((GameState) room.players.elementAt(room.indexOfPlayer(guestId))).ready);
					}
				});
				room.onCommand(27, room.players.elementAt(room.indexOfPlayer(guestId)));
				assertEquals(guestId, await(got, 11).input.readInt());
				Host.await("the guest's seat emptied", new Callable() {
					public Object call() {
						return Boolean.valueOf(room.indexOfPlayer(guestId) < 0);
					}
				});
			} finally {
				guest.disconnect();
			}
			room.onCommand(19, null);
			Host.await("the table list or the menu", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameCanvas.worldView instanceof ItemListScreen3 || GameCanvas.worldView instanceof BattleMenu);
				}
			});
			return null;
		}

		/** Waits for the guest's first message of the given code, and takes it. */
		static Packet await(final Vector got, final int type) throws Exception {
			final Packet[] found = new Packet[1];
			Host.await("message " + type + " to the guest", new Callable() {
				public Object call() {
					for (int i = 0; i < got.size(); i++) {
						if (((Packet) got.elementAt(i)).type == type) {
							found[0] = (Packet) got.elementAt(i);
							got.removeElementAt(i);
							return Boolean.TRUE;
						}
					}
					return Boolean.FALSE;
				}
			});
			return found[0];
		}
	}
}
