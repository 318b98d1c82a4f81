/*
 * Groups four lists whose element types all extend theme. Each setter stores the list it is given,
 * and each getter returns that same list, or null before it is set.
 */
package cn.garmevio.greygoose.paty.bookpaty.bean;

import java.util.ArrayList;

public class Beer {
	/**
	 * Elements are theme objects.
	 */
	private ArrayList<theme> themes;
	private ArrayList<clss> clsses;
	private ArrayList<colorful> colorfuls;
	private ArrayList<other> others;

	public ArrayList<theme> getThemes() {
		return themes;
	}

	public void setThemes(ArrayList<theme> themes) {
		this.themes = themes;
	}

	public ArrayList<clss> getClsses() {
		return clsses;
	}

	public void setClsses(ArrayList<clss> clsses) {
		this.clsses = clsses;
	}

	public ArrayList<colorful> getColorfuls() {
		return colorfuls;
	}

	public void setColorfuls(ArrayList<colorful> colorfuls) {
		this.colorfuls = colorfuls;
	}

	public ArrayList<other> getOthers() {
		return others;
	}

	public void setOthers(ArrayList<other> others) {
		this.others = others;
	}
}
