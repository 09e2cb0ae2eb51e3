/*
 * Shows a floating popup about a phone call and reacts to the buttons on it. onStartCommand routes
 * each start intent. A ring_ended extra leads to cleanup and possibly a missed-call screen.
 * Anything else becomes an entry or a status reason, shown by inflating a matching layout. The
 * entry, call context and shown and ended times sit in fields shared by the start handlers and the
 * PopupLayout callbacks, so each callback sees whatever the last start intent set. Each button
 * callback calls stopSelf, and onDestroy hides the layout.
 */
package jp.renvinor.app.phone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import app.blocking.DeniedNumberRepository;
import app.callscreen.IncomingCallHandler;
import app.core.Logger;
import app.model.CallDirection;
import app.model.PresentationType;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.MainActivity;
import jp.renvinor.app.phone.activity2.MissedCallActivity;
import jp.renvinor.app.phone.model.IEntryPopup;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import jp.renvinor.app.phone.model.PhoneDirectoryVirtualEntry;
import jp.renvinor.app.phone.view.PopupLayout;

import org.json.JSONException;

import loader.AttributeLoader;

public class PopupManagementService extends Service implements PopupLayout.PopupEventHandler {

    /**
     * Picks the layout that inflateForStatus builds. WAIT_DATA_CONNECTION throws there, while
     * NETWORK_UNAVAILABLE, NO_RESPONSE and NO_ENTRY share the no-response layout.
     */
    private enum PopupStatus {
        NO_ENTRY,
        HAS_ENTRY,
        SEARCHING,
        NO_RESPONSE,
        NETWORK_UNAVAILABLE,
        NETWORK_OVER_CDMA,
        WAIT_DATA_CONNECTION;
    }

    /**
     * Set by the last start intent. It is null after a reason intent with no REASON_CODE, and it
     * is cleared before a status popup. onAddContact, onCallNumber and onDenyNumber read it
     * without a null check, so they need an entry.
     */
    private IEntryPopup entry;
    private PresentationType callerIdPresentation;
    /**
     * shownAt is set only for incoming calls when an entry is shown, and endedAt only when the
     * ring ends with an entry still on screen.
     */
    private Date shownAt = null;
    private Date endedAt = null;

    /**
     * Replaced on each inflateForStatus and set to null in onDestroy, which the attribute loader
     * callback checks for.
     */
    PopupLayout popupLayout;
    protected boolean handled = false;

    /**
     * From the CALL_CONTEXT extra, -1 when absent. It is compared with
     * IncomingCallHandler.CALL_CONTEXT_INCOMING and passed to CallDirection.fromCode.
     */
    private int callContext = -1;

    /**
     * Used by the notify-button click listener in showEntry to end the call.
     */
    static void endCallFromListener(PopupManagementService service) {
        service.endCall();
    }

    /**
     * Calls the declared getITelephony method of the runtime TelephonyManager class through
     * reflection to get the ITelephony binder, then answers the ringing call. Any failure, such as
     * a missing method or a refused call, is only logged, and " --> done" is logged either way.
     */
    private void acceptCall() {
        Logger.verbose(getClass().getSimpleName(), "Acceptiong phone call...");
        TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Get the getITelephony() method
            Class c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);

            ITelephony telephonyService = (ITelephony)m.invoke(telephonyManager);

