/*
 * Abstract read-only measurement: scalar properties plus values and levels read by index;
 * subclasses supply the storage.
 */
package app.layout;

public abstract class Measurement
{

    public abstract float getBase();

    public abstract float getDensity();

    public abstract float getLevelAt(int i);

    public abstract int getMode();

    public abstract int getSize();

    public abstract long getTimestamp();

    public abstract float getValueAt(int i);
}
