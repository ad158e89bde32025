/*
 * Keeps one int score in the RMS record store named by the caller. saveScore deletes every record,
 * then adds one holding the score as a four-byte int. loadScore reads the int from the first
 * record, giving 0 when the store is empty or any call fails. compare orders records ascending by
 * their leading int.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore implements RecordComparator
{
	public final int compare(byte[] rec1, byte[] rec2)
	{
		ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
		DataInputStream in1 = new DataInputStream(bais1);

		ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
		DataInputStream in2 = new DataInputStream(bais2);

		int r1 = 0;
		int r2 = 0;

		// Both reads share one try, so if the first record is too short both values stay 0 and the
		// records compare as EQUIVALENT.
		try
		{
			r1 = in1.readInt();
			r2 = in2.readInt();

		} catch (EOFException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		if (r1 < r2)
		{
			return RecordComparator.PRECEDES;
		}
		else
		{
			if (r1 > r2)
			{
				return RecordComparator.FOLLOWS;
			}
			else
			{
				return RecordComparator.EQUIVALENT;
			}
		}
	} 
	
		public final void saveScore(String name, int score)
		{
			try
			{
				RecordStore record = RecordStore.openRecordStore(name, true);
				
				RecordEnumeration recordEnum = record.enumerateRecords(null, null, false);
					
				while (recordEnum.hasNextElement())
				{
					synchronized (this)
					{
						record.deleteRecord(recordEnum.nextRecordId());
					}
				}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeInt(score);
					byte[] bytes = baos.toByteArray();
					record.addRecord(bytes, 0, bytes.length);

				record.closeRecordStore();
			} catch (Exception re)
			{
			}
		}
		
		public static int loadScore(String name)
		{
		
			int i = 0;
			try
			{
				// Passing true creates a missing store, so a first run finds no record and returns
				// 0.
				RecordStore rs = RecordStore.openRecordStore(name, true);
				RecordEnumeration re = rs.enumerateRecords(null, null, true);
				
				if (re.hasNextElement())
				{
					int cr = re.nextRecordId();
					ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(cr));
					DataInputStream dis = new DataInputStream(bais);

					i = dis.readInt();
				}				
				rs.closeRecordStore();
			}
			catch (Exception re)
			{
			}			
			return i;
		}
}
