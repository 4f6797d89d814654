/*
 * Maps a node to a Graphviz attribute map with one label entry, taken from the node's toString
 * text.
 */
package net.lantenia.visualization.graphviz;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class DefaultNodeRenderer<T> implements Function<T, Map<String, String>>
{

	@Override
	public Map<String, String> apply(T obj)
	{
		Map<String, String> ret = new HashMap<String, String>();
		ret.put("label", obj.toString());
		return ret;
	}
}
