/*
 * Checks SunBurst's ring geometry by replacing the arc segment renderer with one that records each
 * segment descriptor. The test then lays out and renders onto a small image so that the
 * descriptors are produced. It sorts the recorded segments by inner radius and then by start
 * angle, which splits them into the ring of r's children and the ring of a's leaves. It then
 * checks their radii and angular spans for a tree with two children and four leaves.
 */
package net.lantenia.visualization.layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.DelegateTree;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.lantenia.visualization.item.OvalItem;
import net.lantenia.visualization.item.descriptor.ArcSegmentDescriptor;

import org.junit.jupiter.api.Test;

class SunBurstTest {

	@Test
	void eachChildGetsAnArcInProportionToItsLeavesOneRingFurtherOutPerDepth() {
		// r has the children a, with the leaves a1, a2 and a3, and the leaf b.
		final DelegateTree<String, Integer> tree = new DelegateTree<String, Integer>();
		tree.setRoot("r");
		tree.addChild(0, "r", "a");
		tree.addChild(1, "r", "b");
		tree.addChild(2, "a", "a1");
		tree.addChild(3, "a", "a2");
		tree.addChild(4, "a", "a3");
		final DelegateForest<String, Integer> forest = new DelegateForest<String, Integer>();
		forest.addTree(tree);

		final SunBurst<String, Integer> sunBurst = new SunBurst<String, Integer>(forest, v -> new OvalItem(0, 0, 10, 10));
		final List<ArcSegmentDescriptor> segments = new ArrayList<ArcSegmentDescriptor>();
		// The recorder replaces drawing, so the 10x10 image only serves as a graphics target.
		sunBurst.setArcSegmentRenderer((graphics, segment) -> segments.add(segment));
		sunBurst.layout();
		// The segments are recorded during render, so render must follow layout before the list is
		// read.
		sunBurst.render(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics());

		// One segment for every vertex but the single tree's root.
		assertEquals(5, segments.size());
		// Sorting by inner radius puts the two ring-one segments first; within a ring, the start
		// angle orders them around the circle.
		segments.sort(Comparator.comparingDouble(ArcSegmentDescriptor::getInnerRadius)
				.thenComparingDouble(ArcSegmentDescriptor::getStartAngle));
		final double radius = segments.get(0).getInnerRadius();
		final List<ArcSegmentDescriptor> ring1 = segments.subList(0, 2);
		final List<ArcSegmentDescriptor> ring2 = segments.subList(2, 5);
		for (final ArcSegmentDescriptor segment : ring1) {
			assertEquals(radius, segment.getInnerRadius(), 1e-9);
			// The radii grow as the square root of the ring number: r, r√2, r√3. Each ring then
			// has the same area as the inner disc, πr², since π(2r² − r²) = π(3r² − 2r²) = πr².
			assertEquals(radius * Math.sqrt(2), segment.getOuterRadius(), 1e-9);
		}
		for (final ArcSegmentDescriptor segment : ring2) {
			assertEquals(radius * Math.sqrt(2), segment.getInnerRadius(), 1e-9);
			assertEquals(radius * Math.sqrt(3), segment.getOuterRadius(), 1e-9);
			// Each of a's three leaves gets 90 degrees, a quarter of the 360 shared among four
			// leaves.
			assertEquals(90, segment.getEndAngle() - segment.getStartAngle(), 1e-9);
		}
		// a spans three leaves of four, b one; the leaves of a share a's span.
		final ArcSegmentDescriptor a = ring1.get(0).getEndAngle() - ring1.get(0).getStartAngle() > 180 ? ring1.get(0)
				: ring1.get(1);
		assertEquals(270, a.getEndAngle() - a.getStartAngle(), 1e-9);
		// The first segment's start to the second's end spans 360 degrees, so the two ring-one
		// segments meet and fill the circle.
		assertEquals(360, ring1.get(1).getEndAngle() - ring1.get(0).getStartAngle(), 1e-9);
		// The three ring-two segments are a's leaves: the first starts where a starts and the last
		// ends where a ends.
		assertEquals(a.getStartAngle(), ring2.get(0).getStartAngle(), 1e-9);
		assertEquals(a.getEndAngle(), ring2.get(2).getEndAngle(), 1e-9);
		// The outermost ring is as wide as the widest item.
		assertEquals(10, radius * (Math.sqrt(3) - Math.sqrt(2)), 1e-9);
	}
}
