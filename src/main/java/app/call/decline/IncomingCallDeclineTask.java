/*
 * Runs one call-decline lookup off the main thread and reports the outcome to a listener.
 * doInBackground turns the string arguments into a DeclineRequest, and performRequest sends it
 * through a lazily created DirectoryHttpClient session. The outcome, an entry or an exception, is
 * wrapped in a DeclineResult, which onPostExecute hands to deliverResult. The nested types define
 * the session contract, the request and result shapes, and the filtering options with their
 * numeric levels.
 */
package app.call.decline;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.Logger;
import app.model.PresentationType;

import jp.renvinor.app.phone.model.FEventIncomingCall;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import jp.renvinor.app.phone.model.PhoneNumber;

import org.json.JSONException;

public class IncomingCallDeclineTask extends AsyncTask {

    /**
     * For a failed request both callbacks fire, onError first; onDeclined then receives a null
     * entry.
     */
    public interface DeclineListener {
    public void onDeclined(
      Context context,
      PhoneNumber number,
      PresentationType mode,
      Boolean notify,
      PhoneDirectoryEntry entry,
      IncomingCallDeclineTask task
    );

    public void onError(Context context, PhoneNumber number, Exception e);
  }

  public interface DeclineSession {
    void putParam(String key, Object value);
    void setPublicKey(byte[] bytes);
    byte[] getAesKey();
    void setOptions(DeclineOptions options);

    PhoneDirectoryEntry requestDecline(String url, String transactionId, DeclineRequest req)
      throws IOException, JSONException;
  }

  private Context context;
  private DeclineListener listener;

  private String url;
  private String transactionId;
  /**
   * running is false while performRequest waits on the session and true otherwise; an exception
   * from the session leaves it false.
   */
  private boolean running;
  /**
   * True only after a request that returned an entry.
   */
  private boolean hasResult;
  /**
   * detailed marks delivered entries as prefetched, and sendOption adds SO=T to the session form.
   */
  private boolean detailed;
  private boolean sendOption;

  private DeclineSession session = null;

  private final FEventIncomingCall.RingStarted ringEvent;

  public static class DeclineRequest {
    protected PhoneNumber number;

    public DeclineRequest(PhoneNumber number) {
      this.number = number;
    }

    public PhoneNumber getNumber() {
      return number;
    }
  }

  public static class ReasonDeclineRequest extends DeclineRequest {

    protected String reason;
    public ReasonDeclineRequest(PhoneNumber number, String reason) {
      super(number);
      this.reason = reason;
    }

    public String getReason() {
      return reason;
    }
  }

  public static class DeclineResult {

    public final PhoneNumber number;
    public final PhoneDirectoryEntry entry;
    public final PresentationType mode;
    public final Boolean notify;
    public final Exception error;

    public DeclineResult(
      PhoneNumber number,
      PhoneDirectoryEntry entry,
      PresentationType mode,
      Boolean notify
    ) {
      this.number = number;
      this.entry = entry;
      this.mode = mode;
      this.notify = notify;
      this.error = null;
    }

    /**
     * This is the failure form, with a null entry; note that notify comes before mode here, the
     * reverse of the success constructor.
     */
    public DeclineResult(
      PhoneNumber number,
      Boolean notify,
      PresentationType mode,
      Exception error
    ) {
      this.number = number;
      this.entry = null;
      this.mode = mode;
      this.notify = notify;
      this.error = error;
    }
  }

  public static class DeclineOptions {

    // Conditions are sent only when true.
    public boolean enabled = false;

    // Condition parameter. Enabled only if `level` is set and tags not
    // empty.
    public DeclineLevel level;
    public final List tags = new ArrayList();

    public enum DeclineLevel {
      LOOSE, MODERATE, SEVERE;

      /**
       * Accepts only the exact lowercase names. Anything else, such as "Loose", is logged and
       * gives null; null gives null without a log.
       */
      public static DeclineLevel parse(String raw) {
        if (raw == null) {
          return null;
        } else if (raw.equals("loose")) {
          return LOOSE;
        } else if (raw.equals("moderate")) {
          return MODERATE;
        } else if (raw.equals("severe")) {
          return SEVERE;
        } else {
          Logger.verbose("DeclineLevel", "Incorrect value: " + raw);
          return null;
        }
      }

