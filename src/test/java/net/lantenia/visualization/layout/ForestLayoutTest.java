/*
 * Checks three layouts by giving each an item factory, running layout() and reading back where the
 * items ended up. forest() supplies a fixed forest of two trees. ovals() creates a 20x10 oval for
 * each vertex and records it in a map. positions() reads those items after layout, so the layout
 * must have asked for every item and layout() must have returned before it is called. The two
 * forest tests expect every leaf on one line at 0, each parent one level step of 30 further out,
 * and each parent centred between its children. The last test checks a simple layout's bounds and
 * that its edges are painted.
 */
package net.lantenia.visualization.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.DelegateTree;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.item.AbstractVisualItem;
import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.graph.SimpleLayout;

import org.apache.commons.collections15.Transformer;
import org.junit.jupiter.api.Test;

class ForestLayoutTest {

	/** r with the children a and b; a has the leaves a1 and a2; b is a leaf. A second tree is s with leaf s1. */
	private static Forest<String, Integer> forest() {
		// The first tree has depth two, so its root r ends two level steps from the leaf row. Edge
		// ids run 0 to 4 across both trees, so no two edges share an id.
		final DelegateTree<String, Integer> tree = new DelegateTree<String, Integer>();
		tree.setRoot("r");
		tree.addChild(0, "r", "a");
		tree.addChild(1, "r", "b");
		tree.addChild(2, "a", "a1");
		tree.addChild(3, "a", "a2");
		final DelegateTree<String, Integer> second = new DelegateTree<String, Integer>();
		second.setRoot("s");
		second.addChild(4, "s", "s1");
		final DelegateForest<String, Integer> forest = new DelegateForest<String, Integer>();
		forest.addTree(tree);
		forest.addTree(second);
		return forest;
	}

	/** Makes a 20x10 oval for each vertex and keeps it in items. */
	private static Transformer<String, AbstractVisualItem> ovals(final Map<String, AbstractVisualItem> items) {
		// The map is filled as a side effect whenever the layout asks for a vertex's item. Each
		// item starts at the origin, and its final place comes only from the layout.
		return v -> {
			final OvalItem item = new OvalItem(0, 0, 20, 10);
			items.put(v, item);
			return item;
		};
	}

	private static Map<String, Point2D> positions(final Map<String, AbstractVisualItem> items) {
		final Map<String, Point2D> positions = new HashMap<String, Point2D>();
		// Collects the current position of each recorded item; call it only after layout() so the
		// values reflect the placement.
		items.forEach((v, item) -> positions.put(v, item.getPosition()));
		return positions;
	}

	@Test
	void forestLayoutPutsTheLeavesInARowAndEachParentAboveItsChildren() {
		final Map<String, AbstractVisualItem> items = new HashMap<String, AbstractVisualItem>();
		// 30 is the distance between levels: the leaves lie at y 0, a one level up at -30 and r
		// two levels up at -60.
		final ForestLayout<String, Integer> layout = new ForestLayout<String, Integer>(forest(), ovals(items), 30);
		layout.layout();
		final Map<String, Point2D> p = positions(items);
		// All four leaves of both trees share the row y = 0, whatever their depth: b is at depth
		// one, yet it lies on the same row as a1, which is at depth two.
		for (final String leaf : new String[] {"a1", "a2", "b", "s1"}) {
			assertEquals(0, p.get(leaf).getY());
		}
		assertEquals(-30, p.get("a").getY());
		// Worked example: with a1 and a2 20 apart, a lies 10 from each, straight over their
		// midpoint.
		assertEquals((p.get("a1").getX() + p.get("a2").getX()) / 2, p.get("a").getX());
		assertEquals(-60, p.get("r").getY());
		assertEquals((p.get("a").getX() + p.get("b").getX()) / 2, p.get("r").getX());
		// s has the single child s1, so the midpoint of its children is s1 itself and s stands
		// directly above it, one level step up.
		assertEquals(p.get("s1").getX(), p.get("s").getX());
		assertEquals(-30, p.get("s").getY());
		// The leaves stand side by side, one item width apart.
		assertEquals(20, Math.abs(p.get("a1").getX() - p.get("a2").getX()));
		// Each item's box, not just its centre, must fit inside the layout's bounds.
		for (final AbstractVisualItem item : items.values()) {
			assertTrue(layout.getBounds().contains(item.getBounds()));
		}
	}

	@Test
	void lrForestLayoutPutsTheLeavesInAColumnAndEachParentLeftOfItsChildren() {
		final Map<String, AbstractVisualItem> items = new HashMap<String, AbstractVisualItem>();
		// The left-to-right variant swaps the axes: levels run along x in steps of 30 and siblings
		// stack along y.
		final LrForestLayout<String, Integer> layout = new LrForestLayout<String, Integer>(forest(), ovals(items), 30);
		layout.layout();
		final Map<String, Point2D> p = positions(items);
		for (final String leaf : new String[] {"a1", "a2", "b", "s1"}) {
			assertEquals(0, p.get(leaf).getX());
		}
		assertEquals(-30, p.get("a").getX());
		assertEquals((p.get("a1").getY() + p.get("a2").getY()) / 2, p.get("a").getY());
		assertEquals(-60, p.get("r").getX());
		assertEquals((p.get("a").getY() + p.get("b").getY()) / 2, p.get("r").getY());
		// Leaves in a column stand one item height apart, 10 for these 20x10 ovals, where the row
		// layout used the width of 20.
		assertEquals(10, Math.abs(p.get("a1").getY() - p.get("a2").getY()));
	}

	@Test
	void simpleLayoutBoundsItsItemsAndDrawsTheEdges() throws LayoutException {
		final UndirectedSparseGraph<String, Integer> g = new UndirectedSparseGraph<String, Integer>();
		g.addEdge(0, "left", "right");
		final SimpleLayout<String, Integer> layout = new SimpleLayout<String, Integer>(g, v -> {
			// The position given is the oval's centre: the item at (10, 50) covers 5 to 15 by 45
			// to 55, and the one at (90, 50) covers 85 to 95. Their union is therefore the
			// rectangle at (5, 45), 90 wide and 10 high.
			final VisualItem item = new OvalItem("left".equals(v) ? 10 : 90, 50, 10, 10, Color.BLACK);
			return item;
		});
		layout.layout();
		assertEquals(new Rectangle2D.Double(5, 45, 90, 10), layout.getBounds());
		final BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		layout.render(image.createGraphics());
		// (50, 50) lies on the line between the two centres and outside both ovals, so a grey
		// pixel there has to come from the edge drawn by render.
		assertEquals(Color.GRAY.getRGB(), image.getRGB(50, 50));
	}
}
