package com.huawei.bsp.roa.util.restclient;

/**
 * HTTP status and body text of a completed call. An empty response (status 0, no content) is
 * returned when no parameters were given.
 */
public class RestfulResponse {

    /**
     * Stays 0, with null content, until it is set, as in the empty response.
     */
    private int status;

    private String responseContent;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }
}
