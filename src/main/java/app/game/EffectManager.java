/*
 * Keeps a list of short-lived visual effects, each a Collision tagged with a kind. Effects are
 * added under count caps that depend on GameState.mode, advanced one step per call to update(),
 * and drawn by paint(). Both update() and paint() branch on the kind. Most kinds either step a
 * frame counter or move under gravity, and leave the list through GameState.weather.remove once
 * finished or once below Level.bottom. Kind 16 has no update step: its beam narrows and is removed
 * inside paint, so its lifetime is counted in paint calls.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EffectManager {
   /**
    * Shared by every add method, and each cap below is compared against the size of this whole
    * list rather than a count per kind.
    */
   private Vector effects = new Vector();

   public final void addEffect(int x, int y, byte type) {
      // Cap for kinds 7, 13, 19 and 21 is 300 normally and 20 in mode 1. In mode 2 it is 0, where
      // size() >= 0 always holds, so these kinds are never added.
      int max = 300;
      if (GameState.mode == 1) {
         max = 20;
      }

      if (GameState.mode == 2) {
         max = 0;
      }

      switch(type) {
         case 7:
         case 13:
         case 19:
         case 21:
            if (this.effects.size() >= max) {
               return;
            }
            break;
         default:
            // Every other kind is capped at 30 effects in the list, whatever the mode.
            if (this.effects.size() >= 30) {
               return;
            }
      }

      switch(type) {
         case 4:
            // Kind 4 is added only when MathUtil.randomBelow(2) returns 0, so some requests are
            // dropped even when the list is under the cap.
            if (MathUtil.randomBelow(2) == 0) {
               this.effects.addElement(new Collision(x, y, type));
            }
            break;
         default:
            this.effects.addElement(new Collision(x, y, type));
      }

   }

   /**
    * Adds an effect with an explicit size and no cap check at all.
    */
   public final void addSized(int x, int y, int w, int h, int type) {
      this.effects.addElement(new Collision(x, y, w, h, type));
   }

   public final void addSizedKind(int x, int y, int w, int h, byte type) {
      // Caps are 100 normally, 20 in mode 1 and 10 in mode 2. Kind 10 skips the cap and is always
      // added.
      int max = 100;
      if (GameState.mode == 1) {
         max = 20;
      } else if (GameState.mode == 2) {
         max = 10;
      }

      if (type == 10) {
         this.effects.addElement(new Collision(x, y, w, h, type));
      } else {
         switch(type) {
            case 6:
            case 8:
            case 9:
            case 12:
               if (this.effects.size() < max) {
                  this.effects.addElement(new Collision(x, y, w, h, type));
               }
               break;
            default:
               if (this.effects.size() < max) {
                  this.effects.addElement(new Collision(x, y, w, h, type));
               }
         }

      }
   }

   public final void update() {
      // Indexes by position and rereads size() on each pass, so effects added during the loop,
      // such as trail puffs, are reached in the same tick.
      for(int i = 0; i < this.effects.size(); ++i) {
         Collision collision = (Collision)this.effects.elementAt(i);
         dispatch:
         switch(collision.kind) {
            // One-shot animations. The frame advances once per tick, and on the tick after it
            // reaches 3 the effect is removed instead of advanced.
            case 0:
            case 7:
            case 11:
            case 13:
               if (collision.frame == 3) {
                  GameState.weather.remove(collision);
               } else {
                  collision.nextFrame();
               }
               break;
            case 1:
               if (collision.frame == 3) {
                  GameState.weather.remove(collision);
               } else {
                  collision.nextFrame();
               }
               break;
            case 2:
            case 3:
               // Kind 3 also cycles frames 0 to 3, while kind 2 is drawn as a single fixed image
               // and only moves.
               if (collision.kind == 3) {
                  collision.nextFrame();
                  if (collision.frame > 3) {
                     collision.frame = 0;
                  }
               }

               // Ballistic motion: the position moves by the velocity, then dy grows by 1 each
               // tick as gravity, until y passes Level.bottom.
               if (collision.y > Level.bottom) {
                  GameState.weather.remove(collision);
               } else {
                  collision.x += collision.dx;
                  collision.y += collision.dy;
                  ++collision.dy;
                  collision.update();
                  // A trailing piece drops a kind 1 puff every third tick. trailTimer counts 1, 2,
                  // 3, and at 3 the puff is spawned and the timer reset.
                  if (collision.trailing) {
                     ++collision.trailTimer;
                     if (collision.trailTimer > 2) {
                        GameState.weather.addEffect(collision.x, collision.y, (byte)1);
                        collision.trailTimer = 0;
                     }
                  }
               }
               break;
            case 4:
            case 5:
            case 18:
               // All particles share one velocity. As soon as any particle's y goes above topY the
               // whole effect is removed, and the shade step is skipped.
               for(int j = 0; j < collision.particleCount; ++j) {
                  collision.particleX[j] += collision.dx;
                  collision.particleY[j] += collision.dy;
                  if (collision.particleY[j] < collision.topY) {
                     GameState.weather.remove(collision);
                     break dispatch;
                  }
               }

               // Shade lightens by 5 per tick and is clamped at 255. For kinds 4 and 5, paint uses
               // it as the top of the gray range.
               collision.shade += 5;
               if (collision.shade > 255) {
                  collision.shade = 255;
               }
               break;
            case 6:
            case 8:
            case 12:
            case 14:
               collision.nextFrame();
               // While falling, the sideways speed follows GameState.windDx divided by 20 and the
               // frames loop 0 to 3. While still rising, the frame is held at 0.
               if (collision.dy > 0) {
                  collision.dx = GameState.windDx / 20;
                  if (collision.frame > 3) {
                     collision.frame = 0;
                  }
               } else {
                  collision.frame = 0;
               }

               if (collision.y > Level.bottom) {
                  GameState.weather.remove(collision);
               } else {
                  collision.x += collision.dx;
                  collision.y += collision.dy;
                  // dy only grows while below 2, so the fall speed levels off at 2 per tick. For
                  // example, from -3 it climbs -2, -1, 0, 1, 2 and stays there.
                  if (collision.dy < 2) {
                     ++collision.dy;
                  }
               }
               break;
            case 9:
            case 10:
               // Same gravity motion as kinds 2 and 3, but with no frame change and no trail.
               if (collision.y > Level.bottom) {
                  GameState.weather.remove(collision);
               } else {
                  collision.x += collision.dx;
                  collision.y += collision.dy;
                  ++collision.dy;
                  collision.update();
               }
               break;
            case 15:
               if (collision.frame == 3) {
                  GameState.weather.remove(collision);
               } else {
                  collision.nextFrame();
               }
               break;
            case 17:
               // blinkTimer cycles 0 to 9, giving frame 0 for five ticks and frame 1 for the next
               // five.
               ++collision.blinkTimer;
               if (collision.blinkTimer == 10) {
                  collision.blinkTimer = 0;
               }

               if (collision.blinkTimer < 5) {
                  collision.frame = 0;
               } else {
                  collision.frame = 1;
               }

               // The target is fixed at the origin. Once the effect is within 16 pixels of it on
               // both axes, the effect is removed.
               int moveTargetX = 0;
               int moveTargetY = 0;
               int diffX = moveTargetX - collision.x;
               int diffY = moveTargetY - collision.y;
               if (Math.abs(diffX) < 16 && Math.abs(diffY) < 16) {
                  GameState.weather.remove(collision);
               } else {
                  int angle = MathUtil.atan2(diffX, diffY);
                  // The heading is steered only when the target lies within 90 degrees of it or is
                  // more than 64 pixels away (4096 is 64 squared). Otherwise the effect keeps its
                  // heading.
                  if (Math.abs(angle - collision.angle) < 90 || diffX * diffX + diffY * diffY > 4096) {
                     // Turns at most 15 degrees per tick toward the target, snapping to the target
                     // angle when the gap is smaller than that. The second test picks the shorter
                     // way round across the 180 degree wrap.
                     if (Math.abs(angle - collision.angle) < 15) {
                        collision.angle = angle;
                     } else if (angle - collision.angle >= 0 && angle - collision.angle < 180 || angle - collision.angle < -180) {
                        collision.angle = MathUtil.normalizeAngle(collision.angle + 15);
                     } else {
                        collision.angle = MathUtil.normalizeAngle(collision.angle - 15);
                     }
                  }

                  // Speed grows by 1024 per tick and stops growing once it is 8192 or more.
                  if (collision.speed < 8192) {
                     collision.speed += 1024;
                  }

                  // Velocity is the speed times the cosine and sine of the heading, shifted right
                  // by 10. The position then moves by the sum of the distance and the velocity,
                  // also shifted right by 10.
                  collision.dx = collision.speed * MathUtil.cos(collision.angle) >> 10;
                  collision.dy = collision.speed * MathUtil.sin(collision.angle) >> 10;
                  int next_x = diffX + collision.dx >> 10;
                  collision.x += next_x;
                  int next_y = diffY + collision.dy >> 10;
                  collision.y += next_y;
               }
               break;
            case 19:
               // Hold phase: for 10 ticks the frame loops 0 to 5, stepping only on even
               // frameCounter values. Fading then steps the frame to 7 at the same rate and
               // removes the effect there.
               if (!collision.fading) {
                  ++collision.holdTimer;
                  if (collision.holdTimer == 10) {
                     collision.holdTimer = 0;
                     collision.fading = true;
                  }

                  if (collision.frame > 4) {
                     collision.frame = 0;
                  }

                  if (GameCanvas.frameCounter % 2 == 0) {
                     ++collision.frame;
                  }
               } else if (GameCanvas.frameCounter % 2 == 0) {
                  if (collision.frame == 7) {
                     GameState.weather.remove(collision);
                  } else {
                     ++collision.frame;
                  }
               }
               break;
            case 20:
               // A falling drop with gravity and no animation.
               if (collision.y > Level.bottom) {
                  GameState.weather.remove(collision);
               } else {
                  collision.x += collision.dx;
                  collision.y += collision.dy;
                  ++collision.dy;
               }
               break;
            case 21:
               // Plays frames 0 to 7 at one per tick, then is removed.
               if (collision.frame == 7) {
                  GameState.weather.remove(collision);
               } else {
                  ++collision.frame;
               }
               break;
            case 22:
               // Loops frames 0 to 3 and removes itself after 50 ticks. nextFrame still runs on
               // the tick it is removed.
               if (collision.frame == 3) {
                  collision.frame = 0;
               }

               ++collision.lifeTimer;
               if (collision.lifeTimer == 50) {
                  collision.lifeTimer = 0;
                  GameState.weather.remove(collision);
               }

               collision.nextFrame();
         }
      }

   }

   /**
    * Anchor 3 centres each image on x and y. Kind 22 uses 33, which centres it horizontally with y
    * as its bottom edge.
    */
   public final void paint(Graphics g) {
      for(int i = 0; i < this.effects.size(); ++i) {
         Collision collision = (Collision)this.effects.elementAt(i);
         Graphics g2 = g;
         Collision collision2 = collision;
         Graphics g3 = g2;
         Collision eff = collision2;
         switch(collision2.kind) {
            case 0:
            case 1:
            case 7:
            case 13:
            case 15:
            case 19:
            case 21:
               collision2.sprite.drawFrame(collision2.frame, collision2.x, collision2.y, 0, 3, g2);
               break;
            case 2:
               g2.drawImage(Collision.fragmentImage, collision2.x, collision2.y, 3);
               break;
            case 3:
               collision2.sprite.drawFrame(collision2.frame, collision2.x, collision2.y, 0, 3, g2);
               break;
            case 4:
            case 5:
               for(int j = 0; j < eff.particleCount; ++j) {
                  // Each particle gets a random gray between shade minus 20 and shade, so the
                  // cloud flickers and lightens as update raises shade.
                  int rr = MathUtil.randomRange(eff.shade - 20, eff.shade);
                  g3.setColor(rr, rr, rr);
                  g3.fillArc(eff.particleX[j], eff.particleY[j], eff.particleSize[j], eff.particleSize[j], 0, 360);
               }
               break;
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
               collision2.sprite.drawFrame(collision2.frame, collision2.x, collision2.y, 0, 3, g2);
               break;
            case 16:
               if (collision2.beamActive) {
                  for(int i2 = 0; i2 < eff.beamWidth; ++i2) {
                     if (i2 < eff.beamWidth / 2 + eff.beamWidth / 4 && i2 > eff.beamWidth / 2 - eff.beamWidth / 4) {
                        g3.setColor(16777215);
                     } else {
                        if (eff.beamColor == 1) {
                           g3.setColor(718162);
                        }

                        if (eff.beamColor == 0) {
                           g3.setColor(16729670);
                        }
                     }

                     g3.drawLine(eff.startX - eff.beamWidth / 2 + i2, eff.startY, eff.x - eff.beamWidth / 2 + i2, eff.y);
                  }

                  // The beam narrows by one line per paint call and is removed when the width
                  // reaches 0.
                  --eff.beamWidth;
                  if (eff.beamWidth == 0) {
                     eff.beamActive = false;
                     GameState.weather.remove(eff);
                  }
               }
               break;
            case 17:
               collision2.sprite.drawFrame(collision2.frame, collision2.x, collision2.y, 0, 3, g2);
               break;
            case 18:
               for(int j = 0; j < eff.particleCount; ++j) {
                  // Kind 18 ignores shade and always uses a gray from 190 to 200.
                  int rr = MathUtil.randomRange(190, 200);
                  g3.setColor(rr, rr, rr);
                  g3.fillArc(eff.particleX[j], eff.particleY[j], eff.particleSize[j], eff.particleSize[j], 0, 360);
               }
               break;
            case 20:
               g2.drawImage(Collision.dropImage, collision2.x, collision2.y, 3);
               break;
            case 22:
               collision2.sprite.drawFrame(collision2.frame, collision2.x, collision2.y, 0, 33, g2);
         }
      }

   }

   /**
    * Removes the first element equal to obj, and changes nothing if obj is not in the list.
    */
   public final void remove(Object obj) {
      this.effects.removeElement(obj);
   }
}
