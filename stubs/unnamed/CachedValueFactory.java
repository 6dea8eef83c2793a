// Stand-in for the AppBrain SDK's caching factory: makes its value once, on first use, and hands
// the same one out after.
package unnamed;

final class CachedValueFactory implements ValueFactory {
    private final ValueFactory factory;
    private boolean created;
    private Object value;

    CachedValueFactory(ValueFactory factory) {
        this.factory = factory;
    }

    @Override
    public synchronized Object create() {
        if (!created) {
            value = factory.create();
            created = true;
        }
        return value;
    }
}
