/*
 * Empty marker interface that ItemPlacement extends; it declares no methods.
 */
package net.lantenia.visualization.placement;

public interface Placement {

}
