/*
 * Runs the pre-game login flow as a state machine held in the byte field state: 0 picks a graphics
 * quality, 1 picks a sound volume, 2 plays a falling intro scene and then shows the username and
 * password form, and 3 lays a server list over that form. The soft keys are ActionCallback objects
 * whose numeric ids come back through onCommand, which moves between states, swaps the left,
 * center and right commands, and builds the outgoing packets. update advances the animation
 * counters and paint reads them. Both work on the particle system and effect list that GameScreen2
 * holds statically. Volume, graphics mode, server index and the remember flag are stored as bytes
 * through GameUtils and read back in the constructor.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements CommandListener so that each ActionCallback built here with this as its listener
 * reports back to onCommand with its id.
 */
public final class LoginScreen extends BaseScreen implements CommandListener {
    /**
     * Starts empty; onCommand id 10 dials it only when it is non-empty and otherwise sends a
     * server request.
     */
    private String phoneNumber = "";
    private int panelX;
    private int panelY;
    /**
     * Vertical camera offset for the intro. paint translates by its negation, so at -1500 the
     * scene drawn around y = -1500 appears at the top of the screen. update raises it toward 0 and
     * clamps it there.
     */
    private int scrollOffset = -1500;
    /**
     * Soft-key callbacks are created once in the constructor with ids 1 (mainMenu), 6 (gameMenu),
     * 13 (soundMenu), 17 (settingsMenu) and 16 (serverMenu); graphicMenu and graphicInfoMenu below
     * carry 14 and 15.
     */
    private ActionCallback mainMenu;
    private ActionCallback gameMenu;
    private ActionCallback soundMenu;
    private ActionCallback settingsMenu;
    private ActionCallback serverMenu;
    /**
     * Public because onCommand id 21 reads the password back through
     * GameCanvas.loginScreen.passField.
     */
    public ChatBox userField;
    public ChatBox passField;
    private ActionCallback graphicMenu;
    private ActionCallback graphicInfoMenu;
    /**
     * Grows by 1 + speedBoost for each frame of the fall; half of it is added to spriteY and to
     * scrollOffset.
     */
    private int verticalSpeed;
    /**
     * acceleration and jumpPower drive the landing bounce. Each landing reverses acceleration to
     * -jumpPower, and jumpPower then drops by 4.
     */
    private int acceleration = 0;
    private int jumpPower = 17;
    /**
     * 0 focuses the username, 1 the password and 2 the remember row; handleInput wraps it within
     * 0..2.
     */
    private int focusIndex;
    /**
     * swayOffset moves the falling sprite back and forth, driven by animFrame, which cycles
     * through 0..29.
     */
    private int swayOffset;
    private int animFrame;
    /**
     * Each flag is set once, when its projectile reaches its target, and then stops that
     * projectile's drawing and trail.
     */
    private boolean leftHit;
    private boolean rightHit;
    /**
     * fieldWidth is clamped to 70..99 and forced to 70 below 200 px of width; fieldOffset is the
     * distance layoutFields uses to push the fields off the sides.
     */
    private int fieldWidth;
    private int fieldOffset;
    /**
     * finishing starts a 20-frame countdown in finishTimer once the intro ends; when it runs out,
     * the closing burst is spawned.
     */
    private boolean finishing;
    /**
     * Two projectiles that enter from just past the right edge. Index 0 flies at the falling
     * sprite's height and index 1 near the top of the intro scene.
     */
    private int[] spriteXs;
    private int[] spriteYs;
    /**
     * 15 while a skip is requested and 0 otherwise; it is added to most intro speeds so that the
     * scene runs ahead.
     */
    private int speedBoost;
    private int finishTimer;
    /**
     * Horizontal positions of the cloud rows, hill rows and scenery items. paint advances cloudXs
     * and hillXs while their rows are visible.
     */
    private int[] cloudXs;
    private int[] hillXs;
    private int[] treeXs;
    public static Image charImage;
    public static Image heroImage;
    public static Image iconSheet;
    /**
     * scrollX is the horizontal position of heroImage and baseY is its top-level y; spriteX and
     * spriteY place the falling sprite; limitY is its resting height; lineEndX and lineEndY are
     * where the two drawn lines meet.
     */
    private int scrollX;
    private int baseY;
    private int spriteY;
    private int spriteX;
    private int limitY;
    private int lineEndX;
    private int lineEndY;
    /**
     * While isLoading is set, update adds 2 to progress per frame up to maxProgress, and paint
     * shows the value as a percentage.
     */
    public static boolean isLoading;
    public static int progress;
    public static int maxProgress;
    private byte state;
    /**
     * introPhase selects the animated intro branch in update and paint. skipRequested speeds it
     * up. sceneReady enables the bounce and the form input after the landing.
     */
    private boolean introPhase;
    private boolean skipRequested;
    private boolean sceneReady;
    public static boolean ready;
    /**
     * rememberIcon holds two 16-pixel-high frames stacked vertically, and rememberFlag (0 or 1)
     * chooses between them.
     */
    public static Image rememberIcon;
    public static int rememberFlag;
    /**
     * Keeps the three sparkle images drawn until the finishing countdown clears it.
     */
    private boolean showHint;
    /**
     * Four background clouds that scroll left during the intro and wrap around; bgSpeeds holds
     * their base speeds.
     */
    private int[] bgXs;
    private int[] bgYs;
    private int[] bgSpeeds;
    private int[] bgVelocities;
    /**
     * Volume in percent. The state 1 keys move it in steps of 10 inside 0..100.
     */
    public static int soundVolume;
    /**
     * Index of the selected server in ServerList; it is stored under "mcntn_data" once a login is
     * sent.
     */
    private int serverIndex;

    /**
     * Clears GameCanvas.titleScreen and moves the user field left of x = 0 and the password field
     * past the right edge before BaseScreen.show runs. paint assigns both x positions again on its
     * next call.
     */
    public final void show() {
        GameCanvas.titleScreen = null;
        this.layoutFields();
        super.show();
    }

    static {
        // After the registration call, the static values are set up through cinitclone.
        Static.regClass(28);
        cinitclone();
    }

