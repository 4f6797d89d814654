/*
 * Vertex type for named model group declarations; no extra state.
 */
package net.lantenia.visualization.examples.xsd;

public class Group extends AbstractXsdElement {

	public Group(final String name) {

		super(name);
	}

}
