/*
 * Collects wall-clock durations per id: start records a time, stop appends the elapsed
 * milliseconds to that id's list, and evaluate prints each id's average, total and call count to
 * standard output.
 */
package net.lantenia.visualization.util.timings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapTimings implements Timings {

    /**
     * Holds only the latest start per id; a second start before stop replaces the first.
     */
    private Map<String, Long> startTimes = new HashMap<String, Long>();

    private Map<String, List<Long>> durations = new HashMap<String, List<Long>>();

    @Override
    public void start(final String id) {
        this.startTimes.put(id, System.currentTimeMillis());
    }

    @Override
    public void stop(final String id) {
        // Calling stop for an id never started unboxes a null and throws NullPointerException.
        final long duration = System.currentTimeMillis() - this.startTimes.get(id);
        List<Long> itemDurations = this.durations.get(id);
        if (itemDurations == null) {
            itemDurations = new ArrayList<Long>();
            this.durations.put(id, itemDurations);
        }
        itemDurations.add(duration);
    }

    @Override
    public void evaluate() {
        for (final Map.Entry<String, List<Long>> entry : this.durations.entrySet()) {
            final List<Long> durationList = entry.getValue();
            final long overallDuration = this.sum(durationList);
            // The average uses integer division, so durations 3 and 4 ms print 3ms/item, 7ms, 2
            // calls.
            System.out.println(entry.getKey() + ": " + overallDuration / durationList.size() + "ms/item, "
                    + overallDuration + "ms, " + durationList.size() + " calls");
        }
    }

    private long sum(final List<Long> durations) {
        long sum = 0;
        for (final Long duration : durations) {
            sum += duration;
        }
        return sum;
    }
}
