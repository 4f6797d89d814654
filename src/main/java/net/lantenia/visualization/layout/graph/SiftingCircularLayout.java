/*
 * Orders the vertices of a circular layout by sifting: each vertex in turn is moved in front of
 * the vertex whose position gives the largest drop in edge crossings, in rounds, until rounds stop
 * paying off. getSiftingPosition finds the target, doSiftingRound makes the moves, and doSifting
 * repeats rounds. doLayout here returns a force-placed order built from a random start.
 */
package net.lantenia.visualization.layout.graph;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Graph;

import java.util.List;

import net.lantenia.visualization.item.VisualItem;

public class SiftingCircularLayout<V, E> extends AbstractCircularLayout<V, E> {

	public SiftingCircularLayout(Graph<V, E> g, Function<V, VisualItem> itemTransformer) {

		super(g, itemTransformer);
	}

	protected List<V> doSifting(List<V> vertexList) {

		int numSwapped = 0;
		int round = 0;
		int lastNumSwapped = 0;

		int numCrossings = 0;
		int lastNumCrossings = 0;

		// Rounds stop once one moves nothing, leaves the crossing count unchanged, or changes it
		// by no more than the round number: 40 crossings falling to 38 in round 3 ends the loop.
		do
		{
			lastNumCrossings = numCrossings;
			lastNumSwapped = numSwapped;

			numSwapped = doSiftingRound(vertexList);
			this.logger.info(numSwapped + " swapped");
			round++;

			numCrossings = getNumCrossings(vertexList);
			System.out.println("NumCrossings: " + numCrossings);

		} while (numSwapped > 0 && lastNumCrossings != numCrossings
				&& Math.abs(numCrossings - lastNumCrossings) > round);

		return vertexList;
	}

	protected int doSiftingRound(List<V> vertexList) {

		int numSwaps = 0;

		for (V currentVertex : this.g.getVertices())
		{
			int currentPosition = vertexList.indexOf(currentVertex);
			int swapPosition = getSiftingPosition(currentVertex, vertexList);
			// A lone vertex gets its own position back and stays.
			if (swapPosition > -1 && swapPosition != currentPosition)
			{
				// Both branches leave swapVertex just in front of the current vertex: in [a,b,c,d]
				// with b current and d chosen, the list becomes [a,d,b,c]; with c current and a
				// chosen, removing a shifts c to index 1, so a goes in at 1, giving [b,a,c,d].
				V swapVertex = vertexList.get(swapPosition);
				if (swapPosition > currentPosition)
				{
					vertexList.remove(swapPosition);
					vertexList.add(currentPosition, swapVertex);
				}
				else
				{
					vertexList.remove(swapPosition);
					vertexList.add(currentPosition - 1, swapVertex);
				}

				numSwaps++;
			}
		}

		return numSwaps;
	}

	protected int getSiftingPosition(V u, List<V> vertexList) {

		final int numVertices = vertexList.size();
		final int uPos = vertexList.indexOf(u);

		final List<Integer> currentLayout = getSortedPositionList(vertexList, vertexList, uPos, -1);

		int ex = 0;
		int exStar = 0;
		// Returned when no candidate drives the running sum below zero.
		int vStarPos = currentLayout.get(currentLayout.size() - 1);

		for (int k = 1; k < vertexList.size(); k++)
		{
			int vPos = currentLayout.get(k);
			V v = vertexList.get(vPos);

			final List<Integer> uNeighborPositions = getSortedPositionList(vertexList, this.g.getNeighbors(u), vPos,
					vPos);
			final List<Integer> vNeighborPositions = getSortedPositionList(vertexList, this.g.getNeighbors(v), vPos,
					uPos);

			int r = uNeighborPositions.size();
			int s = vNeighborPositions.size();
			int i = 0;
			int j = 0;
			int c = 0;

			// Merges the two sorted neighbour position lists: a u-neighbour first lowers c by the
			// s - j v-neighbours still ahead, a v-neighbour first raises it by the r - i
			// u-neighbours left, and a tie does both.
			while (i < r && j < s)
			{

				int xPos = uNeighborPositions.get(i);
				int yPos = vNeighborPositions.get(j);

				if (before(xPos, yPos, uPos, numVertices))
				{
					c -= (s - j);
					i++;
				}
				else if (before(yPos, xPos, uPos, numVertices))
				{
					c = c + r - i;
					j++;
				}
				else
				{
					c = c - (s - j) + r - i;
					i++;
					j++;
				}
			}

			// ex sums c over candidates so far and the lowest value below zero wins, ties keeping
			// the earlier; c values -1, 3, -4 give ex -1, 2, -2, so the third candidate is chosen.
			ex += c;

			if (ex < exStar)
			{
				exStar = ex;
				vStarPos = vPos;
			}
		}

		return vStarPos;
	}

	@Override
	protected List<V> doLayout() {

		List<V> orderedVertices = doRandomPlacement();
		orderedVertices = doForcePlacement(orderedVertices);
		this.logger.info("Doing sifting");
		return orderedVertices;
	}
}
