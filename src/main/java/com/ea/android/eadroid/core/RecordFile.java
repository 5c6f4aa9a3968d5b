/*
 * Keeps the whole store in memory in a TreeMap from id to bytes, and rewrites the file from it
 * after every add, replace or delete. The file holds the next id, the record count, then each
 * record's id, length and bytes, all as big-endian ints from DataOutputStream. StorageEngine makes
 * it in openStore, and flush hands the name back through release, so the next open builds a fresh
 * instance from the file. Every public method but getName is synchronized on the instance.
 */
package com.ea.android.eadroid.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.AccessException;
import unnamed.ImageException;
import unnamed.ImageSource;
import unnamed.IoException;
import unnamed.ServiceException;
import unnamed.SourceComparator;
import unnamed.SourceFilter;
import unnamed.SystemFacade;

/**
 * A record store kept in one file: records by id, ids counting from 1 and never given twice.
 * Every change is written through. After flush (closing) every operation throws IoException; an
 * unknown id throws ImageException, and a failed write AccessException.
 */
final class RecordFile extends SystemFacade
{
    /**
     * Told by flush to drop this store from its open set.
     */
    private final StorageEngine engine;
    private final String name;
    private final File file;
    /**
     * Sorted by id, so save writes and createDecoder lists records in ascending id order.
     */
    private final TreeMap records = new TreeMap();
    /**
     * Saved with the records, so ids of deleted records are not handed out again after reopening.
     */
    private int nextId = 1;
    /**
     * Cleared only by flush; every public method checks it through checkOpen or record.
     */
    private boolean open = true;

    RecordFile(StorageEngine engine, String name, File file) throws ServiceException
    {
        this.engine = engine;
        this.name = name;
        this.file = file;
        // A missing file is written at once with next id 1 and no records, so the store exists on
        // disk before its first record.
        if (!file.exists())
        {
            save();
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
        {
            // The read order must mirror save: next id, count, then id, length and bytes for each
            // record.
            this.nextId = in.readInt();
            for (int count = in.readInt(); count > 0; count--)
            {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                // A truncated file makes readFully throw EOFException, an IOException, which
                // becomes ServiceException.
                in.readFully(data);
                this.records.put(Integer.valueOf(id), data);
            }
        }
        catch (IOException e)
        {
            throw new ServiceException(e.toString());
        }
    }

    private void save() throws ServiceException
    {
        // FileOutputStream truncates, so each save writes the whole store anew; two records of 3
        // and 5 bytes give 4 + 4 + 2 * 8 + 3 + 5 = 32 bytes.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(this.file)))
        {
            out.writeInt(this.nextId);
            out.writeInt(this.records.size());
            for (Iterator it = this.records.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) it.next();
                byte[] data = (byte[]) entry.getValue();
                out.writeInt(((Integer) entry.getKey()).intValue());
                out.writeInt(data.length);
                out.write(data);
            }
        }
        catch (IOException e)
        {
            // Any IOException while writing surfaces as AccessException.
            throw new AccessException();
        }
    }

    private void checkOpen() throws IoException
    {
        if (!this.open)
        {
            throw new IoException();
        }
    }

    /**
     * Shared guard for read, replace and delete: throws IoException when closed, then
     * ImageException for an unknown id.
     */
    private byte[] record(int id) throws ImageException, IoException
    {
        checkOpen();
        byte[] data = (byte[]) this.records.get(Integer.valueOf(id));
        if (data == null)
        {
            throw new ImageException();
        }
        return data;
    }

    @Override
    public String getName() throws IoException
    {
        checkOpen();
        return this.name;
    }

    /**
     * Adds a record and returns its id.
     */
    @Override
    public synchronized int write(byte[] buffer, int offset, int length) throws ServiceException
    {
        checkOpen();
        // Only the slice is copied, so later changes to the caller's buffer leave the record
        // alone; offset 2, length 3 of a 10-byte buffer stores bytes 2 to 4.
        byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        // Post-increment: the first record of a new store gets 1 and next id becomes 2.
        int id = this.nextId++;
        this.records.put(Integer.valueOf(id), data);
        save();
        return id;
    }

    /**
     * A copy of the record.
     */
    @Override
    public synchronized byte[] readBlock(int id) throws ImageException, IoException
    {
        // The clone keeps callers from changing the stored bytes through the returned array.
        return (byte[]) record(id).clone();
    }

    /**
     * Replaces the record with the bytes of buffer from offset.
     */
    @Override
    public synchronized void readInto(int id, byte[] buffer, int offset, int length) throws ServiceException
    {
        // Called only to check the id; an unknown id throws before anything changes, so replacing
        // never creates a record.
        record(id);
        byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        this.records.put(Integer.valueOf(id), data);
        save();
    }

    /**
     * Deletes the record.
     */
    @Override
    public synchronized void seek(int id) throws ServiceException
    {
        // Checked first, so deleting an unknown id throws ImageException instead of passing
        // silently.
        record(id);
        // Next id is not lowered, so the deleted id is never given again.
        this.records.remove(Integer.valueOf(id));
        save();
    }

    /**
     * The number of records.
     */
    @Override
    public synchronized int getPosition() throws IoException
    {
        checkOpen();
        return this.records.size();
    }

    /**
     * The ids of the records that the filter takes (all without one), in the comparator's order
     * (by id without one).
     */
    @Override
    public synchronized ImageSource createDecoder(SourceFilter filter, final SourceComparator comparator, boolean keep) throws IoException
    {
        checkOpen();
        final ArrayList ids = new ArrayList();
        for (Iterator it = this.records.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            // A null filter takes every record.
            if (filter == null || filter.matches((byte[]) entry.getValue()))
            {
                ids.add(entry.getKey());
            }
        }
        // Without a comparator the ids keep the TreeMap's ascending order.
        if (comparator != null)
        {
            Collections.sort(ids, new Comparator()
            {
                @Override
                public int compare(Object a, Object b)
                {
                    // Compares the records' bytes, looked up by id, not the ids themselves.
                    return comparator.compare((byte[]) records.get(a), (byte[]) records.get(b));
                }
            });
        }
        // The id list is fixed at this point; records added or deleted later do not change what
        // this source returns.
        return new ImageSource()
        {
            private int next;

            @Override
            public int read() throws ImageException
            {
                // Reading past the end throws ImageException; hasMore tells when to stop.
                if (this.next >= ids.size())
                {
                    throw new ImageException();
                }
                return ((Integer) ids.get(this.next++)).intValue();
            }

            @Override
            public boolean hasMore()
            {
                return this.next < ids.size();
            }
        };
    }

    /**
     * Closes the store; opening it again reads the file anew.
     */
    @Override
    public synchronized void flush() throws IoException
    {
        checkOpen();
        // Marked closed before release, so a reference kept elsewhere stays unusable and a later
        // openStore of the name builds a new instance.
        this.open = false;
        this.engine.release(this.name);
    }
}
