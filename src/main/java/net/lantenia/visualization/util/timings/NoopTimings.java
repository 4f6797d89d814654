/*
 * Implements Timings with empty methods, so timing calls cost nothing and evaluate prints nothing.
 */
package net.lantenia.visualization.util.timings;

public class NoopTimings implements Timings {

    @Override
    public final void start(final String id) {
    }

    @Override
    public final void stop(final String id) {
    }

    @Override
    public final void evaluate() {
    }

}
