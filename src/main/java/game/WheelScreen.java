package game;

import b.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WheelScreen extends BaseScreen implements CommandListener {
	/** Top-left corner of the wheel bounding rect (screen pixels). */
	private int origX=GameCanvas.screenWidth/2-85,origY=GameCanvas.screenHeight/2-85;
	/** Bounding-rect width and height (screen pixels) and the current wheel rotation in degrees. */
	private int width=170,height=170,angle;
	private int radius=width/2;
	/** Tick counters, spin speed, distance travelled while stopping and the winning sector. */
	private int frameCounter,stepCounter= 0,speed = 0,travelled= 0,selection;
	private int betAmount;
	/**
	 * One {@link WheelSlot} per segment. This is a flat
	 * collection of all sectors, not a grid.
	 */
	private Vector items=new Vector();
	/** Starting angle (degrees) of each sector, indexed by sector number. */
	private int[] sectorStarts={239,203,167,131,95,59,23,0,311,275};
	/** RGB fill color for each sector, paired index-by-index with {@code sectorStarts}. */
	private int[] sectorColors= {
			0xf8f489,0x92cf46,0x07b343,0x0ab5ed,0x006bb3,
			0xf8f489,0x92cf46,0x07b343,0x0ab5ed,0x006bb3
	};
	/** True during the short pause before the spin starts. */
	private boolean spinPending;
	/** True during the main fast-spin phase. */
	private boolean spinning;
	/** True during the deceleration phase. */
	private boolean stopping;
	/** True when a sector edge passes the needle; bumps the bonus meters. */
	private boolean pointerHit;
	/** Wheel rim and needle images shared by all instances. */
	public static Image wheelImage,needleImage;
	static{
		Static.regClass(22);
		loadImages();
	}
	public static void loadImages(){
		try{
			wheelImage=Image.createImage("/vong.png");
			needleImage=Image.createImage("/kim.png");
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
	private int maxBet=1000;
	private int minBet=1;
	/** Bonus meter values for the three dial animations. */
	private int bonusMeterA=250,bonusMeterB=290,bonusMeterC=270;
	/** Charge built up while the spin key is held (0–200). */
	private int power;
	private Sprite sprites=GameScreen2.barImage;
	/** Start of the winning-sector angle window. */
	private int aimStart;
	/** End of the winning-sector angle window. */
	private int aimEnd;
	/** True while the player is holding key 5 or pressing the pointer. */
	private boolean rollRequested;
	/** True once a spin request has been sent; cleared when the result message is closed. */
	private boolean rewardPaid;
	/** Left, center and right soft-key commands, put back when a spin ends. */
	private ActionCallback idleCommands,stoppedCommands,spinCommands;
	
	public WheelScreen(){
		betAmount=maxBet;
		idleCommands=new ActionCallback(Strings.labelExit(),this,4,null);
		stoppedCommands=new ActionCallback(Strings.labelSpin(),this,1,null);
		spinCommands=new ActionCallback(Strings.closeLabel(),this,4,null);
		if(!GameCanvas.hasPointer)leftCommand=idleCommands;
		rightCommand=spinCommands;
		centerCommand=stoppedCommands;
		// If the wheel would reach the footer, it is moved to the top of the screen.
		if(origY+width>GameCanvas.screenHeight-BaseScreen.footerHeight)origY=5;
	}
	
	/** Remembers the screen to return to and shows this one. */
	public final void show(BaseScreen caller){
		BaseScreen.current=caller;
		betAmount=maxBet;
		super.show();
	}
	
/**
 * Reset the wheel and store a new set of wheel items.
 *
 * This is the "spin now" entry point. It:
 * - Stores the items that will be displayed around the wheel.
 * - Records which sector is the winning one.
 * - Blocks all input (no commands) during the spin animation.
 * - Resets the wheel angle so update() starts
 *   the spin sequence from zero on the next tick.
 *
 * @param itemList flat list of WheelSlots, one per sector
 * @param winIndex 0-based index of the winning sector
 */
public final void setItems(Vector itemList, int winIndex) {
	items               = itemList;
	selection           = winIndex;
	// Clearing all commands blocks input for the whole spin; they are restored when the wheel
	// stops.
	leftCommand=centerCommand=rightCommand    = null;
	spinPending  = true;
	angle        = 0;
}
	
	public final void paint(Graphics g){
		Background.draw(g);
		
		g.setColor(0x545454);
		g.fillArc(
			origX-4,
				origY-4,
				width+8,
				height+8,0,360);
		//paint disc
		int centerX=origX+width/2;
		int centerY=origY+width/2;
		for(int i=0;i<10;i++){
			// update() never reduces angle; it is brought back into range only here, and the
			// window checks in update() depend on that.
			if(angle>360)angle-=360;
			int degr=angle+i*36;
			int arrimg=4*this.radius/5*GameUtils.cos(GameUtils.normalizeAngle(degr))>>10;
			g.setColor(sectorColors[i]);
			g.fillArc(
					origX,
						origY,
						width,
						height,
						angle+i*36,
						36
					);
			g.drawRegion(wheelImage,0,0,90,90,0,origX-5,origY-5,0);
			g.drawRegion(wheelImage,0,0,90,90,2,origX+90-5,origY-5,0);
			g.drawRegion(wheelImage,0,0,90,90,1,origX-5,origY+90-5,0);
			g.drawRegion(wheelImage,0,0,90,90,7,origX+90-5,origY+90-5,0);
			if(!spinning&&!stopping)continue;
			int distToScheck=speed<10?speed+1:15;
			// This flags a sector edge whose x offset lies within distToScheck to the left of the
			// centre line. The range grows with speed, capped at 15, so a fast turn does not jump
			// over the needle.
			if(arrimg<=0&&arrimg+distToScheck>=0)pointerHit=true;
		}
		for(int i=0;i<10;i++){//prize-text
			if(angle>360)angle-=360;
			int deg=angle+i*36+18;
			int arrimg=4*radius/5*GameUtils.cos(GameUtils.normalizeAngle(deg))>>10;
			int dist=-(4*radius/5*GameUtils.sin(GameUtils.normalizeAngle(deg)))>>10;
			int arrxc=arrimg+this.origX+width/2;
			int arryc=dist+this.origY+width/2-Fonts.regular.lineHeight/2;
			// Before setItems() the list is empty and no labels are drawn. Afterwards it must hold
			// at least 10 slots.
			if(items.size()!=0){
				WheelSlot slot=(WheelSlot) items.elementAt(i);
				if(slot.kind==0){
					// The icon strip is made of 16-pixel cells, and this slot uses row
					// 2+iconIndex.
					g.drawRegion(GameScreen2.itemImage,0,(2+slot.iconIndex)<<4,16,16,0,arrxc,arryc,3);
					Fonts.regular.drawString(g,String.valueOf(slot.amount),arrxc,arryc+10,3);
				}
				if(slot.kind==1)Fonts.regular.drawString(g,new StringBuffer().append(String.valueOf(slot.amount)).append(Strings.unitCoin()).toString(),arrxc,arryc,3);
				if(slot.kind==2)Fonts.regular.drawString(g,new StringBuffer().append(String.valueOf(slot.amount)).append("XP").toString(),arrxc,arryc,3);
			}
		}
		//centerpoint
		g.setColor(0xfd7418);
		g.fillArc(origX+radius-radius/4,origY+radius-radius/4,2*radius/4,2*radius/4,0,360);
		g.drawImage(needleImage,centerX,centerY,3);//kim xoay
		if(GameCanvas.screenHeight>=200){
			Fonts.regular.drawString(g,new StringBuffer().append(TerrainMidlet.player.gold).append(" ").append(Strings.coinsLabel()).toString(),5,GameCanvas.screenHeight-footerHeight-40,0);
			Fonts.regular.drawString(g,new StringBuffer().append(TerrainMidlet.player.gems).append(" ").append(Strings.unitLabel()).toString(),5,GameCanvas.screenHeight-footerHeight-20,0);
		}
		//draw dials
		int x=GameCanvas.screenWidth/2;
		int y;
		if(GameCanvas.screenHeight>220){
			y=10;
		}else{
			y=GameCanvas.screenHeight/2-30;
		}
		if(GameCanvas.screenWidth>=320){
			x=35;
			y=GameCanvas.screenHeight/2-30;
		}
		sprites.drawFrame(3,x,y,0,3 ,g);
		//power
		g.setClip(x-27,y-10,power*54/200,80);
		sprites.drawFrame(2,x,y,0,3 ,g);
		g.setClip(0,0,1000,1000);
		super.paint(g);
	}
	
	/**
	 * Sends the spin request with the chosen bet once the spin key is released,
	 * if enough power has been charged.
	 */
	private void grantReward(){
		if(rollRequested){
			rollRequested=false;
			// Power rises by 5 per tick while held, so more than 20 needs at least 5 ticks;
			// shorter presses send nothing. Only the two preset bets send a request: op 0 for
			// maxBet and op 1 for minBet.
			if(power>20){
				if(betAmount==maxBet){
					MessageSender.getInstance().sendByteOp((byte)0);
					rewardPaid=true;
				}
				if(betAmount==minBet){
					rewardPaid=true;
					MessageSender.getInstance().sendByteOp((byte)1);
				}
			}
		}
	}
	
	public final void handleInput(){
		super.handleInput();
		if(!GameCanvas.hasPointer){
			// rewardPaid blocks charging until the prize message is closed (command 5).
			if(!rewardPaid){
				if(GameCanvas.keyDownFlag[5]){
					rollRequested=true;
					power+=5;
					if(power>200)power=200;
				}
			}
			if(!GameCanvas.keyDownFlag[5])grantReward();
		}
		if(GameCanvas.hasPointer){
			if(!rewardPaid){
				if(GameCanvas.pointerDown&&GameCanvas.isPointerInside(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight-BaseScreen.footerHeight)){
						rollRequested=true;
						power+=5;
						if(power>200)power=200;
				}
			}
			if(!GameCanvas.pointerDown)grantReward();
		}
	}
	
	/**
	 * Advance wheel animation one logical tick.
	 *
	 * Phase 1 — spinPending (first 20 ticks after setItems()):
	 *   Waits briefly, then computes the angle window of the winning sector.
	 *
	 * Phase 2 — spinning:
	 *   Accelerates every tick up to speed 19, then drains the power and
	 *   keeps turning until the power is gone and the wheel is inside the
	 *   winning window.
	 *
	 * Phase 3 — stopping:
	 *   Decelerates over a fixed distance, creeps a few more degrees, then
	 *   restores the commands and shows the prize message.
	 */
	public final void update(){
		if(spinPending){
			frameCounter++;
			if(frameCounter==20){
				spinning=true;
				spinPending=false;
				frameCounter=0;
				int idx=selection;
				aimStart=Math.abs(sectorStarts[idx]);
				// The window covers most of the 36-degree sector; for example, index 0 gives
				// 239–265. Index 7 gets 13 degrees here, and the rest comes from the wrap test in
				// update().
				aimEnd=aimStart+(idx!=7?26:13);
			}
		}
		if(spinning){
			if(speed==19){
				// At full speed power drains 2 per tick, so a full charge of 200 gives 100 more
				// ticks (1900 degrees) before stopping can begin.
				power-=2;
				if(power<=0){
					// The wheel starts stopping only once power is used up and the angle lies in
					// the winning window. Sector 7 starts at 0, so its window is split into 0–13
					// plus 347–360 across the wrap.
					if((angle>=aimStart&&angle<=aimEnd)||(selection==7&&((angle>=aimStart&&angle<=aimEnd)||(angle>=347&&angle<=360)))){
						speed=19;
						travelled=0;
						spinning=false;
						stopping=true;
						power=0;
					}else{
						angle+=19;
					}
				}else{
					angle+=19;
				}
			}else{
				angle+=speed;
				// Speed rises by 1 per tick, taking 19 ticks and 171 degrees to reach full speed.
				speed++;
			}
		}
		if(stopping){
			// The stop phase starts at speed 19 and drops one step every 15 ticks, so 2850 = 15 ×
			// (1+2+…+19) is exactly where speed reaches 0. With the 30-degree creep below, the
			// stop phase turns 2880 degrees, eight full turns, so the wheel comes to rest at the
			// same angle it had when the window test passed.
			if(travelled<2850){
				travelled+=speed;
				angle+=speed;
				stepCounter++;
				if(stepCounter==15){
					stepCounter=0;
					speed--;
				}
			}else{
				// The creep moves one degree every 2 global frames for the first 15 degrees, then
				// every 4.
				int div=frameCounter<15?2:4;
				if(GameCanvas.frameCounter%div==0){
					frameCounter++;
					angle++;
				}
				if(frameCounter==30){
					frameCounter=0;
					travelled=0;
					speed=0;
					stopping=false;
					leftCommand=idleCommands;
					rightCommand=spinCommands;
					centerCommand=stoppedCommands;
					WheelSlot s=(WheelSlot)items.elementAt(selection);
					// Commands are restored before the message is shown, and the lock is notified
					// last, releasing whatever waits on Network.lock for the spin to end.
					GameCanvas.showMessageWithAction(s.message,new ActionCallback("",this,5,null));
					synchronized(Network.lock){
						Network.lock.notify();
					}
				}
			}
		}
		if(pointerHit){
			pointerHit=false;
			if(travelled<2850){
				int m=speed+1;
				// Each edge pass bumps the meters by at least 3, capped 10 above their rest
				// values.
				if(m<3)m=3;
				bonusMeterA+=m;
				if(bonusMeterA>260)bonusMeterA=260;
				bonusMeterB+=m;
				if(bonusMeterB>=300)bonusMeterB=300;
				bonusMeterC+=m;
				if(bonusMeterC>=280)bonusMeterC=280;
			}
		}
		if(power<0)power=0;
		if(power>200)power=200;
		// The meters fall back by 2 per tick, and the clamp keeps them from going below 250, 290
		// and 270.
		if(bonusMeterA!=250)bonusMeterA-=2;
		if(bonusMeterA<250)bonusMeterA=250;
		if(bonusMeterB!=290)bonusMeterB-=2;
		if(bonusMeterB<290)bonusMeterB=290;
		if(bonusMeterC!=270)bonusMeterC-=2;
		if(bonusMeterC<270)bonusMeterC=270;
		// This also advances the screen stored by show(BaseScreen).
		BaseScreen.current.update();
		super.update();
	}
	
	public final void onCommand(int id,Object src){
		switch(id){
				case 1:{// choose the bet
					Vector l=new Vector();
					l.addElement(new ActionCallback(new StringBuffer().append("1000 ").append(Strings.coinsLabel()).toString(),this,2,null));
					l.addElement(new ActionCallback(new StringBuffer().append("1 ").append(Strings.unitLabel()).toString(),this,3,null));
					GameCanvas.leftScroll.show(l,0);
				}break;
				case 2:{
					betAmount=maxBet;
				}break;
				case 3:{
					betAmount=minBet;
				}break;
				case 4:{
					GameCanvas.menuScreen.show();
				}break;
				case 5:{// prize message closed
					rewardPaid=false;
				}break;
		}
	}
}
