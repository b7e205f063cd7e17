// Stand-in for the security SDK's static secret store (third-party app ids and secrets by name). The
// store's data is not in this tree and is not rebuilt: it holds nothing, so every lookup answers null.
package mikasa.ackerman.eclipse;

public final class Turing {

    private Turing() {
    }

    public static String c(String name) {
        return null;
    }
}
