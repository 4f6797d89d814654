/*
 * Read access to betweenness scores per vertex and edge, their highest-scoring members, and a
 * reset.
 */
package net.lantenia.cluster.edgebetweenness;

import java.util.Map;
import java.util.Set;

public interface EdgeBetweennessClusterer<V, E>
{

	Map<V, Double> getVertexScores();

	Map<E, Double> getEdgeScores();

	Set<V> getMaxVertices();

	Set<E> getMaxEdges();

	void reset();

}
