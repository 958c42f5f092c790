/*
 * Resets and re-runs the static state of the game's classes, one class per numeric id. regClass
 * appends ids to a single class-level Vector, and each Static instance passes that same Vector to
 * its Stack superclass. cinitclones(id) calls the start-up hook of the class with that id, and
 * clears(id) sets that class's static fields back to null, 0 or false. Both switches share one
 * numbering from 0 to 56, so an id names the same class in each.
 */
package game;

import b.coreLG.TerrainMidlet;
import b.javak.microedition.midlet.MiDlet;

import java.util.Vector;

import lib.Stack;

/**
 * The numbering is shared between the switches: id 14 is Unit, 25 is GameScreen2 and 54 is
 * GameCanvas in both. An id that neither switch lists, such as 57 or -1, matches no case in either
 * and has no effect. Only ids 31 and 56 reach the imported TerrainMidlet and MiDlet. Every other
 * class name in both switches resolves in package game, since the only other imports are Vector
 * and Stack.
 */
public final class Static extends Stack{
	/**
	 * The field is private and nothing here assigns it again after class initialization, so all
	 * regClass calls and every constructor work on one Vector object. Vector's methods are
	 * synchronized, so concurrent addElement calls do not interleave inside the list.
	 */
	static private Vector staticvector = new Vector();
	/**
	 * Every instance passes the same shared Vector reference up. Ids registered through regClass
	 * before or after an instance is built are therefore in the Vector that instance was given.
	 */
	public Static(){
		super(staticvector);
	}
	/**
	 * Appends the id boxed as an Integer, in call order, without any check. Calling regClass(14)
	 * twice leaves two Integer 14 entries, and regClass(99) is stored even though neither switch
	 * has a case for 99.
	 */
	public static void regClass(int classId){
		staticvector.addElement(new Integer(classId));
	}
	/**
	 * Calls the static cinitclone hook of the class whose id is given. Ids 0 to 56 each reach at most
	 * one class. Any other id matches no case and the call returns without doing anything.
	 */
	public final void cinitclones(int clazz){
	// Not every hook is named cinitclone. Id 13 calls StageActor.loadSprites, 15 and 16 call
	// initClass, and 22 calls loadImages. Ids 23, 24, 33, 42, 43 and 44 call initStatics, and 49,
	// 50, 51 and 53 call initFields. Each case makes a single static call and then breaks, so no
	// case falls through into the next.
	switch(clazz){		
		case 0:
		 Fonts.cinitclone();
		break;
		// Ids 1, 32, 37 and 38 break without a call here, and their cases in clears are empty too,
		// so for these ids both methods do nothing.
		case 1:
		break;
		// Loader has a hook, but clears(2) is an empty case, so for id 2 only this call does
		// anything.
		case 2:
		 Loader.cinitclone();
		break;
		case 3:
		 Clock.cinitclone();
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
		 StageActor.loadSprites();
		break;
		case 14:
		 Unit.cinitclone();
		break;
		case 15:
		 PlayerState.initClass();
		break;
		case 16:
		 GameState.initClass();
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
		 SnowEffect.cinitclone();
		break;
		case 21:
		 Labels.cinitclone();
		break;
		case 22:
		 WheelScreen.loadImages();
		break;
		case 23:
		 EquipmentScreen.initStatics();
		break;
		case 24:
		 ItemListScreen4.initStatics();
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
		case 31:
		 TerrainMidlet.cinitclone();
		break;
		case 32:
		break;
		case 33:
		 GunSelectScreen.initStatics();
		break;
		case 34:
		 Config.cinitclone();
		break;
		case 35:
		 ItemListScreen3.cinitclone();
		break;
		case 36:
		 GroupedMenuScreen.cinitclone();
		break;
		case 37:
		break;
		case 38:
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
		 Wisp.initStatics();
		break;
		case 43:
		 Avatar.initStatics();
		break;
		case 44:
		 Variant.initStatics();
		break;
		case 45:
		 BossLogic.cinitclone();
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
		 ImageRegistry.initFields();
		break;
		case 50:
		 StringTable.initFields();
		break;
		case 51:
		 SoundPlayer.initFields();
		break;
		case 52:
		 ChatBox.cinitclone();
		break;
		case 53:
		 TiledBackground.initFields();
		break;
		case 54:
		 GameCanvas.cinitclone();
		break;
		case 55:
		 Strings.cinitclone();
		break;
		case 56:
		 MiDlet.cinitclone();
		break;
	}
	}
	/**
	 * Every case is a run of plain assignments of null, 0 or false. No case calls a method, so
	 * nothing is closed, stopped or reloaded here. Ids outside 0 to 56 and the empty cases 1, 2,
	 * 32, 37, 38 and 55 change nothing. For example, clears(8) leaves CounterIcon.icons null, and
	 * a read of it before anything assigns it again gets null.
	 */
	public final void clears(int clazz){
	switch(clazz){		
		// All 34 font fields are set to null and none gets a default, so each reads as null until
		// something assigns it again.
		case 0:
		 Fonts.smallFont=null;
		 Fonts.normalFont=null;
		 Fonts.boldFont=null;
		 Fonts.largeFont=null;
		 Fonts.titleFont=null;
		 Fonts.bodyFont=null;
		 Fonts.numberFont=null;
		 Fonts.mainFont=null;
		 Fonts.regular=null;
		 Fonts.menu=null;
		 Fonts.itemFont=null;
		 Fonts.info=null;
		 Fonts.primary=null;
		 Fonts.small=null;
		 Fonts.textFont=null;
		 Fonts.tiny=null;
		 Fonts.highlightFont=null;
		 Fonts.hpFont=null;
		 Fonts.defaultFont=null;
		 Fonts.italic=null;
		 Fonts.nameFontRight=null;
		 Fonts.headerFont=null;
		 Fonts.normal=null;
		 Fonts.bold=null;
		 Fonts.nameFont=null;
		 Fonts.labelFont=null;
		 Fonts.wrapFont=null;
		 Fonts.bannerFont=null;
		 Fonts.list=null;
		 Fonts.secondary=null;
		 Fonts.messageFont=null;
		 Fonts.tertiary=null;
		 Fonts.nameFontLeft=null;
		 Fonts.hitFont=null;
		break;
		case 1:
		break;
		case 2:
		break;
		case 3:
		 // Width and height go back to 0 together with the map list and zones, so any size
		 // read after a reset describes an empty level.
		 Clock.total=0;
		 Clock.names=null;
		 Clock.descriptions=null;
		 Clock.entries=null;
		 Clock.mapCount=0;
		 Clock.mapIds=null;
		 Clock.mapNames=null;
		 Clock.width=0;
		 Clock.height=0;
		 Clock.screenHeight=0;
		 Clock.bottomY=0;
		 Clock.maxX=0;
		 Clock.trackingEnabled=false;
		 Clock.edgeCheck=false;
		 Clock.triggers=null;
		 Clock.edges=null;
		 Clock.objects=null;
		break;
		// The cloud image array and its x and y arrays are nulled in the same step, so no
		// coordinate array is left for images that are gone. bobY and layerX go to 0.
		case 4:
		 BgRenderer.cloudImages=null;
		 BgRenderer.cloudXs=null;
		 BgRenderer.cloudYs=null;
		 BgRenderer.bobY=0;
		 BgRenderer.layerX=0;
		break;
		// The random source and the tan, sin and cos tables become null, and nothing in this case
		// builds them again.
		case 5:
		 GameUtils.random=null;
		 GameUtils.tanTable=null;
		 GameUtils.sinTable=null;
		 GameUtils.cosTable=null;
		 GameUtils.menuIcon=null;
		 GameUtils.cameraIcon=null;
		 GameUtils.screen=null;
		break;
		case 6:
		 SpeechBubble.bubbleIcon=null;
		break;
		// Index, offset, velocity and step all go to 0, so no drag momentum carries over, and
		// maxScroll stays 0 until it is assigned again.
		case 7:
		 MenuLayout.dragIndex=0;
		 MenuLayout.dragOffset=0;
		 MenuLayout.dragVelocity=0;
		 MenuLayout.scrollStep=0;
		 MenuLayout.maxScroll=0;
		break;
		case 8:
		 CounterIcon.icons=null;
		break;
		case 9:
		 // Id 9 drops the held instance and clears the fetched flag in the same step, so the
		 // flag cannot report a fetch whose object is gone.
		 NetController.instance=null;
		 NetController.serverListFetched=false;
		break;
		case 10:
		 MessageSender.instance=null;
		break;
		case 11:
		 // Only the running flag is reset here. The lock object is final and stays, so no
		 // waiter is dropped.
		 Network.running=false;
		break;
		case 12:
		 // The client reference is nulled and timedOut set to false. Nothing here closes the
		 // socket.
		 SocketClient.instance=null;
		 SocketClient.timedOut=false;
		break;
		case 13:
		 StageActor.boxImage=null;
		 StageActor.box2Image=null;
		 StageActor.bongImage=null;
		 StageActor.shakeOffset=0;
		 StageActor.playerX=0;
		 StageActor.dropOffset=0;
		break;
		case 14:
		 // Id 14 resets Unit. The fireRequested and reloading flags go false together with the
		 // image arrays, so no shot is pending on nulled images.
		 Unit.aimImage=null;
		 Unit.bulletImages=null;
		 Unit.holdMax=0;
		 Unit.force2Max=0;
		 Unit.mapWidth=0;
		 Unit.mapHeight=0;
		 Unit.cancelShot=false;
		 Unit.flashOn=false;
		 Unit.flashCounter=0;
		 Unit.gunOffsetX=0;
		 Unit.gunFrame=0;
		 Unit.maImage=null;
		 Unit.ma2Image=null;
		 Unit.armOffsetX=0;
		 Unit.fanFrame=0;
		 Unit.fanOffsetY=0;
		 Unit.backFanImage=null;
		 Unit.frontFanImage=null;
		 Unit.showHpBars=false;
		 Unit.showDebugAim=false;
		 Unit.showAimGuide=false;
		 Unit.aimMaxSteps=0;
		 Unit.aimStepDraw=0;
		 Unit.aimMaxDrops=0;
		 Unit.resourceLoader=null;
		 Unit.fireRequested=false;
		 Unit.reloading=false;
		 // Limits such as holdMax, force2Max and aimMaxSteps also become 0, not any starting
		 // value. They must be assigned again before units are moved.
		 Unit.khicauImage=null;
		 Unit.gunImage=null;
		 Unit.bombImage=null;
		 Unit.fan1Image=null;
		 Unit.fan2Image=null;
		 Unit.animImage=null;
		 Unit.bigGunImage=null;
		 Unit.angleLimits=null;
		 Unit.angleLimitsBackup=null;
		 Unit.gunPartImage=null;
		 Unit.bugBodyImage=null;
		 Unit.bugLegImage=null;
		 Unit.eyeImage=null;
		 Unit.armImage=null;
		 Unit.legImage=null;
		 Unit.bodyImage=null;
		 Unit.injuredBodyImage=null;
		 Unit.resourceData=null;
		 Unit.injuredImage=null;
		 Unit.fireImage=null;
		 Unit.ufoImage=null;
		 Unit.ufoFireImage=null;
		 Unit.spiderImage=null;
		 Unit.bulletImage=null;
		break;
		case 15:
		 // Id 15 wipes the roster of players, along with their slots, turn order and
		 // positions.
		 PlayerState.playerCount=0;
		 PlayerState.maxPlayers=0;
		 PlayerState.players=null;
		 PlayerState.slotOf=null;
		 PlayerState.lastSlot=null;
		 PlayerState.order=null;
		 PlayerState.currentIndex=0;
		 PlayerState.posX=null;
		 PlayerState.posY=null;
		 PlayerState.turnNumber=0;
		 PlayerState.roundCounter=0;
		 PlayerState.shakeY=0;
		break;
		case 16:
		 GameState.tierNames=null;
		 GameState.tierThresholds=null;
		 GameState.vipItemId=0;
		break;
		// Every layout size, from screenWidth and screenHeight to margin and dragThreshold,
		// becomes 0, and current and homeScreen become null. The held and Consumed key flags all
		// go false, so no key state from before the reset survives.
		case 17:
		 BaseScreen.slideY=0;
		 BaseScreen.canvas=null;
		 BaseScreen.homeScreen=null;
		 BaseScreen.footerHeight=0;
		 BaseScreen.screenWidth=0;
		 BaseScreen.screenHeight=0;
		 BaseScreen.barHeight=0;
		 BaseScreen.rowHeight=0;
		 BaseScreen.headerHeight=0;
		 BaseScreen.commandBarHeight=0;
		 BaseScreen.bottomBarHeight=0;
		 BaseScreen.margin=0;
		 BaseScreen.dragThreshold=0;
		 BaseScreen.bobOffset=0;
		 BaseScreen.blinkTimer=0;
		 BaseScreen.current=null;
		 BaseScreen.touchActive=false;
		 BaseScreen.leftHeld=false;
		 BaseScreen.rightHeld=false;
		 BaseScreen.upConsumed=false;
		 BaseScreen.downConsumed=false;
		 BaseScreen.leftConsumed=false;
		 BaseScreen.rightConsumed=false;
		 BaseScreen.checkedIcon=null;
		 BaseScreen.uncheckedIcon=null;
		 BaseScreen.currencyIcon=null;
		 BaseScreen.moneyIcon=null;
		 BaseScreen.noticeIcon=null;
		 BaseScreen.honorIcon=null;
		 BaseScreen.scoreIcon=null;
		 BaseScreen.markerImage=null;
		 BaseScreen.arrowIcon=null;
		break;
		case 18:
		 InventoryScreen.fromMenu=false;
		 InventoryScreen.wasActivated=false;
		break;
		// The five scroll values are zeroed together. Target, position and range then agree at 0,
		// and no velocity or delta is carried into the next use.
		case 19:
		 OptionScreen.scrollTarget=0;
		 OptionScreen.scrollPos=0;
		 OptionScreen.scrollVelocity=0;
		 OptionScreen.scrollDelta=0;
		 OptionScreen.maxScroll=0;
		break;
		case 20:
		 SnowEffect.snowImage=null;
		break;
		case 21:
		 Labels.graphicModes=null;
		break;
		case 22:
		 WheelScreen.wheelImage=null;
		 WheelScreen.needleImage=null;
		break;
		case 23:
		 EquipmentScreen.allEquipment=null;
		 EquipmentScreen.backgroundImage=null;
		 EquipmentScreen.scrollTarget=0;
		 EquipmentScreen.scrollPosition=0;
		 EquipmentScreen.scrollVelocity=0;
		 EquipmentScreen.scrollDelta=0;
		break;
		// Grid geometry goes to 0 together with the same scroll values: the columns, the cell size
		// and offsets, and pageCount. dragging is set false, so no drag stays open across the
		// reset.
		case 24:
		 ItemListScreen4.allEntries=null;
		 ItemListScreen4.gridColumns=0;
		 ItemListScreen4.pageCount=0;
		 ItemListScreen4.cellSize=0;
		 ItemListScreen4.cellOffsetX=0;
		 ItemListScreen4.cellOffsetY=0;
		 ItemListScreen4.scrollTarget=0;
		 ItemListScreen4.scrollPos=0;
		 ItemListScreen4.scrollMomentum=0;
		 ItemListScreen4.scrollDelta=0;
		 ItemListScreen4.maxScroll=0;
		 ItemListScreen4.dragStartScroll=0;
		 ItemListScreen4.dragging=false;
		break;
		case 25:
		 // Id 25 is the largest reset among the screens. It covers turn state, camera, wind,
		 // images and effect requests. A new static field in GameScreen2 needs a line here
		 // to be reset between games.
		 GameScreen2.particleSystem=null;
		 GameScreen2.cameraState=null;
		 GameScreen2.mapData=null;
		 GameScreen2.monsterList=null;
		 GameScreen2.playerState=null;
		 GameScreen2.effectObjects=null;
		 GameScreen2.statusText=null;
		 GameScreen2.playerIndex=0;
		 GameScreen2.inMinigame=false;
		 GameScreen2.mode=0;
		 GameScreen2.missionState=0;
		 GameScreen2.soundOn=false;
		 GameScreen2.dimScreen=false;
		 GameScreen2.frameCounter=0;
		 GameScreen2.flashEffect=false;
		 GameScreen2.flashX=0;
		 GameScreen2.flashY=0;
		 GameScreen2.circleEffect=false;
		 GameScreen2.circleX=0;
		 GameScreen2.circleY=0;
		 GameScreen2.shakeEffect=false;
		 GameScreen2.smokeEffect=false;
		 GameScreen2.smokeX=0;
		 GameScreen2.smokeY=0;
		 GameScreen2.glowEffect=false;
		 GameScreen2.glowX=0;
		 GameScreen2.glowY=0;
		 GameScreen2.windX=0;
		 GameScreen2.windY=0;
		 GameScreen2.menuX=0;
		 GameScreen2.menuY=0;
		 GameScreen2.soundIconX=0;
		 GameScreen2.soundIconY=0;
		 GameScreen2.zoomX=0;
		 GameScreen2.zoomY=0;
		 GameScreen2.hongTamImage=null;
		 GameScreen2.quanhamImage=null;
		 GameScreen2.logoGameImage=null;
		 GameScreen2.logo2Image=null;
		 GameScreen2.menuBgImage=null;
		 GameScreen2.arrowMenuImage=null;
		 GameScreen2.chatImage=null;
		 GameScreen2.itemImage=null;
		 GameScreen2.iconImage=null;
		 GameScreen2.statImage=null;
		 GameScreen2.trsImage=null;
		 GameScreen2.modeImage=null;
		 GameScreen2.lockImage=null;
		 GameScreen2.lock2Image=null;
		 GameScreen2.gui_fighterImage=null;
		 GameScreen2.tileImage=null;
		 GameScreen2.buttonImages=null;
		 GameScreen2.messageImages=null;
		 GameScreen2.barImage=null;
		 GameScreen2.blastX=null;
		 GameScreen2.shakeX=0;
		 GameScreen2.shakeY=0;
		 GameScreen2.blastY=null;
		 GameScreen2.blastAge=null;
		break;
		case 26:
		 GiftGridScreen.effect=null;
		 GiftGridScreen.labels=null;
		break;
		// totalPrice and quantity go to 0 in the same case that drops items and itemView, so no
		// total remains for a list that is gone.
		case 27:
		 ShopScreen.items=null;
		 ShopScreen.itemView=null;
		 ShopScreen.totalPrice=0;
		 ShopScreen.quantity=0;
		break;
		case 28:
		 // Id 28 nulls the login screen's images and sets the loading progress, flags and
		 // volume back to 0 and false.
		 LoginScreen.charImage=null;
		 LoginScreen.heroImage=null;
		 LoginScreen.iconSheet=null;
		 LoginScreen.isLoading=false;
		 LoginScreen.progress=0;
		 LoginScreen.maxProgress=0;
		 LoginScreen.ready=false;
		 LoginScreen.rememberIcon=null;
		 LoginScreen.rememberFlag=0;
		 LoginScreen.soundVolume=0;
		break;
		// selected and itemCount become 0 while itemX and slideTargets become null, so the count
		// of 0 matches the missing arrays.
		case 29:
		 ItemGridScreen.selected=0;
		 ItemGridScreen.itemCount=0;
		 ItemGridScreen.itemX=null;
		 ItemGridScreen.slideTargets=null;
		 ItemGridScreen.centerX=0;
		 ItemGridScreen.cellWidth=0;
		 ItemGridScreen.cellHeight=0;
		 ItemGridScreen.cellSpacing=0;
		break;
		// The title, both URLs and the menu arrays are nulled. resetRequested and actionPending go
		// false, so no request made before the reset stays pending.
		case 30:
		 BattleMenu.resetRequested=false;
		 BattleMenu.title=null;
		 BattleMenu.downloadUrl=null;
		 BattleMenu.fallbackUrl=null;
		 BattleMenu.menuItems=null;
		 BattleMenu.mode=0;
		 BattleMenu.subMode=0;
		 BattleMenu.actionPending=false;
		 BattleMenu.mainLabels=null;
		 BattleMenu.itemOffsets=null;
		break;
		case 31:
		 // Id 31 resets the imported class's instance, account, canvas and server references.
		 // The canvas is only dereferenced here and its thread is not stopped.
		 TerrainMidlet.player=null;
		 TerrainMidlet.instance=null;
		 TerrainMidlet.localPlayer=null;
		 TerrainMidlet.profile=null;
		 TerrainMidlet.canvas=null;
		 TerrainMidlet.host=null;
		 TerrainMidlet.port=0;
		 TerrainMidlet.clientType=0;
		 TerrainMidlet.vipFlags=null;
		 TerrainMidlet.useAltSet=null;
		 TerrainMidlet.usesAltAppearance=null;
		break;
		case 32:
		break;
		// owned, the stats, both price tables and the reload and attack tables are nulled as a
		// set, with selectedIndex and gunIndexOffset back at 0.
		case 33:
		 GunSelectScreen.hudLabels=null;
		 GunSelectScreen.gunIcon=null;
		 GunSelectScreen.gunIndexOffset=0;
		 GunSelectScreen.selectedIndex=0;
		 GunSelectScreen.owned=null;
		 GunSelectScreen.gunStats=null;
		 GunSelectScreen.goldPrice=null;
		 GunSelectScreen.cashPrice=null;
		 GunSelectScreen.reloadTable=null;
		 GunSelectScreen.attackTable=null;
		break;
		// The round and map state is cleared together with mapLoader and mapArchive: currentRound,
		// selectedMap, roundMaps and roundData. No round then points at map data from before the
		// reset.
		case 34:
		 Config.characterNames=null;
		 Config.slotCount=0;
		 Config.currentRound=0;
		 Config.gameMode=0;
		 Config.mapImages=null;
		 Config.frameImage=null;
		 Config.iconSheet=null;
		 Config.topTileImage=null;
		 Config.frameMapImage=null;
		 Config.lineImage=null;
		 Config.chatIconImage=null;
		 Config.roundMaps=null;
		 Config.roundData=null;
		 Config.selectedMap=0;
		 Config.itemSlotCount=0;
		 Config.itemMenu=null;
		 Config.chatBox=null;
		 Config.buttonIcons=null;
		 Config.slotIcons=null;
		 Config.placeholderImage=null;
		 Config.spareImage=null;
		 Config.randomMapImage=null;
		 Config.mapLoader=null;
		 Config.mapArchive=null;
		break;
		// scrolling and showStatus go false along with the zeroed scroll values. sourceItems is
		// nulled as well as items, so neither list survives.
		case 35:
		 ItemListScreen3.items=null;
		 ItemListScreen3.iconSheet=null;
		 ItemListScreen3.starIcon=null;
		 ItemListScreen3.statusText=null;
		 ItemListScreen3.selectedIndex=0;
		 ItemListScreen3.scrollTarget=0;
		 ItemListScreen3.scrollOffset=0;
		 ItemListScreen3.scrollVelocity=0;
		 ItemListScreen3.scrollDelta=0;
		 ItemListScreen3.maxScroll=0;
		 ItemListScreen3.scrolling=false;
		 ItemListScreen3.showStatus=false;
		 ItemListScreen3.sourceItems=null;
		break;
		case 36:
		 GroupedMenuScreen.labels=null;
		 GroupedMenuScreen.badgeSheet=null;
		 GroupedMenuScreen.headerPattern=null;
		 GroupedMenuScreen.bulletSheet=null;
		break;
		case 37:
		break;
		case 38:
		break;
		// View, base and cached coordinates all go to 0, so the cached and current positions agree
		// right after the reset. mode and stepCounter restart at 0.
		case 39:
		 Director.mode=0;
		 Director.stepCounter=0;
		 Director.viewX=0;
		 Director.viewY=0;
		 Director.baseX=0;
		 Director.baseY=0;
		 Director.cachedX=0;
		 Director.cachedY=0;
		break;
		case 40:
		 Effect.sheet=null;
		break;
		case 41:
		 Effect2.sparkImage=null;
		 Effect2.glowImage=null;
		 Effect2.sourceImage=null;
		 Effect2.wispImage=null;
		 Effect2.burst=null;
		 Effect2.debris=null;
		 Effect2.flame=null;
		break;
		case 42:
		 Wisp.image=null;
		break;
		case 43:
		 Avatar.glassList=null;
		 Avatar.sideImages=null;
		 Avatar.backImages=null;
		break;
		case 44:
		 Variant.label=null;
		break;
		// slotCount and slotUsed go to 0 in the same case that nulls slotX, slotY and the two
		// previous-position arrays. Every pending flag goes false, ripplePending included, and so
		// do firing, laserActive and finished, so no action queued before the reset remains.
		case 45:
		 BossLogic.flashImage=null;
		 BossLogic.activeCount=0;
		 BossLogic.firing=false;
		 BossLogic.flashVisible=false;
		 BossLogic.flashDone=false;
		 BossLogic.laserActive=false;
		 BossLogic.hasEffects=false;
		 BossLogic.aimPending=false;
		 BossLogic.targetPending=false;
		 BossLogic.burstPending=false;
		 BossLogic.wavePending=false;
		 BossLogic.sweepPending=false;
		 BossLogic.slotCount=0;
		 BossLogic.slotUsed=0;
		 BossLogic.slotX=null;
		 BossLogic.slotY=null;
		 BossLogic.slotPrevX=null;
		 BossLogic.slotPrevY=null;
		 BossLogic.scrollSpeed=0;
		 BossLogic.flashX=0;
		 BossLogic.flashY=0;
		 BossLogic.laserX=0;
		 BossLogic.laserY=0;
		 BossLogic.effects=null;
		 BossLogic.finished=false;
		 BossLogic.targetX=0;
		 BossLogic.targetY=0;
		 BossLogic.resetX=0;
		 BossLogic.resetY=0;
		 BossLogic.spareCount=0;
		 BossLogic.ripplePending=false;
		 BossLogic.ripples=null;
		 BossLogic.kind=0;
		 BossLogic.followsTarget=false;
		 BossLogic.turnTicks=0;
		 BossLogic.baseAngle=0;
		 BossLogic.forceTime=0;
		break;
		case 46:
		 // Id 46 nulls every per-type bullet image and sets nextId to 0, so ids start again
		 // with the emptied images.
		 Bullet.gameRunning=0;
		 Bullet.gameActive=0;
		 Bullet.imageBank=null;
		 Bullet.specialBulletImage=null;
		 Bullet.grenadeImage=null;
		 Bullet.webImage=null;
		 Bullet.chuoiImage=null;
		 Bullet.noImage=null;
		 Bullet.gaBullImage=null;
		 Bullet.trungVangImage=null;
		 Bullet.trungImage=null;
		 Bullet.chuotImage=null;
		 Bullet.thienThachImage=null;
		 Bullet.missileImage=null;
		 Bullet.khoangImage=null;
		 Bullet.daoDatImage=null;
		 Bullet.daoDat2Image=null;
		 Bullet.saoBangImage=null;
		 Bullet.chatLongImage=null;
		 Bullet.danImage=null;
		 Bullet.boomerangImage=null;
		 Bullet.gunIconImage=null;
		 Bullet.bigMissileImage=null;
		 Bullet.laserImage=null;
		 Bullet.axitImage=null;
		 Bullet.cannonImage=null;
		 Bullet.nextId=0;
		break;
		// The four per-item arrays are dropped in one step, so none outlives the others. gap and
		// columns go to 0.
		case 47:
		 Item.names=null;
		 Item.levelDeltas=null;
		 Item.multipliers=null;
		 Item.icons=null;
		 Item.gap=0;
		 Item.columns=0;
		break;
		case 48:
		 ItemLayout.scrollY=0;
		 ItemLayout.targetScroll=0;
		 ItemLayout.scrollVelocity=0;
		 ItemLayout.scrollDelta=0;
		break;
		// The registry array itself is nulled rather than emptied entry by entry, so its old
		// entries are no longer reachable through this field.
		case 49:
		 ImageRegistry.entries=null;
		break;
		case 50:
		 StringTable.labels=null;
		 StringTable.codes=null;
		 StringTable.texts=null;
		break;
		// The shared instance and the players array are dropped, playing goes false and
		// pendingSound goes to 0. This case only assigns fields and calls nothing on the players.
		case 51:
		 SoundPlayer.playing=false;
		 SoundPlayer.volume=0;
		 SoundPlayer.players=null;
		 SoundPlayer.instance=null;
		 SoundPlayer.pendingSound=0;
		break;
		// These midlet and canvas fields are separate from TerrainMidlet.canvas under id 31 and
		// GameCanvas.instance under id 54. Clearing any one of these ids leaves the other classes'
		// references in place.
		case 52:
		 ChatBox.midlet=null;
		 ChatBox.canvas=null;
		 ChatBox.keyLetters=null;
		break;
		case 53:
		 TiledBackground.savedClip=null;
		 TiledBackground.tile=null;
		break;
		case 54:
		 // Id 54 drops the canvas instance, its screens, dialog and input state. Nothing in
		 // this case stops the thread the canvas holds.
		 GameCanvas.instance=null;
		 GameCanvas.isRimPlatform=false;
		 GameCanvas.isSoftKeyLayout=false;
		 GameCanvas.pointerJustReleased=false;
		 GameCanvas.pressX=0;
		 GameCanvas.pressY=0;
		 GameCanvas.hasPointer=false;
		 GameCanvas.frameCounter=0;
		 GameCanvas.screenWidth=0;
		 GameCanvas.screenHeight=0;
		 GameCanvas.halfWidth=0;
		 GameCanvas.halfHeight=0;
		 GameCanvas.keyHeld=null;
		 GameCanvas.keyReleasedFlag=null;
		 GameCanvas.keyDownFlag=null;
		 GameCanvas.overlayList=null;
		 GameCanvas.pendingDelay=0;
		 GameCanvas.menuController=null;
		 GameCanvas.worldView=null;
		 GameCanvas.titleScreen=null;
		 GameCanvas.menuScreen=null;
		 GameCanvas.profileScreen=null;
		 GameCanvas.mapScreen=null;
		 GameCanvas.loginScreen=null;
		 GameCanvas.mapGridScreen=null;
		 GameCanvas.roomListScreen=null;
		 GameCanvas.boardListScreen=null;
		 GameCanvas.inputDialog=null;
		 GameCanvas.roomScreen=null;
		 GameCanvas.messageListScreen=null;
		 GameCanvas.itemShopScreen=null;
		 GameCanvas.mainMenu=null;
		 GameCanvas.levelListScreen=null;
		 GameCanvas.gunSelectScreen=null;
		 GameCanvas.dialogScreen=null;
		 GameCanvas.soundScreen=null;
		 GameCanvas.cameraScreen=null;
		 GameCanvas.pagedListScreen=null;
		 GameCanvas.leftScroll=null;
		 GameCanvas.rightScroll=null;
		 GameCanvas.activeDialog=null;
		 GameCanvas.dialogBuilder=null;
		 GameCanvas.noticeCounter=null;
		 GameCanvas.banner=null;
		 GameCanvas.bagScreen=null;
		 GameCanvas.basketScreen=null;
		 GameCanvas.actionPanel=null;
		 GameCanvas.equipmentScreen=null;
		 GameCanvas.loadingView=null;
		 GameCanvas.leftCursor=null;
		 GameCanvas.rightCursor=null;
		 GameCanvas.giftScreen=null;
		 GameCanvas.formulaScreen=null;
		 GameCanvas.aboutScreen=null;
		 GameCanvas.rankingScreen=null;
		 GameCanvas.tileVersion=0;
		 GameCanvas.pointerX=0;
		 GameCanvas.pointerDown=false;
		 GameCanvas.pointerY=0;
		 GameCanvas.iconVersion=0;
		 GameCanvas.valuesVersion=0;
		 GameCanvas.playerVersion=0;
		 GameCanvas.equipVersion=0;
		 GameCanvas.levelVersion=0;
		 GameCanvas.dataCount=0;
		 GameCanvas.busyWait=false;
		 GameCanvas.busyCounter=0;
		break;
		// Strings gets no reset: clears(55) is empty, so its fields keep their values, although
		// cinitclones(55) still calls Strings.cinitclone().
		case 55:
		break;
		// 56 is the highest id either switch handles. Here only the imported MiDlet's instance
		// field is nulled.
		case 56:
		 MiDlet.instance=null;
		break;
	}
	}
}//End class..
