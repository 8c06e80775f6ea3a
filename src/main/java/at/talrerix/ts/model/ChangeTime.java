/*
 * Three fixed options holding the int values 5, 10 and 20.
 */
package at.talrerix.ts.model;

public enum  ChangeTime {
	TIME_5(5),
	TIME_10(10),
	TIME_20(20);

	public final int time;

	ChangeTime(int time) {
		this.time = time;
	}

	public int getTime() {
		return time;
	}
}
