package net.lantenia.visualization.layout.tree;

import com.google.common.base.Function;

import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.graph.Tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.lantenia.visualization.item.AbstractVisualItem;
import net.lantenia.visualization.item.Rotatable;
import net.lantenia.visualization.item.descriptor.ArcSegmentDescriptor;
import net.lantenia.visualization.layout.Layout;
import net.lantenia.visualization.renderer.Renderer;

/**
 * SunBurst layout for forests. Every vertex gets an {@link ArcSegmentDescriptor}
 * on a concentric ring according to its depth, the angle of the segment being
 * proportional to the number of leaves below the vertex.
 */

public class SunBurst<V, E> implements Layout<Forest<V, E>> {

    private final Forest<V, E> g;

    private boolean layouted = false;

    private double radius;

    private Map<V, AbstractVisualItem> items;

    private Map<V, ArcSegmentDescriptor> segments;

    private Rectangle2D desiredBounds;

    private boolean drawEdges = false;

    private int numTrees;

    /**
     * Number of rings needed: the tallest tree's height, plus one when several trees share an
     * implicit centre.
     */
    private int overallHeight;

    private final Function<V, AbstractVisualItem> vertexTransformer;

    private double maxItemWidth;

    private Renderer<ArcSegmentDescriptor> segmentRenderer;


    public SunBurst(final Forest<V, E> g, final Function<V, AbstractVisualItem> vertexTransformer) {

        this.g = g;
        this.vertexTransformer = vertexTransformer;
    }


    public void setArcSegmentRenderer(final Renderer<ArcSegmentDescriptor> segmentRenderer) {

        this.segmentRenderer = segmentRenderer;
    }


    /**
     * Creates the visual items for all vertices and computes the ring radius.
     */
    private void parseVertices() {

        this.items = new HashMap<V, AbstractVisualItem>();
        // Stays an empty rectangle until layout() has finished.
        this.desiredBounds = new Rectangle2D.Double(0, 0, 0, 0);
        this.segments = new HashMap<V, ArcSegmentDescriptor>();

        // Calculate perfect radius
        // We therefore require the maximum width of a node
        // and the highest tree from which we can compute the number of levels
        // which we really need to draw
        this.numTrees = this.g.getTrees().size();
        this.maxItemWidth = 0;
        this.overallHeight = 0;

        // Retrieve the maximum width and height
        for (final Tree<V, E> t : this.g.getTrees()) {

            if (t.getHeight() > this.overallHeight) {
                this.overallHeight = t.getHeight();
            }

            for (final V v : t.getVertices()) {
                final AbstractVisualItem item = this.vertexTransformer.apply(v);
                final Rectangle2D itemBounds = item.getBounds();
                if (itemBounds.getWidth() > this.maxItemWidth) {
                    this.maxItemWidth = itemBounds.getWidth();
                }
                this.items.put(v, item);
            }
        }

        System.out.println("maxItemWidth: " + this.maxItemWidth);

        // as we convert a forest to a single sun burst
        // we have i.e. two trees with height 3 each
        // we create a new root for each of the trees
        // resulting in a tree of height 4
        if (this.numTrees > 1) {
            this.overallHeight++;
        }

        // the rings get thinner outwards, so the radius is chosen such that
        // the outermost ring is still as wide as the widest item
        this.radius = this.maxItemWidth / (Math.sqrt(this.overallHeight + 1) - Math.sqrt(this.overallHeight));

        // Ring d spans radius·sqrt(d) to radius·sqrt(d+1), so every ring has the same area,
        // π·radius². The outermost ring, d = overallHeight, thus has width maxItemWidth. Example:
        // width 10 and height 3 give sqrt(4) − sqrt(3) ≈ 0.268, so radius ≈ 37.3 and the outer
        // ring runs from about 64.6 to 74.6. With height 0, radius equals maxItemWidth.
        System.out.println("radius " + this.radius);
        System.out.println("numtrees " + this.numTrees);
        System.out.println("overallH " + this.overallHeight);
    }


    @Override
    public Rectangle2D getBounds() {

        return this.desiredBounds;
    }


    @Override
    public boolean isLayouted() {

        return this.layouted;
    }


    /**
     * Does the actual layout.
     * Places the vertices on concentric rings around the origin.
     */
    @Override
    public void layout() {

        // A single tree's root starts at depth 1 with its children. The root gets no segment and
        // keeps whatever position its item already had. With several trees the roots themselves
        // form ring 1.
        this.parseVertices();
        if (this.numTrees == 1) {
            final V root = this.g.getTrees().iterator().next().getRoot();
            this.placeChildren(this.g.getChildren(root), 0.0, 360.0, 1);
        } else {
            final Set<V> roots = new HashSet<V>();
            for (final Tree<V, E> tree : this.g.getTrees()) {
                roots.add(tree.getRoot());
            }
            this.placeChildren(roots, 0.0, 360.0, 1);
        }

        // Bounds enclose the outermost ring of radius sqrt(height + 1) * radius
        final double maxradius = Math.sqrt(this.overallHeight + 1) * this.radius;
        this.desiredBounds = new Rectangle2D.Double(-maxradius, -maxradius, 2 * maxradius, 2 * maxradius);
        this.layouted = true;
    }


