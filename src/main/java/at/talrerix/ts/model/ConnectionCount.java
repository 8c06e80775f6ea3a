/*
 * Five fixed options holding the counts 1 through 5.
 */
package at.talrerix.ts.model;

public enum ConnectionCount {
	COUNT_1(1),
	COUNT_2(2),
	COUNT_3(3),
	COUNT_4(4),
	COUNT_5(5);

	public final int count;

	ConnectionCount(int count) {
		this.count = count;
	}
}
