/*
 * Places graph vertices evenly around a circle, in an order that a subclass supplies through
 * doLayout. The circle's circumference is the sum of the item heights plus offset per vertex.
 * layout() fills vertexMap, sizes the radius, takes the order, positions and rotates each item,
 * then gets edgeMap from the edge router; render reads both maps, so layout must run first. The
 * helpers build or improve orders: a greedy initial placement, a random one, and force rounds that
 * swap two vertices when the crossings between their edges do not rise. Crossing tests treat list
 * positions as points on a circle, compared through before and modulo.
 */
package net.lantenia.visualization.layout.graph;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lantenia.visualization.item.Rotatable;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.layout.AbstractLayout;
import net.lantenia.visualization.layout.LayoutException;
import net.lantenia.visualization.layout.graph.edgerouting.CenterEdgeRouter2;
import net.lantenia.visualization.layout.graph.edgerouting.EdgeRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCircularLayout<V, E> extends AbstractLayout<Graph<V, E>> {

	protected final Graph<V, E> g;

	protected final Function<V, VisualItem> itemTransformer;

	protected CenterEdgeRouter2<V, E> edgeRouter;

	protected Map<V, VisualItem> vertexMap;

	protected Map<E, VisualItem> edgeMap;

	/**
	 * Extra arc length added per vertex to the circumference; it defaults to 0 and must be set
	 * before layout() to affect the radius.
	 */
	protected double offset;

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	public AbstractCircularLayout(final Graph<V, E> g, final Function<V, VisualItem> itemTransformer) {
		super();
		this.g = g;
		this.itemTransformer = itemTransformer;
		this.edgeRouter = new CenterEdgeRouter2<>();
	}

	/**
	 * Example: four items of height 10 with offset 5 sum to 60, so the radius is 60 / 2π ≈ 9.55,
	 * and vertex k is rotated from (radius, 0) by k·π/2.
	 */
	@Override
	public void layout() throws LayoutException {

		this.bounds = new Rectangle2D.Double();
		this.vertexMap = new HashMap<>();
		this.logger.info("Computing circumference");
		double heightSum = 0;
		for (final V vertex : this.g.getVertices()) {
			final VisualItem vItem = this.itemTransformer.apply(vertex);
			heightSum += vItem.getBounds().getHeight() + this.offset;
			this.vertexMap.put(vertex, vItem);
		}
		final double radius = heightSum / (2.0 * Math.PI);

		int count = 0;
		final int n = this.g.getVertexCount();
		final List<V> orderedVertices = this.doLayout();

		this.logger.info("Rotating");
		for (final V vertex : orderedVertices) {
			VisualItem vItem = this.vertexMap.get(vertex);
			Point2D target = new Point2D.Double(radius, 0);
			final double angle = count * Math.PI * 2 / n;
			target = AffineTransform.getRotateInstance(angle).transform(target, null);
			if (vItem instanceof Rotatable) {
				final Rotatable rotatable = (Rotatable) vItem;
				rotatable.rotate(angle);
			}
			vItem.setPosition(target.getX(), target.getY());
			// The first item sets bounds outright, because adding to the empty rectangle would
			// pull (0, 0) into the union.
			if (count++ == 0) {
				this.bounds.setRect(vItem.getBounds());
			} else {
				this.bounds.add(vItem.getBounds());
			}

		}

		// Comes after the loop, so the router receives vertexMap with every item already
		// positioned.
		this.logger.info("Computing edgeMap");
		this.edgeMap = this.edgeRouter.getEdgeMap(this.vertexMap, this.g);

	}

	public double getOffset() {
		return this.offset;
	}

	public void setOffset(final double offset) {
		this.offset = offset;
	}

	/**
	 * Edges sharing an endpoint never count, because crosses then fails one of its strict tests.
	 */
	protected int getNumCrossings(final V v1, final V v2, final List<V> vertexList) {

		int numCrossings = 0;
		for (final E v1Edge : this.g.getIncidentEdges(v1)) {
			for (final E v2Edge : this.g.getIncidentEdges(v2)) {
				if (this.crosses(v1Edge, v2Edge, vertexList)) {
					numCrossings++;
				}
			}
		}
		return numCrossings;
	}

	public EdgeRouter<V, E> getEdgeRouter() {
		return this.edgeRouter;
	}

	/* Whether uPos comes before vPos when walking the circle from startPos. */
	protected boolean before(final int uPos, final int vPos, final int startPos, final int numVertices) {
		// Example: with 6 positions and startPos 4, position 5 is at distance 1 and position 1 at
		// distance 3, so 5 comes before 1.
		return modulo(uPos - startPos, numVertices) < modulo(vPos - startPos, numVertices);
	}

	/**
	 * Returns after minus before for crossings between edges of v1 and edges of v2 only; a
	 * negative result means the swap removes crossings. Each neighbour list leaves out the other
	 * vertex's position, so an edge between v1 and v2 is ignored.
	 */
	protected int getCrossingChange(final V v1, final V v2, final List<V> layout) {

		final int v1Pos = layout.indexOf(v1);
		final int v2Pos = layout.indexOf(v2);

		final List<Integer> v1NeighborPositions = this.getSortedPositionList(layout, this.g.getNeighbors(v1), v1Pos,
				v2Pos);
		final List<Integer> v2NeighborPositions = this.getSortedPositionList(layout, this.g.getNeighbors(v2), v1Pos,
				v1Pos);

		final int numCrossingsBefore = this.getNumCrossings(v1Pos, v2Pos, v1NeighborPositions, v2NeighborPositions,
				layout.size());
		final int numCrossingsAfter = this.getNumCrossings(v2Pos, v1Pos, v1NeighborPositions, v2NeighborPositions,
				layout.size());

		return numCrossingsAfter - numCrossingsBefore;
	}

	protected int getNumCrossings(final int v1Pos, final int v2Pos, final List<Integer> v1NeighborPositions,
			final List<Integer> v2NeighborPositions, final int numVertices) {
		int numCrossings = 0;
		// Example: with v1 at 0 and v2 at 2, i at 3 and j at 4 cross, but i at 3 and j at 1 do
		// not.
		for (int i = 0; i < v1NeighborPositions.size(); i++) {
			for (int j = 0; j < v2NeighborPositions.size(); j++) {

				final int iPos = v1NeighborPositions.get(i);
				final int jPos = v2NeighborPositions.get(j);
				// Walking from v1, the chords v1-i and v2-j cross when i lies between v2 and j,
				// either way round.
				if (this.before(v2Pos, iPos, v1Pos, numVertices)
						? this.before(iPos, jPos, v1Pos, numVertices)
						: this.before(jPos, iPos, v1Pos, numVertices)) {
					numCrossings++;
				}
			}
		}
		return numCrossings;
	}

	/**
	 * e2's endpoints are first ordered so that u2 comes before v2 when walking from u1. The edges
	 * then cross exactly when the walk meets u1, u2, v1 and v2 in that order. Example: for the
	 * order a, b, c, d, the edges a–c and b–d give 0 < 1 < 2 < 3, which is a crossing.
	 */
	protected boolean crosses(final E e1, final E e2, final List<V> vertexList) {

		final int numVertices = vertexList.size();

		final Pair<V> e1Eps = this.g.getEndpoints(e1);
		final Pair<V> e2Eps = this.g.getEndpoints(e2);

		final V u1 = e1Eps.getFirst();
		final V v1 = e1Eps.getSecond();
		final int u1Pos = vertexList.indexOf(u1);
		final int v1Pos = vertexList.indexOf(v1);

		final int e2FirstPos = vertexList.indexOf(e2Eps.getFirst());
		final int e2SecondPos = vertexList.indexOf(e2Eps.getSecond());

		final int u2Pos;
		final int v2Pos;
		if (this.before(e2FirstPos, e2SecondPos, u1Pos, numVertices)) {
			u2Pos = e2FirstPos;
			v2Pos = e2SecondPos;
		} else {
			u2Pos = e2SecondPos;
			v2Pos = e2FirstPos;
		}

		final boolean before1 = this.before(u1Pos, u2Pos, u1Pos, numVertices);
		final boolean before2 = this.before(u2Pos, v1Pos, u1Pos, numVertices);
		final boolean before3 = this.before(v1Pos, v2Pos, u1Pos, numVertices);

		return before1 && before2 && before3;
	}

	/**
	 * Builds a greedy order by repeatedly taking the unplaced vertex with the fewest unplaced
	 * neighbours. For each placed neighbour of that vertex, the open-neighbour counts of placed
	 * vertices to its left are added to prependCount, and those to its right to appendCount. The
	 * vertex goes to the front only if prependCount is smaller, so ties and vertices with no
	 * placed neighbour are appended.
	 */
	protected List<V> doInitialPlacement() {

		final Set<V> unplacedVertices = new HashSet<>();
		unplacedVertices.addAll(this.g.getVertices());
		final List<V> placedVertices = new IndexHashedArrayList<>();
		final Map<V, Set<V>> openNeighborMap = new HashMap<>();
		for (final V v : this.g.getVertices()) {
			openNeighborMap.put(v, new HashSet<V>(this.g.getNeighbors(v)));
		}

		final V first = this.findVertexWithFewestUnplacedNeighbours(unplacedVertices);
		unplacedVertices.remove(first);
		placedVertices.add(first);

		while (!unplacedVertices.isEmpty()) {

			final V minimalVertex = this.findVertexWithFewestUnplacedNeighbours(unplacedVertices);

			// Clears edges to placed vertices in both directions, so each set keeps only
			// neighbours not yet placed.
			for (final V placedVertex : placedVertices) {
				openNeighborMap.get(minimalVertex).remove(placedVertex);
				openNeighborMap.get(placedVertex).remove(minimalVertex);
			}

			int prependCount = 0;
			int appendCount = 0;
			for (final V neighbor : this.g.getNeighbors(minimalVertex)) {

				final int neighborPos = placedVertices.indexOf(neighbor);
				if (neighborPos > -1) {

					for (int i = 0; i < neighborPos; i++) {
						prependCount += openNeighborMap.get(placedVertices.get(i)).size();
					}

					for (int i = neighborPos + 1; i < placedVertices.size(); i++) {
						appendCount += openNeighborMap.get(placedVertices.get(i)).size();
					}

				}
			}

			if (prependCount < appendCount) {
				placedVertices.add(0, minimalVertex);
			} else {
				placedVertices.add(minimalVertex);
			}

			unplacedVertices.remove(minimalVertex);
		}

		return placedVertices;
	}

	/**
	 * The strict < keeps the first vertex met in iteration order on ties; an empty set gives null.
	 */
	private V findVertexWithFewestUnplacedNeighbours(final Set<V> unplacedVertices) {
		V v = null;
		int minNum = Integer.MAX_VALUE;
		for (final V unplacedVertex : unplacedVertices) {
			int numUnplaced = 0;
			for (final V neighbour : this.g.getNeighbors(unplacedVertex)) {
				if (unplacedVertices.contains(neighbour)) {
					numUnplaced++;
				}
			}
			if (numUnplaced < minNum) {
				v = unplacedVertex;
				minNum = numUnplaced;
			}
		}
		return v;
	}

	@Override
	public void render(final Graphics2D g) {

		for (final Map.Entry<E, VisualItem> edgeEntry : this.edgeMap.entrySet()) {
			edgeEntry.getValue().draw(g);
		}

		for (final Map.Entry<V, VisualItem> vertexEntry : this.vertexMap.entrySet()) {
			vertexEntry.getValue().draw(g);
		}

	}

	/**
	 * Gives a remainder in 0..i2-1 even for negative i1. Example: modulo(-7, 5) computes -7 / -5 =
	 * 1, plus 1 is 2, -7 + 10 = 3, and 3 % 5 = 3. An i2 of 0 throws ArithmeticException.
	 */
	public static int modulo(final int i1, final int i2) {
		if (i1 >= 0) {
			return i1 % i2;
		} else {
			return ((i1 + (i1 / -i2 + 1) * i2) % i2);
		}
	}

	/**
	 * Runs max(vertex count, edge count) × 100 rounds, so 10 vertices and 15 edges give 1500
	 * rounds.
	 */
	protected List<V> doForcePlacement(List<V> vertexList) {

		for (int i = 0; i < Math.max(this.g.getVertexCount(), this.g.getEdgeCount()) * 100; i++) {
			vertexList = this.doForcePlacementRound(vertexList);
		}

		return vertexList;
	}

	/**
	 * For each vertex, averages the signed steps that would put it next to each neighbour along
	 * the shorter way round, using integer division, which truncates toward zero. It then swaps
	 * the vertex with the one at the target when getCrossingChange is at most 0. Positions are
	 * re-read with indexOf because earlier swaps change them.
	 */
	protected List<V> doForcePlacementRound(final List<V> vertexList) {

		final int numVertices = vertexList.size();

		for (final V v : this.g.getVertices()) {

			final int pos = vertexList.indexOf(v);

			int nCount = 0;
			int shiftSum = 0;
			for (final V n : this.g.getNeighbors(v)) {
				final int nPos = vertexList.indexOf(n);
				final int rightShift;
				final int leftShift;
				// Example with 8 positions, v at 6 and its neighbour at 1: leftShift is -4 and
				// rightShift is 2, so the target is 8 mod 8 = 0. For v at 1 and its neighbour at
				// 5, both shifts have size 3, and the tie goes to leftShift.
				if (nPos > pos) {
					rightShift = nPos - pos - 1;
					leftShift = -(pos + numVertices - nPos - 1);
				} else {
					leftShift = nPos - pos + 1;
					rightShift = numVertices - pos - 1 + nPos;
				}

				final int shift;
				if (Math.abs(rightShift) < Math.abs(leftShift)) {
					shift = rightShift;
				} else {
					shift = leftShift;
				}
				shiftSum += shift;
				nCount++;
			}

			if (nCount > 0) {

				final int avgShift = shiftSum / nCount;

				if (avgShift != 0) {

					final int newPos = modulo(pos + avgShift, numVertices);
					final V swap = vertexList.get(newPos);

					final int crossingChange = this.getCrossingChange(v, swap, vertexList);
					if (crossingChange <= 0) {
						System.out.println("swapping");
						vertexList.set(pos, swap);
						vertexList.set(newPos, v);
					} else {
						System.out.println("not swapping");
					}
				}
			}
		}

		return vertexList;
	}

	/**
	 * Tests each unordered pair of edges once.
	 */
	protected int getNumCrossings(final List<V> vertexList) {
		int numCrossings = 0;
		final List<E> edges = new ArrayList<>(this.g.getEdges());
		for (int i = 0; i < edges.size(); i++) {
			final E e1 = edges.get(i);
			for (int j = i + 1; j < edges.size(); j++) {
				final E e2 = edges.get(j);
				if (this.crosses(e1, e2, vertexList)) {
					numCrossings++;
				}
			}
		}
		return numCrossings;
	}

	protected List<Integer> getSortedPositionList(final List<V> layout, final Collection<V> vertices, final int startPos,
			final int ignorePos) {
		final List<Integer> positions = this.getPositionList(vertices, layout, ignorePos);
		return this.sortPositionList(positions, startPos, layout.size());
	}

	private List<Integer> sortPositionList(final List<Integer> positions, final int startPos,
			final int numVertices) {
		Collections.sort(positions, (pos1, pos2) -> {
			if (AbstractCircularLayout.this.before(pos1, pos2, startPos, numVertices)) {
				return -1;
			}
			return 1;
		});
		return positions;
	}

	protected List<Integer> getPositionList(final Collection<V> vertices, final List<V> layout, final int ignorePos) {
		final List<Integer> positions = new ArrayList<>(vertices.size());
		for (final V v : vertices) {
			final int pos = layout.indexOf(v);
			if (pos != ignorePos) {
				positions.add(Integer.valueOf(pos));
			}
		}
		return positions;
	}

	protected List<V> doRandomPlacement() {
		final List<V> vertices = new ArrayList<>(this.g.getVertices());
		Collections.shuffle(vertices);
		return vertices;
	}

	protected abstract List<V> doLayout();

}
