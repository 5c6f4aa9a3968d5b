package unnamed;

import java.io.InterruptedIOException;

/**
 * Creates text values and sends them; it can also be released.
 */
public interface Connector extends Releasable {
  
  /** Creates a text value for the given argument. */
  TextValue createText(String args);
  
  /** Sends the given text value. */
  void send(TextValue textValue) throws InterruptedIOException;
}
