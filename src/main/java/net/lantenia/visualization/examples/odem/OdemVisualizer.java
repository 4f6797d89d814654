/*
 * Lays out an ODEM dependency graph with the library's own force layout and writes it as a PDF,
 * with no Graphviz involved. The graph is read by OdemReader and reduced to its largest component.
 * It is then placed by a Fruchterman–Reingold style placement whose edge strengths depend on the
 * classification. Overlaps are removed, edges are routed straight, and a PdfDisplay draws the
 * result. Types are drawn as TypeItem boxes, and "extends" edges are drawn dashed.
 */
package net.lantenia.visualization.examples.odem;

import edu.uci.ics.jung.graph.DirectedGraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.File;

import net.lantenia.visualization.Utils;
import net.lantenia.visualization.Vector;
import net.lantenia.visualization.display.PdfDisplay;
import net.lantenia.visualization.item.VisualItem;
import net.lantenia.visualization.item.edge.DefaultEdgeItem;
import net.lantenia.visualization.item.factory.edge.EdgeFactory;
import net.lantenia.visualization.layout.graph.ForceLayout;
import net.lantenia.visualization.layout.graph.edgerouting.StraightEdgeRouter;
import net.lantenia.visualization.placement.graph.DelaunayOverlapRemovalPlacement;
import net.lantenia.visualization.placement.graph.FRPlacement;

import org.apache.commons.collections15.Transformer;

@SuppressWarnings("Convert2Diamond")
public class OdemVisualizer {

    public static void main(final String[] args) throws Exception {

        OdemVisualizer ov = new OdemVisualizer();
        ov.visualize(new File("/home/a/alice/stuff/clinit.odem"), new File("/home/a/alice/stuff/clinit_all.pdf"));
    }

    private void visualize(File odemInput, File pdfOutput) throws Exception {

        DirectedGraph<Type, Dependency> g = OdemReader.readGraph(odemInput);

        // Only the largest component is laid out, so types that are not connected to it are absent
        // from the PDF.
        g = (DirectedGraph<Type, Dependency>) Utils.getLargestComponent(g);
        System.out.println("DepGraph has " + g.getVertexCount() + " vertices and " + g.getEdgeCount() + " edges");
        FRPlacement<Type, Dependency> placement = new FRPlacement<Type, Dependency>();
        placement.setK(300);
        placement.setWidth(10000.0);
        placement.setHeight(10000.0);
        // A strength of 0.0 means "uses" edges are meant to exert no pull, so the layout is shaped
        // by the other edge classifications, which get a strength of 1.0.
        placement.setEdgeStrengthTransformer(new Transformer<Dependency, Double>() {

            @Override
            public Double transform(Dependency dep) {

                if (dep.getClassification().equals("uses")) {
                    return 0.0;
                }
                return 1.0;
            }
        });

        // TypeItem::new is the vertex item factory: each Type becomes a TypeItem box sized by its
        // text.
        ForceLayout<Type, Dependency> layout = new ForceLayout<Type, Dependency>(g, TypeItem::new);
        layout.setOverlapRemovalPlacement(new DelaunayOverlapRemovalPlacement(20));
        layout.setEdgeRouter(new StraightEdgeRouter<Type, Dependency>());
        layout.setSpringElectricalPlacement(placement);

        // This must follow setEdgeRouter, because getEdgeRouter returns the router installed
        // there, and the factory is attached to that StraightEdgeRouter.
        layout.getEdgeRouter().setEdgeFactory(new EdgeFactory<Dependency>() {

            // The dash array {4, 4} draws 4 units on and 4 units off, starting 4 units into the
            // pattern. The stroke is built once and shared by all "extends" edges.
            private final Stroke extendsStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_MITER, 15.0f, new float[]{4.0f, 4.0f}, 4.0f);

            @Override
            public VisualItem create(Dependency edge, EdgeType edgeType, Point2D sourcePoint, Point2D destPoint,
                                     Vector startVector, Vector endVector, Path2D path) {

                final DefaultEdgeItem<Dependency> item = new DefaultEdgeItem<Dependency>(edge, edgeType, sourcePoint,
                        destPoint, startVector, endVector, path);
                if (edge.getClassification().equals("extends")) {
                    item.setStroke(this.extendsStroke);
                }
                return item;
            }
        });

        PdfDisplay display = new PdfDisplay();
        display.renderToFile(layout, pdfOutput);
    }
}
