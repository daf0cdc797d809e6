package app.util.noop;

/**
 * The state a SharedCloseable would be made with; the shared instance has none.
 */
interface CloseableState {
}
