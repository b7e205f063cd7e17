package account.auth;

/**
 * 授权服务的标记：第三方平台授权（淘宝等）的各个实现。
 */
public interface AuthService {
}
