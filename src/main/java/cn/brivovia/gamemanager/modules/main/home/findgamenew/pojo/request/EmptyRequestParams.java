package cn.brivovia.gamemanager.modules.main.home.findgamenew.pojo.request;

/**
 * Parameters of a tab that loads nothing; one shared instance.
 */
public class EmptyRequestParams implements IRequestParams {

    private static final EmptyRequestParams INSTANCE = new EmptyRequestParams();

    private EmptyRequestParams() {
    }

    public static EmptyRequestParams instance() {
        return INSTANCE;
    }
}
