/*
 * Arranges a forest top-down. layout creates one item per vertex by walking each tree depth-first,
 * lines the leaves up along y = 0, then places the parents through a queue, each centred over its
 * children and yOffset above them. render draws elbow connectors and then the items, reading the
 * map that layout builds, so layout must run first.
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

public class ForestLayout<V, E> implements Layout<Forest<V, E>> {

	private Forest<V, E> f;

	private Transformer<V, AbstractVisualItem> itemTransform;

	private boolean layouted = false;

	private Map<V, AbstractVisualItem> items;

	private Rectangle2D desiredBounds;

	private double yOffset;

	public ForestLayout(Forest<V, E> f,
		Transformer<V, AbstractVisualItem> itemTransform,
		double yOffset)
	{
		super();
		this.f = f;
		this.itemTransform = itemTransform;
		this.yOffset = yOffset;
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
		// Leaves sit side by side from x = 0, each shifted by the widths before it: widths 20 and
		// 30 give x = 0 and x = 20.
		for (V leaf : leaves) {
			// place leaves
			AbstractVisualItem item = this.items.get(leaf);
			item.setPosition(offset, 0);
			offset += item.getBounds().getWidth();
			this.desiredBounds.add(item.getBounds());
		}

		// A parent takes its children's mean x and sits yOffset above the highest child, with minY
		// starting at 0, so those two leaves and a yOffset of 40 give (10, -40). A vertex polled
		// earlier can be queued again by another child and is then placed again.
		while (!q.isEmpty()) {

			V current = q.poll();


			Collection<V> children = this.f.getChildren(current);

			double xsum = 0;
			double minY = 0;

			for (V child : children) {

				Point2D pos = this.items.get(child).getPosition();

				xsum += pos.getX();
				if (pos.getY() < minY){
					minY = pos.getY();
				}
			}

			AbstractVisualItem item = this.items.get(current);
			item.setPosition(xsum / children.size(), minY-this.yOffset);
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
			// Each child edge is drawn as an elbow: a horizontal line at the parent's y out to the
			// child's x, then a vertical line to the child, with coordinates truncated to int.
			for (E edge : this.f.getChildEdges(node)) {

				Point2D p1 = this.items.get(node).getPosition();
				Point2D p2 = this.items.get(this.f.getOpposite(node, edge)).getPosition();
				g2d.drawLine(
					(int) p1.getX(),
					(int) p1.getY(),
					(int) p2.getX(),
					(int) p1.getY());

				g2d.drawLine(
					(int) p2.getX(),
					(int) p1.getY(),
					(int) p2.getX(),
					(int) p2.getY());

			}
		}

		for (V v : this.f.getVertices()) {
			this.items.get(v).draw(g2d);
		}

	}
}
