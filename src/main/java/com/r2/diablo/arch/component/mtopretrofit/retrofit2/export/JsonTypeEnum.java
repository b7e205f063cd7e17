package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * The JSON form of an answer; getJsonType gives the name that the MTOP SDK's JsonTypeEnum uses.
 */
public enum JsonTypeEnum {
    JSON("JSON"),
    ORIGINALJSON("ORIGINALJSON");

    private final String jsonType;

    JsonTypeEnum(String jsonType) {
        this.jsonType = jsonType;
    }

    public String getJsonType() {
        return jsonType;
    }
}
