/*
 * Sends one call-decline lookup to a directory server over HTTPS and turns the reply into a
 * PhoneDirectoryEntry. Callers first fill session state through putParam, setPublicKey and
 * setOptions, then call requestDecline, which passes the request to requestEntry. When a public
 * key is set, each request makes a fresh AES-128 key, seals the number, the optional reason and
 * that key with RSA, encrypts the option JSON with AES, and decrypts the reply with the same key.
 * Without a key, the number and options travel as plain form fields. The aesKey field links the
 * sending and receiving halves of one request.
 */
package app.call.decline;

import android.content.Context;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import app.blocking.HexUtil;
import app.core.Logger;

import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import jp.renvinor.app.phone.model.PhoneNumber;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryHttpClient implements IncomingCallDeclineTask.DeclineSession {

  /**
   * These fill the User-Agent header; with none of them set it reads "App/0(Android -1)".
   */
  protected String userAgentProduct = "App";
  protected String appVersion = "-1";
  protected int version;

  /**
   * Copied into every request body, with each value sent through toString; entries are never
   * removed, so a value stays for all later requests.
   */
  protected Map formParams;

  /**
   * An X.509-encoded RSA public key; any non-null value switches requestEntry to the encrypted
   * form.
   */
  private byte[] publicKeyBytes;
  /**
   * Replaced at the start of each requestEntry and read again when the reply is decrypted.
   */
  private SecretKey aesKey;
  /**
   * Must be set before a request, because buildOptions reads its fields without a null check.
   */
  protected IncomingCallDeclineTask.DeclineOptions options;

  private final SslContextProvider sslProvider;

  public DirectoryHttpClient(Context context) {
    formParams = new HashMap();

    sslProvider = new SslContextProvider(context);
  }

  /**
   * Runs one init and doFinal pass. Any of the listed cipher failures is printed and turns into a
   * null return, so callers must check for null. The iv may be null for modes that take none, as
   * in rsaEncrypt.
   */
  private byte[] crypt(String transformation, byte[] content, Key secret, int mode, IvParameterSpec iv) {
    try {
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(mode, secret, iv);

      return cipher.doFinal(content);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    } catch (InvalidAlgorithmParameterException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Encrypts the option JSON under the current aesKey, so requestEntry must have created that key
   * first; an init failure returns null.
   */
  private String encryptOptions(String rawParams) {
    byte[] iv;
    IvParameterSpec ivSpec;
    byte[] optionData;

    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      // Initialising without an IV lets the cipher pick a random one. It is read back and handed
      // to crypt, which builds a fresh cipher with it.
      cipher.init(Cipher.ENCRYPT_MODE, aesKey);
      iv = cipher.getIV();
      ivSpec = new IvParameterSpec(iv);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
      return null;
    } catch (InvalidKeyException e) {
      e.printStackTrace();
      return null;
    }

    Logger.verbose(getClass().getCanonicalName(), "Sending Option: " + rawParams);
    optionData = crypt("AES/CBC/PKCS7Padding", rawParams.getBytes(), aesKey, Cipher.ENCRYPT_MODE, ivSpec);

    // The IV comes first, then the ciphertext, which is the reverse of the reply layout that
    // requestEntry parses.
    return HexUtil.encode(iv) + ";" + HexUtil.encode(optionData);
  }

  /**
   * Yields "{}" unless options are enabled with a level and at least one tag. For example,
   * MODERATE with tags ["a"] gives {"lv":3,"tags":["a"]}.
   */
  private String buildOptions() {
    final IncomingCallDeclineTask.DeclineOptions localOption = options;

    JSONObject o = new JSONObject();

    try {
      if (localOption.enabled) {
        if (localOption.level != null && !localOption.tags.isEmpty()) {
          o.put("lv", localOption.level.getValue());
          o.put("tags", new JSONArray(localOption.tags));
        }
      }
    } catch (JSONException e) {
      // ignore.
    }

    return o.toString();
  }

  /**
   * Writes two lowercase hex digits per byte, negative bytes included: -1 becomes "ff", so 16
   * bytes give 32 characters.
   */
  protected StringBuilder toHex(byte[] data) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < data.length; i++) {
      sb.append(String.format("%02x", data[i]));
    }

    return sb;
  }

  /**
   * A 128-bit key, so getEncoded returns 16 bytes; the result is null only when no AES generator
   * is available.
   */
  protected SecretKey generateAesKey() {
    KeyGenerator generator;

    try {
      generator = KeyGenerator.getInstance("AES");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    }

    generator.init(128);

    return generator.generateKey();
  }

  protected boolean isEncrypted() {
    return this.publicKeyBytes != null;
  }

  protected void logDebug(String message) {
    Logger.verbose(getClass().getSimpleName(), message);
  }

  @Override
  public void putParam(String key, Object value) {
    formParams.put(key, value);
  }

  @Override
  public void setPublicKey(byte[] publicKey) {
    this.publicKeyBytes = publicKey;
  }

  @Override
  public byte[] getAesKey() {
    // Returns an empty array until the first requestEntry creates a key, and after that the key of
    // the latest request.
    return aesKey != null ? aesKey.getEncoded() : new byte[0];
  }

  @Override
  public void setOptions(IncomingCallDeclineTask.DeclineOptions options) {
    this.options = options;
  }

  @Override
  public PhoneDirectoryEntry requestDecline(String url, String transactionId, IncomingCallDeclineTask.DeclineRequest req) throws IOException, JSONException {
    // Only a ReasonDeclineRequest carries a reason; any other request is sent with a null reason,
    // which leaves that part out of the encrypted payload.
    if (req instanceof IncomingCallDeclineTask.ReasonDeclineRequest) {
      final IncomingCallDeclineTask.ReasonDeclineRequest r = (IncomingCallDeclineTask.ReasonDeclineRequest) req;
      return requestEntry(url,req.getNumber(), r.getReason(), transactionId);
    } else {
      return requestEntry(url, req.getNumber(), null, transactionId);
    }
  }

  /**
   * Uses PKCS#1 v1.5 padding, so the input must be at least 11 bytes shorter than the RSA modulus;
   * any failure gives null.
   */
  public byte[] rsaEncrypt(byte[] value) {
    return crypt("RSA/ECB/PKCS1Padding", value, loadPublicKey(), Cipher.ENCRYPT_MODE, null);
  }


  private Key loadPublicKey() {
    try {
      KeyFactory factory = KeyFactory.getInstance("RSA");
      return factory.generatePublic(new X509EncodedKeySpec(this.publicKeyBytes));
    } catch (InvalidKeySpecException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Returns null for a null number without any network call. Otherwise it builds the form, posts
   * it, and builds an entry from the reply body, decrypting the body first when a public key is
   * set. Network failures propagate as IOException.
   */
  protected PhoneDirectoryEntry requestEntry(String url, PhoneNumber number, String reason, String transactionId) throws IOException, JSONException {
    PhoneDirectoryEntry entry = null;

    if (number == null)
      return entry;

    String contents;

    FormBody.Builder body = new FormBody.Builder();
    // All stored params are added first, in HashMap order, ahead of the fixed fields below.
    for (Iterator<Map.Entry<String, Object>> mapItr = formParams.entrySet().iterator(); mapItr.hasNext(); ) {
      Map.Entry<String, Object> smEntry =  mapItr.next();
      body.add(smEntry.getKey(), smEntry.getValue().toString());
    }

    // A new key is made for each request. The same field is read again to decrypt the reply, so it
    // must not be replaced by another requestEntry on this instance while this one runs.
    aesKey = generateAesKey();
    final byte[] aesKeyBytes = aesKey.getEncoded();


    final boolean isSipAddress = number.hasDomain();
    final String pureNumber = number.getNumber();

    if (isEncrypted()) {
      // The plaintext layout is the number, a 0, then [reason, 0], then the key bytes. For
      // example, a 10-byte number, no reason and a 16-byte key give 10 + 0 + 16 + 1 = 27 bytes;
      // adding the reason "spam" gives 10 + 5 + 16 + 1 = 32.
      final byte delimiter = 0;
      byte[] numberBytes = pureNumber.getBytes();
      byte[] reasonBytes = reason != null ? reason.getBytes() : null;
      // The reason and its delimiter need room in the buffer as well
      int reasonLength = reasonBytes != null ? reasonBytes.length + 1 : 0;
      ByteBuffer raw = ByteBuffer.allocate(numberBytes.length + reasonLength + aesKeyBytes.length + 1);
      final byte[] encrypted;

      raw.put(numberBytes, 0, numberBytes.length);
      raw.put(delimiter);

      if (reasonBytes != null) {
        raw.put(reasonBytes, 0, reasonBytes.length);
        raw.put(delimiter);
      }
      // The key goes last with no trailing 0, so the buffer is filled exactly.
      raw.put(aesKeyBytes, 0, aesKeyBytes.length);

      encrypted = rsaEncrypt(raw.array());
      // Field e carries the RSA block as lowercase hex, and o carries the AES-encrypted options as
      // iv;ciphertext.
      body.add("e", toHex(encrypted).toString());
      body.add("o", encryptOptions(buildOptions()));
    } else {
      body.add("p", pureNumber);
      body.add("o", buildOptions());
    }

    // The Android slot holds appVersion, not the OS release; version 5 with appVersion "2.1" gives
    // "App/5(Android 2.1)".
    final String userAgent = String.format("%s/%d(Android %s)",
      userAgentProduct, version, appVersion);

    final Request request = new Request.Builder()
      .url(url)
      .post(body.build())
      .addHeader("User-Agent", userAgent).build();

    // callTimeout limits the whole call, from connecting to reading the body, to 4000 ms.
    final long timeout = 4000L;
    final OkHttpClient httpClient = new OkHttpClient.Builder()
      .callTimeout(timeout, TimeUnit.MILLISECONDS)
      .sslSocketFactory(this.sslProvider.getSslContext().getSocketFactory(), this.sslProvider.getTrustManager())
      .build();

    Logger.verbose(getClass().getSimpleName(), "Start access");
    Logger.verbose(getClass().getSimpleName(), "   -> " + url);
    Response response = httpClient.newCall(request).execute();
    Logger.verbose(getClass().getSimpleName(), "End access");

    if (this.isEncrypted()) {
      String data = response.body().string();
      byte[] aesEncrypted;
      IvParameterSpec ivSpec;
      Logger.warn(getClass().getSimpleName(), "Data: " + data);

      // The reply layout is "hex(ciphertext);hex(iv)". A limit of 2 splits at the first ';' only,
      // and a body without one throws IOException.
      String items[] = data.split(";", 2);
      if (items.length != 2) {
        Logger.debug(getClass().getSimpleName(), "予期しないレスポンス形式: " + data);
        throw new IOException("Unexpected response format");
      }

      aesEncrypted = HexUtil.decode(items[0]);
      byte[] cont = HexUtil.decode(items[1]);
      // The second part is the IV. CBC needs 16 bytes here; any other size makes crypt fail and
      // return null.
      ivSpec = new IvParameterSpec(cont);

      logDebug("ENCRYPT: " +toHex(aesEncrypted));
      logDebug("IV size: " + cont.length);
      logDebug("IV cont: " + toHex(cont));

      byte[] decoded = crypt("AES/CBC/PKCS7Padding", aesEncrypted, aesKey, Cipher.DECRYPT_MODE, ivSpec);
      // A wrong key or bad padding makes crypt return null, which is reported as an
      // IOException.
      if (decoded == null) {
        throw new IOException("Unexpected response format");
      }
      contents = new String(decoded);

      logDebug("Decoded Container: " + contents);
      logDebug("Decoded Size: " + contents.length());
    } else {
      contents = response.body().string();
    }

    entry = new PhoneDirectoryEntry(contents);

    // The SIP flag comes from the request's number, not from the reply.
    entry.setSipAddress(isSipAddress);

    return entry;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setUserAgentProduct(String userAgentProduct) {
    this.userAgentProduct = userAgentProduct;
  }
}
