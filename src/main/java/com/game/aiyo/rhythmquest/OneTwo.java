/*
 * Builds one stage's run of ten monsters, chosen by KillCount, and adds that stage's item drop,
 * first-clear bookkeeping and restart on top of MainScene. Each makeMonster call attaches one
 * tagged, horizontally flipped sprite. It then sets MonsterHP and MonsterCurrentHP to the same
 * value, sets EnemyPower and hands off to afterMakeMonster. getItem and clearcheck both write
 * through sv, the shared SaveData, using slot 1 of its arrays.
 */
package com.game.aiyo.rhythmquest;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class OneTwo extends MainScene implements IOnSceneTouchListener,ButtonSprite.OnClickListener {

	public OneTwo(MultiSceneActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void makeMonster() {
		Sprite mon1;
		Sprite mon2;
		Sprite mon3;
		Sprite mon4;
		Sprite mon5;
		Sprite mon6;
		Sprite mon7;
		Sprite mon8;
		Sprite mon9;
		Sprite mon10;

		// Only KillCount 0 to 9 have cases; any other value attaches no sprite and leaves HP and
		// power as they were, yet afterMakeMonster still runs.
		switch (KillCount) {
		case 0:
			//6,000
			mon1 = getBaseActivity().getResourceUtil().getSprite("mon11.png");
			mon1.setPosition(350, 202);
			mon1.setSize(mon1.getWidth() * 1.2f, mon1.getHeight() * 1.2f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			this.attachChild(mon1);
			// HP and current HP are set equal so each monster enters at full health; EnemyPower is
			// roughly HP / 15 through case 8, e.g. 6000 / 15 = 400 and 8220 / 15 ≈ 547.
			MonsterHP=6000;
			MonsterCurrentHP=6000;
			EnemyPower=400;
			break;

		case 1:
			//6,240
			mon2 = getBaseActivity().getResourceUtil().getSprite("mon12.png");
			mon2.setPosition(335, 220);
			mon2.setSize(mon2.getWidth() * 1.2f, mon2.getHeight() * 1.2f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			this.attachChild(mon2);
			MonsterHP=6240;
			MonsterCurrentHP=6240;
			EnemyPower=416;
			
			break;

		case 2:
			//6,490
			mon3 = getBaseActivity().getResourceUtil().getSprite("mon13.png");
			mon3.setPosition(335, 200);
			mon3.setSize(mon3.getWidth() * 1.2f, mon3.getHeight() * 1.2f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			this.attachChild(mon3);
			MonsterHP=6490;
			MonsterCurrentHP=6490;
			EnemyPower=433;
			
			break;

		case 3:
			//6,750
			mon4 = getBaseActivity().getResourceUtil().getSprite("mon14.png");
			mon4.setPosition(345, 195);
			mon4.setSize(mon4.getWidth() * 1.2f, mon4.getHeight() * 1.2f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			this.attachChild(mon4);
			MonsterHP=6750;
			MonsterCurrentHP=6750;
			EnemyPower=450;

			break;

		case 4:
			//7,020
			mon5 = getBaseActivity().getResourceUtil().getSprite("mon15.png");
			mon5.setPosition(340, 202);
			mon5.setSize(mon5.getWidth() * 1.2f, mon5.getHeight() * 1.2f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			this.attachChild(mon5);
			MonsterHP=7020;
			MonsterCurrentHP=7020;
			EnemyPower=468;
			break;

		case 5:
			//7,300
			mon6 = getBaseActivity().getResourceUtil().getSprite("mon16.png");
			mon6.setPosition(335, 195);
			mon6.setSize(mon6.getWidth() * 1.2f, mon6.getHeight() * 1.2f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			this.attachChild(mon6);
			MonsterHP=7300;
			MonsterCurrentHP=7300;
			EnemyPower=487;
			break;

		case 6:
			//7,600
			mon7 = getBaseActivity().getResourceUtil().getSprite("mon17.png");
			mon7.setPosition(355, 190);
			mon7.setSize(mon7.getWidth() * 1.3f, mon7.getHeight() * 1.3f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			this.attachChild(mon7);
			MonsterHP=7600;
			MonsterCurrentHP=7600;
			EnemyPower=506;
			break;

		case 7:
			//7,900
			mon8 = getBaseActivity().getResourceUtil().getSprite("mon18.png");
			mon8.setPosition(355, 143);
			mon8.setSize(mon8.getWidth() * 1.2f, mon8.getHeight() * 1.2f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			this.attachChild(mon8);
			MonsterHP=7900;
			MonsterCurrentHP=7900;
			EnemyPower=526;
			break;

		case 8:
			//8,220
			mon9 = getBaseActivity().getResourceUtil().getSprite("mon19.png");
			mon9.setPosition(335, 175);
			mon9.setSize(mon9.getWidth() * 1.2f, mon9.getHeight() * 1.2f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			this.attachChild(mon9);
			MonsterHP=8220;
			MonsterCurrentHP=8220;
			EnemyPower=547;
			break;

		case 9:
			//41,100
			musicChange();
			scrollSpeed = 6.5f;
			mon10 = getBaseActivity().getResourceUtil().getSprite("mon20.png");
			mon10.setPosition(330, 140);
			mon10.setSize(mon10.getWidth() * 1.5f, mon10.getHeight() * 1.5f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			this.attachChild(mon10);
			MonsterHP=41100;
			MonsterCurrentHP=41100;
			EnemyPower=1094;
			break;
		}
		afterMakeMonster();
	}



	
	@Override
	public int getItem() {

		int i=0;
		
		// Returns 0 once slot 1 of soubiHave is set, so this stage's item can drop at most once
		// per save.
		if(soubiHave[1]){
			return 0;
		}else{
			// Math.random() is in [0, 1), so i is a whole number from 0 to 4, each about equally
			// likely.
			i = (int) (5*Math.random());
			
			// With soubiNow equal to 9 the drop chance rises from 1 in 5 (only i == 0) to 2 in 5
			// (i is 0 or 1).
			if(soubiNow==9){
				if(i==0 || i==1){
					// The flag is set and written back to sv before returning; the returned 2 is
					// one more than the slot index 1.
					soubiHave[1]=true;
					sv.setSoubiHave(soubiHave);
					return 2;
				}else{
					return 0;
				}
			}else{
				if(i==0){
					soubiHave[1]=true;
					sv.setSoubiHave(soubiHave);
					return 2;
				}else
				return 0;}
		}
	}

	
	
	
	

	/**
	 * clear is the same array as sv.clearOrNot. Only the first clear of this stage sets slot 1 and
	 * advances stageNow, so replays never count twice.
	 */
	@Override
	public void clearcheck() {

		boolean [] clear=sv.clearOrNot;
		if(!clear[1]){
			clear[1]=true;
			sv.setClear(clear);
			sv.doneStage();
		}
	}
	
	@Override
	public void reStart() {
		
		// Passes a brand-new OneTwo to refreshRunningScene instead of resetting this one, so every
		// per-run field starts again from construction.
		getBaseActivity().refreshRunningScene(new OneTwo(getBaseActivity()));
	}

}
