/*
 * Game server stand-in (not part of the program): one part of it, answering the requests of one
 * set of the game's panels from its own state. GameServer tries its areas in turn.
 */
package gameserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Area
{
    /** Answers the request group/code (unsigned) whose body is in; false when it is not this area's. */
    boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException;
}
