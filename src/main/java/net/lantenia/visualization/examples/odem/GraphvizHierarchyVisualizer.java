/*
 * Draws the inheritance-style structure of an ODEM model. It drops every "uses" dependency, prunes
 * the graph, and renders the remaining edges left to right with Graphviz's DOT engine. Reading
 * comes from OdemReader and pruning from Utils. Node and edge renderers supply Graphviz attribute
 * maps, and the result is written first as a DOT file and then as a PDF. Node styling matches the
 * dependency visualizer, except that each type is also printed to standard output as it is styled.
 */
package net.lantenia.visualization.examples.odem;

import edu.uci.ics.jung.graph.DirectedGraph;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.lantenia.visualization.Utils;
import net.lantenia.visualization.graphviz.DefaultEdgeRenderer;
import net.lantenia.visualization.graphviz.DefaultNodeRenderer;
import net.lantenia.visualization.graphviz.GraphvizVisualization;
import net.lantenia.visualization.graphviz.LayoutEngine;

import org.apache.commons.collections15.CollectionUtils;
import org.apache.commons.collections15.Predicate;
import org.dom4j.DocumentException;

@SuppressWarnings("Convert2Diamond")
public class GraphvizHierarchyVisualizer {

    public static void main(final String[] args) throws DocumentException, IOException {

        final File inFile = new File("/home/bob/cda/worksets/Fetchtool.odem");
        final File dotFile = new File("/tmp/fetchtool.dot");
        final File outFile = new File("/tmp/fetchtool.pdf");

        DirectedGraph<Type, Dependency> graph = OdemReader.readGraph(inFile);
        // CollectionUtils.select builds a separate collection of the "uses" edges, so the later
        // removals do not change the edge collection while it is being filtered. Any other
        // classification, including null, survives.
        Collection<Dependency> toRemoveDependencies = CollectionUtils.select(graph.getEdges(), new Predicate<Dependency>() {

            @Override
            public boolean evaluate(Dependency dep) {

                return "uses".equals(dep.getClassification());
            }
        });
        for (final Dependency dep : toRemoveDependencies) {
            graph.removeEdge(dep);
        }

        // Removing the edges first can leave types with no remaining links, so pruning has to run
        // after the removal loop.
        graph = (DirectedGraph<Type, Dependency>) Utils.removeUnconnectedVertices(graph);

        final GraphvizVisualization<Type, Dependency> visualization = new GraphvizVisualization<Type, Dependency>(graph);
        // "LR" ranks the hierarchy from left to right, and "concentrate" lets DOT merge edges that
        // run in parallel to reduce clutter.
        visualization.getGraphAttributes().put("rankdir", "LR");
        visualization.getGraphAttributes().put("concentrate", "true");
        visualization.setEdgeRenderer(new DefaultEdgeRenderer<Dependency>() {

            @Override
            public Map<String, String> apply(Dependency edge) {

                final Map<String, String> ret = new HashMap<String, String>();
                ret.put("label", "");
                return ret;
            }
        });
        visualization.setNodeRenderer(new DefaultNodeRenderer<Type>() {

            @Override
            public Map<String, String> apply(Type type) {

                final Map<String, String> ret = new HashMap<String, String>();
                ret.put("htmllabel", "<<TABLE BORDER=\"0\"><TR><TD>" + type.getPackage()
                        + "</TD></TR><TR><TD><FONT POINT-SIZE=\"18\">" + type.getName()
                        + "</FONT></TD></TR></TABLE>>");
                ret.put("fontname", "Bitstream Charter");
                ret.put("shape", "box");
                ret.put("style", "filled");
                // Prints each type as it is styled, so the console shows which types reached the
                // renderer.
                System.out.println(type);
                // Interface takes precedence over abstract. For example, a type classified
                // "interface" with isAbstract "yes" still gets hue .58, while a concrete class
                // keeps the default fill.
                if ("interface".equals(type.getClassification())) {
                    ret.put("fillcolor", ".58 .5 1.0"); // HSV
                } else if ("yes".equals(type.isAbstract())) {
                    ret.put("fillcolor", ".1 .5 1.0"); // HSV
                }
                return ret;
            }
        });
        visualization.writeDotFile(dotFile);
        // DOT is Graphviz's hierarchical engine, which suits the layered "LR" ranking set above.
        visualization.render(outFile, LayoutEngine.DOT);
    }
}
