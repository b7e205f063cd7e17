package cn.selberix.ieu.member.stat;

/**
 * The logged-in member that each log line names; read when a line is made.
 */
public interface StatLoginInfoProvider {

    String getIeuMemberSid();

    String getIeuMemberUid();
}
