/*
 * Shows a 4-column grid of 12 gift boxes that the player opens one at a time. handleInput moves a
 * cursor over the grid by keys or taps. The send command, or a second tap on the same cell,
 * reaches receive, which marks the slot opened in giftStates, puts a shaking Particle in slots and
 * sends the slot index through PacketSender. update ages each Particle until it flips to show its
 * contents. paint draws the boxes, contents, cursor highlight, labels, the player's two counters
 * and the shared GameState.effects. onEnter must run before painting, because only it creates
 * slots; the constructor leaves slots null.
 */
package app.game;

import a.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GiftGridScreen extends BaseScreen
	implements DataListener
{

	static
	{
		Static.regClass(26);
		cinitclone();
	}

	public GiftGridScreen()
	{
		slotCount = 12;
		giftStates = new int[slotCount];
		hintTimer = 0;
		// Cells are 50px on screens at least 240 wide, else 40px.
		cellSize = GameCanvas.screenWidth  >= 240 ? 50 : 40;
		
		columns = 4;
		// originX and originY are the centre of the top-left cell: with width 240 and cellSize 50
		// the grid is 200 wide, so originX = 20 + 25 = 45; originY starts 40 down in landscape and
		// 70 in portrait.
		originX = (GameCanvas.screenWidth  - cellSize * columns) / 2 + cellSize
				/ 2;
		originY = (GameCanvas.screenWidth > GameCanvas.screenHeight ? 40
				: 70)
				+ cellSize / 2;
		// Narrow screens use a fixed 25px top offset instead, e.g. width 176 gives cellSize 40 and
		// originY 45.
		if (GameCanvas.screenWidth  < 200)
		{
			originY = 25 + cellSize / 2;
		}
		rebuildButtons();
	}

	/**
	 * Left offers close only once finished is set, right offers the done command only before that,
	 * and middle always sends the cursor's slot; ids 1, 2 and 3 are the cases handled by receive.
	 */
	public final void rebuildButtons()
	{
		if (finished)
		{
			leftCommand = new Callback(Strings.commandClose(), this,
					1, null);
		}
		else
		{
			leftCommand = null;
		}
		middleCommand = new Callback(Strings.commandSend(), this, 2,
				null);
		if (!finished)
		{
			rightCommand = new Callback("Xong", this, 3, null);
		}
		else
		{
			rightCommand = null;
		}
	}

	public final void paint(Graphics g)
	{
		Graphics g1 = g;
		Background.draw(g);
		
		// Each label line is centred and sits 20px below the previous one.
		for (int i = 0; i < labels.length; i++)
		{
			TextRenderer.bodyText.drawText(g, labels[i], GameCanvas.screenWidth  / 2, 5 + i * 20,
					3);
		}
		
		int col = 0;
		int row = 0;
	
		if(animation!=null) animation.paint(g);
		for (int i = 0; i < slotCount; i++)
		{
			int x = originX + col * cellSize;
			int y = originY + row * cellSize;
			
			// The highlight is a filled square 4px wider than the box image, centred on the cell
			// and drawn before the box, so it shows as a border.
			if (i == cursor && !finished)
			{
				g.setColor(0x337dff);
				g.fillRect(x - 2
						- EnemySprite.boxImage.getWidth() / 2, y - 2
						- EnemySprite.boxImage.getWidth() / 2,
						EnemySprite.boxImage.getWidth() + 4,
						EnemySprite.boxImage.getWidth() + 4);
			}
			
			if (slots[i] != null)
			{ // Vẽ quà
				Particle sprite = slots[i];
				Graphics g2 = g1;
				int sx = x;
				int sy = y;
				Particle sprite2 = sprite;
				// The cell centre is stored in the particle's velocity fields, which update later
				// reads as the place to spawn its opening effect.
				int r = sx;
				int s = sy;
				sprite2.velocityX = r;
				sprite2.velocityY = s;
				// Once flipped, frame picks the contents: frames 0 and 1 show text only, 3 an icon
				// with text, and 2 the image with text if the image is set.
				if (sprite2.flipped)
				{
					if (sprite2.frame == 0
							|| sprite2.frame == 1)
					{
						TextRenderer.labelText.drawText(g2,
								sprite2.text, r, s, 3);
					}
					if (sprite2.frame == 3)
					{
						Icons.drawIcon(g2, sprite2.target,
								r - 8, s - 8);
						TextRenderer.labelText.drawText(g2,
								sprite2.text, r + 8, s + 6, 3);
					}
					if (sprite2.frame == 2
							&& sprite2.image != null)
					{
						g2.drawImage(sprite2.image, r, s, 3);
						TextRenderer.labelText.drawText(g2,
								sprite2.text, r + 8, s + 6, 3);
					}
				}
				else
				{
					// An unopened gift draws the box shifted sideways by the current jitter
					// offset, so it shakes.
					g2.drawImage(EnemySprite.boxImage, r
							+ sprite2.offsets[sprite2.jitter],
							s, 3);
				}
			}
			else
			{
				g.drawImage(EnemySprite.boxImage, x, y, 3);
			}
			// Cells fill row by row, moving to the next row after columns cells.
			col++;
			if (col == columns)
			{
				row++;
				col = 0;
			}
			
		}
		Item player = TerrainMidlet.player;
		TextRenderer.labelText.drawText(g1, player.health
				+ " " + Strings.unitOne()
				+ " - "
				+ player.ammo
				+ " " + Strings.unitTwo(),
				5, GameCanvas.screenHeight  - BaseScreen.topHeight
						- 20, 0);

		for (int i = 0; i < GameState.effects.size(); i++)
		{
			((Effect) GameState.effects.elementAt(i)).paint(g);
		}	
		super.paint(g);
	}

	public final void update()
	{
		// hintTimer counts 20 frames after each send; receive only acts while it is 0, so presses
		// inside that window are ignored.
		if (flashing)
		{
			hintTimer++;
			if (hintTimer == 20)
			{
				hintTimer = 0;
				flashing = false;
			}
		}
		if(animation!=null){
			animation.tick();
			if(animation.seconds<0)animation = null;
		}
		for (int i = 0; i < 12; i++)
		{ 
			Particle ps;
			// Only visible particles advance; phase counts frames since creation and jitter cycles
			// through offsets.
			if (slots[i] != null && (ps = slots[i]).visible)
			{
				ps.phase++;
				ps.jitter++;
				if (ps.jitter == ps.offsets.length)
					ps.jitter = 0;
				if (ps.frame != 2)
				{
					// After 15 frames a box turns into its contents once and spawns an Effect 6px
					// below the cell centre; frame-2 contents also wait until their image is set.
					if (ps.phase > 15 && ps.alive)
					{
						ps.visible = false;
						ps.flipped = true;
						ps.alive = false;
						new Effect(ps.velocityX, ps.velocityY + 6, (byte) 1);
					}
				}
				else if (ps.phase > 15 && ps.image != null && ps.alive)
				{
					ps.visible = false;
					ps.flipped = true;
					ps.alive = false;
					new Effect(ps.velocityX, ps.velocityY + 6, (byte) 1);
				}
			}
		}
		
		
		for (int i = 0; i < GameState.effects.size(); i++)
		{
			((Effect) GameState.effects.elementAt(i)).update();
		}
		super.update();
	}

	public final void onEnter()
	{
		// Resets the grid for a new round, dropping opened gifts and effects from the previous
		// one.
		GameState.effects = new Vector();
		giftStates = new int[slotCount];
		slots = new Particle[12];
		finished = false;
		giftCount = 0;
		rebuildButtons();
		super.onEnter();
	}

	public final void handleInput()
	{
		super.handleInput();
		if (!finished)
		{
			// Left and right wrap around all 12 slots; up and down move by a row and clamp at the
			// first or last slot.
			if (GameCanvas.keyDown[4])
			{
				GameCanvas.keyDown[4] = false;
				cursor--;
				if (cursor < 0)
				{
					cursor = slotCount - 1;
				}
			}
			if (GameCanvas.keyDown[6])
			{
				GameCanvas.keyDown[6] = false;
				cursor++;
				if (cursor > slotCount - 1)
				{
					cursor = 0;
				}
			}
			if (GameCanvas.keyDown[8])
			{
				GameCanvas.keyDown[8] = false;
				cursor += columns;
				if (cursor > slotCount - 1)
				{
					cursor = slotCount - 1;
				}
			}
			if (GameCanvas.keyDown[2])
			{
				GameCanvas.keyDown[2] = false;
				cursor -= columns;
				if (cursor < 0)
				{
					cursor = 0;
				}
			}
			if (GameCanvas.pointerTapped)
			{
				int hit;
				// Maps the tap to a cell index; adding half a cell makes the division count from
				// the cell's edge, e.g. originX 45, cellSize 50 and x 100 give column
				// (100-45+25)/50 = 1. A result of -1 is ignored and other results are clamped into
				// range.
				if ((hit = (GameCanvas.pointerY - originY + cellSize / 2) / cellSize * columns
						+ (GameCanvas.pointerX - originX + cellSize / 2) / cellSize) == -1)
				{
					return;
				}
				// Tapping the cell already under the cursor acts as pressing send.
				if (hit == cursor && middleCommand != null)
				{
					middleCommand.fire();
				}
				cursor = hit;
				if (cursor < 0)
				{
					cursor = 0;
				}
				if (cursor > slotCount - 1)
				{
					cursor = slotCount - 1;
				}
			}
		}
	}

	/**
	 * Returns the first filled slot whose kind equals k, or null if none matches.
	 */
	public final Particle findSlot(int k)
	{
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null && slots[i].kind == k)
				return slots[i];
		return null;
	}

	public final void receive(int id, Object obj)
	{
		switch (id)
		{
			case 1 :
				// Once finished, close re-enters the current screen, or the main screen if there
				// is none; before that, it sends status byte -2 instead.
				if (finished)
				{
					if (BaseScreen.currentScreen != null)
					{
						BaseScreen.currentScreen.onEnter();
					}
					else
					{
						GameCanvas.mainScreen.onEnter();
					}
					return;
				}
				PacketSender.getInstance().sendStatusByte((byte) -2);
				return;

			case 2 :
				new StringBuffer("gift thu ")
						.append(cursor)
						.append(" = ")
						.append(giftStates[cursor]);
				flashing = true;
				if (hintTimer == 0)
				{
					// A slot already opened (-1) is not opened or sent again, though giftCount
					// still grows.
					if (giftStates[cursor] != -1)
					{
						giftStates[cursor] = -1;
						slots[cursor] = new Particle();
						slots[cursor].visible = true;
						PacketSender.getInstance().sendStatusByte((byte) cursor);
					}
					giftCount++;
				}
				break;

			case 3 :
				// Done sends -2 and removes the send and done commands.
				PacketSender.getInstance().sendStatusByte((byte) -2);
				rightCommand = null;
				middleCommand = null;
				return;
		}
	}

	public static void cinitclone()
	{
	}

	private int slotCount;
	/**
	 * Per-slot state; -1 marks a slot already opened from this screen.
	 */
	public int giftStates[];
	private int giftCount;
	private int columns;
	private int cellSize;
	private int originX;
	private int originY;
	private int cursor;
	public boolean finished;
	public static String labels[];
	public static CountdownTimer animation;
	private int hintTimer;
	private boolean flashing;
	/**
	 * Opened gifts by slot index; null means a closed box.
	 */
	public Particle slots[];
}
