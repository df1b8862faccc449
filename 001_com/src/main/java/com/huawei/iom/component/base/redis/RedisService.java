/*
 * Spring service that wraps single Redis operations on string keys, sets, counters and stored
 * objects. Every method borrows a Jedis connection from the shared RedisPool and returns it
 * through closeJedis in a finally block. Most methods turn a missing connection or a command
 * failure into a BaseException. getObjectFromRedis and getObjectFromRedisByByte log instead and
 * return null. getSet and getValue delete the key after reading it. Objects are stored either as
 * JSON text or as Java-serialized bytes, and each form must be read back by its matching method.
 */
package com.huawei.iom.component.base.redis;

import com.huawei.iccp.redis.util.RedisPool;
import com.huawei.iom.component.base.exception.BaseException;
import com.huawei.iom.component.base.exception.BaseExceptionEnum;
import com.huawei.iom.component.base.exception.ExceptionUtil;
import com.huawei.iom.component.base.exception.JsonException;
import com.huawei.iom.component.base.json.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;

/**
 * redis服务层
 */
@Service
public class RedisService
{
    private static final Logger log = LoggerFactory.getLogger(RedisService.class);

    /**
     * Static, so one pool instance is fetched at class initialisation and shared by every instance
     * and thread using this service.
     */
    private static RedisPool redisPool = RedisPool.getInstance();

