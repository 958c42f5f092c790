/*
 * Keeps a shared list of numeric class ids and maps each id from 0 to 56 to one game class, either
 * to run that class's cinitclone routine (cinitclones) or to set that class's listed static fields
 * back to null, 0 or false (clears). regClass appends ids to a single static Vector, and every
 * Static instance hands that same Vector to the lib.Stack constructor. The two switches use one
 * numbering: an id names the same class in both, so a class added to one must take the same case
 * number in the other. Ids outside 0 to 56 match no case in either method and do nothing.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;
import app.game.javak.microedition.midlet.MiDlet;

import java.util.Vector;

import lib.Stack;

/**
 * Declared final, and both dispatch methods are final too, so the id-to-class mapping written in
 * this file is the only one a Static instance can use.
 */
public final class Static extends Stack {
    /**
     * One Vector for the whole class, created when Static is initialized. It holds Integer
     * objects, one per regClass call, in call order. Duplicates are kept because addElement never
     * checks for an existing entry.
     */
    private static Vector staticvector = new Vector( );
    
    /**
     * Each instance passes the same static Vector to the Stack constructor, so ids registered
     * through regClass, whether before or after this call, go into that one shared object.
     */
    public Static( ) {
        super( staticvector );
    }
    
    /**
     * Appends id without any range check. A value outside 0 to 56 is stored like any other, but
     * cinitclones and clears ignore it. Calling regClass(5) twice leaves two separate Integer
     * entries holding 5.
     */
    public static void regClass( int id ) {
        // Vector stores Object references, so the int is wrapped in a new Integer before it is
        // added.
        staticvector.addElement( new Integer( id ) );
    }
    
    /**
     * Calls the static cinitclone method of the class numbered id. Invoking a static method makes
     * the JVM initialize that class first if it has not been initialized yet, so the class's
     * static initializer runs before its cinitclone. For example, cinitclones(31) reaches
     * TerrainMidlet in app.game.coreLG, cinitclones(56) reaches MiDlet, and cinitclones(57)
     * returns with no effect.
     */
    public final void cinitclones( int id ) {
        // There is no default branch, so an unknown id passes through the switch silently instead
        // of raising an error.
        switch( id ) {
            // Cases 0 to 56 name the same classes in the same order as in clears. Each case makes
            // one call and then breaks, so one id never runs a second class's routine.
            case 0:
                Fonts.cinitclone( );
                break;
                
            case 1:
                ImageHolder.cinitclone( );
                break;
                
            case 2:
                Animation.cinitclone( );
                break;
                
            case 3:
                Level.cinitclone( );
                break;
                
            case 4:
                Sprite.cinitclone( );
                break;
                
            case 5:
                MathUtil.cinitclone( );
                break;
                
            case 6:
                Bullet.cinitclone( );
                break;
                
            case 7:
                Particle.cinitclone( );
                break;
                
            case 8:
                Explosion.cinitclone( );
                break;
                
            case 9:
                ItemUtil.cinitclone( );
                break;
                
            case 10:
                Network.cinitclone( );
                break;
                
            case 11:
                Lock.cinitclone( );
                break;
                
            case 12:
                ChannelLink.cinitclone( );
                break;
                
            case 13:
                Boss.cinitclone( );
                break;
                
            case 14:
                Enemy.cinitclone( );
                break;
                
            case 15:
                Level2.cinitclone( );
                break;
                
            case 16:
                Actor.cinitclone( );
                break;
                
            case 17:
                Input.cinitclone( );
                break;
                
            case 18:
                Dialog.cinitclone( );
                break;
                
            case 19:
                Popup.cinitclone( );
                break;
                
            case 20:
                Effect.cinitclone( );
                break;
                
            case 21:
                MenuScreen.cinitclone( );
                break;
                
            case 22:
                ShopScreen.cinitclone( );
                break;
                
            case 23:
                ListScreen.cinitclone( );
                break;
                
            case 24:
                MapScreen.cinitclone( );
                break;
                
            case 25:
                GameState.cinitclone( );
                break;
                
            case 26:
                LoginScreen.cinitclone( );
                break;
                
            case 27:
                ItemCatalog.cinitclone( );
                break;
                
            case 28:
                ChatScreen.cinitclone( );
                break;
                
            case 29:
                RoomScreen.cinitclone( );
                break;
                
            case 30:
                LobbyScreen.cinitclone( );
                break;
                
            case 31:
                // TerrainMidlet comes from the imported app.game.coreLG package and MiDlet from
                // the imported javak package. The other classes are referenced without an import,
                // so they belong to app.game itself.
                TerrainMidlet.cinitclone( );
                break;
                
            case 32:
                InfoScreen.cinitclone( );
                break;
                
            case 33:
                BattleScreen.cinitclone( );
                break;
                
            case 34:
                Config.cinitclone( );
                break;
                
            case 35:
                InventoryScreen.cinitclone( );
                break;
                
            case 36:
                FriendScreen.cinitclone( );
                break;
                
            case 37:
                RankScreen.cinitclone( );
                break;
                
            case 38:
                SettingScreen.cinitclone( );
                break;
                
            case 39:
                Camera.cinitclone( );
                break;
                
            case 40:
                EffectData.cinitclone( );
                break;
                
            case 41:
                Collision.cinitclone( );
                break;
                
            case 42:
                Walker.cinitclone( );
                break;
                
            case 43:
                ImageTable.cinitclone( );
                break;
                
            case 44:
                Palette.cinitclone( );
                break;
                
            case 45:
                BossLogic.cinitclone( );
                break;
                
            case 46:
                WeaponTable.cinitclone( );
                break;
                
            case 47:
                Ground.cinitclone( );
                break;
                
            case 48:
                Clock.cinitclone( );
                break;
                
            case 49:
                Weather.cinitclone( );
                break;
                
            case 50:
                Background.cinitclone( );
                break;
                
            case 51:
                Hud.cinitclone( );
                break;
                
            case 52:
                Projectile.cinitclone( );
                break;
                
            case 53:
                Avatar.cinitclone( );
                break;
                
            case 54:
                World.cinitclone( );
                break;
                
            case 55:
                Strings.cinitclone( );
                break;
                
            case 56:
                // Id 56 is the highest number either switch handles.
                MiDlet.cinitclone( );
                break;
                
        }
        
    }
    
