package cn.brivovia.gamemanager.modules.searchnew.pojo;

import java.util.List;

/**
 * 联想结果: the suggested games and words.
 */
public class SearchAssociateInfo {
    private List<SearchAssociateGame> games;
    private AssociativeWords associativeWords;

    public List<SearchAssociateGame> getGames() {
        return games;
    }

    public void setGames(List<SearchAssociateGame> games) {
        this.games = games;
    }

    public AssociativeWords getAssociativeWords() {
        return associativeWords;
    }

    public void setAssociativeWords(AssociativeWords associativeWords) {
        this.associativeWords = associativeWords;
    }

    public static class AssociativeWords {
        private List<SearchAssociateWord> list;

        public List<SearchAssociateWord> getList() {
            return list;
        }

        public void setList(List<SearchAssociateWord> list) {
            this.list = list;
        }
    }
}