      /**
       * The levels map to 1, 3 and 7, which buildOptions sends as lv.
       */
      public int getValue() {
        switch (this) {
          case LOOSE:
            return 1;
          case MODERATE:
            return 3;
          case SEVERE:
            return 7;
          default:
            return 0;
        }
      }
    }
  }

  public IncomingCallDeclineTask(Context context, DeclineListener listener, FEventIncomingCall.RingStarted ringEvent) {
    this.running = true;
    this.hasResult = false;
    this.detailed = false;
    this.sendOption = false;

    this.url = null;
    this.transactionId = null;

    this.context = context;
    this.listener = listener;
    this.ringEvent = ringEvent;
  }

  public DeclineRequest newRequest(String number) {
    return new DeclineRequest(new PhoneNumber.DeviceSourced(number));
  }

  public DeclineRequest newReasonRequest(String number, String reason) {
    return new ReasonDeclineRequest(new PhoneNumber.DeviceSourced(number), reason);
  }

  /**
   * params[0] and params[1] are kept in url and transactionId, which go with the session's request.
   * params[2] is the phone number, params[3] the presentation mode and
   * params[4] the notify flag; a sixth entry, params[5], is the reason. Indices 3 and 4 are read before the length check, so fewer than
   * five entries throws.
   */
  protected DeclineResult resolveInBackground(String... params) {
    DeclineRequest req;
    PhoneNumber number;

    this.url = params[0];
    this.transactionId = params[1];

    PresentationType mode = PresentationType.Companion.fromName(params[3]);
    // parseBoolean gives true only for "true" in any letter case; anything else, null included,
    // gives false.
    Boolean notify = Boolean.parseBoolean(params[4]);
    // Any count other than 5 or 6 returns null without making a request. The number is built
    // separately from the same string so that both result forms carry it.
    if (params.length == 5) {
      req = newRequest(params[2]);
      number = new PhoneNumber.DeviceSourced(params[2]);
    } else if (params.length == 6) {
      req = newReasonRequest(params[2], params[5]);
      number = new PhoneNumber.DeviceSourced(params[2]);
    } else {
      return null;
    }

    try {
      PhoneDirectoryEntry entry = performRequest(req);
      return new DeclineResult(number, entry, mode, notify);
    } catch (Exception e) {
      return new DeclineResult(number, notify, mode, e);
    }
  }

  /**
   * Created once per task and reused, so params put into it stay for later requests.
   */
  public DeclineSession getSession() {
    if (this.session == null) {
      this.session = new DirectoryHttpClient(this.context);
    }

    return session;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return resolveInBackground(Arrays.copyOf(params, params.length, String[].class));
  }

  @Override
  protected void onPreExecute() {

  }

  public boolean isDetailed() {
    return detailed;
  }

  public boolean isSendOption() {
    return sendOption;
  }

  protected void deliverResult(DeclineResult result) {
    PhoneDirectoryEntry entry = result.entry;

    // Only entries from detailed tasks are marked, and this happens before the listener sees them.
    if (detailed && entry != null) {
      entry.markPrefetched();
    }

    if (result.error != null) {
      listener.onError(context, result.number, result.error);
    }

    listener.onDeclined(context, result.number, result.mode, result.notify, entry, this);
  }

  public PhoneDirectoryEntry performRequest(DeclineRequest req) throws IOException, JSONException {
    PhoneDirectoryEntry entry;

    this.running = false;
    this.hasResult = false;

    DeclineSession session = getSession();
    // The session keeps SO=T once added; turning sendOption off later does not remove it.
    if (sendOption) {
      session.putParam("SO", "T");
    }

    entry = session.requestDecline(this.url, this.transactionId, req);

    this.running = true;
    if (entry != null) {
      this.hasResult = true;
    } else {
      this.hasResult = false;
    }

    return entry;
  }

  public void setDetailed(boolean detailed) {
    this.detailed = detailed;
  }

  public void setSendOption(boolean sendOption) {
    this.sendOption = sendOption;
  }

  @Override
  protected void onPostExecute(Object result) {
    // AsyncTask calls this on the main thread with the value returned by doInBackground.
    deliverResult((DeclineResult) result);
  }


}
