/*
 * Holds an amount-entry description (a label, a list of integer choices, a default and a currency)
 * and converts it to and from a byte record. onData reads four fields in the same order
 * buildClientParams writes them: UTF label, the values as UTF JSON array text, int default, then
 * UTF currency. The two methods must change together. The value list travels as JSON text through
 * decodeValues and encodeValues. buildGameParams returns a fresh object that shares the same
 * values Vector.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class AmountInputRecord
  implements RecordBean
{
  public String label;
  public Vector values;
  public int defaultValue;
  public String currency;
  private Logger2 log = Logger2.forTag("AmountInput");

  /**
   * Parses JSON array text into a Vector of Integer and never returns null. On a parse error
   * whatever was collected so far is returned and the text is logged. Each element is cast to
   * Integer, so a non-integer element throws ClassCastException out to onData's catch.
   */
  private Vector decodeValues(String dataStr) {
    Vector result = new Vector();
    try
    {
      JsonArray array = new JsonArray(dataStr);

      for (int i = 0; i < array.list.size(); i++) {
        result.addElement((Integer)array.get(i));
      }

      return result;
    }
    catch (JsonException e) {
      this.log.log(0, new StringBuffer("method=decValLstJsonStr`state=failed`dataStr=").append(dataStr).toString());
    }
    return result;
  }

  /**
   * A null list encodes as the empty string, which decodeValues later receives on read.
   */
  private String encodeValues() {
    if (this.values != null) {
      JsonArray array = new JsonArray();

      for (int i = 0; i < this.values.size(); i++) {
        array.put((Integer)this.values.elementAt(i));
      }

      return array.toString();
    }
    return "";
  }

  @Override
  public final void onData(byte[] buff)
  {
    try
    {
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(buff);
      DataInputStream os = new DataInputStream(bytesIn);

      // Reading stops at the first failure; fields already read keep their new values and the rest
      // stay unchanged, and the error is only logged.
      this.label = os.readUTF();

      this.values = decodeValues(os.readUTF());

      this.defaultValue = os.readInt();

      this.currency = os.readUTF();

      os.close();
      bytesIn.close();
    }
    catch (Exception e)
    {
      this.log.log(0, "state=decode failed");
    }
  }

  @Override
  public final byte[] buildClientParams()
  {
    byte[] revBuff = null;
    try
    {
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      DataOutputStream os = new DataOutputStream(bytesOut);

      // writeUTF throws on a null label or currency, leaving revBuff null, so the caller receives
      // null.
      os.writeUTF(this.label);

      os.writeUTF(encodeValues());

      os.writeInt(this.defaultValue);

      os.writeUTF(this.currency);

      revBuff = bytesOut.toByteArray();

      os.close();
      bytesOut.close();
    }
    catch (Exception e)
    {
      this.log.log(0, new StringBuffer("state=encode failed`label=").append(this.label).append("`defVal=").append(this.defaultValue).append("`currency=").append(this.currency).toString());
    }

    return revBuff;
  }

  @Override
  public final RecordBean buildGameParams()
  {
    // The copy shares this object's values Vector rather than duplicating it.
    AmountInputRecord bean = new AmountInputRecord();
    bean.label = this.label;
    bean.values = this.values;
    bean.defaultValue = this.defaultValue;
    bean.currency = this.currency;
    return bean;
  }
}
