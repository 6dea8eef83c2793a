// Stand-in for the AppBrain SDK's message parser: turns stored bytes back into a message.
package unnamed;

import java.io.IOException;

public interface ProtoParser {

    Object parse(byte[] data) throws IOException;
}
