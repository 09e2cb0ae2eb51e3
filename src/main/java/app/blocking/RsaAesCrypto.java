package app.blocking;

import app.core.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public abstract class RsaAesCrypto {

  public static EncryptionResult buildEnvelope(Key key, String data) {
    byte[] seedBytes = new byte[128];
    String seed, dummy;
    byte[] aesEncrypted = null, rsaEncrypted = null;
    Cipher rsaCipher, aesCipher;
    Key aesKey;
    byte[] iv = null;
    String seedStr;

    EntropySource.refresh();
    SecureRandom random = new SecureRandom();
    random.nextBytes(seedBytes);

    byte[] insertionBytes = new byte[203 + random.nextInt(50)];

    seed = HexUtil.toHex(seedBytes);
    int time = (int) (System.currentTimeMillis() / 1000L);

    String payloadStr = String.format(
        "",
        seedBytes, time, data);

    aesKey = newAesKey();
    if(aesKey == null) {
      return null;
    }

    try {
      aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      aesCipher.init(Cipher.ENCRYPT_MODE, aesKey);
      aesEncrypted = aesCipher.doFinal(payloadStr.getBytes());
      iv = aesCipher.getIV();

      rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      rsaCipher.init(Cipher.ENCRYPT_MODE, key);
      rsaEncrypted = rsaCipher.doFinal(aesKey.getEncoded());
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
      // a key or cipher that cannot be used gives no envelope
      return null;
    }

    random.nextBytes(insertionBytes);
    random.nextBytes(insertionBytes);
    dummy = HexUtil.toHex(insertionBytes);
    seedStr = HexUtil.toHex(offsetBytes(iv));
    int seedmark = random.nextInt(20);
    int len = aesEncrypted.length >= 60 + seedmark * 2 ? 60 + seedmark * 2 : aesEncrypted.length / 2;
    byte[] tmp = copyRange(aesEncrypted, 0, len);
    byte[] tmp1 = copyRange(aesEncrypted, len, aesEncrypted.length);
    try {
      String body = String.format("",
          URLEncoder.encode(seed, "UTF-8"),
          URLEncoder.encode(seedStr, "UTF-8"),
          URLEncoder.encode(dummy, "UTF-8"),
          URLEncoder.encode(HexUtil.toHex(tmp), "UTF-8"),
          URLEncoder.encode(HexUtil.toHex(rsaEncrypted), "UTF-8"),
          URLEncoder.encode(HexUtil.toHex(tmp1), "UTF-8"));
      return new EncryptionResult(aesKey, iv, body);
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }

  /**
   * Encrypts payload string using the key
   */
  public static final String encryptPayload(byte[] key, String data) {
    EncryptionResult result = buildEnvelope(toPublicKey(key), data);


    String ret = result != null ? result.getEncryptedData() : null;
    return ret;
  }

  public static String aesDecrypt(Key key, byte[] iv, String data) {
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
      byte[] decrypted = cipher.doFinal(HexUtil.toBytes(data));
      return new String(decrypted);
    } catch (GeneralSecurityException | IOException e){
      throw new RuntimeException(e);
    }

  }

  /**
   * Generate aes key
   */
  private static Key newAesKey() {
    KeyGenerator keygen;
    try {
      keygen = KeyGenerator.getInstance("AES");
    } catch (NoSuchAlgorithmException e) {
      return null;
    }

    keygen.init(128);

    return keygen.generateKey();
  }

  /**
   * Get RSA public key from X.509 encoded bytes
   */
  private static final Key toPublicKey(byte[] keyBytes) {
    Key key = null;
    Logger.verbose(RsaAesCrypto.class.getName(), String.valueOf(keyBytes.length));
    Logger.verbose(RsaAesCrypto.class.getName(), new String(keyBytes));
    try {
      KeyFactory kf = KeyFactory.getInstance("RSA");
      key = kf.generatePublic(new X509EncodedKeySpec(keyBytes));
    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
      key = null;
    }
    return key;
  }

  /**
   * Adds 128 to every bytes
   */
  private static final byte[] offsetBytes(byte[] bytes) {
    int len = bytes.length;
    byte[] results = new byte[len];
    for (int i = 0; i < len; i++) {
      results[i] = (byte) (bytes[i] + 128);
    }
    return results;
  }

  /**
   * @param end   (exclusive)
   */
  private static final byte[] copyRange(byte[] data, int begin, int end) {
    byte[] results = new byte[end - begin];
    System.arraycopy(data, begin, results, 0, results.length);
    return results;
  }

}
