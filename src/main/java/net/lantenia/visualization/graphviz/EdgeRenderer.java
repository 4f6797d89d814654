/*
 * Builds an attribute map that labels an edge with its toString text.
 */
package net.lantenia.visualization.graphviz;

import java.util.HashMap;
import java.util.Map;

public class EdgeRenderer<T>
{

    public Map<String, String> transform(T edge)
    {
        Map<String, String> ret = new HashMap<String, String>();

        // A null edge gets an empty map with no label.
        if (null == edge) {
            return ret;
        }

        ret.put("label", edge.toString());

        return ret;
    }

}
