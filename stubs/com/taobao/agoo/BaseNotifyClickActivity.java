// Stand-in for the Agoo push SDK: the activity a vendor-channel notification opens. Each registered
// parser is asked to read the message out of the intent; the first text found goes to onMessage
// with the intent, under the "body" extra.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNotifyClickActivity extends Activity {
    public interface INotifyListener {
        /** the message carried by the intent, or null */
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }

    private final List<INotifyListener> listeners = new ArrayList<>();

    public void addNotifyListener(INotifyListener listener) {
        if (listener != null) listeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent == null) return;
        String body = intent.getStringExtra("body");
        for (INotifyListener l : listeners) {
            if (body != null) break;
            body = l.parseMsgFromIntent(intent);
            if (body != null) intent.putExtra("source", l.getMsgSource());
        }
        if (body != null) intent.putExtra("body", body);
        onMessage(intent);
    }

    public abstract void onMessage(Intent intent);
}
