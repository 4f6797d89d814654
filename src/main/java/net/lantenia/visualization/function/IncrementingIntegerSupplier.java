/*
 * Hands out consecutive integers starting at zero, one per call to get.
 */
package net.lantenia.visualization.function;

import com.google.common.base.Supplier;

public class IncrementingIntegerSupplier implements Supplier<Integer>
{

	int id = 0;


	@Override
	public Integer get()
	{
		return this.id++;
	}

}
