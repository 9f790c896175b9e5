/*
 * Contract for decrypting the range of data given by start and length.
 */
package crypto.zip;

import net.lingala.zip4j.exception.ZipException;

public interface DataDecrypter {

   int decrypt(int start, int length, byte[] data) throws ZipException;
}
