/*
 * Arranges a forest from left to right, with the roots leftmost. layout creates one item per
 * vertex by walking each tree depth-first, stacks the leaves down x = 0, then places the parents
 * through a queue, each centred vertically on its children and xOffset to their left. render draws
 * elbow connectors and then the items, reading the map that layout builds, so layout must run
 * first.
 */
package net.lantenia.visualization.layout;

import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.Tree;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.lantenia.visualization.item.AbstractVisualItem;

import org.apache.commons.collections15.Transformer;

public class LrForestLayout<V, E> implements Layout<Forest<V, E>> {

	private Forest<V, E> f;

	private Transformer<V, AbstractVisualItem> itemTransform;

	private boolean layouted = false;

	private Map<V, AbstractVisualItem> items;

	private Rectangle2D desiredBounds;

	private double xOffset;

	public LrForestLayout(Forest<V, E> f,
		Transformer<V, AbstractVisualItem> itemTransform,
		double xOffset)
	{
		super();
		this.f = f;
		this.itemTransform = itemTransform;
		this.xOffset = xOffset;
	}

	@Override
	public Rectangle2D getBounds() {
		return this.desiredBounds;
	}

	@Override
	public boolean isLayouted() {
		return this.layouted;
	}

	@Override
	public void layout() {

		this.desiredBounds = new Rectangle2D.Double(0, 0, 0, 0);
		Queue<V> q = new LinkedList<V>();
		List<V> leaves = new ArrayList<V>();

		this.items = new HashMap<V, AbstractVisualItem>();

		for (Tree<V, E> t : this.f.getTrees()) {
			this.parse(t.getRoot(), leaves, q);
		}

		double offset = 0;
		// Leaves stack downward from y = 0, each shifted by the heights before it: heights 15 and
		// 25 give y = 0 and y = 15.
		for (V leaf : leaves) {
			// place leaves
			AbstractVisualItem item = this.items.get(leaf);
			item.setPosition(0, offset);
			offset += item.getBounds().getHeight();
			this.desiredBounds.add(item.getBounds());
		}

		// A parent takes its children's mean y and sits xOffset left of the leftmost child, with
		// minX starting at 0, so those two leaves and an xOffset of 50 give (-50, 7.5). A vertex
		// polled earlier can be queued again by another child and is then placed again.
		while (!q.isEmpty()) {

			V current = q.poll();


			Collection<V> children = this.f.getChildren(current);

			double ySum = 0;
			double minX = 0;

			for (V child : children) {

				Point2D pos = this.items.get(child).getPosition();

				ySum += pos.getY();
				if (pos.getX() < minX){
					minX = pos.getX();
				}
			}

			AbstractVisualItem item = this.items.get(current);
			item.setPosition(minX-this.xOffset, ySum / children.size());
			this.desiredBounds.add(item.getBounds());

			V parent = this.f.getParent(current);
			if (parent != null && !q.contains(parent)) {
				q.offer(parent);
			}
		}

		this.layouted = true;

	}

	private void parse(V v, List<V> leaves, Queue<V> q) {

		this.items.put(v, this.itemTransform.transform(v));

		Collection<V> children = this.f.getChildren(v);

		if (children.size() > 0) {
			for (V child : children) {
				this.parse(child, leaves, q);
			}
		} else {
			leaves.add(v);
			V parent = this.f.getParent(v);
			if (parent != null && !q.contains(parent)) {
				q.offer(parent);
			}
		}
	}

	@Override
	public void render(Graphics2D g2d) {

		for (V node : this.f.getVertices()) {
			// Each child edge is drawn as an elbow: a vertical line at the parent's x to the
			// child's y, then a horizontal line to the child, with coordinates truncated to int.
			for (E edge : this.f.getChildEdges(node)) {

				Point2D p1 = this.items.get(node).getPosition();
				Point2D p2 = this.items.get(this.f.getOpposite(node, edge)).getPosition();
				g2d.drawLine(
					(int) p1.getX(),
					(int) p1.getY(),
					(int) p1.getX(),
					(int) p2.getY());

				g2d.drawLine(
					(int) p1.getX(),
					(int) p2.getY(),
					(int) p2.getX(),
					(int) p2.getY());


			}
		}

		for (V v : this.f.getVertices()) {
			this.items.get(v).draw(g2d);
		}

	}
}
