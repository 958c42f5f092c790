/*
 * Shows the shop entries whose category matches the player's kind as a scrollable icon grid with
 * an info panel, and turns a chosen entry into a coin or gem purchase request. setEntries filters
 * the list and sizes the grid, refreshSelection rebuilds the panel texts and the center command,
 * paint draws the grid shifted by scrollPos, and update eases scrollPos toward scrollTarget each
 * tick. Keys, drags and taps all move selectedIndex or scrollTarget. onCommand chains a confirm
 * dialog to a network send. The scroll and grid fields are static, so every instance shares them.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen4 extends GameScreen
	implements CommandListener {
	public static Vector allEntries=new Vector();
	/**
	 * Indexes visibleItems, not allEntries.
	 */
	private int selectedIndex;
	private int screenWidth=GameCanvas.screenWidth;
	/** Columns per row (8 for d-pad, 4 for touch). */
	public static int gridColumns=8;
	/** Total number of rows needed to show all visible entries. */
	public static int pageCount;
	/** Pixel size of one grid cell. */
	public static int cellSize;
	/** X padding between cells. */
	public static int cellOffsetX;
	/** Y padding between cells. */
	public static int cellOffsetY;
	/** Scroll offset the UI is animating toward. Set from the selection or a drag. */
	public static int scrollTarget;
	/** Current animated scroll position in pixels. */
	public static int scrollPos;
	/** Scroll velocity accumulator (1/16 pixel units). */
	public static int scrollMomentum;
	/** Delta between scrollTarget and scrollPos, times 4. */
	public static int scrollDelta;
	/** Maximum scrollable range (pageCount rows of cellSize, minus 70). */
	public static int maxScroll;
	private Vector visibleItems=new Vector();
	/**
	 * setEntries replaces this with the visible entry count, which the key wrap-around in
	 * handleInput relies on.
	 */
	private int itemCount=GameScreen2.itemImage.getHeight()/16;
	/**
	 * These move the name and detail lines sideways in paint when the text is wider than the
	 * panel.
	 */
	private Oscillator titleScroller=new Oscillator(0,1),detailScroller=new Oscillator(0,1);
	/**
	 * When null, updateCommand offers a coin purchase.
	 */
	private Command selected;
	private String nameText="",subtitleText="",detailText="";
	/** Scroll offset recorded at the moment a drag begins. */
	public static int dragStartScroll;
	/** True while the user is actively dragging the grid. */
	public static boolean dragging;
	/**
	 * Grid metrics are static, so building a screen resets them for all instances: touch devices
	 * get 4 columns of 40-pixel cells, key devices 8 columns of 20-pixel cells.
	 */
	public ItemListScreen4(){
		super.rightCommand=new ActionCallback(Strings.closeLabel(),this,1,null);
		this.offsetX=GameCanvas.screenWidth/2-85;
		this.listY=(GameCanvas.screenHeight-footerHeight)/2-85;
		this.scrollSpeed=180;
		this.columns=4;
		super.title=Strings.equipShopTitle();
		computePanelWidth();
		if(GameCanvas.hasPointer){
			gridColumns=4;
			cellOffsetX=9;
			cellOffsetY=5;
			cellSize=40;
		}else{
			gridColumns=8;
			cellOffsetX=0;
			cellOffsetY=0;
			cellSize=20;
		}
	}
	
	/**
	 * sellPrice is priced in coins and buyPrice in gems, with -1 meaning not offered. Both offered
	 * gives a chooser (6), gems only gives 4, and any other case gives coins (2).
	 */
	private void updateCommand(){
		if(selected==null){
			centerCommand=new ActionCallback(Strings.labelBuyCoin(),this,2,null);
		}else{
			if(selected.buyPrice!=-1&&selected.sellPrice!=-1){
				centerCommand=new ActionCallback("Menu",this,6,null);
			}else if(selected.sellPrice==-1&&selected.buyPrice!=-1){
				centerCommand=new ActionCallback(Strings.labelBuyGem(),this,4,null);
			}else{
				centerCommand=new ActionCallback(Strings.labelBuyCoin(),this,2,null);
			}
		}
	}
	
	private Command selectedEntry(){
		return(Command) visibleItems.elementAt(selectedIndex);
	}
	
	/**
	 * Needs at least one matching entry, because elementAt(0) on an empty visibleItems throws.
	 * Example: 10 matches in 4 columns gives 2 rows plus 1 for the remainder, so 3, and maxScroll
	 * is 3*40-70 = 50.
	 */
	public final void setEntries(Vector entries){
		selectedIndex=0;
		allEntries.removeAllElements();
		allEntries=entries;
		visibleItems.removeAllElements();
		for(int i=0;i<allEntries.size();i++){
			Command e=(Command)allEntries.elementAt(i);
			if(e.category==TerrainMidlet.player.kind)visibleItems.addElement(e);
		}
		itemCount=visibleItems.size();
		pageCount=visibleItems.size()/gridColumns;
		if(visibleItems.size()%gridColumns!=0)pageCount++;
		maxScroll=pageCount*cellSize-70;
		selected=(Command)visibleItems.elementAt(selectedIndex);
		nameText=selected.describeBonuses();
		subtitleText=selected.description;
		detailText=new StringBuffer().append("Giá: ").append(selected.sellPrice).append(Strings.unitCoin()).append("(").append(selected.expiry).append("ngày)").toString();
	}
	
	public final void paint(Graphics graphics){
		super.paint(graphics);
		graphics.setColor(0x3a7ab8);
		graphics.fillRoundRect(screenWidth/2-85,listY+23,170,78,6,6);
		int startX=screenWidth/2-78;
		int startY=listY+29;
		int sel=this.selectedIndex;
		Vector items=this.visibleItems;
		int originY=startY;
		int originX=startX;
		Graphics gfx=graphics;
		int col=0;
		int row=0;
		graphics.setClip(originX-2,originY-2,170,72);
		graphics.translate(0,-scrollPos);
		graphics.setColor(0xffdb49);
		for(int idx=0;idx<items.size();idx++){
			Command entry=(Command)items.elementAt(idx);
			int px=originX+col*cellSize+cellOffsetX;
			int py=originY+row*cellSize+cellOffsetY;
			if(idx==sel){
				gfx.fillRect(px-(GameCanvas.hasPointer?12:2),py-(GameCanvas.hasPointer?12:2),GameCanvas.hasPointer?40:20,GameCanvas.hasPointer?40:20);
				// On key devices the selected cell pulls the view so its row sits 20 pixels below
				// the top. Row 3 with 20-pixel cells gives 60-20 = 40. Row 0 gives -20, which
				// update clamps to 0.
				if(!GameCanvas.hasPointer)scrollTarget=(py-(originY+20));
			}
			if(entry.hovered){
				gfx.setColor(0x55a4f2);
				gfx.fillRect(px,py,16,16);
			}
			entry.draw(gfx,px,py);
			col++;
			if(col==gridColumns){
				col=0;
				row++;
			}
		}
		gfx.setClip(0,0,1000,1000);
		gfx.translate(0,-gfx.getTranslateY());
		int infoXbox=screenWidth/2-85;
		int infoYbox=listY+103;
		int infoXtext=infoXbox;
		int infoYtext0=infoYbox;
		int infoYtext1=infoYbox+15;
		int infoYtext2=infoYbox+35;
		int infoYtext3=infoYbox+55;
		GameState gs=TerrainMidlet.player;
		String currency= new StringBuffer().append(String.valueOf(Strings.labelBalance())).append(": ").append(gs.gold).append(Strings.unitCoin()).append("-").append(gs.gems).append(Strings.unitGem()).toString();
		int a=Fonts.small.stringWidth(nameText);
		int b=Fonts.small.stringWidth(detailText);
		// The swing range is the overflow plus 5 pixels, so a 180-pixel line swings over 30.
		if(a>155)GameUtils.stepOscillator(titleScroller,a-150);
		if(b>155)GameUtils.stepOscillator(detailScroller,b-150);
		int offa=titleScroller.position;
		int offb=detailScroller.position;
		Fonts.small.drawString(graphics,currency,screenWidth/2,infoYtext0-1,3);
		graphics.setColor(0x24496d);
		graphics.fillRoundRect(infoXbox,infoYbox+14,170,16,6,6);
		graphics.fillRoundRect(infoXbox,infoYbox+34,170,16,6,6);
		graphics.fillRoundRect(infoXbox,infoYbox+54,170,16,6,6);
		// The clip height reuses scrollSpeed, which the constructor sets to 180.
		graphics.setClip(infoXbox,infoYbox,170,scrollSpeed);
		Fonts.bold.drawString(graphics,this.subtitleText,infoXtext+6,infoYtext1,0);
		Fonts.italic.drawString(graphics,this.detailText,infoXtext+6+offb,infoYtext2,0);
		Fonts.italic.drawString(graphics,this.nameText,infoXtext+6+offa,infoYtext3,0);
		paintBackground(graphics);
	}
	
	/**
	 * Each tick closes about a quarter of the gap. The gap times 4 goes into momentum in
	 * 1/16-pixel units, whole pixels move scrollPos, and the &15 keeps the fraction. Example: a
	 * gap of 40 adds 160, so scrollPos moves by 10 and 0 is kept. scrollTarget is never clamped
	 * here, only scrollPos.
	 */
	public final void update(){
		super.update();
		if(scrollPos!=scrollTarget){
			scrollDelta=(scrollTarget-scrollPos)<<2;
			scrollMomentum+=scrollDelta;
			scrollPos+=scrollMomentum>>4;
			scrollMomentum&=15;
		}
		if(scrollPos>maxScroll){
			scrollPos=maxScroll;
		}
		if(scrollPos<0){
			scrollPos=0;
		}
	}
	
	/**
	 * Builds the price line from the parts that apply. Coin price 500, gem price 5 and expiry 7
	 * give label, coins, "-5" gems, then "(7" days ")". A negative expiry drops the bracket. Only
	 * the title scroller is rewound.
	 */
	private void refreshSelection(){
		selected=(Command) visibleItems.elementAt(selectedIndex);
		nameText=selected.describeBonuses();
		subtitleText=new StringBuffer().append(selected.description).append(" (lvl ").append(selected.rarity).append(")").toString();
		String buy=new StringBuffer().append(selected.sellPrice!=-1?"-":"").append(selected.buyPrice).append(Strings.unitGem()).toString();
		if(selected.buyPrice==-1)buy="";
		String sell=new StringBuffer().append(selected.sellPrice).append(Strings.unitCoin()).toString();
		if(selected.sellPrice==-1)sell="";
		String expiry=selected.expiry>=0?new StringBuffer().append("(").append(selected.expiry).append(Strings.unitDays()).append(")").toString():"";
		detailText=new StringBuffer().append(Strings.labelPrice()).append(": ").append(sell).append(buy).append(expiry).toString();
		updateCommand();
		titleScroller.position=0;
	}
	
	public final void handleInput(){
		super.handleInput();
		if(GameCanvas.keyHeld[4]){
			GameCanvas.keyHeld[4]=false;
			selectedIndex--;
			// Left and right wrap around the ends.
			if(selectedIndex<0)selectedIndex=itemCount-1;
			refreshSelection();
		}
		if(GameCanvas.keyHeld[6]){
			GameCanvas.keyHeld[6]=false;
			selectedIndex++;
			if(selectedIndex>itemCount-1)selectedIndex=0;
			refreshSelection();
		}
		if(GameCanvas.keyHeld[8]){
			GameCanvas.keyHeld[8]=false;
			selectedIndex+=gridColumns;
			// Up and down move a whole row and stop at the first or last entry instead of
			// wrapping.
			if(selectedIndex>itemCount-1)selectedIndex=itemCount-1;
			refreshSelection();
		}
		if(GameCanvas.keyHeld[2]){
			GameCanvas.keyHeld[2]=false;
			selectedIndex-=gridColumns;
			if(selectedIndex<0)selectedIndex=0;
			refreshSelection();
		}
		if(GameCanvas.pointerDown){
			int rows=pageCount;
			if(!dragging){
				dragStartScroll=scrollPos;
				dragging=true;
			}
			// Dragging up raises scrollTarget from the value held at drag start. The cap uses
			// 40-pixel rows, the touch cell size.
			scrollTarget=dragStartScroll+(GameCanvas.pressY-GameCanvas.pointerY);
			if(scrollTarget<0)scrollTarget=0;
			if(scrollTarget>rows*40-40)scrollTarget=rows*40-40;
		}
		if(GameCanvas.pointerJustReleased){
			int baseY=this.listY;
			int baseX=this.offsetX;
			dragging=false;
			// A tap counts only if the pointer moved under 10 pixels and lands in the grid.
			// Example with 40-pixel cells: scrollTarget 40 plus a y offset of 30 gives row 1,
			// times 4 is 4, and an x offset of 50 adds column 1, so the index is 5.
			int touchedIndex=(Math.abs(GameCanvas.pressY-GameCanvas.pointerY)<10&&GameCanvas.isPointerInside(baseX,baseY+20,160,80))?(scrollTarget+(GameCanvas.pointerY-baseY-20))/cellSize*gridColumns+(GameCanvas.pressX-baseX-8)/cellSize:-1;
			if(touchedIndex==-1)return;
			// Tapping the entry that is already selected runs its center command before the
			// selection is refreshed.
			if(touchedIndex==selectedIndex&&centerCommand!=null){
				centerCommand.fire();
			}
			selectedIndex=touchedIndex;
			if(selectedIndex<0)selectedIndex=0;
			if(selectedIndex>visibleItems.size()-1)selectedIndex=visibleItems.size()-1;
			refreshSelection();
		}
	}
	
	/** Reset scroll position and sync commands when the screen becomes active. */
	public final void show(BaseScreen returnTo){
		super.show(returnTo);
		// refreshSelection below needs visibleItems already filled by setEntries.
		scrollTarget=0;
		updateCommand();
		refreshSelection();
	}
	
	public final void onCommand(int id,Object src){
		switch(id){
			case 1:{
				// Sets the inherited scrolling flag; no other action is taken here.
				scrolling=true;
			}break;
			case 2:{// confirm buying with coins
				GameCanvas.showChoice(new StringBuffer().append(String.valueOf(Strings.pricePrefix())).append(selected.sellPrice).append(Strings.unitCoin()).toString(),this,3,null);
			}break;
			case 3:{
				GameCanvas.showMessage(Strings.processing());
				// Sends the selected entry's slot with a final byte 0 for the coin path. Case 5
				// sends 1 for gems. Both read visibleItems at selectedIndex.
				MessageSender.getInstance().sendCustomData((byte)0,null,(short)this.selectedEntry().slot,(byte)0);
			}break;
			case 4:{// confirm buying with gems
				GameCanvas.showChoice(new StringBuffer().append(String.valueOf(Strings.pricePrefix())).append(selected.buyPrice).append(Strings.unitGem()).toString(),this,5,null);
			}break;
			case 5:{
				GameCanvas.showMessage(Strings.processing());
				MessageSender.getInstance().sendCustomData((byte)0,null,(short)this.selectedEntry().slot,(byte)1);
			}break;
			case 6:{// choose coin or gem purchase
				Vector list=new Vector();
				list.addElement(new ActionCallback(Strings.labelBuyCoin(),this,2,null));
				list.addElement(new ActionCallback(Strings.labelBuyGem(),this,4,null));
				// Each choice re-enters onCommand at its confirm dialog (2 or 4).
				GameCanvas.leftScroll.show(list,0);
			}break;
		}
	}
	
	static{
		Static.regClass(24);
		initStatics();
	}
	
	/**
	 * Resets only some statics. Scroll positions and cell metrics keep their last values until a
	 * constructor or setEntries sets them.
	 */
	public static void initStatics(){
		allEntries=new Vector();
		gridColumns=8;
		dragStartScroll=0;
		dragging=false;
	}
}
