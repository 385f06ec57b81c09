/*
 * Declares an empty app.timing interface that has no methods or constants.
 */
package app.timing;

public interface EntryDetails {
}
