package net.lantenia.visualization.graphviz;

import java.util.HashMap;
import java.util.Map;

/**
 * Edge renderer that produces only unlabeled edges.
 */
public class UnlabeledEdgeRenderer<T> extends DefaultEdgeRenderer<T>
{

	@Override
	public Map<String, String> apply(T edge)
	{
		Map<String, String> ret = new HashMap<String, String>();
		// Ignores the edge, so null edges are fine; the empty label shows no text.
		ret.put("label", "");
		return ret;
	}
}
