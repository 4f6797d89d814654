/*
 * Implemented by items that can be turned by an angle theta.
 */
package net.lantenia.visualization.item;

public interface Rotatable {

	public void rotate(double theta);
}
