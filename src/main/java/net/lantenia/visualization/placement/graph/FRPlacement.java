package net.lantenia.visualization.placement.graph;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.Vector;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.placement.PlacementException;

import org.apache.commons.collections15.Transformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fruchtermann-Reingold graph layout algorithm.
 * 
 * Based on: Fruchterman and Reingold, "Graph Drawing by Force-directed Placement",<br> Software -
 * Practice and Experience, vol. 21, num. 11, p 1129-1164.
 * 
 * <p>
 * The attractive force of each edge can be tuned by an edge strength and an edge weight, both
 * supplied by optional transformers. The temperature is adjusted adaptively depending on whether
 * the energy of the layout decreases, and the placement stops once the temperature drops to 1.
 * 
 * @param V
 *            The vertex type
 * @param E
 *            The edge type
 */
public class FRPlacement<V, E> implements VertexPlacement<V, E> {

	/**
	 * The default value of the FR parameter k.
	 */
	private final double defaultK = 10;

	/**
	 * The defaulkt cool down factor per iteration. The temperature is multiplied by this to lower
	 * it.
	 */
	private final double defaultCoolDownFactor = 0.9d;

	/**
	 * The number of consecutive energy decreases that has to be exceeded to raise the temperature.
	 */
	private final int defaultMaxDecreaseInRow = 5;

	/** The distance a vertex is nudged if it has the same position as another one. */
	private final double equalsDisp = 0.5d;

	/**
	 * Information is logged every x number of iterations.
	 */
	private final int tracePerIteration = 10;

	/** If the vertices have a greater distance than this factor of k they are ignored */
	private final double defaultDistanceIgnoreFactor = 5;

	private double k;

	private double coolDownFactor;

	private int maxDecreaseInRow;

	private Transformer<E, Double> edgeStrengthTransformer;

	private Transformer<E, Double> edgeWeightTransformer;

	private double distanceIgnoreFactor;

	private Double width;

	private Double height;

	private final Logger logger;


	public FRPlacement() {

		this.k = this.defaultK;
		this.coolDownFactor = this.defaultCoolDownFactor;
		this.maxDecreaseInRow = this.defaultMaxDecreaseInRow;
		this.distanceIgnoreFactor = this.defaultDistanceIgnoreFactor;
		this.logger = LoggerFactory.getLogger(FRPlacement.class);
	}

	/**
	 * The defaults are assigned first, and then k is overridden with the given value.
	 */
	public FRPlacement(double k) {

		this.k = this.defaultK;
		this.coolDownFactor = this.defaultCoolDownFactor;
		this.maxDecreaseInRow = this.defaultMaxDecreaseInRow;
		this.distanceIgnoreFactor = this.defaultDistanceIgnoreFactor;
		this.logger = LoggerFactory.getLogger(FRPlacement.class);
		this.k = k;
	}

	public final Logger getLogger() {

		return this.logger;
	}

	public final void setEdgeStrengthTransformer(final Transformer<E, Double> edgeStrengthTransformer) {

		this.edgeStrengthTransformer = edgeStrengthTransformer;
	}

	public final void setEdgeWeightTransformer(final Transformer<E, Double> edgeWeightTransformer) {

		this.edgeWeightTransformer = edgeWeightTransformer;
	}

	public final void setDistanceIgnoreFactor(final double distanceIgnoreFactor) {

		this.distanceIgnoreFactor = distanceIgnoreFactor;
	}

	public final double getDistanceIgnoreFactor() {

		return this.distanceIgnoreFactor;
	}

	public final void setMaxDecreaseInRow(final int maxDecreaseInRow) {

		this.maxDecreaseInRow = maxDecreaseInRow;
	}

	public final void setCoolDownFactor(final double coolDownFactor) {

		this.coolDownFactor = coolDownFactor;
	}

	public final void setK(final double k) {

		this.k = k;
	}

	public final Double getWidth() {

		return this.width;
	}

	public final Double getHeight() {

		return this.height;
	}

	public final void setHeight(final Double height) {

		this.height = height;
	}

	public final void setWidth(final Double width) {

		this.width = width;
	}

