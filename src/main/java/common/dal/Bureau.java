/*
 * Declares an empty class in common.dal, with no fields or methods.
 */
package common.dal;

public class Bureau {
}
