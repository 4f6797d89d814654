/*
 * Exercises the Fibonacci heap through insert, removeMin and decreaseKey, checking each removal
 * against a map of the keys that should still be live. The randomised test interleaves removals
 * with repeated decreases, which cuts children and marked parents from their trees, then drains
 * the heap. The small test follows one node's data through a decrease to the minimum.
 */
package net.lantenia.visualization.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

class FibonacciHeapTest {

	@Test
	void keysComeOutInOrderAfterRemovalsAndDecreasesThatCutNodes() {
		final FibonacciHeap<Integer> heap = new FibonacciHeap<Integer>();
		final List<FibonacciHeapNode<Integer>> nodes = new ArrayList<FibonacciHeapNode<Integer>>();
		// The keys that the heap should hold, by data.
		final Map<Integer, Double> live = new HashMap<Integer, Double>();
		// A fixed seed keeps the same 200 keys, from 1000 to 1999, on every run, so a failure can
		// be reproduced.
		final Random random = new Random(7);
		for (int i = 0; i < 200; i++) {
			final double key = 1000 + random.nextInt(1000);
			nodes.add(heap.insert(i, key));
			live.put(i, key);
		}
		// The first removal consolidates the roots into trees, so the decreases cut children from
		// their parents, and repeated ones cut marked parents too.
		for (int round = 0; round < 30; round++) {
			this.removeMinAndCheck(heap, live);
			// The start index cycles through 199, 198 and 197 as round % 3 changes. Each index is
			// therefore lowered by 40 about every third round, about ten times in all.
			for (int i = 199 - round % 3; i >= 0; i -= 3) {
				if (live.containsKey(i)) {
					// The heap is given the new key before the map, so the later checks compare
					// like with like.
					heap.decreaseKey(nodes.get(i), live.get(i) - 40);
					live.put(i, live.get(i) - 40);
				}
			}
		}
		while (!live.isEmpty()) {
			this.removeMinAndCheck(heap, live);
		}
		assertTrue(heap.isEmpty());
		// Once the heap is empty, removeMin returns null instead of throwing.
		assertNull(heap.removeMin());
	}

	private void removeMinAndCheck(final FibonacciHeap<Integer> heap, final Map<Integer, Double> live) {
		final FibonacciHeapNode<Integer> min = heap.removeMin();
		// Comparing key values rather than nodes accepts any node among tied minima.
		assertEquals(Collections.min(live.values()), min.getKey());
		// The removed node's key must also equal the live key recorded for its data, which catches
		// data and key coming apart.
		assertEquals(live.remove(min.getData()), min.getKey());
	}

	@Test
	void decreaseKeyMakesANodeTheMinimumAndKeepsItsData() {
		final FibonacciHeap<String> heap = new FibonacciHeap<String>();
		heap.insert("a", 1);
		heap.insert("b", 2);
		final FibonacciHeapNode<String> c = heap.insert("c", 3);
		heap.insert("d", 4);
		// Taking out "a" first forces a consolidation, so "c" may now sit below another node when
		// its key is lowered.
		assertEquals("a", heap.removeMin().getData());
		heap.decreaseKey(c, 0.5);
		final FibonacciHeapNode<String> min = heap.removeMin();
		assertEquals("c", min.getData());
		assertEquals(0.5, min.getKey());
		assertEquals("b", heap.removeMin().getData());
		assertEquals("d", heap.removeMin().getData());
	}
}
