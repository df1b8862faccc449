/*
 * Extends Jetty's hash session manager so it runs on an externally supplied Timer, and so that,
 * with sessions disabled, requests for a new session reuse the session stored under a shared id.
 * doStart runs the parent start, then uses reflection on the parent's private _timer, _timerStop,
 * _task and _saveTask fields to swap in the injected timer and drop the parent's tasks. It then
 * sets cookie flags and reapplies the scavenge and save periods. doStop saves and optionally
 * invalidates sessions, clears state, stops the parent, and cancels the tasks but not the timer.
 */
package com.huawei.bsp.roa.server.jetty;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.roa.exception.WebServerException;
import com.huawei.bsp.roa.server.impl.HashSessionIdManagerExt;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.session.AbstractSession;
import org.eclipse.jetty.server.session.HashSessionManager;

public class HashSessionManagerExt extends HashSessionManager
{
    private static final OssLog log = OssLogFactory.getLogger(HashSessionManagerExt.class);

    private static final String PRO_JETTY_SECURE_COOKIES = "jetty.secureCookies";

    private static final String ENABLE_SESSION = "roa.enable.session";

    private static final String PRO_JETTY_HTTPONLY_COOKIES = "jetty.httponlyCookies";

    /**
     * Injected timer; doStart installs it into the parent, and this class never cancels it.
     */
    private Timer sessionTimer;

    /**
     * Read once at construction; Boolean.parseBoolean yields false when roa.enable.session is
     * missing or anything but "true" in any case.
     */
    private final boolean enableSession;

