// Stand-in for the AppBrain SDK's stored-message base: a message that turns itself into bytes.
package unnamed;

public abstract class ProtoMessage {

    public abstract byte[] toByteArray();
}
