/*
 * One-method predicate deciding acceptance for a Measurer and Measurement pair.
 */
package app.layout;

public interface MeasureFilter
{

    public abstract boolean accept(Measurer mode, Measurement measurement);
}
