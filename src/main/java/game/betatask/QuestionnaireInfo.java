/*
 * Holds a questionnaire's URL, id, uuid, title and description, all as strings mapped by fastjson;
 * BetaTaskDetail nests it and includes this toString output in its own.
 */
package game.betatask;

import com.alibaba.fastjson.annotation.JSONField;

public class QuestionnaireInfo {

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "uuid")
    public String uuid;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "description")
    public String description;

    @Override
    public String toString() {
        // Prints every field, with null ones shown as "null".
        return "QuestionnaireInfo{" +
                "id='" + id + '\'' +
                ", uuid='" + uuid + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
