/*
 * Maps an edge to Graphviz attributes, labelling it with its toString text.
 */
package net.lantenia.visualization.graphviz;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class DefaultEdgeRenderer<T> implements Function<T, Map<String, String>>
{

	@Override
	public Map<String, String> apply(T edge)
	{
		Map<String, String> ret = new HashMap<String, String>();
		// A null edge yields an empty map, so no attributes are written for it.
		if (edge == null) {
			return ret;
		}
		ret.put("label", edge.toString());
		return ret;
	}
}
