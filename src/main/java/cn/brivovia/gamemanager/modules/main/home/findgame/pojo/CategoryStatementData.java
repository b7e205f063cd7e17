package cn.brivovia.gamemanager.modules.main.home.findgame.pojo;

import java.util.List;

/**
 * 分类页的筛选条件: each item is one condition with its options.
 */
public class CategoryStatementData {

    private List<CategoryStatementItemData> options;

    public List<CategoryStatementItemData> getOptions() {
        return options;
    }

    public void setOptions(List<CategoryStatementItemData> options) {
        this.options = options;
    }

    public static class CategoryStatementItemData {
        /**
         * Flag of the option chosen for this condition; "" is all.
         */
        public String optionFlag = "";
        private String conditionFlag;
        private List<GameCategoryOption> options;

        public String getConditionFlag() {
            return conditionFlag;
        }

        public void setConditionFlag(String conditionFlag) {
            this.conditionFlag = conditionFlag;
        }

        public List<GameCategoryOption> getOptions() {
            return options;
        }

        public void setOptions(List<GameCategoryOption> options) {
            this.options = options;
        }

        public static class GameCategoryOption {
            private String name;
            private String flag;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }
        }
    }
}