    /**
     * Resets the loading counters to 0 of 15 and fetches the shared images. Any exception is only
     * printed, and soundVolume is still set to 50 after it.
     */
    public static void cinitclone() {
        progress = 0;
        maxProgress = 15;
        ready = false;
        try {
            rememberIcon = new ImageLoader("/gui/gui").getImage("remember.png");
            heroImage = Background.balloonImage;
            iconSheet = Bullet.rocketImage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        soundVolume = 50;
    }

    /**
     * Reads stored settings, seeds the intro positions from the screen width, builds both text
     * fields and all the soft-key callbacks, and starts in state 0. For example, on a
     * 240-pixel-wide screen cloudXs becomes {-50, 0, 30, 120, 230, 260, 100}.
     */
    public LoginScreen() {
        this.cloudXs = new int[]{-50, 0, 30, GameCanvas.screenWidth / 2, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 20, 100};
        this.hillXs = new int[]{GameCanvas.screenWidth / 2 - 20, 50, GameCanvas.screenWidth / 2 + 40, 100, GameCanvas.screenWidth - 40, GameCanvas.screenWidth - 10, 100};
        this.treeXs = new int[]{GameCanvas.screenWidth - 80, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2 - 50, 30};
        this.showHint = true;
        this.bgXs = new int[]{GameCanvas.screenWidth, GameCanvas.screenWidth + 100, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 50};
        this.bgYs = new int[]{40, 70, 90, 160};
        this.bgSpeeds = new int[]{-5, -3, -4, -3};
        this.bgVelocities = new int[4];
        // A stored volume of zero or less falls back to 50, so a muted choice saved by id 15 reads
        // back as 50 the next time this constructor runs.
        soundVolume = GameUtils.loadByte("sound");
        if (soundVolume <= 0) {
            soundVolume = 50;
        }

        SoundPlayer.setVolume(soundVolume);
        // A negative stored index falls back to the first server.
        if ((this.serverIndex = GameUtils.loadByte("mcntn_data")) < 0) {
            this.serverIndex = 0;
        }

        this.state = 0;
        this.introPhase = true;
        charImage = GameScreen2.logoGameImage;
        if (GameScreen2.particleSystem == null) {
            // The particle system is created only once and then reused by later instances of this
            // screen.
            GameScreen2.particleSystem = new EffectList();
        }

        GameScreen2.particleSystem.spawn(-100, -100, (byte)19);
        // Replacing effectObjects gives this screen an empty effect list before the first Effect
        // is made.
        GameScreen2.effectObjects = new Vector();
        new Effect(-100, -100, (byte)0);
        // A stored value of -1 becomes mode 0. handleInput keeps the mode inside 0..2.
        GameScreen2.mode = (byte)GameUtils.loadByte("graphic");
        if (GameScreen2.mode == -1) {
            GameScreen2.mode = 0;
        }

        // RGB drawing is disabled only when the stored byte is exactly 0.
        Renderer.rgbDisabled = GameUtils.loadByte("drawRGB") == 0;
        // Wide screens leave room for the footer. For example, with a height of 320 and a narrow
        // screen, panelY = 320 - 125 = 195.
        this.panelY = GameCanvas.screenWidth >= 200 ? GameCanvas.screenHeight - BaseScreen.footerHeight - 125 : GameCanvas.screenHeight - 125;
        this.scrollX = -100;
        // With scrollOffset at -1500, baseY = -1440 and spriteY = -1320. The first projectile then
        // flies at -1359, level with the falling sprite, and the second at -1450.
        this.baseY = this.scrollOffset + 60;
        this.spriteX = -100;
        this.spriteY = this.baseY + 120;
        this.spriteXs = new int[]{GameCanvas.screenWidth + 15, GameCanvas.screenWidth + 15};
        this.spriteYs = new int[2];
        this.spriteYs[0] = this.spriteY - 39;
        this.spriteYs[1] = -1450;
        Clock.screenHeight = GameCanvas.screenHeight;
        // Worked case: width 240 gives 210, clamped to 99; width 176 is forced to 70 by the
        // narrow-screen rule.
        this.fieldWidth = GameCanvas.screenWidth - 30;
        if (this.fieldWidth < 70) {
            this.fieldWidth = 70;
        }

        if (this.fieldWidth > 99) {
            this.fieldWidth = 99;
        }

        if (GameCanvas.screenWidth < 200) {
            this.fieldWidth = 70;
        }

        // Shift binds looser than minus, so this is (width - fieldWidth) / 2 + 29. For width 240:
        // (141 >> 1) + 29 = 99.
        this.fieldOffset = (GameCanvas.screenWidth - this.fieldWidth >> 1) + 29;
        this.userField = new ChatBox();
        // These y positions are relative to the screen middle, but paint places both fields
        // relative to panelY on every call.
        this.userField.y = GameCanvas.halfHeight - BaseScreen.barHeight - 9;
        this.userField.width = this.fieldWidth;
        this.userField.height = BaseScreen.barHeight + 2;
        this.userField.focused = true;
        this.userField.visible = true;
        this.userField.mode = 3;
        this.passField = new ChatBox();
        this.passField.y = GameCanvas.halfHeight - 4;
        this.passField.width = this.fieldWidth;
        this.passField.height = BaseScreen.barHeight + 2;
        this.passField.focused = false;
        this.passField.visible = true;
        this.passField.mode = 2;
        // Restores the saved credentials. A remember flag of -1 is treated as 0.
        this.userField.setText(GameUtils.loadString("caroun"));
        this.passField.setText(GameUtils.loadString("caropass"));
        rememberFlag = GameUtils.loadByte("remember");
        if (rememberFlag == -1) {
            rememberFlag = 0;
        }

        this.layoutFields();
        // Resting height of the falling sprite: 40 px above the panel on wide screens, and 40 px
        // above the constructor-time username y on narrow ones.
        this.limitY = GameCanvas.screenWidth >= 200 ? this.panelY - 40 : this.userField.y - 40;
        this.focusIndex = 0;
        this.mainMenu = new ActionCallback(Strings.login(), this, 1, null);
        this.gameMenu = new ActionCallback("Menu", this, 6, null);
        this.soundMenu = new ActionCallback(Strings.skip(), this, 13, null);
        this.graphicMenu = new ActionCallback(Strings.confirm(), this, 14, null);
        this.graphicInfoMenu = new ActionCallback(Strings.noSound(), this, 15, null);
        this.serverMenu = new ActionCallback(Strings.select(), this, 16, null);
        this.settingsMenu = new ActionCallback(Strings.remember(), this, 17, null);
        // Because state starts at 0, the first center command is the graphics confirmation (id
        // 16), not login.
        this.centerCommand = this.serverMenu;
    }

    /**
     * Shows a cancellable connecting dialog, opens the socket to the current TerrainMidlet host
     * and port, and then queues three messages in order: packet 58 with the client type byte,
     * packet 127 with the bundled agent text, and the platform message.
     */
    private static void connectAndSendInfo() {
        GameCanvas.showCancelDialog(Strings.connecting());
        SocketClient.getInstance().connect("socket://" + TerrainMidlet.host + ":" + TerrainMidlet.port);
        MessageSender network = MessageSender.getInstance();
        byte clientType = TerrainMidlet.clientType;
        Packet typePacket = new Packet((byte)58);

        try {
            // An IOException here is ignored, and the packet is still queued.
            typePacket.output.writeByte(clientType);
        } catch (IOException ex) {
        }

        network.link.enqueue(typePacket);
        // the agent description shipped with the build is sent to the server
        InputStream agentStream = "".getClass().getResourceAsStream("/agent.txt");

        try {
            // available() sizes the buffer and readFully fills it. A missing resource yields a
            // null stream; the NullPointerException it causes lands in the catch, which sets the
            // label to an empty string.
            byte[] data = new byte[agentStream.available()];
            new DataInputStream(agentStream).readFully(data);
            Variant.label = new String(data, "UTF-8");
        } catch (Exception ex) {
            Variant.label = "";
        }

        MessageSender agentNetwork = MessageSender.getInstance();
        String agent = Variant.label;
        Packet agentPacket = new Packet((byte)127);

        try {
            // Any failure is printed, and the packet is queued regardless.
            agentPacket.output.writeUTF(agent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        agentNetwork.link.enqueue(agentPacket);
        MessageSender.getInstance().sendPlatform();
    }

    /**
     * Advances the scene for the current state. States 0 and 1 only move the background; state 2
     * runs the intro until the sprite lands and then the bounce, fields and loading counter. State
     * 3 runs the same code as state 2, so the scene keeps moving under the server list.
     */
    public final void update() {
        if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }

        // speedBoost is recomputed every frame, so clearing skipRequested at the end of the intro
        // returns all speeds to normal.
        if (this.skipRequested) {
            this.speedBoost = 15;
        } else {
            this.speedBoost = 0;
        }

        switch(this.state) {
            case 0:
            case 1:
                BgRenderer.update();
                break;
            case 2:
            case 3:
                if (this.introPhase) {
                    // Even-indexed clouds move at twice their base speed. For example, cloud 0
                    // moves 2 * -5 = -10 px per frame (-25 while skipping), and cloud 1 moves -3
                    // px. A cloud is wrapped to 50 px past the right edge once its right side
                    // passes x = 0.
                    for(int i = 0; i < 4; ++i) {
                        this.bgXs[i] += this.bgSpeeds[i] * (2 - i % 2) - this.speedBoost;
                        this.bgYs[i] += this.bgVelocities[i] * (2 - i % 2);
                        if (this.bgXs[i] + BgRenderer.cloudImages[i % 2].getWidth() < 0) {
                            this.bgXs[i] = GameCanvas.screenWidth + 50;
                        }
                    }

                    this.scrollX += 2 + this.speedBoost;
                    // The first projectile starts moving only after the hero has crossed near the
                    // middle of the screen. It leaves a trail until it hits.
                    if (this.scrollX >= GameCanvas.screenWidth / 2 - 10) {
                        this.spriteXs[0] -= 10 + this.speedBoost;
                        if (!this.leftHit) {
                            GameScreen2.particleSystem.spawn(this.spriteXs[0] + 20, this.spriteYs[0] + 5, (byte)19);
                        }
                    }

                    // The second projectile starts once the hero passes a third of the width, and
                    // it stops at x = -15. Its trail is skipped while the scene is being skipped.
                    if (this.spriteXs[1] > -15 && this.scrollX > GameCanvas.screenWidth / 3) {
                        this.spriteXs[1] -= 12 + this.speedBoost;
                        if (!this.rightHit && this.speedBoost == 0) {
                            GameScreen2.particleSystem.spawn(this.spriteXs[1] + 20, this.spriteYs[1] + 5, (byte)19);
                        }
                    }

                    if (!this.leftHit) {
                        // Before the hit, the falling sprite follows the hero horizontally plus
                        // the sway, and the line end sits 40 px above it.
                        this.spriteX = this.scrollX + this.swayOffset;
                        this.lineEndX = this.spriteX - 1;
                        this.lineEndY = this.spriteY - 40;
                        ++this.animFrame;
                        if (this.animFrame == 30) {
                            this.animFrame = 0;
                        }

                        // On even frame counts the sway moves 1 px: left while animFrame is 0..15
                        // and right while it is 16..29.
                        if (GameCanvas.frameCounter % 2 == 0) {
                            if (this.animFrame <= 15) {
                                --this.swayOffset;
                            } else {
                                ++this.swayOffset;
                            }
                        }
                    }

                    // The second projectile hits when it is on screen and within 80 px to the
                    // right of scrollX. The hit is latched, an Effect is created at that point,
                    // and six particles are sprayed upward unless the scene is being skipped.
                    if (this.spriteXs[1] <= GameCanvas.screenWidth && this.scrollX >= 0 && this.spriteXs[1] <= this.scrollX + 80 && !this.rightHit) {
                        this.rightHit = true;
                        new Effect(this.scrollX + 80, this.baseY, (byte)0);
                        if (this.speedBoost == 0) {
                            for(int i = 0; i < 6; ++i) {
                                int dx = GameUtils.randomInt(i + 1);
                                int dy = GameUtils.randomRange(-8, -5);
                                GameScreen2.particleSystem.spawnTyped(this.scrollX + 80, this.baseY, dx, dy, (byte)3);
                            }
                        }
                    }

                    // This branch stays true on every later frame, because the projectile keeps
                    // moving left faster than scrollX grows. It therefore drives the whole fall,
                    // not only the moment of the hit.
                    if (this.spriteXs[0] <= GameCanvas.screenWidth && this.scrollX >= 0 && this.spriteXs[0] <= this.scrollX - 12) {
                        if (!this.leftHit) {
                            this.leftHit = true;
                            new Effect(this.lineEndX, this.lineEndY, (byte)0);
                            if (this.speedBoost == 0) {
                                for(int i = 0; i < 6; ++i) {
                                    int dx = GameUtils.randomInt(i + 1);
                                    int dy = GameUtils.randomRange(-8, -5);
                                    GameScreen2.particleSystem.spawnTyped(this.lineEndX, this.lineEndY, dx, dy, (byte)3);
                                }
                            }
                        }

                        if (this.leftHit) {
                            // After the hit, the sprite drifts left by 2 + speedBoost / 3 per
                            // frame and stops at width / 2 - 10.
                            this.spriteX -= 2 + this.speedBoost / 3;
                        }

                        if (this.spriteX <= GameCanvas.screenWidth / 2 - 10) {
                            this.spriteX = GameCanvas.screenWidth / 2 - 10;
                        }

                        // The fall speeds up each frame. With no skip, verticalSpeed runs 1, 2, 3,
                        // 4, so spriteY grows by 0, 1, 1, 2 px as integer halves.
                        this.verticalSpeed += 1 + this.speedBoost;
                        this.spriteY += this.verticalSpeed / 2 + this.speedBoost;

                        for(int i = 0; i < this.bgYs.length; ++i) {
                            this.bgYs[i] -= 2 + this.speedBoost;
                        }

                        // The camera follows only while no effects are alive, or while skipping,
                        // so a hit effect can finish before the view moves down.
                        if (GameScreen2.effectObjects.size() == 0 || this.speedBoost != 0) {
                            this.scrollOffset += this.verticalSpeed / 2 + 2 + this.speedBoost;
                        }

                        if (this.scrollOffset > 0) {
                            this.scrollOffset = 0;
                        }

                        this.lineEndX = this.scrollX + this.swayOffset - 1;
                        // Landing 10 px below limitY ends the intro. It fixes the camera at 0,
                        // clears the skip and installs the login soft keys; the bounce then pulls
                        // the sprite back up to limitY.
                        if (this.spriteY > this.limitY + 10) {
                            this.spriteY = this.limitY + 10;
                            this.introPhase = false;
                            this.sceneReady = true;
                            this.skipRequested = false;
                            this.finishing = true;
                            this.scrollOffset = 0;
                            this.rightCommand = this.userField.softKey;
                            this.leftCommand = this.gameMenu;
                            this.centerCommand = this.mainMenu;
                        }
                    }
                } else {
                    if (this.finishing) {
                        ++this.finishTimer;
                        if (this.finishTimer == 20) {
                            this.finishTimer = 0;
                            this.finishing = false;
                            // When the countdown ends, the closing burst is placed near the logo
                            // beside the username field: one spawnAt call and twelve particles of
                            // two types. The three Effects are created only if the scene was not
                            // skipped.
                            GameScreen2.particleSystem.spawnAt(GameCanvas.screenWidth, 0, GameCanvas.screenWidth / 2 + 45, this.userField.y - 50, 0);
                            if (!this.skipRequested) {
                                new Effect(GameCanvas.screenWidth / 2 + 40, this.userField.y - 80, (byte)0);
                                new Effect(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, (byte)0);
                                new Effect(GameCanvas.screenWidth / 2 + 40, this.userField.y - 20, (byte)0);
                            }

                            for(int i = 0; i < 6; ++i) {
                                GameScreen2.particleSystem.spawnTyped(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, GameUtils.randomInt(i + 1), GameUtils.randomRange(-8, -5), (byte)3);
                            }

                            for(int i = 0; i < 6; ++i) {
                                GameScreen2.particleSystem.spawnTyped(GameCanvas.screenWidth / 2 + 40, this.userField.y - 50, -GameUtils.randomInt(i + 1), GameUtils.randomRange(-8, -5), (byte)2);
                            }

                            this.showHint = false;
                        }
                    }

                    // Bounce worked through: the first landing sets acceleration to -17, so the
                    // sprite rises by 14, 11, 8 px and so on before falling back; the next rise
                    // starts from -13, then -9. Once jumpPower is negative, acceleration stays
                    // positive and the sprite stays clamped at limitY.
                    if (this.sceneReady) {
                        this.acceleration += 3;
                        this.spriteY += this.acceleration;
                        if (this.spriteY > this.limitY) {
                            this.spriteY = this.limitY;
                            this.acceleration = -this.jumpPower;
                            this.jumpPower -= 4;
                        }
                    }

                    BgRenderer.update();
                    BgRenderer.scroll();
                    this.userField.update();
                    this.passField.update();
                    // Climbs by 2 per frame and stops at maxProgress, which cinitclone sets to 15.
                    if (isLoading) {
                        progress += 2;
                        if (progress > maxProgress) {
                            progress = maxProgress;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Particles and effects are updated in every state, not just during the intro.
        GameScreen2.particleSystem.update();

        for(int i = 0; i < GameScreen2.effectObjects.size(); ++i) {
            ((Effect)GameScreen2.effectObjects.elementAt(i)).update();
        }

        super.update();
    }

    /**
     * Sends raw keys to the username field when focusIndex is 0, and to the password field for any
     * other index, but only while no dialog is open. BaseScreen handles the key afterward in every
     * case.
     */
    public final void handleKey(int key) {
        if (GameCanvas.activeDialog == null) {
            if (this.focusIndex == 0) {
                this.userField.keyPressed(key);
            } else {
                this.passField.keyPressed(key);
            }
        }

        super.handleKey(key);
    }

    /**
     * Flips the flag between 0 and 1 and saves it right away under "remember".
     */
    private static void toggleRemember() {
        if (rememberFlag == 0) {
            rememberFlag = 1;
        } else {
            rememberFlag = 0;
        }

        GameUtils.saveByte("remember", rememberFlag);
    }

    /**
     * Places the fields relative to the centered panel and draws the current state. For example, a
     * width of 240 gives a panel width of 184 and panelX = 120 - 92 = 28, so both fields start at
     * x = 98. Widths of 184 or less use the 152-pixel panel.
     */
    public final void paint(Graphics graphics) {
        int panelWidth = 184;
        if (184 >= GameCanvas.screenWidth) {
            panelWidth = 152;
        }

        this.panelX = GameCanvas.screenWidth / 2 - panelWidth / 2;
        this.userField.x = this.panelX + 70;
        this.userField.y = this.panelY + 25;
        this.passField.x = this.panelX + 70;
        this.passField.y = this.panelY + 50;
        // Pointer devices get 10 px more between the two fields.
        if (GameCanvas.hasPointer) {
            this.passField.y = this.panelY + 60;
        }

        switch(this.state) {
            case 0: {
                Background.draw(graphics);
                BaseScreen.paintFrame(graphics);
                int top = GameCanvas.halfHeight - 38;
                Fonts.regular.drawString(graphics, Strings.graphicsQuality(), GameCanvas.halfWidth, top, 2);
                Fonts.regular.drawString(graphics, Labels.graphicModes[GameScreen2.mode], GameCanvas.halfWidth, top + 18, 2);
                // The two arrows on either side of the value shift by frameCounter % 3, so they
                // pulse 0..2 px. Tapping their areas is handled in handleInput.
                graphics.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 4, GameCanvas.halfWidth - 30 + GameCanvas.frameCounter % 3, top + 27, 3);
                graphics.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 7, GameCanvas.halfWidth + 30 - GameCanvas.frameCounter % 3, top + 27, 3);
                break;
            }
            case 1: {
                Background.draw(graphics);
                BaseScreen.paintFrame(graphics);
                int top = GameCanvas.halfHeight - 38;
                Fonts.regular.drawString(graphics, Strings.soundVolume(), GameCanvas.halfWidth, top, 2);
                Fonts.regular.drawString(graphics, new StringBuffer(String.valueOf(soundVolume)).append("%").toString(), GameCanvas.halfWidth, top + 18, 2);
                graphics.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 4, GameCanvas.halfWidth - 30 + GameCanvas.frameCounter % 3, top + 27, 3);
                graphics.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 7, GameCanvas.halfWidth + 30 - GameCanvas.frameCounter % 3, top + 27, 3);
                break;
            }
            case 2:
            case 3: {
                // Moves the camera for the intro. Once scrollOffset reaches 0, this translate does
                // nothing.
                graphics.translate(0, -this.scrollOffset);
                if (this.introPhase) {
                    graphics.setColor(6606845);
                    // Filling from y = scrollOffset makes the rectangle cover exactly the visible
                    // screen after the translation.
                    graphics.fillRect(0, this.scrollOffset, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.setColor(7612928);

                    for(int i = 0; i < 4; ++i) {
                        // The background clouds are drawn 1500 px up, which places them in the
                        // same band as the starting camera position.
                        graphics.drawImage(BgRenderer.cloudImages[i % 2], this.bgXs[i], this.bgYs[i] - 1500, 0);
                    }

                    // Only rows inside the visible window (plus 50 px above it) are drawn and
                    // advanced. For example, at scrollOffset -1500 on a 320-pixel screen the
                    // window is -1550..-1180, so only row 0 at -1200 is shown.
                    for(int i = 0; i < 7; ++i) {
                        int itemY = -1200 + i * 120;
                        if (itemY >= this.scrollOffset - 50 && itemY <= this.scrollOffset + GameCanvas.screenHeight) {
                            graphics.drawImage(BgRenderer.cloudImages[0], this.cloudXs[i], itemY, 0);
                            this.cloudXs[i] += 1 + this.speedBoost;
                        }
                    }

                    for(int i = 0; i < 7; ++i) {
                        int itemY = -1100 + i * 200;
                        if (itemY >= this.scrollOffset - 50 && itemY <= this.scrollOffset + GameCanvas.screenHeight) {
                            graphics.drawImage(BgRenderer.cloudImages[1], this.hillXs[i] + (i << 2) - 90, itemY, 0);
                            // Hill rows advance on even frames only, so they move at half the
                            // cloud-row speed.
                            if (GameCanvas.frameCounter % 2 == 0) {
                                this.hillXs[i] += 1 + this.speedBoost;
                            }
                        }
                    }

                    for(int i = 0; i < 4; ++i) {
                        int itemY = -700 + i * 300;
                        if (itemY >= this.scrollOffset - 50 && itemY <= this.scrollOffset + GameCanvas.screenHeight) {
                            graphics.drawImage(Background.sceneryImage, this.treeXs[i] - 50, itemY, 0);
                        }
                    }

                    // Two lines run from points 5 px to either side of scrollX, at baseY + 48, and
                    // meet at (lineEndX, lineEndY).
                    graphics.drawLine(this.scrollX - 5, this.baseY + 48, this.lineEndX, this.lineEndY);
                    graphics.drawLine(this.scrollX + 5, this.baseY + 48, this.lineEndX, this.lineEndY);
                    graphics.drawImage(heroImage, this.scrollX, this.baseY, 3);
                    if (!this.leftHit) {
                        graphics.drawImage(Background.parachuteImage, this.spriteX, this.spriteY - 39, 17);
                        graphics.drawRegion(iconSheet, 0, 0, 15, 15, 2, this.spriteXs[0], this.spriteYs[0], 0);
                    }

                    if (!this.rightHit) {
                        graphics.drawRegion(iconSheet, 0, 0, 15, 15, 2, this.spriteXs[1], this.spriteYs[1], 0);
                    }
                }

                // The static background, panel, fields and overlays are drawn in states 2 and 3
                // whether or not the intro is running, on top of the intro layer.
                Background.draw(graphics);
                BgRenderer.render(graphics);
                Background.paintOverlay(graphics);
                Fonts.small.drawString(graphics, "2.2.0", GameCanvas.screenWidth - 2, 2, 1);
                // The panel is four columns wide on screens at least 200 px wide and three
                // otherwise; it is 120 px high with a pointer and 100 without.
                int columns = GameCanvas.screenWidth >= 200 ? 4 : 3;
                int panelHeight = GameCanvas.hasPointer ? 120 : 100;
                BaseScreen.drawPanel(graphics, this.panelY, columns, panelHeight, "");
                graphics.drawImage(charImage, this.spriteX, this.spriteY, 3);
                graphics.drawImage(GameScreen2.logo2Image, GameCanvas.screenWidth / 2 + 50, this.userField.y - 50, 3);
                if (this.showHint) {
                    graphics.drawImage(Background.sparkleImage, GameCanvas.screenWidth / 2 + 20, this.userField.y - 95, 0);
                    graphics.drawImage(Background.sparkleImage, GameCanvas.screenWidth / 2 + 25, this.userField.y - 70, 0);
                    graphics.drawImage(Background.sparkleImage, GameCanvas.screenWidth / 2 + 17, this.userField.y - 63, 0);
                }

                // Fills the space under the panel with tiles stacked every 21 px, one more tile
                // than fits fully. For example, a remaining height of 95 gives 4 rows, so 5 tiles
                // are drawn.
                int rows = (GameCanvas.screenHeight - this.panelY - BaseScreen.headerHeight - BaseScreen.footerHeight) / 21;

                for(int i = 0; i < rows + 1; ++i) {
                    graphics.drawImage(Background.pillarImage, this.userField.x + 65, this.panelY + BaseScreen.headerHeight + i * 21, 0);
                }

                GameScreen2.particleSystem.render(graphics);

                for(int i = 0; i < GameScreen2.effectObjects.size(); ++i) {
                    ((Effect)GameScreen2.effectObjects.elementAt(i)).paint(graphics);
                }

                Fonts.regular.drawString(graphics, new StringBuffer(String.valueOf(Strings.username())).append(":").toString(), this.userField.x - 59, this.userField.y + 4, 0);
                this.userField.paint(graphics);
                // Resets the clip after the username field has painted, so that the password label
                // is not cut off.
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                Fonts.regular.drawString(graphics, new StringBuffer(String.valueOf(Strings.password())).append(":").toString(), this.passField.x - 59, this.passField.y + 4, 0);
                // Narrow screens move the remember label and icon 30 px left, and key-only devices
                // move them 10 px up.
                int narrowShift = GameCanvas.screenWidth >= 200 ? 0 : 30;
                int keyShift = GameCanvas.hasPointer ? 0 : 10;
                Fonts.regular.drawString(graphics, Strings.remember(), this.panelX + 120 - narrowShift, this.passField.y + 35 - keyShift, 0);
                // rememberFlag << 4 picks the source row: 0 for the first 16-pixel frame and 16
                // for the second.
                graphics.drawRegion(rememberIcon, 0, rememberFlag << 4, 18, 16, 0, this.panelX + 150 - narrowShift, this.passField.y + 36 - keyShift, 0);
                this.passField.paint(graphics);
                if (isLoading) {
                    // Only refreshes the dialog text with the current percentage here. This code
                    // does not make the dialog active.
                    GameCanvas.dialogBuilder.setup(new StringBuffer(String.valueOf(Strings.loading())).append(" ").append(progress).append("%").toString(), null, null, null);
                }

                if (this.state == 3) {
                    // Undoes every translation so that the server list is drawn in screen
                    // coordinates, whatever the intro camera left behind.
                    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.setColor(56064);
                    // The backing strip is one bar high per server, or a single bar when there is
                    // no list.
                    graphics.fillRect(0, GameCanvas.screenHeight / 2 - 3, GameCanvas.screenWidth, ServerList.names == null ? BaseScreen.barHeight : BaseScreen.barHeight * ServerList.names.length);
                    graphics.setColor(16767817);
                    // Rows are 20 px apart, starting 3 px above the middle of the screen. For
                    // example, index 2 on a 320-pixel screen highlights from y = 197.
                    graphics.fillRect(0, GameCanvas.screenHeight / 2 + this.serverIndex * 20 - 3, GameCanvas.screenWidth, BaseScreen.barHeight);
                    if (ServerList.names != null) {
                        Fonts.regular.drawString(graphics, "Chọn máy chủ", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - ServerList.names.length * 20 / 2 - 10, 3);

                        for(int i = 0; i < ServerList.names.length; ++i) {
                            Fonts.list.drawString(graphics, ServerList.names[i], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + i * 20, 3);
                        }
                    } else {
                        Fonts.regular.drawString(graphics, "Chọn máy chủ", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 10 - 10, 3);
                        Fonts.list.drawString(graphics, "<Chưa có thông tin>", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
                    }
                }
                break;
            }
            default:
                break;
        }

        super.paint(graphics);
    }

    /**
     * Moves the focus highlight and swaps the soft keys to match focusIndex. Index 2, the remember
     * row, leaves the right key empty and makes the center key toggle the remember flag.
     */
    private void updateFocus() {
        if (this.focusIndex == 0) {
            this.userField.focused = true;
            this.passField.focused = false;
            this.rightCommand = this.userField.softKey;
            this.centerCommand = this.mainMenu;
        }

        if (this.focusIndex == 1) {
            this.userField.focused = false;
            this.passField.focused = true;
            this.rightCommand = this.passField.softKey;
            this.centerCommand = this.mainMenu;
        }

        if (this.focusIndex == 2) {
            this.userField.focused = false;
            this.passField.focused = false;
            this.rightCommand = null;
            this.centerCommand = this.settingsMenu;
        }

    }

    /**
     * Reads the held keys and the pointer for the current state. Each branch clears the keys it
     * used, so one press acts once.
     */
    public final void handleInput() {
        switch(this.state) {
            case 0:
                // Key 4 steps the graphics mode up and key 6 steps it down, wrapping within 0..2.
                if (GameCanvas.keyHeld[4]) {
                    ++GameScreen2.mode;
                    if (GameScreen2.mode > 2) {
                        GameScreen2.mode = 0;
                    }

                    BaseScreen.playClick();
                }

                if (GameCanvas.keyHeld[6]) {
                    --GameScreen2.mode;
                    if (GameScreen2.mode < 0) {
                        GameScreen2.mode = 2;
                    }

                    BaseScreen.playClick();
                }

                GameCanvas.keyHeld[4] = GameCanvas.keyHeld[6] = false;
                // A tap in the 50-pixel square left of center or right of center sets key 4 or 6.
                // These are set after the clear, so the tap is acted on in the next handleInput
                // call.
                if (GameCanvas.pointerJustReleased) {
                    if (GameCanvas.isPointerInside(GameCanvas.halfWidth - 50, GameCanvas.halfHeight - 25, 50, 50)) {
                        GameCanvas.keyHeld[4] = true;
                    }

                    if (GameCanvas.isPointerInside(GameCanvas.halfWidth, GameCanvas.halfHeight - 25, 50, 50)) {
                        GameCanvas.keyHeld[6] = true;
                    }
                }
                break;
            case 1:
                // Key 4 lowers the volume and key 6 raises it, in steps of 10. The bounds checks
                // stop at 0 and 100.
                if (GameCanvas.keyHeld[4]) {
                    if (soundVolume > 0) {
                        soundVolume -= 10;
                    }

                    BaseScreen.playClick();
                }

                if (GameCanvas.keyHeld[6]) {
                    if (soundVolume < 100) {
                        soundVolume += 10;
                    }

                    BaseScreen.playClick();
                }
                GameCanvas.keyHeld[4] = GameCanvas.keyHeld[6] = false;
                break;
            case 2:
                // During the intro, key 13 only requests the skip; update does the speeding up.
                if (this.introPhase) {
                    if (GameCanvas.keyHeld[13]) {
                        this.skipRequested = true;
                        BaseScreen.playClick();
                    }
                } else {
                    // Ignores the form while a skip is still pending.
                    if (this.skipRequested) {
                        return;
                    }

                    if (this.sceneReady) {
                        if (GameCanvas.keyHeld[2]) {
                            --this.focusIndex;
                            if (this.focusIndex < 0) {
                                this.focusIndex = 2;
                            }

                            this.updateFocus();
                            BaseScreen.playClick();
                        }

                        if (GameCanvas.keyHeld[8]) {
                            ++this.focusIndex;
                            if (this.focusIndex > 2) {
                                this.focusIndex = 0;
                            }

                            BaseScreen.playClick();
                            this.updateFocus();
                        }
                        GameCanvas.keyHeld[2] = GameCanvas.keyHeld[8] = false;

                        if (GameCanvas.pointerJustReleased) {
                            // The remember hit box follows the sway offset, so it moves slightly
                            // with the sprite.
                            if (GameCanvas.isPointerInside(this.panelX + 140 - this.swayOffset, this.passField.y + 28, 30, 30)) {
                                toggleRemember();
                            }

                            // The first tap on a field moves the focus to it; a tap on the
                            // already-focused field opens its editor.
                            if (GameCanvas.isPointerInside(this.userField.x, this.userField.y, this.userField.width, this.userField.height)) {
                                if (this.focusIndex != 0) {
                                    this.focusIndex = 0;
                                } else {
                                    this.userField.edit();
                                }

                                this.updateFocus();
                            }

                            if (GameCanvas.isPointerInside(this.passField.x, this.passField.y, this.passField.width, this.passField.height)) {
                                if (this.focusIndex != 1) {
                                    this.focusIndex = 1;
                                } else {
                                    this.passField.edit();
                                }

                                this.updateFocus();
                            }
                        }
                    }
                }
                break;
            case 3:
                // Nothing responds until a server list exists. Keys 8 and 2 move the selection
                // down and up, wrapping at both ends.
                if (ServerList.names != null) {
                    if (GameCanvas.keyHeld[8]) {
                        BaseScreen.playClick();
                        ++this.serverIndex;
                        if (this.serverIndex > ServerList.names.length - 1) {
                            this.serverIndex = 0;
                        }
                    } else if (GameCanvas.keyHeld[2]) {
                        BaseScreen.playClick();
                        --this.serverIndex;
                        if (this.serverIndex < 0) {
                            this.serverIndex = ServerList.names.length - 1;
                        }
                    }
                    GameCanvas.keyHeld[2] = GameCanvas.keyHeld[8] = false;

                    // Only taps that moved less than 10 px count. The row is the 20-pixel band
                    // below the middle of the screen, so pointerY = 205 on a 320-pixel screen
                    // gives (205 - 160) / 20 = 2. Tapping the row that is already selected fires
                    // the center command before the index is set and clamped.
                    if (GameCanvas.pointerJustReleased && Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10) {
                        int row = (GameCanvas.pointerY - GameCanvas.screenHeight / 2) / 20;
                        if (row == this.serverIndex && this.centerCommand != null) {
                            this.centerCommand.fire();
                        }

                        this.serverIndex = row;
                        if (this.serverIndex < 0) {
                            this.serverIndex = 0;
                        }

                        if (this.serverIndex > ServerList.names.length - 1) {
                            this.serverIndex = ServerList.names.length - 1;
                        }
                    }
                }
                break;
            default:
                break;
        }

        super.handleInput();
    }

    /**
     * Pushes the username field left by fieldOffset and the password field the same distance past
     * the right edge.
     */
    private void layoutFields() {
        this.userField.x = -this.fieldOffset;
        this.passField.x = GameCanvas.screenWidth + this.fieldOffset;
    }

    /**
     * Dispatches every ActionCallback id created on this screen. Ids 1 to 5 handle login and
     * server choice, 6 to 12 the side menu, 13 to 17 the intro and settings, and 18 to 22
     * registration and other requests.
     */
    public final void onCommand(int id, Object data) {
        switch(id) {
            case 1: {
                ChatBox user = this.userField;
                ChatBox pass = this.passField;
                // The username is lowercased and trimmed only to check whether it is empty; an
                // empty password opens a dialog whose OK (id 2) moves the focus to the password
                // field.
                String userName = user.text.toLowerCase().trim();
                String password = pass.text;
                if (userName.equals("")) {
                    GameCanvas.showMessage(Strings.enterUsername());
                    return;
                }

                if (password.equals("")) {
                    GameCanvas.dialogBuilder.setup(Strings.enterPassword(), null, new ActionCallback("OK", this, 2, null), null);
                    GameCanvas.activeDialog = GameCanvas.dialogBuilder;
                    return;
                }

                // Loads the server list if there is none yet, then opens the list in state 3 with
                // the refresh (3), select (4) and back (5) keys.
                if (ServerList.names == null || ServerList.names.length == 0) {
                    TerrainMidlet.loadServers();
                    this.serverIndex = 0;
                }

                this.state = 3;
                this.leftCommand = new ActionCallback(Strings.refresh(), this, 3, null);
                this.centerCommand = new ActionCallback(Strings.select(), this, 4, null);
                this.rightCommand = new ActionCallback(Strings.back(), this, 5, null);
                return;
            }
            case 2:
                GameCanvas.clearDialog();
                this.focusIndex = 1;
                this.userField.focused = false;
                this.passField.focused = true;
                this.rightCommand = this.passField.softKey;
                return;
            case 3:
                TerrainMidlet.loadServers();
                return;
            case 4: {
                // Does nothing without servers. A stale index past the end falls back to the first
                // server.
                if (ServerList.names == null || ServerList.names.length == 0) {
                    return;
                }

                if (this.serverIndex > ServerList.names.length - 1) {
                    this.serverIndex = 0;
                }

                TerrainMidlet.host = ServerList.hosts[this.serverIndex];
                TerrainMidlet.port = ServerList.ports[this.serverIndex];
                System.out.println(new StringBuffer("IP= ").append(TerrainMidlet.host).append(" PORT= ").append(TerrainMidlet.port).toString());
                this.state = 2;
                this.rightCommand = this.userField.softKey;
                this.leftCommand = this.gameMenu;
                this.centerCommand = this.mainMenu;
                // Connects first only if the socket is not already connected, then queues the
                // login packet: username, password and the same version string that paint draws.
                // An IOException skips the enqueue.
                if (!SocketClient.getInstance().connected) {
                    connectAndSendInfo();
                } else {
                    GameCanvas.showCancelDialog(Strings.loggingIn());
                }

                MessageSender network = MessageSender.getInstance();
                String userName = this.userField.text.toLowerCase();
                String password = this.passField.text;
                String version = "2.2.0";
                Packet packet = new Packet();

                try {
                    packet.output.writeUTF(userName);
                    packet.output.writeUTF(password);
                    packet.output.writeUTF(version);
                    network.link.enqueue(packet);
                    packet.close();
                } catch (IOException ex) {
                }

                // The chosen server is saved after the packet is queued, and the constructor
                // restores it.
                GameUtils.saveByte("mcntn_data", this.serverIndex);
                return;
            }
            case 5:
                this.state = 2;
                this.rightCommand = this.userField.softKey;
                this.leftCommand = this.gameMenu;
                this.centerCommand = this.mainMenu;
                return;
            case 6: {
                // Opens the side menu with register (7), edit username (8), support (10), help
                // (11) and exit (12).
                Vector items = new Vector();
                items.addElement(new ActionCallback(Strings.register(), this, 7, null));
                items.addElement(new ActionCallback(Strings.editUsername(), this, 8, null));
                items.addElement(new ActionCallback(Strings.support(), this, 10, null));
                items.addElement(new ActionCallback(Strings.help(), this, 11, null));
                items.addElement(new ActionCallback(Strings.exit(), this, 12, null));
                GameCanvas.leftScroll.show(items, 0);
                return;
            }
            case 7: {
                ChatBox user = this.userField;
                ChatBox pass = this.passField;
                // Registration checks the same two fields as login, then asks for the password
                // again; the answer comes back as id 21.
                String userName = user.text.toLowerCase().trim();
                String password = pass.text;
                if (userName.equals("")) {
                    GameCanvas.showMessage(Strings.registerEnterUsername());
                    return;
                }

                if (password.equals("")) {
                    GameCanvas.dialogBuilder.setup(Strings.registerEnterPassword(), null, new ActionCallback("OK", this, 20, null), null);
                    GameCanvas.activeDialog = GameCanvas.dialogBuilder;
                    return;
                }

                GameCanvas.inputDialog.showInput(Strings.confirmPassword(), this, 21, null, GameCanvas.instance, 0, null, 2);
                GameCanvas.activeDialog = GameCanvas.inputDialog;
                return;
            }
            case 8:
                // While the login screen is the current world view, an input dialog asks for a new
                // username (answered as id 9); otherwise the field takes the profile name.
                if (GameCanvas.worldView == GameCanvas.loginScreen) {
                    GameCanvas.inputDialog.showInput(Strings.username(), this, 9, null, GameCanvas.instance, 0, null, 3);
                    GameCanvas.activeDialog = GameCanvas.inputDialog;
                    return;
                }

                this.userField.setText(TerrainMidlet.profile.name);
                return;
            case 9: {
                ChatBox field = GameCanvas.inputDialog.content;
                String text = field.text;
                // Empty input leaves the current username unchanged.
                if (!text.equals("")) {
                    this.userField.setText(text);
                    return;
                }
                break;
            }
            case 10:
                // A non-empty phoneNumber opens a tel: request through the platform; a
                // ConnectionNotFoundException is only printed.
                if (!this.phoneNumber.equals("")) {
                    try {
                        StringBuffer uri = new StringBuffer("tel:");
                        TerrainMidlet.instance.platformRequest(uri.append(this.phoneNumber).toString());
                    } catch (ConnectionNotFoundException ex) {
                        ex.printStackTrace();
                    }

                    return;
                }

                // Otherwise connects if needed and sends a message of type 5 with no text.
                if (!SocketClient.getInstance().connected) {
                    GameCanvas.showCancelDialog(Strings.connecting());
                    connectAndSendInfo();
                } else {
                    GameCanvas.showCancelDialog(Strings.pleaseWait());
                }

                MessageSender.getInstance().sendMessageWithType((byte)5, null);
                return;
            case 11:
                GameUtils.deleteAllRecords();
                return;
            case 12:
                TerrainMidlet.exit();
                return;
            case 13:
                this.skipRequested = true;
                return;
            case 14:
                // Starts the intro. Music restarts at the chosen volume only if the volume is
                // above zero, and the only soft key becomes skip (id 13).
                this.introPhase = true;
                this.state = 2;
                if (soundVolume > 0) {
                    TerrainMidlet.stopMusic();
                    TerrainMidlet.setMusicVolume(soundVolume);
                    TerrainMidlet.playMusic();
                }

                SoundPlayer.setVolume(soundVolume);
                GameUtils.saveByte("sound", soundVolume);
                this.leftCommand = null;
                this.centerCommand = null;
                this.rightCommand = this.soundMenu;
                BaseScreen.playClick();
                return;
            case 15:
                this.introPhase = true;
                this.state = 2;
                // Mutes the game, saves 0 and starts the intro the same way as id 14.
                soundVolume = 0;
                SoundPlayer.setVolume(soundVolume);
                GameUtils.saveByte("sound", soundVolume);
                this.leftCommand = null;
                this.centerCommand = null;
                this.rightCommand = this.soundMenu;
                BaseScreen.playClick();
                return;
            case 16:
                // Saves the chosen graphics mode and rebuilds the map data for every mode except
                // 2, then moves on to the volume step.
                GameUtils.saveByte("graphic", GameScreen2.mode);
                if (GameScreen2.mode != 2) {
                    GameScreen2.mapData.rebuild();
                }

                this.state = 1;
                this.leftCommand = this.graphicMenu;
                this.centerCommand = null;
                this.rightCommand = this.graphicInfoMenu;
                return;
            case 17:
                toggleRemember();
                return;
            case 18:
                if (!SocketClient.getInstance().connected) {
                    connectAndSendInfo();
                } else {
                    GameCanvas.showCancelDialog(Strings.pleaseWait());
                }

                // Sends a message of type 4 with the text passed in as data, which must be a
                // String for the cast to work.
                MessageSender.getInstance().sendMessageWithType((byte)4, (String)data);
                return;
            case 19:
                GameCanvas.showMessage(Strings.infoMessage());
                return;
            case 20:
                this.focusIndex = 1;
                this.userField.focused = false;
                this.passField.focused = true;
                this.rightCommand = this.passField.softKey;
                GameCanvas.clearDialog();
                return;
            case 21: {
                ChatBox confirmField = GameCanvas.inputDialog.content;
                ChatBox savedField = GameCanvas.loginScreen.passField;
                // Compares the confirmation typed into the input dialog with the password field.
                // On a match it sends packet 121 with the username and password; on a mismatch a
                // dialog whose OK (id 22) clears the password and focuses it.
                if (confirmField.text.equals(savedField.text)) {
                    if (!SocketClient.getInstance().connected) {
                        connectAndSendInfo();
                    } else {
                        GameCanvas.showCancelDialog(Strings.pleaseWait());
                    }

                    MessageSender network = MessageSender.getInstance();
                    String userName = this.userField.text.toLowerCase();
                    String password = this.passField.text;
                    Packet packet = new Packet((byte)121);

                    try {
                        packet.output.writeUTF(userName);
                        packet.output.writeUTF(password);
                    } catch (IOException ex) {
                    }

                    network.link.enqueue(packet);
                    packet.close();
                    return;
                }

                GameCanvas.dialogBuilder.setup(Strings.passwordMismatch(), null, new ActionCallback("OK", this, 22, null), null);
                GameCanvas.activeDialog = GameCanvas.dialogBuilder;
                return;
            }
            case 22:
                GameCanvas.clearDialog();
                this.focusIndex = 1;
                this.passField.setText("");
                this.userField.focused = false;
                this.passField.focused = true;
                this.rightCommand = this.passField.softKey;
                break;
            default:
                break;
        }

    }
}
