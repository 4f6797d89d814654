/*
 * Vertex type for attribute group declarations; no extra state.
 */
package net.lantenia.visualization.examples.xsd;

public class AttributeGroup extends AbstractXsdElement {

	public AttributeGroup(final String name) {

		super(name);
	}

}
