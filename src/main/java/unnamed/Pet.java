package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A pet: a record read by its schema ("pet"), picked in lists by setSelected. The selected pet is
 * the one that fights; a pet on show ("show") follows its master on the map, so it is a MapActor
 * with a figure of its own.
 */
public class Pet extends MapActor {
    private boolean selected;

    public Pet() {
    }

    public Pet(DataInputStream in, String schema) throws IOException {
        load(in, schema);
    }

    public final int getPetId() {
        return getId();
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    /** The player's selected pet is the one that goes into battle. */
    public final boolean isFighting() {
        return selected;
    }

    public final boolean isShown() {
        return getInt("show") != 0;
    }

    /** The record that holds the pet's values: the pet itself; commit shows them. */
    public final DataRecord getPetData() {
        return this;
    }

    @Override
    public DataRecord copyInto(DataRecord data) {
        return super.copyInto(data == null ? new Pet() : data);
    }
}
