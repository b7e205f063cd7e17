/*
 * Supplies a value; Work reads it as the input to process.
 */
package app.work;

public interface OutputProvider<Output> {
    Output getOutput();
}
