package data.model;

/**
 * The remark (a default nickname) the server proposes for a game account about to be created.
 */
public class AccountRemarkBean {

    public String remark;
}
