/*
 * Serves an in-memory user store as ROA REST resources. Each handler reads or changes the TreeMap
 * through find, which turns an unknown id into a 404 ServiceException. Every request handler is
 * synchronized on the service, so the map and the User objects it hands out are only touched under
 * one lock. later hands its lookup to the single timer thread, which calls get and so takes that
 * same lock when the delay runs out.
 */
package com.huawei.examples.roa;

import com.huawei.bsp.remoteservice.exception.ExceptionArgs;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.annotation.Async;
import com.huawei.bsp.roa.annotation.Consumes;
import com.huawei.bsp.roa.annotation.DEL;
import com.huawei.bsp.roa.annotation.GET;
import com.huawei.bsp.roa.annotation.POST;
import com.huawei.bsp.roa.annotation.PUT;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.annotation.PathParam;
import com.huawei.bsp.roa.annotation.Produces;
import com.huawei.bsp.roa.annotation.QueryParam;
import com.huawei.bsp.roa.annotation.Target;
import com.huawei.bsp.roa.async.AsyncResponse;
import com.huawei.bsp.roa.common.HttpContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * An annotated ROA service holding users in memory, served under /rest/example/users.
 */
@Path("/example/users")
@Target("exampleUsers")
@Consumes("application/json")
@Produces("application/json")
public class UserService {
    /**
     * TreeMap makes list answer in string order of the ids, so "10" comes before "2"; it is not
     * thread-safe itself and relies on the synchronized handlers.
     */
    private final Map<String, User> users = new TreeMap<String, User>();

    /**
     * One daemon thread runs every delayed answer of later, in order of due time, and does not
     * keep the JVM alive on shutdown.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "example-async");
        t.setDaemon(true);
        return t;
    });

    /**
     * Seeds one user so that GET /rest/example/users/1 works at once.
     */
    public UserService() {
        users.put("1", new User("1", "alice", 30));
    }

    /**
     * GET /rest/example/users/{id}?upper=true: one user, the name upper-cased when asked.
     */
    @GET
    @Path("/{id}")
    public synchronized User get(@PathParam("id") String id, @QueryParam("upper") boolean upper)
        throws ServiceException {
        User user = find(id);
        // The upper-cased answer is a new User, so the stored name stays as it was: "alice" is
        // answered as "ALICE" but still stored as "alice".
        return upper ? new User(user.getId(), user.getName().toUpperCase(), user.getAge()) : user;
    }

    /**
     * GET /rest/example/users?minAge=18: the users at least that old.
     */
    @GET
    public synchronized List<User> list(@QueryParam("minAge") int minAge) {
        // The list holds the stored User objects themselves; with alice aged 30, minAge=18 answers
        // [alice] and minAge=31 answers an empty list.
        List<User> result = new ArrayList<User>();
        for (User user : users.values()) {
            if (user.getAge() >= minAge) {
                result.add(user);
            }
        }
        return result;
    }

    /**
     * POST /rest/example/users with a JSON user: stores it and answers it back with 201.
     */
    @POST
    public synchronized User add(User user, HttpContext context) throws ServiceException {
        // A missing id or one already taken is refused with 409, the id passed as the message
        // argument; nothing is stored in either case.
        if (user.getId() == null || users.containsKey(user.getId())) {
            throw new ServiceException("example.user.conflict", 409,
                new ExceptionArgs(new String[] {"user exists or has no id"}, null, new String[] {user.getId()}, null));
        }
        // The request's own User object is stored, so a later rename changes the very object this
        // call answered.
        users.put(user.getId(), user);
        // The status is set on the context before returning, so the framework answers 201 instead
        // of its default.
        context.setResponseStatus(201);
        return user;
    }

    /**
     * PUT /rest/example/users/{id} with the form field name: renames the user.
     */
    @PUT
    @Path("/{id}")
    public synchronized User rename(@PathParam("id") String id, @QueryParam("name") String name)
        throws ServiceException {
        // Unknown ids fail in find with 404 before anything is changed; a known user is renamed in
        // place.
        User user = find(id);
        user.setName(name);
        return user;
    }

    /**
     * DELETE /rest/example/users/{id}: removes the user and answers it.
     */
    @DEL
    @Path("/{id}")
    public synchronized User remove(@PathParam("id") String id) throws ServiceException {
        // Looking the user up first makes an unknown id answer 404 rather than an empty success.
        User user = find(id);
        users.remove(id);
        return user;
    }

    /**
     * GET /rest/example/users/{id}/later?delayMs=200: the user, answered from another thread after
     * the delay; past the 2 s timeout the answer is the timeout handler's.
     */
    @GET
    @Path("/{id}/later")
    @Async(2000)
    public void later(@PathParam("id") final String id, @QueryParam("delayMs") long delayMs,
        final AsyncResponse response) {
        // later returns at once and the request waits on the AsyncResponse; the user is read when
        // the task runs, not when the request came in, and a negative delay runs the task
        // immediately.
        timer.schedule(() -> {
            try {
                response.resume(get(id, false));
            } catch (ServiceException e) {
                // A missing user reaches the waiting request as the ServiceException itself, so
                // the async answer is the same 404 that get gives.
                response.resume(e);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Only called from synchronized handlers, so the map read happens under the service lock.
     */
    private User find(String id) throws ServiceException {
        User user = users.get(id);
        if (user == null) {
            throw new ServiceException("example.user.notfound", 404,
                new ExceptionArgs(new String[] {"no such user"}, null, new String[] {id}, null));
        }
        return user;
    }
}
