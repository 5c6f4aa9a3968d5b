package unnamed;

import android.view.View;
import android.widget.EditText;

/**
 * The host activity's views: the game's content, native forms and their text fields.
 */
public interface HostApi extends HostContext
{
    void changeContentView(View contentView);

    void changeFormContentView(View contentView);

    void registerEditText(EditText edit);

    View getContentView();
}
