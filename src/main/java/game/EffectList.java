/*
 * Keeps a list of Effect2 particles and drives them each frame. The spawn methods add effects
 * under count caps that shrink with GameScreen2.mode, update moves, animates and expires each
 * effect by type, and render draws each effect by type. Expired effects are removed through
 * GameScreen2.particleSystem rather than through this list directly, so an expiry only shows here
 * when that field refers to this instance. Type 16 has no case in update and is aged only inside
 * render.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EffectList {

    private Vector effects = new Vector();

    public final void spawn(int x, int y, byte type) {
        // Only types 7, 13, 19 and 21 use this mode-dependent cap (300, or 20 in mode 1, or 0 in
        // mode 2), and every other type is capped at 30. In mode 2 those four types are never
        // added, because size is never below 0.
        int limit = 300;
        if (GameScreen2.mode == 1) {
            limit = 20;
        }
        if (GameScreen2.mode == 2) {
            limit = 0;
        }
        if (effects.size() < (((type == 7)
                || (type == 13)
                || (type == 19)
                || (type == 21)) ? limit
                : 30)) {
            // Type 4 is also thinned: it is added only when GameUtils.randomInt(2) returns 0.
            if (type == 4) {
                if (GameUtils.randomInt(2) == 0) {
                    effects.addElement(
                            new Effect2(x, y, type));
                }
            } else {
                effects.addElement(
                        new Effect2(x, y, type));
            }
        }
    }

    /**
     * Adds the effect with no cap in any mode.
     */
    public final void spawnAt(int x, int y, int vx, int vy, int type) {
        effects.addElement(new Effect2(x, y, vx, vy, type));
    }

    public final void spawnTyped(int x, int y, int vx, int vy, byte type) {
        int limit = 100;

        if (GameScreen2.mode == 1) {
            limit = 20;
        } else if (GameScreen2.mode == 2) {
            limit = 10;
        }

        // Type 10 bypasses the cap. Every other type, whichever branch it takes, is dropped once
        // the list holds limit effects; for example, in mode 1 a spawn made while 20 effects exist
        // is dropped.
        if (type == 10) {
            effects.addElement(new Effect2(x, y, vx, vy, type));
            return;
        }

        if (((type == 6) || (type == 8)) || (type == 9) || (type == 12)) {
            if (effects.size() < limit) {
                effects.addElement(new Effect2(x, y, vx, vy, type));
            }
        } else if (effects.size() < limit) {
            effects.addElement(new Effect2(x, y, vx, vy, type));
        }
    }

    public final void update() {
        Effect2 e;
        for (int i = 0; i < effects.size(); i++) {
            // Labels the switch so that the point loops in types 4, 5 and 18 can leave the whole
            // case with break rage after removing the effect.
            rage:
            {
                switch ((e = (Effect2) effects.elementAt(i)).type) {
                    // Ballistic fall: the effect moves by its velocity and then adds 1 to velY as
                    // gravity. The bound is checked before moving, so the effect is removed on the
                    // update after posY passes Clock.bottomY.
                    case 9: // '\t'
                    case 10: // '\n'
                        if (e.posY > Clock.bottomY) {
                            GameScreen2.particleSystem.remove(e);
                            break;
                        }
                        e.posX += e.velX;
                        e.posY += e.velY;
                        e.velY++;
                        e.tick();
                        break;

                    case 0: // '\0'
                    case 7: // '\007'
                    case 11: // '\013'
                    case 13: // '\r'
                        // An effect whose frame has become 3 is removed on the next update, so it
                        // is still drawn once at frame 3.
                        if (e.frame == 3) {
                            GameScreen2.particleSystem.remove(e);
                            break;
                        }
                        e.animate();
                        break;

                    case 1: // '\001'
                        if (e.frame == 3) {
                            GameScreen2.particleSystem.remove(e);
                            break;
                        }
                        e.animate();
                        break;

                    case 15: // '\017'
                        if (e.frame == 3) {
                            GameScreen2.particleSystem.remove(e);
                        } else {
                            e.animate();
                        }
                        break;

                    case 6: // '\006'
                    case 8: // '\b'
                    case 12: // '\f'
                    case 14: // '\016'
                        e.animate();
                        // While falling (velY above 0), the drift follows the wind at windX / 20
                        // with truncation, so a windX of 45 gives a velX of 2, and the frames loop
                        // 0 to 3. While rising, the frame is held at 0. velY climbs by 1 per
                        // update but stops at 2, which gives a slow, steady fall.
                        if (e.velY > 0) {
                            e.velX = GameScreen2.windX / 20;
                            if (e.frame > 3) {
                                e.frame = 0;
                            }
                        } else {
                            e.frame = 0;
                        }
                        if (e.posY > Clock.bottomY) {
                            GameScreen2.particleSystem.remove(e);
                            break;
                        }
                        e.posX += e.velX;
                        e.posY += e.velY;
                        if (e.velY < 2) {
                            e.velY++;
                        }
                        break;
                    case 18:
                        // Every point moves by the same velocity; as soon as any point's y drops
                        // below floorY, the whole effect is removed and the alpha step is skipped.
                        for (int k = 0; k < e.count; k++) {
                            e.xs[k] += e.velX;
                            e.ys[k] += e.velY;
                            if (e.ys[k] < e.floorY) {
                                GameScreen2.particleSystem.remove(e);
                                break rage;
                            }
                        }

                        // alpha climbs by 5 per update and is clamped at 255, which it reaches 51
                        // updates after starting from 0.
                        e.alpha += 5;
                        if (e.alpha > 255) {
                            e.alpha = 255;
                        }
                        break;

                    case 17:
                        // phase cycles 0 to 9, which shows frame 0 for five updates and then frame
                        // 1 for the next five.
                        e.phase++;
                        if (e.phase == 10) {
                            e.phase = 0;
                        }
                        if (e.phase < 5) {
                            e.frame = 0;
                        } else {
                            e.frame = 1;
                        }
                        // homes in on the origin, turning at most 15 degrees per step
                        int tx = 0 - e.posX;
                        int ty = 0 - e.posY;
                        if ((Math.abs(tx) < 16) && (Math.abs(ty) < 16)) {
                            GameScreen2.particleSystem.remove(e);
                            break;
                        }
                        int target = GameUtils.atan2(tx, ty);
                        // The heading turns only when the target lies within 90 degrees of it or
                        // the effect is more than 64 units away (4096 is 64 squared). A close
                        // effect that faces away therefore keeps going straight. Within 15 degrees
                        // the heading snaps to the target. Otherwise, a difference in [0, 180) or
                        // below -180 turns it by +15; for example, an angle of 350 and a target of
                        // 10 give -340, so it turns by +15.
                        if ((Math.abs(target - e.angle) < 90) || ((tx * tx) + (ty * ty)) > 4096) {
                            if (Math.abs(target - e.angle) < 15) {
                                e.angle = target;
                            } else if (((target - e.angle) >= 0) && ((target - e.angle) < 180) || ((target - e.angle) < -180)) {
                                e.angle = GameUtils.normalizeAngle(e.angle + 15);
                            } else {
                                e.angle = GameUtils.normalizeAngle(e.angle - 15);
                            }
                        }
                        // speed grows by 1024 per update until it is no longer below 8192;
                        // starting from 0, it gets there after eight updates.
                        if (e.speed < 8192) {
                            e.speed += 1024;
                        }
                        e.velX = (e.speed * GameUtils.cos(e.angle)) >> 10;
                        e.velY = (e.speed * GameUtils.sin(e.angle)) >> 10;
                        // The offset to the origin plus the velocity is shifted down by 10 before
                        // moving. For example, a tx of -2048 with a velX of 0 moves posX by -2,
                        // and the arithmetic shift rounds a small negative sum such as -100 down
                        // to -1.
                        e.posX += (tx + e.velX) >> 10;
                        e.posY += (ty + e.velY) >> 10;
                        break;

                    case 19:
                        // This type runs in two phases. For ten updates the frames loop 0 to 4,
                        // advancing on even GameCanvas.frameCounter values. Then done is set, and
                        // the frames run on to 7 on every other frame before the effect is
                        // removed.
                        if (!e.done) {
                            e.timer++;
                            if (e.timer == 10) {
                                e.timer = 0;
                                e.done = true;
                            }
                            if (e.frame > 4) {
                                e.frame = 0;
                            }
                            if (GameCanvas.frameCounter % 2 == 0) {
                                e.frame++;
                            }
                        } else if (GameCanvas.frameCounter % 2 == 0) {
                            if (e.frame == 7) {
                                GameScreen2.particleSystem.remove(e);
                            } else {
                                e.frame++;
                            }
                        }
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        // Only type 3 animates, looping frames 0 to 3, and both types then fall
                        // like types 9 and 10. While active, the effect leaves a trail: each time
                        // counter passes 2 (every third update), a type-1 effect is spawned at the
                        // current point, subject to spawn's cap of 30 for that type.
                        if (e.type == 3) {
                            e.animate();
                            if (e.frame > 3) {
                                e.frame = 0;
                            }
                        }
                        if (e.posY > Clock.bottomY) {
                            GameScreen2.particleSystem.remove(e);
                            break;
                        }
                        e.posX += e.velX;
                        e.posY += e.velY;
                        e.velY++;
                        e.tick();
                        if (e.active) {
                            e.counter++;
                            if (e.counter > 2) {
                                GameScreen2.particleSystem.spawn(e.posX, e.posY,
                                        (byte) 1);
                                e.counter = 0;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        for (int k = 0; k < e.count; k++) {
                            e.xs[k] += e.velX;
                            e.ys[k] += e.velY;
                            if (e.ys[k] < e.floorY) {
                                GameScreen2.particleSystem.remove(e);
                                break rage;
                            }
                        }

                        e.alpha += 5;
                        if (e.alpha > 255) {
                            e.alpha = 255;
                        }
                        break;

                    case 20: // '\024'
                        if (e.posY > Clock.bottomY) {
                            GameScreen2.particleSystem.remove(e);
                            break;
                        }
                        // Same fall as types 9 and 10, but without tick.
                        e.posX += e.velX;
                        e.posY += e.velY;
                        e.velY++;
                        break;

                    case 21: // '\025'
                        // Advances one frame per update without animate, so starting from 0 it
                        // reaches 7 after seven updates and is removed on the next one.
                        if (e.frame == 7) {
                            GameScreen2.particleSystem.remove(e);
                        } else {
                            e.frame++;
                        }
                        break;
                    case 22:
                        // Frames wrap at 3, and waitTimer removes the effect on its fiftieth
                        // update.
                        if (e.frame == 3) {
                            e.frame = 0;
                        }
                        e.waitTimer++;
                        if (e.waitTimer == 50) {
                            e.waitTimer = 0;
                            GameScreen2.particleSystem.remove(e);
                        }
                        e.animate();
                        break;
                }
            }
        }

    }

    /**
     * Draws in list order, so later effects paint over earlier ones. Most types draw their current
     * sprite frame centred on posX and posY, type 22 is anchored at its bottom centre, and types 2
     * and 20 draw a single shared Effect2 image.
     */
    public final void render(Graphics g) {
        for (int j = 0; j < effects.size(); j++) {
            Effect2 e = (Effect2) effects.elementAt(j);
            switch (e.type) {
                case 0: // '\0'
                case 7: // '\007'
                case 13: // '\r'
                case 15: // '\017'
                case 19: // '\023'
                case 21: // '\025'
                    e.sprite.drawFrame(e.frame, e.posX, e.posY, 0,
                            Graphics.VCENTER | Graphics.HCENTER, g);
                    break;

                case 6: // '\006'
                case 8: // '\b'
                case 9: // '\t'
                case 10: // '\n'
                case 11: // '\013'
                case 12: // '\f'
                case 14: // '\016'
                    e.sprite.drawFrame(e.frame, e.posX, e.posY, 0,
                            Graphics.VCENTER | Graphics.HCENTER, g);
                    break;
                case 1:
                    e.sprite.drawFrame(e.frame, e.posX, e.posY, 0,
                            Graphics.VCENTER | Graphics.HCENTER, g);
                    break;
                case 3:
                    e.sprite.drawFrame(e.frame, e.posX, e.posY, 0,
                            Graphics.VCENTER | Graphics.HCENTER, g);
                    break;
                case 2:
                    g.drawImage(Effect2.sparkImage, e.posX, e.posY,
                            Graphics.VCENTER | Graphics.HCENTER);
                    break;

                case 18:
                    // Each point is a filled circle of its own size, in a grey picked anew from
                    // 190 to 200 on every render, so the puff flickers slightly.
                    for (int k = 0; k < e.count; k++) {
                        int r = GameUtils.randomRange(190, 200);
                        g.setColor(r, r, r);
                        g.fillArc(e.xs[k], e.ys[k], e.sizes[k], e.sizes[k], 0,
                                360);
                    }
                    break;
                case 4:
                case 5:
                    for (int k = 0; k < e.count; k++) {
                        int r = GameUtils.randomRange(e.alpha - 20, e.alpha);
                        g.setColor(r, r, r);
                        g.fillArc(e.xs[k], e.ys[k], e.sizes[k], e.sizes[k], 0,
                                360);
                    }
                    break;

                case 16:
                    if (e.drawing) {
                        for (int f = 0; f < e.width; f++) {
                            if ((f < ((e.width / 2) + (e.width / 4)))
                                    && (f > ((e.width / 2) - (e.width / 4)))) {
                                g.setColor(16777215);
                            } else {
                                if (e.colorType == 1) {
                                    g.setColor(718162);
                                }
                                if (e.colorType == 0) {
                                    g.setColor(16729670);
                                }
                            }
                            g.drawLine((e.startX - (e.width / 2)) + f, e.startY,
                                    (e.posX - (e.width / 2)) + f, e.posY);
                        }
                        e.width--;
                        if (e.width == 0) {
                            e.drawing = false;
                            GameScreen2.particleSystem.remove(e);
                        }
                    }
                    break;
                case 17:
                    e.sprite.drawFrame(e.frame, e.posX, e.posY, 0,
                            Graphics.VCENTER | Graphics.HCENTER, g);
                    break;
                case 20:
                    g.drawImage(Effect2.glowImage, e.posX, e.posY,
                            Graphics.VCENTER | Graphics.HCENTER);
                    break;
                case 22:
                    e.sprite.drawFrame(e.frame, e.posX, e.posY, 0,
                            Graphics.BOTTOM | Graphics.HCENTER, g);
                    break;
            }
        }
    }

    /**
     * Removes the first matching element; an effect that is not in the list is ignored.
     */
    public final void remove(Object effect) {
        effects.removeElement(effect);
    }
}
