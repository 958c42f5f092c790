package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import b.coreLG.TerrainMidlet;

import java.util.concurrent.Callable;

import org.junit.Test;

import server.Account;
import server.Battle;

/** A battle against the stand-in's computer-played side, from the room's start to the results. */
public class BattleTest {
	@Test
	public void aShotPassesTheTurnToTheComputerWhichFiresBack() throws Exception {
		Account account = Net.server().addAccount(Net.USER, Net.PASS);
		int id = ((Integer) Host.call(StartsBattle.class)).intValue();
		// Host.call takes a class, not an instance, so the angle reaches the callable through a
		// system property.
		System.setProperty("test.angle", String.valueOf(Battle.angleToHit(id)));
		// item 1's shot carries the unit to where it lands, on both sides
		int x = ((Integer) Host.call(ExchangesFire.class)).intValue();
		// The landing x the client saw must match the server's.
		assertEquals(x, Battle.xOf(id));
		// an item bought (2) is spent when used
		account.itemCounts[2] = 5;
		Host.call(SpendsAnItemAndLeaves.class);
		// One use of slot 2 takes 5 down to 4.
		assertEquals(4, account.itemCounts[2]);
	}

	@Test
	public void aKillingHitEndsTheBattleWithTheResultsThenTheRoomShows() throws Exception {
		// the first win finishes the quest "Win a battle"
		Net.server().addAccount(Net.USER, Net.PASS).wins = 0;
		// a blast anywhere near the enemy kills it
		Battle.hp = 10;
		try {
			int id = ((Integer) Host.call(StartsBattle.class)).intValue();
			System.setProperty("test.angle", String.valueOf(Battle.angleToHit(id)));
			Host.call(WinsWithOneHit.class);
		} finally {
			// Restored in finally so later tests see the default hit points even if this one
			// fails.
			Battle.hp = 100;
		}
	}

	@Test
	public void aTurnNotPlayedInTimePassesWithTheClockStoppedAtZero() throws Exception {
		Net.server();
		// A 2-second turn lets the clock run out quickly.
		Battle.turnSeconds = 2;
		try {
			Host.call(StartsBattle.class);
			Host.call(WaitsOutTheTurn.class);
		} finally {
			Battle.turnSeconds = 30;
		}
	}

	@Test
	public void theBossRoomsBattleShowsTheBossesWhoPlayTheirTurnsAndEndsWithTheResults() throws Exception {
		Net.server();
		// a hit kills a boss; no wind, so full force reaches the nearest boss (a tail wind carries it past)
		Battle.bossHp = 10;
		Battle.windMax = 0;
		try {
			int id = ((Integer) Host.call(StartsBossBattle.class)).intValue();
			for (int boss = 0; boss < 2; boss++) {
				System.setProperty("test.angle", String.valueOf(Battle.angleToHit(id)));
				Host.call(HitsABoss.class);
			}
		} finally {
			Battle.bossHp = 150;
			Battle.windMax = 15;
		}
	}

	@Test
	public void trainingStartsAndAnsweredShotsFly() throws Exception {
		Net.server();
		Host.call(Trains.class);
	}

	/** Quick play from the main menu, then the host starts: the battle screen, the player's turn. */
	public static class StartsBattle implements Callable {
		public Object call() throws Exception {
			Net.login();
			Net.quickPlay();
			GameCanvas.roomScreen.onCommand(18, null);
			Net.awaitScreen(GameScreen2.class);
			awaitMyTurn();
			// The player and the computer-played side.
			assertEquals(2, count(PlayerState.players));
			return new Integer(TerrainMidlet.localPlayer.id);
		}
	}

