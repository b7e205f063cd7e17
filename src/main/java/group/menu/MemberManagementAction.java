/*
 * Group member management callbacks: blacklist, entry/exit records, inactive members, mass
 * removal.
 */
package group.menu;

public interface MemberManagementAction {

    void blacklist();

    void enterOrRetreatRecord();
    //不活跃成员
    void unactivatedMember();

    //批量踢人
    void massExpulsion();
}
