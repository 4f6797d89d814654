/*
 * Runs Dijkstra's algorithm from one source vertex with a Fibonacci heap and records, for each
 * reached vertex, every edge that ends a shortest path into it, so all equal-length paths are
 * kept. Directed graphs are walked along out-edges only, other graphs along incident edges. Call
 * compute() before reading getPrev().
 */
package net.lantenia.cluster.edgebetweenness;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.DirectedGraph;
import edu.uci.ics.jung.graph.Graph;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.lantenia.visualization.util.FibonacciHeap;
import net.lantenia.visualization.util.FibonacciHeapNode;

public class AllDestDijkstra<V, E>
{

	private final Graph<V, E> g;

	private final V source;

	private final Function<E, Double> edgeWeightFunction;

	private final Map<V, Set<E>> prev;

	/**
	 * Heap node of each vertex ever inserted, used both to detect first discovery and to lower its
	 * key.
	 */
	private final Map<V, FibonacciHeapNode<V>> seen;

	public AllDestDijkstra(final Graph<V, E> g, final V source, final Function<E, Double> edgeWeightFunction)
	{
		this.g = g;
		this.source = source;
		this.edgeWeightFunction = edgeWeightFunction;
		this.prev = new HashMap<V, Set<E>>();
		this.seen = new HashMap<V, FibonacciHeapNode<V>>();
	}

	public AllDestDijkstra(final Graph<V, E> g, final V source)
	{
		this(g, source, input -> 1.0);
	}

	public final void compute()
	{
		final boolean directed = (this.g instanceof DirectedGraph<?, ?>);

		final FibonacciHeap<V> h = new FibonacciHeap<V>();
		final FibonacciHeapNode<V> sourceEntry = h.insert(this.source, 0.0);
		// The source gets a heap node but no predecessor set, so backward walks over getPrev()
		// stop there.
		this.seen.put(this.source, sourceEntry);
		while (!h.isEmpty())
		{
			final FibonacciHeapNode<V> currentNode = h.removeMin();
			final V current = currentNode.getData();
			final Double currentDist = currentNode.getKey();

			if (currentDist == null)
			{
				break;
			}

			final Collection<E> edges;
			if (directed)
			{
				edges = this.g.getOutEdges(current);
			}
			else
			{
				edges = this.g.getIncidentEdges(current);
			}

			if (edges != null)
			{
				for (final E e : edges)
				{
					final V dest = this.g.getOpposite(current, e);
					final double newDist = currentDist + this.edgeWeightFunction.apply(e);

					FibonacciHeapNode<V> destEntry = this.seen.get(dest);
					if (destEntry == null)
					{
						destEntry = h.insert(dest, newDist);
						final Set<E> predecessors = new HashSet<E>();
						predecessors.add(e);
						this.prev.put(dest, predecessors);
						this.seen.put(dest, destEntry);
					}
					else
					{
						final double oldDist = destEntry.getKey();
						// A strictly shorter path discards the old predecessors, and an equal one
						// joins them. With edges s-a, s-b, a-t and b-t all of weight 1, t is first
						// reached via a-t at 2.0; b-t then also gives 2.0, so prev(t) becomes
						// {a-t, b-t}.
						if (newDist < destEntry.getKey())
						{
							final Set<E> predecessors = new HashSet<E>();
							predecessors.add(e);
							this.prev.put(dest, predecessors);
							h.decreaseKey(destEntry, newDist);
						}
						else if (newDist == oldDist)
						{
							this.prev.get(dest).add(e);
						}
					}
				}
			}
		}

	}

	public final Map<V, Set<E>> getPrev()
	{
		return this.prev;
	}

}
