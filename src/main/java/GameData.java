/*
 * Keeps one open RMS record store in a shared field, so openStore must run before loadRecords or
 * newRecordStore, and closeStore ends that use. Every call catches and prints its own exceptions,
 * so callers get no error signal.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The best score's record store: each record is a number saved as text.
 */
final class GameData {

	private RecordStore store;

	final void openStore(String name)
	{
		try
		{
			// Passing true creates the store when it does not exist yet, so a first start finds it
			// empty.
			store = RecordStore.openRecordStore(name, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final Vector loadRecords()
	{
		Vector records = new Vector();
		try
		{
			// If openStore failed, store is null here; the exception is caught and an empty Vector
			// comes back.
			RecordEnumeration e = store.enumerateRecords(null, null, false);
			while (e.hasNextElement())
			{
				records.addElement(new String(e.nextRecord()));
			}
			e.destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return records;
	}

	final void newRecordStore(String name, String value)
	{
		try
		{
			byte[] bytes = value.getBytes();
			store.addRecord(bytes, 0, bytes.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void closeStore()
	{
		try
		{
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// This is cleared even when closing threw, so any later use needs openStore again.
		store = null;
	}

	final void deleteRecordStore(String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
