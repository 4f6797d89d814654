/*
 * Turns an XSD into a dependency diagram rendered to a file with Graphviz dot. Two passes run over
 * the schema root's children. The first registers each named top-level declaration as a vertex in
 * a name-keyed map. The second walks every declaration's subtree and adds an edge from each
 * referenced declaration, or extension base type, to the declaration that uses it. Vertices left
 * without any edge are dropped, and the rest are drawn as filled boxes coloured by kind. Anything
 * unrecognised is only logged to standard output.
 */
package net.lantenia.visualization.examples.xsd;

import edu.uci.ics.jung.graph.DirectedGraph;
import edu.uci.ics.jung.graph.DirectedSparseGraph;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.lantenia.utils.cli.CommandLineArgument;
import net.lantenia.utils.cli.CommandLineArgumentMain;
import net.lantenia.visualization.graphviz.DefaultNodeRenderer;
import net.lantenia.visualization.graphviz.GraphvizVisualization;
import net.lantenia.visualization.graphviz.LayoutEngine;
import net.lantenia.visualization.graphviz.UnlabeledEdgeRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XsdVisualizer extends CommandLineArgumentMain {

	@CommandLineArgument(description = "Path of the input XSD", required = true)
	private File inputFile;

	@CommandLineArgument(description = "path of the output PDF", required = true)
	private File outputFile;

	/**
	 * Name-keyed lookups filled by parseElement and read by parseRefs. A repeated name keeps the
	 * last declaration for lookups.
	 */
	private final Map<String, Attribute> attributes = new HashMap<String, Attribute>();

	private final Map<String, AttributeGroup> attributeGroups = new HashMap<String, AttributeGroup>();

	/**
	 * Simple and complex types share this map, so a simple and complex type with the same name
	 * resolve to whichever was declared later.
	 */
	private final Map<String, TypeElement> types = new HashMap<String, TypeElement>();

	private final Map<String, Element> elements = new HashMap<String, Element>();

	private final Map<String, Group> groups = new HashMap<String, Group>();

	/**
	 * Edge objects are plain sequential integers assigned at insertion.
	 */
	private DirectedGraph<XsdElement, Integer> g;

	public static void main(final String[] args) {

		XsdVisualizer visualizer = new XsdVisualizer();
		visualizer.setupAndRun(args);
	}

	@Override
	public void run() {

		// Recreated on every run so vertices from an earlier call never carry over.
		this.g = new DirectedSparseGraph<XsdElement, Integer>();

		try {
			/* XML */
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// External general entities, parameter entities and external DTDs are switched off, so
			// parsing does not load content from outside the input.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(this.inputFile);
			// The factory is not namespace-aware, so node names keep their prefix and the "xs:"
			// comparisons below match only schemas written with that prefix.
			org.w3c.dom.Element rootElement = document.getDocumentElement();
			NodeList rootChildren = rootElement.getChildNodes();

			/* Parse Elements */
			for (int i = 0; i < rootChildren.getLength(); i++) {
				Node rootChild = rootChildren.item(i);
				this.parseElement(rootChild);
			}

			/* Parse References */
			for (int i = 0; i < rootChildren.getLength(); i++) {
				Node rootChild = rootChildren.item(i);
				this.parseRefs(rootChild);
			}

			// Isolated vertices are collected first and removed afterwards, because removing them
			// while iterating getVertices would modify the collection being walked.
			Set<XsdElement> singleNodes = new HashSet<XsdElement>();
			for (XsdElement v : this.g.getVertices()) {
				if (this.g.getIncidentEdges(v).isEmpty()) {
					singleNodes.add(v);
				}
			}
			for (XsdElement v : singleNodes) {
				this.g.removeVertex(v);
			}

			GraphvizVisualization<XsdElement, Integer> vis = new GraphvizVisualization<XsdElement, Integer>(this.g);
			// Ranks run left to right, so edges flow from referenced declarations toward their
			// users.
			vis.getGraphAttributes().put("rankdir", "LR");
			vis.getGraphAttributes().put("overlap", "prism");
			vis.getGraphAttributes().put("splines", "true");
			vis.setEdgeRenderer(new UnlabeledEdgeRenderer<Integer>());
			vis.setNodeRenderer(new DefaultNodeRenderer<XsdElement>() {

				@Override
				public Map<String, String> apply(final XsdElement element) {

					Map<String, String> ret = new HashMap<String, String>();

					// Puts the name in a borderless one-cell table, using Graphviz HTML-like label
					// syntax with outer angle brackets.
					ret.put("htmllabel", "<<TABLE BORDER=\"0\"><TR><TD>" + element.getName() + "</TD></TR></TABLE>>");
					ret.put("fontname", "Bitstream Charter");
					ret.put("shape", "box");
					ret.put("style", "filled");
					if (element instanceof Element) {
						// Hue, saturation and value triples. Each kind pairs a hue with a
						// saturation: elements and groups share one hue, attributes and attribute
						// groups another, and the two type kinds a third.
						ret.put("fillcolor", ".66 .5 1.0");
					} else if (element instanceof Group) {
						ret.put("fillcolor", ".66 .25 1.0");
					} else if (element instanceof Attribute) {
						ret.put("fillcolor", ".0 .5 1.0");
					} else if (element instanceof AttributeGroup) {
						ret.put("fillcolor", ".0 .25 1.0");
					} else if (element instanceof SimpleType) {
						ret.put("fillcolor", ".33 .25 1.0");
					} else if (element instanceof ComplexType) {
						ret.put("fillcolor", ".33 .5 1.0");
					}

					return ret;
				}

			});
			vis.render(this.outputFile, LayoutEngine.DOT);
		} catch (Exception e) {
			// Parse, I/O and rendering failures all surface unchecked, because run cannot declare
			// checked exceptions.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Resolves a top-level node back to the vertex registered for its name, then scans its
	 * children for references to attach to it. Nodes with no attributes, such as whitespace text,
	 * or with no name attribute are only logged.
	 */
	private void parseRefs(final Node node) {

		String elementName = node.getNodeName();
		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			Node nameAttribute = attributes.getNamedItem("name");
			if (nameAttribute != null) {
				String name = nameAttribute.getNodeValue();
				XsdElement xsdElement = null;

				if ("xs:simpleType".equals(elementName)) {
					xsdElement = this.types.get(name);
				} else if ("xs:attributeGroup".equals(elementName)) {
					xsdElement = this.attributeGroups.get(name);
				} else if ("xs:group".equals(elementName)) {
					xsdElement = this.groups.get(name);
				} else if ("xs:complexType".equals(elementName)) {
					xsdElement = this.types.get(name);
				} else if ("xs:element".equals(elementName)) {
					xsdElement = this.elements.get(name);
				} else {
					System.out.println("IgnoreRef: " + elementName);
				}

				// An unregistered name leaves xsdElement null, and that declaration's subtree is
				// then skipped entirely.
				if (xsdElement != null) {
					NodeList children = node.getChildNodes();
					for (int i = 0; i < children.getLength(); i++) {
						Node child = children.item(i);
						this.parseRefs(child, xsdElement);
					}
				}
			} else {
				System.out.println("IgnoreRef: " + elementName);
			}
		} else {
			System.out.println("IgnoreRef: " + elementName);
		}
	}

	/**
	 * Recursively visits node and all of its descendants, adding an edge into xsdElement for every
	 * ref attribute or extension base that resolves.
	 */
	private void parseRefs(final Node node, final XsdElement xsdElement) {

		String elementName = node.getNodeName();
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null) {
			System.out.println("IgnoreChildRef: " + elementName);
		} else {
			Node refAttribute = attributes.getNamedItem("ref");
			Node nameAttribute = attributes.getNamedItem("name");
			Node typeAttribute = attributes.getNamedItem("type");
			Node baseAttribute = attributes.getNamedItem("base");

			// The ref value is looked up in the map chosen by this node's own tag. For example, an
			// xs:element ref="item" inside complexType "Order" adds an edge from the item element
			// to Order.
			if (refAttribute != null) {
				String refName = refAttribute.getNodeValue();
				XsdElement refElement = null;

				if ("xs:simpleType".equals(elementName)) {
					refElement = this.types.get(refName);
				} else if ("xs:attributeGroup".equals(elementName)) {
					refElement = this.attributeGroups.get(refName);
				} else if ("xs:group".equals(elementName)) {
					refElement = this.groups.get(refName);
				} else if ("xs:complexType".equals(elementName)) {
					refElement = this.types.get(refName);
				} else if ("xs:element".equals(elementName)) {
					refElement = this.elements.get(refName);
				} else {
					System.out.println("IgnoreChildRef: " + elementName);
				}

				if (refElement != null) {
					// The current edge count serves as the new edge's id. Ids run 0, 1, 2 and so
					// on, and stay distinct because no edge is removed during parsing.
					this.g.addEdge(this.g.getEdgeCount(), refElement, xsdElement);
				}
			} else {
				// Inline attributes without ref add no edge but are still descended into below.
				if ("xs:attribute".equals(elementName)) {
					/* Skip Attributes */
				} else if ("xs:extension".equals(elementName)) {
					if (baseAttribute != null) {
						// A base naming an unregistered type, such as a built-in one, is silently
						// skipped.
						TypeElement typeElement = this.types.get(baseAttribute.getNodeValue());
						if (typeElement != null) {
							this.g.addEdge(this.g.getEdgeCount(), typeElement, xsdElement);
						}
					}
				} else {
					System.out.println("IgnoreChildRef: " + elementName);
				}
			}
		}

		// Recursion continues even after an edge is added, so references at any depth attach to
		// the same top-level declaration.
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			this.parseRefs(child, xsdElement);
		}
	}

	/**
	 * First-pass registration: creates a vertex for a named top-level group, simple type, complex
	 * type or element, and stores it in the matching map.
	 */
	private void parseElement(final Node node) {

		String elementName = node.getNodeName();
		NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			Node nameAttribute = attributes.getNamedItem("name");
			if (nameAttribute != null) {
				String name = nameAttribute.getNodeValue();

				// Nothing is stored here, so attributeGroups stays empty and refs to attribute
				// groups resolve to nothing.
				if ("xs:attributeGroup".equals(elementName)) {
					/* Attribute groups are not added to the graph */
				} else if ("xs:group".equals(elementName)) {
					Group group = new Group(name);
					this.groups.put(name, group);
					this.g.addVertex(group);
				} else if ("xs:simpleType".equals(elementName)) {
					SimpleType simpleType = new SimpleType(name);
					this.types.put(name, simpleType);
					this.g.addVertex(simpleType);
				} else if ("xs:complexType".equals(elementName)) {
					ComplexType complexType = new ComplexType(name);
					this.types.put(name, complexType);
					this.g.addVertex(complexType);
				} else if ("xs:element".equals(elementName)) {
					Element element = new Element(name);
					this.elements.put(name, element);
					this.g.addVertex(element);
				} else {
					System.out.println("ParseIgnoring: " + elementName);
				}

			} else {
				System.out.println("ParseIgnoring: " + elementName);
			}
		} else {
			// Non-element nodes such as whitespace text or comments have no attributes and land
			// here.
			System.out.println("ParseIgnoring: " + elementName);
		}
	}
}
