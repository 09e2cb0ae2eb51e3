package app.settings;

import java.io.UnsupportedEncodingException;

import w3.a_2;
import w3.c_2;
import w3.d_2;
import w3.f_2;

/**
 * Protobuf message wrapping a repeated list of device settings.
 */
public final class SettingsList extends d_2 {

  public DeviceSettings[] items;

  public SettingsList() {
    reset();
  }

  public SettingsList reset() {
    items = DeviceSettings.emptyArray();
    a = -1;
    return this;
  }

  @Override
  public SettingsList b(a_2 input) throws UnsupportedEncodingException, c_2 {
    while (true) {
      int fieldTag = input.q();
      if (fieldTag == 0) {
        return this;
      } else if (fieldTag == 10) {
        int count = f_2.a(input, 10);
        DeviceSettings[] oldItems = this.items;
        int length = oldItems == null ? 0 : oldItems.length;
        DeviceSettings[] newItems = new DeviceSettings[(count + length)];
        if (length != 0) {
          System.arraycopy(oldItems, 0, newItems, 0, length);
        }
        while (length < newItems.length - 1) {
          newItems[length] = new DeviceSettings();
          input.j(newItems[length]);
          input.q();
          length++;
        }
        newItems[length] = new DeviceSettings();
        input.j(newItems[length]);
        this.items = newItems;
      } else if (!f_2.e(input, fieldTag)) {
        return this;
      }
    }
  }
}
