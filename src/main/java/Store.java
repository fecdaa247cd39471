/*
 * Keeps integer values under numbered slots in a MIDP record store, so that they outlive closing
 * and relaunching the MIDlet. Each slot is a record store of its own that holds one record.
 */
import javax.microedition.rms.RecordStore;

public class Store
{
	/**
	 * Returns the value last saved under the slot, or 0 where none was ever saved.
	 */
	static int Load(int slot)
	{
		int value=0;
		try
		{
			RecordStore rs=RecordStore.openRecordStore("Slot"+slot,true);
			if (rs.getNumRecords()>0) value=Integer.parseInt(new String(rs.getRecord(1)));
			rs.closeRecordStore();
		}
		catch(Exception e) { e.printStackTrace(); }
		return value;
	}

	static void Save(int slot, int value)
	{
		byte b[]=(value+"").getBytes();
		try
		{
			RecordStore rs=RecordStore.openRecordStore("Slot"+slot,true);
			// The slot's only record has id 1; the first save adds it.
			if (rs.getNumRecords()>0) rs.setRecord(1,b,0,b.length); else rs.addRecord(b,0,b.length);
			rs.closeRecordStore();
		}
		catch(Exception e) { e.printStackTrace(); }
	}
}
