/*
 * Keeps an in-memory list of RecordBean records backed by a named SystemFacade store, plus a
 * parallel list of each record's store id. On construction the listener bean acts as a decoder:
 * every stored block is fed to its onData, and a copy from buildGameParams is kept. add writes a
 * record's bytes and appends the record. remove finds a record with equals and drops it along with
 * its id. query filters the in-memory list with a RecordMatcher without touching the store.
 */
package unnamed;

import java.util.Vector;

public final class RecordStore3
  {
    /**
     * Entry i of records always pairs with entry i of recordIds.
     */
    public Vector records;
    public Vector recordIds;
    /**
     * Used only as the reusable decoder in loadRecords.
     */
    private RecordBean listener;
    private String storeName;
    private SystemFacade store;

    public RecordStore3(RecordBean listener, String storeName) {
      try
      {
        try
        {
          // keeps the catch clauses below legal for the compiler
          if (false) {
            throw (ClassNotFoundException) null;
          }
          if (false) {
            throw (InstantiationException) null;
          }
          if (false) {
            throw (IllegalAccessException) null;
          }
          this.listener = listener;
          this.storeName = storeName;
          this.records = new Vector();
          this.recordIds = new Vector();
          // The store is opened with the second argument true before loading. Store errors become
          // plain Exceptions with a short message, and sneakyThrow rethrows them, so callers see
          // them even though the constructor declares no throws clause.
          this.store = SystemFacade.open(this.storeName, true);
          loadRecords();
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
          throw e;
        } catch (AccessException e) {
          e.printStackTrace();
          throw new Exception("Database is full");
        } catch (ServiceException e) {
          e.printStackTrace();
          throw new Exception("Database exception");
        } catch (InstantiationException e) {
          e.printStackTrace();
          throw new Exception("Class cast exception");
        } catch (IllegalAccessException e) {
          e.printStackTrace();
          throw new Exception("Class cast exception");
        } catch (Exception e) {
          e.printStackTrace();
          throw e;
        }
      }
      catch (Throwable t)
      {
        throw sneakyThrow(t);
      }
    }

    /**
     * Loops getPosition() times; each pass reads an id from the decoder and then the block for
     * that id. A pass that throws is skipped and neither list grows, which keeps the two lists
     * aligned. For example, with three blocks where the second throws, two records and two ids are
     * kept. Because one listener decodes every block, a copy is stored each time; storing the
     * listener itself would make every entry the last record read.
     */
    private void loadRecords() throws IoException
    {
      ImageSource en = this.store.createDecoder(null, null, false);
      if ((en != null) && (this.store.getPosition() > 0))
      {
        for (int i = 0; i < this.store.getPosition(); i++)
        {
          int id;
          try
          {
            id = en.read();
            byte[] buff = this.store.readBlock(id);

            this.listener.onData(buff);
          }
          catch (Exception e)
          {
            continue;
          }
          RecordBean l2 = this.listener.buildGameParams();

          this.recordIds.addElement(new Integer(id));
          this.records.addElement(l2);
        }
      }
    }

    /**
     * The bean itself is stored, not a copy, so later changes to it show up in query results.
     * Store errors are remapped to messaged Exceptions and rethrown unchecked; on error neither
     * list changes.
     */
    public final void add(RecordBean listener)
    {
      try
      {
        byte[] buff = listener.buildClientParams();
        try
        {
          int id = this.store.write(buff, 0, buff.length);

          this.recordIds.addElement(new Integer(id));
          this.records.addElement(listener);
        }
        catch (IoException e)
        {
          throw new Exception("Database is not open yet");
        } catch (AccessException e) {
          throw new Exception("Database is full");
        } catch (ServiceException e) {
          throw new Exception("Database exception");
        }
      }
      catch (Throwable t)
      {
        throw sneakyThrow(t);
      }
    }

    /**
     * Matching uses equals, so the first record in list order that equals the argument is removed;
     * with no match nothing happens. The store call runs before the lists change, so a store error
     * leaves both lists intact.
     */
    public final void remove(RecordBean listener) {
      try
      {
        int seIndex = -1;

        for (int i = 0; i < this.records.size(); i++) {
          if (this.records.elementAt(i).equals(listener)) {
            seIndex = i;
            break;
          }
        }

        if (seIndex >= 0)
        {
          int id = ((Integer)this.recordIds.elementAt(seIndex)).intValue();
          try
          {
            this.store.seek(id);
            this.records.removeElementAt(seIndex);
            this.recordIds.removeElementAt(seIndex);
          } catch (IoException e) {
            throw new Exception("Database is full");
          } catch (ImageException e) {
            throw new Exception("Database exception");
          } catch (ServiceException e) {
            throw new Exception("Database exception");
          }
        }
      }
      catch (Throwable t)
      {
        throw sneakyThrow(t);
      }
    }

    /**
     * Returns a new Vector, which is empty when nothing matches; the elements are the stored
     * objects themselves.
     */
    public final Vector query(RecordMatcher listener) {
      Vector result = new Vector();

      for (int i = 0; i < this.records.size(); i++) {
        RecordBean l2 = (RecordBean)this.records.elementAt(i);
        if (listener.handle(l2)) {
          result.addElement(l2);
        }
      }
      return result;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked under erasure, so the original throwable propagates unchanged.
      // The RuntimeException return type exists only so callers can write throw sneakyThrow(t).
      throw (T) thrown;
    }
  }
