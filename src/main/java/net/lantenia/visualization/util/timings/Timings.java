/*
 * Records timings under string ids between start and stop; evaluate reports them.
 */
package net.lantenia.visualization.util.timings;

public interface Timings {

	void start(String id);

	void stop(String id);

	void evaluate();
}
