/*
 * Turns any value into its toString text in upper case, using the default locale's rules.
 */
package net.lantenia.visualization.transformer;

import org.apache.commons.collections15.Transformer;

public class UppercaseToStringTransformer<T> implements Transformer<T, String> {

    @Override
    public String transform(final T input) {

        return input.toString().toUpperCase();
    }

}
