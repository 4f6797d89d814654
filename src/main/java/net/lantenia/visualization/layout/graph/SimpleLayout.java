/*
 * Shows a graph with each item left where the vertex transformer put it: layout only builds the
 * items and the box covering them, and render joins edge endpoints with straight gray lines
 * beneath the items.
 */
package net.lantenia.visualization.layout.graph;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.AbstractLayout;
import net.lantenia.visualization.layout.LayoutException;

public class SimpleLayout<V, E> extends AbstractLayout<Graph<V, E>> {

	private final Graph<V, E>              g;
	private final Function<V, VisualItem> itemTransformer;
	private Map<V, VisualItem>             itemMap;

	public SimpleLayout(Graph<V, E> g, Function<V, VisualItem> itemTransformer) {

		this.g = g;
		this.itemTransformer = itemTransformer;
	}

	@Override
	public void layout() throws LayoutException {

		// Cleared first so a transformer failure leaves the layout marked as not done.
		this.layouted = false;

		// Items are rebuilt on every call, and render needs one call first since itemMap starts
		// null.
		this.itemMap = new HashMap<V, VisualItem>();

		for (V v : this.g.getVertices())
		{
			this.itemMap.put(v, this.itemTransformer.apply(v));
		}

		// An empty graph gets a zero-size box at the origin.
		if (this.itemMap.size() == 0)
		{
			this.bounds = new Rectangle2D.Double(0, 0, 0, 0);
			this.layouted = true;
			return;
		}

		VisualItem firstItem = this.itemMap.values().iterator().next();
		this.bounds = new Rectangle2D.Double();
		this.bounds.setRect(firstItem.getBounds());
		for (VisualItem item : this.itemMap.values())
		{
			this.bounds.add(item.getBounds());
		}

		this.layouted = true;
	}

	@Override
	public void render(Graphics2D g2d) {

		g2d.setColor(Color.GRAY);
		for (E e : this.g.getEdges())
		{
			Pair<V> eps = this.g.getEndpoints(e);
			Point2D p1 = this.itemMap.get(eps.getFirst()).getPosition();
			Point2D p2 = this.itemMap.get(eps.getSecond()).getPosition();

			// Positions are truncated to int for drawing.
			g2d.drawLine((int) p1.getX(), (int) p1.getY(), (int) p2.getX(), (int) p2.getY());
		}

		for (VisualItem item : this.itemMap.values())
		{
			item.draw(g2d);
		}
	}
}
