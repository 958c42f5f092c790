/*
 * Runs the title flow in four states: a graphics-mode picker (0), a sound-volume picker (1), an
 * animated intro that settles into a username/password form (2), and a server picker drawn over
 * that form (3). handleInput, update and paint each switch on the same state byte. The flags
 * introPhase, stopRequested, endPause and menuEnabled carry the intro animation into the active
 * form. Softkey presses come back through receive with the integer code given to each Callback.
 * Those codes change state, swap the left/center/right commands, save settings through GameUtil,
 * or connect with uploadAgent and send login or registration messages.
 */
package app.game;

import a.coreLG.TerrainMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.MIDlet;

/**
 * Opening/title screen: cinematic intro sequence with sliding characters and panels.
 */
public final class StartScene extends BaseScreen
        implements DataListener {

    // ── Instance variables ──
    private String         phoneNumber              = "";
    /**
     * Up and down in handleInput cycle this value with wraparound over 0..2. updateSelection turns
     * it into box focus and softkey commands.
     */
    private int            menuIndex;          // 0=username,1=password,2=remember checkbox
    /**
     * Set once in the constructor as half the unused width plus 29. For example, a 176-wide screen
     * gives boxWidth 70 and boxX (106>>1)+29 = 82. layoutBoxes uses it to push the boxes off
     * opposite sides of the screen.
     */
    private int            boxX;               // slide-in offset for username/password
    /**
     * Derived from screenWidth-30 and clamped to 70..99, then forced to 70 below 200 pixels. For
     * example, width 240 gives 210, which clamps to 99.
     */
    private int            boxWidth;
    /**
     * paint recomputes this every frame from the panel width. handleInput uses the last painted
     * value for the remember-checkbox tap area.
     */
    private int            boxLeft;
    /**
     * Top of the login panel, fixed in the constructor. paint uses it for the box rows, the panel
     * and the fence, and the constructor uses it for limitY on wide screens.
     */
    private int            boxTop;
    public  TextInput  userBox;
    public  TextInput  passBox;
    /**
     * Vertical camera offset, starting 1500 pixels above the scene. update only adds to it and
     * clamps it to at most 0. paint translates by -scrollY, so objects at large negative Y scroll
     * into view as it rises.
     */
    private int            scrollY             = -1500;
    private Callback   cmdStart;
    private Callback   cmdMenu;
    private Callback   cmdOptions;
    private Callback   cmdBack;
    private Callback   cmdServers;
    private Callback   cmdPlay;
    private Callback   cmdSound;
    /**
     * Grows by 1+speedBonus each frame after the left ball hit. Half of it is added to pathY and
     * scrollY, which makes the fall accelerate.
     */
    private int            ySpeed;             // descent speed of the scene
    /**
     * After the intro, 3 is added to this each frame and the result moves pathY. It is reset to
     * -bounceStep whenever pathY passes limitY, which produces the landing bounce.
     */
    private int            accel               = 0;
    /**
     * Shrinks by 4 per bounce: 17, 13, 9, 5, 1, -3. Once it is negative, the reset value is
     * positive, so pathY keeps being pulled back to limitY and the character rests there.
     */
    private int            bounceStep          = 17;
    private int            runnerX;            // player sprite X position
    private int            runnerY;            // player sprite Y position
    private int            hitX;               // X of the descending character
    private int            pathY;              // Y of the descending character
    /**
     * The constructor sets this 40 pixels above the user box on screens narrower than 200,
     * otherwise 40 pixels above the panel top.
     */
    private int            limitY;             // lowest Y of the descending character
    private int            bobOffset;          // lateral offset (bob)
    private int            bobTimer;           // Bob oscillation counter
    private int            lineEndX;           // rope lines end X
    private int            lineEndY;           // rope lines end Y
    /**
     * Transitions: the constructor starts at 0, receive code 16 moves to 1, codes 14 and 15 move
     * to 2, code 1 opens 3, and codes 4 and 5 return to 2.
     */
    private byte           state;              // 0=graphics setting,1=sound volume,2=intro/login,3=server select
    private boolean        introPhase;         // intro animation running
    /**
     * receive code 13 sets it too. While it is true, speedBonus is 15. After the intro,
     * handleInput ignores the form in state 2 until it is cleared.
     */
    private boolean        stopRequested;      // user pressed fire to skip intro
    private boolean        menuEnabled;        // login form ready for input
    private boolean        leftDone;           // left ball hit done
    private boolean        rightDone;          // right ball hit done
    private boolean        endPause;           // 20-frame pause before the login form effects
    private int            endTimer;           // counts pause frames
    /**
     * Both balls start 15 pixels past the right edge and only move left. Ball 0 starts once the
     * runner reaches mid-screen minus 10; ball 1 starts once the runner passes a third of the
     * width.
     */
    private int[]          ballX               = {
        GameCanvas.screenWidth + 15, GameCanvas.screenWidth + 15
    }; // ball[0]=left visual X, ball[1]=right visual X
    /**
     * The constructor puts ball 0 at pathY-39, level with the shadow drawn above the descending
     * character, and ball 1 far up at -1450.
     */
    private int[]          ballY               = new int[2];
    /**
     * Added to almost every per-frame step in update and paint, so a skip plays the same sequence
     * much faster.
     */
    private int            speedBonus;         // 0 or 15 when stopRequested
    // Clouds, hills, trees positions
    private int[]          cloudX = {
        -50, 0,   30,
        GameCanvas.screenWidth / 2, GameCanvas.screenWidth - 10,
        GameCanvas.screenWidth + 20, 100
    };
    /**
     * Seven entries, matching the seven hill rows that paint walks. Each visible hill drifts right
     * by 1+speedBonus on even frames.
     */
    private int[]          hillX  = {
        GameCanvas.screenWidth / 2 - 20, 50,
        GameCanvas.screenWidth / 2 + 40, 100,
        GameCanvas.screenWidth - 40, GameCanvas.screenWidth - 10, 100
    };
    /**
     * Four entries, one per tree row, which paint places at Y -700, -400, -100 and 200.
     */
    private int[]          treeX  = {
        GameCanvas.screenWidth - 80, GameCanvas.screenWidth / 2,
        GameCanvas.screenWidth / 2 - 50, 30
    };
    /**
     * Cleared when the end-of-intro effects fire, which stops paint drawing the three dot images
     * near the logo.
     */
    private boolean        showHint            = true;
    // Wave particles for sky
    private int[]          waveX  = {
        GameCanvas.screenWidth, GameCanvas.screenWidth + 100,
        GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 50
    };
    /**
     * paint draws each wave at waveY-1500, inside the sky strip at the top of the scene. During
     * the fall, update lifts them by 2+speedBonus per frame.
     */
    private int[]          waveY  = { 40, 70, 90, 160 };
    /**
     * update scales these by 2 for even indices and 1 for odd ones. For example, wave 0 moves -10
     * per frame and wave 1 moves -3, before speedBonus is subtracted.
     */
    private int[]          waveSpeedX = { -5, -3, -4, -3 };
    /**
     * All zero, so the vertical term in update leaves waveY unchanged.
     */
    private int[]          waveSpeedY = { 0, 0, 0, 0 };
    /**
     * Read from and written to the record "mcntn_data". receive code 4 uses it to index
     * ServerList.addresses and ports. handleInput wraps or clamps it to the list length.
     */
    private int            mcntn_data;         // selected server index

    // ── Static fields ──
    public static Image    runnerImage;        // descending character image
    public static Image    playerImage;        // player sprite image
    public static Image    arrowImage;         // ball image
    public static Image    rememberIcon;       // checkbox remember icon
    /**
     * Changed in steps of 10 in handleInput and persisted under "sound".
     */
    public static int      soundVolume;        // current sound volume 0-100
    /**
     * Advances by 2 per update frame while loading is true and is capped at maxProgress. paint
     * shows it followed by a percent sign.
     */
    public static int      progress;           // loading progress 0-maxProgress
    public static int      maxProgress;        // max progress steps
    public static boolean  loading;
    public static boolean  skipIntro;
    /**
     * Also picks the row of rememberIcon that paint draws: the source Y is rememberFlag<<4, so 0
     * or 16.
     */
    public static int      rememberFlag;       // 0=not remember 1=remember

    // ── Static initializer ──
    static {
        Static.regClass(28);
        // Defaults are set through a public method, so the same values can be restored by calling
        // it again later.
        cinitclone();
    }

    // ── cinitclone() ── restore default state for static fields
    public static void cinitclone() {
        progress = 0;
        maxProgress = 15;
        skipIntro = false;
        // A failed image load only prints a stack trace. The numeric defaults before the try and
        // the volume after it still apply.
        try {
            rememberIcon = new Resource("/gui/gui")
                    .loadImage("remember.png");
            // These copy whatever the Background and Bullet static fields hold at the moment this
            // runs.
            playerImage = Background.playerImage;
            arrowImage  = Bullet.ballImage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        soundVolume    = 50;
    }

    // ── releaseResources() ──
    @Override
    public final void releaseResources() {
        // Drops the canvas's reference to this screen and parks both input boxes off-screen, then
        // the base class releases its own resources.
        GameCanvas.titleScreen = null;
        layoutBoxes();
        super.releaseResources();
    }

    // ── Constructor ──
    public StartScene() {
        // ── Load persistent settings ──
        soundVolume = GameUtil.loadFirstByte("sound");
        // A result of 0 or below falls back to 50. A mute saved as 0 by receive code 15 therefore
        // reads back as 50 here.
        if (soundVolume <= 0) {
            soundVolume = 50;
        }
        VolumeHud.setVolume(soundVolume);
        mcntn_data = GameUtil.loadFirstByte("mcntn_data");
        // Negative means no usable saved index, so the picker starts at the first server.
        if (mcntn_data < 0) {
            mcntn_data = 0;
        }
        // ── Init hero + scene objects ──
        state = 0;
        // introPhase is already true while the option screens show, so the intro branch starts as
        // soon as code 14 or 15 switches to state 2.
        introPhase = true;
        runnerImage = BattleScreen.logoImage;
        // The shared weather manager is created only if no earlier screen made one; otherwise it
        // is reused.
        if (BattleScreen.weather == null) {
            BattleScreen.weather = new EffectManager();
        }
        BattleScreen.weather.addEffect(-100, -100, (byte) 19);
        // Resets the global effect list. update and paint iterate it, and the descent only scrolls
        // while it is empty unless the intro is being skipped.
        BattleScreen.effects = new Vector();
        new Effect(-100, -100, (byte) 0);
        // Graphics mode as saved by receive code 16. A stored -1 means nothing was saved and
        // becomes 0.
        BattleScreen.mode = (byte) GameUtil.loadFirstByte("graphic");
        if (BattleScreen.mode == -1) {
            BattleScreen.mode = 0;
        }
        // drawRgb is on only when the stored "drawRGB" byte is exactly 0.
        DrawOptions.drawRgb = GameUtil.loadFirstByte("drawRGB") == 0;
        // Wide screens keep the panel above the bottom margin; narrower ones place it 125 pixels
        // above the screen bottom.
        if (GameCanvas.screenWidth >= 200) {
            boxTop = GameCanvas.screenHeight
                    - BaseScreen.bottomMargin - 125;
        } else {
            boxTop = GameCanvas.screenHeight - 125;
        }
        // The runner starts 100 pixels left of the screen at scrollY+60 = -1440, and the
        // descending character hangs 120 below it at -1320.
        runnerX = -100;
        runnerY = scrollY + 60;
        hitX = -100;
        pathY = runnerY + 120;
        ballY[0] = pathY - 39;
        ballY[1] = -1450;
        Screen.height = GameCanvas.screenHeight;
        // ── UI boxes (userBox, passBox) ──
        boxWidth = GameCanvas.screenWidth - 30;
        if (boxWidth < 70) {
            boxWidth = 70;
        }
        if (boxWidth > 99) {
            boxWidth = 99;
        }
        if (GameCanvas.screenWidth < 200) {
            boxWidth = 70;
        }
        boxX = (GameCanvas.screenWidth - boxWidth >> 1) + 29;
        userBox = new TextInput();
        // These Y values are provisional: paint reassigns both boxes' x and y from boxTop every
        // frame.
        userBox.y = GameCanvas.halfScreenHeight
                - BaseScreen.rowHeight - 9;
        userBox.width = boxWidth;
        userBox.height = BaseScreen.rowHeight + 2;
        userBox.focused = true;
        userBox.active = true;
        userBox.inputType = 3;
        passBox = new TextInput();
        passBox.y = GameCanvas.halfScreenHeight - 4;
        passBox.width = boxWidth;
        passBox.height = BaseScreen.rowHeight + 2;
        passBox.focused = false;
        passBox.active = true;
        passBox.inputType = 2;
        // The boxes are prefilled from the records "caroun" and "caropass".
        userBox.setText(GameUtil.loadString("caroun"));
        passBox.setText(GameUtil.loadString("caropass"));
        // A missing record (-1) is treated as not remembering.
        rememberFlag = GameUtil.loadFirstByte("remember");
        if (rememberFlag == -1) {
            rememberFlag = 0;
        }
        // Starts both boxes off-screen; from the first paint on they are moved to their panel
        // positions.
        layoutBoxes();
        if (GameCanvas.screenWidth < 200) {
            limitY = userBox.y - 40;
        } else {
            limitY = boxTop - 40;
        }
        menuIndex = 0;
        // ── Menu commands ──
        cmdStart  = new Callback(Strings.getStartLabel(), this, 1, null);
        cmdMenu   = new Callback("Menu", this, 6, null);
        cmdOptions= new Callback(Strings.getOptionsLabel(), this, 13, null);
        cmdPlay   = new Callback(Strings.getPlayLabel(), this, 14, null);
        cmdSound  = new Callback(Strings.getSoundLabel(), this, 15, null);
        cmdServers= new Callback(Strings.getConnectLabel(), this, 16, null);
        cmdBack   = new Callback(Strings.getRememberLabel(), this, 17, null);
        // In state 0 the right softkey confirms the graphics mode through code 16.
        rightCommand = cmdServers;
    }

    // ── uploadAgent() ── (connect + send user-agent + platform info)
    private static void uploadAgent() {
        // Shows a cancelable connecting dialog and connects to TerrainMidlet.ip and port. It then
        // sends three messages in order: type 58 carrying one provider byte, type 127 carrying the
        // agent string, and the platform message.
        GameCanvas.showCancelDialog(Strings.getConnectingMessage());
        NetworkConnection.getInstance().connect(
                new StringBuffer("socket://")
                        .append(TerrainMidlet.ip).append(":")
                        .append(TerrainMidlet.port).toString());
        PacketSender providerSender = PacketSender.getInstance();
        byte provider = TerrainMidlet.map_cnt_phone;
        Message providerMessage = new Message((byte) 58);
        // A failed write is ignored and the message is sent anyway.
        try {
            providerMessage.writer.writeByte(provider);
        } catch (IOException ex) {}
        providerSender.channel.sendMessage(providerMessage);
        // Reads /agent.txt into a buffer sized by available() and decodes it as UTF-8. Any
        // exception leaves the user agent as an empty string.
        InputStream raw = "".getClass().getResourceAsStream("/agent.txt");
        try {
            byte[] buf2 = new byte[raw.available()];
            raw.read(buf2);
            ClientInfo.userAgent = new String(buf2, "UTF-8");
        } catch (Exception ex) {
            ClientInfo.userAgent = "";
        }
        new StringBuffer("DATA= ").append(ClientInfo.userAgent);
        PacketSender agentSender = PacketSender.getInstance();
        String agent = ClientInfo.userAgent;
        Message agentMessage = new Message((byte) 127);
        try {
            new StringBuffer("STRING = ").append(agent);
            agentMessage.writer.writeUTF(agent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        agentSender.channel.sendMessage(agentMessage);
        PacketSender.getInstance().sendPlatform();
    }

    // ── update() ── per-frame animation
    @Override
    public final void update() {
        // scrollY only ever moves up toward 0 and is kept at or below 0.
        if (scrollY > 0) {
            scrollY = 0;
        }
        if (stopRequested) {
            speedBonus = 15;
        } else {
            speedBonus = 0;
        }
        // States 0 and 1 only animate the shared effects. States 2 and 3 run either the intro or
        // the logic for the settled form.
        switch (state) {
            case 0:
            case 1:
                Effects.update();
                break;
            case 2:
            case 3:
                // The intro branch ends with its own break, so the end pause, bounce, text-box
                // updates and progress below run only once introPhase is false.
                if (introPhase) {
                    // Move the sky waves
                    for (int si = 0; si < 4; si++) {
                        // A wave that has moved fully past the left edge, measured with its own
                        // image width (si%2 picks the image), wraps to 50 pixels beyond the right
                        // edge.
                        waveX[si] += waveSpeedX[si] * (2 - si % 2) - speedBonus;
                        waveY[si] += waveSpeedY[si] * (2 - si % 2);
                        if (waveX[si] + Effects.images[si % 2].getWidth() < 0) {
                            waveX[si] = GameCanvas.screenWidth + 50;
                        }
                    }
                    // The runner walks right 2 pixels per frame, or 17 when skipping. On a
                    // 240-wide screen it goes from -100 to 110 in 105 frames, which starts ball 0
                    // moving.
                    runnerX += 2 + speedBonus;
                    if (runnerX >= GameCanvas.screenWidth / 2 - 10) {
                        int[] array = ballX;
                        array[0] -= 10 + speedBonus;
                        if (!leftDone) {
                            // Trail effect at ball 0 while it is still flying.
                            BattleScreen.weather.addEffect(ballX[0] + 20, ballY[0] + 5, (byte) 19);
                        }
                    }
                    // Ball 1 stops moving once it reaches -15 or less, because the condition then
                    // fails.
                    if (ballX[1] > -15 && runnerX > GameCanvas.screenWidth / 3) {
                        int[] array2 = ballX;
                        array2[1] -= 12 + speedBonus;
                        // Ball 1 leaves no trail while the intro is being skipped.
                        if (!rightDone && speedBonus == 0) {
                            BattleScreen.weather.addEffect(ballX[1] + 20, ballY[1] + 5, (byte) 19);
                        }
                    }
                    // Until the left hit, the descending character follows the runner with a sway.
                    // bobTimer counts 0..29, and on even frames bobOffset steps down for counts up
                    // to 15 and up for counts 16 to 29.
                    if (!leftDone) {
                        hitX = runnerX + bobOffset;
                        lineEndX = hitX - 1;
                        lineEndY = pathY - 40;
                        bobTimer++;
                        if (bobTimer == 30) {
                            bobTimer = 0;
                        }
                        if (GameCanvas.frameCounter % 2 == 0) {
                            if (bobTimer <= 15) {
                                bobOffset--;
                            } else {
                                bobOffset++;
                            }
                        }
                    }
                    // Ball 1 (right side) reaches runner
                    if (ballX[1] <= GameCanvas.screenWidth) {
                        if (runnerX >= 0 && ballX[1] <= runnerX + 80) {
                            if (!rightDone) {
                                rightDone = true;
                                new Effect(runnerX + 80, runnerY, (byte) 0);
                                // The six-particle burst is skipped when fast-forwarding.
                                // randomBelow(si+1) widens the angle range with each particle.
                                if (speedBonus == 0) {
                                    for (int si = 0; si < 6; si++) {
                                        int ang = GameUtil.randomBelow(si + 1);
                                        int spd = GameUtil.randomRange(-8, -5);
                                        BattleScreen.weather.addSizedKind(
                                                runnerX + 80, runnerY, ang, spd, (byte) 3);
                                    }
                                }
                            }
                        }
                    }
                    // Ball 0 (left side) impact
                    if (ballX[0] <= GameCanvas.screenWidth) {
                        // Ball 0 hits when it reaches 12 pixels left of the runner. It keeps
                        // moving left while the runner moves right, so this block runs on every
                        // later frame and drives the whole descent.
                        if (runnerX >= 0 && ballX[0] <= runnerX - 12) {
                            if (!leftDone) {
                                leftDone = true;
                                new Effect(lineEndX, lineEndY, (byte) 0);
                                if (speedBonus == 0) {
                                    for (int si = 0; si < 6; si++) {
                                        int ang = GameUtil.randomBelow(si + 1);
                                        int spd = GameUtil.randomRange(-8, -5);
                                        BattleScreen.weather.addSizedKind(
                                                lineEndX, lineEndY, ang, spd, (byte) 3);
                                    }
                                }
                            }
                            if (leftDone) {
                                // After the hit, the character drifts left 2 pixels per frame (7
                                // when skipping, since 15/3 is 5) but is held at mid-screen minus
                                // 10.
                                hitX -= 2 + speedBonus / 3;
                            }
                            if (hitX <= GameCanvas.screenWidth / 2 - 10) {
                                hitX = GameCanvas.screenWidth / 2 - 10;
                            }
                            // ySpeed grows every frame, so pathY moves by ySpeed/2+speedBonus.
                            // Normally that is 0, 1, 1, 2, 2 and so on.
                            ySpeed += 1 + speedBonus;
                            pathY += ySpeed / 2 + speedBonus;
                            // The waves rise as the view falls past them.
                            for (int si = 0; si < waveY.length; si++) {
                                waveY[si] -= 2 + speedBonus;
                            }
                            // The camera follows only once every Effect object has gone, unless
                            // the intro is being skipped.
                            if (BattleScreen.effects.size() == 0
                                    || speedBonus != 0) {
                                scrollY += ySpeed / 2 + 2 + speedBonus;
                            }
                            if (scrollY > 0) {
                                scrollY = 0;
                            }
                            // The rope end keeps following the runner's sway.
                            lineEndX = runnerX + bobOffset - 1;
                            // Landing happens once pathY passes limitY+10. pathY is pinned there
                            // and the intro ends: the form becomes active, the skip flag is
                            // cleared, the 20-frame pause starts, and the softkeys switch to the
                            // form's menu and start commands.
                            if (pathY > limitY + 10) {
                                pathY = limitY + 10;
                                introPhase  = false;
                                menuEnabled = true;
                                stopRequested = false;
                                endPause    = true;
                                scrollY     = 0;
                                centerCommand = userBox.command;
                                leftCommand   = cmdMenu;
                                rightCommand  = cmdStart;
                            }
                        }
                    }
                    break;
                }
                // Counts frames 1 to 20 after landing. On the twentieth it fires the effects
                // around the logo position and hides the dots.
                if (endPause) {
                    endTimer++;
                    if (endTimer == 20) {
                        endTimer = 0;
                        endPause = false;
                        BattleScreen.weather.addSized(
                                GameCanvas.screenWidth, 0,
                                GameCanvas.screenWidth / 2 + 45,
                                userBox.y - 50, 0);
                        if (!stopRequested) {
                            new Effect(GameCanvas.screenWidth / 2 + 40, userBox.y - 80, (byte) 0);
                            new Effect(GameCanvas.screenWidth / 2 + 40, userBox.y - 50, (byte) 0);
                            new Effect(GameCanvas.screenWidth / 2 + 40, userBox.y - 20, (byte) 0);
                        }
                        // Two bursts of six particles: kind 3 with positive angles and kind 2 with
                        // negated ones.
                        for (int si = 0; si < 6; si++) {
                            BattleScreen.weather.addSizedKind(GameCanvas.screenWidth / 2 + 40, userBox.y - 50,
                                    GameUtil.randomBelow(si + 1),
                                    GameUtil.randomRange(-8, -5), (byte) 3);
                        }
                        for (int si = 0; si < 6; si++) {
                            BattleScreen.weather.addSizedKind(GameCanvas.screenWidth / 2 + 40, userBox.y - 50,
                                    -GameUtil.randomBelow(si + 1),
                                    GameUtil.randomRange(-8, -5), (byte) 2);
                        }
                        showHint = false;
                    }
                }
                // This drives the bounce. With bounceStep 17, the first landing sets accel to -17,
                // which then moves -14, -11 and so on, so the character rises and falls back. The
                // next landing uses -13.
                if (menuEnabled) {
                    accel += 3;
                    pathY += accel;
                    if (pathY > limitY) {
                        pathY = limitY;
                        accel = -bounceStep;
                        bounceStep -= 4;
                    }
                }
                // Effect layers, the text boxes and loading progress advance only in states 2 and
                // 3 after the intro.
                Effects.update();
                Effects.updateLayers();
                userBox.update();
                passBox.update();
                if (loading) {
                    // With maxProgress 15, progress goes 2, 4, ... 14, then 16, which is capped to
                    // 15.
                    progress += 2;
                    if (progress > maxProgress) {
                        progress = maxProgress;
                    }
                }
                break;
            default:
                break;
        }
        // Weather and Effect objects update in every state after the state-specific work, and the
        // base update runs last.
        BattleScreen.weather.update();
        for (int si = 0; si < BattleScreen.effects.size(); si++) {
            ((Effect) BattleScreen.effects.elementAt(si)).update();
        }
        super.update();
    }

    // ── onKey() ──
    @Override
    public final void onKey(int key) {
        // Typed keys go to the user box when menuIndex is 0 and to the password box for any other
        // index, including 2. Nothing is typed while a dialog is open.
        if (GameCanvas.currentDialog == null) {
            if (menuIndex == 0) {
                userBox.handleKey(key);
            } else {
                passBox.handleKey(key);
            }
        }
        super.onKey(key);
    }

    // ── receive(int code, Object data) ──
    @Override
    public final void receive(int code, Object data) {
        // Handles the codes of the Callbacks built in this class. Codes not listed fall through
        // with no effect.
        switch (code) {
            case 1: { // Start button — validate inputs and go to server list
                // The trimmed, lowercased name is used only for the emptiness check. The login in
                // code 4 reads the box text again.
                String user = userBox.text.toLowerCase().trim();
                String pass = passBox.text;
                if (user.equals("")) {
                    GameCanvas.showMessage(Strings.getNeedUserMessage());
                } else if (pass.equals("")) {
                    // An empty password shows a dialog whose OK fires code 2, which moves focus to
                    // the password box.
                    GameCanvas.dialogFactory.show(Strings.getNeedPassMessage(), null, new Callback("OK", this, 2, null), null);
                    GameCanvas.currentDialog = GameCanvas.dialogFactory;
                } else {
                    // If no server list is known yet, it is loaded and the selection is reset to
                    // the first entry before the picker opens.
                    if (ServerList.names == null || ServerList.names.length == 0) {
                        TerrainMidlet.loadServerList();
                        mcntn_data = 0;
                    }
                    // In state 3 the left softkey reloads the list (3), the right one logs in (4)
                    // and the center one cancels (5).
                    state = 3; // select server
                    leftCommand  = new Callback(Strings.getLoginLabel(), this, 3, null);
                    rightCommand = new Callback(Strings.getConnectLabel(), this, 4, null);
                    centerCommand= new Callback(Strings.getCancelLabel(), this, 5, null);
                }
                break;
            }
            case 2: { // Password empty → focus password box
                GameCanvas.clearDialog();
                menuIndex = 1;
                userBox.focused = false;
                passBox.focused = true;
                centerCommand = passBox.command;
                break;
            }
            case 3: { // Server select: left command
                TerrainMidlet.loadServerList();
                break;
            }
            case 4: { // Login with selected server
                // Does nothing if no servers are known.
                if (ServerList.names != null && ServerList.names.length != 0) {
                    // mcntn_data picks the address and port, which uploadAgent then uses to
                    // connect.
                    TerrainMidlet.ip = ServerList.addresses[mcntn_data];
                    TerrainMidlet.port = ServerList.ports[mcntn_data];
                    System.out.println(new StringBuffer("IP= ").append(TerrainMidlet.ip).append(" PORT= ").append(TerrainMidlet.port));
                    state        = 2; // back to intro/login screen
                    centerCommand = userBox.command;
                    leftCommand   = cmdMenu;
                    rightCommand  = cmdStart;
                    // The connection and handshake run only when not already connected; otherwise
                    // a busy dialog shows.
                    if (!NetworkConnection.getInstance().connected) {
                        uploadAgent();
                    } else {
                        GameCanvas.showCancelDialog(Strings.getBusyMessage());
                    }
                    PacketSender sender = PacketSender.getInstance();
                    String user = userBox.text.toLowerCase();
                    String pass = passBox.text;
                    // The body is three UTF strings in order: the lowercased user, the password,
                    // and the same literal that paint draws in the top-right corner. The type byte
                    // comes from the no-argument Message constructor.
                    Message loginMessage = new Message();
                    try {
                        loginMessage.writer.writeUTF(user);
                        loginMessage.writer.writeUTF(pass);
                        loginMessage.writer.writeUTF("2.2.0");
                        sender.channel.sendMessage(loginMessage);
                        loginMessage.cleanup();
                    } catch (IOException ex) {}
                    // Saved so the next start preselects the same server.
                    GameUtil.saveByte("mcntn_data", mcntn_data);
                }
                break;
            }
            case 5: { // Back to login form
                state       = 2;
                centerCommand = userBox.command;
                leftCommand   = cmdMenu;
                rightCommand  = cmdStart;
                break;
            }
            case 6: { // Menu button (Menu softkey)
                // Menu entries fire codes 7 (register), 8 (name), 10 (phone), 11 (delete records)
                // and 12 (exit).
                Vector menuItems = new Vector();
                menuItems.addElement(new Callback(Strings.getAccountItem(), this, 7, null));
                menuItems.addElement(new Callback(Strings.getProfileItem(), this, 8, null));
                menuItems.addElement(new Callback(Strings.getPhoneItem(), this, 10, null));
                menuItems.addElement(new Callback(Strings.getDeleteItem(), this, 11, null));
                menuItems.addElement(new Callback(Strings.getExitItem(), this, 12, null));
                GameCanvas.scrollMenu.show(menuItems, 0);
                break;
            }
            case 7: { // Register account
                // Same emptiness checks as code 1. An empty password's OK fires code 20; otherwise
                // an input dialog asks for the password again and returns code 21.
                String user = userBox.text.toLowerCase().trim();
                String pass = passBox.text;
                if (user.equals("")) {
                    GameCanvas.showMessage(Strings.getNeedUserOnlyMessage());
                } else if (pass.equals("")) {
                    GameCanvas.dialogFactory.show(Strings.getNeedPassOnlyMessage(), null, new Callback("OK", this, 20, null), null);
                    GameCanvas.currentDialog = GameCanvas.dialogFactory;
                } else {
                    GameCanvas.inputDialog.show(Strings.getConfirmRegisterMessage(), this, 21, null, GameCanvas.instance, 0, null, 2);
                    GameCanvas.currentDialog = GameCanvas.inputDialog;
                }
                break;
            }
            case 8: { // Set user name
                // Opens a name dialog returning code 9 only when the canvas's mapView is the login
                // screen; otherwise it copies the account's user name into the box.
                if (GameCanvas.mapView == GameCanvas.loginScreen) {
                    GameCanvas.inputDialog.show(Strings.getUserLabel(), this, 9, null, GameCanvas.instance, 0, null, 3);
                    GameCanvas.currentDialog = GameCanvas.inputDialog;
                } else {
                    userBox.setText(TerrainMidlet.account.userName);
                }
                break;
            }
            case 9: { // Name input result
                String newName = GameCanvas.inputDialog.input.text;
                // Empty input leaves the box unchanged.
                if (!newName.equals("")) {
                    userBox.setText(newName);
                }
                break;
            }
            case 10: { // Phone number, or request it from the server
                // With a number set, asks the platform to dial it through a "tel:" URI. Otherwise
                // it connects if needed and sends a type 5 byte-text request with no text.
                if (!phoneNumber.equals("")) {
                    try {
                        ((MIDlet) TerrainMidlet.instance).platformRequest(
                                new StringBuffer("tel:").append(phoneNumber).toString());
                    } catch (ConnectionNotFoundException cnfe) {
                        cnfe.printStackTrace();
                    }
                } else {
                    if (!NetworkConnection.getInstance().connected) {
                        GameCanvas.showCancelDialog(Strings.getConnectingMessage());
                        uploadAgent();
                    } else {
                        GameCanvas.showCancelDialog(Strings.getWaitMessage());
                    }
                    PacketSender.getInstance().sendByteText((byte) 5, null);
                }
                break;
            }
            case 11: { // Delete records
                GameUtil.deleteAllRecords();
                break;
            }
            case 12: { // Exit
                TerrainMidlet.exit();
                break;
            }
            case 13: { // Skip intro (fire during intro)
                // Same flag that the fire key sets in handleInput during the intro.
                stopRequested = true;
                break;
            }
            case 14: { // Confirm sound volume
                // Leaves the option screens for the intro. Music restarts at the chosen level only
                // when the volume is above 0, while the volume HUD and the record always get the
                // value.
                introPhase = true;
                state = 2;
                if (soundVolume > 0) {
                    TerrainMidlet.stopMusic();
                    TerrainMidlet.setVolume(soundVolume);
                    TerrainMidlet.playMusic();
                }
                VolumeHud.setVolume(soundVolume);
                GameUtil.saveByte("sound", soundVolume);
                leftCommand  = null;
                rightCommand = null;
                // During the intro the center softkey fires code 13 to skip it; left and right are
                // cleared.
                centerCommand = cmdOptions;
                playClick();
                break;
            }
            case 15: { // Mute sound (options)
                // Same transition as code 14, but with the volume forced to 0 and no music
                // restart.
                introPhase  = true;
                state       = 2;
                soundVolume = 0;
                VolumeHud.setVolume(0);
                GameUtil.saveByte("sound", soundVolume);
                leftCommand   = null;
                rightCommand  = null;
                centerCommand = cmdOptions;
                playClick();
                break;
            }
            case 16: { // Graphics option done
                // The mode is saved before leaving, and the map is reloaded only for modes other
                // than 2.
                GameUtil.saveByte("graphic", BattleScreen.mode);
                if (BattleScreen.mode != 2) {
                    BattleScreen.map.reload();
                }
                // State 1 softkeys: left plays (14), center mutes (15).
                state        = 1; // move to sound settings after graphics
                leftCommand  = cmdPlay;
                rightCommand = null;
                centerCommand= cmdSound;
                break;
            }
            case 17: { // Toggle remember checkbox
                toggleRemember();
                break;
            }
            case 18: { // Send custom text to server
                // Sends type 4 with the text from data, which must be a String or the cast throws.
                if (!NetworkConnection.getInstance().connected) {
                    uploadAgent();
                } else {
                    GameCanvas.showCancelDialog(Strings.getWaitMessage());
                }
                PacketSender.getInstance().sendByteText((byte) 4, (String) data);
                break;
            }
            case 19: { // Load error
                GameCanvas.showMessage(Strings.getLoadErrorMessage());
                break;
            }
            case 20: { // Password empty → focus password
                menuIndex = 1;
                userBox.focused = false;
                passBox.focused = true;
                centerCommand = passBox.command;
                GameCanvas.clearDialog();
                break;
            }
            case 21: { // Confirm registration
                // Registration goes ahead only if the retyped text exactly equals the password.
                // The check reads the password through GameCanvas.loginScreen, while the message
                // uses this instance's boxes.
                String confirm = GameCanvas.inputDialog.input.text;
                String pass    = GameCanvas.loginScreen.passBox.text;
                if (confirm.equals(pass)) {
                    if (!NetworkConnection.getInstance().connected) {
                        uploadAgent();
                    } else {
                        GameCanvas.showCancelDialog(Strings.getWaitMessage());
                    }
                    PacketSender sender = PacketSender.getInstance();
                    String user = userBox.text.toLowerCase();
                    String password = passBox.text;
                    // Type 121 message carrying the lowercased user name and the password.
                    Message registerMessage = new Message((byte) 121);
                    try {
                        registerMessage.writer.writeUTF(user);
                        registerMessage.writer.writeUTF(password);
                    } catch (IOException ex) {}
                    sender.channel.sendMessage(registerMessage);
                    registerMessage.cleanup();
                } else {
                    // On a mismatch, OK fires code 22, which clears the password box and focuses
                    // it.
                    GameCanvas.dialogFactory.show(Strings.getNameMismatchMessage(), null,
                            new Callback("OK", this, 22, null), null);
                    GameCanvas.currentDialog = GameCanvas.dialogFactory;
                }
                break;
            }
            case 22: { // Confirmation mismatch → focus password
                GameCanvas.clearDialog();
                menuIndex = 1;
                passBox.setText("");
                userBox.focused = false;
                passBox.focused = true;
                centerCommand = passBox.command;
                break;
            }
        }
    }

    // ── paint() ──
    @Override
    public final void paint(Graphics g) {
        // The panel is 184 wide, or 152 when the screen is 184 or narrower, and the boxes sit 70
        // right of its left edge. For example, width 240 gives boxLeft 28 and boxes at x 98.
        int panelWidth = 184;
        if (184 >= GameCanvas.screenWidth) {
            panelWidth = 152;
        }
        boxLeft = GameCanvas.screenWidth / 2 - panelWidth / 2;
        userBox.x = boxLeft + 70;
        // Box Y positions come from boxTop every frame, overriding the constructor values. Pointer
        // devices get 10 extra pixels between the rows.
        userBox.y = boxTop + 25;
        passBox.x = boxLeft + 70;
        passBox.y = boxTop + 50;
        if (GameCanvas.hasPointer) {
            passBox.y += 10;
        }
        switch (state) {
            case 0: { // Graphics mode selection screen
                Background.drawBackground(g);
                BaseScreen.drawFrame(g);
                int optY = GameCanvas.halfScreenHeight - 38;
                TextRenderer.font.draw(g, Strings.getGraphicLabel(),
                        GameCanvas.halfScreenWidth, optY, 2);
                TextRenderer.font.draw(g, ModeLabels.names[BattleScreen.mode],
                        GameCanvas.halfScreenWidth, optY + 18, 2);
                // Both arrows use the same 13x11 source region with different transforms. Each
                // frame, frameCounter%3 nudges them 0 to 2 pixels toward the label.
                g.drawRegion(Assets.arrowImages[3], 0, 0, 13, 11, 4,
                        GameCanvas.halfScreenWidth - 30 + GameCanvas.frameCounter % 3,
                        optY + 27, 3);
                g.drawRegion(Assets.arrowImages[3], 0, 0, 13, 11, 7,
                        GameCanvas.halfScreenWidth + 30 - GameCanvas.frameCounter % 3,
                        optY + 27, 3);
                break;
            }
            case 1: { // Sound volume selection screen
                Background.drawBackground(g);
                BaseScreen.drawFrame(g);
                int optY = GameCanvas.halfScreenHeight - 38;
                TextRenderer.font.draw(g, Strings.getVolumeLabel(),
                        GameCanvas.halfScreenWidth, optY, 2);
                TextRenderer.font.draw(g, new StringBuffer(String.valueOf(soundVolume)).append("%").toString(),
                        GameCanvas.halfScreenWidth, optY + 18, 2);
                g.drawRegion(Assets.arrowImages[3], 0, 0, 13, 11, 4,
                        GameCanvas.halfScreenWidth - 30 + GameCanvas.frameCounter % 3,
                        optY + 27, 3);
                g.drawRegion(Assets.arrowImages[3], 0, 0, 13, 11, 7,
                        GameCanvas.halfScreenWidth + 30 - GameCanvas.frameCounter % 3,
                        optY + 27, 3);
                break;
            }
            case 2: // Intro animation / login screen
            case 3: // Server select dialog
            {
                // Everything in states 2 and 3 is drawn shifted by -scrollY. Intro content placed
                // between about -1500 and 0 therefore scrolls into view as scrollY rises to 0.
                g.translate(0, -scrollY);
                if (introPhase) {
                    // Sky
                    g.setColor(6606845);
                    // Filling from scrollY in translated coordinates starts at the top of the
                    // visible screen.
                    g.fillRect(0, scrollY, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(7612928);
                    // Waves
                    for (int si = 0; si < 4; si++) {
                        g.drawImage(Effects.images[si % 2],
                                waveX[si], waveY[si] - 1500, 0);
                    }
                    // Clouds
                    for (int si = 0; si < 7; si++) {
                        // Clouds are spaced 120 apart from -1200 and drawn only from 50 above the
                        // view down to its bottom. Only drawn clouds drift, and that drift happens
                        // here in paint.
                        int cloudScreenY = -1200 + si * 120;
                        if (cloudScreenY >= scrollY - 50 && cloudScreenY <= scrollY + GameCanvas.screenHeight) {
                            g.drawImage(Effects.images[0], cloudX[si], cloudScreenY, 0);
                            cloudX[si] += 1 + speedBonus;
                        }
                    }
                    // Hills
                    for (int si = 0; si < 7; si++) {
                        // Hills are spaced 200 apart from -1100, with an extra si*4-90 horizontal
                        // offset, and drift only on even frames.
                        int hillScreenY = -1100 + si * 200;
                        if (hillScreenY >= scrollY - 50 && hillScreenY <= scrollY + GameCanvas.screenHeight) {
                            g.drawImage(Effects.images[1], hillX[si] + (si << 2) - 90, hillScreenY, 0);
                            if (GameCanvas.frameCounter % 2 == 0) {
                                hillX[si] += 1 + speedBonus;
                            }
                        }
                    }
                    // Trees
                    for (int si = 0; si < 4; si++) {
                        int treeScreenY = -700 + si * 300;
                        if (treeScreenY >= scrollY - 50 && treeScreenY <= scrollY + GameCanvas.screenHeight) {
                            g.drawImage(Background.treeImage, treeX[si] - 50, treeScreenY, 0);
                        }
                    }
                    // Rope lines from the player to the descending character
                    g.drawLine(runnerX - 5, runnerY + 48, lineEndX, lineEndY);
                    // Two rope lines start 5 pixels either side of the runner, 48 below its
                    // anchor, and meet at lineEndX/lineEndY.
                    g.drawLine(runnerX + 5, runnerY + 48, lineEndX, lineEndY);
                    // Hero image
                    g.drawImage(playerImage, runnerX, runnerY, 3);
                    // Shadow and balls until they hit
                    if (!leftDone) {
                        // The shadow (anchor 17, horizontal center and top) and ball 0 vanish
                        // after the left hit; ball 1 vanishes after its own hit.
                        g.drawImage(Background.shadowImage, hitX, pathY - 39, 17);
                        g.drawRegion(arrowImage, 0, 0, 15, 15, 2, ballX[0], ballY[0], 0);
                    }
                    if (!rightDone) {
                        g.drawRegion(arrowImage, 0, 0, 15, 15, 2, ballX[1], ballY[1], 0);
                    }
                }
                // Scene background
                Background.drawBackground(g);
                // Background layers and foreground are drawn after the intro scenery, on top of
                // it.
                Effects.drawLayers(g);
                Background.drawForeground(g);
                // Version text top-right
                TextRenderer.smallFont.draw(g, "2.2.0",
                        GameCanvas.screenWidth - 2, 2, 1);
                // Panel (frame) for username/password
                int panelSize = 4;
                // Narrow screens use a smaller panel size, and pointer devices a taller panel.
                if (GameCanvas.screenWidth < 200) {
                    panelSize = 3;
                }
                int panelH = 100;
                if (GameCanvas.hasPointer) {
                    panelH = 120;
                }
                BaseScreen.drawPanel(g, boxTop, panelSize, panelH, "");
                // Descending character
                g.drawImage(runnerImage, hitX, pathY, 3);
                // Logo image
                g.drawImage(BattleScreen.logoImage2, GameCanvas.screenWidth / 2 + 50, userBox.y - 50, 3);
                // Decoration dots
                if (showHint) {
                    g.drawImage(Background.dotImage, GameCanvas.screenWidth / 2 + 20, userBox.y - 95, 0);
                    g.drawImage(Background.dotImage, GameCanvas.screenWidth / 2 + 25, userBox.y - 70, 0);
                    g.drawImage(Background.dotImage, GameCanvas.screenWidth / 2 + 17, userBox.y - 63, 0);
                }
                // Fence
                int fenceCount = (GameCanvas.screenHeight - boxTop
                        - BaseScreen.topMargin - BaseScreen.bottomMargin) / 21;
                // One fence tile for each 21 pixels between the panel's top margin and the bottom
                // margin, plus one more. For example, 105 pixels gives 6 tiles.
                for (int si = 0; si < fenceCount + 1; si++) {
                    g.drawImage(Background.fenceImage, userBox.x + 65,
                            boxTop + BaseScreen.topMargin + si * 21, 0);
                }
                // Particle effects
                BattleScreen.weather.paint(g);
                for (int si = 0; si < BattleScreen.effects.size(); si++) {
                    ((Effect) BattleScreen.effects.elementAt(si)).paint(g);
                }
                // Username label and input box widgets
                TextRenderer.font.draw(g, new StringBuffer(String.valueOf(Strings.getUserLabel())).append(":").toString(),
                        userBox.x - 59, userBox.y + 4, 0);
                userBox.paint(g);
                // Reset clip after userBox paint
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Password label and input box widgets
                TextRenderer.font.draw(g, new StringBuffer(String.valueOf(Strings.getPassLabel())).append(":").toString(),
                        passBox.x - 59, passBox.y + 4, 0);
                // Narrow screens pull the remember label and icon 30 pixels left; devices without
                // a pointer lift them 10 pixels.
                int rememberOffsetX = 0;
                int rememberOffsetY = 0;
                if (GameCanvas.screenWidth >= 200) {
                    rememberOffsetX = 0;
                } else {
                    rememberOffsetX = 30;
                }
                if (GameCanvas.hasPointer) {
                    rememberOffsetY = 0;
                } else {
                    rememberOffsetY = 10;
                }
                TextRenderer.font.draw(g, Strings.getRememberLabel(),
                        boxLeft + 120 - rememberOffsetX,
                        passBox.y + 35 - rememberOffsetY, 0);
                // The 18x16 icon row is picked by rememberFlag.
                g.drawRegion(rememberIcon, 0, rememberFlag << 4, 18, 16, 0,
                        boxLeft + 150 - rememberOffsetX,
                        passBox.y + 36 - rememberOffsetY, 0);
                passBox.paint(g);
                // Loading progress
                if (loading) {
                    // The loading dialog is shown again with the current percentage on every paint
                    // while loading.
                    GameCanvas.dialogFactory.show(
                            new StringBuffer(String.valueOf(Strings.getLoadingText())).append(" ").append(progress).append("%").toString(),
                            null, null, null);
                }
                // The server overlay removes all translation so it is drawn in plain screen
                // coordinates.
                if (state == 3) {
                    // Server list panel
                    g.translate(-g.getTranslateX(), -g.getTranslateY());
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(56064);
                    // The band is one row high per server, or one row when there is no list. The
                    // highlight sits mcntn_data*20 below mid-screen, the same 20-pixel pitch
                    // handleInput uses to map taps to rows.
                    int boxH = ServerList.names == null
                            ? BaseScreen.rowHeight
                            : BaseScreen.rowHeight * ServerList.names.length;
                    g.fillRect(0, GameCanvas.screenHeight / 2 - 3,
                            GameCanvas.screenWidth, boxH);
                    g.setColor(16767817);
                    g.fillRect(0, GameCanvas.screenHeight / 2 + mcntn_data * 20 - 3,
                            GameCanvas.screenWidth, BaseScreen.rowHeight);
                    if (ServerList.names != null) {
                        // The fixed heading is centered above the list and raised by half the list
                        // height.
                        TextRenderer.font.draw(g, "Ch\u1ecdn m\u00e1y ch\u1ee7",
                                GameCanvas.screenWidth / 2,
                                GameCanvas.screenHeight / 2 - ServerList.names.length * 20 / 2 - 10, 3);
                        for (int s = 0; s < ServerList.names.length; s++) {
                            TextRenderer.listFont.draw(g, ServerList.names[s],
                                    GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + s * 20, 3);
                        }
                    } else {
                        TextRenderer.font.draw(g, "Ch\u1ecdn m\u00e1y ch\u1ee7",
                                GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 10 - 10, 3);
                        TextRenderer.listFont.draw(g, "<Ch\u01b0a c\u00f3 th\u00f4ng tin>",
                                GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
                    }
                }
                break;
            }
        }
        // The base paint runs last, on top of everything else.
        super.paint(g);
    }

    // ── updateSelection() ── focus and commands for the selected row
    private void updateSelection() {
        // Rows 0 and 1 give their box focus and put its command in the center. Row 2, the remember
        // row, clears focus and puts the toggle (code 17) on the right softkey.
        if (menuIndex == 0) {
            userBox.focused = true;
            passBox.focused = false;
            centerCommand = userBox.command;
            rightCommand  = cmdStart;
        }
        if (menuIndex == 1) {
            userBox.focused = false;
            passBox.focused = true;
            centerCommand = passBox.command;
            rightCommand  = cmdStart;
        }
        if (menuIndex == 2) {
            userBox.focused = false;
            passBox.focused = false;
            centerCommand = null;
            rightCommand  = cmdBack;
        }
    }

    // ── handleInput() ──
    @Override
    public final void handleInput() {
        switch (state) {
            case 0: { // Graphics mode cycling
                // Index 4 steps the mode up and index 6 steps it down, wrapping within 0..2, with
                // a click each time.
                if (GameCanvas.keyDown[4]) {
                    BattleScreen.mode++;
                    if (BattleScreen.mode > 2) {
                        BattleScreen.mode = 0;
                    }
                    playClick();
                }
                if (GameCanvas.keyDown[6]) {
                    BattleScreen.mode--;
                    if (BattleScreen.mode < 0) {
                        BattleScreen.mode = 2;
                    }
                    playClick();
                }
                // A tap just left of center sets keyDown[4] and one just right sets keyDown[6].
                // The key checks above have already run in this pass.
                if (GameCanvas.pointerTapped) {
                    if (GameCanvas.isPointerInRect(GameCanvas.halfScreenWidth - 50,
                            GameCanvas.halfScreenHeight - 25, 50, 50)) {
                        GameCanvas.keyDown[4] = true;
                    }
                    if (GameCanvas.isPointerInRect(GameCanvas.halfScreenWidth,
                            GameCanvas.halfScreenHeight - 25, 50, 50)) {
                        GameCanvas.keyDown[6] = true;
                    }
                }
                break;
            }
            case 1: { // Sound volume adjustment
                // Index 4 lowers and 6 raises the volume by 10, only while it is above 0 or below
                // 100. The click plays even when a bound blocks the change.
                if (GameCanvas.keyDown[4]) {
                    if (soundVolume > 0) {
                        soundVolume -= 10;
                    }
                    playClick();
                }
                if (GameCanvas.keyDown[6]) {
                    if (soundVolume < 100) {
                        soundVolume += 10;
                    }
                    playClick();
                }
                break;
            }
            case 2: {
                if (introPhase) {
                    // During the intro only index 13 is read, and it requests the fast-forward.
                    if (GameCanvas.keyDown[13]) {
                        stopRequested = true;
                        playClick();
                    }
                    break;
                }
                if (stopRequested) {
                    return;
                }
                if (menuEnabled) {
                    // Index 2 moves up and 8 moves down through the three rows with wraparound.
                    if (GameCanvas.keyDown[2]) {
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = 2;
                        }
                        updateSelection();
                        playClick();
                    }
                    if (GameCanvas.keyDown[8]) {
                        menuIndex++;
                        if (menuIndex > 2) {
                            menuIndex = 0;
                        }
                        playClick();
                        updateSelection();
                    }
                    if (GameCanvas.pointerTapped) {
                        // The remember tap area is a 30x30 square offset by bobOffset, which keeps
                        // its last value from the intro sway.
                        if (GameCanvas.isPointerInRect(boxLeft + 140 - bobOffset,
                                passBox.y + 28, 30, 30)) {
                            toggleRemember();
                        }
                        if (GameCanvas.isPointerInRect(userBox.x, userBox.y,
                                userBox.width, userBox.height)) {
                            // The first tap on a box selects it; a second tap on the selected box
                            // opens it for editing.
                            if (menuIndex != 0) {
                                menuIndex = 0;
                            } else {
                                userBox.open();
                            }
                            updateSelection();
                        }
                        if (GameCanvas.isPointerInRect(passBox.x, passBox.y,
                                passBox.width, passBox.height)) {
                            if (menuIndex != 1) {
                                menuIndex = 1;
                            } else {
                                passBox.open();
                            }
                            updateSelection();
                        }
                    }
                }
                break;
            }
            case 3: {
                if (ServerList.names != null) {
                    // Index 8 moves down and 2 moves up, wrapping over the list length.
                    if (GameCanvas.keyDown[8]) {
                        playClick();
                        mcntn_data++;
                        if (mcntn_data > ServerList.names.length - 1) {
                            mcntn_data = 0;
                        }
                    } else if (GameCanvas.keyDown[2]) {
                        playClick();
                        mcntn_data--;
                        if (mcntn_data < 0) {
                            mcntn_data = ServerList.names.length - 1;
                        }
                    }
                    // A tap counts only if the pointer moved less than 10 pixels vertically since
                    // the press. The row is (pointerY - screenHeight/2)/20, so height 320 and
                    // pointerY 205 give row 2. Truncation makes taps up to 19 pixels above
                    // mid-screen row 0. Tapping the already selected row fires the right command
                    // first, then the index is clamped.
                    if (GameCanvas.pointerTapped
                            && Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10) {
                        int tappedIdx = (GameCanvas.pointerY - GameCanvas.screenHeight / 2) / 20;
                        if (tappedIdx == mcntn_data && rightCommand != null) {
                            rightCommand.fire();
                        }
                        mcntn_data = tappedIdx;
                        if (mcntn_data < 0) {
                            mcntn_data = 0;
                        }
                        if (mcntn_data > ServerList.names.length - 1) {
                            mcntn_data = ServerList.names.length - 1;
                        }
                    }
                }
                break;
            }
        }
        // The base handleInput runs after the state-specific handling.
        super.handleInput();
    }

    // ── Private helpers ──

    /** layoutBoxes() moves the username/password boxes off-screen */
    private void layoutBoxes() {
        // The user box goes off the left edge and the password box off the right. For example,
        // boxX 82 on a 176-wide screen puts them at -82 and 258.
        userBox.x = -boxX;
        passBox.x = GameCanvas.screenWidth + boxX;
    }

    /** toggleRemember() — invert rememberFlag and save */
    private static void toggleRemember() {
        // Flips 0 to 1; any other value, 1 included, becomes 0. The result is saved immediately
        // under "remember".
        if (rememberFlag == 0) {
            rememberFlag = 1;
        } else {
            rememberFlag = 0;
        }
        GameUtil.saveByte("remember", rememberFlag);
    }
}
