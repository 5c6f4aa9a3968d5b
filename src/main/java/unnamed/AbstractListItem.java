/*
 * Abstract scene subclass that stores an integer index, set only through a final setter.
 */
package unnamed;

public abstract class AbstractListItem extends GameScene {

    private int index;

    public final void setIndex(int i) {
        this.index = i;
    }

}
