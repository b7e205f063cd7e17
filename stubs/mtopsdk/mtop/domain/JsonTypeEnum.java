// Stand-in for the MTOP SDK's response JSON types.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON("json"), ORIGINALJSON("originaljson");

    private final String jsonType;

    JsonTypeEnum(String jsonType) { this.jsonType = jsonType; }

    public String getJsonType() { return jsonType; }
}
