/*
 * Text value that can also expose its content as a byte array.
 */
package unnamed;

public interface BinaryValue extends TextValue
{
  byte[] toBytes();
}
