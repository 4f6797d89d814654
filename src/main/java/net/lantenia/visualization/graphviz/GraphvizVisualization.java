/*
 * Turns the graph into DOT text in writeDotFile and hands that text to the external dot program in
 * render. Output for each vertex and edge comes from the two renderer functions, while the three
 * attribute maps supply defaults that are written once near the top. Same-rank clusters registered
 * with addSameRankCluster are written first, then the remaining vertices, then the edges, which
 * look up the numeric ids given to the vertices. The instance render goes through a temporary DOT
 * file, and the static render runs dot on any existing file.
 */
package net.lantenia.visualization.graphviz;

import edu.uci.ics.jung.graph.DirectedGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;

import net.lantenia.utils.SystemProperties;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;

/**
 * Writes a JUNG graph as a Graphviz DOT file and runs the dot executable on it. Vertices are named
 * by numbers in the order they are written, so vertices with equal hash codes stay apart.
 */
public class GraphvizVisualization<V, E>
{

	/**
	 * The constructor admits only directed or undirected graphs, which decides between digraph
	 * with -> and graph with --.
	 */
	private final Graph<V, E> g;

	/**
	 * Called once per vertex while writing; each returned entry becomes one attribute of that
	 * vertex's statement.
	 */
	private Function<V, Map<String, String>> nodeRenderer = new DefaultNodeRenderer<V>();

	/**
	 * Called once per edge while writing; each returned entry becomes one attribute of that edge's
	 * statement.
	 */
	private Function<E, Map<String, String>> edgeRenderer = new DefaultEdgeRenderer<E>();

	/**
	 * Written as one graph [...] default block; an empty map writes no block at all.
	 */
	private Map<String, String> graphAttributes = new HashMap<String, String>();

	private Map<String, String> edgeAttributes = new HashMap<String, String>();

	private Map<String, String> nodeAttributes = new HashMap<String, String>();

	/**
	 * Each set becomes one rank = same block, written before the other vertices.
	 */
	private final Set<Set<V>> sameRankClusters = new HashSet<Set<V>>();


	/**
	 * Other graph kinds are rejected here, so the header and edge branches in writeDotFile always
	 * have a matching case.
	 */
	public GraphvizVisualization(Graph<V, E> g)
	{
		if (!(g instanceof DirectedGraph) && !(g instanceof UndirectedGraph)) {
			throw new IllegalArgumentException("Graphtype not supported: " + g.getClass().getName());
		}

		this.g = g;
	}


