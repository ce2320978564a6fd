/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: Google's push servers can't be reached
 * from here. It holds a message's data payload and sent time, as given to its constructor.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final long sentTime;

    public RemoteMessage(Map<String, String> data, long sentTime) {
        this.data = data;
        this.sentTime = sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }
}
