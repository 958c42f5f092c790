/*
 * Shows an inventory in one of two modes fixed at construction. Mode 0 lists the entries of items
 * as 50-pixel rows with a selection, and mode 1 shows the single entry in detail with countdown
 * lines. The list must be filled through setItems, or detail must be set, before show runs. show
 * builds the soft-key commands and, in mode 1, the timer arrays that paint reads. update turns
 * keys and pointer drags into scrollTarget, tick eases scrollOffset toward it, and paint draws at
 * that offset, while onCommand handles menu choices by sending requests through MessageSender or
 * switching screens.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class InventoryScreen extends BaseScreen implements CommandListener {
	public Vector items = new Vector();
	/**
	 * Index into items of the highlighted row, kept in 0..size-1 by update's wrap and clamp steps.
	 */
	private int selectedIndex;
	/**
	 * Scroll position that update asks for, clamped to 0..scrollMax; smoothScroll moves
	 * scrollOffset toward it.
	 */
	private int scrollTarget;
	private int scrollOffset;
	/**
	 * Fixed-point carry for smoothScroll, counted in sixteenths of a pixel; only its low 4 bits
	 * survive each step.
	 */
	private int scrollVelocity;
	private int scrollDelta;
	/**
	 * Largest scroll in pixels, set by setItems for the list view and by show for the detail view.
	 */
	private int scrollMax;
	/**
	 * 0 selects the list view and 1 the detail view of detail; only the constructor assigns it.
	 */
	private int mode;
	public CacheEntry detail;
	/**
	 * Read by the back command (id 2) to choose between sending the player's clanId and returning
	 * to menuScreen.
	 */
	public static boolean fromMenu;
	/**
	 * Set by the action command, cleared by the fromMenu back path, and read by the detail back
	 * command (id 13).
	 */
	public static boolean wasActivated;
	/**
	 * Per-line countdown state for the detail view, sized in show to detail.values; timerEnds
	 * holds end times in epoch seconds and becomes 0 once passed.
	 */
	private int[] timerSeconds;
	private long[] timerEnds;
	private long[] timerNow;
	/**
	 * Last formatted remaining time per line; it keeps its final text after its timer ends.
	 */
	private String[] timerText;
	/**
	 * Marquee offsets: the two detail ones scroll the title and the description, the two item ones
	 * the selected row's name and index text.
	 */
	private Oscillator detailTitleScroll = new Oscillator(0, 1);
	private Oscillator itemNameScroll = new Oscillator(0, 1);
	private Oscillator itemLevelScroll = new Oscillator(0, 1);
	private Oscillator detailInfoScroll = new Oscillator(0, 1);
	/**
	 * Slot byte sent by the refresh and buy commands; unequip sends slot + 1.
	 */
	private byte slot;
	/**
	 * Drag anchor: scrollOffset captured on the first pointerDown frame, with scrollSaved staying
	 * true until pointerJustReleased.
	 */
	private int savedScroll = 0;
	private boolean scrollSaved = false;
	
	static {
		Static.regClass(18);
		cinitclone();
	}
	
	// Moves the marquee offset one step, turning back past -limit and past 5.
	private static Oscillator advanceScroll(Oscillator oscillator, int limit) {
		oscillator.position += oscillator.step;
		if (oscillator.step == -1 && Math.abs(oscillator.position) > limit) {
			oscillator.step = -oscillator.step;
		}
		// The offset swings between about -limit-1 and 6; with limit 10 and step 1 from 0 it
		// climbs to 6, turns, falls to -11 and turns again.
		if (oscillator.step == 1 && oscillator.position > 5) {
			oscillator.step = -oscillator.step;
		}
		return oscillator;
	}
	
	/**
	 * Moves about a quarter of the remaining gap per call. For offset 0 and target 100: delta 400,
	 * velocity 400, step 400 >> 4 = 25, carry 400 & 15 = 0. Subtraction binds tighter than <<, so
	 * the whole gap is shifted.
	 */
	public final void smoothScroll() {
		if (scrollOffset != scrollTarget) {
			scrollDelta = scrollTarget - scrollOffset << 2;
			scrollVelocity += scrollDelta;
			scrollOffset += scrollVelocity >> 4;
			// Keeps only the sub-pixel remainder, so whole pixels already added to scrollOffset
			// are not applied again next call.
			scrollVelocity &= 15;
		}
	}
	
	/**
	 * Only mode is set here, so items starts as an empty Vector and detail as null.
	 */
	public InventoryScreen(int value) {
		mode = value;
	}
	
	/**
	 * Stores the given Vector itself and the slot, and sends one requestBoardList per entry kind.
	 */
	public final void setItems(byte slot, Vector inventory) {
		items = inventory;
		this.slot = slot;
		for (int i = 0; i < items.size(); i++) {
			CacheEntry entry = (CacheEntry) items.elementAt(i);
			MessageSender.getInstance().requestBoardList(entry.kind);
		}
		// Row total minus the visible list height less 12, not floored at 0. With 3 items and a
		// 188-pixel result it is 150 - 188 = -38.
		scrollMax = items.size() * 50 - (GameCanvas.screenHeight - (headerHeight + footerHeight) - 12);
	}
	
	public final void paint(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Background.draw(g);
		BgRenderer.render(g);
		if (mode == 0) {
			Fonts.titleFont.drawString(g, Strings.title(), GameCanvas.screenWidth / 2, 3, 3);
			// Shifts below the title and then up by scrollOffset, so row n is drawn at y = 50n in
			// list coordinates.
			g.translate(0, headerHeight + 5);
			g.translate(0, -scrollOffset);
			int y = 0;
			for (int row = 0; row < items.size(); y += 50, row++) {
				// The clip's top is scrollOffset because the origin has moved up by that much,
				// which pins the clip to the top of the list area on screen.
				g.setClip(0, scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * headerHeight - 5 + scrollOffset);
				if (row == selectedIndex) {
					g.setColor(16765440);
					g.fillRect(0, y, GameCanvas.screenWidth, 49);
				}
				CacheEntry item;
				item = (CacheEntry) items.elementAt(row);
				if (item.image != null) {
					g.drawImage(item.image, 4, y + 1, 0);
				}
				int scrollAdvance = 0;
				int textWidth = Fonts.bodyFont.stringWidth(item.label);
				int levelAdvance = 0;
				int levelWidth = Fonts.bodyFont.stringWidth(new StringBuffer(String.valueOf(Strings.indexLabel())).append(": ").append(item.index).toString());
				// Only the selected row's marquees advance; every other row is drawn with offset
				// 0.
				if (row == selectedIndex) {
					if (textWidth > GameCanvas.screenWidth - 30) {
						advanceScroll(itemNameScroll, textWidth - (GameCanvas.screenWidth - 30));
					}
					scrollAdvance = itemNameScroll.position;
					if (levelWidth > GameCanvas.screenWidth - 20) {
						advanceScroll(itemLevelScroll, levelWidth - (GameCanvas.screenWidth - 20));
					}
					levelAdvance = itemLevelScroll.position;
				}
				String label = item.label;
				String levelText = new StringBuffer("Level: ").append(item.level).append("+").append(item.bonus).append("%").toString();
				String indexText = new StringBuffer(String.valueOf(Strings.indexLabel())).append(": ").append(item.index).toString();
				// Each text gets its own left clip edge; cutting the name at x 20 keeps the
				// scrolling name to the right of the item image.
				g.setClip(20, scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * headerHeight - 5 + scrollOffset);
				Fonts.nameFont.drawString(g, label, scrollAdvance + 20, y, 0);
				g.setClip(5, scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * headerHeight - 5 + scrollOffset);
				Fonts.bodyFont.drawString(g, levelText, 7, y + 34, 0);
				g.setClip(0, scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * headerHeight - 5 + scrollOffset);
				Fonts.bodyFont.drawString(g, indexText, levelAdvance + 7, y + 17, 0);
				g.drawImage(arrowIcon, GameCanvas.screenWidth - 25, y + 16, 0);
				Fonts.nameFont.drawString(g, String.valueOf(item.count), GameCanvas.screenWidth - 30, y + 17, 1);
			}
		}
		if (mode == 1) {
			g.translate(0, -scrollOffset);
			int labelWidth = Fonts.bodyFont.stringWidth(detail.label);
			int subtitleWidth = Fonts.bodyFont.stringWidth(new StringBuffer("( ").append(detail.description).append(" )").toString());
			// The overflow test uses width - 20 but the swing limit uses width - 40. On a
			// 240-pixel screen, a 250-pixel title overflows (250 > 220) and swings up to 50
			// pixels.
			if (labelWidth > GameCanvas.screenWidth - 20) {
				advanceScroll(detailTitleScroll, labelWidth - (GameCanvas.screenWidth - 40));
			}
			if (subtitleWidth > GameCanvas.screenWidth - 20) {
				advanceScroll(detailInfoScroll, subtitleWidth - (GameCanvas.screenWidth - 40));
			}
			int labelAdvance = detailTitleScroll.position;
			int subtitleAdvance = detailInfoScroll.position;
			
			// Overflowing titles are drawn left-anchored at the marquee offset; shorter ones are
			// centred.
			if (labelWidth > GameCanvas.screenWidth - 20) {
				Fonts.nameFont.drawString(g, detail.label, labelAdvance + 20, 15, 0);
			} else {
				Fonts.nameFont.drawString(g, detail.label, GameCanvas.screenWidth / 2 + 5, 15, 3);
			}
			if (subtitleWidth > GameCanvas.screenWidth - 20) {
				Fonts.nameFont.drawString(g, new StringBuffer("( ").append(detail.description).append(" )").toString(),
						subtitleAdvance + 20, 35, 0);
			} else {
				Fonts.nameFont.drawString(g, new StringBuffer("( ").append(detail.description).append(" )").toString(),
						GameCanvas.screenWidth / 2, 35, 3);
			}
			// The item image sits left of the title, following the marquee when the title scrolls.
			if (detail.image != null) {
				int titleWidth = Fonts.nameFont.stringWidth(detail.label);
				if (labelWidth > GameCanvas.screenWidth - 20) {
					g.drawImage(detail.image, labelAdvance + 5, 17, 0);
				} else {
					g.drawImage(detail.image, GameCanvas.screenWidth / 2 - titleWidth / 2 - 10, 17, 0);
				}
			}
			g.drawImage(arrowIcon, GameCanvas.screenWidth / 2 - 20, 55, 0);
			Fonts.nameFont.drawString(g, String.valueOf(detail.count), GameCanvas.screenWidth / 2 + 2, 56, 0);
			String amountText = new StringBuffer(String.valueOf(Strings.stockLabel())).append(": ").append(detail.amount).append("/").append(detail.maxAmount)
					.toString();
			String detail1Text = new StringBuffer(String.valueOf(Strings.rangeLabel())).append(": ").append(detail.minValue).append(Strings.minUnit()).append(" - ")
					.append(detail.maxValue).append(Strings.maxUnit()).toString();
			String detail2Text = new StringBuffer("Level: ").append(detail.level).append("+").append(detail.bonus).append("%").toString();
			String detail3Text = new StringBuffer(String.valueOf(Strings.durabilityLabel())).append(": ").append(detail.durability).toString();
			Fonts.bodyFont.drawString(g, amountText, GameCanvas.screenWidth / 2, 75, 3);
			Fonts.bodyFont.drawString(g, detail1Text, GameCanvas.screenWidth / 2, 90, 3);
			Fonts.bodyFont.drawString(g, detail2Text, GameCanvas.screenWidth / 2, 105, 3);
			g.setColor(1521982);
			g.fillRect(GameCanvas.screenWidth / 2 - 54, 120, 110, 17);
			g.setColor(2378093);
			g.fillRect(GameCanvas.screenWidth / 2 - 54 + 1, 121, 108, 15);
			// bonus is taken as a percentage of the 108-pixel inner bar, so bonus 50 fills 54
			// pixels.
			int labelEnd = detail.bonus * 108 / 100;
			g.setColor(16767817);
			g.fillRect(GameCanvas.screenWidth / 2 - 54 + 1, 121, labelEnd, 15);
			Fonts.nameFont.drawString(g, new StringBuffer(String.valueOf(detail.current)).append("/").append(detail.max).toString(),
					GameCanvas.screenWidth / 2 - 54 + 55, 120, 2);
			Fonts.bodyFont.drawString(g, detail3Text, GameCanvas.screenWidth / 2, 140, 3);
			// With no detail lines, a wrapped empty-state text replaces the countdown rows.
			if (detail.lines.length == 0) {
				String message = Strings.emptyText();
				String[] parts = Fonts.bodyFont.wrap(message, GameCanvas.screenWidth - 50);
				for (int i = 0; i < parts.length; i++) {
					Fonts.nameFont.drawString(g, parts[i], GameCanvas.screenWidth / 2, 185 + i * 15, 3);
				}
			} else {
				// The new array starts at zero, so each remaining value works out to end - now. An
				// end 90 s ahead gives elapsed -90 and remaining 90.
				int[] timerRemaining = new int[detail.lines.length];
				for (int i2 = 0; i2 < detail.lines.length; i2++) {
					if (timerEnds[i2] != 0L) {
						timerNow[i2] = System.currentTimeMillis() / 1000L;
						long elapsed = timerNow[i2] - timerEnds[i2];
						// Once the end time has passed, the timer is zeroed and 0 is formatted;
						// later frames skip this block and keep that text.
						if (timerNow[i2] > timerEnds[i2]) {
							timerEnds[i2] = 0L;
							elapsed = 0L;
						}
						timerRemaining[i2] = (int) (timerRemaining[i2] - elapsed);
						timerText[i2] = GameUtils.formatTime(timerRemaining[i2]);
					}
					Fonts.nameFont.drawString(g, detail.lines[i2], GameCanvas.screenWidth / 2, 165 + i2 * 30, 3);
					Fonts.bodyFont.drawString(g, new StringBuffer(String.valueOf(Strings.timeLeftLabel())).append(": ").append(timerText[i2])
							.toString(), GameCanvas.screenWidth / 2, 180 + i2 * 30, 3);
				}
			}
		}
		
		// Removes all translation so that super.paint draws from the screen origin.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		super.paint(g);
	}
	
	/**
	 * In mode 1, detail must already be set, since this reads its kind, values and lines. Here
	 * only the center (id 6) and right (id 13) commands are assigned.
	 */
	public final void show(BaseScreen lastScreen) {
		super.show(lastScreen);
		if (mode == 0) {
			leftCommand = new ActionCallback(Strings.actionLabel(), this, 1, null);
			rightCommand = new ActionCallback(Strings.backLabel(), this, 2, null);
			centerCommand = new ActionCallback("Menu", this, 3, null);
		}
		if (mode == 1) {
			MessageSender.getInstance().requestBoardList(detail.kind);
			
			centerCommand = new ActionCallback("Menu", this, 6, null);
			rightCommand = new ActionCallback(Strings.backLabel(), this, 13, null);
		}
		
		if (mode == 1) {
			timerSeconds = new int[detail.values.length];
			timerNow = new long[detail.values.length];
			timerEnds = new long[detail.values.length];
			timerText = new String[detail.values.length];
			for (int i = 0; i < detail.values.length; i++) {
				timerSeconds[i] = detail.values[i];
				timerNow[i] = System.currentTimeMillis();
				// End time is the current epoch second plus values[i]; paint later overwrites
				// timerNow with seconds.
				timerEnds[i] = System.currentTimeMillis() / 1000L + timerSeconds[i];
			}
			// Detail lines start at y 165 and take 30 pixels each. With 4 lines and 250 visible
			// pixels, scrollMax is 285 - 250 = 35.
			scrollMax = 165 + detail.lines.length * 30 - (GameCanvas.screenHeight - footerHeight - 25);
			if (scrollMax < 0) {
				scrollMax = 0;
			}
		} else {
			// The list restarts at the top; scrollOffset is left alone, so tick eases it back.
			selectedIndex = 0;
			scrollTarget = 0;
		}
	}
	
	public final void update() {
		super.update();
		if (mode == 1) {
			// Key flags 8 and 2 move the target 20 pixels on each update call in which they are
			// set, clamped to 0..scrollMax.
			if (GameCanvas.keyDownFlag[8]) {
				scrollTarget += 20;
				if (scrollTarget > scrollMax) {
					scrollTarget = scrollMax;
				}
			}
			if (GameCanvas.keyDownFlag[2]) {
				scrollTarget -= 20;
				if (scrollTarget < 0) {
					scrollTarget = 0;
				}
			}
			if (GameCanvas.pointerJustReleased) {
				scrollSaved = false;
			}
			if(GameCanvas.pointerDown) { 
    			if (!scrollSaved) {
    				savedScroll = scrollOffset; 
    				scrollSaved = true;
    			} 
    			// Dragging 30 pixels up from pressY puts the target 30 pixels past the anchored
    			// offset, so the content follows the pointer.
    			int scrollDelta = savedScroll + GameCanvas.pressY - GameCanvas.pointerY;       
      
    			scrollTarget = scrollDelta;
    			if (scrollTarget < 0) {
    				scrollTarget = 0;
    			}

    			if (scrollTarget > scrollMax) {
    				scrollTarget = scrollMax;
    			}
    		}
			

		}
		
		if (mode == 0 && items.size() > 0) {
			boolean selectionChanged = false;
			// Clearing the held flag makes each press move one row; the selection wraps at both
			// ends and both marquees restart.
			if (GameCanvas.keyHeld[8]) {
				GameCanvas.keyHeld[8] = false;
				selectedIndex++;
				if (selectedIndex == items.size()) {
					selectedIndex = 0;
				}
				itemNameScroll.position = 0;
				itemLevelScroll.position = 0;
				selectionChanged = true;
			} else if (GameCanvas.keyHeld[2]) {
				GameCanvas.keyHeld[2] = false;
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = items.size() - 1;
				}
				itemNameScroll.position = 0;
				itemLevelScroll.position = 0;
				selectionChanged = true;
			}
			if (selectionChanged) {
				// Aims to place the selected row near mid-screen. Row 6 with halfHeight 160 and
				// headerHeight 30 gives 300 - 100 = 200. The cap is applied before the floor, so a
				// negative scrollMax still ends at 0.
				scrollTarget = selectedIndex * 50 - (GameCanvas.halfHeight - 2 * headerHeight);
				if (scrollTarget > scrollMax) {
					scrollTarget = scrollMax;
				}
				if (scrollTarget < 0) {
					scrollTarget = 0;
				}
				// Snapping at the ends makes a wrap from last to first jump rather than ease
				// across the whole list.
				if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
					scrollOffset = scrollTarget;
				}
			}
			if(GameCanvas.pointerDown) { 
    			if (!scrollSaved) {
    				savedScroll = scrollOffset; 
    				scrollSaved = true;
    			} 
    			int scrollDelta = savedScroll + GameCanvas.pressY - GameCanvas.pointerY;       
      
    			scrollTarget = scrollDelta;
    			if (scrollTarget < 0) {
    				scrollTarget = 0;
    			}

    			if (scrollTarget > scrollMax) {
    				scrollTarget = scrollMax;
    			}
    		} 	
			
			// This releases the drag anchor in list mode; mode 1 releases it in its own block.
			if (GameCanvas.pointerJustReleased) {
	    		scrollSaved = false; 
	    		int dragDelta = GameCanvas.pressY - GameCanvas.pointerY;
	    			    		
	    		// A tap (not a drag) selects a row; tapping the selected row triggers its command.
	    		if (GameCanvas.isPointerInside(0, headerHeight, screenWidth, GameCanvas.screenHeight - 2 * headerHeight) && Math.abs(dragDelta) < 10 ) { 
	    			int topMargin = InventoryScreen.headerHeight; 
	    			// Row under the tap in list coordinates. Java division truncates toward zero,
	    			// so a tap up to 49 pixels above row 0 also yields 0.
	    			int newSelected = (scrollTarget + GameCanvas.pointerY - topMargin) / 50; 
	    	    		 
	    			if (newSelected == selectedIndex) {  
	    				// In mode 0, show always sets leftCommand, so a second tap on the selected
	    				// row runs the action command.
	    				if (leftCommand != null) { 
	    					leftCommand.fire(); 
	    				} else if (centerCommand != null) { 
	    					centerCommand.fire();  
	    				}    
	    			}    
	    			// The selection changes only after the fire check, then is clamped into the
	    			// list.
	    			selectedIndex = newSelected;  
	    			if (selectedIndex < 0) {  
	    				selectedIndex = 0;   
	    			}    
	    			      
	    			if (selectedIndex >= items.size()) {  
	    				selectedIndex = items.size() - 1;   
	    			}   
	    		}    
	    	}
		}
	}
	
	/**
	 * Advances the background animation and moves scrollOffset one smoothScroll step.
	 */
	public final void tick() {
		super.tick();
		BgRenderer.update();
		smoothScroll();
	}
	
	/**
	 * Ids 1 to 5 come from the list view and its popup; ids 6 to 13 come from the detail view, its
	 * popup and its input dialogs.
	 */
	public final void onCommand(int value, Object param) {
		switch (value) {
		case 1: {
			// An empty list has no selected entry to act on.
			if (items.size() == 0) {
				return;
			}
			CacheEntry item = (CacheEntry) items.elementAt(selectedIndex);
			MessageSender.getInstance().sendByteFlag(item.kind);
			GameCanvas.showMessage(Strings.okLabel());
			wasActivated = true;
			return;
		}
		case 2: {
			if (fromMenu) {
				GameCanvas.showMessage(Strings.okLabel());
				MessageSender.getInstance().sendValue(TerrainMidlet.player.clanId);
				wasActivated = false;
			} else {
				GameCanvas.menuScreen.show();
			}
			return;
		}
		case 3: {
			Vector actions = new Vector();
			actions.addElement(new ActionCallback(Strings.refresh(), this, 4, null));
			actions.addElement(new ActionCallback(Strings.unequipLabel(), this, 5, null));
			GameCanvas.leftScroll.show(actions, 0);
			return;
		}
		case 4: {
			MessageSender.getInstance().sendByteCmd(slot);
			GameCanvas.showMessage(Strings.loadingText());
			return;
		}
		case 5: {
			// Unequip sends the slot byte plus one; refresh (case 4) sends the slot itself.
			MessageSender.getInstance().sendByteCmd((byte) (slot + 1));
			GameCanvas.showMessage(Strings.loadingText());
			return;
		}
		
		case 6: {
			Vector inventoryActions = new Vector();
			inventoryActions.addElement(new ActionCallback(Strings.listLabel(), this, 7, null));
			inventoryActions.addElement(new ActionCallback(Strings.buyGunLabel(), this, 8, null));
			// Sell and drop are offered only when the entry's kind equals the player's clanId.
			if (detail.kind == TerrainMidlet.player.clanId) {
				inventoryActions.addElement(new ActionCallback(Strings.sellLabel(), this, 9, null));
				inventoryActions.addElement(new ActionCallback(Strings.dropLabel(), this, 11, null));
			}
			GameCanvas.leftScroll.show(inventoryActions, 0);
			return;
		}
		case 7: {
			MessageSender.getInstance().sendByteCmd((byte) 0);
			return;
		}
		case 8: {
			MessageSender.getInstance().sendBuyGun(slot, detail.kind);
			return;
		}
		case 9: {
			// The prompt calls back with id 10, which sends the typed amount with type byte 0; the
			// deposit prompt uses id 12 and type byte 1.
			GameCanvas.inputDialog.showInput(Strings.bidPrompt(), this, 10, null, GameCanvas.instance, 0, null, 1);
			GameCanvas.activeDialog = GameCanvas.inputDialog;
			return;
		}
		case 10: {
			// Empty text is ignored.
			if (GameCanvas.inputDialog.content.text == null || GameCanvas.inputDialog.content.text.length() == 0) {
				return;
			}
			// Integer.parseInt throws NumberFormatException for text that is not a decimal int;
			// only null and empty text are filtered above.
			MessageSender.getInstance().sendMoneyAmount((byte) 0, Integer.parseInt(GameCanvas.inputDialog.content.text));
			GameCanvas.clearDialog();
			return;
		}
		case 11: {
			GameCanvas.inputDialog.showInput(Strings.depositPrompt(), this, 12, null, GameCanvas.instance, 0, null, 1);
			GameCanvas.activeDialog = GameCanvas.inputDialog;
			
			return;
		}
		case 12: {
			if (GameCanvas.inputDialog.content.text == null || GameCanvas.inputDialog.content.text.length() == 0) {
				return;
			}
			MessageSender.getInstance().sendMoneyAmount((byte) 1, Integer.parseInt(GameCanvas.inputDialog.content.text));
			GameCanvas.clearDialog();
			return;
		}
		case 13: {
			// After an activation the detail view goes back to rightCursor; otherwise it goes to
			// menuScreen.
			if (wasActivated) {
				GameCanvas.rightCursor.show();
				
			} else {
				GameCanvas.menuScreen.show();
			}
			return;
		}
		}
	}
	
	/**
	 * Empty body, so the static block's call to it has no effect.
	 */
	public static void cinitclone() {}
}
