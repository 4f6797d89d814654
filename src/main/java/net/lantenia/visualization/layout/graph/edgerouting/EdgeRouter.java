package net.lantenia.visualization.layout.graph.edgerouting;

import edu.uci.ics.jung.graph.Graph;

import java.util.Map;

import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.factory.edge.EdgeFactory;

/**
 * Turns each edge of a graph whose vertex items are placed into a drawable item. The items are
 * made by the edge factory, a DefaultEdgeFactory until another one is set.
 */
public interface EdgeRouter<V, E> {

	public Map<E, VisualItem> getEdgeMap(Map<V, VisualItem> vertexMap, Graph<V, E> g);

	public void setEdgeFactory(EdgeFactory<E> edgeFactory);
}
