/*
 * Complex type vertex; marked TypeElement so extension bases can resolve it.
 */
package net.lantenia.visualization.examples.xsd;

public class ComplexType extends AbstractXsdElement implements TypeElement {

	public ComplexType(final String name) {

		super(name);
	}

}
