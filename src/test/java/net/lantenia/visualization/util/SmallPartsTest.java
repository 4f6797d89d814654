/*
 * Tests small helpers: timing reporters, toString transformers and an integer supplier. Reports
 * printed to standard output are captured as text by printed, which temporarily swaps System.out.
 */
package net.lantenia.visualization.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.lantenia.visualization.function.IncrementingIntegerSupplier;
import net.lantenia.visualization.transformer.LowercaseToStringTransformer;
import net.lantenia.visualization.transformer.ToStringTransformer;
import net.lantenia.visualization.transformer.UppercaseToStringTransformer;
import net.lantenia.visualization.util.timings.MapTimings;
import net.lantenia.visualization.util.timings.NoopTimings;

import org.junit.jupiter.api.Test;

class SmallPartsTest {

	/**
	 * Runs the action with System.out redirected into a buffer and returns what was printed as
	 * UTF-8 text.
	 */
	private static String printed(final Runnable runnable) {
		final PrintStream out = System.out;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// Auto-flush sends every println straight into the buffer, so nothing is still
			// unwritten when the text is read.
			System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
			runnable.run();
		} finally {
			// The original stream is restored in finally, so a failing action does not leave later
			// output captured.
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	@Test
	void mapTimingsReportsEachIdsCallsAndNoopTimingsNothing() {
		final MapTimings timings = new MapTimings();
		timings.start("layout");
		timings.stop("layout");
		// A second stop with no new start still counts, so "layout" reports 2 calls and "render"
		// reports 1.
		timings.stop("layout");
		timings.start("render");
		timings.stop("render");
		final String report = printed(timings::evaluate);
		assertTrue(report.contains("layout: "), report);
		assertTrue(report.contains("ms, 2 calls"), report);
		assertTrue(report.contains("ms, 1 calls"), report);
		// Stopping an id that was never started throws NullPointerException.
		assertThrows(NullPointerException.class, () -> timings.stop("never started"));

		final NoopTimings noop = new NoopTimings();
		noop.start("layout");
		noop.stop("layout");
		// NoopTimings accepts start and stop calls but prints nothing at all.
		assertEquals("", printed(noop::evaluate));
	}

	@Test
	void transformersAndSupplier() {
		assertEquals("Mixed 1", new ToStringTransformer<String>().transform("Mixed 1"));
		assertEquals("MIXED 1", new UppercaseToStringTransformer<String>().transform("Mixed 1"));
		assertEquals("mixed 1", new LowercaseToStringTransformer<String>().transform("Mixed 1"));
		final IncrementingIntegerSupplier ids = new IncrementingIntegerSupplier();
		// The supplier starts at 0 and goes up by one on each call.
		assertEquals(0, ids.get());
		assertEquals(1, ids.get());
		assertEquals(2, ids.get());
	}
}
