/*
 * Plain data holder for a label, a list of options and a chosen index.
 */
package unnamed;

import java.util.Vector;

public final class PickerItem
{
	public String label;
	public Vector options;
	public int index;
}
