/*
 * Issues and manages OAuth2 tokens for a caller-supplied key without checking any password, by
 * wrapping that key, a fixed role and the client's scopes in a synthetic OAuth2Authentication and
 * handing it to Spring's DefaultTokenServices and TokenStore. The scope is loaded once after
 * injection and reused by every request built here, so creation and lookup build matching
 * authentications. Refreshing reads the stored refresh token and its authentication, extends the
 * Redis copy of a still-valid access token when a RedisOAuth2TokenService is set, then asks the
 * token services for a new token. Flags set on the shared token services bean stay in effect for
 * its other users.
 */
package com.huawei.iom.component.base.security.oauth2;

import com.huawei.iom.component.base.exception.BaseException;
import com.huawei.iom.component.base.exception.BaseExceptionEnum;
import com.huawei.iom.component.base.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.common.OAuth2RefreshToken;
import org.springframework.security.oauth2.provider.ClientDetails;
import org.springframework.security.oauth2.provider.ClientDetailsService;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;
import org.springframework.security.oauth2.provider.TokenRequest;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.util.Assert;

/**
 *          提供oauth2 token的使用方法 接口
 */

public class OAuth2TokenProvider
{
    // 定义日志对象
    private final static Logger log = LoggerFactory.getLogger(OAuth2TokenProvider.class);

    /**
     * Client whose details supply the scope and whose id goes on every request this class builds;
     * it is set only through the constructors.
     */
    private String clientId = null;

    /**
     * The single authority given to every synthetic user authentication; it is ROLE_USER unless
     * the two-argument constructor sets it.
     */
    private String role = "ROLE_USER";

    /**
     * Filled once by loadScope and null if loading fails, in which case created and looked-up
     * tokens carry no scope.
     */
    private Set<String> scope = null;

    /**
     *          oauth2 token的redis保存时间，单位秒。
     */
    private int oauth2TokenRedisAgingTime = 30;

    /**
     * Shared token services bean; the refresh flags set on it in createAccessToken and
     * refreshAccessToken stay set afterwards.
     */
    @Autowired
    private DefaultTokenServices tokenServices;

    @Autowired
    private TokenStore tokenStore;

    @Autowired
    private ClientDetailsService clientDetailsService;

    /**
     * Optional and set only through its setter; when it is null, refreshAccessToken skips
     * extending the Redis copy.
     */
    private RedisOAuth2TokenService redisOAuth2TokenService;

    /**
     * 获取 redisOAuth2TokenService
     * 
     * @return Returns the redisOAuth2TokenService.
     */
    public RedisOAuth2TokenService getRedisOAuth2TokenService()
    {
        return redisOAuth2TokenService;
    }

    /**
     * 设置 redisOAuth2TokenService
     * 
     * @param redisOAuth2TokenService 对redisOAuth2TokenService进行赋值
     */
    public void setRedisOAuth2TokenService(RedisOAuth2TokenService redisOAuth2TokenService)
    {
        this.redisOAuth2TokenService = redisOAuth2TokenService;
    }

    /**
     * 获取 oauth2TokenRedisAgingTime
     * 
     * @return Returns the oauth2TokenRedisAgingTime.
     */
    public int getOauth2TokenRedisAgingTime()
    {
        return oauth2TokenRedisAgingTime;
    }

    /**
     * 设置 oauth2TokenRedisAgingTime
     * 
     * @param oauth2TokenRedisAgingTime 对oauth2TokenRedisAgingTime进行赋值
     */
    public void setOauth2TokenRedisAgingTime(int oauth2TokenRedisAgingTime)
    {
        this.oauth2TokenRedisAgingTime = oauth2TokenRedisAgingTime;
    }

    public OAuth2TokenProvider(String clientId)
    {
        this.clientId = clientId;
    }

    public OAuth2TokenProvider(String clientId, String role)
    {
        this.clientId = clientId;
        this.role = role;
    }

    /**
     * Runs once after injection, so clientDetailsService is available. A null clientId or a null
     * client lookup only logs an error and returns, leaving scope null.
     */
    @PostConstruct
    private void loadScope()
    {
        if (null == clientId)
        {
            log.error("clientId is null, load scope failed.");
            return;
        }
        ClientDetails clientDetails = clientDetailsService.loadClientByClientId(clientId);
        if (null == clientDetails)
        {
            log.error("clientDetails is null, load scope failed.");
            return;
        }
        scope = clientDetails.getScope();
    }

