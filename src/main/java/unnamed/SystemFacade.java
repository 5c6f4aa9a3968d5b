package unnamed;

import android.app.Activity;

/* Static access to the storage engine; instance operations default to doing nothing. */
public class SystemFacade {
    private static com.ea.android.eadroid.core.StorageEngine engine;

    /**
     * Must be called before any static method, or engine is null and those calls throw
     * NullPointerException.
     */
    public static void init (Activity main){
    	engine = new com.ea.android.eadroid.core.StorageEngine(main);
    }
    
	/* Opens a resource of the given name, creating it if requested.	*/
	public static SystemFacade open(String targetFile, boolean shouldCreate)
			throws ServiceException {
		// The returned store comes from the engine; this class does nothing itself.
		return engine.openStore(targetFile, shouldCreate);
	}
	
	/* Same as open(String, boolean).									*/
	public static SystemFacade load(String path, boolean create) 
	throws ServiceException {
		return open(path, create);
	}
	
	public static void close (String name) throws ServiceException {
		engine.closeStore(name);
	}

	/* Gets the list of stored resource names.						*/
	public static String [] getNames () {return engine.listStores();}
	/* Returns the current name from the storage engine.			*/
	public String getName () throws IoException {return com.ea.android.eadroid.core.StorageEngine.getCurrentName();}

	/**
	 * In this base class every instance operation is a stub that returns null or -1 or does
	 * nothing.
	 */
	public byte[] readBlock(int maxLength) throws ImageException,
	IoException { return null; } 
	public int getPosition () throws IoException {return -1;}
	public void readInto (int bytesRead, byte[] buffer, int offset, 
			int length) throws ServiceException {}

	public int read (int value, byte[] buffer, int length) 
	throws ImageException, IoException { return -1; }
	public int write (byte [] buffer, int offset, int length) 
			throws ServiceException { return -1; }
	
	public void seek (int location) throws ServiceException {}

	public void setListener (StorageListener observer){}

	public ImageSource createDecoder(SourceFilter message, SourceComparator param, 
			boolean isLogging) throws IoException { return null; }
	public int getOffset (int index) throws ImageException, IoException {
		return -1; }
	public void flush () throws IoException {}
	public int getLength() throws IoException { return -1; }
}
