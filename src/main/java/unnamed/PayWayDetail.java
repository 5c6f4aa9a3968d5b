/*
 * Describes one payment method (id, sort order, name, icon, remark) together with three nested
 * records: an amount input and two input constraints. buildClientParams writes the five scalar
 * fields, then each nested record as an int length followed by that record's own bytes. onData
 * reads the same layout, creates fresh nested objects and passes each byte slice to the nested
 * object's onData. The length prefix means each nested decoder sees only its own bytes.
 * PayWayDetailDao stores and finds these records by id.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PayWayDetail
  implements RecordBean
{
  public int id;
  public int sort;
  public String name;
  public String icon;
  public String remark;
  public AmountInputRecord amountInput;
  public InputConstraint userInput;
  public InputConstraint extraInput;
  private Logger2 log = null;

  /**
   * The logger is assigned in the constructor, so every instance, including copies from
   * buildGameParams, has one.
   */
  public PayWayDetail() {
    this.log = Logger2.forTag("PayWayDetail"); } 
  @Override
  public final void onData(byte[] buff) { try { ByteArrayInputStream bytesIn = new ByteArrayInputStream(buff);
      DataInputStream os = new DataInputStream(bytesIn);

      this.id = os.readInt();
      this.sort = os.readInt();
      this.name = os.readUTF();
      this.icon = os.readUTF();
      this.remark = os.readUTF();

      // Example: a length prefix of 40 allocates 40 bytes, and exactly that slice is handed to
      // AmountInputRecord.onData. The next length prefix is read right after it.
      this.amountInput = new AmountInputRecord();
      byte[] amountInputBuff = new byte[os.readInt()];
      os.read(amountInputBuff);
      this.amountInput.onData(amountInputBuff);

      this.userInput = new InputConstraint();
      byte[] userInputBuff = new byte[os.readInt()];
      os.read(userInputBuff);
      this.userInput.onData(userInputBuff);

      this.extraInput = new InputConstraint();
      byte[] extraInputBuff = new byte[os.readInt()];
      os.read(extraInputBuff);
      this.extraInput.onData(extraInputBuff);

      os.close();
      bytesIn.close();
    }
    catch (Exception e) {
      this.log.log(0, new StringBuffer("method=decode`state=failed`err=").append(e.toString()).toString());
    } }

  @Override
  public final byte[] buildClientParams()
  {
    byte[] revBuff = null;
    try
    {
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      DataOutputStream os = new DataOutputStream(bytesOut);

      os.writeInt(this.id);
      os.writeInt(this.sort);
      os.writeUTF(this.name);
      os.writeUTF(this.icon);
      os.writeUTF(this.remark);

      // A nested record that fails to encode returns null, so reading its length throws. The same
      // happens when a nested field is null. In both cases the method logs the error and returns
      // null.
      byte[] amountInputBuff = this.amountInput.buildClientParams();
      os.writeInt(amountInputBuff.length);
      os.write(amountInputBuff);

      byte[] userInputBuff = this.userInput.buildClientParams();
      os.writeInt(userInputBuff.length);
      os.write(userInputBuff);

      byte[] extraInputBuff = this.extraInput.buildClientParams();
      os.writeInt(extraInputBuff.length);
      os.write(extraInputBuff);

      revBuff = bytesOut.toByteArray();

      os.close();
      bytesOut.close();
    }
    catch (Exception e) {
      this.log.log(0, new StringBuffer("method=encode`state=failed`err=").append(e.toString()).toString());
    }

    return revBuff;
  }

  @Override
  public final RecordBean buildGameParams()
  {
    // The copy shares the three nested objects with this one rather than duplicating them.
    PayWayDetail bean = new PayWayDetail();
    bean.id = this.id;
    bean.sort = this.sort;
    bean.name = this.name;
    bean.icon = this.icon;
    bean.remark = this.remark;
    bean.amountInput = this.amountInput;
    bean.userInput = this.userInput;
    bean.extraInput = this.extraInput;
    bean.remark = this.remark;
    return bean;
  }
}
