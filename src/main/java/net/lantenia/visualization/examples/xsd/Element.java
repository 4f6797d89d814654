/*
 * Vertex type for named element declarations; no extra state or behaviour.
 */
package net.lantenia.visualization.examples.xsd;

public class Element extends AbstractXsdElement {

	public Element(final String name) {

		super(name);
	}

}
