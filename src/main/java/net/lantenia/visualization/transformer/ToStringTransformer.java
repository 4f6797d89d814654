/*
 * Turns any value into its toString text; a null input throws NullPointerException.
 */
package net.lantenia.visualization.transformer;

import org.apache.commons.collections15.Transformer;

public class ToStringTransformer<T> implements Transformer<T,String>
{

	@Override
	public String transform(final T input)
	{
		return input.toString();
	}

}
