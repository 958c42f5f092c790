/*
 * Spawns, advances, draws and retires the bullets of a volley. A volley starts in update once the
 * previous one has left no bullets and pendingShots is positive. spawnPattern adds Bullet objects
 * built from rows of pathsX/pathsY, and a per-type table sets bulletsLeft and, for staged
 * patterns, an interval that releases further shots frame by frame. removeBullet counts bullets
 * down and records each hit in the shared static slot arrays; when the last bullet of the last
 * shot is gone it calls reset and sends boomCount with slotU and slotV through Network. Pending
 * flags set by aimAt, queueTarget and the trigger methods are consumed by the next update, which
 * spawns a fixed pattern and points the camera at it, while draw renders bullets, beams, traced
 * lines and hazard columns from the same state.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletSpawner {

    public static int reserveCounter;
    public static int spareCounter;
    public static byte spareByte;

    /**
     * Queue of Point records drained one per third frame in update while particlesActive is set;
     * each point's x, y, width and height go to the weather call, and width/height are also used
     * as effect coordinates.
     */
    public static Vector particles;
    /**
     * Starts false; reset sets it true, and from then on pattern 18 adds no bullets.
     */
    public boolean spawnDone;

    /**
     * Counts volley starts; update wraps it to 0 when it equals pendingShots after that value has
     * been decremented.
     */
    public int shotIndex;
    /**
     * Selects both the bullets spawnPattern builds and the bulletsLeft/interval table at volley
     * start; patterns 14 and 19 also change how removeBullet records slots and targets.
     */
    public byte patternType;
    public int targetX;
    /**
     * Next unused row of pathsX/pathsY for patterns that consume rows in order; fixed-row patterns
     * ignore it. This class only ever increases it, so the path arrays need a row for every
     * sequential shot.
     */
    public int pathIndex = 0;
    public int targetY;
    public byte mode;
    /**
     * Frames left before the next staged shot, pre-decremented each update while idle is false and
     * reloaded from interval after each shot. The -1 start is never counted down because idle
     * starts true.
     */
    private byte delayTimer = -1;
    /**
     * Frames between staged shots, set only for patterns 1, 10, 11, 33, 43, 44 and 47; other
     * patterns leave the last value in place but keep idle true, so it is not counted.
     */
    private byte interval = -1;
    /**
     * Volleys still to start; each volley start consumes one, and removeBullet only closes the
     * turn when it is 0.
     */
    public byte pendingShots = 0;
    /**
     * Copy of bulletsLeft taken at volley start; staged shots stop once it falls to 1, because the
     * shot fired at the start accounts for the remaining one.
     */
    private int repeatsLeft = 1;
    /**
     * Live bullets in spawn order; element 0 is what the camera is usually pointed at after a
     * spawn or removal.
     */
    public Vector bullets = new Vector();
    /**
     * Per-volley hit records indexed by removal order (boomCount), slotCount entries each; -1 in
     * all four arrays marks a slot with no hit, and update clears them to -1 at every volley
     * start.
     */
    public static int[] slotX;
    public static int[] slotY;
    /**
     * Extra per-path rows passed, together with pathsU, only to pattern 48.
     */
    public short[][] pathsV;
    /**
     * Removals still expected before the current volley ends; removeBullet decrements it, pattern
     * 20 adds one per bullet, and a new volley starts only once it is 0 or less.
     */
    public int bulletsLeft;
    public static Image warningImage;
    /**
     * Row i of pathsX and row i of pathsY together give one path handed to a Bullet; rows are
     * picked by pathIndex or by fixed numbers depending on the pattern.
     */
    public short[][] pathsX;
    /**
     * Pixels the warning image moves per frame while flashing; pattern 4 also uses it as the
     * image's y.
     */
    public static int scrollSpeed;
    public short[][] pathsY;
    public short[][] pathsU;
    /**
     * Passed to every Bullet and used as the index into Level2.players while tracking the player.
     */
    public byte level;
    /**
     * Set by removeBullet when the closing removal's timeLeft equals the current turn; while true,
     * update starts no further volleys.
     */
    public static boolean finished;
    /**
     * Slots used so far in this volley; reset to 0 at each volley start and sent as a byte in the
     * sync.
     */
    public static int boomCount;
    public static int[] slotU;
    /**
     * Position that replaces targetX/targetY on every removal while patternType is 19.
     */
    public static int anchorX;
    public static int[] slotV;
    /**
     * Warning-image position for the flash sequence; flashX advances by scrollSpeed each update
     * while flashing.
     */
    public static int flashX;
    public static int anchorY;
    public static int flashY;
    public static boolean particlesActive;
    public static int effectX;
    public static int effectY;
    /**
     * Updates since the effect started: the camera pans at 10, the column is drawn from 6 to 19,
     * and pattern 15 spawns at 20.
     */
    private int effectTimer = 0;
    /**
     * Twinkle objects ticked on every update and drawn as vertical columns while hazardsActive.
     */
    public static Vector hazards;
    public static int pendingX;
    public static boolean pointPending;
    public static int pendingY;
    private int pendingTimer = 0;
    /**
     * Switches staged shots from the frame timer to firing whenever the next path's start x is
     * near the player.
     */
    public static boolean trackingPlayer;
    public static boolean effectActive;
    public static boolean flashing;
    public static boolean hazardsActive;
    public static boolean flashDone;
    /**
     * One-shot requests raised by aimAt and the static trigger methods; update clears each one and
     * spawns its pattern on the next frame, except burstPending, which waits 20 updates.
     */
    public static boolean aimPending;
    public static boolean wavePending;
    public static boolean sweepPending;
    public static boolean burstPending;
    /**
     * False only while a staged pattern still has shots to release; true otherwise, including
     * between volleys.
     */
    private boolean idle = true;
    /**
     * Passed to many bullets; draw uses it to pick a frame row or sprite cell for some types.
     */
    public int bulletId;
    /**
     * Cleared by the constructor, cinitclone and reset; this class never sets it true.
     */
    public static boolean active;
    public static int slotCount;

    static {
        // Runs once when the class loads, before cinitclone fills in the static state; cinitclone
        // is public and can be called again to restore that state.
        Static.regClass(45);
        cinitclone();
    }

    /**
     * Restores shared static state: slotCount 20 with fresh slot arrays, empty hazard and particle
     * vectors, scrollSpeed 20, and the warning image taken from GameState.fighterImage. New
     * vectors and arrays replace the old ones, so references to the old objects no longer see
     * updates.
     */
    public static void cinitclone() {
        warningImage = GameState.fighterImage;
        active = false;
        slotCount = 20;
        boomCount = 0;
        slotX = new int[slotCount];
        slotY = new int[slotCount];
        slotU = new int[slotCount];
        slotV = new int[slotCount];
        scrollSpeed = 20;
        hazards = new Vector();
        finished = false;
        particles = new Vector();
    }


    /**
     * Clears the volley counters only; active is static, so constructing any spawner clears it for
     * all of them.
     */
    public BulletSpawner() {
        active = false;
        bulletsLeft = 0;
        pendingShots = 0;
    }

    /**
     * Adds the bullets of pattern t to bullets. Sequential patterns read row pathIndex and advance
     * it by the number of bullets added; fixed patterns use row 0, row 1 or rows 1..N and leave
     * pathIndex alone. A type with no case adds nothing.
     */
    private void spawnPattern(byte t) {
        switch (t) {
            case 5:
            case 36:
                bullets.addElement(new Bullet(t, pathsX[0], pathsY[0], level));
                break;
            case 19: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 10: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 21: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 13: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 48: {
                // Only pattern 48 also receives the matching pathsU and pathsV rows.
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, pathsU[pathIndex], pathsV[pathIndex]));
                pathIndex++;
                break;
            }
            case 41:
            case 45:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 57:
            case 32: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                pathIndex++;
                break;
            }
            case 14:
            case 40: {
                bullets.addElement(new Bullet(t, pathsX[0], pathsY[0], level));
                break;
            }
            case 49: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 37: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                pathIndex++;
                break;
            }
            case 42: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                pathIndex++;
                break;
            }
            case 0: {
                Bullet b = new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId);
                bullets.addElement(b);
                pathIndex++;
                break;
            }
            case 1: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 11: {
                new StringBuffer("ID BULLET= ").append(bulletId);
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 20: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                // Each point shot adds to bulletsLeft, so the volley also waits for its removal;
                // e.g. with bulletsLeft 1 and one queued point, two removals are needed before the
                // volley ends.
                ++bulletsLeft;
                ++pathIndex;
                break;
            }
            case 22: {
                // Reads row pathIndex without advancing it, so repeated spawns reuse the same
                // path.
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                break;
            }
            case 31:
            case 7: {
                bullets.addElement(new Bullet(t, pathsX[0], pathsY[0], level));
                break;
            }
            case 8: {
                bullets.addElement(new Bullet(t, pathsX[0], pathsY[0], level));
                break;
            }
            case 33:
            case 44:
            case 47: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                pathIndex++;
                break;
            }
            case 43: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                pathIndex++;
                break;
            }
            case 2: {
                // Mode 0 fires 3 bullets and any other mode fires 7, from consecutive rows; e.g.
                // mode 1 at pathIndex 2 uses rows 2..8 and leaves pathIndex at 9.
                int n = (mode == 0) ? 3 : 7;
                for (int i = 0; i < n; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i + pathIndex], pathsY[i + pathIndex], level, bulletId));
                }
                pathIndex += n;
                break;
            }
            case 17: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                pathIndex++;
                break;
            }
            case 23:
            case 25:
            case 28:
            case 30: {
                bullets.addElement(new Bullet(t, pathsX[0], pathsY[0], level));
                break;
            }
            case 3: {
                bullets.addElement(new Bullet(t, pathsX[1], pathsY[1], level));
                // Pattern 3 is the bullet spawned when the flash reaches its target; it also
                // clears GameState.dimmed.
                GameState.dimmed = false;
                break;
            }
            case 15: {
                bullets.addElement(new Bullet(t, pathsX[1], pathsY[1], level));
                break;
            }
            case 18:
                // Once reset has set spawnDone, pattern 18 leaves bullets unchanged.
                if (!spawnDone) {
                    for (int i = 0; i < 3; ++i) {
                        bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level, bulletId));
                        ++pathIndex;
                    }
                    break;
                }
                break;
            case 29: {
                // Patterns 29, 27, 24 and 12 use fixed rows starting at 1 (13, 4, 7 and 6 rows),
                // so row 0 is never used by them and pathIndex is untouched.
                for (int i = 1; i <= 13; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i], pathsY[i], level));
                }
                break;
            }
            case 26: {
                bullets.addElement(new Bullet(t, pathsX[0], pathsY[0], level));
                break;
            }
            case 27: {
                for (int i = 1; i <= 4; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i], pathsY[i], level));
                }
                break;
            }
            case 24: {
                for (int i = 1; i <= 7; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i], pathsY[i], level));
                }
                break;
            }
            case 6: {
                // Always rows 0..2 regardless of pathIndex; at volley start update points the
                // camera at the second of these bullets (index 1).
                for (int i = 0; i < 3; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i], pathsY[i], level, bulletId));
                }
                break;
            }
            case 16: {
                bullets.addElement(new Bullet((byte) 16, pathsX[0], pathsY[0], level));
                break;
            }
            case 9: {
                // Four consecutive rows from pathIndex, which then moves on by 4.
                for (int i = 0; i < 4; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i + pathIndex], pathsY[i + pathIndex], level, bulletId));
                }
                pathIndex += 4;
                break;
            }
            case 56: {
                for (int i = 0; i < 3; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i + pathIndex], pathsY[i + pathIndex], level));
                }
                pathIndex += 3;
                break;
            }
            case 12: {
                for (int i = 1; i <= 6; ++i) {
                    bullets.addElement(new Bullet(t, pathsX[i], pathsY[i], level));
                }
                break;
            }
            case 35:
            case 34: {
                bullets.addElement(new Bullet(t, pathsX[pathIndex], pathsY[pathIndex], level));
                pathIndex++;
                break;
            }
            case 4: {
                bullets.addElement(new Bullet(t, pathsX[0], pathsY[0], level));
                break;
            }
        }
    }

    /**
     * Ends the current volley: zeroes the counters, sets spawnDone, and hands input back by
     * clearing Enemy.inputLocked, setting Enemy.inputFree and restarting GameCanvas's idle
     * counter. It is reached from removeBullet on the final removal and on a type 45 removal, and
     * from update after any exception.
     */
    private void reset() {
        active = false;
        bulletsLeft = 0;
        pendingShots = 0;
        spawnDone = true;
        Enemy.inputLocked = false;
        // Each hazard's state drops by one, but only if update found hazards on its last run.
        if (hazardsActive) {
            for (int i = 0; i < hazards.size(); ++i) {
                Twinkle t = (Twinkle) hazards.elementAt(i);
                t.state--;
            }
        }
        GameCanvas.idleFlag = true;
        GameCanvas.idleCounter = 0;
        Enemy.inputFree = true;
    }

    /**
     * Per-frame step in a fixed order: move bullets, release staged or tracked shots, start a new
     * volley if the previous one is over, then advance the flash, effect, hazards, one-shot
     * requests and particles. Any Exception thrown during it is printed and turned into reset(),
     * which also ends the volley.
     */
    public final void update() {
        try {
            for (int i = 0; i < bullets.size(); ++i) {
                ((Bullet) bullets.elementAt(i)).update();
            }
            if (!idle) {
                if (!trackingPlayer) {
                    // With interval 5 and bulletsLeft 5 (pattern 11), the start fires shot 1 and
                    // sets repeatsLeft 5. Shots 2 to 5 follow every 5 frames as repeatsLeft drops
                    // to 4, 3, 2 and 1, and reaching 1 sets idle, so exactly bulletsLeft shots are
                    // fired.
                    if (--delayTimer == 0 && repeatsLeft > 0) {
                        spawnPattern(patternType);
                        delayTimer = interval;
                        --repeatsLeft;
                        if (repeatsLeft <= 1) {
                            idle = true;
                        }
                    }
                } else {
                    // fire once the next path start is within 10 pixels of the player
                    Enemy p = Level2.players[level];
                    if (pathsX[pathIndex][0] <= p.x + 10 && pathsX[pathIndex][0] >= p.x - 10) {
                        // No delay applies on this branch: a shot fires on every update where the
                        // condition holds, each one consuming a new path row.
                        spawnPattern(patternType);
                        --repeatsLeft;
                        if (repeatsLeft <= 1) {
                            idle = true;
                        }
                    }
                }
            } else if (bullets.size() == 0 && bulletsLeft <= 0 && pendingShots > 0 && !finished) {
                System.out.println(new StringBuffer("CReateBullet nShoot: ").append(pendingShots).toString());
                idle = true;
                // Slot numbering restarts at 0 for each volley, and all four slot arrays are reset
                // to -1, so hits from the previous volley are not sent again.
                boomCount = 0;

                for (int i = 0; i < slotCount; ++i) {
                    slotX[i] = -1;
                    slotY[i] = -1;
                    slotU[i] = -1;
                    slotV[i] = -1;
                }
                // The first shot is spawned before the table below runs, so staged patterns count
                // it in bulletsLeft and release the rest later.
                spawnPattern(patternType);
                // Index of the bullet the camera follows; patterns 2 and 6 spawn several bullets
                // at once and follow the second one.
                int camIdx = 0;

                // Sets how many removals end this volley and, for staged patterns, the interval
                // and idle false. Types with no case here keep the previous bulletsLeft and
                // interval.
                switch (patternType) {
                    case 0:
                    case 32:
                    case 40:
                    case 41:
                    case 48:
                    case 49: {
                        bulletsLeft = 1;
                        break;
                    }
                    case 1: {
                        interval = 5;
                        idle = false;
                        bulletsLeft = (mode == 0) ? 2 : 6;
                        break;
                    }
                    case 6: {
                        camIdx = 1;
                        bulletsLeft = 3;
                        break;
                    }
                    case 33:
                    case 44:
                    case 47:
                    case 43: {
                        // Pattern 43 fires 10 shots 11 frames apart, 44 fires 15 shots 3 apart, 47
                        // fires 5 shots 2 apart, and 33 fires 5 shots 5 apart.
                        interval = (byte) ((patternType == 43) ? 11 : ((patternType == 44) ? 3 : ((patternType == 47) ? 2 : 5)));
                        idle = false;
                        bulletsLeft = ((patternType == 43) ? 10 : ((patternType == 44) ? 15 : 5));
                        break;
                    }
                    case 2: {
                        camIdx = 1;
                        if (mode == 0) {
                            bulletsLeft = 3;
                        }
                        if (mode == 1) {
                            bulletsLeft = 7;
                        }
                        break;
                    }
                    case 4: {
                        // Pattern 4 places the warning image at x 400 and y scrollSpeed and
                        // expects two removals; flashing stays off until startFlash turns it on.
                        flashing = false;
                        flashDone = false;
                        flashX = 400;
                        flashY = scrollSpeed;
                        bulletsLeft = 2;
                        break;
                    }
                    case 19: {
                        bulletsLeft = 1;
                        break;
                    }
                    case 5:
                    case 36:
                    case 7:
                    case 8:
                    case 25:
                    case 13:
                    case 17:
                    case 21:
                    case 30:
                    case 31:
                    case 34:
                    case 35:
                    case 37:
                    case 42:
                    case 45:
                    case 50:
                    case 51:
                    case 52:
                    case 54:
                    case 55:
                    case 57: {
                        bulletsLeft = 1;
                        break;
                    }
                    case 14: {
                        bulletsLeft = 2;
                        break;
                    }
                    case 16: {
                        bulletsLeft = 7;
                        break;
                    }
                    case 23: {
                        bulletsLeft = 8;
                        break;
                    }
                    case 28: {
                        bulletsLeft = 14;
                        break;
                    }
                    case 10:
                    case 11: {
                        // Pattern 10 with a mode other than 0 or 1 skips this setup, so it is not
                        // staged and bulletsLeft keeps its previous value.
                        if (patternType == 10 && mode != 0 && mode != 1) {
                            break;
                        }
                        // Pattern 11 gives 5 shots every 5 frames; pattern 10 gives 3 shots every
                        // 3 frames.
                        interval = (byte) ((patternType == 11) ? 5 : 3);
                        idle = false;
                        bulletsLeft = ((patternType == 11) ? 5 : 3);
                        break;
                    }
                    case 26: {
                        bulletsLeft = 5;
                        break;
                    }
                    case 22: {
                        bulletsLeft = 1;
                        break;
                    }
                    case 9: {
                        bulletsLeft = 4;
                        break;
                    }
                    case 56: {
                        bulletsLeft = 3;
                        break;
                    }
                }
                // Pattern 43 is the only type that does not move the camera here.
                if (patternType != 43) {
                    GameState.camera.follow((Bullet) bullets.elementAt(camIdx));
                }
                // The staged counters start from the table's values, and delayTimer gets the full
                // interval, so the second shot comes interval frames after the first.
                repeatsLeft = bulletsLeft;
                delayTimer = interval;
                --pendingShots;
                ++shotIndex;
                // e.g. with 2 shots queued and shotIndex 0, the first start leaves both at 1, so
                // shotIndex wraps back to 0.
                if (shotIndex == pendingShots) {
                    shotIndex = 0;
                }
            }
            if (flashing) {
                // With scrollSpeed 20, startFlash at x 1000 and targetX 1000, flashX starts at 600
                // and passes the 835 threshold after 12 updates (840), spawning pattern 3 once.
                // flashDone blocks a second spawn while the image keeps moving to
                // Level.rightLimit.
                flashX += scrollSpeed;
                if (!flashDone && flashX >= targetX - 165) {
                    spawnPattern((byte) 3);
                    GameState.camera.follow((Bullet) bullets.elementAt(0));
                    flashDone = true;
                }
                if (flashX >= Level.rightLimit) {
                    flashing = false;
                }
            }
            if (effectActive) {
                ++effectTimer;
                // The effect is a fixed 20-update sequence: the camera moves to effectX at update
                // 10, and at update 20 pattern 15 is spawned and focused, with the timer and flag
                // cleared for the next startEffect.
                if (effectTimer == 10) {
                    GameState.camera.panTo(effectX, 100);
                }
                if (effectTimer == 20) {
                    effectTimer = 0;
                    effectActive = false;
                    spawnPattern((byte) 15);
                    Camera c = GameState.camera;
                    Bullet bb = (Bullet) bullets.elementAt(0);
                    Camera.mode = 6;
                    c.focus = bb;
                }
            }
            if (hazards.size() != 0) {
                // hazardsActive records whether the list was non-empty on this update; reset and
                // draw read the flag rather than the list.
                hazardsActive = true;
                for (int j = 0; j < hazards.size(); ++j) {
                    Twinkle tw = (Twinkle) hazards.elementAt(j);
                    tw.tick();
                }
            } else {
                hazardsActive = false;
            }
            // Each one-shot request is cleared before its spawn, so it fires once even if the
            // spawn throws.
            if (aimPending) {
                aimPending = false;
                spawnPattern((byte) 18);
                GameState.camera.follow((Bullet) bullets.elementAt(0));
            }
            if (pointPending) {
                pointPending = false;
                spawnPattern((byte) 20);
                // A queued point at or below -500 on either axis still spawns a bullet but leaves
                // the camera where it is; otherwise the camera follows the newest bullet, the one
                // just added.
                if (pendingX > -500 && pendingY > -500) {
                    GameState.camera.follow((Bullet) bullets.elementAt(bullets.size() - 1));
                }
            }
            if (burstPending) {
                ++pendingTimer;
                // The burst fires 20 updates after triggerBurst, spawning pattern 24 (rows 1..7)
                // and focusing the camera on its first bullet in mode 7.
                if (pendingTimer == 20) {
                    pendingTimer = 0;
                    burstPending = false;
                    spawnPattern((byte) 24);
                    Camera c = GameState.camera;
                    Bullet bb = (Bullet) bullets.elementAt(0);
                    Camera.mode = 7;
                    c.focus = bb;
                }
            }
            if (wavePending) {
                wavePending = false;
                spawnPattern((byte) 27);
                GameState.camera.follow((Bullet) bullets.elementAt(0));
            }
            if (sweepPending) {
                sweepPending = false;
                spawnPattern((byte) 29);
                // Pattern 29 uses camera.track instead of follow, as removeBullet also does for
                // type 29.
                GameState.camera.track((Bullet) bullets.elementAt(0));
            }
            // One point is released per third frame; a queue of 4 points is drained over four such
            // frames, and the next check after it empties clears particlesActive.
            if (particlesActive && GameCanvas.frameCounter % 3 == 0) {
                if (particles.size() != 0) {
                    Point pt = (Point) particles.elementAt(0);
                    GameState.weather.addSized(pt.x, pt.y, pt.width, pt.height, 1);
                    // The second effect is offset from the point by randomRange(-35, 35)
                    // horizontally and randomRange(-10, 10) vertically; the third is offset again
                    // from the second by randomRange(-30, 30) and randomRange(-10, 10).
                    int cx = pt.width + MathUtil.randomRange(-35, 35);
                    int cy = pt.height + MathUtil.randomRange(-10, 10);
                    new Effect(pt.width, pt.height, (byte) 9);
                    new Effect(cx, cy, (byte) 9);
                    new Effect(cx + MathUtil.randomRange(-30, 30), cy + MathUtil.randomRange(-10, 10), (byte) 9);
                    particles.removeElement(pt);
                } else {
                    particlesActive = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }
    }

    /**
     * Renders every bullet except hidden ones and type 31, then the flash image, the effect column
     * and the hazard columns. Type 49 bullets are also advanced here: their traced lines grow on
     * each draw call and the bullet is destroyed from draw, so their speed follows the draw rate.
     */
    public final void draw(Graphics g) {
        for (int i = 0; i < bullets.size(); ++i) {
            Bullet b = (Bullet) bullets.elementAt(i);
            if (!b.hidden && b.type != 31) {
                if (b.reachedGoal) {
                    // The goal animation advances one frame per draw and cycles through frames
                    // 0..4 of a vertical sheet of 32 px cells; anchor 3 (HCENTER | VCENTER)
                    // centres the cell on b.x, b.y.
                    ++b.animFrame;
                    if (b.animFrame == 5) {
                        b.animFrame = 0;
                    }
                    g.drawRegion(Bullet.animationSheet, 0, 32 * b.animFrame, 32, 32, 0, b.x, b.y, 3);
                }
                // Only one drawing path is taken, in this order: rotated overlay, sprite, plain
                // image, then the beam for bullets whose visible flag is false.
                if (b.overlayImage != null) {
                    GameCanvas.drawRotatedImage(b.overlayImage, b.rawAngle, g, b.x, b.y, true);
                } else if (b.sprite != null) {
                    // Types 2 and 11 draw a sprite cell chosen by bulletId, passing 2 and 4
                    // respectively as the last argument; other types draw frameIndex with their
                    // own frame.
                    if (b.type != 2 && b.type != 11) {
                        b.sprite.drawFrame(b.frameIndex, b.x, b.y, b.frame, 3, g);
                    } else if (b.type == 2) {
                        b.sprite.drawCell(b.frameIndex, b.x, b.y, g, b.bulletId, 2);
                    } else if (b.type == 11) {
                        b.sprite.drawCell(b.frameIndex, b.x, b.y, g, b.bulletId, 4);
                    }
                } else if (b.image != null) {
                    // Types 0..8 and 49 treat the image as a vertical strip of square frames as
                    // wide as the image and draw frame bulletId; e.g. a 16 px wide image with
                    // bulletId 2 draws the square starting at y 32.
                    if (b.type >= 0 && b.type <= 8 || b.type == 49) {
                        g.drawRegion(b.image, 0, b.bulletId * b.image.getWidth(), b.image.getWidth(), b.image.getWidth(), 0, b.x, b.y, 3);
                    } else {
                        g.drawImage(b.image, b.x, b.y, 3);
                    }
                } else if (!b.visible) {
                    // The beam runs from y -500 down to 20 px below the bullet, is 20 px wide and
                    // is centred on b.x; e.g. b.y 300 gives height 820.
                    int ly = -500;
                    int lw = 20;
                    int lh = b.y + 20 - -500;
                    int lx = b.x - lw / 2;
                    // As fillPhase grows the beam narrows in steps: four nested strips below 15,
                    // three at 15 and 16, two from 17 to 19, one from 20 to 22, and nothing from
                    // 23 on.
                    if (b.fillPhase < 15) {
                        g.setColor(16771821);
                        g.fillRect(lx, ly, lw, lh);
                        g.setColor(16756407);
                        g.fillRect(lx + 2, ly, lw - 4, lh);
                        g.setColor(16737907);
                        g.fillRect(lx + 5, ly, lw - 2 * 5, lh);
                        g.setColor(15745615);
                        g.fillRect(lx + 8, ly, lw - 2 * 8, lh);
                    }
                    if (b.fillPhase >= 15 && b.fillPhase < 17) {
                        g.setColor(16771821);
                        g.fillRect(lx + 3, ly, lw - 6, lh);
                        g.setColor(16737907);
                        g.fillRect(lx + 5, ly, lw - 2 * 5, lh);
                        g.setColor(15745615);
                        g.fillRect(lx + 8, ly, lw - 2 * 8, lh);
                    }
                    if (b.fillPhase >= 17 && b.fillPhase < 20) {
                        g.setColor(16771821);
                        g.fillRect(lx + 6, ly, lw - 12, lh);
                        g.setColor(15745615);
                        g.fillRect(lx + 8, ly, lw - 2 * 8, lh);
                    }
                    if (b.fillPhase >= 20 && b.fillPhase < 23) {
                        g.setColor(16771821);
                        g.fillRect(lx + 8, ly, lw - 2 * 8, lh);
                    }
                }
                // Traced type 49 runs in two phases. First a line grows from the path start by
                // gameFlagX/Y per draw until its end passes above targetY, where it is clamped to
                // end exactly on the target; then a second line grows from the target, and once
                // its end reaches the last path point's y the bullet is moved there and destroyed.
                if (b.type == 49 && b.finished) {
                    int col = GameState.projectiles.colorMode == 1 ? 718162 : b.accentColor;
                    if (!b.flagC) {
                        b.stepX += Bullet.gameFlagX;
                        b.stepY += Bullet.gameFlagY;
                        GameState.camera.panTo(b.pathX[0] + b.stepX, b.pathY[0] + b.stepY);
                        if (b.pathY[0] + b.stepY < b.targetY) {
                            b.stepY = b.targetY - b.pathY[0];
                            b.stepX = b.targetX - b.pathX[0];
                            b.flagC = true;
                        }
                    } else {
                        b.goalDx += Bullet.gameFlagX;
                        b.goalDy += Bullet.gameFlagY;
                        GameState.camera.panTo(b.targetX + b.goalDx, b.targetY - b.goalDy);
                        if (b.targetY - b.goalDy >= b.pathY[b.pathY.length - 1]) {
                            b.x = b.pathX[b.pathX.length - 1];
                            b.y = b.pathY[b.pathY.length - 1];
                            b.destroy();
                        }
                    }
                    // Mode 2 draws each line one pixel wide. Otherwise each line is drawn
                    // dropDelay times side by side with the middle part in a second colour; e.g.
                    // dropDelay 8 uses that colour for j 3, 4 and 5, and col for j 0, 1, 2, 6 and
                    // 7.
                    if (GameState.mode == 2) {
                        g.setColor(col);
                        g.drawLine(b.pathX[0], b.pathY[0], b.pathX[0] + b.stepX, b.pathY[0] + b.stepY);
                        g.setColor(col);
                        g.drawLine(b.targetX, b.targetY, b.targetX + b.goalDx, b.targetY - b.goalDy);
                    } else {
                        for (int j = 0; j < b.dropDelay; ++j) {
                            if (j < b.dropDelay / 2 + b.dropDelay / 4 && j > b.dropDelay / 2 - b.dropDelay / 4) {
                                g.setColor(16777215);
                            } else {
                                g.setColor(col);
                            }
                            g.drawLine(b.pathX[0] - b.dropDelay / 2 + j, b.pathY[0], b.pathX[0] - b.dropDelay / 2 + j + b.stepX, b.pathY[0] + b.stepY);
                        }
                        for (int j = 0; j < b.dropDelay; ++j) {
                            if (j < b.dropDelay / 2 + b.dropDelay / 4 && j > b.dropDelay / 2 - b.dropDelay / 4) {
                                g.setColor(16777215);
                            } else {
                                g.setColor(col);
                            }
                            g.drawLine(b.targetX - b.dropDelay / 2 + j, b.targetY, b.targetX - b.dropDelay / 2 + j + b.goalDx, b.targetY - b.goalDy);
                        }
                    }
                }
            }
        }
        if (flashing) {
            // The warning image jitters by 0 to 2 px vertically with frameCounter.
            g.drawImage(warningImage, flashX, flashY + GameCanvas.frameCounter % 3, 3);
        }
        if (effectActive && effectTimer > 5 && effectTimer < 20) {
            g.setColor(16771821);
            // The effect column is 4 px wide and centred on effectX, reaches from y -100 down to
            // effectY, and is shown only on effect updates 6 to 19.
            g.fillRect(effectX - 2, -100, 4, effectY + 100);
        }
        if (hazardsActive) {
            for (int i = 0; i < hazards.size(); ++i) {
                Twinkle tw = (Twinkle) hazards.elementAt(i);
                if (tw.sprite != null) {
                    for (int j = 0; j < tw.count; ++j) {
                        // Each hazard is a stack of count sprite frames drawn upward from the
                        // bottom of the visible screen, spacing px apart, each with its own phase
                        // frame.
                        tw.sprite.drawFrame(tw.phases[j], tw.startX, GameCanvas.screenHeight + Camera.offsetY - j * tw.spacing, 0, 3, g);
                    }
                }
            }
        }
    }

    /**
     * Called for each bullet that leaves play; hit and hx..hv describe where it struck, and
     * timeLeft is compared with GameState.currentTurn to decide whether this removal finishes the
     * turn. Removing a type 45 bullet ends the volley at once, with no slot recorded and no sync
     * sent.
     */
    public final void removeBullet(Bullet b, boolean hit, int hx, int hy, int hu, int hv, byte timeLeft) {
        bullets.removeElement(b);
        if (b.type == 45) {
            reset();
            return;
        }
        // The camera moves on to the oldest remaining bullet, except for types 19 and 43, which
        // leave it where it is.
        if (bullets.size() > 0) {
            Bullet nb = (Bullet) bullets.elementAt(0);
            if (nb.type != 19 && nb.type != 43) {
                if (nb.type == 29) {
                    GameState.camera.track(nb);
                } else {
                    GameState.camera.follow(nb);
                }
            }
        }
        // Ordinary bullets, and every bullet while patternType is 14, take the next slot in
        // removal order; e.g. the third such removal of a volley fills slot 2 and leaves boomCount
        // 3. A miss still uses up a slot, filled with -1.
        if (!Bullet.isSpecialType(b.type) || patternType == 14) {
            int bi = ++boomCount - 1;
            if (hit) {
                slotX[bi] = hx;
                slotY[bi] = hy;
                slotU[bi] = hu;
                slotV[bi] = hv;
            } else {
                slotX[bi] = -1;
                slotY[bi] = -1;
                slotU[bi] = -1;
                slotV[bi] = -1;
            }
        }
        // A special bullet that hits moves targetX/targetY to the hit point; one that misses
        // forces bulletsLeft to 1, so the decrement below ends the volley at once.
        if (Bullet.isSpecialType(b.type)) {
            if (hit) {
                targetX = hx;
                targetY = hy;
            } else {
                bulletsLeft = 1;
            }
        }
        // For pattern 19 the target returns to the anchor, overriding any hit point just stored.
        if (patternType == 19) {
            targetX = anchorX;
            targetY = anchorY;
        }
        --bulletsLeft;
        // The volley and turn close only when no removals and no shots remain. The sync carries
        // boomCount as a byte, with slotU and slotV only, and is sent after reset, which leaves
        // the slot arrays untouched.
        if (bulletsLeft == 0 && pendingShots == 0) {
            if (timeLeft == GameState.currentTurn) {
                finished = true;
            }
            if (pendingShots == 0) {
                reset();
            }
            Network.getInstance().sendSyncData((byte) boomCount, slotU, slotV);
        }
        new StringBuffer("REMOVE ").append(bullets.size()).append(" nBull= ").append(bulletsLeft).append(" nBoom= ").append(boomCount);
    }

    public static void clearHazards() {
        hazards.removeAllElements();
    }

    /**
     * Starts the warning image 400 px left of x and 320 px above y, with the camera panned to 180
     * px left of x; update then moves the image right until it nears targetX and spawns pattern 3.
     */
    public static void startFlash(int x, int y) {
        flashing = true;
        flashX = x - 400;
        flashY = y - 320;
        GameState.camera.panTo(x - 180, y - 320);
        GameState.dimmed = false;
    }

    /**
     * Begins the 20-update effect sequence at (x, y); y sets where the drawn column ends.
     */
    public static void startEffect(int x, int y) {
        effectActive = true;
        effectX = x;
        effectY = y;
        GameState.camera.panTo(x, y);
    }

    /**
     * Appends a Twinkle at x; update ticks it and draw renders it from the next frame on.
     */
    public static void addHazard(int x, int framesPerPhase) {
        Twinkle t = new Twinkle(x);
        hazards.addElement(t);
    }

    /**
     * Raises aimPending, so the next update spawns pattern 18 and follows its first bullet.
     */
    public final void aimAt(int tx, int ty) {
        aimPending = true;
        MathUtil.atan2(targetX - tx, targetY - ty);
    }

    /**
     * Stores the point and raises pointPending; the next update spawns one pattern 20 bullet and
     * uses the point only to decide whether the camera follows it.
     */
    public static void queueTarget(int tx, int ty) {
        pointPending = true;
        pendingX = tx;
        pendingY = ty;
    }

    /**
     * Stores the target 500 px above dy and spawns pattern 12 (rows 1..6) right away rather than
     * on the next update, with no camera change.
     */
    public final void moveTo(int dx, int dy) {
        targetX = dx;
        targetY = dy - 500;
        spawnPattern((byte) 12);
    }

    public static void triggerWave() {
        wavePending = true;
    }

    public static void triggerBurst() {
        burstPending = true;
    }

    public static void triggerSweep() {
        sweepPending = true;
    }
}
