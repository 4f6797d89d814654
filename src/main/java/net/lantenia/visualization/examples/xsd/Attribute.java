/*
 * Vertex type for attribute declarations; adds nothing beyond the shared base.
 */
package net.lantenia.visualization.examples.xsd;

public class Attribute extends AbstractXsdElement {

	public Attribute(final String name) {

		super(name);
	}

}
