/*
 * Computes the scores on the calling thread. For each source it finds all shortest-path
 * predecessor edges, then walks backward from every other vertex, adding each share straight into
 * the scorers.
 */
package net.lantenia.cluster.edgebetweenness;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.Map;
import java.util.Set;

/**
 * Basic Edge-Betweenness based cluster from Newman &amp; Girvan.
 */
public class DefaultEdgeBetweennessClusterer<V, E> extends AbstractEdgeBetweennessClusterer<V, E>
{

	public DefaultEdgeBetweennessClusterer(final Graph<V, E> graph, final Function<E, Double> edgeWeightFunction)
	{
		super(graph, edgeWeightFunction);
	}

	@Override
	protected void doCompute()
	{
		for (final V source : this.getGraph().getVertices())
		{
			final AllDestDijkstra<V, E> sp = new AllDestDijkstra<V, E>(this.getGraph(), source,
					this.getEdgeWeightFunction());
			sp.compute();
			final Map<V, Set<E>> predecessors = sp.getPrev();
			for (final V v : this.getGraph().getVertices())
			{
				if (!v.equals(source))
				{
					this.chainBackward(v, 1.0, predecessors);
				}
			}
		}
	}

	/**
	 * Splits the incoming score equally over the predecessor edges of v and credits the share to
	 * the edge and to both its endpoints before recursing. With score 1.0 and two predecessors,
	 * each edge gets 0.5. The walk ends at the source or at an unreachable vertex, since neither
	 * has a predecessor set.
	 */
	private void chainBackward(final V v, final Double score, final Map<V, Set<E>> allPredecessors)
	{
		final Set<E> predecessors = allPredecessors.get(v);
		if (predecessors == null || predecessors.isEmpty())
		{
			return;
		}

		final double newScore = score / predecessors.size();
		for (final E e : predecessors)
		{
			this.getEdgeScorer().add(e, newScore);

			final Pair<V> eps = this.getGraph().getEndpoints(e);
			this.updateVertexScore(eps.getFirst(), newScore);
			this.updateVertexScore(eps.getSecond(), newScore);

			this.chainBackward(this.getGraph().getOpposite(v, e), newScore, allPredecessors);
		}
	}

	private void updateVertexScore(final V v, final double newScore)
	{
		this.getVertexScorer().add(v, newScore);
	}

}
