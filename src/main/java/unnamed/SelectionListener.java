/*
 * Selection listener for a spinner list. Each new selection fires the list's change notification,
 * and a cleared selection is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SelectionListener implements AdapterView.OnItemSelectedListener
{
    private SpinnerList owner;
    
    SelectionListener(SpinnerList s)
    {
        owner = s;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id)
    {
        owner.notifyChanged();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }  
}