	public static class ExchangesFire implements Callable {
		public Object call() throws Exception {
			final int me = GameScreen2.playerIndex;
			// key 3 uses the item in slot 2 (item 1 here); its effect comes with the server's answer
			final Unit unit = PlayerState.players[me];
			// One of the item in slot 2, so key 3 has something to use.
			unit.itemCounts[2] = 1;
			int from = unit.posX;
			GameCanvas.mapScreen.handleKey('3');
			Host.await("the item's effect", new Callable() {
				public Object call() {
					return Boolean.valueOf(unit.usingItem == 1);
				}
			});
			fire(Integer.parseInt(System.getProperty("test.angle")));
			Host.await("the computer's turn", new Callable() {
				public Object call() {
					return Boolean.valueOf(PlayerState.currentIndex != me);
				}
			});
			awaitMyTurn();
			assertTrue(unit.posX != from);
			// carried onto the computer, the unit falls to the ground at the volley's end
			Host.await("the unit on the ground", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameScreen2.mapData.isSolid(unit.posX, unit.posY));
				}
			});
			return new Integer(unit.posX);
		}
	}

	public static class SpendsAnItemAndLeaves implements Callable {
		public Object call() throws Exception {
			final Unit unit = PlayerState.players[GameScreen2.playerIndex];
			unit.itemCounts[0] = 2;
			// a slot whose item is spent (-2) sends nothing, so the turn's use is still there
			unit.itemCounts[1] = -2;
			GameCanvas.mapScreen.handleKey('2');
			GameCanvas.mapScreen.handleKey('1');
			Host.await("the item's effect", new Callable() {
				public Object call() {
					return Boolean.valueOf(unit.usingItem == 2);
				}
			});
			// one soft key let go, then later the other, leaves nobody; the loop keeps a phone's pace meanwhile
			GameCanvas.instance.keyPressed(-6);
			GameCanvas.instance.keyReleased(-6);
			Thread.sleep(300);
			GameCanvas.instance.keyPressed(-7);
			// At most 25 frames in the second that -7 is held.
			int frame = GameCanvas.frameCounter;
			Thread.sleep(1000);
			assertTrue(GameCanvas.frameCounter - frame <= 25);
			assertTrue(GameCanvas.worldView == GameCanvas.mapScreen);
			// the fire key, pressed in the battle: it must not act on the room (below)
			GameCanvas.instance.keyPressed(-5);
			GameCanvas.instance.keyReleased(-5);
			// both soft keys held together send -4: back to the room
			GameCanvas.instance.keyPressed(-6);
			// Waits for the room before letting go of either key, since -4 is sent while both are
			// down.
			Net.awaitScreen(Config.class);
			// Both soft keys are released so no key is left held for the next battle.
			GameCanvas.instance.keyReleased(-6);
			GameCanvas.instance.keyReleased(-7);
			// the fire key did not start the next battle from the room
			Thread.sleep(500);
			assertTrue(GameCanvas.worldView == GameCanvas.roomScreen);
			leaveRoom();
			return null;
		}
	}

	/** The room list's boss room (game mode 7): the host starts against two bosses, one seated, one joining after the seats. */
	public static class StartsBossBattle implements Callable {
		public Object call() throws Exception {
			Net.login();
			// the boss room's first table (8, as the invitation's acceptance sends it)
			MessageSender.getInstance().joinBoard((byte) 3, (byte) 0, "");
			Net.awaitScreen(Config.class);
			assertEquals(7, Config.gameMode);
			// the widest team size the room offers, 4 vs 4: a boss also joins after the eight seats
			GameCanvas.roomScreen.onCommand(29, new Integer(4));
			GameCanvas.roomScreen.onCommand(18, null);
			Net.awaitScreen(GameScreen2.class);
			awaitMyTurn();
			assertEquals(2, bosses());
			return new Integer(TerrainMidlet.localPlayer.id);
		}
	}

	/** Kills the nearest boss; then the other plays its turn, or the battle ends in a win. */
	public static class HitsABoss implements Callable {
		public Object call() throws Exception {
			// Counted before the shot, since the shot lowers it.
			final int left = bosses() - 1;
			fire(Integer.parseInt(System.getProperty("test.angle")));
			if (left > 0) {
				Host.await("the boss's turn", new Callable() {
					public Object call() {
						return Boolean.valueOf(bosses() == left && PlayerState.current() instanceof StageActor);
					}
				});
				awaitMyTurn();
				return null;
			}
			Host.await("the result", new Callable() {
				public Object call() {
					return Boolean.valueOf(!GameScreen2.statusText.equals(""));
				}
			});
			// The status text is the wins suffix without its leading space.
			assertEquals(Strings.winsSuffix().trim(), GameScreen2.statusText);
			Net.awaitScreen(Config.class);
			leaveRoom();
			return null;
		}
	}

	/** The bosses still standing. */
	static int bosses() {
		int n = 0;
		for (int i = 0; i < PlayerState.players.length; i++) {
			// A boss counts only while its hp is above 0.
			n += PlayerState.players[i] instanceof StageActor && PlayerState.players[i].hp > 0 ? 1 : 0;
		}
		return n;
	}

	public static class WaitsOutTheTurn implements Callable {
		public Object call() throws Exception {
			final int me = GameScreen2.playerIndex;
			Host.await("the turn passed", new Callable() {
				public Object call() {
					// Checked on every poll, so the clock must never go below 0 while the turn
					// runs out.
					assertTrue(GameScreen2.playerState.seconds >= 0);
					return Boolean.valueOf(PlayerState.currentIndex != me);
				}
			});
			awaitMyTurn();
			leave();
			return null;
		}
	}

	public static class WinsWithOneHit implements Callable {
		public Object call() throws Exception {
			int angle = Integer.parseInt(System.getProperty("test.angle"));
			assertTrue(angle >= 0);
			int enemy = 1 - GameScreen2.playerIndex;
			fire(angle);
			Host.await("the result", new Callable() {
				public Object call() {
					return Boolean.valueOf(!GameScreen2.statusText.equals(""));
				}
			});
			assertEquals(Strings.winsSuffix().trim(), GameScreen2.statusText);
			// death follows the hit points the server sends
			assertTrue(PlayerState.players[enemy].hp <= 0);
			assertEquals(5, PlayerState.players[enemy].state);
			Net.awaitScreen(Config.class);
			// the quest's notice comes after the room, where it stays to be read
			Net.awaitDialog("Quest done");
			leaveRoom();
			return null;
		}
	}

	public static class Trains implements Callable {
		public Object call() throws Exception {
			Net.login();
			// Set before the packet arrives. The assertion below shows the packet keeps it set.
			GameScreen2.inMinigame = true;
			MessageSender.getInstance().link.enqueue(new Packet((byte) -6));
			Net.awaitScreen(GameScreen2.class);
			assertTrue(GameScreen2.inMinigame);
			fire(80);
			awaitMyTurn();
			// The shot has finished once the turn comes back.
			assertFalse(BossLogic.firing);
			// leaving (both soft keys send -4) goes back to the menu
			MessageSender.getInstance().link.enqueue(new Packet((byte) -4));
			Net.awaitScreen(BattleMenu.class);
			return null;
		}
	}

	static int count(Object[] a) {
		int n = 0;
		for (int i = 0; i < a.length; i++) {
			// Empty seats are null and are not counted.
			n += a[i] == null ? 0 : 1;
		}
		return n;
	}

	static void awaitMyTurn() throws Exception {
		Host.await("the player's turn", new Callable() {
			public Object call() {
				// The map is showing, it is the local turn, no shot is in flight, and the unit
				// takes input.
				return Boolean.valueOf(GameCanvas.worldView == GameCanvas.mapScreen && PlayerState.isLocalTurn() && !BossLogic.firing
						&& PlayerState.players[GameScreen2.playerIndex].controlled);
			}
		});
	}

	/** Aims, then holds the fire button until the shot is answered and flies (full force). */
	static void fire(final int angle) throws Exception {
		final Unit me = PlayerState.players[GameScreen2.playerIndex];
		// the last shot's charge drops to 0 on the first frame of the turn that the trigger is up
		Host.await("the trigger released", new Callable() {
			public Object call() {
				return Boolean.valueOf(me.chargeTicks == 0);
			}
		});
		// Set only after the charge is back at 0, so the new shot uses this angle.
		me.aimAngle = angle;
		int x = GameScreen2.menuX + 5;
		int y = GameScreen2.menuY + 5;
		// Touch devices press the menu spot 5 pixels in. Devices without a pointer hold key 5
		// instead.
		if (GameCanvas.hasPointer) {
			GameCanvas.instance.pointerPressed(x, y);
		} else {
			GameCanvas.keyDownFlag[5] = true;
		}
		try {
			Host.await("the shot", new Callable() {
				public Object call() {
					return Boolean.valueOf(BossLogic.firing);
				}
			});
		} finally {
			// Both are released in finally so a failed wait never leaves the fire button held for
			// the next step.
			GameCanvas.instance.pointerReleased(x, y);
			GameCanvas.keyDownFlag[5] = false;
		}
		// Holding fire must not change the aim.
		assertEquals(angle, me.aimAngle);
	}

	static void leave() throws Exception {
		MessageSender.getInstance().link.enqueue(new Packet((byte) -4));
		Net.awaitScreen(Config.class);
		leaveRoom();
	}

	/** Leaves the room: back to the table list, or to the menu when the room came from quick play. */
	static void leaveRoom() throws Exception {
		// Command 19 leaves the room.
		GameCanvas.roomScreen.onCommand(19, null);
		Host.await("the table list or the menu", new Callable() {
			public Object call() {
				return Boolean.valueOf(GameCanvas.worldView instanceof ItemListScreen3 || GameCanvas.worldView instanceof BattleMenu);
			}
		});
	}
}
