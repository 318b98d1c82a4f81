/*
 * Holds one list of moster and one of hoter items; the setters store the given references and the
 * getters hand them back unchanged.
 */
package cn.garmevio.greygoose.paty.bookpaty.bean;

import java.util.List;

public class BeerMan {
	List<moster> mosters;
	List<hoter> hoters;

	public List<moster> getMosters() {
		return mosters;
	}

	public void setMosters(List<moster> mosters) {
		this.mosters = mosters;
	}

	public List<hoter> getHoters() {
		return hoters;
	}

	public void setHoters(List<hoter> hoters) {
		this.hoters = hoters;
	}

}