    /**
     * Recursive method to place all children around the root
     */
    private void placeChildren(final Collection<V> children, final double startAngle, final double endAngle,
        final int depth) {

        // With each child we associate the number of leaves
        final Map<V, Integer> leafCount = new HashMap<V, Integer>();
        // we need the number of leaves in order to place the children
        // accordingly to their share of leaves
        int totalLeaves = 0;
        // Every child has at least one leaf, so totalLeaves is positive whenever the second loop
        // runs.
        for (final V child : children) {

            final int numLeaves = collectNumLeaves(child, 0);
            totalLeaves += numLeaves;
            leafCount.put(child, numLeaves);
        }

        // Both loops walk the same unmodified collection in the same order. The spans are
        // therefore contiguous, and the last one ends exactly at endAngle.
        int seenLeaves = 0;
        // Position the children according to their leaves (and their children's leaves ...)
        for (final V child : children) {
            // Angles are in degrees. Example: span 0–360 with children of 1 and 3 leaves gives
            // 0–90 and 90–360.
            final double newStartAngle = startAngle + (endAngle - startAngle) * seenLeaves / totalLeaves;
            final double newEndAngle = startAngle + (endAngle - startAngle) * (seenLeaves + leafCount.get(child))
                / totalLeaves;

            // Degrees to radians of the segment's middle, e.g. span 0–90 gives 45° = π/4.
            final double radianCenterAngle = Math.PI * 2.0 * (newStartAngle + newEndAngle) / 2.0 / 360.0;

            final AffineTransform rotateToTarget = AffineTransform
                .getRotateInstance(radianCenterAngle);

            final double r = this.radius * Math.sqrt(depth);
            final double nr = this.radius * Math.sqrt(depth + 1);

            final ArcSegmentDescriptor arcDesc = new ArcSegmentDescriptor(newStartAngle, newEndAngle, r, nr);
            this.segments.put(child, arcDesc);

            final AbstractVisualItem item = this.items.get(child);

            // The item sits halfway between the ring's inner and outer radius and is then rotated
            // to the centre angle.
            final Point2D position = new Point2D.Double((r + nr) / 2, 0.0);
            rotateToTarget.transform(position, position);
            item.setPosition(position.getX(), position.getY());

            if (item instanceof Rotatable) {
                ((Rotatable)item).rotate(radianCenterAngle);
            }

            final Collection<V> newChildren = this.g.getChildren(child);
            // Children share their parent's angular span, one ring further out.
            if (newChildren.size() > 0) {
                this.placeChildren(newChildren, newStartAngle, newEndAngle, depth + 1);
            }

            seenLeaves += leafCount.get(child);
        }
    }


    /**
     * Method that returns the total number of leaves stemming from the parent
     * node.
     *
     * @param parent The parent of which you want to compute the leaves
     * @param count The number of leaves you have seen so far (recusively)
     * @return The number of leaves in total
     */
    private int collectNumLeaves(final V parent, int count) {

        // A childless vertex counts as one leaf. count is threaded through the recursion as an
        // accumulator.
        if (this.g.getChildCount(parent) == 0) {
            count++;
        } else {
            for (final V child : this.g.getChildren(parent)) {
                count = collectNumLeaves(child, count);
            }
        }
        return count;
    }


    /**
     * If this flag is true, the connecting lines will be drawn
     * when rendering this layout
     *
     * @param drawEdges
     */
    public void setDrawEdges(final boolean drawEdges) {

        this.drawEdges = drawEdges;
    }


    @Override
    public void render(final Graphics2D g2d) {

        // Segments are painted first so edges and items cover them. Vertices without a segment,
        // such as a single tree's root, are skipped.
        if (this.segmentRenderer != null) {
            for (final Tree<V, E> t : this.g.getTrees()) {
                for (final V node : t.getVertices()) {
                    if (this.segments.containsKey(node)) {
                        this.segmentRenderer.render(g2d, this.segments.get(node));
                    }
                }
            }
        }

        g2d.setColor(Color.BLACK);
        if (this.drawEdges) {
            for (final V node : this.g.getVertices()) {
                for (final E edge : this.g.getChildEdges(node)) {

                    final Point2D p1 = this.items.get(node).getPosition();
                    final Point2D p2 = this.items.get(this.g.getOpposite(node, edge)).getPosition();

                    final double dist = p1.distance(p2);
                    final Point2D cp;
                    // The first control point lies dist/3 outward from p1 along its direction from
                    // the origin. When either coordinate is zero, the midpoint is used instead,
                    // which also avoids dividing by zero at the origin.
                    if (p1.getX() != 0 && p1.getY() != 0) {
                        cp = new Point2D.Double(p1.getX() + p1.getX() / p1.distance(0, 0) * dist / 3, p1.getY()
                            + p1.getY() / p1.distance(0, 0) * dist / 3);
                    } else {
                        cp = new Point2D.Double((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
                    }

                    final CubicCurve2D curve = new CubicCurve2D.Double(p1.getX(), p1.getY(), cp.getX(), cp.getY(),
                        (p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2, p2.getX(), p2.getY());

                    g2d.draw(curve);
                }
            }
        }

        // Items are drawn last so they stay on top.
        for (final Map.Entry<V, AbstractVisualItem> entry : this.items.entrySet()) {
            entry.getValue().draw(g2d);
        }
    }
}
