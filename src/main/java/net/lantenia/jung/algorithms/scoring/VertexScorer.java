/*
 * Keeps a running score total per vertex: add merges each new score into that vertex's sum while
 * holding the object lock, and getVertexScores returns the live map without locking.
 */
package net.lantenia.jung.algorithms.scoring;

import java.util.HashMap;
import java.util.Map;

public class VertexScorer<V> {

    private final Map<V, Double> vertexScores;

    public VertexScorer() {
        this.vertexScores = new HashMap<V, Double>();
    }

    public final synchronized void add(V vertex, Double score) {

        this.vertexScores.merge(vertex, score, (a, b) -> a + b);
    }


    public Map<V, Double> getVertexScores() {

        return this.vertexScores;
    }
}
