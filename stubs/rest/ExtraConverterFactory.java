// Stand-in for the REST client library's converters of Java 8 types. No call of this project
// uses such types, so it declines every type.
package rest;

public final class ExtraConverterFactory extends ConverterFactory {
    public static final ExtraConverterFactory INSTANCE = new ExtraConverterFactory();
}
