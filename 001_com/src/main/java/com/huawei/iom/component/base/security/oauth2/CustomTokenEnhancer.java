/*
 * Serves Spring's token services as a TokenEnhancer that hands back the same access token object
 * it receives, so issued tokens gain no extra fields or data.
 */
package com.huawei.iom.component.base.security.oauth2;

import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;

/**
 * Token enhancer that returns the access token unchanged.
 */
public class CustomTokenEnhancer implements TokenEnhancer
{
    @Override
    public OAuth2AccessToken enhance(OAuth2AccessToken accessToken, OAuth2Authentication authentication)
    {
        return accessToken;
    }
}
