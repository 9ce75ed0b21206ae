package ir.allario.keyboard.util;

/**
 * The app's decryption of hidden strings, written from its one caller: Binarization builds the
 * OCR service's URL with create(key, salt, iv).decrypt(text). That URL is hidden in the product
 * and stays hidden, so no decoder is written: decrypt answers null, as for a text that cannot be
 * decrypted, and the OCR request fails through Binarization's error path (README).
 */
public class Encryption {
    public static Encryption create(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    /** No decoder: null for every text. */
    public String decrypt(String text) {
        return null;
    }
}
