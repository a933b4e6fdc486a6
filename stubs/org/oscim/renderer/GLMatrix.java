// Stand-in for the map renderer's 4x4 GL matrix: plain Java floats, column by column, no native code.
package org.oscim.renderer;

import java.util.Arrays;

public class GLMatrix {
    /** the values, in place of the renderer's native matrix pointer */
    public final float[] values = new float[16];

    public GLMatrix() {
        values[0] = values[5] = values[10] = values[15] = 1;
    }

    public static void setValueAt(float[] m, int pos, float value) {
        m[pos] = value;
    }

    /** Makes m scale x and y by scale, then move by (x, y). */
    public static void setTransScale(float[] m, float x, float y, float scale) {
        Arrays.fill(m, 0);
        m[0] = m[5] = scale;
        m[10] = m[15] = 1;
        m[12] = x;
        m[13] = y;
    }

    /** copies other */
    public void copy(GLMatrix other) {
        System.arraycopy(other.values, 0, values, 0, 16);
    }

    /** this = lhs * this */
    public void multiplyLhs(GLMatrix lhs) {
        multiply(lhs.values, values.clone());
    }

    /** this = this * rhs */
    public void multiplyRhs(GLMatrix rhs) {
        multiply(values.clone(), rhs.values);
    }

    void multiply(float[] l, float[] r) {
        for (int i = 0; i < 16; i++) {
            float sum = 0;
            for (int k = 0; k < 4; k++) {
                sum += l[k * 4 + i % 4] * r[i / 4 * 4 + k];
            }
            values[i] = sum;
        }
    }
}
