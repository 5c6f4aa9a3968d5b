/*
 * Abstract named scene that serves as a widget's host and supplies the content view that widgets
 * ask to redraw.
 */
package unnamed;

public abstract class ViewWidget extends Scene
{
    public ViewWidget(String name) {
        super(name);
    }

}
