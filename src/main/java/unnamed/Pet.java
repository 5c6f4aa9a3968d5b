package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A pet: a record read by its schema ("pet"), picked in lists by setSelected. */
public class Pet extends DataRecord {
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

    @Override
    public DataRecord copyInto(DataRecord data) {
        return super.copyInto(data == null ? new Pet() : data);
    }
}