	@Override
	public final void place(final Graph<V, E> g, final Map<V, VisualItem> vertexMap)
			throws PlacementException {

		long starttime = System.currentTimeMillis();

		// The arrays are sized by the graph's counts and filled by one pass over the vertices and
		// one pass over the edges.
		VertexInfo[] vertexInfos = new VertexInfo[g.getVertexCount()];
		EdgeInfo[] edgeInfos = new EdgeInfo[g.getEdgeCount()];

		Map<V, VertexInfo> infoMap = new HashMap<V, VertexInfo>();

		int count = 0;
		for (V v : g.getVertices()) {
			// Every vertex of g is expected to have an item in vertexMap.
			VisualItem item = vertexMap.get(v);
			VertexInfo vertexInfo = new VertexInfo(item);
			vertexInfos[count] = vertexInfo;
			infoMap.put(v, vertexInfo);
			count++;
		}

		count = 0;
		for (E e : g.getEdges()) {
			double strength = this.getEdgeStrength(e);
			double weight = this.getEdgeWeight(e);

			Pair<V> eps = g.getEndpoints(e);
			// The endpoints are looked up in the infoMap built above, so every edge endpoint must
			// be a vertex of g.
			VertexInfo v1 = infoMap.get(eps.getFirst());
			VertexInfo v2 = infoMap.get(eps.getSecond());

			EdgeInfo edgeInfo = new EdgeInfo(v1, v2, strength, weight);

			edgeInfos[count] = edgeInfo;
			count++;
		}

		long endtime = System.currentTimeMillis();
		this.logger.debug("Initializing took " + (endtime - starttime) + " ms");

		starttime = System.currentTimeMillis();
		this.doPlacement(g, vertexMap, vertexInfos, edgeInfos);
		endtime = System.currentTimeMillis();
		this.logger.debug("Placing took " + (endtime - starttime) + " ms");

		// Positions are written back only after the whole simulation. If a PlacementException is
		// thrown, no item is moved.
		for (VertexInfo vInfo : vertexInfos) {
			final VisualItem item = vInfo.getItem();
			final Vector pos = vInfo.getPos();
			item.setPosition(pos);
		}
	}

