/*
 * Defines a second stage on the same MainScene pattern, with its own ten monsters, drop slot and
 * clear slot. It uses the same background and music assets as the previous stage. makeMonster
 * reads KillCount, attaches one tagged and flipped sprite, and writes MonsterHP, MonsterCurrentHP
 * and EnemyPower before calling afterMakeMonster. The final entry switches to the Bossm track
 * through musicChange. getItem and clearcheck record progress in the shared sv object, at index 7.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class FourTwo extends MainScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener {
    public FourTwo(MultiSceneActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void makeMonster() {
        // Only KillCount values 0 to 9 match. For anything else no sprite is added and the monster
        // fields keep their previous values, though afterMakeMonster is still called.
        switch (KillCount) {
            case 0:
                Sprite mon71 = getBaseActivity().getResourceUtil().getSprite("mon71.png");
                mon71.setPosition(350, 175);
                mon71.setSize(mon71.getWidth() * 1.3f, mon71.getHeight() * 1.3f);
                mon71.setFlippedHorizontal(true);
                mon71.setTag(TAG_MONSTER);
                attachChild(mon71);
                // HP here starts at 320000000 and rises by about 15% per case: 320000000 times
                // 1.15 is 368000000, and 368000000 times 1.15 is 423200000. EnemyPower grows at a
                // similar rate.
                MonsterHP = 320000000;
                MonsterCurrentHP = 320000000;
                EnemyPower = 4987222;
                break;
            case 1:
                Sprite mon72 = getBaseActivity().getResourceUtil().getSprite("mon72.png");
                mon72.setPosition(330, 200);
                mon72.setSize(mon72.getWidth() * 1.3f, mon72.getHeight() * 1.3f);
                mon72.setTag(TAG_MONSTER);
                mon72.setFlippedHorizontal(true);
                attachChild(mon72);
                MonsterHP = 368000000;
                MonsterCurrentHP = 368000000;
                EnemyPower = 5735310;
                break;
            case 2:
                Sprite mon73 = getBaseActivity().getResourceUtil().getSprite("mon73.png");
                mon73.setPosition(335, 185);
                mon73.setSize(mon73.getWidth() * 1.3f, mon73.getHeight() * 1.3f);
                mon73.setTag(TAG_MONSTER);
                mon73.setFlippedHorizontal(true);
                attachChild(mon73);
                MonsterHP = 423200000;
                MonsterCurrentHP = 423200000;
                EnemyPower = 6595600;
                break;
            case 3:
                Sprite mon74 = getBaseActivity().getResourceUtil().getSprite("mon74.png");
                mon74.setPosition(345, 200);
                mon74.setSize(mon74.getWidth() * 1.4f, mon74.getHeight() * 1.4f);
                mon74.setTag(TAG_MONSTER);
                mon74.setFlippedHorizontal(true);
                attachChild(mon74);
                MonsterHP = 486680000;
                MonsterCurrentHP = 486680000;
                EnemyPower = 7584940;
                break;
            case 4:
                Sprite mon75 = getBaseActivity().getResourceUtil().getSprite("mon75.png");
                mon75.setPosition(340, 185);
                mon75.setSize(mon75.getWidth() * 1.2f, mon75.getHeight() * 1.2f);
                mon75.setTag(TAG_MONSTER);
                mon75.setFlippedHorizontal(true);
                attachChild(mon75);
                MonsterHP = 559682000;
                MonsterCurrentHP = 559682000;
                EnemyPower = 8722680;
                break;
            case 5:
                Sprite mon76 = getBaseActivity().getResourceUtil().getSprite("mon76.png");
                mon76.setPosition(345, 175);
                mon76.setSize(mon76.getWidth() * 1.2f, mon76.getHeight() * 1.2f);
                mon76.setTag(TAG_MONSTER);
                mon76.setFlippedHorizontal(true);
                attachChild(mon76);
                MonsterHP = 643634300;
                MonsterCurrentHP = 643634300;
                EnemyPower = 10031080;
                break;
            case 6:
                Sprite mon77 = getBaseActivity().getResourceUtil().getSprite("mon77.png");
                mon77.setPosition(310, 165);
                mon77.setSize(mon77.getWidth() * 1.3f, mon77.getHeight() * 1.3f);
                mon77.setTag(TAG_MONSTER);
                mon77.setFlippedHorizontal(true);
                attachChild(mon77);
                MonsterHP = 740179455;
                MonsterCurrentHP = 740179455;
                EnemyPower = 11535750;
                break;
            case 7:
                Sprite mon78 = getBaseActivity().getResourceUtil().getSprite("mon78.png");
                mon78.setPosition(305, 150);
                mon78.setSize(mon78.getWidth() * 1.4f, mon78.getHeight() * 1.4f);
                mon78.setTag(TAG_MONSTER);
                mon78.setFlippedHorizontal(true);
                attachChild(mon78);
                MonsterHP = 851206335;
                MonsterCurrentHP = 851206335;
                EnemyPower = 13266110;
                break;
            case 8:
                Sprite mon79 = getBaseActivity().getResourceUtil().getSprite("mon79.png");
                mon79.setPosition(300, 150);
                mon79.setSize(mon79.getWidth() * 1.4f, mon79.getHeight() * 1.4f);
                mon79.setTag(TAG_MONSTER);
                mon79.setFlippedHorizontal(true);
                attachChild(mon79);
                MonsterHP = 978887302;
                MonsterCurrentHP = 978887302;
                EnemyPower = 15256030;
                break;
            case 9:
                // The music is switched first, then scrollSpeed is set to 6.5 and the largest
                // sprite of the table, scaled by 1.8, is attached.
                musicChange();
                scrollSpeed = 6.5f;
                Sprite mon80 = getBaseActivity().getResourceUtil().getSprite("mon80.png");
                mon80.setPosition(250, 130);
                mon80.setSize(mon80.getWidth() * 1.8f, mon80.getHeight() * 1.8f);
                mon80.setTag(TAG_MONSTER);
                mon80.setFlippedHorizontal(true);
                attachChild(mon80);
                // 5383879967 is larger than the int range allows, so it is written as a float
                // literal. It is about 5.5 times the HP of case 8.
                MonsterHP = 5383879967f;
                MonsterCurrentHP = 5383879967f;
                EnemyPower = 35088870;
                break;
        }
        // Called only after the monster fields are assigned, so it works with this monster's
        // values.
        afterMakeMonster();
    }

    @Override
    public void makeHandler() {
        // The callback repeats about twelve times a second (every 0.083333333 s). This method only
        // builds the handler into updateHandler; it is not registered here.
        updateHandler = new TimerHandler(0.083333333f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // The timer keeps ticking during a pause or between fights; only the makeOnpu call
                // is skipped.
                if (!pause && isFighting) {
                    makeOnpu();
                }

            }
        });
    }


    @Override
    public int getItem() {
        int item = 0;
        if (!soubiHave[7]) {
            // The cast truncates a value in [0, 5) to one of 0 to 4, each equally likely.
            int kuji = (int) (Math.random() * 5.0);
            // When soubiNow is 9, kuji of 0 or 1 wins, a 2-in-5 chance; otherwise only 0 wins, a
            // 1-in-5 chance.
            if (soubiNow == 9) {
                if (kuji == 0 || kuji == 1) {
                    item = 8;
                    // Marking index 7 and saving the array makes the drop happen at most once,
                    // because the outer check then fails on every later call.
                    soubiHave[7] = true;
                    sv.setSoubiHave(soubiHave);
                }
            } else {
                if (kuji == 0) {
                    item = 8;
                    soubiHave[7] = true;
                    sv.setSoubiHave(soubiHave);
                }

            }
        }
        // Returns 8 when the item drops, and 0 otherwise.
        return item;
    }

    @Override
    public void loadFloatingSprites() {
        haikei = getBaseActivity().getResourceUtil().getSprite("bg4.png");
    }

    @Override
    public void loadFloatingMusic() {
        try {
            // m and Bossm are created in one try block; if the first call throws, the second is
            // never reached and the exception is only printed.
            m = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage4.mp3");
            Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage4B.mp3");
        } catch (final IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void musicChange() {
        // Stopping, releasing and nulling m ends the stage track and leaves the field null for any
        // later check.
        if (m != null) {
            m.stop();
            m.release();
            m = null;
        }
        // The Bossm created in loadFloatingMusic is released and replaced by a fresh instance from
        // the same asset before playback.
        if (Bossm != null) {
            Bossm.release();
        }
        try {
            Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage4B.mp3");
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // play is called before setLooping, both on the instance just created.
        Bossm.play();
        Bossm.setLooping(true);
    }

    @Override
    public void clearcheck() {
        // clear refers to sv.clearOrNot itself, since Java arrays are assigned by reference, so
        // writing index 7 changes sv's array directly.
        boolean clear[] = sv.clearOrNot;
        if (!clear[7]) {
            // setClear and doneStage run only when index 7 is still false, so a later clear of the
            // same stage does nothing here.
            clear[7] = true;
            sv.setClear(clear);
            sv.doneStage();
        }
    }

    @Override
    public void reStart() {
        // Replaces the running scene with a new FourTwo, so the restart gets freshly constructed
        // state rather than reusing this object.
        getBaseActivity().refreshRunningScene(new FourTwo(getBaseActivity()));
    }


}