    public HashSessionManagerExt(Timer timer)
    {
        this.sessionTimer = timer;

        _sessionPath = "/";

        this.enableSession = Boolean.parseBoolean(System.getProperty(ENABLE_SESSION));

    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jetty.server.session.AbstractSessionManager#newSession(javax.servlet.http.HttpServletRequest)
     */
    @Override
    protected AbstractSession newSession(HttpServletRequest request)
    {
        // With sessions off, the id manager must be a HashSessionIdManagerExt or the cast fails.
        // An existing session under its shared id is returned instead of a new one. With no shared
        // id, or nothing stored under it, a normal session is created.
        if (!this.enableSession)
        {
            log.warn("Unsupposed to call getSession when session is not enabled");
            HashSessionIdManagerExt sessionIdManager = (HashSessionIdManagerExt) _sessionIdManager;
            String sharedID = sessionIdManager.getSharedSessionID();
            if (sharedID != null)
            {
                AbstractSession session = _sessions.get(sharedID);
                if (session != null)
                {
                    return session;
                }
            }
        }
        return super.newSession(request);
    }

    @Override
    protected AbstractSession newSession(long created, long accessed, String clusterId)
    {
        if (!this.enableSession)
        {
            // Same reuse rule as the request variant; the new Exception only records the caller's
            // stack in the warning.
            log.warn("Unsupposed to call getSession when session is not enabled, call stack is:", new Exception());
            HashSessionIdManagerExt sessionIdManager = (HashSessionIdManagerExt) _sessionIdManager;
            String sharedID = sessionIdManager.getSharedSessionID();
            if (sharedID != null)
            {
                AbstractSession session = _sessions.get(sharedID);
                if (session != null)
                {
                    return session;
                }
            }
        }
        return super.newSession(created, accessed, clusterId);
    }

    @Override
    public void doStart() throws WebServerException
    {
        try
        {
            super.doStart();
        }
        catch(Exception e)
        {
            throw new WebServerException(e);
        }

        // Must follow super.doStart: the parent's own timer is cancelled and replaced here, and
        // its tasks are nulled so the period setters below start fresh ones.
        setSupperPrivateTimer(this.sessionTimer);

        setSupperPrivateSaveTask(null);

        setSupperPrivateTask(null);

        // without session support, session ids are neither tracked by cookie nor by path parameter
        if (!this.enableSession)
        {
            setUsingCookies(false);
            setSessionIdPathParameterName("none");
        }

        // Both cookie flags default to true when their system properties are absent; only the
        // value "true", in any case, keeps them on.
        getSessionCookieConfig().setSecure(Boolean.parseBoolean(System.getProperty(PRO_JETTY_SECURE_COOKIES, "true")));
        setHttpOnly(Boolean.parseBoolean(System.getProperty(PRO_JETTY_HTTPONLY_COOKIES, "true")));
        // Setting each period to its current value makes the parent schedule its scavenge and save
        // tasks again, now on the injected timer.
        super.setScavengePeriod(getScavengePeriod());
        super.setSavePeriod(getSavePeriod());
    }

    @Override
    public void doStop() throws WebServerException
    {
        try
        {
            // Sessions are only persisted when a store directory is configured.
            if (getStoreDirectory() != null)
            {
                saveSessions(true);
            }
            String sysStatus = System.getProperty("system.status");

            // Invalidation happens only when the system.status property equals "STOPPING" exactly.
            if ("STOPPING".equals(sysStatus))
            {
                //if web server stopping, set all the session to invalid
                invalidateSessions();
            }
            _loader = null;
            if (_sessions != null)
                _sessions.clear();
            super.doStop();

        }
        catch(Exception e)
        {
            throw new WebServerException(e);
        }

        TimerTask task = null;
        TimerTask saveTask = null;
        // Only the two tasks are cancelled here; the timer stays alive because it came from
        // outside this manager.
        synchronized(this)
        {
            task = getSupperPrivateTask();

            saveTask = getSupperPrivateSaveTask();

            if (saveTask != null)
            {
                saveTask.cancel();
            }

            if (task != null)
            {
                task.cancel();
            }
        }
    }

    /**
     * Cancels the parent's own timer before replacing it. Clearing _timerStop keeps the parent's
     * doStop from cancelling the injected timer. Every reflection failure is rethrown as
     * WebServerException.
     */
    private void setSupperPrivateTimer(Timer timer) throws WebServerException
    {
        try
        {
            Field f = HashSessionManager.class.getDeclaredField("_timer");
            f.setAccessible(true);
            Timer oldtimer = (Timer) f.get(this);
            oldtimer.cancel();

            f.set(this, timer);
            f.setAccessible(false);
            // the timer is shared now: super.doStop() must not cancel it
            Field stop = HashSessionManager.class.getDeclaredField("_timerStop");
            stop.setAccessible(true);
            stop.setBoolean(this, false);

            return ;
        }
        catch(NoSuchFieldException e)
        {
            throw new WebServerException(e);
        }
        catch(SecurityException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalArgumentException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new WebServerException(e);
        }
    }

    /**
     * Reads the parent's private scavenge task by reflection; the result may be null.
     */
    private TimerTask getSupperPrivateTask() throws WebServerException
    {
        try
        {
            Field f = HashSessionManager.class.getDeclaredField("_task");
            f.setAccessible(true);
            TimerTask task = (TimerTask) f.get(this);

            return task;
        }
        catch(NoSuchFieldException e)
        {
            throw new WebServerException(e);
        }
        catch(SecurityException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalArgumentException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new WebServerException(e);
        }
    }

    /**
     * Reads the parent's private save task by reflection; the result may be null.
     */
    private TimerTask getSupperPrivateSaveTask() throws WebServerException
    {
        try
        {
            Field f = HashSessionManager.class.getDeclaredField("_saveTask");
            f.setAccessible(true);
            TimerTask task = (TimerTask) f.get(this);

            return task;
        }
        catch(NoSuchFieldException e)
        {
            throw new WebServerException(e);
        }
        catch(SecurityException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalArgumentException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new WebServerException(e);
        }
    }

    /**
     * Overwrites the parent's private scavenge task by reflection without cancelling the old one.
     */
    private void setSupperPrivateTask(TimerTask task) throws WebServerException
    {
        try
        {
            Field f = HashSessionManager.class.getDeclaredField("_task");
            f.setAccessible(true);

            f.set(this, task);
            f.setAccessible(false);
            return;
        }
        catch(NoSuchFieldException e)
        {
            throw new WebServerException(e);
        }
        catch(SecurityException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalArgumentException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new WebServerException(e);
        }
    }

    /**
     * Overwrites the parent's private save task by reflection without cancelling the old one.
     */
    private void setSupperPrivateSaveTask(TimerTask task) throws WebServerException
    {
        try
        {
            Field f = HashSessionManager.class.getDeclaredField("_saveTask");
            f.setAccessible(true);

            f.set(this, task);
            f.setAccessible(false);
            return;
        }
        catch(NoSuchFieldException e)
        {
            throw new WebServerException(e);
        }
        catch(SecurityException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalArgumentException e)
        {
            throw new WebServerException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new WebServerException(e);
        }
    }

}
