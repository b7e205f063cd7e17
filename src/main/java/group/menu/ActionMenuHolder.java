/*
 * Plain holder of public, mutable menu callbacks and flags, filled by whoever builds the menu.
 * MenuBinder and MenuActionBinder receive it to wire actions. Every callback field starts null by
 * Java default, so readers must check before calling. The flags start as visible, not selected,
 * not loading and dismissible. The two favorite and two follow slots allow a primary and a
 * secondary entry.
 */
package group.menu;

import cn.brivovia.library.stat.StatInfo;

public class ActionMenuHolder {
    public FavoriteAction favoriteMenu;
    public FavoriteAction favoriteMenuSecondary;
    public FollowAction followMenu;
    public FollowAction followMenuSecondary;
    public ReportAction reportMenu;
    public ShareAction2 shareMenu;
    public SequenceAction sequenceMenu;
    public JumpAction jumpMenu;
    public MenuMoreProvider menuMoreProvider;
    public BusinessCardNavigator businessCardMenu;
    public MessageNavigator messageMenu;
    public PinAction pinMenu;
    public StatInfo statInfo;
    public DeletePostsAction deletePostsMenu;
    public ThreadJumpAction threadJumpMenu;
    public DeleteFriendAction deleteFriendMenu;
    public EditAction editMenu;
    public BrowserAction browserMenu;
    public MemberManagementAction memberMenu;

    public ItemBinder itemBinder;
    public ItemCollector itemCollector;
    public MenuBinder menuBinder;
    public MenuActionBinder menuActionBinder;

    public boolean visible = true;
    public boolean selected = false;
    public boolean loading = false;
    public boolean dismissible = true;

}
