/*
 * Robolectric shadow (stand-in for the phone's spinner, not part of the program), registered in
 * src/test/resources/robolectric.properties for the tests and the device stand-in: a spinner's
 * setSelection runs the real AbsSpinner code alone, so the selection listener is called at the next
 * layout, as on a phone, and not at once as Robolectric's own shadow calls it.
 */
package device;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;

@Implements(AbsSpinner.class)
public class SpinnerSelection extends ShadowAbsSpinner
{
    @Override
    @Filter(order = Filter.Order.AFTER)
    protected void setSelection(int position)
    {
    }
}
