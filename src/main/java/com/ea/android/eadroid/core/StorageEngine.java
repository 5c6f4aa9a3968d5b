package com.ea.android.eadroid.core;

import android.app.Activity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;

import unnamed.ServiceException;
import unnamed.StateException;
import unnamed.SystemFacade;

/**
 * The device's record stores: one file each, in the folder "rms" of the app's private storage.
 */
public final class StorageEngine
{
    private static String currentName;

    private final File folder;
    private final Hashtable stores = new Hashtable();

    public StorageEngine(Activity activity)
    {
        this.folder = new File(activity.getFilesDir(), "rms");
        this.folder.mkdirs();
    }

    /**
     * The name of the store opened last.
     */
    public static String getCurrentName()
    {
        return currentName;
    }

    /**
     * Opens a store; a store not there yet is made only if create is set, otherwise
     * StateException.
     */
    public synchronized SystemFacade openStore(String name, boolean create) throws ServiceException
    {
        RecordFile store = (RecordFile) this.stores.get(name);
        if (store == null)
        {
            File file = file(name);
            if (!file.exists() && !create)
            {
                throw new StateException(name);
            }
            store = new RecordFile(this, name, file);
            this.stores.put(name, store);
        }
        currentName = name;
        return store;
    }

    /**
     * Deletes a store and its records; StateException if there is none of that name,
     * ServiceException if it is still open.
     */
    public synchronized void closeStore(String name) throws ServiceException
    {
        if (this.stores.containsKey(name))
        {
            throw new ServiceException(name);
        }
        this.stores.remove(name);
        if (!file(name).delete())
        {
            throw new StateException(name);
        }
    }

    public synchronized String[] listStores()
    {
        String[] names = this.folder.list();
        for (int i = 0; i < names.length; i++)
        {
            names[i] = decode(names[i]);
        }
        return names;
    }

    synchronized void release(String name)
    {
        this.stores.remove(name);
    }

    private File file(String name)
    {
        try
        {
            return new File(this.folder, URLEncoder.encode(name, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String fileName)
    {
        try
        {
            return URLDecoder.decode(fileName, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
