/*
 * Reads an ODEM dependency file into a directed graph of types, prunes it, and renders it through
 * Graphviz, first writing the DOT source and then a PDF laid out by the FDP engine. The graph
 * flows from OdemReader into Utils, and the result is wrapped in a GraphvizVisualization.
 * Renderers on that visualization turn each Dependency and Type into a map of Graphviz attributes.
 */
package net.lantenia.visualization.examples.odem;

import edu.uci.ics.jung.graph.DirectedGraph;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.Utils;
import net.lantenia.visualization.graphviz.DefaultEdgeRenderer;
import net.lantenia.visualization.graphviz.DefaultNodeRenderer;
import net.lantenia.visualization.graphviz.GraphvizVisualization;
import net.lantenia.visualization.graphviz.LayoutEngine;

import org.dom4j.DocumentException;

@SuppressWarnings("Convert2Diamond")
public class GraphvizDependencyVisualizer {

    public static void main(final String[] args) throws DocumentException, IOException {

        final File inFile = new File("/home/a/alice/stuff/clinit.odem");
        final File dotFile = new File("/home/a/alice/stuff/clinit_dep.dot");
        final File outFile = new File("/home/a/alice/stuff/clinit_dep.pdf");

        DirectedGraph<Type, Dependency> graph = OdemReader.readGraph(inFile);
        // The pruned graph replaces the one read from the file, and it is cast back to
        // DirectedGraph so that the visualization keeps its generic types.
        graph = (DirectedGraph<Type, Dependency>) Utils.removeUnconnectedVertices(graph);

        System.out.println("Rendering graph with " + graph.getVertexCount() + " vertices and " + graph.getEdgeCount()
                + " edges");

        final GraphvizVisualization<Type, Dependency> visualization = new GraphvizVisualization<Type, Dependency>(graph);
        // Graphviz's "prism" overlap setting removes node overlaps after the force-directed layout
        // instead of letting boxes cover each other.
        visualization.getGraphAttributes().put("overlap", "prism");
        visualization.setEdgeRenderer(new DefaultEdgeRenderer<Dependency>() {

            @Override
            public Map<String, String> apply(Dependency edge) {

                final Map<String, String> ret = new HashMap<String, String>();
                // An empty label keeps edges unlabelled, so only arrows connect the boxes.
                ret.put("label", "");
                return ret;
            }
        });
        visualization.setNodeRenderer(new DefaultNodeRenderer<Type>() {

            @Override
            public Map<String, String> apply(Type type) {

                final Map<String, String> ret = new HashMap<String, String>();
                // The label is a Graphviz HTML-like label, so its outer angle brackets are
                // required. It stacks the package above the type name and draws the name in a
                // larger 18 pt font.
                ret.put("htmllabel", "<<TABLE BORDER=\"0\"><TR><TD>" + type.getPackage()
                        + "</TD></TR><TR><TD><FONT POINT-SIZE=\"18\">" + type.getName()
                        + "</FONT></TD></TR></TABLE>>");
                ret.put("fontname", "Bitstream Charter");
                ret.put("shape", "box");
                ret.put("style", "filled");
                // Interfaces are tested before abstractness, so an interface also marked abstract
                // gets the interface colour. Concrete classes get no fillcolor and use Graphviz's
                // default fill.
                if ("interface".equals(type.getClassification())) {
                    ret.put("fillcolor", ".58 .5 1.0"); // HSV
                } else if ("yes".equals(type.isAbstract())) {
                    ret.put("fillcolor", ".1 .5 1.0"); // HSV
                }
                return ret;
            }
        });
        // The DOT file is written before rendering, so the Graphviz input stays available for
        // inspection even if rendering fails.
        visualization.writeDotFile(dotFile);
        visualization.render(outFile, LayoutEngine.FDP);
    }
}
