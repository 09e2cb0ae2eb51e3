package app.settings;

import java.io.UnsupportedEncodingException;

import w3.a_2;
import w3.c_2;
import w3.d_2;
import w3.f_2;

/**
 * Protobuf message holding three text fields of a settings item.
 */
public final class SettingItem extends d_2 {

  public String title;
  public String summary;
  public String detail;

  public SettingItem() {
    reset();
  }

  public SettingItem reset() {
    this.title = "";
    this.summary = "";
    this.detail = "";
    this.a = -1;
    return this;
  }

  @Override
  public SettingItem b(a_2 input) throws UnsupportedEncodingException, c_2 {
    while (true) {
      int fieldTag = input.q();
      if (fieldTag == 0) {
        return this;
      } else if (fieldTag == 18) {
        this.title = input.p();
      } else if (fieldTag == 26) {
        this.summary = input.p();
      } else if (fieldTag == 50) {
        this.detail = input.p();
      } else if (!f_2.e(input, fieldTag)) {
        return this;
      }
    }
  }
}
