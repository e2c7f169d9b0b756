/*
 * Holds the game's saved progress as public fields, with setters and initial* methods that give
 * default values. The array setters keep the very array passed in, so a caller that edits
 * clearOrNot or soubiHave in place changes this state even before calling the setter. doneStage
 * raises stageNow by one on each call.
 */
package com.game.aiyo.rhythmquest;

public class SaveData {

	public boolean soubiHave[];
	
	public float power;
	
	public float hp;
	
	public int level;
	
	public int soubiNow;
	
	public int stageNow;

	public boolean[] clearOrNot;
	
	public int charaNow;
	
	public int languageNow;
	
	public boolean haveClown;
	
	public int layoutNow;
	
	public void setSoubiHave(boolean  []s){
		soubiHave=s;
	}
	
	public void setPower(float p){
		power=p;
	}
	
	public void setHp(float h){
		hp=h;
	}
	
	public void setLevel(int l){
		level=l;
	}
	
	public void setSoubiNow(int s){
		soubiNow=s;
	}
	
	public void setStageNow(int s){
		stageNow=s;
	}
	
	public void setCharaNow(int s){
		charaNow=s;
	}
	
	public void setLayoutNow(int s){
		layoutNow=s;
	}
	
	public void setLanguageNow(int s){
		languageNow=s;
	}
	
	public void obtainClown(){
		haveClown=true;
	}
	
	public void setClear(boolean []b){
		clearOrNot=b;
	}
	
	public void doneStage(){
		stageNow++;
	}
	
	public void initialSoubiHave(){
		// Both flag arrays have 15 slots, so slot indexes used by stage scenes, such as 1 and 12,
		// must stay below 15.
		boolean[] z = new boolean[15];
		
		for(int i=0;i<z.length;i++){
			z[i]=false;
		}
		
		soubiHave=z;
	}
	
	public void initialClearOrNot(){
		boolean[] z = new boolean[15];
		
		for(int i=0;i<z.length;i++){
			z[i]=false;
		}
		
		clearOrNot=z;
	}
	
	public void initialPower(){
		power=100;
	}
	
	public void initialHp(){
		hp=1000;
	}
	
	public void initialLevel(){
		level=1;
	}
	
	public void initialSoubiNow(){
		soubiNow=0;
	}
	
	public void initialStageNow(){
		stageNow=0;
	}
	
	public void initialCharaNow(){
		charaNow=0;
	}
	
	public void initialLanguageNow(){
		languageNow=0;
	}
	
	public void initialLayoutNow(){
		layoutNow=0;
	}
	
	public void initialHaveClown(){
		haveClown=false;
	}
}
