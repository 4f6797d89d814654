/*
 * Common view of every graph vertex; its name becomes the label.
 */
package net.lantenia.visualization.examples.xsd;

public interface XsdElement {

	String getName();

}
