/*
 * Spinning prize wheel. The player charges _power by holding key 5 or the touch screen; on release
 * with more than 20 power, settlePrize sends a mode byte (0 for the gold price, 1 for the xu
 * price) and marks the screen busy. startSpin supplies the ten rewards and the winning index and
 * starts the animation, which update then drives through start-up, acceleration, cruise while
 * power drains, a search for the winning window, deceleration and a final creep. When the creep
 * ends, the commands return, the reward text is shown with callback 5 to clear the busy flag, and
 * Sync.lock is notified. paint draws ten 36-degree sectors rotated by _degree, then their rewards,
 * the needle, balances and the power bar.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LuckyWheelScreen extends Input implements DataListener {

    /* TÀI NGUYÊN */
    public static Image wheelImage, needleImage;  

    static {
        Static.regClass(22);
        loadImages();
    }

    public static void loadImages() {
        try {
            wheelImage = Image.createImage("/vong.png");
            needleImage = Image.createImage("/kim.png");
        } catch (IOException e) { e.printStackTrace(); }
    }

    // ========= Cấu hình vòng quay =========
    private int _wheelX = GameCanvas.screenWidth / 2 - 85;
    /**
     * The wheel is centred on screen; the constructor moves it to y = 5 if it would overlap the
     * bottom bar.
     */
    private int _wheelY = GameCanvas.screenHeight / 2 - 85;
    private int _wheelDiameter = 170, _wheelHeight = 170;
    /**
     * Current rotation in degrees; paint folds it back whenever it exceeds 360.
     */
    private int _degree;
    private int _wheelRadius = _wheelDiameter / 2;
    /**
     * _timer counts start-up frames and later creep steps. _frameCnt times deceleration,
     * _spinSpeed is degrees per frame, _spinOffset totals degrees turned while decelerating, and
     * _power ranges from 0 to 200.
     */
    private int _timer, _frameCnt = 0, _spinSpeed = 0, _spinOffset = 0, _power;
    /**
     * _currentGold holds the chosen price and is compared with _priceVang and _priceXu to pick the
     * mode byte.
     */
    private int _selectedIndex, _currentGold;

    // ======= CƠ CHẾ NHẬN THƯỞNG =======
    private Vector _rewards = new Vector();
    /**
     * Start angle of each winning index's stopping window. Each window is 26 degrees wide except
     * index 7, which is 13 degrees from 0 and also accepts 347 to 360.
     */
    private int[] _angles = { 239, 203, 167, 131, 95, 59, 23, 0, 311, 275 },  
                 _colors = { 16315529, 9621318, 504643, 701933, 27571,
                             16315529, 9621318, 504643, 701933, 27571 };
    /**
     * Phases run _isStarting, then _isStoping, then _stopped; _hit requests one bounce step.
     */
    private boolean _isStarting, _isStoping, _stopped, _hit;
    private int _endAngle, _startAngle;

    // ======= NÚT VÀ ĐẶC BIỆT =======
    private Callback _btnLeft,
                     _btnCenter,
                     _btnRight;
    private boolean _waiting;          // đang tích lực
    private boolean _isBusy;           // đã gửi yêu cầu quay, đang chờ kết quả

    /**
     * Pushed up when a sector edge passes the vertical axis, then eased back by 2 per frame to
     * 250, 290 and 270.
     */
    private int _x1 = 250, _x2 = 290, _y2 = 270;   // giá trị hiệu ứng bật

    // ------------------------------------------------------------------ //
    private int _priceVang = 1000, _priceXu = 1;   // 1 000 vàng  /  1 xu
    private Sprite _powerBar;

    public LuckyWheelScreen() {
        _powerBar = GameState.powerBar;
        _currentGold = _priceVang;                 // default
        _btnLeft = new Callback(Strings.wheelHintLabel(), null, 0, null);
        _btnCenter = new Callback(Strings.paymentLabel(), this, 1, null);
        _btnRight = new Callback(Strings.closeLabel(), this, 4, null);
        // The hint command appears only on keypad devices.
        if (!GameCanvas.hasPointer) {
            leftCommand = _btnLeft;
        }

        rightCommand = _btnRight;
        centerCommand = _btnCenter;

        if (_wheelY + _wheelDiameter > GameCanvas.screenHeight - bottomBarHeight) {
            _wheelY = 5;
        }
    }

    /**
     * Stores the given screen as Input.current, which update also advances every frame, and resets
     * the price to gold.
     */
    public final void show(Input screen) {
        Input.current = screen;
        _currentGold = _priceVang;
        super.activate();
    }

    /**
     * Clearing all three commands blocks closing or paying until update restores them at the end
     * of the spin.
     */
    public final void startSpin(Vector rewards, int selectedIndex) {
        _rewards = rewards;
        _selectedIndex = selectedIndex;

        leftCommand = null;
        rightCommand = null;
        centerCommand = null;
        _isStarting = true;
        _degree = 0;
    }

    public final void paint(Graphics g) {
        /* 1) Nền + khung */
        Background.fill(g);

        g.setColor(0x545454);
        g.fillArc(_wheelX - 4, _wheelY - 4, _wheelDiameter + 8, _wheelHeight + 8, 0, 360);

        int cx = _wheelX + _wheelDiameter / 2;
        int cy = _wheelY + _wheelDiameter / 2;

        /* 2) VẼ CÁC Ô */
        for (int i = 0; i < 10; i++) {
            // The fold sits inside the loop, so a single paint can remove several turns.
            if (_degree > 360) _degree -= 360;
            final int angle = _degree + i * 36;
            // Horizontal position of the sector's leading edge at 4/5 of the radius; shifting
            // right by 10 treats cos as fixed point with 10 fraction bits.
            int _cx = ((_wheelRadius * 4 / 5) * MathUtil.cos(MathUtil.normalizeAngle(angle))) >> 10;

            g.setColor(_colors[i]);
            g.fillArc(_wheelX, _wheelY, _wheelDiameter, _wheelHeight, _degree + i * 36, 36);

            // 4 góc tô nền
            g.drawRegion(wheelImage, 0, 0, 90, 90, 0, _wheelX - 5, _wheelY - 5, 0);
            g.drawRegion(wheelImage, 0, 0, 90, 90, 2, _wheelX + 90 - 5, _wheelY - 5, 0);
            g.drawRegion(wheelImage, 0, 0, 90, 90, 1, _wheelX - 5, _wheelY + 90 - 5, 0);
            g.drawRegion(wheelImage, 0, 0, 90, 90, 7, _wheelX + 90 - 5, _wheelY + 90 - 5, 0);

            // phát hiện ô đi qua trục đứng
            if ((_isStoping || _stopped)) {
                int inc = _spinSpeed >= 10 ? 15 : _spinSpeed + 1;
                if (_cx <= 0 && _cx + inc >= 0) _hit = true;
            }
        }

        /* 3) VẼ ICON PHẦN THƯỞNG */
        for (int i = 0; i < 10; i++) {
            if (_degree > 360) _degree -= 360;
            // Adding 18 centres the label in its 36-degree sector; y is negated because screen y
            // grows downward.
            final int angle = _degree + i * 36 + 18;
            int _cx = ((_wheelRadius * 4 / 5) * MathUtil.cos(MathUtil.normalizeAngle(angle))) >> 10;
            int _cy = -((_wheelRadius * 4 / 5) * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
            int textX = _cx + (_wheelX + _wheelDiameter / 2);
            int textY = _wheelY + _wheelDiameter / 2 + _cy - TextRenderer.mainFont.lineHeight / 2;

            if (_rewards.size() != 0) {
                ItemDescriptor item;
                // Needs ten rewards once any are set. Type 0 reads an icon row where item.index +
                // 2 << 4 parses as (index + 2) * 16, so index 3 reads y 80.
                if ((item = (ItemDescriptor) _rewards.elementAt(i)).type == 0) {
                    g.drawRegion(GameState.itemImage, 0, item.index + 2 << 4, 16, 16, 0, textX, textY, 3);
                    TextRenderer.mainFont.drawString(g, String.valueOf(item.amount), textX, textY + 10, 3);
                }

                if (item.type == 1) {
                    TextRenderer.mainFont.drawString(g, new StringBuffer(String.valueOf(item.amount)).append(Strings.goldUnit()).toString(), textX, textY, 3);
                }

                if (item.type == 2) {
                    TextRenderer.mainFont.drawString(g, new StringBuffer(String.valueOf(item.amount)).append("XP").toString(), textX, textY, 3);
                }
            }
        }

        /* 4) KIM CHỈ */
        g.setColor(16610328);
        g.fillArc(_wheelX + _wheelRadius - _wheelRadius / 4, _wheelY + _wheelRadius - _wheelRadius / 4, 2 * _wheelRadius / 4, 2 * _wheelRadius / 4, 0, 360);

        g.drawImage(needleImage, cx, cy, 3);

        /* 5) HUD tiền + thanh lực */
        if (GameCanvas.screenHeight >= 200) {
            TextRenderer.mainFont.drawString(g, new StringBuffer(String.valueOf(TerrainMidlet.player.health)).append(" ").append(Strings.goldUnit()).toString(), 5, GameCanvas.screenHeight - bottomBarHeight - 40, 0);
            TextRenderer.mainFont.drawString(g, new StringBuffer(String.valueOf(TerrainMidlet.player.ammo)).append(" ").append(Strings.xuUnit()).toString(), 5, GameCanvas.screenHeight - bottomBarHeight - 20, 0);
        }

        int barX = GameCanvas.screenWidth / 2;
        int barY = (GameCanvas.screenHeight > 220) ? 10 : GameCanvas.screenHeight / 2 - 30;

        if (GameCanvas.screenWidth >= 320) {
            barX = 35;
            barY = GameCanvas.screenHeight / 2 - 30;
        }

        // KHUNG
        _powerBar.drawFrame(3, barX, barY, 0, 3, g);

        // PHẦN ĐẦY
        g.setClip(barX - 27, barY - 10, _power * 54 / 200, 80);

        _powerBar.drawFrame(2, barX, barY, 0, 3, g);

        g.setClip(0, 0, 1000, 1000);

        super.paint(g);
    }

    /**
     * Acts once per release because _waiting is cleared first; with power of 20 or less nothing is
     * sent and _power keeps its value.
     */
    private void settlePrize() {
        if (_waiting) {
            _waiting = false;
            new StringBuffer("QUAY SO money= ").append(_currentGold);

            if (_power > 20) {
                if (_currentGold == _priceVang) {
                    Network.getInstance().sendModeByte((byte) 0);
                    _isBusy = true;
                }

                if (_currentGold == _priceXu) {
                    _isBusy = true;
                    Network.getInstance().sendModeByte((byte) 1);
                }
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /*               XỬ LÝ INPUT – KEYBOARD + POINTER                     */
    /* ------------------------------------------------------------------ */
    public final void handleInput() {
        super.handleInput();

        /* ---- bàn phím ---- */
        if (!GameCanvas.hasPointer) {
            /* tích lực khi giữ phím 5 */
            if (!_isBusy && GameCanvas.keyPressedFlags[5]) {
                _waiting = true;
                _power += 5;
                if (_power > 200) _power = 200;
            }

            /* khi nhả phím -> gửi yêu cầu quay */
            if (!GameCanvas.keyPressedFlags[5] ) {
                settlePrize();
            }
        }

        /* ---- điện thoại cảm ứng ---- */
        if (GameCanvas.hasPointer) {
            // Charging only counts inside the area above the bottom bar.
            if (!_isBusy && GameCanvas.pointerHeld && GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - bottomBarHeight)) {
                _waiting = true;
                _power += 5;
                if (_power > 200) _power = 200;
            }

            if (!GameCanvas.pointerHeld) settlePrize();
        }
    }

    public final void update() {
        /* Vòng quay chạy */
        if (_isStarting) {
            _timer++;
            // After 20 start-up frames the winning window is fixed from _angles: index 0 gives 239
            // to 265.
            if (_timer == 20) {
                _isStoping = true;
                _isStarting = false;
                _timer = 0;

                int i = _selectedIndex;
                _startAngle = Math.abs(_angles[i]);
                _endAngle = _startAngle + (i != 7 ? 26 : 13);   // ô 7 chỉ rộng 13° ở đầu vòng
            }
        }

        if (_isStoping) {
            // Speed rises by 1 per frame up to 19 and then cruises while power drains by 2 per
            // frame. Once power is gone, the wheel keeps cruising until _degree lands in the
            // window, which switches to the stopped phase.
            if (_spinSpeed == 19) {
                if ((_power -= 2) <= 0) {
                    if (_degree < _startAngle || _degree > _endAngle) {
                        if (_selectedIndex != 7 || !((_degree >= _startAngle && _degree <= _endAngle) || (_degree >= 347 && _degree <= 360))) {
                            _degree += 19;   // tiếp tục quay để dò
                        } else {
                            /* ô 7 dừng trong khoảng >=347° hoặc <=13° */
                            _spinSpeed = 19;
                            _spinOffset = 0;
                            _isStoping = false;
                            _stopped = true;
                            _power = 0;
                        }
                    } else {
                        /* dừng đúng vùng */
                        _spinSpeed = 19;
                        _spinOffset = 0;
                        _isStoping = false;
                        _stopped = true;
                        _power = 0;
                    }
                } else {
                    _degree += 19;   // tiếp tục quay
                }
            } else {
                _degree += _spinSpeed;    // tăng tốc
                _spinSpeed++;
            }
        }

        if (_stopped) {
            // Speed drops by 1 every 15 frames, so starting from 19 the offset totals 15 * (19 +
            // 18 + ... + 1) = 2850 just as speed reaches 0. The 30 creep degrees make 2880, eight
            // full turns, so the wheel ends at the angle where the window was hit.
            if (_spinOffset < 2850) {
                _spinOffset += _spinSpeed;
                _degree += _spinSpeed;
                _frameCnt++;
                if (_frameCnt == 15) {
                    _frameCnt = 0;
                    _spinSpeed--;
                }
            } else {
                // The creep moves 1 degree every 2 frames for the first 15 steps, then every 4
                // frames.
                int velPrivate = (_timer < 15) ? 2 : 4;
                if (GameCanvas.frameCounter % velPrivate == 0) {
                    _timer++;
                    _degree++;
                }

                if (_timer == 30) {
                    _timer = 0;
                    _spinOffset = 0;
                    _spinSpeed = 0;
                    _stopped = false;
                    leftCommand = _btnLeft;
                    rightCommand = _btnRight;
                    centerCommand = _btnCenter;
                    GameCanvas.showMessageWithAction(((ItemDescriptor) _rewards.elementAt(_selectedIndex)).text, new Callback("", this, 5, null));
                    // Wakes a thread waiting on Sync.lock once the result is shown.
                    synchronized (Sync.lock) {
                        Sync.lock.notify();
                    }
                }
            }
        }

        /* hiệu ứng bật */
        if (_hit) {
            _hit = false;
            // The bounce grows with speed, is at least 3, and each value is capped at 260, 300 and
            // 280.
            if (_spinOffset < 2850) {
                int bounce = _spinSpeed + 1;
                if (bounce < 3) bounce = 3;

                _x1 += bounce;
                if (_x1 > 260) _x1 = 260;

                _x2 += bounce;
                if (_x2 >= 300) _x2 = 300;

                _y2 += bounce;
                if (_y2 >= 280) _y2 = 280;
            }
        }

        if (_power < 0) _power = 0;
        if (_power > 200) _power = 200;


        /* Trở lại trạng thái nghỉ */
        if (_x1 != 250) _x1 -= 2;
        if (_x1 < 250) _x1 = 250;
        if (_x2 != 290) _x2 -= 2;
        if (_x2 < 290) _x2 = 290;
        if (_y2 != 270) _y2 -= 2;
        if (_y2 < 270) _y2 = 270;

        // Advances the screen stored by show as well as this one.
        Input.current.update();
        super.update();
    }

    /**
     * Callback ids: 1 opens the price menu, 2 and 3 select 1000 gold or 1 xu, 4 returns to the HUD
     * panel, and 5 (the reward message action) allows a new spin.
     */
    public final void receive(int base, Object data) {
        switch (base) {
            case 1:
                Vector menu = new Vector();
                menu.addElement(new Callback(new StringBuffer("1000 ").append(Strings.goldUnit()).toString(), this, 2, null));
                menu.addElement(new Callback(new StringBuffer("1 ").append(Strings.xuUnit()).toString(), this, 3, null));
                GameCanvas.scrollMenu.open(menu, 0);
                break;
            case 2:
                _currentGold = _priceVang;
                break;
            case 3:
                _currentGold = _priceXu;
                break;
            case 4:
                GameCanvas.hudPanel.activate();
                break;
            case 5:
                _isBusy = false;
                break;
        }
    }
}
