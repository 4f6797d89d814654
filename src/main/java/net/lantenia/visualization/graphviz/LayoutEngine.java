package net.lantenia.visualization.graphviz;

/**
 * The different Graphviz layout engines.
 */
public enum LayoutEngine
{
	/** Circular Layout */
	CIRCO,
	/** Hierarchical <i>or</i> layered drawings of directed graphs.(Default) */
	DOT,
	/**
	 * <i>Spring model</i> layouts. Force-based model to minimise energy of the graph by changing the positions of its
	 * vertices.<br>
	 * The FDP algorithm aims to produce emphatically clustered layouts.
	 */
	FDP,
	/**
	 * <i>Spring model</i> layouts. Force-based model to minimise energy of the graph by changing the positions of its
	 * vertices.<br>
	 * The Neato algorithm aims to produce layouts at which, in an idealised graph, the distances between all pairs of
	 * nodes are proportional to the length of the shortest path between them.
	 */
	NEATO,
	/**
	 * Generates an externally rendered graph (does not apply a layout).
	 */
	NOP,
	/** as per NOP, but does not rescale the coordinates */
	NOP1,
	/**
	 * As per NOP, but retaining the given positions even after passes through the Graphviz pipeline. Note that the node
	 * sizes can influence the layout.
	 */
	NOP2,
	/** Radial layouts in which cladograms are arranged radially. */
	TWOPI,
	/**
	 * Scalable Force-Directed placement algorithm.
	 */
	SFDP;
}
