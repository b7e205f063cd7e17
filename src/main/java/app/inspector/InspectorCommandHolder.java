/*
 * Holds an inspector command handler together with a name and a value, assigned once in the
 * constructor and exposed as public fields.
 */
package app.inspector;

import com.taobao.android.riverlogger.inspector.InspectorCommandHandler;

public class InspectorCommandHolder {

    public InspectorCommandHandler handler;
    public String name ;
    public String value;

    public InspectorCommandHolder(InspectorCommandHandler handler, String name, String value) {
        this.handler = handler;
        this.name = name;
        this.value = value;
    }
}
