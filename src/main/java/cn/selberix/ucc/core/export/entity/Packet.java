package cn.selberix.ucc.core.export.entity;

/**
 * One message on the long connection: a request ("req") that expects a response, or a push.
 */
public class Packet {

    public static final String TYPE_REQUEST = "req";
    public static final String TYPE_RESPONSE = "rsp";
    public static final String TYPE_PUSH = "push";

    private String id;
    private String type;
    private String topic;
    private String data;

    public Packet() {
    }

    public Packet(String id, String type, String topic, String data) {
        this.id = id;
        this.type = type;
        this.topic = topic;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Packet{id=" + id + ", type=" + type + ", topic=" + topic + ", data=" + data + '}';
    }
}
