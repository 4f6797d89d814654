package net.lantenia.cluster.edgebetweenness;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import net.lantenia.jung.algorithms.scoring.EdgeScorer;
import net.lantenia.jung.algorithms.scoring.VertexScorer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for the shared evaluation of centrality scores from edges and
 * vertices of a graph.
 */
class CentralityComputer<V, E> implements Runnable
{

	/**
	 * Used only to label log and console output.
	 */
	private final int id;

	private final Graph<V, E> g;

	/**
	 * Shared with the other workers. Each pop claims one source vertex for this worker.
	 */
	private final Stack<V> s;

	private final Function<E, Double> edgeWeightFunction;

	private final EdgeScorer<E> edgeScorer;

	private final VertexScorer<V> vertexScorer;

	/**
	 * Scores accumulate here without locking and are written to the shared scorers only once,
	 * after the stack is drained.
	 */
	private final Map<E, Double> edgeScores = new HashMap<E, Double>();

	private final Map<V, Double> vertexScores = new HashMap<V, Double>();

	private final Logger logger = LoggerFactory.getLogger(CentralityComputer.class);

	private Map<V, Set<E>> shortestPathPredecessors;

	/**
	 * Constructor.
	 * 
	 * @param id The id of the computer instance.
	 * @param g The graph.
	 * @param s The stack of initially available vertices.
	 * @param edgeWeightFunction The weighting function to apply to edges.
	 * @param edgeScorer The edge scorer to write back to.
	 * @param vertexScorer The vertex scorer to write back to.
	 */
	public CentralityComputer(final int id, final Graph<V, E> g, final Stack<V> s, final Function<E, Double> edgeWeightFunction,
			final EdgeScorer<E> edgeScorer, final VertexScorer<V> vertexScorer)
	{
		this.id = id;
		this.g = g;
		this.s = s;
		this.edgeWeightFunction = edgeWeightFunction;
		this.edgeScorer = edgeScorer;
		this.vertexScorer = vertexScorer;
	}

	@Override
	public void run()
	{
		boolean debug = true;

		int lastpercent = 100;
		long sptime = 0, bctime = 0, wbtime = 0;

		int count = 0;
		while (!this.s.isEmpty())
		{
			final V source;
			try
			{
				source = this.s.pop();
			}
			catch (final EmptyStackException e)
			{
				// Another worker can empty the stack between isEmpty() and pop(). The loop then
				// ends at the next check.
				this.logger.debug(this.id + ": Stack was empty");
				if (debug)
				{
					System.out.println("Stack was empty");
				}
				continue;
			}

			if (debug)
			{
				// Share of vertices already taken by all workers, in integer percent. Example: 10
				// vertices with 3 left gives 70.
				final int percent = (this.g.getVertexCount() - this.s.size()) * 100 / this.g.getVertexCount();
				if (percent != lastpercent)
				{
					this.logger.info(percent + "% remaining: " + this.s.size() + " nodes          \r");
					lastpercent = percent;
				}
			}

			long starttime = System.currentTimeMillis();
			final AllDestDijkstra<V, E> sp = new AllDestDijkstra<V, E>(this.g, source, this.edgeWeightFunction);
			sp.compute();
			sptime += System.currentTimeMillis() - starttime;

			starttime = System.currentTimeMillis();
			// Kept in a field so the recursion in chainBackward can read it without passing it
			// along.
			this.shortestPathPredecessors = sp.getPrev();
			for (final V v : this.g.getVertices())
			{
				if (!v.equals(source))
				{
					// Each reachable non-source vertex sends one unit of score back toward the
					// source.
					this.chainBackward(v, 1.0);
				}
			}
			bctime += System.currentTimeMillis() - starttime;

			count++;
		}

		long starttime = System.currentTimeMillis();
		for (final Map.Entry<E, Double> edgeEntry : this.edgeScores.entrySet())
		{
			this.edgeScorer.add(edgeEntry.getKey(), edgeEntry.getValue());
		}
		for (final Map.Entry<V, Double> vertexEntry : this.vertexScores.entrySet())
		{
			this.vertexScorer.add(vertexEntry.getKey(), vertexEntry.getValue());
		}
		wbtime += System.currentTimeMillis() - starttime;

		if (debug && count > 0)
		{
			// These are averages per processed source. The count > 0 check avoids division by
			// zero.
			System.out.println(this.id + " sptime: " + (sptime / count));
			System.out.println(this.id + " bctime " + (bctime / count));
			System.out.println(this.id + " wbtime: " + wbtime);
		}
	}

	/**
	 * The recursive part of the algorithm.
	 * 
	 * @param v The current vertex.
	 * @param score The score we add to edges.
	 */
	private void chainBackward(final V v, final Double score)
	{
		final Set<E> predecessors = this.shortestPathPredecessors.get(v);
		if (predecessors == null || predecessors.isEmpty())
		{
			return;
		}

		// The incoming score is split evenly among the predecessor edges. With two edges, each
		// gets 0.5, and the recursion continues with 0.5 along each.
		final double newScore = score / predecessors.size();
		for (final E e : predecessors)
		{
			this.edgeScores.merge(e, newScore, (a, b) -> a + b);

			final Pair<V> eps = this.g.getEndpoints(e);
			this.updateVertexScore(eps.getFirst(), newScore);
			this.updateVertexScore(eps.getSecond(), newScore);

			// The recursion ends where no predecessor entry exists, normally at the source. Its
			// depth is the hop length of the path.
			this.chainBackward(this.g.getOpposite(v, e), newScore);
		}
	}

	/**
	 * Add the new score to the previous score of the given vertex (or set it
	 * directly).
	 */
	private void updateVertexScore(final V v, final double newScore)
	{
		this.vertexScores.merge(v, newScore, (a, b) -> a + b);
	}

}
