/*
 * Holds the match roster and turn state in static arrays indexed by seat. initPlayers fills the
 * first seats from the room's player list, and addBosses then appends bosses after them, so it
 * must run after initPlayers. Lookups find a unit by player id or by uniqueId. setNextPlayer hands
 * the turn to a seat and pushes the local player's settled position to the server. The move
 * helpers change a seat's target, home or current coordinates from incoming updates.
 */
package game;

import b.coreLG.TerrainMidlet;

/**
 * Player roster and turn handling.
 */
public final class PlayerState {
	public static int playerCount;
	public static int maxPlayers;
	public static Unit[] players;
	public static int[] slotOf;
	public static int[] lastSlot;
	public static int[] order;
	public static byte currentIndex;
	public static short[] posX;
	public static short[] posY;
	/**
	 * Number of seats walked by initPlayers, including empty ones. It is the base index where
	 * addBosses puts the first boss.
	 */
	private int joinedCount;
	private int activeCount;
	public static int turnNumber;
	public static int roundCounter;
	public static int shakeY;

	public final void initPlayers(short[] posX1, short[] posY1, short[] bonus) {
		this.joinedCount = 0;
		this.activeCount = 0;
		// Eight seats normally; in game mode 7 it walks maxPlayers seats instead.
		int noBoss = 8;
		if (Config.gameMode == 7)
			noBoss = maxPlayers;
		for (int i = 0; i < noBoss; i++) {
			players[i] = null;
			// A coordinate of -1 marks an empty seat; it stays null but still counts in
			// joinedCount.
			if (posX1[i] != -1) {
				GameState gameStateRef;
				gameStateRef = (GameState) GameCanvas.roomScreen.players.elementAt(i);
				// Only the entry whose id matches the local player gets publish false. That entry
				// also receives the equipped items and sets GameScreen2.playerIndex.
				boolean publish = TerrainMidlet.localPlayer.id != gameStateRef.id;
				if (!gameStateRef.boss) {
					// Even seats get 2 and odd seats get 0, which splits players into two sides by
					// seat parity.
					players[i] = new Unit(gameStateRef.id, (byte) i, posX1[i], posY1[i], publish, i % 2 == 0 ? 2 : 0, gameStateRef.kind, gameStateRef.loadout, bonus[i]);
					players[i].carriedItemImage = gameStateRef.portrait;
				} else {
					players[i] = new StageActor(gameStateRef.id, (byte) i, posX1[i], posY1[i], publish, i % 2 == 0 ? 2 : 0, gameStateRef.kind, bonus[i]);
				}
				players[i].name = gameStateRef.name;
				players[i].itemIcon = gameStateRef.tierIndex;
				if (!publish) {
					players[i].itemCounts = GameCanvas.roomScreen.copyEquippedItems();
					GameScreen2.playerIndex = (byte) i;
				}
			}
			++this.joinedCount;
		}
		this.activeCount = this.joinedCount;
		int i = 0;
		while (i < noBoss) {
			slotOf[i] = -1;
			lastSlot[i] = -1;
			// The index is read before the increment, so each seat maps to itself: order[i] = i,
			// with no slot history yet.
			order[i] = i++;
		}
	}

	public static String getPlayerName(int idDB) {
		for (int i = 0; i < players.length; i++) {
			// Linear scan over all seats, skipping empty ones. It returns an empty string when no
			// unit has that id.
			if (players[i] != null && players[i].playerId == idDB) {
				return players[i].name;
			}
		}
		return "";
	}

