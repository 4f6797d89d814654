/*
 * Checked exception that layout() may throw, carrying either a message or the underlying cause.
 */
package net.lantenia.visualization.layout;

public class LayoutException extends Exception {

	private static final long serialVersionUID = -3008828326915679169L;

	public LayoutException(String msg) {
		super(msg);
	}

	public LayoutException(Throwable e) {
		super(e);
	}

}
