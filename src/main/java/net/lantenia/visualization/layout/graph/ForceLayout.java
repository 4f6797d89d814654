/*
 * Lays out a graph by running up to three placements over the vertices' visual items, then
 * measuring bounds and routing edges. The constructor turns each vertex into a VisualItem once and
 * sizes the initial circle and the spring-electrical placement from those items. layout moves
 * these same items in place: initial, spring-electrical and overlap-removal placement run in that
 * order, the bounds then cover the items' final places, and the edge router builds edgeMap from
 * them. render draws whatever layout left in edgeMap and vertexMap.
 */
package net.lantenia.visualization.layout.graph;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.AbstractLayout;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.graph.edgerouting.EdgeRouter;
import net.lantenia.visualization.layout.graph.edgerouting.PiecewiseEdgeRouter;
import net.lantenia.visualization.placement.CircularPlacement;
import net.lantenia.visualization.placement.ItemPlacement;
import net.lantenia.visualization.placement.PlacementException;
import net.lantenia.visualization.placement.graph.DelaunayOverlapRemovalPlacement;
import net.lantenia.visualization.placement.graph.FRPlacement;
import net.lantenia.visualization.placement.graph.VertexPlacement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForceLayout<V, E> extends AbstractLayout<Graph<V, E>> {

	private final Graph<V, E>                  g;
	/**
	 * One item per vertex, built once in the constructor; every placement step moves these same
	 * items.
	 */
	private final Map<V, VisualItem>           vertexMap;
	/**
	 * Starts empty, so render before layout draws vertices only; layout replaces it with the
	 * router's result.
	 */
	private Map<E, VisualItem>                 edgeMap;
	private EdgeRouter<V, E>                   edgeRouter;
	private ItemPlacement                      overlapRemovalPlacement;
	private VertexPlacement<V, E>              springElectricalPlacement;
	private final ItemPlacement                initialPlacement;
	private final Logger                       logger = LoggerFactory.getLogger(ForceLayout.class);

	public ForceLayout(Graph<V, E> g, Function<V, VisualItem> vertexTransformer) {

		this.g = g;
		this.vertexMap = new HashMap<V, VisualItem>();
		this.edgeMap = new HashMap<E, VisualItem>();
		this.edgeRouter = new PiecewiseEdgeRouter<V, E>();

		// Starting at infinity lets the first vertex's size always replace it.
		double minSize = Double.POSITIVE_INFINITY;
		double maxSize = 0.0;
		double area = 0.0;

		for (V v : this.g.getVertices())
		{
			VisualItem item = vertexTransformer.apply(v);
			this.vertexMap.put(v, item);
			Rectangle2D itemBounds = item.getBounds();
			double height = itemBounds.getHeight();
			double width = itemBounds.getWidth();
			double itemSize = Math.max(height, width);

			area += width * height;

			minSize = Math.min(itemSize, minSize);
			maxSize = Math.max(itemSize, maxSize);
		}

		// Radius grows with the square root of the vertex count, scaled by the smallest item: four
		// 10 by 20 items give sqrt(4) * 20 / 2 = 20. With no vertices this and k come out NaN, but
		// layout returns before any placement runs.
		double radius = Math.sqrt(this.g.getVertexCount()) * minSize / 2;
		this.overlapRemovalPlacement = new DelaunayOverlapRemovalPlacement(10);
		// k is twice the square root of the mean item area; the same four items give area 800 and
		// k = sqrt(800) / 2 * 2, about 28.3.
		double k = Math.sqrt(area) / Math.sqrt(g.getVertexCount()) * 2;
		this.springElectricalPlacement = new FRPlacement<V, E>(k);
		this.initialPlacement = new CircularPlacement(radius);
	}

	/**
	 * Setting null makes layout skip overlap removal.
	 */
	public void setOverlapRemovalPlacement(ItemPlacement overlapRemovalPlacement) {

		this.overlapRemovalPlacement = overlapRemovalPlacement;
	}

	public ItemPlacement getOverlapRemovalPlacement() {

		return this.overlapRemovalPlacement;
	}

	/**
	 * Setting null makes layout skip the spring-electrical step.
	 */
	public void setSpringElectricalPlacement(VertexPlacement<V, E> springElectricalPlacement) {

		this.springElectricalPlacement = springElectricalPlacement;
	}

	public VertexPlacement<V, E> getSpringElectricalPlacement() {

		return this.springElectricalPlacement;
	}

	/**
	 * Starts from a new rectangle copied from one item and grows it over all items, so at least
	 * one vertex must exist; layout only calls it after ruling out an empty graph.
	 */
	private void calculateBounds() {

		VisualItem firstItem = this.vertexMap.get(this.g.getVertices().iterator().next());
		Rectangle2D firstBounds = firstItem.getBounds();
		this.bounds = new Rectangle2D.Double(firstBounds.getX(), firstBounds.getY(), firstBounds.getWidth(),
				firstBounds.getHeight());

		for (VisualItem item : this.vertexMap.values())
		{
			this.bounds.add(item.getBounds());
		}
	}

	private void doInitialPlacement() throws LayoutException {

		if (this.initialPlacement != null)
		{
			try
			{
				this.initialPlacement.place(this.vertexMap.values());
			}
			catch (PlacementException e)
			{
				// A placement failure ends layout before bounds and edges are set and before
				// layouted is marked.
				throw new LayoutException(e);
			}
		}
	}

	@Override
	public final void layout() throws LayoutException {

		// An empty graph leaves bounds, edges and layouted untouched.
		if (this.g.getVertexCount() == 0)
		{
			return;
		}

		long starttime;

		// A single vertex keeps the position its item came with.
		if (this.g.getVertexCount() > 1)
		{
			starttime = System.currentTimeMillis();
			doInitialPlacement();
			this.logger.debug("Initial placement took " + (System.currentTimeMillis() - starttime) + "ms");

			starttime = System.currentTimeMillis();
			doSpringElectricalPlacement();
			this.logger.debug("Placement took " + (System.currentTimeMillis() - starttime) + "ms");

			starttime = System.currentTimeMillis();
			doOverlapRemoval();
			this.logger.debug("Overlap removal took " + (System.currentTimeMillis() - starttime) + "ms");
		}

		starttime = System.currentTimeMillis();
		calculateBounds();
		this.logger.debug("Calculating bounds took " + (System.currentTimeMillis() - starttime) + "ms");

		starttime = System.currentTimeMillis();
		// Routing comes after every placement step, so the router is handed the items where they
		// finally stand.
		this.edgeMap = this.edgeRouter.getEdgeMap(this.vertexMap, this.g);
		this.logger.debug("Routing edges took " + (System.currentTimeMillis() - starttime) + "ms");

		this.layouted = true;
	}

	public void setEdgeRouter(EdgeRouter<V, E> edgeRouter) {

		this.edgeRouter = edgeRouter;
	}

	private void doOverlapRemoval() throws LayoutException {

		if (this.overlapRemovalPlacement != null)
		{
			try
			{
				this.overlapRemovalPlacement.place(this.vertexMap.values());
			}
			catch (PlacementException e)
			{
				throw new LayoutException(e);
			}
		}
	}

	private void doSpringElectricalPlacement() throws LayoutException {

		if (this.springElectricalPlacement != null)
		{
			try
			{
				this.springElectricalPlacement.place(this.g, this.vertexMap);

			}
			catch (PlacementException e)
			{
				throw new LayoutException(e);
			}
		}
	}

	@Override
	public final void render(Graphics2D g2d) {

		// Edges go first so vertex items paint over their ends.
		for (Map.Entry<E, VisualItem> edgeEntry : this.edgeMap.entrySet())
		{
			edgeEntry.getValue().draw(g2d);
		}

		for (Map.Entry<V, VisualItem> vertexEntry : this.vertexMap.entrySet())
		{
			vertexEntry.getValue().draw(g2d);
		}
	}

	public final EdgeRouter<V, E> getEdgeRouter() {

		return this.edgeRouter;
	}
}
