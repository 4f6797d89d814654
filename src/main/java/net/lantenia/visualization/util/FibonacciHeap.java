package net.lantenia.visualization.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Fibonacci heap (Fredman and Tarjan): insert and decreaseKey take constant amortised time,
 * removeMin logarithmic time. The roots form a circular list, and min points at the least of them.
 */
public class FibonacciHeap<T>
{

	private FibonacciHeapNode<T> min;

	public final boolean isEmpty()
	{
		return this.min == null;
	}

	public final FibonacciHeapNode<T> insert(final T data, final double key)
	{
		final FibonacciHeapNode<T> node = new FibonacciHeapNode<T>(data, key);
		this.addRoot(node);
		return node;
	}

	/**
	 * Removes and returns the node with the least key, or null when the heap is empty. Its
	 * children become roots, and roots of equal degree are then linked until all degrees differ.
	 */
	public final FibonacciHeapNode<T> removeMin()
	{
		final FibonacciHeapNode<T> z = this.min;
		if (z == null) {
			return null;
		}

		for (final FibonacciHeapNode<T> child : siblings(z.child)) {
			child.parent = null;
			unlink(child);
			this.addRoot(child);
		}
		z.child = null;

		if (z.right == z) {
			this.min = null;
		} else {
			this.min = z.right;
			unlink(z);
			this.consolidate();
		}
		return z;
	}

	/**
	 * Lowers the node's key. A node that now has a smaller key than its parent is cut to the root
	 * list, and so is every marked ancestor above it.
	 */
	public final void decreaseKey(final FibonacciHeapNode<T> node, final double newKey)
	{
		if (newKey > node.key) {
			throw new IllegalArgumentException("New key " + newKey + " is greater than the current key " + node.key);
		}
		node.key = newKey;
		FibonacciHeapNode<T> parent = node.parent;
		if (parent != null && node.key < parent.key) {
			this.cut(node, parent);
			// Cascading cut
			FibonacciHeapNode<T> current = parent;
			parent = current.parent;
			while (parent != null && current.marked) {
				this.cut(current, parent);
				current = parent;
				parent = current.parent;
			}
			if (parent != null) {
				current.marked = true;
			}
		}
		if (node.key < this.min.key) {
			this.min = node;
		}
	}

	private void addRoot(final FibonacciHeapNode<T> node)
	{
		if (this.min == null) {
			this.min = node;
		} else {
			insertAfter(this.min, node);
			if (node.key < this.min.key) {
				this.min = node;
			}
		}
	}

	/** Moves node from the child list of parent to the root list. */
	private void cut(final FibonacciHeapNode<T> node, final FibonacciHeapNode<T> parent)
	{
		if (node.right == node) {
			parent.child = null;
		} else if (parent.child == node) {
			parent.child = node.right;
		}
		unlink(node);
		parent.degree--;
		node.parent = null;
		node.marked = false;
		this.addRoot(node);
	}

	private void consolidate()
	{
		final List<FibonacciHeapNode<T>> byDegree = new ArrayList<FibonacciHeapNode<T>>();
		for (FibonacciHeapNode<T> x : siblings(this.min)) {
			int degree = x.degree;
			while (degree < byDegree.size() && byDegree.get(degree) != null) {
				FibonacciHeapNode<T> y = byDegree.get(degree);
				if (y.key < x.key) {
					final FibonacciHeapNode<T> swap = x;
					x = y;
					y = swap;
				}
				this.link(y, x);
				byDegree.set(degree, null);
				degree++;
			}
			while (byDegree.size() <= degree) {
				byDegree.add(null);
			}
			byDegree.set(degree, x);
		}

		this.min = null;
		for (final FibonacciHeapNode<T> root : byDegree) {
			if (root != null && (this.min == null || root.key < this.min.key)) {
				this.min = root;
			}
		}
	}

	/** Removes root y from the root list and makes it a child of root x. */
	private void link(final FibonacciHeapNode<T> y, final FibonacciHeapNode<T> x)
	{
		unlink(y);
		y.parent = x;
		y.marked = false;
		if (x.child == null) {
			x.child = y;
		} else {
			insertAfter(x.child, y);
		}
		x.degree++;
	}

	/** Puts the single node into the circular list of anchor, right after it. */
	private static <T> void insertAfter(final FibonacciHeapNode<T> anchor, final FibonacciHeapNode<T> node)
	{
		node.right = anchor.right;
		node.left = anchor;
		anchor.right.left = node;
		anchor.right = node;
	}

	/** Takes the node out of its circular list, leaving it a list of its own. */
	private static <T> void unlink(final FibonacciHeapNode<T> node)
	{
		node.left.right = node.right;
		node.right.left = node.left;
		node.left = node;
		node.right = node;
	}

	/** The nodes of the circular list through start, or none when start is null. */
	private static <T> List<FibonacciHeapNode<T>> siblings(final FibonacciHeapNode<T> start)
	{
		final List<FibonacciHeapNode<T>> nodes = new ArrayList<FibonacciHeapNode<T>>();
		if (start != null) {
			FibonacciHeapNode<T> node = start;
			do {
				nodes.add(node);
				node = node.right;
			} while (node != start);
		}
		return nodes;
	}
}
