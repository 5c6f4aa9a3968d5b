/*
 * Wraps one file as a stream resource: open creates it with any missing parent directories and
 * fails if it already exists, reads start at the first byte, writes append, clear empties it and
 * release deletes it; close leaves the file on disk.
 */
package com.ea.android.eadroid.plugin.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.StreamResource;

/**
 * A file:// connection of the device: open creates the file, isValid tells that it is there,
 * release deletes it and clear empties it.
 */
final class FileStream implements StreamResource
{
    private final File file;

    FileStream(File file)
    {
        this.file = file;
    }

    @Override
    public void open() throws IOException
    {
        this.file.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so open on an existing file
        // fails instead of reusing it.
        if (!this.file.createNewFile())
        {
            throw new IOException(this.file + " is there");
        }
    }

    @Override
    public boolean isValid()
    {
        return this.file.exists();
    }

    @Override
    public long getLength()
    {
        return this.file.length();
    }

    @Override
    public void release()
    {
        this.file.delete();
    }

    @Override
    public InputStream openInput() throws IOException
    {
        return new FileInputStream(this.file);
    }

    @Override
    public OutputStream openOutput() throws FileNotFoundException
    {
        return new FileOutputStream(this.file, true);
    }

    @Override
    public void clear()
    {
        try
        {
            // Opening without append cuts the file to zero bytes, or creates it if it is absent; a
            // failure is only printed.
            new FileOutputStream(this.file).close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void close()
    {
    }
}
