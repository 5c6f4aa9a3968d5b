/*
 * Wraps one string as a byte record: buildClientParams writes it with writeUTF and onData reads it
 * back with readUTF. buildGameParams returns a new instance holding the same string, which gives
 * RecordStore3 a separate object for each decoded record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class StringRecord
  implements RecordBean
{
  public String value;

  public StringRecord()
  {
  }

  public StringRecord(String value)
  {
    this.value = value;
  }

  /**
   * A decode failure prints the stack trace and leaves value as it was.
   */
  @Override
  public final void onData(byte[] buff)
  {
    try
    {
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(buff);
      DataInputStream os = new DataInputStream(bytesIn);

      this.value = os.readUTF();

      os.close();
      bytesIn.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A null value makes writeUTF throw, and so does a string whose modified UTF-8 form exceeds
   * 65535 bytes; in either case null is returned.
   */
  @Override
  public final byte[] buildClientParams()
  {
    byte[] bytes = null;
    try
    {
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      DataOutputStream os = new DataOutputStream(bytesOut);

      os.writeUTF(this.value);

      bytes = bytesOut.toByteArray();

      os.close();
      bytesOut.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bytes;
  }

  @Override
  public final RecordBean buildGameParams()
  {
    StringRecord record = new StringRecord();
    record.value = this.value;

    return record;
  }
}
