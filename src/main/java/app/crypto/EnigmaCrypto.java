/*
 * Two static wrappers, each passing its string unchanged to an Enigma method and returning that
 * result.
 */
package app.crypto;

import mikasa.ackerman.enigma.Enigma;

public class EnigmaCrypto {
    public static String decryptString(String content){
        return Enigma.a(content);
    }

    public static String encryptString(String content){
        return Enigma.b(content);
    }
}
