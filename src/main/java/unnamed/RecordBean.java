package unnamed;

/**
 * A record that RecordStore3 keeps: it reads itself from a stored record, writes itself to one and
 * copies itself.
 */
public interface RecordBean {
    void onData(byte[] buff);

    byte[] buildClientParams();

    RecordBean buildGameParams();
}
