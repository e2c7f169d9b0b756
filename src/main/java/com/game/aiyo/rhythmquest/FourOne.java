/*
 * Defines one stage as a MainScene subclass that supplies the data the base scene asks for: a
 * ten-step monster table keyed on KillCount, a repeating timer that calls makeOnpu, a one-time
 * equipment drop, the background, two music tracks and a clear flag. makeMonster attaches a
 * sprite, writes MonsterHP, MonsterCurrentHP and EnemyPower, and then hands off to
 * afterMakeMonster. At KillCount 9 it also calls musicChange, which works on the m and Bossm
 * fields that loadFloatingMusic fills. Saved progress is read and written through the shared sv
 * object.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class FourOne extends MainScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener {
    public FourOne(MultiSceneActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void makeMonster() {
        // KillCount selects one of ten monsters, 0 to 9. Any other value attaches no sprite and
        // leaves the HP and power fields as they were, yet afterMakeMonster still runs.
        switch (KillCount) {
            case 0:
                Sprite mon61 = getBaseActivity().getResourceUtil().getSprite("mon61.png");
                mon61.setPosition(350, 222);
                // Each sprite is scaled from its loaded size and flipped horizontally before it is
                // tagged with TAG_MONSTER and attached.
                mon61.setSize(mon61.getWidth() * 1.2f, mon61.getHeight() * 1.2f);
                mon61.setFlippedHorizontal(true);
                mon61.setTag(TAG_MONSTER);
                attachChild(mon61);
                // From one case to the next, HP and EnemyPower grow by about 15%: 18000000 times
                // 1.15 is 20700000, and 20700000 times 1.15 is 23805000.
                MonsterHP = 18000000;
                MonsterCurrentHP = 18000000;
                EnemyPower = 354420;
                break;
            case 1:
                Sprite mon62 = getBaseActivity().getResourceUtil().getSprite("mon62.png");
                mon62.setPosition(355, 185);
                mon62.setSize(mon62.getWidth() * 1.3f, mon62.getHeight() * 1.3f);
                mon62.setTag(TAG_MONSTER);
                mon62.setFlippedHorizontal(true);
                attachChild(mon62);
                MonsterHP = 20700000;
                MonsterCurrentHP = 20700000;
                EnemyPower = 407583;
                break;
            case 2:
                Sprite mon63 = getBaseActivity().getResourceUtil().getSprite("mon63.png");
                mon63.setPosition(335, 195);
                mon63.setSize(mon63.getWidth() * 1.3f, mon63.getHeight() * 1.3f);
                mon63.setTag(TAG_MONSTER);
                mon63.setFlippedHorizontal(true);
                attachChild(mon63);
                MonsterHP = 23805000;
                MonsterCurrentHP = 23805000;
                EnemyPower = 468720;
                break;
            case 3:
                Sprite mon64 = getBaseActivity().getResourceUtil().getSprite("mon64.png");
                mon64.setPosition(345, 200);
                mon64.setSize(mon64.getWidth() * 1.4f, mon64.getHeight() * 1.4f);
                mon64.setTag(TAG_MONSTER);
                mon64.setFlippedHorizontal(true);
                attachChild(mon64);
                MonsterHP = 27375750;
                MonsterCurrentHP = 27375750;
                EnemyPower = 539029;
                break;
            case 4:
                Sprite mon65 = getBaseActivity().getResourceUtil().getSprite("mon65.png");
                mon65.setPosition(350, 185);
                mon65.setSize(mon65.getWidth() * 1.2f, mon65.getHeight() * 1.2f);
                mon65.setTag(TAG_MONSTER);
                mon65.setFlippedHorizontal(true);
                attachChild(mon65);
                MonsterHP = 31482110.5f;
                MonsterCurrentHP = 31482110.5f;
                EnemyPower = 619883;
                break;
            case 5:
                Sprite mon66 = getBaseActivity().getResourceUtil().getSprite("mon66.png");
                mon66.setPosition(345, 155);
                mon66.setSize(mon66.getWidth() * 1.3f, mon66.getHeight() * 1.3f);
                mon66.setTag(TAG_MONSTER);
                mon66.setFlippedHorizontal(true);
                attachChild(mon66);
                MonsterHP = 36204432.5f;
                MonsterCurrentHP = 36204432.5f;
                EnemyPower = 712865;
                break;
            case 6:
                Sprite mon67 = getBaseActivity().getResourceUtil().getSprite("mon67.png");
                mon67.setPosition(330, 175);
                mon67.setSize(mon67.getWidth() * 1.4f, mon67.getHeight() * 1.4f);
                mon67.setTag(TAG_MONSTER);
                mon67.setFlippedHorizontal(true);
                attachChild(mon67);
                MonsterHP = 41635100;
                MonsterCurrentHP = 41635100;
                EnemyPower = 819795;
                break;
            case 7:
                Sprite mon68 = getBaseActivity().getResourceUtil().getSprite("mon68.png");
                mon68.setPosition(325, 165);
                mon68.setSize(mon68.getWidth() * 1.4f, mon68.getHeight() * 1.4f);
                mon68.setTag(TAG_MONSTER);
                mon68.setFlippedHorizontal(true);
                attachChild(mon68);
                MonsterHP = 47880360;
                MonsterCurrentHP = 47880360;
                EnemyPower = 942764;
                break;
            case 8:
                Sprite mon69 = getBaseActivity().getResourceUtil().getSprite("mon69.png");
                mon69.setPosition(335, 155);
                mon69.setSize(mon69.getWidth() * 1.4f, mon69.getHeight() * 1.4f);
                mon69.setTag(TAG_MONSTER);
                mon69.setFlippedHorizontal(true);
                attachChild(mon69);
                MonsterHP = 55062410;
                MonsterCurrentHP = 55062410;
                EnemyPower = 1084179;
                break;
            case 9:
                // The last entry swaps the music before the sprite appears and raises scrollSpeed
                // to 6.5. Its HP of 302843265.5 is about 5.5 times that of case 8.
                musicChange();
                scrollSpeed = 6.5f;
                Sprite mon70 = getBaseActivity().getResourceUtil().getSprite("mon70.png");
                mon70.setPosition(300, 125);
                mon70.setSize(mon70.getWidth() * 1.6f, mon70.getHeight() * 1.6f);
                mon70.setTag(TAG_MONSTER);
                mon70.setFlippedHorizontal(true);
                attachChild(mon70);
                MonsterHP = 302843265.5f;
                MonsterCurrentHP = 302843265.5f;
                EnemyPower = 2493611;
                break;
        }
        // Runs only after the fields above are set, so whatever it reads sees this monster's HP
        // and power.
        afterMakeMonster();
    }

    @Override
    public void makeHandler() {
        // The handler repeats every 0.083333333 seconds, about twelve ticks per second. This
        // method only stores it in updateHandler and does not register it.
        updateHandler = new TimerHandler(0.083333333f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Ticks still fire while paused or outside a fight; they just skip makeOnpu.
                if (!pause && isFighting) {
                    makeOnpu();
                }

            }
        });
    }


    @Override
    public int getItem() {
        int item = 0;
        if (!soubiHave[6]) {
            // Math.random() returns a value in [0, 1), so kuji is an integer from 0 to 4, each
            // with a chance of one in five.
            int kuji = (int) (Math.random() * 5.0);
            // With soubiNow equal to 9, two of the five values win, a 40% drop chance; otherwise
            // only 0 wins, which is 20%.
            if (soubiNow == 9) {
                if (kuji == 0 || kuji == 1) {
                    item = 7;
                    // On a win the flag at index 6 is set and the whole array is saved through sv.
                    // From then on the outer check makes every later call return 0.
                    soubiHave[6] = true;
                    sv.setSoubiHave(soubiHave);
                }
            } else {
                if (kuji == 0) {
                    item = 7;
                    soubiHave[6] = true;
                    sv.setSoubiHave(soubiHave);
                }

            }
        }
        // Returns 7 for a drop, and 0 for no drop or when soubiHave[6] was already true.
        return item;
    }

    @Override
    public void loadFloatingSprites() {
        haikei = getBaseActivity().getResourceUtil().getSprite("bg4.png");
    }

    @Override
    public void loadFloatingMusic() {
        try {
            // Both tracks share one try block, so if creating m throws, Bossm is not created by
            // this call either; the error is only printed.
            m = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage4.mp3");
            Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage4B.mp3");
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void musicChange() {
        // m is stopped, released and set to null, so any later null check on m sees that the stage
        // track is gone.
        if (m != null) {
            m.stop();
            m.release();
            m = null;
        }
        // The boss track made in loadFloatingMusic is released and loaded again here.
        if (Bossm != null) {
            Bossm.release();
        }
        try {
            Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage4B.mp3");
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Playback starts before looping is turned on; both calls act on the newly created Bossm.
        Bossm.play();
        Bossm.setLooping(true);
    }

    @Override
    public void clearcheck() {
        // clear is the same array object as sv.clearOrNot, not a copy, so setting index 6 already
        // changes sv's array before setClear is called.
        boolean clear[] = sv.clearOrNot;
        if (!clear[6]) {
            clear[6] = true;
            sv.setClear(clear);
            // Because of the guard, setClear and doneStage run only the first time index 6 is
            // cleared; replaying a cleared stage skips both.
            sv.doneStage();
        }
    }

    @Override
    public void reStart() {
        // Restarting builds a brand-new FourOne and passes it to refreshRunningScene, so every
        // per-run field starts again from the new object's construction.
        getBaseActivity().refreshRunningScene(new FourOne(getBaseActivity()));
    }
}