	public final void addBosses(short[] bossX, short[] bossY) {
		for (int i = 0; i < bossX.length; i++) {
			// Boss i goes to seat i + activeCount, so after six players the first boss takes seat
			// 6.
			players[i + this.activeCount] = null;
			if (bossX[i] != -1) {
				GameState gameStateRef = (GameState) GameCanvas.roomScreen.pendingBosses.elementAt(i);
				boolean publish;
				publish = TerrainMidlet.localPlayer.id != gameStateRef.id;
				// Bosses get their slot index as their slot byte and 2 for the even/odd argument, take
				// their hit points as the bonus, and join the side whose facingRight is false.
				players[i + this.activeCount] = new StageActor(gameStateRef.id, (byte) (i + this.activeCount), bossX[i], bossY[i], publish, 2, gameStateRef.kind, gameStateRef.hitPoints);
				players[i + this.activeCount].name = gameStateRef.name;
				players[i + this.activeCount].hp = gameStateRef.hitPoints;
				players[i + this.activeCount].maxHp = gameStateRef.hitPoints;
				players[i + this.activeCount].facingRight = false;
				players[i + this.activeCount].uniqueId = gameStateRef.tier;
			}
		}
		// Grows the count by the number of pending bosses and then empties that list, so calling
		// this again adds no bosses twice.
		this.activeCount = GameCanvas.roomScreen.pendingBosses.size() + this.activeCount;
		GameCanvas.roomScreen.pendingBosses.removeAllElements();
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
			}
		}
	}

	public static void syncPositions() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				posX[i] = (short) players[i].posX;
				posY[i] = (short) players[i].posY;
			} else {
				// Empty seats are written as -1, the same marker initPlayers reads for an empty
				// seat.
				posX[i] = (short) -1;
				posY[i] = (short) -1;
			}
		}
	}

	public static Unit current() {
		if (players[currentIndex] != null)
			return players[currentIndex];
		else
			return null;
	}

	public static Unit getPlayerById(int idDB) {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && players[i].playerId == idDB) {
				return players[i];
			}
		}
		return null;
	}

	public static Unit getPlayerBySlot(int slotIndex) {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && players[i].uniqueId == slotIndex) {
				return players[i];
			}
		}
		return null;
	}

	public static boolean isLocalTurn() {
		return currentIndex == GameScreen2.playerIndex;
	}

	public static void setNextPlayer(byte nextPlayerId) {
		// Does nothing unless the status text matches the empty literal, so the turn cannot change
		// while a status message is up.
		if (GameScreen2.statusText == "") {
			players[nextPlayerId].turnStarted = true;
			// A unit in state 8 keeps its state; any other state goes back to 0 with its pose
			// refreshed.
			if (players[nextPlayerId].state != 8) {
				players[nextPlayerId].state = 0;
				players[nextPlayerId].updatePose();
			}
			players[nextPlayerId].animFrame = 0;
			players[nextPlayerId].usingItem = -1;
			if (players[nextPlayerId].itemUsed) {
				players[nextPlayerId].itemUsed = false;
			}
			if (players[nextPlayerId].gunType != 15)
				players[nextPlayerId].controlled = true;

			for (int i = 0; i < players.length; i++) {
				if (players[i] != null) {
					((Unit)players[i]).shotFired = false;
					if (players[i].state != 5)
						players[i].exploding = false;
					BossLogic.turnTicks = 0;
					if (i == GameScreen2.playerIndex) {
						Unit unit;
						// Snaps the local unit back to its last confirmed position. Its position
						// is then sent at most once per turn, with bulletFlag guarding the send.
						if ((unit = players[i]).posX != unit.lastX)
							unit.posX = unit.lastX;
						if (unit.posY != unit.lastY)
							unit.posY = unit.lastY;
						if (!players[i].bulletFlag) {
							MessageSender.getInstance().sendPosition((short) players[i].posX, (short) players[i].posY);
							players[i].bulletFlag = true;
						}
					}
				}
			}
			GameScreen2.playerState.reset();
			// The previous turn's state is reset before currentIndex moves, and the camera then
			// zooms to the new seat.
			PlayerState.currentIndex = nextPlayerId;
			GameScreen2.cameraState.setZoom(nextPlayerId);
		}
	}

	public static void setTarget(int seat, short x, short y) {
		players[seat].targetX = x;
		players[seat].targetY = y;
		// Setting the target also sets the unit's dead flag. For the local seat, the target is
		// also stored as the last confirmed position.
		players[seat].dead = true;
		if (seat == GameScreen2.playerIndex) {
			players[seat].setLastPos(x, y);
		}
	}

	public static void startMove(int seat, short x, short y) {
		Unit unit = players[seat];
		unit.moving = true;
		unit.homeX = x;
		unit.homeY = y;
		// The current position becomes the start of the move and x,y its end. For example, x 120
		// from posX 100 gives slideDir 1 and facing 2; anything not larger gives 0 and 0.
		unit.targetTileX = unit.posX;
		unit.targetTileY = unit.posY;
		if (unit.homeX > unit.targetTileX) {
			unit.slideDir = 1;
			unit.facing = 2;
		} else {
			unit.slideDir = 0;
			unit.facing = 0;
		}
	}

	public static void setPosition(int seat, short x, short y) {
		// Places the unit at x,y at once, without animation, and aligns the target and home X with
		// it.
		Unit it = players[seat];
		it.posX = x;
		it.posY = y;
		it.targetX = x;
		it.homeX = x;
		it.targetY = y;
		if (seat == GameScreen2.playerIndex) {
			players[seat].setLastPos(x, y);
		}
	}

	/**
	 * Class static init hook.
	 */
	public static void initClass() {
	
	}
	
	static {
		Static.regClass(15);
		initClass();
	}
}
