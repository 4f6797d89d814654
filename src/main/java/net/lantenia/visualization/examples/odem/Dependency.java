package net.lantenia.visualization.examples.odem;

/**
 * A depends-on relation of an ODEM file, numbered by OdemReader.
 */
public class Dependency {

    private final int id;

    private final String classification;

    public Dependency(final int id, final String classification) {

        this.id = id;
        this.classification = classification;
    }

    /**
     * "uses", "extends" or "implements".
     */
    public String getClassification() {

        return this.classification;
    }
}