            // Answer the ringing call
            telephonyService.answerRingingCall();
        } catch (Exception e){
            Logger.verbose(getClass().getSimpleName(), " -- failure: " + e.getMessage());
        }
        Logger.verbose(getClass().getSimpleName(), " --> done");
    }

    private void endCall() {
        Logger.verbose(getClass().getSimpleName(), "Terminating phone call...");


        // When isForegroundServiceSupported is true the public TelecomManager.endCall is used.
        // Otherwise the same reflective ITelephony route as acceptCall is used, with failures only
        // logged.
        if (RenvinorApplication.isForegroundServiceSupported(getApplicationContext())) {
            TelecomManager telecomManager = (TelecomManager)getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
            telecomManager.endCall();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Get the getITelephony() method
                Class c = Class.forName(telephonyManager.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);

                ITelephony telephonyService = (ITelephony)m.invoke(telephonyManager);

                telephonyService.endCall();
            } catch (Exception e){
                Logger.verbose(getClass().getSimpleName(), " -- failure: " + e.getMessage());
            }
        }
        Logger.verbose(getClass().getSimpleName(), " --> done");
    }

    /**
     * Branches are tried in order. If the popup is not on screen, the foreground call service is
     * stopped instead of this one. No entry or a denied number just stops this service. Otherwise
     * the end time is recorded and, for incoming calls, the missed-call screen opens before the
     * stop. Every branch returns START_NOT_STICKY.
     */
    private int handleRingEnded() {
        if (!popupLayout.isShown()) {
            RenvinorForegroundService.Companion.stopCallService(getApplicationContext());
            return START_NOT_STICKY;
        } else if (entry == null) {
            stopSelf();
            return START_NOT_STICKY;
        } else if (DeniedNumberRepository.getInstance(getApplicationContext()).isDenied(entry.getPhoneNumber())) {
            stopSelf();
            return START_NOT_STICKY;
        } else {
            // shownAt is only set in showEntry under the same CALL_CONTEXT_INCOMING check, so both
            // dates reach MissedCallActivity together.
            endedAt = new Date();
            if (callContext == IncomingCallHandler.CALL_CONTEXT_INCOMING) {
                startActivity(MissedCallActivity.createIntent(getApplicationContext(), entry, callerIdPresentation, shownAt, endedAt));
            }
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    /**
     * ACTION_DISPLAY_ENTRY carries a parcelled entry, a presentation name and the call context.
     * For any other action, REASON_CODE decides. Two status codes show a status popup,
     * WAIT_DATA_CON throws, and any other string is parsed as JSON into a PhoneDirectoryEntry. On
     * this path callContext keeps its previous value, and a null reason leaves entry null, so
     * showEntry stops the service.
     */
    private int handleDisplayIntent(Intent intent) {
        if ("jp.renvinor.app.phone.service.PopupManagementService.ACTION_DISPLAY_ENTRY".equals(intent.getAction())) {
            entry = intent.getParcelableExtra("PARCELABLE_ENTRY");
            String presentationString = intent.getStringExtra("CALLER_ID_PRESENTATION");
            callerIdPresentation = PresentationType.Companion.fromName(presentationString);
            callContext = intent.getIntExtra("CALL_CONTEXT", -1);
            return showEntry(entry, callerIdPresentation);
        } else {
            Bundle bundle = intent.getExtras();
            String jsonString = (String)bundle.get("REASON_CODE");
            entry = null;
            if (jsonString != null) {
                if (jsonString.equals("WAIT_DATA_CON")) {
                    throw new IllegalStateException("This function is not available");
                } else if (jsonString.equals("SERVICE_SEARCHING")) {
                    return showSearching();
                } else if (jsonString.equals("SERVICE_NOT_AVAILABLE")) {
                    return showNoResponse();
                }
                // A string that is not valid JSON stops the service without showing a popup.
                try {
                    entry = new PhoneDirectoryEntry(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopSelf();
                    return START_NOT_STICKY;
                }
            }

            return showEntry(entry, null);
        }
    }

    /**
     * Prefills the contact-insert screen with the entry's name and formatted number. A non-empty
     * company name goes into the COMPANY extra. Requires a non-null entry.
     */
    @Override
    public void onAddContact() {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, entry.getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, entry.getAddress());

        if (entry instanceof PhoneDirectoryEntry) {
            PhoneDirectoryEntry directoryEntry = (PhoneDirectoryEntry)entry;
            String companyName = directoryEntry.getCompanyName();
            if (companyName != null && companyName.length() > 0) {
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, companyName);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        stopSelf();
    }

    @Override
    public void onCallNumber() {
        // ACTION_CALL places the call directly instead of opening the dialer. NEW_TASK is needed
        // because the activity is started from a service.
        Uri uri = RenvinorApplication.UrlFactory.telUri(entry.getAddress());
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public void onAnswerCall() {
        acceptCall();
        stopSelf();
    }

    /**
     * onDestroy calls hide() again, so hide() must accept a layout that is already hidden.
     */
    @Override
    public void onClose() {
        popupLayout.hide();
        stopSelf();
    }

    @Override
    public void onDenyNumber() {
        // Stores getAddress, while handleRingEnded and showEntry test isDenied with
        // getPhoneNumber. A short confirmation toast follows.
        DeniedNumberRepository.getInstance(getApplicationContext()).addNumber(entry.getAddress());
        Toast.makeText(getApplicationContext(), "着信拒否一覧に登録しました", Toast.LENGTH_SHORT).show();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each call takes the popup shown so far off the window, then inflates a new layout in its
     * place. The "popup_textsize" preference defaults to "smaller" when unset. "small" selects
     * the half layout and any other value selects the full one.
     */
    protected void inflateForStatus(PopupStatus status, String lastPhoneNumber) {
        // The old popup is hidden before the field is overwritten, since after that nothing holds
        // a reference to remove it from the window.
        if (popupLayout != null) {
            popupLayout.hide();
        }
        LayoutInflater inf = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Logger.verbose(getClass().getSimpleName(), "PopupStatus = " + status);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        switch (status) {
            case HAS_ENTRY:
                // The text area is a ViewStub, so its layout has to be chosen before inflate
                // replaces the stub.
                popupLayout = (PopupLayout)inf.inflate(R.layout.popup_content, null);

                ViewStub textContainerStub = (ViewStub)popupLayout.findViewById(R.id.telefon_call_text_container);
                // Worked cases: unset gives "smaller" and so call_popup_text_smaller, "small"
                // gives call_popup_text_half, and "large" falls to call_popup_text.
                final String size = prefs.getString("popup_textsize", "smaller");
                if ("small".equals(size)) {
                    textContainerStub.setLayoutResource(R.layout.call_popup_text_half);
                } else if ("smaller".equals(size)) {
                    textContainerStub.setLayoutResource(R.layout.call_popup_text_smaller);
                } else {
                    textContainerStub.setLayoutResource(R.layout.call_popup_text);
                }

                textContainerStub.inflate();
                break;
            case SEARCHING:
                // For status layouts the PopupLayout is the root_layout child, not the inflated
                // root.
                LinearLayout searchingLayout = (LinearLayout) inf.inflate(R.layout.popup_searching, null);
                popupLayout = searchingLayout.findViewById(R.id.root_layout);
                break;
            case NETWORK_OVER_CDMA:
                LinearLayout cdmaLayout = (LinearLayout)inf.inflate(R.layout.popup_over_cdma, null);
                popupLayout = (PopupLayout)cdmaLayout.findViewById(R.id.root_layout);
                break;
            case WAIT_DATA_CONNECTION:
                throw new IllegalStateException();
            case NETWORK_UNAVAILABLE:
            case NO_RESPONSE:
            case NO_ENTRY:
            default:
                LinearLayout noResponseLayout = (LinearLayout)inf.inflate(R.layout.popup_no_response, null);
                popupLayout = (PopupLayout)noResponseLayout.findViewById(R.id.root_layout);
                break;
        }
        // Set on each new layout so that its button taps reach this service's callbacks.
        popupLayout.setEventHandler(this);
    }

    protected int showSearching() {
        inflateForStatus(PopupStatus.SEARCHING, null);
        // View.isShown is false for a view not attached to a window. Right after inflateForStatus
        // this check therefore passes, and show() runs.
        if (!popupLayout.isShown()) {
            popupLayout.show(); // show here
        }
        return START_NOT_STICKY;
    }

    protected int showNoResponse() {
        inflateForStatus(PopupStatus.NO_RESPONSE, null);
        if (!popupLayout.isShown()) {
            popupLayout.show(); // show here
        }
        return START_NOT_STICKY;
    }

    /**
     * The entry layout is inflated before the null check, so a null entry still replaces the
     * previous popup before the service stops. The denied check and attribute lookup below read
     * the entry field, not the parameter. Every caller passes that field, so both are the same
     * object.
     */
    protected int showEntry(IEntryPopup entry, PresentationType callerIdPresentation) {
        inflateForStatus(PopupStatus.HAS_ENTRY, null);
        if (entry == null) {
            Logger.verbose(getClass(), "No entry recieved by startWithEntry(IEntryPopup entry). Bye");
            stopSelf();
            return START_NOT_STICKY;
        }
        popupLayout.setEntry(entry, callerIdPresentation, CallDirection.fromCode(callContext));
        Logger.verbose(this, "次のエントリを表示します" + entry.toString());

        final View notifyButton = popupLayout.findViewById(R.id.notify_button);
        // The notify button is wired only for directory or virtual directory entries on incoming
        // calls. Tapping it ends the call and stops the service.
        if (!(entry instanceof PhoneDirectoryEntry) && !(entry instanceof PhoneDirectoryVirtualEntry)) {
            // NOP
        } else if (notifyButton != null && callContext == IncomingCallHandler.CALL_CONTEXT_INCOMING) {
            notifyButton.setVisibility(View.VISIBLE);
            notifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endCallFromListener(PopupManagementService.this);
                    stopSelf();
                }
            });
        }

        if (!popupLayout.isShown()) {
            popupLayout.show();
        }

        // Incoming calls switch to the connected layout and record the show time. Other contexts
        // hide the entry sections.
        if (callContext == IncomingCallHandler.CALL_CONTEXT_INCOMING) {
            popupLayout.showConnectedLayout();
            shownAt = new Date();
        } else {
            popupLayout.hideEntryLayouts();
        }

        // Denied numbers get no dial button. Both branches set visibility, so the result does not
        // depend on the layout's default.
        if (DeniedNumberRepository.getInstance(getApplicationContext()).isDenied(this.entry.getPhoneNumber()) ) {
            popupLayout.findViewById(R.id.dial_button).setVisibility(View.GONE);
        } else {
            popupLayout.findViewById(R.id.dial_button).setVisibility(View.VISIBLE);
        }



        // Looks up attributes for the address asynchronously. applyResult can run after onDestroy,
        // which is why popupLayout is checked for null. The attribute container is hidden for a
        // non-empty map and shown for an empty one before the base class applies the map.
        new AttributeLoader(getApplicationContext(), this.entry.getAddress()) {
            @Override
            protected void applyResult(Map map) {
                if (popupLayout == null) return;
                if (map.size() > 0) {
                    popupLayout.findViewById(R.id.popup_tel_attribute_container).setVisibility(View.GONE);
                } else {
                    popupLayout.findViewById(R.id.popup_tel_attribute_container).setVisibility(View.VISIBLE);
                }
                super.applyResult(map);
            }
        }.execute();

        return START_NOT_STICKY;
    }

    /**
     * Inflates an entry layout up front so popupLayout is non-null before the first
     * onStartCommand. handleRingEnded's isShown check and onDestroy rely on that.
     */
    @Override
    public void onCreate() {
        inflateForStatus(PopupStatus.HAS_ENTRY, null);
    }

    @Override
    public void onDestroy() {
        // Clearing the field after hiding tells a pending attribute callback that the popup is
        // gone.
        popupLayout.hide();
        popupLayout = null;
        Logger.verbose(getClass().getSimpleName(), "Terminating Service.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent is read without a null check. Because every path returns START_NOT_STICKY, the
        // system does not restart a killed service with a null intent.
        if (intent.hasExtra("ring_ended")) {
            return handleRingEnded();
        } else {
            handleDisplayIntent(intent); // always return START_NOT_STICKY
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onOpenWebPage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // With an entry, the site page for its address is opened with fixed tracking parameters.
        // For example, address 0312345678 gives
        // /phone/0312345678/?utm_source=android&utm_medium=mobileapp&utm_content=notification_popup&utm_campaign=mobileapp.
        // Without an entry, the site root "/" is opened.
        Uri dataUrl = RenvinorApplication.UrlFactory.websiteUrl("/");
        if (entry != null) {
            dataUrl = RenvinorApplication.UrlFactory.websiteUrl(String.format("/phone/%s/?utm_source=%s&utm_medium=%s&utm_content=%s&utm_campaign=%s",
                    entry.getAddress(), "android", "mobileapp", "notification_popup", "mobileapp"));
            intent.setData(dataUrl);
        } else {
            intent.setData(dataUrl);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Records the tap as an analytics action before the browser is launched.
        RenvinorApplication.logActionWithLabel("open_web", "tap_popup_link", "事業者トップ");
        this.startActivity(intent);
        Logger.verbose(getClass().getSimpleName(), "Terminate since SHOW AND CLOSE REQUEST.");
        this.stopSelf();
    }

    /**
     * stopSelf does not destroy the service immediately, so the lines after it still run. A status
     * popup has no entry, and then no number goes with the intent. CLEAR_TOP with SINGLE_TOP
     * delivers the intent to an existing MainActivity at the top through onNewIntent.
     */
    @Override
    public void onEndCall() {
        Logger.verbose(getClass().getSimpleName(), "Ending call...");
        endCall();
        stopSelf();
        String number = entry == null ? null : entry.getAddress();
        Logger.verbose(getClass().getSimpleName(), "Launching extra with incoming number: " + number);
        Intent i = new Intent();
        i.setClassName(this.getPackageName(), MainActivity.class.getName());
        i.putExtra("denied_number", number);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
