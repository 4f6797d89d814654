/*
 * Parses an ODEM XML document with dom4j into a JUNG directed graph, using Type vertices and
 * Dependency edges. Two passes walk the same context/container/namespace/type nesting. The first
 * pass creates the vertices and records them by full name in a map. The second pass resolves each
 * depends-on element against that map, so edges are only created between types that the first pass
 * kept.
 */
package net.lantenia.visualization.examples.odem;

import edu.uci.ics.jung.graph.DirectedGraph;
import edu.uci.ics.jung.graph.DirectedSparseGraph;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class OdemReader {

    public static DirectedGraph<Type, Dependency> readGraph(final File file) throws DocumentException {

        final SAXReader reader = new SAXReader();
        // Do not resolve external entities or DTDs
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // Wrapping the SAXException lets callers handle configuration failures and parse
            // failures through the single DocumentException they already declare.
            throw new DocumentException(e);
        }
        final Document doc = reader.read(file);

        DirectedGraph<Type, Dependency> g = new DirectedSparseGraph<Type, Dependency>();
        final Map<String, Type> typeMap = new HashMap<String, Type>();

        for (final Element container : doc.getRootElement().element("context").elements("container")) {
            for (final Element namespace : container.elements("namespace")) {
                for (final Element type : namespace.elements("type")) {
                    // lastIndexOf is below 1 either when "Exception" is absent (-1) or when the
                    // name starts with it (0). So "a.b.FooException" (index 5) is skipped, while
                    // "Exception" itself is kept.
                    if (type.attributeValue("name").lastIndexOf("Exception") < 1) {
                        final Type newType = add(typeMap, type);
                        g.addVertex(newType);
                    }
                }
            }
        }

        // Edge ids start at 0 and increase only when an edge is actually added, so the ids form a
        // gap-free sequence over the edges created.
        int id = 0;
        for (final Element container : doc.getRootElement().element("context").elements("container")) {
            for (final Element namespace : container.elements("namespace")) {
                for (final Element type : namespace.elements("type")) {
                    for (final Element depends : type.element("dependencies").elements("depends-on")) {
                        final Type from = typeMap.get(type.attributeValue("name"));
                        final Type to = typeMap.get(depends.attributeValue("name"));
                        // Targets outside the parsed types, and types filtered out as exceptions,
                        // have no map entry, so their dependencies are silently dropped.
                        if (from != null && to != null) {
                            Dependency dep = new Dependency(id, depends.attributeValue("classification"));
                            g.addEdge(dep, from, to);
                            id++;
                        }
                    }
                }
            }
        }
        return g;
    }

    /**
     * Builds a Type from the element's attributes and registers it under its full name. A later
     * type with the same name replaces the earlier map entry.
     */
    private static Type add(Map<String, Type> typeMap, Element type) {

        final String fullName = type.attributeValue("name");
        final Type newType = new Type(fullName, type.attributeValue("visibility"),
                type.attributeValue("classification"), type.attributeValue("isAbstract"),
                type.attributeValue("isFinal"));
        typeMap.put(fullName, newType);
        return newType;
    }
}
