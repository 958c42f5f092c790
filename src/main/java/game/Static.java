package game;

import b.coreLG.TerrainMidlet;
import b.javak.microedition.midlet.MiDlet;

import java.util.Vector;

import lib.Stack;

/**
 * Keeps one registration list of class ids, each meaning one entry in the two switches below: id 0
 * is Fonts, id 14 is Unit and id 56 is MiDlet. Both switches must give a number the same class, or
 * a registered id would rebuild one class and reset another.
 */
public final class Static extends Stack{
	/**
	 * Static, so every instance and every regClass call share this one list. Registrations made
	 * before or after an instance is built go into the same Vector object.
	 */
	static private Vector staticvector = new Vector();
	/**
	 * Passes the shared list object itself to the superclass rather than a new list, so all
	 * instances see one set of ids.
	 */
	public Static(){
		super(staticvector);
	}
	/**
	 * Appends the id as given, with no range or duplicate check. Calling regClass(14) twice stores
	 * two entries for Unit. An id outside 0 to 56 is stored but matches no case in either switch,
	 * so nothing happens for it.
	 */
	public static void regClass(int classId){
		// Vector holds objects only, so the int is boxed into an Integer before it is stored.
		staticvector.addElement(new Integer(classId));
	}
	/**
	 * Calls the static cinitclone hook of the class whose id is given. Ids 0 to 56 each reach one
	 * class. Any other id matches no case and the call returns without doing anything.
	 */
	public final void cinitclones(int clazz){
	// The case numbers here must stay in step with those in clears. When a class is added, give it
	// the same new number in both switches and register that number through regClass.
	switch(clazz){		
		case 0:
		 Fonts.cinitclone();
		break;
		case 1:
		 ImageHolder.cinitclone();
		break;
		case 2:
		 Loader.cinitclone();
		break;
		case 3:
		 Level.cinitclone();
		break;
		case 4:
		 BgRenderer.cinitclone();
		break;
		case 5:
		 GameUtils.cinitclone();
		break;
		case 6:
		 SpeechBubble.cinitclone();
		break;
		case 7:
		 MenuLayout.cinitclone();
		break;
		case 8:
		 CounterIcon.cinitclone();
		break;
		case 9:
		 NetController.cinitclone();
		break;
		case 10:
		 MessageSender.cinitclone();
		break;
		case 11:
		 Network.cinitclone();
		break;
		case 12:
		 SocketClient.cinitclone();
		break;
		case 13:
		 StageActor.cinitclone();
		break;
		case 14:
		 Unit.cinitclone();
		break;
		case 15:
		 PlayerState.cinitclone();
		break;
		case 16:
		 GameState.cinitclone();
		break;
		case 17:
		 BaseScreen.cinitclone();
		break;
		case 18:
		 InventoryScreen.cinitclone();
		break;
		case 19:
		 OptionScreen.cinitclone();
		break;
		case 20:
		 ResourceCache.cinitclone();
		break;
		case 21:
		 Labels.cinitclone();
		break;
		case 22:
		 MessageScreen.cinitclone();
		break;
		case 23:
		 EquipmentScreen.cinitclone();
		break;
		case 24:
		 ListScreen.cinitclone();
		break;
		case 25:
		 GameScreen2.cinitclone();
		break;
		case 26:
		 GiftGridScreen.cinitclone();
		break;
		case 27:
		 ShopScreen.cinitclone();
		break;
		case 28:
		 LoginScreen.cinitclone();
		break;
		case 29:
		 ItemGridScreen.cinitclone();
		break;
		case 30:
		 BattleMenu.cinitclone();
		break;
		// Id 31 reaches a class imported from b.coreLG, not one from this package.
		case 31:
		 TerrainMidlet.cinitclone();
		break;
		// Ids go on past the imported class at 31, so later numbers do not follow package
		// grouping. Renumbering any case means changing both switches and every caller of
		// regClass.
		case 32:
		 HelpScreen.cinitclone();
		break;
		case 33:
		 GunSelectScreen.cinitclone();
		break;
		case 34:
		 LobbyScreen.cinitclone();
		break;
		case 35:
		 ItemListScreen3.cinitclone();
		break;
		case 36:
		 GroupedMenuScreen.cinitclone();
		break;
		case 37:
		 TableScreen.cinitclone();
		break;
		case 38:
		 InfoScreen.cinitclone();
		break;
		case 39:
		 Director.cinitclone();
		break;
		case 40:
		 Effect.cinitclone();
		break;
		case 41:
		 Effect2.cinitclone();
		break;
		case 42:
		 Wisp.cinitclone();
		break;
		case 43:
		 Avatar.cinitclone();
		break;
		case 44:
		 Variant.cinitclone();
		break;
		case 45:
		 Scene.cinitclone();
		break;
		case 46:
		 Bullet.cinitclone();
		break;
		case 47:
		 Item.cinitclone();
		break;
		case 48:
		 ItemLayout.cinitclone();
		break;
		case 49:
		 Command.cinitclone();
		break;
		case 50:
		 Category.cinitclone();
		break;
		case 51:
		 SoundPlayer.cinitclone();
		break;
		case 52:
		 ChatBox.cinitclone();
		break;
		case 53:
		 DataStore.cinitclone();
		break;
		case 54:
		 GameCanvas.cinitclone();
		break;
		case 55:
		 Strings.cinitclone();
		break;
		// Id 56 is the last case and reaches the imported MiDlet class. A new class should take 57
		// in both switches.
		case 56:
		 MiDlet.cinitclone();
		break;
	}
	}
	/**
	 * Resets the static fields of the class whose id is given. References become null, numbers
	 * become 0 and flags become false. These are the values Java gives a static field that has no
	 * initializer. Any other id matches no case and leaves all fields unchanged.
	 */
	public final void clears(int clazz){
	// Each case writes only fields it names. A static field added to one of these classes keeps
	// its old value across a reset unless it is also added to that class's case here.
	switch(clazz){		
		case 0:
		 // Id 0 matches Fonts, as in cinitclones. Every font field is nulled, so code that reads
		 // them before they are assigned again sees null.
		 Fonts.smallFont=null;
		 Fonts.normalFont=null;
		 Fonts.boldFont=null;
		 Fonts.largeFont=null;
		 Fonts.titleFont=null;
		 Fonts.menuFont=null;
		 Fonts.numberFont=null;
		 Fonts.whiteFont=null;
		 Fonts.yellowFont=null;
		break;
		case 1:
		 ImageHolder.bgImage=null;
		 ImageHolder.logoImage=null;
		 ImageHolder.arrowImage=null;
		 ImageHolder.cursorImage=null;
		 ImageHolder.frameImage=null;
		 ImageHolder.buttonImage=null;
		 ImageHolder.iconImage=null;
		 ImageHolder.coinImage=null;
		 ImageHolder.starImage=null;
		 ImageHolder.heartImage=null;
		 ImageHolder.lockImage=null;
		 ImageHolder.checkImage=null;
		 ImageHolder.tabImage=null;
		 ImageHolder.barImage=null;
		 ImageHolder.borderImage=null;
		 ImageHolder.shadowImage=null;
		 ImageHolder.panelImage=null;
		 ImageHolder.titleImage=null;
		 ImageHolder.popupImage=null;
		 ImageHolder.selectImage=null;
		 ImageHolder.loadingImage=null;
		 ImageHolder.numberImage=null;
		 ImageHolder.flagImage=null;
		 ImageHolder.medalImage=null;
		 ImageHolder.rankImage=null;
		 ImageHolder.levelImage=null;
		 ImageHolder.expImage=null;
		 ImageHolder.hpImage=null;
		 ImageHolder.bulletImage=null;
		 ImageHolder.gunImage=null;
		 ImageHolder.itemImage=null;
		 ImageHolder.giftImage=null;
		 ImageHolder.chatImage=null;
		 ImageHolder.avatarImage=null;
		 ImageHolder.mapImage=null;
		 ImageHolder.windImage=null;
		 // The loaded flag and loadCount are reset along with the images. After a reset the class
		 // looks as if nothing was ever loaded, rather than loaded with null images.
		 ImageHolder.loaded=false;
		 ImageHolder.loadCount=0;
		 ImageHolder.imageCache=null;
		 ImageHolder.screenWidth=0;
		 ImageHolder.screenHeight=0;
		 ImageHolder.centerX=0;
		 ImageHolder.centerY=0;
		 ImageHolder.offsetX=0;
		 ImageHolder.offsetY=0;
		 ImageHolder.frameCount=0;
		 ImageHolder.images=null;
		 ImageHolder.imageNames=null;
		break;
		case 2:
		 // Id 2 clears the loader's queues and sets progress, total and step back to 0. Any later
		 // progress value is then counted from a fresh start.
		 Loader.finished=false;
		 Loader.queue=null;
		 Loader.progress=0;
		 Loader.current=null;
		 Loader.pending=null;
		 Loader.total=0;
		 Loader.step=0;
		break;
		case 3:
		 // Width and height go back to 0 together with the terrain and mask arrays, so any size
		 // read after a reset describes an empty level.
		 Level.width=0;
		 Level.height=0;
		 Level.terrain=null;
		 Level.mask=null;
		 Level.loaded=false;
		 Level.waterLevel=0;
		 Level.background=null;
		 Level.mapId=0;
		 Level.mapName=null;
		 Level.spawnPoints=null;
		 Level.objects=null;
		 Level.decorations=null;
		break;
		case 4:
		 BgRenderer.sky=null;
		 BgRenderer.clouds=null;
		 BgRenderer.mountains=null;
		 BgRenderer.trees=null;
		 BgRenderer.ground=null;
		 BgRenderer.scrollX=0;
		 BgRenderer.scrollY=0;
		break;
		case 5:
		 GameUtils.random=null;
		 GameUtils.buffer=null;
		 GameUtils.sinTable=null;
		 GameUtils.cosTable=null;
		 GameUtils.tempRect=null;
		 GameUtils.tempPoint=null;
		 GameUtils.numberBuffer=null;
		break;
		case 6:
		 SpeechBubble.bubbleImage=null;
		break;
		case 7:
		 MenuLayout.itemHeight=0;
		 MenuLayout.itemWidth=0;
		 MenuLayout.startX=0;
		 MenuLayout.startY=0;
		 MenuLayout.spacing=0;
		break;
		case 8:
		 CounterIcon.iconImage=null;
		break;
		case 9:
		 // Id 9 drops the held instance and clears the connected flag in the same step, so the
		 // flag cannot report a connection whose object is gone.
		 NetController.instance=null;
		 NetController.connected=false;
		break;
		case 10:
		 MessageSender.queue=null;
		break;
		case 11:
		 // Only the references and the running flag are reset here. No close or stop call is made
		 // on the objects being dropped.
		 Network.connection=null;
		 Network.running=false;
		 Network.listener=null;
		break;
		case 12:
		 // The socket reference is nulled and connected set to false. Nothing here closes the
		 // socket.
		 SocketClient.socket=null;
		 SocketClient.connected=false;
		break;
		case 13:
		 StageActor.sprites=null;
		 StageActor.frames=null;
		 StageActor.animations=null;
		 StageActor.state=0;
		 StageActor.frameIndex=0;
		 StageActor.timer=0;
		break;
		case 14:
		 // Id 14 resets Unit. The imagesLoaded and soundsLoaded flags go false together with the
		 // image arrays, so a loaded flag never points at nulled images.
		 Unit.bodyImages=null;
		 Unit.imagesLoaded=false;
		 Unit.soundsLoaded=false;
		 Unit.headImages=null;
		 Unit.legImages=null;
		 Unit.armImages=null;
		 Unit.gunImages=null;
		 Unit.hatImages=null;
		 Unit.faceImages=null;
		 Unit.shadowImage=null;
		 Unit.deadImages=null;
		 Unit.hitImages=null;
		 Unit.jumpImages=null;
		 Unit.walkImages=null;
		 Unit.idleImages=null;
		 Unit.aimImages=null;
		 Unit.flagImages=null;
		 Unit.nameImages=null;
		 Unit.hpBarImage=null;
		 Unit.arrowImage=null;
		 Unit.markerImage=null;
		 Unit.eyeImages=null;
		 Unit.mouthImages=null;
		 Unit.wingImages=null;
		 Unit.capeImages=null;
		 Unit.petImages=null;
		 Unit.effectImages=null;
		 // Physics and timing values such as gravity, moveSpeed and turnDelay also become 0, not
		 // any starting value. They must be assigned again before units are moved.
		 Unit.frameWidth=0;
		 Unit.frameHeight=0;
		 Unit.offsetsX=null;
		 Unit.offsetsY=null;
		 Unit.partOrder=null;
		 Unit.colorTable=null;
		 Unit.paletteTable=null;
		 Unit.equipTable=null;
		 Unit.maxHp=0;
		 Unit.maxEnergy=0;
		 Unit.showNames=false;
		 Unit.showHp=false;
		 Unit.moveSpeed=0;
		 Unit.jumpSpeed=0;
		 Unit.gravity=0;
		 Unit.maxFallSpeed=0;
		 Unit.turnDelay=0;
		 Unit.aimSpeed=0;
		 Unit.paused=false;
		 Unit.shaking=false;
		 Unit.frozen=false;
		 Unit.turnTime=0;
		 Unit.shotCount=0;
		 Unit.unitCount=0;
		break;
		case 15:
		 // Id 15 wipes the account fields, including name and password, along with money, level
		 // and items.
		 PlayerState.money=0;
		 PlayerState.gold=0;
		 PlayerState.name=null;
		 PlayerState.password=null;
		 PlayerState.items=null;
		 PlayerState.friends=null;
		 PlayerState.level=0;
		 PlayerState.clanName=null;
		 PlayerState.equipment=null;
		 PlayerState.experience=0;
		 PlayerState.rank=0;
		break;
		case 16:
		 GameState.players=null;
		 GameState.teams=null;
		 GameState.mode=0;
		break;
		case 17:
		 BaseScreen.width=0;
		 BaseScreen.height=0;
		 BaseScreen.titleHeight=0;
		 BaseScreen.footerHeight=0;
		 BaseScreen.backImage=null;
		 BaseScreen.titleImage=null;
		 BaseScreen.leftSoftkey=null;
		 BaseScreen.rightSoftkey=null;
		 BaseScreen.okText=null;
		 BaseScreen.cancelText=null;
		 BaseScreen.backText=null;
		 BaseScreen.selectText=null;
		 BaseScreen.headerImage=null;
		 BaseScreen.footerImage=null;
		 BaseScreen.busy=false;
		 BaseScreen.current=null;
		 BaseScreen.scrollX=0;
		 BaseScreen.scrollY=0;
		 BaseScreen.keyLeft=false;
		 BaseScreen.keyRight=false;
		 BaseScreen.keyUp=false;
		 BaseScreen.keyDown=false;
		break;
		case 18:
		 InventoryScreen.changed=false;
		 InventoryScreen.opened=false;
		break;
		case 19:
		 OptionScreen.selectedIndex=0;
		 OptionScreen.scrollOffset=0;
		 OptionScreen.itemCount=0;
		 OptionScreen.pageSize=0;
		 OptionScreen.topIndex=0;
		break;
		case 20:
		 ResourceCache.entries=null;
		break;
		case 21:
		 Labels.texts=null;
		 Labels.images=null;
		break;
		case 22:
		 MessageScreen.messages=null;
		 MessageScreen.buttons=null;
		break;
		case 23:
		 EquipmentScreen.slots=null;
		 EquipmentScreen.itemImages=null;
		 EquipmentScreen.selectedSlot=0;
		 EquipmentScreen.scroll=0;
		 EquipmentScreen.columns=0;
		 EquipmentScreen.rows=0;
		break;
		case 24:
		 ListScreen.items=null;
		 ListScreen.selectedIndex=0;
		 ListScreen.scrollOffset=0;
		 ListScreen.topIndex=0;
		 ListScreen.itemHeight=0;
		 ListScreen.itemWidth=0;
		 ListScreen.listX=0;
		 ListScreen.listY=0;
		 ListScreen.listWidth=0;
		 ListScreen.listHeight=0;
		 ListScreen.visibleCount=0;
		 ListScreen.itemCount=0;
		 ListScreen.dirty=false;
		break;
		case 25:
		 // Id 25 is the largest reset among the screens. It covers turn state, camera, wind,
		 // images, scores and result fields. A new static field in GameScreen2 needs a line here
		 // to be reset between games.
		 GameScreen2.state=0;
		 GameScreen2.paused=false;
		 GameScreen2.gameOver=false;
		 GameScreen2.myTurn=false;
		 GameScreen2.showMap=false;
		 GameScreen2.showChat=false;
		 GameScreen2.cameraX=0;
		 GameScreen2.cameraY=0;
		 GameScreen2.targetCameraX=0;
		 GameScreen2.targetCameraY=0;
		 GameScreen2.mapWidth=0;
		 GameScreen2.mapHeight=0;
		 GameScreen2.turnTimer=0;
		 GameScreen2.windPower=0;
		 GameScreen2.windDirection=0;
		 GameScreen2.currentPlayer=0;
		 GameScreen2.players=null;
		 GameScreen2.bullets=null;
		 GameScreen2.effects=null;
		 GameScreen2.items=null;
		 GameScreen2.explosions=null;
		 GameScreen2.mapImage=null;
		 GameScreen2.skyImage=null;
		 GameScreen2.windImage=null;
		 GameScreen2.timerImage=null;
		 GameScreen2.powerBarImage=null;
		 GameScreen2.angleImage=null;
		 GameScreen2.arrowImage=null;
		 GameScreen2.hpBarImage=null;
		 GameScreen2.teamImages=null;
		 GameScreen2.itemImages=null;
		 GameScreen2.gunImages=null;
		 GameScreen2.iconImages=null;
		 GameScreen2.numberImages=null;
		 GameScreen2.chatMessages=null;
		 GameScreen2.playerNames=null;
		 GameScreen2.scores=null;
		 GameScreen2.teamColors=null;
		 GameScreen2.damageTexts=null;
		 GameScreen2.messageQueue=null;
		 GameScreen2.turnOrder=null;
		 GameScreen2.spawnPoints=null;
		 GameScreen2.holes=null;
		 GameScreen2.dropItems=null;
		 GameScreen2.weatherImages=null;
		 GameScreen2.cloudImages=null;
		 GameScreen2.smokeImages=null;
		 // Aiming values power and angle go to 0 and charging to false, so a new round does not
		 // start in the middle of a shot.
		 GameScreen2.power=0;
		 GameScreen2.angle=0;
		 GameScreen2.charging=false;
		 GameScreen2.selectedItem=0;
		 GameScreen2.menuTexts=null;
		 GameScreen2.menuIcons=null;
		 GameScreen2.menuOpen=false;
		 GameScreen2.focusUnit=null;
		 GameScreen2.shakeX=0;
		 GameScreen2.shakeY=0;
		 GameScreen2.shaking=false;
		 GameScreen2.shakeTimer=0;
		 GameScreen2.replay=false;
		 GameScreen2.redScore=0;
		 GameScreen2.blueScore=0;
		 GameScreen2.roundNumber=0;
		 GameScreen2.roundCount=0;
		 GameScreen2.elapsedTime=0;
		 GameScreen2.frameCount=0;
		 GameScreen2.result=null;
		 GameScreen2.resultX=0;
		 GameScreen2.resultY=0;
		 GameScreen2.resultTexts=null;
		break;
		case 26:
		 GiftGridScreen.gifts=null;
		 GiftGridScreen.giftImages=null;
		break;
		case 27:
		 ShopScreen.items=null;
		 ShopScreen.prices=null;
		 ShopScreen.selectedIndex=0;
		 ShopScreen.page=0;
		break;
		case 28:
		 // Id 28 nulls the stored username, password and server list and sets loginState and
		 // connecting back to 0 and false.
		 LoginScreen.username=null;
		 LoginScreen.password=null;
		 LoginScreen.server=null;
		 LoginScreen.rememberPassword=false;
		 LoginScreen.focusIndex=0;
		 LoginScreen.serverIndex=0;
		 LoginScreen.connecting=false;
		 LoginScreen.servers=null;
		 LoginScreen.cursorTimer=0;
		 LoginScreen.loginState=0;
		break;
		case 29:
		 ItemGridScreen.columns=0;
		 ItemGridScreen.rows=0;
		 ItemGridScreen.items=null;
		 ItemGridScreen.selectedIndex=0;
		 ItemGridScreen.scroll=0;
		 ItemGridScreen.cellWidth=0;
		 ItemGridScreen.cellHeight=0;
		 ItemGridScreen.itemImages=null;
		break;
		case 30:
		 BattleMenu.items=null;
		 BattleMenu.icons=null;
		 BattleMenu.labels=null;
		 BattleMenu.commands=null;
		 BattleMenu.selectedIndex=0;
		 BattleMenu.itemCount=0;
		 BattleMenu.opened=false;
		 BattleMenu.subItems=null;
		 BattleMenu.subLabels=null;
		 BattleMenu.subOpened=false;
		break;
		case 31:
		 // Id 31 resets the imported class's instance, display, canvas and gameThread references.
		 // The thread object is only dereferenced here and is not stopped.
		 TerrainMidlet.state=0;
		 TerrainMidlet.instance=null;
		 TerrainMidlet.display=null;
		 TerrainMidlet.language=0;
		 TerrainMidlet.canvas=null;
		 TerrainMidlet.gameThread=null;
		 TerrainMidlet.settings=null;
		 TerrainMidlet.storage=null;
		 TerrainMidlet.appProperties=null;
		 TerrainMidlet.startTime=0;
		 TerrainMidlet.frameDelay=0;
		break;
		case 32:
		 HelpScreen.pages=null;
		break;
		case 33:
		 GunSelectScreen.guns=null;
		 GunSelectScreen.gunImages=null;
		 GunSelectScreen.gunNames=null;
		 GunSelectScreen.selectedIndex=0;
		 GunSelectScreen.scroll=0;
		 GunSelectScreen.gunStats=null;
		 GunSelectScreen.statImages=null;
		 GunSelectScreen.statLabels=null;
		 GunSelectScreen.priceTexts=null;
		 GunSelectScreen.descriptions=null;
		break;
		case 34:
		 LobbyScreen.selectedRoom=0;
		 LobbyScreen.page=0;
		 LobbyScreen.pageCount=0;
		 LobbyScreen.rooms=null;
		 LobbyScreen.roomNames=null;
		 LobbyScreen.roomStates=null;
		 LobbyScreen.roomImages=null;
		 LobbyScreen.playerCounts=null;
		 LobbyScreen.maps=null;
		 LobbyScreen.modes=null;
		 LobbyScreen.channelNames=null;
		 LobbyScreen.channels=null;
		 LobbyScreen.selectedChannel=0;
		 LobbyScreen.scroll=0;
		 LobbyScreen.players=null;
		 LobbyScreen.playerNames=null;
		 LobbyScreen.playerLevels=null;
		 LobbyScreen.playerImages=null;
		 LobbyScreen.readyStates=null;
		 LobbyScreen.teamSlots=null;
		 LobbyScreen.chatLines=null;
		 LobbyScreen.buttons=null;
		 LobbyScreen.buttonLabels=null;
		break;
		case 35:
		 ItemListScreen3.items=null;
		 ItemListScreen3.itemNames=null;
		 ItemListScreen3.itemImages=null;
		 ItemListScreen3.itemPrices=null;
		 ItemListScreen3.selectedIndex=0;
		 ItemListScreen3.scroll=0;
		 ItemListScreen3.topIndex=0;
		 ItemListScreen3.itemCount=0;
		 ItemListScreen3.listX=0;
		 ItemListScreen3.listY=0;
		 ItemListScreen3.buying=false;
		 ItemListScreen3.confirming=false;
		 ItemListScreen3.descriptions=null;
		break;
		case 36:
		 GroupedMenuScreen.groups=null;
		 GroupedMenuScreen.groupNames=null;
		 GroupedMenuScreen.items=null;
		 GroupedMenuScreen.itemNames=null;
		break;
		case 37:
		 TableScreen.rows=null;
		 TableScreen.selectedIndex=0;
		 TableScreen.scrollOffset=0;
		 TableScreen.topIndex=0;
		 TableScreen.rowHeight=0;
		 TableScreen.rowWidth=0;
		 TableScreen.tableX=0;
		 TableScreen.tableY=0;
		 TableScreen.tableWidth=0;
		 TableScreen.tableHeight=0;
		 TableScreen.visibleCount=0;
		 TableScreen.rowCount=0;
		 TableScreen.dirty=false;
		break;
		case 38:
		 InfoScreen.lines=null;
		 InfoScreen.images=null;
		 InfoScreen.buttons=null;
		break;
		case 39:
		 Director.state=0;
		 Director.nextState=0;
		 Director.timer=0;
		 Director.frame=0;
		 Director.fadeLevel=0;
		 Director.fadeSpeed=0;
		 Director.transitionType=0;
		 Director.lastTime=0;
		break;
		case 40:
		 Effect.explosionImages=null;
		 Effect.smokeImages=null;
		 Effect.fireImages=null;
		 Effect.sparkImages=null;
		 Effect.dustImages=null;
		 Effect.bloodImages=null;
		 Effect.starImages=null;
		 Effect.ringImages=null;
		 Effect.flashImages=null;
		 Effect.waterImages=null;
		 Effect.debrisImages=null;
		 Effect.lightningImages=null;
		 Effect.iceImages=null;
		 Effect.poisonImages=null;
		 Effect.healImages=null;
		break;
		case 41:
		 Effect2.frames=null;
		 Effect2.offsetsX=null;
		 Effect2.offsetsY=null;
		 Effect2.durations=null;
		 Effect2.colors=null;
		 Effect2.shieldImages=null;
		 Effect2.teleportImages=null;
		 Effect2.digImages=null;
		 Effect2.bombImages=null;
		 Effect2.rocketImages=null;
		 Effect2.laserImages=null;
		 Effect2.windImages=null;
		 Effect2.rainImages=null;
		 Effect2.snowImages=null;
		 Effect2.leafImages=null;
		 Effect2.arrowImages=null;
		 Effect2.numberImages=null;
		 Effect2.missImages=null;
		 Effect2.critImages=null;
		 Effect2.levelUpImages=null;
		 Effect2.coinImages=null;
		break;
		case 42:
		 Wisp.frames=null;
		break;
		case 43:
		 Avatar.heads=null;
		 Avatar.bodies=null;
		 Avatar.hats=null;
		break;
		case 44:
		 Variant.variants=null;
		break;
		case 45:
		 Scene.current=null;
		 Scene.state=0;
		 Scene.initialized=false;
		 Scene.visible=false;
		 Scene.paused=false;
		 Scene.loading=false;
		 Scene.fading=false;
		 Scene.dragging=false;
		 Scene.keyLocked=false;
		 Scene.soundOn=false;
		 Scene.vibrateOn=false;
		 Scene.showFps=false;
		 Scene.width=0;
		 Scene.height=0;
		 Scene.layers=null;
		 Scene.actors=null;
		 Scene.texts=null;
		 Scene.images=null;
		 Scene.offsetX=0;
		 Scene.offsetY=0;
		 Scene.timer=0;
		 Scene.fadeAlpha=0;
		 Scene.fadeSpeed=0;
		 Scene.background=null;
		 Scene.backgroundLoaded=false;
		 Scene.touchX=0;
		 Scene.touchY=0;
		 Scene.dragStartX=0;
		 Scene.dragStartY=0;
		 Scene.keyCode=0;
		 Scene.keyPressed=false;
		 Scene.pendingScene=null;
		 Scene.frameCount=0;
		 Scene.closing=false;
		break;
		case 46:
		 // Id 46 nulls every per-type bullet table and sets bulletCount to 0, so the count stays
		 // in step with the emptied tables.
		 Bullet.gravity=0;
		 Bullet.windFactor=0;
		 Bullet.images=null;
		 Bullet.trailImages=null;
		 Bullet.explosionImages=null;
		 Bullet.speeds=null;
		 Bullet.damages=null;
		 Bullet.radii=null;
		 Bullet.weights=null;
		 Bullet.rotations=null;
		 Bullet.frameCounts=null;
		 Bullet.offsetsX=null;
		 Bullet.offsetsY=null;
		 Bullet.widths=null;
		 Bullet.heights=null;
		 Bullet.soundIds=null;
		 Bullet.holeMasks=null;
		 Bullet.holeSizes=null;
		 Bullet.splitCounts=null;
		 Bullet.bounceCounts=null;
		 Bullet.delays=null;
		 Bullet.effects=null;
		 Bullet.names=null;
		 Bullet.icons=null;
		 Bullet.colors=null;
		 Bullet.shadows=null;
		 Bullet.types=null;
		 Bullet.flags=null;
		 Bullet.trailColors=null;
		 Bullet.bulletCount=0;
		break;
		case 47:
		 Item.itemNames=null;
		 Item.itemImages=null;
		 Item.itemPrices=null;
		 Item.itemCount=0;
		 Item.selectedItem=0;
		break;
		case 48:
		 ItemLayout.slotWidth=0;
		 ItemLayout.slotHeight=0;
		 ItemLayout.columns=0;
		 ItemLayout.rows=0;
		break;
		case 49:
		 Command.labels=null;
		break;
		case 50:
		 Category.names=null;
		 Category.icons=null;
		 Category.items=null;
		break;
		case 51:
		 SoundPlayer.enabled=false;
		 SoundPlayer.volume=0;
		 SoundPlayer.players=null;
		 SoundPlayer.currentIndex=0;
		 SoundPlayer.soundFiles=null;
		break;
		case 52:
		 ChatBox.boxWidth=0;
		 ChatBox.boxHeight=0;
		 ChatBox.lines=null;
		 ChatBox.senders=null;
		 ChatBox.open=false;
		 ChatBox.scroll=0;
		 ChatBox.lineHeight=0;
		 ChatBox.maxLines=0;
		 ChatBox.input=null;
		 ChatBox.history=null;
		 ChatBox.colors=null;
		break;
		case 53:
		 DataStore.keys=null;
		 DataStore.values=null;
		break;
		case 54:
		 // Id 54 drops the canvas instance, its buffers, dialog and menu state, and sets the
		 // running flag to false. Nothing in this case stops the thread it holds.
		 GameCanvas.instance=null;
		 GameCanvas.width=0;
		 GameCanvas.height=0;
		 GameCanvas.keyState=0;
		 GameCanvas.lastKeyCode=0;
		 GameCanvas.repaintCount=0;
		 GameCanvas.graphics=null;
		 GameCanvas.buffer=null;
		 GameCanvas.font=null;
		 GameCanvas.smallFont=null;
		 GameCanvas.boldFont=null;
		 GameCanvas.thread=null;
		 GameCanvas.currentScreen=null;
		 GameCanvas.nextScreen=null;
		 GameCanvas.dialog=null;
		 GameCanvas.alert=null;
		 GameCanvas.loadingImage=null;
		 GameCanvas.logoImage=null;
		 GameCanvas.backgroundImage=null;
		 GameCanvas.softkeyImage=null;
		 GameCanvas.arrowImage=null;
		 GameCanvas.cursorImage=null;
		 GameCanvas.popupImage=null;
		 GameCanvas.numberImage=null;
		 GameCanvas.iconImages=null;
		 GameCanvas.messages=null;
		 GameCanvas.inputText=null;
		 GameCanvas.running=false;
		 GameCanvas.fullScreen=false;
		 GameCanvas.leftCommand=null;
		 GameCanvas.rightCommand=null;
		 GameCanvas.centerCommand=null;
		 GameCanvas.commandListener=null;
		 GameCanvas.textBox=null;
		 GameCanvas.dialogType=0;
		 GameCanvas.dialogTitle=null;
		 GameCanvas.dialogText=null;
		 GameCanvas.dialogButtons=null;
		 GameCanvas.dialogImage=null;
		 GameCanvas.dialogListener=null;
		 GameCanvas.tickerText=null;
		 GameCanvas.screenStack=null;
		 GameCanvas.menuItems=null;
		 GameCanvas.menuIcons=null;
		 GameCanvas.menuListener=null;
		 GameCanvas.menuTitle=null;
		 GameCanvas.recordStore=null;
		 GameCanvas.settings=null;
		 GameCanvas.menuIndex=0;
		 GameCanvas.menuScroll=0;
		 GameCanvas.tickerX=0;
		 GameCanvas.loadingProgress=0;
		 GameCanvas.menuOpen=false;
		 GameCanvas.dialogOpen=false;
		 GameCanvas.loading=false;
		 GameCanvas.pointerListener=null;
		 GameCanvas.pointerX=0;
		 GameCanvas.pointerDown=false;
		 GameCanvas.pointerY=0;
		 GameCanvas.frameTime=0;
		 GameCanvas.lastFrameTime=0;
		 GameCanvas.fps=0;
		 GameCanvas.frameCount=0;
		 GameCanvas.sleepTime=0;
		 GameCanvas.tick=0;
		break;
		case 55:
		 // Id 55 sets the language back to 0 and nulls each text table. The text tables are
		 // grouped by screen area, with Titles, Labels, Messages, Hints, Names, Texts and
		 // Descriptions for each area.
		 Strings.language=0;
		 Strings.menuTitles=null;
		 Strings.menuLabels=null;
		 Strings.menuMessages=null;
		 Strings.menuHints=null;
		 Strings.menuNames=null;
		 Strings.menuTexts=null;
		 Strings.menuDescriptions=null;
		 Strings.helpTitles=null;
		 Strings.helpLabels=null;
		 Strings.helpMessages=null;
		 Strings.helpHints=null;
		 Strings.helpNames=null;
		 Strings.helpTexts=null;
		 Strings.helpDescriptions=null;
		 Strings.shopTitles=null;
		 Strings.shopLabels=null;
		 Strings.shopMessages=null;
		 Strings.shopHints=null;
		 Strings.shopNames=null;
		 Strings.shopTexts=null;
		 Strings.shopDescriptions=null;
		 Strings.battleTitles=null;
		 Strings.battleLabels=null;
		 Strings.battleMessages=null;
		 Strings.battleHints=null;
		 Strings.battleNames=null;
		 Strings.battleTexts=null;
		 Strings.battleDescriptions=null;
		 Strings.loginTitles=null;
		 Strings.loginLabels=null;
		 Strings.loginMessages=null;
		 Strings.loginHints=null;
		 Strings.loginNames=null;
		 Strings.loginTexts=null;
		 Strings.loginDescriptions=null;
		 Strings.lobbyTitles=null;
		 Strings.lobbyLabels=null;
		 Strings.lobbyMessages=null;
		 Strings.lobbyHints=null;
		 Strings.lobbyNames=null;
		 Strings.lobbyTexts=null;
		 Strings.lobbyDescriptions=null;
		 Strings.chatTitles=null;
		 Strings.chatLabels=null;
		 Strings.chatMessages=null;
		 Strings.chatHints=null;
		 Strings.chatNames=null;
		 Strings.chatTexts=null;
		 Strings.chatDescriptions=null;
		 Strings.itemTitles=null;
		 Strings.itemLabels=null;
		 Strings.itemMessages=null;
		 Strings.itemHints=null;
		 Strings.itemNames=null;
		 Strings.itemTexts=null;
		 Strings.itemDescriptions=null;
		 Strings.gunTitles=null;
		 Strings.gunLabels=null;
		 Strings.gunMessages=null;
		 Strings.gunHints=null;
		 Strings.gunNames=null;
		 Strings.gunTexts=null;
		 Strings.gunDescriptions=null;
		 Strings.mapTitles=null;
		 Strings.mapLabels=null;
		 Strings.mapMessages=null;
		 Strings.mapHints=null;
		 Strings.mapNames=null;
		 Strings.mapTexts=null;
		 Strings.mapDescriptions=null;
		 Strings.teamTitles=null;
		 Strings.teamLabels=null;
		 Strings.teamMessages=null;
		 Strings.teamHints=null;
		 Strings.teamNames=null;
		 Strings.teamTexts=null;
		 Strings.teamDescriptions=null;
		 Strings.clanTitles=null;
		 Strings.clanLabels=null;
		 Strings.clanMessages=null;
		 Strings.clanHints=null;
		 Strings.clanNames=null;
		 Strings.clanTexts=null;
		 Strings.clanDescriptions=null;
		 Strings.friendTitles=null;
		 Strings.friendLabels=null;
		 Strings.friendMessages=null;
		 Strings.friendHints=null;
		 Strings.friendNames=null;
		 Strings.friendTexts=null;
		 Strings.friendDescriptions=null;
		 Strings.giftTitles=null;
		 Strings.giftLabels=null;
		 Strings.giftMessages=null;
		 Strings.giftHints=null;
		 Strings.giftNames=null;
		 Strings.giftTexts=null;
		 Strings.giftDescriptions=null;
		 Strings.questTitles=null;
		 Strings.questLabels=null;
		 Strings.questMessages=null;
		 Strings.questHints=null;
		 Strings.questNames=null;
		 Strings.questTexts=null;
		 Strings.questDescriptions=null;
		 Strings.missionTitles=null;
		 Strings.missionLabels=null;
		 Strings.missionMessages=null;
		 Strings.missionHints=null;
		 Strings.missionNames=null;
		 Strings.missionTexts=null;
		 Strings.missionDescriptions=null;
		 Strings.rankTitles=null;
		 Strings.rankLabels=null;
		 Strings.rankMessages=null;
		 Strings.rankHints=null;
		 Strings.rankNames=null;
		 Strings.rankTexts=null;
		 Strings.rankDescriptions=null;
		 Strings.scoreTitles=null;
		 Strings.scoreLabels=null;
		 Strings.scoreMessages=null;
		 Strings.scoreHints=null;
		 Strings.scoreNames=null;
		 Strings.scoreTexts=null;
		 Strings.scoreDescriptions=null;
		 Strings.settingTitles=null;
		 Strings.settingLabels=null;
		 Strings.settingMessages=null;
		 Strings.settingHints=null;
		 Strings.settingNames=null;
		 Strings.settingTexts=null;
		 Strings.settingDescriptions=null;
		 Strings.soundTitles=null;
		 Strings.soundLabels=null;
		 Strings.soundMessages=null;
		 Strings.soundHints=null;
		 Strings.soundNames=null;
		 Strings.soundTexts=null;
		 Strings.soundDescriptions=null;
		 Strings.errorTitles=null;
		 Strings.errorLabels=null;
		 Strings.errorMessages=null;
		 Strings.errorHints=null;
		 Strings.errorNames=null;
		 Strings.errorTexts=null;
		 Strings.errorDescriptions=null;
		 Strings.networkTitles=null;
		 Strings.networkLabels=null;
		 Strings.networkMessages=null;
		 Strings.networkHints=null;
		 Strings.networkNames=null;
		 Strings.networkTexts=null;
		 Strings.networkDescriptions=null;
		 Strings.confirmTitles=null;
		 Strings.confirmLabels=null;
		 Strings.confirmMessages=null;
		 Strings.confirmHints=null;
		 Strings.confirmNames=null;
		 Strings.confirmTexts=null;
		 Strings.confirmDescriptions=null;
		 Strings.rewardTitles=null;
		 Strings.rewardLabels=null;
		 Strings.rewardMessages=null;
		 Strings.rewardHints=null;
		 Strings.rewardNames=null;
		 Strings.rewardTexts=null;
		 Strings.rewardDescriptions=null;
		 Strings.profileTitles=null;
		 Strings.profileLabels=null;
		 Strings.profileMessages=null;
		 Strings.profileHints=null;
		 Strings.profileNames=null;
		 Strings.profileTexts=null;
		 Strings.profileDescriptions=null;
		 Strings.mailTitles=null;
		 Strings.mailLabels=null;
		 Strings.mailMessages=null;
		 Strings.mailHints=null;
		 Strings.mailNames=null;
		 Strings.mailTexts=null;
		 Strings.mailDescriptions=null;
		 Strings.eventTitles=null;
		 Strings.eventLabels=null;
		 Strings.eventMessages=null;
		 Strings.eventHints=null;
		 Strings.eventNames=null;
		 Strings.eventTexts=null;
		 Strings.eventDescriptions=null;
		 Strings.tutorialTitles=null;
		 Strings.tutorialLabels=null;
		 Strings.tutorialMessages=null;
		 Strings.tutorialHints=null;
		 Strings.tutorialNames=null;
		 Strings.tutorialTexts=null;
		 Strings.tutorialDescriptions=null;
		 Strings.equipTitles=null;
		 Strings.equipLabels=null;
		 Strings.equipMessages=null;
		 Strings.equipHints=null;
		 Strings.equipNames=null;
		 Strings.equipTexts=null;
		 Strings.equipDescriptions=null;
		 Strings.upgradeTitles=null;
		 Strings.upgradeLabels=null;
		 Strings.upgradeMessages=null;
		 Strings.upgradeHints=null;
		 Strings.upgradeNames=null;
		 Strings.upgradeTexts=null;
		 Strings.upgradeDescriptions=null;
		 Strings.roomTitles=null;
		 Strings.roomLabels=null;
		 Strings.roomMessages=null;
		 Strings.roomHints=null;
		 Strings.roomNames=null;
		 Strings.roomTexts=null;
		 Strings.roomDescriptions=null;
		 Strings.serverTitles=null;
		 Strings.serverLabels=null;
		 Strings.serverMessages=null;
		 Strings.serverHints=null;
		 Strings.serverNames=null;
		 Strings.serverTexts=null;
		 Strings.serverDescriptions=null;
		 Strings.resultTitles=null;
		 Strings.resultLabels=null;
		 Strings.resultMessages=null;
		 Strings.resultHints=null;
		 Strings.resultNames=null;
		 Strings.resultTexts=null;
		 Strings.resultDescriptions=null;
		 Strings.achievementTitles=null;
		 Strings.achievementLabels=null;
		 Strings.achievementMessages=null;
		 Strings.achievementHints=null;
		 Strings.achievementNames=null;
		 Strings.achievementTexts=null;
		 Strings.achievementDescriptions=null;
		 Strings.petTitles=null;
		 Strings.petLabels=null;
		 Strings.petMessages=null;
		 Strings.petHints=null;
		 Strings.petNames=null;
		 Strings.petTexts=null;
		 Strings.petDescriptions=null;
		 Strings.avatarTitles=null;
		 Strings.avatarLabels=null;
		 Strings.avatarMessages=null;
		 Strings.avatarHints=null;
		 Strings.avatarNames=null;
		 Strings.avatarTexts=null;
		 Strings.avatarDescriptions=null;
		 // The level group has no levelDescriptions line, unlike the groups above it. A field of
		 // that name, if it exists, keeps its value across this reset.
		 Strings.levelTitles=null;
		 Strings.levelLabels=null;
		 Strings.levelMessages=null;
		 Strings.levelHints=null;
		 Strings.levelNames=null;
		 Strings.levelTexts=null;
		break;
		case 56:
		 // Id 56 only nulls the imported MiDlet's instance reference.
		 MiDlet.instance=null;
		break;
	}
	}
}//End class..
