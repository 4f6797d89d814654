/*
 * Lays out graph vertices by forces: each pass pushes every pair of items apart, pulls the two
 * ends of each incident edge together, and moves each item by its summed force capped at the
 * temperature. place calls initializeLayout first because doPlacement reads the k and temperature
 * it derives from item sizes. The capped moves of a pass add up to its energy, which steers the
 * temperature. Passes repeat until the energy is at most the vertex count, or throw
 * PlacementException when it is NaN or infinite.
 */
package net.lantenia.visualization.placement.graph;

import edu.uci.ics.jung.graph.Graph;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.placement.PlacementException;

import org.apache.commons.collections15.Transformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FRPlacement2<V, E> implements VertexPlacement<V, E>
{

	private double temperature;

	private double minItemSize;

	private double maxItemSize;

	private Transformer<E, Double> edgeStrengthTransformer;

	private Transformer<E, Double> edgeWeightTransformer;

	private Logger logger = LoggerFactory.getLogger(FRPlacement2.class);

	/**
	 * With 0.9, a temperature of 100 drops to 90 after a pass whose energy did not fall, or rises
	 * to about 111 after a long run of falling energy.
	 */
	private double coolDownFactor = 0.9;

	private final int maxDecreaseInRow = 5;

	/**
	 * Base distance of both forces, set to the smallest item size and used times kFactor.
	 */
	private double k;

	private double kFactor = 1;

	public Logger getLogger()
	{
		return this.logger;
	}

	public void setEdgeStrengthTransformer(Transformer<E, Double> edgeStrengthTransformer)
	{
		this.edgeStrengthTransformer = edgeStrengthTransformer;
	}

	public void setEdgeWeightTransformer(Transformer<E, Double> edgeWeightTransformer)
	{
		this.edgeWeightTransformer = edgeWeightTransformer;
	}

	public void setkFactor(double kFactor)
	{
		this.kFactor = kFactor;
	}

	public void setCoolDownFactor(double coolDownFactor)
	{
		this.coolDownFactor = coolDownFactor;
	}

	/**
	 * An item's size is the larger of its width and height, so 4 items with largest size 20 start
	 * at temperature sqrt(4) * 20 = 40. With no items, the first pass has energy 0 and ends
	 * placement.
	 */
	private void initializeLayout(Collection<VisualItem> vItems)
	{

		this.minItemSize = Double.POSITIVE_INFINITY;
		this.maxItemSize = 0;

		for (VisualItem item : vItems) {
			double itemSize = Math.max(item.getBounds().getHeight(), item.getBounds().getWidth());
			if (itemSize < this.minItemSize) {
				this.minItemSize = itemSize;
			}
			if (itemSize > this.maxItemSize) {
				this.maxItemSize = itemSize;
			}
		}

		this.k = this.minItemSize;

		double estWidth = Math.sqrt(vItems.size()) * this.maxItemSize;
		this.temperature = estWidth;
	}

	private void doPlacement(Graph<V, E> g, Map<V, VisualItem> vertexMap) throws PlacementException
	{
		double energy = Double.POSITIVE_INFINITY;
		int progress = 0;

		int i = 0;
		while (true) {

			// Displacements are gathered for all items before any of them moves, so apart from
			// moveRandomly's jitter, the forces in a pass read the positions from before its
			// moves.
			Map<VisualItem, Vector> dispMap = new HashMap<VisualItem, Vector>();

			// The first pass compares with infinity, so any finite energy counts as a fall.
			double oldenergy = energy;
			energy = 0;

			// calculate repulsive forces
			for (Entry<V, VisualItem> vertexEntry1 : vertexMap.entrySet()) {
				Vector disp = new Vector();

				V v1 = vertexEntry1.getKey();
				VisualItem vItem1 = vertexEntry1.getValue();
				Point2D p1 = vItem1.getPosition();

				// iterate over all other vertices
				for (Entry<V, VisualItem> vertexEntry2 : vertexMap.entrySet()) {
					VisualItem vItem2 = vertexEntry2.getValue();
					V v2 = vertexEntry2.getKey();
					if (!v1.equals(v2)) {
						Point2D p2 = vItem2.getPosition();

						// Coincident points are shifted at random before the distance is taken.
						if (p1.equals(p2)) {
							moveRandomly(p2);
						}

						Vector delta = new Vector(p2, p1);
						double deltalength = delta.getLength();
						// Vector(p2, p1) here and Vector(p1, p2) for edges take their points in
						// opposite orders, so repulsion and attraction act in opposite senses.
						delta.normalize().scale(getRepulsiveForce(deltalength, this.k * this.kFactor));
						disp.add(delta);
					}
				}

				// vertex incident edges --> attractive forces
				for (E e : g.getIncidentEdges(v1)) {
					V v2 = g.getOpposite(v1, e);
					// Each neighbour must be a key of vertexMap; a missing one gives null and
					// getPosition fails.
					VisualItem vItem2 = vertexMap.get(v2);
					Point2D p2 = vItem2.getPosition();

					if (p1.equals(p2)) {
						moveRandomly(p2);
					}

					Vector delta = new Vector(p1, p2);
					double deltalength = delta.getLength();

					double edgeStrength = getEdgeStrength(e);
					double edgeWeight = getEdgeWeight(e);

					delta.normalize().scale(getAttractiveForce(deltalength, this.k * this.kFactor, edgeStrength,
							edgeWeight));
					disp.add(delta);
				}

				dispMap.put(vItem1, disp);
			}

			// move by d limited to current temperature
			for (Entry<VisualItem, Vector> dispEntry : dispMap.entrySet()) {
				VisualItem item = dispEntry.getKey();
				Vector disp = dispEntry.getValue();

				Point2D pos = item.getPosition();

				double displength = disp.getLength();
				// A summed force of length 50 under temperature 30 moves the item 30, and 30 is
				// what gets added to energy.
				disp.normalize().scale(Math.min(displength, this.temperature));
				energy += disp.getLength();

				pos.setLocation(pos.getX() + disp.getX(), pos.getY() + disp.getY());

				item.setPosition(pos);
			}

			// Every sixth fall in a row, with maxDecreaseInRow at 5, raises the temperature and
			// restarts the count.
			if (energy < oldenergy) {
				progress++;

				if (progress > this.maxDecreaseInRow) {
					progress = 0;

					// increase temperature
					this.temperature = this.temperature / this.coolDownFactor;
				}
			}
			else {
				progress = 0;

				// decrease temperature
				this.temperature = this.temperature * this.coolDownFactor;
			}

			if (i % 10 == 0) {
				this.logger.trace(i + ": Energy: " + energy + ", Temperature: " + this.temperature);
			}

			// Stops once total movement averages at most one unit per vertex, e.g. 10 for 10
			// vertices, and at once for no vertex.
			if (energy <= g.getVertexCount()) {
				this.logger.debug("Placing took " + i + " iterations");
				return; // success
			}

			// NaN compares false with the vertex count and infinity exceeds it, so both get past
			// the stop test and end here.
			if (Double.isNaN(energy) || Double.isInfinite(energy)) {
				throw new PlacementException("Energy was " + energy);
			}

			i++;
		}
	}

	private double getEdgeWeight(E e)
	{
		if (this.edgeWeightTransformer == null) {
			return 1;
		}

		return this.edgeWeightTransformer.transform(e);
	}

	private double getEdgeStrength(E e)
	{
		if (this.edgeStrengthTransformer == null) {
			return 1;
		}

		return this.edgeStrengthTransformer.transform(e);
	}

	private void moveRandomly(Point2D p)
	{
		// Shifts each coordinate by a uniform amount in [-0.5, 0.5).
		p.setLocation(p.getX() - 0.5 + Math.random(), p.getY() - 0.5 + Math.random());
	}

	@Override
	public final void place(Graph<V, E> g, Map<V, VisualItem> vertexMap) throws PlacementException
	{

		long starttime = System.currentTimeMillis();
		this.initializeLayout(vertexMap.values());
		long endtime = System.currentTimeMillis();
		this.logger.debug("Initializing took " + (endtime - starttime) + " ms");

		starttime = System.currentTimeMillis();
		this.doPlacement(g, vertexMap);
		endtime = System.currentTimeMillis();
		this.logger.debug("Placing took " + (endtime - starttime) + " ms");
	}

	/**
	 * Pull grows with the square of the distance: strength 1, weight 2, d = 20 and k = 10 give 400
	 * / 20 = 20.
	 */
	private double getAttractiveForce(double d, double k, double edgeStrength, double edgeWeight)
	{
		return edgeStrength * (d * d / (edgeWeight * k));
	}

	/**
	 * Push falls off as 1 / d: k = 10 and d = 5 give 200.
	 */
	private double getRepulsiveForce(double d, double k)
	{
		return k * k * k / d;
	}
}
