/*
 * Adds to Placement a graph form of place that takes the graph and each vertex's VisualItem;
 * FRPlacement2 implements it by moving those items.
 */
package net.lantenia.visualization.placement.graph;

import edu.uci.ics.jung.graph.Graph;

import java.util.Map;

import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.placement.Placement;
import net.lantenia.visualization.placement.PlacementException;

public interface VertexPlacement<V,E> extends Placement
{
	void place(Graph<V, E> g, Map<V, VisualItem> vertexMap) throws PlacementException;
}
