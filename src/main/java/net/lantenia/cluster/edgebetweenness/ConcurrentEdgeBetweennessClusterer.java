/*
 * Spreads the per-source betweenness work over one thread per available processor. All threads pop
 * sources from one shared stack holding every vertex and add their accumulated totals into the
 * same edge and vertex scorers.
 */
package net.lantenia.cluster.edgebetweenness;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Edge-Betweenness clustering based on a multithreading approach.
 */
public class ConcurrentEdgeBetweennessClusterer<V, E> extends AbstractEdgeBetweennessClusterer<V, E>
{

	public ConcurrentEdgeBetweennessClusterer(final Graph<V, E> graph)
	{
		super(graph);
	}

	public ConcurrentEdgeBetweennessClusterer(final Graph<V, E> graph, final Function<E, Double> edgeWeightFunction)
	{
		super(graph, edgeWeightFunction);
	}

	@Override
	protected void doCompute()
	{
		final Stack<V> s = new Stack<V>();
		s.addAll(this.getGraph().getVertices());

		final int nrOfProcessors = Runtime.getRuntime().availableProcessors();
		this.getLogger().debug("Using " + nrOfProcessors + " processors");

		final Set<Thread> threads = new HashSet<Thread>();
		for (int i = 0; i < nrOfProcessors; ++i)
		{

			final CentralityComputer<V, E> centralityComputer = new CentralityComputer<V, E>(i, this.getGraph(), s,
					this.getEdgeWeightFunction(), this.getEdgeScorer(), this.getVertexScorer());
			final Thread t = new Thread(centralityComputer);
			t.start();
			threads.add(t);
		}

		// Joining every thread makes doCompute() return only after all partial totals have been
		// written back; an interrupt is printed and the loop moves on to the next thread.
		for (final Thread t : threads)
		{
			try
			{
				t.join();
			}
			catch (final InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

}