    /**
     * 新建oauth2Request。
     * 
     * @param authorizationParameters 请求参数
     * @param approvalParameters 审批参数
     * @param clientId 客户端id
     * @param scope 授权
     * @param approved 是否同意授权
     * @param resourceIds 资源ids
     * @return 新建oauth2Request
     */
    private OAuth2Request createOAuth2Request(Map<String, String> authorizationParameters,
            Map<String, String> approvalParameters, String clientId, Collection<String> scope, boolean approved,
            Collection<String> resourceIds)
    {

        // Copies scope and resource ids into LinkedHashSets, which keeps the caller's order and
        // collapses duplicates, while null stays null. The approved flag is always true; redirect
        // URI, response types and extensions are null.
        OAuth2Request oAuth2Request = new OAuth2Request(authorizationParameters, clientId, null, true,
                scope == null ? null : new LinkedHashSet<String>(scope),
                resourceIds == null ? null : new LinkedHashSet<String>(resourceIds), null, null, null);

        return oAuth2Request;
    }

    /**
     * 根据用户key创建token，如过没有过期，则返回已存在的token。
     * 
     * @param oauthInfo key, secret, 主要使用key。
     * @return access_token
     */
    public OAuth2AccessToken createAccessToken(IOAuthRequest oauthInfo)
    {
        // Delegates with a one-element resource id list, the same list getAccessToken builds.
        Collection<String> resourceIds = new ArrayList<String>();
        // 虚拟一个resourceId给函数
        resourceIds.add("test");
        return createAccessToken(oauthInfo, resourceIds);
    }

    /**
     * 通过用户信息新建oauth2token。
     * 
     * @param oauthInfo 用户标识，这里是用户名
     * @param resourceIds 资源id，如果调用接口时，无资源id信息，则需要虚拟一个。
     * @return access_token
     */
    public OAuth2AccessToken createAccessToken(IOAuthRequest oauthInfo, Collection<String> resourceIds)
    {
        // A null oauthInfo fails here with IllegalArgumentException, and only getKey is read from
        // it.
        Assert.notNull(oauthInfo);
        String key = oauthInfo.getKey();
        // 虚拟的用户验证条件：用户名和role，由调用者赋予。
        UsernamePasswordAuthenticationToken userAuthentication = new UsernamePasswordAuthenticationToken(key, null,
                Collections.singleton(new SimpleGrantedAuthority(role)));

        // Uses the scope loaded at startup and this provider's clientId, so the token is bound to
        // that client.
        OAuth2Request oAuth2Request = createOAuth2Request(null, null, clientId, scope, true, resourceIds);

        OAuth2Authentication oAuth2Authentication = new OAuth2Authentication(oAuth2Request, userAuthentication);
        // 设置支持刷新token。
        tokenServices.setSupportRefreshToken(true);
        // The support flag must be set before this call, because DefaultTokenServices decides here
        // whether to attach a refresh token; an unexpired token already stored for an equivalent
        // authentication is returned instead of a new one.
        OAuth2AccessToken accessToken = tokenServices.createAccessToken(oAuth2Authentication);

        return accessToken;
    }

    /**
     * 通过用户信息获取已存在的oauth2token。
     * 
     * @param oauthInfo 用户标识，这里是用户名
     * @return access_token
     */
    public OAuth2AccessToken getAccessToken(IOAuthRequest oauthInfo)
    {
        // Builds the same user, client and scope as createAccessToken, because the token store
        // finds tokens by a key derived from username, client id and scope; a different scope
        // would miss the stored token.
        Assert.notNull(oauthInfo);
        String key = oauthInfo.getKey();
        // 虚拟的用户验证条件：用户名和role，由调用者赋予。
        UsernamePasswordAuthenticationToken userAuthentication = new UsernamePasswordAuthenticationToken(key, null,
                Collections.singleton(new SimpleGrantedAuthority(role)));
        Collection<String> resourceIds = new ArrayList<String>();
        // 虚拟一个resourceId给函数
        resourceIds.add("test");
        // 虚拟为请求认证
        OAuth2Request oAuth2Request = createOAuth2Request(null, null, clientId, scope, true, resourceIds);

        OAuth2Authentication oAuth2Authentication = new OAuth2Authentication(oAuth2Request, userAuthentication);

        // Returns null when nothing is stored for this authentication; expiry is not checked here.
        OAuth2AccessToken accessToken = tokenServices.getAccessToken(oAuth2Authentication);

        return accessToken;
    }

