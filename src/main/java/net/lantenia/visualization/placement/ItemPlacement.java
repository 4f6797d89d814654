package net.lantenia.visualization.placement;

import java.util.Collection;

import net.lantenia.visualization.item.VisualItem;

/**
 * A strategy that moves the given items by setting their positions directly.
 */
public interface ItemPlacement extends Placement {

	/**
	 * Places the given {@link VisualItem}s
	 * 
	 * @param items
	 *            The {@link VisualItem}s to place
	 * @throws PlacementException
	 */
	void place(Collection<VisualItem> items) throws PlacementException;
}
