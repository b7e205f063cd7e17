/*
 * Supplies a value on demand; Work reads its input from one.
 */
package work;

public interface OutputProvider<Output> {

    Output getOutput();
}