	private void doPlacement(
		final Graph<V, E> g,
		final Map<V, VisualItem> vertexMap,
		VertexInfo[] vertexInfos,
		EdgeInfo[] edgeInfos) throws PlacementException {

		// The start temperature is sqrt(vertexCount) * k. With 100 vertices and k = 10 it is 100.
		// The loop stops once it falls to 1 or below.
		double temperature = Math.sqrt(g.getVertexCount()) * this.k;
		double energy = Double.POSITIVE_INFINITY;

		int progress = 0;
		int i = 0;

		/*
		 * each iteration is divided into two sub-steps: calculate the repulsive forces and the
		 * attractive forces. These are dependent on the distace between the nodes in question. The
		 * temperature controls the maximum amount of movement alotted to each node per iteration
		 * (cooling). In this version, cooling is controlled adaptively.
		 */
		while (temperature > 1.0) {
			// calculate repulsive forces

			for (int v1Idx = 0; v1Idx < vertexInfos.length; v1Idx++) {
				// Each unordered pair is visited once, and both vertices receive equal and
				// opposite forces. The cost is quadratic in the number of vertices.
				for (int v2Idx = v1Idx + 1; v2Idx < vertexInfos.length; v2Idx++) {
					final VertexInfo v1 = vertexInfos[v1Idx];
					final VertexInfo v2 = vertexInfos[v2Idx];

					/*
					 * Make sure all Vertices have different possitions by moving those who happen
					 * to have the same ones
					 */
					this.moveIfEquals(v1, v2);

					final Vector delta = new Vector(v2.getPos(), v1.getPos());
					final double deltaLength = delta.getLength();
					delta.normalize().scale(this.getRepulsiveForce(deltaLength));
					v1.getDisp().add(delta);
					v2.getDisp().add(delta.scale(-1));
				}
			}

			// calculate attractive forces
			for (int eIdx = 0; eIdx < edgeInfos.length; eIdx++) {
				final EdgeInfo edgeInfo = edgeInfos[eIdx];

				final VertexInfo v1 = edgeInfo.getFirst();
				final VertexInfo v2 = edgeInfo.getSecond();

				Vector delta = new Vector(v1.getPos(), v2.getPos());
				final double deltaLength = delta.getLength();
				delta.normalize().scale(
					this.getAttractiveForce(
						deltaLength,
						edgeInfo.getStrength(),
						edgeInfo.getWeight()));
				v1.getDisp().add(delta);
				v2.getDisp().add(delta.scale(-1));
			}

			// calculate positions
			double oldenergy = energy;
			energy = 0;
			for (VertexInfo vInfo : vertexInfos) {

				final Vector disp = vInfo.getDisp();
				final Vector pos = vInfo.getPos();

				// make sure we only move the layout temperature distance
				final double dispLength = disp.getLength();
				// Movement is capped at the current temperature. The energy, however, sums the
				// uncapped force lengths.
				disp.normalize().scale(Math.min(dispLength, temperature));
				// update position
				energy += dispLength;
				pos.add(disp);

				// limit position to the prescribed width and height
				if (this.getWidth() != null) {
					// Clamps the position to a box centred on the origin. A width of 200 keeps x
					// within [-100, 100].
					pos.setX(Math.min(
						this.getWidth().doubleValue() / 2,
						Math.max(-this.getWidth().doubleValue() / 2, pos.getX())));
				}

				if (this.getHeight() != null) {
					pos.setY(Math.min(
						this.getHeight().doubleValue() / 2,
						Math.max(-this.getHeight().doubleValue() / 2, pos.getY())));
				}

				// zero the movement vector;
				vInfo.setDisp(new Vector());
			}

			// adjust temperature adaptively
			if (energy < oldenergy) {
				progress++;
				if (progress > this.maxDecreaseInRow) {
					progress = 0;
					// increase the temperature
					temperature /= this.coolDownFactor;
				}
			} else {
				progress = 0;
				// cool the temperature
				temperature *= this.coolDownFactor;
			}

			// Trace output is written on iterations 0, 10, 20 and so on.
			if (i % this.tracePerIteration == 0) {
				this.logger.trace(String.format("%4d: Temperature: %.2f", i, temperature));
			}

			// A NaN or infinite energy aborts the placement before any position is written back.
			if (Double.isNaN(energy) || Double.isInfinite(energy)) {
				throw new PlacementException("Energy was " + energy);
			}

			i++;
		}

		this.logger.debug("Placing took " + i + " iterations");
	}

	private void moveIfEquals(final VertexInfo v1, final VertexInfo v2) {

		final Vector pos1 = v1.getPos();
		final Vector pos2 = v2.getPos();
		// Nudges only the first vertex, by equalsDisp along x.
		if (pos1.equals(pos2)) {
			pos1.setX(pos1.getX() + this.equalsDisp);
		}
	}

	/**
	 * The weight is 1 when no transformer is set.
	 */
	private double getEdgeWeight(final E e) {

		if (this.edgeWeightTransformer == null) {
			return 1;
		}
		return this.edgeWeightTransformer.transform(e);
	}

	/**
	 * The strength is 1 when no transformer is set.
	 */
	private double getEdgeStrength(final E e) {

		if (this.edgeStrengthTransformer == null) {
			return 1;
		}
		return this.edgeStrengthTransformer.transform(e);
	}

	private double getAttractiveForce(
		final double d,
		final double edgeStrength,
		final double edgeWeight) {

		// Computes strength * d² / (k * weight). With d = 20, k = 10 and defaults of 1 this is 40.
		// A larger weight weakens the pull, and a larger strength increases it.
		return edgeStrength * ((d * d) / (this.k * edgeWeight));
	}

	private double getRepulsiveForce(final double d) {

		/*
		 * because the rep force is time consuming to calculate and is
		 * negligible at large distances, it can save some time by not
		 * calculating it
		 */
		if (d > this.k * this.distanceIgnoreFactor) {
			return 0;
		}
		// Computes k² / d. With k = 10 and d = 5 this is 20. By default it drops to 0 beyond a
		// distance of k * 5 = 50.
		return (this.k * this.k) / d;
	}
}
