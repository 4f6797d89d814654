package net.lantenia.visualization.examples.xsd;

/**
 * Base of the vertex types: a named top-level declaration of the schema.
 */
public abstract class AbstractXsdElement implements XsdElement {

	private final String name;

	public AbstractXsdElement(final String name) {

		this.name = name;
	}

	@Override
	public String getName() {

		return this.name;
	}

}
