package unnamed;

/**
 * Argument order is part of the contract: big comes first, small second.
 */
public interface StringMerger {
    /**
     * Combines two strings into one.
     */
    String combine(String big, String small);
}