	/**
	 * Writes UTF-8 in a fixed order: header, default blocks, same-rank blocks, remaining vertices,
	 * edges, closing brace. Vertices must come before edges because the ids map is filled only
	 * while vertices are written.
	 */
	public final void writeDotFile(File outFile) throws IOException
	{
		String nl = SystemProperties.getLineSeparator();
		OutputStream os = new FileOutputStream(outFile);
		OutputStreamWriter out = new OutputStreamWriter(os, "UTF-8");

		/* Header */
		if (this.g instanceof DirectedGraph) {
			out.append("digraph G {" + nl);
		} else if (this.g instanceof UndirectedGraph) {
			out.append("graph G {" + nl);
		}

		/* Graph Properties */
		if (this.graphAttributes.size() > 0) {

			out.append("graph [");
			for (Entry<String, String> entry : this.graphAttributes.entrySet()) {
				out.append(entryToString(entry));
			}
			out.append("];" + nl);
		}

		/* Node Properties */
		if (this.nodeAttributes.size() > 0) {
			out.append("node [");
			for (Entry<String, String> entry : this.nodeAttributes.entrySet()) {
				// An htmllabel entry is written through entryToLabel, unquoted, instead of as a
				// quoted string.
				if (entry.getKey().equals("htmllabel")) {
					out.append(entryToLabel(entry));
				} else {
					out.append(entryToString(entry));
				}
			}
			out.append("];" + nl);
		}

		/* Edge Properties */
		if (this.edgeAttributes.size() > 0) {
			out.append("edge [");
			for (Entry<String, String> entry : this.edgeAttributes.entrySet()) {
				if (entry.getKey().equals("htmllabel")) {
					out.append(entryToLabel(entry));
				} else {
					out.append(entryToString(entry));
				}
			}
			out.append("];" + nl);
		}

		/* write nodes */
		final Map<V, Integer> ids = new HashMap<V, Integer>();
		// Vertices already written inside a same-rank block, so the loop over all vertices writes
		// each of them once.
		Set<V> done = new HashSet<V>();
		// Each cluster becomes one { rank = same; ... } block, so dot places its vertices on one
		// rank.
		for (Set<V> sameCluster : this.sameRankClusters) {
			out.append("{ rank = same;" + nl);
			// Ids come from the current map size, so the first vertex written gets 0 and the next
			// gets 1, and a vertex seen again keeps its id.
			for (V node : sameCluster) {
				done.add(node);
				// The node keeps its id, so the edges below refer to this node.
				out.append("\"" + ids.computeIfAbsent(node, n -> ids.size()) + "\" [");
				for (Entry<String, String> entry : this.nodeRenderer.apply(node).entrySet()) {
					if (entry.getKey().equals("htmllabel")) {
						out.append(entryToLabel(entry));
					} else {
						out.append(entryToString(entry));
					}
				}
				out.append("];" + nl);
			}
			out.append("}" + nl);
		}
		// Ids continue from where the clusters stopped; with two clustered vertices, the first
		// remaining vertex gets 2.
		for (V node : this.g.getVertices()) {
			if (done.contains(node)) {
				continue;
			}
			out.append("\"" + ids.computeIfAbsent(node, n -> ids.size()) + "\" [");
			for (Entry<String, String> entry : this.nodeRenderer.apply(node).entrySet()) {
				if (entry.getKey().equals("htmllabel")) {
					out.append(entryToLabel(entry));
				} else {
					out.append(entryToString(entry));
				}
			}
			out.append("];" + nl);
		}

		/* write edges */
		for (E edge : this.g.getEdges()) {
			// An edge from id 0 to id 1 whose renderer returns label e is written as "0" -> "1"
			// [label="e" ]; in a directed graph.
			Pair<V> endpoints = this.g.getEndpoints(edge);
			out.append("\"" + ids.get(endpoints.getFirst()) + "\"");
			if (this.g instanceof DirectedGraph) {
				out.append(" -> ");
			} else if (this.g instanceof UndirectedGraph) {
				out.append("--");
			}
			out.append("\"" + ids.get(endpoints.getSecond()) + "\" [");
			for (Entry<String, String> entry : this.edgeRenderer.apply(edge).entrySet()) {
				if (entry.getKey().equals("htmllabel")) {
					out.append(entryToLabel(entry));
				} else {
					out.append(entryToString(entry));
				}
			}
			out.append("];" + nl);
		}

		/* Footer */
		out.append("}" + nl);

		// The writer buffers characters, so it is flushed before the underlying stream is closed.
		out.flush();
		os.close();
	}


	/**
	 * The key is ignored and the value is inserted without quotes or escaping, so <<b>x</b>>
	 * yields label=<<b>x</b>> followed by a space.
	 */
	private CharSequence entryToLabel(Entry<String, String> entry)
	{
		return String.format("label=%s ", entry.getValue());
	}


	/**
	 * For key label and value a"b this yields label="a\"b" followed by a trailing space that
	 * separates it from the next attribute.
	 */
	private CharSequence entryToString(Entry<String, String> entry)
	{
		// Backslashes and quotes are escaped, so the value stays one quoted DOT string.
		return String.format("%s=\"%s\" ", entry.getKey(),
			entry.getValue().replace("\\", "\\\\").replace("\"", "\\\""));
	}


	/**
	 * Passes -1, which the commons-exec watchdog treats as no timeout.
	 */
	public static void render(File inFile, File outFile, LayoutEngine layoutEngine) throws IOException
	{
		render(inFile, outFile, layoutEngine, -1);
	}


