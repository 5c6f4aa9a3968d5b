/*
 * Describes one input field (a label, a numeric flag, pattern text and a list of width values) and
 * converts it to and from a byte record. buildClientParams writes UTF label, boolean isNum, UTF
 * regxStr and the widths as UTF JSON array text. onData reads them back in that same order.
 * buildGameParams returns a copy that shares the widths Vector.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class InputConstraint
  implements RecordBean
{
  public String label;
  public boolean isNum;
  public String regxStr;
  public Vector widths;
  private Logger2 log = Logger2.forTag("InputConstraint");

  /**
   * Null or empty text leaves widths as it was, so a reused object can keep an earlier list.
   * Otherwise widths is replaced with a new Vector holding the raw array elements without a cast.
   * A failure while building the JsonArray leaves widths unchanged and is only logged.
   */
  private void decodeWidths(String decodeStr) {
    if ((decodeStr != null) && (decodeStr.length() > 0))
      try {
        JsonArray array = new JsonArray(decodeStr);

        this.widths = new Vector();
        for (int i = 0; i < array.list.size(); i++)
          this.widths.addElement(array.get(i));
      }
      catch (JsonException e) {
        this.log.log(0, new StringBuffer("method=decWidthLstJsonStr`state=failed`err=").append(e.toString()).toString());
      }
  }

  /**
   * Elements are cast to Integer, so a list holding anything else throws out to buildClientParams'
   * catch, which then returns null. A null list encodes as the empty string, which decodeWidths
   * skips on read.
   */
  private String encodeWidths()
  {
    if (this.widths != null) {
      JsonArray array = new JsonArray();

      for (int i = 0; i < this.widths.size(); i++) {
        array.put((Integer)this.widths.elementAt(i));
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

      // Reading stops at the first failure; fields already read keep their new values.
      this.label = os.readUTF();

      this.isNum = os.readBoolean();

      this.regxStr = os.readUTF();

      decodeWidths(os.readUTF());

      os.close();
      bytesIn.close();
    }
    catch (Exception e) {
      this.log.log(0, new StringBuffer("state=decode failed`err=").append(e.toString()).toString());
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

      // A null label or regxStr makes writeUTF throw, and the method then returns null.
      os.writeUTF(this.label);

      os.writeBoolean(this.isNum);

      os.writeUTF(this.regxStr);

      os.writeUTF(encodeWidths());

      revBuff = bytesOut.toByteArray();

      os.close();
      bytesOut.close();
    }
    catch (Exception e) {
      this.log.log(0, new StringBuffer("method=encode`state=failed`label=").append(this.label).append("`isNum=").append(this.isNum).append("`regxStr=").append(this.regxStr).toString());
    }

    return revBuff;
  }

  @Override
  public final RecordBean buildGameParams()
  {
    InputConstraint bean = new InputConstraint();
    bean.label = this.label;
    bean.isNum = this.isNum;
    bean.regxStr = this.regxStr;
    bean.widths = this.widths;
    return bean;
  }
}
