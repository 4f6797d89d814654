package net.lantenia.visualization.layout.graph;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;

import java.util.List;

import net.lantenia.visualization.item.VisualItem;

public class SiftingCircularLayout3<V, E> extends AbstractCircularLayout<V, E> {

	public SiftingCircularLayout3(Graph<V, E> g, Function<V, VisualItem> itemTransformer) {

		super(g, itemTransformer);
	}

	@Override
	protected List<V> doLayout() {

		this.logger.info("Doing initial placement");
		List<V> orderedVertices = doInitialPlacement();

		this.logger.info("Doing sifting");
		orderedVertices = doSifting(orderedVertices);

		return orderedVertices;
	}

	/**
	 * Each vertex u is tried against every other vertex, and only the swap with the largest
	 * crossing reduction is applied. Rounds repeat until a full round makes no swap.
	 */
	private List<V> doSifting(List<V> orderedVertices) {

		int numSwaps = 0;

		do
		{
			numSwaps = 0;

			for (V u : this.g.getVertices())
			{
				int bestChange = 0;
				int bestPos = -1;
				// uPos stays valid through the inner loop because each trial swap is undone at once.
				int uPos = orderedVertices.indexOf(u);
				int numCrossingsBefore = getNumCrossings(orderedVertices);
				for (V v : this.g.getVertices())
				{
					if (!u.equals(v))
					{
						int vPos = orderedVertices.indexOf(v);
						// Unless u and v stand side by side, their edges also cross edges between
						// the vertices in between, so the whole count is taken with the two swapped.
						orderedVertices.set(uPos, v);
						orderedVertices.set(vPos, u);
						int numCrossingsAfter = getNumCrossings(orderedVertices);
						orderedVertices.set(uPos, u);
						orderedVertices.set(vPos, v);

						int crossingsChange = numCrossingsAfter - numCrossingsBefore;
						if (crossingsChange < bestChange)
						{
							bestChange = crossingsChange;
							bestPos = vPos;
						}
					}
				}

				if (bestChange < 0)
				{
					// The swap uses two set calls, so the list size and all other positions stay
					// unchanged.
					V swap = orderedVertices.get(bestPos);
					orderedVertices.set(bestPos, u);
					orderedVertices.set(uPos, swap);
					numSwaps++;
				}
			}

			System.out.println("NumSwaps: " + numSwaps);
			System.out.println("NumCrossings: " + getNumCrossings(orderedVertices));

		} while (numSwaps > 0);

		return orderedVertices;
	}
}
