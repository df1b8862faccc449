/*
 * Pairs an access token with the authentication it was issued for, so RedisOAuth2TokenService can
 * store both as one serialized Redis value under the token string and read either half back later.
 */
package com.huawei.iom.component.base.security.oauth2;

import java.io.Serializable;

import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;

public class OAuth2Redis implements Serializable
{
    /**
     * Keep this fixed: bytes already stored in Redis deserialize only while the stored and current
     * class versions match.
     */
    private static final long serialVersionUID = 6146089567706713596L;

    private OAuth2AccessToken oAuth2AccessToken;

    private OAuth2Authentication authentication;

    /**
     * RedisOAuth2TokenService builds instances with this constructor and then fills both fields
     * through the setters.
     */
    public OAuth2Redis()
    {
    }

    public OAuth2Redis(OAuth2AccessToken oAuth2AccessToken, OAuth2Authentication authentication)
    {
        this.oAuth2AccessToken = oAuth2AccessToken;
        this.authentication = authentication;
    }

    /**
     * 获取 oAuth2AccessToken
     * 
     * @return Returns the oAuth2AccessToken.
     */
    public OAuth2AccessToken getoAuth2AccessToken()
    {
        return oAuth2AccessToken;
    }

    /**
     * 设置 oAuth2AccessToken
     * 
     * @param oAuth2AccessToken 对oAuth2AccessToken进行赋值
     */
    public void setoAuth2AccessToken(OAuth2AccessToken oAuth2AccessToken)
    {
        this.oAuth2AccessToken = oAuth2AccessToken;
    }

    /**
     * 获取 authentication
     * 
     * @return Returns the authentication.
     */
    public OAuth2Authentication getAuthentication()
    {
        return authentication;
    }

    /**
     * 设置 authentication
     * 
     * @param authentication 对authentication进行赋值
     */
    public void setAuthentication(OAuth2Authentication authentication)
    {
        this.authentication = authentication;
    }

}
