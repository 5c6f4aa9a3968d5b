/*
 * Stores one saved login (name, password, auto-login flag, timestamp, type and a show-password
 * flag) as a byte record. buildClientParams writes UTF name, boolean autoLogin, an int length
 * followed by the password bytes from PayloadCodec.encodeToBytes, long timestamp, int type and
 * boolean needShowPwd. onData reads the same sequence and turns the password bytes back into text
 * with PayloadCodec.decodeBytesWithSecondKey. Reads and writes must stay in this order. equals
 * compares only name, password and autoLogin.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class LoginRecord
  implements RecordBean
{
  public String name;
  public String pwd;
  public boolean autoLogin;
  public long timestamp;
  public int type = 0;
  public boolean needShowPwd = false;
  private Logger2 log = Logger2.forTag("LoginHis");

  public LoginRecord() {
  }

  /**
   * This form turns auto-login on and uses type 0.
   */
  public LoginRecord(String name, String pwd) {
    this.name = name;
    this.pwd = pwd;
    this.autoLogin = true;
    this.type = 0;
  }

  public LoginRecord(String name, String pwd, boolean autoLogin, int type, boolean showPwd) {
    this.name = name;
    this.pwd = pwd;
    this.autoLogin = autoLogin;
    this.type = type;
    this.needShowPwd = showPwd;
  }

  @Override
  public final void onData(byte[] buff)
  {
    try
    {
      // A null or empty buffer is ignored, leaving every field as it was.
      if ((buff != null) && (buff.length > 0))
      {
        ByteArrayInputStream bytesIn = new ByteArrayInputStream(buff);
        DataInputStream os = new DataInputStream(bytesIn);

        this.name = os.readUTF();

        this.autoLogin = os.readBoolean();

        // The int prefix gives the password byte count; for example, a 12 is followed by 12
        // password bytes.
        int len = os.readInt();
        byte[] pwdBuffer = new byte[len];
        os.read(pwdBuffer);
        this.pwd = PayloadCodec.decodeBytesWithSecondKey(pwdBuffer);

        // timestamp, type and needShowPwd come after the password. A buffer that ends early throws
        // EOFException, earlier fields stay set, and the error is only logged.
        this.timestamp = os.readLong();
        this.type = os.readInt();
        this.needShowPwd = os.readBoolean();

        os.close();
        bytesIn.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.log.log(0, "state=decode failed");
    }
  }

  @Override
  public final byte[] buildClientParams()
  {
    byte[] bytes = null;
    try
    {
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      DataOutputStream os = new DataOutputStream(bytesOut);

      os.writeUTF(this.name);
      os.writeBoolean(this.autoLogin);

      // The length is written before the bytes so onData knows how many to read back. A null name
      // makes writeUTF throw, and the method then returns null.
      byte[] pwdBuff = PayloadCodec.encodeToBytes(this.pwd);
      os.writeInt(pwdBuff.length);
      os.write(pwdBuff);

      os.writeLong(this.timestamp);

      os.writeInt(this.type);

      os.writeBoolean(this.needShowPwd);

      bytes = bytesOut.toByteArray();

      os.close();
      bytesOut.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.log.log(0, new StringBuffer("state=encode failed`name=").append(this.name).append("`autoLogin=").append(this.autoLogin).toString());
    }

    return bytes;
  }

  @Override
  public final RecordBean buildGameParams() {
    LoginRecord bean = new LoginRecord();
    bean.name = this.name;
    bean.autoLogin = this.autoLogin;
    bean.pwd = this.pwd;
    bean.timestamp = this.timestamp;
    bean.type = this.type;
    bean.needShowPwd = this.needShowPwd;
    return bean;
  }

  /**
   * type, timestamp and needShowPwd are ignored, so records that differ only in those fields are
   * equal. RecordStore3.remove relies on equals to pick the record to drop.
   */
  @Override
  public final boolean equals(Object obj) {
    LoginRecord bean = (LoginRecord)obj;
    return (bean.name.equals(this.name)) && (bean.pwd.equals(this.pwd)) && (bean.autoLogin == this.autoLogin);
  }

  /**
   * Builds semicolon-separated key=value text for name, pwd, type, autoLogin and needShowPwd;
   * timestamp is not included.
   */
  @Override
  public final String toString() {
    return new StringBuffer().append("name=").append(StrUtil.nullToEmpty(this.name)).append(";").append("pwd=").append(StrUtil.nullToEmpty(this.pwd)).append(";").append("type=").append(this.type).append(";").append("autoLogin=").append(this.autoLogin).append(";").append("needShowPwd=").append(this.needShowPwd).toString();
  }
}
