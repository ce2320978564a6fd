/*
 * Reacts to accessibility window events and may open FeedBackActivity with the isFromUninstall
 * extra. onServiceConnected loads the preferences field, and onAccessibilityEvent ignores every
 * event until that has happened. An event is acted on only when the network is available, feedback
 * has not yet been recorded and a non-empty question string is stored. Installer events are
 * filtered by type and source class, then their text is checked for keywords. Events from any
 * other package must contain the exact prompt sentence. Any exception is printed and the event is
 * dropped.
 */
package com.evmero.redgreen.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evmero.redgreen.activity.FeedBackActivity;
import com.evmero.redgreen.applog.RedGreenLog;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

import java.util.Collections;
import java.util.List;

/**
 * Watches package installer screens and opens FeedBackActivity once an event's text mentions
 * both "RedGreen" and "uninstall".
 */
public class FeedBackService extends AccessibilityService {

    /**
     * Keeps the text of the last installer event that passed the filters, carried over between
     * events.
     */
    private String eventText = "" ;
    private SharedPreferences preferences;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        try {
            // The question string is read twice: first to rule out null, then to rule out empty.
            if (Utility.isNetworkAvailable(FeedBackService.this) && preferences != null &&
                    !preferences.getBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, false) &&
                    preferences.getString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, null) !=
                            null && !preferences.getString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, null).isEmpty()) {

                List<CharSequence> eventTexts = null;
                String extractedText = null;
                AccessibilityNodeInfo source = null;

                if (event != null && event.getPackageName() != null &&
                        event.getPackageName().toString().equalsIgnoreCase("com.android.packageinstaller")) {

                    // The source may be null. A content-changed event with a null source passes
                    // the filter below but leaves eventTexts null, so nothing further happens.
                    source = event.getSource();

                    // Ignore non-dialog window changes and content changes without usable TextView text
                    if ((event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED &&
                            !String.valueOf(event.getClassName()).contains("AlertDialog")) || (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED &&
                            source != null && !source.getClassName().equals("android.widget.TextView")) ||
                            (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED && source != null &&
                                    TextUtils.isEmpty(source.getText()))) {
                        return;
                    }

                    // State changes use the event's own text list. Content changes wrap only the
                    // source node's text as a one-item list.
                    if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        eventTexts = event.getText();
                    else {
                        if (source != null)
                            eventTexts = Collections.singletonList(source.getText());
                    }


                    extractedText = extractFirstText(eventTexts);

                    if (!TextUtils.isEmpty(extractedText)) {
                        // The whole list is turned into a string, for example "[RedGreen, ...]",
                        // so the case-sensitive keyword check covers every item. The first item
                        // only decides whether to check at all.
                        eventText = eventTexts.toString();
                        RedGreenLog.e(" ---####--- ", eventText + "**********" + eventTexts);

                        if (eventText.contains("RedGreen") && eventText.contains("uninstall")) {
                            Intent intent = new Intent(FeedBackService.this, FeedBackActivity.class);
                            intent.putExtra("isFromUninstall", true);
                            // The activity is started from a service context rather than an
                            // activity, so it needs a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }


                    }

                } else if (event.getText().toString().contains("RedGreen, Do you want to uninstall this app?")) {
                    // Here the event's whole text list must contain the full sentence, including
                    // its exact capitalisation.
                    Intent intent = new Intent(FeedBackService.this, FeedBackActivity.class);
                    intent.putExtra("isFromUninstall", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns the first element as a string, or null for a null or empty list. A null first
     * element becomes the string "null", which still counts as non-empty above.
     */
    private String extractFirstText(List<CharSequence> list) {

        if(list != null) {
            for(CharSequence item : list) {
                return String.valueOf(item);
            }
        }
        return null;
    }



    @Override
    public void onInterrupt() {

    }


    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Until this runs the field stays null, which makes onAccessibilityEvent skip every event.
        preferences  = getSharedPreferences(
                Constants.REDGREEN_PREFS, MODE_PRIVATE);


        // Limits the info object to the installer package and the two window event types that
        // onAccessibilityEvent inspects.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        RedGreenLog.d("randomNumber","randomNumber~~~~ "+info.packageNames);

        info.flags = AccessibilityServiceInfo.DEFAULT;

        info.packageNames = new String[]{"com.android.packageinstaller"};


        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                | AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
    }


}
