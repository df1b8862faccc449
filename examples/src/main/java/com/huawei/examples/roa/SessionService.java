package com.huawei.examples.roa;

import com.huawei.bsp.roa.annotation.GET;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.annotation.Target;
import com.huawei.bsp.roa.common.HttpContext;

import java.util.UUID;

/**
 * GET /rest/example/session/rand: a fresh anti-CSRF random kept in the session, which
 * CrossDomainFilter asks of browser requests other than GET (header roarand).
 */
@Path("/example/session")
@Target("exampleSession")
public class SessionService {
    @GET
    @Path("/rand")
    public String rand(HttpContext context) {
        // 32 hex digits: a random UUID with its four hyphens removed.
        String rand = UUID.randomUUID().toString().replace("-", "");
        // getSession() creates a session when none exists yet.
        context.getHttpServletRequest().getSession().setAttribute("roarand", rand);
        return rand;
    }
}
