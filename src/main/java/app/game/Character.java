/*
 * Holds the battle roster in a static slot table: setupPlayers fills the first slots from the item
 * store's player list, and addBosses then appends bosses after the slot count setupPlayers left in
 * allCount, so the two must run in that order. Lookups scan the table by id or team and skip empty
 * slots. setNextPlayer hands the turn to a slot and resets per-turn flags on every fighter. The
 * move and position setters also update the instance position of the slot in
 * BattleScreen.currentTurn, which setupPlayers sets to the local player's slot.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

public final class Character
{

    public Character()
    {
    }

    public final void setupPlayers(short xArr[], short yArr[], short hArr[])
    {
        humanCount = 0;
        allCount = 0;
        // Game mode 7 limits the scan to bossCount slots; every other mode scans all eight.
        int limit = Assets.gameMode != 7 ? 8 : bossCount;
        for(int i = 0; i < limit; i++)
        {
            players[i] = null;
            // An x of -1 marks an empty slot, which stays null; item i of the player list supplies
            // the data for slot i.
            if(xArr[i] != -1)
            {
                Item vi = (Item) GameCanvas.itemStore.itemList.elementAt(i);


                // Only the entry whose id matches the local player is driven locally; all others
                // are flagged as bots.
                boolean bot = TerrainMidlet.localPlayer.id != vi.id;
                if(!vi.isBoss)
                {

                    // Even slots pass 2 and odd slots 0, the same values startMove stores in
                    // facing for right and left.
                    players[i] = new Enemy(vi.id, (byte) i, xArr[i], yArr[i], bot, i % 2 == 0 ? 2 : 0, vi.kind, vi.route, hArr[i]);
                    players[i].icon = vi.icon;
                }
                else
                {
                    players[i] = new Boss(vi.id, (byte) i, xArr[i], yArr[i], bot, i % 2 == 0 ? 2 : 0, vi.kind, hArr[i]);
                }
                players[i].playerName = vi.name;
                players[i].tier = vi.level;
                if(!bot)
                {
                    // The local player's slot also gets fresh score slots and becomes the turn
                    // index that isLocalTurn and the setters compare against.
                    players[i].scoreSlots = GameCanvas.itemStore.newScores();
                    BattleScreen.currentTurn = (byte) i;
                }
            }
            humanCount++;
        }
        // Resets per-slot link and mark data to -1 and the order to identity: the index is read
        // before cnt++ runs, so slotOrder[k] becomes k.
        int cnt = 0;
        allCount = humanCount;
        while(cnt < limit)
        {
            slotLinks[cnt] = -1;
            slotMarks[cnt] = -1;
            slotOrder[cnt] = cnt++;
        }

    }

    public static String getPlayerName(int playerId)
    {
        for(int i = 0; i < players.length; i++)
        {
            if(players[i] != null && players[i].id == playerId)
            {
                return players[i].playerName;
            }
        }

        return "";
    }

    public final void addBosses(short xPositions[], short yPositions[])
    {
        int j = 0;
        // Bosses fill slots starting at allCount; boss j from the boss list goes to slot allCount
        // + j, and an x of -1 leaves that slot null.
        int bossCount = allCount;
        for(; j < xPositions.length; j++)
        {
            players[j + bossCount] = null;
            if(xPositions[j] == -1)
            {
                continue;
            }
            Item bossItem = (Item)GameCanvas.itemStore.bossList.elementAt(j);
            boolean isDifferentPlayer = TerrainMidlet.localPlayer.id != bossItem.id;

            Boss boss = new Boss(
                bossItem.id,
                (byte) (j + bossCount),
                xPositions[j],
                yPositions[j],
                isDifferentPlayer,
                2,
                bossItem.kind,
                bossItem.maxHealth
            );

            players[j + bossCount] = boss;
            players[j + bossCount].playerName = bossItem.name;
            players[j + bossCount].hp = bossItem.maxHealth;
            players[j + bossCount].maxHp = bossItem.maxHealth;
            players[j + bossCount].facingRight = false;
            players[j + bossCount].team = bossItem.team;


        }

        // allCount grows by the whole boss list size, skipped entries included, and the list is
        // then emptied.
        allCount += GameCanvas.itemStore.bossList.size();
        GameCanvas.itemStore.bossList.removeAllElements();
        for(int i = 0; i < players.length; i++)
        {
            if(players[i] != null)
            {
            }
        }

    }

    public static void syncPositions()
    {
        // Mirrors each slot's position into the short arrays, with -1 for empty slots; those
        // arrays must be at least as long as players.
        for(int i = 0; i < players.length; i++)
        {
            if(players[i] == null)
            {
                playerX[i] = -1;
                playerY[i] = -1;
            } else
            {
                playerX[i] = (short)players[i].x;
                playerY[i] = (short)players[i].y;
            }
        }

    }

    public static Enemy getCurrentPlayer()
    {
        Enemy player = null;
        // currentPlayer must be a valid slot index; an empty slot yields null.
        if(players[currentPlayer] != null)
        {
            player = players[currentPlayer];
        }
        return player;
    }

    public static Enemy findPlayerById(int playerId)
    {
        for(int i = 0; i < players.length; i++)
        {
            if(players[i] != null && players[i].id == playerId)
            {
                return players[i];
            }
        }

        return null;
    }

    public static Enemy findPlayerByOrder(int order)
    {
        for(int i = 0; i < players.length; i++)
        {
            // Matches on the team field and returns the first non-empty slot with that value, or
            // null.
            if(players[i] != null && players[i].team == order)
            {
                return players[i];
            }
        }

        return null;
    }

    public static boolean isLocalTurn()
    {
        return currentPlayer == BattleScreen.currentTurn;
    }

    /**
     * Does nothing while a status text is set.
     */
    public static void setNextPlayer(byte playerIdx)
    {
        if(BattleScreen.statusText.equals(""))
        {
            players[playerIdx].turnStarted = true;


            // State 8 is kept as is; any other state returns to 0 and facing is recomputed.
            if(players[playerIdx].state != 8)
            {
                players[playerIdx].state = 0;
                players[playerIdx].updateFacing();
            }
            players[playerIdx].waitTicks = 0;
            players[playerIdx].weaponType = -1;
            if(players[playerIdx].falling)
            {
                players[playerIdx].falling = false;
            }

            if(players[playerIdx].type != 15)
            {
                players[playerIdx].moveRequested = true;
            }

            // Every fighter loses its reload flag and, unless in state 5, its shoot-ready flag;
            // the shared turn counter is reset as well.
            for(int i = 0; i < players.length; i++)
            {
                if(players[i] == null)
                {
                    continue;
                }

                Enemy player = (Enemy)players[i];
                player.reloading = false;
                if(player.state != 5)
                {
                    players[i].shootReady = false;
                }
                
                TurnLogic.turnCounter = 0;
                // The slot in BattleScreen.currentTurn is snapped back to its start position, and
                // that position is sent over the network once, guarded by the synced flag.
                if (i == BattleScreen.currentTurn) {
                    
                   
                    player.x = player.startX ;
                    player.y = player.startY;
            
                    if (!players[i].synced) {
                        PacketSender pc=PacketSender.getInstance();
                        pc.sendShortPair((short)players[i].x, (short)players[i].y);
                        players[i].synced = true;
                    }
                }
            }

            BattleScreen.hud.refresh();
            // currentPlayer changes only after the reset loop, and the camera then follows the new
            // slot.
            currentPlayer = playerIdx;
            BattleScreen.camera.focus(playerIdx);
        }
    }

    public static void setTarget(int index, short x, short y)
    {

        players[index].nextX = x;
        players[index].nextY = y;
        players[index].hasNextMove = true;
        // Only the slot in BattleScreen.currentTurn is also moved at once through its own
        // setPosition; other slots just keep the target and the pending flag.
        if(index == BattleScreen.currentTurn)
        {


            players[index].setPosition(x, y);
        }
    }

    public static void startMove(int i, short x, short y)
    {
        // Start moving toward the target position
        players[i].moveActive = true;
        players[i].moveTargetX = x;
        players[i].moveTargetY = y;
        players[i].moveStartX = players[i].x;
        players[i].moveStartY = players[i].y;

        // Face toward the target
        if (players[i].moveTargetX > players[i].moveStartX) {
            players[i].moveDir = 1; // moving right
            players[i].facing = 2;
        } else {
            players[i].moveDir = 0; // moving left
            players[i].facing = 0;
        }
    }


    public static void setPosition(int pl, short posX, short posY)
    {
        players[pl].x = posX;
        players[pl].y = posY;
        // nextX, prevX and nextY are aligned with the new spot, and as in setTarget only the
        // current-turn slot also updates through its own setPosition.
        players[pl].nextX = posX;
        players[pl].prevX = posX;
        players[pl].nextY = posY;
        if(pl == BattleScreen.currentTurn)
        {


            players[pl].setPosition(posX, posY);
        }
    }

    public static void cinitclone()
    {
    }

    /**
     * Slot index whose turn is active; isLocalTurn compares it with BattleScreen.currentTurn.
     */
    public static byte currentPlayer;
    public static Enemy players[];
    public static int turnTimer;
    public static int round;
    public static int playerCount;
    public static int bossCount;
    /**
     * First free slot after setupPlayers, used by addBosses as the base index for boss slots.
     */
    private int allCount;
    private int humanCount;
    public static short playerX[];
    public static short playerY[];
    public static int slotLinks[];
    public static int slotMarks[];
    public static int slotOrder[];

    static
    {
        Static.regClass(15);
        cinitclone();
    }
}
