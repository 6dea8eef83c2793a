// Stand-in for the AppBrain SDK's caching factory: here it hands out a new value each time.
package unnamed;

final class CachedValueFactory implements ValueFactory {
    private final ValueFactory factory;

    CachedValueFactory(ValueFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object create() {
        return factory.create();
    }
}
