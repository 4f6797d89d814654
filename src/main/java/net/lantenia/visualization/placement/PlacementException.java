/*
 * Checked exception holding only a message; ItemPlacement.place declares it.
 */
package net.lantenia.visualization.placement;

public class PlacementException extends Exception {

	private static final long serialVersionUID = -3768940668922830746L;

	public PlacementException(final String msg) {

		super(msg);
	}
}
