package app.settings;

import java.io.UnsupportedEncodingException;

import w3.a_2;
import w3.b_2;
import w3.c_2;
import w3.d_2;
import w3.f_2;

// Protobuf message holding the settings of one device
public final class DeviceSettings extends d_2 {

  private static volatile DeviceSettings[] EMPTY_CACHE;

  public String serial;
  public PreferenceEntry[] entries;
  public PreferenceEntry[] extraEntries;
  public String model;
  public String brand;
  public String alias;
  public SettingItem primary;
  public SettingItem secondary;
  public SettingItem third;
  public SettingItem fourth;
  public SettingItem fifth;
  public SettingItem sixth;
  public SettingItem seventh;
  public SettingItem eighth;
  public SettingItem ninth;
  public SettingItem tenth;
  public SettingItem eleventh;
  public SettingItem twelfth;
  public SettingItem thirteenth;
  public SettingItem fourteenth;
  public SettingItem fifteenth;
  public SettingItem sixteenth;
  public int level;
  public String code;
  public String region;
  public String locale;
  public String zone;
  public boolean hidden;
  public boolean pinned;
  public boolean locked;
  public boolean archived;

  public static DeviceSettings[] emptyArray() {
    if (EMPTY_CACHE == null) {
      synchronized (b_2.a) {
        if (EMPTY_CACHE == null) {
          EMPTY_CACHE = new DeviceSettings[0];
        }
      }
    }
    return EMPTY_CACHE;
  }

  public DeviceSettings() {
    reset();
  }

  public DeviceSettings reset() {
    this.primary = null;
    this.secondary = null;
    this.third = null;
    this.fourth = null;
    this.fifth = null;
    this.sixth = null;
    this.seventh = null;
    this.eighth = null;
    this.ninth = null;
    this.tenth = null;
    this.eleventh = null;
    this.twelfth = null;
    this.thirteenth = null;
    this.fourteenth = null;
    this.fifteenth = null;
    this.sixteenth = null;
    this.alias = "";
    this.level = 0;
    this.code = "";
    this.region = "";
    this.locale = "";
    this.zone = "";
    this.model = "";
    this.brand = "";
    this.hidden = false;
    this.entries = PreferenceEntry.emptyArray();
    this.extraEntries = PreferenceEntry.emptyArray();
    this.locked = false;
    this.serial = "";
    this.pinned = false;
    this.archived = false;
    this.a = -1;
    return this;
  }

  @Override
  public DeviceSettings b(a_2 input) throws UnsupportedEncodingException, c_2 {
    while (true) {
      int fieldTag = input.q();
      switch(fieldTag) {
        case 0: {
          return this;
        }
        case 10: {
          if (this.primary == null) {
            this.primary = new SettingItem();
          }
          input.j(this.primary);
          break;
        }
        case 18: {
          if (this.secondary == null) {
            this.secondary = new SettingItem();
          }
          input.j(this.secondary);
          break;
        }
        case 26: {
          if (this.third == null) {
            this.third = new SettingItem();
          }
          input.j(this.third);
          break;
        }
        case 34: {
          if (this.fourth == null) {
            this.fourth = new SettingItem();
          }
          input.j(this.fourth);
          break;
        }
        case 42: {
          if (this.fifth == null) {
            this.fifth = new SettingItem();
          }
          input.j(this.fifth);
          break;
        }
        case 50: {
          if (this.sixth == null) {
            this.sixth = new SettingItem();
          }
          input.j(this.sixth);
          break;
        }
        case 58: {
          if (this.seventh == null) {
            this.seventh = new SettingItem();
          }
          input.j(this.seventh);
          break;
        }
        case 66: {
          if (this.eighth == null) {
            this.eighth = new SettingItem();
          }
          input.j(this.eighth);
          break;
        }
        case 74: {
          this.alias = input.p();
          break;
        }
        case 80: {
          this.level = input.i();
          break;
        }
        case 90: {
          this.code = input.p();
          break;
        }
        case 98: {
          this.locale = input.p();
          break;
        }
        case 106: {
          this.zone = input.p();
          break;
        }
        case 122: {
          this.model = input.p();
          break;
        }
        case 130: {
          this.brand = input.p();
          break;
        }
        case 138: {
          this.region = input.p();
          break;
        }
        case 144: {
          this.hidden = input.h();
          break;
        }
        case 154: {
          int count = f_2.a(input, (int)154);
          PreferenceEntry[] oldEntries = this.entries;
          int length = oldEntries == null ? 0 : oldEntries.length;
          PreferenceEntry[] newEntries = new PreferenceEntry[(count + length)];
          if (length != 0) {
            System.arraycopy(oldEntries, (int)0, newEntries, (int)0, (int)length);
          }
          while (length < newEntries.length - 1) {
            newEntries[length] =  new PreferenceEntry();
            input.j(newEntries[length]);
            input.q();
            length += 1;
          }
          newEntries[length] =  new PreferenceEntry();
          input.j(newEntries[length]);
          this.entries = newEntries;
          break;
        }

        case 162: {
          int count = f_2.a(input, (int)162);
          PreferenceEntry[] oldEntries = this.extraEntries;
          int length = oldEntries == null ? 0 : oldEntries.length;
          PreferenceEntry[] newEntries = new PreferenceEntry[(count + length)];
          if (length != 0) {
            System.arraycopy(oldEntries, (int)0, newEntries, (int)0, (int)length);
          }
          while (length < newEntries.length - 1) {
            newEntries[length] =  new PreferenceEntry();
            input.j(newEntries[length]);
            input.q();
            length += 1;
          }
          newEntries[length] =  new PreferenceEntry();
          input.j(newEntries[length]);
          this.extraEntries = newEntries;
          break;
        }
        case 170: {
          if (this.ninth == null) {
            this.ninth = new SettingItem();
          }
          input.j(this.ninth);
          break;
        }
        case 176: {
          this.locked = input.h();
          break;
        }
        case 186: {
          this.serial = input.p();
          break;
        }
        case 194: {
          if (this.sixteenth == null) {
            this.sixteenth = new SettingItem();
          }
          input.j(this.sixteenth);
          break;
        }
        case 202: {
          if (this.tenth == null) {
            this.tenth = new SettingItem();
          }
          input.j(this.tenth);
          break;
        }
        case 208: {
          this.pinned = input.h();
          break;
        }
        case 218: {
          if (this.eleventh == null) {
            this.eleventh = new SettingItem();
          }
          input.j(this.eleventh);
          break;
        }
        case 226: {
          if (this.twelfth == null) {
            this.twelfth = new SettingItem();
          }
          input.j(this.twelfth);
          break;
        }
        case 234: {
          if (this.thirteenth == null) {
            this.thirteenth = new SettingItem();
          }
          input.j(this.thirteenth);
          break;
        }
        case 242: {
          if (this.fourteenth == null) {
            this.fourteenth = new SettingItem();
          }
          input.j(this.fourteenth);
          break;
        }
        case 250: {
          if (this.fifteenth == null) {
            this.fifteenth = new SettingItem();
          }
          input.j(this.fifteenth);
          break;
        }
        case 256: {
          this.archived = input.h();
          break;
        }
        default: {
          if (!f_2.e(input, (int)fieldTag)) return this;
          break;
        }
      }
    }
  }
}
