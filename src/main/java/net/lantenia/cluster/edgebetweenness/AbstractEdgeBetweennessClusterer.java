/*
 * Computes edge and vertex betweenness scores lazily. Each query method calls compute() when its
 * scorer is still null. compute() installs fresh EdgeScorer and VertexScorer instances and then
 * hands off to the subclass's doCompute(), which fills them through getEdgeScorer() and
 * getVertexScorer(). reset() clears both scorers so the next query recomputes from the current
 * graph. The max methods scan the stored scores and return every key tied at the highest value.
 */
package net.lantenia.cluster.edgebetweenness;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.lantenia.jung.algorithms.scoring.EdgeScorer;
import net.lantenia.jung.algorithms.scoring.VertexScorer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEdgeBetweennessClusterer<V, E> implements EdgeBetweennessClusterer<V, E>
{

	private final Graph<V, E> graph;

	private final Function<E, Double> edgeWeightFunction;

	/**
	 * Null means no scores have been computed yet; compute() replaces it and reset() clears it.
	 */
	private EdgeScorer<E> edgeScorer = null;

	private VertexScorer<V> vertexScorer = null;

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	public AbstractEdgeBetweennessClusterer(final Graph<V, E> graph)
	{
		// Every edge weighs 1.0, so shortest paths are counted in hops.
		this(graph, e -> 1.0);
	}

	public AbstractEdgeBetweennessClusterer(final Graph<V, E> graph, final Function<E, Double> edgeWeightFunction)
	{
		this.graph = graph;
		this.edgeWeightFunction = edgeWeightFunction;
	}

	@Override
	public final Set<E> getMaxEdges()
	{
		if (this.edgeScorer == null)
		{
			this.compute();
		}

		// Ties are kept: for scores a=2.0, b=3.0, c=3.0 the set is cleared and refilled with b,
		// then c is added through equals, giving {b, c} whatever the iteration order.
		Double max = 0.0;
		final Set<E> maxEdges = new HashSet<E>();
		for (final Map.Entry<E, Double> edgeScore : this.edgeScorer.getEdgeScores().entrySet())
		{
			if (edgeScore.getValue() > max)
			{
				maxEdges.clear();
				max = edgeScore.getValue();
				maxEdges.add(edgeScore.getKey());
			}
			else if (edgeScore.getValue().equals(max))
			{
				maxEdges.add(edgeScore.getKey());
			}
		}

		return maxEdges;
	}

	@Override
	public final Set<V> getMaxVertices()
	{
		if (this.vertexScorer == null)
		{
			this.compute();
		}

		Double max = 0.0;
		final Set<V> maxVertices = new HashSet<V>();
		for (final Map.Entry<V, Double> vertexScore : this.vertexScorer.getVertexScores().entrySet())
		{
			final V current = vertexScore.getKey();
			final Double score = vertexScore.getValue();
			if (score > max)
			{
				maxVertices.clear();
				max = score;
				maxVertices.add(current);
			}
			else if (score.equals(max))
			{
				maxVertices.add(current);
			}
		}

		return maxVertices;
	}

	@Override
	public final void reset()
	{
		this.edgeScorer = null;
		this.vertexScorer = null;
	}

	@Override
	public final Map<V, Double> getVertexScores()
	{
		if (this.vertexScorer == null)
		{
			this.compute();
		}

		return this.vertexScorer.getVertexScores();
	}

	@Override
	public final Map<E, Double> getEdgeScores()
	{
		if (this.edgeScorer == null)
		{
			this.compute();
		}

		return this.edgeScorer.getEdgeScores();
	}

	public Logger getLogger()
	{
		return this.logger;
	}

	public Graph<V, E> getGraph()
	{
		return this.graph;
	}

	public Function<E, Double> getEdgeWeightFunction()
	{
		return this.edgeWeightFunction;
	}

	public EdgeScorer<E> getEdgeScorer()
	{
		return this.edgeScorer;
	}

	public VertexScorer<V> getVertexScorer()
	{
		return this.vertexScorer;
	}

	protected void compute()
	{
		// The scorers are created before the edge-count check, so a graph without edges still
		// leaves non-null scorers and the query methods don't call compute() again.
		this.edgeScorer = new EdgeScorer<E>();
		this.vertexScorer = new VertexScorer<V>();

		if (this.getGraph().getEdgeCount() == 0)
		{
			return;
		}

		this.doCompute();
	}

	protected abstract void doCompute();

}
