/*
 * Checks the ODEM example from start to finish. OdemReader builds a directed graph of Type
 * vertices and Dependency edges from sample.odem. Type splits a qualified name into package and
 * simple name, and TypeItem sizes and colours a box for a type. The three main programs write DOT
 * and PDF files from copies of the sample. Vertices are looked up by simple name through byName.
 */
package net.lantenia.visualization.examples.odem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.uci.ics.jung.graph.DirectedGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

class OdemTest {

	/**
	 * A relative path, resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	private static final File SAMPLE = new File("src/test/resources/sample.odem");

	/**
	 * Indexes the vertices by simple name; a later vertex with an equal name replaces an earlier
	 * one in the map.
	 */
	private static Map<String, Type> byName(final DirectedGraph<Type, Dependency> g) {
		final Map<String, Type> types = new HashMap<String, Type>();
		for (final Type type : g.getVertices()) {
			types.put(type.getName(), type);
		}
		return types;
	}

	@Test
	void readerKeepsTheFilesTypesAndTheirDependencies() throws Exception {
		final DirectedGraph<Type, Dependency> g = OdemReader.readGraph(SAMPLE);
		final Map<String, Type> types = byName(g);
		// ExceptionReport starts with "Exception" and stays; org.sample.shape.ShapeException holds
		// it further on and is skipped.
		assertTrue(types.containsKey("ExceptionReport"));
		assertFalse(types.containsKey("ShapeException"));
		assertEquals(8, g.getVertexCount());
		// Dependencies on java.lang types and on the skipped type are dropped.
		assertEquals(8, g.getEdgeCount());
		// On a directed graph, findEdge(from, to) returns only an edge running from the first
		// vertex to the second, so this fixes the direction as Circle to AbstractShape.
		final Dependency extendsEdge = g.findEdge(types.get("Circle"), types.get("AbstractShape"));
		assertEquals("extends", extendsEdge.getClassification());
		assertEquals("implements", g.findEdge(types.get("AbstractShape"), types.get("Shape")).getClassification());
		// findEdge gives null, rather than throwing, when no such edge exists.
		assertNull(g.findEdge(types.get("Canvas"), types.get("Circle")));
		// Main has no incident edges, whether incoming or outgoing.
		assertEquals(0, g.getIncidentEdges(types.get("Main")).size());
	}

	@Test
	void aTypeSplitsItsName() {
		final Type type = new Type("org.sample.shape.Circle", "public", "class", "no", "yes");
		assertEquals("Circle", type.getName());
		assertEquals("org.sample.shape", type.getPackage());
		// A name with no dot gets an empty package, not null.
		final Type inDefaultPackage = new Type("Main", "public", "class", "no", "no");
		assertEquals("Main", inDefaultPackage.getName());
		assertEquals("", inDefaultPackage.getPackage());
	}

	@Test
	void typeItemSizesItsBoxFromBothLabelsAndFillsItByClassification() {
		final Rectangle2D base = new TypeItem(new Type("a.b.Circle", "public", "class", "no", "no")).getBounds();
		final Rectangle2D longPackage = new TypeItem(
				new Type("org.sample.shape.and.more.Circle", "public", "class", "no", "no")).getBounds();
		final Rectangle2D longName = new TypeItem(
				new Type("a.b.CircleWithAMuchLongerName", "public", "class", "no", "no")).getBounds();
		final Rectangle2D noPackage = new TypeItem(new Type("Circle", "public", "class", "no", "no")).getBounds();
		assertTrue(longPackage.getWidth() > base.getWidth());
		assertTrue(longName.getWidth() > base.getWidth());
		// Without a package line the box is shorter, so the package label adds height, and a
		// longer label on either line widens the box.
		assertTrue(noPackage.getHeight() < base.getHeight());

		// The fill depends on the interface flag and the abstract flag together: interface,
		// abstract class, then concrete class.
		assertEquals(new Color(192, 192, 255), fill(new Type("a.Shape", "public", "interface", "yes", "no")));
		assertEquals(new Color(255, 255, 192), fill(new Type("a.AbstractShape", "public", "class", "yes", "no")));
		assertEquals(new Color(192, 192, 192), fill(new Type("a.Circle", "public", "class", "no", "no")));
	}

	/** The colour just inside the top left corner of the type's box. */
	private static Color fill(final Type type) {
		final TypeItem item = new TypeItem(type);
		final Rectangle2D bounds = item.getBounds();
		final BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = image.createGraphics();
		// Shifting by minus the bounds' origin moves the box's top left corner to image pixel (0,
		// 0), so (2, 2) lies just inside the box wherever the item is placed.
		g2d.translate(-bounds.getX(), -bounds.getY());
		item.draw(g2d);
		g2d.dispose();
		return new Color(image.getRGB(2, 2));
	}

	@Test
	void theProgramsWriteTheirOutputFromTheSample() throws Exception {
		// The programs read and write at fixed paths, so the sample is copied there under the file
		// names they open, and old outputs are deleted first.
		final File stuff = new File("/home/a/alice/stuff");
		final File worksets = new File("/home/bob/cda/worksets");
		FileUtils.copyFile(SAMPLE, new File(stuff, "clinit.odem"));
		FileUtils.copyFile(SAMPLE, new File(worksets, "Fetchtool.odem"));
		for (final File out : new File[] {new File(stuff, "clinit_dep.dot"), new File(stuff, "clinit_dep.pdf"),
				new File(stuff, "clinit_all.pdf"), new File("/tmp/fetchtool.dot"), new File("/tmp/fetchtool.pdf")}) {
			out.delete();
		}

		GraphvizDependencyVisualizer.main(new String[0]);
		final String dependencies = FileUtils.readFileToString(new File(stuff, "clinit_dep.dot"), StandardCharsets.UTF_8);
		assertTrue(dependencies.contains("ExceptionReport"));
		// The check looks for Main as a whole label between angle brackets, so a name that merely
		// contains Main cannot match it.
		assertFalse(dependencies.contains(">Main<"));
		assertPdf(new File(stuff, "clinit_dep.pdf"));

		GraphvizHierarchyVisualizer.main(new String[0]);
		final String hierarchy = FileUtils.readFileToString(new File("/tmp/fetchtool.dot"), StandardCharsets.UTF_8);
		// Point and Canvas are joined by "uses" edges alone, which are dropped.
		assertTrue(hierarchy.contains("AbstractShape"));
		assertFalse(hierarchy.contains("Point"));
		assertFalse(hierarchy.contains("Canvas"));
		assertPdf(new File("/tmp/fetchtool.pdf"));

		// OdemVisualizer reads the same copied sample and writes its PDF beside it.
		OdemVisualizer.main(new String[0]);
		assertPdf(new File(stuff, "clinit_all.pdf"));
	}

	private static void assertPdf(final File file) throws Exception {
		// ISO-8859-1 maps each byte to one char, so binary PDF data decodes without error and the
		// header compares byte for byte.
		assertTrue(FileUtils.readFileToString(file, StandardCharsets.ISO_8859_1).startsWith("%PDF"), file.getPath());
	}
}
