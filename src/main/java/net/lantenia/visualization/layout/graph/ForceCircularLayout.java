/*
 * Orders vertices for the circular base layout by a greedy initial placement, then refines that
 * order with swap-based force rounds. layout() in the base class then places items along the
 * circle in the returned order.
 */
package net.lantenia.visualization.layout.graph;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;

import java.util.List;

import net.lantenia.visualization.item.VisualItem;

public class ForceCircularLayout<V, E> extends AbstractCircularLayout<V, E> {

	public ForceCircularLayout(final Graph<V, E> g, final Function<V, VisualItem> itemTransformer) {
		super(g, itemTransformer);
	}

	@Override
	protected List<V> doLayout() {

		this.logger.info("Doing initial placement");
		List<V> orderedVertices = this.doInitialPlacement();
		this.logger.info("Doing sifting");
		orderedVertices = this.doForcePlacement(orderedVertices);

		return orderedVertices;
	}

}