	/**
	 * The text after the last dot names the output format, so graph.svg gives svg and a.b.png
	 * gives png; a name without a dot is rejected.
	 */
	private static String getExtension(File file)
	{
		String outFileName = file.getName();
		int dotPos = outFileName.lastIndexOf(".");
		if (dotPos == -1) {
			throw new IllegalArgumentException("Couldn't determine output file type.");
		}
		return outFileName.substring(dotPos + 1);
	}


	/**
	 * Builds the command dot infile -T type -K engine -o outfile, with -K neato for NEATO, and
	 * fills in the file paths through the substitution map. The watchdog stops dot after
	 * generationTimeout milliseconds, and a nonzero exit code from dot surfaces as an IOException
	 * from execute.
	 */
	public static void render(File inFile, File outFile, LayoutEngine layoutEngine, long generationTimeout)
		throws IOException
	{
		String type = getExtension(outFile);
		Map<String, File> map = new HashMap<String, File>();
		map.put("infile", inFile);
		map.put("outfile", outFile);

		CommandLine cmdLine = new CommandLine("dot");
		cmdLine.addArgument("${infile}");
		cmdLine.addArguments(new String[] {"-T", type});
		cmdLine.addArguments(new String[] {"-K", layoutEngine.toString().toLowerCase()});
		cmdLine.addArguments(new String[] {"-o", "${outfile}"});
		cmdLine.setSubstitutionMap(map);

		DefaultExecutor executor = new DefaultExecutor();
		ExecuteWatchdog watchdog = new ExecuteWatchdog(generationTimeout);
		executor.setWatchdog(watchdog);

		executor.execute(cmdLine);
	}


	public final void render(File outFile, LayoutEngine layoutEngine) throws IOException
	{
		render(outFile, layoutEngine, -1);
	}


	/**
	 * The finally block deletes the temporary DOT file whether or not dot succeeds; tempFile stays
	 * null if creating it fails, so nothing is deleted then.
	 */
	public final void render(File outFile, LayoutEngine layoutEngine, long generationTimeout) throws IOException
	{
		File tempFile = null;

		try {
			tempFile = File.createTempFile("GraphvizVisualization", ".dot");
			writeDotFile(tempFile);
			render(tempFile, outFile, layoutEngine, generationTimeout);
		} finally {
			if (tempFile != null) {
				tempFile.delete();
			}
		}
	}


	/**
	 * Sets the rendering function for the edges.
	 * 
	 * @param edgeRenderer
	 *            A function that takes an edge and returns a Map of properties to their values
	 */
	public final void setEdgeRenderer(Function<E, Map<String, String>> edgeRenderer)
	{
		this.edgeRenderer = edgeRenderer;
	}


	/**
	 * Sets the rendering function for the nodes.
	 * 
	 * @param nodeRenderer
	 *            A function that takes a node and returns a Map of properties to their values
	 */
	public final void setNodeRenderer(Function<V, Map<String, String>> nodeRenderer)
	{
		this.nodeRenderer = nodeRenderer;
	}


	/**
	 * The map is kept by reference, so later changes made by the caller show up in the next
	 * writeDotFile.
	 */
	public final void setGraphAttributes(Map<String, String> graphAttributes)
	{
		this.graphAttributes = graphAttributes;
	}


	/**
	 * Returns the live map, so entries can be added through it before writing.
	 */
	public final Map<String, String> getGraphAttributes()
	{
		return this.graphAttributes;
	}


	public final void setEdgeAttributes(Map<String, String> edgeAttributes)
	{
		this.edgeAttributes = edgeAttributes;
	}


	public final Map<String, String> getEdgeAttributes()
	{
		return this.edgeAttributes;
	}


	public final void setNodeAttributes(Map<String, String> nodeAttributes)
	{
		this.nodeAttributes = nodeAttributes;
	}


	public final Map<String, String> getNodeAttributes()
	{
		return this.nodeAttributes;
	}


	/**
	 * Takes effect only for later writeDotFile calls, and a cluster cannot be removed once added.
	 */
	public final void addSameRankCluster(Set<V> cluster)
	{
		this.sameRankClusters.add(cluster);
	}

}