    /**
     * 刷新access_token，先判断refresh_token是否可用，可用再刷新access_token。
     * 
     * @param refreshTokenValue 刷新token
     * @return OAuth2AccessToken
     */
    public OAuth2AccessToken refreshAccessToken(String refreshTokenValue) throws BaseException
    {
        // 根据refresh_token值读取refreshToken。
        OAuth2RefreshToken refreshToken = tokenStore.readRefreshToken(refreshTokenValue);
        // Each of the three lookups in this method fails with the same BASE_INVALID_REFRESHTOKEN
        // error, so callers see one kind of failure.
        if (null == refreshToken)
        {
            log.error("refresh token is invalid");
            // refreshToken不合法。返回错误引导用户重新登录。
            throw new BaseException(BaseExceptionEnum.BASE_INVALID_REFRESHTOKEN);
        }

        // 读取refreshToken对应的OAuth2Authentication
        OAuth2Authentication oAuth2Authentication = tokenStore.readAuthenticationForRefreshToken(refreshToken);
        if (null == oAuth2Authentication)
        {
            log.error("can not get oAuth2Authentication ,refresh token is invalid");
            // refreshToken不合法。返回错误引导用户重新登录。
            throw new BaseException(BaseExceptionEnum.BASE_INVALID_REFRESHTOKEN);
        }

        // 读取当前认证的OAuth2AccessToken
        OAuth2AccessToken existingAccessToken = tokenServices.getAccessToken(oAuth2Authentication);
        if (null == existingAccessToken)
        {
            log.error("can not get AccessToken with oAuth2Authentication,refresh token is invalid");
            // refreshToken不合法。返回错误引导用户重新登录。
            throw new BaseException(BaseExceptionEnum.BASE_INVALID_REFRESHTOKEN);
        }

        String dbAccessTokenValue = existingAccessToken.getValue();
        // Only a still-valid token has its Redis entry rewritten, which resets its lifetime to
        // oauth2TokenRedisAgingTime seconds; for an expired token the refresh below still
        // proceeds.
        if (!existingAccessToken.isExpired())
        {
            // 对于在过期时间间,每次使用时,刷新redis的过期时间:
            log.debug("save accesstoken to redis");
            if (null != redisOAuth2TokenService)
            {
                redisOAuth2TokenService.setAuthenticationAccessToken(dbAccessTokenValue, existingAccessToken,
                        oAuth2Authentication, oauth2TokenRedisAgingTime);
            }
        }

        // 如果参数有效。则用token值，重新创建老的oauth2Request
        OAuth2Request oAuth2Request = createOAuth2Request(null, null, clientId,
                oAuth2Authentication.getOAuth2Request().getScope(), true,
                oAuth2Authentication.getOAuth2Request().getResourceIds());
        // 以刷新请求更新oAuth2Request
        oAuth2Request = oAuth2Request.refresh(new TokenRequest(oAuth2Request.getRequestParameters(),
                oAuth2Request.getClientId(), oAuth2Request.getScope(), oAuth2Request.getGrantType()));

        // 设置支持刷新token， 但不重用。
        tokenServices.setSupportRefreshToken(true);
        // With reuse off, DefaultTokenServices removes the old refresh token and issues a new one
        // alongside the new access token, so refreshTokenValue works only once.
        tokenServices.setReuseRefreshToken(false);
        // The TokenRequest attached by refresh() carries this provider's clientId, and
        // DefaultTokenServices rejects the refresh if that differs from the client stored with the
        // refresh token or if the refresh token has expired.
        OAuth2AccessToken accessToken = tokenServices.refreshAccessToken(refreshTokenValue,
                oAuth2Request.getRefreshTokenRequest());
        if (null != accessToken)
        {
            log.debug("access token refreshed, old token:{}", StringUtil.fuzzyProcessToken(dbAccessTokenValue));
        }
        return accessToken;
    }

    /**
     * 读取oauth2token信息。
     * 
     * @param accessToken 由oauth2生成的accesstoken。
     * @return OAuth2AccessToken oauth2对象
     */
    public OAuth2AccessToken readAccessToken(String accessToken)
    {

        // Returns null when the store has no token with this value; an expired token is still
        // returned.
        OAuth2AccessToken token = tokenServices.readAccessToken(accessToken);

        return token;
    }

    /**
     * 验证请求参数oauth2 access token是否合法。
     * 
     * @param accessToken
     * @return 如果合法,返回用户名。
     */
    public String validateToken(String accessToken)
    {
        // DefaultTokenServices throws InvalidTokenException for an unknown or expired token, so
        // reaching the next line means the token was accepted; the name is the key given at
        // creation.
        OAuth2Authentication authentication = tokenServices.loadAuthentication(accessToken);
        return authentication.getName();
    }

    /**
     * 删除oauth2 token。
     * 
     * @param accessTokenValue
     */
    public void removeToken(String accessTokenValue)
    {
        // An unknown value is ignored. The refresh token is removed first because it is reached
        // only through the access token, which the next step deletes.
        OAuth2AccessToken oAuth2AccessToken = tokenServices.readAccessToken(accessTokenValue);

        if (oAuth2AccessToken != null)
        {
            if (oAuth2AccessToken.getRefreshToken() != null)
            {
                OAuth2RefreshToken refreshToken = oAuth2AccessToken.getRefreshToken();

                tokenStore.removeRefreshToken(refreshToken);
            }
            tokenStore.removeAccessToken(oAuth2AccessToken);
        }
    }

}
