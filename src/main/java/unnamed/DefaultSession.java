/*
 * Adds nothing to BaseSession and inherits every member unchanged.
 */
package unnamed;

class DefaultSession extends BaseSession {
    // Empty
}
