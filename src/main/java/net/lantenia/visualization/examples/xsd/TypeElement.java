/*
 * Marker grouping simple and complex types under one lookup map.
 */
package net.lantenia.visualization.examples.xsd;

public interface TypeElement extends XsdElement {

}
