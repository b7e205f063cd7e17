package account.auth;

/**
 * 默认授权服务实现
 */
public class DefaultAuthService implements AuthService {

}
