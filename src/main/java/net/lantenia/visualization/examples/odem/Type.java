package net.lantenia.visualization.examples.odem;

/**
 * A type of an ODEM file, from the attributes of its type element.
 */
public class Type {

    private final String fullName;

    private final String visibility;

    private final String classification;

    private final String isAbstract;

    private final String isFinal;

    public Type(final String fullName, final String visibility, final String classification, final String isAbstract,
            final String isFinal) {

        this.fullName = fullName;
        this.visibility = visibility;
        this.classification = classification;
        this.isAbstract = isAbstract;
        this.isFinal = isFinal;
    }

    /**
     * The simple name, after the last dot of the full name.
     */
    public String getName() {

        return this.fullName.substring(this.fullName.lastIndexOf('.') + 1);
    }

    /**
     * The package, before the last dot of the full name; empty in the default package.
     */
    public String getPackage() {

        final int dotPos = this.fullName.lastIndexOf('.');
        return dotPos == -1 ? "" : this.fullName.substring(0, dotPos);
    }

    /**
     * "class", "interface", "enum" or "annotation".
     */
    public String getClassification() {

        return this.classification;
    }

    /**
     * The attribute's text, "yes" or "no".
     */
    public String isAbstract() {

        return this.isAbstract;
    }

    @Override
    public String toString() {

        return this.visibility + " " + ("yes".equals(this.isFinal) ? "final " : "") + this.classification + " "
                + this.fullName;
    }
}
