// Stands in for the chart library: turns an axis value into its label.
package e1;

import java.text.DecimalFormat;

public class e_2 {
    /** The label of a value; plainly the number with at most two decimals. */
    public String b(float value) {
        return new DecimalFormat("#.##").format(value);
    }
}