    /**
     * Sets the listed static fields of the class numbered id back to null for references, 0 for
     * numbers and false for flags. These are the values Java gives a static field before any
     * initializer runs. Only the fields named in that case are touched, and other fields of the
     * class keep their values. Dropping the references lets images, arrays and other objects
     * become eligible for garbage collection once nothing else points to them.
     */
    public final void clears( int id ) {
        // As in cinitclones, an id outside 0 to 56 changes nothing. Writing a static field
        // triggers class initialization just as a static call does. So clearing a class that was
        // never initialized first runs its static initializer and then overwrites the fields
        // listed here.
        switch( id ) {
            // After clears(0) every Fonts reference below is null. Any drawing code that
            // dereferences one of them before it is assigned again will throw
            // NullPointerException.
            case 0:
                Fonts.smallFont = null;
                Fonts.mediumFont = null;
                Fonts.largeFont = null;
                Fonts.boldFont = null;
                Fonts.titleFont = null;
                Fonts.menuFont = null;
                Fonts.numberFont = null;
                Fonts.hudFont = null;
                Fonts.chatFont = null;
                break;
                
            // The order of assignments inside this case, and inside every other case, has no
            // effect on the result. Each step is a plain field write with no reads in between.
            case 1:
                ImageHolder.backgroundImage = null;
                ImageHolder.logoImage = null;
                ImageHolder.titleImage = null;
                ImageHolder.arrowImage = null;
                ImageHolder.buttonImage = null;
                ImageHolder.cursorImage = null;
                ImageHolder.frameImage = null;
                ImageHolder.iconImage = null;
                ImageHolder.panelImage = null;
                ImageHolder.barImage = null;
                ImageHolder.borderImage = null;
                ImageHolder.boxImage = null;
                ImageHolder.starImage = null;
                ImageHolder.coinImage = null;
                ImageHolder.goldImage = null;
                ImageHolder.gemImage = null;
                ImageHolder.heartImage = null;
                ImageHolder.shieldImage = null;
                ImageHolder.swordImage = null;
                ImageHolder.bombImage = null;
                ImageHolder.flagImage = null;
                ImageHolder.windImage = null;
                ImageHolder.angleImage = null;
                ImageHolder.powerImage = null;
                ImageHolder.timerImage = null;
                ImageHolder.avatarImage = null;
                ImageHolder.hatImage = null;
                ImageHolder.glassesImage = null;
                ImageHolder.shirtImage = null;
                ImageHolder.weaponImage = null;
                ImageHolder.petImage = null;
                ImageHolder.wingImage = null;
                ImageHolder.medalImage = null;
                ImageHolder.rankImage = null;
                ImageHolder.chatImage = null;
                ImageHolder.mailImage = null;
                // The flag and counter are reset in the same case as the cache and name lists.
                // After clears(1), loaded reads false and loadedCount reads 0 while imageCache,
                // pendingImages and imageNames are all null.
                ImageHolder.loaded = false;
                ImageHolder.loadedCount = 0;
                ImageHolder.imageCache = null;
                ImageHolder.frameIndex = 0;
                ImageHolder.frameCount = 0;
                ImageHolder.animationTick = 0;
                ImageHolder.offsetX = 0;
                ImageHolder.offsetY = 0;
                ImageHolder.width = 0;
                ImageHolder.height = 0;
                ImageHolder.pendingImages = null;
                ImageHolder.imageNames = null;
                break;
                
            // running is cleared in the same step as the frame, delay and offset arrays. A later
            // check of running alone therefore sees false, never true beside null arrays.
            case 2:
                Animation.running = false;
                Animation.frames = null;
                Animation.frameIndex = 0;
                Animation.frameDelays = null;
                Animation.frameOffsets = null;
                Animation.tick = 0;
                Animation.loopCount = 0;
                break;
                
            // Level keeps both a loaded flag and counters. After clears(3), loaded is false,
            // tileCount and objectCount are 0, and tiles, objects, spawnPoints, mapData and
            // levelName are null, so the counts agree with the dropped arrays.
            case 3:
                Level.levelId = 0;
                Level.stage = 0;
                Level.tiles = null;
                Level.objects = null;
                Level.loaded = false;
                Level.tileCount = 0;
                Level.spawnPoints = null;
                Level.objectCount = 0;
                Level.background = null;
                Level.foreground = null;
                Level.mapData = null;
                Level.levelName = null;
                break;
                
            // currentFrame and frameCount both go to 0 while frames and the size and anchor arrays
            // go to null. With frameCount at 0, a loop bounded by it reads none of the cleared
            // arrays.
            case 4:
                Sprite.image = null;
                Sprite.frames = null;
                Sprite.frameWidths = null;
                Sprite.frameHeights = null;
                Sprite.anchors = null;
                Sprite.frameCount = 0;
                Sprite.currentFrame = 0;
                break;
                
            // All seven MathUtil tables are dropped only as field references. Setting a field to
            // null does not alter an array object that some other variable still holds.
            case 5:
                MathUtil.sinTable = null;
                MathUtil.cosTable = null;
                MathUtil.tanTable = null;
                MathUtil.atanTable = null;
                MathUtil.sqrtTable = null;
                MathUtil.angleTable = null;
                MathUtil.randomTable = null;
                break;
                
            // Bullet here and Explosion at id 8 each clear a single reference field.
            case 6:
                Bullet.images = null;
                break;
                
            // All five Particle fields listed here are set to 0 and none to null.
            case 7:
                Particle.spawnX = 0;
                Particle.spawnY = 0;
                Particle.velocityX = 0;
                Particle.velocityY = 0;
                Particle.lifetime = 0;
                break;
                
            case 8:
                Explosion.frames = null;
                break;
                
            // items and initialized are cleared together. After clears(9), initialized reads false
            // while items is null.
            case 9:
                ItemUtil.items = null;
                ItemUtil.initialized = false;
                break;
                
            // Only the connection reference is dropped. Clearing a field does not call close or
            // any other method on the object it referred to.
            case 10:
                Network.connection = null;
                break;
                
            // lock and owner go to null and locked goes to false. None of the three keeps a value
            // from before the call.
            case 11:
                Lock.lock = null;
                Lock.locked = false;
                Lock.owner = null;
                break;
                
            // Follows the same pattern as id 10: channel becomes null and connected becomes false,
            // and no method is called on the old channel object.
            case 12:
                ChannelLink.channel = null;
                ChannelLink.connected = false;
                break;
                
            // The Boss frame arrays go to null while health, phase and attackTimer go to 0.
            // BossLogic has its own id, 45, and is not touched by this case.
            case 13:
                Boss.images = null;
                Boss.attackFrames = null;
                Boss.hurtFrames = null;
                Boss.health = 0;
                Boss.phase = 0;
                Boss.attackTimer = 0;
                break;
                
            // Clears the Enemy frame and image references, its per-enemy arrays, its wave and kill
            // counters, its timers and its outcome flags in a single call.
            case 14:
                Enemy.enemies = null;
                Enemy.spawned = false;
                Enemy.frozen = false;
                Enemy.walkFrames = null;
                Enemy.attackFrames = null;
                Enemy.deathFrames = null;
                Enemy.hitFrames = null;
                Enemy.idleFrames = null;
                Enemy.jumpFrames = null;
                Enemy.flyFrames = null;
                Enemy.shadowImage = null;
                Enemy.healthBarImage = null;
                Enemy.nameImage = null;
                Enemy.iconImage = null;
                Enemy.bulletImage = null;
                Enemy.explosionImage = null;
                Enemy.effectImage = null;
                Enemy.positionsX = null;
                Enemy.positionsY = null;
                Enemy.healths = null;
                Enemy.maxHealths = null;
                Enemy.damages = null;
                Enemy.speeds = null;
                Enemy.directions = null;
                Enemy.states = null;
                Enemy.timers = null;
                Enemy.types = null;
                // count and aliveCount are zeroed in the same case that nulls positionsX, healths,
                // types and the other arrays. After clears(14), a loop from 0 to count runs zero
                // times instead of indexing a null array.
                Enemy.count = 0;
                Enemy.aliveCount = 0;
                Enemy.names = null;
                Enemy.dropItems = null;
                Enemy.dropChances = null;
                Enemy.targets = null;
                Enemy.pathX = null;
                Enemy.pathY = null;
                Enemy.spawnTimer = 0;
                Enemy.spawnDelay = 0;
                Enemy.bossMode = false;
                Enemy.paused = false;
                Enemy.wave = 0;
                Enemy.waveCount = 0;
                Enemy.killCount = 0;
                Enemy.scoreValue = 0;
                Enemy.moveTick = 0;
                Enemy.attackTick = 0;
                // allDead, victory and defeat all read false afterwards, so no outcome flag stays
                // true from before the call.
                Enemy.allDead = false;
                Enemy.victory = false;
                Enemy.defeat = false;
                Enemy.selectedIndex = 0;
                Enemy.turnIndex = 0;
                Enemy.turnTimer = 0;
                break;
                
            // Level2 drops its mask, image and hole data and sets its size, holeCount and scroll
            // position to 0. With width and height at 0 and groundMask null, the size and the data
            // describe the same empty state.
            case 15:
                Level2.width = 0;
                Level2.height = 0;
                Level2.groundMask = null;
                Level2.groundImage = null;
                Level2.skyImage = null;
                Level2.holes = null;
                Level2.holeCount = 0;
                Level2.craterImage = null;
                Level2.craterMask = null;
                Level2.scrollX = 0;
                Level2.scrollY = 0;
                break;
                
            // actorCount goes to 0 in the same case that nulls actors and actorImages.
            case 16:
                Actor.actors = null;
                Actor.actorImages = null;
                Actor.actorCount = 0;
                break;
                
            // Input is cleared in three groups. The key state values and lastKey go to 0, the key,
            // pointer, touch and softkey tables go to null, and the held-state flags such as
            // pointerDown, dragging and fireDown go to false.
            case 17:
                Input.keyState = 0;
                Input.keyPressed = 0;
                Input.keyReleased = 0;
                Input.lastKey = 0;
                Input.keyCodes = null;
                Input.keyNames = null;
                Input.pointerXs = null;
                Input.pointerYs = null;
                Input.touchAreas = null;
                Input.softkeyLabels = null;
                Input.softkeyImages = null;
                Input.arrowImages = null;
                Input.buttonImages = null;
                Input.buttonLabels = null;
                Input.pointerDown = false;
                Input.inputText = null;
                Input.pointerX = 0;
                Input.pointerY = 0;
                Input.dragging = false;
                Input.leftSoftkeyDown = false;
                Input.rightSoftkeyDown = false;
                Input.fireDown = false;
                break;
                
            // Dialog here and Popup at id 19 free no object references. Dialog has two flags set
            // to false, and Popup has its position, size and timer set to 0.
            case 18:
                Dialog.visible = false;
                Dialog.modal = false;
                break;
                
            case 19:
                Popup.x = 0;
                Popup.y = 0;
                Popup.width = 0;
                Popup.height = 0;
                Popup.timer = 0;
                break;
                
            // Effect here, InfoScreen at 32, Palette at 44 and Weather at 49 each clear exactly
            // one reference in their case.
            case 20:
                Effect.effects = null;
                break;
                
            // MenuScreen, ShopScreen, LoginScreen and SettingScreen (ids 21, 22, 26 and 38) only
            // drop array references. No counter or flag of theirs appears in these cases.
            case 21:
                MenuScreen.items = null;
                MenuScreen.images = null;
                break;
                
            case 22:
                ShopScreen.items = null;
                ShopScreen.prices = null;
                break;
                
            // ListScreen nulls entries and icons and returns its selection, scroll and layout
            // values to 0. After clears(23), selectedIndex is 0 while entries is null.
            case 23:
                ListScreen.entries = null;
                ListScreen.icons = null;
                ListScreen.selectedIndex = 0;
                ListScreen.scrollOffset = 0;
                ListScreen.visibleCount = 0;
                ListScreen.entryHeight = 0;
                break;
                
            // MapScreen sets its selection, cursor, preview rectangle, page and animation tick to
            // 0, sets previewLoaded to false, and drops mapImages.
            case 24:
                MapScreen.mapImages = null;
                MapScreen.selectedMap = 0;
                MapScreen.mapCount = 0;
                MapScreen.scrollX = 0;
                MapScreen.cursorX = 0;
                MapScreen.cursorY = 0;
                MapScreen.previewX = 0;
                MapScreen.previewY = 0;
                MapScreen.previewWidth = 0;
                MapScreen.previewHeight = 0;
                MapScreen.animationTick = 0;
                MapScreen.pageIndex = 0;
                MapScreen.previewLoaded = false;
                break;
                
            // GameState resets its turn and round flags, score and currency values, per-player and
            // per-team arrays, chat and room text, lists, inventory data, audio options, wind,
            // camera target, replay and timing values in one case.
            case 25:
                GameState.state = 0;
                GameState.paused = false;
                GameState.gameOver = false;
                GameState.myTurn = false;
                GameState.shooting = false;
                GameState.waiting = false;
                GameState.turnTime = 0;
                GameState.turnCount = 0;
                GameState.round = 0;
                GameState.score = 0;
                GameState.money = 0;
                GameState.experience = 0;
                GameState.level = 0;
                GameState.playerIndex = 0;
                GameState.teamIndex = 0;
                GameState.winnerTeam = 0;
                // The per-player arrays for names, levels, healths, positions, angles, powers,
                // items, weapons and states are nulled in one block. None of them is left pointing
                // at data that the others no longer hold.
                GameState.players = null;
                GameState.teams = null;
                GameState.playerNames = null;
                GameState.playerLevels = null;
                GameState.playerHealths = null;
                GameState.playerPositionsX = null;
                GameState.playerPositionsY = null;
                GameState.playerAngles = null;
                GameState.playerPowers = null;
                GameState.playerItems = null;
                GameState.playerWeapons = null;
                GameState.playerStates = null;
                GameState.teamNames = null;
                GameState.teamColors = null;
                GameState.chatMessages = null;
                GameState.chatSenders = null;
                GameState.messages = null;
                GameState.results = null;
                GameState.rewards = null;
                GameState.rankings = null;
                GameState.statistics = null;
                GameState.roomName = null;
                GameState.roomPassword = null;
                GameState.mapName = null;
                GameState.modeName = null;
                GameState.hostName = null;
                GameState.serverName = null;
                GameState.lastMessage = null;
                GameState.roomList = null;
                GameState.friendList = null;
                GameState.mailList = null;
                GameState.roomId = 0;
                GameState.mapId = 0;
                GameState.roomLocked = false;
                GameState.modeId = 0;
                GameState.inventory = null;
                GameState.equipment = null;
                GameState.inventoryLoaded = false;
                GameState.shopItems = null;
                GameState.gold = 0;
                GameState.gems = 0;
                // soundEnabled and vibrationEnabled become false and volume becomes 0. After
                // clears(25), these options read as off until something assigns them again.
                GameState.soundEnabled = false;
                GameState.volume = 0;
                GameState.vibrationEnabled = false;
                GameState.windForce = 0;
                GameState.windDirection = 0;
                GameState.cameraX = 0;
                GameState.cameraY = 0;
                GameState.targetX = 0;
                GameState.targetY = 0;
                GameState.replay = null;
                GameState.elapsedTime = 0;
                GameState.frameCount = 0;
                GameState.settings = null;
                break;
                
            case 26:
                LoginScreen.labels = null;
                LoginScreen.inputs = null;
                break;
                
            // itemCount and selectedItem go to 0 along with the item arrays. After clears(27),
            // using selectedItem to index items throws NullPointerException because items is null.
            case 27:
                ItemCatalog.items = null;
                ItemCatalog.itemImages = null;
                ItemCatalog.itemCount = 0;
                ItemCatalog.selectedItem = 0;
                break;
                
            // ChatScreen drops its message, sender and color lists and resets its counts, scroll
            // and blink timer. maxMessages also goes to 0, so any limit check against it reads 0
            // until it is set again.
            case 28:
                ChatScreen.messages = null;
                ChatScreen.senders = null;
                ChatScreen.colors = null;
                ChatScreen.unread = false;
                ChatScreen.messageCount = 0;
                ChatScreen.scrollIndex = 0;
                ChatScreen.inputActive = false;
                ChatScreen.inputText = null;
                ChatScreen.maxMessages = 0;
                ChatScreen.blinkTimer = 0;
                break;
                
            // RoomScreen sets its selection, count, scroll, paging and refresh timer to 0 and
            // drops rooms and roomImages.
            case 29:
                RoomScreen.selectedRoom = 0;
                RoomScreen.roomCount = 0;
                RoomScreen.rooms = null;
                RoomScreen.scrollIndex = 0;
                RoomScreen.pageIndex = 0;
                RoomScreen.pageCount = 0;
                RoomScreen.refreshTimer = 0;
                RoomScreen.roomImages = null;
                break;
                
            // LobbyScreen clears its channel and player data and sets both joining and refreshing
            // to false, so neither flag survives the call.
            case 30:
                LobbyScreen.channels = null;
                LobbyScreen.channelNames = null;
                LobbyScreen.channelImages = null;
                LobbyScreen.players = null;
                LobbyScreen.selectedChannel = 0;
                LobbyScreen.channelCount = 0;
                LobbyScreen.joining = false;
                LobbyScreen.playerNames = null;
                LobbyScreen.playerImages = null;
                LobbyScreen.refreshing = false;
                break;
                
            // Resets the TerrainMidlet fields: appState and screenIndex go to 0; display, canvas,
            // the three screen references, alert and settings go to null; and the screen size goes
            // to 0 by 0.
            case 31:
                TerrainMidlet.appState = 0;
                TerrainMidlet.display = null;
                TerrainMidlet.canvas = null;
                TerrainMidlet.screenIndex = 0;
                TerrainMidlet.currentScreen = null;
                TerrainMidlet.previousScreen = null;
                TerrainMidlet.nextScreen = null;
                TerrainMidlet.alert = null;
                TerrainMidlet.settings = null;
                TerrainMidlet.screenWidth = 0;
                TerrainMidlet.screenHeight = 0;
                break;
                
            case 32:
                InfoScreen.lines = null;
                break;
                
            // BattleScreen drops its player, team, effect, bullet, explosion, item, label and
            // image references and sets turnIndex and playerCount to 0.
            case 33:
                BattleScreen.players = null;
                BattleScreen.teams = null;
                BattleScreen.effects = null;
                BattleScreen.turnIndex = 0;
                BattleScreen.playerCount = 0;
                BattleScreen.bullets = null;
                BattleScreen.explosions = null;
                BattleScreen.items = null;
                BattleScreen.labels = null;
                BattleScreen.images = null;
                break;
                
            // Config sets version, language, port, recordId and recordCount to 0 and every listed
            // string, table and cache reference to null. host and port therefore read null and 0
            // after clears(34).
            case 34:
                Config.version = 0;
                Config.language = 0;
                Config.port = 0;
                Config.host = null;
                Config.keys = null;
                Config.values = null;
                Config.defaultKeys = null;
                Config.defaultValues = null;
                Config.accountName = null;
                Config.accountKey = null;
                Config.storeName = null;
                Config.storeData = null;
                Config.recordId = 0;
                Config.recordCount = 0;
                Config.languageNames = null;
                Config.languageFiles = null;
                Config.serverNames = null;
                Config.serverHosts = null;
                Config.serverPorts = null;
                Config.buildInfo = null;
                Config.platform = null;
                Config.deviceName = null;
                Config.cache = null;
                break;
                
            // InventoryScreen sets its slot, scroll, page and column values to 0 and both
            // equipping and selling to false, so neither mode stays set after clears(35).
            case 35:
                InventoryScreen.items = null;
                InventoryScreen.itemImages = null;
                InventoryScreen.slots = null;
                InventoryScreen.slotImages = null;
                InventoryScreen.selectedSlot = 0;
                InventoryScreen.slotCount = 0;
                InventoryScreen.scrollIndex = 0;
                InventoryScreen.pageIndex = 0;
                InventoryScreen.pageCount = 0;
                InventoryScreen.columnCount = 0;
                InventoryScreen.equipping = false;
                InventoryScreen.selling = false;
                InventoryScreen.descriptions = null;
                break;
                
            // FriendScreen clears its four list references and no numeric fields.
            case 36:
                FriendScreen.friends = null;
                FriendScreen.friendNames = null;
                FriendScreen.friendLevels = null;
                FriendScreen.friendImages = null;
                break;
                
            // RankScreen sets selection, paging, rankType, myRank, list position, rowHeight and
            // animation tick to 0, sets loading to false, and drops entries.
            case 37:
                RankScreen.entries = null;
                RankScreen.selectedIndex = 0;
                RankScreen.entryCount = 0;
                RankScreen.scrollIndex = 0;
                RankScreen.pageIndex = 0;
                RankScreen.pageCount = 0;
                RankScreen.rankType = 0;
                RankScreen.myRank = 0;
                RankScreen.listX = 0;
                RankScreen.listY = 0;
                RankScreen.rowHeight = 0;
                RankScreen.animationTick = 0;
                RankScreen.loading = false;
                break;
                
            case 38:
                SettingScreen.optionNames = null;
                SettingScreen.optionValues = null;
                SettingScreen.optionImages = null;
                break;
                
            // Every Camera field listed here is set to 0: position, target and the min and max
            // bounds. Afterwards minX equals maxX and minY equals maxY, so the bounds span no
            // area.
            case 39:
                Camera.x = 0;
                Camera.y = 0;
                Camera.targetX = 0;
                Camera.targetY = 0;
                Camera.minX = 0;
                Camera.minY = 0;
                Camera.maxX = 0;
                Camera.maxY = 0;
                break;
                
            // EffectData nulls fifteen frame references, one for each effect kind listed.
            case 40:
                EffectData.sparkFrames = null;
                EffectData.smokeFrames = null;
                EffectData.fireFrames = null;
                EffectData.waterFrames = null;
                EffectData.dustFrames = null;
                EffectData.hitFrames = null;
                EffectData.healFrames = null;
                EffectData.shieldFrames = null;
                EffectData.freezeFrames = null;
                EffectData.poisonFrames = null;
                EffectData.lightningFrames = null;
                EffectData.explosionFrames = null;
                EffectData.trailFrames = null;
                EffectData.iconFrames = null;
                EffectData.textFrames = null;
                break;
                
            // Collision drops every listed mask, size, bounds, hit point, normal, ground, shape,
            // crater and temporary buffer reference. No numeric field appears in this case.
            case 41:
                Collision.masks = null;
                Collision.maskWidths = null;
                Collision.maskHeights = null;
                Collision.boundsX = null;
                Collision.boundsY = null;
                Collision.boundsWidth = null;
                Collision.boundsHeight = null;
                Collision.hitPointsX = null;
                Collision.hitPointsY = null;
                Collision.normalsX = null;
                Collision.normalsY = null;
                Collision.groundMask = null;
                Collision.groundWidths = null;
                Collision.groundHeights = null;
                Collision.shapeMasks = null;
                Collision.shapeWidths = null;
                Collision.shapeHeights = null;
                Collision.craterMasks = null;
                Collision.craterRadii = null;
                Collision.tempMask = null;
                Collision.tempPoints = null;
                break;
                
            case 42:
                Walker.walkFrames = null;
                break;
                
            // ImageTable clears images, imageNames and imageIds in one step, so after clears(43)
            // all three are null at once.
            case 43:
                ImageTable.images = null;
                ImageTable.imageNames = null;
                ImageTable.imageIds = null;
                break;
                
            case 44:
                Palette.colors = null;
                break;
                
            // BossLogic sets its state number, health, timers, position and speed to 0, every
            // listed status flag to false, and its pattern, target, minion, projectile and loot
            // references to null. phase goes to 0 and phaseChanged to false in the same step.
            case 45:
                BossLogic.bosses = null;
                BossLogic.state = 0;
                BossLogic.active = false;
                BossLogic.attacking = false;
                BossLogic.moving = false;
                BossLogic.jumping = false;
                BossLogic.hurt = false;
                BossLogic.dying = false;
                BossLogic.dead = false;
                BossLogic.enraged = false;
                BossLogic.shielded = false;
                BossLogic.stunned = false;
                // health and maxHealth both become 0, so a ratio of the two computed right after
                // clears(45) would divide 0 by 0.
                BossLogic.health = 0;
                BossLogic.maxHealth = 0;
                BossLogic.attackPatterns = null;
                BossLogic.moveTargetsX = null;
                BossLogic.moveTargetsY = null;
                BossLogic.minions = null;
                BossLogic.attackIndex = 0;
                BossLogic.attackTimer = 0;
                BossLogic.moveTimer = 0;
                BossLogic.x = 0;
                BossLogic.y = 0;
                BossLogic.projectiles = null;
                BossLogic.summoning = false;
                BossLogic.speedX = 0;
                BossLogic.speedY = 0;
                BossLogic.hurtTimer = 0;
                BossLogic.deathTimer = 0;
                BossLogic.phase = 0;
                BossLogic.phaseChanged = false;
                BossLogic.loot = null;
                BossLogic.stunTimer = 0;
                BossLogic.defeated = false;
                break;
                
            // WeaponTable sets weaponCount, selectedWeapon and loadedCount to 0 and nulls every
            // listed per-weapon table, from names and damages to bonusStats.
            case 46:
                WeaponTable.weaponCount = 0;
                WeaponTable.selectedWeapon = 0;
                WeaponTable.weapons = null;
                WeaponTable.names = null;
                WeaponTable.damages = null;
                WeaponTable.ranges = null;
                WeaponTable.radii = null;
                WeaponTable.speeds = null;
                WeaponTable.weights = null;
                WeaponTable.prices = null;
                WeaponTable.levels = null;
                WeaponTable.icons = null;
                WeaponTable.bulletImages = null;
                WeaponTable.explosionImages = null;
                WeaponTable.sounds = null;
                WeaponTable.descriptions = null;
                WeaponTable.types = null;
                WeaponTable.ammo = null;
                WeaponTable.cooldowns = null;
                WeaponTable.windFactors = null;
                WeaponTable.gravityFactors = null;
                WeaponTable.angles = null;
                WeaponTable.powers = null;
                WeaponTable.minAngles = null;
                WeaponTable.maxAngles = null;
                WeaponTable.effects = null;
                WeaponTable.splashDamages = null;
                WeaponTable.requiredLevels = null;
                WeaponTable.bonusStats = null;
                WeaponTable.loadedCount = 0;
                break;
                
            // Ground drops pixels, mask and image and sets width and height to 0, so the stored
            // size matches the absent data.
            case 47:
                Ground.pixels = null;
                Ground.mask = null;
                Ground.image = null;
                Ground.width = 0;
                Ground.height = 0;
                break;
                
            // Clock's case frees no objects and only sets its four time values to 0.
            case 48:
                Clock.startTime = 0;
                Clock.lastTime = 0;
                Clock.elapsed = 0;
                Clock.delta = 0;
                break;
                
            case 49:
                Weather.particles = null;
                break;
                
            case 50:
                Background.skyImage = null;
                Background.cloudImage = null;
                Background.layers = null;
                break;
                
            // Hud is hidden by setting visible to false. mode and messageTimer go to 0, and
            // messages and icons are dropped.
            case 51:
                Hud.visible = false;
                Hud.mode = 0;
                Hud.messages = null;
                Hud.messageTimer = 0;
                Hud.icons = null;
                break;
                
            // Projectile sets flying to false, its position, velocity and gravity to 0, and its
            // trail, image, explosion frame and target references to null.
            case 52:
                Projectile.x = 0;
                Projectile.y = 0;
                Projectile.trailX = null;
                Projectile.trailY = null;
                Projectile.flying = false;
                Projectile.velocityX = 0;
                Projectile.velocityY = 0;
                Projectile.gravity = 0;
                Projectile.images = null;
                Projectile.explosionFrames = null;
                Projectile.targets = null;
                break;
                
            case 53:
                Avatar.parts = null;
                Avatar.partImages = null;
                break;
                
            // World sets its view, size, frame count, shake, fade, zoom, minimap and scroll speed
            // values to 0, every listed flag to false, and every image, entity, terrain, text,
            // font, palette, camera and overlay reference to null.
            case 54:
                // instance is cleared like any other static reference. The object it pointed to is
                // not changed by this assignment.
                World.instance = null;
                World.width = 0;
                World.height = 0;
                World.viewX = 0;
                World.viewY = 0;
                World.frameCount = 0;
                World.backgroundImage = null;
                World.groundImage = null;
                World.skyImage = null;
                World.cloudImages = null;
                World.treeImages = null;
                World.rockImages = null;
                World.waterImages = null;
                World.lavaImages = null;
                World.bridgeImages = null;
                World.decorImages = null;
                World.itemImages = null;
                World.boxImages = null;
                World.mineImages = null;
                World.portalImages = null;
                World.flagImages = null;
                World.arrowImages = null;
                World.markerImages = null;
                World.shadowImages = null;
                World.numberImages = null;
                World.iconImages = null;
                World.cursorImages = null;
                World.initialized = false;
                World.dirty = false;
                World.entities = null;
                World.players = null;
                World.bullets = null;
                World.items = null;
                World.effects = null;
                World.entityCount = 0;
                World.terrain = null;
                World.terrainMask = null;
                World.collisionMap = null;
                World.spawnPoints = null;
                World.wayPoints = null;
                World.zones = null;
                World.camera = null;
                World.messages = null;
                World.damageTexts = null;
                World.scoreTexts = null;
                World.labels = null;
                World.font = null;
                World.palette = null;
                // shakeX, shakeY and shakeTimer go to 0 in the same case that sets shaking, fading
                // and zooming to false, so no effect flag is left on with a leftover timer or
                // level.
                World.shakeX = 0;
                World.shakeY = 0;
                World.shakeTimer = 0;
                World.fadeLevel = 0;
                World.shaking = false;
                World.fading = false;
                World.zooming = false;
                World.overlay = null;
                World.zoom = 0;
                World.minimapVisible = false;
                World.minimapScale = 0;
                World.minimapX = 0;
                World.minimapY = 0;
                World.minimapWidth = 0;
                World.minimapHeight = 0;
                World.scrollSpeedX = 0;
                World.scrollSpeedY = 0;
                break;
                
            // Strings sets language to 0 and nulls its text arrays. The arrays are grouped by
            // screen or topic, and each group has arrays such as titles, labels, hints, messages,
            // errors, options, descriptions and confirms.
            case 55:
                Strings.language = 0;
                Strings.menuTitles = null;
                Strings.menuLabels = null;
                Strings.menuHints = null;
                Strings.menuMessages = null;
                Strings.menuErrors = null;
                Strings.menuOptions = null;
                Strings.menuDescriptions = null;
                Strings.menuConfirms = null;
                Strings.loginTitles = null;
                Strings.loginLabels = null;
                Strings.loginHints = null;
                Strings.loginMessages = null;
                Strings.loginErrors = null;
                Strings.loginOptions = null;
                Strings.loginDescriptions = null;
                Strings.loginConfirms = null;
                Strings.registerTitles = null;
                Strings.registerLabels = null;
                Strings.registerHints = null;
                Strings.registerMessages = null;
                Strings.registerErrors = null;
                Strings.registerOptions = null;
                Strings.registerDescriptions = null;
                Strings.registerConfirms = null;
                Strings.lobbyTitles = null;
                Strings.lobbyLabels = null;
                Strings.lobbyHints = null;
                Strings.lobbyMessages = null;
                Strings.lobbyErrors = null;
                Strings.lobbyOptions = null;
                Strings.lobbyDescriptions = null;
                Strings.lobbyConfirms = null;
                Strings.roomTitles = null;
                Strings.roomLabels = null;
                Strings.roomHints = null;
                Strings.roomMessages = null;
                Strings.roomErrors = null;
                Strings.roomOptions = null;
                Strings.roomDescriptions = null;
                Strings.roomConfirms = null;
                Strings.channelTitles = null;
                Strings.channelLabels = null;
                Strings.channelHints = null;
                Strings.channelMessages = null;
                Strings.channelErrors = null;
                Strings.channelOptions = null;
                Strings.channelDescriptions = null;
                Strings.channelConfirms = null;
                Strings.shopTitles = null;
                Strings.shopLabels = null;
                Strings.shopHints = null;
                Strings.shopMessages = null;
                Strings.shopErrors = null;
                Strings.shopOptions = null;
                Strings.shopDescriptions = null;
                Strings.shopConfirms = null;
                Strings.inventoryTitles = null;
                Strings.inventoryLabels = null;
                Strings.inventoryHints = null;
                Strings.inventoryMessages = null;
                Strings.inventoryErrors = null;
                Strings.inventoryOptions = null;
                Strings.inventoryDescriptions = null;
                Strings.inventoryConfirms = null;
                Strings.equipmentTitles = null;
                Strings.equipmentLabels = null;
                Strings.equipmentHints = null;
                Strings.equipmentMessages = null;
                Strings.equipmentErrors = null;
                Strings.equipmentOptions = null;
                Strings.equipmentDescriptions = null;
                Strings.equipmentConfirms = null;
                Strings.friendTitles = null;
                Strings.friendLabels = null;
                Strings.friendHints = null;
                Strings.friendMessages = null;
                Strings.friendErrors = null;
                Strings.friendOptions = null;
                Strings.friendDescriptions = null;
                Strings.friendConfirms = null;
                Strings.chatTitles = null;
                Strings.chatLabels = null;
                Strings.chatHints = null;
                Strings.chatMessages = null;
                Strings.chatErrors = null;
                Strings.chatOptions = null;
                Strings.chatDescriptions = null;
                Strings.chatConfirms = null;
                Strings.mailTitles = null;
                Strings.mailLabels = null;
                Strings.mailHints = null;
                Strings.mailMessages = null;
                Strings.mailErrors = null;
                Strings.mailOptions = null;
                Strings.mailDescriptions = null;
                Strings.mailConfirms = null;
                Strings.rankTitles = null;
                Strings.rankLabels = null;
                Strings.rankHints = null;
                Strings.rankMessages = null;
                Strings.rankErrors = null;
                Strings.rankOptions = null;
                Strings.rankDescriptions = null;
                Strings.rankConfirms = null;
                Strings.clanTitles = null;
                Strings.clanLabels = null;
                Strings.clanHints = null;
                Strings.clanMessages = null;
                Strings.clanErrors = null;
                Strings.clanOptions = null;
                Strings.clanDescriptions = null;
                Strings.clanConfirms = null;
                Strings.questTitles = null;
                Strings.questLabels = null;
                Strings.questHints = null;
                Strings.questMessages = null;
                Strings.questErrors = null;
                Strings.questOptions = null;
                Strings.questDescriptions = null;
                Strings.questConfirms = null;
                Strings.rewardTitles = null;
                Strings.rewardLabels = null;
                Strings.rewardHints = null;
                Strings.rewardMessages = null;
                Strings.rewardErrors = null;
                Strings.rewardOptions = null;
                Strings.rewardDescriptions = null;
                Strings.rewardConfirms = null;
                Strings.battleTitles = null;
                Strings.battleLabels = null;
                Strings.battleHints = null;
                Strings.battleMessages = null;
                Strings.battleErrors = null;
                Strings.battleOptions = null;
                Strings.battleDescriptions = null;
                Strings.battleConfirms = null;
                Strings.weaponTitles = null;
                Strings.weaponLabels = null;
                Strings.weaponHints = null;
                Strings.weaponMessages = null;
                Strings.weaponErrors = null;
                Strings.weaponOptions = null;
                Strings.weaponDescriptions = null;
                Strings.weaponConfirms = null;
                Strings.itemTitles = null;
                Strings.itemLabels = null;
                Strings.itemHints = null;
                Strings.itemMessages = null;
                Strings.itemErrors = null;
                Strings.itemOptions = null;
                Strings.itemDescriptions = null;
                Strings.itemConfirms = null;
                Strings.mapTitles = null;
                Strings.mapLabels = null;
                Strings.mapHints = null;
                Strings.mapMessages = null;
                Strings.mapErrors = null;
                Strings.mapOptions = null;
                Strings.mapDescriptions = null;
                Strings.mapConfirms = null;
                Strings.settingTitles = null;
                Strings.settingLabels = null;
                Strings.settingHints = null;
                Strings.settingMessages = null;
                Strings.settingErrors = null;
                Strings.settingOptions = null;
                Strings.settingDescriptions = null;
                Strings.settingConfirms = null;
                Strings.helpTitles = null;
                Strings.helpLabels = null;
                Strings.helpHints = null;
                Strings.helpMessages = null;
                Strings.helpErrors = null;
                Strings.helpOptions = null;
                Strings.helpDescriptions = null;
                Strings.helpConfirms = null;
                Strings.aboutTitles = null;
                Strings.aboutLabels = null;
                Strings.aboutHints = null;
                Strings.aboutMessages = null;
                Strings.aboutErrors = null;
                Strings.aboutOptions = null;
                Strings.aboutDescriptions = null;
                Strings.aboutConfirms = null;
                Strings.accountTitles = null;
                Strings.accountLabels = null;
                Strings.accountHints = null;
                Strings.accountMessages = null;
                Strings.accountErrors = null;
                Strings.accountOptions = null;
                Strings.accountDescriptions = null;
                Strings.accountConfirms = null;
                Strings.paymentTitles = null;
                Strings.paymentLabels = null;
                Strings.paymentHints = null;
                Strings.paymentMessages = null;
                Strings.paymentErrors = null;
                Strings.paymentOptions = null;
                Strings.paymentDescriptions = null;
                Strings.paymentConfirms = null;
                Strings.eventTitles = null;
                Strings.eventLabels = null;
                Strings.eventHints = null;
                Strings.eventMessages = null;
                Strings.eventErrors = null;
                Strings.eventOptions = null;
                Strings.eventDescriptions = null;
                Strings.eventConfirms = null;
                Strings.giftTitles = null;
                Strings.giftLabels = null;
                Strings.giftHints = null;
                Strings.giftMessages = null;
                Strings.giftErrors = null;
                Strings.giftOptions = null;
                Strings.giftDescriptions = null;
                Strings.giftConfirms = null;
                Strings.tutorialTitles = null;
                Strings.tutorialLabels = null;
                Strings.tutorialHints = null;
                Strings.tutorialMessages = null;
                Strings.tutorialErrors = null;
                Strings.tutorialOptions = null;
                Strings.tutorialDescriptions = null;
                Strings.tutorialConfirms = null;
                Strings.serverTitles = null;
                Strings.serverLabels = null;
                Strings.serverHints = null;
                Strings.serverMessages = null;
                Strings.serverErrors = null;
                Strings.serverOptions = null;
                Strings.serverDescriptions = null;
                Strings.serverConfirms = null;
                Strings.teamTitles = null;
                Strings.teamLabels = null;
                Strings.teamHints = null;
                Strings.teamMessages = null;
                Strings.teamErrors = null;
                Strings.teamOptions = null;
                Strings.teamDescriptions = null;
                Strings.teamConfirms = null;
                Strings.petTitles = null;
                Strings.petLabels = null;
                Strings.petHints = null;
                Strings.petMessages = null;
                Strings.petErrors = null;
                Strings.petOptions = null;
                Strings.petDescriptions = null;
                Strings.petConfirms = null;
                Strings.achievementTitles = null;
                Strings.achievementLabels = null;
                Strings.achievementHints = null;
                Strings.achievementMessages = null;
                Strings.achievementErrors = null;
                Strings.achievementOptions = null;
                Strings.achievementDescriptions = null;
                Strings.achievementConfirms = null;
                Strings.lotteryTitles = null;
                Strings.lotteryLabels = null;
                break;
                
            // MiDlet has one static reference, m, which is set to null. Id 56 is the last case in
            // both switches.
            case 56:
                MiDlet.m = null;
                break;
                
        }
        
    }
}
