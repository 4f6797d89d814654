/*
 * Simple type vertex; marked TypeElement so extension bases can resolve it.
 */
package net.lantenia.visualization.examples.xsd;

public class SimpleType extends AbstractXsdElement implements TypeElement {

	public SimpleType(final String name) {

		super(name);
	}

}
