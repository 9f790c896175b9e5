/*
 * Implemented by AesDecrypter, which decrypts the range in place and returns its length.
 */
package crypto.zip;

import net.lingala.zip4j.exception.ZipException;

public interface Decrypter {

   int decrypt(int start, int length, byte[] data) throws ZipException;
}
