// Stand-in for the AppBrain SDK's value factory: makes a value when asked.
package unnamed;

public interface ValueFactory {

    Object create();
}
