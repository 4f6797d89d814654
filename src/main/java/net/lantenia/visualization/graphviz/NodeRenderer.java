/*
 * Labels a node with its toString text in an attribute map.
 */
package net.lantenia.visualization.graphviz;

import java.util.HashMap;
import java.util.Map;

public class NodeRenderer<T>
{

    public Map<String, String> transform(T obj)
    {
        Map<String, String> ret = new HashMap<String, String>();
        // obj must be non-null, since toString is called without a check.
        ret.put("label", obj.toString());

        return ret;
    }

}
