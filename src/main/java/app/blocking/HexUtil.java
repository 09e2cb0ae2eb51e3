package app.blocking;

import java.io.IOException;

/**
 * Lower-case hex text of bytes, and back.
 */
public final class HexUtil {
  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  public static String toHex(byte[] bytes) {
    char[] chars = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
      chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
    }
    return new String(chars);
  }

  /**
   * Fails on an odd length or a character that is not a hex digit.
   */
  public static byte[] toBytes(String hex) throws IOException {
    if (hex.length() % 2 != 0) {
      throw new IOException("odd hex length: " + hex.length());
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int high = Character.digit(hex.charAt(i * 2), 16);
      int low = Character.digit(hex.charAt(i * 2 + 1), 16);
      if (high < 0 || low < 0) {
        throw new IOException("not a hex digit at " + (i * 2));
      }
      bytes[i] = (byte) ((high << 4) | low);
    }
    return bytes;
  }

  public static String encode(byte[] bytes) {
    return toHex(bytes);
  }

  public static byte[] decode(String hex) throws IOException {
    return toBytes(hex);
  }
}
