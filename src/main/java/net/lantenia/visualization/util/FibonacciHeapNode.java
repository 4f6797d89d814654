package net.lantenia.visualization.util;

/**
 * One entry of a {@link FibonacciHeap}: the data, its key and the links that the heap keeps.
 */
public class FibonacciHeapNode<T>
{

	private final T data;

	double key;

	FibonacciHeapNode<T> parent;

	/** Any one of the children; they form a circular list through left and right. */
	FibonacciHeapNode<T> child;

	FibonacciHeapNode<T> left = this;

	FibonacciHeapNode<T> right = this;

	int degree;

	/** Set when the node has lost a child since it last became a child itself. */
	boolean marked;

	FibonacciHeapNode(final T data, final double key)
	{
		this.data = data;
		this.key = key;
	}

	public final T getData()
	{
		return this.data;
	}

	public final double getKey()
	{
		return this.key;
	}
}
