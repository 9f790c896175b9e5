/*
 * Decrypts an encrypted zip entry in counter mode and runs an HMAC-SHA1 over the ciphertext. The
 * constructor derives one key block from the salt and password, checks its two verifier bytes
 * against the stored ones, and splits the rest into the cipher key and the MAC key. decrypt is
 * then called on consecutive slices of the entry. The counter and the MAC state carry over between
 * calls, so slices must arrive in stream order.
 */
package crypto.zip;

import java.security.InvalidKeyException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.exception.ZipException;

import app.misc2.NotificationHelper;

import app.tasks.HmacHolder;

import cipher.AesKeyEngine;

import v2.LogFormat;

import model.ZipFileHeader;

public final class AesDecrypter implements Decrypter {

   public final byte[] counterBlock = new byte[16];
   /**
    * Starts at 1 and rises by one for each block, including a partial one, across all decrypt
    * calls.
    */
   public int counter = 1;
   public AesKeyEngine aesEngine;
   public HmacHolder hmac;
   public final byte[] keystreamBlock = new byte[16];

   public AesDecrypter(ZipFileHeader header, byte[] salt, byte[] passwordVerifier, char[] password) throws ZipException {
      // A null or empty password is rejected with a ZipException before any key is derived.
      if (password != null && password.length > 0) {
         int keyStrength = header.aesKeyStrength;
         byte[] derivedKey = NotificationHelper.deriveKey(salt, password, keyStrength);
         byte[] derivedVerifier = new byte[2];
         int keyLength = LogFormat.getKeyLength(keyStrength);
         // the two verifier bytes follow the AES key and the MAC key
         System.arraycopy(derivedKey, LogFormat.getMacLength(keyStrength) + keyLength, derivedVerifier, 0, 2);
         if (!Arrays.equals(passwordVerifier, derivedVerifier)) {
            throw new ZipException("Wrong Password", 0);
         } else {
            // Key layout: bytes 0 to keyLength-1 form the cipher key, and the next macLength bytes
            // form the MAC key.
            byte[] aesKey = new byte[LogFormat.getKeyLength(keyStrength)];
            System.arraycopy(derivedKey, 0, aesKey, 0, aesKey.length);
            this.aesEngine = new AesKeyEngine(aesKey);
            byte[] macKey = new byte[LogFormat.getMacLength(keyStrength)];
            System.arraycopy(derivedKey, LogFormat.getKeyLength(keyStrength), macKey, 0, macKey.length);
            HmacHolder holder = new HmacHolder("HmacSHA1");

            try {
               ((Mac) holder.mac).init(new SecretKeySpec(macKey, (String) holder.algorithm));
            } catch (InvalidKeyException e) {
               throw new RuntimeException(e);
            }

            this.hmac = holder;
         }
      } else {
         throw new ZipException("empty or null password provided for AES decryption");
      }
   }

   @Override
   public final int decrypt(int start, int length, byte[] data) throws ZipException {
      // CTR mode: the MAC covers the ciphertext, then each block is XORed with the encrypted counter
      for (int position = start; position < start + length; position += 16) {
         int chunkLength;
         if (position + 16 <= start + length) {
            chunkLength = 16;
         } else {
            chunkLength = start + length - position;
         }

         try {
            ((Mac) this.hmac.mac).update(data, position, chunkLength);
         } catch (IllegalStateException e) {
            throw new RuntimeException(e);
         }

         NotificationHelper.prepareCounterBlock(this.counter, this.counterBlock);
         this.aesEngine.processBlock(this.counterBlock, this.keystreamBlock);

         for (int i = 0; i < chunkLength; ++i) {
            data[position + i] = (byte) (data[position + i] ^ this.keystreamBlock[i]);
         }

         ++this.counter;
      }

      return length;
   }
}
