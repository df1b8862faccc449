/*
 * Caches an access token and its authentication in Redis under the token value as key, wrapping
 * both in one OAuth2Redis so they are written and read together. Writes go through RedisService's
 * byte serialization followed by a separate expiry call, and reads cast the stored object back
 * before returning one half of it. Failures while writing are logged and absorbed rather than
 * thrown.
 */
package com.huawei.iom.component.base.security.oauth2;

import com.huawei.iom.component.base.redis.RedisService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;

/**
 *          用户redis，加速对token的访问速度
 */
public class RedisOAuth2TokenService    //NOSONAR
{
    private static final Logger log = LoggerFactory.getLogger(RedisOAuth2TokenService.class);

    @Autowired
    private RedisService redisService;

    /**
     * Writes the pair, then sets its lifetime in seconds as a separate step. A failure in either
     * step is only logged, the expiry is attempted even when the write failed, and callers never
     * see an exception.
     */
    public void setAuthenticationAccessToken(String accessTokenValue, OAuth2AccessToken oAuth2AccessToken,
            OAuth2Authentication oAuth2Authentication, int secondsNum)
    {
        log.debug("save access token to redis.");
        // 新建对象，为保存到redis准备
        OAuth2Redis oAuthAuthenticationAccessToken2Redis = new OAuth2Redis();
        oAuthAuthenticationAccessToken2Redis.setAuthentication(oAuth2Authentication);
        oAuthAuthenticationAccessToken2Redis.setoAuth2AccessToken(oAuth2AccessToken);

        try
        {
            // 保存认证，accessToken、refreshToken到redis中。
            redisService.setObjectToRedisByByte(accessTokenValue, oAuthAuthenticationAccessToken2Redis);
        }
        catch (Exception e)
        {
            log.error("save AuthenticationAccessToken to  Redis failed.");
        }

        try
        {
            // 设置过期时间：
            redisService.setDataExpiredTime(accessTokenValue, secondsNum);
        }
        catch (Exception e)
        {
            log.error("set AuthenticationAccessToken aging time  failed.");
        }
    }

    public OAuth2Authentication readAuthenticationFromRedis(String accessTokenValue)
    {
        log.debug("get authentication from Redis.");
        // Null when the key is absent; a value of another type stored under this key fails the
        // cast with ClassCastException.
        OAuth2Redis token = (OAuth2Redis) redisService.getObjectFromRedisByByte(accessTokenValue);
        if (null == token)
        {
            return null;
        }
        return token.getAuthentication();
    }

    public OAuth2AccessToken readAccessTokenFromRedis(String accessTokenValue)
    {
        log.debug("get accesstoken from Redis.");
        // Performs the same lookup as readAuthenticationFromRedis, so both methods read halves of
        // one stored entry.
        OAuth2Redis token = (OAuth2Redis) redisService.getObjectFromRedisByByte(accessTokenValue);
        if (null == token)
        {
            return null;
        }
        return token.getoAuth2AccessToken();
    }

}
