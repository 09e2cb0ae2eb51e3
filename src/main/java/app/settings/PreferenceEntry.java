package app.settings;

import java.io.UnsupportedEncodingException;

import w3.a_2;
import w3.b_2;
import w3.c_2;
import w3.d_2;
import w3.f_2;

/**
 * Protobuf message holding one preference entry.
 */
public final class PreferenceEntry extends d_2 {

  private static volatile PreferenceEntry[] EMPTY_CACHE;

  public String key;
  public String value;
  public String[] values;
  public String label;
  public boolean enabled;
  public String tag;

  public static PreferenceEntry[] emptyArray() {
    if (EMPTY_CACHE == null) {
      synchronized (b_2.a) {
        if (EMPTY_CACHE == null) {
          EMPTY_CACHE = new PreferenceEntry[0];
        }
      }
    }
    return EMPTY_CACHE;
  }

  public PreferenceEntry() {
    reset();
  }

  public PreferenceEntry reset() {
    this.key = "";
    this.value = "";
    this.values = f_2.f;
    this.label = "";
    this.enabled = false;
    this.tag = "";
    this.a = -1;
    return this;
  }

  @Override
  public PreferenceEntry b(a_2 input) throws UnsupportedEncodingException, c_2 {
    while (true) {
      int fieldTag = input.q();
      if (fieldTag == 0) {
        return this;
      }
      if (fieldTag == 10) {
        this.key = input.p();
      } else if (fieldTag == 18) {
        this.value = input.p();
      } else if (fieldTag == 26) {
        int count = f_2.a(input, 26);
        String[] oldValues = this.values;
        int length = oldValues == null ? 0 : oldValues.length;
        String[] newValues = new String[(length + count)];
        if (length != 0) {
          System.arraycopy(oldValues, 0, newValues, 0, length);
        }
        while (length < newValues.length - 1) {
          newValues[length] = input.p();
          input.q();
          length++;
        }
        newValues[length] = input.p();
        this.values = newValues;
      } else if (fieldTag == 34) {
        this.label = input.p();
      } else if (fieldTag == 42) {
        this.tag = input.p();
      } else if (fieldTag == 48) {
        this.enabled = input.h();
      } else if (!f_2.e(input, fieldTag)) {
        return this;
      }
    }
  }
}
