package column;

/**
 * The stat column name of a section of the topic square (TopicIndex.type): 0 hot topics,
 * 1 recently viewed, 2 joined, 3 topics of recently played games.
 */
public final class ColumnNames {

    private ColumnNames() {
    }

    public static String getColumnName(int type) {
        switch (type) {
            case 0:
                return "rmht";
            case 1:
                return "zjllg";
            case 2:
                return "wcydht";
            case 3:
                return "zjwgdyxht";
            default:
                return "";
        }
    }
}
