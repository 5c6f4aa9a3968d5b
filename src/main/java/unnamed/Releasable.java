package unnamed;

import java.io.IOException;

/**
 * Shared close contract for streams and connections; closing may throw IOException.
 */
public interface Releasable {

	void close() throws IOException;
}
