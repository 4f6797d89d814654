/*
 * Keeps a running score total per edge: add merges each new score into that edge's sum while
 * holding the object lock, and getEdgeScores returns the live map without locking.
 */
package net.lantenia.jung.algorithms.scoring;

import java.util.HashMap;
import java.util.Map;

public class EdgeScorer<E> {

    private final Map<E, Double> edgeScores;

    public EdgeScorer() {
        this.edgeScores = new HashMap<>();
    }

    public final synchronized void add(E edge, Double score) {

        this.edgeScores.merge(edge, score, (a, b) -> a + b);
    }

    public Map<E, Double> getEdgeScores() {

        return this.edgeScores;
    }
}