    public void set(String key, String value) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        // The null check comes before the try, so the finally block only ever closes a real
        // connection.
        if (null == jedis)
        {
            log.error("get Jedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            jedis.set(key, value);
        }
        catch (Exception e)
        {
            // Only a brief trace of the underlying exception is logged; callers receive just the
            // BASE_REDIS_OPERATE_FAILED code.
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    public String get(String key) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("get Jedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            // Jedis returns null for a key that does not exist, and that null is passed on to the
            // caller.
            return jedis.get(key);
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    public boolean exists(String key) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("get Jedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            return jedis.exists(key);
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    public void delete(String key) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("get Jedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            // Deleting a missing key is not an error; Redis reports zero keys removed and that
            // count is discarded.
            jedis.del(key);
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * Each value is sent as its own SADD, so a failure partway leaves the earlier values in the
     * set. Values already present are ignored by Redis, and an empty values array sends nothing.
     */
    public void addToSet(String setKey, String... values) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("getJedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            log.debug("addToSet");
            for (String value : values)
            {
                jedis.sadd(setKey, value);
            }
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * Same as the other addToSet, then resets the TTL of the whole set when expire is positive; 0
     * or a negative value leaves any existing TTL as it is.
     */
    public void addToSet(String setKey, int expire, String... values) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("getJedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            log.debug("addToSet");
            for (String value : values)
            {
                jedis.sadd(setKey, value);
            }
            if (expire > 0)
            {
                jedis.expire(setKey, expire);
            }
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * INCR treats a missing key as 0, so the first call stores 1. The TTL is reset on every call
     * when expire > 0, so with expire 60 the counter lives 60 seconds after its last increment,
     * not its first.
     */
    public void incrValue(String key, int expire) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("getJedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            jedis.incr(key);
            if (expire > 0)
            {
                jedis.expire(key, expire);
            }
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * No EXPIRE is sent, so whatever TTL the key already has is left as it is.
     */
    public void incrValue(String key) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("getJedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            jedis.incr(key);
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * Reads all members and then deletes the set, so a second call returns an empty set unless new
     * members were added in between.
     */
    public Set<String> getSet(String setKey) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("getJedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        Set<String> kpiKeySet = null;
        try
        {
            kpiKeySet = jedis.smembers(setKey);
            // A missing key yields an empty set from SMEMBERS, so the size here is 0 and the DEL
            // that follows removes nothing.
            log.debug("getSetAndDel setSize:{}", kpiKeySet.size());
            jedis.del(setKey);
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
        return kpiKeySet;
    }

    /**
     * Unlike get, this consumes the key: it reads and then deletes it, so a repeated call returns
     * null.
     */
    public String getValue(String key) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("getJedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        String value = null;
        try
        {
            value = jedis.get(key);
            jedis.del(key);
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
        return value;
    }

    /**
     * INCRBY adds value, and a negative value lowers the counter; on an absent key, incrValues(k,
     * 5, 60) stores 5 with a 60-second TTL. Only -1 skips EXPIRE, so 0 or any other negative value
     * is sent to Redis, which then deletes the key.
     */
    public void incrValues(String key, long value, int expireSeconds) throws BaseException
    {
        Jedis jedis = redisPool.getJedis();
        if (null == jedis)
        {
            log.error("getJedis failed");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            jedis.incrBy(key, value);
            // 时间参数有效
            if (expireSeconds != -1)
            {
                jedis.expire(key, expireSeconds);
            }
        }
        catch (Exception e)
        {
            log.error("Exception:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * Stores obj as JSON text. A JSON failure becomes BASE_REDIS_SAVE_OBJ_FAILED, while errors
     * from jedis.set are not caught here and reach the caller as they are.
     */
    public void setObjectToRedis(String key, Object obj) throws BaseException
    {
        String objString = null;
        Jedis jedis =  null;
        try
        {
            jedis = redisPool.getJedis();
            // This check sits inside the try, so on this path the finally block calls closeJedis
            // with null.
            if (jedis == null)
            {
                log.error("jedis is null!");
                throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
            }
            objString = JsonUtil.convertObject2String(obj);
            jedis.set(key, objString);   
        }
        catch (JsonException e)
        {
            log.error("set Object To Redis JsonException:{}", ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_SAVE_OBJ_FAILED);
        }
        
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * Reads text written by setObjectToRedis and converts it to targetClass. A null result can
     * mean no connection, a JSON failure, or whatever JsonUtil returns for the null string of a
     * missing key. Other runtime errors are not caught.
     */
    public <T> T getObjectFromRedis(String key, Class<T> targetClass)
    {
        String objString = null;
        Jedis jedis =  null;
        try
        {
            jedis = redisPool.getJedis();
            if (jedis == null)
            {
                log.error("jedis is null!");
                return null;
            }
            objString = jedis.get(key);
            T obj = JsonUtil.convertJsonStringToObject(objString, targetClass);
            return obj;
        }
        catch (JsonException e)
        {
            log.error("get Object From Redis JsonException:{}",
                ExceptionUtil.getBriefExceptionStackTrace(e));
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
        return null;
    }

    /**
     * Stores obj with Java serialization under key.getBytes(), which uses the platform default
     * charset. obj and everything it references must be Serializable, or writeObject throws and
     * BASE_REDIS_SAVE_OBJ_FAILED is raised. Only getObjectFromRedisByByte can read these binary
     * values back.
     */
    public void setObjectToRedisByByte(String key, Object obj) throws BaseException
    {
        Jedis jedis =  null;
        jedis = redisPool.getJedis();
        if (jedis == null)
        {
            log.error("jedis is null!");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try
        {
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            // The flush pushes ObjectOutputStream's buffered data into fos before toByteArray
            // reads it; without it the stored bytes could be incomplete.
            oos.flush();
            jedis.set(key.getBytes(), fos.toByteArray());
        }
        catch (Exception e)
        {
            log.error("set Object To Redis Exception:{}",
                ExceptionUtil.getBriefExceptionStackTrace(e));
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_SAVE_OBJ_FAILED);
        }
        finally
        {
            // Closing oos also closes fos, and closing a ByteArrayOutputStream has no effect, so
            // the second close cannot fail in practice.
            if (null != oos)
            {
                try
                {
                    oos.close();
                }
                catch (IOException e)
                {
                    log.error("close oos stream Exception:{}",
                        ExceptionUtil.getBriefExceptionStackTrace(e));
                }
            }
            if (null != fos)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    log.error("close fos stream Exception:{}",
                        ExceptionUtil.getBriefExceptionStackTrace(e));
                }
            }
            redisPool.closeJedis(jedis);
        }
    }

    /**
     * T is inferred at the call site and the cast below is unchecked, so a wrong type surfaces as
     * a ClassCastException in the caller, outside this method's catch.
     */
    public <T> T getObjectFromRedisByByte(String key)
    {
        Jedis jedis =  null;
        jedis = redisPool.getJedis();
        if (jedis == null)
        {
            log.error("jedis is null!");
            return null;
        }
        ByteArrayInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            byte[] data = jedis.get(key.getBytes());
            // For a missing key, data is null and this constructor throws NullPointerException;
            // the catch logs it and the method returns null.
            fis = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(fis);
            @SuppressWarnings("unchecked")
            T obj = (T)ois.readObject();
            return obj;
        }
        catch (Exception e)
        {
            log.error("get Object From Redis Exception:{}",
                ExceptionUtil.getBriefExceptionStackTrace(e));
        }
        finally
        {
            if (null != ois)
            {
                try
                {
                    ois.close();
                }
                catch (IOException e)
                {
                    log.error("close ois stream Exception:{}",
                        ExceptionUtil.getBriefExceptionStackTrace(e));
                }
            }
            if (null != fis)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    log.error("close fis stream Exception:{}",
                        ExceptionUtil.getBriefExceptionStackTrace(e));
                }
            }
            redisPool.closeJedis(jedis);
        }
        return null;
    }

    /**
     * 设置数据过期时间参数
     */
    public void setDataExpiredTime(String key, int secondsNnum) throws BaseException
    {
        // secondsNnum goes to EXPIRE unchanged: a missing key is left alone, and 0 or a negative
        // value makes Redis delete the key. On failure only a fixed message is logged, not the
        // exception.
        Jedis jedis = null;
        jedis = redisPool.getJedis();
        if (jedis == null)
        {
            log.error("jedis is null!");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        try
        {
            jedis.expire(key,secondsNnum);
        }
        catch (Exception e)
        {
            log.error("set redis data aging time failed.");
            throw new BaseException(BaseExceptionEnum.BASE_REDIS_OPERATE_FAILED);
        }
        finally
        {
            redisPool.closeJedis(jedis);
        }
    }

}
